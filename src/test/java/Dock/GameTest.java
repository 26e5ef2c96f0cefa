/*
 * plays the game headless in MicroEmulator, sending key codes straight to the canvases' keyPressed
 * methods while the GameLoop thread runs on its own. Tests that need the loop to act poll with
 * waitFor, which fails after five seconds. Game tests start through pick(0) and then overwrite the
 * board with a fixed pattern that holds no line, so each move's outcome is known. Static state in
 * Board, Assets, Levels and TextEntry is shared by all tests, and many tests set the screen,
 * cursor or clock themselves before acting.
 */
package Dock;

import static org.junit.Assert.*;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;

// the game, played through GameMidlet, Assets, Board and the GameLoop thread
public class GameTest {
	/**
	 * the tests expect getGameAction to map these codes to UP, DOWN and FIRE; -4 is used as RIGHT.
	 */
	static final int UP = -1, DOWN = -2, FIRE = -5;
	static int titleState;

	@BeforeClass
	public static void start() {
		org.microemu.app.Headless.main(new String[0]);
		new GameMidlet();
		titleState = Assets.screenState;
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis()+5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis()<end);
			Thread.sleep(10);
		}
	}

	static void pick(int item) {
		Assets.screenState = 1;
		Layout.selectedIndex = item;
		GameMidlet.assets.keyPressed(FIRE);
	}

	// no line on the board: kind (r+2c)%5
	static Board pattern(Board b) {
		// a row steps by 2 and a column by 1, modulo 5, so no neighbours match: row 0 reads 0 2 4
		// 1 3 0 2 4, and no bomb is left.
		for (int r=0; r<Board.rowCount; r++)
			for (int c=0; c<Board.colCount; c++)
				b.cells[r][c] = (r+2*c)%5;
		return b;
	}

	static Board newGame() throws Exception {
		pick(0);
		// the pattern is laid only after setup reaches state 0, so it replaces the random fill.
		waitFor(() -> Board.state==0);
		return pattern(GameMidlet.board);
	}

	static void play(Board b, int... keys) throws Exception {
		for (int k : keys)
			b.keyPressed(k);
		waitFor(() -> Board.state==0 || Board.state>5);  // the move is played out
	}

	// FIRE then DOWN at column 2, row 0 makes a line of 7s in row 0
	static void scoreOnce(Board b) throws Exception {
		b.cells[0][0] = b.cells[0][1] = b.cells[1][2] = 7;
		// the cursor sits above the third 7, at row 1, column 2, so the swap down lifts that 7
		// into row 0.
		b.col1 = 2;
		b.row1 = 0;
		play(b, FIRE, DOWN);
	}

	static void assertMenu(int screen) throws Exception {
		assertEquals(7, Board.state);
		assertEquals(GameLoop.AS_HELP, GameMidlet.loop.mode);
		assertEquals(screen, Assets.screenState);
		waitFor(() -> GameMidlet.instance.display.getCurrent()==GameMidlet.assets);
		long now = System.currentTimeMillis();
		waitFor(() -> Board.startedAt>=now);  // the loop is back on the menu side
	}

	@Test
	public void titleThenMenu() {
		assertEquals(33, titleState);
		Assets.screenState = 33;
		GameMidlet.assets.keyPressed('1');
		assertEquals(1, Assets.screenState);
	}

	@Test
	public void menuMovesAndWraps() {
		Assets.screenState = 1;
		Layout.selectedIndex = 0;
		GameMidlet.assets.keyPressed(DOWN);
		assertEquals(1, Layout.selectedIndex);
		GameMidlet.assets.keyPressed(UP);
		GameMidlet.assets.keyPressed(UP);
		assertEquals(4, Layout.selectedIndex);
	}

	@Test
	public void helpAndTableGoBack() {
		for (int item=2; item<=3; item++) {
			pick(item);
			assertEquals(item, Assets.screenState);
			GameMidlet.assets.keyPressed('5');
			assertEquals(1, Assets.screenState);
		}
	}

	@Test
	public void musicFlips() {
		boolean on = GameMidlet.musicOn;
		pick(1);
		assertEquals(!on, GameMidlet.musicOn);
		pick(1);
		assertEquals(on, GameMidlet.musicOn);
	}

	@Test
	public void exitDestroys() {
		pick(4);
		assertNull(org.microemu.MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void newGameIsFullWithNoLine() throws Exception {
		pick(0);
		assertEquals(GameLoop.AS_GAME, GameMidlet.loop.mode);
		waitFor(() -> Board.state==0);
		Board b = GameMidlet.board;
		assertSame(b, GameMidlet.instance.display.getCurrent());
		assertEquals(0, b.score);
		assertEquals(0, GameMidlet.levels.current);
		int bombs = 0;
		for (int r=0; r<Board.rowCount; r++)
			for (int c=0; c<Board.colCount; c++) {
				assertTrue(b.cells[r][c]>=0);
				assertFalse(b.inLine(r, c));
				bombs += b.cells[r][c]==9 ? 1 : 0;
			}
		assertEquals(1, bombs);
		int lives = GameLoop.lives;
		waitFor(() -> GameLoop.lives<lives);
	}

	@Test
	public void swapScoresOrSlidesBack() throws Exception {
		Board b = newGame();
		// the swap makes no line in the pattern, so row 0 must read its pattern kinds 0 and 2
		// again once the move ends.
		play(b, FIRE, -4);  // no line: back where it was
		assertEquals(0, b.cells[0][0]);
		assertEquals(2, b.cells[0][1]);
		scoreOnce(b);
		assertTrue(b.score>=30);
		for (int c=0; c<Board.colCount; c++)
			assertTrue(b.cells[0][c]>=0);
	}

	@Test
	public void rotationScoresOrStays() throws Exception {
		Board b = newGame();
		b.col1 = 0;
		// '2' rotates column 0 up: kinds 0 1 2 3 4 0 1 2 become 1 2 3 4 0 1 2 0, and with no line
		// they stay so.
		play(b, '2');  // no line: the column stays rotated
		assertEquals(1, b.cells[0][0]);
		assertEquals(0, b.cells[7][0]);
		// rotating up again lifts the 7 at row 1, column 0 into row 0, beside the 7s in columns 1
		// and 2.
		b.cells[0][1] = b.cells[0][2] = b.cells[1][0] = 7;
		play(b, '2');
		assertTrue(b.score>=30);
	}

	@Test
	public void bombRefusesMoves() throws Exception {
		Board b = newGame();
		b.cells[3][0] = 9;
		b.row1 = 3;
		play(b, '8');
		play(b, '6');
		play(b, FIRE, DOWN);
		assertFalse(Board.moveRefused);
		// the bomb must stay at row 3, column 0 with the pattern's kind 4 below it, and nothing
		// scores.
		assertEquals(9, b.cells[3][0]);
		assertEquals(4, b.cells[4][0]);
		assertEquals(0, b.score);
	}

	@Test
	public void timeRunsOutThenMenu() throws Exception {
		Board b = newGame();
		// with score 0, below every table entry, running out of time ends in game over (8), not
		// name entry.
		GameLoop.lives = 0;
		waitFor(() -> Board.state==8 && b.overlay!=null);
		b.keyPressed('1');
		assertMenu(1);
	}

	@Test
	public void pointsBuyTimeAndDifficulty() throws Exception {
		Board b = newGame();
		b.bonusPoints = 1010;
		b.score = 4010;
		b.moving = true;
		waitFor(() -> GameLoop.lives>90);
		b.moving = false;
		assertTrue(GameMidlet.loop.flashing);
		assertEquals(7, b.difficulty);
	}

	@Test
	public void bombGoesOff() throws Exception {
		Board b = newGame();
		b.cells[7][7] = 9;
		b.countdown = 1;
		scoreOnce(b);
		assertEquals(8, Board.state);
		b.keyPressed('1');
		assertMenu(1);
	}

	@Test
	public void levelUpThenComplete() throws Exception {
		Board b = newGame();
		b.score = Levels.thresholds[0]-10;
		scoreOnce(b);
		assertEquals(6, Board.state);
		waitFor(() -> b.banner!=null);
		waitFor(() -> Board.state==0);
		assertEquals(1, GameMidlet.levels.current);
		assertEquals(9, b.cells[LevelData.targetY][LevelData.targetX]);
		assertNull(b.banner);
		// on the last level, index 6, with its threshold already reached, the next score finishes
		// the game (state 11).
		GameMidlet.levels.current = 6;
		b.score = Levels.thresholds[6];
		scoreOnce(b);
		assertEquals(11, Board.state);
		b.keyPressed('1');
		assertMenu(1);
	}

	@Test
	public void nameGoesIntoTable() throws Exception {
		Board b = newGame();
		b.score = 99999;
		GameLoop.lives = 0;
		waitFor(() -> Board.state==9);
		// '2' twice gives B, '3' starts a letter that -8 deletes, so FIRE saves B at the top of
		// the table.
		b.keyPressed('2');
		b.keyPressed('2');
		b.keyPressed('3');
		b.keyPressed(-8);
		b.keyPressed(FIRE);
		assertEquals("B", Levels.names[0]);
		assertEquals(99999, Levels.scores[0]);
		assertEquals(0, TextEntry.length);
		assertMenu(3);
	}

	@Test
	public void pauseResumeQuit() throws Exception {
		Board b = newGame();
		GameMidlet.instance.pauseApp();
		assertEquals(10, Board.state);
		b.keyPressed(FIRE);
		assertEquals(0, Board.state);
		b.keyPressed(-6);
		b.keyPressed(-7);
		assertMenu(1);
	}

	// the rules, on a board that the loop does not hold
	@Test
	public void linesAcrossDownAndAtEdges() {
		// a line of 7s ending at column 7 and one of 8s ending at row 7 test the edges; the cells
		// at row 0, column 4 and row 4, column 0 keep their pattern kinds and are in no line.
		Board b = pattern(new Board());
		b.cells[0][5] = b.cells[0][6] = b.cells[0][7] = 7;
		b.cells[5][0] = b.cells[6][0] = b.cells[7][0] = 8;
		assertTrue(b.inLine(0, 7));
		assertTrue(b.inLine(6, 0));
		assertFalse(b.inLine(0, 4));
		assertFalse(b.inLine(4, 0));
	}

	@Test
	public void fallDefusesAndUpdateRefills() {
		Board b = pattern(new Board());
		b.cells[0][5] = b.cells[0][6] = b.cells[0][7] = 7;
		b.cells[1][6] = 9;
		// three 7s clear for 3*20 = 60, and the bomb below the middle one is emptied.
		assertTrue(b.fall());
		assertEquals(60, b.score);
		assertEquals(60, b.bonusPoints);
		assertEquals(-1, b.cells[1][6]);
		b.update();
		assertFalse(b.moving);
		for (int r=0; r<Board.rowCount; r++)
			for (int c=0; c<Board.colCount; c++)
				assertTrue(b.cells[r][c]>=0 && !b.inLine(r, c));
	}

	@Test
	public void shiftWrapsAndUndoes() {
		Board b = pattern(new Board());
		// 2 and 8 cancel, as do 6 and 4; in between, rotating row 0 right brings column 7's kind,
		// (0+14)%5 = 4, to column 0.
		b.shift(2);
		assertEquals(1, b.cells[0][0]);
		assertEquals(0, b.cells[7][0]);
		b.shift(8);
		b.shift(6);
		assertEquals(4, b.cells[0][0]);
		b.shift(4);
		assertArrayEquals(pattern(new Board()).cells, b.cells);
	}

	@Test
	public void multiTapWithinAndAfterASecond() {
		for (int i=0; i<3; i++)
			TextEntry.press('6');
		assertEquals(1, TextEntry.length);
		TextEntry.lastKeyTime -= 2000;
		TextEntry.press('6');
		assertEquals("OM", new String(TextEntry.entered, 0, TextEntry.length));
		while (TextEntry.length>0)
			TextEntry.backspace();
	}

	@Test
	public void tableKeepsOrder() {
		// a score one above the third entry lands at index 2, pushing the lower entries down.
		Levels.add("MID", Levels.scores[2]+1);
		assertEquals("MID", Levels.names[2]);
		for (int i=1; i<Levels.scores.length; i++)
			assertTrue(Levels.scores[i-1]>=Levels.scores[i]);
	}
}
