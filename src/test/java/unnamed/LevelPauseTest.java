/*
 * Key 42, the star, toggles GameCanvas.ready, and while it is false a right press leaves the
 * player at x 40; after a hide and show, -6 clears paused but play stays stopped, and -7 then
 * returns to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelPauseTest {
    @Test
    public void starPausesHidingKeepsItPausedAndTheRightSoftKeyGoesToTheMenu() throws Exception {
        Phone.toLevel();
        Phone.place(40, 288);
        Phone.press(42);
        assertFalse(GameCanvas.ready);
        Phone.press(Phone.screen.getKeyCode(Canvas.RIGHT));
        assertEquals(40, GameCanvas.player.getX(0));
        Phone.press(42);
        assertTrue(GameCanvas.ready);
        Phone.screen.hideNotify();
        Phone.screen.showNotify();
        Phone.press(-6);
        assertFalse(Phone.screen.paused);
        assertFalse(GameCanvas.ready);
        Phone.press(-7);
        Phone.waitFor("the menu", () -> GameScreen.gameState == 2 && GameCanvas2.state == 2);
    }
}
