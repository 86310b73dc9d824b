package unnamed;

import com.action.Actor;

/**
 * One Actor holding several instances; act and update each work on the single instance selected by
 * index.
 */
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

    public ChaseEnemy(boolean flag) {
        super(flag);
        this.allocate(10);
    }

    /**
     * Caches the player box and this instance's box, so it must run before any overlap test in
     * act.
     */
    public final void update(int index) {
        this.actionType = this.getType(index);
        this.actionSub = this.getSubType(index);
        this.baseX = Game.player.getX(0);
        this.baseY = Game.player.getY(0);
        this.tileX = this.getX(index);
        this.tileY = this.getY(index);
        // In player actions 7, 9, 3 and 8 the attack box is used; it is already absolute, while
        // the body box is an offset added to the player position.
        if (Game.player.getAction(0) == 7 || Game.player.getAction(0) == 9 || Game.player.getAction(0) == 3 || Game.player.getAction(0) == 8) {
            Game.player.updateAttackBox();
            this.hitX = Game.player.attackBoxX;
            this.hitY = Game.player.attackBoxY;
            this.hitW = Game.player.attackBoxW;
            this.hitH = Game.player.attackBoxH;
        } else {
            this.hitX = this.baseX + Game.player.getBoxX(0);
            this.hitY = this.baseY + Game.player.getBoxY(0);
            this.hitW = Game.player.getBoxWidth(0);
            this.hitH = Game.player.getBoxHeight(0);
        }
        this.attackX = this.tileX + this.getBoxX(index);
        this.attackY = this.tileY + this.getBoxY(index);
        this.attackW = this.getBoxWidth(index);
        this.attackH = this.getBoxHeight(index);
    }

    public final void act(int index) {
        this.update(index);
        if (this.actionType == 7) {
            if (this.getAction(index) == 1) {
                this.setRemoved(index, true);
            } else if (this.actionSub == 5) {
                if (this.getAction(index) == 6) {
                    this.dirX = 0;
                    // Falls 8 units per frame, straight down.
                    this.dirY = (byte)8;
                    if (MovingActor.intersects(this.attackX, this.attackY, this.attackW, this.attackH, this.hitX, this.hitY, this.hitW, this.hitH)) {
                        this.setAction(index, 7, 0);
                        this.move(index, (byte)0, (byte)0);
                        Game.player.hurt();
                    } else if (TileMap.getTile(this.tileX, this.tileY + this.dirY) == 1) {
                        this.setAction(index, 7, 0);
                        this.dirY = 0;
                    }
                    this.move(index, this.dirX, this.dirY);
                }
            } else if (this.actionSub == 4 && this.getAction(index) == 4) {
                this.dirX = 0;
                this.dirY = (byte)8;
                // targetX holds a y value set by ShooterEnemy.faceAway. Falling past it in the
                // aimX column asks the shooter to fire.
                if (ShooterEnemy.aimX == this.tileX && this.tileY + this.dirY > ShooterEnemy.targetX) {
                    this.setAction(index, 5, 0);
                    this.move(index, (byte)0, (byte)0);
                    ShooterEnemy.requestFire();
                } else if (MovingActor.intersects(this.attackX, this.attackY, this.attackW, this.attackH, this.hitX, this.hitY, this.hitW, this.hitH)) {
                    this.setAction(index, 5, 0);
                    this.move(index, (byte)0, (byte)0);
                    Game.player.hurt();
                } else if (TileMap.getTile(this.tileX, this.tileY + this.dirY) == 1) {
                    this.setAction(index, 5, 0);
                    this.dirY = 0;
                }
                this.move(index, this.dirX, this.dirY);
            }
        } else if (this.actionType == 8) {
            // A type 8 instance is collected on the first frame it is in action 0.
            if (this.getAction(index) == 0) {
                Game.player.pickUp();
                this.setRemoved(index, true);
            }
        } else if (this.actionType == 14 && this.actionSub == 1) {
            if (this.getAction(index) == 4) {
                this.setRemoved(index, true);
            } else if (this.getAction(index) == 6) {
                // This branch never sets dirY, so the tile test uses whatever value the field
                // already holds.
                if (MovingActor.intersects(this.attackX, this.attackY, this.attackW, this.attackH, this.hitX, this.hitY, this.hitW, this.hitH)) {
                    this.setAction(index, 7, 0);
                    Game.player.hurt();
                } else if (TileMap.getTile(this.tileX, this.tileY + this.dirY) == 1) {
                    this.setAction(index, 7, 0);
                }
            }
        }
        // Every instance advances its frame, including ones just marked removed.
        this.nextFrame(index);
    }
}
