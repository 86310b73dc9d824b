/*
 * Item 0 must open the story on text page 2, and reading it through with key 53 presses must start
 * stage 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameShowsTheStoryThenStartsStageOne() throws Exception {
        Phone.toMenu();
        Phone.choose(0);
        Phone.waitFor("the story", () -> GameCanvas2.state == 5);
        assertEquals(2, TextRenderer.currentPage);
        Phone.readStory();
        assertEquals(1, GameScreen.currentStage);
    }
}
