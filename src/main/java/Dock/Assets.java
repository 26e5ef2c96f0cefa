/*
 * draws the menu side on one full-screen canvas: screenState chooses whether paint shows the
 * title, menu, help or high-score table, and keyPressed moves between them. On any screen but the
 * menu, any key returns to the menu. On the menu, UP and DOWN wrap the shared Layout.selectedIndex
 * and FIRE acts on it; a new game hands the display to a fresh Board through refresh.
 */
package Dock;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/******************************************************/
// the menu side: title, menu, help and high scores
/******************************************************/
public final class Assets extends Canvas  {

	// 33 title, 1 menu, 2 help, 3 high scores, 0 while a game runs
	static int screenState = 33;
	private final GameMidlet midlet;

	/**
	 * the FIRE switch in keyPressed relies on this order: 0 new game, 1 music, 4 exit, and 2 and 3
	 * copied straight into screenState.
	 */
	private static final String[] items = {"New game", "Music", "Help", "High scores", "Exit"};
	private static final String[] help = {"HOW TO PLAY", "", "Line up three or more pieces",
		"of a kind, across or down.", "Arrows move the cursor.", "FIRE marks a piece, an arrow",
		"swaps it with its neighbour.", "2/8 rotate the column,", "4/6 rotate the row.",
		"A bomb can't move: clear a line", "beside it before it goes off.", "Every 1000 points: +40 seconds.",
		"Left soft key pauses.", "", "Any key: back"};

	public Assets(GameMidlet midlet)  {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	// the image from the resources, or null
	static Image loadImage(String path)  {
		// any exception, such as a path with no resource, is caught and gives null, so a caller
		// must test the result before drawing it.
		try  {
			return Image.createImage(path);
		}
		catch (Exception e)  {
			return null;
		}
	}

	// shows the screen of the current mode
	static void refresh()  {
		// reads loop.mode, so the mode must be set before this call; any mode but AS_GAME shows
		// the menu canvas.
		GameMidlet.instance.display.setCurrent(GameMidlet.loop.mode==GameLoop.AS_GAME
				? GameMidlet.board : GameMidlet.assets);
	}

	// readies the menu side while the title shows
	void update()  {
		Layout.selectedIndex = 0;
		repaint();
	}

	void playMusic()  {
		Layout.musicTrack.play();
	}

	protected void paint(Graphics g)  {
		g.setColor(0);
		g.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
		g.setFont(Layout.font);
		int x = Layout.screenWidth/2;
		int y = Layout.marginTop;
		int h = Layout.font.getHeight()+2;
		switch (screenState)  {
		case 33:
			g.setColor(0xffff00);
			g.drawString("D O C K", x, Layout.cellHeight-Layout.lineHeight, Graphics.TOP|Graphics.HCENTER);
			g.setColor(0xffffff);
			if (GameMidlet.loop.phase==0)
				g.drawString("Press any key", x, Layout.cellHeight, Graphics.TOP|Graphics.HCENTER);
			break;
		case 1:
			for (int i=0; i<items.length; i++)  {
				g.setColor(i==Layout.selectedIndex ? 0xffff00 : 0xffffff);
				g.drawString(items[i]+(i==1 ? (GameMidlet.musicOn ? ": on" : ": off") : ""),
						x, Layout.barY+i*Layout.lineHeight, Graphics.TOP|Graphics.HCENTER);
			}
			break;
		case 2:
			g.setColor(0xffffff);
			for (int i=0; i<help.length; i++)
				g.drawString(help[i], x, y+i*h, Graphics.TOP|Graphics.HCENTER);
			break;
		case 3:
			g.setColor(0xffff00);
			g.drawString("HIGH SCORES", x, y, Graphics.TOP|Graphics.HCENTER);
			g.setColor(0xffffff);
			for (int i=0; i<Levels.scores.length; i++)  {
				y += Layout.lineHeight;
				g.drawString(Levels.names[i], Layout.startX, y, Graphics.TOP|Graphics.LEFT);
				g.drawString(""+Levels.scores[i], Layout.rightEdge, y, Graphics.TOP|Graphics.RIGHT);
			}
			break;
		}
	}

	protected void keyPressed(int key)  {
		// any key, not only a game action, leaves the title, help or table screen.
		if (screenState!=1)  {  // title, help, table: back to the menu
			screenState = 1;
			repaint();
			return;
		}
		int action = getGameAction(key);
		// adding items.length-1 before the modulo keeps the index from going negative: from 0, UP
		// gives (0+4)%5 = 4, the last item.
		if (action==UP)
			Layout.selectedIndex = (Layout.selectedIndex+items.length-1)%items.length;
		else if (action==DOWN)
			Layout.selectedIndex = (Layout.selectedIndex+1)%items.length;
		else if (action==FIRE)  {
			switch (Layout.selectedIndex)  {
			case 0:
				// the new Board goes to both GameMidlet and the loop, so both hold the same
				// object.
				GameMidlet.board = GameMidlet.loop.board = new Board();
				Board.state = 33;
				Board.moveRefused = false;
				GameLoop.lives = 90;
				GameMidlet.loop.lastTick = System.currentTimeMillis();
				GameMidlet.loop.mode = GameLoop.AS_GAME;
				screenState = 0;
				refresh();
				return;
			case 1:
				GameMidlet.musicOn = !GameMidlet.musicOn;
				// switching music on only flips the flag; only switching off acts on the track at
				// once.
				if (!GameMidlet.musicOn)
					Layout.musicTrack.stop();
				break;
			case 4:
				midlet.destroyApp(true);
				return;
			default:
				screenState = Layout.selectedIndex;  // 2 help, 3 high scores
			}
		}
		repaint();
	}
}
