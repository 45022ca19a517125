import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Background thread: loads the intro and level images, then moves on to the next state
final class IntroImageLoader implements Runnable {
    private final GameScreen game;

    IntroImageLoader(GameScreen game) {
        this.game = game;
    }

    /**
     * Loads every image in order on the calling thread. The first IOException stops the rest, so
     * later fields stay unset and the state change at the end never happens.
     */
    public final void run() {
        try {
            game.tileImages = new Image[2];
            game.tileImages[0] = Image.createImage("/res/intro.png");
            game.tileImages[1] = Image.createImage("/res/intro1.png");
            game.cursorImage = Image.createImage("/res/intro-tree.png");
            // Two slots, but only index 0 is filled here; AltImageLoader fills index 1.
            game.animFrames = new Image[2];
            game.animFrames[0] = Image.createImage("/res/pleg.png");
            game.gaugeImage = Image.createImage("/res/front-ice.png");
            game.iconImages = new Image[3];
            game.iconImages[2] = Image.createImage("/res/tree2.png");
            game.iconImages[0] = Image.createImage("/res/tree0.png");
            game.iconImages[1] = Image.createImage("/res/tree1.png");
            // Frames are 78x49 pixels; Sprite throws IllegalArgumentException unless the image
            // size is a multiple of the frame size.
            game.boardSprite = new Sprite(Image.createImage("/res/jump.png"), 78, 49);
            game.bridgeImage = Image.createImage("/res/snow-hump.png");
            game.blockImage = Image.createImage("/res/rock.png");
            game.blockCapImage = Image.createImage("/res/rock1.png");
            game.backgroundImage = Image.createImage("/res/log.png");
            game.cloudImage = Image.createImage("/res/log1.png");
            // Frames are 50x67. PlayerImageLoader builds this sprite again from the same file.
            game.heroSprite = new Sprite(Image.createImage("/res/snowanimation-2.png"), 50, 67);
            game.bannerImage = Image.createImage("/res/bg-strip.png");
            game.arrowImage = Image.createImage("/res/time-bar.png");
            game.digitImage = Image.createImage("/res/numbers.png");
            // Order is go, one, two, three at indexes 0 to 3.
            game.bannerFrames = new Image[4];
            game.gaugeImage2 = Image.createImage("/res/bg2.png");
            game.bannerFrames[0] = Image.createImage("/res/go.png");
            game.bannerFrames[1] = Image.createImage("/res/one.png");
            game.bannerFrames[2] = Image.createImage("/res/two.png");
            game.bannerFrames[3] = Image.createImage("/res/three.png");
            game.backImage = Image.createImage("/res/players.png");
            game.numberImages = new Image[2];
            game.numberImages[0] = Image.createImage("/res/flag-anim.png");
            game.numberImages[1] = Image.createImage("/res/flag-wood.png");
            Image.createImage("/res/transparance.png");
            GameScreen.gameImages = new Image[8];
            // Reads key0.png through key7.png into the shared static array.
            for (byte i = 0; i < 8; i++) {
                GameScreen.gameImages[i] = Image.createImage("/res/key" + i + ".png");
            }
            // Reached only after every load succeeded. Stages up to 5 go to state 9; higher stages
            // start the animation instead.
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
