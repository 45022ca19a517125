import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Runs the MIDlet as the phone does: MicroEmulator's headless mode, started once per JVM, with
 * its record stores in memory. Keys and touches go to the GameScreen that is current; the frame
 * loop runs in real time, so every wait has a deadline.
 */
final class Phone {
	static snowMidlet midlet;
	static GameScreen screen;

	private Phone() {
	}

	/**
	 * Starts the MIDlet on the first call, and again, as a second start with the same record
	 * stores, once it has ended and the launcher is current.
	 */
	static synchronized void start() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
					"--appclassloader", "system", "snowMidlet" });
		} else if (current() instanceof Launcher) {
			Field common = Launcher.class.getDeclaredField("common");
			common.setAccessible(true);
			((CommonInterface) common.get(current())).initMIDlet(true);
		} else {
			return;
		}
		until("GameScreen", () -> current() instanceof snowMidlet
				&& Display.getDisplay(current()).getCurrent() instanceof GameScreen);
		midlet = (snowMidlet) current();
		screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
	}

	/** Ends the running MIDlet the way the phone does, leaving the launcher current. */
	static void stop() throws Exception {
		screen.gameThread = null;
		midlet.notifyDestroyed();
		until("launcher", () -> current() instanceof Launcher);
	}

	/**
	 * Brings the game to the main menu with its first row selected, once the image loaders that
	 * an earlier test started have ended.
	 */
	static void menu() throws Exception {
		start();
		until("image loaders done", () -> {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					if (frame.getClassName().endsWith("ImageLoader")) {
						return false;
					}
				}
			}
			return true;
		});
		until("a settled screen", () -> GameScreen.gameState != 16 && GameScreen.gameState != 14);
		if (GameScreen.gameState == 0) {
			until("title shown", () -> number("logoTicks") > 2);
			key(Canvas.KEY_NUM5);
		} else if (GameScreen.gameState >= 9 && GameScreen.gameState != 19 && GameScreen.gameState != 20) {
			if (GameScreen.gameState == 10) {
				key(-7);
			}
			call("resetGame");
		} else {
			while (GameScreen.gameState != 1) {
				key(-7);
			}
		}
		waitState(1);
		set("menuSelection", Byte.valueOf((byte) 0));
	}

	/** From the main menu: quick game on level 1 to 3 (stage 0 to 2), on to play. */
	static void quickGame(int stage) throws Exception {
		menu();
		keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		for (int i = 0; i < stage; i++) {
			key(Canvas.KEY_NUM8);
		}
		key(Canvas.KEY_NUM5);
		play();
	}

	/** From the goals screen (9): 5 once the rider has come in, then waits for play (10). */
	static void play() throws Exception {
		waitState(9);
		until("rider in", () -> ints("playerY")[0] >= 230);
		key(Canvas.KEY_NUM5);
		waitState(10);
	}

	/** Puts rider 0 just above the end of the slope and waits for the run to end. */
	static void finish() throws Exception {
		ints("playerY")[0] = ((Integer) get("worldHeight")).intValue() - 165;
		waitState(11);
	}

	/** Ends the running MIDlet and starts it again, up to its title (0) taking keys. */
	static void title() throws Exception {
		start();
		stop();
		start();
		waitState(0);
		until("title shown", () -> number("logoTicks") > 2);
	}

	/** Reads record id from a record store as the MIDlet wrote it. */
	static DataInputStream record(String store, int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, false);
		return new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
	}

	static void key(int code) {
		screen.keyPressed(code);
	}

	static void keys(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			key(codes[i]);
		}
	}

	static void waitState(final int state) throws Exception {
		until("gameState " + state, () -> GameScreen.gameState == state);
	}

	interface Check {
		boolean done() throws Exception;
	}

	static void until(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.done()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no " + what + " (gameState " + GameScreen.gameState + ")");
			}
			Thread.sleep(10);
		}
	}

	static void frames(int n) throws InterruptedException {
		Thread.sleep(40L * n);
	}

	static Object get(String name) throws Exception {
		return field(name).get(screen);
	}

	static void set(String name, Object value) throws Exception {
		field(name).set(screen, value);
	}

	static int[] ints(String name) throws Exception {
		return (int[]) get(name);
	}

	static byte[] bytes(String name) throws Exception {
		return (byte[]) get(name);
	}

	static int number(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}

	static Object call(String name) throws Exception {
		Method m = GameScreen.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(screen);
	}

	private static Field field(String name) throws Exception {
		Field f = GameScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static MIDlet current() {
		return MIDletBridge.getCurrentMIDlet();
	}
}
