import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/** Game canvas that renders the menus, help pages and game screens **/
public final class GameScreen extends GameCanvas implements Runnable
{

    private snowMidlet midlet;

    /**
     * Each entry supplies x, y and life, and only entries with life above 0 are drawn.
     */
    private PositionState[] crates;
    private PositionState[] plants;

    /** Images used by the screens **/
    public Image[][][] sprites;
    /**
     * frames[0] is a strip of 28-pixel cells shown on help page 5. frames[1] and frames[2] are
     * single images for pages 6 and 7.
     */
    public Image[] frames;
    public Image lockImage;
    public Image[] background;
    public Image[] tiles;
    public Image[] action;
    public Image cursors;
    public Image help;
    public Image store;
    private Image logo;
    Image selectLabel;
    Image exitLabel;
    Image backLabel;

    /** Screen size and drawing offsets **/
    private static int WIDTH;
    private static int HEIGHT;
    private static int dx;
    private static int dy;
    private static int X_OFFSET;
    private static int Y_OFFSET;

    private long bestTime;
    private long timeLeft;
    private int blinkCounter;
    private static int[] heroX;
    private static int[] heroY;
    private static int[] gameFlags;
    private static int[] animFrames;
    /**
     * Selects which screen paint draws. 0 to 2, 5 to 15 and 18 to 20 have cases, and 16 draws the
     * logo before the switch.
     */
    public static byte STATE = 0;
    private static byte starDrift;
    private static byte menuItemCount;
    /**
     * Layouts switch on three bands of this value: 0 to 2, 3 to 5, and 6 and up, with 8 treated
     * specially in results.
     */
    public static byte LEVEL = 0;
    /**
     * Only startSequence[0] is read here, and it drives the start overlay through values 1 to 20.
     */
    private static byte[] startSequence = {0, 0};
    private static int[] arrowFrames;
    private static int score;

    /** Positions of the background stars **/
    private static int[][] buttonPostions =
    {
        {83, 8}, {33, 31}, {147, 27}, {225, 32},
        {120, 80}, {26, 108}, {147, 120}, {214, 100},
        {53, 153}, {153, 128}, {50, 160}, {115, 170},
        {163, 192}, {206, 200}, {35, 243}, {123, 244},
        {144, 50}, {44, 300}
    };

    /** Horizontal offsets of the animation frames **/
    private static short[][] frameJump =
    {
        {3, 5, 5, 1, 14}, {16, 14, 4, 9, 26, 14, 5, 8}, {3, 3, 1, 10, 2, 3},
        {6, 5, 6, 11, 15, 11, 13, 13, 11, 8, 6}, {10, 5, 6, 3, 4}, {1, 0, 0, 0}
    };
    /**
     * An identity table, so the index must stay in 0 to 10. The rows of frameJump hold 5, 8, 6,
     * 11, 5 and 4 entries, which caps the frame index for each sprite row.
     */
    private byte frameValues[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /** Texts shown on the screens **/
    private StringBuffer intro = new StringBuffer("MENU");
    private StringBuffer message = new StringBuffer("");
    /**
     * menu1[5] is also the first row of the settings screen.
     */
    private String[] menu1 = {"NEWGAME", "QUICKGAME", "SETTINGS", "HELP", "ABOUT", "SOUND  OFF"};
    private String[] menu2 = {"CHALLENGE", "RACE"};
    private static String[] menu3;
    private String[] text = null;
    /**
     * Selects the "Sound  On" or "Sound  Off" label in the pause menu.
     */
    boolean SOUND = true;

    private byte playMode;
    private int status2;
    /**
     * Starts at -240, so the second copy of each star begins 240 pixels above the first.
     */
    private int frameCount3 = -240;
    private int bestScore;
    /**
     * Only the first entry starts unlocked. Entry 2 also decides whether the first-row lock is
     * checked in state 8.
     */
    private boolean[] unlocked = {true, false, false};
    /**
     * Indexed by LEVEL - 3.
     */
    private boolean[] raceUnlocked = {false, false, false};
    private byte selectedIndex = 0;
    private byte messageTimer = 0;
    /**
     * -1 leaves the results layout to the time and score comparisons. Values 0 to 3 can pull it to
     * an earlier layout.
     */
    private byte status1 = -1;

    private Image about;

    /** On-screen keypad images, normal and pressed **/
    public static Image[] keypadImages;
    /**
     * Compared against numeric key codes in drawKeypad to pick the pressed image.
     */
    private static byte keyno;

    /** Paints the screen for the current state **/
    public final void paint(Graphics g)
    {
        // Any exception while drawing a frame, such as an index past the end of sprites,
        // frameJump, menu3 or text, is caught at the end and printed. The frame is then left
        // partly drawn and the paint thread keeps running.
        try
        {
            /** Only portrait view is supported **/
            if (getWidth() != 240)
            {
                // Every layout below is fixed to a 240 by 320 portrait area. Any other canvas
                // width gets only this notice, and the method returns before the current state is
                // drawn.
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0x000000);
                g.setFont(TextRenderer.mediumFont);
                TextRenderer.drawWrappedText("Landscape view is not supported. Please switch back to Portrait view", g, 5, 110, 300, 20);
                return;
            }

            g.setColor(0x000000);
            // The whole canvas is blacked out before the origin moves, so the margins outside the
            // translated 240 by 320 area stay black.
            g.fillRect(0, 0, WIDTH, HEIGHT);
            // Graphics.translate adds to the current origin, so every coordinate after this is
            // relative to X_OFFSET, Y_OFFSET. The later translate(dx, dy) calls add on top of
            // whatever origin drawState leaves.
            g.translate(X_OFFSET, Y_OFFSET);

            /** Logo screen **/
            if (STATE == 16)
            {
                g.setColor(0xffffff);
                g.fillRect(0, 0, 240, 320);
                // Anchor 3 is HCENTER | VCENTER, so the logo is centred on 120, 160, the middle of
                // the 240 by 320 area. The switch has no case 16, so its default branch returns
                // right after this.
                g.drawImage(logo, 120, 160, 3);
            }

            /** Menu background **/
            if (STATE < 9)
            {
                // States below 9 share this backdrop. States 3 and 4 have no case of their own, so
                // they get only the backdrop before the default branch returns.
                g.drawImage(background[1], 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            switch (STATE)
            {
                case 0:
                    /** Title screen **/
                    g.drawImage(background[0], 60, 120, 20);
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    // Inside this case STATE is 0, so the clip height is 260, and the stars never
                    // reach the bottom 60 rows where the key bar sits.
                    g.setClip(0, 0, 240, (STATE == 14) ? 320 : 260);
                    // Each buttonPostions entry is an {x, y} pair. The inner loop runs once with i
                    // = 0, so [i] is x and [i + 1] is y. Every star is drawn twice, shifted by
                    // status2 and by frameCount3. With status2 at its default 0 and frameCount3 at
                    // its initial -240, the star at {83, 8} appears at y 8 and at y -232, off the
                    // top.
                    for (int x = 0; x < buttonPostions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : starDrift - 10), buttonPostions[x][i + 1] + status2, 2, 2);
                            // The two small stars move sideways in opposite directions. With
                            // starDrift 4, they sit 6 pixels left and 6 pixels right of the stored
                            // x. Only in state 9 is this sideways shift 0.
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : 10 - starDrift), buttonPostions[x][i + 1] + frameCount3, 2, 2);

                            /** Large stars **/
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + status2, 3, 3);
                            // Large stars sit 50 pixels below the stored point. The {44, 300}
                            // entry lands at y 350 before any scroll shift, outside the clip.
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + frameCount3, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    g.fillRect(0, 266, 240, 24);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 267, 240, 22);
                    // The prompt is drawn only while blinkCounter is below 5, so it blinks as the
                    // counter cycles.
                    if (blinkCounter < 5)
                    {
                        drawText("Press Any Key", g, 0, 272, 2, 240, 1);
                    }
                    break;

                case 1:
                case 2:
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (STATE == 14) ? 320 : 260);
                    for (int x = 0; x < buttonPostions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : starDrift - 10), buttonPostions[x][i + 1] + status2, 2, 2);
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : 10 - starDrift), buttonPostions[x][i + 1] + frameCount3, 2, 2);

                            /** Large stars **/
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + status2, 3, 3);
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + frameCount3, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    // frameJump[1] has 8 entries, so animFrames[0] must be 0 to 7 here, and
                    // sprites[0][1] must hold at least that many frames.
                    g.drawImage(sprites[0][1][animFrames[0]], 80 + frameJump[1][animFrames[0]], 140, 20);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x35A0D1);
                    g.fillRoundRect(63, 248, 115, 14, 10, 10);
                    if (STATE == 1)
                    {
                        /** Main menu **/
                        g.setColor(0x000000);
                        g.fillRect(40, 209, 160, 94);
                        g.setColor(0x2D8787);
                        g.fillRect(41, 210, 158, 92);
                        g.setColor(0x004647);
                        g.fillRect(42, 248, 156, 14);

                        // The list wraps. With selectedIndex 0, the row above shows the last item,
                        // menu1[menuItemCount - 1]. menuItemCount must be between 1 and 6, the
                        // length of menu1.
                        if (selectedIndex <= 0)
                        {
                            drawText(menu1[menuItemCount - 1], g, 0, 231, 0, 240, 1);
                        }
                        else
                        {
                            drawText(menu1[selectedIndex - 1], g, 0, 231, 0, 240, 1);
                        }
                        drawText(menu1[selectedIndex], g, 0, 251, 0, 240, 1);
                        // The row below wraps to menu1[0] when the last item is selected. With
                        // menuItemCount 6 and selectedIndex 5, the rows read "ABOUT", "SOUND
                        // OFF", "NEWGAME".
                        if (selectedIndex >= menuItemCount - 1)
                        {
                            drawText(menu1[0], g, 0, 271, 0, 240, 1);
                        }
                        else
                        {
                            drawText(menu1[selectedIndex + 1], g, 0, 271, 0, 240, 1);
                        }

                        /** Bouncing scroll arrows **/
                        drawText("]", g, 0, 215 + (animFrames[0] < 4 ? animFrames[0] : 7 - animFrames[0]), 0, 240, 1);
                        // The arrow offset is a triangle wave: animFrames[0] from 0 to 7 gives 0,
                        // 1, 2, 3, 3, 2, 1, 0. The top arrow moves down by that amount and this
                        // one moves up.
                        drawText("[", g, 0, 290 - (animFrames[0] < 4 ? animFrames[0] : 7 - animFrames[0]), 0, 240, 1);
                        // Anchor 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT, so the soft-key
                        // labels sit in the bottom corners, 2 pixels in from each side.
                        g.drawImage(selectLabel, 2, 318, 36);
                        g.drawImage(exitLabel, 238, 318, 40);
                        break;
                    }

                    /** Game mode menu **/
                    g.setColor(0x000000);
                    g.fillRect(40, 219, 160, 84);
                    g.setColor(0x2D8787);
                    g.fillRect(41, 220, 158, 82);
                    g.setColor(0x004647);
                    // The highlight follows the selection: selectedIndex 0 puts the bar at y 245
                    // under the first row at 248, and 1 puts it at 265 under the second row at
                    // 268.
                    g.fillRect(42, 245 + selectedIndex * 20, 156, 14);
                    if (selectedIndex == 0)
                    {
                        // Both branches show menu2[0] and menu2[1] in the same two rows, because
                        // menu2 has exactly two entries. raceUnlocked is indexed by LEVEL - 3, so
                        // this menu relies on LEVEL being 3, 4 or 5. The lock sits on the second
                        // row, next to "RACE".
                        if (!raceUnlocked[LEVEL - 3])
                        {
                            g.drawImage(lockImage, 80, 266, 20);
                        }
                        drawText(menu2[selectedIndex], g, 0, 248, 0, 240, 1);
                        drawText(menu2[selectedIndex + 1], g, 0, 268, 0, 240, 1);
                    }
                    else
                    {
                        if (!raceUnlocked[LEVEL - 3])
                        {
                            g.drawImage(lockImage, 80, 266, 20);
                        }
                        drawText(menu2[selectedIndex - 1], g, 0, 248, 0, 240, 1);
                        drawText(menu2[selectedIndex], g, 0, 268, 0, 240, 1);
                    }
                    g.drawImage(selectLabel, 2, 318, 36);
                    g.drawImage(backLabel, 238, 318, 40);
                    break;

                case 5:
                    /** Help pages **/
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (STATE == 14) ? 320 : 260);
                    for (int x = 0; x < buttonPostions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : starDrift - 10), buttonPostions[x][i + 1] + status2, 2, 2);
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : 10 - starDrift), buttonPostions[x][i + 1] + frameCount3, 2, 2);

                            /** Large stars **/
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + status2, 3, 3);
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + frameCount3, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    g.fillRect(0, 219, 240, 76);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 220, 240, 74);
                    // arrowFrames[0] from 0 to 3 gives offsets 0, 1, 1, 0, so the side arrows
                    // nudge one pixel inward and back.
                    drawText("<", g, 10 + (arrowFrames[0] < 2 ? arrowFrames[0] : 3 - arrowFrames[0]), 246, 0, 240, 0);
                    drawText(">", g, 220 - (arrowFrames[0] < 2 ? arrowFrames[0] : 3 - arrowFrames[0]), 246, 0, 240, 2);
                    // selectedIndex 0 to 7 picks the page and is shown one-based, from "1 / 8" to
                    // "8 / 8".
                    drawText((selectedIndex + 1) + " / 8", g, 0, 279, 2, 240, 1);
                    g.setClip(0, 0, 240, 320);

                    switch (selectedIndex)
                    {
                        case 0:
                            // frameValues maps each index to itself, so these lookups pass through
                            // unchanged. The ternary plays the 11 frames of row 3 forward and
                            // back: animFrames[0] from 0 to 10 counts up, and 11 to 20 counts back
                            // from 9 to 0. It must stay within 0 to 20.
                            g.drawImage(sprites[0][3][frameValues[animFrames[0] < 11 ? animFrames[0] : 20 - animFrames[0]]],
                                    87 + frameJump[3][frameValues[animFrames[0] < 11 ? animFrames[0] : 20 - animFrames[0]]], 140, 20);
                            drawText(intro.toString(), g, 0, 226, 2, 240, 1);
                            break;
                        case 1:
                            // Same ping-pong over the 5 frames of row 0: 0 to 4 forward, 5 to 9
                            // back to 0. animFrames[0] must stay within 0 to 9.
                            g.drawImage(sprites[0][0][frameValues[animFrames[0] < 5 ? animFrames[0] : 9 - animFrames[0]]],
                                    95 + frameJump[0][frameValues[animFrames[0] < 5 ? animFrames[0] : 9 - animFrames[0]]], 140, 20);
                            drawText(intro.toString(), g, 0, 216, 2, 240, 1);
                            break;
                        case 2:
                            // Row 2 has 6 frames: 0 to 5 forward, 6 to 10 back to 0. The extra 17
                            // places this sprite further right than the others.
                            g.drawImage(sprites[0][2][frameValues[animFrames[0] < 6 ? animFrames[0] : 10 - animFrames[0]]],
                                    80 + frameJump[2][frameValues[animFrames[0] < 6 ? animFrames[0] : 10 - animFrames[0]]] + 17, 140, 20);
                            drawText(intro.toString(), g, 0, 226, 2, 240, 1);
                            break;
                        case 3:
                            // Row 1 has 8 frames: 0 to 7 forward, 8 to 15 back down to 0.
                            g.drawImage(sprites[0][1][frameValues[animFrames[0] < 8 ? animFrames[0] : 15 - animFrames[0]]],
                                    80 + frameJump[1][frameValues[animFrames[0] < 8 ? animFrames[0] : 15 - animFrames[0]]], 140, 20);
                            drawText(intro.toString(), g, 0, 216, 2, 240, 1);
                            break;
                        case 4:
                            // The clip is one 28 by 26 cell of the strip in frames[0]. Shifting
                            // the image left by animFrames[0] * 28 brings cell n into view. For
                            // frame 2 the strip is drawn at x 51, so its columns 56 to 83 show.
                            g.setClip(107, 152, 28, 26);
                            g.drawImage(frames[0], 107 - animFrames[0] * 28, 152, 20);
                            g.setClip(0, 0, 240, 320);
                            drawText(intro.toString(), g, 0, 226, 2, 240, 1);
                            break;
                        case 5:
                            // Page index 5 draws its text first and then falls into the image
                            // draw. Index 5 shows frames[1] and index 6 shows frames[2]. Only
                            // index 6 draws its text after the image, 10 pixels higher.
                            drawText(intro.toString(), g, 0, 226, 2, 240, 1);
                            // falls through to draw the page image
                        case 6:
                            g.drawImage(frames[selectedIndex - 4], 112, 157, 20);
                            if (selectedIndex == 6)
                            {
                                drawText(intro.toString(), g, 0, 216, 2, 240, 1);
                            }
                            break;
                        case 7:
                            g.drawImage(help, 70, 135, 20);
                            g.drawImage(store, 74, 140, 20);
                            drawText(intro.toString(), g, 0, 216, 2, 240, 1);
                            // These thin coloured lines are drawn after the two images, so they
                            // sit on top of them at fixed pixel rows.
                            g.setColor(0x008AFF);
                            g.fillRect(108, 146, 40, 1);
                            g.fillRect(109, 148, 39, 1);
                            g.setColor(0x00BAFF);
                            g.fillRect(108, 147, 40, 1);
                            g.setColor(0xE50101);
                            g.fillRect(109, 155, 20, 1);
                            g.fillRect(108, 157, 20, 1);
                            g.setColor(0xEB6604);
                            g.fillRect(108, 156, 20, 1);
                            break;
                        default:
                            break;
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(backLabel, 238, 318, 40);
                    break;

                case 6:
                    /** About page **/
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (STATE == 14) ? 320 : 260);
                    for (int x = 0; x < buttonPostions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : starDrift - 10), buttonPostions[x][i + 1] + status2, 2, 2);
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : 10 - starDrift), buttonPostions[x][i + 1] + frameCount3, 2, 2);

                            /** Large stars **/
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + status2, 3, 3);
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + frameCount3, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    g.fillRect(0, 139, 240, 140);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 140, 240, 138);
                    drawText("VERSION 1.0", g, 0, 157, 1, 240, 1);
                    drawText(intro.toString(), g, 0, 175, 2, 240, 1);
                    g.drawImage(about, 81, 205, 20);
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(backLabel, 238, 318, 40);
                    g.setColor(0xffffff);
                    break;

                case 7:
                case 8:
                    /** Level selection **/
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (STATE == 14) ? 320 : 260);
                    for (int x = 0; x < buttonPostions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : starDrift - 10), buttonPostions[x][i + 1] + status2, 2, 2);
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : 10 - starDrift), buttonPostions[x][i + 1] + frameCount3, 2, 2);

                            /** Large stars **/
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + status2, 3, 3);
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + frameCount3, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(sprites[0][1][animFrames[0]], 80 + frameJump[1][animFrames[0]], 140, 20);
                    g.setColor(0x000000);
                    g.fillRect(40, 209, 160, 94);
                    g.setColor(0x2D8787);
                    g.fillRect(41, 210, 158, 92);
                    g.setColor(0x004647);
                    // Rows are 20 pixels apart: selectedIndex 0, 1 and 2 put the bar at 227, 247
                    // and 267, behind the labels at 230, 250 and 270.
                    g.fillRect(42, 227 + (selectedIndex * 20), 156, 14);
                    // Locks appear only in state 8; state 7 lists the same three entries without
                    // them. While the third entry is locked, the first entry's lock is never
                    // considered, because the two tests are chained with else.
                    if (STATE != 7)
                    {
                        /** Locks on levels not yet unlocked **/
                        if (!unlocked[2])
                        {
                            g.drawImage(lockImage, 70, 268, 20);
                        }
                        else if (!unlocked[0])
                        {
                            g.drawImage(lockImage, 70, 228, 20);
                        }
                        if (!unlocked[1])
                        {
                            g.drawImage(lockImage, 70, 248, 20);
                        }
                    }
                    // menu3 is static and set outside this method, and it needs at least three
                    // entries.
                    drawText(menu3[0], g, 0, 230, 0, 240, 1);
                    drawText(menu3[1], g, 0, 250, 0, 240, 1);
                    drawText(menu3[2], g, 0, 270, 0, 240, 1);
                    g.drawImage(selectLabel, 2, 318, 36);
                    g.drawImage(backLabel, 238, 318, 40);
                    break;

                // Draw order sets the layering: sky, ground band from y 240, tiles[0], stars,
                // description box, crates, player, start overlay, then tiles[1] last.
                case 9:
                    /** Game play **/
                    try
                    {
                        g.setClip(0, 0, 240, 320);
                        g.setColor(0x6686B0);
                        g.fillRect(0, 0, 240, 320);
                        g.setColor(0xE6E9EF);
                        g.fillRect(0, 240, 240, 80);
                        g.drawImage(tiles[0], 0, 155, 20);
                        g.drawImage(cursors, 185, 110, 20);
                        g.setColor(0xffffff);
                        g.fillRoundRect(0, 0, 0, 0, 0, 0);
                        // STATE is 9 here, so the clip height is 260, and the drift terms below
                        // are 0, so these stars do not move sideways.
                        g.setClip(0, 0, 240, (STATE == 14) ? 320 : 260);
                        for (int x = 0; x < buttonPostions.length; x++)
                        {
                            for (int i = 0; i <= 0; i++)
                            {
                                /** Small drifting stars **/
                                g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : starDrift - 10), buttonPostions[x][i + 1] + status2, 2, 2);
                                g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : 10 - starDrift), buttonPostions[x][i + 1] + frameCount3, 2, 2);

                                /** Large stars **/
                                g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + status2, 3, 3);
                                g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + frameCount3, 3, 3);
                            }
                        }

                        /** Level description box **/
                        if (gameFlags[1] == 0)
                        {
                            // The box shows while gameFlags[1] is 0, and its height follows the
                            // level band: 65 pixels for LEVEL 0 to 2, 100 for 3 to 5, and 45 for 6
                            // and up. The "Press 5" rows below sit inside the matching box.
                            g.setColor(0x000000);
                            if (LEVEL >= 3 && LEVEL < 6)
                            {
                                g.fillRect(0, 20, 240, 100);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 21, 240, 98);
                            }
                            else if (LEVEL < 3)
                            {
                                g.fillRect(0, 20, 240, 65);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 21, 240, 63);
                            }
                            else if (LEVEL >= 6)
                            {
                                g.fillRect(0, 20, 240, 45);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 21, 240, 43);
                            }
                        }
                        if (gameFlags[1] == 0)
                        {
                            drawText(message.toString(), g, 0, 30, 2, 240, 1);
                            // The prompt shows only while messageTimer is 5 or less, so it blinks
                            // as the timer cycles.
                            if (messageTimer <= 5)
                            {
                                if (LEVEL >= 3 && LEVEL < 6)
                                {
                                    drawText("Press 5", g, 0, 100, 2, 240, 1);
                                }
                                else if (LEVEL < 3)
                                {
                                    drawText("Press 5", g, 0, 65, 2, 240, 1);
                                }
                                else if (LEVEL >= 6)
                                {
                                    drawText("Press 5", g, 0, 48, 2, 240, 1);
                                }
                            }
                        }

                        g.setClip(0, 0, 240, 320);
                        g.setColor(0xD4D4D4);
                        for (int i = 0; i < crates.length; i++)
                        {
                            // Only crates with life above 0 are drawn. Each is a 14 by 10 block
                            // with a 10-pixel-wide inner band starting 2 pixels in. From LEVEL 6
                            // up, every crate and the player are drawn a second time 50 pixels to
                            // the right.
                            if (crates[i].life > 0)
                            {
                                g.setColor(0xDDE0E5);
                                g.fillRect(crates[i].x, crates[i].y, 14, 10);
                                g.setColor(0xD7DCE6);
                                g.fillRect(crates[i].x + 2, crates[i].y, 10, 10);
                                if (LEVEL > 5)
                                {
                                    g.setColor(0xDDE0E5);
                                    g.fillRect(50 + crates[i].x, crates[i].y, 14, 10);
                                    g.setColor(0xD7DCE6);
                                    g.fillRect(50 + crates[i].x + 2, crates[i].y, 10, 10);
                                }
                            }
                        }

                        /** Player drawn behind the foreground **/
                        if (heroY[0] <= 240)
                        {
                            // Reached only when heroY[0] is at most 240. The index 9 -
                            // animFrames[1] reads frameJump[3], which has 11 entries, so it must
                            // stay within 0 to 10. animFrames[1] from 0 to 9 plays frames 9 down
                            // to 0. sprites[1] is needed only from LEVEL 6 up.
                            if (LEVEL > 5)
                            {
                                g.drawImage(sprites[1][3][9 - animFrames[1]], 50 + heroX[0] + frameJump[3][9 - animFrames[1]], heroY[0], 20);
                            }
                            g.drawImage(sprites[0][3][9 - animFrames[1]], heroX[0] + frameJump[3][9 - animFrames[1]], heroY[0], 20);
                        }

                        /** Start sequence animation **/
                        if (startSequence[0] > 0)
                        {
                            // startSequence[0] steps through phases: 1 and 2 show action[0], 5 to
                            // 7 show action[1], 10 to 13 show action[2], 16 to 18 show action[3],
                            // and 20 shows the lower part of action[0]. Values in between, and
                            // above 20, draw no overlay.
                            g.setClip(0, 0, 240, 320);
                            if (startSequence[0] < 3)
                            {
                                g.setClip(87, 182, 66, 18);
                                g.drawImage(action[0], 87, 182, 20);
                            }
                            else if (startSequence[0] > 4 && startSequence[0] < 8)
                            {
                                // The 9-pixel clip shows one cell of the action[1] strip. At 5 the
                                // image is placed at 97 and at 6 at 88, showing its second and
                                // third 9-pixel cells. At 7 it holds the position used at 5.
                                g.setClip(106, 193, 9, 13);
                                if (startSequence[0] < 7)
                                {
                                    g.drawImage(action[1], 106 - (startSequence[0] - 4) * 9, 193, 20);
                                }
                                else
                                {
                                    g.drawImage(action[1], 97, 193, 20);
                                }
                            }
                            else if (startSequence[0] > 9 && startSequence[0] < 14)
                            {
                                // Same strip logic with 12-pixel cells: 10, 11 and 12 place
                                // action[2] at 106, 94 and 82, and 13 holds at 94.
                                g.setClip(106, 193, 12, 13);
                                if (startSequence[0] < 13)
                                {
                                    g.drawImage(action[2], 106 - (startSequence[0] - 10) * 12, 193, 20);
                                }
                                else
                                {
                                    g.drawImage(action[2], 94, 193, 20);
                                }
                            }
                            else if (startSequence[0] > 15 && startSequence[0] < 19)
                            {
                                g.setClip(106, 193, 12, 13);
                                // Here the offset subtracts 15, so 16 and 17 place action[3] at 94
                                // and 82, and 18 holds at 94.
                                if (startSequence[0] < 18)
                                {
                                    g.drawImage(action[3], 106 - (startSequence[0] - 15) * 12, 193, 20);
                                }
                                else
                                {
                                    g.drawImage(action[3], 94, 193, 20);
                                }
                            }
                            else if (startSequence[0] == 20)
                            {
                                // action[0] is drawn 18 pixels higher inside the same 18-pixel
                                // clip, so its rows 18 to 35 show instead of rows 0 to 17.
                                g.setClip(87, 182, 66, 18);
                                g.drawImage(action[0], 87, 164, 20);
                            }
                            g.setClip(0, 0, 240, 320);
                            // The player is drawn again here so it appears over the overlay. This
                            // draw does not apply the heroY[0] limit used above.
                            if (LEVEL > 5)
                            {
                                g.drawImage(sprites[1][3][9 - animFrames[1]], 50 + heroX[0] + frameJump[3][9 - animFrames[1]], heroY[0], 20);
                            }
                            g.drawImage(sprites[0][3][9 - animFrames[1]], heroX[0] + frameJump[3][9 - animFrames[1]], heroY[0], 20);
                        }
                        g.setClip(0, 0, 240, 320);
                        // tiles[1] is drawn last, so from y 178 down it covers everything drawn
                        // before it.
                        g.drawImage(tiles[1], 0, 178, 20);
                    }
                    catch (Exception e)
                    {
                        // Errors while drawing play are printed here and the case ends normally,
                        // so the outer handler never sees them.
                        e.printStackTrace();
                    }
                    break;

                case 10:
                    // The overlay states 10, 11, 12, 13, 15 and 18 start with drawState and then
                    // move the origin by dx, dy. Everything drawn afterwards is placed relative to
                    // that moved origin.
                    drawState(g);
                    g.translate(dx, dy);
                    drawKeypad(g);
                    // In this state selectLabel sits bottom-right with anchor 40, the opposite
                    // corner from the menus.
                    g.drawImage(selectLabel, 238, 318, 40);
                    break;

                case 11:
                    /** Level results **/
                    drawState(g);
                    g.translate(dx, dy);
                    g.setClip(0, 0, 240, 320);

                    // Results use three bands of LEVEL: 0 to 2 here, 3 to 5, and 6 and up. Each
                    // band ends with its own break.
                    if (LEVEL < 3)
                    {
                        g.setColor(0x000000);
                        // The four layouts cover both comparisons: timeLeft against bestTime and
                        // bestScore against score. The status1 tests are checked in the same
                        // order. Since one comparison clause always holds, status1 can only pull
                        // the choice to an earlier layout: status1 0 always gives the first, and
                        // status1 3 changes nothing. With status1 at its initial -1, only the
                        // comparisons decide.
                        if ((timeLeft > bestTime && bestScore < score) || status1 == 0)
                        {
                            g.fillRect(0, 105, 240, 126);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 106, 240, 124);
                            drawText(text[0], g, 0, 114, 1, 240, 1);
                            drawText(text[1], g, 10, 134, 2, 240, 0);
                            drawText(getTime(timeLeft), g, 230, 134, 2, 240, 2);
                            drawText(text[2], g, 10, 154, 1, 240, 0);
                            drawText(getTime(bestTime), g, 230, 154, 1, 240, 2);
                            drawText(text[3], g, 10, 174, 2, 240, 0);
                            drawText("" + bestScore, g, 230, 174, 2, 240, 2);
                            drawText(text[4], g, 10, 194, 1, 240, 0);
                            drawText("" + score, g, 230, 194, 1, 240, 2);
                            // At LEVEL 2, text[5] shows at once. At LEVEL 0 and 1, text[6] waits
                            // until messageTimer reaches 10.
                            if (LEVEL >= 2)
                            {
                                drawText(text[5], g, 0, 214, 1, 240, 1);
                            }
                            else if (messageTimer >= 10)
                            {
                                drawText(text[6], g, 0, 214, 1, 240, 1);
                            }
                        }
                        else if ((timeLeft > bestTime && bestScore >= score) || status1 == 1)
                        {
                            g.fillRect(0, 119, 240, 102);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 120, 240, 100);
                            drawText(text[0], g, 0, 125, 1, 240, 1);
                            drawText(text[1], g, 10, 145, 2, 240, 0);
                            drawText(getTime(timeLeft), g, 230, 145, 2, 240, 2);
                            drawText(text[2], g, 10, 165, 1, 240, 0);
                            drawText(getTime(bestTime), g, 230, 165, 1, 240, 2);
                            drawText(text[7], g, 10, 185, 2, 240, 0);
                            drawText("" + score, g, 230, 185, 2, 240, 2);
                            drawText(text[8], g, 0, 205, 1, 240, 1);
                            g.drawImage(selectLabel, 238, 318, 40);
                            g.drawImage(exitLabel, 2, 318, 36);
                        }
                        else if ((timeLeft <= bestTime && bestScore < score) || status1 == 2)
                        {
                            g.fillRect(0, 116, 240, 109);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 117, 240, 107);
                            g.setClip(0, 0, 240, 320);
                            drawText(text[9], g, 0, 126, 1, 240, 1);
                            drawText(text[10], g, 10, 146, 2, 240, 0);
                            drawText(getTime(bestTime), g, 230, 146, 2, 240, 2);
                            drawText(text[3], g, 10, 166, 2, 240, 0);
                            drawText("" + bestScore, g, 230, 166, 2, 240, 2);
                            drawText(text[4], g, 10, 186, 1, 240, 0);
                            drawText("" + score, g, 230, 186, 1, 240, 2);
                            drawText(text[8], g, 0, 206, 1, 240, 1);
                            g.drawImage(selectLabel, 238, 318, 40);
                            g.drawImage(exitLabel, 2, 318, 36);
                        }
                        else if ((timeLeft <= bestTime && bestScore >= score) || status1 == 3)
                        {
                            g.fillRect(0, 126, 240, 88);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 127, 240, 86);
                            drawText(text[9], g, 0, 135, 1, 240, 1);
                            drawText(text[10], g, 10, 155, 2, 240, 0);
                            drawText(getTime(bestTime), g, 230, 155, 2, 240, 2);
                            drawText(text[7], g, 10, 175, 2, 240, 0);
                            drawText("" + score, g, 230, 175, 2, 240, 2);
                            drawText(text[8], g, 0, 195, 1, 240, 1);
                            g.drawImage(selectLabel, 238, 318, 40);
                            g.drawImage(exitLabel, 2, 318, 36);
                        }
                        break;
                    }

                    if (LEVEL >= 3 && LEVEL < 6)
                    {
                        g.setColor(0x000000);
                        // With playMode other than 1 and status1 negative, these layouts use
                        // heading text[14], and their status1 tests can never hold, so the
                        // comparisons alone pick the layout. Otherwise the text[11] layouts
                        // further down are used.
                        if (playMode != 1 && status1 < 0)
                        {
                            g.setColor(0x2D8787);
                            if ((timeLeft > bestTime && bestScore < score) || status1 == 0)
                            {
                                g.fillRect(0, 108, 240, 125);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 109, 240, 123);
                                drawText(text[14], g, 0, 116, 1, 240, 1);
                                drawText(text[1], g, 10, 136, 2, 240, 0);
                                drawText(getTime(timeLeft), g, 230, 136, 2, 240, 2);
                                drawText(text[2], g, 10, 156, 1, 240, 0);
                                drawText(getTime(bestTime), g, 230, 156, 1, 240, 2);
                                drawText(text[3], g, 10, 176, 2, 240, 0);
                                drawText("" + bestScore, g, 230, 176, 2, 240, 2);
                                drawText(text[4], g, 10, 196, 1, 240, 0);
                                drawText("" + score, g, 230, 196, 1, 240, 2);
                                drawText(text[8], g, 0, 216, 1, 240, 1);
                                g.drawImage(selectLabel, 238, 318, 40);
                                g.drawImage(exitLabel, 2, 318, 36);
                            }
                            else if ((timeLeft > bestTime && bestScore >= score) || status1 == 1)
                            {
                                g.fillRect(0, 116, 240, 108);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 117, 240, 106);
                                drawText(text[14], g, 0, 125, 1, 240, 1);
                                drawText(text[1], g, 10, 145, 2, 240, 0);
                                drawText(getTime(timeLeft), g, 230, 145, 2, 240, 2);
                                drawText(text[2], g, 10, 165, 1, 240, 0);
                                drawText(getTime(bestTime), g, 230, 165, 1, 240, 2);
                                drawText(text[7], g, 10, 185, 2, 240, 0);
                                drawText("" + score, g, 230, 185, 2, 240, 2);
                                drawText(text[8], g, 0, 205, 1, 240, 1);
                                g.drawImage(selectLabel, 238, 318, 40);
                                g.drawImage(exitLabel, 2, 318, 36);
                            }
                            else if ((timeLeft <= bestTime && bestScore < score) || status1 == 2)
                            {
                                g.fillRect(0, 117, 240, 105);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 118, 240, 103);
                                drawText(text[14], g, 0, 124, 1, 240, 1);
                                drawText(text[10], g, 10, 144, 2, 240, 0);
                                drawText(getTime(bestTime), g, 230, 144, 2, 240, 2);
                                drawText(text[3], g, 10, 164, 1, 240, 0);
                                drawText("" + bestScore, g, 230, 164, 1, 240, 2);
                                drawText(text[4], g, 10, 184, 2, 240, 0);
                                drawText("" + score, g, 230, 184, 2, 240, 2);
                                drawText(text[8], g, 0, 204, 1, 240, 1);
                                g.drawImage(selectLabel, 238, 318, 40);
                                g.drawImage(exitLabel, 2, 318, 36);
                            }
                            else if ((timeLeft <= bestTime && bestScore >= score) || status1 == 3)
                            {
                                g.fillRect(0, 127, 240, 84);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 128, 240, 84);
                                drawText(text[14], g, 0, 135, 1, 240, 1);
                                drawText(text[10], g, 10, 155, 2, 240, 0);
                                drawText(getTime(bestTime), g, 230, 155, 2, 240, 2);
                                drawText(text[7], g, 10, 175, 2, 240, 0);
                                drawText("" + score, g, 230, 175, 2, 240, 2);
                                drawText(text[8], g, 0, 195, 1, 240, 1);
                                g.drawImage(selectLabel, 238, 318, 40);
                                g.drawImage(exitLabel, 2, 318, 36);
                            }
                            break;
                        }

                        if ((timeLeft > bestTime && bestScore < score) || status1 == 0)
                        {
                            g.fillRect(0, 107, 240, 125);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 108, 240, 123);
                            drawText(text[11], g, 0, 115, 1, 240, 1);
                            drawText(text[1], g, 10, 135, 2, 240, 0);
                            drawText(getTime(timeLeft), g, 230, 135, 2, 240, 2);
                            drawText(text[2], g, 10, 155, 1, 240, 0);
                            drawText(getTime(bestTime), g, 230, 155, 1, 240, 2);
                            drawText(text[3], g, 10, 175, 2, 240, 0);
                            drawText("" + bestScore, g, 230, 175, 2, 240, 2);
                            drawText(text[4], g, 10, 195, 1, 240, 0);
                            drawText("" + score, g, 230, 195, 1, 240, 2);
                            // text[12] appears only once messageTimer reaches 10.
                            if (messageTimer >= 10)
                            {
                                drawText(text[12], g, 0, 215, 1, 240, 1);
                            }
                        }
                        else if ((timeLeft > bestTime && bestScore >= score) || status1 == 1)
                        {
                            g.fillRect(0, 117, 240, 105);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 118, 240, 103);
                            drawText(text[11], g, 0, 125, 1, 240, 1);
                            drawText(text[1], g, 10, 145, 2, 240, 0);
                            drawText(getTime(timeLeft), g, 230, 145, 2, 240, 2);
                            drawText(text[2], g, 10, 165, 1, 240, 0);
                            drawText(getTime(bestTime), g, 230, 165, 1, 240, 2);
                            drawText(text[7], g, 10, 185, 2, 240, 0);
                            drawText("" + score, g, 230, 185, 2, 240, 2);
                            if (messageTimer >= 10)
                            {
                                drawText(text[12], g, 0, 205, 1, 240, 1);
                            }
                        }
                        else if ((timeLeft <= bestTime && bestScore < score) || status1 == 2)
                        {
                            g.fillRect(0, 116, 240, 105);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 117, 240, 103);
                            drawText(text[11], g, 0, 124, 1, 240, 1);
                            drawText(text[10], g, 10, 144, 2, 240, 0);
                            drawText(getTime(bestTime), g, 230, 144, 2, 240, 2);
                            drawText(text[3], g, 10, 164, 2, 240, 0);
                            drawText("" + bestScore, g, 230, 164, 2, 240, 2);
                            drawText(text[4], g, 10, 184, 1, 240, 0);
                            drawText("" + score, g, 230, 184, 1, 240, 2);
                            if (messageTimer >= 10)
                            {
                                drawText(text[12], g, 0, 204, 1, 240, 1);
                            }
                        }
                        else if ((timeLeft <= bestTime && bestScore >= score) || status1 == 3)
                        {
                            g.fillRect(0, 128, 240, 85);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 129, 240, 83);
                            drawText(text[11], g, 0, 136, 1, 240, 1);
                            drawText(text[10], g, 10, 156, 2, 240, 0);
                            drawText(getTime(bestTime), g, 230, 156, 2, 240, 2);
                            drawText(text[7], g, 10, 176, 2, 240, 0);
                            drawText("" + score, g, 230, 176, 2, 240, 2);
                            if (messageTimer >= 10)
                            {
                                drawText(text[12], g, 0, 196, 1, 240, 1);
                            }
                        }
                        break;
                    }

                    // This band reads text up to index 19, so text needs at least 20 entries here.
                    // The 3 to 5 band reads up to text[14], and the lower band up to text[10].
                    if (LEVEL >= 6)
                    {
                        g.setColor(0x000000);
                        // With playMode other than 1 and status1 not 0, the text[19] layouts are
                        // used. The status1 == 0 test in the first of them cannot hold here.
                        if (playMode != 1 && status1 != 0)
                        {
                            if ((timeLeft > bestTime && bestScore < score) || status1 == 0)
                            {
                                g.fillRect(0, 107, 240, 125);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 108, 240, 123);
                                drawText(text[19], g, 0, 115, 1, 240, 1);
                                drawText(text[1], g, 10, 135, 2, 240, 0);
                                drawText(getTime(timeLeft), g, 230, 135, 2, 240, 2);
                                drawText(text[2], g, 10, 155, 1, 240, 0);
                                drawText(getTime(bestTime), g, 230, 155, 1, 240, 2);
                                drawText(text[3], g, 10, 175, 2, 240, 0);
                                drawText("" + bestScore, g, 230, 175, 2, 240, 2);
                                drawText(text[4], g, 10, 195, 1, 240, 0);
                                drawText("" + score, g, 230, 195, 1, 240, 2);
                                drawText(text[8], g, 0, 215, 1, 240, 1);
                            }
                            else if ((timeLeft > bestTime && bestScore >= score) || status1 == 1)
                            {
                                g.fillRect(0, 117, 240, 105);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 118, 240, 103);
                                drawText(text[19], g, 0, 125, 1, 240, 1);
                                drawText(text[1], g, 10, 145, 2, 240, 0);
                                drawText(getTime(timeLeft), g, 230, 145, 2, 240, 2);
                                drawText(text[2], g, 10, 165, 1, 240, 0);
                                drawText(getTime(bestTime), g, 230, 165, 1, 240, 2);
                                drawText(text[7], g, 10, 185, 2, 240, 0);
                                drawText("" + score, g, 230, 185, 2, 240, 2);
                                drawText(text[8], g, 0, 205, 1, 240, 1);
                            }
                            else if ((timeLeft <= bestTime && bestScore < score) || status1 == 2)
                            {
                                g.fillRect(0, 117, 240, 105);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 118, 240, 103);
                                drawText(text[19], g, 0, 125, 1, 240, 1);
                                drawText(text[10], g, 10, 145, 2, 240, 0);
                                drawText(getTime(bestTime), g, 230, 145, 2, 240, 2);
                                drawText(text[3], g, 10, 165, 2, 240, 0);
                                drawText("" + bestScore, g, 230, 165, 2, 240, 2);
                                drawText(text[4], g, 10, 185, 1, 240, 0);
                                drawText("" + score, g, 230, 185, 1, 240, 2);
                                drawText(text[8], g, 0, 205, 1, 240, 1);
                            }
                            else if ((timeLeft <= bestTime && bestScore >= score) || status1 == 3)
                            {
                                g.fillRect(0, 127, 240, 85);
                                g.setColor(0x2D8787);
                                g.fillRect(0, 128, 240, 83);
                                drawText(text[19], g, 0, 135, 1, 240, 1);
                                drawText(text[10], g, 10, 155, 2, 240, 0);
                                drawText(getTime(bestTime), g, 230, 155, 2, 240, 2);
                                drawText(text[7], g, 10, 175, 2, 240, 0);
                                drawText("" + score, g, 230, 175, 2, 240, 2);
                                drawText(text[8], g, 0, 195, 1, 240, 1);
                            }
                            g.drawImage(selectLabel, 238, 318, 40);
                            g.drawImage(exitLabel, 2, 318, 36);
                            break;
                        }

                        // Reached when playMode is 1 or status1 is 0. With status1 0, the first
                        // text[15] layout is always chosen.
                        if ((timeLeft > bestTime && bestScore < score) || status1 == 0)
                        {
                            g.fillRect(0, 106, 240, 128);
                            g.setColor(0x2D8787);
                            g.fillRect(26, 107, 240, 126);
                            drawText(text[15], g, 0, 115, 1, 240, 1);
                            drawText(text[1], g, 10, 135, 2, 240, 0);
                            drawText(getTime(timeLeft), g, 230, 135, 2, 240, 2);
                            drawText(text[2], g, 10, 155, 1, 240, 0);
                            drawText(getTime(bestTime), g, 230, 155, 1, 240, 2);
                            drawText(text[3], g, 10, 175, 2, 240, 0);
                            drawText("" + bestScore, g, 230, 175, 2, 240, 2);
                            drawText(text[4], g, 10, 195, 1, 240, 0);
                            drawText("" + score, g, 230, 195, 1, 240, 2);
                            // At LEVEL 8, text[16] shows at once. Below that, text[17] waits until
                            // messageTimer reaches 10.
                            if (LEVEL == 8)
                            {
                                drawText(text[16], g, 0, 215, 1, 240, 1);
                            }
                            else if (messageTimer >= 10)
                            {
                                drawText(text[17], g, 0, 214, 1, 240, 1);
                            }
                        }
                        else if ((timeLeft > bestTime && bestScore >= score) || status1 == 1)
                        {
                            g.fillRect(0, 115, 240, 107);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 116, 240, 105);
                            drawText(text[15], g, 0, 124, 1, 240, 1);
                            drawText(text[1], g, 10, 144, 2, 240, 0);
                            drawText(getTime(timeLeft), g, 230, 144, 2, 240, 2);
                            drawText(text[2], g, 10, 164, 1, 240, 0);
                            drawText(getTime(bestTime), g, 230, 164, 1, 240, 2);
                            drawText(text[7], g, 10, 184, 2, 240, 0);
                            drawText("" + score, g, 230, 184, 2, 240, 2);
                            if (LEVEL == 8)
                            {
                                drawText(text[16], g, 0, 204, 1, 240, 1);
                            }
                            else if (messageTimer >= 10)
                            {
                                drawText(text[17], g, 0, 204, 1, 240, 1);
                            }
                        }
                        else if ((timeLeft <= bestTime && bestScore < score) || status1 == 2)
                        {
                            g.fillRect(0, 116, 240, 105);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 117, 240, 105);
                            drawText(text[15], g, 0, 124, 1, 240, 1);
                            drawText(text[10], g, 10, 144, 2, 240, 0);
                            drawText(getTime(bestTime), g, 230, 144, 2, 240, 2);
                            drawText(text[3], g, 10, 164, 2, 240, 0);
                            drawText("" + bestScore, g, 230, 164, 2, 240, 2);
                            drawText(text[4], g, 10, 184, 1, 240, 0);
                            drawText("" + score, g, 230, 184, 1, 240, 2);
                            if (LEVEL == 8)
                            {
                                drawText(text[16], g, 0, 204, 1, 240, 1);
                            }
                            else if (messageTimer >= 10)
                            {
                                drawText(text[17], g, 0, 204, 1, 240, 1);
                            }
                        }
                        else if ((timeLeft <= bestTime && bestScore >= score) || status1 == 3)
                        {
                            g.fillRect(0, 126, 240, 85);
                            g.setColor(0x2D8787);
                            g.fillRect(0, 127, 240, 83);
                            drawText(text[15], g, 0, 134, 1, 240, 1);
                            drawText(text[10], g, 10, 154, 2, 240, 0);
                            drawText(getTime(bestTime), g, 230, 154, 2, 240, 2);
                            drawText(text[7], g, 10, 174, 2, 240, 0);
                            drawText("" + score, g, 230, 174, 2, 240, 2);
                            if (LEVEL == 8)
                            {
                                drawText(text[16], g, 0, 194, 1, 240, 1);
                            }
                            else if (messageTimer >= 10)
                            {
                                drawText(text[17], g, 0, 194, 1, 240, 1);
                            }
                        }
                    }
                    break;

                case 12:
                    /** Pause menu **/
                    drawState(g);
                    g.translate(dx, dy);
                    g.setColor(0x000000);
                    // The sums work out to a 130 by 130 box at 55, 97, with the inner box one
                    // pixel smaller on each edge.
                    g.fillRoundRect(30 + 25, 68 + 29, 60 + 70, 128 + 2, 10, 10);
                    g.setColor(0x2D8787);
                    g.fillRoundRect(31 + 25, 69 + 29, 60 + 68, 126 + 2, 10, 10);
                    g.setColor(0x004647);
                    // The bar starts at y 106 and steps 20 per item. selectedIndex 0 to 5 matches
                    // the rows from the top: Resume 106, Main Menu 126, Sound 146, Restart 166,
                    // View Goals 186, Exit 206. The draw calls below are not in screen order.
                    g.fillRect(32 + 25, 77 + 29 + (selectedIndex * 20), 60 + 66, 13);
                    drawText("Main Menu", g, 0, 126, 2, 240, 1);
                    drawText("Resume", g, 0, 106, 2, 240, 1);
                    drawText("Restart", g, 0, 166, 2, 240, 1);
                    if (SOUND)
                    {
                        drawText("Sound  On", g, 0, 146, 2, 240, 1);
                    }
                    else
                    {
                        drawText("Sound  Off", g, 0, 146, 2, 240, 1);
                    }
                    drawText("View Goals", g, 0, 186, 2, 240, 1);
                    drawText("Exit", g, 0, 206, 2, 240, 1);
                    break;

                case 13:
                    drawState(g);
                    g.translate(dx, dy);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    g.fillRect(0, 102, 240, 84);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 103, 240, 82);
                    // This screen reads text[16] and text[7], so the results texts must be loaded
                    // in this state too.
                    drawText(text[16], g, 0, 120, 1, 240, 1);
                    drawText(text[7], g, 10, 140, 2, 240, 0);
                    drawText("" + score, g, 230, 140, 2, 240, 2);
                    if (blinkCounter < 5)
                    {
                        drawText("Press 5", g, 0, 160, 1, 240, 1);
                    }
                    break;

                case 14:
                    /** Loading screen **/
                    g.setColor(0x60BBE5);
                    g.fillRect(0, 0, 240, 320);
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    // STATE is 14 in this case, so the stars get the full 320-pixel height and
                    // drift sideways.
                    g.setClip(0, 0, 240, (STATE == 14) ? 320 : 260);
                    for (int x = 0; x < buttonPostions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : starDrift - 10), buttonPostions[x][i + 1] + status2, 2, 2);
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : 10 - starDrift), buttonPostions[x][i + 1] + frameCount3, 2, 2);

                            /** Large stars **/
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + status2, 3, 3);
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + frameCount3, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    drawText("Loading...", g, 0, 155, 2, 240, 1);
                    g.setColor(0xffffff);
                    break;

                case 15:
                    /** Level description over the game **/
                    drawState(g);
                    g.translate(dx, dy);
                    g.setColor(0x000000);
                    // Same three LEVEL bands as the in-game description, drawn lower on screen,
                    // with boxes 102, 66 and 48 pixels tall.
                    if (LEVEL >= 3 && LEVEL < 6)
                    {
                        g.fillRect(0, 111, 240, 102);
                        g.setColor(0x2D8787);
                        g.fillRect(0, 112, 240, 100);
                        drawText(message.toString(), g, 0, 120, 2, 240, 1);
                        if (messageTimer <= 5)
                        {
                            drawText("Press 5", g, 0, 190, 2, 240, 1);
                        }
                    }
                    else if (LEVEL < 3)
                    {
                        g.fillRect(0, 131, 240, 66);
                        g.setColor(0x2D8787);
                        g.fillRect(0, 132, 240, 64);
                        drawText(message.toString(), g, 0, 140, 2, 240, 1);
                        if (messageTimer <= 5)
                        {
                            drawText("Press 5", g, 0, 175, 2, 240, 1);
                        }
                    }
                    else if (LEVEL >= 6)
                    {
                        g.fillRect(0, 131, 240, 48);
                        g.setColor(0x2D8787);
                        g.fillRect(0, 132, 240, 46);
                        drawText(message.toString(), g, 0, 140, 2, 240, 1);
                        if (messageTimer <= 5)
                        {
                            drawText("Press 5", g, 0, 154, 2, 240, 1);
                        }
                    }
                    break;

                case 18:
                    drawState(g);
                    g.translate(dx, dy);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    g.fillRect(0, 148, 240, 24);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 149, 240, 22);
                    // Only LEVEL 3 to 5 and LEVEL 6 to 7 have a message. At LEVEL 0 to 2 and 8 the
                    // bar is drawn empty.
                    if (LEVEL > 2 && LEVEL < 6)
                    {
                        drawText("Race Mode Unlocked", g, 0, 154, 1, 240, 1);
                    }
                    if (LEVEL > 5 && LEVEL < 8)
                    {
                        drawText("New Level Unlocked", g, 0, 154, 1, 240, 1);
                    }
                    break;

                case 19:
                    /** Settings menu **/
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(background[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (STATE == 14) ? 320 : 260);
                    for (int x = 0; x < buttonPostions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : starDrift - 10), buttonPostions[x][i + 1] + status2, 2, 2);
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : 10 - starDrift), buttonPostions[x][i + 1] + frameCount3, 2, 2);

                            /** Large stars **/
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + status2, 3, 3);
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + frameCount3, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(sprites[0][1][frameValues[animFrames[0] < 8 ? animFrames[0] : 15 - animFrames[0]]],
                            80 + frameJump[1][frameValues[animFrames[0] < 8 ? animFrames[0] : 15 - animFrames[0]]], 160, 20);
                    g.setColor(0x000000);
                    g.fillRect(40, 219, 160, 84);
                    g.setColor(0x2D8787);
                    g.fillRect(41, 220, 158, 82);
                    g.setColor(0x004647);
                    g.fillRect(42, 245 + (selectedIndex * 20), 156, 14);
                    // Labels are drawn only for selectedIndex 0 or 1; any other value leaves the
                    // box without text. The first row shows whatever menu1[5] holds at the time.
                    switch (selectedIndex)
                    {
                        case 0:
                        case 1:
                            drawText(menu1[5], g, 63, 248, 0, 115, 1);
                            drawText("RESET GAME", g, 63, 268, 0, 115, 1);
                            break;
                        default:
                            break;
                    }
                    g.drawImage(backLabel, 238, 318, 40);
                    g.drawImage(selectLabel, 2, 318, 36);
                    break;

                case 20:
                    /** Reset confirmation **/
                    g.drawImage(background[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.fillRoundRect(0, 0, 0, 0, 0, 0);
                    g.setClip(0, 0, 240, (STATE == 14) ? 320 : 260);
                    for (int x = 0; x < buttonPostions.length; x++)
                    {
                        for (int i = 0; i <= 0; i++)
                        {
                            /** Small drifting stars **/
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : starDrift - 10), buttonPostions[x][i + 1] + status2, 2, 2);
                            g.fillRect(buttonPostions[x][i] + ((STATE == 9) ? 0 : 10 - starDrift), buttonPostions[x][i + 1] + frameCount3, 2, 2);

                            /** Large stars **/
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + status2, 3, 3);
                            g.fillRect(buttonPostions[x][i], (50 + buttonPostions[x][i + 1]) + frameCount3, 3, 3);
                        }
                    }
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0x000000);
                    g.fillRect(0, 148, 240, 24);
                    g.setColor(0x2D8787);
                    g.fillRect(0, 149, 240, 22);
                    drawText("Reset Game ?", g, 63, 154, 2, 115, 1);
                    g.drawImage(selectLabel, 2, 318, 36);
                    g.drawImage(exitLabel, 238, 318, 40);
                    break;

                default:
                    // States without a case, such as 3, 4, 16 and 17, end here, and whatever was
                    // drawn above the switch stays on screen.
                    return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Draws the on-screen keypad, highlighting the pressed key **/
    private void drawKeypad(Graphics g)
    {
        // Resets the clip to the full canvas size, since earlier drawing may leave a narrower
        // clip. The clip is in translated coordinates.
        g.setClip(0, 0, getWidth(), getHeight());
        // keyno holds a key code. 52, 50, 54 and 56 are Canvas.KEY_NUM4, KEY_NUM2, KEY_NUM6 and
        // KEY_NUM8, the character codes of '4', '2', '6' and '8'. Each key has an image pair, the
        // even index for normal and the next odd index for pressed, so keypadImages needs 8
        // entries.
        if (keyno == 52)
        {
            // The row sits 83 pixels above the canvas bottom. It is measured with getWidth and
            // getHeight rather than the fixed 240 by 320, then shifted by the current translation.
            g.drawImage(keypadImages[1], 0, getHeight() - 83, 20);
        }
        else
        {
            g.drawImage(keypadImages[0], 0, getHeight() - 83, 20);
        }
        if (keyno == 50)
        {
            g.drawImage(keypadImages[3], 50, getHeight() - 83, 20);
        }
        else
        {
            g.drawImage(keypadImages[2], 50, getHeight() - 83, 20);
        }
        if (keyno == 54)
        {
            g.drawImage(keypadImages[5], getWidth() - 35, getHeight() - 83, 20);
        }
        else
        {
            g.drawImage(keypadImages[4], getWidth() - 35, getHeight() - 83, 20);
        }
        if (keyno == 56)
        {
            g.drawImage(keypadImages[7], getWidth() - 85, getHeight() - 83, 20);
        }
        else
        {
            g.drawImage(keypadImages[6], getWidth() - 85, getHeight() - 83, 20);
        }
    }
}
