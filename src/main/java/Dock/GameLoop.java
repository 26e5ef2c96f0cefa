/*
 * Runs the game on its own thread: run makes a pass every 80 ms or so. In help mode it animates
 * the help screens until Assets.screenState becomes 0. In game mode it steps Board.state through a
 * state machine that animates swaps and slides, checks for lines, drops pieces, advances levels
 * and ends the game. Board.state, lives and mode are shared with other classes, which change them
 * to steer this loop, so it reads them again at every step. The board and screen fields must be
 * set before game or help mode uses them.
 */
package Dock;

/******************************************************/
// game cycle and timer class
/******************************************************/
public final class GameLoop extends Thread {
	
	private boolean running = true;
	/**
	 * Static, so a single count is shared: the constructor resets it, checkTimeout takes one point
	 * per elapsed second, and each 1000 bonus points adds 40.
	 */
	static int lives = 0; // current "life" points
	Board board = null; 
	Assets screen = null;	
	boolean flashing = false;
	private long flashStart = 0;
	/**
	 * Toggled between 0 and 1 to drive the two-step blinking animations.
	 */
	int phase = 0;

	// time of the last timer tick
	long lastTick; 
	/**
	 * Values for mode: the help screens or the game state machine.
	 */
	static final int AS_HELP = 0;
	static final int AS_GAME = 1;  
	int mode = AS_HELP; // initial mode

	/******************************************************/
	// constructor
	/******************************************************/
	public GameLoop() {
		lives = 0;
	}

	/******************************************************/
	// check for timeout 
	/******************************************************/
	final void checkTimeout() {
		// Fires only once more than a full second has passed since lastTick. For example, 2500 ms
		// elapsed gives seconds 2, costs one life point, and moves lastTick forward 2000 ms, so
		// the leftover 500 ms counts toward the next tick.
		if ((System.currentTimeMillis() - 1000) > lastTick) {			
			int seconds = (int)(System.currentTimeMillis() - lastTick)/1000;
			
			// States 6 and 7 cost no life points.
			if (Board.state != 6 && Board.state != 7)
				lives--;
			
			lastTick += seconds*1000;
			
		}		
		// This check runs on every call, not just on a tick.
		if (lives <= 0) {
			Board.state = 8;
			board.overlay = Assets.loadImage("/GAME-OVER.png");
		}		
	}

	/******************************************************/
	// thread's entry point
	/******************************************************/
	public void run()  {

		while (running)  {
			if (GameMidlet.musicOn)
				screen.playMusic();
			// Paces the outer loop.
			sleep(80);

			switch (mode)  {

			case AS_HELP:	// show the help screens
				// Restamped on every help-mode pass, so when game mode starts it holds the time of
				// the last help pass.
				Board.startedAt = System.currentTimeMillis();

				if (Assets.screenState==33)
					screen.update();
				// Animates until another class sets screenState to 0 or changes mode. Phase
				// alternates between a long hold of ten 170 ms sleeps, cut short if the mode
				// changes, and a 250 ms hold, with a repaint after each.
				while (Assets.screenState!=0 && mode==AS_HELP)  {
					if (phase!=1)  {
						phase = 1;
						for (int i=10; i>0 && mode==AS_HELP; i--)
							sleep(170);
					}
					else  {
						phase--;
						sleep(250);
					}
					screen.repaint();
					// serviceRepaints blocks until the queued paint has been done.
					screen.serviceRepaints();
				}
				break;

			case AS_GAME:	// game mode

				// Set while a rejected swap is being slid back, so state 1 returns to idle instead
				// of going on to check lines.
				boolean swappingBack = false;
				// Each pass handles one state, until Board.state becomes 7 or there is no board.
				while (Board.state!=7 && board!=null)  {
					if (board.moving)  {
						// Each full 1000 above 1000 becomes 40 life points and starts a flash. For
						// example, 2500 drops to 500 after two rounds and adds 80; exactly 1000
						// stays, because the test is strictly greater.
						while (board.bonusPoints>1000)  {
							board.bonusPoints -= 1000;
							lives += 40;
							flashing = true;
							flashStart = System.currentTimeMillis();
						}
						if (flashing)  {
							board.repaint();
							if (System.currentTimeMillis()-flashStart>1000) 
								flashing = false;
						}
			
						// increase difficulty
						if (board.score>2000) 
							board.difficulty = 6;
						// Later tests override earlier ones, so a score of 5000 ends at difficulty
						// 7.
						if (board.score>4000) 
							board.difficulty = 7;
						if (board.score>8000) 
							board.difficulty = 8;
					}

					switch (Board.state) {

					case 0:	
						checkTimeout();
						sleep(50);
						// Repaints only if checkTimeout or another thread has not changed the
						// state in the meantime.
						if(Board.state==0)
							board.repaint();
						break;
					
					case 1: // slide 2 pieces

						// A refused move starts its blink from phase 0, except on the return
						// slide.
						if (Board.moveRefused && !swappingBack)
							phase = 0;
						int distX = (board.dx>0)?board.dx:-board.dx;
						int distY = (board.dy>0)?board.dy:-board.dy;
						// Four steps for each cell along the longer axis. For example, dx -60, dy
						// 0 and stepX 30 give count 8.
						int count = (distX>distY)?(distX*4)/board.stepX:(distY*4)/board.stepY;
						for (int i=count; i>0; i--)  {
							// Each step removes 1/i of what remains, so the offset reaches 0 on
							// the last step: with count 4, dx 40 goes 30, 20, 10, 0.
							board.dx = board.dx*(i-1)/i;
							board.dy = board.dy*(i-1)/i;
							board.repaint();
							// The whole slide takes about 350 ms, whatever its length.
							sleep(350/count);
							if (Board.moveRefused)  {
								if (phase==0)
									phase++;
								else
									phase--;
							}
						}	
						if (swappingBack)  {
							Board.state = 0;
							swappingBack = false;
							Board.moveRefused = false;
						}
						else Board.state = 2;
						break;

					case 2:
						// A refused move is swapped straight back. A move that makes no line at
						// either moved cell is swapped back after 200 ms. Otherwise the pieces
						// fall and state 5 resolves them.
						if (Board.moveRefused)  {
							board.swap(board.col1, board.row1, board.col2, board.row2);
							swappingBack = true;
						}
						else  {
							boolean matched = false;
							if (board.inLine(board.row1, board.col1))
								matched = true;
							if (board.inLine(board.row2, board.col2))
								matched = true;
							if (!matched)  {
								sleep(200);
								board.swap(board.col1, board.row1, board.col2, board.row2);
								swappingBack = true;
							}
							else  {
								board.fall();
								Board.state = 5;
							}							
						}
						break; 

					case 3:
					case 4:
						// Undoes the shift by shifting the opposite way (2 pairs with 8, 4 with
						// 6), then blinks four times at 250 ms before going back to idle.
						if (Board.moveRefused)  {
							// move back in the opposite direction
							switch (board.direction)  {
							case 2:
								board.shift(8);
								break;
							case 4:
								board.shift(6);
								break;
							case 6:
								board.shift(4);
								break;
							case 8:
								board.shift(2);
								break;
							default:
								break;
							}
							phase = 0;
							for (int i=4; i>0; i--)  {
								if (phase==0)
									phase++;
								else
									phase--;
								sleep(250);
								board.repaint();
								board.serviceRepaints();
							}
							Board.moveRefused = false;
							Board.state = 0;
						}
						else  {
							// Eases the moved line in over five 80 ms frames, from a full step
							// down to a fifth of one. For example, stepX 30 gives 30, 24, 18, 12,
							// 6.
							for (int i=5; i>0; i--)  {
								if (Board.state==3)
									board.offset = board.stepY*i/5;
								if (Board.state==4)
									board.offset = board.stepX*i/5;
								sleep(80);
								board.repaint();
							}
							board.offset = board.stepY;
							System.out.println();
							boolean matched = false;
							// A column shift checks every row of both moved columns; a row shift
							// checks every column of both moved rows.
							if (Board.state==3)  {
								for (int r=0; r<Board.rowCount; r++)  {
									if (board.inLine(r, board.col1))
										matched = true;
									if (board.inLine(r, board.col2))
										matched = true;
								}
							}
							else if (Board.state==4)  {
								for (int c=0; c<Board.colCount; c++)  {
									if (board.inLine(board.row1, c))
										matched = true;
									if (board.inLine(board.row2, c))
										matched = true;
								}
							}
							if (!matched)
								Board.state = 0;
							else  {
								board.fall();
								Board.state = 5;
							}
							board.repaint();
						}
						break;
				
					case 5:  // fall event in progress... if done set back to none

						board.update();

						// The level ends once the score reaches this level's threshold and nothing
						// is moving. At level 6 this goes to state 11 with the game-over image;
						// otherwise the board is settled and state 6 shows the level-up banner.
						if (board.score>=Levels.thresholds[GameMidlet.levels.current]
						  && !board.moving) {
							if (GameMidlet.levels.current==6) {
								Board.state = 11;
								board.overlay = Assets.loadImage("/GAME-OVER.png");
							}
							else {
								board.settle();									
								Board.state = 6;
								board.banner=Assets.loadImage("/upLevel.png");
							}
						}
						else  {	
							// Scans from the bottom-right for a cell holding 9. A hit records its
							// position and starts or ticks the countdown, and a countdown of 0
							// ends the game with state 8. Reaching cell 0,0 without a hit resets
							// the position and countdown to -1.
							for(int r=Board.rowCount-1; r>=0; r--)
								for(int c=Board.colCount-1; c>=0 ; c--)
									if(board.cells[r][c]==9)  {
										board.hitCol = c;
										board.hitRow = r;
										// time out
										if(board.countdown==-1)
											board.countdown = board.countdownStart;
										else
											board.countdown--;

										if(board.countdown==0) {
											Board.state = 8;
										}
										// Setting both indices to -1 ends both loops after the
										// first hit.
										r=c=-1;
									}
									else if(r==0 && c==0)
										// no cell holds 9
										board.hitRow=board.hitCol=
												board.countdown=-1;
							board.repaint();
							if (Board.state!=8)
								Board.state = 0;
						}
						break;

					case 6:  // clear the board cell by cell
						board.repaint();
						// Starting at the bottom-right, each cell shows value 10 for 20 ms and is
						// then set to -1. After that, update runs, play returns to idle and the
						// banner is removed.
						for (int r=Board.rowCount-1; r>=0; r--)
							for (int c=Board.colCount-1; c>=0; c--)  {
								board.clearCell(r, c);
								board.cells[r][c] = 10;
								board.repaint();
								sleep(20);
								board.cells[r][c] = -1;
							}
						board.update();
						Board.state = 0;
						board.repaint();
						board.banner = null;
						break;

					case 8:
						board.repaint();
						Assets.refresh();
						// A score above the last entry of Levels.scores goes to state 9 with a
						// prompt image. Otherwise the loop waits here until another class switches
						// the mode to help.
						if(board.score>Levels.scores[Levels.scores.length-1])  {
							Board.state = 9;
							board.overlay=null;
							board.hint=Assets.loadImage("/ChooseSetting.png");
							sleep(1500);
						}
						else
							while (mode!=AS_HELP)
								sleep(100);
						break;

					case 9:
						// TextEntry.changed is cleared once no key has been pressed for over a
						// second.
						while(Board.state==9)  {
							board.repaint();
							if ((System.currentTimeMillis()-TextEntry.lastKeyTime)>1000)
								TextEntry.changed = false;
							sleep(70);
						}
						break;						

					case 10:
						// Phase alternates 0, 1, 0 every 500 ms until the state changes, and the
						// loop stops early as soon as the mode turns to help.
						phase = 1;
						while(Board.state==10)  
						{
							if ((++phase)%2==0)
								phase=0;
							if (mode==AS_HELP)
								break;
							sleep(500);
							if (mode==AS_HELP)
								break;
							board.repaint();
							board.serviceRepaints();
						}
						break;
					case 11:
						board.repaint();
						while (mode==AS_GAME)
							sleep(100);
						break;
					case 33:
						board.settling();
						break;
					}
				}
				break;
			} // end of switch
		}
	}

	/******************************************************/
	// thread sleeper
	/******************************************************/
	public static void sleep(int millis)  {
		try  {
			Thread.sleep(millis);
		}
		catch (InterruptedException e)  {
			System.out.println("thread sleeping exception");
		}
	}

}
