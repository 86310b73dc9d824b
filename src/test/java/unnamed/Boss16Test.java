/*
 * Plays stage 16 against EnemyAi: contact hurts the player, a throw during the rise does nothing,
 * and a charged throw it drops onto takes a life. A thrown item after the landing takes another,
 * and forced damage plus one charged throw finishes it. The win then unlocks and saves stage 17.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stage 16: EnemyAi walks, rises and drops under a player above it, then can be hit. */
public class Boss16Test {
    @Test
    public void walksRisesDropsIsHitWhileDownAndItsDefeatWinsTheStage() throws Exception {
        Phone.toStage(16);
        EnemyAi boss = (EnemyAi) GameCanvas.boss;
        Player2 player = GameCanvas.player;
        // Captured before the contact, so the wait below detects exactly one lost life.
        int lives = player.lives;
        Phone.flyInto(boss, 0, false);
        Phone.waitFor("contact hurting the player", () -> player.lives == lives - 1);
        Phone.waitFor("the player's landing", () -> player.getState(0) == 0);

        Phone.place(168, 288);
        Phone.jumpAndGrab();
        Phone.waitFor("a walk", () -> boss.getState(0) == 1);
        Phone.waitFor("the rise to the ceiling", () -> boss.getState(0) == 3);
        Phone.throwInto(boss, 0);
        Phone.frames(2);
        // The boss still has its five lives, because a throw while it is in state 3 must not
        // count.
        assertEquals("no hit while it rises", 5, boss.lives);
        Phone.waitFor("the drop", () -> boss.getState(0) == 5);
        Phone.flyInto(boss, 0, true);
        Phone.frames(4);
        assertEquals("one hit from a charged throw it drops onto", 4, boss.lives);
        Phone.waitFor("the landing, open to hits", () -> boss.getState(0) == 11 && boss.getY(0) == 288);
        Phone.throwInto(boss, 0);
        Phone.waitFor("the thrown item's hit", () -> boss.lives == 3);
        assertTrue("it blinks", boss.flashTimer > 0);
        Phone.waitFor("its return to idle", () -> boss.getState(0) == 0);

        // Brings the boss close enough to its end that one charged throw reaches zero lives.
        Phone.between(() -> {
            boss.onDamaged(false);
            boss.onDamaged(false);
            boss.startRecover();
        });
        Phone.flyInto(boss, 0, true);
        Phone.waitFor("the charged throw's hit", () -> boss.lives == 0);
        assertTrue("its death sequence with the camera on it", boss.getState(0) == 9 && Camera.target == boss);
        Phone.waitFor("the stage map", () -> GameScreen.gameState == 21 && !GameScreen.switching);
        assertTrue(boss.isRemoved(0));
        // Stage 16 was current and unlocked, so showWin raised stageCount to 17 and wrote it to
        // the record.
        assertEquals(17, GameScreen.stageCount);
        assertEquals(17, Phone.screen.readRecord("saveing")[0]);
    }
}
