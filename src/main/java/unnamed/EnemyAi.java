/*
 * Drives one enemy actor that lives in slot 0 of its own actor. Each frame, updateEnemy reads
 * fresh positions and boxes through updateFromMap and settles contact damage in both directions.
 * It then runs the behaviour for the current getState(0) value, advances the animation and calls
 * think. think gathers random votes and, after the enemy has stood in state 0 long enough, turns
 * the winning vote into a targetX and starts walking. Arriving there in state 1 launches the
 * chosen attack: either startAttackOne, or a four-point route from attackPaths set up by startPath
 * and stepped by stepPath. lives counts hits down to the death states 9 and 10, and renderEnemy
 * blinks the sprite while flashTimer runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EnemyAi extends com.action.Actor
{
    /**
     * Hits left. onDamaged enters state 9 when this reaches 0, so five hits defeat the enemy.
     */
    int lives = 5;
    int thinkTimer;
    /**
     * Vote slot that think raises by 20 when the hero is near and above, biasing the next decision
     * toward it.
     */
    public static byte attackType = 1; 

    /**
     * One counter per decision 0 to 4. think adds to it on every call and clears it after each
     * decision.
     */
    int[] votes = new int[5];
    int decision;

   int idleTimer = 0;
   
   
   byte attackKind=0;
   /**
    * Each row holds four (x, y) points visited in order during a path attack. attackKind picks the
    * row, and pathStep is the even index of the current point.
    */
   int[][] attackPaths = 
   {
	   {224,178,120,16,16,178,120,288}, 
	   {16,178,120,16,224,178,120,288}, 
	   {224,178,16,16,224,178,48,288},
	   {16,178,224,16,16,178,208,288},
	   {80,16,120,288,160,16,208,288},
	   {160,16,120,288,80,16,48,288}
   
   };
   /**
    * Even index into the current attackPaths row: x is at pathStep and y at pathStep + 1.
    */
   byte pathStep =0;
   
   /**
    * Per-frame step on each axis, +15 or -15, set by startPath from the direction to the next
    * point.
    */
   byte dirX;
   byte dirY;
   /**
    * Distances to the next point, doubled by startPath for the integer error stepping in stepPath.
    */
   int distX;
   int distY;
   /**
    * Bresenham error term. While it is zero or more, stepPath also moves on the minor axis.
    */
   int error;
   boolean majorAxisX;
   
   int targetX;
   /**
    * Frames of blinking left after a hit. renderEnemy counts it down and draws only on even
    * values.
    */
   int flashTimer = 0;
   /**
    * Hero collision box in world coordinates, rebuilt by updateFromMap every frame.
    */
   int heroLeft;
   int heroTop;
   int heroWidth;
   int heroHeight;
   int heroX;
   int heroY;
   
   /**
    * This enemy's box in world coordinates. hitRight and hitBottom are left + width and top +
    * height.
    */
   int hitLeft;
   int hitTop;
   int hitRight;
   int hitBottom;
   int hitWidth;
   int hitHeight;
   
   
   int posX;
   int posY;
   byte velX;
   byte velY;   
  
    public EnemyAi(boolean worldSpace)
    {
    	super(worldSpace);
    	// Exactly one slot is allocated, and every call in this class addresses slot 0.
    	allocate(1);
        
        // Starts at (208, 288), which is also the last point of attackPaths rows 3 and 4.
        spawn(208, 288, (short) 11, (byte) 0, (byte) 0, false, 
                (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        // Starts standing in state 0 facing the hero, so think can begin counting.
        idle();
   
    }
    /**
     * Every call adds one random vote. The decision timer advances only while getState(0) is 0, and a
     * decision is made every 50 such calls.
     */
    public final void think()
	{
	  // randomRange(0, 5) yields 0 to 4, so one vote lands on a random decision on every call,
	  // whatever the state.
	  votes[GameEngine.randomRange(0, 5)]++;
	  // While the timer is below 50, frames outside state 0 neither count nor decide.
	  if(thinkTimer<50&&getState(0)==0)
	  {
	      
		thinkTimer++;
		return;
	  }
	  if(thinkTimer>=50)
	  {
	     thinkTimer =0;
	     // Smaller y is higher on screen, so this tests for the hero within 60 pixels horizontally
	     // and above the enemy.
	     if (Math.abs(heroX - posX) < 60 &&heroY<posY)
	      {
	         // Twenty extra votes weigh heavily against the roughly one random vote per call
	         // gathered since the last reset.
	         votes[EnemyAi.attackType] += 20;
	      }
	     decision = TrigTable.indexOfMax(votes, 5);
	     
	     // Decisions 0 and 1 walk to the hero, 2 to the middle, and 3 and 4 to a point 48 pixels
	     // inside one side. updateEnemy maps each decision to its attack on arrival.
	     switch(decision)
	     {
	     case 0:
	     case 1:targetX = heroX ;break;
	     case 2:targetX = Camera.worldWidth / 2 ;break;
	     // An enemy right of the hero heads for x = 48, otherwise for worldWidth - 48, so decision
	     // 3 goes toward the hero's side and decision 4 away from it.
	     case 3:
	     {
	         if(posX>heroX)
	         {
	            targetX = 48;
	         }
	         else
	         {
	             targetX = Camera.worldWidth-48;
	         }
	     }break;
	     case 4:
	     {
	         if(posX<heroX)
	         {
	            targetX = 48;
	         }
	         else
	         {
	             targetX = Camera.worldWidth-48;
	         }
	     }break;
	   
	     }
	     
	     // Facing must be set before walkToTarget, which reads isFlipped to choose the sign of
	     // velX.
	     if(posX< targetX)
	     {
	    	 setFlipped(0, false);
	     }
	     else
	     {
	    	 setFlipped(0, true);
	     }
	     walkToTarget();
	  
	     // Clearing makes each decision depend only on the votes cast since the previous one.
	     for(int i = 0;i<5;i++)
	     {
	    	 votes[i] = 0;
	     }
	  }
	}
    /**
     * attackState true also forces state 8. On the last life the camera refocuses on this enemy,
     * state 9 begins and the early return skips the blink; otherwise 30 blink frames start.
     */
    public final void onDamaged(boolean attackState)
    {
        lives--;
        if(attackState)
        {
        	setState(0, 8, 0);
        }
        if(lives<=0)
        {
            Camera.resetFocus();
            Camera.setTarget(this, 0);
            setState(0, 9, 0);
            return;
        }
        // With 30, renderEnemy draws on the 15 even values, so the sprite flickers for 30 rendered
        // frames.
        flashTimer = 30; 
    }
    public final void updateEnemy()
	{
		refresh(0);
		// Positions and boxes must be current before both collision tests below.
		updateFromMap(0);
		 // A hit reported by LevelLoader.hero ends the whole frame here, skipping the state logic,
		 // nextFrame and think. Only states 5 and 11 lose a life.
		 if(LevelLoader.hero.checkHitAt(hitLeft, hitTop, hitWidth, hitHeight))
			{
			    if(getState(0)==5)
			    {
				onDamaged(false);
			    }
			    else if (getState(0)==11)
			    {
				onDamaged(true);
			    }
				return;
			}
		// A removed actor does nothing further, not even think.
		if(isRemoved(0))
		{
			return;
		}
		
		if (MovingActor.intersects(heroLeft, heroTop, heroWidth, heroHeight,hitLeft, hitTop, hitWidth, hitHeight))
         {
         		    // The enemy is hurt only while dropping (state 5) or recovering (state 11) and
         		    // the player is in state 9. Any other overlap hurts the player instead.
         		    if((getState(0)==5||getState(0)==11)&&GameCanvas.player.getState(0)==9)
         		    {
         			// A drop keeps its state, so the blink guards it from the next frames' contact.
         			if(getState(0)==5&&flashTimer==0)
         			{
         			     onDamaged(false);
         			}
         			else if (getState(0)==11)
         			{
         			     onDamaged(true);
         			}
         		    }
         		else
         		{
         		    GameCanvas.player.takeHit();
         		}
         		
         }
	
		
		switch (getState(0))
		{
		case 1:
		{
		  
		    // The arrival window is 16 pixels each side, which a 6-pixel walk step cannot jump
		    // over. Example: targetX 120 and posX 106 give 14, so the attack starts.
		    if(Math.abs(targetX - posX) <= 16)
		    {
                velX = 0;
			    // Decision 0, or any unlisted value, reaches default and returns to idle.
			    switch(decision)
			    {
			    case 1:startAttackOne();	  
			    break;
			    // Rows 0 and 1 mirror each other. The row is picked by which side of the hero the
			    // enemy stands on, and the route starts at point 0.
			    case 2:pathStep = 0;
			    if(posX>heroX)
			    {
			        attackKind = 1;
			    }
			    else
			    {
			        attackKind = 0;
			    }
			       
			    startPath(attackKind,pathStep,false);
			    break;
			    // Rows 2 and 3 for decision 3, and rows 4 and 5 for decision 4, are picked by the
			    // half of the world the enemy is in.
			    case 3:pathStep = 0;
			    if(posX>Camera.worldWidth / 2)
			    {
			        attackKind = 3;
			    }
			    else
			    {
			        attackKind = 2;
			    }
			       
			    startPath(attackKind,pathStep,false);
			    break;
	            case 4:pathStep = 0;
	            if(posX>Camera.worldWidth / 2)
			    {
			        attackKind = 5;
			    }
			    else
			    {
			        attackKind = 4;
			    }
			       
			    startPath(attackKind,pathStep,false);
			    break;
			
					
				default:
				    idle();
				    
				}
			   
			
				   
			    System.out.println("atk:"+attackKind+"   -------------------------------");
		    }
		    else if (posX + velX > Camera.worldWidth
		            ||posX + velX<0)
        	{
        	    // Stops rather than stepping past either world edge.
        	    velX = 0;
        	}
			setVelocity(0, velX, velY);
		}break;
		case 3:
		{
		    velX = 0;
			 velY = -10;
			// The rise ends once the box top would pass y = 16, followed by a shake and state 4.
			if(hitTop+velY<16)
			{
			  GameEngine.triggerShake();
			  setState(0, 4, 0);
			  velY = 0;
			}
			setVelocity(0, velX, velY);
		}break;
		//drop down
		case 5:
		{
		    velY = 5;
		    // Falls 5 pixels a frame until the tile under the next bottom edge has attribute 1.
		    if(LevelLoader.getTile(posX,hitBottom + velY)==1)
			{
		        int nextBottom = hitBottom + velY;
		     
		        // Snaps to the top of that tile row. Example: hitBottom 170 plus 5 is 175, which
		        // is row 10, so y becomes 160.
		        int tileRow = nextBottom / 16;
			    setPosition(0, posX, tileRow * 16);
			    startRecover();
			}
			setVelocity(0, velX, velY);   
		}break;
		case 6:
		{
		    stepPath();
		   
		    
		}break;
		//died
		case 9:
		{
		    // Every frame of state 9 adds one actor of type 7 at a random offset around the body,
		    // using frame 0 or 2.
		    LevelLoader.spriteSet.spawn(GameEngine.randomRange(posX-20, posX+15),
		            GameEngine.randomRange(posY-27, posY), 
		             (short) 7, (byte) (GameEngine.randomRange(0, 2)*2), (byte) 0,
		             false,  (byte) 0, (byte) 0,(byte) 0, (byte) 0); 
		    
		    
		}break;
		// Hands the camera back to the player before removing this actor.
		case 10:
		{
		    Camera.setTarget(GameCanvas.player,0);     
		    setRemoved(0, true);
		    
		}break;
		case 11:
		{
		    idleTimer++;
		    // After 241 frames of recovery the enemy goes idle and the counter restarts.
		    if(idleTimer>240)
		    {
		        idleTimer = 0;
		        idle();
		    }
		}break;
		}
		// think runs last, after the state logic, on every frame not cut short above.
		nextFrame(0);
		think();
	}
	
	/**
	 * Aims at point stepIndex / 2 of row pathKind and sets up the Bresenham stepping for stepPath.
	 * Example from (208, 288) to (224, 178): distX is 16 and distY is 110, so y is the major axis;
	 * distX doubles to 32, error starts at 32 - 110 = -78, and distY doubles to 220. continuing
	 * picks state 6, which steps at once, over state 12 for the first point.
	 */
	public final void startPath(int pathKind,int stepIndex,boolean continuing)
	{
		 int pointX,pointY;
		 pointX = attackPaths[pathKind][stepIndex];
		 pointY = attackPaths[pathKind][stepIndex+1];
		
		 // An equal coordinate counts as the positive direction.
		 if(pointX>=posX)
		 {
			 distX = pointX-posX;
			 dirX = 15;
		 }
		 else
		 {
			 distX = posX-pointX;
			 dirX = -15;
		 }
		 
		 if(pointY>=posY)
		 {
			 distY = pointY-posY;
			 dirY = 15;
		 }
		 else
		 {
			 distY = posY-pointY;
			 dirY = -15;
		 }
		
		 if(distX>=distY)
		 {
		 	majorAxisX = true;
		 }
		 else
		 {
			majorAxisX = false;
		 }
		 
		 // Bresenham-style setup for stepping towards the path point
		 if(distX>=distY)
		 {
			 distY<<=1;
			 error = distY-distX;
			
			 distX<<=1;
			
		    
		 }
		 else
		 {
			 distX<<=1;
			 error = distX-distY;
			 distY<<=1;
			

		 }
	
	
		 
		 
		// Only state 6 calls stepPath.
		if(continuing)
		{
		 setState(0, 6, 0);
		 }
		 else
		 {
			 setState(0, 12, 0);
		 }
		 
	}
	
	/**
	 * The major axis moves 15 every frame; the minor axis moves only when error is zero or more.
	 * In the startPath example, error climbs by 32 a frame from -78 (to -46, -14, then 18), so x
	 * first moves on the fourth frame.
	 */
	public final void stepPath()
	{
		velX = 0;
		velY = 0;
		
		if(majorAxisX)
		{
			if (error >= 0)
	        {
	            velY = dirY;
				error -= distX;
				
	        }
			error += distY;
			
				velX = dirX;
		
				
			
		}
		else
		{
			if (error >= 0)
	        {
				velX = dirX;
				error -= distY;
				
	        }
			error += distX;
			velY = dirY;
		}
		
		
		// A leg ends when any corner of the box would enter an attribute-1 tile, not when the
		// point itself is reached.
		if (LevelLoader.getTile(hitLeft + velX, hitTop + velY) == 1
			||LevelLoader.getTile(hitRight + velX, hitTop + velY) == 1
			||LevelLoader.getTile(hitLeft + velX, hitBottom + velY) == 1
			||LevelLoader.getTile(hitRight + velX, hitBottom + velY) == 1
			)
			{
				velX = 0;
				velY = 0;
				pathStep+=2;
				// Each row holds 8 values, so the fourth collision ends the route. The position
				// then snaps to the row's last point and state 7 follows.
				if(pathStep>=attackPaths[attackKind].length)
				{
					setPosition(0, attackPaths[attackKind][pathStep-2], attackPaths[attackKind][pathStep-1]);
		
					pathStep = 0;
					
					setState(0, 7, 0);
					  
					
				}
				else
				{
				    System.out.println(attackKind+" "+pathStep);
				    // Later legs pass true, so they continue directly in state 6, each with a
				    // screen shake.
				    startPath(attackKind,pathStep,true);
                    GameEngine.triggerShake();
					
				}
		
			}
		
		
		setVelocity(0, velX, velY);
	}
	public final void startAttackOne()
	{
	    setState(0, 2, 0);
		velX = 0;
		velY = 0;

	}
	
	public final void startRecover()
	{
	   setState(0, 11, 0);
	  
	   // Turns to face the hero. Flipped means facing left, matching the negative speed
	   // walkToTarget uses when flipped.
	   setFlipped(0, heroX < posX);
	 
		velX = 0;
		velY = 0;
	   
	}
		
	public final void idle()
	{
	    // When GameCanvas.verifyCheck0() returns true, state, facing and speed all stay unchanged.
	    if(GameCanvas.verifyCheck0())
        {
            return;
        }
	    setState(0, 0, 0);
	  
	    setFlipped(0, heroX < posX);

		velX = 0;
		velY = 0;
	   
	}
	public final void walkToTarget()
	{
	  setState(0, 1, 0);

		
  
	  // Walks 6 pixels per frame toward the facing side.
	  if (isFlipped(0))
	    {
		  velX = -6;
	    }
	  else
	  {
		  velX = 6;
	  }
		velY = 0;
	}
	public final void renderEnemy(Graphics graphics)
	{
	    // Blinking is counted per render call, not per update.
	    if(flashTimer%2==0)
	    {
	        if(!isRemoved(0))
	        {
	            draw(graphics, 0);
	        }
	       
	    }
	    if(flashTimer>0)
	    {
	        flashTimer -- ;
	    }
	  
	   }
	public final void updateFromMap(int slot)
	{
	    // Hero coordinates are read first because the box choice below and think both use heroX
	    // and heroY.
	    heroX = GameCanvas.player.getX(0);
		heroY = GameCanvas.player.getY(0);
		
	
		posX = getX(slot);
		posY = getY(slot);
		
		  // For player getState(0) values 3, 7, 8 and 9, the hero box comes from updateHitBox instead of
		  // the frame box.
		  if (GameCanvas.player.getState(0) != 7
		            && GameCanvas.player.getState(0) != 9
		            && GameCanvas.player.getState(0) != 3
		            && GameCanvas.player.getState(0) != 8)
		        {
		          
		            heroLeft = heroX + GameCanvas.player.getBoxX(0);
		            heroTop = heroY + GameCanvas.player.getBoxY(0);
		            heroWidth = GameCanvas.player.getBoxWidth(0);
		            heroHeight = GameCanvas.player.getBoxHeight(0);
		        }
		        else
		        {
		            
		        	GameCanvas.player.updateHitBox();
		            heroLeft = GameCanvas.player.hitX;
		            heroTop = GameCanvas.player.hitY;
		            heroWidth = GameCanvas.player.hitW;
		            heroHeight = GameCanvas.player.hitH;
		        } 
		hitLeft = posX+ getBoxX(slot);
		hitTop = posY+getBoxY(slot);
		hitWidth = getBoxWidth(slot);
		hitHeight = getBoxHeight(slot);
		hitRight = hitLeft+hitWidth;
		hitBottom = hitTop+hitHeight;
	   

	}
   

}
