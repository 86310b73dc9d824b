/*
 * Drives a boss fight in which slot 0 of this sprite set is the boss and later slots are the
 * projectiles it fires. update is run per slot each frame: it first calls refreshState to cache
 * that slot's type, position and box along with the player's position and hurt box, then branches
 * on subtype. The boss slot handles gravity, firing, damage, the AI choice and the camera focus. A
 * projectile slot flies left until it touches the player, a hero attack or a solid tile.
 * chooseAction gathers weights over 30 idle frames and starts the heaviest move, while loseLife
 * counts down five lives and starts the death sequence.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.action.Actor;

/**
 * 敌人角色类 - 为Boss设计，拥有生命值、目标追踪和攻击判定
 */
public final class Enemy2 extends Actor {
	int posX, posY;           // 敌人自身位置
	int targetX, targetY;     // 目标（玩家）位置
	int hitX, hitY;           // 玩家碰撞盒位置
	int hitWidth, hitHeight;  // 玩家碰撞盒尺寸
	int actionType;           // 当前精灵类型
    int actionSubtype;        // 当前精灵模式
	byte velY;                // 垂直速度
	int attackX, attackY;     // 攻击盒位置
	int attackRight, attackBottom; // 攻击盒右边和底部
	int attackWidth,attackHeight;  // 攻击盒尺寸
	int decideTimer = 0;	  // AI决策计时器
	/**
	 * Indexed by AI_JUMPUP, AI_JUMPDOWN and AI_FIRE; dumpActionCounts zeroes it after every
	 * decision, so each round starts from nothing.
	 */
	int[] actionWeights = new int[3]; // 动作权重数组
	int currentAction;        // 当前执行的动作
	int lives = 5;            // 生命值

	public Enemy2(boolean worldSpace) {
		super(worldSpace);
		allocate(5);
        // Slot 0 is the boss itself (subtype 0). Projectiles are added later as type 6 with subtype 1.
        spawn(193, 288, (short)6, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
	}

	// 动作id

	private static final int AI_JUMPUP   = 0;
	private static final int AI_JUMPDOWN = 1;
	private static final int AI_FIRE     = 2;

	/**
     * 输出并重置动作权重 - 调试功能
     */
	public void dumpActionCounts() {
		for (int i = 0; i < actionWeights.length; i++) {
			System.out.print(actionWeights[i] + " ");
			actionWeights[i] = 0;
		}
		System.out.println();
	}

    /**
     * 根据决策计时器决定下一个动作（AI决策）
     */
	public void chooseAction() {
		// 计时未满时随机累加权重
		if (decideTimer < 30 && getState(0) == 0) {
			// For 30 idle frames each frame adds one vote to a random action, so the baseline
			// votes total 30 before the situational bias is added.
			decideTimer++;
			int r = GameEngine.randomRange(0, actionWeights.length);
			actionWeights[r]++;
		} else if (decideTimer >= 30 && getState(0) == 0) {
			System.out.println("cNpcY:" + posY);
			// The decision runs only while the boss is idle in state 0, so a move already in
			// progress is not replaced.
			decideTimer = 0;
			// 根据玩家的位置临时的AI
			// 攻击增加权重
			if (Math.abs(targetY - posY) < 32) {
				actionWeights[AI_FIRE] += 5;
				System.out.println("fire:");
			} else if (targetY < posY) {
				actionWeights[AI_JUMPUP] += 5;
				System.out.println("AI_JUMPUP:");
			} else if (targetY > posY) {
				actionWeights[AI_JUMPDOWN] += 5;
				System.out.println("AI_JUMPDOWN:");
			}
			// 身处边缘不可能向该方向跑
			if (posY >= 288) {
				// At or beyond these heights the move that would go further is zeroed, overriding
				// any votes it gathered.
				actionWeights[AI_JUMPDOWN] = 0;
			}
			if (posY <= 96) {
				actionWeights[AI_JUMPUP] = 0;
			}
			// 上次未攻击则增加攻击权重
			if (currentAction != AI_FIRE) {
				actionWeights[AI_FIRE] += 7;
			}
			// Example: random votes of 9, 11 and 10 (up, down, fire) with the player 50 px above
			// give up 9 + 5 = 14; a previous jump adds 7 to fire for 17, so AI_FIRE wins.
			currentAction = TrigTable.indexOfMax(actionWeights, actionWeights.length);
			System.out.println("action:" + currentAction);
			switch (currentAction) {
			case AI_FIRE:
				startFire(0);
				break;
			case AI_JUMPUP:
				startJump(0);
				break;
			case AI_JUMPDOWN:
				startLeap(0);
				break;
			default:
				break;
			}
			// Resetting here matters: without it, votes would carry over between rounds and the
			// bias would pile up.
			this.dumpActionCounts();
		}
	}

    /**
     * 更新敌人状态 - 每帧调用
     */
	public void update(int index) {
		refreshState(index);
		if (actionType == 6) {
			if (actionSubtype == 0) {
				if (getState(0) == 7) {
					// In death state 7, debris sprites of type 7 are scattered around the boss
					// every frame; state 8 hands the camera back to the player and removes the
					// boss.
					LevelLoader.spriteSet.spawn(
							GameEngine.randomRange(posX-9, posX+18), 
							GameEngine.randomRange(posY-16, posY+16), 
							 (short)7, (byte)(GameEngine.randomRange(0,2)*2), (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
				}else if(getState(0) == 8){
					Camera.setTarget(GameCanvas.player, 0);
					setRemoved(0, true);
				}

				switch(getState(index)) {
				case 2: //执行重力
					// Rising: the negative velY shrinks by one each frame, and on reaching zero
					// the boss switches to falling state 3.
					setVelocity(index, 0, velY);
					if(velY < 0){ 
						velY += 1;
					}else {
						setState(index, 3, 0);
					}
					break;
				case 3: //执行重力
					// Falling speeds up by one per frame to at most 15. Both bottom corners of the
					// box are probed at the next position, and a tile value of 1 stops the fall.
					if(velY < 15){
						velY += 1;
					}
					//增加碰撞检测容错率
					if(LevelLoader.getTile(attackX, attackBottom + velY) == 1
							|| LevelLoader.getTile(attackRight, attackBottom + velY) == 1){//检测脚下左右两端的地砖
						// Snaps to the top of the 16-pixel row that was hit and goes idle; for
						// example, attackBottom 300 with velY 10 probes y 310, row 19, so the
						// sprite is placed at y 304.
						int row = (attackBottom + velY)/16;
						velY = 0;
						setPosition(index, posX, row*16);
						setState(index, 0, 0);
					}
					setVelocity(index, 0, velY);
					break;
				// 在不同高度发射必杀
				case 5:
					// States 5 and 17 to 19 each spawn a type 6, subtype 1 projectile at 30, 30,
					// 20 or 10 px above the boss.
					spawn(posX, posY-30, (short)6, (byte)1, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
					break;
				case 17:
					spawn(posX, posY -30, (short)6, (byte)1, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
					break;
				case 18:
					spawn(posX, posY -20, (short)6, (byte)1, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
					break;
				case 19:
					spawn(posX, posY -10, (short)6, (byte)1, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
					break;
				}
				// The boss's own box doubles as its hurt box; loseLife ignores the hit unless the
				// boss is idle.
				if(checkHit(attackX, attackY, attackWidth,attackHeight) == true){
					loseLife();
				}

				chooseAction();
				// The death sequence keeps the centred focus that loseLife set.
				if(getState(0) != 7){
					if(targetX < posX){
						Camera.focusX = 60;
					}else if(targetX > posX){
						Camera.focusX = 180;
					}else{
						Camera.focusX = 120;
					}
					if(Math.abs(targetY-posY) < 30) {
						Camera.focusY = 160;
					}else if(targetY < posY){
						Camera.focusY = 80;
					}else if(targetY > posY){
						Camera.focusY = 240;
					}
				}
			}else if (actionSubtype == 1) {//必杀
				// A projectile in state 10 is removed; otherwise it moves 15 px left each frame.
				// Touching the player damages the player without stopping it, while a hero attack
				// or a solid tile at its left edge switches it to state 11.
				if (getState(index) == 10) {
					setRemoved(index, true);
				} else {
					setVelocity(index, -15, 0);
						if(MovingActor.intersects(hitX, hitY, hitWidth, hitHeight, attackX, attackY, attackWidth, attackHeight)){
							GameCanvas.player.takeHit();
						} else if(checkHit(attackX, attackY, attackWidth,attackHeight) == true|| 1== LevelLoader.getTile(attackX, posY)) {
							setState(index, 11, 0);
						}
				}
			
			}
		}
		nextFrame(index);
	}
	/**
     * 检查是否被主角的攻击物击中
     * 
     * @param tX 目标X坐标
     * @param tY 目标Y坐标
     * @param tWidth 目标宽度
     * @param tHeight 目标高度
     * @return 如果被击中返回true
     */
	public boolean checkHit(int tX, int tY, int tWidth,int tHeight){

		// Hero boxes are offsets, so each sprite's position is added to compare in world
		// coordinates; the scan returns at the first overlap.
		for(int i = 0 ; i < LevelLoader.hero.getCount();i++) {
			// Only a live type 3, subtype 7 sprite in action 18 counts. It is switched to action 24,
			// so each attack hits at most once.
			if(LevelLoader.hero.getType(i) == 3
					&& LevelLoader.hero.getSubtype(i) == 7
					&&LevelLoader.hero.getState(i) == 18
					&& !LevelLoader.hero.isRemoved(i)){
				if(MovingActor.intersects(
						tX, tY, tWidth,tHeight,
						LevelLoader.hero.getX(i) +  LevelLoader.hero.getBoxX(i),
						LevelLoader.hero.getY(i) + LevelLoader.hero.getBoxY(i),
						LevelLoader.hero.getBoxWidth(i),
						LevelLoader.hero.getBoxHeight(i))
						){
					System.out.println(i +" hit");
					LevelLoader.hero.setState(i, 24, 0);
					return true;
				}
			}
		}
		return false;

	}
    /**
     * 切换到动作4，AI选择攻击时调用
     * 
     * @param id 动作ID
     */
	public void startFire(int id) {
		setState(id, 4, 0);
	}
    /**
     * 开始向下跳跃
     * 
     * @param id 动作ID
     */
	public void startLeap(int id) {
		// Skips the rising phase, so the downward fall handled by update's state 3 starts at once.
		setState(id, 3, 0);
        velY = 10;
        setPosition(id, posX, posY + 20);
	}
    /**
     * 开始向上跳跃
     * 
     * @param id 动作ID
     */
	public void startJump(int id) {
		setState(id, 1, 0);
        velY = -12;
	}
    /**
     * 敌人失去生命值 - 减少生命并可能切换到死亡状态
     */
	public void loseLife() {
		// Only an idle boss takes damage, so hit state 12 protects it until it returns to state 0.
		// The fifth hit points the camera at the boss and enters death state 7.
		if (this.getState(0) == 0){
			lives--;
			setState(0,12, 0);
			if (lives <= 0) {
				Camera.resetFocus();
				Camera.setTarget(this, 0);
				setState(0,7,0);
			} 
		}
	}

	public void render(Graphics g) {
		draw(g);
	}


	public void refreshState(int id) {
		actionType = getType(id);
		actionSubtype = getSubtype(id);
		targetX = GameCanvas.player.getX(0);
		targetY = GameCanvas.player.getY(0);
		
		posX =  getX(id);
		posY =  getY(id);

		// These four player states are the ones whose box comes from updateHitBox; hitX to
		// hitHeight feed the projectile's contact test in update.
		if(GameCanvas.player.getState(0) == 7||
			GameCanvas.player.getState(0) == 9||
			GameCanvas.player.getState(0) == 3||
			GameCanvas.player.getState(0) == 8) {
			// 攻击帧使用专门的碰撞盒
			GameCanvas.player.updateHitBox();
			hitX = GameCanvas.player.hitX;
			hitY = GameCanvas.player.hitY;
			hitWidth = GameCanvas.player.hitW;
			hitHeight = GameCanvas.player.hitH;
		} else {
			hitX = targetX + GameCanvas.player.getBoxX(0);
			hitY= targetY + GameCanvas.player.getBoxY(0);
			hitWidth = GameCanvas.player.getBoxWidth(0);
			hitHeight = GameCanvas.player.getBoxHeight(0);
		}
		// This slot's box in world coordinates: the boss's hurt box or the projectile's damage
		// box, depending on subtype.
		attackX = posX+getBoxX(id);
		
		attackY = posY+getBoxY(id);
		attackWidth = getBoxWidth(id);
		attackHeight = getBoxHeight(id);
		attackRight = attackX + attackWidth;
		attackBottom = attackY + attackHeight;
	}
}
