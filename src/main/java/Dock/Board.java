/*
 * holds the 8 by 8 grid of pieces and turns key presses into moves on it: a swap of two
 * neighbours, a rotation of the cursor's row or column, or a cursor step. A move sets the static
 * state, and paint reads state, dx/dy and offset to draw pieces displaced while they slide. fall
 * empties the cells in lines of three or more, plus the bombs beside them. update drops the rest,
 * refills the top and repeats until no line remains.
 */
package Dock;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/******************************************************/
// the game board: pieces, moves, lines and drawing
/******************************************************/
public final class Board extends Canvas  {

	// 0 turn, 1 swap sliding, 2 swap landed, 3 column, 4 row, 5 after a fall,
	// 6 level cleared, 7 ended, 8 game over, 9 name entry, 10 paused, 11 all done, 33 start
	static int state = 33;
	/**
	 * set when a swap or rotation touched a bomb; paint then blinks the affected cells and does
	 * not slide a refused rotation.
	 */
	static boolean moveRefused = false;  // shown, then undone
	static long startedAt;
	static final int rowCount = 8;
	static final int colCount = 8;

	// -1 empty, 0..difficulty-1 a piece, 9 a bomb, 10 flashing
	int[][] cells = new int[rowCount][colCount];
	Image overlay, banner, hint;
	boolean moving;
	int score;
	int bonusPoints;  // toward the next 40 seconds
	int difficulty = 5;
	/**
	 * pixel distance between the swapped cells; paint draws each of them this far back toward its
	 * old cell.
	 */
	int dx, dy;
	int stepX = (Layout.screenWidth-16)/colCount;
	int stepY = stepX;
	int col1, row1, col2, row2;  // col1, row1: the cursor
	int direction;
	/**
	 * how far a rotated line is still drawn from its new place; one full step puts it where it
	 * was.
	 */
	int offset = stepY;
	int hitCol = -1, hitRow = -1, countdown = -1;
	int countdownStart = 10;

	private boolean marked;
	private final Random random = new Random(startedAt);
	private final int left = (Layout.screenWidth-colCount*stepX)/2;
	private final int top = Layout.marginTop;
	private static final int[] colours = {0xff2020, 0x20d020, 0x4070ff, 0xffff00,
		0xff40ff, 0x00e0e0, 0xff9000, 0xffffff};

	public Board()  {
		setFullScreenMode(true);
	}

	// swaps two cells; each piece is drawn one step back where it came from
	void swap(int c1, int r1, int c2, int r2)  {
		col1 = c1;
		row1 = r1;
		col2 = c2;
		row2 = r2;
		int piece = cells[r1][c1];
		cells[r1][c1] = cells[r2][c2];
		cells[r2][c2] = piece;
		// e.g. c1=2, c2=3 gives dx=-stepX, so the piece now in column 3 is drawn one step left, at
		// column 2.
		dx = (c1-c2)*stepX;
		dy = (r1-r2)*stepY;
		state = 1;
	}

	// true when the cell's piece stands in a line of three or more
	boolean inLine(int row, int col)  {
		int kind = cells[row][col];
		if (kind<0)
			return false;
		int across = 1, down = 1;
		for (int c=col-1; c>=0 && cells[row][c]==kind; c--)
			across++;
		for (int c=col+1; c<colCount && cells[row][c]==kind; c++)
			across++;
		for (int r=row-1; r>=0 && cells[r][col]==kind; r--)
			down++;
		for (int r=row+1; r<rowCount && cells[r][col]==kind; r++)
			down++;
		return across>=3 || down>=3;
	}

	// empties the lines and the bombs beside them; true when any were
	boolean fall()  {
		// all cells are tested before any is cleared, so two crossing lines that share a cell both
		// count.
		boolean[][] hit = new boolean[rowCount][colCount];
		int count = 0;
		for (int r=0; r<rowCount; r++)
			for (int c=0; c<colCount; c++)
				hit[r][c] = inLine(r, c);
		for (int r=0; r<rowCount; r++)
			for (int c=0; c<colCount; c++)
				if (hit[r][c])  {
					cells[r][c] = -1;
					count++;
					// i covers the four neighbours, up, down, left and right; a bomb beside a
					// cleared cell is emptied but scores nothing.
					for (int i=0; i<4; i++)  {
						int rr = r+(i==0 ? -1 : i==1 ? 1 : 0);
						int cc = c+(i==2 ? -1 : i==3 ? 1 : 0);
						if (rr>=0 && rr<rowCount && cc>=0 && cc<colCount && cells[rr][cc]==9)
							cells[rr][cc] = -1;
					}
				}
		// 20 a cell: a line of three gives 60, added to both the score and the time bonus.
		score += count*20;
		bonusPoints += count*20;
		moving = true;
		return count>0;
	}

	// drops the pieces, refills the top and clears the lines that form
	void update()  {
		// each fall leaves new gaps, so dropping and refilling repeat until a pass clears nothing.
		do  {
			for (int c=0; c<colCount; c++)  {
				// scanning bottom up and writing at to, the lowest free row, drops the pieces
				// without changing their order.
				int to = rowCount-1;
				for (int r=rowCount-1; r>=0; r--)
					if (cells[r][c]>=0)  {
						int piece = cells[r][c];
						cells[r][c] = -1;
						cells[to--][c] = piece;
					}
				for (int r=to; r>=0; r--)  {
					// a level's fixed cell from LevelData.grid wins over a random piece and is
					// reset to -1 after use, so it is placed once.
					if (LevelData.grid[r][c]>=0)
						cells[r][c] = LevelData.grid[r][c];
					else  {
						// a new piece forms no line of its own
						cells[r][c] = random.nextInt(difficulty);
						// the kind steps on, wrapping at difficulty, until the new piece is in no
						// line.
						while (inLine(r, c))
							cells[r][c] = (cells[r][c]+1)%difficulty;
					}
					LevelData.grid[r][c] = -1;
				}
			}
		} while (fall());
		moving = false;
	}

	// rotates the cursor's column (2 up, 8 down) or row (4 left, 6 right)
	void shift(int d)  {
		boolean column = d==2 || d==8;
		int n = column ? rowCount : colCount;
		// step 1 reads each cell from the next one, moving the line up or left; n-1 reads the
		// previous one, moving it down or right. E.g. a column moved up gets old row 1 in row 0,
		// and old row 0 goes to row 7.
		int step = (d==2 || d==4) ? 1 : n-1;
		int[] line = new int[n];
		for (int i=0; i<n; i++)
			line[i] = column ? cells[(i+step)%n][col1] : cells[row1][(i+step)%n];
		for (int i=0; i<n; i++)
			if (column)
				cells[i][col1] = line[i];
			else
				cells[row1][i] = line[i];
	}

	// starts the first level on a full board
	void settling()  {
		GameMidlet.levels.current = -1;
		settle();
		for (int r=0; r<rowCount; r++)
			for (int c=0; c<colCount; c++)
				cells[r][c] = -1;
		update();
		// points from lines cleared while filling are dropped, so a game opens at 0.
		score = bonusPoints = 0;
		state = 0;
	}

	// moves on to the next level
	void settle()  {
		GameMidlet.levels.start(GameMidlet.levels.current+1);
		col1 = LevelData.startX;
		row1 = LevelData.startY;
		marked = false;
		hitCol = hitRow = countdown = -1;
	}

	// scores the piece left in the cell as the level is cleared
	void clearCell(int r, int c)  {
		if (cells[r][c]>=0)
			score += 2;
	}

	protected void paint(Graphics g)  {
		GameLoop loop = GameMidlet.loop;
		int width = colCount*stepX, height = rowCount*stepY;
		g.setColor(0);
		g.fillRect(0, 0, Layout.screenWidth, Layout.screenHeight);
		g.setFont(Layout.font);
		g.setColor(loop.flashing && System.currentTimeMillis()/250%2==0 ? 0xffff00 : 0xffffff);
		g.drawString("Time "+GameLoop.lives, left, Layout.gridStep, Graphics.TOP|Graphics.LEFT);
		g.setColor(0xffffff);
		g.drawString("Score "+score, Layout.screenWidth/2, Layout.gridStep, Graphics.TOP|Graphics.HCENTER);
		g.drawString("Level "+(GameMidlet.levels.current+1), left+width, Layout.gridStep,
				Graphics.TOP|Graphics.RIGHT);
		if (moveRefused && loop.phase==1)  {  // a refused move blinks
			int x = Math.min(col1, col2), y = Math.min(row1, row2);
			int w = Math.abs(col1-col2)+1, h = Math.abs(row1-row2)+1;
			if (state==3)  {
				y = 0;
				h = rowCount;
			}
			if (state==4)  {
				x = 0;
				w = colCount;
			}
			g.setColor(0x800000);
			g.fillRect(left+x*stepX, top+y*stepY, w*stepX, h*stepY);
		}
		g.setClip(left, top, width, height);
		for (int r=0; r<rowCount; r++)
			for (int c=0; c<colCount; c++)  {
				int ox = 0, oy = 0;
				if (state==1 && c==col2 && r==row2)  {
					ox = dx;
					oy = dy;
				}
				else if (state==1 && c==col1 && r==row1)  {
					ox = -dx;
					oy = -dy;
				}
				// keys 2 and 4 move the line up or left, so it is drawn one offset forward, back
				// toward where it was; 6 and 8 do the reverse.
				int o = (direction==2 || direction==4) ? offset : -offset;
				if (!moveRefused && state==3 && c==col1)
					oy = o;
				if (!moveRefused && state==4 && r==row1)
					ox = o;
				// adding the grid size before the modulo keeps negative offsets in range and wraps
				// a piece pushed past one edge to the other.
				int x = (c*stepX+ox+width)%width, y = (r*stepY+oy+height)%height;
				piece(g, cells[r][c], left+x, top+y);
				// the second copy, one grid size back, shows the part of a piece that crosses an
				// edge on the other side.
				piece(g, cells[r][c], left+x-(ox!=0 ? width : 0), top+y-(oy!=0 ? height : 0));
			}
		g.setColor(marked ? 0xff0000 : 0xffff00);
		g.drawRect(left+col1*stepX, top+row1*stepY, stepX-1, stepY-1);
		g.drawRect(left+col1*stepX+1, top+row1*stepY+1, stepX-3, stepY-3);
		g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
		int x = Layout.screenWidth/2, y = top+height/2;
		Image[] images = {banner, overlay, hint};
		for (int i=0; i<images.length; i++)
			if (images[i]!=null)
				g.drawImage(images[i], x, y, Graphics.HCENTER|Graphics.VCENTER);
		// states 6, 8, 9, 11 and, in phase 1 only, 10 get a message in a black box at the grid's
		// centre.
		String text = state==6 ? "LEVEL UP!" : state==8 ? "GAME OVER - press a key"
			: state==9 ? "Your name: "+new String(TextEntry.entered)
			: state==10 && loop.phase==1 ? "PAUSED" : state==11 ? "ALL LEVELS DONE! - press a key" : null;
		if (text!=null)  {
			int w = Layout.font.stringWidth(text)+8, h = Layout.font.getHeight()+4;
			g.setColor(0);
			g.fillRect(x-w/2, y-h/2, w, h);
			g.setColor(0xffffff);
			g.drawString(text, x, y-h/2+2, Graphics.TOP|Graphics.HCENTER);
		}
		g.setColor(0xffffff);
		text = state==9 ? "Keys 2-9: letters, CLEAR, FIRE: save"
			: state==10 ? "FIRE: resume    right soft key: quit" : "";
		g.drawString(text, x, top+height+Layout.gridStep, Graphics.TOP|Graphics.HCENTER);
	}

	// a coloured shape for each kind, the bomb with its countdown
	private void piece(Graphics g, int kind, int x, int y)  {
		if (kind<0)
			return;
		g.setColor(kind==9 ? 0x808080 : kind==10 ? 0xffffff : colours[kind]);
		// even kinds are circles and odd ones squares, so the bomb, 9, is a square.
		if (kind%2==0)
			g.fillArc(x+3, y+3, stepX-6, stepY-6, 0, 360);
		else
			g.fillRect(x+4, y+4, stepX-8, stepY-8);
		if (kind==9)  {
			g.setColor(0xff0000);
			g.drawString(countdown<0 ? "*" : ""+countdown, x+stepX/2, y+stepY/2,
					Graphics.BASELINE|Graphics.HCENTER);
		}
	}

	protected void keyPressed(int key)  {
		int action = getGameAction(key);
		switch (state)  {
		case 0:
			if (key==-6)
				state = 10;
			else if (key=='2' || key=='4' || key=='6' || key=='8')  {
				boolean column = key=='2' || key=='8';
				moveRefused = false;
				// one bomb in the line refuses the rotation, yet the shift below is still made.
				for (int i=0; i<rowCount; i++)
					if ((column ? cells[i][col1] : cells[row1][i])==9)
						moveRefused = true;
				direction = key-'0';
				col2 = col1;
				row2 = row1;
				marked = false;
				shift(direction);
				state = column ? 3 : 4;
			}
			else if (action==FIRE)
				marked = !marked;
			else if (action==UP || action==DOWN || action==LEFT || action==RIGHT)  {
				int c = col1+(action==LEFT ? -1 : action==RIGHT ? 1 : 0);
				int r = row1+(action==UP ? -1 : action==DOWN ? 1 : 0);
				if (c<0 || c>=colCount || r<0 || r>=rowCount)
					break;
				if (marked)  {
					marked = false;
					moveRefused = cells[row1][col1]==9 || cells[r][c]==9;
					swap(col1, row1, c, r);
				}
				else  {
					col1 = c;
					row1 = r;
				}
			}
			break;
		case 10:
			if (action==FIRE)
				state = 0;
			else if (key==-7)
				end(1);
			break;
		case 8:
		case 11:
			end(1);
			break;
		case 9:
			if (key>='0' && key<='9')
				TextEntry.press(key);
			else if (key==-8)
				TextEntry.backspace();
			else if (action==FIRE)  {
				Levels.add(new String(TextEntry.entered, 0, TextEntry.length), score);
				while (TextEntry.length>0)
					TextEntry.backspace();
				end(3);
			}
			break;
		}
		repaint();
	}

	// ends the game to the menu (1) or the high scores (3)
	private void end(int screen)  {
		// the mode is set before refresh reads it, and refresh then shows the menu canvas on the
		// given screen.
		state = 7;
		GameMidlet.loop.mode = GameLoop.AS_HELP;
		Assets.screenState = screen;
		Assets.refresh();
	}
}
