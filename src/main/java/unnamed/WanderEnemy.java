/*
 * Drives a single actor with 5 lives that starts at (120, 160) and moves on a 16-pixel grid,
 * avoiding tile 4. It picks each move by scoring directions toward the player. Each update
 * refreshes cached boxes through syncPosition and then follows one of two paths. Dying spawns
 * effects for 60 frames and then removes the actor. Alive, it checks contact, chooses or counts
 * down moves, and sets the camera focus by where the player stands relative to it. Contact while
 * the player is in state 9 calls onCaught, which costs a life and makes it blink and pause.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.action.Actor;

public final class WanderEnemy extends Actor {
    int lives;
    int moveTimer;
    int flashTimer;
    int idleTimer;
    /**
     * Scores for left, right, up and down, in the order chooseDirection's switch cases use.
     */
    int[] dirScores;
    byte dirLeft;
    byte dirRight;
    byte dirUp;
    byte dirDown;
    /**
     * Frames of effects left before removal once lives run out.
     */
    int dyingTimer;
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
    byte heading;

    public WanderEnemy(boolean worldSpace) {
        super(worldSpace);
        this.lives = 5;
        this.flashTimer = 0;
        this.idleTimer = 0;
        this.dirScores = new int[4];
        this.dirLeft = 0;
        this.dirRight = 1;
        this.dirUp = 2;
        this.dirDown = 3;
        this.dyingTimer = 0;
        this.allocate(1);
        this.spawn(120, 160, (short)5, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
        this.setState(0, 0, 0);
        this.clearScores();
    }

    /**
     * Blinks for 30 frames, stops and idles for 30 frames in state 3. It picks no new move until
     * the move timer ends that state.
     */
    public final void onCaught() {
        this.flashTimer = 30;
        this.setState(0, 3, 0);
        this.setFrame(0, 0);
        this.stepX = 0;
        this.stepY = 0;
        this.idleTimer = 30;
        --this.lives;
        if (this.lives <= 0) {
            this.dyingTimer = 60;
            Camera.resetFocus();
            Camera.setTarget(this, 0);
            this.setState(0, 4, 0);
        }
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
     * Stops, turns to face the player, and waits 30 frames in state 0 before chooseDirection runs
     * again.
     */
    public final void reverseDirection() {
        this.setState(0, 0, 0);
        if (this.tileX < this.playerX) {
            this.setFlipped(0, false);
        } else {
            this.setFlipped(0, true);
        }
        this.idleTimer = 30;
        this.stepX = 0;
        this.stepY = 0;
    }

    public final void clearScores() {
        for (int dir = 0; dir < 4; ++dir) {
            this.dirScores[dir] = 0;
        }
    }

    /**
     * Adds 7 toward the player on each axis on top of the random points from update. It zeroes the
     * current heading and any direction with tile 4 one cell away, then takes the highest score.
     * For example, with the player to the left and above, heading right and tile 4 above, left
     * scores 7 plus any random points and wins. Horizontal steps are 8 px, vertical steps 4 px.
     */
    public final void chooseDirection() {
        if (this.playerX < this.tileX) {
            this.dirScores[this.dirLeft] += 7;
        } else if (this.playerX > this.tileX) {
            this.dirScores[this.dirRight] += 7;
        }
        if (this.playerY < this.tileY) {
            this.dirScores[this.dirUp] += 7;
        } else if (this.playerY > this.tileY) {
            this.dirScores[this.dirDown] += 7;
        }
        this.dirScores[this.heading] = 0;
        if (LevelLoader.getTile(this.tileX + 16, this.tileY) == 4) {
            this.dirScores[this.dirRight] = 0;
        }
        if (LevelLoader.getTile(this.tileX - 16, this.tileY) == 4) {
            this.dirScores[this.dirLeft] = 0;
        }
        if (LevelLoader.getTile(this.tileX, this.tileY - 16) == 4) {
            this.dirScores[this.dirUp] = 0;
        }
        if (LevelLoader.getTile(this.tileX, this.tileY + 16) == 4) {
            this.dirScores[this.dirDown] = 0;
        }
        System.out.println(new StringBuffer().append(this.dirScores[0]).append(" ").append(this.dirScores[1]).append(" ").append(this.dirScores[2]).append(" ").append(this.dirScores[3]).toString());
        this.heading = (byte)TrigTable.indexOfMax(this.dirScores, 4);
        switch (this.heading) {
            case 0: {
                this.stepX = -8;
                this.stepY = 0;
                this.setFlipped(0, true);
                break;
            }
            case 1: {
                this.stepX = 8;
                this.stepY = 0;
                this.setFlipped(0, false);
                break;
            }
            case 2: {
                this.stepY = -4;
                this.stepX = 0;
                break;
            }
            case 3: {
                this.stepY = 4;
                this.stepX = 0;
            }
        }
        this.clearScores();
        this.setState(0, 1, 0);
    }

    public final void update() {
        this.refresh(0);
        this.syncPosition(0);
        if (this.getState(0) == 4) {
            // Spawns one effect actor per frame until the timer runs out, then gives the camera
            // back to the player and removes itself.
            if (this.dyingTimer > 0) {
                LevelLoader.spriteSet.spawn(GameEngine.randomRange(this.tileX - 9, this.tileX + 18), GameEngine.randomRange(this.tileY - 16, this.tileY + 16), (short)7, (byte)(GameEngine.randomRange(0, 2) * 2), (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
                --this.dyingTimer;
                return;
            }
            if (this.dyingTimer == 0) {
                Camera.setTarget(GameCanvas.player, 0);
                this.setRemoved(0, true);
                return;
            }
        } else {
            // Contact counts only while not flashing and while the player is not invincible.
            // Player action 9 catches the actor; any other action reverses the player's velX
            // and hurts the player.
            if (this.flashTimer == 0 && GameCanvas.player.flashTimer == 0 && MovingActor.intersects(this.hitboxX, this.hitboxY, this.hitboxW, this.hitboxH, this.attackX, this.attackY, this.attackW, this.attackH)) {
                if (GameCanvas.player.getState(0) == 9) {
                    this.onCaught();
                    return;
                }
                GameCanvas.player.velX = -GameCanvas.player.velX;
                GameCanvas.player.takeHit();
                return;
            }
            // Random points build up every frame between choices and are cleared only after a
            // choice is made.
            ++this.dirScores[GameEngine.randomRange(0, 4)];
            if (this.getState(0) == 0 && this.idleTimer == 0) {
                this.chooseDirection();
            } else if (this.idleTimer > 0) {
                --this.idleTimer;
            }
            // Ends a move after 40 counted frames, or when the next step would land on tile 4.
            if (this.moveTimer == 40 || LevelLoader.getTile(this.tileX + this.stepX, this.tileY + this.stepY) == 4) {
                this.reverseDirection();
                this.moveTimer = 0;
            }
            this.setVelocity(0, this.stepX, this.stepY);
            this.nextFrame(0);
            // The move timer counts only while not idling, so the 30-frame pauses don't shorten
            // the next move.
            if (this.idleTimer == 0) {
                ++this.moveTimer;
            }
            // Thirds of focus. Within 30 px of the player the focus is centered (120, 160),
            // otherwise it shifts to 60 or 180 and 80 or 240. For example, a player 50 px to the
            // left gives focusX 60.
            if (Math.abs(this.playerX - this.tileX) < 30) {
                Camera.focusX = 120;
            } else if (this.playerX < this.tileX) {
                Camera.focusX = 60;
            } else if (this.playerX > this.tileX) {
                Camera.focusX = 180;
            }
            if (Math.abs(this.playerY - this.tileY) < 30) {
                Camera.focusY = 160;
            } else if (this.playerY < this.tileY) {
                Camera.focusY = 80;
            } else if (this.playerY > this.tileY) {
                Camera.focusY = 240;
            }
        }
    }

    /**
     * Caches the player's hit rectangle and this actor's box in world coordinates for update.
     * Player states 7, 9, 3 and 8 use the rectangle from updateHitBox.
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
}
