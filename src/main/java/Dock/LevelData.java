/*
 * Holds a level's layout in static fields, so each new LevelData replaces the values for every
 * reader. The grid field refers to the passed array itself.
 */
package Dock;

final class LevelData  {
	
	// level data members
	static int[][] grid = new int[Board.rowCount][Board.colCount];
	static int rows, columns;
	static int startX, startY;
	static int targetX, targetY;
	static boolean flipped;

	/******************************************************/
	// constructor of LevelData
	/******************************************************/ 
	public LevelData(int[][] cells, int rs, int cs, int x, int y,
					 int fx, int fy, int fc, boolean fl)  {
		grid = cells;
		rows = rs;
		columns = cs;
		startX = x;
		startY = y;
		targetX = fx;
		targetY = fy;
		flipped = fl;
	}
}
