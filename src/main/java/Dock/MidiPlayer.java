package Dock;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/******************************************************/
// plays a MIDI resource in a loop
/******************************************************/
final class MidiPlayer  {

	private final String path;
	private Player player;

	MidiPlayer(String path)  {
		this.path = path;
	}

	// starts the track; does nothing while it plays
	void play()  {
		try  {
			if (player==null)  {
				// Made once; a loop count of -1 repeats the track without end.
				player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
				player.setLoopCount(-1);
			}
			// A playing track is not restarted.
			if (player.getState()!=Player.STARTED)
				player.start();
		}
		catch (Exception e)  {
			// no sound on this machine: the game goes on silent
		}
	}

	void stop()  {
		// Before the first play there is no player to stop.
		try  {
			if (player!=null)
				player.stop();
		}
		catch (Exception e)  {
		}
	}
}
