import java.io.InputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameScreen extends GameCanvas implements Runnable {
	
	private snowMidlet midlet;
	public Image[] images;
	public Image blockImage;
	
	private static int screenWidth, screenHeight, offsetX, offsetY;
	private long bestScore, currentScore;
	private byte[] flipCodes = {0,1};
	private static byte[] playerState = {0,1};
	private static int[] animFrame;
	public static byte gameState = 0;
	public static byte stage = 0;
	private static byte[] actionState = {0,0};
	private static int[] animCounters;
	private static int score;
	private static byte[] barOffset;
	private byte bestHits, comboCount;
	private byte[] bonusFlags = {0,0,0,0,0};
	private InputStream bgMusicStream;
	private Player bgMusicPlayer, burstPlayer, gamePlayer;
	boolean soundOn = true;
	private byte alertLevel;
	private int currentCount;
	
	// Compares the finished run against the stored records and saves any improvement
	private void updateHighScores(){
		midlet.getHighScores();
		// Start from the stored records so both fields still hold the previous best when nothing
		// is beaten.
		currentCount = midlet.scores[stage];
		currentScore = midlet.times[stage];
		if(stage<3){
			// Lower times are better, higher scores are better. alertLevel is raised only when
			// both improve together.
			if(bestScore<midlet.times[stage] || score>midlet.scores[stage]){
				if(bestScore<midlet.times[stage] && score>midlet.scores[stage]){
					alertLevel = 1;
				}
				if(score>midlet.scores[stage]){
					currentCount = midlet.scores[stage];
					midlet.scores[stage] = score;
				}
				if(bestScore < midlet.times[stage]){
					currentScore = midlet.times[stage];
					midlet.times[stage] = bestScore;
				}
				midlet.setHighScore();
			}
		}
		else if(stage>=3 && stage<6){
			if(bonusFlags[3]>0 && bonusFlags[4]>0 && score>=1000 && comboCount>0 && bestHits>1 && stage==3){
				alertLevel = 1;
			}
			if(bonusFlags[1]>0 && bonusFlags[2]>0 && score>=2000 && comboCount>1 && bestHits>2 && stage==4){
				alertLevel = 1;
			}
			if(bonusFlags[1]>0 && bonusFlags[2]>0 && bonusFlags[3]>0 && bonusFlags[4]>0 && score>=500 && bestHits>3 && stage==5){
				alertLevel = 1;
			}
			// In stages 3 to 5 a stored time of 0 also triggers a save. Stages 9 and above save
			// nothing.
			if(bestScore<midlet.times[stage] || midlet.times[stage]==0 || score>midlet.scores[stage]){
				if(score>midlet.scores[stage]){
					currentCount = midlet.scores[stage];
					midlet.scores[stage] = score;
				}
				if(bestScore < midlet.times[stage]){
					currentScore = midlet.times[stage];
					midlet.times[stage] = bestScore;
				}
				midlet.setHighScore();
			}
		}
		else if(stage>=6 && stage<9){
			for (int i = 0; i < 9; i++) {
				if(bestScore<midlet.times[stage] || midlet.times[stage]==0 || score>midlet.scores[stage]){
					if(score>midlet.scores[stage]){
						currentCount = midlet.scores[stage];
						midlet.scores[stage] = score;
					}
					if(bestScore < midlet.times[stage]){
						currentScore = midlet.times[stage];
						midlet.times[stage] = bestScore;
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
					// The stream and player are created once and reused until case 1 or 2 closes
					// and clears them; case 0 then reopens the resource.
					if (bgMusicStream == null) {
						bgMusicStream = getClass()
								.getResourceAsStream("/res/background1.mid");
					}
					if (bgMusicPlayer == null) {
						bgMusicPlayer = Manager.createPlayer(bgMusicStream,
								"audio/midi");
					}
	
					// This avoids restarting music that is already playing.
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
							bgMusicStream = null;
						}
						if (bgMusicPlayer != null) {
							bgMusicPlayer = null;
						}
					}
					if (gamePlayer.getState() != Player.STARTED) {
						gamePlayer.start();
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
			// Each player is stopped in its own try, so a failure on one still lets the others
			// stop.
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
		if(gamePlayer!=null){
			try {
				gamePlayer.stop();
			} catch (Exception e) {
			}
			
		}
		
		// In state 10, hiding the screen is passed to keyPressed as key code -7.
		if(gameState == 10){
			keyPressed(-7);
		}
		System.out.println("HIDE");
	}

	protected final void showNotify(){
	}
	
	protected final void keyRepeated(final int key) {
		// Repeats are handled only on a screen exactly 240 wide.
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

		// The shift binds looser than the minus, so this halves the spare width and centres a
		// 240x320 area. For example, width 360 gives 60; a screen narrower than 240 gives a
		// negative offset.
		offsetX = screenWidth - 240 >> 1;
		offsetY = screenHeight - 320 >> 1;
		
	}
	protected final void keyReleased(final int key) {
		if(getWidth()!=240){
			return;
		}
		
		// State 7 drops back to 6 with its frame and counter reset.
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
			if (flipCodes[0] == 4 && animFrame[0] == 3) {
				animFrame[0] = 2;
				actionState[0] = 0;
			}
		}

		if(playerState[0] != 5){
			barOffset[0] = 0;		
			barOffset[1] = 0;
		}
		// This is cleared only after the check above has read it.
		flipCodes[0] = 0;
	}
}
