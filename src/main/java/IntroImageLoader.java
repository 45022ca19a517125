/*
 * Loads the intro, scenery, obstacle, countdown, HUD and key images into fields of the game. It
 * then either sets state 9 and refreshes the menu (stage 5 or lower) or starts the animation. An
 * IOException from any resource stops loading at that point, leaves the later fields unset and
 * skips the state change.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Background thread: loads the intro and level images, then moves on to the next state
final class IntroImageLoader implements Runnable {
    private final GameScreen game;

    IntroImageLoader(GameScreen game) {
        this.game = game;
    }

    public final void run() {
        try {
            game.introImages = new Image[2];
            game.introImages[0] = Image.createImage("/res/intro.png");
            game.introImages[1] = Image.createImage("/res/intro1.png");
            game.introTreeImage = Image.createImage("/res/intro-tree.png");
            // Only slot 0 is filled here; AltImageLoader fills slot 1 and needs this array to
            // exist first.
            game.legImages = new Image[2];
            game.legImages[0] = Image.createImage("/res/pleg.png");
            game.frontIceImage = Image.createImage("/res/front-ice.png");
            game.treeImages = new Image[3];
            game.treeImages[2] = Image.createImage("/res/tree2.png");
            game.treeImages[0] = Image.createImage("/res/tree0.png");
            game.treeImages[1] = Image.createImage("/res/tree1.png");
            // Sprite cuts the image into 78 by 49 frames. An image whose size is not a multiple of
            // that throws IllegalArgumentException, which the IOException handler does not catch.
            game.jumpSprite = new Sprite(Image.createImage("/res/jump.png"), 78, 49);
            game.humpImage = Image.createImage("/res/snow-hump.png");
            game.rockImage = Image.createImage("/res/rock.png");
            game.rock1Image = Image.createImage("/res/rock1.png");
            game.logImage = Image.createImage("/res/log.png");
            game.log1Image = Image.createImage("/res/log1.png");
            // PlayerImageLoader builds the same sprite, so whichever loader runs later leaves its
            // sprite in the field.
            game.snowSprite = new Sprite(Image.createImage("/res/snowanimation-2.png"), 50, 67);
            game.bgStripImage = Image.createImage("/res/bg-strip.png");
            game.timeBarImage = Image.createImage("/res/time-bar.png");
            game.digitImage = Image.createImage("/res/numbers.png");
            game.countdownImages = new Image[4];
            game.backgroundImage = Image.createImage("/res/bg2.png");
            game.countdownImages[0] = Image.createImage("/res/go.png");
            game.countdownImages[1] = Image.createImage("/res/one.png");
            game.countdownImages[2] = Image.createImage("/res/two.png");
            game.countdownImages[3] = Image.createImage("/res/three.png");
            game.playersImage = Image.createImage("/res/players.png");
            game.flagImages = new Image[2];
            game.flagImages[0] = Image.createImage("/res/flag-anim.png");
            game.flagImages[1] = Image.createImage("/res/flag-wood.png");
            Image.createImage("/res/transparance.png");
            // Key images are static, shared by every GameScreen, and loaded from key0.png to
            // key7.png.
            GameScreen.keyImages = new Image[8];
            for (byte i = 0; i < 8; i++) {
                GameScreen.keyImages[i] = Image.createImage("/res/key" + i + ".png");
            }
            if (GameScreen.stage <= 5) {
                GameScreen.gameState = 9;
                game.updateMenuState();
            } else {
                game.startAnimation();
            }
        } catch (IOException error) {
            error.printStackTrace();
        }
    }
}
