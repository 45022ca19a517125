/*
 * Loads the player images, the first animation set and both sets' rotate frames, plus pickup,
 * life, number and menu button images, into the game's fields. It creates the two-set frame table
 * whose row 1 AltImageLoader later fills, so it has to finish before that loader runs. When done
 * it sets gauge[0] to 11. Only if the game is still in state 14 does it switch to state 1 and
 * refresh the menu state.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Background thread: loads player character sprite/animation frames and UI elements
final class PlayerImageLoader implements Runnable {
    private final GameScreen game;

    PlayerImageLoader(GameScreen game) {
        this.game = game;
    }

    public final void run() {
        try {
            // A splash image that is already present is kept; only a missing one is loaded.
            if (game.images[1] == null) {
                game.images[1] = Image.createImage("/res/splash.png");
            }
            game.images[0] = Image.createImage("/res/player.png");
            // Rows index the two sets. Columns index animations by resource folder: 0 jump, 1
            // rotate, 2 flip, 3 move, 4 fall, 5 upper body. Inner arrays stay null until allocated
            // below.
            game.frameSprites = new Image[2][6][];
            game.frameSprites[0][1] = new Image[8];
            // Set 1's rotate array is created and filled here, not in AltImageLoader.
            game.frameSprites[1][1] = new Image[8];
            game.frameSprites[0][0] = new Image[5];
            game.frameSprites[0][2] = new Image[6];
            game.frameSprites[0][3] = new Image[11];
            game.frameSprites[0][4] = new Image[5];
            game.frameSprites[0][5] = new Image[4];
            // The 11-frame move array sets the loop length, and the branches stop filling jump and
            // fall after 5 frames, flip after 6 and upper body after 4.
            for (int i = 0; i < game.frameSprites[0][3].length; i++) {
                if (i < 4) {
                    game.frameSprites[0][0][i] = Image.createImage("/res/pjump/pj" + i + ".png");
                    game.frameSprites[0][2][i] = Image.createImage("/res/pflip/pb" + i + ".png");
                    game.frameSprites[0][3][i] = Image.createImage("/res/pmoveLR/pm" + i + ".png");
                    game.frameSprites[0][4][i] = Image.createImage("/res/pfall/pf" + i + ".png");
                    game.frameSprites[0][5][i] = Image.createImage("/res/pupbody/pu" + i + ".png");
                } else if (i < 5) {
                    game.frameSprites[0][0][i] = Image.createImage("/res/pjump/pj" + i + ".png");
                    game.frameSprites[0][2][i] = Image.createImage("/res/pflip/pb" + i + ".png");
                    game.frameSprites[0][3][i] = Image.createImage("/res/pmoveLR/pm" + i + ".png");
                    game.frameSprites[0][4][i] = Image.createImage("/res/pfall/pf" + i + ".png");
                } else if (i < 6) {
                    game.frameSprites[0][2][i] = Image.createImage("/res/pflip/pb" + i + ".png");
                    game.frameSprites[0][3][i] = Image.createImage("/res/pmoveLR/pm" + i + ".png");
                } else {
                    game.frameSprites[0][3][i] = Image.createImage("/res/pmoveLR/pm" + i + ".png");
                }
            }
            // Both sets have 8 rotate frames, so one loop loads pr0 to pr7 and r0 to r7 together.
            for (int i = 0; i < game.frameSprites[0][1].length; i++) {
                game.frameSprites[0][1][i] = Image.createImage("/res/protate/pr" + i + ".png");
                game.frameSprites[1][1][i] = Image.createImage("/res/rotate/r" + i + ".png");
            }
            game.snowSprite = new Sprite(Image.createImage("/res/snowanimation-2.png"), 50, 67);
            game.pickupImages = new Image[3];
            game.pickupImages[0] = Image.createImage("/res/points.png");
            game.pickupImages[1] = Image.createImage("/res/life-icon.png");
            game.pickupImages[2] = Image.createImage("/res/energy.png");
            game.lifeImage = Image.createImage("/res/life.png");
            game.lifeOverlay = Image.createImage("/res/pl.png");
            game.numImages = new Image[2];
            game.numImages[0] = Image.createImage("/res/num.png");
            game.numImages[1] = Image.createImage("/res/num1.png");
            game.lockImage = Image.createImage("/res/lock.png");
            game.selectImage = Image.createImage("/res/select.png");
            game.exitImage = Image.createImage("/res/exit.png");
            game.backImage = Image.createImage("/res/back.png");
            GameScreen.gauge[0] = 11;
            if (GameScreen.gameState == 14) {
                GameScreen.gameState = 1;
                game.updateMenuState();
            }
        } catch (Exception error) {
            // Any exception, including a null or out-of-range slot, ends loading here with the
            // later fields unset and no state change.
            error.printStackTrace();
        }
    }
}
