/*
 * Choosing menu item 5 must end the MIDlet, seen as MainMid.instance becoming null.
 */
package unnamed;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitClosesTheGame() throws Exception {
        Phone.toMenu();
        Phone.choose(5);
        Phone.waitFor("the MIDlet to quit", () -> MainMid.instance == null);
    }
}
