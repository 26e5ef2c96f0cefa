/*
 * Starts the application. The constructor stores the midlet in a static field, builds the shared
 * Levels and Assets objects, starts the game loop thread with Assets as its screen, and then calls
 * Assets.refresh. Other classes reach these objects through the static fields.
 */
package Dock;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/******************************************************/
// GameMidlet class
/******************************************************/
public class GameMidlet extends MIDlet   {

	// pointers to basic objects
	Display display;
	static GameMidlet instance;
	static Board board;
	static Assets assets;
	static GameLoop loop;
	static Levels levels;
	/**
	 * GameLoop reads this on every pass to decide whether to play music.
	 */
	static boolean musicOn = true; // on by default	

	/******************************************************/
	// constructor
	/******************************************************/
	public GameMidlet() {
		instance = this;
		display = Display.getDisplay(this);
		
		levels = new Levels();
		assets = new Assets(this);
    	loop = new GameLoop();
    	loop.screen = assets;
    	loop.start();
		Assets.refresh();
	}

	/******************************************************/
	// called by Java system
	/******************************************************/
	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	/******************************************************/
	// called by Java system
	/******************************************************/
	protected void pauseApp() {
		// When paused during play, the board is given key code -6 as if that key had been pressed.
		if(loop.mode==GameLoop.AS_GAME && Board.state!=7) 
			loop.board.keyPressed(-6);
	}
	
	/******************************************************/
	// called by Java system
	/******************************************************/
	protected void startApp()  {
		
	}
	
}
