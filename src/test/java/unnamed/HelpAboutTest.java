/*
 * Opens items 3 and 4 from the menu, checking that right and left step the text page between 1 and
 * 2 and that key code -7 returns to the menu from both.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void helpAndAboutShowTheirTextPageAndGoBack() throws Exception {
        Phone.toMenu();
        Phone.choose(3);
        Phone.waitFor("help", () -> GameCanvas2.state == 3);
        assertEquals(1, TextRenderer.pageNo);
        Phone.press(Phone.screen.getKeyCode(Canvas.RIGHT));
        assertEquals(2, TextRenderer.pageNo);
        Phone.press(Phone.screen.getKeyCode(Canvas.LEFT));
        assertEquals(1, TextRenderer.pageNo);
        Phone.press(-7);
        Phone.waitFor("the menu", () -> GameCanvas2.state == 2);
        Phone.choose(4);
        Phone.waitFor("about", () -> GameCanvas2.state == 4);
        Phone.press(-7);
        Phone.waitFor("the menu", () -> GameCanvas2.state == 2);
    }
}
