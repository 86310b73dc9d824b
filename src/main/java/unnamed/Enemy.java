package unnamed;

import com.action.Actor;

// Actors that ride on the player's far end and fly off when the player stops swinging.
public final class Enemy extends Actor
{
    public Enemy(boolean worldSpace)
    {
        super(worldSpace);
        // Five actor slots.
        allocate(5);
    }

    // Per-actor update; only type 3 / kind 7 actors get the behaviour below.
    public final void update(int i)
    {
        if(getType(i) == 3 && getSubtype(i) == 7) updateBehavior(i);

        nextFrame(i);
    }

    // State 19 follows the player's far end; state 18 flies with gravity until it hits something.
    public final void updateBehavior(int i)
    {
        if(getState(i) == 19)
        {
            setPosition(i, GameCanvas.player.posX+GameCanvas.player.offsetX, GameCanvas.player.posY+GameCanvas.player.offsetY);
            // Follows only while the player holds the pivot with sprite part 3. Any other
            // combination releases it at the player's current swing speed.
            if((GameCanvas.player.getState(0) != 8)||(GameCanvas.player.spritePart != 3))
            {
                setState(i, 18,0);
                setSwingVelocity(i);
            }
        }

        else if(getState(i) == 18)
        {
            // Gravity of 1 per frame, with the falling speed capped at 15.
            if(getData(i)[1] < 15) getData(i)[1]++;

            setVelocity(i,getData(i)[0],getData(i)[1]);

            if(LevelLoader.collideAny(getX(i) + getBoxX(i), getY(i) + getBoxY(i), getBoxWidth(i), getBoxHeight(i), getVelX(i), getVelY(i), 1))
            {
                setState(i, 24,0);
            }
        }

        // Removed in state 1, or when more than one screen width or height (240/320) away from the
        // player.
        if(getState(i) == 1 || Math.abs(GameCanvas.player.getX(0)-getX(i)) > 240 || Math.abs(GameCanvas.player.getY(0)-getY(i)) > 320)
        {
            setRemoved(i, true);
            System.out.println("dead 37");
        }
    }

    // Checks flying actors (state 18) against the given rectangle; the first hit goes to state 24.
    public final boolean checkHitAt(int x, int y, int w, int h)
    {
        for(int index = 0; index < getCount(); index++)
        {
            // Stops at the first hit, so one call marks at most one actor.
            if(getType(index) == 3 && getSubtype(index) == 7 && getState(index) == 18 && !LevelLoader.hero.isRemoved(index))
            {
                if(MovingActor.intersects(x, y, w, h, getX(index)+getBoxX(index), getY(index)+getBoxY(index), getBoxWidth(index), getBoxHeight(index)))
                {
                    System.out.println(index+" hit");
                    setState(index, 24,0);
                    return true;
                }
            }
        }

        return false;
    }

    // Velocity along the player's swing direction at half speed, clamped to +-15.
    public final void setSwingVelocity(int i)
    {
        // Same direction rule as Player2.launch, at half speed. For example, offset (-20,12) in
        // quarter 1 with facing 0 gives vx -6 and vy 10.
        int quarter = GameCanvas.player.frameIndex / 15;
        int spinY = Math.abs(GameCanvas.player.offsetX);
        int spinX = Math.abs(GameCanvas.player.offsetY);

        if(quarter == 0 || quarter == 3) spinY = -spinY;

        if(quarter < 2)
        {
            if(GameCanvas.player.facing == 0) spinX = -spinX;
        }

        else if(GameCanvas.player.facing == 1) spinX = -spinX;

        int vx = spinX/2;
        int vy = spinY/2;

        if(vx > 15) vx = 15;
        if(vx < -15) vx = -15;
        if(vy > 15) vy = 15;
        if(vy < -15) vy = -15;

        getData(i)[0] = (short) vx;
        getData(i)[1] = (short) vy;
    }
}
