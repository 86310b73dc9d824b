/*
 * One stage 1 run serves every test, and each starts from Phone.place, which sets the player
 * standing at a point with play briefly stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The player's moves in stage 1, driven by keys through the running game. */
public class PlayerMovesTest {
    static Player2 player;

    @BeforeClass
    public static void startStageOne() throws Exception {
        Phone.toLevel();
        player = GameCanvas.player;
    }

    @Test
    public void walksJumpsAndLands() {
        Phone.place(40, 288);
        Phone.down(Phone.screen.getKeyCode(Canvas.RIGHT));
        Phone.waitFor("the walk", () -> player.getX(0) > 50);
        Phone.up(Phone.screen.getKeyCode(Canvas.RIGHT));
        Phone.press(Phone.screen.getKeyCode(Canvas.UP));
        assertEquals(3, player.getState(0));
        // After the up press the player is in state 3 above 288, and the landing must bring it
        // back to state 0 at exactly 288.
        assertTrue(player.getY(0) < 288);
        Phone.waitFor("the landing", () -> player.getState(0) == 0 && player.getY(0) == 288);
    }

    @Test
    public void grabsSwingsSwapsEndsAndLetsGo() {
        Phone.place(280, 288);
        Phone.jumpAndGrab();
        int pivotX = player.posX;
        int frame = player.frameIndex;
        Phone.frames(3);
        assertTrue("swings round the grab point", player.frameIndex != frame);
        // The far end is the pivot plus offsetX and offsetY; tile kind 3 there means it has
        // reached the next grab point.
        Phone.waitFor("the far end on the next grab point",
            () -> LevelLoader.getTile(player.posX + player.offsetX, player.posY + player.offsetY) == 3);
        // Key 49 swaps ends: still state 8 and facing 0, but the pivot is now right of the first
        // grab and on a kind 3 tile; a second 49 lets go into state 3.
        Phone.press(49);
        assertEquals(0, player.facing);
        assertEquals(8, player.getState(0));
        assertTrue(player.posX > pivotX);
        assertEquals(3, LevelLoader.getTile(player.posX, player.posY));
        Phone.press(49);
        assertEquals(3, player.getState(0));
        Phone.waitFor("the landing", () -> player.getState(0) == 0);
    }

    @Test
    public void chargesAndThrowsFast() {
        Phone.place(280, 288);
        Phone.jumpAndGrab();
        Phone.waitFor("the far end on the next grab point",
            () -> LevelLoader.getTile(player.posX + player.offsetX, player.posY + player.offsetY) == 3);
        Phone.press(53);
        assertEquals(7, player.getState(0));
        // chargeLevel 55 is where the test presses 53 again, which must give state 9.
        Phone.waitFor("full charge", () -> player.chargeLevel == 55);
        Phone.press(53);
        assertEquals(9, player.getState(0));
    }

    @Test
    public void losesALifeOnAHazard() {
        Phone.place(280, 288);
        int lives = player.lives;
        Phone.down(Phone.screen.getKeyCode(Canvas.RIGHT));
        // Walking right from 280 ends in state 3 with no jump key, a fall; the life is lost during
        // it, with flashTimer set.
        Phone.waitFor("the fall into the pit", () -> player.getState(0) == 3);
        Phone.up(Phone.screen.getKeyCode(Canvas.RIGHT));
        Phone.waitFor("the hit", () -> player.lives == lives - 1);
        assertTrue(player.flashTimer > 0);
    }
}
