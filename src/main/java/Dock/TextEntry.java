package Dock;

/******************************************************/
// entering plain text with a numpad
/******************************************************/
public final class TextEntry  {
	
	// the strings for each key
	private static char[][] keyTable = {
		{'0','\u3000'}, {'.',',','?','!','1'}, {'A','B','C','2'}, {'D','E','F','3'}, 
		{'G','H','I','4'}, {'J','K','L','5'}, {'M','N','O','6'}, {'P','Q','R','S','7'}, 
		{'T','U','V','8'}, {'W','X','Y','Z','9'}
	};

	/**
	 * Six slots; '_' marks where the next character goes.
	 */
	static char[] entered = {'_',' ',' ',' ',' ',' '};  // final string
	
	static int length = 0;  // characters entered

	// state variables
	private static int lastKey = -1;
	static long lastKeyTime = -1;
	private static int pressCount = 0;
	static boolean changed = false;

	/******************************************************/
	// adds a button press
	// Identical button presses within 1 sec combine into
	// only one character.
	/******************************************************/
	protected static void press(int key)  {
		// Accepts a press while there is room, or within a second of the last press so the last
		// character can still cycle.
		if (length<6  || System.currentTimeMillis()-lastKeyTime<1000)  {
			// A different key, or the same key after more than a second, starts a new character.
			if ((key!=lastKey || System.currentTimeMillis()-lastKeyTime>1000) 
				&& length<6)
			{
				changed = true;
				length++;
				pressCount = 0;
				lastKey = key;
				if (length<6)
					entered[length] = '_';
			}
			// When all six slots are full, a different key is ignored.
			if (key==lastKey)  {
				lastKeyTime = System.currentTimeMillis();
				pressCount++;

				// key is a character '0' to '9'. Repeated presses cycle through its letters: '2'
				// three times gives 'C', four gives '2', five gives 'A'.
				entered[length-1] = keyTable[key-'0'][((pressCount-1)%keyTable[key-'0'].length)];
				
			}

		}
	}
	
	/******************************************************/
	// backspace
	/******************************************************/
	protected static void backspace()  {
		if (length!=0)  {
			// When all six slots are full there is no cursor past the end to blank.
			if (length!=6)
				entered[length] = ' ';
			length--;
			entered[length] = '_';
			// Forgetting the last key makes the next press start a new character.
			lastKey = -1;
			lastKeyTime = -1;  // allow pressing same key
		}
	}


}
