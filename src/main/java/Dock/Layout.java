/*
 * Keeps shared static settings in one place: the selected index, a player for the MIDI track, the
 * small system font, and fixed pixel positions and sizes laid out for a 240 by 320 screen.
 */
package Dock;

import javax.microedition.lcdui.Font;

/******************************************************/
// the class contains all values of font,bound,etc
/******************************************************/
public final class Layout {
	static int selectedIndex = 0;
	/**
	 * Created when the class is initialized, which happens on the first use of any of its static
	 * fields.
	 */
	static MidiPlayer musicTrack = 
		new MidiPlayer("/Music.mid");
	static Font font = 
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	static int screenWidth = 240;
	static int screenHeight = 320;
	
	static int marginTop = 30;
	static int leftColumnX = 82;
	static int rightColumnX = 186;
	static int bottomRowY = 275;
	static int cellWidth = 80;
	static int cellHeight = 170;
	
	static int startX = 33;
	static int iconWidth = 19;
	static int iconHeight = 22;
	static int barY = 65;

	static int shiftX = 167; 
	static int gridStep = 5;
	static int gridCount = 3;
	
	static boolean pauseFlag = false;
	
	static int speed = 7;
	static int offsetU = 50;
	static int offsetV = 87;
	
	static int textY = 25;
	static int rightEdge = 218;
	static int lineHeight = 26;
	
	static int boxSize = 80;
	static int buttonX = 282;
	static int buttonY = 170;
	static int hintY = 268;
	
	static int timerX = 100;
	static int scoreX = 142;
	static int bonusX = 102;
	static int hudY = 114;
}
