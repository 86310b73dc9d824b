/*
 * Runs one enemy sprite per frame: updateFighter has updateTarget copy its own and the player's
 * boxes, checks contacts, then steps updateAttack. scores collects random votes each frame and, in
 * pickBestIndex, a bonus for rows near the player's y. The top entry picks the next dash row,
 * whose height comes from the LevelLoader.tileMap entry named in lampIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy with five lives that patrols, then makes three dashes along rows picked from lampIndex,
 * chosen from the player's position.
 */
public final class Fighter extends com.action.Actor {
	int lives = 5;

	int blinkTimer = 0;

	int stateTimer = 0;

	int[] scores = new int[4];

	int dyingTimer = 0;

	/**
	 * Attack phase for updateAttack: 0 patrols, 1 runs off screen, and 2 warns and dashes. It is
	 * separate from the sprite action read by getState.
	 */
	int state = 0;

	int attackIndex = 0;

	int attacksLeft = 3;

	int idleTimer = 0;

	/**
	 * Flipped dashes use entries 0 to 3 and unflipped ones use 4 to 7, but row heights are read
	 * from entries 0 to 3 only.
	 */
	public static byte[] lampIndex = new byte[8];

	int boxX;

	int boxY;

	int boxW;

	int boxH;

	int sourceX;

	int sourceY;

	int hitX;

	int hitY;

	int hitW;

	int hitH;

	int x;

	int y;

	byte dx;

	byte dy;

	public Fighter(boolean worldSpace) {
		super(worldSpace);
		allocate(1);
		spawn(120, 50, (short) 14, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0,
			(byte) 0, (byte) 0);
		setState(0, 1, 0);
		clearScores();
	}

	/**
	 * Starts 30 frames of blinking, during which updateFighter skips collisions. At zero lives,
	 * the camera turns to this sprite, action 3 starts, and dyingTimer counts down 60 frames of
	 * effect sprites.
	 */
	public final void loseLife() {
		blinkTimer = 30;
		dx = 0;
		dy = 0;
		lives--;
		if (lives <= 0) {
			dyingTimer = 60;
			Camera.resetFocus();
			Camera.setTarget(this, 0);
			setState(0, 3, 0);
		}
	}

	public final void renderBlink(Graphics g) {
		// Draws only on even blinkTimer values, so blinking shows the sprite every other frame.
		// blinkTimer falls only here, which is also what ends the collision pause in
		// updateFighter.
		if (blinkTimer % 2 == 0 && !isRemoved(0)) {
			draw(g, 0);
		}
		if (blinkTimer > 0) {
			blinkTimer--;
		}
	}

	public final void clearScores() {
		for (int i = 0; i < 4; i++) {
			scores[i] = 0;
		}
	}

	public final void updateAttack() {
		scores[GameEngine.randomRange(0, 4)]++;
		if (state == 0) {
			stateTimer++;
			if ((x + dx < 40 && dx < 0)
				|| (x + dx > Camera.worldWidth - 40 && dx > 0)) {
				setFlipped(0, !isFlipped(0));
			}
			if (isFlipped(0)) {
				dx = 4;
			} else {
				dx = -4;
			}
			setVelocity(0, dx, dy);
			// Spawns a sprite at its position once every 182 patrol frames: 181 frames of
			// counting, then the spawn frame.
			if (idleTimer > 180) {
				idleTimer = 0;
				LevelLoader.spriteSet.spawn(x, y, (short) 14, (byte) 1,
					(byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
			} else {
				idleTimer++;
			}
			if (stateTimer > 200) {
				stateTimer = 0;
				state = 1;
				attacksLeft = 3;
			}
		} else if (state == 1) {
			if (isFlipped(0)) {
				dx = 4;
			} else {
				dx = -4;
			}
			setVelocity(0, dx, dy);
			if ((dx > 0 && x > Camera.worldWidth + 40)
				|| (x < -40 && dx < 0)) {
				setState(0, 2, 0);
				pickBestIndex();
				state = 2;
				System.out.println(new StringBuffer().append(
					"atk begin ").append(attackIndex).toString());
			}
		} else if (state == 2) {
			// State 2 sets actions 9 and then 8 on the chosen lampIndex entry at 30 and 60 frames.
			// After 60 it dashes at 12 px per frame, and each exit past an edge uses up one of
			// attacksLeft.
			stateTimer++;
			if (stateTimer == 30) {
				// dy is only ever set to 0 in this class, so the sprite holds still during the
				// warning.
				setVelocity(0, dy, dy);
				int lamp = attackIndex;
				if (!isFlipped(0)) {
					lamp += 4;
				}
				System.out.println(new StringBuffer().append("deng:").append(lamp).append(" ").append(lampIndex[lamp]).toString());
				LevelLoader.tileMap.setState(lampIndex[lamp], 9, 0);
				return;
			} else if (stateTimer == 60) {
				setVelocity(0, dy, dy);
				int lamp = attackIndex;
				if (!isFlipped(0)) {
					lamp += 4;
				}
				LevelLoader.tileMap.setState(lampIndex[lamp], 8, 0);
				return;
			} else if (stateTimer > 60) {
				if (isFlipped(0)) {
					dx = 12;
				} else {
					dx = -12;
				}
				setVelocity(0, dx, dy);
				if ((dx > 0 && x > Camera.worldWidth + 40)
					|| (x < -40 && dx < 0)) {
					// After the third exit it goes back to patrol at y 50, facing the other way.
					// Otherwise a new row is picked and the 60-frame warning restarts.
					attacksLeft--;
					if (attacksLeft <= 0) {
						setState(0, 1, 0);
						setPosition(0, x, 50);
						clearScores();
						state = 0;
						setFlipped(0, !isFlipped(0));
						stateTimer = 0;
						return;
					}
					pickBestIndex();
					return;
				}
			} else {
				setVelocity(0, dy, dy);
			}
		}
	}

	public final void pickBestIndex() {
		// Each row whose tile lies within 32 px of the player's y gets 20 added on top of its
		// random votes.
		for (int i = 0; i < 4; i++) {
			if (Math
				.abs(sourceY - LevelLoader.tileMap.getY(lampIndex[i])) < 32) {
				scores[i] += 20;
			}
		}
		attackIndex = TrigTable.indexOfMax(scores, 4);
		// Keeps x and moves 30 px above the chosen tile, then flips so the next run crosses back.
		setPosition(0, x, LevelLoader.tileMap.getY(lampIndex[attackIndex]) - 30);
		clearScores();
		stateTimer = 0;
		setFlipped(0, !isFlipped(0));
	}

	public final void updateFighter() {
		refresh(0);
		updateTarget(0);
		if (getState(0) == 3) {
			if (this.dyingTimer > 0) {
				LevelLoader.spriteSet.spawn((GameEngine
					.randomRange(this.x - 9, this.x + 18)),
					(GameEngine
						.randomRange(this.y - 16, this.y + 16)),
					(short) 7, (byte) (GameEngine.randomRange(0, 2) * 2),
					(byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
				dyingTimer--;
			} else if (this.dyingTimer == 0) {
				Camera.setTarget(GameCanvas.player, 0);
				this.setRemoved(0, true);
			}
		} else {
			if (blinkTimer == 0) {
				if (MovingActor.intersects(boxX, boxY, boxW, boxH,
					hitX, hitY, hitW, hitH)) {
					// Touching the player costs this sprite a life when the player is in action 9;
					// otherwise the player takes the hit.
					if (GameCanvas.player.getState(0) == 9) {
						loseLife();
					} else {
						GameCanvas.player.takeHit();
					}
				}
				// Hits from LevelLoader.hero count only while this sprite is in action 1, not
				// while it is in action 2.
				if (LevelLoader.hero.checkHitAt(hitX, hitY, hitW, hitH)) {
					if (this.getState(0) == 1) {
						loseLife();
					}
				}
			}
			updateAttack();
			nextFrame(0);
		}
	}

	public final void updateTarget(int i) {
		sourceX = GameCanvas.player.getX(0);
		sourceY = GameCanvas.player.getY(0);
		x = getX(i);
		y = getY(i);
		// In player actions 7, 9, 3 and 8 the player's separately computed hit box is used;
		// otherwise its sprite box is offset by its position.
		if (GameCanvas.player.getState(0) != 7
			&& GameCanvas.player.getState(0) != 9 && GameCanvas.player.getState(0) != 3
			&& GameCanvas.player.getState(0) != 8) {
			boxX = sourceX + GameCanvas.player.getBoxX(0);
			boxY = sourceY + GameCanvas.player.getBoxY(0);
			boxW = GameCanvas.player.getBoxWidth(0);
			boxH = GameCanvas.player.getBoxHeight(0);
		} else {
			GameCanvas.player.updateHitBox();
			boxX = GameCanvas.player.hitX;
			boxY = GameCanvas.player.hitY;
			boxW = GameCanvas.player.hitW;
			boxH = GameCanvas.player.hitH;
		}
		hitX = x + getBoxX(i);
		hitY = y + getBoxY(i);
		hitW = getBoxWidth(i);
		hitH = getBoxHeight(i);
	}
}
