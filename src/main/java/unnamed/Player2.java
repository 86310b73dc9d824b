package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.action.Actor;

// Player character that walks, grabs a pivot and swings around it, charges and throws itself.
// Sprites and frame metadata come from mk.ipg / mk.jdt.
public final class Player2 extends Actor
{
    // Remaining lives. Initial = 6.
    public int lives = 6;
    // Charge power, capped at 55.
    public int chargeLevel = 0;

    // Counts countPickup() calls.
    public int pickupCount = 0;
    // Invulnerability/flash timer; the sprite blinks while it runs.
    public int flashTimer = 0;

    // Set while KEY_NUM1 / KEY_NUM3 is held in states 3 and 8.
    public int leftHeld = 0;
    public int rightHeld = 0;

    // Hitbox cached: x,y,w,h.
    int hitX, hitY, hitW, hitH;
    // startLeap only triggers while this is 0.
    int holdKind;
    // Frames left of the fast throw (state 9).
    int recoverTimer;
    int holderIndex;

    // Velocity components.
    int velY;
    int velX;
    // Acceleration components.
    int accelX;
    int accelY;
    int posX, posY;                 // pivot position in the world
    int offsetX, offsetY;           // offset from the pivot to the other end for the current frame

    // Rotation frame, 0..59 (four quarters of 15 frames).
    int frameIndex;

    // Sprite facing flag (0 or 1).
    byte facing = 0;
    // Sprite part drawn by paintSprite.
    int spritePart = 0;

    // Runtime resources.
    Image[] frames;
    int frameCount;
    // Collision radius at the far end.
    int hitRadius = 4;
    // Per frame: offset x/y, hitbox x/y/w/h.
    byte[][] frameTable
         = new byte[15][6];
    // Sprite part table: [frame][part][image, offset x, offset y].
    byte[][][] spriteParts
         = new byte[15][4][3];
    // Image transform per facing and quarter.
    byte[][] transformTable
         = {{Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90},
            {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270}};

    // Called when the player touches a hazard.
    public final void takeHit()
    {
        // Hits are ignored while the flash timer runs. Since paint counts it down, the player is
        // immune for 50 paint calls after a hit.
        if (flashTimer == 0) {
            // State 6 never takes a hit, even with the flash timer at zero.
            if (getState(0) == 6) return;
            flashTimer = 50;
            chargeLevel = 0;
            System.out.println("beatk");
            // A hit while holding or charging forces a release, so the player is never left on a
            // pivot while flashing.
            if (getState(0) == 8 || getState(0) == 7) launch(); // let go while holding or charging
            lives--;
            if (lives == 0) {
                // On the last life the flash is cancelled so the state-5 sprite draws on every
                // frame.
                flashTimer = 0;
                setState(0, 5, 0);
                GameCanvas.flashTimer = 16;
            }
        }
    }

    public Player2(boolean worldSpace)
    {
        super(worldSpace);
        allocate(1);   // a single actor slot
        spawn(0, 0, (short)0, (byte)0, (byte)0, false, (byte)0, (byte)0, (byte)0, (byte)0);
        setState(0, 0, 0);
    }

    // Counts calls and notifies the game every tenth one.
    public final void countPickup()
    {
        // Fires GameCanvas.addLife on calls 10, 20, 30 and so on.
        pickupCount++;
        if (pickupCount % 10 == 0) GameCanvas.addLife();
    }

    // Zero active velocity and pending acceleration.
    public final void resetVelocity()
    {
        velX = 0;
        velY = 0;
        accelX = 0;
        accelY = 0;
    }

    // Per-frame physics integration.
    // Separate rules for the fast throw (state 9) and the other states.
    public final void updateMotion()
    {
        // The pivot and the actor move by the same step. The clamps below keep the speeds within
        // 15.
        posX += velX;
        posY += velY;
        setVelocity(0, velX, velY);

        if (getState(0) == 9) {
            // Fast throw: accelerate and clamp speeds.
            if (recoverTimer < 4) {
                velY += accelY;
                velX += accelX;
            }

            if (velX > 15) velX = 15;
            if (velX < -15) velX = -15;

            if (velY < -15) velY = -15;

            if (velY > 15) velY = 15;

        } else {
            // Normal player movement.
            velY += accelY;
            velX += accelX;

            // Outside state 9, falling is capped at 2 px per frame and rising at 15.
            if (velX > 4) velX = 4;
            if (velX < -4) velX = -4;

            if (velY > 2) velY = 2;
            if (velY < -15) velY = -15;
        }
    }

    // True if two circles overlap.
    public final boolean collidesCircle(int x1, int y1, int r1, int x2, int y2, int r2)
    {
        if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) <= (r1 + r2) * (r1 + r2)) return true;
        return false;
    }

    // Tests two points against the far end while the key for the opposite side is held.
    public final boolean checkHit(int x, int y, int x1, int y1, int r)
    {
        int mx = posX + offsetX;
        int my = posY + offsetY;

        // Only the key for the side opposite the facing arms this test. The first point is tested
        // against a fixed radius of 3, the second against hitRadius.
        if (((facing == 0 && (rightHeld == 1) && (collidesCircle(x, y, r, mx, my, 3) || collidesCircle(x1, y1, r, mx, my, hitRadius)))) | ((facing == 1 && (leftHeld == 1) && (collidesCircle(x, y, r, mx, my, 3) || collidesCircle(x1, y1, r, mx, my, hitRadius))))) {
            return true;
        }

        return false;
    }

    // Far end touches the circle and the last key matches the facing.
    public final boolean canHitTarget(int x, int y, int r)
    {
        // This uses GameEngine.lastAction and not the held latches, so a key that was already released
        // still counts.
        if (collidesCircle(x, y, r, posX + offsetX, posY + offsetY, hitRadius)) {
            // KEY_NUM1 counts when facing 0; KEY_NUM3 when facing 1.
            if (facing == 0 && GameEngine.lastAction == Canvas.KEY_NUM1) return true;
            if (facing == 1 && GameEngine.lastAction == Canvas.KEY_NUM3) return true;
        }

        return false;
    }

    // Pivot touches the circle and the last key is the one for the opposite side.
    public final boolean canBeHitBy(int x, int y, int r)
    {
        if (collidesCircle(x, y, r, posX, posY, hitRadius)) {
            if (facing == 0 && GameEngine.lastAction == Canvas.KEY_NUM3) return true;
            if (facing == 1 && GameEngine.lastAction == Canvas.KEY_NUM1) return true;
        }

        return false;
    }

    // Grabs the given point as the new pivot and enters the holding state.
    public final boolean tryCatch(int owner, int x, int y, int r)
    {
        if (canBeHitBy(x, y, r)) {
            // Zeroing the velocity stops updateMotion from carrying the old throw into the new
            // pivot.
            setState(0, 8, 0);
            GameCanvas.player.spritePart = 1;
            clearKeys();
            posX = x;
            posY = y;
            resetVelocity();
            return true;
        } else {
            return false;
        }
    }

    // Latches left/right key release state.
    public final void onKeyReleased(int key)
    {
        if (key == Canvas.KEY_NUM1) leftHeld = 0;
        if (key == Canvas.KEY_NUM3) rightHeld = 0;
    }

    public final void onKeyPressed(int key)
    {
        // Only latched in states 3/8.
        if (getState(0) == 3 || getState(0) == 8) {
            if (key == Canvas.KEY_NUM1) leftHeld = 1;
            if (key == Canvas.KEY_NUM3) rightHeld = 1;
        }
    }

    // Stops and starts charging (state 7).
    public final void startBounce()
    {
        resetVelocity();
        setState(0, 7, 0);
        spritePart = 3;
    }

    public final boolean isNear(int sx, int sy, int ox, int oy)
    {
        // Within 120+ox horizontally and 160+oy vertically, half of the 240x320 area used by
        // paint, plus a margin.
        if ((Math.abs(getX(0) - sx) < (120 + ox)) && (Math.abs(getY(0) - sy) < (160 + oy))) return true;
        return false;
    }

    // Lets go of the pivot and flies off along the swing direction.
    public final void launch()
    {
        spritePart = 0;
        setState(0, 3, 0);
        // The release speed is perpendicular to the arm. The x and y offsets swap roles, and the
        // signs follow the quarter and the facing.
        int quarter = frameIndex / 15;

        velY = Math.abs(offsetX);
        velX = Math.abs(offsetY);

        if (quarter == 0 || quarter == 3) velY = -velY;

        if (quarter < 2) {
            if (facing == 0) velX = -velX;
        } else if (facing == 1) velX = -velX;

        // Scaled by 0.4 and truncated toward zero. For example, an offset of (20, -10) gives velY
        // 20 and velX 10, which become 8 and 4.
        velX = (velX * 10) / 25;
        velY = (velY * 10) / 25;
        accelY = 1;
        // The swinging states read the cached hitbox, so it must match the new frame before the
        // next collision test.
        updateHitBox();
        holdKind = 0;
    }

    // Extra-charged throw: state 9 with much faster movement.
    public final void launchCharged()
    {
        // launch runs first so the multipliers below apply to the release velocity. For example,
        // velX 4 becomes 16 and updateMotion clamps it to 15.
        launch();
        if (chargeLevel > 40) {
            spritePart = 2;
            setState(0, 9, 0);
            recoverTimer = 6;
            velX *= 4;
            velY *= 3;
            chargeLevel = 0;
        }
    }

    // Returns to holding state 8, turning to the side whose key is held.
    public final void switchSide()
    {
        // Nothing changes when GameCanvas.verifyCheck1() returns true.
        if (GameCanvas.verifyCheck1()) return;
        chargeLevel = 0;
        setState(0, 8, 0);
        if (leftHeld == 1) {
            if (facing == 1) setFacing(0);
            facing = 0;
        } else if (rightHeld == 1 && facing == 0) {
            setFacing(1);
            facing = 1;
        }
        spritePart = 1;
    }

    // Builds up charge power while standing still.
    public final void chargeUp()
    {
        // Steps of 3 reach 54 after 18 calls. The 19th call snaps to 55, the exact value case 7
        // needs for a charged throw.
        if (chargeLevel + 3 < 55) {
            chargeLevel += 3;
        }else {
            chargeLevel = 55;
        }

        resetVelocity();
        updateMotion();
    }

    // Main update/input dispatcher by player state.
    public final void updateState(int key)
    {
        // Outside the swinging states the base per-frame update runs.
        if ((getState(0) != 3) && (getState(0) != 8) && (getState(0) != 7) && (getState(0) != 9)) refresh(0);

        // Touching tile type 2 at any hitbox corner costs a life.
        if ((flashTimer == 0) && ((LevelLoader.getTile(getLeft(), getBottom() - 4) == 2) || (LevelLoader.getTile(getRight(), getBottom() - 4) == 2) || (LevelLoader.getTile(getLeft(), getTop()) == 2) || (LevelLoader.getTile(getRight(), getTop()) == 2))) takeHit();

        switch(getState(0))
        {
            default:
                break;

            case 9:
                // When the fast throw ends, dividing by 4 undoes the x4 from launchCharged. velY
                // is left to the normal clamp.
                recoverTimer--;
                if (recoverTimer <= 0) {
                    setState(0, 3, 0);
                    velX /= 4;
                }
                resolveCollisions();
                updateMotion();
                break;

            case 1:
                // A key in the walking direction keeps walking. The opposite key stops in state 0,
                // which turns the player on the next frame.
                if ((key == Canvas.LEFT) || (key == Canvas.KEY_NUM1) || (key == Canvas.KEY_NUM4)) {
                    if (isFlipped(0)) {
                        velX = -4;
                        resolveHorizontal();
                    } else {
                        resetVelocity();
                        setState(0, 0, 0);
                    }
                } else if ((key == Canvas.RIGHT) || (key == Canvas.KEY_NUM3) || (key == Canvas.KEY_NUM6)) {
                    if (!isFlipped(0)) {
                        velX = 4;
                        resolveHorizontal();
                    } else {
                        resetVelocity();
                        setState(0, 0, 0);
                    }
                } else {
                    resetVelocity();
                    setState(0, 0, 0);
                }
                updateMotion();
                break;

            case 8:
                // Sprite part 3 comes from startBounce. Here only the key opposite the facing
                // restores part 1.
                if (spritePart == 3) {
                    if (facing == 0) {
                        if ((GameEngine.lastAction == Canvas.KEY_NUM3) && (rightHeld == 1)) {
                            spritePart = 1;
                            clearKeys();
                        }
                    } else if ((GameEngine.lastAction == Canvas.KEY_NUM1) && (leftHeld == 1)) {
                        spritePart = 1;
                        clearKeys();
                    }

                } else if ((GameEngine.lastAction == Canvas.KEY_NUM1) && (leftHeld == 1)) {
                    if (facing == 0) {
                        // Pressing the key on the side already faced lets go.
                        launch();
                        clearKeys();
                        GameEngine.resetInput();
                        break;
                    }
                    // Pressing toward the other side only swaps pivot and far end when the far end
                    // is on tile 3.
                    if (LevelLoader.getTile(posX + offsetX, posY + offsetY) == 3) {
                        setFacing(0);
                        facing = 0;
                        resetVelocity();
                        GameEngine.resetInput();
                        clearKeys();
                        break;
                    }

                } else if ((GameEngine.lastAction == Canvas.KEY_NUM3) && (rightHeld == 1)) {
                    if (facing == 1) {
                        launch();
                        clearKeys();
                        GameEngine.resetInput();
                        break;
                    }
                    if (LevelLoader.getTile(posX + offsetX, posY + offsetY) == 3) {
                        setFacing(1);
                        facing = 1;
                        resetVelocity();
                        GameEngine.resetInput();
                        clearKeys();
                        break;
                    }
                } else if ((key == Canvas.KEY_NUM5 || key == Canvas.FIRE) && (LevelLoader.getTile(posX + offsetX, posY + offsetY) == 3)) {
                    startBounce();
                    GameEngine.resetInput();
                    break;
                }
                // The break statements above skip this, so a frame that acted does not rotate. One
                // turn is 60 frames.
                frameIndex++;
                if (frameIndex >= 60) frameIndex = 0;
                moveToMid();
                updateHitBox();
                break;

            case 7:
                chargeUp();
                // Releasing at full charge throws. Any lower charge returns to holding with the
                // charge lost.
                if (key == Canvas.KEY_NUM5 || key == Canvas.FIRE) {
                    if (chargeLevel == 55) {
                        GameCanvas.player.holdKind = 0;
                        launchCharged();
                        GameEngine.resetInput();
                    } else {
                        chargeLevel = 0;
                        switchSide();
                        GameEngine.resetInput();
                    }
                } else if (key == Canvas.KEY_NUM1) {
                    chargeLevel = 0;
                    if (facing == 1) setFacing(0);
                    facing = 0;
                    switchSide();
                    resetVelocity();
                    GameEngine.resetInput();
                    clearKeys();
            	} else if (key == Canvas.KEY_NUM3) {
                    chargeLevel = 0;
                    if (facing == 0) setFacing(1);
                    facing = 1;
                    switchSide();
                    resetVelocity();
                    GameEngine.resetInput();
                    clearKeys();
                }
                break;

            case 3:
                // Sprite part 1 is shown while a latch is held, otherwise part 0. The facing
                // follows the held latch.
                spritePart = 0;
                if (leftHeld == 1) {
                    if (facing == 1) setFacing(0);
                    facing = 0;
                    spritePart = 1;
                } else if (rightHeld == 1) {
                    if (facing == 0) setFacing(1);
                    facing = 1;
                    spritePart = 1;
                }

                // A catch needs the latch and last key for the faced side, with the pivot point on
                // tile 3.
                if ((GameEngine.lastAction == Canvas.KEY_NUM1) && (leftHeld == 1) && (LevelLoader.getTile(posX, posY) == 3) && (facing == 0)) {
                    setState(0, 8, 0);
                    clearKeys();
                    spritePart = 1;
                    resetVelocity();
                } else if ((GameEngine.lastAction == Canvas.KEY_NUM3) && (rightHeld == 1) && (LevelLoader.getTile(posX, posY) == 3) && (facing == 1)) {
                    setState(0, 8, 0);
                    resetVelocity();
                    clearKeys();
                    spritePart = 1;
                }

                // Horizontal steering only sets the acceleration. updateMotion caps the speed at
                // 4.
                if ((key == Canvas.KEY_NUM4) || (key == Canvas.LEFT)) accelX = -1;
                else if ((key == Canvas.RIGHT) || (key == Canvas.KEY_NUM6)) accelX = 1;
                else accelX = 0;

                resolveCollisions();
                updateMotion();
                break;

            case 0:
                if ((key == Canvas.UP) || (key == Canvas.KEY_NUM2)) {
                    holdKind = 0;
                    // Spawn effect actor (type 7) at the player's position.
                    LevelLoader.spriteSet.spawn(getX(0), getY(0), (short)7, (byte)1, (byte)0, true, (byte)0, (byte)0, (byte)0, (byte)0);
                    setState(0, 3, 0);
                    // The actor is raised 42 px and frame 0 is set before resetPosition, so the
                    // pivot is derived from the raised position and frame 0's offset.
                    setPosition(0, getX(0), getY(0) - 42);
                    velX = 0;
                    velY = -8;
                    accelX = 0;
                    accelY = 1;
                    frameIndex = 0;
                    resetPosition();
                } else if ((key == Canvas.LEFT) || (key == Canvas.KEY_NUM1) || (key == Canvas.KEY_NUM4)) {
                    setState(0, 1, 0);
                    setFlipped(0, true);
                    velX = -4;
                    velY = 0;
                    accelX = 0;
                    accelY = 0;
                } else if ((key == Canvas.RIGHT) || (key == Canvas.KEY_NUM3) || (key == Canvas.KEY_NUM6)) {
                    setState(0, 1, 0);
                    setFlipped(0, false);
                    velX = 4;
                    velY = 0;
                    accelX = 0;
                    accelY = 0;
                }
                break;
        }

        // Runs in every state, including the swinging ones that skip refresh.
        nextFrame(0);
    }

    // Clears the held-key latches and the last key.
    public final void clearKeys()
    {
        leftHeld = rightHeld = 0;
        GameEngine.lastAction = 0;
    }

    // Builds the current hitbox from the frame table, rotated by quarter and mirrored by facing.
    public final void updateHitBox()
    {
        int cell = frameIndex % 15;
        int quarter = frameIndex / 15;
        // Quarters rotate the box by 90 degrees. For example, quarter 2 turns a box at (2,3) of
        // size 4x5 into one at (-6,-8).
        int boxX = frameTable[cell][2];
        int boxY = frameTable[cell][3];
        byte boxW = frameTable[cell][4];
        byte boxH = frameTable[cell][5];

        if (quarter == 1) {
            boxX = frameTable[cell][3];
            // Uses boxW before it is swapped below, since the rotated span runs from -x-w to -x.
            boxY = -frameTable[cell][2] - boxW;
            boxW = frameTable[cell][5];
            boxH = frameTable[cell][4];
        } else if (quarter == 2) {
            boxX = -frameTable[cell][2] - boxW;
            boxY = -frameTable[cell][3] - boxH;
        } else if (quarter == 3) {
            boxX = -frameTable[cell][3] - boxH;
            boxY = frameTable[cell][2];
            boxW = frameTable[cell][5];
            boxH = frameTable[cell][4];
        }

        // Mirroring keeps the box's left edge as its left edge: x becomes -x-w.
        if (facing == 1) boxX = -boxX - boxW;
        hitX = boxX + posX;
        hitY = boxY + posY;
        hitW = boxW;
        hitH = boxH;
    }

    // Jump off after walking over an edge.
    public final void startLeap()
    {
        setState(0, 3, 0);
        setPosition(0, getX(0), getY(0) - 30);
        velY = -4;
        accelX = 0;
        accelY = 1;
        frameIndex = 7;
        // velX is kept, so the leap continues the walk, and the facing is taken from its sign.
        if (velX > 0) facing = 1;
        else facing = 0;
        resetPosition();
        holdKind = 0;
    }

    // Left world coordinate of hitbox, switching by state.
    public final int getLeft()
    {
        // In the swinging states the cached box from updateHitBox is used, so it must be refreshed
        // after frameIndex, facing or the pivot change.
        if ((getState(0) != 3) && (getState(0) != 8) && (getState(0) != 7) && (getState(0) != 9)) return getX(0) + getBoxX(0);
        else return hitX;
    }

    // Right world coordinate of hitbox.
    public final int getRight()
    {
        if ((getState(0) != 3) && (getState(0) != 8) && (getState(0) != 7) && (getState(0) != 9)) return getX(0) + getBoxX(0) + getBoxWidth(0);
        else return hitX + hitW;
    }

    // Top world coordinate of hitbox.
    public final int getTop()
    {
        if ((getState(0) != 3) && (getState(0) != 8) && (getState(0) != 7) && (getState(0) != 9)) return getY(0) + getBoxY(0);
        else return hitY;
    }

    // Bottom world coordinate of hitbox.
    public final int getBottom()
    {
        if ((getState(0) != 3) && (getState(0) != 8) && (getState(0) != 7) && (getState(0) != 9)) return getY(0) + getBoxY(0) + getBoxHeight(0);
        else return hitY + hitH;
    }

    // Left/right tile collision while walking; leaps when there is no floor ahead.
    public final void resolveHorizontal()
    {
        int bottom = getBottom();

        if (velX > 0) {
            int edge = getRight() + velX;

            // Probes 8 px above the feet at the next step. World width counts as a wall.
            if ((LevelLoader.getTile(edge, bottom - 8) == 1) || (edge >= Camera.worldWidth)) {
                if (edge >= Camera.worldWidth) edge = Camera.worldWidth;

                // The box's right edge snaps to the tile boundary. For example, edge 37 gives
                // column 2, so the right edge is placed at 32.
                int column = edge / 16;
                int columnX = column * 16;
                int boxLeft = columnX - getBoxWidth(0);
                setPosition(0, boxLeft - getBoxX(0), getY(0));
                velX = 0;
            }

        } else if (velX < 0 && ((LevelLoader.getTile(getLeft() + velX, bottom - 8) == 1) || (
                getLeft() + velX < 0)))
        {
            int edge = getLeft() + velX;
            // Division truncates toward zero, so -3/16 would give column 0 and place the left edge
            // at 16. Using -16 gives column -1, which puts the left edge at 0.
            if (edge < 0) edge = -16;

            int column = edge / 16;
            int columnX = column * 16;
            columnX += 16;
            setPosition(0, columnX - getBoxX(0), getY(0));
            velX = 0;
        }

        // If neither bottom corner has floor 8 px below while moving, the player leaps off the
        // edge.
        if (velX != 0 && LevelLoader.getTile(getLeft(), bottom + 8) != 1 && LevelLoader.getTile(getRight(), bottom + 8) != 1 && holdKind == 0) {
            startLeap();
        }
    }

    // Tile collision bounce/stop for the flying hitbox.
    public final void resolveCollisions()
    {
        // Refreshed first, because the probes below read hitX..hitH.
        updateHitBox();

        if (velX > 0) {
            if (LevelLoader.getTile(hitX + hitW + velX, hitY) == 1 || LevelLoader.getTile(
                    hitX + hitW + velX, hitY + hitH) == 1 || LevelLoader.getTile(
                    hitX + hitW + velX, getY(0)) == 1 || hitX + hitW + velX >= Camera.worldWidth)
            {
                // Fast hits reflect the speed. Slow hits leave at speed 4 the other way. Zeroing
                // recoverTimer ends a fast throw on the next case-9 tick.
                if (velX > 4) velX = -velX;
                else velX = -4;
                recoverTimer = 0;
            }
        } else if (velX < 0 && (LevelLoader.getTile(hitX + velX, hitY) == 1 || LevelLoader.getTile(hitX + velX, hitY + hitH) == 1 || LevelLoader.getTile(hitX + velX, getY(0)) == 1 || hitX + velX < 0)) {
            if (velX < (-4)) velX = -velX;
            else velX = 4;
            recoverTimer = 0;
        }

        if (velY > 0) {
            if (LevelLoader.getTile(getX(0) + 4, hitY + hitH + velY) == 1 || LevelLoader.getTile(
                    getX(0) - 4, hitY + hitH + velY) == 1)
            {
                // Snaps to the top of the hit row. For example, a bottom of 37 gives row 2 and
                // lands at 32.
                int bottom = hitY + hitH + velY;
                int row = bottom / 16;
                int rowTop = row * 16;
                landOn(rowTop);
                recoverTimer = 0;
            }
        } else if (velY < 0 && (LevelLoader.getTile(getX(0) + 5, hitY) == 1 || LevelLoader.getTile(
                getX(0) - 5, hitY) == 1 || LevelLoader.getTile(getX(0), hitY) == 1))
        {
            bounceDown();
            recoverTimer = 0;
        }
    }

    // Puts the player on top of a solid tile and enters state 4.
    public final void landOn(int yPosition)
    {
        setState(0, 4, 0);
        setFrame(0, 0);
        setPosition(0, getX(0), yPosition);
        resetVelocity();
        LevelLoader.spriteSet.spawn(getX(0), yPosition, (short)7, (byte)1, (byte)0, true, (byte)0, (byte)0, (byte)0, (byte)0);
    }

    // Bounce down after a ceiling hit.
    public final void bounceDown()
    {
        // The player moves down 4 px this frame. Outside state 9, updateMotion then clamps velY to
        // 2.
        velY = 4;
    }

    // Swaps pivot and far end and mirrors the rotation frame.
    public final void setFacing(int side)
    {
        // The offsets are taken with the old facing, so the pivot moves exactly onto the current
        // far end.
        computeOffsets();
        if (facing != side) {
            posX += offsetX;
            posY += offsetY;
            // Mirrors the turn: 10 becomes 50, and 0 would become 60, which wraps to 0.
            frameIndex = 60 - frameIndex;
            if (frameIndex == 60) frameIndex = 0;
            facing = (byte)side;
            updateHitBox();
        }
    }

    // Releases images/tables and runs GC.
    public final void unload()
    {
        // Nothing is released when GameCanvas.verifyCheck1() returns true.
        if (GameCanvas.verifyCheck1()) return;

        for (int i = 0; i < frameCount; i++) frames[i] = null;

        frames = null;

        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 4; j++) spriteParts[i][j] = null;
            spriteParts[i] = null;
        }

        spriteParts = null;
        release();
        System.gc();
    }

    // Reads .jdt metadata: frame offsets and sprite parts.
    public final void loadFrameTable() throws IOException
    {
        // Each frame record is 18 bytes: 6 for frameTable, then 4 parts of 3 bytes. 15 frames come
        // to 270 bytes, read in this order.
        ResourceLoader.openFile("/mk.jdt");

        for (int i = 0; i < 15; i++) {
            frameTable[i][0] = ResourceLoader.readByte();
            frameTable[i][1] = ResourceLoader.readByte();
            frameTable[i][2] = ResourceLoader.readByte();
            frameTable[i][3] = ResourceLoader.readByte();
            frameTable[i][4] = ResourceLoader.readByte();
            frameTable[i][5] = ResourceLoader.readByte();

            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 3; k++) spriteParts[i][j][k] = ResourceLoader.readByte();

            }

        }

        ResourceLoader.closeFile();
    }

    // Loads mk.ipg image resources.
    public final void loadImages() throws IOException
    {
        ResourceLoader.openFile("/mk.ipg");
        // The count is a signed byte, so the file can hold at most 127 images.
        frameCount = ResourceLoader.readByte();
        frames = new Image[frameCount];

        for (int i = 0; i < frameCount; i++) frames[i] = ResourceLoader.readImage();

        ResourceLoader.closeFile();
    }

    // Paints the player unless blinked out by the flash timer.
    public final void paint(Graphics graphics)
    {
        // Hidden on odd timer values. The 50-frame flash therefore blinks 25 times.
        if (flashTimer % 2 == 0) {
            switch(getState(0)) {
                case 3:
                case 7:
                case 8:
                case 9:
                    // The clip is reset to the full 240x320 screen because the rotated parts can
                    // extend past the actor's box.
                    graphics.setClip(0, 0, 240, 320);
                    paintSprite(graphics);
                    break;

                default:
                    draw(graphics, 0);
                    break;
            }
        }

        if (flashTimer > 0) flashTimer--;
    }

    // Moves the actor by the given delta.
    public final void moveBy(int dx, int dy)
    {
        setPosition(0, getX(0) + dx, getY(0) + dy);
    }

    // Pivot-to-end offset for the current frame, rotated by quarter and mirrored by facing.
    public final void computeOffsets()
    {
        int cell = frameIndex % 15;
        int quarter = frameIndex / 15;
        int dx = frameTable[cell][0];
        int dy = frameTable[cell][1];

        if (quarter == 1) {
            dx = frameTable[cell][1];
            // Rotates the offset by quarter. For example, (10,4) in quarter 1 becomes (4,-10), and
            // with facing 1 it becomes (-4,-10).
            dy = -frameTable[cell][0];
        } else if (quarter == 2) {
            dx = -frameTable[cell][0];
            dy = -frameTable[cell][1];
        } else if (quarter == 3) {
            dx = -frameTable[cell][1];
            dy = frameTable[cell][0];
        }

        if (facing == 1) dx = -dx;
        offsetX = dx;
        offsetY = dy;
    }

    // Places the actor halfway between pivot and far end.
    public final void moveToMid()
    {
        computeOffsets();
        // This is posX plus half the offset, truncated toward zero. For example, pivot 100 with
        // offset -7 gives 96. resetPosition inverts this up to that truncation.
        setPosition(0, (2 * posX + offsetX) / 2, (2 * posY + offsetY) / 2);
    }

    // Derives the pivot from the actor position.
    public final void resetPosition()
    {
        computeOffsets();
        posX = (2 * getX(0) - offsetX) / 2;
        posY = (2 * getY(0) - offsetY) / 2;
    }

    // Draws current frame in screen coordinates.
    public final void paintSprite(Graphics graphics)
    {
        drawFrame(graphics, frameIndex, spritePart, Camera.toScreenX(posX), Camera.toScreenY(posY));
    }

    // Draws one sprite part of a frame, rotated by quarter and mirrored by facing.
    public final void drawFrame(Graphics graphics, int frame, int part, int x, int y)
    {
        int cell = frame % 15;
        int quarter = frame / 15;
        Image image = frames[spriteParts[cell][part][0]];
        int dx = spriteParts[cell][part][1];
        int dy = spriteParts[cell][part][2];
        byte transform = transformTable[facing][quarter];

        if (quarter == 1) {
            dx = dy;
            // Rotated quarters swap width and height. quarter 1 uses the original dx, so it reads
            // spriteParts again.
            dy = -spriteParts[cell][part][1] - image.getWidth();
        } else if (quarter == 2) {
            dx = -dx - image.getWidth();
            dy = -dy - image.getHeight();
        } else if (quarter == 3) {
            dx = -dy - image.getHeight();
            dy = spriteParts[cell][part][1];
        }

        if (facing == 1) {
            dx = -dx;
            // Mirroring shifts by the drawn width, which is the image height in quarters 1 and 3.
            if ((quarter == 1) || (quarter == 3)) dx -= image.getHeight();
            else dx -= image.getWidth();
        }

        // Anchor 0 places the transformed region by its top-left corner.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x + dx, y + dy, 0);
    }
}
