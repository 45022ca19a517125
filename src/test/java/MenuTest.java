/*
 * Drives the MIDlet through the shared Phone helpers to check the screens outside play: the start
 * sequence, the title, the main menu with its wrapping rows, settings, help, about, exit, and what
 * the record stores hold across starts. All tests share one emulator and one MIDlet per JVM. Each
 * test therefore first reaches a known screen with Phone.start, menu or title. Screens are checked
 * as numbers on the static GameScreen.gameState, and screen fields are read by name through
 * reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** The jobs outside play: start, title, menus, settings, help, about, exit and stored progress. */
public class MenuTest {

	@Test
	public void startReadsTheStoresAndShowsTheLogoThenTheTitle() throws Exception {
		// Starting, stopping and starting again gives a fresh run even when an earlier test left
		// the MIDlet going, so the assertions below see the start sequence itself.
		Phone.start();
		Phone.stop();
		Phone.start();
		assertSame(Phone.screen, Display.getDisplay(Phone.midlet).getCurrent());
		// Just after start the screen is in state 16, which later gives way to the title (0).
		assertEquals(16, GameScreen.gameState);
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).containsAll(Arrays.asList("SETTING", "SCORE", "LOCK")));
		Phone.waitState(0);
		// The player frame images are still loading after the title is up, so this waits until
		// frameSprites and the slot [0][1][7] are filled.
		Phone.until("player images", () -> Phone.screen.frameSprites != null && Phone.screen.frameSprites[0][1][7] != null);
	}

	@Test
	public void anyKeyOnTheTitleLoadsTheMainMenu() throws Exception {
		Phone.title();
		// Any key leaves the title. The screen passes through state 14 while the menu loads, then
		// settles on the main menu (1).
		Phone.key(Canvas.KEY_NUM0);
		assertEquals(14, GameScreen.gameState);
		Phone.waitState(1);
	}

	@Test
	public void mainMenuRowsWrapAndOpen() throws Exception {
		Phone.menu();
		// Phone.menu leaves row 0 selected, so 2 wraps up to the last row, 4, and 5 opens About
		// (6).
		Phone.key(Canvas.KEY_NUM2);
		assertEquals(4, Phone.number("menuSelection"));
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(6, GameScreen.gameState);
		Phone.key(-7);
		assertEquals(1, GameScreen.gameState);
		// Row 1 is reached only if About leaves the selection at 0: 2 wraps to 4, 8 wraps to 0,
		// and 8 gives 1. -6 opens that row, the quick-game chooser (7), as 5 would.
		Phone.keys(Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM8);
		assertEquals(1, Phone.number("menuSelection"));
		Phone.key(-6);
		assertEquals(7, GameScreen.gameState);
	}

	@Test
	public void settingsToggleSoundAndResetTheStores() throws Exception {
		// Writes known scores, times and lock flags to the stores first, so the reset below has
		// values to clear.
		Phone.menu();
		snowMidlet midlet = Phone.midlet;
		midlet.scores[0] = 900;
		midlet.times[0] = 30;
		midlet.unlocked[1] = true;
		midlet.cleared[0] = true;
		midlet.setHighScore();
		midlet.setLockInfo();
		// Row 2 is Settings (19). There 5 toggles sound; 8 and 5 ask for the reset (20), and -6
		// confirms it and returns to Settings.
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals(19, GameScreen.gameState);
		boolean sound = Phone.screen.soundOn;
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(!sound, Phone.screen.soundOn);
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals(20, GameScreen.gameState);
		Phone.key(-6);
		assertEquals(19, GameScreen.gameState);
		// After the reset, SCORE record 1 holds a long time of 120 and then an int score of 500.
		// LOCK record 1 holds true then false, and LOCK record 2 starts with false.
		DataInputStream score = Phone.record("SCORE", 1);
		assertEquals(120, score.readLong());
		assertEquals(500, score.readInt());
		DataInputStream first = Phone.record("LOCK", 1);
		assertTrue(first.readBoolean());
		assertFalse(first.readBoolean());
		assertFalse(Phone.record("LOCK", 2).readBoolean());
	}

	@Test
	public void helpTurnsEightPagesWithWrap() throws Exception {
		Phone.menu();
		// Row 3 is Help (5). Its pages wrap: 4 on the first page goes to the last one, 7, which
		// mentions the gauge, and 6 there comes back to the first page.
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		assertEquals(5, GameScreen.gameState);
		Phone.key(Canvas.KEY_NUM4);
		assertEquals(7, Phone.number("menuSelection"));
		assertTrue(Phone.get("menuLabel").toString().contains("Gauge"));
		Phone.key(Canvas.KEY_NUM6);
		assertTrue(Phone.get("menuLabel").toString().startsWith("\nPress 4 And 6"));
		Phone.key(-7);
		assertEquals(1, GameScreen.gameState);
	}

	@Test
	public void aboutShowsCreditsAndGoesBack() throws Exception {
		Phone.menu();
		// From row 0, 2 wraps to row 4, About.
		Phone.keys(Canvas.KEY_NUM2, Canvas.KEY_NUM5);
		assertEquals(6, GameScreen.gameState);
		assertEquals("Developed By", Phone.get("menuLabel").toString());
		Phone.key(-7);
		assertEquals(1, GameScreen.gameState);
	}

	@Test
	public void exitStoresTheSoundChoiceAndEndsTheMidlet() throws Exception {
		Phone.menu();
		GameScreen screen = Phone.screen;
		// -7 on the main menu exits. The game thread is cleared, the launcher becomes current, and
		// SETTING record 1 holds the sound choice as one byte, 1 for on and 0 for off.
		Phone.key(-7);
		Phone.until("launcher", () -> Phone.current() instanceof Launcher);
		assertNull(screen.gameThread);
		assertEquals(screen.soundOn ? 1 : 0, Phone.record("SETTING", 1).readByte());
	}

	@Test
	public void secondStartBringsBackSoundScoresAndLevels() throws Exception {
		Phone.menu();
		// Turns sound off whatever earlier tests left it as, so the second start can be checked
		// against false.
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		if (Phone.screen.soundOn) {
			Phone.key(Canvas.KEY_NUM5);
		}
		Phone.midlet.times[1] = 42;
		Phone.midlet.scores[1] = 777;
		Phone.midlet.setHighScore();
		Phone.midlet.unlocked[1] = true;
		Phone.midlet.setLockInfo();
		// The first -7 leaves Settings and the second exits from the main menu.
		Phone.keys(-7, -7);
		Phone.until("launcher", () -> Phone.current() instanceof Launcher);
		Phone.start();
		assertFalse(Phone.screen.soundOn);
		assertEquals(42, Phone.midlet.times[1]);
		assertEquals(777, Phone.midlet.scores[1]);
		assertArrayEquals(new boolean[] { true, true, false }, (boolean[]) Phone.get("unlocked"));
		// Relocks level 1 both in memory and in LOCK, because the tests that run after read the
		// same store.
		Phone.midlet.unlocked[1] = false;
		Phone.midlet.setLockInfo();
	}

	@Test
	public void firstStartStoresTheDefaultScoresThatTheNextStartReads() throws Exception {
		Phone.start();
		Phone.stop();
		// Opening with createIfNecessary false throws if SCORE is missing, so the delete only
		// removes a store the first start made. The next start then writes the defaults, and the
		// start after that must read these nine values back.
		RecordStore.openRecordStore("SCORE", false).closeRecordStore();
		RecordStore.deleteRecordStore("SCORE");
		Phone.start();
		Phone.stop();
		Phone.start();
		assertArrayEquals(new int[] { 500, 500, 500, 1000, 1500, 2000, 500, 500, 500 }, Phone.midlet.scores);
	}

	@Test
	public void otherWidthShowsTheNoticeAndIgnoresKeys() throws Exception {
		Phone.menu();
		// Switches the emulated display to 320 by 240 and tells the MIDlet's display of the
		// change. The finally block restores the portrait size so that later tests keep 240 by
		// 320.
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		Rectangle portrait = display.getDisplayRectangle();
		DisplayAccess access = MIDletBridge.getMIDletAccess(Phone.midlet).getDisplayAccess();
		display.setDisplayRectangle(new Rectangle(0, 0, 320, 240));
		access.sizeChanged();
		try {
			assertEquals(320, Phone.screen.getWidth());
			// At this width, neither a key nor a touch on a menu row moves the screen off the main
			// menu (1).
			Phone.key(Canvas.KEY_NUM5);
			Phone.screen.pointerReleased(120, 250);
			assertEquals(1, GameScreen.gameState);
			Image image = Image.createImage(320, 240);
			Phone.screen.paint(image.getGraphics());
			int[] pixel = new int[1];
			// Paints a frame into an off-screen image of the new size and samples the pixel at
			// (300, 5), which must be white.
			image.getRGB(pixel, 0, 1, 300, 5, 1, 1);
			assertEquals(0xffffff, pixel[0] & 0xffffff);
		} finally {
			display.setDisplayRectangle(portrait);
			access.sizeChanged();
		}
	}
}
