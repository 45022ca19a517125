/*
 * Plays levels to check what happens inside a run: choosing a level and mode, the ride, the race
 * against a computer rider, the pause menu, results and touch input. Each test gets to its start
 * through Phone.menu, quickGame or play. It then sends keys and touches while the frame loop runs
 * in real time, and reads rider arrays such as playerX, playerY and playerState by reflection.
 * Because those arrays keep changing, checks on moving values wait with Phone.until and do not
 * count on an exact frame. Stages 0 to 2 are the quick games, 3 and 4 the new-game levels reached
 * here, and 6 to 8 the races.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The jobs of a level: new and quick game, the ride, the race, pause, results and touch. */
public class PlayTest {

	@Test
	public void newGameOpensOnlyUnlockedLevelsAndModes() throws Exception {
		Phone.menu();
		// Locks level 2 and the level-1 race in the screen's arrays, so the level chooser (8) and
		// the mode chooser (2) must both refuse those rows: 8 then 5 stays in 8, and later 8 then
		// 5 stays in 2.
		boolean[] levels = (boolean[]) Phone.get("unlocked");
		boolean[] races = (boolean[]) Phone.get("cleared");
		levels[1] = false;
		races[0] = false;
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(8, GameScreen.gameState);
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals(8, GameScreen.gameState);
		Phone.keys(Canvas.KEY_NUM2, Canvas.KEY_NUM5);
		assertEquals(2, GameScreen.gameState);
		// Level 1 taken through New Game is stage 3.
		assertEquals(3, GameScreen.stage);
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals(2, GameScreen.gameState);
		Phone.keys(Canvas.KEY_NUM2, Canvas.KEY_NUM5);
		Phone.waitState(9);
		// The goals text for stage 3 starts with a score of 1000.
		assertTrue(Phone.get("infoText").toString().startsWith("Score 1000"));
		Phone.play();
		assertEquals(3, GameScreen.stage);
	}

	@Test
	public void quickGamePlaysTheChosenLevel() throws Exception {
		Phone.menu();
		// Row 1 opens the quick-game chooser (7), and two presses of 8 pick its third level, stage
		// 2.
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals(7, GameScreen.gameState);
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals(2, GameScreen.stage);
		Phone.play();
		assertTrue(Phone.get("infoText").toString().startsWith("Beat Best Time"));
		// Once play starts, every listed image field must be loaded, and for the arrays among them
		// every element too.
		for (String name : new String[] { "introImages", "introTreeImage", "frontIceImage", "treeImages", "jumpSprite",
				"humpImage", "rockImage", "rock1Image", "logImage", "log1Image", "snowSprite",
				"bgStripImage", "timeBarImage", "digitImage", "countdownImages", "backgroundImage", "playersImage", "flagImages" }) {
			Object value = Phone.get(name);
			assertNotNull(name, value);
			if (value instanceof Object[]) {
				assertFalse(name, Arrays.asList((Object[]) value).contains(null));
			}
		}
		assertNotNull(Phone.screen.legImages[0]);
		assertFalse(Arrays.asList(GameScreen.keyImages).contains(null));
	}

	@Test
	public void riderSlidesSteersJumpsAndReachesTheBottom() throws Exception {
		Phone.quickGame(0);
		int[] x = Phone.ints("playerX");
		int[] y = Phone.ints("playerY");
		byte[] state = Phone.bytes("playerState");
		int top = y[0];
		// Three frames of 40 ms are enough for the rider to move down the slope.
		Phone.frames(3);
		assertTrue(y[0] > top);
		int left = x[0];
		// A held 4 puts the rider in state 1 and moves it left. Releasing the key lets the state
		// fall back to 0.
		Phone.key(Canvas.KEY_NUM4);
		assertEquals(1, state[0]);
		Phone.frames(3);
		assertTrue(x[0] < left);
		Phone.screen.keyReleased(Canvas.KEY_NUM4);
		Phone.until("turn ended", () -> state[0] == 0);
		// Pressing 5 sets state 7, and releasing it sets state 6.
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(7, state[0]);
		Phone.screen.keyReleased(Canvas.KEY_NUM5);
		assertEquals(6, state[0]);
		Phone.until("clock", () -> !"0:00:00".equals(Phone.get("timeText")));
		Phone.finish();
	}

	@Test
	public void raceAgainstTheComputerRiderIsWonByReachingTheFinishFirst() throws Exception {
		Phone.menu();
		((boolean[]) Phone.get("cleared"))[0] = true;
		// With cleared[0] set, 5 opens the level chooser, 5 takes level 1, and 8 then 5 pick its
		// race, stage 6.
		Phone.keys(Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals(6, GameScreen.stage);
		Phone.play();
		// A race loads frames for a second rider and sets playerCount to 2. Rider 1, the computer
		// rider, moves down without any key.
		assertNotNull(Phone.screen.frameSprites[1][0][4]);
		assertEquals(2, Phone.number("playerCount"));
		int[] y = Phone.ints("playerY");
		int start = y[1];
		Phone.frames(5);
		assertTrue(y[1] > start);
		Phone.finish();
		// Rider 0 finishing first leaves leader at 1. RulesTest shows it at 2 when the computer
		// rider finishes first.
		assertEquals(1, Phone.number("leader"));
	}

	@Test
	public void pauseMenuResumesWithoutThePausedTimeAndOffersItsEntries() throws Exception {
		Phone.quickGame(0);
		long started = ((Long) Phone.get("startTime")).longValue();
		// -7 during play opens the pause menu (12).
		Phone.key(-7);
		assertEquals(12, GameScreen.gameState);
		// This selection opens state 15, and 5 there returns to the pause menu.
		Phone.keys(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM5);
		assertEquals(15, GameScreen.gameState);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(12, GameScreen.gameState);
		Phone.keys(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		// Two more presses of 2 reach the sound row, where 5 toggles sound.
		boolean sound = Phone.screen.soundOn;
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(!sound, Phone.screen.soundOn);
		// After 40 paused frames, resuming moves startTime later, so the time spent paused is not
		// counted on the run clock.
		Phone.frames(40);
		Phone.keys(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM5);
		assertEquals(10, GameScreen.gameState);
		assertTrue(((Long) Phone.get("startTime")).longValue() > started);
		// hideNotify during play opens the pause menu, just as -7 does.
		Phone.screen.hideNotify();
		assertEquals(12, GameScreen.gameState);
		// This row restarts the level: the goals screen (9) returns with rider 0 back at its start
		// height, 166.
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals(9, GameScreen.gameState);
		assertEquals(166, Phone.ints("playerY")[0]);
		Phone.play();
		Phone.key(-7);
		// From the pause menu this entry leads back to the main menu.
		Phone.keys(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM5);
		Phone.waitState(1);
	}

	@Test
	public void resultsStoreABetterRunAndLeadToTheNextLevel() throws Exception {
		Phone.menu();
		// Stores a stage-0 record of time 120 and score 500, then finishes a run with score 600.
		// SCORE record 1, which holds stage 0, must then have a shorter time and the score 600.
		Phone.midlet.times[0] = 120;
		Phone.midlet.scores[0] = 500;
		Phone.midlet.setHighScore();
		Phone.quickGame(0);
		Phone.set("score", Integer.valueOf(600));
		Phone.finish();
		assertEquals(1, Phone.number("leader"));
		DataInputStream record = Phone.record("SCORE", 1);
		assertTrue(record.readLong() < 120);
		assertEquals(600, record.readInt());
		// 5 on the results screen moves on to the next quick level, stage 1.
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(1, GameScreen.stage);
		Phone.waitState(9);
	}

	@Test
	public void touchChoosesMenuRowsAndHoldsPadKeys() throws Exception {
		Phone.menu();
		// A touch at (120, 250) works as 5 on the current row and opens the level chooser (8).
		// Then (120, 230) opens the mode chooser (2), and (120, 250) starts the run.
		Phone.screen.pointerPressed(120, 250);
		Phone.screen.pointerReleased(120, 250);
		assertEquals(8, GameScreen.gameState);
		Phone.screen.pointerPressed(120, 230);
		Phone.screen.pointerReleased(120, 230);
		assertEquals(2, GameScreen.gameState);
		Phone.screen.pointerPressed(120, 250);
		Phone.screen.pointerReleased(120, 250);
		Phone.play();
		int[] x = Phone.ints("playerX");
		int left = x[0];
		// A touch held at (10, 250) acts as a held 4: state 1, and more than 6 pixels of leftward
		// movement in four frames. Lifting it sets pendingKey back to 0.
		Phone.screen.pointerPressed(10, 250);
		Phone.frames(4);
		assertEquals(1, Phone.bytes("playerState")[0]);
		assertTrue(x[0] < left - 6);
		Phone.screen.pointerReleased(10, 250);
		assertEquals(0, Phone.number("pendingKey"));
		Phone.menu();
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		// In Settings, a touch at (180, 275) opens the reset confirmation (20).
		Phone.screen.pointerPressed(180, 275);
		Phone.screen.pointerReleased(180, 275);
		assertEquals(20, GameScreen.gameState);
	}
}
