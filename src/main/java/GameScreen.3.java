import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {

	private snowMidlet   m_midlet;
	public Thread        m_gameThread;

	private Random m_random;
	
	// Objects
	private ObjectSpec    m_objEnemy[];
	private PositionState m_buildPlayer[];
	private PositionState m_buildEnemy[];
	private BodySpec      m_projectile[];	 
	
	public Image m_sprites[];
	public Image m_objectSprites[];
	public Image m_blocks[];
	public Image m_paused[];
	public Image m_shadow;
	public Image m_digits;
	public Image m_speechBubble;
	public Image m_tiles;

	// World size and camera
	private static int c_worldWidth;
	private static int c_worldHeight;
	private static int c_cameraX;
	private static int c_cameraY;

	private long    m_start;
	private long    m_elapsed;
	private long    m_time;
	private String  m_scoreDisplay = "00:00:00";
	private int     m_timeX;
	private int     m_loadTimer;
	
	// Player controls
	private byte  m_action[] = { 0, 1 };
	private byte  m_lastAction[] = { 0, 0 };
	/**
	 * Index 0 is player 0 and index 1 player 1. Code 1 moves x down by 6 and 2 moves it up by 6, 3
	 * charges the gauge for specials, 4 is the knocked-down state, and 5 the swaying state.
	 */
	private static byte  c_playerMovement[] = { 0, 1 };
	private static byte  c_playerMovementPrev[] = { 0, 1 };
	private static int   c_playerX[];
	private static int   c_playerY[];
	private static int   c_playerSpeedY[];
	private static int   c_timer[];	
	private static int   c_frameRate[];

	public static byte   m_gameStatus = 0;
	private static byte  c_energyStore;
	private static byte  c_energyBg;
	private static byte  c_enemyCount;
	private static byte  c_playerCount = 1;
	public static byte   c_currentLevel = 0;
	
	private static byte  c_attackType[] = { 0, 0 }; 
	private static byte  c_attackCycle;
	private static int   c_counter[];
	private static int   c_enemyTargetY[];
	private static int   c_enemyDirection[];

	public static int    m_gauge[];
	private static int   m_score;
	private static byte  c_sway[];

	/**
	 * The length of this map sets the top turn frame used in states 1 and 2.
	 */
	private byte  m_frameMap[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	
	private StringBuffer      m_menuCaption = new StringBuffer("MENU");

	/**
	 * Hit tallies per special action: index 0 is action 4, 1 is action 5, 2 is action 7, 3 is
	 * action 8 and 4 is action 6. Only player 0 adds to them, and they are cleared when a dive
	 * ends.
	 */
	private byte m_moveHits[] = { 0, 0, 0, 0, 0 };
	private byte m_hitStreak;
	private byte m_comboCounter[] = { 0, 0, 0, 0, 0 };	 	 	
	
	/**
	 * One row per animation frame: columns 0 and 1 are x offsets and 2 and 3 are y offsets of a
	 * racer's box.
	 */
	private static byte  c_collision[][];
		
	private boolean  m_diveAttack[] = { false, false }; 

	private boolean  m_stompAttack = false;
	private boolean  m_dir[] = { false, false };	

	private byte m_bossTimer;

	/**
	 * 0 while undecided, then 1 or 2 for the racer that reached the finish area first.
	 */
	private byte m_leader;
	private int  m_bg0x;
	private int  m_bg1x = -240;
	private int  m_drawOrder[];
	private byte m_moveVariety;
	private byte m_menuOption = 0;
	private byte m_animFrame = 0;
	/**
	 * Replayed to keyPressed every frame in status 10 while non-zero.
	 */
	private static byte  pressedKey;
	
	/**
	 * Each frame updates per m_gameStatus, then sets the draw order, repaints and sleeps out the
	 * rest of 40 ms.
	 */
	public final void run() 
	{
		Thread myThread = Thread.currentThread();
		m_start = System.currentTimeMillis() / 1000L;

		// The loop ends as soon as m_gameThread refers to another thread or is null.
		while (myThread == m_gameThread) 
		{
			m_time = System.currentTimeMillis();
			
			// Updates, repaint and the frame delay run only on a 240-pixel-wide canvas.
			if(getWidth() == 240)
			{
				m_timeX++;
				m_timeX %= 10;

				// Status 16 is held for 41 frames (about 1.6 s at 40 ms), then status 0 loads with
				// music 0.
				if(m_gameStatus == 16)
				{
					c_counter[0]++;
					
					if(c_counter[0] > 40)
					{
						m_gameStatus = 0;
						load_status();
						controlMusic(0); 
						c_counter[0] = 0;
					} 
				}

				if(m_gameStatus == 0)
				{
					m_loadTimer++;
				}
				else
				{
					// Status 18 moves on by itself after 51 frames through a simulated KEY_NUM5.
					if(m_gameStatus == 18){
						m_loadTimer++;
						if(m_loadTimer > 50){				
							keyPressed(KEY_NUM5);
							m_loadTimer = 0;
						}
					}
				}

				try
				{
				    if(m_gameStatus <= 9 || m_gameStatus == 14 || m_gameStatus == 19 || m_gameStatus == 20)	
				    {
				    	// Scroll the two background layers
				    	m_bg0x += 2;							
				    	m_bg1x += 2;	
				    			    	
				   		// Both layers move 2 per frame and wrap from past 260 to -260, a 522-pixel
				   		// cycle. The second layer starts 240 behind.
				   		if (m_bg0x > 260){
				   			m_bg0x = -260;
				   		}
				   		if (m_bg1x > 260){
				   			m_bg1x = -260;
				   		}
				   		// On even counter values c_energyBg cycles 0..19, and c_energyStore is |10
				   		// - c_energyBg|, going from 10 down to 0 and back to 9. For example, 3
				   		// gives 7 and 15 gives 5.
				   		if (c_counter[0] % 2 == 0) {
				   			c_energyBg = (byte)(++c_energyBg % 20);
				   			c_energyStore = (byte)Math.abs(10 - c_energyBg);
				   		}
				   	}			   		 				   
			    		
			        switch (m_gameStatus) 
			        {
		                case 0:		
			                
			                c_counter[0]++;
						    // &= 3 keeps the counter at 0..3, so the frame steps every fourth tick
						    // over 8 frames. The counter also stays far below the 30 that case 14
						    // needs.
						    if ((c_counter[0] &= 3) == 0) 
						    {
						    	c_frameRate[0]++;
						    	c_frameRate[0] %= 8;
						    }								
							
		                    // The map is reset to 8 entries on every status-0 frame. Cases 1 and 2
		                    // cap turn frames at m_frameMap.length - 1, so this makes the top turn
		                    // frame 7 instead of 10.
		                    m_frameMap = new byte[] {0, 1, 2, 3, 4, 5, 6, 7};
		                    // falls through
				    	case 14: 

			                // In status 14 the counter runs only while gauge[0] is above 12, and
			                // status 1 starts once it exceeds 30.
			                if(m_gauge[0] > 12)
			                	c_counter[0]++;
			                
				            if(c_counter[0] > 30)
 				            { 
				            	m_gameStatus = 1;
		                		c_counter[0] = 0;
				            }

			                break;
		                case 1:
		                case 2: 
		                case 7:
		                case 8:
		                case 19: 
		                	
		                	c_counter[0]++; 	               
						    if ((c_counter[0] &= 3) == 0) 
						    {
						    	c_frameRate[0]++;
						    	// For these non-negative values, &= 7 is the same as % 8.
						    	c_frameRate[0] &= 7;
						    }
		                	
				            break;

		                case 5: 

		                	c_counter[0]++;
						    if ((c_counter[0] &= 3) == 0) 
						    {
						    	c_frameRate[0]++;
								
								// Frame count depends on the selected entry
								switch(m_menuOption)
								{
									// Options 0..4 cycle 21, 10, 6, 8 and 5 frames.
									case 0: c_frameRate[0] %= 21; break;
									case 1: c_frameRate[0] %= 10; break;
									case 2: c_frameRate[0] %= 6; break;
									case 3: c_frameRate[0] &= 7; break;
									case 4: c_frameRate[0] %= 5; break;
									default: break;
								}	

						    }
		                	
				            break;
	               
			            case 9: 
		               
			                // Live trail points shrink by one per frame. The first slot at size 0
			                // is reused at the player's position offset by (20, 50), so at most
			                // one point is added per frame.
			                for(int i = 0; i < m_buildPlayer.length; i++)
			                {
			                	if(m_buildPlayer[i].size > 0)
				                	m_buildPlayer[i].size--;			                	
			                }
		
			                for(int i = 0; i < m_buildPlayer.length; i++)
			                {
			                	if(m_buildPlayer[i].size == 0)
			                	{
				                    m_buildPlayer[i].setPosition(c_playerX[0] + 20, c_playerY[0] + 50);
				                    break;
			                	}
			                }
			                
			                // The animation frame cycles 0..9 only while c_timer[1] is 0.
			                if(c_timer[1] == 0)
			                {
				                m_animFrame++;
				                m_animFrame %= 10;
			                }
			                
							// Until y reaches 230, the player moves 12 toward larger x while x is
							// below 130, and 5 down. Its frame climbs every third tick and stays
							// at 5. The break skips the rest of the case.
							if(c_playerY[0] < 230)
							{
								if(c_playerX[0] < 130)
									c_playerX[0] += 12;	
								 
							    if(c_playerX[0] > 0)
							    {
									c_playerY[0] += 5;
							    	c_timer[0]++;
							    	if((c_timer[0] %= 3) == 0)
							    	{
							    		c_frameRate[1]++;
							    		
							    		if(c_frameRate[1] > 4)
							    			c_frameRate[1] = 5;
							    	}					
							    }	
							    break;
							}
							
			            	// Once c_timer[1] is set, c_attackType[0] serves as a counter that
			            	// rises every third tick. The player sinks from 23 on, and after 28 a
			            	// KEY_NUM5 press is simulated.
			            	if(c_timer[1] > 0)
			            	{
			        	    	c_timer[0]++;
			        	    	
			                    if(c_attackType[0] > 22)		                    
			                    	c_playerY[0] += 5;
			                    
			        	    	if((c_timer[0] %= 3) == 0)
			        	    	{
				                	c_attackType[0]++;
				                    if(c_attackType[0] > 28)
				        	    		keyPressed(KEY_NUM5);				                    
			        	    	}
			                }		                	             	
	               
						    break;
	               
		                case 10: 
				         
			                // Special key action 
		                	if(pressedKey != 0)
		                	{	                		
		                		keyPressed(pressedKey);
		                	}
		                	
			                for(int i = 0; i < m_buildPlayer.length; i++)
			                {
			                	if(m_buildPlayer[i].size > 0)
				                	m_buildPlayer[i].size--;				                	
			                }

			                // No trail points are laid while player 0 is in states 3 to 6.
			                if(c_playerMovement[0] != 3 && c_playerMovement[0] != 4 && c_playerMovement[0] != 5 && c_playerMovement[0] != 6)
			                {
				                for(int i = 0; i < m_buildPlayer.length; i++)
				                {
				                	if(m_buildPlayer[i].size == 0)
				                	{
					                    m_buildPlayer[i].setPosition(c_playerX[0] + 20, c_playerY[0] + 50);
					                    break;
				                	}
				                }
			                }

			              if(c_currentLevel > 5)
			              {
			                for(int i = 0; i < m_buildEnemy.length; i++)
			                {
			                	if(m_buildEnemy[i].size > 0)
				                	m_buildEnemy[i].size--;				                	
			                }
			                
			                if(c_playerMovement[0] != 3 && c_playerMovement[0] != 4 && c_playerMovement[0] != 5)
			                {
				                for(int i = 0; i < m_buildEnemy.length; i++)
				                {
				                	if(m_buildEnemy[i].size == 0)
				                	{
				                		m_buildEnemy[i].setPosition(c_playerX[1] + 20, c_playerY[1] + 50);
				                		break;
				                	}
				                }
			                }
			              }

			                // Remember who gets near the finish first
			                if(c_playerY[0] + 71 > c_worldHeight - 200 && m_leader == 0 && c_currentLevel > 5) 
			                	m_leader = 1;
			              
			                if(c_playerY[1] + 71 > c_worldHeight - 200 && m_leader == 0 && c_currentLevel > 5) 
			                	m_leader = 2;			                			                			              
			               
							// The race runs until player 0 passes worldHeight - 160. It then
							// slides 15 per frame to worldHeight - 80, and the round ends in
							// status 11.
							if(c_playerY[0] <= c_worldHeight - 160) 
							{
								// Player 1's steering runs only while player 0 is more than 320
								// above the world bottom.
								if(c_currentLevel > 5 && c_playerY[0] < c_worldHeight - 320)
								{
									// Second player steers around obstacles
									ObjectSpec obj = null;

									for(int e = 0; e < c_enemyCount; e++)
									{
										obj = m_objEnemy[e];
					                
										if(obj != null && obj.build != 3 && obj.build != 5)
										{					                    
										    if(c_playerMovement[1] != 3 && c_playerMovement[1] != 4)
										    { 				                
										    	// Level 8 only: obstacles with a negative direction
										    	// steer player 1 toward smaller x while x > 60, and
										    	// positive ones toward larger x while x < 150. This
										    	// applies when the target y lies within 250 px below
										    	// it.
										    	if(c_currentLevel == 8 && c_enemyDirection[e] < 0 && c_playerX[1] > 60 && c_playerY[1] + 250 > c_enemyTargetY[e] && c_playerY[1] < c_enemyTargetY[e] && c_playerMovement[1] != 4)
										    	{   
										    		// The frame is reset to 5, where every turn starts,
										    		// only when the turn begins, so a running turn keeps
										    		// its frame.
										    		if(c_playerMovement[1] != 1)
										    		{
										    			c_playerMovement[1] = 1;
										    			c_frameRate[1] = 5;
										    		}				                        			
										    		m_action[1] = 1;
												} 
												else
							                    if(c_currentLevel == 8 && c_enemyDirection[e] > 0 && c_playerX[1] < 150 && c_playerY[1] + 250 > c_enemyTargetY[e] && c_playerY[1] < c_enemyTargetY[e] && c_playerMovement[1] != 4)
							                    { 
							                    	if(c_playerMovement[1] != 2)
							                    	{
							                    		c_playerMovement[1] = 2;
							                    		c_frameRate[1] = 5;
							                    		m_action[1] = 2;
										    		}
										    	}
										    	else 
										    	if(c_playerMovement[1] == 0 && c_playerX[1] + 25 > obj.x + 4 && c_playerX[1] + 10 < obj.x + obj.width - 2
										    		&& c_playerY[1] + 185 > obj.y + (obj.height >> 1) && c_playerY[1] + 40 < obj.y + (obj.height >> 1))
										    	{					
										    		if(obj.x < 80)
										    		{
										    			if(c_playerMovement[1] != 2)
										    			{
										    				c_playerMovement[1] = 2;
										    				c_frameRate[1] = 5;
										    			}		
								    					m_action[1] = 2;
									                }
									                else
									                {
									                	if(c_playerMovement[1] != 1)
									                	{
									                		c_playerMovement[1] = 1;
									                		c_frameRate[1] = 5;
									                	}
									                	m_action[1] = 1;
									                }				                        			
										    	}
										    }
										    else
										    if(obj.build == 5 && c_playerMovement[1] != 5 && 
										    	c_playerX[1] + c_collision[c_frameRate[1]][1] > obj.x && 
								                c_playerX[1] + c_collision[c_frameRate[1]][0] < obj.x + obj.width &&
								                c_playerY[1] + c_collision[c_frameRate[1]][3] > obj.y + 120 && 
								                c_playerY[1] + c_collision[c_frameRate[1]][2] < obj.y + 300 && c_playerMovement[1] != 3 && c_playerMovement[1] != 5 && c_playerMovement[1] != 4)
								            {
										    	if(obj.x < 90)
							                	{
							                		if(c_playerMovement[1] != 2)
							                		{
							                			c_playerMovement[1] = 2;
							                			c_frameRate[1] = 5;
							                		}
							                    	m_action[1] = 2;
						                        }
							                	else
									            {
									            	if(c_playerMovement[1] != 1)
									            	{
									            		c_playerMovement[1] = 1;
									            		c_frameRate[1] = 5;						            		
									            	}
									            	
								                	m_action[1] = 1;
								                }				                        				                        			 				                        		
										    }
									    }
								    }
				                
									// Players pushing each other
			                		if((c_playerMovement[1] == 0 || c_playerMovement[1] == 2 || c_playerMovement[1] == 1) &&
			                			c_playerX[0] + c_collision[c_frameRate[0]][1] > c_playerX[1] + c_collision[1][0] && 
								        c_playerX[0] + c_collision[0][0] < c_playerX[1] + c_collision[c_frameRate[1]][1] &&
								        c_playerY[0] + c_collision[c_frameRate[0]][3] + 20 > c_playerY[1] + c_collision[c_frameRate[1]][2] && 
								        c_playerY[0] + c_collision[c_frameRate[0]][2] < c_playerY[1] + c_collision[c_frameRate[1]][3])
				                	{ 		
				                		c_playerSpeedY[1] = 0;
								    	c_playerY[1] -= 4;  
								    	c_playerY[0] += 4;
 				                	} 
									    
	    				            // Bands below player 0's lower edge decide further pushes. If
	    				            // player 1's top lies within the first 30 px, it moves down 4.
	    				            // In the 30..60 band it moves down 4 and its speed is cut by
	    				            // 4. In the 60..90 band with horizontal contact, both racers
	    				            // are pushed 4 apart.
	    				            if(c_playerMovement[1] != 0 && c_playerMovement[1] != 2 && c_playerMovement[1] != 1 ||
					                		c_playerX[1] + c_collision[c_frameRate[1]][1] <= c_playerX[0] + c_collision[c_frameRate[0]][0] || 
					                		c_playerX[1] + c_collision[c_frameRate[1]][0] >= c_playerX[0] + c_collision[c_frameRate[0]][1] ||
					                		c_playerY[0] + 20 + c_collision[c_frameRate[0]][3] <= c_playerY[1] || 
					                		c_playerY[0] + c_collision[c_frameRate[0]][3] >= c_playerY[1] + 30) 
				                	{
				                		if(c_playerMovement[1] != 0 && c_playerMovement[1] != 2 && c_playerMovement[1] != 1 || 
					                		c_playerX[0] + 10 + c_collision[c_frameRate[0]][1] <= c_playerX[1] || 
				                			c_playerX[0] >= c_playerX[1] + 10 + c_collision[c_frameRate[0]][1] || 
				                			c_playerY[0] + 20 + c_collision[c_frameRate[0]][3] <= c_playerY[1] + 30 || 
					                		c_playerY[0] + c_collision[c_frameRate[0]][3] >= c_playerY[1] + 60) 
					                	{
						                	if((c_playerMovement[1] == 0 || c_playerMovement[1] == 2 || c_playerMovement[1] == 1) && 
						                	c_playerX[0] + 10 + c_collision[c_frameRate[0]][1] > c_playerX[1] && 
						                	c_playerX[0] < c_playerX[1] + 10 + c_collision[c_frameRate[0]][1] && 
						                	c_playerY[0] + 20 + c_collision[c_frameRate[0]][3] > c_playerY[1] + 60 && 
						                	c_playerY[0] + c_collision[c_frameRate[0]][3] < c_playerY[1] + 90) 
						                	{ 
						                		c_playerSpeedY[1] = c_playerSpeedY[1];
					 					    	c_playerY[0] += 4;
					 					    	c_playerY[1] -= 4;
						                	}
					                	}
					                	else
					                	{
				 					    	c_playerY[1] += 4;
				 					    	c_playerSpeedY[1] -= 4;
					                	}
				                	}
				                	else
				                	{
		 					    		c_playerY[1] += 4;
				                	}

				                	// When the racers overlap horizontally within about 50 px
				                	// vertically, an idle player 1 turns away from player 0:
				                	// toward smaller x if player 0 is past x 90, toward larger x
				                	// otherwise. If player 0 is more than 70 above, player 1 gets
				                	// speed 14; otherwise player 0 is slowed to 8.
				                	if((c_playerMovement[1] == 0 || c_playerMovement[1] == 2 || c_playerMovement[1] == 1) &&
				                		c_playerX[1] + c_collision[c_frameRate[1]][1] > c_playerX[0] + c_collision[c_frameRate[0]][0] &&
				                		c_playerX[1] + c_collision[c_frameRate[1]][0] < c_playerX[0] + c_collision[c_frameRate[0]][1] &&
				                		c_playerY[1] + 50 + c_collision[c_frameRate[1]][3] > c_playerY[0] &&
				                		c_playerY[1] < c_playerY[0] + 50 + c_collision[c_frameRate[0]][3])
				                	{
				                		if(c_playerX[0] > 90)
				                		{
				                			if(c_playerMovement[1] == 0)
				                			{
				                				m_action[1] = 1;
				                				if(c_playerY[0] + 70 < c_playerY[1])
				                					c_playerSpeedY[1] = 14;
				                				else
				                					c_playerSpeedY[0] = 8;
				                				c_playerMovement[1] = 1;
				                				c_frameRate[1] = 5;
				                			}
				                		}
				                		else
				                		if(c_playerMovement[1] == 0)
				                		{
				                			m_action[1] = 2;
				                			if(c_playerY[0] + 70 < c_playerY[1])
				                				c_playerSpeedY[1] = 14;
				                			else
				                				c_playerSpeedY[0] = 8;
				                			c_playerMovement[1] = 2;
				                			c_frameRate[1] = 5;
				                		}
				                	}
				                	 
			                		// Fix speed
			                		if(c_playerSpeedY[1] != 10)
			                			c_playerSpeedY[1] = 10;
									
				                	// Second player picks a random special attack
				                	if(c_playerMovement[1] == 3)
				                	{
				                		// c_attackCycle runs 1..19 and then 0, so a choice is
				                		// tried on every 20th charging frame. It needs no running
				                		// attack, a gauge above 30 and an armed dive.
				                		// Math.abs(nextInt() % 5) is 0..4, giving attacks 1..5,
				                		// each mapped to an action code below.
				                		if((c_attackCycle = (byte)(++c_attackCycle % 20)) == 0 && c_attackType[1] == 0 && m_gauge[1] > 30 && m_diveAttack[1])
				                		{
				                			c_attackType[1] = (byte)(1 + Math.abs(m_random.nextInt() % 5));
				                			
				                			switch(c_attackType[1])
				                			{
				                				case 1: 
				                					m_action[1] = 4;
				                					break;
				                				case 2:
				                					m_action[1] = 5;
				                					break;
				                				case 3:				                					
				                					m_action[1] = 8;				                					
				                					break;
				                				case 4:
				                					m_action[1] = 7;				                					
				                					break;
				                				case 5:				                					
				                					m_action[1] = 6;				                					
				                					break;
				                				default:
				                					break;
				                			}
				                		}
				                		else
				                		if(m_gauge[1] < 30)
				                		{
				                			m_action[1] = 0;				                			
				                			c_attackType[1] = 0;
				                		}		                		
				                	}
	                		         
				                	// Dodge projectiles
				                	if(c_playerMovement[1] == 0)
				                	{
				                	   	for(int i = 0; i < m_projectile.length; i++)
				                	   	{
				                	   		if(m_projectile[i] != null && m_projectile[i].type == 0 && 
				                	   		   c_playerY[1] + 172 > m_projectile[i].y && 
				                	   		   c_playerY[1] + 52 < m_projectile[i].y)
				                	   		{
					                	   		if(m_projectile[i].x < c_playerX[1])
					                	   		{
					                	   			c_frameRate[1] = 5;
					                	   			m_action[1] = 1;
					                				c_playerMovement[1] = 1;				                					
					                			}
					                			else
					                			if(m_projectile[i].x > c_playerX[1])
					                			{
					                				c_frameRate[1] = 5;
						                			m_action[1] = 2; 
					                				c_playerMovement[1] = 2;
					                			}
				                	   		}
				                	   	}			                		
				                	}
								}

				                // While player 0 is idle with a stomp pending, it sinks 4 per
				                // frame. After 40 frames one c_energyBg unit is spent and the
				                // stomp clears.
				                if((c_playerMovement[0] == 0 || c_playerMovement[0] == 0) && m_stompAttack && c_energyBg > 0)
				                {				                					
				                    c_playerY[0] += 4;
				                    
					            	m_bossTimer++;
					            	if(m_bossTimer == 40)
					            	{
					            		c_energyBg--;
					            		m_stompAttack = false;
					            		m_bossTimer = 0;
					            	}
				                }
				                
			                	// Sideways speed is 6 per frame. Limits are tested before the
			                	// step, so x can pass them by up to 5: at 183 the next step gives
			                	// 189. Above level 5 x stays roughly within 18..159.
			                	for(int i = 0; i < c_playerCount; i++)
			                	{
			                		// Move left or right 	
			                		if(c_playerMovement[i] == 2)
			                		{
		                				if(c_currentLevel <= 5)
		                				{ 
		                					if(c_playerX[i] < 184) 
		                						c_playerX[i] += 6; 
		                				}
		                				else 
		                				if(c_currentLevel > 5 && c_playerX[i] < 154)
		                					c_playerX[i] += 6; 
			                		}
			                		else
			                		if(c_playerMovement[i] == 1)
			                		{
		                				if(c_currentLevel <= 5)
		                				{
		                					if(c_playerX[i] >= 0 && c_playerX[i] >= 0)
			                					c_playerX[i] -= 6;
		                				}
		                				else
		                				if(c_currentLevel > 5 && c_playerX[i] > 23)
		                					c_playerX[i] -= 6;	 
			                		}							
			                					
			               	   		// Special attacks run only in state 3 with the dive armed and
			               	   		// the gauge above 20. The m_action value selects which one.
			               	   		if (c_playerMovement[i] == 3 && m_diveAttack[i] && m_gauge[i] > 20) 
			               	   		{ 				               	   			 				               	   		
			               	   			// Special attacks
			               	   			switch(m_action[i])
			           				    { 
				           				    case 4: 					           				    
					           					c_counter[i]++;
					           					// c_counter &= 1 alternates between 1 and 0, so the
					           					// frame steps every second tick (80 ms at the 40 ms
					           					// frame).
					           					if((c_counter[i] &= 1) == 0)
					           					{
					           						if(c_frameRate[i] >= 2 && c_frameRate[i] < 4)
					           							c_frameRate[i]++;					           						

					           						if(c_frameRate[i] >= 4 && i == 0)
					           						{
						           						if(m_moveHits[0] == 0)
						           						{
						           							m_moveVariety++;
						           							m_comboCounter[0]++;
						           						}
						           						m_moveHits[0]++;
					           						}	
					           					}			           					
			           	               		break;

				           				    case 5:

				           				    	// Coming from action 7 with its frame above 0,
				           				    	// player 0 keeps stepping the frame forward (mod 6)
				           				    	// until it wraps to 0. m_lastAction stays unchanged,
				           				    	// so this repeats every frame and no hit is counted
				           				    	// meanwhile.
				           				    	if(i == 0 && m_lastAction[0] == 7 && c_frameRate[0] > 0)
				           				    	{
		           									c_counter[0]++;
				           							if((c_counter[0] &= 1) == 0)
				           							{
					           							c_frameRate[0]++;
					           							c_frameRate[0] %= 6;
					           						}
				           				    		break;
					           					}				           						 					           					
			           						 
			           							if(c_frameRate[i] != 0 && m_lastAction[0] != 5 && m_action[i] != 5)
			           								break;
			           							
					           					c_counter[i]++;
					           					if((c_counter[i] &= 1) == 0)
					           					{
					           						c_frameRate[i]++;
					           						c_frameRate[i] %= 6;						           						
					           						if(c_frameRate[i] == 5 && i == 0)
					           						{
						           						if(m_moveHits[1] == 0)
						           							m_moveVariety++;	
						           						m_moveHits[1]++;
						           						m_comboCounter[1]++;
					           						}
					           					}
					           					if(i == 0)
					           						m_lastAction[0] = m_action[0];		           				            	    
									        break;
									    
				           				    case 6:

				           				    	// Same hand-over as for action 5: coming from action
				           				    	// 8, the frame runs on (mod 8) to 0 before action 6
				           				    	// counts hits.
				           				    	if(i == 0 && m_lastAction[0] == 8 && c_frameRate[0] > 0)
				           				    	{					           							
		           									c_counter[0]++;
				           							if((c_counter[0] &= 1) == 0)
				           							{
					           							c_frameRate[0]++;
					           							c_frameRate[0] &= 7;
					           						}
				           				    		break;
					           					}				           						 					           					
			           						 
			           							if(c_frameRate[i] != 0 && m_lastAction[0] != 6 && m_action[i] != 6)
			           								break;
			           							
					           					c_counter[i]++;
					           					if((c_counter[i] &= 1) == 0)
					           					{
						           					c_frameRate[i]++;
						           					c_frameRate[i] &= 7;
						           					if(c_frameRate[i] == 7 && i == 0)
						           					{				           						
							           					if(m_moveHits[4] == 0)
							           						m_moveVariety++;
							           					m_moveHits[4]++;
							           					m_comboCounter[4]++;
						           					}
										        }	

								            	if(i == 0)
								            		m_lastAction[0] = m_action[0];					            	    
						            		break;
			           				
				           					case 7: 				           					
				           					
				           						// Mirror of the action-5 hand-over: coming from
				           						// action 5, the frame steps back by one every second
				           						// tick until it reaches 0.
				           						if(i == 0 && m_lastAction[0] == 5 && c_frameRate[0] > 0)
				           						{	
				           							c_counter[0]++;
				           							if((c_counter[0] &= 1) == 0)
				           							{
				           								c_frameRate[0]--;
				           							}
				           							break;
				           						}
				           						
			           							if(c_frameRate[i] != 0 && m_lastAction[0] != 7 && m_action[i] != 7)
			           								break;
			           							
				           						c_counter[i]++;
				           						if((c_counter[i] &= 1) == 0)
				           						{
					           						c_frameRate[i]++;
					           						c_frameRate[i] %= 6;	
					           						if(c_frameRate[i] == 5 && i == 0)
					           						{
						           						if(m_moveHits[2] == 0)
						           							m_moveVariety++;	
						           						m_moveHits[2]++;
						           						m_comboCounter[2]++;
					           						}
				           						} 				           						

				           						if(i == 0)
				           							m_lastAction[0] = m_action[0];	
		               						break;

				           					case 8: 				           					
				           					
				           						// Coming from action 6, the frame steps back to 0
				           						// before action 8 starts counting.
				           						if(i == 0 && m_lastAction[0] == 6 && c_frameRate[0] > 0)
				           						{	
				           							c_counter[0]++;
				           							if((c_counter[0] &= 1) == 0)
				           							{
				           								c_frameRate[0]--;
				           							}
				           							break;
				           						}
				           						
			           							if(c_frameRate[i] != 0 && m_lastAction[0] != 8 && m_action[i] != 8)
			           								break;
			           							
				           						c_counter[i]++;
				           						if((c_counter[i] &= 1) == 0)
				           						{
					           						c_frameRate[i]++;
					           						c_frameRate[i] &= 7;	
					           						if(c_frameRate[i] == 7 && i == 0)
					           						{
						           						if(m_moveHits[3] == 0)
						           							m_moveVariety++;	
						           						m_moveHits[3]++;
						           						m_comboCounter[3]++;
					           						}
				           						} 				           						

				           						if(i == 0)
				           							m_lastAction[0] = m_action[0];	
		               						break;

				           					default:
				           						break;
			           				}					           				
			               	   		}
			                	}
			                	  
			                	// Vertical movement
			                	for(int i = 0; i < c_playerCount; i++)			                	
			                	{	
			                		if(c_playerMovement[i] != 4)
			                		{
			                			// State 7 accelerates by 1 per frame up to 11. Every other
			                			// state except 4 resets the speed to 10.
			                			if(c_playerMovement[i] == 7)
			                				c_playerSpeedY[i] = (c_playerSpeedY[i] <= 10) ? c_playerSpeedY[i] + 1 : c_playerSpeedY[i];
			                			else
			                			if(c_playerMovement[i] != 4)
			                				c_playerSpeedY[i] = 10;

			                			if(c_playerMovement[i] != 5)
			                			{
			                				if(c_playerMovement[i] != 2 && c_playerMovement[i] != 1)
			                				{
			                					if(c_playerMovement[i] != 4 && c_playerMovement[i] != 5)
			                					{
						                			c_sway[i]++;
						                			if (c_playerSpeedY[i] < 10 && c_playerMovement[i] == 0 && c_sway[i] % 2 == 0) 
						                				c_playerSpeedY[i]++;

						                			// This checks player 1 on every pass, whichever
						                			// racer i is: within 150 of the world bottom it
						                			// stops falling.
						                			if(c_playerY[1] > c_worldHeight - 150) 
						                				c_playerSpeedY[1] = 0;
							            	
			                						c_playerY[i] += c_playerSpeedY[i];
			                					}
			                				}
			                				else
			                				{
			                					// Turning racers keep falling at their current
			                					// speed.
			                					c_playerY[i] += c_playerSpeedY[i];
			                				}
			                			}
			                		}
				                	
	                				// Knocked-down racers sink 4 per frame except while the
	                				// counter is between 28 and 40, and their speed is pinned to
	                				// 4.
	                				if(c_playerMovement[i] == 4)
	                				{
				                		if(c_counter[i] < 28 || c_counter[i] > 40)
				                			c_playerY[i] += 4;
				                		
				                		c_playerSpeedY[i] = 4;											                		
	                				}
				                }

	                			// Player 1 also drifts 2 down per frame until y 730, on top of the
	                			// fall above.
	                			if(c_playerY[1] < 730)
                					c_playerY[1] = c_playerY[1] + 2; 		                			
                					    
			                    // Update Animation
			                    for(int i = 0; i < c_playerCount; i++)
			                    {
			                    	switch(c_playerMovement[i]) 
			                    	{
			                    		case 0:

					                            c_counter[i]++;							                            
					                            // Idle racers gain gauge on roughly half the frames,
					                            // capped at 7.
					                            if(Math.abs(m_random.nextInt() % 2) == 0) 
					                            {
					                                m_gauge[i]++;
					                                
					                                if(m_gauge[i] > 7)
					                                	m_gauge[i] = 7;						                                	
					                            }
					                            
					                            if(i == 0)
					                            {
						                            if((c_counter[i] %= 3) == 0) 
						                            {
						                            	c_frameRate[i]++;
						                            	c_frameRate[i] &= 7;
						                            }
					                            }
					                            else
					                            if((c_counter[i] %= 1 + Math.abs(m_random.nextInt()) % 3) == 0) 
					                            {
					                            	c_frameRate[i]++;
					                            	c_frameRate[i] &= 7;
					                            }

							                	c_playerMovementPrev[i] = c_playerMovement[i];
			                	    			break;
			                	   
			                    		case 1:
			                        	
				            	    		c_timer[i]++;
				
				            	    		if(c_frameRate[i] > 1)
					                		{ 
				            	    			m_gauge[i]++;
				            	    			m_gauge[i] &= 7;		
					                		}
				            	    		else
				            	    		{
				            	    			m_gauge[i] = 7;
				            	    		}

				            	    		if(m_action[i] == 1)
				            	    		{	
						               			// The divisor is 2 whenever speed is at most 8 and 3
						               			// otherwise. At speed 10 the turn frame changes
						               			// every third tick.
						               			if((c_timer[i] %= ((c_playerSpeedY[i] < 8 && c_playerSpeedY[i] > 1 || c_playerSpeedY[i] <= 8) ? 2 : 3)) == 0)
						               			{
						               				if(c_frameRate[i] > 0)
						               					c_frameRate[i]--;
					                    
						               				// Player 1 lets go of the turn once its frame is
						               				// down to 1.
						               				if(i == 1 && c_frameRate[1] <= 1)
						               					m_action[1] = 0;
						               			}
								        	}
				            	    		else
				            	    		if((c_timer[i] %= ((c_playerSpeedY[i] < 8 && c_playerSpeedY[i] > 1 || c_playerSpeedY[i] <= 8) ? 2 : 3)) == 0)
				            	    		{
				            	    			// Movement 1 uses frames below 5 and movement 2
				            	    			// frames above 5; both enter at 5. Once released,
				            	    			// the frame climbs again, and passing 5 ends the
				            	    			// turn at frame 0 in state 0.
				            	    			if(c_frameRate[i] < m_frameMap.length - 1)
				            	    				c_frameRate[i]++;			                           

							            		if(c_frameRate[i] > 5)
							            		{
							            			c_frameRate[i] = 0;            		
							            			c_playerMovement[i] = 0;	
								            	}							            	
				            	    		}						                    					            	   
				            	    	
			                        		c_playerMovementPrev[i] = c_playerMovement[i];
			                            	break;
			                    
			                    		case 2:
			                        			
			            	    			if(c_frameRate[i] < m_frameMap.length - 1)
				                	    	{
					            	    		m_gauge[i]++;
					            	    		m_gauge[i] &= 7; 
			            	    			}
				                	    	else
				                	    	{
				                	    		m_gauge[i] = 7;
				                	    	}
         
				                	    	c_timer[i]++;			            	    	
			            	    		
			            	    			if(m_action[i] == 2)
			            	    			{
					                			if((c_timer[i] %= ((c_playerSpeedY[i] < 8 && c_playerSpeedY[i] > 1 || c_playerSpeedY[i] <= 8) ? 2 : 3)) == 0)
					                			{
					                				if(c_frameRate[i] < m_frameMap.length - 1)
					                					c_frameRate[i]++;
							               		
					                				// Player 1 lets go at length - 2, which is 6 with
					                				// the 8-entry map.
					                				if(i == 1 && c_frameRate[1] >= m_frameMap.length - 2)
					                					m_action[1] = 0;		 
					                			}
			                    			}
			            	    			else
			            	    			if((c_timer[i] %= ((c_playerSpeedY[i] < 8 && c_playerSpeedY[i] > 1 || c_playerSpeedY[i] <= 8) ? 2 : 3)) == 0)
			            	    			{				            	    			
								                // Once released, the frame steps back toward 5, and
								                // at 5 or below the turn ends.
								                if(c_frameRate[i] > 5)
								                	c_frameRate[i]--;
								               
								                if(c_frameRate[i] <= 5)
								                {
								                	c_frameRate[i] = 0;
									            	c_playerMovement[i] = 0;	            		
								                }
			            	    			}				                    
			                    	
			                    			c_playerMovementPrev[i] = c_playerMovement[i];
			                        		break;
			                                    	
			                    		case 3:
			                    		
			            	    			// The charge threshold is ((speed + 1) >> 1) * 12,
			            	    			// which is 5 * 12 = 60 at the usual speed 10. Until
			            	    			// the dive is armed, the gauge grows by ((speed + 1)
			            	    			// >> 1) + 2 = 7 per frame, so about 9 frames of
			            	    			// charging arm it.
			            	    			if(m_gauge[i] >= ((c_playerSpeedY[i] + 1) >> 1) * 12)
				                			{ 
				                				m_diveAttack[i] = true;
				            	    			c_timer[i]++;
				                			}
				                			else
				                			if(!m_diveAttack[i])
				                				m_gauge[i] += ((c_playerSpeedY[i] + 1) >> 1) + 2;
				                		
				                			if(m_diveAttack[i] && m_gauge[i] <= 0)
				                			{ 
				                				// A dive counts as a landing only when no special
				                				// attack is active and the frame is 2 or lower.
				                				// Otherwise the racer drops into state 4 and the hit
				                				// tallies are cleared without being scored.
				                				if(c_attackType[i] == 0 && c_frameRate[i] <= 2)
				                				{
								                    c_timer[i] = 0;
								                	m_gauge[i] = 0;
								                	m_diveAttack[i] = false;
								                	c_playerMovement[i] = 0;

				                					// Every tallied hit adds 25. m_hitStreak keeps the
				                					// larger of the biggest single tally and the move
				                					// variety. Example: tallies {3, 0, 2, 0, 0} with
				                					// variety 2 add 125 and raise the streak to at least
				                					// 3.
				                					for(int c = 0; c < 5; c++)
								                    {
				                						m_score += m_moveHits[c] * 25; // Each hit is worth 25 points
				                					
				                						if(m_hitStreak < m_moveHits[c]) 
				                							m_hitStreak = m_moveHits[c];     

														if(m_hitStreak < m_moveVariety) 
															m_hitStreak = m_moveVariety;				                					
								                    }

								                    m_moveVariety = 0;
								                    
										            for(int c = 0; c < 5; c++)
												        m_moveHits[c] = 0;
				                				}
				                				else 
				                				{
							                    	c_counter[i] = 0;							                    								                	
								                    c_timer[i] = 0;
								                	m_gauge[i] = 0;		
								                	c_attackType[i] = 0;								                	
								                	c_frameRate[i] = 0;
								                	m_diveAttack[i] = false;
								                	c_playerMovement[i] = 4; 

								              	  	if(i == 0 || (i == 1 && c_playerY[0] - 150 > c_playerY[1] + 70 && c_playerY[0] + 250 < c_playerY[1]))
									            		controlMusic(2);
   
										            for(int c = 0; c < 5; c++)
										            	m_moveHits[c] = 0;
								                    
								                    m_moveVariety = 0;
				                				}
				                			}
				                		
				                			// Once the dive is armed and the timer reaches the
				                			// same threshold (60 frames at speed 10), the gauge
				                			// drains by 5 per frame. Reaching 0 ends the dive in
				                			// the branch above.
				                			if(m_diveAttack[i] && c_timer[i] >= ((c_playerSpeedY[i] + 1) >> 1) * 12 && m_gauge[i] > 0)
				                				m_gauge[i] -= 5;

				                			switch(c_attackType[i])
				        					{
				                				case 0:
				                					// While player 1 charges with no attack chosen, its
				                					// frame is held at 4 or below.
				                					if(c_frameRate[1] > 4 && c_playerMovement[1] == 3 && c_attackType[1] == 0)
				                						c_frameRate[1] = 4;
				                					
				                					c_counter[i]++;
				                					// The frame rises toward 2 every fourth tick while
				                					// the gauge is above 10. It drops back every second
				                					// tick once the gauge is below 10 and c_timer[0] is
				                					// running.
				                					if((c_counter[i] &= 3) == 0 && m_gauge[i] > 10)
				                					{
				                						c_frameRate[i]++;
				                						if(c_frameRate[i] > 1)
				                							c_frameRate[i] = 2;
				                						// continue, not break: this ends the current racer's
				                						// pass of the animation loop and keeps case 3 from
				                						// falling through into case 4.
				                						continue;
				                					}
				                					
				                					if(c_counter[i] % 2 == 0 && m_gauge[i] < 10 && c_timer[0] > 0 && m_diveAttack[i])
				                					{
				                						c_frameRate[i]--;
				                						if(c_frameRate[i] <= 0)
				                							c_frameRate[i] = 0;
				                					}
				                					continue;
				                				default:
				                					continue;
				        					}
			                	   
			                    		case 4:
			                        
			            	    			m_gauge[i]++;
			            	    			// The gauge cycles 0..7 here: 7 stays 7 and 8 wraps to
			            	    			// 0.
			            	    			if(m_gauge[i] > 6) 
			            	    				m_gauge[i] %= 8;

			                        		c_timer[i]++; 
			                          		c_counter[i]++;
			                            
			                            	// This is true only at counter value 11, so a
			                            	// knockdown costs player 0 five energy once. At 0 or
			                            	// below the round ends in status 13.
			                            	if(c_counter[0] > 10 && c_counter[0] < 12 && c_playerMovement[0] == 4 && i == 0 && c_energyStore > 0) 
			                            		c_energyStore -= 5;
			                        	
				                    		if(c_counter[i] > 0 && (c_timer[i] %= 3) == 0)
				                    		{
					                        	c_frameRate[i]++;    
					                    		if(c_frameRate[i] > 3)
					                    			c_frameRate[i] = 4;
				                    		}					                    	
		                                
		                                	// From counter 28 on, recovery is checked on every
		                                	// fourth timer tick. The racer returns to state 0 once
		                                	// its frame is 0 or the counter passes 64, and player
		                                	// 0 is re-centred at x 90 after counter 35.
		                                	if(c_counter[i] >= 28 && (c_timer[i] %= 4) == 0)
			                            	{ 
				                                if(c_counter[0] > 35 && c_playerMovement[0] == 4)
				        							c_playerX[0] = 90;					                                	
				                            	
				                                if(c_frameRate[i] != 0 && c_counter[i] <= 64)
				                                	break;
				                                
			                                	m_gauge[i] = 0;
			                                    c_timer[i] = 0;
			                                    c_frameRate[i] = 0;
			                                    c_counter[i] = 0;
			                                    c_playerMovement[i] = 0;
			                                    c_playerMovementPrev[i] = c_playerMovement[i];
			                            	}
			                            	break;		                    	
			                    
			                    		case 5:
			                            
			        						c_timer[i]++;
			        						// Sway steps every 10 ticks for player 0 and every 15
			        						// for player 1. m_dir picks the sign, and the value is
			        						// clamped to ±20.
			        						if((c_timer[i] %= ((i == 0) ? 10 : 15)) == 0)
			        						{
									        	if(!m_dir[i])
									        	{
									        		c_sway[i] += 5;
									                if(c_sway[i] > 20)
									                	c_sway[i] = 20;
									        	}
									        	else
									        	{
									                c_sway[i] -= 5;
									                
									                if(c_sway[i] < -20)
									                	c_sway[i] = -20;
									        	}
			        						}

			                            	// Passing ±18 knocks the racer into state 4, moves it
			                            	// 50 to the right and clears sway; from 0 that takes
			                            	// four steps of 5.
			                            	if(c_sway[i] > 18 || c_sway[i] < -18)
			                            	{
			                            		c_playerMovement[i] = 4;   
		        								if(i == 0 || (i == 1 && c_playerY[0] - 150 > c_playerY[1] + 70 && c_playerY[0] + 250 < c_playerY[1]))
								            		controlMusic(2);			
			                                	c_frameRate[i] = 0;
			                                
			                                	c_playerX[i] = c_playerX[i] + 50;
			                                
			                                	c_timer[i] = 0;
			                                	c_counter[i] = 0; 
			                                	c_sway[i] = 0;				                                
			                            	}
			                            
			                            	// m_objEnemy[5] must be set whenever a racer is in
			                            	// state 5. Bands are measured from its y: 80..170
			                            	// pushes the racer left and down, 170..280 right and
			                            	// down, and beyond 280 left by 3. Each band sets a
			                            	// fixed frame.
			                            	if(m_objEnemy[5].y + 80 < c_playerY[i] + 70 && 
			                            		m_objEnemy[5].y + 170 > c_playerY[i])
			                            	{
			                            		c_frameRate[i] = 3;
			                                	c_playerX[i] -= 4;
			                                	c_playerY[i] += 9;
			                                	break;
			                            	}
			                            	
			                            	if(m_objEnemy[5].y + 170 <= c_playerY[i] && 
			                             		m_objEnemy[5].y + 280 > c_playerY[i])
			                            	{
			                            		c_frameRate[i] = 6;
			                                	c_playerX[i] += 4;
			                                	c_playerY[i] += 9;
			                                	break;
			                            	}				                            
			                            	
			                            	if(m_objEnemy[5].y + 280 <= c_playerY[i])
			                            	{
			                            		c_frameRate[i] = 3;
				                            	c_playerX[i] -= 3;
				                            	c_playerY[i] += 9;
			                            	}
			                    			break;
			                                    		
			                    		case 6:

			                        		// The counter rises by 4 up to 100, so the state lasts
			                        		// 25 frames. The frame advances at 20, 40, 60, 80 and
			                        		// 100, and the state then ends at frame 5.
			                        		if(c_counter[i] < 100)
			                        			c_counter[i] += 4; 

			                        		if(c_counter[i] % 20 == 0)
			                        			c_frameRate[i]++; 
			                            	
			                        		c_frameRate[i] %= 6;			                            
			                            
				                    		if(c_counter[i] >= 100)
			                                {
			                                    c_frameRate[i] = 5;
			                                    c_counter[i] = 0;
			                                    c_playerMovement[i] = 0;
			                                }
			                            	break;
			                    
			                    		case 7:
			                    	
			        						// State 7 always updates index 0's timer and frame,
			        						// whichever racer is in it. Frames run 0..2, one step
			        						// per two ticks.
			        						c_timer[0]++;
			        						if((c_timer[0] %= 2) == 0)
			        							c_frameRate[0]++;  
			        					
			        						c_frameRate[0] %= 3;
			                    			break;	
			                    		                        	
			    						default: 
			    							break;
			                    	} 
			                	}

				                checkCollisions();	 
				                checkEnemyCollisions();	 
				                
				                spawnObjects();
				                
				                // Animate projectiles
				                for(int l = 0; l < 6; l++)
				                {
				                	// Six slots are visited, so m_projectile must hold at least
				                	// six; empty slots are null.
				                	if(m_projectile[l] != null)
				                	{
				                		BodySpec body;
								    	switch ((body = m_projectile[l]).type)
							            {
										    case 0:
									    		// Type 0 in state 0 loops 6 frames every third tick.
									    		// In state 1 the frame advances while the counter is
									    		// below 31, and the body returns to state 0 once the
									    		// counter passes 31.
									    		if(body.state == 0)
									    		{
									    			body.counter++;
									    			if((body.counter %= 3) == 0)
									    			{
									    				body.frame++;
									    				body.frame %= 6;
									    			}
									    			break;
									    		}
									    		
									    		if(body.state == 1)
									    		{
									    			body.counter++;
									    			if(body.counter % 3 == 0 && body.counter < 31)
									    			{
									    				body.frame++;
									    				body.frame %= 6;
									    				break;
									    			}
									    			
									    			if(body.counter > 31)
									    				body.state = 0;
									    		}
							            		break;
		
							            	case 1:	                		
							            		// Type 1 loops 10 frames, one per two ticks, only in
							            		// state 0.
							            		if(body.state == 0)
							            		{
			                						body.counter++;
			                						if((body.counter %= 2) == 0)
			                						{
			                							body.frame++;
			                							body.frame %= 10;
			                						}
							            		}
			                					break;
		
				                			case 2:	                		
			                					// Type 2 shows frame 0 in state 0; in state 1 it
			                					// climbs to frame 3 and holds it.
			                					if(body.state == 0)
			                					{
			                						body.frame = 0;
			                						break;
			                					}
			                					
			                					if(body.state == 1)
			                					{
			                						body.counter++;
			                						if((body.counter %= 2) == 0)
			                						{
								                		body.frame++;
				                						if(body.frame > 3)
				                							body.frame = 3;
			                						}
			                					}
			                					break;
			                					
				                			default:
				                				break;
				                		}
				                	}
 				                }
    			                
				                // With energy at 0 or below, an ad is shown and status 13 is
				                // loaded.
				                if(c_energyStore <= 0)
				                {
				                	showAd();
				                	m_gameStatus = 13;
				                	load_status();	                	
				                }	
			                
				                // Whole seconds since run() began, so time spent in earlier
				                // statuses is included.
				                m_elapsed = (System.currentTimeMillis() / 1000L) - m_start;
				                m_scoreDisplay = formatTime(m_elapsed);
 				             }	
							  else
							  if(c_playerY[0] <= c_worldHeight - 80)
							  {
							  	c_playerY[0] += 15;
							  }
							  else
							  if(m_gameStatus != 11)  
							  { 
							  	m_menuCaption.delete(0, m_menuCaption.toString().length());
							  	m_menuCaption.append("Menu");				  		 
							  	updateHighScores();
							  	showAd();
							  	m_gameStatus = 11;
							    load_status();
							  }

					  // Camera
					  if(c_playerX[0] < 120) 
					  { 
						  // The camera centres player 0 on the 240-pixel screen, clamped to
						  // 0..worldWidth - 240. For example, worldWidth 480 and x 200 give 80.
						  c_cameraX = 0; 
					  } 
					  else
					  if(c_playerX[0] > c_worldWidth - 120) 
					  { 
						  c_cameraX = c_worldWidth - 240; // offset
					  } 
					  else
					  { 
						  c_cameraX = c_playerX[0] - 120; // offset
					  }
		                    
		              // Player 0 is kept 100 px below the top edge, but only once y is at least
		              // 100; otherwise the last value stays. The clamp at worldHeight - 320 is
		              // reached exactly at y = worldHeight - 220.
		              if(c_playerY[0] >= 100)
		              {
		            	  if(c_playerY[0] > c_worldHeight - 160 - 60)		      
		            	  { 
		            		  c_cameraY = c_worldHeight - 320; // offset
		            	  } 
		            	  else
		            	  { 
		            		  c_cameraY = c_playerY[0] - 160 + 60; // offset
		            	  }
		              }

				    break;
	               
		               case 11:	
			                m_animFrame++;
			                // Status 11 animates over a 30-frame cycle.
			                m_animFrame %= 30;
			                break;

		               case 15:	
			                m_animFrame++;
			                m_animFrame %= 10;
			                break;

		               default:
		            	    break;
	                }

			        // Draw order: the player further up is drawn first
			        if(c_playerCount > 1)
			        {
			        	// The racer with the smaller y is drawn first, so the lower one overlaps
			        	// it. m_drawOrder needs two slots when two racers are active.
			        	if(c_playerY[0] <= c_playerY[1])
			        	{
			        		m_drawOrder[0] = 0;
			        		m_drawOrder[1] = 1;
			        	}
			        	else
			        	{
			        		m_drawOrder[0] = 1;
			        		m_drawOrder[1] = 0;
			        	}
			        }
			        else
			        {
			        	m_drawOrder[0] = 0;
			        }
			        
				    repaint();
			
				    // repaint() only queues a paint, so this mostly measures the update. A 15 ms
				    // frame sleeps 25 ms; a frame over 40 ms does not sleep.
				    m_time = System.currentTimeMillis() - m_time;
			    
				    // Keep a frame length of 40 ms
				    if(m_time < 40L)
				  		Thread.sleep(40L - m_time); 
				}
	    	    catch (Exception ex) 
	    	    {
	    	    	// The try is inside the loop, so after handleError the next frame still runs.
	    	    	ex.printStackTrace(); 
	    	    	handleError();
	    	    }		    	   
		     }
		  }
	   }
}
