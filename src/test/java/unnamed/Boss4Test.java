/*
 * Plays stage 4 against WanderEnemy. It leaves its spawn point, stops facing the player, ignores
 * thrown items and loses lives only to the charged throw, and it hurts on contact. Its final catch
 * leads through the death sequence to the stage map, with stage 5 saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stage 4: WanderEnemy wanders and turns, hurts on contact, is caught only by the charged throw. */
public class Boss4Test {
    @Test
    public void wandersIsCaughtByTheChargedThrowAndItsDefeatWinsTheStage() throws Exception {
        Phone.toStage(4);
        WanderEnemy boss = (WanderEnemy) GameCanvas.boss;
        Player2 player = GameCanvas.player;
        Phone.waitFor("a wander off its spawn point", () -> boss.getX(0) != 120 || boss.getY(0) != 160);
        // Facing rule: the boss is flipped exactly when its x is at or right of the player's x.
        Phone.waitFor("a stop facing the player", () -> boss.getState(0) == 0 && boss.idleTimer > 0
            && boss.isFlipped(0) == (boss.getX(0) >= player.getX(0)));

        Phone.throwInto(boss, 0);
        Phone.frames(2);
        assertEquals("a thrown item does not hurt it", 5, boss.lives);
        Phone.waitFor("the charged throw's catch, once the player is not blinking", () -> {
            if (player.flashTimer == 0) {
                Phone.flyInto(boss, 0, true);
            }
            return boss.lives == 4;
        });
        assertTrue("it blinks", boss.flashTimer > 0);
        Phone.between(() -> {
            boss.onCaught();
            boss.onCaught();
            boss.onCaught();
        });
        Phone.waitFor("the blink's end", () -> boss.flashTimer == 0 && player.flashTimer == 0);
        int lives = player.lives;
        Phone.flyInto(boss, 0, false);
        Phone.waitFor("contact hurting the player", () -> player.lives == lives - 1);

        // GameEngine.tick is sampled before the last catch, so the removal can be shown to come
        // more than 60 ticks later.
        int caught = GameEngine.tick;
        Phone.between(boss::onCaught);
        assertEquals("its death sequence", 4, boss.getState(0));
        assertTrue("with the camera on it", Camera.target == boss);
        Phone.waitFor("the stage map", () -> GameScreen.gameState == 21 && !GameScreen.switching);
        assertTrue(boss.isRemoved(0) && GameEngine.tick - caught > 60);
        // Stage 4 was current and unlocked, so showWin raised stageCount to 5.
        assertEquals(5, GameScreen.stageCount);
        assertEquals(5, Phone.screen.readRecord("saveing")[0]);
    }
}
