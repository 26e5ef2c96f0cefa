package Dock;

/******************************************************/
// the levels and the high-score table
/******************************************************/
final class Levels  {

	int current = 0;  // the level being played, 0 to 6

	// scores at which each level is done
	static int[] thresholds = {300, 800, 1500, 2500, 4000, 6000, 9000};

	// the high-score table, highest first
	static int[] scores = {2000, 1500, 1000, 500, 100};
	static String[] names = {"DOCK", "MIDP", "JAVA", "PHONE", "KEYS"};

	// starts a level: its bomb, its size and the cursor's start
	void start(int level)  {
		current = level;
		int[][] grid = new int[Board.rowCount][Board.colCount];
		for (int r=0; r<Board.rowCount; r++)
			for (int c=0; c<Board.colCount; c++)
				grid[r][c] = -1;
		// Each level moves the bomb: level 0 at column 1, row 2; level 1 at column 4, row 7.
		int x = (level*3+1)%Board.colCount;
		int y = (level*5+2)%Board.rowCount;
		grid[y][x] = 9;
		new LevelData(grid, Board.rowCount, Board.colCount, Board.colCount-1-x,
				Board.rowCount-1-y, x, y, 0, false);
	}

	// puts a name and its score in the table; the lowest drops off
	static void add(String name, int score)  {
		// Entries below the new score move down one and the last drops; an equal score goes below.
		// Adding 1001 gives 2000, 1500, 1001, 1000, 500.
		int i = scores.length-1;
		for (; i>0 && scores[i-1]<score; i--)  {
			scores[i] = scores[i-1];
			names[i] = names[i-1];
		}
		scores[i] = score;
		names[i] = name;
	}
}
