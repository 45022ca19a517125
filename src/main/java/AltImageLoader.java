/*
 * Loads the second animation set into row 1 of the game's frame table and the second leg image,
 * then sets the game state to 9 and asks the game to refresh its menu state. It only fills slots
 * the other loaders have already prepared: PlayerImageLoader creates the frame table and this
 * set's rotate frames, and IntroImageLoader creates the two-slot leg array.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

// Background thread: loads the second set of player sprite frames, then updates the menu state
final class AltImageLoader implements Runnable {
    private final GameScreen game;

    AltImageLoader(GameScreen game) {
        this.game = game;
    }

    /**
     * Needs PlayerImageLoader to have allocated frameSprites and IntroImageLoader to have
     * allocated legImages. Otherwise the first write throws NullPointerException, which is not
     * caught here.
     */
    public final void run() {
        try {
            game.frameSprites[1][0] = new Image[5];
            game.frameSprites[1][2] = new Image[6];
            game.frameSprites[1][3] = new Image[11];
            game.frameSprites[1][4] = new Image[5];
            game.frameSprites[1][5] = new Image[4];
            // The loop runs over the longest array (11 move frames), and the branches stop filling
            // each shorter array at its length. For example, i = 4 skips upbody (4 frames), i = 5
            // loads only flip and move, and i ≥ 6 loads only move.
            for (int i = 0; i < game.frameSprites[1][3].length; i++) {
                if (i < 4) {
                    game.frameSprites[1][0][i] = Image.createImage("/res/jump/j" + i + ".png");
                    game.frameSprites[1][2][i] = Image.createImage("/res/flip/b" + i + ".png");
                    game.frameSprites[1][3][i] = Image.createImage("/res/moveLR/m" + i + ".png");
                    game.frameSprites[1][4][i] = Image.createImage("/res/fall/f" + i + ".png");
                    game.frameSprites[1][5][i] = Image.createImage("/res/upbody/u" + i + ".png");
                } else if (i < 5) {
                    game.frameSprites[1][0][i] = Image.createImage("/res/jump/j" + i + ".png");
                    game.frameSprites[1][2][i] = Image.createImage("/res/flip/b" + i + ".png");
                    game.frameSprites[1][3][i] = Image.createImage("/res/moveLR/m" + i + ".png");
                    game.frameSprites[1][4][i] = Image.createImage("/res/fall/f" + i + ".png");
                } else if (i < 6) {
                    game.frameSprites[1][2][i] = Image.createImage("/res/flip/b" + i + ".png");
                    game.frameSprites[1][3][i] = Image.createImage("/res/moveLR/m" + i + ".png");
                } else {
                    game.frameSprites[1][3][i] = Image.createImage("/res/moveLR/m" + i + ".png");
                }
            }
            // Slot 0 holds the leg image that IntroImageLoader loads.
            game.legImages[1] = Image.createImage("/res/eleg.png");
            GameScreen.gameState = 9;
            game.updateMenuState();
        } catch (IOException error) {
            error.printStackTrace();
        }
    }
}
