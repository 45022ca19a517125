/*
 * Checks the rules under the screens by setting GameScreen fields through Phone, then either
 * calling private methods directly or letting the frame loop reach them. The rules covered are
 * time formatting, knock-downs and life, tree hits in a race, pickups, ramp tricks, rail rides,
 * record keeping, and the unlocks that results bring. Objects are placed in the rider's path by
 * writing into the obstacles, bodies and pickups arrays. Tests that change LOCK set it back at the
 * end, because every later test reads the same store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules the jobs rest on: collisions, pickups, rails, records, unlocks and the race. */
public class RulesTest {

	/** Places an obstacle of the given type 200 below rider 0, in its way. */
	private static void obstacleAhead(int slot, int type) throws Exception {
		ObjectSpec[] obstacles = (ObjectSpec[]) Phone.get("obstacles");
		// Ten left of and 200 below rider 0, so the sliding rider meets the obstacle within a few
		// frames; it replaces whatever was in that slot.
		obstacles[slot] = new ObjectSpec(Phone.ints("playerX")[0] - 10, Phone.ints("playerY")[0] + 200, type);
	}

	@Test
	public void getTimeFormatsHoursMinutesAndSeconds() throws Exception {
		Phone.start();
		// getTime takes whole seconds, pads minutes and seconds to two digits and leaves hours
		// uncapped. For example, 3725 is 1 h, 2 min and 5 s, giving 1:02:05, and 90600 is 25 h and
		// 10 min, giving 25:10:00.
		Method getTime = GameScreen.class.getDeclaredMethod("getTime", long.class);
		getTime.setAccessible(true);
		assertEquals("0:00:00", getTime.invoke(Phone.screen, Long.valueOf(0)));
		assertEquals("0:01:09", getTime.invoke(Phone.screen, Long.valueOf(69)));
		assertEquals("1:02:05", getTime.invoke(Phone.screen, Long.valueOf(3725)));
		assertEquals("25:10:00", getTime.invoke(Phone.screen, Long.valueOf(90600)));
	}

	@Test
	public void knockDownCostsLifeAndLifeAtZeroEndsTheRun() throws Exception {
		Phone.quickGame(0);
		// Obstacle type 2 knocks rider 0 down (state 4) and brings life to 46.
		obstacleAhead(0, 2);
		Phone.until("knock-down", () -> Phone.bytes("playerState")[0] == 4);
		Phone.until("life lost", () -> Phone.number("life") == 46);
		// Forcing life to 0 ends the run in state 13, and 5 there returns to the main menu.
		Phone.set("life", Byte.valueOf((byte) 0));
		Phone.waitState(13);
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitState(1);
	}

	@Test
	public void treeKnocksDownOnlyTheRiderThatHitsIt() throws Exception {
		// A lane's second tree in the race on level 2 (stage 7), its third obstacle on level 3 (stage 8).
		int[][] levels = { { 1, 200, 30 }, { 2, 100, 40 } };
		// Each row holds a level index, then the x and y offsets from lane 2's point at which
		// rider 1 meets that tree.
		for (int[] level : levels) {
			Phone.menu();
			((boolean[]) Phone.get("unlocked"))[level[0]] = true;
			((boolean[]) Phone.get("cleared"))[level[0]] = true;
			// 5 opens the level chooser, level[0] presses of 8 pick the level, and 5, 8, 5 choose
			// its race, stage 6 plus the level.
			Phone.key(Canvas.KEY_NUM5);
			for (int i = 0; i < level[0]; i++) {
				Phone.key(Canvas.KEY_NUM8);
			}
			Phone.keys(Canvas.KEY_NUM5, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
			assertEquals(6 + level[0], GameScreen.stage);
			Phone.play();
			// The positions set below are checked by one direct call to checkCollisions, made
			// after -7 has paused the run.
			Phone.key(-7);
			byte[] state = Phone.bytes("playerState");
			// Rider 0 is put in state 6 and rider 1 on the ground (0) at the tree. Only rider 1
			// may end knocked down (4), while rider 0 keeps state 6.
			state[0] = 6;
			state[1] = 0;
			Phone.ints("animFrame")[1] = 0;
			Phone.ints("playerX")[1] = Phone.ints("laneX")[2] + level[1];
			Phone.ints("playerY")[1] = Phone.ints("laneY")[2] + level[2];
			Phone.call("checkCollisions");
			assertEquals(4, state[1]);
			assertEquals(6, state[0]);
		}
	}

	@Test
	public void starAddsFiftyOnce() throws Exception {
		Phone.quickGame(0);
		int score = Phone.number("score");
		// A body of type 1, 150 below rider 0, is hit as the rider slides and its state turns to
		// 1. Ten more frames then show that the 50 points are added only once.
		BodySpec star = new BodySpec(Phone.ints("playerX")[0], Phone.ints("playerY")[0] + 150, 1);
		((BodySpec[]) Phone.get("bodies"))[2] = star;
		Phone.until("star hit", () -> star.state == 1);
		Phone.frames(10);
		assertEquals(score + 50, Phone.number("score"));
	}

	@Test
	public void heartAndEnergyIconsFillTheBarsAndDownSpendsEnergy() throws Exception {
		Phone.quickGame(0);
		Point[] pickups = (Point[]) Phone.get("pickups");
		int x = Phone.ints("playerX")[0] + 10;
		int y = Phone.ints("playerY")[0] + 150;
		// Life starts at 40. The two pickups placed at one spot take life to 44 and energy to 12,
		// and each is counted once.
		Phone.set("life", Byte.valueOf((byte) 40));
		pickups[0] = new Point(x, y);
		pickups[1] = new Point(x, y);
		Phone.until("pickups", () -> pickups[0].count == 1 && pickups[1].count == 1);
		assertEquals(44, Phone.number("life"));
		assertEquals(12, Phone.number("energy"));
		Phone.until("on the ground", () -> Phone.bytes("playerState")[0] == 0);
		// On the ground, 8 spends one unit of energy, taking it from 12 to 11.
		Phone.key(Canvas.KEY_NUM8);
		Phone.until("energy spent", () -> Phone.number("energy") == 11);
	}

	@Test
	public void rampLaunchesATrickThatScoresTwentyFiveAHitOnLanding() throws Exception {
		Phone.quickGame(0);
		// Obstacle type 3 launches the rider into state 3 with diveArmed set. Holding 5 in the air
		// counts hits in comboCounts[0], and landing adds 25 for each hit, so 3 held hits add 75.
		obstacleAhead(0, 3);
		byte[] state = Phone.bytes("playerState");
		Phone.until("in the air", () -> state[0] == 3 && ((boolean[]) Phone.get("diveArmed"))[0]);
		int score = Phone.number("score");
		Phone.key(Canvas.KEY_NUM5);
		byte[] hits = Phone.bytes("comboCounts");
		Phone.until("grab held", () -> hits[0] >= 2);
		Phone.screen.keyReleased(Canvas.KEY_NUM5);
		Phone.frames(1);
		// The count is read one frame after release, once it has stopped rising.
		int held = hits[0];
		Phone.until("landing", () -> state[0] != 3);
		assertEquals(0, state[0]);
		assertEquals(score + 25 * held, Phone.number("score"));
	}

	@Test
	public void railRideAddsTwoHundredFiftyAndCountsARail() throws Exception {
		Phone.quickGame(0);
		// With rider 0 at y 3000, two frames later obstacle slot 5 holds a rail (type 5).
		Phone.ints("playerY")[0] = 3000;
		Phone.frames(2);
		ObjectSpec rail = ((ObjectSpec[]) Phone.get("obstacles"))[5];
		assertEquals(5, rail.type);
		int score = Phone.number("score");
		// Rider 0 is placed at x 84, 420 below the rail's y, with no sway and in state 5. When
		// that state ends, the ride has added 250 and railRides is 1.
		Phone.ints("playerX")[0] = 84;
		Phone.ints("playerY")[0] = rail.y + 420;
		Phone.bytes("sway")[0] = 0;
		Phone.bytes("playerState")[0] = 5;
		Phone.until("ride over", () -> Phone.bytes("playerState")[0] != 5);
		assertEquals(score + 250, Phone.number("score"));
		assertEquals(1, Phone.number("railRides"));
	}

	@Test
	public void betterTimeOrScoreIsStoredAndAWorseOneIsNot() throws Exception {
		Phone.menu();
		// Stage 1 is kept in SCORE record 2, starting from time 100 and score 500. A run of 110 s
		// with 400 beats neither. Then 600 beats only the score, so the record becomes 100 and 600
		// and leader stays 0. Finally 90 s with 700 beats both: previousTime keeps 100 and leader
		// becomes 1.
		GameScreen.stage = 1;
		Phone.midlet.times[1] = 100;
		Phone.midlet.scores[1] = 500;
		Phone.midlet.setHighScore();
		Phone.set("leader", Byte.valueOf((byte) 0));
		Phone.set("runSeconds", Long.valueOf(110));
		Phone.set("score", Integer.valueOf(400));
		Phone.call("updateHighScores");
		assertEquals(100, Phone.midlet.times[1]);
		assertEquals(500, Phone.midlet.scores[1]);
		Phone.set("score", Integer.valueOf(600));
		Phone.call("updateHighScores");
		DataInputStream record = Phone.record("SCORE", 2);
		assertEquals(100, record.readLong());
		assertEquals(600, record.readInt());
		assertEquals(0, Phone.number("leader"));
		Phone.set("runSeconds", Long.valueOf(90));
		Phone.set("score", Integer.valueOf(700));
		Phone.call("updateHighScores");
		record = Phone.record("SCORE", 2);
		assertEquals(90, record.readLong());
		assertEquals(700, record.readInt());
		assertEquals(100, ((Long) Phone.get("previousTime")).longValue());
		assertEquals(1, Phone.number("leader"));
	}

	@Test
	public void metChallengeUnlocksTheRaceAndAWonRaceTheNextLevel() throws Exception {
		Phone.menu();
		((boolean[]) Phone.get("cleared"))[0] = false;
		((boolean[]) Phone.get("unlocked"))[1] = false;
		GameScreen.stage = 3;
		Phone.set("leader", Byte.valueOf((byte) 0));
		// Stage 3 with score 1000, one rail ride, a best combo of 2 and these trick totals meets
		// the challenge, so leader becomes 1.
		Phone.set("score", Integer.valueOf(1000));
		Phone.set("railRides", Byte.valueOf((byte) 1));
		Phone.set("bestHits", Byte.valueOf((byte) 2));
		Phone.set("trickTotals", new byte[] { 0, 0, 0, 1, 1 });
		Phone.call("updateHighScores");
		assertEquals(1, Phone.number("leader"));
		// From results (11), 5 opens state 18. A second 5 stores LOCK record 1 with level 1
		// unlocked and its race cleared, then starts that race, stage 6.
		GameScreen.gameState = 11;
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(18, GameScreen.gameState);
		Phone.key(Canvas.KEY_NUM5);
		DataInputStream level1 = Phone.record("LOCK", 1);
		assertTrue(level1.readBoolean());
		assertTrue(level1.readBoolean());
		assertEquals(6, GameScreen.stage);
		Phone.waitState(9);
		// A won race (leader 1) unlocks level 2 in LOCK record 2 and in unlocked[1], and play
		// moves on to stage 4.
		Phone.set("leader", Byte.valueOf((byte) 1));
		GameScreen.gameState = 11;
		Phone.keys(Canvas.KEY_NUM5, Canvas.KEY_NUM5);
		assertTrue(Phone.record("LOCK", 2).readBoolean());
		assertTrue(Phone.midlet.unlocked[1]);
		assertEquals(4, GameScreen.stage);
		Phone.waitState(9);
		// Puts LOCK back as it was for the tests that follow.
		Phone.midlet.unlocked[1] = false;
		Phone.midlet.cleared[0] = false;
		Phone.midlet.setLockInfo();
	}

	@Test
	public void raceIsLostWhenTheComputerRiderFinishesFirst() throws Exception {
		Phone.menu();
		((boolean[]) Phone.get("cleared"))[0] = true;
		((boolean[]) Phone.get("unlocked"))[1] = false;
		Phone.keys(Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		Phone.play();
		// Rider 1 is moved to 250 above the slope's end so it gets ahead, and leader turns 2.
		// After the finish, -7 leaves level 2 locked and the race, stage 6, returns to its goals
		// screen.
		Phone.ints("playerY")[1] = ((Integer) Phone.get("worldHeight")).intValue() - 250;
		Phone.until("computer rider ahead", () -> Phone.number("leader") == 2);
		Phone.finish();
		Phone.key(-7);
		assertFalse(((boolean[]) Phone.get("unlocked"))[1]);
		assertEquals(6, GameScreen.stage);
		Phone.waitState(9);
	}
}
