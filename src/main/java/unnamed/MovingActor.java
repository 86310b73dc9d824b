/*
 * Runs the per-frame behaviour of every actor in this group and the player's grabs and rides on
 * them. updateAll runs once over all actors, zeroing counters and linking partners by writing
 * indices, counts and start coordinates into their data arrays. updateByState is the per-actor
 * step: loadState caches the player's box and velocity and this actor's box, origin and velocity
 * into fields, a handler chosen by type and subtype reads them, then nextFrame advances the actor.
 * Grab handlers set the player's holdKind and holderIndex when tryCatch succeeds, and on later
 * frames move the player or a linked actor while the player is in state 8.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import com.action.Actor;

/**
 * Per-actor behaviour for one actor group. The player's lock is the pair holdKind and holderIndex:
 * holdKind names the kind of hold (1 launcher, 3 moving platform, 4 patrol, 5 ride, 6 follow, 8
 * chase, 9 spin, 11 rotation, 40 attack) and holderIndex is the holding actor's index.
 */
public final class MovingActor extends Actor
{	
	/**
	 * Radius passed to tryCatch and canHitTarget for every grab check.
	 */
	int hitRange = 4;
	/**
	 * The player's rectangle as cached by loadState; boxRight and boxBottom are derived as left
	 * plus width and top plus height.
	 */
	int boxLeft, boxTop, boxRight, boxBottom, boxWidth, boxHeight;
	int playerX, playerY, speedX, speedY;
	/**
	 * hit* is this actor's rectangle, pos* its origin and move* its velocity. player* is the
	 * player's origin and speed* the player's velocity.
	 */
	int hitLeft, hitTop, hitRight, hitBottom, hitWidth, hitHeight;
	int posX, posY, moveX, moveY;
	/**
	 * Type and subtype of the actor currently being updated, copied by loadState and used to pick
	 * the branch in updateByState and in some handlers.
	 */
	int actionType, actionSubtype;

	/**
	 * worldSpace is passed unchanged to the Actor constructor.
	 */
	public MovingActor(boolean worldSpace)
	{
		super(worldSpace);
	}

	// check hitbox overlap: "super-rect"
	public final static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// Compares doubled centres so no division is needed: the boxes overlap when the gap
		// between 2x+w values is below w1+w2, and likewise on y. The test is strict, so touching
		// edges do not count: x1=0,w1=10 against x2=10,w2=10 gives |10-30|=20, not below 20, so
		// false.
		if ( (Math.abs( ((2 * x1 + w1) - (2 * x2 + w2)) ) < (w1 + w2)) && (Math.abs( ((2 * y1 + h1) - (2 * y2 + h2)) ) < (h1 + h2)) )
		{
			return true;
		}
		
		return false;
	}
	
	// check if point is in rect
    public final static boolean containsPoint(int px, int py, int rx, int ry, int rw, int rh)
    {
        // Strict bounds, so a point on an edge is outside: for rx=0, rw=10, px of 0 or 10 both
        // fail and only 1 to 9 pass.
        if (px > rx && px < rx + rw &&
            py > ry && py < ry + rh)
            return true;

        return false;
    }
	
	/**
	 * Meant to run once after loading, before any updateByState call, because the handlers read
	 * the data slots and links it writes.
	 */
	public final void updateAll()
	{
		for (int i = 0; i < getCount(); i++)
		{
			// Type 15 actors all start unflipped.
			if (getType(i) == 15)
			{
				setFlipped(i, false);
			}
			else if (getType(i) == 14)
			{			    
				// The lamp slot is the actor's tag, so the tag must be a valid index into
				// Fighter.lampIndex, and i is stored as a byte, so it needs to stay below 128.
				if (getSubtype(i) == 2)
				{
				    //记录编号
				    Fighter.lampIndex[getTag(i)] = (byte)i;

				    System.out.println("deng: " + i + " " + getTag(i));  
				}
			}
			
			// Type 4 actors get data slots 0 and 1 zeroed whatever their subtype; startAttack
			// reads slot 0 as its hold countdown and slot 1 as its re-grab cooldown, so both start
			// idle. Subtypes 1 to 3 in mode 0 also start unflipped.
			if (getType(i) == 4)
			{
				if ((getSubtype(i) == 1) || (getSubtype(i) == 2) || (getSubtype(i) == 3))
				{
					if (getMode(i) == 0)
					{
						setFlipped(i, false);
					}
				}
				
				//清多余
				getData(i)[0] = 0;
				getData(i)[1] = 0;
			}
			else if (getType(i) == 3)
			{
				// Subtype 3 is driven by updateMovingPlatform, which reads data[0] as the index of
				// the type 3 subtype 2 actor it moves; the partner is the first such actor with
				// the same tag. A tag of 0 or less skips the search.
				if (getSubtype(i) == 3)
				{
					if (getTag(i) > 0)
					{
						int idx = findIndex(3, 2, getTag(i));
						
						// With no partner, data[0] keeps whatever value it held before this pass.
						if (idx == -1)
						{
							System.out.println("error 3_2 " + i + " var:" + getTag(i));
						}
						else
						{
							System.out.println("3_2 " + i + " and " + idx + " var:" + getTag(i));
							//平台引到障碍物
							getData(i)[0] = (short)idx;
						}
					}
				}
				else if (getSubtype(i) == 6)
				{
					// Subtype 6 is the follow actor: every type 3 subtype 5 sliding platform with
					// the same tag becomes its partner, and updateFollow later sets their states
					// through this list.
					if (getTag(i) > 0)
					{
						linkMatching(i, 3, 5, getTag(i));
					}	
				}
				else if (getSubtype(i) == 8)
				{
					// Subtype 8 records its home coordinate on its movement axis, x for mode 1 and
					// y for mode 2, truncated to a short; updateChase steers back toward it when
					// not held.
					if (getMode(i) == 1)
					{
						getData(i)[0] = (short)getX(i);
					}
					else if (getMode(i) == 2)
					{
						getData(i)[0] = (short)getY(i);
					}
				}
				else if (getSubtype(i) == 9)
				{
					// Subtype 9 is the spinner: each type 3 subtype 11 actor with the same tag
					// becomes a satellite that dispatchSpin turns around it.
					if (getTag(i) > 0)
					{
						linkMatching(i, 3, 11, getTag(i));
					}	
				}
				else if (getSubtype(i) == 4)
				{
					//有待移动
					getData(i)[0] = 1;
				}
			}
		}
	}
	
	/**
	 * For each actor matching type, subtype and tag, resets its slots 0 to 6 (start x and y,
	 * angle, state, owning group index, lock timer, spare) and appends its index to group's data
	 * from slot 1; slot 0 then gets the count. Matches at 7 and 9 give group data starting 2, 7,
	 * 9. The group's array must hold one more entry than there are matches.
	 */
	public final void linkMatching(int group, int type, int subtype, int target)
	{	    
	    if (GameCanvas.verifyCheck0()) return;
	    
		// Starts at 1 because slot 0 of the group's data is reserved for the count written after
		// the loop.
		int cont = 1;
		
		for (int i = 0; i < getCount(); i++)
		{
			if ((getType(i) == type) && (getSubtype(i) == subtype))
			{
				if (getTag(i) == target)
				{
					//关联
					getData(i)[0] = (short)getX(i);
					getData(i)[1] = (short)getY(i);
					getData(i)[2] = 0;	//angle
					getData(i)[3] = 0;	//state
					getData(i)[4] = (short)group;
					getData(i)[5] = 0;	//lock timer
					getData(i)[6] = 0;
					
					// Written before the count, so a partner list always starts at slot 1 and is
					// read back as data[1] to data[count].
					getData(group)[cont++] = (short)i;
				}
			}
		}
		
		//记录个数
		getData(group)[0] = (short)(cont - 1);
		
		// Prints cont, which is one more than the number of partners.
		System.out.println("peidui cont:" + cont);
	}

	/**
	 * Linear scan returning the lowest matching index, or -1 when none matches.
	 */
	public final int findIndex(int type, int subtype, int target)
	{
		for (int i = 0; i < getCount(); i++)
		{
			if ((getType(i) == type) && (getSubtype(i) == subtype))
			{
				if (getTag(i) == target)
				{
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns true in two cases: the player is near this actor's box and the hero group reports a
	 * hit there, or the player's flashTimer is zero, the boxes overlap and the player is in state
	 * 9. Overlap in any other player state damages the player instead and returns false.
	 */
	public final boolean isHeroHit()
	{
		//新检测，无碰撞框接近检测
		if (GameCanvas.player.isNear(hitLeft, hitTop, hitWidth, hitHeight))
		{
			//实体碰撞检测
			if (LevelLoader.hero.checkHitAt(hitLeft, hitTop, hitWidth, hitHeight) == true)
			{
				return true;
			}
		}
		
		//玩家碰撞框检测
		if (GameCanvas.player.flashTimer == 0)
		{
			if (intersects(boxLeft, boxTop, boxWidth, boxHeight, hitLeft, hitTop, hitWidth, hitHeight) == true)
			{
				if (GameCanvas.player.getState(0) == 9)
				{
					return true;
				}
				
				//player's block
				GameCanvas.player.velX = -GameCanvas.player.velX;
								
				// The player's horizontal velocity is negated just before takeHit, and the method
				// still returns false, so the actor survives the contact.
				GameCanvas.player.takeHit();
			}
		}
		
		return false;
	}
	
	/**
	 * Returns at once when GameCanvas.verifyCheck0() is true; otherwise loads state, runs one
	 * handler and advances the frame.
	 */
	public final void updateByState(int i)
	{	    
	    if (GameCanvas.verifyCheck0()) return;
	    
		// Must come first, since every handler below reads the cached player and actor fields, and
		// they hold the previous actor's values until this runs.
		loadState(i);
		
		switch (actionType)
		{
		case 1:
			moveNormal(i);
			break;
		case 2:
			moveAlt(i);
			break;
		case 3:
			// Type 3 subtypes outside 0 to 12 do nothing but still reach nextFrame.
			switch (actionSubtype)
			{
			case 0:
				updateSpring(i);
				break;
			case 1:
				updateLauncher(i);
				break;
			case 2:
				updateFixedPlatform(i);
				break;
			case 3:
				updateMovingPlatform(i);
				break;
			case 4:
				updatePatrol(i);
				break;
			case 5:
				updateSlidingPlatform(i);
				break;
			case 6:
				updateFollow(i);
				break;
			case 7:
				onCollect(i);
				break;
			case 8:
				updateChase(i);
				break;
			case 9:
				dispatchSpin(i);
				break;
			case 10:
				onContact(i);
				break;
			case 11:
				updateRotation(i);
				break;
			case 12:
				onHeroCollide(i);
				break;
			}
			break;
		case 4:
			startAttack(i);
			break;
		case 7:
			// Type 7 is removed on its first update.
			setRemoved(i, true);	//killed
			break;
		case 12:
		    // Another effect is spawned at the actor's origin on each frame it spends in state 3.
		    if (getState(i) == 3)
			{
				LevelLoader.spriteSet.spawn(posX, posY, (short)7, (byte)5, (byte) 0, true, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
			}
			break;
		case 13:
			
			// A hit from the hero puts this walker into state 2; the state checks below then run
			// in the same frame.
			if (isHeroHit())
			{
				setState(i, 2, 0);
			}
			
			//走动，面向选择
			if (getState(i) == 3)
			{
				setRemoved(i, true);
			}
			else if (getState(i) == 0)
			{
				//起步
				if (Math.abs(posX - playerX) < 240)
				{
					// Wakes only when both gaps are strictly inside 240 by 320, and faces the
					// player: flipped means facing right, so it is true when posX < playerX.
					if (Math.abs(posY - playerY) < 320)
					{
						setState(i, 1, 0);	

						 setFlipped(i, posX < playerX);
						
						moveY = 0;
					}
				}
			}
			else if (getState(i) == 1)
			{
				//midle, dir
				if (isFlipped(i))	//true right
					moveX = 4;
				else
					moveX = -4;
				
				// Steps 4 pixels only if the tile 8 below the next spot is nonzero, the tile 8
				// above is not 1, and the next x lies strictly inside 0 to Camera.worldWidth;
				// otherwise it turns round without moving this frame. With posX 100 facing right
				// it probes (104, posY+8) and (104, posY-8).
				if (LevelLoader.getTile(posX + moveX, posY + 8) != 0 && LevelLoader.getTile(posX + moveX, posY - 8) != 1 && posX + moveX > 0 && posX + moveX < Camera.worldWidth)
					 setVelocity(i, moveX, 0);
				else
					setFlipped(i, !isFlipped(i));
				
				//find out
				if (Math.abs(posX - playerX) > 240 || Math.abs(posY - playerY) > 320)
				{
					// Sleeps only beyond 240 or 320, while waking needs strictly less, so at
					// exactly 240 the walker keeps its current state.
					setState(i, 0, 0);
				}
			}
			break;
		case 15:
			// talk to
			if (GameEngine.getPressedKey() == Canvas.KEY_NUM5)
			{
				// Talking needs key 5, canvas state 0, player state 0 and overlapping boxes; tag
				// and mode are one-based here, hence the minus one, and resetInput stops the same
				// press being read again.
				if (GameCanvas.state == 0)
				{
					if (GameCanvas.player.getState(0) == 0)
					{
						if (intersects(boxLeft, boxTop, boxWidth, boxHeight, hitLeft, hitTop, hitWidth, hitHeight))
						{
							GameCanvas.showDialog(getTag(i) - 1, getMode(i) - 1);
				
							GameEngine.resetInput();
						}
					}
				}
			}
			break;
		}
		
		// Runs after every branch, including after setRemoved.
		nextFrame(i);
	}

	/**
	 * Removes itself and calls GameCanvas.showWin when the player's box overlaps it while the
	 * player is in state 0 or 1.
	 */
	final void onHeroCollide(int i)
	{
		if (intersects(boxLeft, boxTop, boxWidth, boxHeight, hitLeft, hitTop, hitWidth, hitHeight) == true)
		{
			if ((GameCanvas.player.getState(0) == 1) || (GameCanvas.player.getState(0) == 0))
			{
				setRemoved(i, true);
				
				//win game
				GameCanvas.showWin();
			}
		}
	}
	
	/**
	 * data[0] is the hold countdown and data[1] the re-grab cooldown. On overlap with no cooldown,
	 * the player goes to state 13 at this actor's origin, gets holdKind 40 and a 10-frame
	 * countdown. While held, even states 0 to 8 each step up one state per frame; odd states up to
	 * 9 do nothing here; above 9 the player is sent off with a frame index picked by subtype and
	 * flip, then bounced.
	 */
	final void startAttack(int i)
	{
		if (getData(i)[1] == 0)
		{
			if (intersects(boxLeft, boxTop, boxWidth, boxHeight, hitLeft, hitTop, hitWidth, hitHeight) == true)
			{
				GameCanvas.player.setState(0, 13, 0);
				GameCanvas.player.setPosition(0, posX, posY);
				
				GameCanvas.player.holdKind = 40;
				GameCanvas.player.holderIndex = i;
				getData(i)[0] = 10;
			}
		}
		// Cooldown is checked before it is decremented, so the 30 set below blocks grabbing for 30
		// frames: it reaches 0 on the 30th update and a grab is possible on the 31st.
		if (getData(i)[1] > 0)
		{
			getData(i)[1]--;
		}
		
		//play动作
		if ((GameCanvas.player.holdKind == 40) && (GameCanvas.player.holderIndex == i))
		{
			if (getData(i)[0] > 0)
			{
				getData(i)[0]--;
				
				return;
			}
			else if (getData(i)[0] == 0)
			{
				// One state step per frame, after the 10-frame countdown is spent.
				if (getState(i) == 0 || getState(i) == 2 || getState(i) == 4 || getState(i) == 6 || getState(i) == 8)
				{
					setState(i, (getState(i) + 1), 0);
					
					return;
				}
				
				if (getState(i) > 9)
				{
					LevelLoader.spriteSet.spawn(posX, posY, (short)7, (byte)2, (byte) 0, true, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
					
					getData(i)[1] = 30;
					
					// Each subtype has its own frame index, and subtypes 1 to 3 use one value when
					// flipped and another when not, for example 8 or 53 for subtype 1.
					switch (actionSubtype)
					{
					case 0:
						GameCanvas.player.frameIndex = 0;
						break;
					case 1:
						if (isFlipped(i))
							GameCanvas.player.frameIndex = 8;
						else
							GameCanvas.player.frameIndex = 53;
						break;
					case 2:
						if (isFlipped(i))
							GameCanvas.player.frameIndex = 15;
						else
							GameCanvas.player.frameIndex = 45;
						break;
					case 3:
						if (isFlipped(i))
							GameCanvas.player.frameIndex = 23;
						else
							GameCanvas.player.frameIndex = 38;
						break;
					case 4:
						GameCanvas.player.frameIndex = 30;
						break;
					}
					GameCanvas.player.facing = 0;
					GameCanvas.player.resetPosition();
					GameCanvas.player.chargeLevel = 55;
					GameCanvas.player.startBounce();

					return;
				}
			}
		}
	}
	
	/**
	 * Satellite of a spinner; slots are set by linkMatching: 0 and 1 start position, 2 angle, 3
	 * state, 4 spinner index, 5 lock timer. States 1 and 2 mean dispatchSpin is turning it; 3 and
	 * 4 return it to angle 0, then it goes to state 0. Each returning step moves it around the
	 * spinner from its start position.
	 */
	public final void updateRotation(int i)
	{
		// State 3 winds back down to 0 and state 4 winds up through 360, which wraps to 0. Angle 5
		// after a clockwise turn takes 5 frames; angle 355 after a counter clockwise turn reaches
		// 0 on the 5th frame.
		if ((getData(i)[3] == 3) || (getData(i)[3] == 4))
		{
			if (getData(i)[2] > 0)
			{
				if (getData(i)[3] == 3)
				{
					getData(i)[2]--;
				}
				else if (getData(i)[3] == 4)
				{
					getData(i)[2]++;
					
					if (getData(i)[2] >= 360)
					{
						getData(i)[2] = 0;	//360 degree
					}
				}
				
				setPosition(i, TrigTable.rotateX(getX(getData(i)[4]), getY(getData(i)[4]), getData(i)[0], getData(i)[1], getData(i)[2]), TrigTable.rotateY(getX(getData(i)[4]), getY(getData(i)[4]), getData(i)[0], getData(i)[1], getData(i)[2]));
			}
			else if (getData(i)[2] == 0)
			{
				getData(i)[3] = 0;
			}
		}
		else
		{
			// The return starts only after the lock timer runs out and the player is not holding
			// this actor's spinner: clockwise state 1 becomes 3 and counter clockwise state 2
			// becomes 4, so it unwinds the opposite way.
			if ((getData(i)[5] == 0) && ((getData(i)[4] != GameCanvas.player.holderIndex) || (GameCanvas.player.holdKind != 9)))
			{
				//可以重新启动，下次是反方向才允转停留相同步骤
				if (getData(i)[3] == 1)
				{
					getData(i)[3] = 3;
				}
				else if (getData(i)[3] == 2)
				{
					getData(i)[3] = 4;
				}
			}
		}
			
		//活动，停，继续
		if (getData(i)[5] > 0)
		{
			// dispatchSpin refreshes the timer to 100 on every frame it turns, so the unwinding
			// starts about 100 frames after turning stops.
			getData(i)[5]--;
		}
		
		//player hit
		if (GameCanvas.player.getState(0) == 3)
		{
			// The satellite can also be grabbed itself, as holdKind 11; while held and the player
			// is in state 8, the player is snapped to its origin each frame.
			if (GameCanvas.player.tryCatch(i, posX, posY, hitRange) == true)
			{
				GameCanvas.player.holdKind = 11;
				GameCanvas.player.holderIndex = i;
				System.out.println("11 catch");
				
				//catch obj lock
				return;
			}
		}
		else if ((GameCanvas.player.holdKind == 11) && (GameCanvas.player.holderIndex == i))
		{
			if (GameCanvas.player.getState(0) == 8)
			{
				GameCanvas.player.posX = getX(i);
				GameCanvas.player.posY = getY(i);
			}
		}
	}
	
	/**
	 * Returns at once when GameCanvas.verifyCheck1() is true. A grab sets holdKind 9; while held
	 * and the player is in state 8, each satellite listed in data[0] to data[count] turns one
	 * degree per frame, so a full circle takes 360 frames.
	 */
	public final void dispatchSpin(int i)
	{   
	    if (GameCanvas.verifyCheck1()) return;
	    
		if (GameCanvas.player.getState(0) == 3)
		{
			if (GameCanvas.player.tryCatch(i, posX, posY, hitRange) == true)
			{
				GameCanvas.player.holdKind = 9;
				GameCanvas.player.holderIndex = i;
				System.out.println("39 catch");
				
				//catch obj lock
				return;
			}
		}
		else
		{
			if ((GameCanvas.player.holdKind == 9) && (GameCanvas.player.holderIndex == i))
			{
				if (GameCanvas.player.getState(0) == 8)
				{
					// The count and indices come from linkMatching via updateAll, so a spinner
					// with no partners turns nothing.
					for (int t = 0; t < getData(i)[0]; t++)
					{
						//[2] angle, [5] lock
						int starIndex = getData(i)[1 + t];
						
						short prX = getData(starIndex)[0];
						short prY = getData(starIndex)[1];
						
						// Facing 1 increments the angle with 360 wrapping to 0; any other facing
						// decrements with -1 wrapping to 359. The state set here tells
						// updateRotation which way to unwind.
						if (GameCanvas.player.facing == 1)
						{
							getData(starIndex)[3] = 1;	//clockwise
							getData(starIndex)[2]++;
							
							if (getData(starIndex)[2] >= 360)
							{
								getData(starIndex)[2] = 0;	//360 degree
							}
						}
						else
						{
							getData(starIndex)[3] = 2;	//counter clockwise
							getData(starIndex)[2]--;
							
							if (getData(starIndex)[2] < 0)
							{
								getData(starIndex)[2] = 359;
							}
						}
						
						getData(starIndex)[5] = 100;	//lock时长
						
						// The centre is the spinner's current position, so satellites follow the
						// spinner if it moves, and the stored start position and angle give their
						// place on the circle.
						setPosition(starIndex, TrigTable.rotateX(getX(i), getY(i), prX, prY, getData(starIndex)[2]), TrigTable.rotateY(getX(i), getY(i), prX, prY, getData(starIndex)[2]));
					}
				}
			}
		}	
	}
	
	/**
	 * While held as kind 8 with the player in state 8, it moves one pixel per frame along its mode
	 * axis in the player's facing direction unless tile 4 is just beyond its leading edge, and the
	 * player is moved by the same velocity. It then returns, skipping the homing below.
	 */
	public final void updateChase(int i)
	{
		if ((GameCanvas.player.holdKind == 8) && (GameCanvas.player.holderIndex == i) && (GameCanvas.player.getState(0) == 8))
		{
			//冲撞lockon同时可以鼠标控制
			if (GameCanvas.player.facing == 0)	//left up
			{
				if (getMode(i) == 2)
				{
					if (LevelLoader.getTile(getX(i), getTop(i) - 1) != 4)
						setVelocity(i, 0, -1);
				}
				else if (getMode(i) == 1)
				{
					if (LevelLoader.getTile(getLeft(i) - 1, getY(i)) != 4)
						setVelocity(i, -1, 0);
				}
			}
			else if (GameCanvas.player.facing == 1)	//right down
			{
				if (getMode(i) == 2)
				{
					if (LevelLoader.getTile(getX(i), getBottom(i) + 1) != 4	)
						setVelocity(i, 0, 1);
				}
				else if (getMode(i) == 1)
				{
					if (LevelLoader.getTile(getRight(i) + 1, getY(i)) != 4)
						setVelocity(i, 1, 0);
				}
			}
			
			GameCanvas.player.posX += getVelX(i);
			GameCanvas.player.posY += getVelY(i);
		
			return;	//不转向了
		}
		
		// A grab tests around the actor's own origin, not the cached posX and posY.
		if (GameCanvas.player.getState(0) == 3)
		{
			if (GameCanvas.player.tryCatch(i, getX(i), getY(i), hitRange) == true)
			{
				GameCanvas.player.holdKind = 8;
				GameCanvas.player.holderIndex = i;
				System.out.println("8 catch");
			}
		}
		
		//思考方向
		if (getMode(i) == 2)	//起始上下式
		{
			// When not held, it steers one pixel per frame toward the home coordinate saved in
			// data[0] by updateAll, along y for mode 2 and x for mode 1.
			if (getData(i)[0] < getY(i))
			{
				setVelocity(i, 0, -1);
				return;
			}
			else if (getData(i)[0] > getY(i))
			{
				setVelocity(i, 0, 1);
				return;
			}
		}
		else if (getMode(i) == 1)
		{
			if (getData(i)[0] < getX(i))
			{
				setVelocity(i, -1, 0);
				return;
			}
			else if (getData(i)[0] > getX(i))
			{
				setVelocity(i, 1, 0);
				return;
			}
		}
	}
	
	/**
	 * Touching it removes it and spawns a type 8 effect at its origin.
	 */
	public final void onContact(int i)
	{
		if (intersects(boxLeft, boxTop, boxWidth, boxHeight, hitLeft, hitTop, hitWidth, hitHeight) == true)
		{
			setRemoved(i, true);
			
			LevelLoader.spriteSet.spawn(posX, posY, (short)8, (byte)0, (byte) 0, true, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
		}
	}
	
	/**
	 * Fires once: it needs player state 8, actor state 19 and canHitTarget within hitRange, and
	 * moving to state 20 stops repeats. It also marks the player's spritePart, clears keys and
	 * spawns into the hero group.
	 */
	public final void onCollect(int i)
	{
	    if (GameCanvas.player.getState(0) == 8)
	    {
	        if (getState(i) == 19)
			{
				if (GameCanvas.player.canHitTarget(getX(i), getY(i), hitRange))
				{
					setState(i, 20, 0);	
					
					//标记，圈叉改变
					GameCanvas.player.spritePart = 3;
					
					GameCanvas.player.clearKeys();
					
					LevelLoader.hero.spawn(posX, posY, (short)3, (byte)7, (byte) 0, true, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
				}
			}
		}
	}
	
	/**
	 * Can be grabbed at points 16 pixels left or right of its origin, as holdKind 6. Held with
	 * player state 8, a hit at either point bounces the player and sets state 11, otherwise 11 and
	 * 13 fall as 12; falling stops at tile 4 in state 10. Held with player state 7, state 11 lands
	 * as 13 on tile 4 and sets its linked sliding platforms moving.
	 */
	public final void updateFollow(int i)
	{
		if (GameCanvas.player.getState(0) == 3)
		{
			if (GameCanvas.player.tryCatch(i, getX(i) - 16, getY(i), hitRange) == true)
			{
				GameCanvas.player.holdKind = 6;
				GameCanvas.player.holderIndex = i;
			}
			else if (GameCanvas.player.tryCatch(i, getX(i) + 16, getY(i), hitRange) == true)
			{
				GameCanvas.player.holdKind = 6;
				GameCanvas.player.holderIndex = i;
			}
		}
		else
		{
			if ((GameCanvas.player.holdKind == 6) && (GameCanvas.player.holderIndex == i))
			{				
				//下浮状态
				if (GameCanvas.player.getState(0) == 8)
				{
					if (GameCanvas.player.checkHit(getX(i) - 16, getY(i), getX(i) + 16, getY(i), hitRange) == true)
					{
						System.out.println("catch 36");
						
						//clear
						GameEngine.resetInput();
						
						// 中立
						if ((GameCanvas.player.frameIndex > 52) || (GameCanvas.player.frameIndex < 8))
						{
							GameCanvas.player.frameIndex = 0;
						}
						else if ((GameCanvas.player.frameIndex < 37) && (GameCanvas.player.frameIndex > 13))
						{
							GameCanvas.player.frameIndex = 30;
						}
						
						// bounce
						GameCanvas.player.startBounce();
						
						// down bounce
						setState(i, 11, 0);
					}
					else
					{
						if (getState(i) == 11 || getState(i) == 13)
						{
							// fall
							setState(i, 12, 0);
						}
					}
					
					// While falling, the player is carried by this actor's vertical velocity until
					// the tile at the next step is 4.
					if (getState(i) == 12)
					{
						if (LevelLoader.getTile(getX(i), getY(i) + getVelY(i)) == 4)
						{
							// hit block bounce
							setState(i, 10, 0);
							
							setVelocity(i, 0, 0);
						}
						else
						{
							GameCanvas.player.posY += getVelY(i);
						}
					}
				}
				else if (GameCanvas.player.getState(0) == 7)
				{
					if (getState(i) == 11)
					{
						if (LevelLoader.getTile(getX(i), getY(i) + getVelY(i)) == 4)
						{
							setState(i, 13, 0);
							
							setVelocity(i, 0, 0);
							
							//清搭档
							for (int t = 0; t < getData(i)[0]; t++)
							{
								int linked = getData(i)[1 + t];	//index

								// Each partner's mode picks the direction state
								// updateSlidingPlatform watches: 1 gives 14, 2 gives 15, 3 gives
								// 16 and 4 gives 17; modes 1 and 2 are also unflipped.
								if (getMode(linked) == 1)
								{
									setState(linked, 14, 0);
									
									setFlipped(linked, false);
								}
								else if (getMode(linked) == 2)
								{
									setState(linked, 15, 0);
									
									setFlipped(linked, false);
								}
								else if (getMode(linked) == 3)
								{
									setState(linked, 16, 0);
								}
								else if (getMode(linked) == 4)
								{
									setState(linked, 17, 0);
								}
							}
						}
						else
						{
							GameCanvas.player.posY += getVelY(i);
						}
					}
				}
			}
		}
		
		//转下落防墙
		if (GameCanvas.player.holdKind != 6)
		{
			// Runs whenever holdKind is not 6, even if the player holds nothing; states 11 and 13
			// fall as 12 and return, and a falling actor stops in state 10 at tile 4.
			if (getState(i) == 11 || getState(i) == 13)
			{
				setState(i, 12, 0);	//fall
				
				return;
			}
			
			if (getState(i) == 12)
			{
				if (LevelLoader.getTile(getX(i), getY(i) + getVelY(i)) == 4)
				{
					// hit block bounce
					setState(i, 10, 0);
					
					setVelocity(i, 0, 0);
				}
			}
		}
	}
	
	/**
	 * sliding is true for sliding platforms. It enables the side push-back, which stops the player
	 * and moves them back by speedX, and the ceiling bounce.
	 */
	public final void carryPlayer(int i, boolean sliding)
	{
	    // With player state 1, a rider on this actor (holdKind 5) is released when nothing of it
	    // lies 4 below the box shifted by speedX, and leaps only if the tile under the leading
	    // corner is not 1. A non-rider starts riding when the leading bottom corner, moved by
	    // speedX and 4 down, is inside this actor. At the end, a rider is moved by this actor's
	    // velocity, even in the frame the ride starts.
	    if (GameCanvas.player.getState(0) == 1)
	    {
	    	if (speedX > 0)	// player moving right
	    	{
	    		if ((GameCanvas.player.holdKind == 5) && (GameCanvas.player.holderIndex == i))
	    		{
	    			if (isBlockedBelow(speedX, 4) == false)
					{
	    				// holdKind is cleared whether or not the leap starts.
	    				GameCanvas.player.holdKind = 0;
	    				
			            // 竖起飞行，right side
			            if (LevelLoader.getTile(boxRight + speedX, boxBottom + 4) != 1)
			            {
			            	GameCanvas.player.startLeap();
			            	
			            	System.out.println("out right");
			            }
					}
	    		}
	    		else
	    		{
		    		// For boxRight 50, speedX 3 and boxBottom 100 the test point is (53, 104).
		    		if (containsPoint(boxRight + speedX, boxBottom + 4, hitLeft, hitTop, hitWidth, hitHeight) == true)
		    		{
		            	//加个条件lock上
		                GameCanvas.player.holdKind = 5;
		                GameCanvas.player.holderIndex = i;
		                
		            	System.out.println("on right");
		            }
		            else
		            {
		                // Zeroing the velocity and moving back by speedX undoes this frame's step
		                // into the sliding platform.
		                if (sliding)
		                    if (isBlockedRight(speedX, 0))
		                    {
		                        GameCanvas.player.velX = 0;
		                        GameCanvas.player.setVelocity(0, 0, 0);
		                        
		                        GameCanvas.player.moveBy(-speedX, 0);
		                        System.out.println("right end");
		                    }
		            }
	    		}
		    }
		    else if (speedX < 0)
		    {
	    		if ((GameCanvas.player.holdKind == 5) && (GameCanvas.player.holderIndex == i))
	    		{
	    			if (isBlockedBelow(speedX, 4) == false)
					{
	    				GameCanvas.player.holdKind = 0;
	    				
			            // 竖起飞行，left sides
			            if (LevelLoader.getTile(boxLeft + speedX, boxBottom + 4) != 1)
			            {
			            	GameCanvas.player.startLeap();
			            	
			            	System.out.println("out left");
			            }
	    			}
	    		}
	    		else
	    		{
			    	if (containsPoint(boxLeft + speedX, boxBottom + 4, hitLeft, hitTop, hitWidth, hitHeight) == true)
	            	{
	                    //add lock
	                    GameCanvas.player.holdKind = 5;
	                    GameCanvas.player.holderIndex = i;
	                    
	                    System.out.println("on left");
	                }
	                else
	                {
	                    if (sliding)
	                        if (isBlockedLeft(speedX, 0))
	                        {
	                            GameCanvas.player.velX = 0;
	                            GameCanvas.player.setVelocity(0, 0, 0);
	                            
	                            System.out.println("left end");
	                            
	                            GameCanvas.player.moveBy(-speedX, 0);
	                        }
	                }
	    		}
			}
        }
        else if ((GameCanvas.player.getState(0) == 3) || (GameCanvas.player.getState(0) == 9))
        {
            // In player state 3 or 9, a downward step that would put any of three points 10 apart
            // along the box bottom inside this actor lands the player on hitTop and starts a ride.
            if ((speedY > 0) && isBlockedWide(0, speedY))
            {
                GameCanvas.player.landOn(hitTop);
                
                // lock
                GameCanvas.player.holdKind = 5;
                GameCanvas.player.holderIndex = i;
            }
            else if (sliding)
            {
                if (speedY < 0)
                {	
                    // Sliding platforms bounce the player down when the top edge moved by speedY
                    // would enter them.
                    if ((speedY < 0) && (isBlockedAbove(0, speedY) == true))
                    {
                        GameCanvas.player.bounceDown();
                    }
                }
                else
                {
                    // A side hit on a sliding platform reverses velX and pushes the player 8 away
                    // and 8 up.
                    if ((speedX < 0) && (isBlockedLeft(speedX, 0) == true))
                    {
                        GameCanvas.player.velX = -GameCanvas.player.velX;
                        GameCanvas.player.posX += 8;
                        GameCanvas.player.posY -= 8;
                    }
                    else if ((speedX > 0) && (isBlockedRight(speedX, 0) == true))
                    {
                        GameCanvas.player.velX = -GameCanvas.player.velX;
                        GameCanvas.player.posX -= 8;
                        GameCanvas.player.posY -= 8;
                    }
                }
            }
        }
	   
	    // lock
	    if ((GameCanvas.player.holdKind == 5) && (GameCanvas.player.holderIndex == i))
	    {
	    	// lock hori
	        GameCanvas.player.moveBy(moveX, moveY);
	    }
	}
	
	/**
	 * A moving sliding platform stops in state 0 when tile 4 lies one velocity step beyond its
	 * leading edge: left for 14, right for 15, top for 16 and bottom for 17. Then it carries the
	 * player with the side push-back enabled.
	 */
	public final void updateSlidingPlatform(int i)
	{
		if (getState(i) == 14)
		{
			if (LevelLoader.getTile(hitLeft + getVelX(i), getY(i)) == 4)
			{
				setState(i, 0, 0);
			}
		}
		else if (getState(i) == 15)
		{
			if (LevelLoader.getTile(hitRight + getVelX(i), getY(i)) == 4)
			{
				setState(i, 0, 0);
			}
		}
		else if (getState(i) == 16)
		{
			if (LevelLoader.getTile(getX(i), hitTop + getVelY(i)) == 4)
			{
				setState(i, 0, 0);
			}
		}
		else if (getState(i) == 17)
		{
			if (LevelLoader.getTile(getX(i), hitBottom + getVelY(i)) == 4)
			{
				setState(i, 0, 0);
			}
		}

		carryPlayer(i, true);
	}
	
	/**
	 * data[0] is a signed step, 1 from updateAll, along x for mode 1 or y for mode 2, negated when
	 * tile 4 lies one step ahead. Grabbing sets holdKind 4; while held with player state 8, the
	 * player moves by the step each frame.
	 */
	public final void updatePatrol(int i)
	{
		if (getMode(i) == 1)
		{
			// start up, need d[0]
			
			// if hit wall, need bounce
			if (LevelLoader.getTile(getX(i) + getData(i)[0], getY(i)) == 4)
			{
				// reverse dir
				getData(i)[0] = (short)-getData(i)[0];
			}
			
			// With data[0] = 1 and tile 4 at x+1, the step becomes -1 and the velocity (-1, 0);
			// the byte cast needs the step within -128 to 127.
			setVelocity(i, (byte)getData(i)[0], 0);
		}
		else if (getMode(i) == 2)
		{
			// if hit wall, need bounce	
			if (LevelLoader.getTile(getX(i), getY(i) + getData(i)[0]) == 4)
			{
				// reverse dir
				getData(i)[0] = (short)-getData(i)[0];
			}
			
			setVelocity(i, 0, (byte)getData(i)[0]);
		}
			
		//move & bounce
		if (getMode(i) == 1 && LevelLoader.getTile(getX(i) + getData(i)[0], getY(i)) == 4)
		{
			//reverse dir
			getData(i)[0] = (short)-getData(i)[0];
		}
		
		if (GameCanvas.player.getState(0) == 3)
		{
			if (GameCanvas.player.tryCatch(i, getX(i), getY(i), hitRange) == true)
			{
				GameCanvas.player.holdKind = 4;
				GameCanvas.player.holderIndex = i;
				System.out.println("4 catch");
				
				//catch obj lock
				return;
			}
			
		}
		else
		{
			if ((GameCanvas.player.holdKind == 4) && (GameCanvas.player.holderIndex == i))
			{
				if (GameCanvas.player.getState(0) == 8)
				{
					if (getMode(i) == 1)
					{
						GameCanvas.player.posX += getData(i)[0];
					}
					else if (getMode(i) == 2)
					{
						GameCanvas.player.posY += getData(i)[0];
					}
				}
			}
		}
	}
	
	//control move
	public final void updateMovingPlatform(int i)
	{
		// data[0] is the partner index from updateAll. While held as kind 3 with player state 8,
		// the partner, not this actor, is moved one pixel per frame by setPosition along the
		// partner's mode axis toward the player's facing, unless tile 4 is just beyond its edge;
		// the player is not moved.
		short index = getData(i)[0];
		
		// attach
		if (GameCanvas.player.getState(0) == 3)
		{
			if (GameCanvas.player.tryCatch(i, getX(i), getY(i), hitRange) == true)
			{
				System.out.println("catch:" + i + " " + getData(i)[0]);
				
				GameCanvas.player.holdKind = 3;
				GameCanvas.player.holderIndex = i;
				
				return;
			}
		}
		else
		{
			if ((GameCanvas.player.holdKind == 3) && (GameCanvas.player.holderIndex == i))
			{
				if (GameCanvas.player.getState(0) == 8)
				{	
					if (GameCanvas.player.facing == 0)	//left up
					{
						if (getMode(index) == 2)	//up down
						{
							if (LevelLoader.getTile(getX(index), getTop(index) - 1) != 4)
								setPosition(index, getX(index), getY(index) - 1);
						}
						else if (getMode(index) == 1)
						{
							if (LevelLoader.getTile(getLeft(index) - 1, getY(index)) != 4)
								setPosition(index, getX(index) - 1, getY(index));
						}
					}
					else if (GameCanvas.player.facing == 1)	//right down
					{
						if (getMode(index) == 2)	//up down
						{
							if (LevelLoader.getTile(getX(index), getBottom(index) + 1) != 4)
								setPosition(index, getX(index), getY(index) + 1);
						}
						else if (getMode(index) == 1)
						{
							if (LevelLoader.getTile(getRight(index) + 1, getY(index)) != 4)
								setPosition(index, getX(index) + 1, getY(index));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same ride logic as sliding platforms without the side push-back or the ceiling bounce.
	 */
	public final void updateFixedPlatform(int i)
	{
		carryPlayer(i, false);
	}
	
	/**
	 * Catchable only in state 5 and fires only in state 6; while held as kind 1 with player state
	 * 8, launch is called on each such frame.
	 */
	public final void updateLauncher(int i)
	{
		if (getState(i) == 5)
		{
			if (GameCanvas.player.getState(0) == 3)
			{
				if (GameCanvas.player.tryCatch(i, getX(i), getY(i), hitRange) == true)
				{
					GameCanvas.player.holdKind = 1;
					GameCanvas.player.holderIndex = i;
					
					//catch obj lock
					return;
				}
			}
		}
		else if (getState(i) == 6)
		{
			if (GameCanvas.player.getState(0) == 8)
			{
				if ((GameCanvas.player.holdKind == 1) && (GameCanvas.player.holderIndex == i))
				{
					GameCanvas.player.launch();
				}
			}
		}
	}
	
	/**
	 * Reads player.velY directly rather than the cached speedY; a falling player whose box bottom
	 * moved by velY enters this actor flips it to state 3 and is sent up at -15 with its
	 * horizontal velocity reversed.
	 */
	public final void updateSpring(int i)
	{
		if (GameCanvas.player.velY > 0)
		{
			if (isBlockedBelow(0, GameCanvas.player.velY) == true)
			{
				setState(i, 3, 0);
				
				GameCanvas.player.velY = -15;
				GameCanvas.player.velX = -GameCanvas.player.velX;
				
				return;
			}
		}
	}
	
	/**
	 * Probes three points on the box's left edge, top corner, player origin y and bottom corner,
	 * each moved by the offsets; isBlockedRight does the same on the right edge.
	 */
	public final boolean isBlockedLeft(int offsetX, int offsetY)
	{
	    if (containsPoint(boxLeft + offsetX, boxTop + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(boxLeft + offsetX, playerY + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(boxLeft + offsetX, boxBottom + offsetY, hitLeft, hitTop, hitWidth, hitHeight))
	            return true;

	    return false;
	}
	
	public final boolean isBlockedRight(int offsetX, int offsetY)
	{
	    if (containsPoint(boxRight + offsetX, boxTop + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(boxRight + offsetX, playerY + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(boxRight + offsetX, boxBottom + offsetY, hitLeft, hitTop, hitWidth, hitHeight))
	            return true;

	    return false;
	}
	   
	/**
	 * Probes the top edge at the left corner, the player origin x and the right corner;
	 * isBlockedBelow does the same on the bottom edge.
	 */
	public final boolean isBlockedAbove(int offsetX, int offsetY)
	{
	    if (containsPoint(boxLeft + offsetX, boxTop + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(playerX + offsetX, boxTop + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(boxRight + offsetX, boxTop + offsetY, hitLeft, hitTop, hitWidth, hitHeight))
	            return true;

	    return false;
	}
	   
	public final boolean isBlockedBelow(int offsetX, int offsetY)
	{
	    if (containsPoint(boxLeft + offsetX, boxBottom + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(playerX + offsetX, boxBottom + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(boxRight + offsetX, boxBottom + offsetY, hitLeft, hitTop, hitWidth, hitHeight))
	            return true;

	    return false;
	}
	   
	/**
	 * Uses fixed points 10 either side of playerX rather than the box corners: playerX 40 tests x
	 * 30, 40 and 50.
	 */
	public final boolean isBlockedWide(int offsetX, int offsetY)
	{
	    if (containsPoint(playerX - 10 + offsetX, boxBottom + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(playerX + offsetX, boxBottom + offsetY, hitLeft, hitTop, hitWidth, hitHeight) ||
	        containsPoint(playerX + 10 + offsetX, boxBottom + offsetY, hitLeft, hitTop, hitWidth, hitHeight))
	            return true;
	    return false;
	}
	
	/**
	 * A hero hit removes the actor and spawns an effect, yet the tile check still runs. When the
	 * tile one velocity step ahead is 0, the state is set from moveX (2 for right, 3 for left) and
	 * then overridden by any moveY (0 for down, 1 for up), and velocity is zeroed: moveX 2 and
	 * moveY -1 end in state 1.
	 */
	final void moveNormal(int i)
	{
		//动作，碰撞处理
		if (isHeroHit())
		{
			setRemoved(i, true);
			
			LevelLoader.spriteSet.spawn(posX, posY, (short)7, (byte)0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
		}
		
		//是否找到路，通常判断方向即可，有路先走路
		if (LevelLoader.getTile(posX + moveX, posY + moveY) == 0)
		{
			//反向,并且不是跌落，是水平移动
			if (moveX > 0)
			{
				setState(i, 2, 0);
			}
			else if (moveX < 0)
			{
				setState(i, 3, 0);
			}
			
			if (moveY > 0)
			{
				setState(i, 0, 0);
			}
			else if (moveY < 0)
			{
				setState(i, 1, 0);
			}
			
			setVelocity(i, 0, 0);
		}
	}
	
	/**
	 * At tile 4 ahead, subtype 0 turns round; subtype 1 swaps states 0 and 2 and leaves any other
	 * state alone.
	 */
	public final void moveAlt(int i)
	{
		if (isHeroHit())
		{
			setRemoved(i, true);
			
			LevelLoader.spriteSet.spawn(posX, posY, (short)7, (byte)0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
		}
		
		// turn around when the next tile is a wall
		if (LevelLoader.getTile(posX + moveX, posY + moveY) == 4)
		{
			if (actionSubtype == 0)
			{
				setFlipped(i, !isFlipped(i));
			}
			else if (actionSubtype == 1)
			{
				if (getState(i) == 0)
				{
					setState(i, 2, 0);
				}
				else if (getState(i) == 2)
				{
					setState(i, 0, 0);
				}
			}
		}
	}
	
	/**
	 * Edges are the origin plus the box offsets, so getBottom and getRight depend on getTop and
	 * getLeft.
	 */
	public final int getTop(int i)
	{
		return getY(i) + getBoxY(i);
	}
	
	public final int getBottom(int i)
	{
		return getTop(i) + getBoxHeight(i);
	}

	public final int getLeft(int i)
	{
		return getX(i) + getBoxX(i);
	}
	
	public final int getRight(int i)
	{
	    if (GameCanvas.verifyCheck0()) return 0;
	    
		return getLeft(i) + getBoxWidth(i);
	}

	/**
	 * In player states 7, 9, 3 and 8 the player box comes from the refreshed hit fields and
	 * velocity from velX and velY; in other states from box 0 of the player's group offset by its
	 * origin. Right and bottom edges are derived afterwards.
	 */
	public final void loadState(int i)
	{
		actionType = getType(i);
		actionSubtype = getSubtype(i);
		
		//自己
		playerX = GameCanvas.player.getX(0);
		playerY = GameCanvas.player.getY(0);
		
		//敌方
		posX = getX(i);
		posY = getY(i);
		
		if ((GameCanvas.player.getState(0) == 7) || (GameCanvas.player.getState(0) == 9) || (GameCanvas.player.getState(0) == 3) || (GameCanvas.player.getState(0) == 8))
		{
			// Called first so the hitX, hitY, hitW and hitH read next are current for this frame.
			GameCanvas.player.updateHitBox();
			
			boxLeft = GameCanvas.player.hitX;
			boxTop = GameCanvas.player.hitY;
			boxWidth = GameCanvas.player.hitW;
			boxHeight = GameCanvas.player.hitH;
			
			speedX = GameCanvas.player.velX;
			speedY = GameCanvas.player.velY;
		}
		else
		{
			//玩家碰撞检测框
			boxLeft = playerX + GameCanvas.player.getBoxX(0);
			boxTop = playerY + GameCanvas.player.getBoxY(0);
			boxWidth = GameCanvas.player.getBoxWidth(0);
			boxHeight = GameCanvas.player.getBoxHeight(0);
			
			//玩家滑行速度
			speedX = GameCanvas.player.getVelX(0);
			speedY = GameCanvas.player.getVelY(0);
		}
		
		boxRight = boxLeft + boxWidth;
		boxBottom = boxTop + boxHeight;
		
		//敌方碰撞检测框
	    hitLeft = posX + getBoxX(i);
	    hitTop = posY + getBoxY(i);
	    hitWidth = getBoxWidth(i);
	    hitHeight = getBoxHeight(i);
	    
	    hitRight = hitLeft + hitWidth;
	    hitBottom = hitTop + hitHeight;
	    
	    //敌方移动速度
	    moveX = getVelX(i);
	    moveY = getVelY(i);
	}
}
