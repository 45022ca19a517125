import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends GameCanvas implements Runnable {
 private snowMidlet midlet;
 private ObjectSpec[] enemies;
 private PositionState[] crates;
 private PositionState[] altCrates;
 private BodySpec[] bullets;
 private Point[] pickups;
 public Image backgroundImage;
 public Image[] heroFrames;
 public Image[] images;
 public Image bannerImage;
 public Image[] iconImages;
 public Image[] fxFrames;
 public Image[] bannerFrames;
 public Image gaugeImage2;
 public Image arrowImage;
 public Image backImage;
 public Image digitImage;
 public Image bubble;
 public Image blockImage;
 public Image bridgeImage;
 public Image[] numberImages;
 public Image bubbleOverlay;
 public Image blockCapImage;
 public Image cloudImage;
 Sprite heroSprite;
 Sprite boardSprite;
 private static int groundY;
 private static int viewX;
 private static int viewY;
 private String timeText = "00:00:00";
 private static byte[] playerState = {0, 1};
 private static int[] playerX;
 private static int[] playerY;
 public static byte gameState = 0;
 private static byte barOneWidth;
 private static byte barTwoWidth;
 private static byte enemyCount;
 private static byte playerCount = 1;
 public static byte stage = 0;
 private static int[] animCounters;
 private static int[] laneTargetY;
 private static int[] laneDirection;
 public static int[] energy;
 private static int score;
 private StringBuffer menuLabel = new StringBuffer("MENU");
 private String[] itemNames = null;
 private byte[] comboCounts = {0, 0, 0, 0, 0};
 private void paintWorld(Graphics graphics) {
  if (stage <= 5) {
   for (int i = 0; i < 5; i++) {
    // These are drawn before the translate, so the five 64-pixel rows fill the 320-pixel screen
    // without scrolling.
    graphics.drawImage(bannerImage, 0, 0 + (i << 6), 20);
   }
  }
  graphics.translate(0, -viewY);
  if (stage > 5) {
   for (int i = 0; i < 6; i++) {
    // Tile positions snap down to the 120 x 64 grid so the backdrop stays put while the view
    // scrolls. With viewY = 100 the first tile starts at 64, and six tiles reach 448, covering the
    // 320-pixel view.
    graphics.drawImage(gaugeImage2, 0 + viewX / 120 * 120, 0 + (viewY / 64 << 6) + (i << 6), 20);
   }
  }
  graphics.setColor(13948116);
  for (int i = 0; i < crates.length; i++) {
   // Only live crates are drawn (life above 0): an 18-pixel base starting at x - 2 with a 10-pixel
   // face inset over it.
   if (crates[i].life > 0) {
    graphics.setColor(16054265);
    graphics.fillRect(crates[i].x - 2, crates[i].y, 18, 10);
    graphics.setColor(15923448);
    graphics.fillRect(crates[i].x + 2, crates[i].y, 10, 10);
   }
  }
  if (stage > 5) {
   for (int i = 0; i < altCrates.length; i++) {
    if (altCrates[i].life > 0) {
     graphics.setColor(16054265);
     graphics.fillRect(altCrates[i].x - 2, altCrates[i].y, 18, 10);
     graphics.setColor(15923448);
     graphics.fillRect(altCrates[i].x + 2, altCrates[i].y, 10, 10);
    }
   }
  }
  for (int i = 0; i < playerCount; i++) {
   if (playerState[i] == 4) {
    // The hero sprite shows only while the counter is between 14 and 29.
    if (animCounters[i] > 13) {
     if (animCounters[i] < 30) {
      heroSprite.setTransform(0);
      heroSprite.setPosition(playerX[i], playerY[i] + 50);
      // Java's % keeps the sign of energy, so abs is what holds the frame in 0..4.
      heroSprite.setFrame(Math.abs(energy[i] % 5));
      heroSprite.paint(graphics);
     }
    }
   }
  }
  for (int i = 0; i < 2; i++) {
   if (bullets[0] != null) {
    if (bullets[0].state == 0) {
     graphics.setClip(bullets[0].x, bullets[0].y, bullets[0].width, bullets[0].height);
     // Frames 0..9 ping-pong over five cells, because a frame above 4 maps to 9 - frame. Frame 7
     // shows cell 2, with the strip shifted by 2 * width into the clip window.
     graphics.drawImage(heroFrames[0], bullets[0].x - (bullets[0].frame > 4 ? (9 - bullets[0].frame) : bullets[0].frame) * bullets[0].width, bullets[0].y, 20);
    }
   }
   if (bullets[1] != null && bridgeImage != null) {
    graphics.setClip(bullets[1].x, bullets[1].y, 102, bullets[1].height);
    // Bridge cells are 102 pixels wide, and frame picks the cell directly with no ping-pong.
    graphics.drawImage(bridgeImage, bullets[1].x - bullets[1].frame * 102, bullets[1].y, 20);
   }
   // This restores the 240 x 320 view clip after the cell clips above.
   graphics.setClip(viewX, viewY, 240, 320);
   if (pickups[i] != null) {
    if (pickups[i].state == 0) {
     graphics.drawImage(heroFrames[i + 1], pickups[i].x, pickups[i].y, 20);
    }
   }
  }
  for (int i = 0; i < enemyCount; i++) {
   if (enemies[i] != null) {
    // This pass draws only entries above groundY - 200.
    if (groundY - 200 > enemies[i].y) {
     switch (enemies[i].type) {
      case 2: {
       graphics.drawImage(backgroundImage, enemies[i].x, enemies[i].y, 20);
       break;
      }
      case 3: {
       boardSprite.setTransform(0);
       boardSprite.setPosition(enemies[i].x, enemies[i].y);
       boardSprite.paint(graphics);
       boardSprite.setTransform(2);
       boardSprite.setPosition(enemies[i].x + 78, enemies[i].y);
       boardSprite.paint(graphics);
       break;
      }
      case 4: {
       // Stages 1 and 4 draw the cap image, and stages 2 and 5 draw a cluster of three blocks.
       // Stages 0, 3 and 6 or above fall through to the single block below.
       if (stage != 0) {
        if (stage != 3) {
         if (stage < 6) {
          if (stage == 1 || stage == 4) {
           graphics.drawImage(blockCapImage, enemies[i].x, enemies[i].y, 20);
          } else {
           graphics.drawImage(blockImage, enemies[i].x, enemies[i].y, 20);
           graphics.drawImage(blockImage, enemies[i].x + 20, enemies[i].y + 5, 20);
           graphics.drawImage(blockImage, enemies[i].x, enemies[i].y + 20, 20);
          }
          break;
         }
        }
       }
       graphics.drawImage(blockImage, enemies[i].x, enemies[i].y, 20);
       break;
      }
      case 5: {
       // The structure is drawn relative to the entry: two board halves 150 pixels above it, then
       // a zigzag of three slanted runs from y + 100 to y + 480. The runs go down in outline,
       // fill, highlight, shade and tick layers, each painted over the one before.
       boardSprite.setTransform(0);
       boardSprite.setPosition(enemies[i].x - 50, enemies[i].y - 150);
       boardSprite.paint(graphics);
       boardSprite.setTransform(2);
       boardSprite.setPosition(enemies[i].x + 28, enemies[i].y - 150);
       boardSprite.paint(graphics);
       graphics.setColor(8553090);
       graphics.drawLine(enemies[i].x + 8, enemies[i].y + 100, enemies[i].x + 21, enemies[i].y + 100);
       graphics.drawLine(enemies[i].x + 8, enemies[i].y + 100, enemies[i].x - 52, enemies[i].y + 220);
       graphics.drawLine(enemies[i].x + 22, enemies[i].y + 100, enemies[i].x - 38, enemies[i].y + 220);
       graphics.drawLine(enemies[i].x - 52, enemies[i].y + 220, enemies[i].x - 52, enemies[i].y + 230);
       graphics.drawLine(enemies[i].x - 38, enemies[i].y + 220, enemies[i].x - 38, enemies[i].y + 230);
       graphics.drawLine(enemies[i].x - 52, enemies[i].y + 230, enemies[i].x + 8, enemies[i].y + 350);
       graphics.drawLine(enemies[i].x - 38, enemies[i].y + 230, enemies[i].x + 22, enemies[i].y + 350);
       graphics.drawLine(enemies[i].x + 8, enemies[i].y + 350, enemies[i].x + 8, enemies[i].y + 360);
       graphics.drawLine(enemies[i].x + 22, enemies[i].y + 350, enemies[i].x + 22, enemies[i].y + 360);
       graphics.drawLine(enemies[i].x + 8, enemies[i].y + 360, enemies[i].x - 52, enemies[i].y + 480);
       graphics.drawLine(enemies[i].x + 22, enemies[i].y + 360, enemies[i].x - 38, enemies[i].y + 480);
       graphics.setColor(14080479);
       graphics.fillTriangle(enemies[i].x + 8, enemies[i].y + 101, enemies[i].x - 38, enemies[i].y + 219, enemies[i].x + 21, enemies[i].y + 101);
       graphics.fillTriangle(enemies[i].x + 8, enemies[i].y + 101, enemies[i].x - 51, enemies[i].y + 219, enemies[i].x - 38, enemies[i].y + 219);
       graphics.fillRect(enemies[i].x - 51, enemies[i].y + 219, 13, 12);
       graphics.fillTriangle(enemies[i].x - 51, enemies[i].y + 230, enemies[i].x + 21, enemies[i].y + 348, enemies[i].x + 8, enemies[i].y + 348);
       graphics.fillTriangle(enemies[i].x - 51, enemies[i].y + 230, enemies[i].x + 21, enemies[i].y + 348, enemies[i].x - 38, enemies[i].y + 230);
       graphics.drawLine(enemies[i].x + 8, enemies[i].y + 348, enemies[i].x + 21, enemies[i].y + 348);
       graphics.fillRect(enemies[i].x + 9, enemies[i].y + 348, 13, 13);
       graphics.fillTriangle(enemies[i].x + 8, enemies[i].y + 361, enemies[i].x - 38, enemies[i].y + 479, enemies[i].x + 21, enemies[i].y + 361);
       graphics.fillTriangle(enemies[i].x + 8, enemies[i].y + 361, enemies[i].x - 51, enemies[i].y + 479, enemies[i].x - 38, enemies[i].y + 479);
       graphics.setColor(8553090);
       graphics.drawLine(enemies[i].x - 51, enemies[i].y + 479, enemies[i].x - 37, enemies[i].y + 479);
       graphics.setColor(12830153);
       graphics.fillTriangle(enemies[i].x + 12, enemies[i].y + 101, enemies[i].x - 41, enemies[i].y + 219, enemies[i].x + 18, enemies[i].y + 101);
       graphics.fillTriangle(enemies[i].x + 12, enemies[i].y + 101, enemies[i].x - 48, enemies[i].y + 219, enemies[i].x - 41, enemies[i].y + 219);
       graphics.fillRect(enemies[i].x - 47, enemies[i].y + 219, 6, 12);
       graphics.fillTriangle(enemies[i].x - 48, enemies[i].y + 230, enemies[i].x + 18, enemies[i].y + 348, enemies[i].x + 11, enemies[i].y + 348);
       graphics.fillTriangle(enemies[i].x - 48, enemies[i].y + 230, enemies[i].x + 18, enemies[i].y + 348, enemies[i].x - 41, enemies[i].y + 230);
       graphics.drawLine(enemies[i].x + 12, enemies[i].y + 348, enemies[i].x + 18, enemies[i].y + 348);
       graphics.fillRect(enemies[i].x + 13, enemies[i].y + 348, 6, 13);
       graphics.fillTriangle(enemies[i].x + 12, enemies[i].y + 361, enemies[i].x - 41, enemies[i].y + 479, enemies[i].x + 18, enemies[i].y + 361);
       graphics.fillTriangle(enemies[i].x + 12, enemies[i].y + 361, enemies[i].x - 48, enemies[i].y + 479, enemies[i].x - 41, enemies[i].y + 479);
       graphics.setColor(12698049);
       graphics.drawLine(enemies[i].x + 25, enemies[i].y + 120, enemies[i].x - 37, enemies[i].y + 220);
       graphics.fillTriangle(enemies[i].x + 25, enemies[i].y + 120, enemies[i].x + 12, enemies[i].y + 120, enemies[i].x - 37, enemies[i].y + 220);
       graphics.fillTriangle(enemies[i].x + 25, enemies[i].y + 120, enemies[i].x + 12, enemies[i].y + 120, enemies[i].x + 18, enemies[i].y + 110);
       graphics.drawLine(enemies[i].x - 34, enemies[i].y + 225, enemies[i].x + 14, enemies[i].y + 330);
       graphics.fillTriangle(enemies[i].x - 30, enemies[i].y + 230, enemies[i].x - 38, enemies[i].y + 230, enemies[i].x + 13, enemies[i].y + 330);
       graphics.fillTriangle(enemies[i].x - 37, enemies[i].y + 220, enemies[i].x - 37, enemies[i].y + 230, enemies[i].x - 32, enemies[i].y + 230);
       graphics.setColor(5592148);
       graphics.fillRect(enemies[i].x + 12, enemies[i].y + 120, 1, 16);
       graphics.fillRect(enemies[i].x + 11, enemies[i].y + 122, 1, 14);
       graphics.fillRect(enemies[i].x + 10, enemies[i].y + 124, 1, 12);
       graphics.fillRect(enemies[i].x + 2, enemies[i].y + 140, 1, 15);
       graphics.fillRect(enemies[i].x + 1, enemies[i].y + 142, 1, 13);
       graphics.fillRect(enemies[i].x, enemies[i].y + 144, 1, 11);
       graphics.fillRect(enemies[i].x - 8, enemies[i].y + 160, 1, 14);
       graphics.fillRect(enemies[i].x - 9, enemies[i].y + 162, 1, 12);
       graphics.fillRect(enemies[i].x - 10, enemies[i].y + 164, 1, 10);
       graphics.fillRect(enemies[i].x - 18, enemies[i].y + 180, 1, 12);
       graphics.fillRect(enemies[i].x - 19, enemies[i].y + 182, 1, 10);
       graphics.fillRect(enemies[i].x - 20, enemies[i].y + 184, 1, 8);
       graphics.fillRect(enemies[i].x - 28, enemies[i].y + 200, 1, 10);
       graphics.fillRect(enemies[i].x - 29, enemies[i].y + 202, 1, 8);
       graphics.fillRect(enemies[i].x - 30, enemies[i].y + 204, 1, 6);
       graphics.fillRect(enemies[i].x - 47, enemies[i].y + 241, 1, 8);
       graphics.fillRect(enemies[i].x - 46, enemies[i].y + 243, 1, 6);
       graphics.fillRect(enemies[i].x - 45, enemies[i].y + 245, 1, 4);
       graphics.fillRect(enemies[i].x - 37, enemies[i].y + 261, 1, 10);
       graphics.fillRect(enemies[i].x - 36, enemies[i].y + 263, 1, 8);
       graphics.fillRect(enemies[i].x - 35, enemies[i].y + 265, 1, 6);
       graphics.fillRect(enemies[i].x - 27, enemies[i].y + 281, 1, 12);
       graphics.fillRect(enemies[i].x - 26, enemies[i].y + 283, 1, 10);
       graphics.fillRect(enemies[i].x - 25, enemies[i].y + 285, 1, 8);
       graphics.fillRect(enemies[i].x - 17, enemies[i].y + 301, 1, 10);
       graphics.fillRect(enemies[i].x - 16, enemies[i].y + 303, 1, 8);
       graphics.fillRect(enemies[i].x - 15, enemies[i].y + 305, 1, 6);
       graphics.fillRect(enemies[i].x - 7, enemies[i].y + 321, 1, 8);
       graphics.fillRect(enemies[i].x - 6, enemies[i].y + 323, 1, 6);
       graphics.fillRect(enemies[i].x - 5, enemies[i].y + 325, 1, 4);
       graphics.fillRect(enemies[i].x + 4, enemies[i].y + 341, 1, 8);
       graphics.fillRect(enemies[i].x + 5, enemies[i].y + 343, 1, 6);
       graphics.fillRect(enemies[i].x + 6, enemies[i].y + 345, 1, 4);
       graphics.fillRect(enemies[i].x + 17, enemies[i].y + 371, 1, 8);
       graphics.fillRect(enemies[i].x + 16, enemies[i].y + 373, 1, 6);
       graphics.fillRect(enemies[i].x + 15, enemies[i].y + 375, 1, 4);
       graphics.fillRect(enemies[i].x + 7, enemies[i].y + 391, 1, 12);
       graphics.fillRect(enemies[i].x + 6, enemies[i].y + 393, 1, 10);
       graphics.fillRect(enemies[i].x + 5, enemies[i].y + 395, 1, 8);
       graphics.fillRect(enemies[i].x - 3, enemies[i].y + 411, 1, 14);
       graphics.fillRect(enemies[i].x - 4, enemies[i].y + 413, 1, 12);
       graphics.fillRect(enemies[i].x - 5, enemies[i].y + 415, 1, 10);
       graphics.fillRect(enemies[i].x - 13, enemies[i].y + 431, 1, 12);
       graphics.fillRect(enemies[i].x - 14, enemies[i].y + 433, 1, 10);
       graphics.fillRect(enemies[i].x - 15, enemies[i].y + 435, 1, 8);
       graphics.fillRect(enemies[i].x - 23, enemies[i].y + 451, 1, 10);
       graphics.fillRect(enemies[i].x - 24, enemies[i].y + 453, 1, 8);
       graphics.fillRect(enemies[i].x - 25, enemies[i].y + 455, 1, 6);
       graphics.fillRect(enemies[i].x - 33, enemies[i].y + 471, 1, 6);
       graphics.fillRect(enemies[i].x - 34, enemies[i].y + 473, 1, 4);
       graphics.fillRect(enemies[i].x - 35, enemies[i].y + 475, 1, 2);
       break;
      }
      case 6: {
       graphics.drawImage(heroFrames[0], enemies[i].x, enemies[i].y, 20);
       break;
      }
      case 7: {
       graphics.drawImage(heroFrames[1], enemies[i].x, enemies[i].y, 20);
       break;
      }
     }
    }
   }
  }
  // Entries whose base lies above the player's feet (playerY + 71) are drawn here, before the
  // players, so the players cover them. The loop after paintPlayers draws the rest on top. Type 0
  // uses y + 106 as its base and type 1 uses y + 65.
  for (int i = 0; i < enemyCount; i++) {
   if (enemies[i] != null) {
    if (groundY - 200 > enemies[i].y) {
     if (enemies[i].type == 0) {
      if (playerY[0] + 71 > enemies[i].y + 106) {
       // Only entries starting less than 400 pixels below the top of the view are drawn.
       if (enemies[i].y < viewY + 400) {
        if (stage < 6) {
         graphics.drawImage(iconImages[0], enemies[i].x, enemies[i].y, 20);
        } else {
         graphics.drawImage(iconImages[1], enemies[i].x, enemies[i].y, 20);
        }
       }
      }
     } else {
      if (enemies[i].type == 1) {
       if (playerY[0] + 71 > enemies[i].y + 65) {
        if (enemies[i].y < viewY + 400) {
         graphics.drawImage(iconImages[2], enemies[i].x, enemies[i].y, 20);
        }
       }
      }
     }
    }
   }
  }
  // The band and its posts appear only once player 0 is within 500 of groundY.
  if (playerY[0] > groundY - 500) {
   graphics.setColor(16777215);
   graphics.fillRect(60, groundY - 200, 100, 60);
   graphics.setColor(0);
   // Black 10-pixel squares every 20 pixels, with odd rows shifted by 10, form a three-row checker
   // over the white patch.
   for (int i = 0; i < 3; i++) {
    for (int j = 0; j < 7; j++) {
     graphics.fillRect(50 + (i % 2) * 10 + j * 20, groundY - 200 + i * 10, 10, 10);
    }
   }
   // Each post is cut from two regions of the image: an 8 x 8 top and a 7 x 38 body directly below
   // it.
   graphics.setClip(210, groundY - 220, 8, 8);
   graphics.drawImage(numberImages[0], 210, groundY - 220, 20);
   graphics.setClip(207, groundY - 212, 7, 38);
   graphics.drawImage(numberImages[1], 207, groundY - 212, 20);
   graphics.setClip(30, groundY - 220, 8, 8);
   graphics.drawImage(numberImages[0], 30, groundY - 220, 20);
   graphics.setClip(27, groundY - 212, 7, 38);
   graphics.drawImage(numberImages[1], 27, groundY - 212, 20);
  }
  graphics.setClip(viewX, viewY, 240, 320);
  for (int i = 0; i < 6; i++) {
   // Clouds sit at x 0 when laneDirection is positive, otherwise at 135. Stages 2 and 5 draw every
   // lane, while stage 8 draws only lanes above viewY + 400.
   if (stage == 5 || stage == 2 || (stage == 8 && laneTargetY[i] < viewY + 400)) {
    graphics.drawImage(cloudImage, laneDirection[i] > 0 ? 0 : 135, laneTargetY[i], 20);
   }
   // Lanes use the same depth split with base laneTargetY + 108. The matching loop after
   // paintPlayers draws the lanes still in front of the player.
   if (playerY[0] + 71 > laneTargetY[i] + 108) {
    if (laneTargetY[i] < viewY + 400) {
     if (stage < 6) {
      graphics.drawImage(iconImages[0], laneDirection[i], laneTargetY[i], 20);
     } else {
      graphics.drawImage(iconImages[1], laneDirection[i], laneTargetY[i], 20);
     }
     // The second icon's offset depends on the stage: +230 for stages 0, 3, 6 and 7, +224 for 1
     // and 4, and +120 for 2, 5 and 8. Stages above 8 get no second icon.
     switch (stage) {
      case 0:
      case 3: {
       graphics.drawImage(iconImages[0], laneDirection[i] + 230, laneTargetY[i], 20);
       break;
      }
      case 1:
      case 4: {
       graphics.drawImage(iconImages[0], laneDirection[i] + 224, laneTargetY[i], 20);
       break;
      }
      case 2:
      case 5: {
       graphics.drawImage(iconImages[0], laneDirection[i] + 120, laneTargetY[i], 20);
       break;
      }
      case 6:
      case 7:
      case 8: {
       if (stage == 8) {
        graphics.drawImage(iconImages[1], laneDirection[i] + 120, laneTargetY[i], 20);
        break;
       }
       graphics.drawImage(iconImages[1], laneDirection[i] + 230, laneTargetY[i], 20);
       break;
      }
     }
    }
   }
  }
  // Player 0 in state 3 is painted later, after the HUD translate, so it lands over the world.
  // Other states paint here, between the two depth passes.
  if (playerState[0] != 3) {
   paintPlayers(graphics);
  }
  // This is the second half of the depth split, using the same thresholds. It draws only entries
  // not yet behind the player, so no entry is painted twice in one frame.
  for (int i = 0; i < enemyCount; i++) {
   if (enemies[i] != null) {
    if (enemies[i].type == 0) {
     if (playerY[0] + 71 > enemies[i].y + 106) {
     } else {
      if (enemies[i].y < viewY + 400) {
       if (stage < 6) {
        graphics.drawImage(iconImages[0], enemies[i].x, enemies[i].y, 20);
       } else {
        graphics.drawImage(iconImages[1], enemies[i].x, enemies[i].y, 20);
       }
      }
     }
    } else {
     if (enemies[i].type == 1) {
      if (playerY[0] + 71 > enemies[i].y + 65) {
      } else {
       if (enemies[i].y < viewY + 400) {
        graphics.drawImage(iconImages[2], enemies[i].x, enemies[i].y, 20);
       }
      }
     }
    }
   }
  }
  for (int i = 0; i < 6; i++) {
   if (playerY[0] + 71 > laneTargetY[i] + 108) {
   } else {
    if (laneTargetY[i] < viewY + 400) {
     if (stage < 6) {
      graphics.drawImage(iconImages[0], laneDirection[i], laneTargetY[i], 20);
     } else {
      graphics.drawImage(iconImages[1], laneDirection[i], laneTargetY[i], 20);
     }
     switch (stage) {
      case 0:
      case 3: {
       graphics.drawImage(iconImages[0], laneDirection[i] + 230, laneTargetY[i], 20);
       break;
      }
      case 1:
      case 4: {
       graphics.drawImage(iconImages[0], laneDirection[i] + 224, laneTargetY[i], 20);
       break;
      }
      case 2:
      case 5: {
       graphics.drawImage(iconImages[0], laneDirection[i] + 120, laneTargetY[i], 20);
       break;
      }
      case 6:
      case 7:
      case 8: {
       if (stage == 8) {
        graphics.drawImage(iconImages[1], laneDirection[i] + 120, laneTargetY[i], 20);
        break;
       }
       graphics.drawImage(iconImages[1], laneDirection[i] + 230, laneTargetY[i], 20);
       break;
      }
     }
    }
   }
  }
  if (playerState[0] == 3) {
   if (playerState[0] != 4) {
    graphics.setColor(16054265);
    // The top of this rounded bar moves down as energy[0] grows.
    graphics.fillRoundRect(playerX[0] + 10, playerY[0] + 40 + energy[0], 15, 40, 10, 10);
   }
  }
  // Translations add up. From here the origin is offset by (viewX, 0) from where it stood on
  // entry, and the top HUD is placed relative to that.
  graphics.translate(viewX, viewY);
  graphics.drawImage(arrowImage, 20, 20, 20);
  drawText(timeText, graphics, 20, 2, 1, 240, 0);
  if (stage <= 5) {
   // The marker moves one pixel per 100 units of playerY. Stages above 5 halve that scale and show
   // a second marker for player 1.
   graphics.setClip(25 + playerY[0] / 100, 23, 3, 3);
   graphics.drawImage(backImage, 25 + playerY[0] / 100, 23, 20);
  } else {
   graphics.setClip(25 + playerY[0] / 200, 21, 3, 3);
   graphics.drawImage(backImage, 25 + playerY[0] / 200, 22, 20);
   graphics.setClip(25 + playerY[1] / 200, 26, 3, 3);
   graphics.drawImage(backImage, 22 + playerY[1] / 200, 27, 20);
  }
  // score digits are cut from a horizontal strip of 8-pixel glyphs, right to left
  int scoreDigits = score;
  if (scoreDigits != 0) {
   // Ten places cover every positive int. Once the remaining value reaches 0, the leftover passes
   // draw nothing, so no leading zeros appear.
   for (int i = 0; i < 10; i++) {
    int tempDigit = (scoreDigits % 10);
    if (scoreDigits != 0) {
     scoreDigits = scoreDigits / 10;
     graphics.setClip(210 - (i << 3), 20, 8, 13);
     // Shifting the strip left by tempDigit cells puts that glyph in the clip window. For a score
     // of 305, i = 0 clips at x 210 and draws the strip at 170, showing glyph 5. At i = 2 it clips
     // at 194 and draws at 170 again, showing glyph 3.
     graphics.drawImage(digitImage, 210 - ((i + tempDigit) << 3), 20, 20);
    }
   }
  } else {
   // A zero score still shows one glyph: the strip's left edge, glyph 0, in the rightmost cell.
   graphics.setClip(210, 20, 8, 13);
   graphics.drawImage(digitImage, 210, 20, 20);
  }
  graphics.translate(0, -viewY);
  // The menu label shows only in game state 9, once playerY is at least 100.
  if (playerY[0] >= 100) {
   if (gameState == 9) {
    drawText(menuLabel.toString(), graphics, 60, 150, 1, 240, 1);
   }
  }
  if (playerState[0] == 3) {
   paintPlayers(graphics);
  }
  graphics.translate(viewX, viewY);
  // The bottom panel is skipped in game states 11 and 13.
  if (gameState != 11) {
   if (gameState != 13) {
    graphics.setClip(0, 0, 240, 320);
    graphics.drawImage(bubble, 8, 275, 20);
    graphics.drawImage(bubbleOverlay, 12, 280, 20);
    graphics.setClip(0, 0, 240, 320);
    int sideJump = 0;
    // Each nonzero count gets its own line, stacked upward 15 pixels apiece from y = 300. A count
    // of 3 reads the item name, then "3 X 75". itemNames starts as null and must hold an entry for
    // every slot with a nonzero count before this runs.
    for (int i = 0; i < comboCounts.length; i++) {
     if (comboCounts[i] > 0) {
      drawText(itemNames[i] + comboCounts[i] + " X " + comboCounts[i] * 25, graphics, 235, 300 - sideJump * 15, 1, 240, 2);
      sideJump++;
     }
    }
    if (gameState == 10) {
     drawText("}", graphics, 229, 310, 1, 240, 1);
    }
    graphics.setColor(35583);
    graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
    // Bar lengths are bytes, so a bar is at most 127 pixels long. Each bar is built from three
    // 1-pixel rows.
    graphics.fillRect(45, 286, barOneWidth, 1);
    graphics.fillRect(46, 288, barOneWidth - 1, 1);
    graphics.fillRect(45, 287, barOneWidth, 1);
    graphics.setColor(15008001);
    graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
    graphics.fillRect(46, 295, barTwoWidth, 1);
    graphics.fillRect(45, 297, barTwoWidth, 1);
    graphics.setColor(15427076);
    graphics.fillRoundRect(0, 0, 0, 0, 0, 0);
    graphics.fillRect(45, 296, barTwoWidth, 1);
    if (stage > 5) {
     if (playerY[0] <= groundY - 200) {
      // A larger playerY ranks first, and a tie shows "You 2nd ". The line appears only while
      // player 0 has not passed groundY - 200.
      if (playerY[0] > playerY[1]) {
       drawText("You 1st ", graphics, 230, 2, 1, 240, 2);
      } else {
       drawText("You 2nd ", graphics, 230, 2, 1, 240, 2);
      }
     }
    }
   }
  }
  graphics.translate(0, -viewY);
 }
}
