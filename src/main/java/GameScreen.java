/*
 * Runs a downhill trick game on a 240 by 320 scene centred in the canvas. The thread started by
 * the constructor runs a frame about every 40 ms: it advances whatever screen gameState names,
 * moves and animates up to two racers, recycles scenery, runs the collision checks and repaints.
 * paint draws the screen for the current state, handing the play field to drawState, the racers to
 * paintPlayers and all text to drawText, which uses bitmap fonts. Key and pointer events arrive on
 * the UI thread and change gameState, menuSelection and the per-player arrays that the frame loop
 * reads; touches are turned into keyPressed codes. Whenever gameState moves to a screen that needs
 * data, updateMenuState must be called to prepare it, loader threads fill in images, and records
 * and unlocks are read from and saved through the midlet.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Full-screen game canvas that runs its own thread, which the constructor starts. The static
 * fields below are shared by every instance, so a second GameScreen overwrites them for the first.
 * It renders the menus, help pages and game screens, draws the players and text, turns touches
 * into key presses for the current gameState, and runs the per-frame collision checks for up to
 * two players against the lanes, bodies, pickups and obstacles; player data lives in static
 * arrays indexed by player number.
 */
public final class GameScreen extends GameCanvas implements Runnable {

	/**
	 * Supplies the stored settings, lock flags, per-stage best scores and times, and the calls
	 * that save them (setLockInfo, setHighScore) or leave the application (exit).
	 */
	private snowMidlet midlet;
	/**
	 * run keeps looping only while this field refers to the thread running it, so setting it to
	 * null or to another thread ends the frame loop after the current frame.
	 */
	public Thread gameThread;

	/**
	 * One generator serves the item shuffle in spawnItems, the gauge jitter while riding, and the
	 * second racer's frame pacing and random attack choice.
	 */
	private Random random;

	/**
	 * Holds objectCount entries placed by spawnItems. Entries whose shuffled id is 5 to 8 stay
	 * null because those ids place bodies or pickups instead. Index 5 is read directly as the
	 * slope by the state 5 code, by checkObstacleCollisions and by the Center key.
	 */
	private ObjectSpec[] obstacles;

	/**
	 * Each entry supplies x, y and size, and only entries with size above 0 are drawn.
	 */
	private PositionState[] trailPoints;

	/**
	 * Trail of the second racer, allocated only when a race stage (stage above 5) is prepared;
	 * every read of it sits behind the same stage test.
	 */
	private PositionState[] opponentTrailPoints;

	/**
	 * Indexed as [player][row][frame]. Rows 0 to 5 line up with the rows of sequenceTable, which
	 * gives each frame's horizontal offset. frameSprites[1] is drawn only in race stages, and
	 * keyPressed starts AltImageLoader when frameSprites[1][0] is still null.
	 */
	public Image[][][] frameSprites;

	/**
	 * One leg image per player, drawn under the upper body while riding and at the end of a
	 * knockdown.
	 */
	public Image[] legImages;

	/**
	 * Drawn for obstacles of type 2.
	 */
	public Image logImage;

	/**
	 * pickupImages[0] is a strip of 28-pixel cells shown on help page 5. pickupImages[1] and
	 * pickupImages[2] are single images for pages 6 and 7.
	 */
	public Image[] pickupImages;

	/**
	 * Drawn over menu rows that are not available yet; released when a level starts loading.
	 */
	public Image lockImage;

	/**
	 * images[1] is the menu background loaded by the constructor and images[0] the title picture.
	 * Both are released when state 14 is prepared while images[1] is still set.
	 */
	public Image[] images;

	/**
	 * A strip of 25-pixel cells; paintPlayers clips it to the cell chosen by animFrame % 3.
	 */
	public Image frontIceImage;

	/**
	 * Tiled five times, 64 pixels apart, behind stages 0 to 5, without scrolling.
	 */
	public Image bgStripImage;

	/**
	 * Index 0 is the tree for stages below 6, index 1 the tree for stages 6 and up, and index 2
	 * the tree drawn for obstacles of type 1.
	 */
	public Image[] treeImages;

	/**
	 * Six slots, matching the six-slot loops in run, spawnObjects and checkCollisions. spawnItems
	 * fills only slots 0 and 1; the rest stay null.
	 */
	private BodySpec[] bodies;

	/**
	 * In state 9, introImages[0] is drawn at y 155 behind the scene and introImages[1] at y 178
	 * over everything else.
	 */
	public Image[] introImages;

	/**
	 * Six slots, of which spawnItems fills 0 and 1. Slot 0 restores life and slot 1 energy when
	 * collected. A count of 1 marks the pickup as taken until spawnObjects moves it again.
	 */
	private Point[] pickups;

	/**
	 * Four strips for the start overlay in state 9. If it is null when a level is prepared,
	 * updateMenuState starts IntroImageLoader instead of moving on to state 9.
	 */
	public Image[] countdownImages;

	public Image[] numImages;

	/**
	 * Drawn at (185, 110) on the state 9 start scene.
	 */
	public Image introTreeImage;

	/**
	 * Tiled behind race stages, snapped to a 120 by 64 grid so it scrolls with the view.
	 */
	public Image backgroundImage;

	/**
	 * Glyph atlas for font 0 of drawText: cells 11 wide and 9 high, 16 glyphs per column.
	 */
	private Image fontHeaderImage;

	/**
	 * Glyph atlas for font 1 of drawText: 12 by 12 cells, 16 glyphs per column.
	 */
	private Image fontDarkImage;

	/**
	 * Progress bar drawn at (20, 20) in screen coordinates; a 3 by 3 marker per racer moves along
	 * it.
	 */
	public Image timeBarImage;

	/**
	 * Holds the progress markers; drawState clips it to a 3 by 3 window for each racer.
	 */
	public Image playersImage;

	/**
	 * Horizontal strip of 8-pixel digit cells, from which drawState cuts each score digit.
	 */
	public Image digitImage;

	/**
	 * Frame of the life and energy panel, used in play and on the last help page.
	 */
	public Image lifeImage;

	/**
	 * Default picture for obstacles of type 4. On stages 2 and 5 it is drawn three times as a
	 * cluster.
	 */
	public Image rockImage;

	/**
	 * Cells 102 pixels wide; bodies[1] picks one by its frame.
	 */
	public Image humpImage;

	/**
	 * flagImages[0] is clipped to an 8 by 8 top and flagImages[1] to a 7 by 38 pole, at both ends
	 * of the finish line.
	 */
	public Image[] flagImages;

	/**
	 * Drawn 4 pixels right of and 5 pixels below lifeImage.
	 */
	public Image lifeOverlay;

	/**
	 * Picture for obstacles of type 4 on stages 1 and 4.
	 */
	public Image rock1Image;

	/**
	 * Drawn on the tree rows of stages 2, 5 and 8, on the side away from the shifted trees.
	 */
	public Image log1Image;

	/**
	 * Spray drawn beside a racer; its frame comes from that racer's gauge value.
	 */
	Sprite snowSprite;

	/**
	 * Drawn as two halves, the second mirrored, for obstacles of type 3 and at the top of obstacle
	 * 5.
	 */
	Sprite jumpSprite;

	/**
	 * Shown centred during the opening state 16.
	 */
	private Image logoImage;

	/**
	 * Soft-key label. Menus put it bottom-left, while play and the results screens put it
	 * bottom-right.
	 */
	Image selectImage;

	/**
	 * Soft-key label placed in the corner opposite selectImage.
	 */
	Image exitImage;

	/**
	 * Soft-key label drawn bottom-right on the help, about, mode, level and settings screens.
	 */
	Image backImage;

	/**
	 * Glyph atlas for any font value other than 0 or 1 in drawText, with the same cell layout as
	 * the dark font.
	 */
	private Image fontWhiteImage;

	/** The integers that contains width and height. */
	private static int screenWidth, screenHeight;

	/**
	 * worldWidth is fixed at 240, and worldHeight is 15000, or 30000 in race stages; it is the y
	 * near which a run ends. viewX and viewY are the camera's top-left corner in world
	 * coordinates. offsetX and offsetY centre the 240 by 320 scene: a 240 by 400 screen gives
	 * offsetY 40.
	 */
	private static int worldWidth, worldHeight, viewX, viewY, offsetX, offsetY;

	/**
	 * startTime and the time values are whole seconds. pausedSeconds keeps the elapsed time at
	 * pause, and Resume sets startTime to now minus that amount so the clock continues.
	 * previousTime holds the stored best time read when a run ends. frameMillis holds the frame's
	 * start and then its length.
	 */
	private long startTime, pausedSeconds, runSeconds, frameMillis,
			previousTime;

	/**
	 * Scratch parts written by getTime every time it formats a value.
	 */
	private int hours, minutes, seconds;

	/** The String values that contains times. */
	private String timeText = "00:00:00";

	/**
	 * blinkCounter cycles 0 to 9, one step per frame, and blinking texts are drawn while it is
	 * below 5, so at the 40 ms frame they show for 200 ms of every 400 ms. logoTicks counts frames
	 * on the title screen and in state 18.
	 */
	private int blinkCounter, logoTicks;

	/**
	 * Requested action per player. 1 and 2 ask to turn left and right, 3 is set by the Down key,
	 * and 4 to 8 select the trick played while in state 3. keyReleased clears actions[0]; the
	 * second racer's value is set by its steering code.
	 */
	private byte[] actions = { 0, 1 };

	/**
	 * Only entry 0 is written. It holds the trick code in effect on the previous frame, which is
	 * used to reverse an unfinished flip or rotation and to pick the drawing direction.
	 */
	private byte[] lastAction = { 0, 0 };

	/**
	 * Per-player state: 0 riding, 1 and 2 turning left and right, 3 in the air after a type 3
	 * obstacle, 4 knocked down, 5 on the slope rail, 6 hopping, 7 crouching while Center is held.
	 * Keys and collisions write it; run and paintPlayers branch on it.
	 */
	private static byte[] playerState = { 0, 1 };
	/**
	 * Copied from playerState after each animation update, except in states 3 and 5. The turn keys
	 * read previousStates[0] to decide whether a turn starts from its first frame.
	 */
	private static byte[] previousStates = { 0, 1 };
	/**
	 * World coordinates of each racer's top-left corner; y grows downhill.
	 */
	private static int[] playerX;
	private static int[] playerY;
	/**
	 * Vertical step added to playerY each frame, normally 10.
	 */
	private static int[] speedY;

	/**
	 * Per-player tick counter, usually reduced modulo the step rate right after it is increased.
	 * In state 9, timers[1] becomes 1 when Center is pressed, which starts the countdown and hides
	 * the description box.
	 */
	private static int[] timers;

	/**
	 * Current frame per player. It picks sprites and also indexes hitboxes, so it must stay within
	 * 0 to 10 while collisions run.
	 */
	private static int[] animFrame;

	/**
	 * Per-player counter whose meaning follows the state: a tick count while riding and during
	 * tricks, the knockdown timeline in state 4, and the hop height in state 6. Menus use
	 * animCounters[0] to pace frames.
	 */
	private static int[] animCounters;

	/**
	 * Y of the six tree rows. spawnObjects moves a row five spacings ahead once it has left the
	 * view.
	 */
	private static int[] laneY;

	/**
	 * X of the left tree of each row: -20, or shifted right on odd rows. It has seven entries,
	 * though the row loops visit six.
	 */
	private static int[] laneX;

	/**
	 * Per-player gauge, also used as the frame of the snow sprite.
	 */
	public static int[] gauge;

	/**
	 * Points earned this run: 25 per tallied trick hit, 50 for a type 1 body and 250 per completed
	 * rail ride.
	 */
	private static int score;

	/** Positions of the background stars */
	private static int[][] starPositions = { { 83, 8 }, { 33, 31 },
			{ 147, 27 }, { 225, 32 }, { 120, 80 }, { 26, 108 }, { 147, 120 },
			{ 214, 100 }, { 53, 153 }, { 153, 128 }, { 50, 160 },
			{ 115, 170 }, { 163, 192 }, { 206, 200 }, { 35, 243 },
			{ 123, 244 }, { 144, 50 }, { 44, 300 } };

	/** Horizontal offsets of the animation frames */
	private static short[][] sequenceTable = { { 3, 5, 5, 1, 14 },
			{ 16, 14, 4, 9, 26, 14, 5, 8 }, { 3, 3, 1, 10, 2, 3 },
			{ 6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6 }, { 10, 5, 6, 3, 4 },
			{ 1, 0, 0, 0 } };

	/**
	 * Screen being shown and updated: 0 title, 1 main menu, 2 mode menu, 5 help, 6 about, 7 and 8
	 * level lists, 9 start scene, 10 play, 11 results, 12 pause, 13 game over, 14 loading, 15
	 * goals, 16 logo, 18 unlock notice, 19 settings, 20 reset confirmation.
	 */
	public static byte gameState = 0;
	/**
	 * life starts at 51 and is also the blue bar's width; energy starts at 8 and a stomp spends
	 * it. In menu states run reuses both to make the stars drift. objectCount is the number of
	 * spawned objects during play and also the main menu's row count (5). playerCount is 1, or 2
	 * in race stages.
	 */
	private static byte life, energy, objectCount, playerCount = 1;
	/**
	 * Current level, 0 to 8. Stages 0 to 2 are played against stored records, 3 to 5 carry goals,
	 * and 6 to 8 are races against a second racer. Lane layouts group stages by their remainder
	 * modulo 3: 0, 3, 6 / 1, 4, 7 / 2, 5, 8.
	 */
	public static byte stage = 0;
	/**
	 * The current action of each player. paint reads only actionState[0], and it drives the start
	 * overlay through values 1 to 20.
	 */
	private static byte[] actionState = { 0, 0 };

	/**
	 * Counter used by the second racer's attack choice; it is reset when play starts.
	 */
	private static byte cycleCounter;

	/**
	 * In the slope state 5 this is the balance offset, kept within ±20, and a fall follows past
	 * ±18. In other states it is a plain tick count whose parity paces speed.
	 */
	private static byte[] sway;
	/**
	 * Working state of the shuffle in spawnItems; randomIndex is also flipped by Up on the mode
	 * menu.
	 */
	private static byte randomIndex, remainingItems, swapTemp;
	/**
	 * Object ids 0 to objectCount - 1, partly shuffled by spawnItems to decide what goes at each
	 * spacing.
	 */
	private static byte[] shuffleDeck;

	/**
	 * The length of this map sets the top turn frame used in states 1 and 2. As an identity table,
	 * the index must stay in 0 to 10. The rows of sequenceTable hold 5, 8, 6, 11, 5 and 4 entries,
	 * which caps the frame index for each sprite row.
	 */
	private byte[] frameIndexMap = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

	/**
	 * Text of the help pages and the about screen, rebuilt in place each time a page changes.
	 */
	private StringBuffer menuLabel = new StringBuffer("MENU");
	/**
	 * Goals for the chosen stage, built when state 9 is prepared and shown in states 9 and 15.
	 */
	private StringBuffer infoText = new StringBuffer("");
	/** menuItems[5] is also the first row of the settings screen. */
	private String[] menuItems = { "NEWGAME", "QUICKGAME", "SETTINGS", "HELP",
			"ABOUT", "SOUND  OFF" };
	/**
	 * Rows of the mode menu in state 2; the second row needs the stage's cleared flag.
	 */
	private String[] modeItems = { "CHALLENGE", "RACE" };
	/**
	 * Rows of both level lists in states 7 and 8.
	 */
	private static String[] levelItems = { "LEVEL 1", "LEVEL 2", "LEVEL 3" };
	/**
	 * Texts of the results and game-over screens, indexed directly by paint. The constructor sets
	 * them; updateMenuState drops them for any state other than 11 and rebuilds them for states 11
	 * and 13.
	 */
	private String[] messages = null;
	/**
	 * Labels for the tally lines. Entries 0 to 4 match comboCounts and entry 5 names the rail
	 * ride. Null until play is prepared.
	 */
	private String[] trickNames = null;
	/**
	 * Hits per trick in the current jump: 0 grab (action 4), 1 action 5 (Up), 2 action 7 (Down), 3
	 * action 8 (Left), 4 action 6 (Right). A landing turns them into score and clears them; a
	 * crash clears them without scoring.
	 */
	private byte[] comboCounts = { 0, 0, 0, 0, 0 };
	/**
	 * bestHits is the best combo of the run, taken at each landing. railRides counts rail rides
	 * completed by player 0. Both feed the stage goals in updateHighScores.
	 */
	private byte bestHits, railRides;

	/**
	 * Per-run count of each trick kind, in the same order as comboCounts; the goal checks in
	 * updateHighScores look for nonzero entries.
	 */
	private byte[] trickTotals = { 0, 0, 0, 0, 0 };

	/**
	 * Gap between spawned rows and objects: 250, or 450 on stages 2, 5 and 8.
	 */
	private static short spacing;
	/**
	 * One box per frame, as {left, right, top, bottom} offsets from playerX and playerY. A test
	 * such as playerX + h[1] > objectLeft && playerX + h[0] < objectRight checks horizontal
	 * overlap. Frame 0 spans x 2 to 61 and y 50 to 63.
	 */
	private static byte[][] hitboxes = {
			{ 2, 61, 50, 63 },
			{ 2, 60, 44, 63 },
			{ 4, 52, 42, 70 },
			{ 10, 45, 36, 73 },
			{ 15, 40, 35, 73 },
			{ 20, 41, 35, 73 },
			{ 22, 44, 36, 73 },
			{ 16, 48, 36, 70 },
			{ 11, 50, 42, 67 },
			{ 7, 55, 42, 65 },
			{ 2, 62, 47, 56 }, };

	/**
	 * Opened once in the constructor. controlMusic reopens only the background stream after
	 * closing it.
	 */
	private InputStream bgMusicStream, burstStream, hitStream;

	/**
	 * Created from the streams above. controlMusic closes and drops the background player whenever
	 * an effect plays.
	 */
	private Player bgMusicPlayer, burstPlayer, hitPlayer;

	/**
	 * Set in state 3 once the gauge reaches its takeoff threshold. Tricks need it, and a landing
	 * or a crash clears it.
	 */
	private boolean[] diveArmed = { false, false };

	/**
	 * Loaded from setting[0] and toggled from settings and pause; controlMusic does nothing while
	 * it is false.
	 */
	boolean soundOn = true;

	/**
	 * Set by Down while riding; run then spends one energy unit over 40 frames.
	 */
	private boolean stompPending = false;

	/**
	 * In state 5 it picks which way sway drifts; each Left or Right press flips it.
	 */
	private boolean[] facingRight = { false, false };
	
	/**
	 * leader is 0 while undecided, then 1 or 2 for the racer that reached the finish area
	 * first. Value 1 enables the option on the results screen from stage 3 onward.
	 */
	private byte stompTicks, leader;

	/**
	 * backgroundOffset starts at -240, so the second copy of each star begins 240 pixels above the
	 * first.
	 */
	private int backgroundX, backgroundOffset = -240;
	/**
	 * Racer indices in drawing order; run fills it every frame and paintPlayers follows it.
	 */
	private int[] drawOrder;

	/**
	 * Stored best score read when a run ends, shown next to the new score.
	 */
	private int previousScore;

	/**
	 * Number of different tricks used in the current jump; a landing folds it into bestHits.
	 */
	private byte moveVariety;

	/**
	 * Only the first entry of unlocked starts unlocked. Entry 2 also decides whether the
	 * first-row lock is checked in state 8. cleared is indexed by stage - 3.
	 */
	private boolean[] unlocked = { true, false, false },
			cleared = { false, false, false };

	/**
	 * menuSelection is the menu item selected in the current screen. resultLayout at -1 leaves the
	 * results layout to the time and score comparisons; values 0 to 3 can pull it to an earlier
	 * layout.
	 */
	private byte menuSelection = 0, animFrame2 = 0, resultLayout = -1;

	/**
	 * Drawn under the version text on the about screen.
	 */
	private Image aboutImage;

	/** On-screen keypad images, normal and pressed */
	public static Image[] keyImages;

	/**
	 * Key code pressed on the touch pad, sent when the pointer is released. Replayed to keyPressed
	 * every frame in state 10 while non-zero, and compared against numeric key codes in drawKeypad
	 * to pick the pressed image.
	 */
	private static byte pendingKey;

	/**
	 * Pixel width of each glyph of font 0, indexed by character code minus 33. drawText uses it
	 * both to measure lines and to advance the pen.
	 */
	private byte[] smallCharWidths = new byte[] { 3, 4, 9, 10, 9, 11, 3, 5, 5,
			10, 9, 3, 8, 3, 9, 10, 5, 10, 10, 10, 10, 10, 10, 10, 10, 3, 3, 6,
			8, 6, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 3, 10, 10, 10, 11, 9,
			10, 10, 10, 10, 10, 11, 10, 10, 11, 11, 11, 10, 9, 0, 9 };

	/**
	 * Widths for fonts 1 and 2, and for font 0 characters above ']', indexed by character code
	 * minus 33.
	 */
	private byte[] largeCharWidths = new byte[] { 3, 4, 9, 7, 12, 9, 3, 5, 5,
			7, 9, 4, 5, 3, 5, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 3, 4, 8, 9, 8, 6,
			11, 8, 7, 8, 8, 8, 8, 8, 8, 5, 6, 7, 6, 9, 8, 9, 7, 9, 8, 7, 7, 8,
			7, 11, 7, 7, 7, 5, 5, 5, 9, 8, 4, 7, 7, 6, 7, 7, 6, 7, 7, 3, 4, 7,
			3, 9, 7, 7, 7, 7, 5, 6, 5, 7, 7, 9, 7, 7, 6, 6, 3, 6, 9, 0, 0 };

	/**
	 * Returns GameScreen object. The midlet supplies the stored settings.
	 */
	public GameScreen(snowMidlet midlet) {
		// Passing false keeps key events flowing to keyPressed and keyReleased rather than only to
		// the polled key state.
		super(false);
		setFullScreenMode(true);

		this.midlet = midlet;
		// These fields are static, so creating another screen overwrites them for every instance.
		screenWidth = getWidth();
		screenHeight = getHeight();

		// setting[0] equal to 1 starts with sound on; any other value starts muted. menuItems[5]
		// is labelled to match.
		if (midlet.setting[0] == 1) {
			soundOn = true;
			menuItems[5] = "SOUND      ON";
		} else {
			soundOn = false;
			menuItems[5] = "SOUND   OFF";
		}

		// Centres the 240 by 320 scene. A 360 by 640 screen gives offsets 60 and 160; a smaller
		// screen gives negative offsets.
		offsetX = screenWidth - 240;
		offsetX = offsetX >> 1;
		offsetY = screenHeight - 320;
		offsetY = offsetY >> 1;

		random = new Random();

		// Eight reusable trail points. run reuses the first one whose size has dropped to 0.
		trailPoints = new PositionState[8];
		for (int i = 0; i < 8; i++)
			trailPoints[i] = new PositionState();

		// Any failure here is printed and the constructor carries on, leaving the remaining images
		// or players null.
		try {
			images = new Image[2];
			images[1] = Image.createImage("/res/splash.png");

			logoImage = Image.createImage("/res/logoNext.png");
			aboutImage = Image.createImage("/res/aboutLogo.png");

			fontHeaderImage = Image.createImage("/res/fontHeader.png");
			fontDarkImage = Image.createImage("/res/tahoma11b_br.png");
			fontWhiteImage = Image.createImage("/res/tahoma11b_w.png");
			

			// Each clip gets its own stream, because a player created from an InputStream reads
			// from that stream.
			bgMusicStream = getClass().getResourceAsStream("/res/background1.mid");
			burstStream = getClass().getResourceAsStream("/res/Burst.mid");
			hitStream = getClass().getResourceAsStream("/res/hitfloor.mid");
			bgMusicPlayer = Manager.createPlayer(bgMusicStream, "audio/midi");
			burstPlayer = Manager.createPlayer(burstStream, "audio/midi");
			hitPlayer = Manager.createPlayer(hitStream, "audio/midi");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The thread starts in the logo state, which run leaves for the title after about 40
		// frames.
		gameState = 16;
		// The first updateMenuState call for any state other than 11 drops these texts.
		messages = new String[] { "Congrats!", "Previous Time ",
				"New Best Time ", "Previous Score ", "New Best Score ",
				"Game Over", "Press 5", "Your Score  ", "Retry?", "You Lose!",
				"Your Time ", "Challenge Completed!", "Press 5",
				"You Have Unlocked Race Level", "Challenge Failed!",
				"Race Completed!", "Game Over", "Press 5",
				"You Have Unlocked New Level", "Race Failed!" };

		// PlayerImageLoader runs on its own thread, alongside the rest of the constructor and the
		// frame loop.
		startLoading();

		// Allocates the per-player and lane arrays that run and paint read, so it must come before
		// the thread starts.
		initArrays();

		// Started last, once every array the frame loop reads exists.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Called once by the constructor. Copies the saved lock flags from the midlet and allocates
	 * the fixed-size arrays that gameplay indexes by player or slot.
	 */
	private void initArrays() {
		for (int i = 0; i < 3; i++) {
			unlocked[i] = midlet.unlocked[i];
			cleared[i] = midlet.cleared[i];
		}
		// 5 is the main menu's row count, used by the Up and Down modulo.
		objectCount = 5;
		// laneX gets seven entries and laneY six; the row loops use six.
		laneX = new int[7];
		laneY = new int[6];
		playerX = new int[2];
		playerY = new int[2];
		// Starts player 0 far above the visible area.
		playerY[0] = -240;
		animCounters = new int[2];
		animFrame = new int[2];
		timers = new int[2];

		speedY = new int[2];
		gauge = new int[2];

		sway = new byte[2];
		// Six slots each for bodies and pickups, matching the loops over six rows.
		bodies = new BodySpec[6];
		pickups = new Point[6];

		drawOrder = new int[2];

	}

	/**
	 * Prepares texts and values for the current game state.
	 */
	public final void updateMenuState() {

		// Results texts exist only on the results and game-over screens; every other call frees
		// them.
		if (gameState != 11 && messages != null) {
			messages = null;
		}

		if (gameState == 5) {
			// Empties the label so each page's text replaces the previous one.
			menuLabel.delete(0, menuLabel.toString().length());
			// Each page starts its animation at frame 0, so the frame stays inside the range paint
			// uses for that page.
			animFrame[0] = 0;
			// Pages 0 to 3 give frameIndexMap as many entries as the sprite row drawn on that page
			// has: 11 for row 3, 5 for row 0, 6 for row 2 and 8 for row 1.
			switch (menuSelection) {
			case 0:
				frameIndexMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
				
				menuLabel.append("\nPress 4 And 6 To Turn \n\nLeft And Right.");
				break;
			case 1:
				frameIndexMap = new byte[] { 0, 1, 2, 3, 4 };
	
				menuLabel.append("\nIf You Are In The Air,\n\nPress 5 To Touch The\n\nBoard.");
				break;
			case 2:
				frameIndexMap = new byte[] { 0, 1, 2, 3, 4, 5 };
	
				menuLabel.append("\nIf You Are In The Air,\n\nPress 2 OR 8 To Flip.");
				break;
			case 3:
				frameIndexMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	
				menuLabel.append("\nIf You Are In The Air,\n\nPress 4 OR 6 To\n\nRotate.");
				break;
			case 4:
	
				menuLabel.append("\nEarn Points By Picking\n\nUp Star.");
				break;
			case 5:
	
				menuLabel.append("\nGet Life by Picking Up\n\nHeart Icon.");
				break;
			case 6:
	
				menuLabel.append("\nGet Energy By Picking\n\nUp E Icon . And Press  8 \n\nTo Use It");
				break;
			case 7:
	
				menuLabel.append("\nBlue, Red Gauge Are\n\nLife & Energy of\n\nPlayer");
				break;
			}
		} else if (gameState == 14) {
			// Loading a level: the menu-only images are released the first time through, while
			// images[1] is still set.
			if (images[1] != null) {
				if (images[0] != null) {
					images[0] = null;
				}
				images[1] = null;
				lockImage = null;
				introImages = null;
	
				// Asks for a collection and waits 40 ms so the released images can be reclaimed
				// before level images load.
				System.gc();
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Race stages 6 to 8 run two racers.
			if (stage > 5) {
				playerCount = 2;
			} else {
				playerCount = 1;
			}
			// Clears both racers' gauge and animation so a level never starts mid-animation.
			for (int i = 0; i < 2; i++) {
				gauge[i] = 0;
				animFrame[i] = 0;
				animCounters[i] = 0;
			}
	
			for (int j = trailPoints.length - 1; j >= 0; j--) {
				trailPoints[j].size = 0;
			}
			// Resets the shuffle counters that spawnItems starts from.
			randomIndex = 0;
			remainingItems = 0;
			objectCount = 0;
	
			score = 0;
	
			menuLabel.delete(0, menuLabel.toString().length());
			menuLabel.append("Menu");
			// Without countdownImages, a loader thread takes over. Otherwise the code moves straight
			// to state 9 and runs this method once more for it.
			if (countdownImages == null) {
				Thread aThread = new Thread(new IntroImageLoader(this));
				aThread.start();
			} else {
	
				gameState = 9;
				updateMenuState();
			}
	
		} else if (gameState == 9) {
	
			// Goal text per stage. Stages 3 to 5 list goals, stages below 3 show the stored
			// records for the stage, and race stages show a single line.
			if (stage == 3) {
				infoText.delete(0, infoText.toString().length());
				infoText.append("Score 1000\n\nComplete a Rail\n\nDo Tricks 2X Combo\n\nDo Rotation Left & Right");
                
			} else if (stage == 4) {
				infoText.delete(0, infoText.toString().length());
				infoText.append("Score 2000\n\nComplete 2 Rail\n\nDo Tricks 3X Combo\n\nDo Flib Front & Back");
			} else if (stage == 5) {
				infoText.delete(0, infoText.toString().length());
				infoText.append("Score 1000\n\nDo Tricks 4X Combo\n\nDo Flib Front & Back\n\nDo Rotation Left & Right");
			} else if (stage < 3) {
	
				infoText.delete(0, infoText.toString().length());
				// getTime turns the stored seconds into h:mm:ss; 120 becomes 0:02:00.
				infoText.append("Beat Best Time  " + getTime( midlet.times[stage]) + "\n\nBeat Best Score  " + midlet.scores[stage]);
			} else {
				infoText.delete(0, infoText.toString().length());
				infoText.append("Beat Your Opponent");
			}	
			// Places the racer left of the scene at y 166 for the slide-in. With one racer the
			// loop body runs once, and it still writes entries of both players.
			for (int i = 0; i < playerCount; i++) {
				playerX[i] = -35;
				playerY[i] = 166;
	
				playerX[1] = 0;
				animFrame[0] = 0;
				animFrame[1] = 0;
				
				actionState[0] = 0;
				timers[0] = 0;
				timers[1] = 0;
				// Every fresh start gets full life (51) and energy (8).
				life = 51;
				energy = 8;
			}
	
			// Clears the per-run trick totals and the current combo.
			for (int j = 0; j < 5; j++) {
				trickTotals[j] = 0;
				comboCounts[j] = 0;
				
			}
			bestHits = 0;
			railRides = 0;
			moveVariety = 0;
			// Empties the trail so no old marks show on the start scene.
			for (int j = trailPoints.length - 1; j >= 0; j--) {
				trailPoints[j].size = 0;
			}
	
		} else if ((gameState >= 10 && gameState != 11 && gameState != 13) && gameState != 19) {

			// Reached for states 10, 12, 15, 16, 17, 18 and 20. The Center press that ends the
			// start scene calls it with state 10 to set up play.
			score = 0;
			moveVariety = 0;
			life = 51;
			energy = 8;
			

			// No racer has reached the finish area yet.
			leader = 0;
			worldWidth = 240;
			// The camera starts at the top of the world.
			viewX = 0;
			viewY = 0;

			for (int i = 0; i < 2; i++) {
				animFrame[i] = 0;
				timers[i] = 0;
				gauge[i] = 0;
				actionState[i] = 0;
				diveArmed[i] = false;
				playerState[i] = 0;
			}

			for (int i = trailPoints.length - 1; i >= 0; i--) {
				trailPoints[i].size = 0;
			}
			// Race stages need the second racer's trail, and start the opponent 60 pixels right of
			// player 0 at the same height, both at speed 10.
			if (stage > 5) {
				
				opponentTrailPoints = new PositionState[8];
				for (int i = 0; i < opponentTrailPoints.length; i++) {
					opponentTrailPoints[i] = new PositionState();
				}
				
			
				playerState[1] = 0;
				playerX[1] = 150;
				playerY[1] = -50;
				speedY[1] = 10;
			}

			
			// Race stages are twice as long.
			worldHeight = 15000;
			if (stage >= 6) {
				worldHeight = 30000;
			}

			playerX[0] = 90;
			// Default spacing; stages 2, 5 and 8 override it in the loop below.
			spacing = 250;
			playerY[0] = -50;
			speedY[0] = 10;
		

			// Places the six tree rows. Stages 2, 5 and 8 use 9 objects and rows 450 apart from y
			// 200 (200, 650, 1100...), with odd rows shifted to x 64. The others use 10 objects
			// and rows 250 apart from y 40 (40, 290, 540...), with odd rows moved to x 210 only on
			// stages 0, 3 and 6.
			for (int j = 0; j < 6; j++) {
				if (stage == 2 || stage == 5 || stage == 8) {
					objectCount = 9;
					spacing = 450;
					laneY[j] = (viewY + j * spacing) + 200;
					laneX[j] = -20;
	
					if (j % 2 == 1) {
						laneX[j] += 84;
					}
				} else {
					objectCount = 10;
					laneY[j] = (viewY + j * spacing) + 40;
	
					laneX[j] = -20;
					if ((stage == 0 || stage == 3 || stage == 6) && j % 2 == 1) {
						laneX[j] += 230;
					}
	
				}
	
				// The shuffle in spawnItems permutes objectCount - 5 ids, so this is 4 or 5, the
				// same on every pass.
				remainingItems = (byte) (objectCount - 5);
			}
			// Sized after the loop, once objectCount is 9 or 10.
			obstacles = new ObjectSpec[objectCount];
			shuffleDeck = new byte[objectCount];
	
			// Starts from the identity order that spawnItems partly shuffles.
			for (int j = 0; j < objectCount; j++) {
				obstacles[j] = null;
				shuffleDeck[j] = (byte) j;
			}
			// Must follow the arrays above, because spawnItems reads shuffleDeck and fills
			// obstacles, bodies and pickups.
			spawnItems();
	
			// Play needs all 11 turn frames, 0 to 10, because the right turn runs up to the last
			// map index.
			frameIndexMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
			// Six names: five trick tallies, then the rail ride label at index 5.
			trickNames = new String[] { "Palm Grab", "Back Flip", "Front Flip",
					"L Rotation", "R Rotation", "Blade Ride" };
	
		} else if (gameState == 11 || gameState == 13) {
			// Rebuilt each time a results or game-over screen is entered, since every other state
			// drops them.
			messages = new String[] { "Congrats!", "Previous Time ",
					"New Best Time ", "Previous Score ", "New Best Score ",
					"Game Over", "Press 5", "Your Score  ", "Retry?",
					"You Lose!", "Your Time ", "Challange Completed!",
					"Press 5", "You Have Unlocked Race Level",
					"Challange Failed!", "Race Completed!", "Game Over",
					"Press 5", "You Have Unlocked New Level", "Race Failed!" };
		} else if (gameState == 19) {
			// The settings screen plays sprite row 1 through an 8-entry map.
			animFrame[0] = 0;
			frameIndexMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	
		}
	}

	/**
	 * Spawns Items.
	 */
	private void spawnItems() {
		// Partial Fisher-Yates shuffle of the item order
		for (int i = 0; i < (objectCount - 5); i++) {
			// nextInt() % remainingItems lies between -(remainingItems - 1) and remainingItems -
			// 1, and abs maps it into 0 to remainingItems - 1. remainingItems counts down from
			// objectCount - 5 to 1 over the passes, so it is never 0 here; with 10 objects it is
			// 5, 4, 3, 2, 1.
			randomIndex = (byte) Math.abs(random.nextInt() % remainingItems);
			swapTemp = shuffleDeck[randomIndex];
			remainingItems--;

			// Swapping into the shrinking tail permutes only the first objectCount - 5 entries. The
			// last five keep their identity order, so with 10 objects, positions 5 to 9 always
			// hold 5 to 9.
			shuffleDeck[randomIndex] = shuffleDeck[remainingItems];
			shuffleDeck[remainingItems] = swapTemp;
		}
		// Each object sits at viewY + (i+1)*spacing. For example, i = 2 at spacing 250 gives 750.
		// Cases 5 to 9 leave obstacles[i] null.
		for (int i = 0; i < objectCount; i++) {

			// The id at position i decides the kind of object, while i sets its height and whether
			// it goes left or right (even or odd i).
			switch (shuffleDeck[i]) {
			case 0:
				// Id 0 gets x 10 on both branches.
				obstacles[i] = new ObjectSpec(i % 2 == 0 ? 10 : 10,
						viewY + (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 1:
				obstacles[i] = new ObjectSpec(i % 2 == 0 ? 60 : 150, viewY
						+ (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 2:
				obstacles[i] = new ObjectSpec(i % 2 == 0 ? 0 : 100, viewY
						+ (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 3:
				obstacles[i] = new ObjectSpec(i % 2 == 0 ? 25 : 125, viewY
						+ (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 4:
				obstacles[i] = new ObjectSpec(i % 2 == 0 ? 40 : 120, viewY
						+ (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 5:
				// Id 5 goes to bodies[0], at x 50 on even positions and 150 on odd ones; id 6
				// fills bodies[1] the same way.
				bodies[0] = new BodySpec(i % 2 == 0 ? 50 : 150, viewY
						+ (i + 1) * spacing, 1);
				break;
			case 6:
				bodies[1] = new BodySpec(i % 2 == 0 ? 50 : 150, viewY
						+ (i + 1) * spacing, 2);
				break;
			case 7:
				// Ids 7 and 8 place the two pickups. spawnObjects later moves these objects rather
				// than creating new ones.
				pickups[0] = new Point(i % 2 == 0 ? 50 : 150, viewY
						+ (i + 1) * spacing);
				break;
			case 8:
				pickups[1] = new Point(i % 2 == 0 ? 80 : 180, viewY
						+ (i + 1) * spacing);
				break;
			// Only reachable with 10 objects. Position 9 then fills obstacles[5], which case 5 left
			// null at position 5, and is placed 150 further down.
			case 9:
				obstacles[5] = new ObjectSpec(110,
						(viewY + 150) + (i + 1) * spacing, 5);

				break;
			}
		}
		

	}

	/**
	 * Called when a run ends, at the finish or when life runs out, just before the results or
	 * game-over state is set. It stores this canvas in the midlet and passes a table of display
	 * options to a new AdLauncher.
	 */
	private void showAd() {
		midlet.vservDisplayable = this;
		Hashtable config = new Hashtable();
		config.put("adTitle", "Advt");
		config.put("showAt", "mid");
		config.put("appId", "YOUR_APP_ID");
		config.put("categoryId ", "30");
		config.put("viewMandatory", "true");
		new AdLauncher(midlet, config);

	}

	/**
	 * Starts PlayerImageLoader thread
	 */
	private void startLoading() {
		// Called by the constructor, and by resetGame after the level images are released.
		Thread aThread = new Thread(new PlayerImageLoader(this));
		aThread.start();
	}

	/**
	 * Starts AltImageLoader thread
	 */
	final void startAnimation() {
		// Called when a race stage starts while frameSprites[1][0] is still null.
		Thread aThread = new Thread(new AltImageLoader(this));
		aThread.start();
	}

    // Re-positions lanes, bodies, pickups and obstacles that have scrolled past the view
    private void spawnObjects()
    {
        // i is one slot index shared by lanes, bodies, pickups and obstacles.
        for(int i = 0; i < 6; i++)
        {
            // A lane is recycled once it is within 5 units of having scrolled past viewY. This
            // stops while viewY is within 1500 of worldHeight, or 2000 in stages 2, 5 and 8.
            if(laneY[i]+spacing-5<=viewY && viewY<worldHeight-((stage==2||stage==5||stage==8)?2000:1500))
            {
                // The row jumps to five spacings past viewY: at viewY 1000 with spacing 250 it
                // lands at 2250, below the other rows.
                laneY[i] = (viewY + 5 * spacing);
                laneX[i] = -20;
                // Stages 1, 4 and 7 keep every row at -20. The others shift odd rows right, by 230
                // on stages 0, 3 and 6 and by 94 on stages 2, 5 and 8.
                if(stage!=1&&stage!=4&&stage!=7)
                    if (i % 2 == 1)
                    {
                        if(stage==0||stage==3||stage==6)
                        {
                            laneX[i] += 230;
                        } else
                        {
                            laneX[i] += 94;
                        }

                    }
            }
            // Bodies on frame 0 are not recycled.
            if(bodies[i]!=null&&bodies[i].y + spacing-5 <= viewY&&bodies[i].frame>0&&viewY < worldHeight - ((stage==2||stage==5||stage==8)?4000:2500))
            {
                // Frame 0 also marks the body as not recyclable until it animates again.
                bodies[i].frame = 0;
                // Stages 2, 5 and 8 respawn objectCount-1 spacings ahead and the others
                // objectCount+1. With objectCount 6 and spacing 100, that is viewY+500 or viewY+700.
                bodies[i].y = viewY + ((stage==2||stage==5||stage==8)?objectCount-1:objectCount+ 1) * spacing;
                // Even slots go to x 50, odd slots to 150.
                bodies[i].x = 50;
                if(i % 2==1)
                {
                    bodies[i].x = 150;
                }
            }
            if(pickups[i]!=null&&pickups[i].y + spacing<=viewY+5&&viewY<worldHeight-((stage==2||stage==5||stage==8)?3000:2500))
            {
                // Resetting count to 0 makes the pickup visible and collectable again.
                pickups[i].y = viewY + ((stage==2||stage==5||stage==8)?objectCount-1:objectCount+ 1) * spacing;
                pickups[i].count = 0;
                pickups[i].x = 50;
                if(i % 2==1)
                {
                    pickups[i].x = 180;
                }
            }
            // Only indices below objectCount-4 are considered, so with objectCount 6 just obstacles 0
            // and 1 respawn.
            if(i<objectCount-4&&obstacles[i]!=null)
            {
                // Only the pass for index 0 moves obstacles[5], to 650 units before the usual
                // respawn point. It is skipped in stages 2, 5 and 8 and until viewY passes the
                // stage's 1500 or 2000 threshold.
                if(i==0&&obstacles[i].y + spacing<=viewY&&viewY+(objectCount+3)*350<worldHeight&&viewY>((stage==2||stage==5||stage==8)?2000:1500)&&stage!=2&&stage!=5&&stage!=8)
                {
                    // obstacles[5] keeps its type; setState receives x, y and type.
                    obstacles[5].setState(110, viewY-650 + (objectCount + 1) * spacing,obstacles[5].type);
                }
                // Moves obstacle i only after it has left the view, and only while at least
                // (objectCount + 3) * 350 of world remains below viewY (4550 with 10 objects).
                if(obstacles[i].type!=5&&obstacles[i].y + spacing<=viewY&&viewY+(objectCount+3)*350<worldHeight)
                {
                    switch(obstacles[i].type)
                    {
                        case 5:
                            if(obstacles[i].height<=viewY)
                                obstacles[5].setState(i % 2==0?(160):(60), viewY + (objectCount + 1) * spacing,obstacles[5].type);
                            break;
                        case 0:
                            // Each type goes back to an x pair like spawnItems uses, picked by i's
                            // parity. Here type 0 uses 45 or 145 instead of 10, type 3 swaps its
                            // two values and type 4 uses 20 instead of 40.
                            obstacles[i].setState(i % 2==0?(45):(145), viewY + ((stage==2||stage==5||stage==8)?objectCount-1:objectCount+ 1) * spacing,obstacles[i].type);
                            break;
                        case 1:
                            obstacles[i].setState(i % 2==0?(60):(150), viewY + ((stage==2||stage==5||stage==8)?objectCount-1:objectCount+ 1) * spacing,obstacles[i].type);
                            break;
                        case 2:
                            obstacles[i].setState(i % 2==0?(0):(100), viewY + ((stage==2||stage==5||stage==8)?objectCount-1:objectCount+ 1) * spacing,obstacles[i].type);
                            break;
                        case 3:
                            obstacles[i].setState(i % 2==0?(125):(25), viewY + ((stage==2||stage==5||stage==8)?objectCount-1:objectCount+ 1) * spacing,obstacles[i].type);
                            break;
                        case 4:
                            obstacles[i].setState(i % 2==0?(20):(120), viewY + ((stage==2||stage==5||stage==8)?objectCount-1:objectCount+ 1) * spacing,obstacles[i].type);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

	/**
	 * Each frame updates per gameState, then sets the draw order, repaints and sleeps out the
	 * rest of 40 ms.
	 */
	public final void run() 
	{
		// Captured once, so the loop can notice when gameThread changes.
		Thread myThread = Thread.currentThread();
		// Seconds, not milliseconds; play resets this clock when it begins.
		startTime = System.currentTimeMillis() / 1000L;

		// The loop ends as soon as gameThread refers to another thread or is null.
		while (myThread == gameThread) 
		{
			// Frame start time; it becomes the frame length after repaint.
			frameMillis = System.currentTimeMillis();
			
			// Game logic and repaint run only while the canvas is 240 pixels wide.
			if(getWidth() == 240)
			{
				blinkCounter++;
				blinkCounter %= 10;

				// About 41 frames of logo, roughly 1.6 s at 40 ms per frame, then the title with
				// background music.
				if(gameState == 16)
				{
					animCounters[0]++;
					
					if(animCounters[0] > 40)
					{
						gameState = 0;
						updateMenuState();
						controlMusic(0); 
						animCounters[0] = 0;
					} 
				}

				// The title counts frames, so a key is ignored during its first three frames.
				if(gameState == 0)
				{
					logoTicks++;
				}
				else
				{
					// The unlock notice presses Center by itself after 51 frames, about 2 s.
					if(gameState == 18){
						logoTicks++;
						if(logoTicks > 50){				
							keyPressed(KEY_NUM5);
							logoTicks = 0;
						}
					}
				}

				try
				{
				    // Background motion runs for the menus, the start scene, loading, settings and
				    // the reset screen.
				    if(gameState <= 9 || gameState == 14 || gameState == 19 || gameState == 20)	
				    {
				    	// Scroll the two background layers
				    	backgroundX += 2;							
				    	backgroundOffset += 2;	
				    			    	
				   		// Each layer wraps from above 260 to -260, so at 2 pixels per frame a full
				   		// cycle takes 260 frames.
				   		if (backgroundX > 260){
				   			backgroundX = -260;
				   		}
				   		if (backgroundOffset > 260){
				   			backgroundOffset = -260;
				   		}
				   		// On even counter values energy cycles 0..19, and life is |10
				   		// - energy|, going from 10 down to 0 and back to 9. For example, 3
				   		// gives 7 and 15 gives 5.
				   		if (animCounters[0] % 2 == 0) {
				   			energy = (byte)(++energy % 20);
				   			life = (byte)Math.abs(10 - energy);
				   		}
				   	}			   		 				   
			    		
			        switch (gameState) 
			        {
		                case 0:		
			                
			                // &= 3 keeps the counter in 0 to 3, so the frame steps every fourth
			                // tick and wraps after 8 steps.
			                animCounters[0]++;
						    if ((animCounters[0] &= 3) == 0) 
						    {
						    	animFrame[0]++;
						    	animFrame[0] %= 8;
						    }								
							
		                    // The map is reset to 8 entries on every status-0 frame. Cases 1 and 2
		                    // cap turn frames at frameIndexMap.length - 1, so this makes the top turn
		                    // frame 7 instead of 10.
		                    frameIndexMap = new byte[] {0, 1, 2, 3, 4, 5, 6, 7};
		                    // falls through
				    	case 14: 

			                // Only the key that leaves the title raises gauge[0] to 14, and
			                // preparing a level sets it to 0. So this count runs only between the
			                // title and the main menu, which appears after 31 counted frames.
			                if(gauge[0] > 12)
			                	animCounters[0]++;
			                
				            if(animCounters[0] > 30)
 				            { 
				            	gameState = 1;
		                		animCounters[0] = 0;
				            }

			                break;
		                case 1:
		                case 2: 
		                case 7:
		                case 8:
		                case 19: 
		                	
		                	// Menus and settings share a 0 to 7 frame cycle, which paint uses for
		                	// sprite row 1 and the bouncing menu arrows.
		                	animCounters[0]++; 	               
						    if ((animCounters[0] &= 3) == 0) 
						    {
						    	animFrame[0]++;
						    	animFrame[0] &= 7;
						    }
		                	
				            break;

		                case 5: 

		                	// Same pacing as the title: one step every fourth tick.
		                	animCounters[0]++;
						    if ((animCounters[0] &= 3) == 0) 
						    {
						    	animFrame[0]++;
								
								// Frame count depends on the selected entry
								switch(menuSelection)
								{
									// Page 0 keeps its frame in 0 to 20 and page 1 in 0 to 9, the
									// ping-pong ranges paint uses; page 4 steps through five strip
									// cells.
									case 0: animFrame[0] %= 21; break;
									case 1: animFrame[0] %= 10; break;
									case 2: animFrame[0] %= 6; break;
									case 3: animFrame[0] &= 7; break;
									case 4: animFrame[0] %= 5; break;
									default: break;
								}	

						    }
		                	
				            break;
	               
			            case 9: 
		               
			                // Trail points age by one each frame; a size of 0 frees the slot.
			                for(int i = 0; i < trailPoints.length; i++)
			                {
			                	if(trailPoints[i].size > 0)
				                	trailPoints[i].size--;			                	
			                }
		
			                // At most one new point per frame, placed 20 right of and 50 below the
			                // racer's corner.
			                for(int i = 0; i < trailPoints.length; i++)
			                {
			                	if(trailPoints[i].size == 0)
			                	{
				                    trailPoints[i].setPosition(playerX[0] + 20, playerY[0] + 50);
				                    break;
			                	}
			                }
			                
			                // The animation frame cycles 0..9 only while timers[1] is 0.
			                if(timers[1] == 0)
			                {
				                animFrame2++;
				                animFrame2 %= 10;
			                }
			                
							// Slide-in: x rises by 12 until it is at least 130, and y rises by 5
							// only once x is positive. From (-35, 166), x passes 1 on the third
							// frame and y reaches 231 thirteen frames later, where the Center
							// prompt takes effect.
							if(playerY[0] < 230)
							{
								if(playerX[0] < 130)
									playerX[0] += 12;	
								 
							    if(playerX[0] > 0)
							    {
									playerY[0] += 5;
							    	timers[0]++;
							    	if((timers[0] %= 3) == 0)
							    	{
							    		// The intro frame steps every third tick and stops at 5.
							    		animFrame[1]++;
							    		
							    		if(animFrame[1] > 4)
							    			animFrame[1] = 5;
							    	}					
							    }	
							    // Leaves the switch, so the countdown below waits until the
							    // slide-in is over.
							    break;
							}
							
			            	// Once timers[1] is set, actionState[0] serves as a counter that
			            	// rises every third tick. The player sinks from 23 on, and after 28 a
			            	// KEY_NUM5 press is simulated.
			            	if(timers[1] > 0)
			            	{
			        	    	// actionState[0] reaches 29 about 87 frames, roughly 3.5 s, after
			        	    	// the countdown starts.
			        	    	timers[0]++;
			        	    	
			                    if(actionState[0] > 22)		                    
			                    	playerY[0] += 5;
			                    
			        	    	if((timers[0] %= 3) == 0)
			        	    	{
				                	actionState[0]++;
				                    if(actionState[0] > 28)
				        	    		keyPressed(KEY_NUM5);				                    
			        	    	}
			                }		                	             	
	               
						    break;
	               
		                case 10: 
				         
			                // Special key action 
		                	if(pendingKey != 0)
		                	{	                		
		                		// Replays the held on-screen key every frame, so holding a touch
		                		// button acts like holding a key.
		                		keyPressed(pendingKey);
		                	}
		                	
			                for(int i = 0; i < trailPoints.length; i++)
			                {
			                	if(trailPoints[i].size > 0)
				                	trailPoints[i].size--;				                	
			                }

			                // No fresh trail is laid while the racer is in the air, knocked down,
			                // on the rail or hopping.
			                if(playerState[0] != 3 && playerState[0] != 4 && playerState[0] != 5 && playerState[0] != 6)
			                {
				                for(int i = 0; i < trailPoints.length; i++)
				                {
				                	if(trailPoints[i].size == 0)
				                	{
					                    trailPoints[i].setPosition(playerX[0] + 20, playerY[0] + 50);
					                    break;
				                	}
				                }
			                }

			              // The opponent's trail is aged and extended in the same way.
			              if(stage > 5)
			              {
			                for(int i = 0; i < opponentTrailPoints.length; i++)
			                {
			                	if(opponentTrailPoints[i].size > 0)
				                	opponentTrailPoints[i].size--;				                	
			                }
			                
			                if(playerState[0] != 3 && playerState[0] != 4 && playerState[0] != 5)
			                {
				                for(int i = 0; i < opponentTrailPoints.length; i++)
				                {
				                	if(opponentTrailPoints[i].size == 0)
				                	{
				                		opponentTrailPoints[i].setPosition(playerX[1] + 20, playerY[1] + 50);
				                		break;
				                	}
				                }
			                }
			              }

			                // Remember who gets near the finish first
			                if(playerY[0] + 71 > worldHeight - 200 && leader == 0 && stage > 5) 
			                	leader = 1;
			              
			                // With the test above, leader is set once, to whichever racer first
			                // gets within 200 of the world end. Stages below 6 set leader in
			                // updateHighScores instead.
			                if(playerY[1] + 71 > worldHeight - 200 && leader == 0 && stage > 5) 
			                	leader = 2;			                			                			              
			               
							// Normal play runs until player 0 is within 160 of the world end;
							// after that the racer coasts to the finish.
							if(playerY[0] <= worldHeight - 160) 
							{
								// The computer racer steers only until player 0 is within 320 of
								// the end.
								if(stage > 5 && playerY[0] < worldHeight - 320)
								{
									// Second player steers around obstacles
									ObjectSpec obj = null;

									for(int e = 0; e < objectCount; e++)
									{
										obj = obstacles[e];
					                
										if(obj != null && obj.type != 3 && obj.type != 5)
										{					                    
										    if(playerState[1] != 3 && playerState[1] != 4)
										    { 				                
										    	// On stage 8 the opponent sidesteps logs in a row up
										    	// to 250 below it. A negative laneX sends it left
										    	// while it is right of 60, and a positive laneX
										    	// sends it right while it is left of 150.
										    	if(stage == 8 && laneX[e] < 0 && playerX[1] > 60 && playerY[1] + 250 > laneY[e] && playerY[1] < laneY[e] && playerState[1] != 4)
										    	{   
										    		if(playerState[1] != 1)
										    		{
										    			playerState[1] = 1;
										    			animFrame[1] = 5;
										    		}				                        			
										    		actions[1] = 1;
												} 
												else
							                    if(stage == 8 && laneX[e] > 0 && playerX[1] < 150 && playerY[1] + 250 > laneY[e] && playerY[1] < laneY[e] && playerState[1] != 4)
							                    { 
							                    	if(playerState[1] != 2)
							                    	{
							                    		playerState[1] = 2;
							                    		animFrame[1] = 5;
							                    		actions[1] = 2;
										    		}
										    	}
										    	else 
										    	if(playerState[1] == 0 && playerX[1] + 25 > obj.x + 4 && playerX[1] + 10 < obj.x + obj.width - 2
										    		&& playerY[1] + 185 > obj.y + (obj.height >> 1) && playerY[1] + 40 < obj.y + (obj.height >> 1))
										    	{					
										    		// Otherwise, when riding straight at the middle
										    		// height of an overlapping obstacle 40 to 185 below
										    		// its top, the racer turns away: obstacles left of
										    		// 80 send it right (state 2), others left (state 1).
										    		// Either turn starts from frame 5.
										    		if(obj.x < 80)
										    		{
										    			if(playerState[1] != 2)
										    			{
										    				playerState[1] = 2;
										    				animFrame[1] = 5;
										    			}		
								    					actions[1] = 2;
									                }
									                else
									                {
									                	if(playerState[1] != 1)
									                	{
									                		playerState[1] = 1;
									                		animFrame[1] = 5;
									                	}
									                	actions[1] = 1;
									                }				                        			
										    	}
										    }
										    else
										    if(obj.type == 5 && playerState[1] != 5 && 
										    	playerX[1] + hitboxes[animFrame[1]][1] > obj.x && 
								                playerX[1] + hitboxes[animFrame[1]][0] < obj.x + obj.width &&
								                playerY[1] + hitboxes[animFrame[1]][3] > obj.y + 120 && 
								                playerY[1] + hitboxes[animFrame[1]][2] < obj.y + 300 && playerState[1] != 3 && playerState[1] != 5 && playerState[1] != 4)
								            {
										    	if(obj.x < 90)
							                	{
							                		if(playerState[1] != 2)
							                		{
							                			playerState[1] = 2;
							                			animFrame[1] = 5;
							                		}
							                    	actions[1] = 2;
						                        }
							                	else
									            {
									            	if(playerState[1] != 1)
									            	{
									            		playerState[1] = 1;
									            		animFrame[1] = 5;						            		
									            	}
									            	
								                	actions[1] = 1;
								                }				                        				                        			 				                        		
										    }
									    }
								    }
				                
									// Players pushing each other
			                		if((playerState[1] == 0 || playerState[1] == 2 || playerState[1] == 1) &&
			                			playerX[0] + hitboxes[animFrame[0]][1] > playerX[1] + hitboxes[1][0] && 
								        playerX[0] + hitboxes[0][0] < playerX[1] + hitboxes[animFrame[1]][1] &&
								        playerY[0] + hitboxes[animFrame[0]][3] + 20 > playerY[1] + hitboxes[animFrame[1]][2] && 
								        playerY[0] + hitboxes[animFrame[0]][2] < playerY[1] + hitboxes[animFrame[1]][3])
				                	{ 		
				                		// Overlap just ahead: player 1 stops and the two are
				                		// pushed 4 pixels apart.
				                		speedY[1] = 0;
								    	playerY[1] -= 4;  
								    	playerY[0] += 4;
 				                	} 
									    
	    				            // When no overlap was found, these tests look at bands further
	    				            // below player 1. Inside its first 30 pixels, player 1 is
	    				            // pushed down 4. In the 30 to 60 band it is pushed down 4 and
	    				            // its speed cut by 4. In the 60 to 90 band, player 0 moves
	    				            // down 4 and player 1 up 4.
	    				            if(playerState[1] != 0 && playerState[1] != 2 && playerState[1] != 1 ||
					                		playerX[1] + hitboxes[animFrame[1]][1] <= playerX[0] + hitboxes[animFrame[0]][0] || 
					                		playerX[1] + hitboxes[animFrame[1]][0] >= playerX[0] + hitboxes[animFrame[0]][1] ||
					                		playerY[0] + 20 + hitboxes[animFrame[0]][3] <= playerY[1] || 
					                		playerY[0] + hitboxes[animFrame[0]][3] >= playerY[1] + 30) 
				                	{
				                		if(playerState[1] != 0 && playerState[1] != 2 && playerState[1] != 1 || 
					                		playerX[0] + 10 + hitboxes[animFrame[0]][1] <= playerX[1] || 
				                			playerX[0] >= playerX[1] + 10 + hitboxes[animFrame[0]][1] || 
				                			playerY[0] + 20 + hitboxes[animFrame[0]][3] <= playerY[1] + 30 || 
					                		playerY[0] + hitboxes[animFrame[0]][3] >= playerY[1] + 60) 
					                	{
						                	if((playerState[1] == 0 || playerState[1] == 2 || playerState[1] == 1) && 
						                	playerX[0] + 10 + hitboxes[animFrame[0]][1] > playerX[1] && 
						                	playerX[0] < playerX[1] + 10 + hitboxes[animFrame[0]][1] && 
						                	playerY[0] + 20 + hitboxes[animFrame[0]][3] > playerY[1] + 60 && 
						                	playerY[0] + hitboxes[animFrame[0]][3] < playerY[1] + 90) 
						                	{ 
					 					    	playerY[0] += 4;
					 					    	playerY[1] -= 4;
						                	}
					                	}
					                	else
					                	{
				 					    	playerY[1] += 4;
				 					    	speedY[1] -= 4;
					                	}
				                	}
				                	else
				                	{
		 					    		playerY[1] += 4;
				                	}

				                	// When the racers' boxes touch and the opponent is riding
				                	// straight, it sidesteps: left if player 0 is right of 90,
				                	// otherwise right. If player 0 is more than 70 pixels uphill
				                	// of it, its speed becomes 14; otherwise player 0's speed
				                	// becomes 8.
				                	if((playerState[1] == 0 || playerState[1] == 2 || playerState[1] == 1) &&
				                		playerX[1] + hitboxes[animFrame[1]][1] > playerX[0] + hitboxes[animFrame[0]][0] &&
				                		playerX[1] + hitboxes[animFrame[1]][0] < playerX[0] + hitboxes[animFrame[0]][1] &&
				                		playerY[1] + 50 + hitboxes[animFrame[1]][3] > playerY[0] &&
				                		playerY[1] < playerY[0] + 50 + hitboxes[animFrame[0]][3])
				                	{
				                		if(playerX[0] > 90)
				                		{
				                			if(playerState[1] == 0)
				                			{
				                				actions[1] = 1;
				                				if(playerY[0] + 70 < playerY[1])
				                					speedY[1] = 14;
				                				else
				                					speedY[0] = 8;
				                				playerState[1] = 1;
				                				animFrame[1] = 5;
				                			}
				                		}
				                		else
				                		if(playerState[1] == 0)
				                		{
				                			actions[1] = 2;
				                			if(playerY[0] + 70 < playerY[1])
				                				speedY[1] = 14;
				                			else
				                				speedY[0] = 8;
				                			playerState[1] = 2;
				                			animFrame[1] = 5;
				                		}
				                	}
				                	 
			                		// Fix speed
			                		if(speedY[1] != 10)
			                			speedY[1] = 10;
									
				                	// Second player picks a random special attack
				                	if(playerState[1] == 3)
				                	{
				                		// cycleCounter runs 1..19 and then 0, so a choice is
				                		// tried on every 20th charging frame. It needs no running
				                		// attack, a gauge above 30 and an armed dive.
				                		// Math.abs(nextInt() % 5) is 0..4, giving attacks 1..5,
				                		// each mapped to an action code below.
				                		if((cycleCounter = (byte)(++cycleCounter % 20)) == 0 && actionState[1] == 0 && gauge[1] > 30 && diveArmed[1])
				                		{
				                			actionState[1] = (byte)(1 + Math.abs(random.nextInt() % 5));
				                			
				                			switch(actionState[1])
				                			{
				                				case 1: 
				                					actions[1] = 4;
				                					break;
				                				case 2:
				                					actions[1] = 5;
				                					break;
				                				case 3:				                					
				                					actions[1] = 8;				                					
				                					break;
				                				case 4:
				                					actions[1] = 7;				                					
				                					break;
				                				case 5:				                					
				                					actions[1] = 6;				                					
				                					break;
				                				default:
				                					break;
				                			}
				                		}
				                		else
				                		if(gauge[1] < 30)
				                		{
				                			// A gauge that falls below 30 drops the opponent's
				                			// attack.
				                			actions[1] = 0;				                			
				                			actionState[1] = 0;
				                		}		                		
				                	}
	                		         
				                	// Dodge hazards
				                	if(playerState[1] == 0)
				                	{
				                	   	for(int i = 0; i < bodies.length; i++)
				                	   	{
				                	   		// A type 0 body 52 to 172 below the opponent's top
				                	   		// makes it turn away from the body's side, starting at
				                	   		// frame 5.
				                	   		if(bodies[i] != null && bodies[i].type == 0 && 
				                	   		   playerY[1] + 172 > bodies[i].y && 
				                	   		   playerY[1] + 52 < bodies[i].y)
				                	   		{
					                	   		if(bodies[i].x < playerX[1])
					                	   		{
					                	   			animFrame[1] = 5;
					                	   			actions[1] = 1;
					                				playerState[1] = 1;				                					
					                			}
					                			else
					                			if(bodies[i].x > playerX[1])
					                			{
					                				animFrame[1] = 5;
						                			actions[1] = 2; 
					                				playerState[1] = 2;
					                			}
				                	   		}
				                	   	}			                		
				                	}
								}

				                // While player 0 is idle with a stomp pending, it sinks 4 per
				                // frame. After 40 frames one energy unit is spent and the
				                // stomp clears.
				                if(playerState[0] == 0 && stompPending && energy > 0)
				                {				                					
				                    playerY[0] += 4;
				                    
					            	stompTicks++;
					            	if(stompTicks == 40)
					            	{
					            		energy--;
					            		stompPending = false;
					            		stompTicks = 0;
					            	}
				                }
				                
			                	for(int i = 0; i < playerCount; i++)
			                	{
			                		// Move left or right 	
			                		if(playerState[i] == 2)
			                		{
		                				// Turning moves 6 pixels per frame. Stages 0 to 5 allow x
		                				// from about -6 to 189; race stages keep both racers
		                				// between about 17 and 159.
		                				if(stage <= 5)
		                				{ 
		                					if(playerX[i] < 184) 
		                						playerX[i] += 6; 
		                				}
		                				else 
		                				if(stage > 5 && playerX[i] < 154)
		                					playerX[i] += 6; 
			                		}
			                		else
			                		if(playerState[i] == 1)
			                		{
		                				if(stage <= 5)
		                				{
		                					if(playerX[i] >= 0)
			                					playerX[i] -= 6;
		                				}
		                				else
		                				if(stage > 5 && playerX[i] > 23)
		                					playerX[i] -= 6;	 
			                		}							
			                					
			               	   		// Special attacks run only in state 3 with the dive armed and
			               	   		// the gauge above 20. The actions value selects which one.
			               	   		if (playerState[i] == 3 && diveArmed[i] && gauge[i] > 20) 
			               	   		{ 				               	   			 				               	   		
			               	   			// Special attacks
			               	   			switch(actions[i])
			           				    { 
				           				    // Grab: the frame climbs from 2 to 4, one step every
				           				    // second tick, then holds at 4. Each second tick at
				           				    // frame 4 adds one hit for player 0, and the first hit
				           				    // also counts as a new kind of trick.
				           				    case 4: 					           				    
					           					animCounters[i]++;
					           					// animCounters &= 1 alternates between 1 and 0, so the
					           					// frame steps every second tick (80 ms at the 40 ms
					           					// frame).
					           					if((animCounters[i] &= 1) == 0)
					           					{
					           						if(animFrame[i] >= 2 && animFrame[i] < 4)
					           							animFrame[i]++;					           						

					           						if(animFrame[i] >= 4 && i == 0)
					           						{
						           						if(comboCounts[0] == 0)
						           						{
						           							moveVariety++;
						           							trickTotals[0]++;
						           						}
						           						comboCounts[0]++;
					           						}	
					           					}			           					
			           	               		break;

				           				    case 5:

				           				    	// Coming from action 7 with its frame above 0,
				           				    	// player 0 keeps stepping the frame forward (mod 6)
				           				    	// until it wraps to 0. lastAction stays unchanged,
				           				    	// so this repeats every frame and no hit is counted
				           				    	// meanwhile.
				           				    	if(i == 0 && lastAction[0] == 7 && animFrame[0] > 0)
				           				    	{
		           									animCounters[0]++;
				           							if((animCounters[0] &= 1) == 0)
				           							{
					           							animFrame[0]++;
					           							animFrame[0] %= 6;
					           						}
				           				    		break;
					           					}				           						 					           					
			           						 
			           							if(animFrame[i] != 0 && lastAction[0] != 5 && actions[i] != 5)
			           								break;
			           							
					           					animCounters[i]++;
					           					if((animCounters[i] &= 1) == 0)
					           					{
					           						animFrame[i]++;
					           						animFrame[i] %= 6;						           						
					           						// A hit counts when the 6-frame cycle reaches frame
					           						// 5. At one step per two ticks that is every 12
					           						// frames, about 480 ms, for as long as actions stays
					           						// 5.
					           						if(animFrame[i] == 5 && i == 0)
					           						{
						           						if(comboCounts[1] == 0)
						           							moveVariety++;	
						           						comboCounts[1]++;
						           						trickTotals[1]++;
					           						}
					           					}
					           					// Player 0's lastAction follows the trick, so a
					           					// switch to the opposite flip can run this one
					           					// backwards from its current frame.
					           					if(i == 0)
					           						lastAction[0] = actions[0];		           				            	    
									        break;
									    
				           				    case 6:

				           				    	if(i == 0 && lastAction[0] == 8 && animFrame[0] > 0)
				           				    	{					           							
		           									animCounters[0]++;
				           							if((animCounters[0] &= 1) == 0)
				           							{
					           							animFrame[0]++;
					           							animFrame[0] &= 7;
					           						}
				           				    		break;
					           					}				           						 					           					
			           						 
			           							if(animFrame[i] != 0 && lastAction[0] != 6 && actions[i] != 6)
			           								break;
			           							
					           					animCounters[i]++;
					           					if((animCounters[i] &= 1) == 0)
					           					{
						           					animFrame[i]++;
						           					animFrame[i] &= 7;
						           					// Rotations run 8 frames and count a hit at frame 7,
						           					// every 16 ticks.
						           					if(animFrame[i] == 7 && i == 0)
						           					{				           						
							           					if(comboCounts[4] == 0)
							           						moveVariety++;
							           					comboCounts[4]++;
							           					trickTotals[4]++;
						           					}
										        }	

								            	if(i == 0)
								            		lastAction[0] = actions[0];					            	    
						            		break;
			           				
				           					case 7: 				           					
				           					
				           						// Switching over from the action 5 flip while it is
				           						// mid-cycle first runs that flip backward to frame
				           						// 0, one step per two ticks, before this one starts.
				           						if(i == 0 && lastAction[0] == 5 && animFrame[0] > 0)
				           						{	
				           							animCounters[0]++;
				           							if((animCounters[0] &= 1) == 0)
				           							{
				           								animFrame[0]--;
				           							}
				           							break;
				           						}
				           						
			           							if(animFrame[i] != 0 && lastAction[0] != 7 && actions[i] != 7)
			           								break;
			           							
				           						animCounters[i]++;
				           						if((animCounters[i] &= 1) == 0)
				           						{
					           						animFrame[i]++;
					           						animFrame[i] %= 6;	
					           						if(animFrame[i] == 5 && i == 0)
					           						{
						           						if(comboCounts[2] == 0)
						           							moveVariety++;	
						           						comboCounts[2]++;
						           						trickTotals[2]++;
					           						}
				           						} 				           						

				           						if(i == 0)
				           							lastAction[0] = actions[0];	
		               						break;

				           					case 8: 				           					
				           					
				           						// Same reversal when switching over from the action
				           						// 6 rotation.
				           						if(i == 0 && lastAction[0] == 6 && animFrame[0] > 0)
				           						{	
				           							animCounters[0]++;
				           							if((animCounters[0] &= 1) == 0)
				           							{
				           								animFrame[0]--;
				           							}
				           							break;
				           						}
				           						
			           							if(animFrame[i] != 0 && lastAction[0] != 8 && actions[i] != 8)
			           								break;
			           							
				           						animCounters[i]++;
				           						if((animCounters[i] &= 1) == 0)
				           						{
					           						animFrame[i]++;
					           						animFrame[i] &= 7;	
					           						if(animFrame[i] == 7 && i == 0)
					           						{
						           						if(comboCounts[3] == 0)
						           							moveVariety++;	
						           						comboCounts[3]++;
						           						trickTotals[3]++;
					           						}
				           						} 				           						

				           						if(i == 0)
				           							lastAction[0] = actions[0];	
		               						break;

				           					default:
				           						break;
			           				}					           				
			               	   		}
			                	}
			                	  
			                	// Vertical movement
			                	for(int i = 0; i < playerCount; i++)			                	
			                	{	
			                		// States other than 4 take speed 10 each frame, while
			                		// crouching (state 7) builds speed by one per frame up to 11.
			                		if(playerState[i] != 4)
			                		{
			                			if(playerState[i] == 7)
			                				speedY[i] = (speedY[i] <= 10) ? speedY[i] + 1 : speedY[i];
			                			else
			                			if(playerState[i] != 4)
			                				speedY[i] = 10;

			                			// The rail state 5 moves the racer itself, and state 4
			                			// handles its own descent below.
			                			if(playerState[i] != 5)
			                			{
			                				if(playerState[i] != 2 && playerState[i] != 1)
			                				{
			                					if(playerState[i] != 4 && playerState[i] != 5)
			                					{
						                			sway[i]++;
						                			if (speedY[i] < 10 && playerState[i] == 0 && sway[i] % 2 == 0) 
						                				speedY[i]++;

						                			// Player 1 stops 150 short of the world end.
						                			if(playerY[1] > worldHeight - 150) 
						                				speedY[1] = 0;
							            	
			                						playerY[i] += speedY[i];
			                					}
			                				}
			                				else
			                				{
			                					playerY[i] += speedY[i];
			                				}
			                			}
			                		}
				                	
	                				// A knocked-down racer slides 4 per frame, except while its
	                				// counter is between 28 and 40.
	                				if(playerState[i] == 4)
	                				{
				                		if(animCounters[i] < 28 || animCounters[i] > 40)
				                			playerY[i] += 4;
				                		
				                		speedY[i] = 4;											                		
	                				}
				                }

	                			// On every play frame player 1 gains another 2 while it is above y
	                			// 730, whatever its state or the stage.
	                			if(playerY[1] < 730)
                					playerY[1] = playerY[1] + 2; 		                			
                					    
			                    // Update Animation
			                    for(int i = 0; i < playerCount; i++)
			                    {
			                    	switch(playerState[i]) 
			                    	{
			                    		case 0:

					                            // Riding: the gauge, which doubles as the spray
					                            // frame, rises at random toward 7, where
					                            // paintPlayers stops drawing the spray.
					                            animCounters[i]++;							                            
					                            if(Math.abs(random.nextInt() % 2) == 0) 
					                            {
					                                gauge[i]++;
					                                
					                                if(gauge[i] > 7)
					                                	gauge[i] = 7;						                                	
					                            }
					                            
					                            // Player 0 steps its riding frame every third tick;
					                            // player 1 uses a random step of 1 to 3 ticks.
					                            if(i == 0)
					                            {
						                            if((animCounters[i] %= 3) == 0) 
						                            {
						                            	animFrame[i]++;
						                            	animFrame[i] &= 7;
						                            }
					                            }
					                            else
					                            if((animCounters[i] %= 1 + Math.abs(random.nextInt()) % 3) == 0) 
					                            {
					                            	animFrame[i]++;
					                            	animFrame[i] &= 7;
					                            }

							                	previousStates[i] = playerState[i];
			                	    			break;
			                	   
			                    		case 1:
			                        	
				            	    		// Left turn. While the frame is above 1 the gauge
				            	    		// cycles 0 to 7 as the spray frame; otherwise it is
				            	    		// held at 7.
				            	    		timers[i]++;
				
				            	    		if(animFrame[i] > 1)
					                		{ 
				            	    			gauge[i]++;
				            	    			gauge[i] &= 7;		
					                		}
				            	    		else
				            	    		{
				            	    			gauge[i] = 7;
				            	    		}

				            	    		// The divisor expression is true exactly when speedY
				            	    		// is at most 8, so the frame steps every second tick
				            	    		// at low speed and every third at the usual speed 10.
				            	    		// Holding left runs the frame down from 4 toward 0.
				            	    		// Once the key is released the frame climbs back, and
				            	    		// after passing 5 the racer rides straight at frame 0.
				            	    		if(actions[i] == 1)
				            	    		{	
						               			if((timers[i] %= ((speedY[i] < 8 && speedY[i] > 1 || speedY[i] <= 8) ? 2 : 3)) == 0)
						               			{
						               				if(animFrame[i] > 0)
						               					animFrame[i]--;
					                    
						               				// The computer racer ends its left turn once the
						               				// frame is down to 1.
						               				if(i == 1 && animFrame[1] <= 1)
						               					actions[1] = 0;
						               			}
								        	}
				            	    		else
				            	    		if((timers[i] %= ((speedY[i] < 8 && speedY[i] > 1 || speedY[i] <= 8) ? 2 : 3)) == 0)
				            	    		{
				            	    			if(animFrame[i] < frameIndexMap.length - 1)
				            	    				animFrame[i]++;			                           

							            		if(animFrame[i] > 5)
							            		{
							            			animFrame[i] = 0;            		
							            			playerState[i] = 0;	
								            	}							            	
				            	    		}						                    					            	   
				            	    	
			                        		previousStates[i] = playerState[i];
			                            	break;
			                    
			                    		case 2:
			                        			
			            	    			// Right turn, the mirror of the left. While held, the
			            	    			// frame climbs from 6 toward the last map index (10 in
			            	    			// play); once released it falls back, and at 5 or
			            	    			// below the racer rides straight again.
			            	    			if(animFrame[i] < frameIndexMap.length - 1)
				                	    	{
					            	    		gauge[i]++;
					            	    		gauge[i] &= 7; 
			            	    			}
				                	    	else
				                	    	{
				                	    		gauge[i] = 7;
				                	    	}
         
				                	    	timers[i]++;			            	    	
			            	    		
			            	    			if(actions[i] == 2)
			            	    			{
					                			if((timers[i] %= ((speedY[i] < 8 && speedY[i] > 1 || speedY[i] <= 8) ? 2 : 3)) == 0)
					                			{
					                				if(animFrame[i] < frameIndexMap.length - 1)
					                					animFrame[i]++;
							               		
					                				// The computer racer ends its right turn near the
					                				// top frame.
					                				if(i == 1 && animFrame[1] >= frameIndexMap.length - 2)
					                					actions[1] = 0;		 
					                			}
			                    			}
			            	    			else
			            	    			if((timers[i] %= ((speedY[i] < 8 && speedY[i] > 1 || speedY[i] <= 8) ? 2 : 3)) == 0)
			            	    			{				            	    			
								                if(animFrame[i] > 5)
								                	animFrame[i]--;
								               
								                if(animFrame[i] <= 5)
								                {
								                	animFrame[i] = 0;
									            	playerState[i] = 0;	            		
								                }
			            	    			}				                    
			                    	
			                    			previousStates[i] = playerState[i];
			                        		break;
			                                    	
			                    		case 3:
			                    		
			            	    			// The takeoff threshold is ((speedY + 1) >> 1) * 12,
			            	    			// which is 60 at speed 10. Until it is reached, the
			            	    			// gauge, which paintPlayers subtracts from y as
			            	    			// height, grows by half the speed plus 2, so 7 per
			            	    			// frame: from 0 it passes 60 after 9 frames, at 63.
			            	    			// Then timers counts the hang while the gauge stays
			            	    			// put.
			            	    			if(gauge[i] >= ((speedY[i] + 1) >> 1) * 12)
				                			{ 
				                				diveArmed[i] = true;
				            	    			timers[i]++;
				                			}
				                			else
				                			if(!diveArmed[i])
				                				gauge[i] += ((speedY[i] + 1) >> 1) + 2;
				                		
				                			// Landing happens when the gauge is spent. Frame 2 or
				                			// below with no trick in progress scores the jump;
				                			// anything else crashes into state 4.
				                			if(diveArmed[i] && gauge[i] <= 0)
				                			{ 
				                				if(actionState[i] == 0 && animFrame[i] <= 2)
				                				{
								                    timers[i] = 0;
								                	gauge[i] = 0;
								                	diveArmed[i] = false;
								                	playerState[i] = 0;

				                					// Every tallied hit adds 25. bestHits keeps the
				                					// larger of the biggest single tally and the move
				                					// variety. Example: tallies {3, 0, 2, 0, 0} with
				                					// variety 2 add 125 and raise the streak to at least
				                					// 3.
				                					for(int c = 0; c < 5; c++)
								                    {
				                						score += comboCounts[c] * 25; // Each hit is worth 25 points
				                					
				                						if(bestHits < comboCounts[c]) 
				                							bestHits = comboCounts[c];     

														if(bestHits < moveVariety) 
															bestHits = moveVariety;				                					
								                    }

								                    moveVariety = 0;
								                    
										            for(int c = 0; c < 5; c++)
												        comboCounts[c] = 0;
				                				}
				                				else 
				                				{
							                    	animCounters[i] = 0;							                    								                	
								                    timers[i] = 0;
								                	gauge[i] = 0;		
								                	actionState[i] = 0;								                	
								                	animFrame[i] = 0;
								                	diveArmed[i] = false;
								                	playerState[i] = 4; 

								              	  	if(i == 0 || (i == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1]))
									            		controlMusic(2);
   
										            for(int c = 0; c < 5; c++)
										            	comboCounts[c] = 0;
								                    
								                    moveVariety = 0;
				                				}
				                			}
				                		
				                			// Once the hang has lasted the threshold number of
				                			// ticks (60 at speed 10, counting from a zeroed
				                			// timer), the gauge falls 5 per frame: from 63 it
				                			// reaches 0 or below in 13 frames. A jump thus lasts
				                			// about 82 frames, roughly 3.3 s.
				                			if(diveArmed[i] && timers[i] >= ((speedY[i] + 1) >> 1) * 12 && gauge[i] > 0)
				                				gauge[i] -= 5;

				                			switch(actionState[i])
				        					{
				                				case 0:
				                					// The second racer's frame is held at 4 or below
				                					// while it rises without a trick.
				                					if(animFrame[1] > 4 && playerState[1] == 3 && actionState[1] == 0)
				                						animFrame[1] = 4;
				                					
				                					animCounters[i]++;
				                					// The frame rises toward 2 every fourth tick while
				                					// the gauge is above 10. It drops back every second
				                					// tick once the gauge is below 10 and timers[0] is
				                					// running.
				                					if((animCounters[i] &= 3) == 0 && gauge[i] > 10)
				                					{
				                						animFrame[i]++;
				                						if(animFrame[i] > 1)
				                							animFrame[i] = 2;
				                						// continue moves on to the next player of the
				                						// enclosing loop, so state 3 never reaches the
				                						// previousStates copy.
				                						continue;
				                					}
				                					
				                					if(animCounters[i] % 2 == 0 && gauge[i] < 10 && timers[0] > 0 && diveArmed[i])
				                					{
				                						animFrame[i]--;
				                						if(animFrame[i] <= 0)
				                							animFrame[i] = 0;
				                					}
				                					continue;
				                				default:
				                					continue;
				        					}
			                	   
			                    		case 4:
			                        
			            	    			// The gauge cycles 0 to 7, and drawState takes it
			            	    			// modulo 5 as the snow burst frame.
			            	    			gauge[i]++;
			            	    			if(gauge[i] > 6) 
			            	    				gauge[i] %= 8;

			                        		timers[i]++; 
			                          		animCounters[i]++;
			                            
			                            	// This is true only at counter value 11, so a
			                            	// knockdown costs player 0 five life once. At 0 or
			                            	// below the round ends in status 13.
			                            	if(animCounters[0] > 10 && animCounters[0] < 12 && playerState[0] == 4 && i == 0 && life > 0) 
			                            		life -= 5;
			                        	
				                    		// Once counting has started, the fall frame steps
				                    		// every third tick, from 0 up to 4.
				                    		if(animCounters[i] > 0 && (timers[i] %= 3) == 0)
				                    		{
					                        	animFrame[i]++;    
					                    		if(animFrame[i] > 3)
					                    			animFrame[i] = 4;
				                    		}					                    	
		                                
		                                	// From count 28, checks run on every fourth tick:
		                                	// player 0 returns to x 90 after count 35, and the
		                                	// racer gets up into state 0 once its frame is 0 or
		                                	// the count has passed 64.
		                                	if(animCounters[i] >= 28 && (timers[i] %= 4) == 0)
			                            	{ 
				                                if(animCounters[0] > 35 && playerState[0] == 4)
				        							playerX[0] = 90;					                                	
				                            	
				                                if(animFrame[i] != 0 && animCounters[i] <= 64)
				                                	break;
				                                
			                                	gauge[i] = 0;
			                                    timers[i] = 0;
			                                    animFrame[i] = 0;
			                                    animCounters[i] = 0;
			                                    playerState[i] = 0;
			                                    previousStates[i] = playerState[i];
			                            	}
			                            	break;		                    	
			                    
			                    		case 5:
			                            
			        						timers[i]++;
			        						// Sway steps every 10 ticks for player 0 and every 15
			        						// for player 1. facingRight picks the sign, and the value is
			        						// clamped to ±20.
			        						if((timers[i] %= ((i == 0) ? 10 : 15)) == 0)
			        						{
									        	if(!facingRight[i])
									        	{
									        		sway[i] += 5;
									                if(sway[i] > 20)
									                	sway[i] = 20;
									        	}
									        	else
									        	{
									                sway[i] -= 5;
									                
									                if(sway[i] < -20)
									                	sway[i] = -20;
									        	}
			        						}

			                            	// Leaning past 18 either way throws the racer off the
			                            	// rail into a knockdown, 50 pixels to the right.
			                            	if(sway[i] > 18 || sway[i] < -18)
			                            	{
			                            		playerState[i] = 4;   
		        								if(i == 0 || (i == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1]))
								            		controlMusic(2);			
			                                	animFrame[i] = 0;
			                                
			                                	playerX[i] = playerX[i] + 50;
			                                
			                                	timers[i] = 0;
			                                	animCounters[i] = 0; 
			                                	sway[i] = 0;				                                
			                            	}
			                            
			                            	// obstacles[5] must be set whenever a racer is in
			                            	// state 5. Bands are measured from its y: 80..170
			                            	// pushes the racer left and down, 170..280 right and
			                            	// down, and beyond 280 left by 3. Each band sets a
			                            	// fixed frame.
			                            	if(obstacles[5].y + 80 < playerY[i] + 70 && 
			                            		obstacles[5].y + 170 > playerY[i])
			                            	{
			                            		animFrame[i] = 3;
			                                	playerX[i] -= 4;
			                                	playerY[i] += 9;
			                                	break;
			                            	}
			                            	
			                            	if(obstacles[5].y + 170 <= playerY[i] && 
			                             		obstacles[5].y + 280 > playerY[i])
			                            	{
			                            		animFrame[i] = 6;
			                                	playerX[i] += 4;
			                                	playerY[i] += 9;
			                                	break;
			                            	}				                            
			                            	
			                            	if(obstacles[5].y + 280 <= playerY[i])
			                            	{
			                            		animFrame[i] = 3;
				                            	playerX[i] -= 3;
				                            	playerY[i] += 9;
			                            	}
			                    			break;
			                                    		
			                    		case 6:

			                        		// Hop: the counter rises 4 per frame up to 100, 25
			                        		// frames in all, and paintPlayers uses it as height,
			                        		// peaking at 50 when the counter is 50. The frame
			                        		// advances whenever the counter is a multiple of 20.
			                        		if(animCounters[i] < 100)
			                        			animCounters[i] += 4; 

			                        		if(animCounters[i] % 20 == 0)
			                        			animFrame[i]++; 
			                            	
			                        		animFrame[i] %= 6;			                            
			                            
				                    		if(animCounters[i] >= 100)
			                                {
			                                    animFrame[i] = 5;
			                                    animCounters[i] = 0;
			                                    playerState[i] = 0;
			                                }
			                            	break;
			                    
			                    		case 7:
			                    	
			        						// Only player 0 reaches the crouch, through Center, so
			        						// index 0 is used. The frame cycles 0 to 2, one step
			        						// per two ticks.
			        						timers[0]++;
			        						if((timers[0] %= 2) == 0)
			        							animFrame[0]++;  
			        					
			        						animFrame[0] %= 3;
			                    			break;	
			                    		                        	
			    						default: 
			    							break;
			                    	} 
			                	}

				                // Collisions run after both racers have moved and before scenery
				                // is recycled, so an object that has just been passed is still
				                // tested at its old place.
				                checkCollisions();	 
				                checkObstacleCollisions();	 
				                
				                spawnObjects();
				                
				                // Animate bodies
				                for(int l = 0; l < 6; l++)
				                {
				                	// Six slots are visited, so bodies must hold at least
				                	// six; empty slots are null.
				                	if(bodies[l] != null)
				                	{
				                		BodySpec body = bodies[l];
								    	switch (body.type)
							            {
										    case 0:
									    		// Idle type 0 bodies loop six frames, one step every
									    		// third tick. Once hit (state 1) they step while the
									    		// counter is below 31 and go back to idle once it
									    		// passes 31.
									    		if(body.state == 0)
									    		{
									    			body.counter++;
									    			if((body.counter %= 3) == 0)
									    			{
									    				body.frame++;
									    				body.frame %= 6;
									    			}
									    			break;
									    		}
									    		
									    		if(body.state == 1)
									    		{
									    			body.counter++;
									    			if(body.counter % 3 == 0 && body.counter < 31)
									    			{
									    				body.frame++;
									    				body.frame %= 6;
									    				break;
									    			}
									    			
									    			if(body.counter > 31)
									    				body.state = 0;
									    		}
							            		break;
		
							            	case 1:	                		
							            		// Type 1 bodies loop ten frames, one step every
							            		// second tick, while in state 0, and freeze once
							            		// hit.
							            		if(body.state == 0)
							            		{
			                						body.counter++;
			                						if((body.counter %= 2) == 0)
			                						{
			                							body.frame++;
			                							body.frame %= 10;
			                						}
							            		}
			                					break;
		
				                			case 2:	                		
			                					// Type 2 bodies sit on frame 0 until hit, then climb
			                					// to frame 3 and stay there.
			                					if(body.state == 0)
			                					{
			                						body.frame = 0;
			                						break;
			                					}
			                					
			                					if(body.state == 1)
			                					{
			                						body.counter++;
			                						if((body.counter %= 2) == 0)
			                						{
								                		body.frame++;
				                						if(body.frame > 3)
				                							body.frame = 3;
			                						}
			                					}
			                					break;
			                					
				                			default:
				                				break;
				                		}
				                	}
 				                }
    			                
				                // With life at 0 or below, an ad is shown and status 13 is
				                // loaded.
				                if(life <= 0)
				                {
				                	showAd();
				                	gameState = 13;
				                	updateMenuState();	                	
				                }	
			                
				                // Whole seconds since startTime, shown as h:mm:ss.
				                runSeconds = (System.currentTimeMillis() / 1000L) - startTime;
				                timeText = getTime(runSeconds);
 				             }	
							  else
							  if(playerY[0] <= worldHeight - 80)
							  {
							  	// Past the play zone the racer coasts 15 per frame up to
							  	// worldHeight - 80. With worldHeight 15000, play ends at 14840 and
							  	// the coast stops at about 14920, where the results are prepared.
							  	playerY[0] += 15;
							  }
							  else
							  if(gameState != 11)  
							  { 
							  	// Records are compared and saved before the ad is shown and before
							  	// the results texts are built for state 11.
							  	menuLabel.delete(0, menuLabel.toString().length());
							  	menuLabel.append("Menu");				  		 
							  	updateHighScores();
							  	showAd();
							  	gameState = 11;
							    updateMenuState();
							  }

					  // Camera
					  if(playerX[0] < 120) 
					  { 
						  // worldWidth is 240 during play, so every branch here gives viewX 0: the
						  // camera never moves sideways.
						  viewX = 0; 
					  } 
					  else
					  if(playerX[0] > worldWidth - 120) 
					  { 
						  viewX = worldWidth - 240; // offset
					  } 
					  else
					  { 
						  viewX = playerX[0] - 120; // offset
					  }
		                    
		              // The camera keeps player 0 100 pixels below the top of the view (viewY =
		              // playerY - 100, so 4900 for y 5000) and stops at worldHeight - 320 near the
		              // end. While the racer is above y 100, viewY is left as it was.
		              if(playerY[0] >= 100)
		              {
		            	  if(playerY[0] > worldHeight - 160 - 60)		      
		            	  { 
		            		  viewY = worldHeight - 320; // offset
		            	  } 
		            	  else
		            	  { 
		            		  viewY = playerY[0] - 160 + 60; // offset
		            	  }
		              }

				    break;
	               
		               case 11:	
			                // Paces the delayed "Press 5" on the results screen, which is drawn
			                // while this is 10 or more.
			                animFrame2++;
			                animFrame2 %= 30;
			                break;

		               case 15:	
			                // The goals view shows its prompt while this is 5 or less, half of
			                // each 10-frame cycle.
			                animFrame2++;
			                animFrame2 %= 10;
			                break;

		               default:
		            	    break;
	                }

			        // Draw order: the player further up is drawn first
			        if(playerCount > 1)
			        {
			        	// The racer with the smaller y is drawn first, so the lower one overlaps
			        	// it. drawOrder needs two slots when two racers are active.
			        	if(playerY[0] <= playerY[1])
			        	{
			        		drawOrder[0] = 0;
			        		drawOrder[1] = 1;
			        	}
			        	else
			        	{
			        		drawOrder[0] = 1;
			        		drawOrder[1] = 0;
			        	}
			        }
			        else
			        {
			        	// With one racer only the first slot is read.
			        	drawOrder[0] = 0;
			        }
			        
				    // repaint only schedules paint on the UI thread, so paint may read these
				    // fields while the next frame is already changing them.
				    repaint();
			
				    // frameMillis becomes the time this frame took. The sleep below tops the frame
				    // up to 40 ms, and a frame of 40 ms or more goes straight on.
				    frameMillis = System.currentTimeMillis() - frameMillis;
			    
				    // Keep a frame length of 40 ms
				    if(frameMillis < 40L)
				  		Thread.sleep(40L - frameMillis); 
				}
	    	    catch (Exception ex) 
	    	    {
	    	    	// A frame that throws skips the rest of its work, repaint included, and
	    	    	// handleError waits one frame before the next try.
	    	    	ex.printStackTrace(); 
	    	    	handleError();
	    	    }		    	   
		     }
		  }
	   }

	// Sleeps the frame time after a frame that threw, so the loop keeps its 40 ms pace
	private void handleError() {
		try {
			Thread.sleep(40L);
		} catch (InterruptedException e) {
		}
	}

    // Formats a duration in seconds as h:mm:ss
    private String getTime(long time)
    {
        // Calling this overwrites seconds, minutes and hours with the parts of the value.
        this.seconds = (int)(time % 60L);
        this.minutes = (int)(time / 60L) % 60;
        this.hours = (int)(time / 3600L);
        // Hours are not padded: 3725 seconds gives 1:02:05 and 45 seconds gives 0:00:45.
        String hoursText = new StringBuffer().append(String.valueOf(this.hours)).append(":").toString();
        // Minutes below 10 get a leading 0, and 0 minutes is written as "00:".
        String minutesText = new StringBuffer().append(hoursText).append(this.minutes == 0 ? "00:"
                : this.minutes < 10 ? new StringBuffer().append("0").append(this.minutes).append(":").toString()
                : new StringBuffer().append(String.valueOf(this.minutes)).append(":").toString()).toString();

        return new StringBuffer().append(minutesText).append(this.seconds == 0 ? "00"
                : this.seconds < 10 ? new StringBuffer().append("0").append(this.seconds).toString() : String.valueOf(this.seconds)).toString();
    }

    // Checks every player against the lane obstacles, items and pickups of each of the six slots
    private void checkCollisions()
    {
        // Slots run 0 to 5, so laneX, laneY, bodies and pickups must each hold at
        // least six entries.
        int slot = 0;

        slotLoop:
        while(slot < 6)
        {
            // The two inner loops step player from 0 to playerCount - 1; once player reaches
            // playerCount, the slot advances through continue.
            int player = 0;

            while(true)
            {
                while(true)
                {
                    if(player >= playerCount)
                    {
                        ++slot;
                        continue slotLoop;
                    }

                    // Racers in the air, hopping or already down skip every test in this block.
                    if(playerState[player] != 3 && playerState[player] != 6 && playerState[player] != 4)
                    {
                        // Left tree of row slot: the racer's box must overlap x laneX + 20 to 25
                        // and y laneY + 100 to 117.
                        if(playerX[player] + hitboxes[animFrame[player]][1] > laneX[slot] + 20 && playerX[player] + hitboxes[animFrame[player]][0] < laneX[slot] + 25 && playerY[player] + hitboxes[animFrame[player]][3] > laneY[slot] + 100 && playerY[player] + hitboxes[animFrame[player]][2] < laneY[slot] + 117)
                        {
                            playerState[player] = 4;
                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                            {
                                this.controlMusic(2);
                            }
                        }

                        // Right-hand tree of the row, by stage group. Stages 1, 4 and 7 test x
                        // laneX + 240 to 260, and stages 0, 3 and 6 need the box to straddle laneX
                        // + 250, both within y laneY + 80 to 100.
                        if(stage != 0 && stage != 3 && stage != 6)
                        {
                            if(stage == 1 || stage == 4 || stage == 7)
                            {
                                if(playerX[player] + hitboxes[animFrame[player]][1] > laneX[slot] + 240 && playerX[player] + hitboxes[animFrame[player]][0] < laneX[slot] + 260 && playerY[player] + hitboxes[animFrame[player]][3] > laneY[slot] + 40 + 40 && playerY[player] + hitboxes[animFrame[player]][2] < laneY[slot] + 40 + 60)
                                {
                                    playerState[player] = 4;
                                    if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                    {
                                        this.controlMusic(2);
                                    }
                                }
                            }
                        }
                        else if(playerX[player] + hitboxes[animFrame[player]][1] > laneX[slot] + 250 && playerX[player] + hitboxes[animFrame[player]][0] < laneX[slot] + 230 + 20 && playerY[player] + hitboxes[animFrame[player]][3] > laneY[slot] + 40 + 40 && playerY[player] + hitboxes[animFrame[player]][2] < laneY[slot] + 40 + 60)
                        {
                            playerState[player] = 4;
                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                            {
                                this.controlMusic(2);
                            }
                        }

                        // Stages 2, 5 and 8 add a middle tree near laneX + 140 and a log. The log
                        // spans x 0 to 70 when laneX is positive and 165 to 230 otherwise, and
                        // hits when the box's bottom lies between laneY + 10 and 35.
                        if(stage == 2 || stage == 5 || stage == 8)
                        {
                            if(playerX[player] + hitboxes[animFrame[player]][1] > laneX[slot] + 130 + 10 && playerX[player] + hitboxes[animFrame[player]][0] < laneX[slot] + 110 + 30 && playerY[player] + hitboxes[animFrame[player]][3] > laneY[slot] + 40 + 50 && playerY[player] + hitboxes[animFrame[player]][2] < laneY[slot] + 40 + 60)
                            {
                                playerState[player] = 4;
                                if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                {
                                    this.controlMusic(2);
                                }
                            }
                            else if(playerX[player] + hitboxes[animFrame[player]][1] > (laneX[slot] > 0 ? 0 : 165) && playerX[player] + hitboxes[animFrame[player]][0] < (laneX[slot] > 0 ? 70 : 230) && playerY[player] + hitboxes[animFrame[player]][3] > laneY[slot] + 10 && playerY[player] + hitboxes[animFrame[player]][3] < laneY[slot] + 35)
                            {
                                playerState[player] = 4;
                                if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                {
                                    this.controlMusic(2);
                                }
                            }
                        }

                        // Bodies are skipped for either racer while player 0 is in the air or
                        // hopping.
                        if(this.bodies[slot] != null && playerState[0] != 6 && playerState[0] != 3)
                        {
                            if(this.bodies[slot].type == 0)
                            {
                                // Touching a type 0 body starts its hit animation for either
                                // racer; only player 0 triggers the sound.
                                if(playerX[player] + hitboxes[animFrame[player]][1] > this.bodies[slot].x && playerX[player] + hitboxes[animFrame[player]][0] < this.bodies[slot].x + 7 && playerY[player] + hitboxes[animFrame[player]][3] > this.bodies[slot].y + 15 && playerY[player] + hitboxes[animFrame[player]][2] < this.bodies[slot].y + 37)
                                {
                                    this.bodies[slot].state = 1;
                                    this.bodies[slot].counter = 0;
                                    if(player == 0)
                                    {
                                        this.controlMusic(1);
                                    }
                                }
                            }
                            else if(this.bodies[slot].type > 0 && playerX[0] + 30 > this.bodies[slot].x + 4 && playerX[0] + 2 < this.bodies[slot].x + this.bodies[slot].width - 5 && playerY[0] + 60 > this.bodies[slot].y && playerY[0] < this.bodies[slot].y + 30 && this.bodies[slot].state != 1)
                            {
                                // Other body types react only to player 0's fixed 30 by 60 box,
                                // and only once while their state is not 1; type 1 is worth 50
                                // points.
                                this.bodies[slot].state = 1;
                                if(this.bodies[slot].type == 1)
                                {
                                    score += 50;
                                }

                                this.controlMusic(1);
                            }
                        }

                        // Pickups react to player 0 only.
                        if(this.pickups[slot] != null && playerState[0] != 6 && playerState[0] != 3 && playerX[0] + hitboxes[animFrame[0]][1] > this.pickups[slot].x + 4 && playerX[0] + hitboxes[animFrame[0]][0] < this.pickups[slot].x + 14 && playerY[0] + hitboxes[animFrame[0]][3] > this.pickups[slot].y + 5 && playerY[0] + hitboxes[animFrame[0]][2] < this.pickups[slot].y + 15 && this.pickups[slot].count != 1)
                        {
                            this.pickups[slot].count = 1;
                            // Slot 0 adds 4 life while life is below 48, so life can reach 51;
                            // slot 1 adds 4 energy while energy is below 37. Either way the pickup
                            // is used up and the sound plays.
                            if(slot == 0 && life < 48)
                            {
                                life += 4;
                            }
                            else if(slot == 1 && energy < 37)
                            {
                                energy += 4;
                            }

                            this.controlMusic(1);
                        }
                    }

                    ++player;
                }
            }
        }

    }

    // Checks every player against the obstacles; obstacle 5 is the slope players can ride down
    private void checkObstacleCollisions()
    {
        // Obstacle 5 is read directly as this.obstacles[5], so the slope must sit at index 5 whenever
        // an obstacle of type 5 is present.
        int obstacle = 0;

        obstacleLoop:
        while(true)
        {
            while(true)
            {
                // obstacle runs from 0 to objectCount - 1; a null entry just moves on to the next
                // player.
                if(obstacle < objectCount)
                {
                    int player = 0;

                    while(true)
                    {
                        while(true)
                        {
                            if(player >= playerCount)
                            {
                                ++obstacle;
                                // Moves to the next obstacle and starts again from player 0; the
                                // method returns once obstacle reaches objectCount.
                                continue obstacleLoop;
                            }

                            if(this.obstacles[obstacle] != null)
                            {
                                // While a racer is in the air, down or hopping, the only test is
                                // for landing on the slope: a hop that comes down over obstacle 5
                                // between 90 and 500 below its top, late in the hop (counter past
                                // 80) or with player 0 at least 35 below that top.
                                if(playerState[player] == 3 || playerState[player] == 6 || playerState[player] == 4)
                                {
                                    if(this.obstacles[obstacle].type == 5 && playerState[player] == 6 && playerX[player] + hitboxes[animFrame[player]][1] > this.obstacles[5].x + 15 && playerX[player] + hitboxes[animFrame[player]][0] < this.obstacles[5].x + this.obstacles[obstacle].width - 20 && playerY[player] + hitboxes[animFrame[player]][3] > this.obstacles[5].y + 90 && playerY[player] + hitboxes[animFrame[player]][2] < this.obstacles[5].y + 500 && (animCounters[player] > 80 || playerY[0] - this.obstacles[5].y >= 35))
                                    {
                                        animFrame[player] = 5;
                                        // Player 0 faces away from the side it came from: with its
                                        // right edge at or right of the rail line at x + 15,
                                        // facingRight becomes false.
                                        if(player == 0)
                                        {
                                            if(playerX[0] + 29 > this.obstacles[5].x + 15)
                                            {
                                                this.facingRight[0] = false;
                                            }
                                            else
                                            {
                                                this.facingRight[0] = true;
                                            }
                                        }

                                        sway[player] = 0;
                                        // The racer snaps onto the rail at x 84, 35 below the
                                        // slope's top, with balance centred.
                                        playerX[player] = 84;
                                        playerY[player] = this.obstacles[5].y + 35;
                                        playerState[player] = 5;
                                    }
                                }
                                else
                                {
                                    // Any type other than 0, 1, 3 and 5 knocks the racer down when
                                    // its box covers the obstacle's middle height between x + 20
                                    // and x + width - 12.
                                    if(this.obstacles[obstacle].type != 3 && this.obstacles[obstacle].type != 0 && this.obstacles[obstacle].type != 5 && this.obstacles[obstacle].type != 1)
                                    {
                                        if(playerX[player] + hitboxes[animFrame[player]][1] > this.obstacles[obstacle].x + 20 && playerX[player] + hitboxes[animFrame[player]][0] < this.obstacles[obstacle].x + this.obstacles[obstacle].width - 12 && playerY[player] + hitboxes[animFrame[player]][3] > this.obstacles[obstacle].y + (this.obstacles[obstacle].height >> 1) && playerY[player] + hitboxes[animFrame[player]][2] < this.obstacles[obstacle].y + (this.obstacles[obstacle].height >> 1))
                                        {
                                            animFrame[player] = 0;
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                    }
                                    else if(this.obstacles[obstacle].type == 1 && playerX[player] + hitboxes[animFrame[player]][1] > this.obstacles[obstacle].x + 20 && playerX[player] + hitboxes[animFrame[player]][0] < this.obstacles[obstacle].x + this.obstacles[obstacle].width - 10 && playerY[player] + hitboxes[animFrame[player]][3] > this.obstacles[obstacle].y + 50 && playerY[player] + hitboxes[animFrame[player]][2] < this.obstacles[obstacle].y + (this.obstacles[obstacle].height - 10))
                                    {
                                        // Type 1: the knock-down box runs from x + 20 to width -
                                        // 10 across, and from 50 below the top to 10 above the
                                        // bottom.
                                        animFrame[player] = 0;
                                        playerState[player] = 4;
                                        if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                        {
                                            this.controlMusic(2);
                                        }
                                    }
                                    else if(this.obstacles[obstacle].type == 0 && playerX[player] + hitboxes[animFrame[player]][1] > this.obstacles[obstacle].x + 20 && playerX[player] + hitboxes[animFrame[player]][0] < this.obstacles[obstacle].x + this.obstacles[obstacle].width - 20 && playerY[player] + hitboxes[animFrame[player]][3] > this.obstacles[obstacle].y + 70 && playerY[player] + hitboxes[animFrame[player]][2] < this.obstacles[obstacle].y + (this.obstacles[obstacle].height - 20))
                                    {
                                        // Type 0: from x + 20 to width - 20 across, and from 70
                                        // below the top to 20 above the bottom.
                                        animFrame[player] = 0;
                                        playerState[player] = 4;
                                        if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                        {
                                            this.controlMusic(2);
                                        }
                                    }
                                    else if(this.obstacles[obstacle].type == 3 && playerX[player] + hitboxes[animFrame[player]][1] > this.obstacles[obstacle].x + 50 && playerX[player] + hitboxes[animFrame[player]][0] < this.obstacles[obstacle].x + this.obstacles[obstacle].width - 25 && playerY[player] + hitboxes[animFrame[player]][3] > this.obstacles[obstacle].y + 20 && playerY[player] + hitboxes[animFrame[player]][2] < this.obstacles[obstacle].y + 30)
                                    {
                                        // Type 3 launches the racer into state 3 when its box
                                        // crosses the band 20 to 30 below the obstacle's top, 50
                                        // in from the left edge to width - 25.
                                        animFrame[player] = 0;
                                        playerState[player] = 3;
                                    }
                                    else if(this.obstacles[obstacle].type == 5 && playerX[player] + hitboxes[animFrame[player]][1] > this.obstacles[5].x && playerX[player] + hitboxes[animFrame[player]][0] < this.obstacles[5].x + this.obstacles[5].width && playerY[player] + hitboxes[animFrame[player]][3] > this.obstacles[5].y - 140 && playerY[player] + hitboxes[animFrame[player]][2] < this.obstacles[5].y - 130)
                                    {
                                        // Approaching the slope through the band 130 to 140 above
                                        // its top starts a hop onto it.
                                        animFrame[player] = 0;
                                        playerState[player] = 6;
                                    }

                                    // Riding past 500 below the slope's top ends the rail with a
                                    // hop off; player 0 earns 250 and a rail ride is counted.
                                    if(this.obstacles[obstacle].type == 5 && playerState[player] == 5 && playerY[player] + hitboxes[animFrame[player]][3] > this.obstacles[5].y + 500 && playerState[player] != 6)
                                    {
                                        animCounters[player] = 0;
                                        if(player == 0)
                                        {
                                            ++this.railRides;
                                            score += 250;
                                        }

                                        animFrame[player] = 0;
                                        playerState[player] = 6;
                                    }
                                    else if(this.obstacles[obstacle].type == 5 && playerState[player] != 5 && playerY[player] + 70 > this.obstacles[5].y + 80 && playerState[player] != 6)
                                    {
                                        // Otherwise a racer beside the slope can strike its
                                        // slanted sides. Each bound moves 4 pixels per 10 of
                                        // depth, and (d / 10) << 2 divides first: 100 below the
                                        // top gives a shift of 40, so the first left bound is 84 -
                                        // 40 = 44. Riding (state 0) and turning racers test
                                        // different edges.
                                        if(playerX[player] > 84 - ((playerY[player] - this.obstacles[5].y) / 10 << 2) && playerX[player] + hitboxes[5][0] < 154 - ((playerY[player] - this.obstacles[5].y) / 10 << 2) && this.obstacles[5].y + 80 < playerY[player] + 50 && this.obstacles[5].y + 140 > playerY[player] && playerState[player] == 0 && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                        else if(playerX[player] + hitboxes[animFrame[player]][1] > 120 - ((playerY[player] - (this.obstacles[5].y + 50)) / 10 << 2) && playerX[player] + hitboxes[animFrame[player]][0] < 140 - ((playerY[player] - this.obstacles[5].y) / 10 << 2) && this.obstacles[5].y + 80 < playerY[player] + 50 && this.obstacles[5].y + 140 > playerY[player] && playerState[player] != 0 && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                        else if(playerX[player] > 32 + ((playerY[player] - (this.obstacles[5].y + 150)) / 10 << 2) && playerX[player] + hitboxes[5][0] < 72 + ((playerY[player] - (this.obstacles[5].y + 150)) / 10 << 2) && this.obstacles[5].y + 150 <= playerY[player] && this.obstacles[5].y + 260 > playerY[player] && playerState[player] == 0 && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                        else if(playerX[player] + hitboxes[animFrame[player]][1] > 67 + ((playerY[player] - (this.obstacles[5].y + 170)) / 10 << 2) && playerX[player] + hitboxes[animFrame[player]][0] < 87 + ((playerY[player] - (this.obstacles[5].y + 170)) / 10 << 2) && this.obstacles[5].y + 170 <= playerY[player] && this.obstacles[5].y + 270 > playerY[player] && playerState[player] != 0 && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                        else if(playerX[player] + hitboxes[animFrame[player]][1] > 120 - ((playerY[player] - (this.obstacles[5].y + 280)) / 10 << 2) && playerX[player] + hitboxes[animFrame[player]][0] < 120 - ((playerY[player] - (this.obstacles[5].y + 280)) / 10 << 2) && this.obstacles[5].y + 280 <= playerY[player] && this.obstacles[5].y + 380 > playerY[player] && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                    }
                                }
                            }

                            ++player;
                        }
                    }
                }

                return;
            }
        }
    }

    /**
     * Runs once when the class is loaded, after the static field initializers above, and sets the
     * same starting values again. A later GameScreen does not run it again, so it inherits
     * whatever values earlier play left.
     */
    static
    {
        playerState = new byte[]{ 0, 1 };
        playerCount = 1;
        stage = 0;
    }

    /** Paints the screen for the current state **/
    public final void paint(Graphics g)
    {
        // Any exception while drawing a frame, such as an index past the end of sprites,
        // sequenceTable, levelItems or messages, is caught at the end and printed. The frame is then left
        // partly drawn and the paint thread keeps running.
        try
        {
            /** Only portrait view is supported **/
            if (getWidth() != 240)
            {
                // Other widths get a white screen with a notice instead of the game.
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0x000000);
                g.setFont(TextRenderer.smallFont);
                TextRenderer.drawWrappedText("Landscape view is not supported. Please switch back to Portrait view", g, 5, 110, 300, 20);
                return;
            }

            // Clears the whole physical screen, so the margins around the centred scene stay
            // black.
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // Graphics.translate adds to the current origin, so every coordinate after this is
            // relative to offsetX, offsetY. The later translate(viewX, viewY) calls add on top of
            // whatever origin drawState leaves.
            g.translate(offsetX, offsetY);

            /** Logo screen **/
            if (gameState == 16)
            {
                g.setColor(0xffffff);
                g.fillRect(0, 0, 240, 320);
                // The logo is centred on 120, 160, the middle of the 240 by 320 area. The switch
                // has no case 16, so its default branch returns right after this.
                g.drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
            }

            /** Menu background **/
            if (gameState < 9)
            {
                // Every menu state below 9 starts from the splash background.
                g.drawImage(images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            switch (gameState)
            {
                case 0:
                    /** Title screen **/
                    g.drawImage(images[0], 60, 120, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    // Inside this case gameState is 0, so the clip height is 260, and the stars never
                    // reach the bottom 60 rows where the key bar sits.
                    g.setClip(0, 0, 240, (gameState == 14) ? 320 : 260);
                    // Each starPositions entry is an {x, y} pair. The inner loop runs once with i
                    // = 0, so [i] is x and [i + 1] is y. Every star is drawn twice, shifted by
                    // backgroundX and by backgroundOffset. With backgroundX at its default 0 and backgroundOffset at
                    // its initial -240, the star at {83, 8} appears at y 8 and at y -232, off the
                    // top.
                    for (int x = 0; x < starPositions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : life - 10), starPositions[x][i + 1] + backgroundX, 2, 2);
                            // The two small stars move sideways in opposite directions. With
                            // life 4, they sit 6 pixels left and 6 pixels right of the stored
                            // x. Only in state 9 is this sideways shift 0.
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : 10 - life), starPositions[x][i + 1] + backgroundOffset, 2, 2);

                            /** Large stars **/
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundX, 3, 3);
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundOffset, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    // Bar behind the blinking prompt at the bottom of the title.
                    g.fillRect(0, 266, 240, 24);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 267, 240, 22);
                    if (blinkCounter < 5)
                    {
                        // drawText takes the text, graphics, x, y, font, wrap width and alignment;
                        // here font 2 is centred across 240.
                        drawText("Press Any Key", g, 0, 272, 2, 240, 1);
                    }
                    break;

                case 1:
                case 2:
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (gameState == 14) ? 320 : 260);
                    for (int x = 0; x < starPositions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : life - 10), starPositions[x][i + 1] + backgroundX, 2, 2);
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : 10 - life), starPositions[x][i + 1] + backgroundOffset, 2, 2);

                            /** Large stars **/
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundX, 3, 3);
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundOffset, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    // sequenceTable[1] has 8 entries, so animFrame[0] must be 0 to 7 here, and
                    // frameSprites[0][1] must hold at least that many frames.
                    g.drawImage(frameSprites[0][1][animFrame[0]], 80 + sequenceTable[1][animFrame[0]], 140, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x35A0D1);
                    // Rounded bar behind the main menu's middle row.
                    g.fillRoundRect(63, 248, 115, 14, 10, 10);
                    if (gameState == 1)
                    {
                        /** Main menu **/
                        g.setColor(0x000000);
                        // Main menu box: a black outline, the panel, and a darker bar behind the
                        // middle row at y 248.
                        g.fillRect(40, 209, 160, 94);
                        g.setColor(0x2D8787);
                        g.fillRect(41, 210, 158, 92);
                        g.setColor(0x004647);
                        g.fillRect(42, 248, 156, 14);

                        // The list wraps. With menuSelection 0, the row above shows the last item,
                        // menuItems[objectCount - 1]. objectCount must be between 1 and 6, the
                        // length of menuItems.
                        if (menuSelection <= 0)
                        {
                            drawText(menuItems[objectCount - 1], g, 0, 231, 0, 240, 1);
                        }
                        else
                        {
                            drawText(menuItems[menuSelection - 1], g, 0, 231, 0, 240, 1);
                        }
                        // The selected item is always the middle row, and the list scrolls around
                        // it.
                        drawText(menuItems[menuSelection], g, 0, 251, 0, 240, 1);
                        // The row below wraps to menuItems[0] when the last item is selected. With
                        // objectCount 6 and menuSelection 5, the rows read "ABOUT", "SOUND
                        // OFF", "NEWGAME".
                        if (menuSelection >= objectCount - 1)
                        {
                            drawText(menuItems[0], g, 0, 271, 0, 240, 1);
                        }
                        else
                        {
                            drawText(menuItems[menuSelection + 1], g, 0, 271, 0, 240, 1);
                        }

                        /** Bouncing scroll arrows **/
                        drawText("]", g, 0, 215 + (animFrame[0] < 4 ? animFrame[0] : 7 - animFrame[0]), 0, 240, 1);
                        // The arrow offset is a triangle wave: animFrame[0] from 0 to 7 gives 0,
                        // 1, 2, 3, 3, 2, 1, 0. The top arrow moves down by that amount and this
                        // one moves up.
                        drawText("[", g, 0, 290 - (animFrame[0] < 4 ? animFrame[0] : 7 - animFrame[0]), 0, 240, 1);
                        // The soft-key labels sit in the bottom corners, 2 pixels in from each side.
                        g.drawImage(selectImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(exitImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                        break;
                    }

                    /** Game mode menu **/
                    g.setColor(0x000000);
                    // Mode menu box, 10 pixels shorter than the main menu box.
                    g.fillRect(40, 219, 160, 84);
                    g.setColor(0x2D8787);
                    g.fillRect(41, 220, 158, 82);
                    g.setColor(0x004647);
                    // The highlight follows the selection: menuSelection 0 puts the bar at y 245
                    // under the first row at 248, and 1 puts it at 265 under the second row at
                    // 268.
                    g.fillRect(42, 245 + menuSelection * 20, 156, 14);
                    if (menuSelection == 0)
                    {
                        // Both branches show modeItems[0] and modeItems[1] in the same two rows, because
                        // modeItems has exactly two entries. cleared is indexed by stage - 3, so
                        // this menu relies on stage being 3, 4 or 5. The lock sits on the second
                        // row, next to "RACE".
                        if (!cleared[stage - 3])
                        {
                            g.drawImage(lockImage, 80, 266, Graphics.TOP | Graphics.LEFT);
                        }
                        drawText(modeItems[menuSelection], g, 0, 248, 0, 240, 1);
                        drawText(modeItems[menuSelection + 1], g, 0, 268, 0, 240, 1);
                    }
                    else
                    {
                        if (!cleared[stage - 3])
                        {
                            g.drawImage(lockImage, 80, 266, Graphics.TOP | Graphics.LEFT);
                        }
                        drawText(modeItems[menuSelection - 1], g, 0, 248, 0, 240, 1);
                        drawText(modeItems[menuSelection], g, 0, 268, 0, 240, 1);
                    }
                    g.drawImage(selectImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(backImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                    break;

                case 5:
                    /** Help pages **/
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (gameState == 14) ? 320 : 260);
                    for (int x = 0; x < starPositions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : life - 10), starPositions[x][i + 1] + backgroundX, 2, 2);
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : 10 - life), starPositions[x][i + 1] + backgroundOffset, 2, 2);

                            /** Large stars **/
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundX, 3, 3);
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundOffset, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    // Help page panel across the bottom of the scene.
                    g.fillRect(0, 219, 240, 76);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 220, 240, 74);
                    // animCounters[0] from 0 to 3 gives offsets 0, 1, 1, 0, so the side arrows
                    // nudge one pixel inward and back.
                    drawText("<", g, 10 + (animCounters[0] < 2 ? animCounters[0] : 3 - animCounters[0]), 246, 0, 240, 0);
                    drawText(">", g, 220 - (animCounters[0] < 2 ? animCounters[0] : 3 - animCounters[0]), 246, 0, 240, 2);
                    // menuSelection 0 to 7 picks the page and is shown one-based, from "1 / 8" to
                    // "8 / 8".
                    drawText((menuSelection + 1) + " / 8", g, 0, 279, 2, 240, 1);
                    g.setClip(0, 0, 240, 320);

                    switch (menuSelection)
                    {
                        case 0:
                            // frameIndexMap maps each index to itself, so these lookups pass through
                            // unchanged. The ternary plays the 11 frames of row 3 forward and
                            // back: animFrame[0] from 0 to 10 counts up, and 11 to 20 counts back
                            // from 9 to 0. It must stay within 0 to 20.
                            g.drawImage(frameSprites[0][3][frameIndexMap[animFrame[0] < 11 ? animFrame[0] : 20 - animFrame[0]]],
                                    87 + sequenceTable[3][frameIndexMap[animFrame[0] < 11 ? animFrame[0] : 20 - animFrame[0]]], 140, Graphics.TOP | Graphics.LEFT);
                            // Page text starts at y 226 or 216, depending on how many lines the
                            // page has.
                            drawText(menuLabel.toString(), g, 0, 226, 2, 240, 1);
                            break;
                        case 1:
                            // Same ping-pong over the 5 frames of row 0: 0 to 4 forward, 5 to 9
                            // back to 0. animFrame[0] must stay within 0 to 9.
                            g.drawImage(frameSprites[0][0][frameIndexMap[animFrame[0] < 5 ? animFrame[0] : 9 - animFrame[0]]],
                                    95 + sequenceTable[0][frameIndexMap[animFrame[0] < 5 ? animFrame[0] : 9 - animFrame[0]]], 140, Graphics.TOP | Graphics.LEFT);
                            drawText(menuLabel.toString(), g, 0, 216, 2, 240, 1);
                            break;
                        case 2:
                            g.drawImage(frameSprites[0][2][frameIndexMap[animFrame[0] < 6 ? animFrame[0] : 10 - animFrame[0]]],
                                    80 + sequenceTable[2][frameIndexMap[animFrame[0] < 6 ? animFrame[0] : 10 - animFrame[0]]] + 17, 140, Graphics.TOP | Graphics.LEFT);
                            drawText(menuLabel.toString(), g, 0, 226, 2, 240, 1);
                            break;
                        case 3:
                            g.drawImage(frameSprites[0][1][frameIndexMap[animFrame[0] < 8 ? animFrame[0] : 15 - animFrame[0]]],
                                    80 + sequenceTable[1][frameIndexMap[animFrame[0] < 8 ? animFrame[0] : 15 - animFrame[0]]], 140, Graphics.TOP | Graphics.LEFT);
                            drawText(menuLabel.toString(), g, 0, 216, 2, 240, 1);
                            break;
                        case 4:
                            // The clip is one 28 by 26 cell of the strip in pickupImages[0]. Shifting
                            // the image left by animFrame[0] * 28 brings cell n into view. For
                            // frame 2 the strip is drawn at x 51, so its columns 56 to 83 show.
                            g.setClip(107, 152, 28, 26);
                            g.drawImage(pickupImages[0], 107 - animFrame[0] * 28, 152, Graphics.TOP | Graphics.LEFT);
                            g.setClip(0, 0, 240, 320);
                            drawText(menuLabel.toString(), g, 0, 226, 2, 240, 1);
                            break;
                        case 5:
                            // Page index 5 draws its text first and then falls into the image
                            // draw. Index 5 shows pickupImages[1] and index 6 shows pickupImages[2]. Only
                            // index 6 draws its text after the image, 10 pixels higher.
                            drawText(menuLabel.toString(), g, 0, 226, 2, 240, 1);
                            // falls through to draw the page image
                        case 6:
                            // menuSelection - 4 maps page index 5 to pickupImages[1] and page
                            // index 6 to pickupImages[2].
                            g.drawImage(pickupImages[menuSelection - 4], 112, 157, Graphics.TOP | Graphics.LEFT);
                            if (menuSelection == 6)
                            {
                                drawText(menuLabel.toString(), g, 0, 216, 2, 240, 1);
                            }
                            break;
                        case 7:
                            g.drawImage(lifeImage, 70, 135, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(lifeOverlay, 74, 140, Graphics.TOP | Graphics.LEFT);
                            drawText(menuLabel.toString(), g, 0, 216, 2, 240, 1);
                            g.setColor(0x008AFF);
                            g.fillRect(108, 146, 40, 1);
                            g.fillRect(109, 148, 39, 1);
                            g.setColor(0x00BAFF);
                            g.fillRect(108, 147, 40, 1);
                            g.setColor(0xE50101);
                            g.fillRect(109, 155, 20, 1);
                            g.fillRect(108, 157, 20, 1);
                            g.setColor(0xEB6604);
                            g.fillRect(108, 156, 20, 1);
                            break;
                        default:
                            break;
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(backImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                    break;

                case 6:
                    /** About page **/
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (gameState == 14) ? 320 : 260);
                    for (int x = 0; x < starPositions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : life - 10), starPositions[x][i + 1] + backgroundX, 2, 2);
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : 10 - life), starPositions[x][i + 1] + backgroundOffset, 2, 2);

                            /** Large stars **/
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundX, 3, 3);
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundOffset, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    g.fillRect(0, 139, 240, 140);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 140, 240, 138);
                    // Version line, the label text and the logo, stacked inside the about panel.
                    drawText("VERSION 1.0", g, 0, 157, 1, 240, 1);
                    drawText(menuLabel.toString(), g, 0, 175, 2, 240, 1);
                    g.drawImage(aboutImage, 81, 205, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(backImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                    g.setColor(0xffffff);
                    break;

                case 7:
                case 8:
                    /** Level selection **/
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (gameState == 14) ? 320 : 260);
                    for (int x = 0; x < starPositions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : life - 10), starPositions[x][i + 1] + backgroundX, 2, 2);
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : 10 - life), starPositions[x][i + 1] + backgroundOffset, 2, 2);

                            /** Large stars **/
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundX, 3, 3);
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundOffset, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(frameSprites[0][1][animFrame[0]], 80 + sequenceTable[1][animFrame[0]], 140, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0x000000);
                    g.fillRect(40, 209, 160, 94);
                    g.setColor(0x2D8787);
                    g.fillRect(41, 210, 158, 92);
                    g.setColor(0x004647);
                    // Rows are 20 pixels apart: menuSelection 0, 1 and 2 put the bar at 227, 247
                    // and 267, behind the labels at 230, 250 and 270.
                    g.fillRect(42, 227 + (menuSelection * 20), 156, 14);
                    // Level locks are drawn only on the list reached from NEWGAME (state 8); the
                    // quick-game list in state 7 has none.
                    if (gameState != 7)
                    {
                        /** Locks on levels not yet unlocked **/
                        if (!unlocked[2])
                        {
                            g.drawImage(lockImage, 70, 268, Graphics.TOP | Graphics.LEFT);
                        }
                        else if (!unlocked[0])
                        {
                            g.drawImage(lockImage, 70, 228, Graphics.TOP | Graphics.LEFT);
                        }
                        if (!unlocked[1])
                        {
                            g.drawImage(lockImage, 70, 248, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // levelItems is static and set outside this method, and it needs at least three
                    // entries.
                    drawText(levelItems[0], g, 0, 230, 0, 240, 1);
                    drawText(levelItems[1], g, 0, 250, 0, 240, 1);
                    drawText(levelItems[2], g, 0, 270, 0, 240, 1);
                    g.drawImage(selectImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(backImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                    break;

                // Draw order sets the layering: sky, ground band from y 240, introImages[0], stars,
                // description box, trailPoints, player, start overlay, then introImages[1] last.
                case 9:
                    /** Game play **/
                    try
                    {
                        // The start scene is drawn in scene coordinates; the camera is not applied
                        // here.
                        g.setClip(0, 0, 240, 320);
                        g.setColor(0x6686B0);
                        g.fillRect(0, 0, 240, 320);
                        g.setColor(0xE6E9EF);
                        g.fillRect(0, 240, 240, 80);
                        g.drawImage(introImages[0], 0, 155, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(introTreeImage, 185, 110, Graphics.TOP | Graphics.LEFT);
                        g.setColor(0xffffff);
                        g.fillRoundRect(0, 0, 0, 0, 0, 0);
                        // gameState is 9 here, so the clip height is 260, and the drift terms below
                        // are 0, so these stars do not move sideways.
                        g.setClip(0, 0, 240, (gameState == 14) ? 320 : 260);
                        for (int x = 0; x < starPositions.length; x++)
                        {
                            for (int i = 0; i <= 0; i++)
                            {
                                /** Small drifting stars **/
                                g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : life - 10), starPositions[x][i + 1] + backgroundX, 2, 2);
                                g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : 10 - life), starPositions[x][i + 1] + backgroundOffset, 2, 2);

                                /** Large stars **/
                                g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundX, 3, 3);
                                g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundOffset, 3, 3);
                            }
                        }

                        /** Level description box **/
                        if (timers[1] == 0)
                        {
                            // The box shows while timers[1] is 0, and its height follows the
                            // level band: 65 pixels for stage 0 to 2, 100 for 3 to 5, and 45 for 6
                            // and up. The "Press 5" rows below sit inside the matching box.
                            g.setColor(0x000000);
                            if (stage >= 3 && stage < 6)
                            {
                                g.fillRect(0, 20, 240, 100);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 21, 240, 98);
                            }
                            else if (stage < 3)
                            {
                                g.fillRect(0, 20, 240, 65);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 21, 240, 63);
                            }
                            else if (stage >= 6)
                            {
                                g.fillRect(0, 20, 240, 45);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 21, 240, 43);
                            }
                        }
                        if (timers[1] == 0)
                        {
                            // The goals text starts at y 30 in every stage band.
                            drawText(infoText.toString(), g, 0, 30, 2, 240, 1);
                            // The prompt shows only while animFrame2 is 5 or less, so it blinks
                            // as the timer cycles.
                            if (animFrame2 <= 5)
                            {
                                if (stage >= 3 && stage < 6)
                                {
                                    drawText("Press 5", g, 0, 100, 2, 240, 1);
                                }
                                else if (stage < 3)
                                {
                                    drawText("Press 5", g, 0, 65, 2, 240, 1);
                                }
                                else if (stage >= 6)
                                {
                                    drawText("Press 5", g, 0, 48, 2, 240, 1);
                                }
                            }
                        }

                        g.setClip(0, 0, 240, 320);
                        g.setColor(0xD4D4D4);
                        for (int i = 0; i < trailPoints.length; i++)
                        {
                            // Only trailPoints with life above 0 are drawn. Each is a 14 by 10 block
                            // with a 10-pixel-wide inner band starting 2 pixels in. From stage 6
                            // up, every trail point and the player are drawn a second time 50 pixels to
                            // the right.
                            if (trailPoints[i].size > 0)
                            {
                                g.setColor(0xDDE0E5);
                                g.fillRect(trailPoints[i].x, trailPoints[i].y, 14, 10);
                                g.setColor(0xD7DCE6);
                                g.fillRect(trailPoints[i].x + 2, trailPoints[i].y, 10, 10);
                                if (stage > 5)
                                {
                                    g.setColor(0xDDE0E5);
                                    g.fillRect(50 + trailPoints[i].x, trailPoints[i].y, 14, 10);
                                    g.setColor(0xD7DCE6);
                                    g.fillRect(50 + trailPoints[i].x + 2, trailPoints[i].y, 10, 10);
                                }
                            }
                        }

                        /** Player drawn behind the foreground **/
                        if (playerY[0] <= 240)
                        {
                            // Reached only when playerY[0] is at most 240. The index 9 -
                            // animFrame[1] reads sequenceTable[3], which has 11 entries, so it must
                            // stay within 0 to 10. animFrame[1] from 0 to 9 plays frames 9 down
                            // to 0. frameSprites[1] is needed only from stage 6 up.
                            if (stage > 5)
                            {
                                g.drawImage(frameSprites[1][3][9 - animFrame[1]], 50 + playerX[0] + sequenceTable[3][9 - animFrame[1]], playerY[0], Graphics.TOP | Graphics.LEFT);
                            }
                            g.drawImage(frameSprites[0][3][9 - animFrame[1]], playerX[0] + sequenceTable[3][9 - animFrame[1]], playerY[0], Graphics.TOP | Graphics.LEFT);
                        }

                        /** Start sequence animation **/
                        if (actionState[0] > 0)
                        {
                            // actionState[0] steps through phases: 1 and 2 show countdownImages[0], 5 to
                            // 7 show countdownImages[1], 10 to 13 show countdownImages[2], 16 to 18 show countdownImages[3],
                            // and 20 shows the lower part of countdownImages[0]. Values in between, and
                            // above 20, draw no overlay.
                            g.setClip(0, 0, 240, 320);
                            if (actionState[0] < 3)
                            {
                                g.setClip(87, 182, 66, 18);
                                g.drawImage(countdownImages[0], 87, 182, Graphics.TOP | Graphics.LEFT);
                            }
                            else if (actionState[0] > 4 && actionState[0] < 8)
                            {
                                // The 9-pixel clip shows one cell of the countdownImages[1] strip. At 5 the
                                // image is placed at 97 and at 6 at 88, showing its second and
                                // third 9-pixel cells. At 7 it holds the position used at 5.
                                g.setClip(106, 193, 9, 13);
                                if (actionState[0] < 7)
                                {
                                    g.drawImage(countdownImages[1], 106 - (actionState[0] - 4) * 9, 193, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    g.drawImage(countdownImages[1], 97, 193, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            else if (actionState[0] > 9 && actionState[0] < 14)
                            {
                                // Same strip logic with 12-pixel cells: 10, 11 and 12 place
                                // countdownImages[2] at 106, 94 and 82, and 13 holds at 94.
                                g.setClip(106, 193, 12, 13);
                                if (actionState[0] < 13)
                                {
                                    g.drawImage(countdownImages[2], 106 - (actionState[0] - 10) * 12, 193, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    g.drawImage(countdownImages[2], 94, 193, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            else if (actionState[0] > 15 && actionState[0] < 19)
                            {
                                g.setClip(106, 193, 12, 13);
                                // Here the offset subtracts 15, so 16 and 17 place countdownImages[3] at 94
                                // and 82, and 18 holds at 94.
                                if (actionState[0] < 18)
                                {
                                    g.drawImage(countdownImages[3], 106 - (actionState[0] - 15) * 12, 193, Graphics.TOP | Graphics.LEFT);
                                }
                                else
                                {
                                    g.drawImage(countdownImages[3], 94, 193, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            else if (actionState[0] == 20)
                            {
                                // countdownImages[0] is drawn 18 pixels higher inside the same 18-pixel
                                // clip, so its rows 18 to 35 show instead of rows 0 to 17.
                                g.setClip(87, 182, 66, 18);
                                g.drawImage(countdownImages[0], 87, 164, Graphics.TOP | Graphics.LEFT);
                            }
                            g.setClip(0, 0, 240, 320);
                            // The player is drawn again here so it appears over the overlay. This
                            // draw does not apply the playerY[0] limit used above.
                            if (stage > 5)
                            {
                                g.drawImage(frameSprites[1][3][9 - animFrame[1]], 50 + playerX[0] + sequenceTable[3][9 - animFrame[1]], playerY[0], Graphics.TOP | Graphics.LEFT);
                            }
                            g.drawImage(frameSprites[0][3][9 - animFrame[1]], playerX[0] + sequenceTable[3][9 - animFrame[1]], playerY[0], Graphics.TOP | Graphics.LEFT);
                        }
                        g.setClip(0, 0, 240, 320);
                        // introImages[1] is drawn last, so from y 178 down it covers everything drawn
                        // before it.
                        g.drawImage(introImages[1], 0, 178, Graphics.TOP | Graphics.LEFT);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                case 10:
                    // The overlay states 10, 11, 12, 13, 15 and 18 start with drawState and then
                    // move the origin by viewX, viewY. Everything drawn afterwards is placed relative to
                    // that moved origin.
                    drawState(g);
                    g.translate(viewX, viewY);
                    drawKeypad(g);
                    // In this state selectImage sits bottom-right, the opposite corner from the
                    // menus.
                    g.drawImage(selectImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                    break;

                case 11:
                    /** Level results **/
                    drawState(g);
                    g.translate(viewX, viewY);
                    g.setClip(0, 0, 240, 320);

                    // Results use three bands of stage: 0 to 2 here, 3 to 5, and 6 and up. Each
                    // band ends with its own break.
                    if (stage < 3)
                    {
                        g.setColor(0x000000);
                        // The four layouts cover both comparisons: previousTime against runSeconds and
                        // previousScore against score. The resultLayout tests are checked in the same
                        // order. Since one comparison clause always holds, resultLayout can only pull
                        // the choice to an earlier layout: resultLayout 0 always gives the first, and
                        // resultLayout 3 changes nothing. With resultLayout at its initial -1, only the
                        // comparisons decide.
                        if ((previousTime > runSeconds && previousScore < score) || resultLayout == 0)
                        {
                            g.fillRect(0, 105, 240, 126);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 106, 240, 124);
                            drawText(messages[0], g, 0, 114, 1, 240, 1);
                            drawText(messages[1], g, 10, 134, 2, 240, 0);
                            drawText(getTime(previousTime), g, 230, 134, 2, 240, 2);
                            drawText(messages[2], g, 10, 154, 1, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 154, 1, 240, 2);
                            drawText(messages[3], g, 10, 174, 2, 240, 0);
                            drawText("" + previousScore, g, 230, 174, 2, 240, 2);
                            drawText(messages[4], g, 10, 194, 1, 240, 0);
                            drawText("" + score, g, 230, 194, 1, 240, 2);
                            // At stage 2, messages[5] shows at once. At stage 0 and 1, messages[6] waits
                            // until animFrame2 reaches 10.
                            if (stage >= 2)
                            {
                                drawText(messages[5], g, 0, 214, 1, 240, 1);
                            }
                            else if (animFrame2 >= 10)
                            {
                                drawText(messages[6], g, 0, 214, 1, 240, 1);
                            }
                        }
                        else if ((previousTime > runSeconds && previousScore >= score) || resultLayout == 1)
                        {
                            g.fillRect(0, 119, 240, 102);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 120, 240, 100);
                            drawText(messages[0], g, 0, 125, 1, 240, 1);
                            drawText(messages[1], g, 10, 145, 2, 240, 0);
                            drawText(getTime(previousTime), g, 230, 145, 2, 240, 2);
                            drawText(messages[2], g, 10, 165, 1, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 165, 1, 240, 2);
                            drawText(messages[7], g, 10, 185, 2, 240, 0);
                            drawText("" + score, g, 230, 185, 2, 240, 2);
                            drawText(messages[8], g, 0, 205, 1, 240, 1);
                            g.drawImage(selectImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                            g.drawImage(exitImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                        }
                        else if ((previousTime <= runSeconds && previousScore < score) || resultLayout == 2)
                        {
                            g.fillRect(0, 116, 240, 109);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 117, 240, 107);
                            g.setClip(0, 0, 240, 320);
                            drawText(messages[9], g, 0, 126, 1, 240, 1);
                            drawText(messages[10], g, 10, 146, 2, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 146, 2, 240, 2);
                            drawText(messages[3], g, 10, 166, 2, 240, 0);
                            drawText("" + previousScore, g, 230, 166, 2, 240, 2);
                            drawText(messages[4], g, 10, 186, 1, 240, 0);
                            drawText("" + score, g, 230, 186, 1, 240, 2);
                            drawText(messages[8], g, 0, 206, 1, 240, 1);
                            g.drawImage(selectImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                            g.drawImage(exitImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                        }
                        else if ((previousTime <= runSeconds && previousScore >= score) || resultLayout == 3)
                        {
                            g.fillRect(0, 126, 240, 88);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 127, 240, 86);
                            drawText(messages[9], g, 0, 135, 1, 240, 1);
                            drawText(messages[10], g, 10, 155, 2, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 155, 2, 240, 2);
                            drawText(messages[7], g, 10, 175, 2, 240, 0);
                            drawText("" + score, g, 230, 175, 2, 240, 2);
                            drawText(messages[8], g, 0, 195, 1, 240, 1);
                            g.drawImage(selectImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                            g.drawImage(exitImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                        }
                        break;
                    }

                    if (stage >= 3 && stage < 6)
                    {
                        g.setColor(0x000000);
                        // With leader other than 1 and resultLayout negative, these layouts use
                        // heading messages[14], and their resultLayout tests can never hold, so the
                        // comparisons alone pick the layout. Otherwise the messages[11] layouts
                        // further down are used.
                        if (leader != 1 && resultLayout < 0)
                        {
                            g.setColor(0x2D8787);
                            if ((previousTime > runSeconds && previousScore < score) || resultLayout == 0)
                            {
                                g.fillRect(0, 108, 240, 125);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 109, 240, 123);
                                drawText(messages[14], g, 0, 116, 1, 240, 1);
                                drawText(messages[1], g, 10, 136, 2, 240, 0);
                                drawText(getTime(previousTime), g, 230, 136, 2, 240, 2);
                                drawText(messages[2], g, 10, 156, 1, 240, 0);
                                drawText(getTime(runSeconds), g, 230, 156, 1, 240, 2);
                                drawText(messages[3], g, 10, 176, 2, 240, 0);
                                drawText("" + previousScore, g, 230, 176, 2, 240, 2);
                                drawText(messages[4], g, 10, 196, 1, 240, 0);
                                drawText("" + score, g, 230, 196, 1, 240, 2);
                                drawText(messages[8], g, 0, 216, 1, 240, 1);
                                g.drawImage(selectImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                                g.drawImage(exitImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            else if ((previousTime > runSeconds && previousScore >= score) || resultLayout == 1)
                            {
                                g.fillRect(0, 116, 240, 108);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 117, 240, 106);
                                drawText(messages[14], g, 0, 125, 1, 240, 1);
                                drawText(messages[1], g, 10, 145, 2, 240, 0);
                                drawText(getTime(previousTime), g, 230, 145, 2, 240, 2);
                                drawText(messages[2], g, 10, 165, 1, 240, 0);
                                drawText(getTime(runSeconds), g, 230, 165, 1, 240, 2);
                                drawText(messages[7], g, 10, 185, 2, 240, 0);
                                drawText("" + score, g, 230, 185, 2, 240, 2);
                                drawText(messages[8], g, 0, 205, 1, 240, 1);
                                g.drawImage(selectImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                                g.drawImage(exitImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            else if ((previousTime <= runSeconds && previousScore < score) || resultLayout == 2)
                            {
                                g.fillRect(0, 117, 240, 105);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 118, 240, 103);
                                drawText(messages[14], g, 0, 124, 1, 240, 1);
                                drawText(messages[10], g, 10, 144, 2, 240, 0);
                                drawText(getTime(runSeconds), g, 230, 144, 2, 240, 2);
                                drawText(messages[3], g, 10, 164, 1, 240, 0);
                                drawText("" + previousScore, g, 230, 164, 1, 240, 2);
                                drawText(messages[4], g, 10, 184, 2, 240, 0);
                                drawText("" + score, g, 230, 184, 2, 240, 2);
                                drawText(messages[8], g, 0, 204, 1, 240, 1);
                                g.drawImage(selectImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                                g.drawImage(exitImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            else if ((previousTime <= runSeconds && previousScore >= score) || resultLayout == 3)
                            {
                                g.fillRect(0, 127, 240, 84);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 128, 240, 84);
                                drawText(messages[14], g, 0, 135, 1, 240, 1);
                                drawText(messages[10], g, 10, 155, 2, 240, 0);
                                drawText(getTime(runSeconds), g, 230, 155, 2, 240, 2);
                                drawText(messages[7], g, 10, 175, 2, 240, 0);
                                drawText("" + score, g, 230, 175, 2, 240, 2);
                                drawText(messages[8], g, 0, 195, 1, 240, 1);
                                g.drawImage(selectImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                                g.drawImage(exitImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            break;
                        }

                        if ((previousTime > runSeconds && previousScore < score) || resultLayout == 0)
                        {
                            g.fillRect(0, 107, 240, 125);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 108, 240, 123);
                            drawText(messages[11], g, 0, 115, 1, 240, 1);
                            drawText(messages[1], g, 10, 135, 2, 240, 0);
                            drawText(getTime(previousTime), g, 230, 135, 2, 240, 2);
                            drawText(messages[2], g, 10, 155, 1, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 155, 1, 240, 2);
                            drawText(messages[3], g, 10, 175, 2, 240, 0);
                            drawText("" + previousScore, g, 230, 175, 2, 240, 2);
                            drawText(messages[4], g, 10, 195, 1, 240, 0);
                            drawText("" + score, g, 230, 195, 1, 240, 2);
                            // messages[12] appears only once animFrame2 reaches 10.
                            if (animFrame2 >= 10)
                            {
                                drawText(messages[12], g, 0, 215, 1, 240, 1);
                            }
                        }
                        else if ((previousTime > runSeconds && previousScore >= score) || resultLayout == 1)
                        {
                            g.fillRect(0, 117, 240, 105);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 118, 240, 103);
                            drawText(messages[11], g, 0, 125, 1, 240, 1);
                            drawText(messages[1], g, 10, 145, 2, 240, 0);
                            drawText(getTime(previousTime), g, 230, 145, 2, 240, 2);
                            drawText(messages[2], g, 10, 165, 1, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 165, 1, 240, 2);
                            drawText(messages[7], g, 10, 185, 2, 240, 0);
                            drawText("" + score, g, 230, 185, 2, 240, 2);
                            if (animFrame2 >= 10)
                            {
                                drawText(messages[12], g, 0, 205, 1, 240, 1);
                            }
                        }
                        else if ((previousTime <= runSeconds && previousScore < score) || resultLayout == 2)
                        {
                            g.fillRect(0, 116, 240, 105);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 117, 240, 103);
                            drawText(messages[11], g, 0, 124, 1, 240, 1);
                            drawText(messages[10], g, 10, 144, 2, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 144, 2, 240, 2);
                            drawText(messages[3], g, 10, 164, 2, 240, 0);
                            drawText("" + previousScore, g, 230, 164, 2, 240, 2);
                            drawText(messages[4], g, 10, 184, 1, 240, 0);
                            drawText("" + score, g, 230, 184, 1, 240, 2);
                            if (animFrame2 >= 10)
                            {
                                drawText(messages[12], g, 0, 204, 1, 240, 1);
                            }
                        }
                        else if ((previousTime <= runSeconds && previousScore >= score) || resultLayout == 3)
                        {
                            g.fillRect(0, 128, 240, 85);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 129, 240, 83);
                            drawText(messages[11], g, 0, 136, 1, 240, 1);
                            drawText(messages[10], g, 10, 156, 2, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 156, 2, 240, 2);
                            drawText(messages[7], g, 10, 176, 2, 240, 0);
                            drawText("" + score, g, 230, 176, 2, 240, 2);
                            if (animFrame2 >= 10)
                            {
                                drawText(messages[12], g, 0, 196, 1, 240, 1);
                            }
                        }
                        break;
                    }

                    // This band reads text up to index 19, so text needs at least 20 entries here.
                    // The 3 to 5 band reads up to messages[14], and the lower band up to messages[10].
                    if (stage >= 6)
                    {
                        g.setColor(0x000000);
                        // With leader other than 1 and resultLayout not 0, the messages[19] layouts are
                        // used. The resultLayout == 0 test in the first of them cannot hold here.
                        if (leader != 1 && resultLayout != 0)
                        {
                            if ((previousTime > runSeconds && previousScore < score) || resultLayout == 0)
                            {
                                g.fillRect(0, 107, 240, 125);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 108, 240, 123);
                                drawText(messages[19], g, 0, 115, 1, 240, 1);
                                drawText(messages[1], g, 10, 135, 2, 240, 0);
                                drawText(getTime(previousTime), g, 230, 135, 2, 240, 2);
                                drawText(messages[2], g, 10, 155, 1, 240, 0);
                                drawText(getTime(runSeconds), g, 230, 155, 1, 240, 2);
                                drawText(messages[3], g, 10, 175, 2, 240, 0);
                                drawText("" + previousScore, g, 230, 175, 2, 240, 2);
                                drawText(messages[4], g, 10, 195, 1, 240, 0);
                                drawText("" + score, g, 230, 195, 1, 240, 2);
                                drawText(messages[8], g, 0, 215, 1, 240, 1);
                            }
                            else if ((previousTime > runSeconds && previousScore >= score) || resultLayout == 1)
                            {
                                g.fillRect(0, 117, 240, 105);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 118, 240, 103);
                                drawText(messages[19], g, 0, 125, 1, 240, 1);
                                drawText(messages[1], g, 10, 145, 2, 240, 0);
                                drawText(getTime(previousTime), g, 230, 145, 2, 240, 2);
                                drawText(messages[2], g, 10, 165, 1, 240, 0);
                                drawText(getTime(runSeconds), g, 230, 165, 1, 240, 2);
                                drawText(messages[7], g, 10, 185, 2, 240, 0);
                                drawText("" + score, g, 230, 185, 2, 240, 2);
                                drawText(messages[8], g, 0, 205, 1, 240, 1);
                            }
                            else if ((previousTime <= runSeconds && previousScore < score) || resultLayout == 2)
                            {
                                g.fillRect(0, 117, 240, 105);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 118, 240, 103);
                                drawText(messages[19], g, 0, 125, 1, 240, 1);
                                drawText(messages[10], g, 10, 145, 2, 240, 0);
                                drawText(getTime(runSeconds), g, 230, 145, 2, 240, 2);
                                drawText(messages[3], g, 10, 165, 2, 240, 0);
                                drawText("" + previousScore, g, 230, 165, 2, 240, 2);
                                drawText(messages[4], g, 10, 185, 1, 240, 0);
                                drawText("" + score, g, 230, 185, 1, 240, 2);
                                drawText(messages[8], g, 0, 205, 1, 240, 1);
                            }
                            else if ((previousTime <= runSeconds && previousScore >= score) || resultLayout == 3)
                            {
                                g.fillRect(0, 127, 240, 85);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 128, 240, 83);
                                drawText(messages[19], g, 0, 135, 1, 240, 1);
                                drawText(messages[10], g, 10, 155, 2, 240, 0);
                                drawText(getTime(runSeconds), g, 230, 155, 2, 240, 2);
                                drawText(messages[7], g, 10, 175, 2, 240, 0);
                                drawText("" + score, g, 230, 175, 2, 240, 2);
                                drawText(messages[8], g, 0, 195, 1, 240, 1);
                            }
                            g.drawImage(selectImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                            g.drawImage(exitImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                            break;
                        }

                        // Reached when leader is 1 or resultLayout is 0. With resultLayout 0, the first
                        // messages[15] layout is always chosen.
                        if ((previousTime > runSeconds && previousScore < score) || resultLayout == 0)
                        {
                            g.fillRect(0, 106, 240, 128);
                            g.setColor(0x2D8787);
                            g.fillRect(26, 107, 240, 126);
                            drawText(messages[15], g, 0, 115, 1, 240, 1);
                            drawText(messages[1], g, 10, 135, 2, 240, 0);
                            drawText(getTime(previousTime), g, 230, 135, 2, 240, 2);
                            drawText(messages[2], g, 10, 155, 1, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 155, 1, 240, 2);
                            drawText(messages[3], g, 10, 175, 2, 240, 0);
                            drawText("" + previousScore, g, 230, 175, 2, 240, 2);
                            drawText(messages[4], g, 10, 195, 1, 240, 0);
                            drawText("" + score, g, 230, 195, 1, 240, 2);
                            // At stage 8, messages[16] shows at once. Below that, messages[17] waits until
                            // animFrame2 reaches 10.
                            if (stage == 8)
                            {
                                drawText(messages[16], g, 0, 215, 1, 240, 1);
                            }
                            else if (animFrame2 >= 10)
                            {
                                drawText(messages[17], g, 0, 214, 1, 240, 1);
                            }
                        }
                        else if ((previousTime > runSeconds && previousScore >= score) || resultLayout == 1)
                        {
                            g.fillRect(0, 115, 240, 107);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 116, 240, 105);
                            drawText(messages[15], g, 0, 124, 1, 240, 1);
                            drawText(messages[1], g, 10, 144, 2, 240, 0);
                            drawText(getTime(previousTime), g, 230, 144, 2, 240, 2);
                            drawText(messages[2], g, 10, 164, 1, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 164, 1, 240, 2);
                            drawText(messages[7], g, 10, 184, 2, 240, 0);
                            drawText("" + score, g, 230, 184, 2, 240, 2);
                            if (stage == 8)
                            {
                                drawText(messages[16], g, 0, 204, 1, 240, 1);
                            }
                            else if (animFrame2 >= 10)
                            {
                                drawText(messages[17], g, 0, 204, 1, 240, 1);
                            }
                        }
                        else if ((previousTime <= runSeconds && previousScore < score) || resultLayout == 2)
                        {
                            g.fillRect(0, 116, 240, 105);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 117, 240, 105);
                            drawText(messages[15], g, 0, 124, 1, 240, 1);
                            drawText(messages[10], g, 10, 144, 2, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 144, 2, 240, 2);
                            drawText(messages[3], g, 10, 164, 2, 240, 0);
                            drawText("" + previousScore, g, 230, 164, 2, 240, 2);
                            drawText(messages[4], g, 10, 184, 1, 240, 0);
                            drawText("" + score, g, 230, 184, 1, 240, 2);
                            if (stage == 8)
                            {
                                drawText(messages[16], g, 0, 204, 1, 240, 1);
                            }
                            else if (animFrame2 >= 10)
                            {
                                drawText(messages[17], g, 0, 204, 1, 240, 1);
                            }
                        }
                        else if ((previousTime <= runSeconds && previousScore >= score) || resultLayout == 3)
                        {
                            g.fillRect(0, 126, 240, 85);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 127, 240, 83);
                            drawText(messages[15], g, 0, 134, 1, 240, 1);
                            drawText(messages[10], g, 10, 154, 2, 240, 0);
                            drawText(getTime(runSeconds), g, 230, 154, 2, 240, 2);
                            drawText(messages[7], g, 10, 174, 2, 240, 0);
                            drawText("" + score, g, 230, 174, 2, 240, 2);
                            if (stage == 8)
                            {
                                drawText(messages[16], g, 0, 194, 1, 240, 1);
                            }
                            else if (animFrame2 >= 10)
                            {
                                drawText(messages[17], g, 0, 194, 1, 240, 1);
                            }
                        }
                    }
                    break;

                case 12:
                    /** Pause menu **/
                    drawState(g);
                    g.translate(viewX, viewY);
                    g.setColor(0x000000);
                    // Pause panel: a rounded black outline with a 128-wide panel inside it,
                    // starting at x 55.
                    g.fillRoundRect(30 + 25, 68 + 29, 60 + 70, 128 + 2, 10, 10);
                    g.setColor(0x2D8787);
                    g.fillRoundRect(31 + 25, 69 + 29, 60 + 68, 126 + 2, 10, 10);
                    g.setColor(0x004647);
                    // The bar starts at y 106 and steps 20 per item. menuSelection 0 to 5 matches
                    // the rows from the top: Resume 106, Main Menu 126, Sound 146, Restart 166,
                    // View Goals 186, Exit 206. The draw calls below are not in screen order.
                    g.fillRect(32 + 25, 77 + 29 + (menuSelection * 20), 60 + 66, 13);
                    drawText("Main Menu", g, 0, 126, 2, 240, 1);
                    drawText("Resume", g, 0, 106, 2, 240, 1);
                    drawText("Restart", g, 0, 166, 2, 240, 1);
                    if (soundOn)
                    {
                        drawText("Sound  On", g, 0, 146, 2, 240, 1);
                    }
                    else
                    {
                        drawText("Sound  Off", g, 0, 146, 2, 240, 1);
                    }
                    drawText("View Goals", g, 0, 186, 2, 240, 1);
                    drawText("Exit", g, 0, 206, 2, 240, 1);
                    break;

                case 13:
                    drawState(g);
                    g.translate(viewX, viewY);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    // Game-over panel, 84 pixels tall, between y 102 and 186.
                    g.fillRect(0, 102, 240, 84);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 103, 240, 82);
                    // This screen reads messages[16] and messages[7], so the results texts must be loaded
                    // in this state too.
                    drawText(messages[16], g, 0, 120, 1, 240, 1);
                    drawText(messages[7], g, 10, 140, 2, 240, 0);
                    drawText("" + score, g, 230, 140, 2, 240, 2);
                    if (blinkCounter < 5)
                    {
                        drawText("Press 5", g, 0, 160, 1, 240, 1);
                    }
                    break;

                case 14:
                    /** Loading screen **/
                    g.setColor(0x60BBE5);
                    g.fillRect(0, 0, 240, 320);
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    // gameState is 14 in this case, so the stars get the full 320-pixel height and
                    // drift sideways.
                    g.setClip(0, 0, 240, (gameState == 14) ? 320 : 260);
                    for (int x = 0; x < starPositions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : life - 10), starPositions[x][i + 1] + backgroundX, 2, 2);
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : 10 - life), starPositions[x][i + 1] + backgroundOffset, 2, 2);

                            /** Large stars **/
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundX, 3, 3);
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundOffset, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    // Shown for the whole loading time, while loader threads run.
                    drawText("Loading...", g, 0, 155, 2, 240, 1);
                    g.setColor(0xffffff);
                    break;

                case 15:
                    /** Level description over the game **/
                    drawState(g);
                    g.translate(viewX, viewY);
                    g.setColor(0x000000);
                    // Same three stage bands as the in-game description, drawn lower on screen,
                    // with boxes 102, 66 and 48 pixels tall.
                    if (stage >= 3 && stage < 6)
                    {
                        g.fillRect(0, 111, 240, 102);
                        g.setColor(0x2D8787);
                        g.fillRect(0, 112, 240, 100);
                        drawText(infoText.toString(), g, 0, 120, 2, 240, 1);
                        if (animFrame2 <= 5)
                        {
                            drawText("Press 5", g, 0, 190, 2, 240, 1);
                        }
                    }
                    else if (stage < 3)
                    {
                        g.fillRect(0, 131, 240, 66);
                        g.setColor(0x2D8787);
                        g.fillRect(0, 132, 240, 64);
                        drawText(infoText.toString(), g, 0, 140, 2, 240, 1);
                        if (animFrame2 <= 5)
                        {
                            drawText("Press 5", g, 0, 175, 2, 240, 1);
                        }
                    }
                    else if (stage >= 6)
                    {
                        g.fillRect(0, 131, 240, 48);
                        g.setColor(0x2D8787);
                        g.fillRect(0, 132, 240, 46);
                        drawText(infoText.toString(), g, 0, 140, 2, 240, 1);
                        if (animFrame2 <= 5)
                        {
                            drawText("Press 5", g, 0, 154, 2, 240, 1);
                        }
                    }
                    break;

                case 18:
                    drawState(g);
                    g.translate(viewX, viewY);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    // Notice bar across the middle of the scene.
                    g.fillRect(0, 148, 240, 24);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 149, 240, 22);
                    // Only stage 3 to 5 and stage 6 to 7 have a message. At stage 0 to 2 and 8 the
                    // bar is drawn empty.
                    if (stage > 2 && stage < 6)
                    {
                        drawText("Race Mode Unlocked", g, 0, 154, 1, 240, 1);
                    }
                    if (stage > 5 && stage < 8)
                    {
                        drawText("New Level Unlocked", g, 0, 154, 1, 240, 1);
                    }
                    break;

                case 19:
                    /** Settings menu **/
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (gameState == 14) ? 320 : 260);
                    for (int x = 0; x < starPositions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : life - 10), starPositions[x][i + 1] + backgroundX, 2, 2);
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : 10 - life), starPositions[x][i + 1] + backgroundOffset, 2, 2);

                            /** Large stars **/
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundX, 3, 3);
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundOffset, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(frameSprites[0][1][frameIndexMap[animFrame[0] < 8 ? animFrame[0] : 15 - animFrame[0]]],
                            80 + sequenceTable[1][frameIndexMap[animFrame[0] < 8 ? animFrame[0] : 15 - animFrame[0]]], 160, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0x000000);
                    g.fillRect(40, 219, 160, 84);
                    g.setColor(0x2D8787);
                    g.fillRect(41, 220, 158, 82);
                    g.setColor(0x004647);
                    g.fillRect(42, 245 + (menuSelection * 20), 156, 14);
                    // Labels are drawn only for menuSelection 0 or 1; any other value leaves the
                    // box without text. The first row shows whatever menuItems[5] holds at the time.
                    switch (menuSelection)
                    {
                        case 0:
                        case 1:
                            // Centred within a 115-pixel box starting at x 63, so a 60-pixel label
                            // starts at 63 + 27 = 90.
                            drawText(menuItems[5], g, 63, 248, 0, 115, 1);
                            drawText("RESET GAME", g, 63, 268, 0, 115, 1);
                            break;
                        default:
                            break;
                    }
                    g.drawImage(backImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                    g.drawImage(selectImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                    break;

                case 20:
                    /** Reset confirmation **/
                    g.drawImage(images[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (gameState == 14) ? 320 : 260);
                    for (int x = 0; x < starPositions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : life - 10), starPositions[x][i + 1] + backgroundX, 2, 2);
                            g.fillRect(starPositions[x][i] + ((gameState == 9) ? 0 : 10 - life), starPositions[x][i + 1] + backgroundOffset, 2, 2);

                            /** Large stars **/
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundX, 3, 3);
                            g.fillRect(starPositions[x][i], (50 + starPositions[x][i + 1]) + backgroundOffset, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    g.fillRect(0, 148, 240, 24);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 149, 240, 22);
                    drawText("Reset Game ?", g, 63, 154, 2, 115, 1);
                    g.drawImage(selectImage, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(exitImage, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
                    break;

                default:
                    // States without a case, such as 3, 4, 16 and 17, end here after the common
                    // drawing above.
                    return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Draws the on-screen keypad, highlighting the pressed key **/
    private void drawKeypad(Graphics g)
    {
        // The clip comes from the canvas size, because the keypad is placed from getWidth and
        // getHeight. The button positions match the 50 by 50 touch zones in pointerPressed,
        // pointerDragged and pointerReleased.
        g.setClip(0, 0, getWidth(), getHeight());
        // pendingKey holds a key code: KEY_NUM4, KEY_NUM2, KEY_NUM6 or KEY_NUM8. Each key has an
        // image pair, the even index for normal and the next odd index for pressed, so keyImages
        // needs 8 entries.
        if (pendingKey == KEY_NUM4)
        {
            g.drawImage(keyImages[1], 0, getHeight() - 83, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.drawImage(keyImages[0], 0, getHeight() - 83, Graphics.TOP | Graphics.LEFT);
        }
        if (pendingKey == KEY_NUM2)
        {
            g.drawImage(keyImages[3], 50, getHeight() - 83, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.drawImage(keyImages[2], 50, getHeight() - 83, Graphics.TOP | Graphics.LEFT);
        }
        if (pendingKey == KEY_NUM6)
        {
            g.drawImage(keyImages[5], getWidth() - 35, getHeight() - 83, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.drawImage(keyImages[4], getWidth() - 35, getHeight() - 83, Graphics.TOP | Graphics.LEFT);
        }
        if (pendingKey == KEY_NUM8)
        {
            g.drawImage(keyImages[7], getWidth() - 85, getHeight() - 83, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            g.drawImage(keyImages[6], getWidth() - 85, getHeight() - 83, Graphics.TOP | Graphics.LEFT);
        }
    }

 /**
  * Draws the play field under the camera, then the HUD. The origin moves several times: to world
  * coordinates by -viewY, back to the screen for the progress bar and score, to the world for a
  * racer in the air, and to the screen for the life panel and tallies. It ends shifted by 2 *
  * viewX - viewY, which the callers' translate(viewX, viewY) cancels while viewX is 0. Trees go in
  * front of or behind the racer depending on whether its foot line, playerY + 71, is above or
  * below each tree's base.
  */
 private void drawState(Graphics graphics) {
  // The strip is drawn before the origin moves, so it stays fixed on screen.
  if (stage <= 5) {
   for (int i = 0; i < 5; i++) {
    graphics.drawImage(bgStripImage, 0, 0 + (i << 6), Graphics.TOP | Graphics.LEFT);
   }
  }
  // From here on coordinates are world coordinates: an object at world y equal to viewY appears at
  // the top of the scene.
  graphics.translate(0, -viewY);
  if (stage > 5) {
   for (int i = 0; i < 6; i++) {
    // viewY / 64 << 6 rounds the camera down to a multiple of 64 (1000 gives 960), and six
    // 64-pixel rows from there cover the 320-pixel view.
    graphics.drawImage(backgroundImage, 0 + viewX / 120 * 120, 0 + (viewY / 64 << 6) + (i << 6), Graphics.TOP | Graphics.LEFT);
   }
  }
  graphics.setColor(13948116);
  // Trail marks here are 18 wide, wider than the 14-wide marks on the start scene.
  for (int i = 0; i < trailPoints.length; i++) {
   // Only live trailPoints are drawn (life above 0): an 18-pixel base starting at x - 2 with a 10-pixel
   // face inset over it.
   if (trailPoints[i].size > 0) {
    graphics.setColor(16054265);
    graphics.fillRect(trailPoints[i].x - 2, trailPoints[i].y, 18, 10);
    graphics.setColor(15923448);
    graphics.fillRect(trailPoints[i].x + 2, trailPoints[i].y, 10, 10);
   }
  }
  if (stage > 5) {
   for (int i = 0; i < opponentTrailPoints.length; i++) {
    if (opponentTrailPoints[i].size > 0) {
     graphics.setColor(16054265);
     graphics.fillRect(opponentTrailPoints[i].x - 2, opponentTrailPoints[i].y, 18, 10);
     graphics.setColor(15923448);
     graphics.fillRect(opponentTrailPoints[i].x + 2, opponentTrailPoints[i].y, 10, 10);
    }
   }
  }
  for (int i = 0; i < playerCount; i++) {
   if (playerState[i] == 4) {
    // The snow sprite shows only while the counter is between 14 and 29.
    if (animCounters[i] > 13) {
     if (animCounters[i] < 30) {
      snowSprite.setTransform(Sprite.TRANS_NONE);
      snowSprite.setPosition(playerX[i], playerY[i] + 50);
      // Java's % keeps the sign of gauge, so abs is what holds the frame in 0..4.
      snowSprite.setFrame(Math.abs(gauge[i] % 5));
      snowSprite.paint(graphics);
     }
    }
   }
  }
  // The loop covers the two pickup slots; the body drawing inside does not depend on i.
  for (int i = 0; i < 2; i++) {
   if (bodies[0] != null) {
    if (bodies[0].state == 0) {
     graphics.setClip(bodies[0].x, bodies[0].y, bodies[0].width, bodies[0].height);
     graphics.drawImage(pickupImages[0], bodies[0].x - (bodies[0].frame > 4 ? (9 - bodies[0].frame) : bodies[0].frame) * bodies[0].width, bodies[0].y, Graphics.TOP | Graphics.LEFT);
    }
   }
   if (bodies[1] != null && humpImage != null) {
    graphics.setClip(bodies[1].x, bodies[1].y, 102, bodies[1].height);
    // Hump cells are 102 pixels wide, and frame picks the cell directly with no ping-pong.
    graphics.drawImage(humpImage, bodies[1].x - bodies[1].frame * 102, bodies[1].y, Graphics.TOP | Graphics.LEFT);
   }
   graphics.setClip(viewX, viewY, 240, 320);
   if (pickups[i] != null) {
    if (pickups[i].count == 0) {
     graphics.drawImage(pickupImages[i + 1], pickups[i].x, pickups[i].y, Graphics.TOP | Graphics.LEFT);
    }
   }
  }
  for (int i = 0; i < objectCount; i++) {
   if (obstacles[i] != null) {
    // This pass draws only entries above worldHeight - 200.
    if (worldHeight - 200 > obstacles[i].y) {
     switch (obstacles[i].type) {
      case 2: {
       graphics.drawImage(logImage, obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
       break;
      }
      case 3: {
       jumpSprite.setTransform(Sprite.TRANS_NONE);
       jumpSprite.setPosition(obstacles[i].x, obstacles[i].y);
       jumpSprite.paint(graphics);
       jumpSprite.setTransform(Sprite.TRANS_MIRROR);
       jumpSprite.setPosition(obstacles[i].x + 78, obstacles[i].y);
       jumpSprite.paint(graphics);
       break;
      }
      case 4: {
       if (stage != 0) {
        if (stage != 3) {
         if (stage < 6) {
          if (stage == 1 || stage == 4) {
           graphics.drawImage(rock1Image, obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
          } else {
           graphics.drawImage(rockImage, obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
           graphics.drawImage(rockImage, obstacles[i].x + 20, obstacles[i].y + 5, Graphics.TOP | Graphics.LEFT);
           graphics.drawImage(rockImage, obstacles[i].x, obstacles[i].y + 20, Graphics.TOP | Graphics.LEFT);
          }
          break;
         }
        }
       }
       graphics.drawImage(rockImage, obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
       break;
      }
      case 5: {
       jumpSprite.setTransform(Sprite.TRANS_NONE);
       jumpSprite.setPosition(obstacles[i].x - 50, obstacles[i].y - 150);
       jumpSprite.paint(graphics);
       jumpSprite.setTransform(Sprite.TRANS_MIRROR);
       jumpSprite.setPosition(obstacles[i].x + 28, obstacles[i].y - 150);
       jumpSprite.paint(graphics);
       graphics.setColor(8553090);
       graphics.drawLine(obstacles[i].x + 8, obstacles[i].y + 100, obstacles[i].x + 21, obstacles[i].y + 100);
       graphics.drawLine(obstacles[i].x + 8, obstacles[i].y + 100, obstacles[i].x - 52, obstacles[i].y + 220);
       graphics.drawLine(obstacles[i].x + 22, obstacles[i].y + 100, obstacles[i].x - 38, obstacles[i].y + 220);
       graphics.drawLine(obstacles[i].x - 52, obstacles[i].y + 220, obstacles[i].x - 52, obstacles[i].y + 230);
       graphics.drawLine(obstacles[i].x - 38, obstacles[i].y + 220, obstacles[i].x - 38, obstacles[i].y + 230);
       graphics.drawLine(obstacles[i].x - 52, obstacles[i].y + 230, obstacles[i].x + 8, obstacles[i].y + 350);
       graphics.drawLine(obstacles[i].x - 38, obstacles[i].y + 230, obstacles[i].x + 22, obstacles[i].y + 350);
       graphics.drawLine(obstacles[i].x + 8, obstacles[i].y + 350, obstacles[i].x + 8, obstacles[i].y + 360);
       graphics.drawLine(obstacles[i].x + 22, obstacles[i].y + 350, obstacles[i].x + 22, obstacles[i].y + 360);
       graphics.drawLine(obstacles[i].x + 8, obstacles[i].y + 360, obstacles[i].x - 52, obstacles[i].y + 480);
       graphics.drawLine(obstacles[i].x + 22, obstacles[i].y + 360, obstacles[i].x - 38, obstacles[i].y + 480);
       graphics.setColor(14080479);
       graphics.fillTriangle(obstacles[i].x + 8, obstacles[i].y + 101, obstacles[i].x - 38, obstacles[i].y + 219, obstacles[i].x + 21, obstacles[i].y + 101);
       graphics.fillTriangle(obstacles[i].x + 8, obstacles[i].y + 101, obstacles[i].x - 51, obstacles[i].y + 219, obstacles[i].x - 38, obstacles[i].y + 219);
       graphics.fillRect(obstacles[i].x - 51, obstacles[i].y + 219, 13, 12);
       graphics.fillTriangle(obstacles[i].x - 51, obstacles[i].y + 230, obstacles[i].x + 21, obstacles[i].y + 348, obstacles[i].x + 8, obstacles[i].y + 348);
       graphics.fillTriangle(obstacles[i].x - 51, obstacles[i].y + 230, obstacles[i].x + 21, obstacles[i].y + 348, obstacles[i].x - 38, obstacles[i].y + 230);
       graphics.drawLine(obstacles[i].x + 8, obstacles[i].y + 348, obstacles[i].x + 21, obstacles[i].y + 348);
       graphics.fillRect(obstacles[i].x + 9, obstacles[i].y + 348, 13, 13);
       graphics.fillTriangle(obstacles[i].x + 8, obstacles[i].y + 361, obstacles[i].x - 38, obstacles[i].y + 479, obstacles[i].x + 21, obstacles[i].y + 361);
       graphics.fillTriangle(obstacles[i].x + 8, obstacles[i].y + 361, obstacles[i].x - 51, obstacles[i].y + 479, obstacles[i].x - 38, obstacles[i].y + 479);
       graphics.setColor(8553090);
       graphics.drawLine(obstacles[i].x - 51, obstacles[i].y + 479, obstacles[i].x - 37, obstacles[i].y + 479);
       graphics.setColor(12830153);
       graphics.fillTriangle(obstacles[i].x + 12, obstacles[i].y + 101, obstacles[i].x - 41, obstacles[i].y + 219, obstacles[i].x + 18, obstacles[i].y + 101);
       graphics.fillTriangle(obstacles[i].x + 12, obstacles[i].y + 101, obstacles[i].x - 48, obstacles[i].y + 219, obstacles[i].x - 41, obstacles[i].y + 219);
       graphics.fillRect(obstacles[i].x - 47, obstacles[i].y + 219, 6, 12);
       graphics.fillTriangle(obstacles[i].x - 48, obstacles[i].y + 230, obstacles[i].x + 18, obstacles[i].y + 348, obstacles[i].x + 11, obstacles[i].y + 348);
       graphics.fillTriangle(obstacles[i].x - 48, obstacles[i].y + 230, obstacles[i].x + 18, obstacles[i].y + 348, obstacles[i].x - 41, obstacles[i].y + 230);
       graphics.drawLine(obstacles[i].x + 12, obstacles[i].y + 348, obstacles[i].x + 18, obstacles[i].y + 348);
       graphics.fillRect(obstacles[i].x + 13, obstacles[i].y + 348, 6, 13);
       graphics.fillTriangle(obstacles[i].x + 12, obstacles[i].y + 361, obstacles[i].x - 41, obstacles[i].y + 479, obstacles[i].x + 18, obstacles[i].y + 361);
       graphics.fillTriangle(obstacles[i].x + 12, obstacles[i].y + 361, obstacles[i].x - 48, obstacles[i].y + 479, obstacles[i].x - 41, obstacles[i].y + 479);
       graphics.setColor(12698049);
       graphics.drawLine(obstacles[i].x + 25, obstacles[i].y + 120, obstacles[i].x - 37, obstacles[i].y + 220);
       graphics.fillTriangle(obstacles[i].x + 25, obstacles[i].y + 120, obstacles[i].x + 12, obstacles[i].y + 120, obstacles[i].x - 37, obstacles[i].y + 220);
       graphics.fillTriangle(obstacles[i].x + 25, obstacles[i].y + 120, obstacles[i].x + 12, obstacles[i].y + 120, obstacles[i].x + 18, obstacles[i].y + 110);
       graphics.drawLine(obstacles[i].x - 34, obstacles[i].y + 225, obstacles[i].x + 14, obstacles[i].y + 330);
       graphics.fillTriangle(obstacles[i].x - 30, obstacles[i].y + 230, obstacles[i].x - 38, obstacles[i].y + 230, obstacles[i].x + 13, obstacles[i].y + 330);
       graphics.fillTriangle(obstacles[i].x - 37, obstacles[i].y + 220, obstacles[i].x - 37, obstacles[i].y + 230, obstacles[i].x - 32, obstacles[i].y + 230);
       graphics.setColor(5592148);
       graphics.fillRect(obstacles[i].x + 12, obstacles[i].y + 120, 1, 16);
       graphics.fillRect(obstacles[i].x + 11, obstacles[i].y + 122, 1, 14);
       graphics.fillRect(obstacles[i].x + 10, obstacles[i].y + 124, 1, 12);
       graphics.fillRect(obstacles[i].x + 2, obstacles[i].y + 140, 1, 15);
       graphics.fillRect(obstacles[i].x + 1, obstacles[i].y + 142, 1, 13);
       graphics.fillRect(obstacles[i].x, obstacles[i].y + 144, 1, 11);
       graphics.fillRect(obstacles[i].x - 8, obstacles[i].y + 160, 1, 14);
       graphics.fillRect(obstacles[i].x - 9, obstacles[i].y + 162, 1, 12);
       graphics.fillRect(obstacles[i].x - 10, obstacles[i].y + 164, 1, 10);
       graphics.fillRect(obstacles[i].x - 18, obstacles[i].y + 180, 1, 12);
       graphics.fillRect(obstacles[i].x - 19, obstacles[i].y + 182, 1, 10);
       graphics.fillRect(obstacles[i].x - 20, obstacles[i].y + 184, 1, 8);
       graphics.fillRect(obstacles[i].x - 28, obstacles[i].y + 200, 1, 10);
       graphics.fillRect(obstacles[i].x - 29, obstacles[i].y + 202, 1, 8);
       graphics.fillRect(obstacles[i].x - 30, obstacles[i].y + 204, 1, 6);
       graphics.fillRect(obstacles[i].x - 47, obstacles[i].y + 241, 1, 8);
       graphics.fillRect(obstacles[i].x - 46, obstacles[i].y + 243, 1, 6);
       graphics.fillRect(obstacles[i].x - 45, obstacles[i].y + 245, 1, 4);
       graphics.fillRect(obstacles[i].x - 37, obstacles[i].y + 261, 1, 10);
       graphics.fillRect(obstacles[i].x - 36, obstacles[i].y + 263, 1, 8);
       graphics.fillRect(obstacles[i].x - 35, obstacles[i].y + 265, 1, 6);
       graphics.fillRect(obstacles[i].x - 27, obstacles[i].y + 281, 1, 12);
       graphics.fillRect(obstacles[i].x - 26, obstacles[i].y + 283, 1, 10);
       graphics.fillRect(obstacles[i].x - 25, obstacles[i].y + 285, 1, 8);
       graphics.fillRect(obstacles[i].x - 17, obstacles[i].y + 301, 1, 10);
       graphics.fillRect(obstacles[i].x - 16, obstacles[i].y + 303, 1, 8);
       graphics.fillRect(obstacles[i].x - 15, obstacles[i].y + 305, 1, 6);
       graphics.fillRect(obstacles[i].x - 7, obstacles[i].y + 321, 1, 8);
       graphics.fillRect(obstacles[i].x - 6, obstacles[i].y + 323, 1, 6);
       graphics.fillRect(obstacles[i].x - 5, obstacles[i].y + 325, 1, 4);
       graphics.fillRect(obstacles[i].x + 4, obstacles[i].y + 341, 1, 8);
       graphics.fillRect(obstacles[i].x + 5, obstacles[i].y + 343, 1, 6);
       graphics.fillRect(obstacles[i].x + 6, obstacles[i].y + 345, 1, 4);
       graphics.fillRect(obstacles[i].x + 17, obstacles[i].y + 371, 1, 8);
       graphics.fillRect(obstacles[i].x + 16, obstacles[i].y + 373, 1, 6);
       graphics.fillRect(obstacles[i].x + 15, obstacles[i].y + 375, 1, 4);
       graphics.fillRect(obstacles[i].x + 7, obstacles[i].y + 391, 1, 12);
       graphics.fillRect(obstacles[i].x + 6, obstacles[i].y + 393, 1, 10);
       graphics.fillRect(obstacles[i].x + 5, obstacles[i].y + 395, 1, 8);
       graphics.fillRect(obstacles[i].x - 3, obstacles[i].y + 411, 1, 14);
       graphics.fillRect(obstacles[i].x - 4, obstacles[i].y + 413, 1, 12);
       graphics.fillRect(obstacles[i].x - 5, obstacles[i].y + 415, 1, 10);
       graphics.fillRect(obstacles[i].x - 13, obstacles[i].y + 431, 1, 12);
       graphics.fillRect(obstacles[i].x - 14, obstacles[i].y + 433, 1, 10);
       graphics.fillRect(obstacles[i].x - 15, obstacles[i].y + 435, 1, 8);
       graphics.fillRect(obstacles[i].x - 23, obstacles[i].y + 451, 1, 10);
       graphics.fillRect(obstacles[i].x - 24, obstacles[i].y + 453, 1, 8);
       graphics.fillRect(obstacles[i].x - 25, obstacles[i].y + 455, 1, 6);
       graphics.fillRect(obstacles[i].x - 33, obstacles[i].y + 471, 1, 6);
       graphics.fillRect(obstacles[i].x - 34, obstacles[i].y + 473, 1, 4);
       graphics.fillRect(obstacles[i].x - 35, obstacles[i].y + 475, 1, 2);
       break;
      }
      case 6: {
       graphics.drawImage(pickupImages[0], obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
       break;
      }
      case 7: {
       graphics.drawImage(pickupImages[1], obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
       break;
      }
     }
    }
   }
  }
  for (int i = 0; i < objectCount; i++) {
   if (obstacles[i] != null) {
    if (worldHeight - 200 > obstacles[i].y) {
     if (obstacles[i].type == 0) {
      if (playerY[0] + 71 > obstacles[i].y + 106) {
       if (obstacles[i].y < viewY + 400) {
        if (stage < 6) {
         graphics.drawImage(treeImages[0], obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
        } else {
         graphics.drawImage(treeImages[1], obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
        }
       }
      }
     } else {
      if (obstacles[i].type == 1) {
       if (playerY[0] + 71 > obstacles[i].y + 65) {
        if (obstacles[i].y < viewY + 400) {
         graphics.drawImage(treeImages[2], obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
        }
       }
      }
     }
    }
   }
  }
  // The band and its posts appear only once player 0 is within 500 of worldHeight.
  if (playerY[0] > worldHeight - 500) {
   graphics.setColor(16777215);
   graphics.fillRect(60, worldHeight - 200, 100, 60);
   graphics.setColor(0);
   for (int i = 0; i < 3; i++) {
    for (int j = 0; j < 7; j++) {
     graphics.fillRect(50 + (i % 2) * 10 + j * 20, worldHeight - 200 + i * 10, 10, 10);
    }
   }
   graphics.setClip(210, worldHeight - 220, 8, 8);
   graphics.drawImage(flagImages[0], 210, worldHeight - 220, Graphics.TOP | Graphics.LEFT);
   graphics.setClip(207, worldHeight - 212, 7, 38);
   graphics.drawImage(flagImages[1], 207, worldHeight - 212, Graphics.TOP | Graphics.LEFT);
   graphics.setClip(30, worldHeight - 220, 8, 8);
   graphics.drawImage(flagImages[0], 30, worldHeight - 220, Graphics.TOP | Graphics.LEFT);
   graphics.setClip(27, worldHeight - 212, 7, 38);
   graphics.drawImage(flagImages[1], 27, worldHeight - 212, Graphics.TOP | Graphics.LEFT);
  }
  graphics.setClip(viewX, viewY, 240, 320);
  for (int i = 0; i < 6; i++) {
   // Logs sit at x 0 when laneX is positive, otherwise at 135. Stages 2 and 5 draw every
   // lane, while stage 8 draws only lanes above viewY + 400.
   if (stage == 5 || stage == 2 || (stage == 8 && laneY[i] < viewY + 400)) {
    graphics.drawImage(log1Image, laneX[i] > 0 ? 0 : 135, laneY[i], Graphics.TOP | Graphics.LEFT);
   }
   // Lanes use the same depth split with base laneY + 108. The matching loop after
   // paintPlayers draws the lanes still in front of the player.
   if (playerY[0] + 71 > laneY[i] + 108) {
    if (laneY[i] < viewY + 400) {
     if (stage < 6) {
      graphics.drawImage(treeImages[0], laneX[i], laneY[i], Graphics.TOP | Graphics.LEFT);
     } else {
      graphics.drawImage(treeImages[1], laneX[i], laneY[i], Graphics.TOP | Graphics.LEFT);
     }
     switch (stage) {
      case 0:
      case 3: {
       graphics.drawImage(treeImages[0], laneX[i] + 230, laneY[i], Graphics.TOP | Graphics.LEFT);
       break;
      }
      case 1:
      case 4: {
       graphics.drawImage(treeImages[0], laneX[i] + 224, laneY[i], Graphics.TOP | Graphics.LEFT);
       break;
      }
      case 2:
      case 5: {
       graphics.drawImage(treeImages[0], laneX[i] + 120, laneY[i], Graphics.TOP | Graphics.LEFT);
       break;
      }
      case 6:
      case 7:
      case 8: {
       if (stage == 8) {
        graphics.drawImage(treeImages[1], laneX[i] + 120, laneY[i], Graphics.TOP | Graphics.LEFT);
        break;
       }
       graphics.drawImage(treeImages[1], laneX[i] + 230, laneY[i], Graphics.TOP | Graphics.LEFT);
       break;
      }
     }
    }
   }
  }
  if (playerState[0] != 3) {
   paintPlayers(graphics);
  }
  for (int i = 0; i < objectCount; i++) {
   if (obstacles[i] != null) {
    if (obstacles[i].type == 0) {
     if (playerY[0] + 71 > obstacles[i].y + 106) {
     } else {
      if (obstacles[i].y < viewY + 400) {
       if (stage < 6) {
        graphics.drawImage(treeImages[0], obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
       } else {
        graphics.drawImage(treeImages[1], obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
       }
      }
     }
    } else {
     if (obstacles[i].type == 1) {
      if (playerY[0] + 71 > obstacles[i].y + 65) {
      } else {
       if (obstacles[i].y < viewY + 400) {
        graphics.drawImage(treeImages[2], obstacles[i].x, obstacles[i].y, Graphics.TOP | Graphics.LEFT);
       }
      }
     }
    }
   }
  }
  for (int i = 0; i < 6; i++) {
   if (playerY[0] + 71 > laneY[i] + 108) {
   } else {
    if (laneY[i] < viewY + 400) {
     if (stage < 6) {
      graphics.drawImage(treeImages[0], laneX[i], laneY[i], Graphics.TOP | Graphics.LEFT);
     } else {
      graphics.drawImage(treeImages[1], laneX[i], laneY[i], Graphics.TOP | Graphics.LEFT);
     }
     switch (stage) {
      case 0:
      case 3: {
       graphics.drawImage(treeImages[0], laneX[i] + 230, laneY[i], Graphics.TOP | Graphics.LEFT);
       break;
      }
      case 1:
      case 4: {
       graphics.drawImage(treeImages[0], laneX[i] + 224, laneY[i], Graphics.TOP | Graphics.LEFT);
       break;
      }
      case 2:
      case 5: {
       graphics.drawImage(treeImages[0], laneX[i] + 120, laneY[i], Graphics.TOP | Graphics.LEFT);
       break;
      }
      case 6:
      case 7:
      case 8: {
       if (stage == 8) {
        graphics.drawImage(treeImages[1], laneX[i] + 120, laneY[i], Graphics.TOP | Graphics.LEFT);
        break;
       }
       graphics.drawImage(treeImages[1], laneX[i] + 230, laneY[i], Graphics.TOP | Graphics.LEFT);
       break;
      }
     }
    }
   }
  }
  if (playerState[0] == 3) {
   if (playerState[0] != 4) {
    graphics.setColor(16054265);
    // The top of this rounded bar moves down as gauge[0] grows.
    graphics.fillRoundRect(playerX[0] + 10, playerY[0] + 40 + gauge[0], 15, 40, 10, 10);
   }
  }
  graphics.translate(viewX, viewY);
  graphics.drawImage(timeBarImage, 20, 20, Graphics.TOP | Graphics.LEFT);
  drawText(timeText, graphics, 20, 2, 1, 240, 0);
  if (stage <= 5) {
   graphics.setClip(25 + playerY[0] / 100, 23, 3, 3);
   graphics.drawImage(playersImage, 25 + playerY[0] / 100, 23, Graphics.TOP | Graphics.LEFT);
  } else {
   graphics.setClip(25 + playerY[0] / 200, 21, 3, 3);
   graphics.drawImage(playersImage, 25 + playerY[0] / 200, 22, Graphics.TOP | Graphics.LEFT);
   graphics.setClip(25 + playerY[1] / 200, 26, 3, 3);
   graphics.drawImage(playersImage, 22 + playerY[1] / 200, 27, Graphics.TOP | Graphics.LEFT);
  }
  // score digits are cut from a horizontal strip of 8-pixel glyphs, right to left
  int scoreDigits = score;
  if (scoreDigits != 0) {
   for (int i = 0; i < 10; i++) {
    int tempDigit = (scoreDigits % 10);
    if (scoreDigits != 0) {
     scoreDigits = scoreDigits / 10;
     graphics.setClip(210 - (i << 3), 20, 8, 13);
     graphics.drawImage(digitImage, 210 - ((i + tempDigit) << 3), 20, Graphics.TOP | Graphics.LEFT);
    }
   }
  } else {
   graphics.setClip(210, 20, 8, 13);
   graphics.drawImage(digitImage, 210, 20, Graphics.TOP | Graphics.LEFT);
  }
  graphics.translate(0, -viewY);
  if (playerY[0] >= 100) {
   if (gameState == 9) {
    drawText(menuLabel.toString(), graphics, 60, 150, 1, 240, 1);
   }
  }
  if (playerState[0] == 3) {
   paintPlayers(graphics);
  }
  graphics.translate(viewX, viewY);
  if (gameState != 11) {
   if (gameState != 13) {
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(lifeImage, 8, 275, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(lifeOverlay, 12, 280, Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, 240, 320);
    int sideJump = 0;
    // Each nonzero count gets its own line, stacked upward 15 pixels apiece from y = 300. A count
    // of 3 reads the item name, then "3 X 75". trickNames starts as null and must hold an entry for
    // every slot with a nonzero count before this runs.
    for (int i = 0; i < comboCounts.length; i++) {
     if (comboCounts[i] > 0) {
      drawText(trickNames[i] + comboCounts[i] + " X " + comboCounts[i] * 25, graphics, 235, 300 - sideJump * 15, 1, 240, 2);
      sideJump++;
     }
    }
    if (gameState == 10) {
     drawText("}", graphics, 229, 310, 1, 240, 1);
    }
    graphics.setColor(35583);
    graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
    graphics.fillRect(45, 286, life, 1);
    graphics.fillRect(46, 288, life - 1, 1);
    graphics.fillRect(45, 287, life, 1);
    graphics.setColor(15008001);
    graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
    graphics.fillRect(46, 295, energy, 1);
    graphics.fillRect(45, 297, energy, 1);
    graphics.setColor(15427076);
    graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
    graphics.fillRect(45, 296, energy, 1);
    if (stage > 5) {
     if (playerY[0] <= worldHeight - 200) {
      // A larger playerY ranks first, and a tie shows "You 2nd ". The line appears only while
      // player 0 has not passed worldHeight - 200.
      if (playerY[0] > playerY[1]) {
       drawText("You 1st ", graphics, 230, 2, 1, 240, 2);
      } else {
       drawText("You 2nd ", graphics, 230, 2, 1, 240, 2);
      }
     }
    }
   }
  }
  graphics.translate(0, -viewY);
 }

    /**
     * Draws each player, in draw order, according to its state.
     *
     * @param graphics The graphics object.
     */
    private void paintPlayers(Graphics graphics)
    {
        for(int i = 0; i < playerCount; i++)
        {
            try
            {
                
                graphics.setClip(viewX,viewY,240,320);
                
                switch (playerState[drawOrder[i]])
                {
                    case 0:
                        
                        graphics.drawImage(legImages[drawOrder[i]],  playerX[drawOrder[i]]+19, playerY[drawOrder[i]]+34, Graphics.TOP | Graphics.LEFT);
                        
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][5][animFrame[drawOrder[i]] > 3?7-animFrame[drawOrder[i]]:animFrame[drawOrder[i]]],9+playerX[drawOrder[i]]+sequenceTable[5][animFrame[drawOrder[i]] > 3?7-animFrame[drawOrder[i]]:animFrame[drawOrder[i]]], 7+playerY[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                        
                        graphics.setClip(16+playerX[drawOrder[i]], 49+playerY[drawOrder[i]], 25, 30);
                        graphics.drawImage( frontIceImage, 16+playerX[drawOrder[i]] - (animFrame[drawOrder[i]] % 3)* 25, 49+playerY[drawOrder[i]] , Graphics.TOP | Graphics.LEFT);
                        // Resets the narrow gauge clip before the snow sprite is painted.
                        graphics.setClip(0, 0, 240, 320);
                        
                        // Snow sprite frames are taken from gauge, so it is drawn only while
                        // gauge is below 7.
                        if (gauge[drawOrder[i]] < 7)
                        {
                            
                            snowSprite.setTransform(Sprite.TRANS_NONE);
                            snowSprite.setPosition(playerX[drawOrder[i]], playerY[drawOrder[i]]+10);
                            snowSprite.setFrame(gauge[drawOrder[i]]);
                            snowSprite.paint(graphics);
                            
                        }
                        
                        break;
                        
                    case 1:
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][3][frameIndexMap[animFrame[drawOrder[i]]]], playerX[drawOrder[i]]+sequenceTable[3][frameIndexMap[animFrame[drawOrder[i]]]], playerY[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                        
                        if (animFrame[drawOrder[i]] != 0 && animFrame[drawOrder[i]] != 10)
                        {
                            snowSprite.setTransform(Sprite.TRANS_MIRROR);
                            snowSprite.setPosition(playerX[drawOrder[i]]+10, playerY[drawOrder[i]]+15);
                            snowSprite.setFrame(gauge[drawOrder[i]]);
                            snowSprite.paint(graphics);
                        }
                        
                        break;
                        
                    case 2:
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][3][frameIndexMap[animFrame[drawOrder[i]]]], playerX[drawOrder[i]]+sequenceTable[3][frameIndexMap[animFrame[drawOrder[i]]]], playerY[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                        
                        if (animFrame[drawOrder[i]] != 0 && animFrame[drawOrder[i]] != 10)
                        {
                            snowSprite.setTransform(Sprite.TRANS_NONE);
                            snowSprite.setPosition(playerX[drawOrder[i]], playerY[drawOrder[i]]+10);
                            // % 8 keeps the frame within 0 to 7, and abs handles negative gauge:
                            // -3 % 8 is -3, so frame 3.
                            snowSprite.setFrame(Math.abs(gauge[drawOrder[i]] % 8));
                            snowSprite.paint(graphics);
                        }

                        break;
                        
                    case 3:
                        
                        if ( actionState [drawOrder[ i ]] == 0 )
                        {
                            // In state 3 the player is raised by its gauge value.
                            graphics.drawImage(frameSprites[drawOrder[i]][0][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+sequenceTable[0][animFrame[drawOrder[i]]], playerY[drawOrder[i]] - gauge[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 1 && diveArmed[ drawOrder[i] ])
                        {
                            graphics.drawImage(frameSprites[drawOrder[i]][0][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+sequenceTable[0][animFrame[drawOrder[i]]], playerY[drawOrder[i]] - gauge[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 2 && diveArmed[ drawOrder[i] ])
                        {
                            graphics.drawImage(frameSprites[drawOrder[i]][2][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+sequenceTable[2][animFrame[drawOrder[i]]], playerY[drawOrder[i]] - gauge[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 3 && diveArmed[ drawOrder[i] ])
                        {
                            graphics.drawImage(frameSprites[drawOrder[i]][1][animFrame[drawOrder[i]]], playerX[drawOrder[i]] + sequenceTable[1][animFrame[drawOrder[i]]] - 16, playerY[drawOrder[i]] - gauge[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 4 && diveArmed[ drawOrder[i] ])
                        {
                            
                            if ( lastAction [drawOrder[i]] == 5)
                            {
                                graphics.drawImage(frameSprites[drawOrder[i]][2][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+sequenceTable[2][animFrame[drawOrder[i]]], playerY[drawOrder[i]] - gauge[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                                
                            }
                            else
                            {
                                // Plays the frames backwards.
                                graphics.drawImage(frameSprites[drawOrder[i]][2][5-animFrame[drawOrder[i]]], playerX[drawOrder[i]]+sequenceTable[2][5-animFrame[drawOrder[i]]], playerY[drawOrder[i]] - gauge[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                                
                            }
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 5 && diveArmed[ drawOrder[i] ])
                        {
                            if ( lastAction [drawOrder[i]] == 6)
                            {
                                graphics.drawImage(frameSprites[drawOrder[i]][1][animFrame[drawOrder[i]]], playerX[drawOrder[i]] + sequenceTable[1][animFrame[drawOrder[i]]] - 16, playerY[drawOrder[i]] - gauge[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                                
                            }
                            else
                            {
                                // Plays the frames backwards.
                                graphics.drawImage(frameSprites[drawOrder[i]][1][7-animFrame[drawOrder[i]]], playerX[drawOrder[i]]+sequenceTable[1][7-animFrame[drawOrder[i]]]-16, playerY[drawOrder[i]] - gauge[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                                
                            }
                            
                        }
                        
                        
                        break;
                        
                    case 4:
                        
                        // First the player moves down.
                        if ( animCounters[drawOrder[ i ]] < 12 )
                        {
                            graphics.drawImage(frameSprites[drawOrder[i]][4][animFrame[drawOrder[i]]%5], playerX[drawOrder[i]]+sequenceTable[4][animFrame[drawOrder[i]]%5], playerY[drawOrder[i]] + (animCounters[drawOrder[ i ]] << 3) - 50, Graphics.TOP | Graphics.LEFT);
                            
                        }
                        else if ( animCounters[drawOrder[ i ]] < 27 )
                        {
                            graphics.drawImage(frameSprites[drawOrder[i]][4][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+sequenceTable[4][animFrame[drawOrder[i]]], playerY[drawOrder[i]] + 96 - 50, Graphics.TOP | Graphics.LEFT);
                        }
                        else
                            if ( animCounters[drawOrder[ i ]] >= 27 && animCounters[drawOrder[ i ]] < 35 )
                            {
                                
                                // Blinks.
                                if ( timers[drawOrder[ i ]]%4 == 0)
                                {
                                    graphics.drawImage(frameSprites[drawOrder[i]][4][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+sequenceTable[4][animFrame[drawOrder[i]]], playerY[drawOrder[i]] + 96 - 50, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            else
                                if ( animCounters[drawOrder[ i ]] > 35 )
                                {
                                    
                                    if ( timers[drawOrder[ i ]] % 4 == 0)
                                    {
                                        
                                        graphics.drawImage(legImages[drawOrder[i]],  playerX[drawOrder[i]]+10+11, playerY[drawOrder[i]]+7+27, Graphics.TOP | Graphics.LEFT);
                                        
                                        
                                        graphics.drawImage(frameSprites[drawOrder[i]][5][0], 11+playerX[drawOrder[i]]+sequenceTable[5][0], 7+playerY[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                                        
                                    }
                                    
                                }
                        
                        break;
                        
                    case 5:
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][3][animFrame[drawOrder[i]]], 9+playerX[drawOrder[i]]+sequenceTable[3][animFrame[drawOrder[i]]], 7+playerY[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                        
                        if(drawOrder[i] == 0)
                        {
                            graphics.translate(viewX, viewY);
                            graphics.setClip(0, 0, 240, 320);
                            drawText(trickNames[5] + "  " + 250 ,graphics,235,300,1, 240, 2);
                            graphics.setColor(0xfc9c2b) ;
                            graphics.fillRect(145, 280, 60, 10);
                            graphics.setColor(0x00ff) ;
                            // The marker is 3 pixels wide; sway 0 puts it at 172 on the 60
                            // pixel bar that starts at 145.
                            graphics.fillRect(172 + sway[0], 278, 3, 14);
                            graphics.translate(-viewX, -viewY);
                        }
                        
                        break;
                        
                    case 6:
                        
                        graphics.setColor(0xf4f7f9);
                        graphics.fillRoundRect(10+playerX[drawOrder[i]], 70+ playerY[drawOrder[i]]+(animCounters[drawOrder[ i ]] <= 50?animCounters[drawOrder[ i ]]:100-animCounters[drawOrder[ i ]]), 15,40,10,10);
                        
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][0][animFrame[drawOrder[i]]<3?animFrame[drawOrder[i]]:5-animFrame[drawOrder[i]]], playerX[drawOrder[i]]+sequenceTable[0][animFrame[drawOrder[i]]<3?animFrame[drawOrder[i]]:5-animFrame[drawOrder[i]]], playerY[drawOrder[i]] - (animCounters[drawOrder[ i ]]<=50?animCounters[drawOrder[ i ]]:100-animCounters[drawOrder[ i ]]), Graphics.TOP | Graphics.LEFT);
                        
                        break;
                        
                    case 7:
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][0][3], playerX[drawOrder[i]]+sequenceTable[0][3], 6+playerY[drawOrder[i]], Graphics.TOP | Graphics.LEFT);
                        
                        graphics.setClip(10+playerX[drawOrder[i]], 49+playerY[drawOrder[i]], 25, 30);
                        graphics.drawImage( frontIceImage, 10+playerX[drawOrder[i]] - (animFrame[drawOrder[i]] % 3)* 25, 49+playerY[drawOrder[i]] , Graphics.TOP | Graphics.LEFT);
                        break;
                        
                    default :
                        break;
                }
                
            }
            catch (Exception ex)
            {
                System.out.println("pAnimCount[playerOrder[i]] " + animFrame[drawOrder[i]] +" state of player : "+ playerState[ i ]);
                ex.printStackTrace();
            }
            
            graphics.setClip(viewX, viewY,240,320);
        }
    }
    

    /**
     * Draws text with the bitmap fonts, wrapping lines at spaces and new lines.
     *
     * @param str the text to draw
     * @param graphics the graphics object
     * @param x the x coordinate: left edge, left of the centering box or right edge, depending on align
     * @param y the y coordinate of the first line
     * @param font 0 header font (up to ']'), 1 dark font, else white font
     * @param width the width at which lines are wrapped
     * @param align 0 left, 1 centered, else right aligned
     */
    private void drawText(String str, Graphics graphics,int x, int y, int font, int width, int align)
    {
        char[] arr= str.toCharArray();
        int offset,wordStart,space, i, currImgOffset;
        int oldClipX = graphics.getClipX();
        int oldClipY = graphics.getClipY();
        int oldClipWidth = graphics.getClipWidth();
        int oldClipHeight = graphics.getClipHeight();
        int nline = 0;
        int line1Width;
        offset = 0;
        
        while (offset < arr.length )
        {
            line1Width = 0;
            wordStart = offset;
            space = 0;
            // Measures the line up to the last space or new line that fits.
            for (i = offset; line1Width + space < width; ++i)
            {
                if (i == arr.length || arr[i] == '\n')
                {
                    line1Width += space;
                    nline = i;
                    break;
                }
                else
                    if (arr[i] == ' ')
                    {
                        line1Width += space;
                        nline = i;
                        space =  3;
                    }
                    else if (arr[i] > 32 && arr[i] <= 125)
                {
                    if(font == 0 && arr[i] <= 93)
                        space +=smallCharWidths[arr[i]-33];
                    else
                        space +=largeCharWidths[arr[i]-33];
                }
                
            }
            currImgOffset = ((align == 0) ? x :  ((align == 1) ? x + ((width - (line1Width)) >> 1) : x - line1Width));
            for(     i = wordStart; i < nline; ++i)// draw word.
            {
                
                if (arr[i] <= 32)
                {
                    currImgOffset += 3;
                }
                else
                    if (arr[i] <= 125)
                        {
                        
                        if(font == 0 && arr[i] <= 93)
                        {
                            
                            graphics.clipRect(currImgOffset, y, smallCharWidths[arr[i]-33], 9 );
                            graphics.drawImage(fontHeaderImage, currImgOffset - ((arr[i]-33) >> 4)*(11), y - ((arr[i]-33) & 15 )*9, Graphics.TOP | Graphics.LEFT);
                            currImgOffset +=smallCharWidths[arr[i]-33];
                        }
                        else
                        {
                            graphics.clipRect(currImgOffset, y, largeCharWidths[arr[i]-33], 12);
                            if(font == 1)
                                graphics.drawImage(fontDarkImage,  currImgOffset - ((arr[i]-33) >> 4)*12, y - ((arr[i]-33) & 15 )*12, Graphics.TOP | Graphics.LEFT);
                            else
                                graphics.drawImage(fontWhiteImage,  currImgOffset - ((arr[i]-33) >> 4)*12, y - ((arr[i]-33) & 15 )*12, Graphics.TOP | Graphics.LEFT);
                            
                            currImgOffset +=largeCharWidths[arr[i]-33];
                        }
                    }
                
                graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
                
            }
            
            
            graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
            
            y += 9;
            
            offset = nline + 1 ;
            
        }
        
        graphics.setClip(0, 0, 240, 320);
        
    }
    
    
    protected final void pointerPressed(final int x, final int y)
    {
        //In case the game didn't load yet
        if(getWidth() != 240)
            return;
        switch(GameScreen.gameState)
        {
            case 12:
                if ( x > 54 && x < getWidth() -54 && y > 103 && y < 223 )
                    menuSelection = (byte )((y - 103)/20) ;// menu selection.
                break;
                
            case 2:
            case 19:
                // selection of option menu.
                if ( x > 38 && x < getWidth() -38 && y > 242 && y < 284 )
                    menuSelection = (byte )((y - 242)/21) ;// menu selection.
                break;
                
            case 0:
                return;
                
            case 7:
            case 8:
                // selection of option menu.
                if ( x > 38 && x < getWidth()  -38 && y > 224 && y < 284 )
                    menuSelection = (byte )((y - 224)/20) ;// menu selection.
                break;
                
            case 10:
                
                // The touch pad keys are sent on release.
                if ( x > 0 && x < 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    pendingKey = KEY_NUM4;
                else if ( x > 50 && x < 100 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    pendingKey = KEY_NUM2;
                else if ( x > getWidth() -35 && x < getWidth() -35 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    pendingKey = KEY_NUM6;
                else if ( x > getWidth() -85  && x < getWidth()  -85 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    pendingKey = KEY_NUM8;
                else
                    keyPressed(KEY_NUM5);
                return;
                
            default:
                break;
        }
    }
    
    protected final void pointerDragged( final int x, final int y )
    {
        //In case the game didn't load yet
        if(getWidth() != 240)
            return;
        switch (GameScreen.gameState )
        {
            case 10:
                
                // Drops the pending key once the pointer leaves its button.
                if ( pendingKey != 0)
                    switch (pendingKey)
                    {
                        case KEY_NUM2:
                            
                            if ( x > 50 && x < 100 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                                break;
                            pendingKey = 0;
                            break;
                        case KEY_NUM4:
                            
                            if ( x > 0 && x < 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                                break;
                            pendingKey = 0;
                            break;
                        case KEY_NUM6:
                            if ( x > getWidth() -35 && x < getWidth() -35 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                                break;
                            pendingKey = 0;
                            break;
                        case KEY_NUM8:
                            if ( x > getWidth() -85  && x < getWidth()  -85 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                                break;
                            pendingKey = 0;
                            
                            break;
                        default:
                            break;
                    }
                
                break;
                
            default :
                break;
        }
    }
    
    protected final void pointerReleased( final int x, final int y)
    {
        //In case the game didn't load yet
        if(getWidth() != 240)
            return;
        switch( GameScreen.gameState )
        {
            case 10:
                
                if ( y > 285 )
                {
                    if ( x > getWidth()-70  )
                    {
                        keyPressed(-7);
                    }
                }
                else // the pending key is only sent when released on its own button.
                    if ( x > 0 && x < 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    {
                        if (pendingKey == KEY_NUM4)
                            keyPressed(pendingKey);
                    }
                    else if ( x > 50 && x < 100 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    {
                        if ( pendingKey == KEY_NUM2)
                            keyPressed(pendingKey);
                    }
                    else if ( x > getWidth() -35 && x < getWidth() -35 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    {
                        if (pendingKey == KEY_NUM6)
                            keyPressed(pendingKey);
                    }
                    else if ( x > getWidth() -85  && x < getWidth()  -85 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    {
                        if ( pendingKey == KEY_NUM8)
                            keyPressed(pendingKey);
                    }
                keyReleased(pendingKey);
                pendingKey = 0;
                return;
                
            case 0:
                keyPressed(KEY_NUM5);
                return;
                
            case 11:
                
                boolean option = false;
                if (GameScreen.stage < 3)
                {
                    if (( previousTime > runSeconds && previousScore < score ) || resultLayout == 0 )
                        option = true;
                    else if (( previousTime > runSeconds && previousScore >= score ) || resultLayout == 1)
                        option = false;
                    else if (( previousTime <= runSeconds && previousScore < score ) || resultLayout == 2)
                        option = false;
                    else if (( previousTime <= runSeconds && previousScore >= score ) || resultLayout == 3)
                        option = false;
                    
                }
                else
                    if ( stage >= 3 && stage < 6)
                    {
                        // Any resultLayout of 0 or more enables the option in stages 3 to 5.
                        if ( leader == 1 || resultLayout >= 0)
                            option = true;
                        else
                            option = false;
                    }
                    else if ( stage >= 6)
                        if ( leader == 1 ||resultLayout == 0)
                            option = true;
                        else
                            option = false;
                
                // Without the option only the soft keys react.
                if (!option)
                {
                    if ( y > getHeight()-50 )
                    {
                        if ( x < 45 )
                        {
                            keyPressed(-6);
                            return;
                        }
                        else if ( x > getWidth() - 45)
                        {
                            keyPressed(-7);
                            return;
                        }
                    }
                    return;
                }
                break;
                
            case 12:
                if ( x > 54 && x < getWidth() -54 && y > 103 && y < 223 )
                    if (menuSelection == (y - 103)/20)
                        break;
                return;
                
                
            case 15:
                keyPressed(KEY_NUM5);
                return;
                
                
            case 1:
                
                if ( x <45 && y > getHeight() - 50 )
                {
                    keyPressed(-6);
                    return;
                    
                }
                else if ( x > getWidth() - 45 && y > getHeight()- 50 )
                {
                    keyPressed(-7 );
                    return;
                }
                
                if ( (! ( x >38 && x < getWidth()  -  38)) )
                    return;
                
                if ( y < 235)
                {
                    keyPressed(KEY_NUM2);
                    return;
                }
                    // Clicked on the bottom of screen.
                else if ( y > getHeight() - 48 )
                {
                    keyPressed(KEY_NUM8);
                    return;
                }
                else if (  (! ( y > (235) && y  < (getHeight() - 48)) ))
                    return;
                break;
                
            case 2:
            case 19:
                
                if ( x < 45 && y > getHeight() - 50 )
                {
                    keyPressed(-6);
                    return;
                }
                else if ( x > getWidth() - 45 && y > getHeight() - 50 )
                {
                    keyPressed(-7);
                    return;
                }
                
                if(!( x > 38 && x < getWidth()  -  38 )  ||
                        !( y > 242 && y < 284) ||
                        (y - 242)/21 != menuSelection)
                    return;
                
                break;
                
            case 5:
                if ( x > getWidth() - 45 && y > getHeight()- 50 )
                {
                    keyPressed(-7);
                    return;
                }
                else if ( x < (getWidth()>>1))
                {
                    keyPressed(KEY_NUM4);
                    return;
                }
                else if ( x > (getWidth()>>1) )
                {
                    keyPressed(KEY_NUM6);
                }
                
                return;
                
                
            case 6:
                if ( x > getWidth() - 45 && y > getHeight()- 50 )
                {
                    keyPressed(-7);
                    return;
                }
                
                return;
                
            case 20:
                
                if ( x < 45 && y > getHeight() - 80 )
                {
                    keyPressed(-6);
                    return;
                }
                else if ( x > getWidth() - 45 && y > getHeight()- 80 )
                {
                    keyPressed(-7);
                    return;
                }
                
                return;
                
            case 7:
            case 8:
                
                if ( x < 45 && y > getHeight() - 50 )
                {
                    keyPressed(-6);
                    return;
                }
                else if ( x > getWidth() - 45 && y > getHeight()- 50 )
                {
                    keyPressed(-7);
                    return;
                }
                
                // selection of option menu.
                if (!( x > 38 &&  x < getWidth()  -  38 ) ||
                        ! ( y > 224 && y < 284) ||
                        (y - 224)/20 !=  menuSelection )
                    return;
                    
                break;
                
            case 9:
                keyPressed(KEY_NUM5);
                return;
                
                
            default:
                break;
        }// switch
        
        keyPressed(KEY_NUM5);
        
        
        return;
    }

	// Invoked when a screen key is pressed.
	protected final void keyPressed(int key) {

		if (getWidth() != 240) {
			return;
		}

		if (gameState == 16) {
			return;
		}
		// After more than 2 logo ticks any key leaves state 0, and gauge[0] is raised to at least
		// 14.
		if ((gameState == 0) && (logoTicks > 2)) {
			gameState = 14;
			logoTicks = 0;
			if (gauge[0] < 14) {
				gauge[0] = 14;
			}
		} else if ((gameState == 18) && (stage >= 3)) {
			if ((stage >= 3) && (stage < 6) && (leader == 1)) {
				if (!cleared[(stage - 3)]) {
					cleared[(stage - 3)] = true;
					midlet.cleared[(stage - 3)] = true;
					midlet.setLockInfo();
				}
			} else if ((stage >= 6) && (leader == 1) && (stage < 8)
					&& (!unlocked[(stage - 5)])) {
				unlocked[(stage - 5)] = true;

				midlet.unlocked[(stage - 5)] = true;
				midlet.setLockInfo();
			}
		}
		if (key == -6) { // Left soft key
			// && binds tighter than ||, so this branch runs unless the state is 11 with leader
			// 0 or 2. That case resets the game instead.
			if ((gameState != 11) || (leader != 0) && (leader != 2)) {
				if (gameState == 20) {
					midlet.unlocked[0] = true;
					midlet.unlocked[1] = false;
					midlet.unlocked[2] = false;
					for (int i = 0; i < 9; ++i) {
						if (i < 3) {
							midlet.cleared[i] = false;
						}
						midlet.scores[i] = 500;
						midlet.scoreFlags[i] = 0;
						midlet.times[i] = 120L;
					}
					midlet.setLockInfo();
					midlet.setHighScore();
					for (int i = 0; i < 3; ++i) {
						unlocked[i] = midlet.unlocked[i];
						cleared[i] = midlet.cleared[i];
					}

					// Back to settings on row 0, without the Center below that would toggle sound.
					gameState = 19;
					menuSelection = 0;
					return;
				}
				if (gameState == 19) {
					keyPressed(KEY_NUM5);
					return;
				}
				if (gameState < 9) {
					keyPressed(KEY_NUM5);
					return;
				}
			} else {
				resetGame();
			}
		} else if (key == -7) { // Right soft key
			if (gameState == 17) {
				soundOn = false;
				gameState = 0;
				updateMenuState();
			} else if (gameState == 20) {
				gameState = 19;
				menuSelection = 0;
			} else {
				if ((gameState == 7) || (gameState == 8)) {
					animFrame[0] = 0;
					gameState = 1;
				} else if (gameState == 2) {
					menuSelection = 0;
					gameState = 8;
				} else if ((gameState > 1) && (gameState < 9)
						|| (gameState == 19)) {

					if (gameState != 16) {
						animFrame[0] = 0;
						menuSelection = 0;
						objectCount = 5;
						gameState = 1;
					}
				} else if (gameState == 10) {
					menuLabel.delete(0, menuLabel.toString().length());
					menuLabel.append("MAINMENU");
					if (soundOn) {
						menuItems[5] = "SOUND      ON";
					} else {
						menuItems[5] = "SOUND   OFF";
					}
					gameState = 12;
					pausedSeconds = (System.currentTimeMillis() / 1000L)
							- startTime;
				} else if (gameState == 1) {
					animFrame[0] = 0;
					midlet.exit();
				} else if ((gameState != 9) && (gameState != 12)
						&& (gameState != 15) && (gameState == 11)) {
					if ((leader == 0) || (leader == 2)) {
						if ((stage == 2) || (stage == 8)) {
							if (stage > 5) {
								gameState = 14;
								playerCount = 2;
							} else {
								playerCount = 1;
								gameState = 9;
							}
							updateMenuState();
							if ((stage > 5) && (frameSprites[1][0] == null)) {
								startAnimation();
							}
							updateMenuState();
							return;
						}

						if (leader == 1) {
							// With leader 1, stages 0 and 1 advance by one, 3 to 5 jump to 6
							// to 8, and 6 and 7 drop back to 4 and 5. For example, 3 goes to 6 and
							// 6 goes to 4.
							if (stage < 2) {
								stage = (byte) (stage + 1);
							} else if ((stage >= 3) && (stage < 6)
									&& (leader == 1)) {
								stage = (byte) (stage + 3);
							} else if ((leader == 1) && (stage >= 6)
									&& (stage < 9)) {
								stage = (byte) (stage - 2);
							}
							leader = 0;
						}
						if (stage > 5) {
							gameState = 14;
							playerCount = 2;
						} else {
							playerCount = 1;
							gameState = 9;
						}

						updateMenuState();
						if ((stage > 5) && (frameSprites[1][0] == null)) {
							startAnimation();
						}
						updateMenuState();
					}
				}

			}

		} else if (key == KEY_NUM2) { // Up
			switch (gameState) {
			case 1:
				// Adding objectCount - 1 before the modulo keeps the result non-negative: with 5
				// rows, 0 goes to 4. objectCount must not be zero here.
				menuSelection = (byte) ((menuSelection + objectCount - 1) % objectCount);
				return;
			case 2:
				randomIndex = (byte) ((randomIndex + 1) % 2);
				menuSelection = (byte) ((menuSelection + 1) % 2);
				return;

			case 7:
			case 8:
				menuSelection = (byte) ((menuSelection + 2) % 3);
				return;

			case 10:
				if (playerState[0] == 3 && diveArmed[0]
						&& ((actionState[0] == 0)
								|| (actionState[0] == 2) || (actionState[0] == 4))) {
					if (actionState[0] == 0) {
						animFrame[0] = 0;
						animFrame[1] = 0;
					}
					actions[0] = 5;
					actionState[0] = 2;
				}
				// falls through

			case 19: {
				if (menuSelection == 1) {
					menuSelection = 0;
					return;
				}
				if (menuSelection == 0) {
					menuSelection = 1;
				}
				break;
			}

			case 12:
				menuSelection = (byte) ((menuSelection + 5) % 6);
				return;

			default:
				break;
			}

		} else if (key == KEY_NUM4) { // Left
			if (gameState == 5) {
				menuSelection = (byte) ((menuSelection + 7) % 8);
				updateMenuState();
				return;
			}
			if (gameState == 10) {
				// Steering applies only while playerY is above worldHeight - 340 and the state is not
				// 3, 5 or 6. State 4 can be overridden only after its counter passes 40.
				if ((playerY[0] < (worldHeight - 320 - 20))
						&& (playerState[0] != 3)
						&& (playerState[0] != 5) && (playerState[0] != 6)) {
					actions[0] = 1;
					if ((previousStates[0] == 0)
							&& (playerState[0] != 4)
							&& (playerState[0] != 3)
							&& (playerState[0] != 5) && (playerState[0] != 6)
							|| (playerState[0] == 4) && (animCounters[0] > 40)) {
						animFrame[0] = 4;
					}
					if ((playerState[0] != 3)
							&& (playerState[0] != 4)
							&& (playerState[0] != 5) && (playerState[0] != 6)
							|| (playerState[0] == 4) && (animCounters[0] > 40)) {
						gauge[0] = 0;
						playerState[0] = 1;
						animCounters[0] = 0;
						return;
					}
				} else {
					if ((playerState[0] == 3) && (diveArmed[0])
							&& ((actionState[0] == 0)
									|| (actionState[0] == 5) || (actionState[0] == 3))) {
						if (actionState[0] == 0) {
							animFrame[0] = 0;
							animFrame[1] = 0;
						}
						actions[0] = 8;
						actionState[0] = 5;
						return;
					}
					if (playerState[0] == 5) {
						// Each press moves sway by 8 and flips facingRight. The byte compound
						// assignment wraps silently past -128 or 127.
						sway[0] -= 8;
						if (facingRight[0]) {
							facingRight[0] = false;
							return;
						}
						facingRight[0] = true;
						return;
					}
				}
			}

		} else if (key == KEY_NUM6) { // Right
			if (gameState == 5) {
				menuSelection = (byte) ((menuSelection + 1) % 8);
				updateMenuState();
				return;
			}
			if (gameState == 10) {
				if ((playerY[0] < (worldHeight - 320 - 20))
						&& (playerState[0] != 3)
						&& (playerState[0] != 5) && (playerState[0] != 6)) {
					actions[0] = 2;
					if ((previousStates[0] == 0)
							&& (playerState[0] != 4)
							&& (playerState[0] != 3)
							&& (playerState[0] != 5) && (playerState[0] != 6)
							|| (playerState[0] == 4) && (animCounters[0] > 40)) {
						animFrame[0] = 6;
					}
					if ((playerState[0] != 3)
							&& (playerState[0] != 4)
							&& (playerState[0] != 5) && (playerState[0] != 6)
							|| (playerState[0] == 4) && (animCounters[0] > 40)) {
						gauge[0] = 0;
						playerState[0] = 2;
						animCounters[0] = 0;
						return;
					}
				} else {
					if ((playerState[0] == 3) && (diveArmed[0])
							&& ((actionState[0] == 0)
									|| (actionState[0] == 3) || (actionState[0] == 5))) {
						if (actionState[0] == 0) {
							animFrame[0] = 0;
							animFrame[1] = 0;
						}
						actions[0] = 6;
						actionState[0] = 3;
						return;
					}
					if (playerState[0] == 5) {
						sway[0] += 8;
						if (facingRight[0]) {
							facingRight[0] = false;
							return;
						}
						facingRight[0] = true;
						return;
					}
				}
			}

		} else if (key == KEY_NUM8) { // Down
			actions[0] = 3;
			switch (gameState) {
			case 1:
				menuSelection = (byte) ((menuSelection + 1) % objectCount);
				return;
			case 2:
				menuSelection = (byte) ((menuSelection + 1) % 2);
				return;
			case 7:
			case 8:
				menuSelection = (byte) ((menuSelection + 1) % 3);
				return;
			case 10:
				if (playerState[0] == 3 && diveArmed[0]
						&& ((actionState[0] == 0)
								|| (actionState[0] == 4) || (actionState[0] == 2))) {
					if (actionState[0] == 0) {
						animFrame[0] = 0;
						animFrame[1] = 0;
					}
					actions[0] = 7;
					actionState[0] = 4;
					return;
				}
				if (playerState[0] == 0) {
					stompPending = true;
					return;
				}
				break;
			case 12:
				menuSelection = (byte) ((menuSelection + 1) % 6);
				return;
			case 19:
				if (menuSelection == 0) {
					menuSelection = 1;
					return;
				}
				if (menuSelection == 1) {
					menuSelection = 0;
				}
				break;
			default:
				break;
			}

		} else if (key == KEY_NUM5) { // Center
			if (gameState == 1) {
				if (menuSelection == 0) {
					gameState = 8;
					menuSelection = 0;
				} else if (menuSelection == 1) {
					gameState = 7;
					menuSelection = 0;
				} else if (menuSelection == 2) { // SettingsTab
					gameState = 19;
					menuSelection = 0;
					updateMenuState();
				} else if (menuSelection == 3) {
					animFrame[0] = 0;
					menuSelection = 0;
					menuLabel.delete(0, menuLabel.toString().length());
					menuLabel
							.append("\nPress 4 and 6 to turn \n\nleft and right.");
					gameState = 5;
					updateMenuState();
				} else if (menuSelection == 4) {
					menuSelection = 0;
					menuLabel.delete(0, menuLabel.toString().length());
					menuLabel.append("Developed By");
					gameState = 6;
				}
			} else if (gameState == 19) {
				switch (menuSelection) {
				case 0: {
					if (soundOn) {
						soundOn = false;
						menuItems[5] = "SOUND   OFF";
						break;
					}
					soundOn = true;
					menuItems[5] = "SOUND   ON";
					controlMusic(1);
					break;
				}
				case 1: {
					gameState = 20;
					break;
				}
				default:
					break;
				}
			} else if (gameState == 2) {
				if ((cleared[(stage - 3)]) && (menuSelection == 1)) {
					stage = (byte) (stage + menuSelection * 3);
					gameState = 14;
					updateMenuState();
				} else if (menuSelection == 0) {
					stage = (byte) (stage + menuSelection * 3);
					gameState = 14;
					updateMenuState();
				}
			} else if (gameState == 7) {
				stage = menuSelection;
				gameState = 14;
				updateMenuState();
			} else if ((gameState == 8)
					&& (unlocked[menuSelection])) {
				stage = (byte) (3 + menuSelection);
				gameState = 2;
				menuSelection = 0;
			}

			if (gameState == 9) {
				// While playerY is in [230, 240), Center only sets timers[1]. Play starts
				// once actionState[0] exceeds 28.
				if ((playerY[0] >= 230) && (playerY[0] < 240)) {
					timers[1] = 1;
					return;
				}
				if (actionState[0] > 28) {
					moveVariety = 0;
					startTime = System.currentTimeMillis() / 1000L;
					gameState = 10;
					stompPending = false;
					cycleCounter = 0;
					updateMenuState();
					return;
				}
			} else if (gameState == 12) {
				if (menuSelection == 2) {
					if (soundOn) {
						soundOn = false;
						menuItems[5] = "SOUND   OFF";
						return;
					}
					menuItems[5] = "SOUND      ON";
					soundOn = true;
					controlMusic(1);
					return;
				}

				if (menuSelection == 0) {
					startTime = System.currentTimeMillis() / 1000L
							- pausedSeconds;
					gameState = 10;
					return;
				}
				if (menuSelection == 1) {
					resetGame();
					return;
				}
				if (menuSelection == 3) {
					// Restarts the stage in place: the player returns to (-35, 166) and trail
					// point counters are cleared, without reloading resources.
					playerX[0] = -35;
					playerY[0] = 166;
					actionState[0] = 0;
					actionState[1] = 0;
					timers[1] = 0;
					animFrame[1] = 0;
					animFrame[0] = 0;
					gauge[0] = 0;
					gauge[1] = 1;
					diveArmed[0] = false;
					diveArmed[1] = false;
					timers[0] = 0;
					timers[1] = 0;
					for (int i = trailPoints.length - 1; i >= 0; --i) {
						trailPoints[i].size = 0;
					}
					gameState = 9;
					return;
				}
				if (menuSelection == 4) {
					gameState = 15;
					return;
				}
				if (menuSelection == 5) {
					midlet.exit();
					return;
				}
				if (menuSelection == 4) {
					midlet.exit();
					return;
				}
			} else {
				if (gameState == 15) {

					gameState = 12;
					return;
				}

				if (gameState == 10) {
					// Center in play sets playerState 7 only from playerState 0. On stages 2, 5
					// and 8 it always does; elsewhere only when the player's hitboxes[5] box
					// misses obstacles[5]'s box, which is stretched 140 up and 100 down.
					if (((stage == 2) || (stage == 5) || (stage == 8)
							|| (playerState[0] != 0)
							|| (playerX[0] + hitboxes[5][1] <= obstacles[5].x)
							|| (playerX[0] + hitboxes[5][0] >= obstacles[5].x
									+ obstacles[5].width)
							|| (playerY[0] + hitboxes[5][3] <= obstacles[5].y - 140)
							|| (playerY[0] + hitboxes[5][2] >= obstacles[5].y + 100))
							&& (playerState[0] == 0)) {
						playerState[0] = 7;
					}
					if ((playerState[0] == 3) && (diveArmed[0])
							&& ((actionState[0] == 1) || (actionState[0] == 0))) {
						actions[0] = 4;
						actionState[0] = 1;
						return;
					}
				} else if (gameState == 11) {
					// If this stage's unlock is not yet recorded, a win goes to state 18, where
					// the next key records it; a loss retries below.
					if ((leader == 1) && ((stage > 2) && (stage < 6) && !cleared[(stage - 3)]
							|| ((stage == 6) || (stage == 7))
							&& !unlocked[(stage - 5)])) {
						if (leader == 1) {
							gameState = 18;
							return;
						}
					} else {
						if (stage != 2 && stage != 8) {
							if (leader == 1) {
								if (stage < 2) {
									stage = (byte) (stage + 1);
								} else if ((stage >= 3) && (stage < 6)
										&& (leader == 1)) {
									stage = (byte) (stage + 3);
								} else if ((leader == 1) && (stage >= 6)
										&& (stage < 9)) {
									stage = (byte) (stage - 2);
								}
								leader = 0;
							}
							if (stage > 5) {
								playerCount = 2;
								gameState = 14;
							} else {
								playerCount = 1;
								gameState = 9;
							}

							updateMenuState();
							if (stage > 5 && frameSprites[1][0] == null) {
								startAnimation();
							}
							updateMenuState();
							return;
						}

						if (leader == 1) {
							resetGame();
							return;
						}
						if (stage > 5) {
							gameState = 14;
							playerCount = 2;
						} else {
							gameState = 9;
							playerCount = 1;
						}

						updateMenuState();
						if (stage > 5 && frameSprites[1][0] == null) {
							startAnimation();
							return;
						}
					}
				} else {
					if (gameState == 13) {
						resetGame();
						return;
					}
					if (gameState == 18) {
						if (stage != 2 && stage != 8) {
							if (leader == 1) {
								if (stage < 2) {
									stage = (byte) (stage + 1);
								} else if ((stage >= 3) && (stage < 6)
										&& (leader == 1)) {
									stage = (byte) (stage + 3);
								} else if ((leader == 1) && (stage >= 6)
										&& (stage < 9)) {
									stage = (byte) (stage - 2);
								}
								leader = 0;
							}
							if (stage > 5) {
								playerCount = 2;
								gameState = 14;
							} else {
								playerCount = 1;
								gameState = 9;
							}

							updateMenuState();
							if (stage > 5 && frameSprites[1][0] == null) {
								startAnimation();
							}
							updateMenuState();
							return;
						}

						if (leader == 1) {
							resetGame();
							return;
						}
						if (stage > 5) {
							gameState = 14;
							playerCount = 2;
						} else {
							gameState = 9;
							playerCount = 1;
						}

						updateMenuState();
						if (stage > 5 && frameSprites[1][0] == null) {
							startAnimation();
							return;
						}
					}
				}

			}

		} else {
			switch (getGameAction(key)) {
			case Canvas.UP:
				keyPressed(KEY_NUM2);
				break;
			case Canvas.LEFT:
				keyPressed(KEY_NUM4);
				break;
			case Canvas.RIGHT:
				keyPressed(KEY_NUM6);
				break;
			case Canvas.DOWN:
				keyPressed(KEY_NUM8);
				break;
			case Canvas.FIRE:
				keyPressed(KEY_NUM5);
				break;
			default:
				break;
			}
		}

		return;
	}// End of KeyPress

	// Releases the loaded resources and starts loading again.
	private void resetGame() {
		// objectCount doubles as the main menu row count used by the Up and Down modulo, so it is
		// restored to 5.
		objectCount = 5;
		animCounters[0] = 0;
		randomIndex = 0;
		swapTemp = 0;
		menuSelection = 0;
		remainingItems = 0;
		animFrame[0] = 0;
		gameState = 14;
		playerY[0] = -280;

		try {
			this.trickNames = null;
			this.frameSprites = null;
			this.treeImages = null;
			this.pickupImages = null;
			this.flagImages = null;
			this.bgStripImage = null;
			this.countdownImages = null;
			this.introImages = null;
			this.legImages = null;
			this.introTreeImage = null;
			this.jumpSprite = null;
			this.humpImage = null;
			this.rock1Image = null;
			this.rockImage = null;
			this.log1Image = null;
			this.logImage = null;
			this.snowSprite = null;
			this.frontIceImage = null;
			this.lifeImage = null;
			this.digitImage = null;
			this.playersImage = null;

			System.gc();

			Thread.sleep(40L);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		startLoading();
	}

	// Compares the finished run against the stored records and saves any improvement
	private void updateHighScores(){
		midlet.getHighScores();
		previousScore = midlet.scores[stage];
		previousTime = midlet.times[stage];
		if(stage<3){
			// Lower times are better, higher scores are better. leader is raised only when
			// both improve together.
			if(runSeconds<midlet.times[stage] || score>midlet.scores[stage]){
				if(runSeconds<midlet.times[stage] && score>midlet.scores[stage]){
					leader = 1;
				}
				if(score>midlet.scores[stage]){
					previousScore = midlet.scores[stage];
					midlet.scores[stage] = score;
				}
				if(runSeconds < midlet.times[stage]){
					previousTime = midlet.times[stage];
					midlet.times[stage] = runSeconds;
				}
				midlet.setHighScore();
			}
		}
		else if(stage>=3 && stage<6){
			if(trickTotals[3]>0 && trickTotals[4]>0 && score>=1000 && railRides>0 && bestHits>1 && stage==3){
				leader = 1;
			}
			if(trickTotals[1]>0 && trickTotals[2]>0 && score>=2000 && railRides>1 && bestHits>2 && stage==4){
				leader = 1;
			}
			if(trickTotals[1]>0 && trickTotals[2]>0 && trickTotals[3]>0 && trickTotals[4]>0 && score>=500 && bestHits>3 && stage==5){
				leader = 1;
			}
			if(runSeconds<midlet.times[stage] || midlet.times[stage]==0 || score>midlet.scores[stage]){
				if(score>midlet.scores[stage]){
					previousScore = midlet.scores[stage];
					midlet.scores[stage] = score;
				}
				if(runSeconds < midlet.times[stage]){
					previousTime = midlet.times[stage];
					midlet.times[stage] = runSeconds;
				}
				midlet.setHighScore();
			}
		}
		else if(stage>=6 && stage<9){
			for (int i = 0; i < 9; i++) {
				if(runSeconds<midlet.times[stage] || midlet.times[stage]==0 || score>midlet.scores[stage]){
					if(score>midlet.scores[stage]){
						previousScore = midlet.scores[stage];
						midlet.scores[stage] = score;
					}
					if(runSeconds < midlet.times[stage]){
						previousTime = midlet.times[stage];
						midlet.times[stage] = runSeconds;
					}
					midlet.setHighScore();
				}
			}
		}	
	}

	private void controlMusic(int music){
		if (soundOn) {
			try {
				switch (music) {
				case 0:
					if (bgMusicStream == null) {
						bgMusicStream = getClass()
								.getResourceAsStream("/res/background1.mid");
					}
					if (bgMusicPlayer == null) {
						bgMusicPlayer = Manager.createPlayer(bgMusicStream,
								"audio/midi");
					}
	
					if (bgMusicPlayer.getState() != Player.STARTED) {
						bgMusicPlayer.start();
					}
					break;
				case 1:
					if (bgMusicPlayer != null
							&& (bgMusicPlayer.getState() != Player.CLOSED)) {
						bgMusicPlayer.deallocate();
						bgMusicPlayer.close();
						if (bgMusicStream != null) {
							bgMusicStream.close();
							bgMusicStream = null;
						}
						if (bgMusicPlayer != null) {
							bgMusicPlayer = null;
						}
					}
	
					if (burstPlayer.getState() != Player.STARTED) {
						burstPlayer.start();
					}
					break;
				case 2:
					if (bgMusicPlayer != null
							&& (bgMusicPlayer.getState() != Player.CLOSED)) {
	
						bgMusicPlayer.deallocate();
						bgMusicPlayer.close();
						if (bgMusicStream != null) {
							bgMusicStream.close();
							bgMusicStream = null;
						}
						if (bgMusicPlayer != null) {
							bgMusicPlayer = null;
						}
					}
					if (hitPlayer.getState() != Player.STARTED) {
						hitPlayer.start();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	protected final void hideNotify(){
		if(bgMusicPlayer!=null){
			try {
				bgMusicPlayer.stop();
			} catch (Exception e) {
			}
			
		}
		if(burstPlayer!=null){
			try {
				burstPlayer.stop();
			} catch (Exception e) {
			}
			
		}
		if(hitPlayer!=null){
			try {
				hitPlayer.stop();
			} catch (Exception e) {
			}
			
		}
		
		if(gameState == 10){
			keyPressed(-7);
		}
		System.out.println("HIDE");
	}

	protected final void showNotify(){
	}
	
	protected final void keyRepeated(final int key) {
		if(getWidth()!=240){
			return;
		}
		if(gameState == 10){
			keyPressed(key);
		}
	}
	
	protected final void sizeChanged(int w, int h) {
		
		screenWidth = w;
		screenHeight = h;

		offsetX = screenWidth - 240 >> 1;
		offsetY = screenHeight - 320 >> 1;
		
	}
	protected final void keyReleased(final int key) {
		if(getWidth()!=240){
			return;
		}
		
		if (playerState[0] == 7) {
			animFrame[0] = 0;
			animCounters[0] = 0;
			playerState[0] = 6;
		}

		if (animFrame[0] == 4 && playerState[0] == 3) {
			if (actionState[0] == 1) {
				animFrame[0] = 3;
				actionState[0] = 0;
			}
		} else if ((actionState[0] == 2 || actionState[0] == 4)
				&& (animFrame[0] == 5 || animFrame[0] == 0)) {
			animFrame[0] = 2;
			actionState[0] = 0;
		} else if ((actionState[0] == 3 || actionState[0] == 5)
				&& (animFrame[0] == 7 || animFrame[0] == 0)) {

			animFrame[0] = 2;
			actionState[0] = 0;
		}

		else {
			if (actions[0] == 4 && animFrame[0] == 3) {
				animFrame[0] = 2;
				actionState[0] = 0;
			}
		}

		if(playerState[0] != 5){
			sway[0] = 0;		
			sway[1] = 0;
		}
		actions[0] = 0;
	}

}
