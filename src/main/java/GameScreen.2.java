import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable
{
    private BodySpec[] bullets;
    private Point[] pickups;
    private ObjectSpec[] enemies;
    public Image[] images;
    public Image[] tileImages;
    public Image[] bannerFrames;
    private static int groundY, viewY;
    private static byte enemyCount;
    public static byte stage = 0;

    private static int laneTargetY[];
    private static int laneDirection[];
    private static short spacing;

    // Re-positions lanes, bullets, pickups and enemies that have scrolled past the view
    private void spawnObjects()
    {
        for(int i = 0; i < 6; i++)
        {
            // A lane is recycled once it is within 5 units of having scrolled past viewY. This
            // stops while viewY is within 1500 of groundY, or 2000 in stages 2, 5 and 8.
            if(laneTargetY[i]+spacing-5<=viewY && viewY<groundY-((stage==2||stage==5||stage==8)?2000:1500))
            {
                laneTargetY[i] = (viewY + 5 * spacing);
                laneDirection[i] = -20;
                // Stages 1, 4 and 7 keep every lane at -20. Elsewhere odd lanes end at 210 in
                // stages 0, 3 and 6, and at 74 otherwise.
                if(stage!=1&&stage!=4&&stage!=7)
                    if (i % 2 == 1)
                    {
                        if(stage==0||stage==3||stage==6)
                        {
                            laneDirection[i] += 230;
                        } else
                        {
                            laneDirection[i] += 94;
                        }

                    }
            }
            // Bullets with no health left are not recycled.
            if(bullets[i]!=null&&bullets[i].y + spacing-5 <= viewY&&bullets[i].health>0&&viewY < groundY - ((stage==2||stage==5||stage==8)?4000:2500))
            {
                bullets[i].frame = 0;
                // Stages 2, 5 and 8 respawn enemyCount-1 spacings ahead and the others
                // enemyCount+1. With enemyCount 6 and spacing 100, that is viewY+500 or viewY+700.
                bullets[i].y = viewY + ((stage==2||stage==5||stage==8)?enemyCount-1:enemyCount+ 1) * spacing;
                bullets[i].x = 50;
                if(i % 2==1)
                {
                    bullets[i].x = 150;
                }
            }
            if(pickups[i]!=null&&pickups[i].y + spacing<=viewY+5&&viewY<groundY-((stage==2||stage==5||stage==8)?3000:2500))
            {
                pickups[i].y = viewY + ((stage==2||stage==5||stage==8)?enemyCount-1:enemyCount+ 1) * spacing;
                pickups[i].frame = 0;
                pickups[i].x = 50;
                if(i % 2==1)
                {
                    pickups[i].x = 180;
                }
            }
            // Only indices below enemyCount-4 are considered, so with enemyCount 6 just enemies 0
            // and 1 respawn.
            if(i<enemyCount-4&&enemies[i]!=null)
            {
                // Only the pass for index 0 moves enemies[5], to 650 units before the usual
                // respawn point. It is skipped in stages 2, 5 and 8 and until viewY passes the
                // stage's 1500 or 2000 threshold.
                if(i==0&&enemies[i].y + spacing<=viewY&&viewY+(enemyCount+3)*350<groundY&&viewY>((stage==2||stage==5||stage==8)?2000:1500)&&stage!=2&&stage!=5&&stage!=8)
                {
                    int lane = i % 2;
                    enemies[5].setState(110, (int)(viewY-650 + (enemyCount + 1) * spacing),enemies[5].type);
                }
                if(enemies[i].type!=5&&enemies[i].y + spacing<=viewY&&viewY+(enemyCount+3)*350<groundY)
                {
                    switch(enemies[i].type)
                    {
                        case 5:
                            if((int)(enemies[i].height)<=viewY)
                                enemies[5].setState(i % 2==0?(160):(60), (int)(viewY + (enemyCount + 1) * spacing),enemies[5].type);
                            break;
                        case 0:
                            enemies[i].setState(i % 2==0?(45):(145), (int)(viewY + ((stage==2||stage==5||stage==8)?enemyCount-1:enemyCount+ 1) * spacing),enemies[i].type);
                            break;
                        case 1:
                            enemies[i].setState(i % 2==0?(60):(150), (int)(viewY + ((stage==2||stage==5||stage==8)?enemyCount-1:enemyCount+ 1) * spacing),enemies[i].type);
                            break;
                        case 2:
                            enemies[i].setState(i % 2==0?(0):(100), (int)(viewY + ((stage==2||stage==5||stage==8)?enemyCount-1:enemyCount+ 1) * spacing),enemies[i].type);
                            break;
                        case 3:
                            enemies[i].setState(i % 2==0?(125):(25), (int)(viewY + ((stage==2||stage==5||stage==8)?enemyCount-1:enemyCount+ 1) * spacing),enemies[i].type);
                            break;
                        case 4:
                            enemies[i].setState(i % 2==0?(20):(120), (int)(viewY + ((stage==2||stage==5||stage==8)?enemyCount-1:enemyCount+ 1) * spacing),enemies[i].type);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
