import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Full-screen game canvas that runs its own thread, which the constructor starts. The static
 * fields below are shared by every instance, so a second GameScreen overwrites them for the first.
 */
public final class GameScreen extends GameCanvas implements Runnable {

	private snowMidlet midlet;
	public Thread gameThread;

	private Random random;

	private ObjectSpec[] enemies;

	private PositionState[] crates;

	private PositionState[] altCrates;

	public Image[][][] frameSprites;

	public Image[] animFrames;

	public Image backgroundImage;

	public Image[] heroFrames;

	public Image buttonImage;

	public Image[] images;

	public Image gaugeImage;

	public Image bannerImage;

	public Image[] iconImages;

	private BodySpec[] bullets;

	public Image[] tileImages;

	private Point[] pickups;

	public Image[] bannerFrames;

	public Image[] extraFrames;

	public Image cursorImage;

	public Image gaugeImage2;

	private Image fontHeaderImage;

	private Image fontDarkImage;

	public Image arrowImage;

	public Image backImage;

	public Image digitImage;

	public Image bubble;

	public Image blockImage;

	public Image bridgeImage;

	public Image[] numberImages;

	public Image bubbleOverlay;

	public Image blockCapImage;

	public Image cloudImage;

	Sprite heroSprite;

	Sprite boardSprite;

	private Image logoImage;

	Image menuBackground;

	Image highlightImage;

	Image cornerImage;

	private Image fontWhiteImage;

	/** The integers that contains width and height. */
	private static int screenWidth, screenHeight;

	private static int cameraX, groundY, viewX, viewY, offsetX, offsetY;

	private long startTime, pauseStartMillis, bestScore, bestTimeMillis,
			currentScore;

	private int elapsedFrames, minutes, levelIndex;

	/** The String values that contains times. */
	private String timeText = "00:00:00";

	private int lastActionPlaceholder, unusedPlaceholder;

	private byte[] flipCodes = { 0, 1 };

	private byte[] lastAction = { 0, 0 };

	private static byte[] playerState = { 0, 1 };
	private static byte[] previousStates = { 0, 1 };
	private static int[] playerX;
	private static int[] playerY;
	private static int[] laneVelocity;

	private static int[] dialogHidden;

	private static int[] animFrame;

	private static int[] animCounters;

	private static int[] laneTargetY;

	private static int[] laneDirection;

	public static int[] energy;

	private static int score;

	private static int[][] layoutPoints = { { 83, 8 }, { 33, 31 },
			{ 147, 27 }, { 225, 32 }, { 120, 80 }, { 26, 108 }, { 147, 120 },
			{ 214, 100 }, { 53, 153 }, { 153, 128 }, { 50, 160 },
			{ 115, 170 }, { 163, 192 }, { 206, 200 }, { 35, 243 },
			{ 123, 244 }, { 144, 50 }, { 44, 300 } };

	private static short[][] sequenceTable = { { 3, 5, 5, 1, 14 },
			{ 16, 14, 4, 9, 26, 14, 5, 8 }, { 3, 3, 1, 10, 2, 3 },
			{ 6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6 }, { 10, 5, 6, 3, 4 },
			{ 1, 0, 0, 0 } };

	public static byte gameState = 0;
	private static byte barOneWidth, barTwoWidth, enemyCount, playerCount = 1;
	public static byte stage = 0;
	private static byte[] actionState = { 0, 0 };

	private static byte cycleCounter;

	private static byte[] barOffset;
	private static byte randomIndex, remainingItems, swapTemp;
	private static byte[] shuffleDeck;

	private byte[] frameIndexMap = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

	private StringBuffer menuLabel = new StringBuffer("MENU");
	private StringBuffer infoText = new StringBuffer("");
	private String[] menuItems = { "NEWGAME", "QUICKGAME", "SETTINGS", "HELP",
			"ABOUT", "SOUND  OFF" };
	private String[] modeItems = { "CHALLENGE", "RACE" };
	private static String[] actionItems = { "LEVEL 1", "LEVEL 2", "LEVEL 3" };
	private String[] messages = null;
	private String[] itemNames = null;
	private byte[] comboCounts = { 0, 0, 0, 0, 0 };
	private byte bestHits, comboCount;

	private byte[] bonusFlags2 = { 0, 0, 0, 0, 0 };

	private static short spacing;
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

	private InputStream bgMusicStream, burstStream, hitStream;

	private Player bgMusicPlayer, burstPlayer, gamePlayer;

	private boolean[] isActive = { false, false };

	boolean soundOn = true;

	private boolean boostPending = false;

	private boolean[] facingRight = { false, false };
	
	private byte boostTicks, alertLevel;

	private int backgroundX, backgroundOffset = -240;
	private int[] drawOrder;

	private int currentCount;

	private byte scoreBonus;

	private boolean[] optionEnabled = { true, false, false },
			effectFlags = { false, false, false };

	private byte menuSelection = 0, animFrame2 = 0, lastAction2 = -1;

	private Image aboutImage;

	public static Image[] gameImages;

	private static byte pendingKey;

	private byte[] smallCharWidths = new byte[] { 3, 4, 9, 10, 9, 11, 3, 5, 5,
			10, 9, 3, 8, 3, 9, 10, 5, 10, 10, 10, 10, 10, 10, 10, 10, 3, 3, 6,
			8, 6, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 3, 10, 10, 10, 11, 9,
			10, 10, 10, 10, 10, 11, 10, 10, 11, 11, 11, 10, 9, 0, 9 };

	private byte[] largeCharWidths = new byte[] { 3, 4, 9, 7, 12, 9, 3, 5, 5,
			7, 9, 4, 5, 3, 5, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 3, 4, 8, 9, 8, 6,
			11, 8, 7, 8, 8, 8, 8, 8, 8, 5, 6, 7, 6, 9, 8, 9, 7, 9, 8, 7, 7, 8,
			7, 11, 7, 7, 7, 5, 5, 5, 9, 8, 4, 7, 7, 6, 7, 7, 6, 7, 7, 3, 4, 7,
			3, 9, 7, 7, 7, 7, 5, 6, 5, 7, 7, 9, 7, 7, 6, 6, 3, 6, 9, 0, 0 };

	/**
	 * Returns GameScreen object. The midlet supplies the stored settings.
	 */
	public GameScreen(snowMidlet midlet) {
		// Passing false keeps key events flowing to the key callbacks as well as to
		// getKeyStates().
		super(false);
		setFullScreenMode(true);

		this.midlet = midlet;
		screenWidth = getWidth();
		screenHeight = getHeight();

		// Only a stored value of 1 turns sound on; any other value leaves it off.
		if (midlet.setting[0] == 1) {
			soundOn = true;
			menuItems[5] = "SOUND      ON";
		} else {
			soundOn = false;
			menuItems[5] = "SOUND   OFF";
		}

		// Centres a 240x320 layout on the real screen. For example, a 360x640 screen gives offsetX
		// 60 and offsetY 160. A smaller screen gives a negative offset, and >> 1 rounds it down,
		// so -1 stays -1.
		offsetX = screenWidth - 240;
		offsetX = offsetX >> 1;
		offsetY = screenHeight - 320;
		offsetY = offsetY >> 1;

		random = new Random();

		crates = new PositionState[8];
		for (int i = 0; i < 8; i++)
			crates[i] = new PositionState();

		// One try covers every load, so a failure skips all later loads and players in this block
		// and leaves those fields null. The exception is only printed.
		try {
			images = new Image[2];
			images[1] = Image.createImage("/res/splash.png");

			logoImage = Image.createImage("/res/logoNext.png");
			aboutImage = Image.createImage("/res/aboutLogo.png");

			fontHeaderImage = Image.createImage("/res/fontHeader.png");
			fontDarkImage = Image.createImage("/res/tahoma11b_br.png");
			fontWhiteImage = Image.createImage("/res/tahoma11b_w.png");
			

			bgMusicStream = getClass().getResourceAsStream("/res/background1.mid");
			burstStream = getClass().getResourceAsStream("/res/Burst.mid");
			hitStream = getClass().getResourceAsStream("/res/hitfloor.mid");
			bgMusicPlayer = Manager.createPlayer(bgMusicStream, "audio/midi");
			burstPlayer = Manager.createPlayer(burstStream, "audio/midi");
			gamePlayer = Manager.createPlayer(hitStream, "audio/midi");
		} catch (Exception e) {
			e.printStackTrace();
		}

		gameState = 16;
		messages = new String[] { "Congrats!", "Previous Time ",
				"New Best Time ", "Previous Score ", "New Best Score ",
				"Game Over", "Press 5", "Your Score  ", "Retry?", "You Lose!",
				"Your Time ", "Challenge Completed!", "Press 5",
				"You Have Unlocked Race Level", "Challenge Failed!",
				"Race Completed!", "Game Over", "Press 5",
				"You Have Unlocked New Level", "Race Failed!" };

		// The loader thread starts before initArrays runs, so the two run at the same time.
		startLoading();

		initArrays();

		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Copies the unlocked and cleared flags for the three levels, then allocates the per-player
	 * arrays, with index 0 and 1 for each player.
	 */
	private void initArrays() {
		for (int i = 0; i < 3; i++) {
			optionEnabled[i] = midlet.unlocked[i];
			effectFlags[i] = midlet.cleared[i];
		}
		enemyCount = 5;
		laneDirection = new int[7];
		laneTargetY = new int[6];
		playerX = new int[2];
		playerY = new int[2];
		playerY[0] = -240;
		animCounters = new int[2];
		animFrame = new int[2];
		dialogHidden = new int[2];

		laneVelocity = new int[2];
		energy = new int[2];

		barOffset = new byte[2];
		bullets = new BodySpec[6];
		pickups = new Point[6];

		drawOrder = new int[2];

	}

	/**
	 * Prepares texts and values for the current game state.
	 */
	public final void updateMenuState() {

		if (gameState != 11 && messages != null) {
			messages = null;
		}

		if (gameState == 5) {
			menuLabel.delete(0, menuLabel.toString().length());
			animFrame[0] = 0;
			// menuSelection picks a help page from 0 to 7. Pages 4 to 7 keep whatever
			// frameIndexMap the previous page set.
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
			// Runs once, because images[1] is nulled here. It drops the menu images and gives the
			// collector a short pause before the game images load.
			if (images[1] != null) {
				if (images[0] != null) {
					images[0] = null;
				}
				images[1] = null;
				buttonImage = null;
				tileImages = null;
	
				System.gc();
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Stages above 5 race against a second player.
			if (stage > 5) {
				playerCount = 2;
			} else {
				playerCount = 1;
			}
			for (int i = 0; i < 2; i++) {
				energy[i] = 0;
				animFrame[i] = 0;
				animCounters[i] = 0;
			}
	
			for (int j = crates.length - 1; j >= 0; j--) {
				crates[j].size = 0;
			}
			randomIndex = 0;
			remainingItems = 0;
			enemyCount = 0;
	
			score = 0;
	
			menuLabel.delete(0, menuLabel.toString().length());
			menuLabel.append("Menu");
			// Without bannerFrames, a loader thread takes over. Otherwise the code moves straight
			// to state 9 and runs this method once more for it.
			if (bannerFrames == null) {
				Thread aThread = new Thread(new IntroImageLoader(this));
				aThread.start();
			} else {
	
				gameState = 9;
				updateMenuState();
			}
	
		} else if (gameState == 9) {
	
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
				infoText.append("Beat Best Time  " + formatTime( midlet.times[stage]) + "\n\nBeat Best Score  " + midlet.scores[stage]);
			} else {
				infoText.delete(0, infoText.toString().length());
				infoText.append("Beat Your Opponent");
			}	
			// The body writes fixed indices, so playerX[1] always ends at 0, even after the loop
			// sets it to -35.
			for (int i = 0; i < playerCount; i++) {
				playerX[i] = -35;
				playerY[i] = 166;
	
				playerX[1] = 0;
				animFrame[0] = 0;
				animFrame[1] = 0;
				
				actionState[0] = 0;
				dialogHidden[0] = 0;
				dialogHidden[1] = 0;
				barOneWidth = 51;
				barTwoWidth = 8;
			}
	
			for (int j = 0; j < 5; j++) {
				bonusFlags2[j] = 0;
				comboCounts[j] = 0;
				
			}
			bestHits = 0;
			comboCount = 0;
			scoreBonus = 0;
			for (int j = crates.length - 1; j >= 0; j--) {
				crates[j].size = 0;
			}
	
		} else if ((gameState >= 10 && gameState != 11 && gameState != 13) && gameState != 19) {

			score = 0;
			scoreBonus = 0;
			barOneWidth = 51;
			barTwoWidth = 8;
			

			alertLevel = 0;
			cameraX = 240;
			viewX = 0;
			viewY = 0;

			for (int i = 0; i < 2; i++) {
				animFrame[i] = 0;
				dialogHidden[i] = 0;
				energy[i] = 0;
				actionState[i] = 0;
				isActive[i] = false;
				playerState[i] = 0;
			}

			for (int i = crates.length - 1; i >= 0; i--) {
				crates[i].size = 0;
			}
			if (stage > 5) {
				
				altCrates = new PositionState[8];
				for (int i = 0; i < altCrates.length; i++) {
					altCrates[i] = new PositionState();
				}
				
			
				playerState[1] = 0;
				playerX[1] = 150;
				playerY[1] = -50;
				laneVelocity[1] = 10;
			}

			
			groundY = 15000;
			if (stage >= 6) {
				groundY = 30000;
			}

			playerX[0] = 90;
			spacing = 250;
			playerY[0] = -50;
			laneVelocity[0] = 10;
		

			// Stages 2, 5 and 8 use 9 objects at spacing 450; the others use 10 at spacing 250.
			// With viewY 0 and j = 3, the target is 3*250+40 = 790, or 3*450+200 = 1550. Odd lanes
			// shift their direction from -20 to 64, or to 210 on stages 0, 3 and 6.
			for (int j = 0; j < 6; j++) {
				if (stage == 2 || stage == 5 || stage == 8) {
					enemyCount = 9;
					spacing = 450;
					laneTargetY[j] = (viewY + j * spacing) + 200;
					laneDirection[j] = -20;
	
					if (j % 2 == 1) {
						laneDirection[j] += 84;
					}
				} else {
					enemyCount = 10;
					laneTargetY[j] = (viewY + j * spacing) + 40;
	
					laneDirection[j] = -20;
					if ((stage == 0 || stage == 3 || stage == 6) && j % 2 == 1) {
						laneDirection[j] += 230;
					}
	
				}
	
				// This gives 4 or 5 shuffled slots, the count spawnItems expects on entry.
				remainingItems = (byte) (enemyCount - 5);
			}
			enemies = new ObjectSpec[enemyCount];
			shuffleDeck = new byte[enemyCount];
	
			for (int j = 0; j < enemyCount; j++) {
				enemies[j] = null;
				shuffleDeck[j] = (byte) j;
			}
			spawnItems();
	
			frameIndexMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
			itemNames = new String[] { "Palm Grab", "Back Flip", "Front Flip",
					"L Rotation", "R Rotation", "Blade Ride" };
	
		} else if (gameState == 11 || gameState == 13) {
			messages = new String[] { "Congrats!", "Previous Time ",
					"New Best Time ", "Previous Score ", "New Best Score ",
					"Game Over", "Press 5", "Your Score  ", "Retry?",
					"You Lose!", "Your Time ", "Challange Completed!",
					"Press 5", "You Have Unlocked Race Level",
					"Challange Failed!", "Race Completed!", "Game Over",
					"Press 5", "You Have Unlocked New Level", "Race Failed!" };
		} else if (gameState == 19) {
			animFrame[0] = 0;
			frameIndexMap = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	
		}
	}

	/**
	 * Spawns Items.
	 */
	private void spawnItems() {
		// Partial Fisher-Yates shuffle of the item order
		for (int i = 0; i < (enemyCount - 5); i++) {
			// nextInt() % n lies between -(n-1) and n-1, so abs gives a valid index. The last pass
			// has n = 1 and always picks 0.
			randomIndex = (byte) Math.abs(random.nextInt() % remainingItems);
			swapTemp = shuffleDeck[randomIndex];
			remainingItems--;

			// Swapping into the shrinking tail permutes only the first enemyCount - 5 entries. The
			// last five keep their identity order, so with 10 objects, positions 5 to 9 always
			// hold 5 to 9.
			shuffleDeck[randomIndex] = shuffleDeck[remainingItems];
			shuffleDeck[remainingItems] = swapTemp;
		}
		// Each object sits at viewY + (i+1)*spacing. For example, i = 2 at spacing 250 gives 750.
		// Cases 5 to 9 leave enemies[i] null.
		for (int i = 0; i < enemyCount; i++) {

			switch (shuffleDeck[i]) {
			case 0:
				// X is 10 whichever side i falls on.
				enemies[i] = new ObjectSpec(i % 2 == 0 ? 10 : 10,
						viewY + (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 1:
				enemies[i] = new ObjectSpec(i % 2 == 0 ? 60 : 150, viewY
						+ (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 2:
				enemies[i] = new ObjectSpec(i % 2 == 0 ? 0 : 100, viewY
						+ (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 3:
				enemies[i] = new ObjectSpec(i % 2 == 0 ? 25 : 125, viewY
						+ (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 4:
				enemies[i] = new ObjectSpec(i % 2 == 0 ? 40 : 120, viewY
						+ (i + 1) * spacing, shuffleDeck[i]);
				break;
			case 5:
				bullets[0] = new BodySpec(i % 2 == 0 ? 50 : 150, viewY
						+ (i + 1) * spacing, 1);
				break;
			case 6:
				bullets[1] = new BodySpec(i % 2 == 0 ? 50 : 150, viewY
						+ (i + 1) * spacing, 2);
				break;
			case 7:
				pickups[0] = new Point(i % 2 == 0 ? 50 : 150, viewY
						+ (i + 1) * spacing);
				break;
			case 8:
				pickups[1] = new Point(i % 2 == 0 ? 80 : 180, viewY
						+ (i + 1) * spacing);
				break;
			// Only reachable with 10 objects. Position 9 then fills enemies[5], which case 5 left
			// null at position 5, and is placed 150 further down.
			case 9:
				enemies[5] = new ObjectSpec(110,
						(viewY + 150) + (i + 1) * spacing, 5);

				break;
			}
		}
		

	}

	/**
	 * Registers this canvas with the midlet before the ad launcher is created from the config
	 * table.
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
		Thread aThread = new Thread(new PlayerImageLoader(this));
		aThread.start();
	}

	/**
	 * Starts AltImageLoader thread
	 */
	final void startAnimation() {
		Thread aThread = new Thread(new AltImageLoader(this));
		aThread.start();
	}

}
