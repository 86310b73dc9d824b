/*
 * Runs stage 20 against Fighter. On patrol it hurts on contact and takes a life from a thrown
 * item. During a dash along a lit lamp row, thrown items do not hit it. Forced damage and a
 * charged throw then end it and lead to the stage map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stage 20: Fighter patrols, then dashes along lamp rows; thrown items hit it only on patrol. */
public class Boss20Test {
    @Test
    public void patrolsDashesAlongTheLampRowsAndItsDefeatWinsTheStage() throws Exception {
        Phone.toStage(20);
        Fighter boss = (Fighter) GameCanvas.boss;
        Player2 player = GameCanvas.player;
        Phone.waitFor("a patrol that turns near an edge", () -> boss.getY(0) == 50 && boss.isFlipped(0));
        int lives = player.lives;
        Phone.flyInto(boss, 0, false);
        Phone.waitFor("contact hurting the player", () -> player.lives == lives - 1);
        Phone.throwInto(boss, 0);
        Phone.waitFor("the thrown item's hit while it patrols", () -> boss.lives == 4);
        assertTrue("it blinks", boss.blinkTimer > 0);

        Phone.waitFor("half the patrol", () -> boss.stateTimer > 100);
        Phone.waitFor("the dash's start", () -> boss.getState(0) == 2);
        MovingActor lamps = LevelLoader.tileMap;
        // The lamp comes from Fighter.lampIndex at attackIndex, plus 4 when the boss is not
        // flipped. For example, attackIndex 1 reads entry 5 unflipped and entry 1 flipped; the
        // result is a slot index in LevelLoader.tileMap.
        int lamp = Fighter.lampIndex[boss.attackIndex + (boss.isFlipped(0) ? 0 : 4)];
        Phone.waitFor("its lamp lit", () -> lamps.getState(lamp) == 9);
        // The dash row lies 30 px above the lit lamp's y.
        assertEquals("the dash row lies along the lamp", lamps.getY(lamp) - 30, boss.getY(0));
        Phone.waitFor("the dash on screen", () -> boss.stateTimer > 60 && boss.getX(0) > 40 && boss.getX(0) < 200);
        Phone.throwInto(boss, 0);
        Phone.frames(2);
        assertEquals("no thrown item hits it while it dashes", 4, boss.lives);

        Phone.between(() -> {
            boss.loseLife();
            boss.loseLife();
            boss.loseLife();
        });
        // Waiting for the blink to end and for the boss to be on screen gives the charged throw a
        // chance to reach it.
        Phone.waitFor("the blink's end on screen", () -> boss.blinkTimer == 0 && boss.getX(0) > 40 && boss.getX(0) < 200);
        Phone.flyInto(boss, 0, true);
        Phone.waitFor("the charged throw's hit", () -> boss.lives == 0);
        assertTrue("its death sequence with the camera on it", boss.getState(0) == 3 && Camera.target == boss);
        Phone.waitFor("the stage map", () -> GameScreen.gameState == 21 && !GameScreen.switching);
        assertTrue(boss.isRemoved(0));
        // showWin only raises stageCount while it is below 20, so winning the last stage keeps 20
        // and saves 20.
        assertEquals("the last stage stays unlocked", 20, GameScreen.stageCount);
        assertEquals(20, Phone.screen.readRecord("saveing")[0]);
    }
}
