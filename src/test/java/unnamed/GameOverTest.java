/*
 * Drops a one-life player at (300, 304) and expects a flash in state 5, then game state 2 with
 * state 6, which key 53 presses leave for state 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest {
    @Test
    public void theLastLifeFlashesThenGameOverThenTheTitle() throws Exception {
        Phone.toLevel();
        GameCanvas.player.lives = 1;
        Phone.place(300, 304);
        Phone.waitFor("the last life", () -> GameCanvas.flashTimer > 0);
        assertEquals(5, GameCanvas.player.getState(0));
        Phone.waitFor("the game-over text", () -> GameScreen.gameState == 2 && GameCanvas2.state == 6);
        while (GameCanvas2.state == 6) {
            Phone.press(53);
        }
        assertEquals(1, GameCanvas2.state);
    }
}
