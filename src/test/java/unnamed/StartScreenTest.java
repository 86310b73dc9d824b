/*
 * Phone.toMenu must end in game state 2 with menuRow and subRow both 0, the cursor on item 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartScreenTest {
    @Test
    public void logosThenTitleThenMenu() throws Exception {
        Phone.toMenu();
        assertEquals(2, GameScreen.gameState);
        assertEquals(0, Phone.screen.startScreen.menuRow);
        assertEquals(0, Phone.screen.startScreen.subRow);
    }
}
