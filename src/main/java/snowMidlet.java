/*
 * Runs the game as a MIDlet and keeps its saved data in three record stores: SETTING holds one
 * sound byte, SCORE holds nine records of time, score and flag, and LOCK holds three records of
 * unlocked and cleared flags. constructorMainApp loads all three into the arrays below before
 * creating the GameScreen, and startMainApp then shows that screen. startApp and exit each build
 * an AdInterstitial from ad parameters, and exit also saves the sound setting and drops the game
 * references. Each store method opens the shared rs field, reads or writes, and closes it,
 * catching every exception.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// Main MIDlet class - shows ads, loads and saves scores, settings and lock info
public class snowMidlet extends MIDlet implements MainAppHost {

	private Display display;
	public Displayable vservDisplayable;
	/**
	 * Default per-entry values, written to a new SCORE store and replaced by stored values when
	 * records exist; index k maps to record ID k + 1.
	 */
	public int scores[] = { 500, 500, 500, 1000, 1500, 2000, 500, 500, 500 };
	long times[] = {120, 120, 120, 120, 120, 120, 120, 120, 120};
	byte scoreFlags[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Default lock state: only the first entry starts unlocked.
	 */
	boolean unlocked[] = { true, false, false };
	boolean cleared[] = { false, false, false };
	public RecordStore rs;
	public byte[] setting = new byte[1];
	private GameScreen gameScreen;

	public void constructorMainApp() {
		display = Display.getDisplay(this);
		getSettings();
		getHighScores();
		getLockInfo();
		gameScreen = new GameScreen(this);

	}

	public void resumeMainApp() {
		Display.getDisplay(this).setCurrent(vservDisplayable);
	}

	public void startMainApp() {
		display.setCurrent(gameScreen);
	}

	// Start: show the start interstitial ad
	public void startApp() {
		Hashtable params = new Hashtable();
		params.put("adTitle", "Advt");
		params.put("appId", "YOUR_APP_ID");
		params.put("categoryId", "30");
		params.put("viewMandatory","true");
		params.put("showAt", "start");
		new AdInterstitial(this, params);
	}

	public void pauseApp() {
	}

	// Exit: show the exit interstitial ad
	public void exit() {
		Hashtable params = new Hashtable();
		params.put("adTitle", "Advt");
		params.put("appId", "YOUR_APP_ID");
		params.put("categoryId", "30");
		params.put("viewMandatory","true");
		params.put("showAt", "end");
		new AdInterstitial(this, params);

		if (gameScreen.soundOn) {
			// 1 stands for sound on, matching the default that getSettings writes to a new store.
			setting[0] = 1;
		} else {
			setting[0] = 0;
		}
		setSettings();
		if (gameScreen.gameThread != null) {
			gameScreen.gameThread = null;
		}
		if (gameScreen != null) {
			gameScreen = null;
		}

	}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void getHighScores() {
		DataOutputStream dataOut;

		try {
			rs = RecordStore.openRecordStore("SCORE", true);
			// A new store gets nine 13-byte records, the in-memory defaults: long time, int score,
			// byte flag.
			if (rs.getNumRecords() == 0) {
				for (int k = 0; k < 9; k++) {
					ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
					dataOut = new DataOutputStream(bout);
					dataOut.writeLong(times[k]);
					dataOut.writeInt(scores[k]);
					dataOut.writeByte(scoreFlags[k]);
					dataOut.flush();
					dataOut.close();
					byte[] record = bout.toByteArray();
					bout.close();
					rs.addRecord(record, 0, record.length);
				}
			} else {
				// Record ID i goes to index i - 1, reading from the highest ID down to 1.
				for (int i = rs.getNextRecordID() - 1; i > 0; --i) {
					byte[] scoreinfo = rs.getRecord(i);
					DataInputStream dataInputStream = new DataInputStream(
							new ByteArrayInputStream(scoreinfo, 0, scoreinfo.length));

					times[i - 1] = dataInputStream.readLong();
					scores[i - 1] = dataInputStream.readInt();
					scoreFlags[i - 1] = dataInputStream.readByte();

					dataInputStream.close();
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(" ERROR  :" + e);
		}
	}

	public void setHighScore() {
		DataOutputStream dataOut;
		try {
			rs = RecordStore.openRecordStore("SCORE", true);
			// setRecord replaces records 1 to 9, which must already exist; getHighScores creates
			// them, so it has to run first. Any failure is silently ignored.
			for (int i = 1; i < 10; i++) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
				dataOut = new DataOutputStream(bout);
				dataOut.writeLong(times[i - 1]);
				dataOut.writeInt(scores[i - 1]);
				dataOut.writeByte(scoreFlags[i - 1]);
				dataOut.flush();
				dataOut.close();
				byte[] record = bout.toByteArray();
				bout.close();
				rs.setRecord(i, record, 0, record.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void getSettings() {
		try {

			rs = RecordStore.openRecordStore("SETTING", true);
			if (rs.getNumRecords() == 0) {
				// A new store gets one record holding 1, the sound-on default; otherwise record 1
				// replaces the setting array.
				byte[] setting = { 1 };
				rs.addRecord(setting, 0, this.setting.length);
				this.setting[0] = 1;
			} else {
				setting = rs.getRecord(1);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void setSettings() {
		try {
			rs = RecordStore.openRecordStore("SETTING", true);
			// Overwrites record 1, which getSettings creates.
			rs.setRecord(1, setting, 0, setting.length);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void setLockInfo() {
		DataOutputStream dataOut;
		try {
			rs = RecordStore.openRecordStore("LOCK", true);
			// Writes each of the three entries as two booleans into records 1 to 3, which
			// getLockInfo creates when the store is empty.
			for (int i = 1; i < 4; i++) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
				dataOut = new DataOutputStream(bout);
				dataOut.writeBoolean(unlocked[i - 1]);
				dataOut.writeBoolean(cleared[i - 1]);
				dataOut.flush();
				dataOut.close();
				byte[] record = bout.toByteArray();
				bout.close();
				rs.setRecord(i, record, 0, record.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void getLockInfo() {
		DataOutputStream dataOut;
		try {
			rs = RecordStore.openRecordStore("LOCK", true);
			if (rs.getNumRecords() == 0) {
				for (int i = 0; i < 3; i++) {
					ByteArrayOutputStream bout = new ByteArrayOutputStream(60);
					dataOut = new DataOutputStream(bout);
					dataOut.writeBoolean(unlocked[i]);
					dataOut.writeBoolean(cleared[i]);
					dataOut.flush();
					dataOut.close();
					byte[] record = bout.toByteArray();
					bout.close();
					rs.addRecord(record, 0, record.length);
				}
			} else {
				// Record ID i fills entry i - 1, reading from the highest ID down to 1.
				for (int i = rs.getNextRecordID() - 1; i > 0; --i) {
					byte[] lockinfo = rs.getRecord(i);
					DataInputStream dataInputStream = new DataInputStream(
							new ByteArrayInputStream(lockinfo, 0, lockinfo.length));
					unlocked[i - 1] = dataInputStream.readBoolean();
					cleared[i - 1] = dataInputStream.readBoolean();
					dataInputStream.close();
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(" ERROR  :" + e);
		}
	}
}
