/*
 * Drives a single actor that starts at (192, 288) and runs between x 48 and x 192. Each frame it
 * checks contact and runs its state, then uses think to pick between running and facing away.
 * update is the per-frame entry point. It caches boxes through syncPosition, handles hero and
 * player contact, acts on the current state, advances the animation, consumes any fire request and
 * finally calls think. faceAway publishes aimX and aimY, which falling ChaseEnemy slots read. When
 * one passes that point it calls requestFire, and the next update puts this actor into state 8,
 * where losing a life becomes possible.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.action.Actor;

/**
 * Single-instance actor with 5 lives. aimX and aimY are read by ChaseEnemy, and fireRequested
 * is set from ChaseEnemy through requestFire.
 */
public final class ShooterEnemy
extends Actor {
    int lives = 5;
    int shootTimer;
    public static int aimX;
    public static int aimY;
    public static byte dirLeft;
    public static byte dirRight;
    /**
     * Two running totals indexed by dirLeft (0) and dirRight (1). The larger total decides the
     * next move.
     */
    int[] scores;
    static boolean fireRequested;
    /**
     * Frames left in state 8 before it starts running again: 300 after a fire request, 3 after a
     * lost life.
     */
    int fireCooldown = 0;
    /**
     * render draws only on even values, so 30 blinks the sprite over 30 render calls.
     */
    int flashTimer = 0;
    int hitboxX;
    int hitboxY;
    int hitboxW;
    int hitboxH;
    int playerX;
    int playerY;
    int attackX;
    int attackY;
    int attackW;
    int attackH;
    int tileX;
    int tileY;
    byte stepX;
    byte stepY;

    public ShooterEnemy(boolean worldSpace) {
        super(worldSpace);
        this.scores = new int[2];
        this.allocate(1);
        this.spawn(192, 288, (short)10, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
        this.reset();
    }

    /**
     * Adds 1 to a random score on every call, which breaks ties over time. Decisions wait for 50
     * idle ticks in state 0. For example, a player 100 px away horizontally and 60 px vertically
     * adds 10 and then 5 to dirRight.
     */
    public final void think() {
        ++this.scores[GameEngine.randomRange(0, 2)];
        if (this.shootTimer < 50 && this.getState(0) == 0) {
            ++this.shootTimer;
            return;
        }
        if (this.shootTimer >= 50) {
            this.shootTimer = 0;
            if (Math.abs(this.playerX - this.tileX) > 80) {
                this.scores[dirRight] += 10;
                System.out.println("fire up");
            } else if (Math.abs(this.playerX - this.tileX) <= 160) {
                this.scores[dirLeft] += 10;
                System.out.println("run up");
            }
            if (Math.abs(this.playerY - this.tileY) > 48) {
                this.scores[dirRight] += 5;
            }
            // Ties go to running. The reset seeds the other choice with 5, so after a run the next
            // decision leans toward facing away, and after facing away it leans toward running.
            if (this.scores[dirLeft] >= this.scores[dirRight]) {
                this.startRunning();
                this.scores[dirRight] = 5;
                this.scores[dirLeft] = 0;
                return;
            }
            this.faceAway();
            this.scores[dirRight] = 0;
            this.scores[dirLeft] = 5;
        }
    }

    /**
     * Each call costs one life and enters state 5. On the last life it hands the camera to this
     * actor and enters state 6, with no blinking.
     */
    public final void loseLife() {
        --this.lives;
        this.setState(0, 5, 0);
        this.fireCooldown = 3;
        if (this.lives <= 0) {
            Camera.resetFocus();
            Camera.setTarget(this, 0);
            this.setState(0, 6, 0);
            return;
        }
        this.flashTimer = 30;
    }

    public final void update() {
        this.refresh(0);
        this.syncPosition(0);
        // Any hero hit ends the frame early, skipping the player check, the state logic, animation
        // and think. A life is lost only in state 8.
        if (LevelLoader.hero.checkHitAt(this.attackX, this.attackY, this.attackW, this.attackH)) {
            if (this.getState(0) == 8) {
                this.loseLife();
            }
            return;
        }
        if (this.isRemoved(0)) {
            return;
        }
        // Player contact costs a life only if this actor is in state 8 and the player is in state
        // 9. Any other contact hurts the player.
        if (MovingActor.intersects(this.hitboxX, this.hitboxY, this.hitboxW, this.hitboxH, this.attackX, this.attackY, this.attackW, this.attackH)) {
            System.out.println(new StringBuffer().append("monkey hit:").append(GameCanvas.player.getState(0) == 9).toString());
            if (this.getState(0) == 8 && GameCanvas.player.getState(0) == 9) {
                this.loseLife();
            } else {
                GameCanvas.player.takeHit();
            }
        }
        switch (this.getState(0)) {
            case 1: {
                // Turns around when the next step would pass x 48 or x 192. The reset sets the
                // step to zero, so that frame's velocity is (0, 0).
                if (this.stepX < 0 && this.tileX + this.stepX < 48 || this.stepX > 0 && this.tileX + this.stepX > 192) {
                    this.setFlipped(0, !this.isFlipped(0));
                    this.reset();
                }
                this.setVelocity(0, this.stepX, this.stepY);
                break;
            }
            case 3: {
                // Spawns three actors on spriteSet at y 0, at x 48, at x 192 and at 16 times
                // randomRange(6, 10) between them, then shakes the screen.
                LevelLoader.spriteSet.spawn(48, 0, (short)7, (byte)4, (byte)0, true, (byte)0, (byte)0, (byte)0, (byte)0);
                LevelLoader.spriteSet.spawn(16 * GameEngine.randomRange(6, 10), 0, (short)7, (byte)4, (byte)0, true, (byte)0, (byte)0, (byte)0, (byte)0);
                LevelLoader.spriteSet.spawn(192, 0, (short)7, (byte)4, (byte)0, true, (byte)0, (byte)0, (byte)0, (byte)0);
                GameEngine.triggerShake();
                break;
            }
            case 6: {
                // Spawns one effect actor per frame at a random spot around this actor while it
                // dies.
                LevelLoader.spriteSet.spawn(GameEngine.randomRange(this.tileX - 20, this.tileX + 15), GameEngine.randomRange(this.tileY - 27, this.tileY), (short)7, (byte)(GameEngine.randomRange(0, 2) * 2), (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
                break;
            }
            case 7: {
                Camera.setTarget(GameCanvas.player, 0);
                this.setRemoved(0, true);
                break;
            }
            case 8: {
                // Counts the cooldown down, and starts running once it reaches zero.
                if (this.fireCooldown > 0) {
                    --this.fireCooldown;
                    break;
                }
                this.startRunning();
            }
        }
        this.nextFrame(0);
        // The flag is consumed here, so several requests in one frame give a single cooldown.
        if (ShooterEnemy.fireRequested) {
            this.startCooldown();
            ShooterEnemy.fireRequested = false;
        }
        this.think();
    }

    public static final void requestFire() {
        fireRequested = true;
    }

    public final void startCooldown() {
        this.setState(0, 8, 0);
        this.fireCooldown = 300;
    }

    public final void faceAway() {
        this.setState(0, 2, 0);
        // aimY stores the top of this actor's box. aimX is the wall on the side it
        // faces.
        aimY = this.getY(0) + this.getBoxY(0);
        if (this.isFlipped(0)) {
            aimX = 48;
        } else {
            aimX = 192;
        }
        this.stepX = 0;
        this.stepY = 0;
    }

    public final void reset() {
        this.setState(0, 0, 0);
        this.stepX = 0;
        this.stepY = 0;
    }

    public final void startRunning() {
        this.setState(0, 1, 0);
        if (this.isFlipped(0)) {
            // Flipped means it moves right at 10 per step, otherwise it moves left at 10.
            this.stepX = 10;
        } else {
            this.stepX = -10;
        }
        this.stepY = 0;
    }

    public final void render(Graphics graphics) {
        if (this.flashTimer % 2 == 0 && !this.isRemoved(0)) {
            this.draw(graphics, 0);
        }
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
    }

    /**
     * Caches the player's hit rectangle and this actor's box in world coordinates for update's
     * checks. It uses the same rule as ChaseEnemy: player states 7, 9, 3 and 8 take the
     * updateHitBox rectangle.
     */
    public final void syncPosition(int index) {
        this.playerX = GameCanvas.player.getX(0);
        this.playerY = GameCanvas.player.getY(0);
        this.tileX = this.getX(index);
        this.tileY = this.getY(index);
        if (GameCanvas.player.getState(0) == 7 || GameCanvas.player.getState(0) == 9 || GameCanvas.player.getState(0) == 3 || GameCanvas.player.getState(0) == 8) {
            GameCanvas.player.updateHitBox();
            this.hitboxX = GameCanvas.player.hitX;
            this.hitboxY = GameCanvas.player.hitY;
            this.hitboxW = GameCanvas.player.hitW;
            this.hitboxH = GameCanvas.player.hitH;
        } else {
            this.hitboxX = this.playerX + GameCanvas.player.getBoxX(0);
            this.hitboxY = this.playerY + GameCanvas.player.getBoxY(0);
            this.hitboxW = GameCanvas.player.getBoxWidth(0);
            this.hitboxH = GameCanvas.player.getBoxHeight(0);
        }
        this.attackX = this.tileX + this.getBoxX(index);
        this.attackY = this.tileY + this.getBoxY(index);
        this.attackW = this.getBoxWidth(index);
        this.attackH = this.getBoxHeight(index);
    }

    static {
        dirLeft = 0;
        dirRight = 1;
        fireRequested = false;
    }
}
