package com.galriza.devilronin;

import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Brain;
import com.galriza.devilronin.object.Castle;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;
import com.galriza.devilronin.object.MapInfo;
import com.galriza.devilronin.object.Player;
import com.galriza.devilronin.object.Prefecture;
import com.galriza.devilronin.object.PrefectureSet;
import com.galriza.devilronin.object.Scenic;
import com.galriza.devilronin.object.SpriteDef;
import com.galriza.devilronin.object.StateSeq;
import com.galriza.devilronin.object.Story;
import com.galriza.devilronin.object.brain.BrainArcher;
import com.galriza.devilronin.object.brain.BrainChochinobake;
import com.galriza.devilronin.object.brain.BrainEnemyMissile;
import com.galriza.devilronin.object.brain.BrainEnemyMissileWeaving;
import com.galriza.devilronin.object.brain.BrainGuard;
import com.galriza.devilronin.object.brain.BrainKappa;
import com.galriza.devilronin.object.brain.BrainKatawaguruma;
import com.galriza.devilronin.object.brain.BrainNinja;
import com.galriza.devilronin.object.brain.BrainOniShogun;
import com.galriza.devilronin.object.brain.BrainPlayerMissile;
import com.galriza.devilronin.object.brain.BrainPriest;
import com.galriza.devilronin.object.brain.BrainShield;
import com.galriza.devilronin.object.brain.BrainStormOni;
import com.galriza.devilronin.object.brain.BrainSwordsman;
import com.galriza.devilronin.object.brain.BrainTalisman;
import com.galriza.devilronin.object.brain.BrainTengu;
import com.galriza.devilronin.object.brain.BrainTsuchigumo;
import com.galriza.devilronin.object.brain.BrainYurei;
import com.galriza.util.MP3Clip;
import com.galriza.util.MP3Streamer;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <h1>Devil Ronin</h1>
 * <p>
 * A retro-styled action game in which the player travels across a map of
 * prefectures, fighting scenic battles on horseback, castle battles on foot
 * and reading story screens along the way.
 * </p>
 */

@SuppressWarnings("serial")
public class DevilRonin extends Frame
		implements Runnable, KeyListener, WindowListener, FocusListener {

	// display area and screen defaults
	protected int mapWidth = 320;
	/**
	 * The map image is taller than the 200-row screen. getTopOffset picks which 200 rows are
	 * shown.
	 */
	protected int mapHeight = 800;
	protected int resolutionWidth = 320;
	protected int resolutionHeight = 200;
	protected int resolutionScaling = 3;
	/**
	 * Field initialisers run in order, so these products use the scaling of 3 above: 320 * 3 = 960
	 * and 200 * 3 = 600. getOptimalMode recomputes them for full screen.
	 */
	protected int canvasWidth = resolutionWidth * resolutionScaling;
	protected int canvasHeight = resolutionHeight * resolutionScaling;
	protected int screenWidth = resolutionWidth * resolutionScaling;
	protected int screenHeight = resolutionHeight * resolutionScaling;
	protected int screenBitDepth = 32;
	protected int screenRefresh = 60;
	protected int screenViewMode = Globals.VIEW_FULLSCREEN; // 1 = full-screen, 0 = windowed
	protected int offsetX = 0;
	protected int offsetY = 0;
	protected int gameMode = Globals.MODE_MAPINFO;
	protected GraphicsDevice defScrn;
	protected DisplayMode originalMode;
	protected BufferStrategy bufferStrategy;
	protected BufferedImage bufferImage;
	protected BufferedImage bufferMap;

	// game theme and timing
	protected boolean running = false;

	protected Hashtable<String, Being> refBeings = new Hashtable<String, Being>();
	protected Hashtable<String, Brain> refBrains = new Hashtable<String, Brain>();
	protected Hashtable<String, Image> refImgScenic = new Hashtable<String, Image>();
	protected Hashtable<String, MapInfo> refMapInfo = new Hashtable<String, MapInfo>();
	protected Hashtable<String, Castle> refCastles = new Hashtable<String, Castle>();
	protected Hashtable<String, Story> refStory = new Hashtable<String, Story>();
	protected Hashtable<String, MP3Clip> refSoundAtt = new Hashtable<String, MP3Clip>();
	protected Hashtable<String, MP3Clip> refSoundDef = new Hashtable<String, MP3Clip>();
	protected Image imgCastleTiles;
	protected Image imgGaugeTiles;
	protected Image imgItemTiles;
	protected Image imgPrefectures;
	protected Image imgMapInfo;
	protected Image imgMapArrows;
	protected Image imgMapTiles;
	protected Image imgTitleScene;
	protected Image imgTitleOni;
	protected Image imgTitleLogo;
	protected Image imgCreditsBack;
	protected Vector<String> vcScenics = new Vector<String>();
	protected Vector<Being> vcMissiles = new Vector<Being>();
	protected Vector<Being> vcBeings = new Vector<Being>();
	protected Castle currCastle = null;
	protected Scenic currScenic = null;
	protected Story currStory = null;
	protected Player player;
	/**
	 * Indexed by AWT key code. Set and cleared on the event thread, read by the game loop.
	 */
	protected boolean[] keysDown = new boolean[Globals.MAXKEY];
	protected long keyPause = 0L;
	/**
	 * Milliseconds each credits page is shown.
	 */
	protected long creditShow = 5000L;
	/**
	 * Scratch coordinate reused to tell whether a move changed the player's position.
	 */
	protected Coord cpOldLoc = new Coord(-1, -1);

	// game-specific variables and objects
	protected PrefectureSet prefectureSet = new PrefectureSet();
	protected Prefecture currPrefecture = null;
	protected String startPrefecture = new String();
	protected String finalPrefecture = new String();
	/**
	 * -1 means no message. From 0 up it is both a frame countdown and the y position of the
	 * scrolling text.
	 */
	protected int showMessage = -1;
	/**
	 * Start time of the title or credits timeline. -1 until the constructor sets it.
	 */
	protected long presentationTime = -1L;
	protected long presentationCounter = 0L;
	/**
	 * Shared between the map scroll offset and the story text's stop position, depending on the
	 * mode.
	 */
	protected int topOffNow = 0;
	protected boolean playerCanAttack = true; // a new attack needs the fire key released first

	// sound variables
	protected int volSound = 25;
	protected int volMusic = 25;
	protected boolean bSoundOn = true;
	protected boolean bMusicOn = true;
	protected MP3Streamer songMap = null;
	protected MP3Streamer songBkgrnd = null;
	protected MP3Clip sndPlayerHit = null;
	protected Image logoScreen = null;
	protected boolean notShownLogo = true;

	// whether the resources were found on the system path (otherwise the jar path)
	protected boolean sysOK = true;


	/**
	 * Constructs and returns a new instance of the game `Devil Ronin'. It
	 * initialises all of the game objects and stores them in each of their
	 * respective Vectors.
	 */
	public DevilRonin() {
		// The title appears only when the frame is decorated, in windowed mode.
		super("Devil Ronin");

		// register AWT listeners
		this.addWindowListener(this);
		// The focus listener is added before the buffer strategy exists, so focusGained checks for
		// null.
		this.addFocusListener(this);
		this.addKeyListener(this);

		// initialise display area
		initialiseGraphics();
		bufferImage = createBufferedImage(resolutionWidth, resolutionHeight, false);
		bufferMap = createBufferedImage(mapWidth, mapHeight, false);
		this.pack();
		this.setSize(screenWidth, screenHeight);
		// Drawing starts inside the frame border. updateCanvas adds these offsets to every blit,
		// so the canvas is not hidden under the title bar or left edge.
		offsetX += this.getInsets().left;
		offsetY += this.getInsets().top;
		this.setSize(screenWidth + this.getInsets().left + this.getInsets().right,
				screenHeight + this.getInsets().top + this.getInsets().bottom);

		// assign parent for allowing resource retrieval
		Globals.setParent(this.getClass());

		// attempt to locate the directory path to the resources
		try {

			// attempt to load a "known" file from the user path
			new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(Globals.SYS_RSRCPATH + "game.data")))
					.close();
		} catch (NullPointerException ex) {

			// if this doesn't work, attempt to load from the JAR path
			sysOK = false;

			// getResourceAsStream returns null for a missing resource, and InputStreamReader
			// throws NullPointerException on null. That exception is what marks a path as absent
			// here.
			try {

				// attempt to load a "known" file from the jar path
				new BufferedReader(
						new InputStreamReader(this.getClass().getResourceAsStream(Globals.JAR_RSRCPATH + "game.data")))
								.close();
			} catch (NullPointerException ex2) {

				// if this doesn't work, then the resource files cannot be
				// found
				System.out.println("Cannot establish a working path to resources");
				// Exit status 2 means neither resource path held game.data.
				System.exit(2);
			} catch (IOException ex2) {

				// the resource file could not be closed
				System.out.println("Problem occurred while testing file paths");
				ex2.printStackTrace(System.out);
				System.exit(1);
			}
		} catch (IOException ex) {

			// the resource file could not be closed
			System.out.println("Problem occurred while testing file paths");
			ex.printStackTrace(System.out);
			System.exit(1);
		}

		// set any required resource path vars
		if (sysOK) {

			// working directory will be used
			System.out.println("-> Using System Paths");
			// Every later load, including loadSound, reads these paths, so they must be set before
			// any resource loads.
			Globals.RSRCPATH = Globals.SYS_RSRCPATH;
			Globals.IMAGEPATH = Globals.SYS_IMAGEPATH;
			Globals.AUDIOPATH = Globals.SYS_AUDIOPATH;
			Globals.MUSICPATH = Globals.SYS_MUSICPATH;
			Globals.SOUNDPATH = Globals.SYS_SOUNDPATH;
		} else {

			// JAR path will be used
			System.out.println("-> Using Jar Paths");
			Globals.RSRCPATH = Globals.JAR_RSRCPATH;
			Globals.IMAGEPATH = Globals.JAR_IMAGEPATH;
			Globals.AUDIOPATH = Globals.JAR_AUDIOPATH;
			Globals.MUSICPATH = Globals.JAR_MUSICPATH;
			Globals.SOUNDPATH = Globals.JAR_SOUNDPATH;
		}

		// load the other resources needed
		loadGameData();
		// The font loads from RSRCPATH, which is only valid from this point.
		loadFont();
		// Brains load first because each being definition stores refBrains.get(key) as its brain,
		// and a key not yet in the table stores null.
		loadBrains();
		// Being data must load before castles, prefectures and the player. Castle parsing reads
		// frame heights from refBeings, including "player", and the Player below is built from the
		// "player" definition.
		loadBeingData();
		// Castles and stories must be in their tables before loadPrefectures, which copies castles
		// and stories into prefectures by key. A key not found yet gives null for a story and an
		// exception for a castle.
		loadCastleData();
		loadStoryData();
		// This also sets startPrefecture and finalPrefecture, which startNewGame and
		// finishPrefecture read.
		loadPrefectures();
		loadMapInfo();
		imgCastleTiles = Globals.loadImage("tiles_castle.png");
		imgGaugeTiles = Globals.loadImage("tiles_gauge.png");
		imgItemTiles = Globals.loadImage("tiles_items.png");
		imgPrefectures = Globals.loadImage("prefecture_map.png");
		imgMapInfo = Globals.loadImage("map_info.png");
		imgMapArrows = Globals.loadImage("map_arrows.png");
		imgMapTiles = Globals.loadImage("map_tiles.png");
		imgTitleScene = Globals.loadImage("title_scene.png");
		imgTitleOni = Globals.loadImage("title_oni.png");
		imgTitleLogo = Globals.loadImage("title_logo.png");
		imgCreditsBack = Globals.loadImage("over_credits.png");
		logoScreen = Globals.loadImage("dclogo.png");

		// create a new player instance
		player = new Player(this, refBeings.get("player"), Globals.loadImage("scenic_player_sprites.png"),
				Globals.loadImage("scenic_horse_sprites.png"), Globals.loadImage("scenic_horse_death.png"),
				25, 1, 5, 3, true);
		// Null when the clip is missing, and playSound then plays nothing.
		sndPlayerHit = loadSound("player_hit" + Globals.AUDIOEXTN);

		// commence the presentation timer
		presentationTime = System.currentTimeMillis();
		// The title screen is the first mode entered.
		gameMode = Globals.MODE_TITLES;

		// commence a new game
		startNewGame();

		// initiate the game engine
		run();
	}

	/**
	 * Provides the main processing logic for the game and executes a number of
	 * processes on the state of all game elements.
	 */
	public void run() {

		// loop until the running flag is cleared, sleeping between iterations
		running = true;
		// run() is called from the constructor and loops on that thread, so the constructor does
		// not return while the game runs. Key and focus events arrive on the AWT event thread and
		// are only recorded there; this loop acts on them.
		while (running) {

			// poll the input for key states provided by user
			processPlayerInput();

			// update the state of all of the game elements
			updateStates();

			// paint the game objects onto a display canvas
			updateScreen();

			// pause for a short time between each iteration
			pause(13);
		} // while
	}

	/**
	 * Received when the user has pressed a key on the keyboard. Currently only
	 * records the state of each supported key, rather than performing an
	 * immediate action on the event.
	 * 
	 * @param event
	 *            The `KeyEvent' object passed by the AWT event chain.
	 * 
	 * @see #keyReleased
	 */
	public void keyPressed(KeyEvent event) {

		// check for a supported key before responding
		if (event.getKeyCode() <= Globals.MAXKEY) {
			// Key codes index keysDown directly, so only codes the array can hold are recorded.
			keysDown[event.getKeyCode()] = true;
		}
	}

	/**
	 * Received when the user has released a key on the keyboard. Currently only
	 * records the state of each supported key, rather than performing an
	 * immediate action on the event.
	 * 
	 * @param event
	 *            The `KeyEvent' object passed by the AWT event chain.
	 * 
	 * @see #keyPressed
	 */
	public void keyReleased(KeyEvent event) {

		// check for a supported key before responding
		if (event.getKeyCode() <= Globals.MAXKEY) {
			keysDown[event.getKeyCode()] = false;
		}
	}

	/**
	 * Received when the user has typed a key on the keyboard (i.e. both
	 * pressing and releasing it). None used in this application.
	 */
	public void keyTyped(KeyEvent event) {

	}

	/**
	 * Received when the window is about to close. Stops the game loop, disposes
	 * of the window and exits the application.
	 */
	public void windowClosing(WindowEvent event) {

		// flag execution to finish, then stop all open processing threads
		running = false;
		dispose();
		System.exit(0);
	}

	public void windowOpened(WindowEvent event) {
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	/**
	 * Received when the window gains the focus. Requests the focus and repaints
	 * the display area if the game is running.
	 */
	public void focusGained(FocusEvent e) {

		// when window is restored, force any full-screen graphics to restore
		this.requestFocus();
		// Redraws at once on regaining focus so a restored full-screen window is not left blank
		// until the next frame. Before run() starts there is nothing to draw.
		if (running && bufferStrategy != null) {
			updateScreen();
		}
	}

	/**
	 * Received when the window loses the focus. Unused in this application.
	 */
	public void focusLost(FocusEvent e) {

	}

	/**
	 * Checks the state of user input recorded in `keysDown' and responds to it
	 * according to the current game mode. The keys used are as follows :
	 * 
	 * <li>|keysDown[Globals.KEY_LEFT]| moves player left
	 * 
	 * <li>|keysDown[Globals.KEY_RIGHT]| moves player right
	 * 
	 * <li>|keysDown[Globals.KEY_UP]| makes player climb stairs
	 * 
	 * <li>|keysDown[Globals.KEY_DOWN]| makes player descend stairs
	 * 
	 * <li>|keysDown[Globals.KEY_JUMP]| |keysDown[Globals.KEY_JUMP2]| makes the
	 * player jump
	 * 
	 * <li>|keysDown[Globals.KEY_FIRE]| |keysDown[Globals.KEY_FIRE2]| attacks,
	 * fires or confirms the current screen
	 * 
	 * <li>|keysDown[Globals.KEY_EXIT]| terminates the game
	 * 
	 * @see KeyEvent
	 */
	public void processPlayerInput() {

		// check for an exit signal first
		if (keysDown[Globals.KEY_EXIT]) {
			// The exit key takes priority over every other key in every mode.
			bufferStrategy = null;
			bufferImage = null;
			dispose();
			System.exit(0);

			// return immediately if the player is dead
		} else if (player.getMode() == Globals.BEINGMODE_DEATH) {
			// While the player is dying (mode 9) all input, except exit above, is ignored until
			// updateStates moves on to the defeat screen.
			return;

			// respond to finished story screen
		} else if (gameMode == Globals.MODE_STORY) {

			// check for user input to continue
			if (keysDown[Globals.KEY_FIRE] || keysDown[Globals.KEY_FIRE2]) {
				// Fire leaves a story only once the prefecture is done. renderScreen marks it done
				// when the scrolling text reaches its stop position, so fire is ignored while the
				// text is still scrolling in. This branch runs before the keyPause check, so the
				// pause does not apply here.
				if (this.currPrefecture.isDone()) {
					gameMode = Globals.MODE_MAP;
					showMessage = -1;
					currStory = null;
				}
			}

		} else {

			// check for a small user command-pause before responding
			if (System.currentTimeMillis() < keyPause) {
				// keyPause is set when switching between end screens. The branches below ignore
				// input until it passes.
				return;
			}

			// respond to the defeat screen by moving on to the credits
			if (gameMode == Globals.MODE_DEFEAT) {

				// The defeat, victory and credits branches must stay ahead of the showMessage
				// check below. Those screens keep showMessage at or above zero, so fire would
				// otherwise be ignored on them.
				if (keysDown[Globals.KEY_FIRE] || keysDown[Globals.KEY_FIRE2]) {
					presentationTime = System.currentTimeMillis();
                    gameMode = Globals.MODE_CREDITS;
                    songMap = playMusic(songMap, "credits_theme.mp3", true);
                    // The 2-second key pause stops a fire key still held from this press from also
                    // skipping the next screen.
                    keyPause = System.currentTimeMillis() + 2000L;
                    showMessage = -1;
                }

                // respond to the victory screen by moving on to the credits
            } else if (gameMode == Globals.MODE_VICTORY) {

                if (keysDown[Globals.KEY_FIRE] || keysDown[Globals.KEY_FIRE2]) {
                    presentationTime = System.currentTimeMillis();
                    gameMode = Globals.MODE_CREDITS;
                    songMap = playMusic(songMap, "credits_theme.mp3", true);
                    keyPause = System.currentTimeMillis() + 2000L;
                    showMessage = -1;
                }

                // respond to the credits screen by returning to the title
            } else if (gameMode == Globals.MODE_CREDITS) {

                if (keysDown[Globals.KEY_FIRE] || keysDown[Globals.KEY_FIRE2]) {
                    // Starting the timer 3000 ms in the past makes the title timeline begin at its
                    // third second, so the first fade steps are passed over. The logo screen is
                    // not shown again because notShownLogo is already false.
                    presentationTime = System.currentTimeMillis() - 3000L;
                    gameMode = Globals.MODE_TITLES;
                    songMap = playMusic(songMap, "game_theme.mp3", true);
                    keyPause = System.currentTimeMillis() + 2000L;
                    showMessage = -1;
                }

            } else if (showMessage > -1) {

                // ignore any input while a message is showing
                return;

                // respond to user input while riding in a scenic battle
            } else if (gameMode == Globals.MODE_SCENIC) {

				// respond to any slowdown effect by skipping moves
				if (player.isSlowed()) {
					// While slowed, the move flag is toggled every frame, and input on frames
					// where it reports no move is dropped entirely, fire included.
					player.toggleSlowMove();
					if (!player.canSlowMove()) {
						return;
					}
				}

				// check the movement direction and allow motion within the
				// scenic bounds
				if (keysDown[Globals.KEY_LEFT]) {
					player.setFacing(Globals.FACING_W);
					// Moving left tests the left edge. Moving right, below, tests the left edge
					// plus PLAYRBOUND_X, the player's width, so neither side of the player leaves
					// the scene.
					if (isScenicMoveOkay(player.getLocationX() - Globals.HORSESPEED, player.getLocationY())) {
						player.setLocationX(player.getLocationX() - Globals.HORSESPEED);

						// advance the horse running animation
						player.nextHorseFrame();

						// respond with the correct starting stance
					} else {
						player.setHorseFrame(0);
					}

					// face rightwards instead and move right otherwise
				} else if (keysDown[Globals.KEY_RIGHT]) {
					player.setFacing(Globals.FACING_E);
					if (isScenicMoveOkay(player.getLocationX() + Globals.PLAYRBOUND_X + Globals.HORSESPEED,
							player.getLocationY())) {
						player.setLocationX(player.getLocationX() + Globals.HORSESPEED);

						// advance the horse running animation
						player.nextHorseFrame();
					} else {
						player.setHorseFrame(0);
					}
				} else {
					player.setHorseFrame(0);
				}

				// check for firing an arrow
				if (keysDown[Globals.KEY_FIRE] || keysDown[Globals.KEY_FIRE2]) {

					// only fire if there is a missile spot available and the
					// player isn't delaying from their last shot
					if (playerCanFire()) {

						// fire an arrow upwards from the centre of the player
						vcMissiles.add(
								refBeings.get("playerarrow")
										.getInstance(
												new Coord(
														player.getLocationX() + Globals.PLAYRBOUND_X / 2
																- refBeings.get("playerarrow").getFrameWidth() / 2,
														player.getLocationY()),
												Globals.FACING_N));
						// The arrow is added above, centred on the player: player x + PLAYRBOUND_X
						// / 2 - arrow width / 2.
						playAttackSound("playerarrow");

						// set player to delay for a while from their next shot
						player.setFireDelay(player.getFireRate());
					}

				}

				// respond to user input while running around inside a castle
			} else if (gameMode == Globals.MODE_CASTLE) {

				// respond to any slowdown effect by skipping moves
				if (player.isSlowed()) {
					player.toggleSlowMove();
					if (!player.canSlowMove()) {
						return;
					}
				}

				// respond to player when jumping through the air
				if (player.getMode() == Globals.BEINGMODE_JUMP) {

					// end the jump once the jump keys are released
					if (!keysDown[Globals.KEY_JUMP] && !keysDown[Globals.KEY_JUMP2]) {
						// Releasing jump cuts the jump short. Mode 0 hands the player to
						// checkForFalling. Over stairs the player faces up again so the stair
						// branch carries on from there.
						if (isOnTheStairs(player)) {
							player.setFacing(Globals.FACING_N);
						}
						player.setMode(Globals.BEINGMODE_WAIT);
						player.setIntvar(0);

						// move the player left or right accordingly using their
						// movement speed
					} else {

						// respond with correct stance
						if (keysDown[Globals.KEY_LEFT]) {
							player.setFacing(Globals.FACING_W);
						} else if (keysDown[Globals.KEY_RIGHT]) {
							player.setFacing(Globals.FACING_E);
						}

						// move the player one step at a time and wait for
						// floor contact
						for (int count = 1; count <= player.getCurrSpeed(); count += 1) {
							// Each pass applies a full currSpeed step on both axes and adds one to
							// intvar. The jump rises while intvar is below JUMP_HEIGHT and
							// descends after that, so the jump's height depends on currSpeed as
							// well as JUMP_HEIGHT.
							player.setLocation(getBoundMove(player.getLocation(), player.getCollisionBounds(),
									keysDown[Globals.KEY_LEFT] ? -player.getCurrSpeed()
											: keysDown[Globals.KEY_RIGHT] ? player.getCurrSpeed() : 0,
									player.getIntvar() >= Globals.JUMP_HEIGHT ? player.getCurrSpeed()
											: -player.getCurrSpeed(),
									false));

							// move the jump variable up and descend once the
							// jump height is reached
							player.setIntvar(player.getIntvar() + 1);

							// check if floor has been touched
							if (isFloorMoveOkay(player, true)) {
								// The true argument excludes stair tiles (below TILESTART_MIXED)
								// as landing floor, so a jump passes through stairs and lands only
								// on mixed or solid tiles.
								player.setMode(Globals.BEINGMODE_WAIT);

								// force loop to end
								count = player.getCurrSpeed() + 1;
							}

						}
					}

					// respond when player is walking up or down the stairs
				} else if (isOnTheStairs(player)) {

					// set player to standing
					player.setMode(Globals.BEINGMODE_WAIT);

					// climb the stairs
					if (keysDown[Globals.KEY_UP]) {

						// save the location and move the player, checking
						// whether the position has changed
						cpOldLoc.setLocation(player.getLocation());
						// cpOldLoc is a reused scratch coordinate. The walking mode is set only
						// when the move actually changed the position, so pressing into a blocked
						// stair does not animate.
						player.setLocation(getBoundStairMove(player, true));

						// set player to moving anim state
						if (!cpOldLoc.equals(player.getLocation())) {
							player.setFacing(Globals.FACING_N);
							player.setMode(Globals.BEINGMODE_MOVE);
						}

						// descend the stairs
					} else if (keysDown[Globals.KEY_DOWN]) {

						// save the location and move the player, checking
						// whether the position has changed
						cpOldLoc.setLocation(player.getLocation());
						player.setLocation(getBoundStairMove(player, false));

						// set player to moving anim state
						if (!cpOldLoc.equals(player.getLocation())) {
							player.setFacing(Globals.FACING_S);
							player.setMode(Globals.BEINGMODE_MOVE);
						}
					}

					// if player has moved off the stairs, reset the player's
					// direction to the last horizontal one and state to
					// standing
					if (!isOnTheStairs(player)) {
						// Leaving the stairs restores the last horizontal facing, because the up
						// and down facings (1 and 5) are only used on stairs.
						player.setFacing(player.isLastEast() ? Globals.FACING_E : Globals.FACING_W);
						player.setMode(Globals.BEINGMODE_WAIT);
					}

					// respond when the player is standing or walking
				} else if (player.getMode() == Globals.BEINGMODE_WAIT || player.getMode() == Globals.BEINGMODE_MOVE) {

					// set player to standing by default
					player.setMode(Globals.BEINGMODE_WAIT);

					// allow a new attack once the fire keys are released
					if (!keysDown[Globals.KEY_FIRE] && !keysDown[Globals.KEY_FIRE2]) {
						// This is reset before the floor check, so releasing fire while in mid-air
						// still re-arms the attack.
						playerCanAttack = true;
					}

					// firstly check if there is ground underfoot
					if (isFloorMoveOkay(player)) {

						// respond to the attack keys if an attack is allowed
						if ((keysDown[Globals.KEY_FIRE] || keysDown[Globals.KEY_FIRE2]) && playerCanAttack) {
							player.setMode(Globals.BEINGMODE_ATTACK);
							playAttackSound(player.getKey());
							playerCanAttack = false;
							// Returning here means an attack frame takes no jump or movement
							// input.
							return;
						}

						// respond to player trying to spring into the air
						if (keysDown[Globals.KEY_JUMP] || keysDown[Globals.KEY_JUMP2]) {
							player.setMode(Globals.BEINGMODE_JUMP);
							player.setIntvar(0);
							return;
						}

						// respond to user input to move player left or right
						if (keysDown[Globals.KEY_LEFT]) {
							player.setFacing(Globals.FACING_W);
							cpOldLoc.setLocation(player.getLocation());
							doBoundMove(player, -player.getCurrSpeed(), 0);

							// set player to moving anim state
							if (!cpOldLoc.equals(player.getLocation())) {
								player.setMode(Globals.BEINGMODE_MOVE);
							}

							// check opposite direction
						} else if (keysDown[Globals.KEY_RIGHT]) {
							player.setFacing(Globals.FACING_E);
							cpOldLoc.setLocation(player.getLocation());
							doBoundMove(player, player.getCurrSpeed(), 0);

							// set player to moving anim state
							if (!cpOldLoc.equals(player.getLocation())) {
								player.setMode(Globals.BEINGMODE_MOVE);
							}
						}

						// climb the stairs
						if (keysDown[Globals.KEY_UP]) {

							// save the location and move the player, checking
							// whether the position has changed
							cpOldLoc.setLocation(player.getLocation());
							player.setLocation(getBoundStairMove(player, true));

							// set player to moving anim state
							if (!cpOldLoc.equals(player.getLocation())) {
								player.setFacing(Globals.FACING_N);
								player.setMode(Globals.BEINGMODE_MOVE);
							}

							// descend the stairs
						} else if (keysDown[Globals.KEY_DOWN]) {

							// save the location and move the player, checking
							// whether the position has changed
							cpOldLoc.setLocation(player.getLocation());
							player.setLocation(getBoundStairMove(player, false));

							// set player to moving anim state
							if (!cpOldLoc.equals(player.getLocation())) {
								player.setFacing(Globals.FACING_S);
								player.setMode(Globals.BEINGMODE_MOVE);
							}
						}
					}
				}

				// respond to keyboard input regarding selection of a
				// prefecture on the map screen
			} else if (gameMode == Globals.MODE_MAP) {

				// respond to range of directional keys therein
				if (keysDown[Globals.KEY_UP]) {

					// move to the prefecture linked to the north
					if (currPrefecture != null && currPrefecture.hasLink(prefectureSet.DIR_N)) {
						// Moving to a linked prefecture switches to the info screen. Holding a
						// direction therefore moves only one step, because mode 5 ignores the
						// arrows until fire returns to the map. Link indexes are N 0, E 1, S 2, W
						// 3.
						currPrefecture = prefectureSet.getNode(currPrefecture.getLink(prefectureSet.DIR_N));
						gameMode = Globals.MODE_MAPINFO;
					}

				} else if (keysDown[Globals.KEY_DOWN]) {

					// move to the prefecture linked to the south
					if (currPrefecture != null && currPrefecture.hasLink(prefectureSet.DIR_S)) {
						currPrefecture = prefectureSet.getNode(currPrefecture.getLink(prefectureSet.DIR_S));
						gameMode = Globals.MODE_MAPINFO;
					}

				} else if (keysDown[Globals.KEY_LEFT]) {

					// move to the prefecture linked to the west
					if (currPrefecture != null && currPrefecture.hasLink(prefectureSet.DIR_W)) {
						currPrefecture = prefectureSet.getNode(currPrefecture.getLink(prefectureSet.DIR_W));
						gameMode = Globals.MODE_MAPINFO;
					}

				} else if (keysDown[Globals.KEY_RIGHT]) {

					// move to the prefecture linked to the east
					if (currPrefecture != null && currPrefecture.hasLink(prefectureSet.DIR_E)) {
						currPrefecture = prefectureSet.getNode(currPrefecture.getLink(prefectureSet.DIR_E));
						gameMode = Globals.MODE_MAPINFO;
					}
				}

				// respond to keys for explaining what to do in this prefecture
			} else if (gameMode == Globals.MODE_MAPINFO) {

				if (keysDown[Globals.KEY_FIRE] || keysDown[Globals.KEY_FIRE2]) {

					// activate any current event that needs to be played at the
					// current prefecture node
					if (this.currPrefecture.isDone()) {
						// The checks run in a fixed order: done first, then scenic, castle, story.
						// A prefecture with more than one event plays only the first one found.
						gameMode = Globals.MODE_MAP;
					} else if (this.currPrefecture.hasScenic()) {
						initialiseScenic(this.currPrefecture.getScenic());
						gameMode = Globals.MODE_SCENIC;
					} else if (this.currPrefecture.hasCastle()) {
						initialiseCastle(this.currPrefecture.getCastle());
						gameMode = Globals.MODE_CASTLE;
					} else if (this.currPrefecture.hasStory()) {
						initialiseStory(this.currPrefecture.getStory());
						gameMode = Globals.MODE_STORY;
					} else {
						// a prefecture without any event
						gameMode = Globals.MODE_MAP;
					}
				}

			} else if (gameMode == Globals.MODE_TITLES) {

				if (keysDown[Globals.KEY_FIRE] || keysDown[Globals.KEY_FIRE2]) {

					// wait for the fire keys to be released
					while (keysDown[Globals.KEY_FIRE] || keysDown[Globals.KEY_FIRE2]) {
						// This loop holds the game loop until fire is released, redrawing the
						// title meanwhile. keysDown is cleared by keyReleased on the event thread.
						// Without the wait, the still-held key would start the first prefecture at
						// once.
						updateScreen();
						try {
							Thread.sleep(50L);
						} catch (InterruptedException err) {
						}
					}

					// refresh player stats and setup new game
					gameMode = Globals.MODE_MAPINFO;
					songMap = playMusic(songMap, "map_theme.mp3", true);
					// startNewGame runs after the title so a game that ended in defeat or victory
					// starts again from the first prefecture with every prefecture reset.
					startNewGame();
				}
			}
		}
	}

	/**
	 * Performs processing for each type of object, updating the state of the
	 * player, the enemies and the missiles for the current game mode.
	 */
	public void updateStates() {

		// don't update anything while a message is showing
		if (showMessage > -1) {
			// Nothing moves while a message is showing, so GET READY and VICTORY act as pauses.
			return;
		}

		// inform the player object to update its state
		player.updateState();

		// ensure game ends if player dies
		if (player.getMode() == Globals.BEINGMODE_DEATH && !player.isActive()) {

			// switch to the defeat screen
			gameMode = Globals.MODE_DEFEAT;
			// Background music stops and the defeat theme takes over the map music slot.
			stopMusic(songBkgrnd);
			songMap = playMusic(songMap, "defeat_theme.mp3", true);
            initialiseStory(refStory.get("defeat"));
            keyPause = System.currentTimeMillis() + 2000L;
            showMessage = 192;
            // Mode -1 means this block does not run again on the next frame. It also lifts the
            // mode-9 early return at the top of processPlayerInput, so fire can move on to the
            // credits.
            player.setMode(Globals.BEINGMODE_UNDEFINED);
		}

		// update the missiles and enemies in the scenic gamestate
		if (gameMode == Globals.MODE_SCENIC) {

			// update all of the missile states
			for (int count = vcMissiles.size() - 1; count >= 0; count--) {

				// perform the operation of all existing missiles
				if (vcMissiles.elementAt(count).isActive()) {
					// Missiles that leave the scenic bounds are dropped on the frame they leave.
					vcMissiles.elementAt(count).updateState();

					// check if any active missile is outside the bounds and
					// disable it
					if (!isInsideBounds(Globals.SCENICBOUNDS, vcMissiles.elementAt(count).getCollisionMask())) {
						vcMissiles.elementAt(count).setActive(false);
						vcMissiles.removeElementAt(count);
					}

					// remove this element, it's not needed by the game
				} else {
					// The loop walks backwards, so removing an element does not shift any element
					// still to be visited.
					vcMissiles.removeElementAt(count);
				}
			}

			// update the objects for all active enemies on the board
			for (int count = vcBeings.size() - 1; count >= 0; count--) {

				// perform the operation of all existing enemies
				if (vcBeings.elementAt(count).isActive()) {
					vcBeings.elementAt(count).updateState();

					// remove this element, it's not needed by the game
				} else {
					// Only beings of the scene's enemy type count toward the active total. Other
					// entries in vcBeings, such as enemy missiles added through addNewEnemy, are
					// removed without changing the count.
					if (vcBeings.elementAt(count).getKey().equals(currScenic.getEnemyType())) {
						currScenic.setEnemiesActive(currScenic.getEnemiesActive() - 1);
					}
					vcBeings.removeElementAt(count);
				}
			}

			// ensure there are never more than a certain number of enemies on screen
			// check to see if there are enemies left to spawn on the stage
			if (currScenic.getEnemiesRemain() > 0 && currScenic.getEnemiesActive() < currScenic.getEnemyMax()) {
				for (int count = 0; count < currScenic.getEnemyMax() - currScenic.getEnemiesActive()
						&& currScenic.getEnemiesRemain() > 0; count++) {
					vcBeings.add(spawnScenicEnemy());
				}
			}

			// check if all enemies and player missiles have been cleared
			if (vcBeings.size() <= 0 && vcMissiles.size() <= 0 && !currPrefecture.isDone()) {

				// mark the prefecture as completed and show the victory
				// message
				finishPrefecture(currPrefecture);
				// The scene counts as won only when no enemies and no arrows are left. A last
				// arrow still in flight holds the victory back until it leaves the bounds.
				showMessage = 100;
			}

			// return to the map once the scene is finished and the message
			// is gone
			if (currPrefecture.isDone() && showMessage <= -1) {
				// This runs on the frame after the VICTORY message has counted down from 100 to
				// -1. Background music stops and the map music paused at the start of the battle
				// resumes.
				gameMode = Globals.MODE_MAP;
				currScenic = null;
				playerIsSlowed(false);
				stopMusic(songBkgrnd);
				resumeMusic(songMap);
			}

			// update the objects for all active enemies in the castle
		} else if (gameMode == Globals.MODE_CASTLE) {

			// update all of the enemy states
			for (int count = currCastle.getEnemies().size() - 1; count >= 0; count--) {

				// perform the operation of all existing enemies
				if (currCastle.getEnemies().elementAt(count).isActive()) {

					// check for the player's hot mask striking the enemy
					if (player.getHotMask() != null
							&& isInsideBounds(player.getHotMask(),
									currCastle.getEnemies().elementAt(count).getCollisionMask())
							&& currCastle.getEnemies().elementAt(count).getMode() != Globals.BEINGMODE_DEATH) {
						// The mode != 9 test stops an enemy that is already struck from being hit
						// again. It skips its own update on the frame it is hit.
						currCastle.getEnemies().elementAt(count).setMode(Globals.BEINGMODE_DEATH);
						currCastle.getEnemies().elementAt(count).setIntvar(50);

						// let the enemy act normally
					} else {
						// Gravity is applied after the enemy acts, so a move that took it off a
						// ledge is corrected on the same frame.
						currCastle.getEnemies().elementAt(count).updateState();

						// check if enemy object needs to drop down to the floor
						checkForFalling(currCastle.getEnemies().elementAt(count));
					}

					// remove this element, it's not needed by the game
				} else {
					currCastle.getEnemies().removeElementAt(count);
				}
			}

			// check if player object needs to drop down to the floor after
			// acting
			checkForFalling(player);

			// check if any enemies remain in the castle and flag the
			// prefecture as completed if clear
			if (currCastle.getEnemies().size() <= 0 && !currPrefecture.isDone()) {

				// update map status for the prefecture
				finishPrefecture(currPrefecture);

				// show the victory message
				showMessage = 100;
			}

			// return to the map once the castle is finished and the message
			// is gone
			if (currPrefecture.isDone() && showMessage <= -1) {
				gameMode = Globals.MODE_MAP;
				currCastle = null;
				playerIsSlowed(false);
				stopMusic(songBkgrnd);
				resumeMusic(songMap);
			}
		}
	}

	/**
	 * Resets all required game variables and object states to begin the game
	 * afresh, such as after starting the application for the first time or
	 * restarting after the game has been won or lost.
	 */
	public void startNewGame() {

		// reset the player and prefecture state
		currPrefecture = prefectureSet.getNode(startPrefecture);
		// Every prefecture is reset so completed ones become playable again.
		for (Prefecture curr : prefectureSet.getNodes().values()) {
			curr.reset();
		}
		// Armor and extra lives are cleared rather than carried over, so each game starts from
		// base hit points only.
		player.setMode(Globals.BEINGMODE_WAIT);
		player.setActive(true);
		player.setHitpoints(player.getBaseHitpoints());
		player.setArmor(0);
		player.setExtraLives(0);
		player.setSlowed(false);

		// clear out any leftover game objects
		vcMissiles.clear();
		vcBeings.clear();
		currCastle = null;
		currScenic = null;
		currStory = null;
	}

	/**
	 * Starts a scenic battle, placing the player on the scene and spawning the
	 * initial enemies onto the board.
	 * 
	 * @param active
	 *            The Scenic object describing the scene and enemies of the
	 *            current prefecture.
	 */
	public void initialiseScenic(Scenic active) {

		// set the current scene as well as placing the player on the scene at
		// the correct level
		currScenic = active;
		// The player starts at x 160, half of the 320-pixel canvas, at the fixed horse level.
		player.setLocation(160, Globals.HORSELEVEL);

		// spawn the initial enemies onto the screen
		vcBeings.clear();
		// A scene opens with a full set of enemy-max enemies. Each spawn lowers the remaining
		// count.
		for (int count = 0; count < currScenic.getEnemyMax(); count++) {
			vcBeings.add(spawnScenicEnemy());
		}

		// change the music to match the theme
		if (refMapInfo.containsKey(currPrefecture.getMapInfoKey())) {
			// The map music is paused rather than stopped so it can be resumed when the battle
			// ends.
			pauseMusic(songMap);
			songBkgrnd = playMusic(songBkgrnd, refMapInfo.get(currPrefecture.getMapInfoKey()).getSongName(), true);
		}

		// flag the `get ready' message
		showMessage = 192;
	}

	/**
	 * Generates a new enemy for the current scenic battle, with a random
	 * facing where its definition asks for one and a random horizontal
	 * position, and updates the enemy counts of the current scene.
	 * 
	 * @return The newly spawned enemy.
	 */
	public Being spawnScenicEnemy() {

		// generate the new enemy, then pick a random heading if needed
		Being newBeing = refBeings.get(currScenic.getEnemyType()).getInstance();
		// Facing 9, 10 and 11 in a definition ask for a random facing: 9 picks 7 or 3 (left or
		// right), 10 picks 1 or 5 (up or down), and 11 picks any of the four. The x position is
		// then drawn from 0 to 320 - (width + 2). For a width of 30 that is 0 to 288, so the right
		// edge never passes pixel 318.
		if (newBeing.getFacing() == Globals.FACING_RANDOM_HORIZ) {
			newBeing.setFacing(Globals.RND.nextInt(2) == 1 ? Globals.FACING_W : Globals.FACING_E);
		} else if (newBeing.getFacing() == Globals.FACING_RANDOM_VERT) {
			newBeing.setFacing(Globals.RND.nextInt(2) == 1 ? Globals.FACING_N : Globals.FACING_S);
		} else if (newBeing.getFacing() == Globals.FACING_RANDOM_ANY) {
			newBeing.setFacing(Globals.RND.nextInt(2) == 1 ? (Globals.RND.nextInt(2) == 1 ? Globals.FACING_W : Globals.FACING_E)
					: (Globals.RND.nextInt(2) == 1 ? Globals.FACING_N : Globals.FACING_S));
		}

		// place the new enemy randomly on the horizontal field
		newBeing.setLocationX(Globals.RND.nextInt(resolutionWidth - (newBeing.getFrameWidth() + 2) + 1));

		// reset the reaction counter of enemies that react
		if (newBeing.getReactionFreq() != Globals.REACT_NEVER) {
			newBeing.setReactionCounter(0);
		}

		// update the count of current and remaining enemies
		currScenic.setEnemiesActive(currScenic.getEnemiesActive() + 1);
		// Each spawn takes one from the remaining total. The scene stops spawning once the
		// remaining count reaches zero.
		currScenic.setEnemiesRemain(currScenic.getEnemiesRemain() - 1);

		// return the new enemy to the caller
		return newBeing;
	}

	/**
	 * Starts a castle battle using a fresh instance of the given castle and
	 * moves the player to its start location.
	 * 
	 * @param active
	 *            The Castle object describing the castle of the current
	 *            prefecture.
	 */
	public void initialiseCastle(Castle active) {

		// generate the next instance of the castle to be navigated and move the
		// player to the appropriate start location
		currCastle = active.getInstance();
		// Entering a castle takes a fresh instance, so its enemies start in full each time.
		player.setLocation(currCastle.getStart());

		// flag the `get ready' message
		showMessage = 192;

		// change the music to match the theme
		if (refMapInfo.containsKey("daimyo")) {
			// Every castle uses the "daimyo" map info song. Music is unchanged when that entry is
			// missing.
			pauseMusic(songMap);
			songBkgrnd = playMusic(songBkgrnd, refMapInfo.get("daimyo").getSongName(), true);
		}
	}

	/**
	 * Starts showing the given story and applies its effect to the player.
	 * 
	 * @param active
	 *            The Story object to be displayed to the user.
	 */
	public void initialiseStory(Story active) {

		// set the current story and start scrolling it
		currStory = active;
		// The story scrolls in from y 192. The effect is applied as soon as the story starts, not
		// when it is dismissed.
		showMessage = 192;

		// update the player based on the effect listed in this story
		if (currStory.getEffect().equals("[heal]")) {
			effectHealPlayerFully();
		} else if (currStory.getEffect().equals("[armor]")) {
			effectGivePlayerArmor();
		} else if (currStory.getEffect().equals("[life]")) {
			effectGiveExtraLife();
		}
	}

	/**
	 * Marks the given prefecture as completed, and switches to the victory
	 * screen if it is the final prefecture.
	 * 
	 * @param done
	 *            The Prefecture object to mark as completed.
	 */
	public void finishPrefecture(Prefecture done) {

		// mark the prefecture as completed
		done.setDone(true);

		// respond to final stage of game
		if (done.getName().equals(finalPrefecture)) {

			// switch to the victory screen
			gameMode = Globals.MODE_VICTORY;
			// For the final prefecture this replaces the normal VICTORY-then-map sequence with the
			// victory story screen.
			stopMusic(songBkgrnd);
			songMap = playMusic(songMap, "victory_theme.mp3", true);
            initialiseStory(refStory.get("victory"));
            keyPause = System.currentTimeMillis() + 2000L;
            showMessage = 192;
            // Mode -1 keeps the player out of mode 9 handling while the victory screen shows.
            player.setMode(Globals.BEINGMODE_UNDEFINED);
        }
	}

	/**
	 * Applies a move to a coordinate, then pushes it back out of any solid
	 * castle tiles.
	 * 
	 * @param test
	 *            The coordinate of the moving object, which is modified.
	 * @param testmask
	 *            The collision bounds of the moving object.
	 * @param dx
	 *            The horizontal movement to apply.
	 * @param dy
	 *            The vertical movement to apply.
	 * @param onstairs
	 *            Whether stair tiles count as floor for the feet.
	 * @return The adjusted coordinate.
	 */
	public Coord getBoundMove(Coord test, Rectangle testmask, int dx, int dy, boolean onstairs) {

		// firstly make the move, then push the object out of any walls
		test.setLocation(test.getX() + dx, test.getY() + dy);

		// check the head, left, right and feet against the castle tiles
		while (currCastle.getTileAt((test.getX() + testmask.x + testmask.width / 2) / 8,
				(test.getY() + testmask.y) / 8) >= Globals.TILESTART_SOLID) {
			// The head probe sits at the top centre of the mask. While it is in a solid tile, the
			// object is pushed down one pixel at a time. Tiles are 8 pixels, so with x 13, mask x
			// 2 and width 12 the probe column is (13 + 2 + 6) / 8 = 2.
			test.setY(test.getY() + 1);
		}
		while (currCastle.getTileAt((test.getX() + testmask.x) / 8,
				(test.getY() + testmask.y + testmask.height / 2) / 8) >= Globals.TILESTART_SOLID) {
			// The left probe sits at the middle height of the left edge and pushes right until
			// clear. The order is head, left, right, feet, so vertical pushes from the head happen
			// before the sides are tested.
			test.setX(test.getX() + 1);
		}
		while (currCastle.getTileAt((test.getX() + testmask.x + testmask.width - 1) / 8,
				(test.getY() + testmask.y + testmask.height / 2) / 8) >= Globals.TILESTART_SOLID) {
			// The right probe sits on the last pixel column of the mask (width - 1), so an object
			// exactly touching a wall is not pushed.
			test.setX(test.getX() - 1);
		}
		while (currCastle.getTileAt((test.getX() + testmask.x + testmask.width / 2) / 8,
				(test.getY() + testmask.y + testmask.height - 1) / 8) >= (onstairs ? Globals.TILESTART_STAIR
						: Globals.TILESTART_SOLID)) {
			// The feet probe pushes up out of solid tiles, or also out of stair tiles when
			// onstairs is true. checkForFalling passes true so a fall stops on top of stairs. The
			// coordinate passed in is changed in place as well as returned.
			test.setY(test.getY() - 1);
		}

		// return the valid coordinates
		return test;
	}

	/**
	 * Applies a move to a coordinate, then pushes it back out of any solid
	 * castle tiles.
	 * 
	 * @param test
	 *            The coordinate of the moving object, which is modified.
	 * @param testmask
	 *            The collision bounds of the moving object.
	 * @param dx
	 *            The horizontal movement to apply.
	 * @param dy
	 *            The vertical movement to apply.
	 * @return The adjusted coordinate.
	 */
	public Coord getBoundMove(Coord test, Rectangle testmask, int dx, int dy) {
		// The plain move treats only solid tiles as blocking under the feet.
		return getBoundMove(test, testmask, dx, dy, false);
	}

	/**
	 * Moves the given Being, then pushes it back out of any solid castle
	 * tiles.
	 * 
	 * @param test
	 *            The object to be moved.
	 * @param dx
	 *            The horizontal movement to apply.
	 * @param dy
	 *            The vertical movement to apply.
	 * @param onstairs
	 *            Unused.
	 */
	public void doBoundMove(Being test, int dx, int dy, boolean onstairs) {

		// firstly make the move, then push the object out of any walls
		test.setLocation(test.getLocationX() + dx, test.getLocationY() + dy);

		// check the head, left, right and feet against the castle tiles
		while (currCastle.getTileAt(test.getHeadCoord().getX(),
				test.getHeadCoord().getY()) >= Globals.TILESTART_SOLID) {
			test.setLocationY(test.getLocationY() + 1);
		}
		while (currCastle.getTileAt(test.getLeftCoord().getX(),
				test.getLeftCoord().getY()) >= Globals.TILESTART_SOLID) {
			test.setLocationX(test.getLocationX() + 1);
		}
		while (currCastle.getTileAt(test.getRightCoord().getX(),
				test.getRightCoord().getY()) >= Globals.TILESTART_SOLID) {
			test.setLocationX(test.getLocationX() - 1);
		}
		while (currCastle.getTileAt(test.getFootCoord().getX(),
				test.getFootCoord().getY()) >= Globals.TILESTART_SOLID) {
			test.setLocationY(test.getLocationY() - 1);
		}
	}

	/**
	 * Moves the given Being, then pushes it back out of any solid castle
	 * tiles.
	 * 
	 * @param test
	 *            The object to be moved.
	 * @param dx
	 *            The horizontal movement to apply.
	 * @param dy
	 *            The vertical movement to apply.
	 */
	public void doBoundMove(Being test, int dx, int dy) {
		doBoundMove(test, dx, dy, false);
	}

	/**
	 * Returns the location of the given Being after moving up or down the
	 * stairs, or its current location if there are no stairs to move along.
	 * 
	 * @param test
	 *            The object moving on the stairs.
	 * @param up
	 *            Whether to move up (true) or down (false).
	 * @return The new location of the object.
	 */
	public Coord getBoundStairMove(Being test, boolean up) {

		// check for a stair tile at the feet (up) or underfoot (down)
		Coord lastPos = new Coord(up ? test.getFootCoord() : test.getUnderfootCoord());
		// Climbing tests the tile at the feet and descending tests the tile below them. Only a
		// stair tile, not floor or wall, lets the move happen.
		if (currCastle.getTileAt(lastPos.getX(), lastPos.getY()) >= Globals.TILESTART_STAIR
				&& currCastle.getTileAt(lastPos.getX(), lastPos.getY()) < Globals.TILESTART_SOLID) {

			// move the object up (or down) within the castle bounds
			return getBoundMove(test.getLocation(), test.getCollisionBounds(), 0,
					up ? -test.getCurrSpeed() : test.getCurrSpeed());
		} else {
			// With no stair tile the location is returned unchanged. Callers compare it with
			// cpOldLoc to see whether anything moved.
			return test.getLocation();
		}
	}

	/**
	 * Checks whether the given area lies within the scenic bounds.
	 * 
	 * @param test
	 *            The rectangular area the player wishes to occupy onscreen.
	 * @return Whether the area is inside the scenic bounds.
	 */
	public boolean isScenicMoveOkay(Rectangle test) {

		// proposed shape is inside of scenic bounds, allow it
		if (Globals.SCENICBOUNDS.contains(test)) {
			return true;
		} else {
			return false;
		} // if - else branches
	}

	/**
	 * Checks whether the given position lies within the scenic bounds.
	 * 
	 * @param pos_x
	 *            The x position to test.
	 * @param pos_y
	 *            The y position to test.
	 * @return Whether the position is inside the scenic bounds.
	 */
	public boolean isScenicMoveOkay(int pos_x, int pos_y) {

		// check the location against the border edges of the view area
		if (pos_x < Globals.SCENICBOUNDS.x || pos_x > Globals.SCENICBOUNDS.width || pos_y < Globals.SCENICBOUNDS.y
				|| pos_y > Globals.SCENICBOUNDS.height) {
			// The right and bottom limits are compared with SCENICBOUNDS.width and height
			// directly.
			return false;
		} else {
			return true;
		} // if - else branches
	}

	/**
	 * Checks whether the given coordinate lies within the scenic bounds.
	 * 
	 * @param test
	 *            The coordinate to check.
	 * @return Whether the coordinate is inside the scenic bounds.
	 */
	public boolean isScenicMoveOkay(Coord test) {
		return isScenicMoveOkay(test.getX(), test.getY());
	}

	/**
	 * Checks whether the given area of the castle is free of solid tiles.
	 * 
	 * @param test
	 *            The area to be tested.
	 * @return Whether the area is free of solid tiles (always true with no
	 *         castle).
	 */
	public boolean isCastleMoveOkay(Rectangle test) {

		// only check if there is a castle
		if (currCastle != null) {

			// extract the tile space associated with the supplied bounds
			int x_start = (int) Math.max(Math.floor(test.getX() / 8.0), 0);
			int y_start = (int) Math.max(Math.floor(test.getY() / 8.0), 0);
			// The tile range is clamped to the 40x25 grid and both ends are inclusive. x 16 with
			// width 16 checks columns 2 through 4.
			int x_end = (int) Math.min(Math.ceil((test.getX() + test.getWidth()) / 8.0), 39);
			int y_end = (int) Math.min(Math.ceil((test.getY() + test.getHeight()) / 8.0), 24);

			// check every tile covered by the bounds
			for (int y_curr = y_start; y_curr <= y_end; y_curr++) {
				for (int x_curr = x_start; x_curr <= x_end; x_curr++) {

					// a solid tile blocks the move
					if (currCastle.getTileAt(x_curr, y_curr) >= Globals.TILESTART_SOLID) {
						return false;
					} // if
				} // for - horizontal
			} // for - vertical
		} // if - has castle?

		// no solid tiles found
		return true;
	}

	/**
	 * Checks if two rectangles intersect.
	 * 
	 * @param first
	 *            The first bounds to test.
	 * @param second
	 *            The second bounds to test.
	 * @return Whether the rectangles intersect.
	 */
	public boolean isInsideBounds(Rectangle first, Rectangle second) {
		// Touching edges do not count, since Rectangle.intersects needs a shared area.
		return first.intersects(second);
	}

	/**
	 * Checks if the player's collision mask intersects the given rectangle.
	 * 
	 * @param first
	 *            The bounds to test.
	 * @return Whether the player intersects the bounds.
	 */
	public boolean isPlayerInsideBounds(Rectangle first) {
		return isInsideBounds(first, player.getCollisionMask());
	}

	/**
	 * Checks if the vertical span of the player's collision mask overlaps
	 * that of the given mask.
	 * 
	 * @param mask
	 *            The bounds to be checked against the player.
	 * @return Whether the player is lined up with |mask|.
	 */
	public boolean isPlayerAligned(Rectangle mask) {

		// compare the y coords of the player's mask against the given mask
		if ((player.getCollisionMask().getY() >= mask.getY()
				&& player.getCollisionMask().getY() <= mask.getY() + mask.getHeight())
				|| (mask.getY() >= player.getCollisionMask().getY() && mask.getY() <= player.getCollisionMask().getY()
						+ player.getCollisionMask().getHeight())) {

			// they are aligned
			return true;
		}

		// Default case
		return false;
	}

	/**
	 * Checks if the player's fire delay has run out and a missile slot is
	 * free.
	 * 
	 * @return Whether the player may fire.
	 */
	public boolean playerCanFire() {
		// The fire count caps how many player arrows are in vcMissiles at once, and the fire delay
		// must also have run out.
		return player.getFireDelay() <= 0 && vcMissiles.size() < player.getFireCount();
	}

	/**
	 * Moves the given object downwards when it is standing or walking without
	 * any floor beneath it.
	 * 
	 * @param test
	 *            The being to apply gravity rules to.
	 */
	public void checkForFalling(Being test) {

		// jump out now if object not enabled for falling
		if (test.isGravityImmune()) {
			// Only beings in mode 0 or 1 fall. Jumping, attacking and struck beings are left where
			// their own logic puts them.
			return;
		}

		// copy the underfoot position
		Coord currPos = new Coord(test.getUnderfootCoord());

		// only standing or walking objects without floor underfoot fall
		if ((test.getMode() == Globals.BEINGMODE_WAIT || test.getMode() == Globals.BEINGMODE_MOVE)
				&& currCastle.getTileAt(currPos.getX(), currPos.getY()) < Globals.TILESTART_STAIR) {

			// fall one pixel at a time, up to the gravity rate
			for (int count = 1; count <= Globals.GRAVITY_RATE; count++) {

				// stop falling once floor or stairs are underfoot
				if (currCastle.getTileAt(currPos.getX(), currPos.getY()) < Globals.TILESTART_STAIR) {
					// Falls one pixel per step for up to GRAVITY_RATE pixels a frame. The
					// stair-aware push stops the fall on the first stair or floor tile, and the
					// underfoot tile is read again after each step.
					test.setLocation(getBoundMove(test.getLocation(), test.getCollisionBounds(), 0, 1, true));
				}
				currPos.setLocation(test.getUnderfootCoord());
			}
		}
	}

	/**
	 * Checks whether there is floor beneath the given object.
	 * 
	 * @param test
	 *            The being to check.
	 * @param not_stairs
	 *            Whether stair tiles are excluded from counting as floor.
	 * @return Whether there is floor underfoot.
	 */
	public boolean isFloorMoveOkay(Being test, boolean not_stairs) {

		// copy the underfoot position
		Coord currPos = new Coord(test.getUnderfootCoord());

		// check the tile underfoot
		if (currCastle.getTileAt(currPos.getX(), currPos.getY()) >= (not_stairs ? Globals.TILESTART_MIXED
				: Globals.TILESTART_STAIR)) {
			// Stairs count as floor unless not_stairs is set, in which case only tiles from
			// TILESTART_MIXED up count.
			return true;
		}

		// Default case
		return false;
	}

	/**
	 * Checks whether there is floor or stairs beneath the given object.
	 * 
	 * @param test
	 *            The being to check.
	 * @return Whether there is floor underfoot.
	 */
	public boolean isFloorMoveOkay(Being test) {
		return isFloorMoveOkay(test, false);
	}

	/**
	 * Checks whether the given object is standing on the stairs, with stair
	 * tiles both at and beneath its feet.
	 *
	 * @param test
	 *            The object to be checked.
	 * @return Whether the object is on the stairs.
	 */
	public boolean isOnTheStairs(Being test) {

		// get the positions at and beneath the feet
		Coord footPos = new Coord(test.getFootCoord());
		Coord underPos = new Coord(test.getUnderfootCoord());

		// both positions must be stair tiles
		if (currCastle.getTileAt(footPos.getX(), footPos.getY()) >= Globals.TILESTART_STAIR
				&& currCastle.getTileAt(footPos.getX(), footPos.getY()) < Globals.TILESTART_SOLID
				&& currCastle.getTileAt(underPos.getX(), underPos.getY()) >= Globals.TILESTART_STAIR
				&& currCastle.getTileAt(underPos.getX(), underPos.getY()) < Globals.TILESTART_SOLID) {
			// Both the tile at the feet and the one beneath must be stair tiles, so standing on
			// the floor at the foot or top of a staircase does not count.
			return true;
		}

		// Default case
		return false;
	}
	
	/**
	 * Returns the Player object being used in this game.
	 * 
	 * @return The reference to the player.
	 */
	public Player getPlayer() {
		return player;
	}

	/**
	 * Returns the location coordinates of the player in this game.
	 * 
	 * @return The coordinates for the player.
	 */
	public Coord getPlayerLocation() {
		return player.getLocation();
	}

	/**
	 * Returns the current state of the player in this game.
	 * 
	 * @return The mode for the player.
	 */
	public int getPlayerMode() {
		return player.getMode();
	}

	/**
	 * Returns the health points of the player in this game.
	 * 
	 * @return The health for the player.
	 */
	public int getPlayerHealth() {
		return player.getHitpoints();
	}
	
	/**
	 * Returns the x-axis component of the location of the specified being
	 * definition.
	 * 
	 * @param key
	 *            The key of the being definition.
	 */
	public int getBeingDefX(String key) {
		return this.refBeings.get(key).getLocation().getX();
	}

	/**
	 * Returns the y-axis component of the location of the specified being
	 * definition.
	 * 
	 * @param key
	 *            The key of the being definition.
	 */
	public int getBeingDefY(String key) {
		return this.refBeings.get(key).getLocation().getY();
	}

	/**
	 * Returns the width dimension of the specified being definition.
	 * 
	 * @param key
	 *            The key of the being definition.
	 */
	public int getBeingWidth(String key) {
		return this.refBeings.get(key).getFrameWidth();
	}

	/**
	 * Returns the height dimension of the specified being definition.
	 * 
	 * @param key
	 *            The key of the being definition.
	 */
	public int getBeingHeight(String key) {
		return this.refBeings.get(key).getFrameHeight();
	}

	/**
	 * Adds a new instance of the specified being to the scenic enemies,
	 * positioned at coord |loc|.
	 * 
	 * @param key
	 *            The type of object to clone into an instance.
	 * @param loc
	 *            The location of the clone.
	 * @param facing
	 *            Which direction the new being is facing.
	 */
	public void addNewEnemy(String key, Coord loc, int facing) {
		vcBeings.add(refBeings.get(key).getInstance(loc, facing));
	}

	/**
	 * Adds a new instance of the specified being to the current castle,
	 * positioned at coord |loc|.
	 * 
	 * @param key
	 *            The type of object to clone into an instance.
	 * @param loc
	 *            The location of the clone.
	 * @param facing
	 *            Which direction the new being is facing.
	 */
	public void addNewCastleEnemy(String key, Coord loc, int facing) {
		currCastle.addBeing(refBeings.get(key).getInstance(loc, facing));
	}

	/**
	 * Returns the reference to the vector containing this game's active beings.
	 * 
	 * @return The Vector<Being> object which holds active enemy references.
	 */
	public Vector<Being> getBeings() {
		return vcBeings;
	}

	/**
	 * Tests whether the collision mask of a being overlaps the given bounds.
	 * 
	 * @param enemy The being to test.
	 * @param bounds The bounds to compare to.
	 * @return True if there is overlap between the two.
	 */
	public boolean collideWithBeingTest(Being enemy, Rectangle bounds) {
		return enemy.getCollisionMask().intersects(bounds);
	}

	/**
	 * Changes the player's hit points by the given amount, setting up the
	 * defeat pause if the player was defeated, or playing the hit sound on
	 * damage.
	 * 
	 * @param diff
	 *            The value to add to the player's current hit points.
	 */
	public void playerAlterDamage(int diff) {

		// increase or decrease player hit points
		player.modifyHitpoints(diff);

		// if player has been defeated, set the defeat pause
		if (player.getMode() == Globals.BEINGMODE_DEATH) {
			// Only the defeating blow sets intvar to 300, and it does not play the hit sound.
			// Healing (diff >= 0) plays nothing.
			player.setIntvar(300);

			// player has been attacked and thusly lost hp
		} else if (diff < 0) {
			playSound(sndPlayerHit);
		}
	}

	/**
	 * Sets whether the player is slowed.
	 * 
	 * @param slow
	 *            Whether the player is slowed.
	 */
	public void playerIsSlowed(boolean slow) {
		player.setSlowed(slow);
	}

	/**
	 * Restores the player to their base hit points.
	 */
	public void effectHealPlayerFully() {
		player.setHitpoints(player.getBaseHitpoints());
	}

	/**
	 * Gives the player armor equal to their base hit points.
	 */
	public void effectGivePlayerArmor() {
		// Armor is set, not added, so a second armor story leaves it at the base hit points.
		player.setArmor(player.getBaseHitpoints());
	}

	/**
	 * Gives the player an extra life.
	 */
	public void effectGiveExtraLife() {
		player.setExtraLives(player.getExtraLives() + 1);
	}

	/**
	 * Pauses the executing thread for a small period of time.
	 * 
	 * @param cycles
	 *            The number of milliseconds to sleep for.
	 */
	public void pause(long cycles) {
		try
		// Sleep for a set number of milliseconds, then return control to the
		// caller
		{
			Thread.sleep(cycles);
		} catch (InterruptedException ex) {
			// do nothing
		}
	}

	/**
	 * Pauses the executing thread for a small period of time.
	 * 
	 * @param cycles
	 *            The number of milliseconds to sleep for.
	 */
	public void pause(int cycles) {
		this.pause((long) cycles);
	}

	/**
	 * Renders the screen for the current game mode and copies it to the
	 * display.
	 */
	public void renderScreen() {

		// render the scenic battle
		if (gameMode == Globals.MODE_SCENIC) {

			// create a graphics object and clear the screen
			Graphics context = bufferImage.getGraphics();
			context.setFont(Globals.FONT_MAIN);
			context.setColor(Globals.COLOR_0);
			context.fillRect(0, 0, resolutionWidth, resolutionHeight);

			// draw the current scene and its details
			if (currScenic != null) {

				// draw an image of the current scene
				context.drawImage(refImgScenic.get(currScenic.getEnemyType()), 0, 0, this);

				// draw the info panel
				this.drawInfoPanel(context, currPrefecture.getName(), refBeings.get(currScenic.getEnemyType()).getName());

				// draw the player to the back buffer
				player.render(context, this, gameMode);

				// show the message instead of the enemies while it is active
				if (showMessage > -1) {

					// draw the victory or get ready message
					context.setColor(Globals.COLOR_1);
					if (currPrefecture.isDone()) {
						context.drawString("VICTORY!", getCenterTextX(8), getCenterTextY());
						showMessage -= 1;
					} else {
						// GET READY is drawn at y = showMessage and rises 2 pixels per frame from
						// 192, so it scrolls up the screen. VICTORY stays centred and counts down
						// 1 per frame from 100.
						context.drawString("GET READY", getCenterTextX(9), showMessage);
						showMessage -= 2;
					}
				} else {

					// draw all of the active enemies
					for (Being curr : vcBeings) {
						if (curr.isActive()) {
							curr.render(context, this);
						}
					}

					// draw all of the active missiles
					for (Being curr : vcMissiles) {
						if (curr.isActive()) {
							curr.render(context, this);
						}
					}
				}
			} // if - has scene?

			// paint the completed image to the canvas
			this.updateCanvas(bufferImage, 0, resolutionHeight);
			context.dispose();

			// render the castle battle
		} else if (gameMode == Globals.MODE_CASTLE) {

			// create a graphics object and clear the screen
			Graphics context = bufferImage.getGraphics();
			context.setFont(Globals.FONT_MAIN);
			context.setColor(Globals.COLOR_0);
			context.fillRect(0, 0, resolutionWidth, resolutionHeight);

			// draw the castle tiles
			if (currCastle != null) {

				int temp_index = 0;
				for (int y_curr = 0; y_curr < Globals.GRIDHEIGHT; y_curr++) {
					for (int x_curr = 0; x_curr < Globals.GRIDWIDTH; x_curr++) {

						// tile values start at 1, zero is empty
						temp_index = currCastle.getTileAt(x_curr, y_curr) - 1;
						// Tile values start at 1 with 0 as empty, so tile n is drawn from the tile
						// strip at x (n - 1) * 8.
						if (temp_index >= 0) {
							context.drawImage(imgCastleTiles, x_curr * Globals.CHARWIDTH, y_curr * Globals.CHARHEIGHT,
									x_curr * Globals.CHARWIDTH + Globals.CHARWIDTH, y_curr * Globals.CHARHEIGHT + Globals.CHARHEIGHT,
									temp_index * Globals.CHARWIDTH, 0, temp_index * Globals.CHARWIDTH + Globals.CHARWIDTH,
									Globals.CHARHEIGHT, this);
						} // if tile drawing required

					} // for - horizontal
				} // for - vertical

			} // if - has castle?

			// draw the info panel to the back buffer
			this.drawInfoPanel(context, currPrefecture.getName(), "CASTLE");

			// draw the player to the back buffer
			player.render(context, this, gameMode);

			// draw all of the active enemies
			for (Being curr : currCastle.getEnemies()) {
				if (curr.isActive()) {
					curr.render(context, this);
				}
			}

			// draw the victory or get ready message while it is active
			if (showMessage > -1) {
				context.setColor(Globals.COLOR_1);
				if (currPrefecture.isDone()) {
					context.drawString("VICTORY!", getCenterTextX(8), getCenterTextY());
					showMessage -= 1;
				} else {
					context.drawString("GET READY", getCenterTextX(9), showMessage);
					showMessage -= 2;
				}
			} // if

			// paint the completed image to the canvas
			this.updateCanvas(bufferImage, 0, resolutionHeight);
			context.dispose();

			// display a story screen
		} else if (gameMode == Globals.MODE_STORY) {

			// create a graphics object and clear the screen
			Graphics context = bufferImage.getGraphics();
			context.setFont(Globals.FONT_MAIN);
			context.setColor(Globals.COLOR_0);
			context.fillRect(0, 0, resolutionWidth, resolutionHeight);

			// check to see if a story is being displayed
			if (currStory != null) {

				// the position at which the scrolling text stops, centring it
				topOffNow = (((Globals.GRIDHEIGHT - (currStory.getStoryTextLength() + 2)) / 2) + 1) * Globals.CHARHEIGHT;

				// draw the backdrop for the story
				context.drawImage(currStory.getBackground(), 0, 0, this);

				// stop the scroll once the text has reached its position
				if (showMessage < topOffNow) {
					// The story title scrolls up from showMessage's starting value and stops at
					// topOffNow. With 5 text lines, topOffNow = ((25 - 7) / 2 + 1) * 8 = 80, which
					// centres the title and text on the 25-row screen.
					showMessage = topOffNow;

					// mark the prefecture as completed
					if (!currPrefecture.isDone()) {
						finishPrefecture(currPrefecture);
					} // if first time at prefecture
				} // if scrolling has finished

				// draw the story title
				plotScreenText(context, currStory.getStoryTitle(), currStory.getTextColor(),
						getCenterTextX(currStory.getStoryTitle().length()), showMessage);

				// draw each line of the story below the title
				for (int count = 0; count < currStory.getStoryTextLength(); count++) {
					// Text lines start two 9-pixel rows below the title, so the first line is 18
					// pixels under it. All lines share the x of the longest line, so they are
					// left-aligned with each other.
					plotScreenText(context, currStory.getStoryTextAt(count), currStory.getTextColor(),
							getCenterTextX(currStory.getLongestText()), showMessage + (9 * (count + 2)));
				}

				// scroll the text up the screen
				showMessage -= 2;
			} // if - displaying a story screen?

			// paint the completed image to the canvas
			this.updateCanvas(bufferImage, 0, resolutionHeight);
			context.dispose();

			// display the credits for the game
		} else if (gameMode == Globals.MODE_CREDITS) {

			// use elapsed time to determine which part of the credits to draw
			presentationCounter = System.currentTimeMillis() - presentationTime;

			// create a graphics object and clear the screen
			Graphics context = bufferImage.getGraphics();
			context.setFont(Globals.FONT_MAIN);
			context.setColor(Globals.COLOR_0);
			context.fillRect(0, 0, resolutionWidth, resolutionHeight);

			// draw the background to the screen
			context.drawImage(imgCreditsBack, 0, 0, this);

			// cycle through the text based on elapsed time
			context.setColor(Globals.COLOR_0);
			// Each credits page lasts creditShow ms (5000). The sixth page stays from 25 seconds
			// on until fire is pressed.
			if (presentationCounter > creditShow * 5) {
				plotScreenText(context, "THIS GAME IS FREEWARE", 5, 8, 16);
				plotScreenText(context, "THANK YOU FOR PLAYING!", 10, 8, 32);
				plotScreenText(context, "COPYRIGHT 2008 JOHN SAMPLE", 1, 8, 176);
				plotScreenText(context, "PIXEL FORGE ARCADE", 3, 8, 184);
				plotScreenText(context, "HTTP://WWW.PIXELFORGE.EXAMPLE", 15, 8, 192);
			} else if (presentationCounter > creditShow * 4) {
				plotScreenText(context, "TRADITIONAL MUSIC ADAPTED FROM", 14, 8, 16);
				plotScreenText(context, "NAGAI AND KOBATAKE SONGS (1892)", 3, 8, 32);
			} else if (presentationCounter > creditShow * 3) {
				plotScreenText(context, "BACKGROUNDS ADAPTED FROM WORKS OF", 14, 8, 16);
				plotScreenText(context, "ANDO HIROSHIGE", 3, 8, 32);
			} else if (presentationCounter > creditShow * 2) {
				plotScreenText(context, "INSTRUMENTS & SUPPORT", 14, 8, 16);
				plotScreenText(context, "ALEX 'NIGHTOWL' TESTER", 3, 8, 32);
			} else if (presentationCounter > creditShow) {
				plotScreenText(context, "ORIGINAL MUSIC", 14, 8, 16);
				plotScreenText(context, "SAM 'BASSO' DEMOS", 3, 8, 32);
			} else {
				plotScreenText(context, "A GAME BY", 14, 8, 16);
				plotScreenText(context, "JOHN 'THE WIZARD' SAMPLE", 3, 8, 32);
			}

			// paint the completed image to the canvas
			this.updateCanvas(bufferImage, 0, resolutionHeight);
			context.dispose();

			// display the defeat story
		} else if (gameMode == Globals.MODE_DEFEAT) {

			// create a graphics object and clear the screen
			Graphics context = bufferImage.getGraphics();
			context.setFont(Globals.FONT_MAIN);
			context.setColor(Globals.COLOR_0);
			context.fillRect(0, 0, resolutionWidth, resolutionHeight);

			// check to see if a story is being displayed
			if (currStory != null) {

				// the position at which the scrolling text stops, centring it
				topOffNow = (((Globals.GRIDHEIGHT - (currStory.getStoryTextLength() + 2)) / 2) + 1) * Globals.CHARHEIGHT;

				// draw the backdrop for the story
				context.drawImage(currStory.getBackground(), 0, 0, this);

				// stop the scroll once the text has reached its position
				if (showMessage < topOffNow) {
					showMessage = topOffNow;
				} // if scrolling has finished

				// draw the story title
				plotScreenText(context, currStory.getStoryTitle(), currStory.getTextColor(),
						getCenterTextX(currStory.getStoryTitle().length()), showMessage);

				// draw each line of the story below the title
				for (int count = 0; count < currStory.getStoryTextLength(); count++) {
					plotScreenText(context, currStory.getStoryTextAt(count), currStory.getTextColor(),
							getCenterTextX(currStory.getLongestText()), showMessage + (9 * (count + 2)));
				}

				// scroll the text up the screen
				showMessage -= 2;
			} // if - displaying a story screen?

			// paint the completed image to the canvas
			this.updateCanvas(bufferImage, 0, resolutionHeight);
			context.dispose();

			// display the victory story
		} else if (gameMode == Globals.MODE_VICTORY) {

			// create a graphics object and clear the screen
			Graphics context = bufferImage.getGraphics();
			context.setFont(Globals.FONT_MAIN);
			context.setColor(Globals.COLOR_0);
			context.fillRect(0, 0, resolutionWidth, resolutionHeight);

			// check to see if a story is being displayed
			if (currStory != null) {

				// the position at which the scrolling text stops, centring it
				topOffNow = (((Globals.GRIDHEIGHT - (currStory.getStoryTextLength() + 2)) / 2) + 1) * Globals.CHARHEIGHT;

				// draw the backdrop for the story
				context.drawImage(currStory.getBackground(), 0, 0, this);

				// stop the scroll once the text has reached its position
				if (showMessage < topOffNow) {
					showMessage = topOffNow;

					// mark the prefecture as completed
					if (!currPrefecture.isDone()) {
						finishPrefecture(currPrefecture);
					} // if first time at prefecture
				} // if scrolling has finished

				// draw the story title
				plotScreenText(context, currStory.getStoryTitle(), currStory.getTextColor(),
						getCenterTextX(currStory.getStoryTitle().length()), showMessage);

				// draw each line of the story below the title
				for (int count = 0; count < currStory.getStoryTextLength(); count++) {
					plotScreenText(context, currStory.getStoryTextAt(count), currStory.getTextColor(),
							getCenterTextX(currStory.getLongestText()), showMessage + (9 * (count + 2)));
				}

				// scroll the text up the screen
				showMessage -= 2;
			} // if - displaying a story screen?

			// paint the completed image to the canvas
			this.updateCanvas(bufferImage, 0, resolutionHeight);
			context.dispose();

			// draw the title screen until the user presses fire
		} else if (gameMode == Globals.MODE_TITLES) {

			// use elapsed time to determine which part of the title to draw
			presentationCounter = System.currentTimeMillis() - presentationTime;

			// show the logo screen first
			Graphics context = bufferImage.getGraphics();
			// The logo is shown once per run for 3 seconds. After that the timer restarts so the
			// title timeline below begins at zero.
			if (notShownLogo && presentationCounter < 3000) {
				context.setColor(Globals.COLOR_0);
				context.fillRect(0, 0, resolutionWidth, resolutionHeight);
				context.drawImage(logoScreen, 110, 0, this);

				// paint the completed image to the canvas
				this.updateCanvas(bufferImage, 0, resolutionHeight);
				context.dispose();
				return;
			} else if (notShownLogo) {
				notShownLogo = false;
				// The title timeline restarts at zero once the logo has been shown.
				presentationTime = System.currentTimeMillis();
				songMap = playMusic(songMap, "game_theme.mp3", true);
			}
			context.setFont(Globals.FONT_MAIN);
            Color fadeColor = Globals.COLOR_3;
            // The title backdrop fades through a colour each second up to 5 seconds, the oni
            // appears at 8 seconds, and the logo with its prompt at 12 seconds.
            if (presentationCounter > 5000L) {
                fadeColor = Globals.COLOR_0;
            } else if (presentationCounter > 4000L) { 
                fadeColor = Globals.COLOR_6;
            } else if (presentationCounter > 3000L) { 
                fadeColor = Globals.COLOR_4;
            } else if (presentationCounter > 2000L) { 
                fadeColor = Globals.COLOR_E;
            } else if (presentationCounter > 1000L) { 
              fadeColor = Globals.COLOR_F;
            } // if - fading background
			context.setColor(fadeColor);
			context.fillRect(0, 0, resolutionWidth, resolutionHeight);
			context.drawImage(imgTitleScene, 0, 0, this);
            if (presentationCounter > 8000L) { 
                context.drawImage(imgTitleOni, 0, 0, this);
            } // if
            if (presentationCounter > 12000L) { // do logo and text
                context.drawImage(imgTitleLogo, 0, 0, this);
                context.setColor(Globals.COLOR_0);
                context.drawString("PRESS FIRE TO BEGIN", 128, 192);
            } // if

			// paint the completed image to the canvas
			this.updateCanvas(bufferImage, 0, resolutionHeight);
			context.dispose();
		} else if (gameMode == Globals.MODE_MAP || gameMode == Globals.MODE_MAPINFO) {

			// draw the prefecture map as the backdrop
			Graphics context = bufferMap.getGraphics();
			context.setFont(Globals.FONT_MAIN);
			context.drawImage(imgPrefectures, 0, 0, this);

			// set the vertical offset of the visible part of the map around
			// the current prefecture
			topOffNow = getTopOffset(currPrefecture.getPos().getY());

			// display the map screen used to choose a prefecture
			if (gameMode == Globals.MODE_MAP) {

				// draw an icon representing the status of each prefecture
				for (Prefecture curr : prefectureSet.getNodes().values()) {

					// Every prefecture is drawn onto the full map image. Only the 200-row slice
					// from topOffNow reaches the screen.
					int posX = curr.getPos().getX();
					int posY = curr.getPos().getY();
					int imgIndex = 0;
					// Icon index selects an 8-pixel tile from the map tile strip: 0 for done, the
					// map info's own icon for scenes, 2 for castles, 1 for anything else.
					if (curr.isDone()) {
						imgIndex = 0;
					} else if (curr.hasScenic()) {
						imgIndex = refMapInfo.get(curr.getMapInfoKey()).getIconNumber();
					} else if (curr.hasCastle()) {
						imgIndex = 2;
					} else {
						imgIndex = 1;
					}
					context.drawImage(imgMapTiles, posX, posY, posX + Globals.MAPICONSIZE, posY + Globals.MAPICONSIZE,
							imgIndex * Globals.MAPICONSIZE, 0, (imgIndex + 1) * Globals.MAPICONSIZE,
							Globals.MAPICONSIZE, this);

				} // foreach - prefecture

				// draw the label for the current prefecture
				int posX = currPrefecture.getPos().getX() - (currPrefecture.getName().length() * 8) / 2
						+ 4;
				// Names are centred over the 8-pixel tile at 8 pixels per character. A 5-letter
				// name at x 100 starts at 100 - 20 + 4 = 84.
				int posY = currPrefecture.getPos().getY();
				context.setColor(Globals.COLOR_3);
				context.drawString(currPrefecture.getName(), posX, posY);

				// highlight the current prefecture
				context.setColor(Globals.COLOR_7);
				context.fillRect(currPrefecture.getPos().getX(), currPrefecture.getPos().getY(), Globals.MAPICONSIZE,
						Globals.MAPICONSIZE);

				// draw the linked prefectures, so that the player knows which
				// directions they can move in
				String links[] = currPrefecture.getLinks();
				// Links to nothing or to the prefecture itself are skipped.
				for (int count = 0; count < links.length; count++) {

					// don't draw missing links or links to itself
					if (links[count] != null && !links[count].equals(currPrefecture.getName())) {

						// draw the name of the linked prefecture, coloured by
						// its completion status
						posX = prefectureSet.getNode(links[count]).getPos().getX()
								- (prefectureSet.getNode(links[count]).getName().length() * 8)
										/ 2
								+ 4;
						posY = prefectureSet.getNode(links[count]).getPos().getY() - 1;
						context.setColor(
								prefectureSet.getNode(links[count]).isDone() ? Globals.COLOR_B : Globals.COLOR_2);
						context.drawString(prefectureSet.getNode(links[count]).getName(), posX, posY);

						// draw the arrow for the link direction below the
						// linked prefecture
						posX = prefectureSet.getNode(links[count]).getPos().getX();
						posY = prefectureSet.getNode(links[count]).getPos().getY() + Globals.MAPICONSIZE + 1;
						// The link index picks the arrow tile, so the arrow strip must be ordered
						// N, E, S, W to match the link indexes.
						context.drawImage(imgMapArrows, posX, posY, posX + Globals.MAPICONSIZE,
								posY + Globals.MAPICONSIZE, count * Globals.MAPICONSIZE, 0,
								(count + 1) * Globals.MAPICONSIZE, Globals.MAPICONSIZE, this);
					}
				} // for - updating links on current node

			} else if (gameMode == Globals.MODE_MAPINFO) {

				// draw the backdrop for the information box
				int posX = (resolutionWidth - 240) / 2;
				// The info box is 240 pixels wide and centred on the 320-pixel canvas, so it
				// starts at x 40, 50 pixels below the top of the visible map.
				int posY = topOffNow + 50;
				context.drawImage(imgMapInfo, posX, posY, this);

				// draw the name of the prefecture
				context.setColor(Globals.COLOR_B);
				context.drawString(currPrefecture.getName(), getCenterTextX(currPrefecture.getName().length()),
						posY + 16);
				context.setColor(Globals.COLOR_0);

				// write the description of the prefecture for its status
				int ptrLine = 0;
				if (refMapInfo.containsKey(currPrefecture.getMapInfoKey())) {
					if (currPrefecture.isDone()) {
						ptrLine = 0;
						// Description lines start at the 6th 8-pixel row of the box, 66 pixels in
						// from its left edge, past the prefecture image at x + 11.
						while (ptrLine < refMapInfo.get(currPrefecture.getMapInfoKey()).getDescCompleteLines()) {
							context.drawString(refMapInfo.get(currPrefecture.getMapInfoKey()).getDescCompleteLine(ptrLine),
									posX + 66,
									posY + 8 * (6 + ptrLine));
							ptrLine += 1;
						} // while - while within limit
					} else {
						ptrLine = 0;
						while (ptrLine < refMapInfo.get(currPrefecture.getMapInfoKey()).getDescActiveLines()) {
							context.drawString(refMapInfo.get(currPrefecture.getMapInfoKey()).getDescActiveLine(ptrLine),
									posX + 66,
									posY + 8 * (6 + ptrLine));
							ptrLine += 1;
						} // while - while within limit
					}
				} // if - has a mapinfo to display?

				// write the prompt for the user
				context.setColor(Globals.COLOR_6);
				// The prompt changes with the done state: fire on a done prefecture returns to the
				// map instead of starting its event.
				String prompt = (currPrefecture.isDone() ? "PRESS FIRE TO LEAVE" : "PRESS FIRE TO BEGIN");
				context.drawString(prompt, getCenterTextX(prompt.length()), posY + 92);

				// draw the scenic title and enemy count, or the cleared status
				if (!currPrefecture.isDone()) {

					// Only scenic prefectures show a title and enemy count here. castle and story
					// prefectures show nothing until cleared.
					if (currPrefecture.getScenic() != null) {
						context.setColor(Globals.COLOR_2);
						context.drawString(
								refMapInfo.get(currPrefecture.getMapInfoKey()).getTitle()
										+ " (" + currPrefecture.getScenic().getEnemyCount() + ")",
								posX + 66, posY + 32);
					}
				} else {
					context.setColor(Globals.COLOR_4);
					context.drawString("PREFECTURE CLEARED", posX + 66, posY + 32);
				}

				// draw the image for the prefecture using the appropriate
				// status
				if (refMapInfo.containsKey(currPrefecture.getMapInfoKey())) {
					context.drawImage(
							currPrefecture.isDone() ? refMapInfo.get(currPrefecture.getMapInfoKey()).getImgComplete()
									: refMapInfo.get(currPrefecture.getMapInfoKey()).getImgActive(),
							posX + 11, posY + 25,
							this);
				}
			} // if - on the explain screen?

			// paint the visible part of the map to the canvas
			this.updateCanvas(bufferMap, topOffNow, topOffNow + resolutionHeight);
			context.dispose();
		} // if in game?
	}

	/**
	 * Copies the given rows of an image, scaled, onto the display buffer.
	 */
	public void updateCanvas(Image canvas, int ypos_top, int ypos_bottom) {

		// clear the display buffer
		Graphics screen = bufferStrategy.getDrawGraphics();
		screen.setColor(Globals.COLOR_0);
		// The frame is cleared, then the source rows ypos_top to ypos_bottom are stretched over
		// the canvas area. The map screens pass a 200-row slice of the taller map image.
		screen.fillRect(0, 0, screenWidth, screenHeight);

		// draw the image scaled to the canvas area at the screen offset
		screen.drawImage(canvas, offsetX, offsetY, canvasWidth + offsetX, canvasHeight + offsetY,
				0, ypos_top, resolutionWidth, ypos_bottom, this);
		screen.dispose();
	}

	/**
	 * Renders the current screen and shows the display buffer. The game loop and focusGained, on
	 * the event thread, both call it, so one render runs at a time.
	 */
	public synchronized void updateScreen() {
		// Show must follow the render, or the previous frame is displayed.
		this.renderScreen();
		bufferStrategy.show();
	}

	/**
	 * Draws the info panel along the bottom of the screen, with the given
	 * texts and the player's health gauge.
	 * 
	 * @param context
	 *            The graphics to draw on.
	 * @param hud
	 *            The text for the left side, or null.
	 * @param hud2
	 *            The text for the right side, or null.
	 */
	public void drawInfoPanel(Graphics context, String hud, String hud2) {

		// blank out the info panel area of the canvas
		context.setColor(Globals.COLOR_0);
		// Clears the bottom 8-pixel row before the panel text and gauge are drawn over it.
		context.fillRect(0, resolutionHeight - 8, resolutionWidth, 8);

		if (hud != null) {
			context.setColor(Color.white);
			context.drawString(hud, Globals.INFOPANEL_X, Globals.INFOPANEL_Y + 8);
		} // if HUD is shown

		if (hud2 != null) {
			context.setColor(Color.white);
			// Right-aligns hud2 on a 40-column line of 8-pixel characters. "CASTLE" has 6
			// characters and starts (40 - 6) * 8 = 272 pixels from INFOPANEL_X.
			context.drawString(hud2, Globals.INFOPANEL_X + ((Globals.GRIDWIDTH - hud2.length()) * Globals.CHARWIDTH), Globals.INFOPANEL_Y + 8);
		} // if HUD is shown

		// draw the player hitpoints
		this.drawPlayerHealth(context);
	}

	/**
	 * Draws the player's health gauge, showing hit points and armor.
	 * 
	 * @param context
	 *            The graphics to draw on.
	 */
	public void drawPlayerHealth(Graphics context) {

		// draw the left bracket of the health gauge to screen
		context.drawImage(imgGaugeTiles, Globals.GAUGE_X, Globals.INFOPANEL_Y, Globals.GAUGE_X + Globals.GAUGEWIDTH,
				Globals.INFOPANEL_Y + 8, 0, 0, Globals.GAUGEWIDTH, 8, this);

		// draw one gauge segment per base hit point, chosen by whether it is
		// covered by hit points and/or armor
		for (int count = 0; count < player.getDefinition().getBaseHitpoints(); ++count) {

			// One segment per base hit point, using gauge tiles 4 for hit point with armor, 2 for
			// hit point only, 3 for armor only, and 1 for empty. Tile 0 is the left bracket and
			// tile 5 the right bracket. With GAUGEWIDTH 4 and 5 base hit points, segments span
			// GAUGE_X + 4 to + 24 and the bracket ends at + 28.
			context.drawImage(imgGaugeTiles, Globals.GAUGE_X + Globals.GAUGEWIDTH * (count + 1), Globals.INFOPANEL_Y,
					Globals.GAUGE_X + Globals.GAUGEWIDTH * (count + 2), Globals.INFOPANEL_Y + 8,

					Globals.GAUGEWIDTH
							* (player.getHitpoints() > count
									? (player.getArmor() > count
											? 4
											: 2)
									: (player.getArmor() > count
											? 3
											: 1)),
					0,
					Globals.GAUGEWIDTH
							* (player.getHitpoints() > count
									? (player.getArmor() > count
											? 4
											: 2)
									: (player.getArmor() > count
											? 3
											: 1))
							+ Globals.GAUGEWIDTH,
					8, this);

		} // for - draws every hitpoint on the display

		// draw the right bracket of the health gauge to screen
		context.drawImage(imgGaugeTiles,
				Globals.GAUGE_X + Globals.GAUGEWIDTH * player.getDefinition().getBaseHitpoints()
						+ Globals.GAUGEWIDTH,
				Globals.INFOPANEL_Y,
				Globals.GAUGE_X + Globals.GAUGEWIDTH * player.getDefinition().getBaseHitpoints()
						+ Globals.GAUGEWIDTH + Globals.GAUGEWIDTH,
				Globals.INFOPANEL_Y + 8, Globals.GAUGEWIDTH * 5, 0,
				Globals.GAUGEWIDTH * 6, 8, this);

	}

	/**
	 * Draws the player's item counts: extra lives, reflections and
	 * spellbreaks.
	 * 
	 * @param context
	 *            The graphics to draw on.
	 */
	public void drawPlayerItems(Graphics context) {

		// draw the extra lives hud information to the info panel
		context.drawImage(imgItemTiles, Globals.ITEMS_X + 32, Globals.INFOPANEL_Y,
				Globals.ITEMS_X + 40, Globals.INFOPANEL_Y + 8,
				8, 0, 16, 8, this);
		context.setColor(Color.white);
		context.drawString("" + player.getExtraLives(), Globals.ITEMS_X + 40,
				Globals.INFOPANEL_Y + 8);

		// draw the reflections hud information to the info panel
		context.drawImage(imgItemTiles,
				Globals.ITEMS_X + 48, Globals.INFOPANEL_Y,
				Globals.ITEMS_X + 56,
				Globals.INFOPANEL_Y + 8, 16, 0,
				24, 8, this);
		context.setColor(Color.white);
		context.drawString("" + player.getReflections(),
				Globals.ITEMS_X + 56,
				Globals.INFOPANEL_Y + 8);

		// draw the spellbreaks hud information to the info panel
		context.drawImage(imgItemTiles,
				Globals.ITEMS_X + 64,
				Globals.INFOPANEL_Y,
				Globals.ITEMS_X + 72,
				Globals.INFOPANEL_Y + 8, 24, 0,
				32, 8, this);
		context.setColor(Color.white);
		context.drawString("" + player.getSpellbreaks(),
				Globals.ITEMS_X + 72,
				Globals.INFOPANEL_Y + 8);
	}

	/**
	 * Draws a string with a black outline in the given palette colour.
	 *
	 * @param context The graphics to draw the text to.
	 * @param text The actual text to draw.
	 * @param data_color The palette index of color to use.
	 * @param x The x-pos of the text.
	 * @param y The y-pos of the text.
	 */
	public void plotScreenText(Graphics context, String text, int data_color, int x, int y) {
		// draw the outline around the text
		context.setColor(Globals.COLOR_0);
		// Eight copies offset by one pixel draw a 1-pixel outline in COLOR_0 around the text.
		// data_color must be a valid COLOR_ARRAY index.
		context.drawString(text, x - 0, y - 1);
		context.drawString(text, x - 1, y + 0);
		context.drawString(text, x + 0, y + 1);
		context.drawString(text, x + 1, y + 0);
		context.drawString(text, x - 1, y - 1);
		context.drawString(text, x - 1, y + 1);
		context.drawString(text, x + 1, y - 1);
		context.drawString(text, x + 1, y + 1);

		context.setColor(Globals.COLOR_ARRAY[data_color]);
		context.drawString(text, x, y);
	} // plotScreenText

	/**
	 * Returns the top of the visible part of the map so that it is centred on
	 * the given position, without going beyond the edges of the map.
	 * 
	 * @param ypos_cursor The y position to center the view on.
	 * @return The top position of the visible area.
	 */
	public int getTopOffset(int ypos_cursor) {

		// keep the view within the map
		if (ypos_cursor > (mapHeight - 100)) {
			// The view shows 200 rows of the map and keeps the cursor in the middle. With an
			// 800-row map, y 450 gives 350, y 750 gives 600 (the bottom 200 rows), and y 50 gives
			// 0.
			return mapHeight - 200;
		} else if (ypos_cursor < 100) {
			return 0;
		} else {
			return ypos_cursor - 100;
		} // if - not near edge of border

	}

	/**
	 * Returns the x position at which to draw text so that it is centred
	 * horizontally on the canvas.
	 * 
	 * @param len The length of the text.
	 * 
	 * @return The x position for the text.
	 */
	public int getCenterTextX(int len) {
		// Assumes an 8-pixel fixed-width font. "VICTORY!" (8 characters) starts at (320 - 64) / 2
		// = 128.
		return (resolutionWidth - 8 * len) / 2;
	}

	/**
	 * Returns the y position at which to draw text so that it is centred
	 * vertically on the canvas.
	 *
	 * @return The y position for the text.
	 */
	public int getCenterTextY() {
		// (200 - 8) / 2 = 96.
		return (resolutionHeight - 8) / 2;
	}

	/**
	 * Reads the current display mode of the screen and calculates the largest
	 * integer scaling of the game that fits on it, along with the offsets to
	 * centre the canvas.
	 *
	 * @param width Unused.
	 * @param height Unused.
	 * @param bitd Unused.
	 * @param rate Unused.
	 */
	public void getOptimalMode(int width, int height, int bitd, int rate) {

		// retrieve information about the current display
		defScrn = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		this.screenWidth = defScrn.getDisplayMode().getWidth();
		this.screenHeight = defScrn.getDisplayMode().getHeight();
		this.screenBitDepth = defScrn.getDisplayMode().getBitDepth();
		this.screenRefresh = defScrn.getDisplayMode().getRefreshRate();

		// use the largest scaling that doesn't clip the edges of the canvas
		resolutionScaling = (int) Math.min(Math.floor((screenWidth / resolutionWidth)),
				Math.floor((screenHeight / resolutionHeight)));
		// The display mode is read, not changed. With 1920x1080, the scaling is min(6, 5) = 5, the
		// canvas is 1600x1000, and the offsets are 160 and 40, which centre it.
		offsetX = (screenWidth - (resolutionWidth * resolutionScaling)) / 2;
		offsetY = (screenHeight - (resolutionHeight * resolutionScaling)) / 2;

		// apply the changes to the canvas dimensions
		canvasWidth = resolutionWidth * resolutionScaling;
		canvasHeight = resolutionHeight * resolutionScaling;
	}

	/**
	 * Sets up the window, either full-screen or windowed, and creates the
	 * buffer strategy used for drawing.
	 */
	public void initialiseGraphics() {
		Toolkit myComputer;

		// get a reference to the screen
		defScrn = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		// The starting display mode is kept in originalMode.
		originalMode = defScrn.getDisplayMode();

		// are we using full screen support, or simply a window?
		if (screenViewMode == Globals.VIEW_FULLSCREEN && defScrn.isFullScreenSupported()) {

			// use a full-screen window
			this.setUndecorated(true);
			// Full screen: the frame is undecorated and covers the display, then the scaling is
			// fitted to the display's current mode. If that fails the default scaling of 3 is
			// kept.
			this.setFocusable(true);
			defScrn.setFullScreenWindow(this);

			// calculate the scaling for the display
			if (defScrn.isDisplayChangeSupported()) {
				try {
					getOptimalMode(screenWidth, screenHeight, screenBitDepth, screenRefresh);
				} catch (Exception ex) {
					// keep the default scaling
				} // try-catch
			} // if
		} else {

			// can we fit the canvas on the desktop?
			myComputer = Toolkit.getDefaultToolkit();

			// check that the screen is wide enough
			if (myComputer.getScreenSize().width < this.screenWidth) {
				// Windowed mode needs the whole canvas to fit on the desktop, 960x600 at the
				// default scaling, or the program exits.
				System.out.println("Current screen too narrow - must be at least " + screenWidth + "x"
						+ screenHeight + " pixels in size.");
				System.exit(1);
			}

			// check that the screen is tall enough
			if (myComputer.getScreenSize().height < this.screenHeight) {
				System.out.println("Current screen too short - must be at least " + screenWidth + "x"
						+ screenHeight + " pixels in size.");
				System.exit(1);
			} // if

			// decorate the window only in windowed mode
			this.setUndecorated((screenViewMode != Globals.VIEW_WINDOWED));
			// This branch also runs in mode 1 when full screen is not supported. The frame is then
			// left undecorated and shown as a plain window.
			this.setFocusable(true);
			this.setSize(screenWidth, screenHeight);

			// in windowed mode, grow the window by the size of its frame
			if (screenViewMode == Globals.VIEW_WINDOWED) {

				// have the window layout manager decide the insets, then
				// resize around the canvas
				this.pack();
				// The size is grown by the insets that pack() reports, so the client area keeps
				// the full canvas size. The insets are only known once the frame has a peer.
				this.setSize(screenWidth + (this.getInsets().left + this.getInsets().right),
						screenHeight + (this.getInsets().top + this.getInsets().bottom));
			} // if - window mode?

			// centre and show the window
			this.setLocationRelativeTo(null);
			this.setVisible(true);
		} // if - Full Screen supported?

		// try creating a two-stage buffer for the screen
		this.createBufferStrategy(2);
		// Two buffers: frames are drawn to the back buffer and shown with bufferStrategy.show() in
		// updateScreen.
		bufferStrategy = this.getBufferStrategy();

		// wait until the buffer strategy is available
		while (bufferStrategy == null) {
			// updateCanvas and updateScreen use bufferStrategy without a null check, so startup
			// waits here until it exists, polling once a second.
			bufferStrategy = this.getBufferStrategy();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException err) {

			}
		} // while
	}

	/**
	 * Toggles the application between using a full-screen mode and a windowed
	 * mode.
	 */
	public void toggleScreenMode() {

		// either fullscreen >> toggle to windowed or windowed >> fullscreen
		if (screenViewMode == Globals.VIEW_FULLSCREEN) {
			screenViewMode = Globals.VIEW_WINDOWED;
			// Passing null to setFullScreenWindow leaves full-screen mode.
			defScrn.setFullScreenWindow(null);
		} else {
			if (defScrn.isFullScreenSupported()) {
				screenViewMode = Globals.VIEW_FULLSCREEN;
				defScrn.setFullScreenWindow(this);

				// recalculate the scaling for the display
				if (defScrn.isDisplayChangeSupported()) {
					try {
						getOptimalMode(screenWidth, screenHeight, screenBitDepth, screenRefresh);
					} catch (Exception ex) {
						ex.printStackTrace(System.out);
					} // try-catch
				} // if
			} // if
		} // if
	}

	/**
	 * Creates a new image compatible with the default screen.
	 *
	 * @param width The new image width.
	 * @param height The new image height.
	 * @param transparent Whether the new image supports transparent pixels.
	 * @return The new image.
	 */
	public BufferedImage createBufferedImage(int width, int height, boolean transparent) {
		// OPAQUE images skip the alpha channel. BITMASK allows only fully clear or fully solid
		// pixels.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
				.createCompatibleImage(width, height, transparent ? Transparency.BITMASK : Transparency.OPAQUE);
	}

	/**
	 * Plays the given sound clip, if sound is on.
	 *
	 * @param clip The MP3Clip clip to play immediately.
	 */
	public void playSound(MP3Clip clip) {
		if (bSoundOn && clip != null) {
			// With volSound at 25, the clip volume is (25 - 50) / 5 = -5.0. Music below uses
			// (volMusic - 75) / 5, which is -10.0 at the default 25.
			clip.setVolume((volSound - 50) / 5.0F);
			clip.startPlaying();
		} // if
	} // playSound

	/**
	 * Plays the attack sound associated with the given being key, if any.
	 *
	 * @param key The key of the being whose attack sound to play.
	 */
	public void playAttackSound(String key) {
		if (bSoundOn && refSoundAtt.containsKey(key) && refSoundAtt.get(key) != null) {
			refSoundAtt.get(key).setVolume((volSound - 50) / 5.0F);
			refSoundAtt.get(key).startPlaying();
		}
	}

	/**
	 * Plays the defeat sound associated with the given being key, if any.
	 *
	 * @param key The key of the being whose defeat sound to play.
	 */
	public void playDefeatSound(String key) {
		if (bSoundOn && refSoundDef.containsKey(key) && refSoundDef.get(key) != null) {
			refSoundDef.get(key).setVolume((volSound - 50) / 5.0F);
			refSoundDef.get(key).startPlaying();
		} // if
	} // playDefeatSound

	/**
	 * Plays a music file from the game's music folder, keeping the given
	 * streamer if it is already playing that file.
	 *
	 * @param streamer The current music streamer, or null.
	 * @param filename The music file to play.
	 * @param loop Whether to loop the audio playback constantly.
	 * @return The music player for the given file, or null if no music is to
	 *         be played.
	 */
	public MP3Streamer playMusic(MP3Streamer streamer, String filename, boolean loop) {

		// immediately return a null reference if there is no music to play
		if (filename == null || filename.equals("[none]") || !bMusicOn) {
			// Null is returned for "[none]" or with music off. The callers' stop, pause and resume
			// helpers all accept null.
			return null;
		}

		if (bMusicOn) {

			// build the full path of the music file
			final String audioPath = Globals.MUSICPATH + filename;
			// A streamer already playing the same file is returned unchanged, so asking for the
			// current track again does not restart it. Any other playing track is stopped first.
			if (streamer != null && streamer.isPlaying()) {
				if (streamer.getAudioFileName().equals(audioPath)) {
					return streamer;
				} else {
					streamer.stopPlaying();
					streamer = null;
				}
			}

			// queue up the new music track
			streamer = new MP3Streamer();
			streamer.queueAudioFile(audioPath);

			// apply the current volume setting and wait for the stream to be
			// ready
			streamer.setVolume((volMusic - 75) / 5.0F);
			// Blocks until the stream is ready or reports failure. A failed stream is still
			// returned, unstarted.
			while (!streamer.isReady() && streamer.isOkay()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
				}
			} // while not ready to be played

			// start playing if the stream is okay
			if (streamer.isOkay()) {
				streamer.setLooping(loop);
				streamer.startPlaying();
			} // if okay to access the audio
		} // if music on?

		// return the new music player
		return streamer;

	} // playMusic

	/**
	 * Stops the given music streamer.
	 *
	 * @param stream The music streamer to stop, or null.
	 */
	public void stopMusic(MP3Streamer stream) {
		// Only the streamer passed in is stopped. The caller's field still holds it.
		if (stream != null) {
			stream.stopPlaying();
			stream = null;
		}
	}

	/**
	 * Pauses the given music streamer.
	 *
	 * @param stream The music streamer to pause, or null.
	 */
	public void pauseMusic(MP3Streamer stream) {
		if (stream != null) {
			stream.pausePlaying();
		}
	}

	/**
	 * Resumes the given music streamer.
	 *
	 * @param stream The music streamer to resume, or null.
	 */
	public void resumeMusic(MP3Streamer stream) {
		if (stream != null) {
			stream.resumePlaying();
		}
	}

	/**
	 * Reads the game settings, such as tile ranges, player bounds and panel
	 * positions, from the game data file.
	 */
	public void loadGameData() {
		// attempt to load the game config data
		try {

			// open the data file
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(this.getClass().getResourceAsStream((Globals.RSRCPATH + "game.data"))));

			// read in each line of the file until no data remains
			String strCurr = "";
			do {

				// get the next text line from the data file
				strCurr = reader.readLine();
				if (strCurr != null) {

					// skip comment lines; each line starts with a two letter
					// type followed by fixed width numbers
					if (!strCurr.startsWith("*")) {
						// Lines are a two-letter type then fixed-width digits, and the digit
						// counts must match exactly. A line shorter than two characters, or
						// non-digits, throws, and any exception here ends the program.
						String type = strCurr.substring(0, 2);
						strCurr = strCurr.substring(2);
						if (type.equals("tl")) {
							// "tl102030" gives stair 10, mixed 20 and solid 30. The stair and
							// solid checks elsewhere treat [stair, solid) as stairs and solid and
							// above as walls, so stair must be below solid.
							Globals.TILESTART_STAIR = Integer.parseInt(strCurr.substring(0, 2));
							Globals.TILESTART_MIXED = Integer.parseInt(strCurr.substring(2, 4));
							Globals.TILESTART_SOLID = Integer.parseInt(strCurr.substring(4, 6));
							Globals.TILE_ILLEGAL = Globals.TILESTART_SOLID + 100;
						} else if (type.equals("hp")) {
							Globals.PLAYRBOUND_X = Integer.parseInt(strCurr.substring(0, 2));
							Globals.PLAYRBOUND_Y = Integer.parseInt(strCurr.substring(2, 4));
						} else if (type.equals("hd")) {
							Globals.HORSEBOUND_X = Integer.parseInt(strCurr.substring(0, 2));
							Globals.HORSEBOUND_Y = Integer.parseInt(strCurr.substring(2, 4));
						} else if (type.equals("hh")) {
							Globals.HORSELEVEL = Integer.parseInt(strCurr.substring(0, 4));
						} else if (type.equals("hs")) {
							// One digit, so the horse speed is limited to 0 through 9.
							Globals.HORSESPEED = Integer.parseInt(strCurr.substring(0, 1));
						} else if (type.equals("hf")) {
							Globals.HORSEFIRE.setLocation(Integer.parseInt(strCurr.substring(0, 2)), Integer.parseInt(strCurr.substring(2, 4)));
						} else if (type.equals("ip")) {
							// Panel positions are given in 8-pixel cells: "ip0024" puts the panel
							// at x 0, y 192.
							Globals.INFOPANEL_X = Integer.parseInt(strCurr.substring(0, 2)) * 8;
							Globals.INFOPANEL_Y = Integer.parseInt(strCurr.substring(2, 4)) * 8;
						} else if (type.equals("gg")) {
							Globals.GAUGEWIDTH = Integer.parseInt(strCurr.substring(0, 2));
							Globals.GAUGE_X = Integer.parseInt(strCurr.substring(2, 4)) * 8;
						} else if (type.equals("it")) {
							Globals.ITEMS_X = Integer.parseInt(strCurr.substring(0, 2)) * 8;
						}
					} // if not comment

				}

			} while (strCurr != null); // while

			// close the file now we are finished with it
			reader.close();

		} catch (Exception ex) {

			// the game data could not be loaded
			System.out.println("Exception loading game data : ");
			ex.printStackTrace(System.out);
			System.exit(1);

		} // try-catch
	} // loadGameData()

	/**
	 * Reads the prefectures, their events, the links between them and the
	 * start and final prefectures from the prefecture data file.
	 */
	public void loadPrefectures() {
		// clear any current prefecture map data
		prefectureSet.clear();

		// attempt to load the prefecture details
		try {

			// open the data file
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(this.getClass().getResourceAsStream((Globals.RSRCPATH + "prefectures.data"))));

			// read in each line of the file until no data remains
			String strCurr = "";
			do {

				// get the next text line from the data file
				strCurr = reader.readLine();
				if (strCurr != null) {

					// skip comment lines
					if (!strCurr.startsWith("*")) {

						// a prefecture definition line
						if (strCurr.startsWith("[P]")) {

							// setup all of the required items from the line
							StringTokenizer m_st = new StringTokenizer(strCurr.substring(3), ":", false);
							// Format is [P]key:x:y, optionally followed by :{S}:scene:max:total,
							// :{C}:castle or :{T}:story. StringTokenizer treats consecutive ':' as
							// one, so an empty field shifts every later field.
							String m_key = m_st.nextElement().toString();
							int temp_pos_x = Integer.parseInt(m_st.nextElement().toString());
							int temp_pos_y = Integer.parseInt(m_st.nextElement().toString());
							prefectureSet.addNode(new Prefecture(m_key, new Coord(temp_pos_x, temp_pos_y)));
							
							// add any event for the prefecture
							if (m_st.hasMoreElements()) {
								String temp_check = m_st.nextElement().toString();
								if (temp_check.equals("{S}")) {

									// setup scene attributes
									String scene_key = m_st.nextElement().toString();
									int enemy_max = Integer.parseInt(m_st.nextElement().toString());
									int enemy_tot = Integer.parseInt(m_st.nextElement().toString());
									prefectureSet.getNode(m_key)
											.setScenic(new Scenic(m_key, scene_key, enemy_tot, enemy_max));

									// load the image for the scenic if it has
									// not already been loaded into memory
									if (!refImgScenic.containsKey(scene_key)) {
										// Scene images are cached by scene key and shared between
										// prefectures. renderScreen looks this table up by the
										// scene's enemy type.
										refImgScenic.put(scene_key,
												Globals.loadImage((scene_key + Globals.SCENESUFX)));
									}

								} else if (temp_check.equals("{C}")) {

									// setup castle attributes
									String castle_key = m_st.nextElement().toString();
									// Each prefecture gets its own castle instance, and
									// initialiseCastle takes a further instance each time it is
									// entered.
									prefectureSet.getNode(m_key).setCastle(refCastles.get(castle_key).getInstance());
								} else if (temp_check.equals("{T}")) {

									// setup story attributes
									String story_key = m_st.nextElement().toString();
									prefectureSet.getNode(m_key).setStory(refStory.get(story_key));
								}
							} // if more elements?

						}

						// a link line between two prefectures
						else if (strCurr.startsWith("[L]")) {

							// setup all of the required items from the line
							StringTokenizer m_st = new StringTokenizer(strCurr.substring(3), ":", false);
							String m_key = m_st.nextElement().toString();
							String m_name = m_st.nextElement().toString();
							String m_dir = m_st.nextElement().toString();
							String m_revdir = m_st.nextElement().toString();

							// convert the direction letter to a link index
							// (N = 0, E = 1, S = 2, W = 3)
							int dir = prefectureSet.DIR_N;
							// Any direction letter other than N, S or E is taken as W (3). The
							// second letter gives the link back from the named prefecture.
							if (m_dir.equals("N")) {
								dir = prefectureSet.DIR_N;
							} else if (m_dir.equals("S")) {
								dir = prefectureSet.DIR_S;
							} else if (m_dir.equals("E")) {
								dir = prefectureSet.DIR_E;
							} else {
								dir = prefectureSet.DIR_W;
							}

							// convert the reverse direction letter to a link
							// index
							int revdir = prefectureSet.DIR_N;
							if (m_revdir.equals("N")) {
								revdir = prefectureSet.DIR_N;
							} else if (m_revdir.equals("S")) {
								revdir = prefectureSet.DIR_S;
							} else if (m_revdir.equals("E")) {
								revdir = prefectureSet.DIR_E;
							} else {
								revdir = prefectureSet.DIR_W;
							}

							// create the link between them
							prefectureSet.linkNodeNames(m_key, dir, m_name, revdir);
						}

						// the starting prefecture line
						else if (strCurr.startsWith("[S]")) {

							// save the name of the starting prefecture
							startPrefecture = new String(strCurr.substring(3));
						}

						// the final prefecture line
						else if (strCurr.startsWith("[E]")) {

							// save the name of the final prefecture
							finalPrefecture = new String(strCurr.substring(3));
						}
					} // if - not a comment?

				}

			} while (strCurr != null);

			// close the file now we are finished with it
			reader.close();

		} catch (Exception ex) {

			// the prefecture data could not be loaded
			System.out.println("Exception loading prefecture data : ");
			ex.printStackTrace(System.out);
			System.exit(1);

		} // try-catch
	}

	/**
	 * Reads the map info entries, with their titles, icons, images,
	 * descriptions and songs, from the map info data file.
	 */
	public void loadMapInfo() {
		// Clear any current map info data
		this.refMapInfo.clear();

		// try to open an input stream before performing any action on it
		try {

			// open the data file
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(this.getClass().getResourceAsStream((Globals.RSRCPATH + "mapinfo.data"))));

			// read in each line of the file until no data remains
			String strCurr = "";
			do {

				// get the next text line from the data file
				strCurr = reader.readLine();
				if (strCurr != null) {

					// skip comment lines
					if (!strCurr.startsWith("*")) {

						// extract the fields of the map info entry
						StringTokenizer strTok = new StringTokenizer(strCurr, ":", false);
						String temp_name = strTok.nextElement().toString();
						String temp_title = strTok.nextElement().toString();

						// extract the icon number and image name
						int temp_icon = Integer.parseInt(strTok.nextElement().toString());
						String temp_imgnow = strTok.nextElement().toString();

						// split the underscore-delimited active description
						// into lines
						String mapinfo_line = strTok.nextElement().toString();
						// '_' splits description lines, and consecutive '_' produce no blank line.
						StringTokenizer mapinfo_tok = new StringTokenizer(mapinfo_line, "_", false);
						String mapinfo_lines[] = new String[mapinfo_tok.countTokens()];
						for (int count = 0; count < mapinfo_lines.length; count += 1) {
							mapinfo_lines[count] = mapinfo_tok.nextElement().toString();
						} // for - each text line

						// split the underscore-delimited completed description
						// into lines
						String mapinfofin_line = strTok.nextElement().toString();
						StringTokenizer mapinfofin_tok = new StringTokenizer(mapinfofin_line, "_", false);
						String mapinfofin_lines[] = new String[mapinfofin_tok.countTokens()];
						for (int count = 0; count < mapinfofin_lines.length; count += 1) {
							mapinfofin_lines[count] = mapinfofin_tok.nextElement().toString();
						} // for - each text line

						// extract the song name
						String temp_songnow = strTok.nextElement().toString();

						// Each entry loads two images, the image name plus INFOSUFX for the active
						// picture and plus DONESUFX for the cleared one.
						this.refMapInfo.put(temp_name, new MapInfo(temp_name, temp_title,
								Globals.loadImage((temp_imgnow + Globals.INFOSUFX)),
								Globals.loadImage((temp_imgnow + Globals.DONESUFX)), temp_icon, mapinfo_lines,
								mapinfofin_lines, temp_songnow));
					} // if

				}

			} while (strCurr != null);

			// close the file now we are finished with it
			reader.close();

		} catch (Exception ex) {

			// the map info data could not be loaded
			System.out.println("Exception loading map info data : ");
			ex.printStackTrace(System.out);
			System.exit(1);

		} // try-catch
	} // loadMapInfo()

	/**
	 * Builds the table of brains, mapping each being key to the brain that
	 * drives it.
	 */
	public void loadBrains() {
		// clear any current brain data
		this.refBrains.clear();

		// player missile
		refBrains.put("playerarrow", new BrainPlayerMissile(this));

		// enemies and their missiles
		refBrains.put("katawaguruma", new BrainKatawaguruma(this));
		// Several missile keys share the same basic missile brain, each as its own instance.
		refBrains.put("fireball", new BrainEnemyMissile(this));
		refBrains.put("yurei", new BrainYurei(this));
		refBrains.put("tengu", new BrainTengu(this));
		refBrains.put("spear", new BrainEnemyMissile(this));
		refBrains.put("kappa", new BrainKappa(this));
		refBrains.put("waterball", new BrainEnemyMissile(this));
		refBrains.put("tsuchigumo", new BrainTsuchigumo(this));
		refBrains.put("web", new BrainEnemyMissileWeaving(this));
		refBrains.put("stormoni", new BrainStormOni(this));
		refBrains.put("lightning", new BrainEnemyMissile(this));
		refBrains.put("chochinobake", new BrainChochinobake(this));
		refBrains.put("flame", new BrainEnemyMissile(this));
		refBrains.put("onishogun", new BrainOniShogun(this));
		refBrains.put("void", new BrainEnemyMissile(this));
		refBrains.put("shield", new BrainShield(this));
		refBrains.put("swordsman", new BrainSwordsman(this));
		refBrains.put("guard", new BrainGuard(this));
		refBrains.put("archer", new BrainArcher(this));
		refBrains.put("priest", new BrainPriest(this));
		refBrains.put("ninja", new BrainNinja(this));
		refBrains.put("arrow", new BrainEnemyMissile(this));
		refBrains.put("talisman", new BrainTalisman(this));
		refBrains.put("shuriken", new BrainEnemyMissile(this));
	} // loadBrains()

	/**
	 * Reads the being definitions, with their sprite data and state
	 * sequences, from the being data file, and loads their attack and defeat
	 * sounds.
	 */
	public void loadBeingData() {
		// clear any held beings
		this.refBeings.clear();

		// attempt to load the being details
		try {

			// open the data file
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(this.getClass().getResourceAsStream((Globals.RSRCPATH + "beings.data"))));

			// read in each line of the file until no data remains
			String strCurr = "";
			do {

				// get the next text line from the data file
				strCurr = reader.readLine();
				if (strCurr != null) {

					// skip comment lines
					if (!strCurr.startsWith("*")) {

						// strip tabs and extract the fields of the being
						strCurr = strCurr.replaceAll("\t", "");
						// Tabs are removed first so the data file can be aligned with tabs. The
						// fields are ':'-separated, so no field, including the {...} state blocks,
						// may contain ':'.
						StringTokenizer m_st = new StringTokenizer(strCurr, ":", false);
						String m_key = m_st.nextElement().toString();
						String m_name = m_st.nextElement().toString();
						Image m_img = Globals.loadImage(m_st.nextElement().toString());
						int m_fw = Integer.parseInt(m_st.nextElement().toString());
						int m_fh = Integer.parseInt(m_st.nextElement().toString());

						int m_speed = Integer.parseInt(m_st.nextElement().toString());
						int m_power = Integer.parseInt(m_st.nextElement().toString());
						int m_hitpoints = Integer.parseInt(m_st.nextElement().toString());
						boolean m_strikable = m_st.nextElement().toString().equalsIgnoreCase("Y");
						int m_react = Integer.parseInt(m_st.nextElement().toString());

						int m_mode = Integer.parseInt(m_st.nextElement().toString());
						int m_lp_x = Integer.parseInt(m_st.nextElement().toString());
						int m_lp_y = Integer.parseInt(m_st.nextElement().toString());

						int m_facing = Integer.parseInt(m_st.nextElement().toString());
						boolean m_gravity = m_st.nextElement().toString().equalsIgnoreCase("Y");
						String m_spawn = m_st.nextElement().toString();

						// "[]" stands for no value and is stored as null.
						if (m_spawn.equals("[]")) {
							m_spawn = null;
						}

						// extract all of the state sequences for the being
						Hashtable<String, StateSeq> m_ss = new Hashtable<String, StateSeq>();
						while (m_st.hasMoreElements()) {

							// parse each {...} element
							String m_sq = m_st.nextElement().toString();
							// Each state is {name|mode|f1/f2/...|rate|collision[|hot]}. A
							// collision or hot mask of "*" means the whole frame, otherwise it is
							// x~y~width~height. A state without a hot mask gets null.
							String m_sq_raw = m_sq.substring(m_sq.indexOf("{") + 1, m_sq.indexOf("}"));
							StringTokenizer m_ss_tok = new StringTokenizer(m_sq_raw, "|", false);
							String m_ss_name = m_ss_tok.nextElement().toString();
							int m_ss_type = Integer.parseInt(m_ss_tok.nextElement().toString());
							String m_ss_frame = m_ss_tok.nextElement().toString();
							StringTokenizer m_ss_tok2 = new StringTokenizer(m_ss_frame, "/", false);
							int temp_frames[] = new int[m_ss_tok2.countTokens()]; // the frame numbers of the sequence
							int count = 0;
							while (m_ss_tok2.hasMoreElements()) {
								temp_frames[count] = Integer.parseInt(m_ss_tok2.nextElement().toString());
								count++;
							}

							// extract the frame rate of the sequence
							int m_ss_rate = Integer.parseInt(m_ss_tok.nextElement().toString());

							// retrieve the raw data for the collision bounds
							String m_co = m_ss_tok.nextElement().toString();
							Rectangle m_co_cast;
							// "*" uses the whole frame as the collision box.
							if (m_co.equals("*")) {
								m_co_cast = new Rectangle(0, 0, m_fw, m_fh);
							} else {
								StringTokenizer m_ss_sub = new StringTokenizer(m_co, "~", false);
								int dim_x = Integer.parseInt(m_ss_sub.nextElement().toString());
								int dim_y = Integer.parseInt(m_ss_sub.nextElement().toString());
								int dim_width = Integer.parseInt(m_ss_sub.nextElement().toString());
								int dim_height = Integer.parseInt(m_ss_sub.nextElement().toString());
								m_co_cast = new Rectangle(dim_x, dim_y, dim_width, dim_height);
							} // if - to use default bounds or manual?

							// retrieve the raw data for the hot mask location
							Rectangle m_ho = null;
							if (m_ss_tok.hasMoreElements()) {
								String m_ho_raw = m_ss_tok.nextElement().toString();
								if (m_ho_raw.equals("*")) {
									m_ho = new Rectangle(0, 0, m_fw, m_fh);
								} else {
									StringTokenizer m_ss_sub = new StringTokenizer(m_ho_raw, "~", false);
									int dim_x = Integer.parseInt(m_ss_sub.nextElement().toString());
									int dim_y = Integer.parseInt(m_ss_sub.nextElement().toString());
									int dim_width = Integer.parseInt(m_ss_sub.nextElement().toString());
									int dim_height = Integer.parseInt(m_ss_sub.nextElement().toString());
									m_ho = new Rectangle(dim_x, dim_y, dim_width, dim_height);
								} // if - to use default bounds or manual?
							} // if - does it have a hot mask?

							// store the state sequence under its name
							m_ss.put(m_ss_name, new StateSeq(m_ss_name, m_ss_type, temp_frames, m_ss_rate, m_co_cast,
									m_ho));

						} // while - iterating through the states

						// build the sprite definition of the being
						SpriteDef m_def = new SpriteDef(m_key, m_name, m_speed, m_img, m_fw, m_fh,
								new Rectangle(0, 0, m_fw, m_fh), m_power, m_hitpoints, m_strikable, m_react, refBrains.get(m_key), m_ss);

						// store the being definition under its key
						refBeings.put(
								m_key, new Being(m_def, m_mode, new Coord(m_lp_x, m_lp_y), m_facing, m_spawn, m_gravity, false));

						// load the attack and defeat sounds of the being, if
						// they exist
						if (bSoundOn) {
							// Sounds load only when sound is on at load time. Missing files are
							// left out of the tables, and playAttackSound and playDefeatSound then
							// play nothing for that key.
							MP3Clip test = loadSound(m_key + "_attack" + Globals.AUDIOEXTN);
							if (test != null) {
								refSoundAtt.put(m_key, test);
							}

							test = loadSound(m_key + "_defeat" + Globals.AUDIOEXTN);
							if (test != null) {
								refSoundDef.put(m_key, test);
							}
						} // if sound supported at all?

					} // if

				}

			} while (strCurr != null);

			// close the file now we are finished with it
			reader.close();

		} catch (Exception ex) {

			// the being data could not be loaded
			System.out.println("Exception loading being data : ");
			ex.printStackTrace(System.out);
			System.exit(1);

		} // try-catch
	} // loadBeingData()

	/**
	 * Reads the castles, with their tile maps, start positions and enemies,
	 * from the castle data file.
	 */
	public void loadCastleData() {
		// clear any castle data that was already stored in here
		this.refCastles.clear();

		// attempt to load castle data
		try {

			// open the data file
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(this.getClass().getResourceAsStream((Globals.RSRCPATH + "castles.data"))));

			// read in each line of the file until no data remains; each
			// castle header line is followed by its tile rows and then its
			// enemy lines
			String strCurr = "";
			do {

				// get the next text line from the data file
				strCurr = reader.readLine();
				if (strCurr != null) {

					// skip comment lines
					if (!strCurr.startsWith("*")) {

						// only a line starting with ':' begins a new castle
						if (strCurr.startsWith(":")) {

							// parse the header line for the key, start
							// position and enemy count
							String m_key = strCurr.substring(1, strCurr.lastIndexOf(":"));
							// Header is :key:XXXYYYNN. m_start keeps the last ':', so digits 1 to
							// 3 are x, 4 to 6 are y, and 7 to 8 are the enemy count.
							// ":keep:16018403" starts at x 160 with 3 enemies.
							String m_start = strCurr.substring(strCurr.lastIndexOf(":"));
							// y in the file is the feet line. Subtracting the player's frame
							// height gives the top-left position.
							Coord m_spawn = new Coord(Integer.parseInt(m_start.substring(1, 4)),
									Integer.parseInt(m_start.substring(4, 7)) - refBeings.get("player").getFrameHeight());
							int m_enemy_tot = Integer.parseInt(m_start.substring(7, 9));

							// The grid is always 25 rows of 40 tiles, the 320x200 screen at 8
							// pixels per tile. isCastleMoveOkay and renderScreen use the same
							// limits.
							int[][] temp_castle_data = new int[Globals.GRIDHEIGHT][Globals.GRIDWIDTH];
							Vector<Being> temp_enemy_data = new Vector<Being>();

							// read the tile rows of the castle
							for (int count = 0; count < Globals.GRIDHEIGHT; count += 1) {

								// each tile is one base-36 character
								strCurr = reader.readLine();
								for (int scan = 0; scan < Globals.GRIDWIDTH; scan += 1) {
									// Rows are read raw, so comment lines cannot appear inside a
									// castle block. Each character is one base-36 digit (0 to 9,
									// then a to z as 10 to 35, either case). Tile 0 is drawn as
									// empty.
									temp_castle_data[count][scan] = Integer.parseInt(strCurr.substring(scan, scan + 1),
											Character.MAX_RADIX);

								} // for number across
							} // for number down

							// now load in all of the enemy data for this map
							for (int scan = 0; scan < m_enemy_tot; scan += 1) {

								// each line has the form key(x|y)facing
								String m_line = reader.readLine();

								// extract the enemy details, then obtain an
								// instance of it and add it to the local vector
								String m_enemy_key = m_line.substring(0, m_line.indexOf("("));
								int m_pos_x = Integer
										.parseInt(m_line.substring(m_line.indexOf("(") + 1, m_line.indexOf("|")));
								int m_pos_y = Integer.parseInt(m_line.substring(m_line.indexOf("|") + 1, m_line.indexOf(")")))
										- refBeings.get(m_enemy_key).getFrameHeight();
								// Enemy lines are key(x|y)facing, and y is also a feet line
								// converted by subtracting that being's frame height.
								int m_facing = Integer.parseInt(m_line.substring(m_line.indexOf(")") + 1));
								temp_enemy_data.add(refBeings.get(m_enemy_key).getInstance(new Coord(m_pos_x, m_pos_y), m_facing));

							} // foreach - enemies in castle

							// store the castle under its key
							refCastles.put(m_key, new Castle(m_key, temp_castle_data, m_spawn, temp_enemy_data));
						} // if castle header line

					} // if

				}

			} while (strCurr != null);

			// close the file now we are finished with it
			reader.close();

		} catch (Exception ex) {

			// the castle data could not be loaded
			System.out.println("Exception loading castle data : ");
			ex.printStackTrace(System.out);
			System.exit(1);

		} // try-catch
	} // loadCastleData()

	/**
	 * Reads the stories, with their titles, texts, backgrounds and effects,
	 * from the story data file.
	 */
	public void loadStoryData() {
		this.refStory.clear();

		// attempt to load the game story details
		try {

			// open the data file
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(this.getClass().getResourceAsStream((Globals.RSRCPATH + "story.data"))));

			// read in each line of the file until no data remains
			String strCurr = "";
			do {

				// get the next text line from the data file
				strCurr = reader.readLine();
				if (strCurr != null) {

					// skip comment lines
					if (!strCurr.startsWith("*")) {

						// only lines starting with ':' define a story
						if (strCurr.startsWith(":")) {

							// break the line into its fields
							StringTokenizer m_st = new StringTokenizer(strCurr, ":", false);
							// The leading ':' is a delimiter, so the first token is the key.
							// Fields are key:colour:title:text:background:effect, and text lines
							// are split on '_'.
							String m_key = m_st.nextElement().toString();
							int m_tf = Integer.parseInt(m_st.nextElement().toString());
							String m_btitle = m_st.nextElement().toString();
							String m_btext = m_st.nextElement().toString();
							Image m_bg = Globals.loadImage((m_st.nextElement().toString()));
							// Only "[heal]", "[armor]" and "[life]" have an effect in
							// initialiseStory. Any other value does nothing.
							String m_effect = m_st.nextElement().toString();

							// split the underscore-delimited text into lines
							StringTokenizer m_tok = new StringTokenizer(m_btext, "_", false);
							String m_text[] = new String[m_tok.countTokens()];
							for (int count = 0; count < m_text.length; count += 1) {
								m_text[count] = new String(m_tok.nextElement().toString());
							} // for - each text line

							// store the story under its key
							refStory.put(m_key, new Story(m_key, m_btitle, m_text, m_bg, m_tf, m_effect));

						} // if

					} // if

				}

			} while (strCurr != null);

			// close the file now we are finished with it
			reader.close();

		} catch (Exception ex) {

			// the story data could not be loaded
			System.out.println("Exception loading story data : ");
			ex.printStackTrace(System.out);
			System.exit(1);

		} // try-catch
	} // loadStoryData()

	/**
	 * Loads the retro font used for all of the game's text.
	 */
	public void loadFont() {
		try {
			// Every text path depends on FONT_MAIN, so a font that fails to load ends the program.
			Globals.FONT_MAIN = Font.createFont(Font.TRUETYPE_FONT,
					this.getClass().getResourceAsStream(Globals.RSRCPATH + "C64Basic.ttf"))
					.deriveFont(Font.PLAIN, Globals.FONTSIZE);
		} catch (Exception ex) {
			System.out.println(ex.toString());
			System.exit(1);
		} // try
	} // loadFont

	/**
	 * Loads a sound effect from the sound folder, which can later be played
	 * with the playSound method.
	 * 
	 * @param filename The name of the sound effect to load.
	 * @return The new sound clip, or null if there is none or it could not be
	 *         loaded.
	 */
	public MP3Clip loadSound(String filename) {

		try {

			// check that a filename string has been passed over before creating
			// an object for it
			if (filename == null || filename.equals("") || filename.startsWith("[none]")) {
				// This never throws. A blank name, a "[none]" name, a missing file or a load error
				// all give null.
				return null;
			}
			
			// Open the sound file as a Java input stream, from the resources on the system or the
			// jar path that SOUNDPATH holds
			InputStream clipFile = this.getClass().getResourceAsStream(Globals.SOUNDPATH + filename);

			// did the file exist?
			if (clipFile != null) {
				return new MP3Clip(clipFile);
			} // if

		} // try
		catch (Exception ex) {
			// simply return a null clip
			return null;
		} // try-catch

		// return null by default
		return null;
	} // loadSound()

	public static void main(String[] args) {
		// The constructor runs the game loop itself, so this call does not return while the game
		// runs.
		new DevilRonin();
	} // main(String[])

}
