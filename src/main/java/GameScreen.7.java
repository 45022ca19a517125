import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Canvas that draws the players and text and turns touches into key presses for the current
 * gameState.
 */
public final class GameScreen extends GameCanvas implements Runnable
{
    
    private snowMidlet midlet;
    
    /**
     * The sprites.
     */
    public Image[][][] frameSprites;
    
    /**
     * The animation's frames.
     */
    public Image[] animFrames;
    
    /**
     * The UI images.
     */
    public Image[] images;
    
    /**
     * The gauge image strip.
     */
    public Image gaugeImage;
    
    /**
     * The font images used by drawText.
     */
    private Image fontHeaderImage,fontDarkImage,fontWhiteImage;
    
    /**
     * Sprite drawn beside the players.
     */
    Sprite heroSprite;
    
    /**
     * The score board.
     */
    private long bestScore, currentScore;
    
    /**
     * The last action of each player.
     */
    private byte[] lastAction = {0,0};
    
    /**
     * The position on the screen of the view.
     */
    private static int viewX, viewY;
    
    /**
     * Each player has a position coordinates.
     */
    private static int[] playerX,playerY,dialogHidden,animFrame;
    
    /**
     * Each state of the player.
     */
    private static byte[] playerState = {0,1};
    
    /**
     * The current screen state.
     */
    public static byte gameState = 0;
    
    /**
     * The menu item selected in the current screen.
     */
    private byte menuSelection = 0;
    
    /**
     * Players count.
     */
    private static byte playerCount = 1;
    
    /**
     * Select stage.
     */
    public static byte stage = 0;
    
    /**
     * The current action of each player.
     */
    private static byte[] actionState = {0,0};
    
    /**
     * Per-player animation counters.
     */
    private static int[] animCounters;
    
    /**
     * Per-player energy, also used as the frame of the hero sprite.
     */
    public static int[] energy;
    
    /**
     * Score compared against currentCount on the results screen.
     */
    private static int score;
    
    /**
     * Offset of the marker on the bar.
     */
    private static byte[] barOffset;

	/**
	 * Maps animation counters to frame indices.
	 */
	private byte[] frameIndexMap = {0,1,2,3,4,5,6,7,8,9,10};

	/**
	 * The startup main menu item names.
	 */
	private String[] itemNames = null;
    
    /**
     * Whether each player's action animation is active.
     */
    private boolean[] isActive = {false, false};
    
    /**
     * Value 1 enables the option on the results screen from stage 3 onward.
     */
    private byte alertLevel;
    
    /**
     * The order in which the players are drawn.
     */
    private int[] drawOrder;
    
    /**
     * Compared against score on the results screen.
     */
    private int currentCount;
    
    /**
     * Results screen choice; -1 matches none of the checks there.
     */
    private byte lastAction2 = -1;

    /**
     * Key code pressed on the touch pad, sent when the pointer is released.
     */
    private static byte pendingKey;
    
    /**
     * Each character has a dedicated size.
     */
    private byte []smallCharWidths;
    /**
     * Widths of the large font glyphs, indexed by char - 33.
     */
    private byte []largeCharWidths;
    
    /**
     * Offsets an x pos coordinate for the players images position in the drawn frame.
     */
    private static short[][] frameOffsetsX = {{3,5,5,1,14},{16,14,4,9,26,14,5,8},{3,3,1,10,2,3},{6,5,6,11,15,11,13,13,11,8,6},{10,5,6,3,4},{1,0,0,0}};
    
    
    
    /**
     * Draws each player, in draw order, according to its state.
     *
     * @param graphics The graphics object.
     */
    private void paintPlayers(Graphics graphics)
    {
        for(int i = 0; i < playerCount; i++)
        {
            // A failure for one player is logged and the loop goes on to the next player.
            try
            {
                
                // Each player starts with the clip set to the 240 by 320 view.
                graphics.setClip(viewX,viewY,240,320);
                
                // Players are drawn in drawOrder, so later entries appear on top.
                switch (playerState[drawOrder[i]])
                {
                    case 0:
                        
                        // Anchor 20 is TOP | LEFT.
                        graphics.drawImage(animFrames[drawOrder[i]],  playerX[drawOrder[i]]+19, playerY[drawOrder[i]]+34, 20);
                        
                        
                        // Frames 0 to 7 play as 0,1,2,3,3,2,1,0, so frame 5 uses image 2 and its x
                        // offset.
                        graphics.drawImage(frameSprites[drawOrder[i]][5][animFrame[drawOrder[i]] > 3?7-animFrame[drawOrder[i]]:animFrame[drawOrder[i]]],9+playerX[drawOrder[i]]+frameOffsetsX[5][animFrame[drawOrder[i]] > 3?7-animFrame[drawOrder[i]]:animFrame[drawOrder[i]]], 7+playerY[drawOrder[i]], 20);
                        
                        graphics.setClip(16+playerX[drawOrder[i]], 49+playerY[drawOrder[i]], 25, 30);
                        // The 25 pixel clip shows one cell of the gauge strip; animFrame 4 gives 4
                        // % 3 = 1, shifting the strip 25 pixels left to show the second cell.
                        graphics.drawImage( gaugeImage, 16+playerX[drawOrder[i]] - (animFrame[drawOrder[i]] % 3)* 25, 49+playerY[drawOrder[i]] , 20);
                        // Resets the narrow gauge clip before the hero sprite is painted.
                        graphics.setClip(0, 0, 240, 320);
                        
                        // Hero sprite frames are taken from energy, so it is drawn only while
                        // energy is below 7.
                        if (energy[drawOrder[i]] < 7)
                        {
                            
                            heroSprite.setTransform(Sprite.TRANS_NONE);
                            heroSprite.setPosition(playerX[drawOrder[i]], playerY[drawOrder[i]]+10);
                            heroSprite.setFrame(energy[drawOrder[i]]);
                            heroSprite.paint(graphics);
                            
                        }
                        
                        break;
                        
                    case 1:
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][3][frameIndexMap[animFrame[drawOrder[i]]]], playerX[drawOrder[i]]+frameOffsetsX[3][frameIndexMap[animFrame[drawOrder[i]]]], playerY[drawOrder[i]], 20);
                        
                        if (animFrame[i] != 0 && animFrame[i] != 10)
                        {
                            heroSprite.setTransform(Sprite.TRANS_MIRROR);
                            heroSprite.setPosition(playerX[drawOrder[i]]+10, playerY[drawOrder[i]]+15);
                            heroSprite.setFrame(energy[drawOrder[i]]);
                            heroSprite.paint(graphics);
                        }
                        
                        break;
                        
                    case 2:
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][3][frameIndexMap[animFrame[drawOrder[i]]]], playerX[drawOrder[i]]+frameOffsetsX[3][frameIndexMap[animFrame[drawOrder[i]]]], playerY[drawOrder[i]], 20);
                        
                        if (animFrame[i] != 0 && animFrame[i] != 10)
                        {
                            heroSprite.setTransform(Sprite.TRANS_NONE);
                            heroSprite.setPosition(playerX[drawOrder[i]], playerY[drawOrder[i]]+10);
                            // % 8 keeps the frame within 0 to 7, and abs handles negative energy:
                            // -3 % 8 is -3, so frame 3.
                            heroSprite.setFrame(Math.abs(energy[drawOrder[i]] % 8));
                            heroSprite.paint(graphics);
                        }

                        break;
                        
                    case 3:
                        
                        if ( actionState [drawOrder[ i ]] == 0 )
                        {
                            // In state 3 the player is raised by its energy value.
                            graphics.drawImage(frameSprites[drawOrder[i]][0][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+frameOffsetsX[0][animFrame[drawOrder[i]]], playerY[drawOrder[i]] - energy[drawOrder[i]], 20);
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 1 && isActive[ drawOrder[i] ])
                        {
                            graphics.drawImage(frameSprites[drawOrder[i]][0][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+frameOffsetsX[0][animFrame[drawOrder[i]]], playerY[drawOrder[i]] - energy[drawOrder[i]], 20);
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 2 && isActive[ drawOrder[i] ])
                        {
                            graphics.drawImage(frameSprites[drawOrder[i]][2][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+frameOffsetsX[2][animFrame[drawOrder[i]]], playerY[drawOrder[i]] - energy[drawOrder[i]], 20);
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 3 && isActive[ drawOrder[i] ])
                        {
                            // Row 1 images are drawn 16 pixels further left than the other rows.
                            graphics.drawImage(frameSprites[drawOrder[i]][1][animFrame[drawOrder[i]]], playerX[drawOrder[i]] + frameOffsetsX[1][animFrame[drawOrder[i]]] - 16, playerY[drawOrder[i]] - energy[drawOrder[i]], 20);
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 4 && isActive[ drawOrder[i] ])
                        {
                            
                            // Plays forwards only when the last action was 5; otherwise the same
                            // row runs backwards, 5 down to 0.
                            if ( lastAction [drawOrder[i]] == 5)
                            {
                                graphics.drawImage(frameSprites[drawOrder[i]][2][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+frameOffsetsX[2][animFrame[drawOrder[i]]], playerY[drawOrder[i]] - energy[drawOrder[i]], 20);
                                
                            }
                            else
                            {
                                // Plays the frames backwards.
                                graphics.drawImage(frameSprites[drawOrder[i]][2][5-animFrame[drawOrder[i]]], playerX[drawOrder[i]]+frameOffsetsX[2][5-animFrame[drawOrder[i]]], playerY[drawOrder[i]] - energy[drawOrder[i]], 20);
                                
                            }
                            
                        }
                        else if ( actionState [drawOrder[ i ]] == 5 && isActive[ drawOrder[i] ])
                        {
                            // Plays forwards only when the last action was 6; otherwise the row
                            // runs backwards, 7 down to 0.
                            if ( lastAction [drawOrder[i]] == 6)
                            {
                                graphics.drawImage(frameSprites[drawOrder[i]][1][animFrame[drawOrder[i]]], playerX[drawOrder[i]] + frameOffsetsX[1][animFrame[drawOrder[i]]] - 16, playerY[drawOrder[i]] - energy[drawOrder[i]], 20);
                                
                            }
                            else
                            {
                                // Plays the frames backwards.
                                graphics.drawImage(frameSprites[drawOrder[i]][1][7-animFrame[drawOrder[i]]], playerX[drawOrder[i]]+frameOffsetsX[1][7-animFrame[drawOrder[i]]]-16, playerY[drawOrder[i]] - energy[drawOrder[i]], 20);
                                
                            }
                            
                        }
                        
                        
                        break;
                        
                    case 4:
                        
                        // First the player moves down.
                        if ( animCounters[drawOrder[ i ]] < 12 )
                        {
                            // The counter times 8 slides the player from 50 pixels above its
                            // position to 38 below while counters 0 to 11 run; frames wrap every
                            // 5.
                            graphics.drawImage(frameSprites[drawOrder[i]][4][animFrame[drawOrder[i]]%5], playerX[drawOrder[i]]+frameOffsetsX[4][animFrame[drawOrder[i]]%5], playerY[drawOrder[i]] + (animCounters[drawOrder[ i ]] << 3) - 50, 20);
                            
                        }
                        else if ( animCounters[drawOrder[ i ]] < 27 )
                        {
                            // From counter 12 to 26 the player rests 46 pixels below its position.
                            graphics.drawImage(frameSprites[drawOrder[i]][4][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+frameOffsetsX[4][animFrame[drawOrder[i]]], playerY[drawOrder[i]] + 96 - 50, 20);
                        }
                        else
                            if ( animCounters[drawOrder[ i ]] >= 27 && animCounters[drawOrder[ i ]] < 35 )
                            {
                                
                                // Blinks.
                                if ( dialogHidden[drawOrder[ i ]]%4 == 0)
                                {
                                    graphics.drawImage(frameSprites[drawOrder[i]][4][animFrame[drawOrder[i]]], playerX[drawOrder[i]]+frameOffsetsX[4][animFrame[drawOrder[i]]], playerY[drawOrder[i]] + 96 - 50, 20);
                                }
                            }
                            else
                                if ( animCounters[drawOrder[ i ]] > 35 )
                                {
                                    
                                    if ( dialogHidden[drawOrder[ i ]] % 4 == 0)
                                    {
                                        
                                        graphics.drawImage(animFrames[drawOrder[i]],  playerX[drawOrder[i]]+10+11, playerY[drawOrder[i]]+7+27, 20);
                                        
                                        
                                        graphics.drawImage(frameSprites[drawOrder[i]][5][0], 11+playerX[drawOrder[i]]+frameOffsetsX[5][0], 7+playerY[drawOrder[i]], 20);
                                        
                                    }
                                    
                                }
                        
                        break;
                        
                    case 5:
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][3][animFrame[drawOrder[i]]], 9+playerX[drawOrder[i]]+frameOffsetsX[3][animFrame[drawOrder[i]]], 7+playerY[drawOrder[i]], 20);
                        
                        // Only player 0 draws the bar, in screen coordinates after translating by
                        // the view position.
                        if(drawOrder[i] == 0)
                        {
                            graphics.translate(viewX, viewY);
                            graphics.setClip(0, 0, 240, 320);
                            // Align 2 makes 235 the right edge of the text.
                            drawText(itemNames[5] + "  " + 250 ,graphics,235,300,1, 240, 2);
                            graphics.setColor(0xfc9c2b) ;
                            graphics.fillRect(145, 280, 60, 10);
                            graphics.setColor(0x00ff) ;
                            // The marker is 3 pixels wide; barOffset 0 puts it at 172 on the 60
                            // pixel bar that starts at 145.
                            graphics.fillRect(172 + barOffset[0], 278, 3, 14);
                            graphics.translate(0, -viewY);
                        }
                        
                        break;
                        
                    case 6:
                        
                        graphics.setColor(0xf4f7f9);
                        // The height rises to 50 and falls back: a counter of 70 gives 100 - 70 =
                        // 30. The rounded rect moves down by the same height the sprite moves up.
                        graphics.fillRoundRect(10+playerX[drawOrder[i]], 70+ playerY[drawOrder[i]]+(animCounters[drawOrder[ i ]] <= 50?animCounters[drawOrder[ i ]]:100-animCounters[drawOrder[ i ]]), 15,40,10,10);
                        
                        
                        // Frames 0 to 5 play as 0,1,2,2,1,0.
                        graphics.drawImage(frameSprites[drawOrder[i]][0][animFrame[drawOrder[i]]<3?animFrame[drawOrder[i]]:5-animFrame[drawOrder[i]]], playerX[drawOrder[i]]+frameOffsetsX[0][animFrame[drawOrder[i]]<3?animFrame[drawOrder[i]]:5-animFrame[drawOrder[i]]], playerY[drawOrder[i]] - (animCounters[drawOrder[ i ]]<=50?animCounters[drawOrder[ i ]]:100-animCounters[drawOrder[ i ]]), 20);
                        
                        break;
                        
                    case 7:
                        
                        graphics.drawImage(frameSprites[drawOrder[i]][0][3], playerX[drawOrder[i]]+frameOffsetsX[0][3], 6+playerY[drawOrder[i]], 20);
                        
                        // This gauge clip is left in place here; the setClip after the switch
                        // replaces it before the next player.
                        graphics.setClip(10+playerX[drawOrder[i]], 49+playerY[drawOrder[i]], 25, 30);
                        graphics.drawImage( gaugeImage, 10+playerX[drawOrder[i]] - (animFrame[drawOrder[i]] % 3)* 25, 49+playerY[drawOrder[i]] , 20);
                        break;
                        
                    default :
                        break;
                }
                
            }
            catch (Exception ex)
            {
                System.out.println("pAnimCount[playerOrder[i]] " + animFrame[drawOrder[i]] +" state of player : "+ playerState[ i ]);
                ex.printStackTrace();
            }
            
            graphics.setClip(viewX, viewY,240,320);
        }
    }
    

    /**
     * Draws text with the bitmap fonts, wrapping lines at spaces and new lines.
     *
     * @param str the text to draw
     * @param graphics the graphics object
     * @param x the x coordinate: left edge, left of the centering box or right edge, depending on align
     * @param y the y coordinate of the first line
     * @param level the font: 0 header font (up to ']'), 1 dark font, else white font
     * @param width the width at which lines are wrapped
     * @param align 0 left, 1 centered, else right aligned
     */
    private void drawText(String str, Graphics graphics,int x, int y, int level, int width, int align)
    {
        char[] arr= str.toCharArray();
        int offset,wordStart,space, i, currImgOffset;
        int oldClipX = graphics.getClipX();
        int oldClipY = graphics.getClipY();
        int oldClipWidth = graphics.getClipWidth();
        int oldClipHeight = graphics.getClipHeight();
        int nline = 0;
        int line1Width;
        offset = 0;
        
        while (offset < arr.length )
        {
            line1Width = 0;
            wordStart = offset;
            space = 0;
            // Measures the line up to the last space or new line that fits.
            for (i = offset; line1Width + space < width; ++i)
            {
                if (i == arr.length || arr[i] == '\n')
                {
                    line1Width += space;
                    nline = i;
                    break;
                }
                else
                    if (arr[i] == ' ')
                    {
                        // The word fits, so it joins the line, and the break point moves to this
                        // space.
                        line1Width += space;
                        nline = i;
                        space =  3;
                    }
                    else if (arr[i] > 32 && arr[i] <= 125)
                {
                    // Header font glyphs exist only up to ']' (93); higher chars fall back to the
                    // large widths. Both tables are indexed by char - 33, so they must cover '!'
                    // to ']' and '!' to '}'.
                    if(level == 0 && arr[i] <= 93)
                        space +=smallCharWidths[arr[i]-33];
                    else
                        space +=largeCharWidths[arr[i]-33];
                }
                
            }
            // Align 1 centres inside width: x 10, width 100 and a 60 pixel line start at 30. Any
            // other align value ends the line at x.
            currImgOffset = ((align == 0) ? x :  ((align == 1) ? x + ((width - (line1Width)) >> 1) : x - line1Width));
            for(     i = wordStart; i < nline; ++i)// draw word.
            {
                
                if (arr[i] <= 32)
                {
                    currImgOffset += 3;
                }
                else
                    if (arr[i] <= 125)
                        {
                        
                        if(level == 0 && arr[i] <= 93)
                        {
                            
                            graphics.clipRect(currImgOffset, y, smallCharWidths[arr[i]-33], 9 );
                            // Glyph index is the char minus 33, laid out 16 rows per column of 11
                            // by 9 pixel cells. For 'A' (65) the index is 32, so column 2, row 0,
                            // and the strip is drawn 22 pixels left of the pen.
                            graphics.drawImage(fontHeaderImage, currImgOffset - ((arr[i]-33) >> 4)*(11), y - ((arr[i]-33) & 15 )*9, 20);
                            currImgOffset +=smallCharWidths[arr[i]-33];
                        }
                        else
                        {
                            // The large fonts use 12 by 12 cells, also 16 rows per column.
                            graphics.clipRect(currImgOffset, y, largeCharWidths[arr[i]-33], 12);
                            if(level == 1)
                                graphics.drawImage(fontDarkImage,  currImgOffset - ((arr[i]-33) >> 4)*12, y - ((arr[i]-33) & 15 )*12, 20);
                            else
                                graphics.drawImage(fontWhiteImage,  currImgOffset - ((arr[i]-33) >> 4)*12, y - ((arr[i]-33) & 15 )*12, 20);
                            
                            currImgOffset +=largeCharWidths[arr[i]-33];
                        }
                    }
                
                // clipRect only narrows the clip, so it is restored after every glyph; otherwise
                // each glyph would be clipped to the one before it.
                graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
                
            }
            
            
            graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
            
            // Lines advance 9 pixels whichever font is used.
            y += 9;
            
            // Skips the space or new line that ended the line. At the end of the text nline is
            // arr.length, so the outer loop ends.
            offset = nline + 1 ;
            
        }
        
        // Leaves the full 240 by 320 clip set, not the clip saved on entry.
        graphics.setClip(0, 0, 240, 320);
        
    }
    
    
    protected final void pointerPressed(final int x, final int y)
    {
        //In case the game didn't load yet
        if(getWidth() != 240)
            return;
        switch(GameScreen.gameState)
        {
            case 12:
                if ( x > 54 && x < getWidth() -54 && y > 103 && y < 223 )
                    menuSelection = (byte )((y - 103)/20) ;// menu selection.
                break;
                
            case 2:
            case 19:
                // selection of option menu.
                if ( x > 38 && x < getWidth() -38 && y > 242 && y < 284 )
                    menuSelection = (byte )((y - 242)/21) ;// menu selection.
                break;
                
            case 0:
                return;
                
            case 7:
            case 8:
                // selection of option menu.
                if ( x > 38 && x < getWidth()  -38 && y > 224 && y < 284 )
                    menuSelection = (byte )((y - 224)/20) ;// menu selection.
                break;
                
            case 10:
                
                // The touch pad keys are sent on release.
                if ( x > 0 && x < 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    pendingKey = 52;
                else if ( x > 50 && x < 100 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    pendingKey = 50;
                else if ( x > getWidth() -35 && x < getWidth() -35 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    pendingKey = 54;
                else if ( x > getWidth() -85  && x < getWidth()  -85 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    pendingKey = 56;
                else
                    keyPressed(53);
                return;
                
            default:
                break;
        }
    }
    
    protected final void pointerDragged( final int x, final int y )
    {
        //In case the game didn't load yet
        if(getWidth() != 240)
            return;
        switch (GameScreen.gameState )
        {
            case 10:
                
                // Drops the pending key once the pointer leaves its button.
                if ( pendingKey != 0)
                    switch (pendingKey)
                    {
                        case 50:
                            
                            if ( x > 50 && x < 100 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                                break;
                            pendingKey = 0;
                            break;
                        case 52:
                            
                            if ( x > 0 && x < 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                                break;
                            pendingKey = 0;
                            break;
                        case 54:
                            if ( x > getWidth() -35 && x < getWidth() -35 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                                break;
                            pendingKey = 0;
                            break;
                        case 56:
                            if ( x > getWidth() -85  && x < getWidth()  -85 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                                break;
                            pendingKey = 0;
                            
                            break;
                        default:
                            break;
                    }
                
                break;
                
            default :
                break;
        }
    }
    
    protected final void pointerReleased( final int x, final int y)
    {
        //In case the game didn't load yet
        if(getWidth() != 240)
            return;
        switch( GameScreen.gameState )
        {
            case 10:
                
                // The bottom strip right of width - 70 acts as the right soft key; other touches
                // there send no pad key.
                if ( y > 285 )
                {
                    if ( x > getWidth()-70  )
                    {
                        keyPressed(-7);
                    }
                }
                else // the pending key is only sent when released on its own button.
                    if ( x > 0 && x < 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    {
                        if (pendingKey == 52)
                            keyPressed(pendingKey);
                    }
                    else if ( x > 50 && x < 100 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    {
                        if ( pendingKey == 50)
                            keyPressed(pendingKey);
                    }
                    else if ( x > getWidth() -35 && x < getWidth() -35 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    {
                        if (pendingKey == 54)
                            keyPressed(pendingKey);
                    }
                    else if ( x > getWidth() -85  && x < getWidth()  -85 + 50 && y > getHeight()-83 && y < getHeight() -83 + 50 )
                    {
                        if ( pendingKey == 56)
                            keyPressed(pendingKey);
                    }
                // Runs on every release in this state, even when no key is pending (code 0).
                keyReleased(pendingKey);
                pendingKey = 0;
                return;
                
            case 0:
                keyPressed(53);
                return;
                
            case 11:
                
                boolean option = false;
                if (GameScreen.stage < 3)
                {
                    // Only the first condition can set option to true; each later branch sets
                    // false.
                    if (( currentScore > bestScore && currentCount < score ) || lastAction2 == 0 )
                        option = true;
                    else if (( currentScore > bestScore && currentCount >= score ) || lastAction2 == 1)
                        option = false;
                    else if (( currentScore <= bestScore && currentCount < score ) || lastAction2 == 2)
                        option = false;
                    else if (( currentScore <= bestScore && currentCount >= score ) || lastAction2 == 3)
                        option = false;
                    
                }
                else
                    if ( stage >= 3 && stage < 6)
                    {
                        // Any lastAction2 of 0 or more enables the option in stages 3 to 5.
                        if ( alertLevel == 1 || lastAction2 >= 0)
                            option = true;
                        else
                            option = false;
                    }
                    else if ( stage >= 6)
                        if ( alertLevel == 1 ||lastAction2 == 0)
                            option = true;
                        else
                            option = false;
                
                // Without the option only the soft keys react.
                if (option == false)
                {
                    if ( y > getHeight()-50 )
                    {
                        if ( x < 45 )
                        {
                            keyPressed(-6);
                            return;
                        }
                        else if ( x > getWidth() - 45)
                        {
                            keyPressed(-7);
                            return;
                        }
                    }
                    return;
                }
                break;
                
            case 12:
                // A release confirms only on the row already highlighted by the press; other
                // releases do nothing.
                if ( x > 54 && x < getWidth() -54 && y > 103 && y < 223 )
                    if (menuSelection == (y - 103)/20)
                        break;
                return;
                
                
            case 15:
                keyPressed(53);
                return;
                
                
            case 1:
                
                if ( x <45 && y > getHeight() - 50 )
                {
                    keyPressed(-6);
                    return;
                    
                }
                else if ( x > getWidth() - 45 && y > getHeight()- 50 )
                {
                    keyPressed(-7 );
                    return;
                }
                
                // Soft keys are checked first, so their corners win over the up and down zones.
                if ( (! ( x >38 && x < getWidth()  -  38)) )
                    return;
                
                // The top area sends key 2, the bottom 48 pixels send key 8, and the middle band
                // falls through to key 5.
                if ( y < 235)
                {
                    keyPressed(50);
                    return;
                }
                    // Clicked on the bottom of screen.
                else if ( y > getHeight() - 48 )
                {
                    keyPressed(56);
                    return;
                }
                else if (  (! ( y > (235) && y  < (getHeight() - 48)) ))
                    return;
                break;
                
            case 2:
            case 19:
                
                if ( x < 45 && y > getHeight() - 50 )
                {
                    keyPressed(-6);
                    return;
                }
                else if ( x > getWidth() - 100 && y > getHeight() - 50 )
                {
                    keyPressed(-7);
                    return;
                }
                
                // Confirms only on the row already highlighted by the press.
                if(!( x > 38 && x < getWidth()  -  38 )  ||
                        !( y > 242 && y < 284) ||
                        (y - 242)/21 != menuSelection)
                    return;
                
                break;
                
            case 5:
                if ( x > getWidth() - 45 && y > getHeight()- 50 )
                {
                    keyPressed(-7);
                    return;
                }
                else if ( x < (getWidth()>>1))
                {
                    keyPressed(52);
                    return;
                }
                else if ( x > (getWidth()>>1) )
                {
                    keyPressed(54);
                }
                
                return;
                
                
            case 6:
                if ( x > getWidth() - 45 && y > getHeight()- 50 )
                {
                    keyPressed(-7);
                    return;
                }
                
                return;
                
            case 20:
                
                // The soft key areas here are 80 pixels tall.
                if ( x < 45 && y > getHeight() - 80 )
                {
                    keyPressed(-6);
                    return;
                }
                else if ( x > getWidth() - 45 && y > getHeight()- 80 )
                {
                    keyPressed(-7);
                    return;
                }
                
                return;
                
            case 7:
            case 8:
                
                if ( x < 45 && y > getHeight() - 50 )
                {
                    keyPressed(-6);
                    return;
                }
                else if ( x > getWidth() - 45 && y > getHeight()- 50 )
                {
                    keyPressed(-7);
                    return;
                }
                
                // selection of option menu.
                if (!( x > 38 &&  x < getWidth()  -  38 ) ||
                        ! ( y > 224 && y < 284) ||
                        (y - 224)/20 !=  menuSelection )
                    return;
                    
                break;
                
            case 9:
                keyPressed(53);
                return;
                
                
            default:
                break;
        }// switch
        
        // Every state that breaks out of the switch confirms with key 5.
        keyPressed(53);
        
        
        return;
    }
    
}
