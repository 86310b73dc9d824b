/*
 * Item 2 flips GameEngine.soundEnabled when chosen, and a further press of key 53 flips it back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTest {
    @Test
    public void soundSwitchesOffAndOn() throws Exception {
        Phone.toMenu();
        boolean before = GameEngine.soundEnabled;
        Phone.choose(2);
        assertEquals(!before, GameEngine.soundEnabled);
        Phone.press(53);
        assertEquals(before, GameEngine.soundEnabled);
    }
}
