/*
 * Reaching x 2040 in stage 1 opens the stage map with 2 stages and writes 2 to the "saveing"
 * record; up and down move currentStage between 1 and 2 without passing either end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StageMapTest {
    @Test
    public void theGoalUnlocksStageTwoAndTheMapWalksEntersAndLeaves() throws Exception {
        Phone.toLevel();
        Phone.place(2040, 288);
        Phone.waitFor("the stage map", () -> GameScreen.gameState == 21 && !GameScreen.switching);
        assertEquals(2, GameScreen.stageCount);
        assertEquals(2, Phone.screen.readRecord("saveing")[0]);
        Phone.press(Phone.screen.getKeyCode(Canvas.UP));
        assertEquals(1, GameScreen.currentStage);
        Phone.press(Phone.screen.getKeyCode(Canvas.UP));
        assertEquals(1, GameScreen.currentStage);
        Phone.press(Phone.screen.getKeyCode(Canvas.DOWN));
        assertEquals(2, GameScreen.currentStage);
        Phone.press(Phone.screen.getKeyCode(Canvas.DOWN));
        assertEquals(2, GameScreen.currentStage);
        // Fire enters stage 2, whose 68-tile width, 1088 px, is checked through Camera.worldWidth;
        // its end near x 1048 raises the count to 3, and -7 leaves for the menu.
        Phone.press(Phone.screen.getKeyCode(Canvas.FIRE));
        Phone.waitForLevel();
        assertEquals(68 * 16, Camera.worldWidth);
        Phone.place(68 * 16 - 40, 288);
        Phone.waitFor("the stage map", () -> GameScreen.gameState == 21 && !GameScreen.switching);
        assertEquals(3, GameScreen.stageCount);
        Phone.press(-7);
        Phone.waitFor("the menu", () -> GameScreen.gameState == 2 && GameCanvas2.state == 2);
    }
}
