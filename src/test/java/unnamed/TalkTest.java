/*
 * Key 53 at x 88 switches GameCanvas.state to 1 with text page 7 marked dirty; further presses
 * return to state 0, after which a held right must still move the player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TalkTest {
    @Test
    public void theNpcTalksOverTheLevelThenPlayResumes() throws Exception {
        Phone.toLevel();
        Phone.place(88, 288);
        Phone.press(53);
        assertEquals(1, GameCanvas.state);
        assertTrue(TextRenderer.dirty);
        assertEquals(7, TextRenderer.currentPage);
        while (GameCanvas.state == 1) {
            Phone.press(53);
        }
        assertEquals(0, GameCanvas.state);
        Phone.place(40, 288);
        Phone.down(Phone.screen.getKeyCode(javax.microedition.lcdui.Canvas.RIGHT));
        Phone.waitFor("the walk", () -> GameCanvas.player.getX(0) > 40);
        Phone.up(Phone.screen.getKeyCode(javax.microedition.lcdui.Canvas.RIGHT));
    }
}
