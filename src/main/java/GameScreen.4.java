import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Per-frame collision checks for up to two players against lane obstacles, bullets, pickups and
 * enemies; player data lives in static arrays indexed by player number.
 */
public final class GameScreen extends GameCanvas implements Runnable
{

    private snowMidlet midlet;
    private ObjectSpec[] enemies;
    private BodySpec[] bullets;
    private Point[] pickups;
    public Image[] images;
    public Image backImage;
    public Image digitImage;
    private int elapsedFrames;
    private int minutes;
    private int levelIndex;
    private static byte[] playerState;
    private static int[] playerX;
    private static int[] playerY;
    private static int[] animFrame;
    private static byte barOneWidth;
    private static byte barTwoWidth;
    private static byte enemyCount;
    private static byte playerCount;
    public static byte stage;
    private static int[] animCounters;
    private static int[] laneTargetY;
    private static int[] laneDirection;
    private static int score;
    private static byte[] barOffset;
    private byte comboCount;
    /**
     * One row per animation frame, indexed by animFrame; columns 0 and 1 are the left and right x
     * offsets and 2 and 3 the top and bottom y offsets of the player's box.
     */
    private static byte[][] hitboxes;
    private boolean[] facingRight = {false, false};

    // Formats a duration in seconds as h:mm:ss
    private String formatTime(long seconds)
    {
        // Calling this overwrites levelIndex, minutes and elapsedFrames with the seconds, minutes
        // and hours of the value, so they do not keep their own meaning afterwards.
        this.levelIndex = (int)(seconds % 60L);
        this.minutes = (int)(seconds / 60L) % 60;
        // Hours are not wrapped or padded: 3725 gives "1:02:05" and 90000 gives "25:00:00".
        this.elapsedFrames = (int)(seconds / 3600L);
        String hoursText = new StringBuffer().append(String.valueOf(this.elapsedFrames)).append(":").toString();
        String minutesText = new StringBuffer().append(hoursText).append(this.minutes == 0 ? "00:"
                : this.minutes < 10 ? new StringBuffer().append("0").append(this.minutes).append(":").toString()
                : new StringBuffer().append(String.valueOf(this.minutes)).append(":").toString()).toString();

        String text;
        return text = new StringBuffer().append(minutesText).append(this.levelIndex == 0 ? "00"
                : this.levelIndex < 10 ? new StringBuffer().append("0").append(this.levelIndex).toString() : String.valueOf(this.levelIndex)).toString();
    }

    // Checks every player against the lane obstacles, items and pickups of each of the six slots
    private void checkCollisions()
    {
        // Slots run 0 to 5, so laneDirection, laneTargetY, bullets and pickups must each hold at
        // least six entries.
        int slot = 0;

        slotLoop:
        while(slot < 6)
        {
            int player = 0;

            while(true)
            {
                while(true)
                {
                    if(player >= playerCount)
                    {
                        ++slot;
                        // Once every player is done, the next slot starts again from player 0.
                        continue slotLoop;
                    }

                    // Players in states 3, 4 or 6 are skipped, so a player already in state 4 is
                    // not flagged again.
                    if(playerState[player] != 3 && playerState[player] != 6 && playerState[player] != 4)
                    {
                        // Box overlap test with strict inequalities, so boxes that only touch
                        // edges do not count; this obstacle lies at x +20..+25 and y +100..+117
                        // from the slot origin in every stage.
                        if(playerX[player] + hitboxes[animFrame[player]][1] > laneDirection[slot] + 20 && playerX[player] + hitboxes[animFrame[player]][0] < laneDirection[slot] + 25 && playerY[player] + hitboxes[animFrame[player]][3] > laneTargetY[slot] + 100 && playerY[player] + hitboxes[animFrame[player]][2] < laneTargetY[slot] + 117)
                        {
                            playerState[player] = 4;
                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                            {
                                this.controlMusic(2);
                            }
                        }

                        // Stages form three layouts: {0,3,6} use the else branch, {1,4,7} the
                        // block below, and {2,5,8} the block further down.
                        if(stage != 0 && stage != 3 && stage != 6)
                        {
                            if(stage == 1 || stage == 4 || stage == 7)
                            {
                                // Obstacle box at x +240..+260 and y +80..+100 from the slot
                                // origin.
                                if(playerX[player] + hitboxes[animFrame[player]][1] > laneDirection[slot] + 240 && playerX[player] + hitboxes[animFrame[player]][0] < laneDirection[slot] + 260 && playerY[player] + hitboxes[animFrame[player]][3] > laneTargetY[slot] + 40 + 40 && playerY[player] + hitboxes[animFrame[player]][2] < laneTargetY[slot] + 40 + 60)
                                {
                                    playerState[0] = 4;
                                    if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                    {
                                        this.controlMusic(2);
                                    }
                                }
                            }
                        }
                        else if(playerX[player] + hitboxes[animFrame[player]][1] > laneDirection[slot] + 250 && playerX[player] + hitboxes[animFrame[player]][0] < laneDirection[slot] + 230 + 20 && playerY[player] + hitboxes[animFrame[player]][3] > laneTargetY[slot] + 40 + 40 && playerY[player] + hitboxes[animFrame[player]][2] < laneTargetY[slot] + 40 + 60)
                        {
                            playerState[player] = 4;
                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                            {
                                this.controlMusic(2);
                            }
                        }

                        if(stage == 2 || stage == 5 || stage == 8)
                        {
                            // Both x bounds work out to +140 (130 + 10 and 110 + 30).
                            if(playerX[player] + hitboxes[animFrame[player]][1] > laneDirection[slot] + 130 + 10 && playerX[player] + hitboxes[animFrame[player]][0] < laneDirection[slot] + 110 + 30 && playerY[player] + hitboxes[animFrame[player]][3] > laneTargetY[slot] + 40 + 50 && playerY[player] + hitboxes[animFrame[player]][2] < laneTargetY[slot] + 40 + 60)
                            {
                                if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                {
                                    playerState[player] = 4;
                                }

                                this.controlMusic(2);
                            }
                            else if(playerX[player] + hitboxes[animFrame[player]][1] > (laneDirection[slot] > 0 ? 0 : 165) && playerX[player] + hitboxes[animFrame[player]][0] < (laneDirection[slot] > 0 ? 70 : 230) && playerY[player] + hitboxes[animFrame[player]][3] > laneTargetY[slot] + 10 && playerY[player] + hitboxes[animFrame[player]][3] < laneTargetY[slot] + 35)
                            {
                                playerState[player] = 4;
                                if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                {
                                    this.controlMusic(2);
                                }
                            }
                        }

                        if(this.bullets[slot] != null && playerState[0] != 6 && playerState[0] != 3)
                        {
                            // Kind 0 is a hazard box at x..x+7 and y+15..y+37; a touch sets hit
                            // and resets its timer.
                            if(this.bullets[slot].kind == 0)
                            {
                                if(playerX[player] + hitboxes[animFrame[player]][1] > this.bullets[slot].x && playerX[player] + hitboxes[animFrame[player]][0] < this.bullets[slot].x + 7 && playerY[player] + hitboxes[animFrame[player]][3] > this.bullets[slot].y + 15 && playerY[player] + hitboxes[animFrame[player]][2] < this.bullets[slot].y + 37)
                                {
                                    this.bullets[slot].hit = 1;
                                    this.bullets[slot].timer = 0;
                                    if(player == 0)
                                    {
                                        this.controlMusic(1);
                                    }
                                }
                            }
                            else if(this.bullets[slot].kind > 0 && playerX[0] + 30 > this.bullets[slot].x + 4 && playerX[0] + 2 < this.bullets[slot].x + this.bullets[slot].width - 5 && playerY[0] + 60 > this.bullets[slot].y && playerY[0] < this.bullets[slot].y + 30 && this.bullets[slot].hit != 1)
                            {
                                this.bullets[slot].hit = 1;
                                if(this.bullets[slot].kind == 1)
                                {
                                    score += 50;
                                }

                                this.controlMusic(1);
                            }
                        }

                        // Pickups are only tested against player 0, and the collected flag stops a
                        // second pickup.
                        if(this.pickups[slot] != null && playerState[0] != 6 && playerState[0] != 3 && playerX[0] + hitboxes[animFrame[0]][1] > this.pickups[slot].x + 4 && playerX[0] + hitboxes[animFrame[0]][0] < this.pickups[slot].x + 14 && playerY[0] + hitboxes[animFrame[0]][3] > this.pickups[slot].y + 5 && playerY[0] + hitboxes[animFrame[0]][2] < this.pickups[slot].y + 15 && this.pickups[slot].collected != 1)
                        {
                            this.pickups[slot].collected = 1;
                            // The cap is checked before adding, so from 0 in steps of 4 bar one
                            // stops at 48 and bar two at 40 (36 is below 37, then 36 + 4).
                            if(slot == 0 && barOneWidth < 48)
                            {
                                barOneWidth += 4;
                            }
                            else if(slot == 1 && barTwoWidth < 37)
                            {
                                barTwoWidth += 4;
                            }

                            this.controlMusic(1);
                        }
                    }

                    ++player;
                }
            }
        }

    }

    // Checks every player against the enemies; enemy 5 is the slope players can ride down
    private void checkEnemyCollisions()
    {
        // Enemy 5 is read directly as this.enemies[5], so the slope must sit at index 5 whenever
        // an enemy of type 5 is present.
        int enemy = 0;

        enemyLoop:
        while(true)
        {
            while(true)
            {
                if(enemy < enemyCount)
                {
                    int player = 0;

                    while(true)
                    {
                        while(true)
                        {
                            if(player >= playerCount)
                            {
                                ++enemy;
                                // Moves to the next enemy and starts again from player 0; the
                                // method returns once enemy reaches enemyCount.
                                continue enemyLoop;
                            }

                            if(this.enemies[enemy] != null)
                            {
                                if(playerState[player] == 3 || playerState[player] == 6 || playerState[player] == 4)
                                {
                                    // Only state 6 can board the slope here; the animCounters or
                                    // depth condition keeps a player from boarding again right
                                    // after a ride.
                                    if(this.enemies[enemy].type == 5 && playerState[player] == 6 && playerX[player] + hitboxes[animFrame[player]][1] > this.enemies[5].x + 15 && playerX[player] + hitboxes[animFrame[player]][0] < this.enemies[5].x + this.enemies[enemy].width - 20 && playerY[player] + hitboxes[animFrame[player]][3] > this.enemies[5].y + 90 && playerY[player] + hitboxes[animFrame[player]][2] < this.enemies[5].y + 500 && (animCounters[player] > 80 || playerY[0] - this.enemies[5].y >= 35))
                                    {
                                        animFrame[player] = 5;
                                        if(player == 0)
                                        {
                                            // Player 0 faces left when its right edge, taken as x
                                            // + 29, is past slope x + 15.
                                            if(playerX[0] + 29 > this.enemies[5].x + 15)
                                            {
                                                this.facingRight[0] = false;
                                            }
                                            else
                                            {
                                                this.facingRight[0] = true;
                                            }
                                        }

                                        barOffset[player] = 0;
                                        // Boarding snaps the player to x = 84, 35 pixels below the
                                        // slope top, and sets state 5.
                                        playerX[player] = 84;
                                        playerY[player] = this.enemies[5].y + 35;
                                        playerState[player] = 5;
                                    }
                                }
                                else
                                {
                                    // Types other than 0, 1, 3 and 5 share one box whose vertical
                                    // bound is half the height, for example 30 for height 60.
                                    if(this.enemies[enemy].type != 3 && this.enemies[enemy].type != 0 && this.enemies[enemy].type != 5 && this.enemies[enemy].type != 1)
                                    {
                                        if(playerX[player] + hitboxes[animFrame[player]][1] > this.enemies[enemy].x + 20 && playerX[player] + hitboxes[animFrame[player]][0] < this.enemies[enemy].x + this.enemies[enemy].width - 12 && playerY[player] + hitboxes[animFrame[player]][3] > this.enemies[enemy].y + (this.enemies[enemy].height >> 1) && playerY[player] + hitboxes[animFrame[player]][2] < this.enemies[enemy].y + (this.enemies[enemy].height >> 1))
                                        {
                                            animFrame[player] = 0;
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                    }
                                    else if(this.enemies[enemy].type == 1 && playerX[player] + hitboxes[animFrame[player]][1] > this.enemies[enemy].x + 20 && playerX[player] + hitboxes[animFrame[player]][0] < this.enemies[enemy].x + this.enemies[enemy].width - 10 && playerY[player] + hitboxes[animFrame[player]][3] > this.enemies[enemy].y + 50 && playerY[player] + hitboxes[animFrame[player]][2] < this.enemies[enemy].y + (this.enemies[enemy].height - 10))
                                    {
                                        animFrame[player] = 0;
                                        playerState[player] = 4;
                                        if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                        {
                                            this.controlMusic(2);
                                        }
                                    }
                                    else if(this.enemies[enemy].type == 0 && playerX[player] + hitboxes[animFrame[player]][1] > this.enemies[enemy].x + 20 && playerX[player] + hitboxes[animFrame[player]][0] < this.enemies[enemy].x + this.enemies[enemy].width - 20 && playerY[player] + hitboxes[animFrame[player]][3] > this.enemies[enemy].y + 70 && playerY[player] + hitboxes[animFrame[player]][2] < this.enemies[enemy].y + (this.enemies[enemy].height - 20))
                                    {
                                        animFrame[player] = 0;
                                        playerState[player] = 4;
                                        if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                        {
                                            this.controlMusic(2);
                                        }
                                    }
                                    else if(this.enemies[enemy].type == 3 && playerX[player] + hitboxes[animFrame[player]][1] > this.enemies[enemy].x + 50 && playerX[player] + hitboxes[animFrame[player]][0] < this.enemies[enemy].x + this.enemies[enemy].width - 25 && playerY[player] + hitboxes[animFrame[player]][3] > this.enemies[enemy].y + 20 && playerY[player] + hitboxes[animFrame[player]][2] < this.enemies[enemy].y + 30)
                                    {
                                        animFrame[player] = 0;
                                        playerState[player] = 3;
                                    }
                                    else if(this.enemies[enemy].type == 5 && playerX[player] + hitboxes[animFrame[player]][1] > this.enemies[5].x && playerX[player] + hitboxes[animFrame[player]][0] < this.enemies[5].x + this.enemies[5].width && playerY[player] + hitboxes[animFrame[player]][3] > this.enemies[5].y - 140 && playerY[player] + hitboxes[animFrame[player]][2] < this.enemies[5].y - 130)
                                    {
                                        animFrame[player] = 0;
                                        playerState[player] = 6;
                                    }

                                    // Reaching 500 pixels below the slope top ends a ride, and
                                    // only player 0 earns the combo and the 250 points. Resetting
                                    // animCounters makes the >80 part of the boarding test fail
                                    // until the counter is raised again.
                                    if(this.enemies[enemy].type == 5 && playerState[player] == 5 && playerY[player] + hitboxes[animFrame[player]][3] > this.enemies[5].y + 500 && playerState[player] != 6)
                                    {
                                        animCounters[player] = 0;
                                        if(player == 0)
                                        {
                                            ++this.comboCount;
                                            score += 250;
                                        }

                                        animFrame[player] = 0;
                                        playerState[player] = 6;
                                    }
                                    else if(this.enemies[enemy].type == 5 && playerState[player] != 5 && playerY[player] + 70 > this.enemies[5].y + 80 && playerState[player] != 6)
                                    {
                                        // Branches alternate between state 0, which uses the fixed
                                        // hitboxes[5][0] offset, and other states, which use the
                                        // current frame's box. Each covers one depth band:
                                        // +80..+140, +150..+260, +170..+270, +280..+380.
                                        if(playerX[player] > 84 - ((playerY[player] - this.enemies[5].y) / 10 << 2) && playerX[player] + hitboxes[5][0] < 154 - ((playerY[player] - this.enemies[5].y) / 10 << 2) && this.enemies[5].y + 80 < playerY[player] + 50 && this.enemies[5].y + 140 > playerY[player] && playerState[player] == 0 && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                        else if(playerX[player] + hitboxes[animFrame[player]][1] > 120 - ((playerY[player] - (this.enemies[5].y + 50)) / 10 << 2) && playerX[player] + hitboxes[animFrame[player]][0] < 140 - ((playerY[player] - this.enemies[5].y) / 10 << 2) && this.enemies[5].y + 80 < playerY[player] + 50 && this.enemies[5].y + 140 > playerY[player] && playerState[player] != 0 && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                        else if(playerX[player] > 32 + ((playerY[player] - (this.enemies[5].y + 150)) / 10 << 2) && playerX[player] + hitboxes[5][0] < 72 + ((playerY[player] - (this.enemies[5].y + 150)) / 10 << 2) && this.enemies[5].y + 150 <= playerY[player] && this.enemies[5].y + 260 > playerY[player] && playerState[player] == 0 && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                        else if(playerX[player] + hitboxes[animFrame[player]][1] > 67 + ((playerY[player] - (this.enemies[5].y + 170)) / 10 << 2) && playerX[player] + hitboxes[animFrame[player]][0] < 87 + ((playerY[player] - (this.enemies[5].y + 170)) / 10 << 2) && this.enemies[5].y + 170 <= playerY[player] && this.enemies[5].y + 270 > playerY[player] && playerState[player] != 0 && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                        else if(playerX[player] + hitboxes[animFrame[player]][1] > 120 - ((playerY[player] - (this.enemies[5].y + 280)) / 10 << 2) && playerX[player] + hitboxes[animFrame[player]][0] < 120 - ((playerY[player] - (this.enemies[5].y + 280)) / 10 << 2) && this.enemies[5].y + 280 <= playerY[player] && this.enemies[5].y + 380 > playerY[player] && playerState[player] != 6)
                                        {
                                            playerState[player] = 4;
                                            if(player == 0 || player == 1 && playerY[0] - 150 > playerY[1] + 70 && playerY[0] + 250 < playerY[1])
                                            {
                                                this.controlMusic(2);
                                            }
                                        }
                                    }
                                }
                            }

                            ++player;
                        }
                    }
                }

                return;
            }
        }
    }

    static
    {
        // Two player slots exist but playerCount starts at 1, so only player 0 is checked until it
        // is raised.
        playerState = new byte[]{ 0, 1 };
        playerCount = 1;
        stage = 0;
    }
    
}
