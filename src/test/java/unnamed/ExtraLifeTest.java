/*
 * Walks the object group in slot order, places the player at each type 3 subtype 10 object and
 * waits until it is removed, stopping after ten.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Stage 1's coins, collected through the game from a fresh start: the tenth gives a life. */
public class ExtraLifeTest {
    @Test
    public void theTenthCoinOfStageOneGivesALife() throws Exception {
        Phone.toLevel();
        Player2 player = GameCanvas.player;
        MovingActor objects = LevelLoader.tileMap;
        int lives = player.lives;
        int collected = 0;
        for (int i = 0; i < objects.getCount() && collected < 10; i++) {
            if (objects.getType(i) == 3 && objects.getSubtype(i) == 10) {
                int coin = i;
                // Checked before each pickup, so a life given before the tenth coin fails the
                // test.
                assertEquals(lives, player.lives);
                Phone.place(objects.getX(coin), objects.getY(coin) + 8);
                Phone.waitFor("coin " + (collected + 1), () -> objects.isRemoved(coin));
                collected++;
            }
        }
        assertEquals(10, collected);
        // A wait rather than an assert, since the life may come some frames after the tenth coin
        // is removed.
        Phone.waitFor("the extra life", () -> player.lives == lives + 1);
    }
}
