/*
 * hideNotify sets paused, which key 53 does not clear; -6 resumes, and -7 while paused ends the
 * MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhonePauseTest {
    @Test
    public void hidingShowsThePauseScreenLeftResumesRightQuits() throws Exception {
        Phone.toMenu();
        Phone.screen.hideNotify();
        assertTrue(Phone.screen.paused);
        Phone.press(53);
        assertTrue(Phone.screen.paused);
        Phone.press(-6);
        assertFalse(Phone.screen.paused);
        Phone.screen.hideNotify();
        Phone.press(-7);
        Phone.waitFor("the MIDlet to quit", () -> MainMid.instance == null);
    }
}
