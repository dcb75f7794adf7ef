/*
 * Holds the game's shared settings and small helpers as static fields and static methods, so no
 * instance is needed. It covers the fixed palette, grid and sprite sizes, asset paths, mode and
 * state codes, key bindings, facing codes with their movement and animation-key tables, and a
 * fixed jump path. The facing codes 0 to 8 are the shared index into INVERSE_FACINGS, MOVE_COORDS,
 * FACEMOVES8 and every MODE_KEYS_ array. The helpers measure distance, test two sprites or points
 * for collision in several ways, and load images. setParent must run before loadImage, because
 * loadImage finds resources through that class and returns null without it.
 */
package com.galriza.devilronin.object;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.Random;

import javax.swing.ImageIcon;

/**
 * Every member is static, so an instance made by the empty public constructor holds no state of
 * its own.
 */
public class Globals {
	public static final int CHARWIDTH = 8;
	public static final int CHARHEIGHT = 8;

	public static final int SPRITEWIDTH = 24;
	public static final int SPRITEHEIGHT = 21;
	/**
	 * The grid in character cells matches the screen in pixels: 40 * CHARWIDTH 8 = 320 and 25 *
	 * CHARHEIGHT 8 = 200, the size of SCREENBOUNDS.
	 */
	public static final int GRIDWIDTH = 40;
	public static final int GRIDHEIGHT = 25;

	public static final Color COLOR_0 = new Color(0x00, 0x00, 0x00);
	public static final Color COLOR_1 = new Color(0xFF, 0xFF, 0xFF);
	public static final Color COLOR_2 = new Color(0x68, 0x37, 0x2B);
	public static final Color COLOR_3 = new Color(0x70, 0xA4, 0xB2);
	public static final Color COLOR_4 = new Color(0x6F, 0x3D, 0x86);
	public static final Color COLOR_5 = new Color(0x58, 0x8D, 0x43);
	public static final Color COLOR_6 = new Color(0x35, 0x28, 0x79);
	public static final Color COLOR_7 = new Color(0xB8, 0xC7, 0x6F);
	public static final Color COLOR_8 = new Color(0x6F, 0x4F, 0x25);
	public static final Color COLOR_9 = new Color(0x43, 0x39, 0x00);
	public static final Color COLOR_A = new Color(0x9A, 0x67, 0x59);
	public static final Color COLOR_B = new Color(0x44, 0x44, 0x44);
	public static final Color COLOR_C = new Color(0x6C, 0x6C, 0x6C);
	public static final Color COLOR_D = new Color(0x9A, 0xD2, 0x84);
	public static final Color COLOR_E = new Color(0x6C, 0x5E, 0xB5);
	public static final Color COLOR_F = new Color(0x95, 0x95, 0x95);

	/**
	 * Each colour sits at the index of the hex digit in its name, so COLOR_ARRAY[10] is COLOR_A
	 * and COLOR_ARRAY[15] is COLOR_F.
	 */
	public static final Color[] COLOR_ARRAY = {
		COLOR_0, COLOR_1, COLOR_2, COLOR_3,
		COLOR_4, COLOR_5, COLOR_6, COLOR_7,
		COLOR_8, COLOR_9, COLOR_A, COLOR_B,
		COLOR_C, COLOR_D, COLOR_E, COLOR_F
	};

	/**
	 * The path strings below are joined once, when the class initialises, so assigning BASEPATH
	 * later leaves the derived paths unchanged.
	 */
	public static String BASEPATH = "";
	/**
	 * The SYS_ paths use File.separator for the file system. The JAR_ paths use '/', which
	 * resource names inside a jar always use.
	 */
	public static String SYS_RSRCPATH = BASEPATH + "assets" + File.separator;
	public static String SYS_IMAGEPATH = SYS_RSRCPATH + "images" + File.separator;
	public static String SYS_AUDIOPATH = SYS_RSRCPATH + "audio" + File.separator;
	public static String SYS_MUSICPATH = "com" + File.separator + "galriza" + File.separator + "devilronin" + File.separator + "assets" + File.separator + "audio" + File.separator + "music" + File.separator;
	public static String SYS_SOUNDPATH = SYS_AUDIOPATH + "sound" + File.separator;
	public static String JAR_RSRCPATH = BASEPATH + "assets/";
	public static String JAR_IMAGEPATH = JAR_RSRCPATH + "images/";
	public static String JAR_AUDIOPATH = JAR_RSRCPATH + "audio/";
	public static String JAR_MUSICPATH = "assets/audio/music/";
	public static String JAR_SOUNDPATH = "assets/audio/sound/";
	/**
	 * The active paths start as the SYS_ set. loadImage reads IMAGEPATH, so pointing it at
	 * JAR_IMAGEPATH changes where images are looked up.
	 */
	public static String RSRCPATH = SYS_RSRCPATH;
	public static String IMAGEPATH = SYS_IMAGEPATH;
	public static String AUDIOPATH = SYS_AUDIOPATH;
	public static String MUSICPATH = SYS_MUSICPATH;
	public static String SOUNDPATH = SYS_SOUNDPATH;
	public static String IMAGEEXTN = ".png";
	public static String AUDIOEXTN = ".mp3";
	/**
	 * This resolves to "_level.png" at class initialisation, and a later change to IMAGEEXTN does
	 * not update it.
	 */
	public static String SCENESUFX = "_level" + IMAGEEXTN;
	public static String INFOSUFX = "_info" + IMAGEEXTN;
	public static String DONESUFX = "_infodone" + IMAGEEXTN;

	public static final int MAXKEY = 1024;
	
	/**
	 * Seeded from the clock, so the random sequence differs from run to run.
	 */
	public static Random RND = new Random (System.currentTimeMillis());
	
	//mode	
	public static final int MODE_NONE = 0;
	public static final int MODE_TITLES = 1;
	public static final int MODE_MENU = 2;
	public static final int MODE_OPTIONS = 3;
	public static final int MODE_MAP = 4;
	public static final int MODE_MAPINFO = 5;
	public static final int MODE_SCENIC = 6;
	public static final int MODE_CASTLE = 7;
	public static final int MODE_STORY = 8;
	public static final int MODE_DEFEAT = 9;
	public static final int MODE_VICTORY = 10;
	public static final int MODE_CREDITS = 11;
	
	public static final int GAMESTATE_WAITING = 0;
	public static final int GAMESTATE_RUNNING = 1;
	public static final int GAMESTATE_PAUSED	 = 2;
	public static final int GAMESTATE_MENU = 3;

	public static final int VIEW_WINDOWED = 0;
	public static final int VIEW_FULLSCREEN = 1;
	
	/**
	 * These are bit flags: AUDIO_ALL is 0x01 | 0x02, so test AUDIOTYPE with a mask such as
	 * (AUDIOTYPE & AUDIO_MUSIC) != 0.
	 */
	public static final int AUDIO_NONE = 0x00;
	public static final int AUDIO_SOUNDEFFECT = 0x01;
	public static final int AUDIO_MUSIC = 0x02;
	public static final int AUDIO_ALL = 0x03;
	public static int AUDIOTYPE = AUDIO_NONE;

	public static final int TYPE_UNDEFINED = -1;

	//inputs
	public static int KEY_UP = KeyEvent.VK_UP;
	public static int KEY_DOWN = KeyEvent.VK_DOWN;
	public static int KEY_LEFT = KeyEvent.VK_LEFT;
	public static int KEY_RIGHT = KeyEvent.VK_RIGHT;
	public static int KEY_FIRE = KeyEvent.VK_SHIFT;
	public static int KEY_FIRE2 = KeyEvent.VK_X;
	public static int KEY_ACTION = KeyEvent.VK_ENTER;
	public static int KEY_JUMP = KeyEvent.VK_SPACE;
	public static int KEY_JUMP2 = KeyEvent.VK_Z;
	public static int KEY_EXIT = KeyEvent.VK_ESCAPE;
	public static int KEY_PAUSE = KeyEvent.VK_F1;

	//direction constants	
	public static final int FACING_NONE = 0;
	public static final int FACING_N = 1;
	public static final int FACING_NE = 2;
	public static final int FACING_E = 3;
	public static final int FACING_SE = 4;
	public static final int FACING_S = 5;
	public static final int FACING_SW = 6;
	public static final int FACING_W = 7;
	public static final int FACING_NW = 8;
	public static final int FACING_RANDOM_HORIZ = 9;
	public static final int FACING_RANDOM_VERT = 10;
	public static final int FACING_RANDOM_ANY = 11;

	/**
	 * Gives the opposite facing: INVERSE_FACINGS[FACING_NE = 2] is FACING_SW (6), and FACING_NONE
	 * maps to itself.
	 */
	public static final int[] INVERSE_FACINGS = {
		FACING_NONE, FACING_S, FACING_SW, FACING_W, FACING_NW, FACING_N, FACING_NE, FACING_E, FACING_SE
	};
	
	public static final Coord OFFSCREEN = new Coord(-1, -1);
	
	public static final Coord MOVE_NONE = new Coord(0, 0);
	/**
	 * North is y - 1, so y grows downward on screen.
	 */
	public static final Coord MOVE_N = new Coord(0, -1);
	public static final Coord MOVE_NE = new Coord(1, -1);
	public static final Coord MOVE_E = new Coord(1, 0);
	public static final Coord MOVE_SE = new Coord(1, 1);
	public static final Coord MOVE_S = new Coord(0, 1);
	public static final Coord MOVE_SW = new Coord(-1, 1);
	public static final Coord MOVE_W = new Coord(-1, 0);
	public static final Coord MOVE_NW = new Coord(-1, -1);
	
	/**
	 * The order follows the FACING_ codes, so MOVE_COORDS[FACING_E = 3] is MOVE_E, (1, 0).
	 */
	public static final Coord[] MOVE_COORDS = {
		MOVE_NONE, MOVE_N,  MOVE_NE, MOVE_E, 
    	MOVE_SE, MOVE_S,  MOVE_SW, MOVE_W, MOVE_NW
	};
	
	//beingmode constants	
	public static final int BEINGMODE_UNDEFINED = -1;
	public static final int BEINGMODE_WAIT = 0;
	public static final int BEINGMODE_MOVE = 1;
	public static final int BEINGMODE_ATTACK = 2;
	public static final int BEINGMODE_JUMP = 3;
	public static final int BEINGMODE_OTHER = 4;
	public static final int BEINGMODE_DEATH = 9;
	
	public static final String[] MODE_KEYS_MOVE = {
		"MZ", "MN", "MNE", "ME", "MSE", "MS", "MSW", "MW", "MNW"
	};
	
	public static final String[] MODE_KEYS_ATTK = {
		"AZ", "AN", "ANE", "AE", "ASE", "AS", "ASW", "AW", "ANW"
	};
	
	/**
	 * The wait, jump and other tables fold the diagonals into the side: NE and SE give the east
	 * key, and SW and NW give the west key. For example, index 4 (SE) gives "WE".
	 */
	public static final String[] MODE_KEYS_WAIT = {
		"WZ", "WN", "WE", "WE", "WE", "WS", "WW", "WW", "WW"
	};
	
	public static final String[] MODE_KEYS_JUMP = {
		"JZ", "JN", "JE", "JE", "JE", "JS", "JW", "JW", "JW"
	};
	
	public static final String[] MODE_KEYS_OTHR = {
		"OZ", "ON", "OE", "OE", "OE", "OS", "OW", "OW", "OW"
	};
	
	/**
	 * Death uses one key for every facing.
	 */
	public static final String[] MODE_KEYS_DEAD = {
		"DD", "DD", "DD", "DD", "DD", "DD", "DD", "DD", "DD"
	};
	
	/**
	 * Holds the same entries in the same order as MOVE_COORDS. The static block below fills it,
	 * and it runs after the MOVE_ fields above have been set.
	 */
	public static final Coord[] FACEMOVES8 = new Coord[9];
	static {
        FACEMOVES8[0] = MOVE_NONE;
        FACEMOVES8[1] = MOVE_N;
        FACEMOVES8[2] = MOVE_NE;
        FACEMOVES8[3] = MOVE_E;
        FACEMOVES8[4] = MOVE_SE;
        FACEMOVES8[5] = MOVE_S;
        FACEMOVES8[6] = MOVE_SW;
        FACEMOVES8[7] = MOVE_W;
        FACEMOVES8[8] = MOVE_NW;
    }
	
	/**
	 * Every one of the 15 steps moves x by +1. y goes -1 at steps 0, 2 and 4 and +1 at steps 10,
	 * 12 and 14, so the path peaks 3 up and ends 15 to the right at the starting height.
	 */
	public static final Coord[] SEQ_JUMP = {
		new Coord(1, -1),
		new Coord(1, 0),
		new Coord(1, -1),
		new Coord(1, 0),
		new Coord(1, -1),
		new Coord(1, 0),
		new Coord(1, 0),
		new Coord(1, 0),
		new Coord(1, 0),
		new Coord(1, 0),
		new Coord(1, 1),
		new Coord(1, 0),
		new Coord(1, 1),
		new Coord(1, 0),
		new Coord(1, 1),
	};
	
	/**
	 * These are sentinel values that mark an unset or invalid number.
	 */
	public static final int BAD_INT = -9999;
	public static final double BAD_DOUBLE = -9999.9;
	
	public static final int REACT_NEVER = -1;
	
	public static int FONTSIZE = 20;
	public static int FONTWIDTH = 8;
	public static int FONTHEIGHT = 8;
	public static Font FONT_MAIN;
	
	/**
	 * Multiply degrees by ARC to get radians (90 * ARC = PI/2), and multiply radians by SEG to get
	 * degrees.
	 */
	public static final double ARC = Math.PI/180;
	public static final double SEG = 180/Math.PI;
	
	public static final int MISSILEFX_NONE = 0;
	public static final int MISSILEFX_DAMAGE = 1;
	public static final int MISSILEFX_SLOW = 2;
	public static final int MISSILEFX_FAST = 3;
	public static final int MISSILEFX_PARALYSE = 4;
	public static final int MISSILEFX_HEAL = 5;
	
	public static final int ATTACKSPEED_EASY = 3;
	public static final int ATTACKSPEED_NRML = 4;
	public static final int ATTACKSPEED_HARD = 5;
	
	/**
	 * Equals CHARWIDTH, so a map icon is 8 pixels.
	 */
	public static final int MAPICONSIZE = CHARWIDTH;
	
	public static Class parent;
	
	/**
	 * Width 23 and height 20 are each one less than SPRITEWIDTH and SPRITEHEIGHT.
	 */
	public static Rectangle DEFBOUNDS = new Rectangle(0,0,23,20);
	public static Rectangle SCREENBOUNDS = new Rectangle(0,0,320,200);
	public static Rectangle SCENICBOUNDS = new Rectangle(0,0,320,200);
	
	public static int GAMESPEED = 1; //default
	public static int MENUDELAY = 250;	
	public static int JUMP_HEIGHT = 18;
	public static int GRAVITY_RATE = 1;
	
	public static int TILESTART_STAIR=0;
	public static int TILESTART_MIXED=0;
	public static int TILESTART_SOLID=0;
	public static int TILE_ILLEGAL=-1;
	
	public static int PLAYRBOUND_X=0;
	public static int PLAYRBOUND_Y=0;
	
	public static int HORSEBOUND_X=0;
	public static int HORSEBOUND_Y=0;
	public static Coord HORSEFIRE = new Coord(0,0);
	public static int HORSELEVEL=0;
	public static int HORSESPEED=2;
	
	public static int ATTACKSPEED=4;
	
	public static int INFOPANEL_X=0;
	public static int INFOPANEL_Y=25;
	public static int GAUGEWIDTH=4;
	public static int GAUGE_X=0;
	public static int ITEMS_X=0;	
	
	/**
	 * Straight-line distance from the integer coordinate differences: (0,0) to (3,4) gives sqrt(9
	 * + 16) = 5.0.
	 */
	public static double getDistance(Coord c1, Coord c2) {
		int diffX = c2.getX() - c1.getX();
		int diffY = c2.getY() - c1.getY();
		return Math.sqrt(diffX * diffX + diffY * diffY);
	}

	public static boolean collisionCheckRectangleIntersection(Sprite sprite1, Sprite sprite2) {
		// Rectangle.intersection returns a rectangle with zero or negative size when the masks do
		// not overlap. The size test therefore treats edge-touching masks as no collision.
		Rectangle intersection = sprite1.getCollisionMask().
					intersection(sprite2.getCollisionMask());
		 if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0) {
			return false;
		}
		return true;
	}
	
	public static boolean collisionCheckRectangle(Sprite sprite1, Sprite sprite2) {
		Rectangle rect1 = sprite1.getCollisionMask();
		Rectangle rect2 = sprite2.getCollisionMask();
		
		// The comparisons are strict, so edges that touch count as a hit. With rect1 at x=0, width
		// 10 and rect2 at x=10, the test 10 > 0 + 10 fails, and the method returns true.
		if (rect1.getX() > (rect2.getX() + rect2.getWidth()) || 
			rect2.getX() > (rect1.getX() + rect1.getWidth()) || 
			rect1.getY() > (rect2.getY() + rect2.getHeight()) || 
			rect2.getY() > (rect1.getY() + rect1.getHeight())) {
			return false;
		}
		return true;
	}
	
	public static boolean collisionCheckRectangleAlt(Sprite sprite1, Sprite sprite2) {		
		// Measures the gap between start positions against the width of whichever sprite starts
		// first. With sprite1 starting at 30 and sprite2 at 10 with width 20, x = 20 >= 20, so
		// there is no collision; edge-touching counts as a miss here.
		int x = sprite1.getCollisionBoundXStart() - sprite2.getCollisionBoundXStart();
		if (x >= 0) {
			if (x >= sprite2.getCollisionBoundWidth()) {
				return false;
			}
		}
		else {
			if (Math.abs(x) >= sprite1.getCollisionBoundWidth()) {
				return false;
			}
		}
		
		// The same test on the vertical axis, using heights.
		int y = sprite1.getCollisionBoundYStart() - sprite2.getCollisionBoundYStart();		
		if (y >= 0) {
			if (y >= sprite2.getCollisionBoundHeight()) {
				return false;
			}
		}
		else {
			if (Math.abs(y) >= sprite1.getCollisionBoundHeight()) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean collisionCheckCircle(Coord p1, int bw1, Coord p2, int bw2) {
		double distance = getDistance(p1, p2);
		// Only the larger of the two widths is used, not their sum. With p1 at (0,0), bw1 5, and
		// p2 at (3,4), bw2 2, the distance is 5, which is not < 5, so the result is false.
		int testWidth = Math.max(bw1, bw2);
		if (distance < testWidth) {
			return true;
		}
		return false;
	}
	
	public static boolean collisionCheckCircle(int x1, int y1, int bw1, int x2, int y2, int bw2) {
		// Builds two new Coord objects on each call and hands them to the Coord overload.
		return collisionCheckCircle(new Coord(x1, y1), bw1, new Coord(x2, y2), bw2);
	}


	/**
	 * Must be set before loadImage; while it is null, every load returns null.
	 */
	public static void setParent(Class ctxt) {
		parent = ctxt;
	}
	
	/**
	 * Returns null for a null, empty or "[none]" name, when parent is unset, or when no resource
	 * is found. Class.getResource resolves a name that does not start with "/" relative to the
	 * parent class's package.
	 */
	public static Image loadImage(String filename) {
		Image imageRet = null;
		
		if ((filename != null) && (!filename.equals("")) && (!filename.equals("[none]"))) {
			
			if (parent != null) {		
				URL url = parent.getResource(IMAGEPATH + filename);
				if (url != null) {
					// ImageIcon loads the image data before the constructor returns, so the Image
					// handed back is already loaded.
					ImageIcon iconImage = new ImageIcon(url);
					imageRet = iconImage.getImage();
				}
			}
		}
		return imageRet;
	}

	public Globals() {
	}

}
