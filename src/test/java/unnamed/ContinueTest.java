/*
 * Saves stage 3 under "saveing", picks menu entry 1, and expects the map to open with both
 * currentStage and stageCount read back as 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void continueOpensTheMapAtTheSavedStage() throws Exception {
        Phone.toMenu();
        Phone.screen.writeRecord("saveing", new byte[] {3}, 1);
        Phone.choose(1);
        Phone.waitFor("the stage map", () -> GameScreen.gameState == 21);
        assertEquals(3, GameScreen.currentStage);
        assertEquals(3, GameScreen.stageCount);
    }
}
