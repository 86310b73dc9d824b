/*
 * Plays stage 8 against ShooterEnemy. A throw while rocks fall does nothing, but a throw while it
 * waits in state 8 takes a life. It then runs and hurts on contact, and forced damage plus a
 * charged throw bring its death sequence and the stage 9 save.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stage 8: ShooterEnemy drops rocks, then waits to be hit, runs, and hurts on contact. */
public class Boss8Test {
    /**
     * True when any live spriteSet slot has type 7, subtype 4 and state 4, the combination taken
     * here as a falling rock.
     */
    static boolean rockFalling() {
        for (int i = 0; i < LevelLoader.spriteSet.getCount(); i++) {
            if (!LevelLoader.spriteSet.isRemoved(i) && LevelLoader.spriteSet.getType(i) == 7
                && LevelLoader.spriteSet.getSubtype(i) == 4 && LevelLoader.spriteSet.getState(i) == 4) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dropsRocksWaitsIsHitRunsAndItsDefeatWinsTheStage() throws Exception {
        Phone.toStage(8);
        ShooterEnemy boss = (ShooterEnemy) GameCanvas.boss;
        Player2 player = GameCanvas.player;
        Phone.waitFor("rocks falling", Boss8Test::rockFalling);
        Phone.throwInto(boss, 0);
        Phone.frames(2);
        assertEquals("no hit before it waits", 5, boss.lives);
        Phone.waitFor("the wait to be hit", () -> boss.getState(0) == 8);
        Phone.throwInto(boss, 0);
        Phone.waitFor("the thrown item's hit", () -> boss.lives == 4);
        assertTrue("it blinks", boss.flashTimer > 0);
        int x = boss.getX(0);
        // The run counts only once the boss has moved at least 20 px from where it was hit.
        Phone.waitFor("the run", () -> boss.getState(0) == 1 && Math.abs(boss.getX(0) - x) >= 20);

        int lives = player.lives;
        Phone.flyInto(boss, 0, false);
        Phone.waitFor("contact hurting the player", () -> player.lives < lives);
        // Three loseLife calls and startCooldown leave the boss ready for one charged throw to
        // finish it.
        Phone.between(() -> {
            boss.loseLife();
            boss.loseLife();
            boss.loseLife();
            boss.startCooldown();
        });
        Phone.flyInto(boss, 0, true);
        Phone.waitFor("its death sequence", () -> boss.lives == 0 && boss.getState(0) == 6);
        assertTrue("with the camera on it", Camera.target == boss);
        Phone.waitFor("the stage map", () -> GameScreen.gameState == 21 && !GameScreen.switching);
        assertTrue(boss.isRemoved(0));
        assertEquals(9, GameScreen.stageCount);
        assertEquals(9, Phone.screen.readRecord("saveing")[0]);
    }
}
