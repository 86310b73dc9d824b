/*
 * Runs a pool of up to ten actor slots that fall, get collected or strike the player, one slot per
 * act call. act first calls update, which caches the player's hit rectangle and the slot's own box
 * in fields, then branches on the slot's type, subtype and state. The falling kinds move down 8
 * per step and stop on touching the player or on tile 1 just below. Subtype 4 also works with
 * ShooterEnemy by reading its aimX and aimY and calling requestFire. All cached fields are shared
 * by every slot, so each act call overwrites what the previous slot left.
 */
package unnamed;

import com.action.Actor;

public final class ChaseEnemy extends Actor {
    int hitX;
    int hitY;
    int hitW;
    int hitH;
    int baseX;
    int baseY;
    int attackX;
    int attackY;
    int attackW;
    int attackH;
    int tileX;
    int tileY;
    byte dirX;
    byte dirY;
    int actionType;
    int actionSub;

    public ChaseEnemy(boolean worldSpace) {
        super(worldSpace);
        this.allocate(10);
    }

    /**
     * Caches everything act compares, so act must call it before any check. The player is always
     * read from slot 0, and this actor from the given index.
     */
    public final void update(int index) {
        this.actionType = this.getType(index);
        this.actionSub = this.getSubtype(index);
        this.baseX = GameCanvas.player.getX(0);
        this.baseY = GameCanvas.player.getY(0);
        this.tileX = this.getX(index);
        this.tileY = this.getY(index);
        // In player states 7, 9, 3 and 8 the rectangle built by the player's updateHitBox is used
        // instead of its plain box.
        if (GameCanvas.player.getState(0) == 7 || GameCanvas.player.getState(0) == 9 || GameCanvas.player.getState(0) == 3 || GameCanvas.player.getState(0) == 8) {
            GameCanvas.player.updateHitBox();
            this.hitX = GameCanvas.player.hitX;
            this.hitY = GameCanvas.player.hitY;
            this.hitW = GameCanvas.player.hitW;
            this.hitH = GameCanvas.player.hitH;
        } else {
            this.hitX = this.baseX + GameCanvas.player.getBoxX(0);
            this.hitY = this.baseY + GameCanvas.player.getBoxY(0);
            this.hitW = GameCanvas.player.getBoxWidth(0);
            this.hitH = GameCanvas.player.getBoxHeight(0);
        }
        // Box offsets are relative to the slot position, so a slot at (100, 40) with box offset
        // (2, 4) gives attackX 102 and attackY 44.
        this.attackX = this.tileX + this.getBoxX(index);
        this.attackY = this.tileY + this.getBoxY(index);
        this.attackW = this.getBoxWidth(index);
        this.attackH = this.getBoxHeight(index);
    }

    public final void act(int index) {
        this.update(index);
        if (this.actionType == 7) {
            if (this.getState(index) == 1) {
                this.setRemoved(index, true);
            } else if (this.actionSub == 5) {
                // Subtype 5 moves only in state 6 and lands in state 7. A player hit stops it and
                // hurts the player. Otherwise tile 1 at tileY + 8 stops it.
                if (this.getState(index) == 6) {
                    this.dirX = 0;
                    this.dirY = 8;
                    if (MovingActor.intersects(this.attackX, this.attackY, this.attackW, this.attackH, this.hitX, this.hitY, this.hitW, this.hitH)) {
                        this.setState(index, 7, 0);
                        this.setVelocity(index, 0, 0);
                        this.dirY = 0;
                        GameCanvas.player.takeHit();
                    } else if (LevelLoader.getTile(this.tileX, this.tileY + this.dirY) == 1) {
                        this.setState(index, 7, 0);
                        this.dirY = 0;
                    }
                    // Runs after the checks, so a hit or a landing leaves velocity (0, 0) while a
                    // free fall gets (0, 8).
                    this.setVelocity(index, this.dirX, this.dirY);
                }
            } else if (this.actionSub == 4 && this.getState(index) == 4) {
                this.dirX = 0;
                this.dirY = 8;
                // aimY is the height set by ShooterEnemy.faceAway. Falling past it in the
                // aimX column asks the shooter to fire.
                if (ShooterEnemy.aimX == this.tileX && this.tileY + this.dirY > ShooterEnemy.aimY) {
                    this.setState(index, 5, 0);
                    this.setVelocity(index, 0, 0);
                    ShooterEnemy.requestFire();
                } else if (MovingActor.intersects(this.attackX, this.attackY, this.attackW, this.attackH, this.hitX, this.hitY, this.hitW, this.hitH)) {
                    this.setState(index, 5, 0);
                    this.setVelocity(index, 0, 0);
                    this.dirY = 0;
                    GameCanvas.player.takeHit();
                } else if (LevelLoader.getTile(this.tileX, this.tileY + this.dirY) == 1) {
                    this.setState(index, 5, 0);
                    this.dirY = 0;
                }
                this.setVelocity(index, this.dirX, this.dirY);
            }
        } else if (this.actionType == 8) {
            // A pickup in state 0 is counted on the player and its slot is marked removed in the
            // same call.
            if (this.getState(index) == 0) {
                GameCanvas.player.countPickup();
                this.setRemoved(index, true);
            }
        } else if (this.actionType == 14 && this.actionSub == 1) {
            if (this.getState(index) == 4) {
                this.setRemoved(index, true);
            } else if (this.getState(index) == 6) {
                if (MovingActor.intersects(this.attackX, this.attackY, this.attackW, this.attackH, this.hitX, this.hitY, this.hitW, this.hitH)) {
                    this.setState(index, 7, 0);
                    GameCanvas.player.takeHit();
                } else if (LevelLoader.getTile(this.tileX, this.tileY + this.dirY) == 1) {
                    this.setState(index, 7, 0);
                }
            }
        }
        // Advances the animation for every slot, including one just marked removed.
        this.nextFrame(index);
    }
}
