/*
 * The cursor row subRow goes from 0 to 2 and stops, after which down scrolls menuRow; up reverses
 * this, and up at both 0 wraps menuRow to 5, matching Phone.choose's (menuRow + subRow) % 6.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuCursorTest {
    @Test
    public void upAndDownMoveTheCursorAndScrollTheSixItemsRound() throws Exception {
        Phone.toMenu();
        GameCanvas2 menu = Phone.screen.startScreen;
        int down = Phone.screen.getKeyCode(Canvas.DOWN);
        int up = Phone.screen.getKeyCode(Canvas.UP);
        Phone.press(down);
        Phone.press(down);
        assertEquals(2, menu.subRow);
        assertEquals(0, menu.menuRow);
        Phone.press(down);
        assertEquals(2, menu.subRow);
        assertEquals(1, menu.menuRow);
        Phone.press(up);
        Phone.press(up);
        Phone.press(up);
        assertEquals(0, menu.subRow);
        assertEquals(0, menu.menuRow);
        Phone.press(up);
        assertEquals(5, menu.menuRow);
    }
}
