/*
 * Picks menu item 1 in a fresh game with no save written, and expects the story state, stage 1 and
 * a stage count of 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueWithoutSaveTest {
    @Test
    public void continueWithNoSaveShowsTheStoryLikeANewGame() throws Exception {
        Phone.toMenu();
        Phone.choose(1);
        Phone.waitFor("the story", () -> GameCanvas2.state == 5);
        assertEquals(1, GameScreen.currentStage);
        assertEquals(1, GameScreen.stageCount);
    }
}
