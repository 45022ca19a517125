import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends GameCanvas implements Runnable {
	private snowMidlet midlet;
	private Enemy[] enemies;
	private Crate[] crates;
	private Crate[] extraCrates;
	public Image[][][] frameSprites;
	public Image[] animFrames;
	public Image backgroundImage;
	public Image[] heroFrames;
	public Image[] overlayImages;
	public Image gaugeImage;
	public Image bannerImage;
	public Image[] iconImages;
	public Image[] tileImages;
	public Image[] bannerFrames;
	public Image cursorImage;
	public Image backImage;
	public Image digitImage;
	public Image bubble;
	public Image blockImage;
	public Image bridgeImage;
	public Image[] numberImages;
	public Image altCrates;
	public Image cloudImage;
	Sprite heroSprite;
	Sprite boardSprite;
	private static int groundY;
	private long startTime;
	private long pauseStartMillis;
	private int logoTicks;

	private byte[] flipCodes = { 0, 1 };
	private static byte[] playerState = { 0, 1 };
	private static byte[] previousStates = { 0, 1 };
	private static int[] playerX;
	private static int[] playerY;
	private static int[] dialogHidden;
	private static int[] animFrame;

	public static byte gameState = 0;
	private static byte enemyCount;
	private static byte playerCount = 1;
	public static byte stage = 0;

	private static byte[] actionState = { 0, 0 };
	private static byte cycleCounter;
	private static int[] animCounters;
	public static int[] energy;
	private static byte randomIndex;
	private static byte remainingItems;
	private static byte swapTemp;
	private static byte[] barOffset;
	private StringBuffer menuLabel = new StringBuffer("MENU");
	private String[] menuItems = new String[] { "NEWGAME", "QUICKGAME",
			"SETTINGS", "HELP", "ABOUT", "SOUND  OFF" };
	private String[] itemNames = null;
	private static byte[][] hitboxes;
	private boolean[] isActive = { false, false };
	boolean soundOn = true;
	private boolean boostPending = false;
	private boolean[] facingRight = { false, false };
	private byte alertLevel;
	private byte scoreBonus;
	private boolean[] optionEnabled = { true, false, false };
	private boolean[] effectFlags = { false, false, false };
	private byte menuSelection = 0; // Var for key selection left right up down

	// Invoked when a screen key is pressed.
	protected final void keyPressed(int key) {

		// All key handling runs only on a canvas exactly 240 pixels wide; keys re-sent below pass
		// through this check again.
		if (getWidth() != 240) {
			return;
		}

		// State 16 ignores every key.
		if (gameState == 16) {
			return;
		}
		// After more than 2 logo ticks any key leaves state 0, and energy[0] is raised to at least
		// 14.
		if ((gameState == 0) && (logoTicks > 2)) {
			gameState = 14;
			logoTicks = 0;
			if (energy[0] < 14) {
				energy[0] = 14;
			}
		} else if ((gameState == 18) && (stage >= 3)) {
			if ((stage >= 3) && (stage < 6) && (alertLevel == 1)) {
				if (!effectFlags[(stage - 3)]) {
					effectFlags[(stage - 3)] = true;
					midlet.cleared[(stage - 3)] = true;
					midlet.setLockInfo();
				}
			} else if ((stage >= 6) && (alertLevel == 1) && (stage < 8)
					&& (!optionEnabled[(stage - 5)])) {
				optionEnabled[(stage - 5)] = true;

				midlet.unlocked[(stage - 5)] = true;
				midlet.setLockInfo();
			}
		}
		if (key == -6) { // Left soft key
			// && binds tighter than ||, so this branch runs unless the state is 11 with alertLevel
			// 0 or 2. That case resets the game instead.
			if ((gameState != 11) || (alertLevel != 0) && (alertLevel != 2)) {
				if (gameState == 20) {
					midlet.unlocked[0] = true;
					midlet.unlocked[1] = false;
					midlet.unlocked[2] = false;
					// Resets progress: only the first option stays unlocked, all three cleared
					// flags go false, and all nine score slots get 500, flag 0 and time 120.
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
					// Copies the stored flags back so the menus match what was saved.
					for (int i = 0; i < 3; ++i) {
						optionEnabled[i] = midlet.unlocked[i];
						effectFlags[i] = midlet.cleared[i];
					}

					// With state 19 and selection 0, the check below re-sends Center, which
					// toggles sound.
					gameState = 19;
					menuSelection = 0;
				}
				// In state 19 and in states below 9, the left soft key acts as Center.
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
						enemyCount = 5;
						gameState = 1;
					}
				} else if (gameState == 10) {
					// Empties the buffer by deleting its whole length before refilling it.
					menuLabel.delete(0, menuLabel.toString().length());
					menuLabel.append("MAINMENU");
					if (soundOn) {
						menuItems[5] = "SOUND      ON";
					} else {
						menuItems[5] = "SOUND   OFF";
					}
					gameState = 12;
					// Stores elapsed seconds, not milliseconds. Resuming subtracts it from the
					// clock so paused time is not counted: started at 1000 s, paused at 1030 s,
					// this holds 30; resumed at 1100 s, startTime becomes 1070.
					pauseStartMillis = (System.currentTimeMillis() / 1000L)
							- startTime;
				} else if (gameState == 1) {
					animFrame[0] = 0;
					midlet.exit();
				} else if ((gameState != 9) && (gameState != 12)
						&& (gameState != 15) && (gameState == 11)) {
					if ((alertLevel == 0) || (alertLevel == 2)) {
						// Stages 2 and 8 never advance. Stages above 5 use two players and go to
						// state 14; the rest use one player and go to state 9.
						if ((stage == 2) || (stage == 8)) {
							if (stage > 5) {
								gameState = 14;
								playerCount = 2;
							} else {
								playerCount = 1;
								gameState = 9;
							}
							updateMenuState();
							// startAnimation runs only while frameSprites[1][0] is still null, so
							// it is not repeated once those frames exist. updateMenuState runs on
							// both sides of it.
							if ((stage > 5) && (frameSprites[1][0] == null)) {
								startAnimation();
							}
							updateMenuState();
							return;
						}

						if (alertLevel == 1) {
							// With alertLevel 1, stages 0 and 1 advance by one, 3 to 5 jump to 6
							// to 8, and 6 and 7 drop back to 4 and 5. For example, 3 goes to 6 and
							// 6 goes to 4.
							if (stage < 2) {
								stage = ((byte) (stage + 1));
							} else if ((stage >= 3) && (stage < 6)
									&& (alertLevel == 1)) {
								stage = ((byte) (stage + 3));
							} else if ((alertLevel == 1) && (stage >= 6)
									&& (stage < 9)) {
								stage = ((byte) (stage - 2));
							}
							alertLevel = 0;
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
				// Adding enemyCount - 1 before the modulo keeps the result non-negative: with 5
				// rows, 0 goes to 4. enemyCount must not be zero here.
				menuSelection = ((byte) ((menuSelection + enemyCount - 1) % enemyCount));
				return;
			case 2:
				randomIndex = ((byte) ((randomIndex + 1) % 2));
				menuSelection = ((byte) ((menuSelection + 1) % 2));
				return;

			case 7:
			case 8:
				// Adding 2 mod 3 steps back with wrap: 0 goes to 2.
				menuSelection = ((byte) ((menuSelection + 2) % 3));
				return;

			case 10:
				if (playerState[0] == 3 && isActive[0]
						&& ((actionState[0] == 0)
								|| (actionState[0] == 2) || (actionState[0] == 4))) {
					if (actionState[0] == 0) {
						animFrame[0] = 0;
						animFrame[1] = 0;
					}
					flipCodes[0] = 5;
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
				// Steps back through the six pause entries: 0 goes to 5.
				menuSelection = ((byte) ((menuSelection + 5) % 6));
				return;

			default:
				break;
			}

		} else if (key == KEY_NUM4) { // Left
			if (gameState == 5) {
				// Eight help pages; adding 7 mod 8 steps back with wrap.
				menuSelection = ((byte) ((menuSelection + 7) % 8));
				updateMenuState();
				return;
			}
			if (gameState == 10) {
				// Steering applies only while playerY is above groundY - 340 and the state is not
				// 3, 5 or 6. State 4 can be overridden only after its counter passes 40.
				if ((playerY[0] < (groundY - 320 - 20))
						&& (playerState[0] != 3)
						&& (playerState[0] != 5) && (playerState[0] != 6)) {
					flipCodes[0] = 1;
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
						energy[0] = 0;
						playerState[0] = 1;
						animCounters[0] = 0;
						return;
					}
				} else {
					if ((playerState[0] == 3) && (isActive[0])
							&& ((actionState[0] == 0)
									|| (actionState[0] == 5) || (actionState[0] == 3))) {
						if (actionState[0] == 0) {
							animFrame[0] = 0;
							animFrame[1] = 0;
						}
						flipCodes[0] = 8;
						actionState[0] = 5;
						return;
					}
					if (playerState[0] == 5) {
						// Each press moves barOffset by 8 and flips facingRight. The byte compound
						// assignment wraps silently past -128 or 127.
						barOffset[0] -= 8;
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
				menuSelection = ((byte) ((menuSelection + 1) % 8));
				updateMenuState();
				return;
			}
			if (gameState == 10) {
				if ((playerY[0] < (groundY - 320 - 20))
						&& (playerState[0] != 3)
						&& (playerState[0] != 5) && (playerState[0] != 6)) {
					flipCodes[0] = 2;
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
						energy[0] = 0;
						playerState[0] = 2;
						animCounters[0] = 0;
						return;
					}
				} else {
					if ((playerState[0] == 3) && (isActive[0])
							&& ((actionState[0] == 0)
									|| (actionState[0] == 3) || (actionState[0] == 5))) {
						if (actionState[0] == 0) {
							animFrame[0] = 0;
							animFrame[1] = 0;
						}
						flipCodes[0] = 6;
						actionState[0] = 3;
						return;
					}
					if (playerState[0] == 5) {
						barOffset[0] += 8;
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
			// Set for every Down press, before the state is checked.
			flipCodes[0] = 3;
			switch (gameState) {
			case 1:
				menuSelection = ((byte) ((menuSelection + 1) % enemyCount));
				return;
			case 2:
				menuSelection = ((byte) ((menuSelection + 1) % 2));
				return;
			case 7:
			case 8:
				menuSelection = ((byte) ((menuSelection + 1) % 3));
				return;
			case 10:
				if (playerState[0] == 3 && isActive[0]
						&& ((actionState[0] == 0)
								|| (actionState[0] == 4) || (actionState[0] == 2))) {
					if (actionState[0] == 0) {
						animFrame[0] = 0;
						animFrame[1] = 0;
					}
					flipCodes[0] = 7;
					actionState[0] = 4;
					return;
				}
				if (playerState[0] == 0) {
					// Cleared again when play starts from state 9.
					boostPending = true;
					return;
				}
				break;
			case 12:
				menuSelection = ((byte) ((menuSelection + 1) % 6));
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
				// stage is 3 to 5 here, set by state 8, so stage - 3 is a valid index. Selection 1
				// adds 3, for example 4 to 7, but only once that stage is cleared.
				if ((effectFlags[(stage - 3)]) && (menuSelection == 1)) {
					stage = ((byte) (stage + menuSelection * 3));
					gameState = 14;
					updateMenuState();
				} else if (menuSelection == 0) {
					stage = ((byte) (stage + menuSelection * 3));
					gameState = 14;
					updateMenuState();
				}
			} else if (gameState == 7) {
				stage = menuSelection;
				gameState = 14;
				updateMenuState();
			} else if ((gameState == 8)
					&& (optionEnabled[menuSelection])) {
				// Only enabled entries can be picked; entry n becomes stage 3 + n.
				stage = ((byte) (3 + menuSelection));
				gameState = 2;
				menuSelection = 0;
			}

			if (gameState == 9) {
				// While playerY is in [230, 240), Center only sets dialogHidden[1]. Play starts
				// once actionState[0] exceeds 28.
				if ((playerY[0] >= 230) && (playerY[0] < 240)) {
					dialogHidden[1] = 1;
					return;
				}
				if (actionState[0] > 28) {
					scoreBonus = 0;
					startTime = System.currentTimeMillis() / 1000L;
					gameState = 10;
					boostPending = false;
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
					// Rebuilds startTime from the seconds stored when the pause menu opened.
					startTime = System.currentTimeMillis() / 1000L
							- pauseStartMillis;
					gameState = 10;
					return;
				}
				if (menuSelection == 1) {
					resetGame();
					return;
				}
				if (menuSelection == 3) {
					// Restarts the stage in place: the player returns to (-35, 166) and crate
					// counters are cleared, without reloading resources.
					playerX[0] = -35;
					playerY[0] = 166;
					actionState[0] = 0;
					actionState[1] = 0;
					dialogHidden[1] = 0;
					animFrame[1] = 0;
					animFrame[0] = 0;
					energy[0] = 0;
					energy[1] = 1;
					isActive[0] = false;
					isActive[1] = false;
					dialogHidden[0] = 0;
					dialogHidden[1] = 0;
					for (int i = crates.length - 1; i >= 0; --i) {
						crates[i].counter = 0;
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
					// misses enemies[5]'s box, which is stretched 140 up and 100 down.
					if (((stage == 2) || (stage == 5) || (stage == 8)
							|| (playerState[0] != 0)
							|| (playerX[0] + hitboxes[5][1] <= enemies[5].x)
							|| (playerX[0] + hitboxes[5][0] >= enemies[5].x
									+ enemies[5].width)
							|| (playerY[0] + hitboxes[5][3] <= enemies[5].y - 140)
							|| (playerY[0] + hitboxes[5][2] >= enemies[5].y + 100))
							&& (playerState[0] == 0)) {
						playerState[0] = 7;
					}
					if ((playerState[0] == 3) && (isActive[0])
							&& ((actionState[0] == 1) || (actionState[0] == 0))) {
						flipCodes[0] = 4;
						actionState[0] = 1;
						return;
					}
				} else if (gameState == 11) {
					// If this stage's unlock is not yet recorded, a win goes to state 18, where
					// the next key records it.
					if ((stage > 2) && (stage < 6) && !effectFlags[(stage - 3)]
							|| ((stage == 6) || (stage == 7))
							&& !optionEnabled[(stage - 5)]) {
						if (alertLevel == 1) {
							gameState = 18;
							return;
						}
					} else {
						if (stage != 2 && stage != 8) {
							if (alertLevel == 1) {
								if (stage < 2) {
									stage = ((byte) (stage + 1));
								} else if ((stage >= 3) && (stage < 6)
										&& (alertLevel == 1)) {
									stage = ((byte) (stage + 3));
								} else if ((alertLevel == 1) && (stage >= 6)
										&& (stage < 9)) {
									stage = ((byte) (stage - 2));
								}
								alertLevel = 0;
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

						// Stages 2 and 8 end a run: a win there resets the game.
						if (alertLevel == 1) {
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
							if (alertLevel == 1) {
								if (stage < 2) {
									stage = ((byte) (stage + 1));
								} else if ((stage >= 3) && (stage < 6)
										&& (alertLevel == 1)) {
									stage = ((byte) (stage + 3));
								} else if ((alertLevel == 1) && (stage >= 6)
										&& (stage < 9)) {
									stage = ((byte) (stage - 2));
								}
								alertLevel = 0;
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

						if (alertLevel == 1) {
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
			// Other keys are mapped by game action to the numeric keys and handled again.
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
		// enemyCount doubles as the main menu row count used by the Up and Down modulo, so it is
		// restored to 5.
		enemyCount = 5;
		animCounters[0] = 0;
		randomIndex = 0;
		swapTemp = 0;
		menuSelection = 0;
		remainingItems = 0;
		animFrame[0] = 0;
		gameState = 14;
		playerY[0] = -280;

		try {
			// All image and sprite references are dropped before startLoading so their memory can
			// be reclaimed first.
			this.itemNames = null;
			this.frameSprites = null;
			this.iconImages = null;
			this.heroFrames = null;
			this.numberImages = null;
			this.bannerImage = null;
			this.bannerFrames = null;
			this.tileImages = null;
			this.animFrames = null;
			this.cursorImage = null;
			this.boardSprite = null;
			this.bridgeImage = null;
			this.altCrates = null;
			this.blockImage = null;
			this.cloudImage = null;
			this.backgroundImage = null;
			this.heroSprite = null;
			this.gaugeImage = null;
			this.bubble = null;
			this.digitImage = null;
			this.backImage = null;

			// System.gc is only a request. The short sleep gives it time before loading begins.
			System.gc();

			Thread.sleep(40L);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		startLoading();
	}

}
