/*
 * Drives stage 12 end to end through Phone against the Enemy2 boss that startLevel builds for that
 * stage. It checks the boss's shots and jumps, which hits lower its lives and which do not, then
 * forces the remaining lives down. It expects the win path to save the next stage. Slot 0 of
 * GameCanvas.boss is the boss itself, and its fields are read and set directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Stage 12: Enemy2 fires at three heights, jumps between floors, is hit by thrown items only. */
public class Boss12Test {
    @Test
    public void firesJumpsIsHitByThrownItemsAndItsDefeatWinsTheStage() throws Exception {
        Phone.toStage(12);
        Enemy2 boss = (Enemy2) GameCanvas.boss;
        Player2 player = GameCanvas.player;
        // Holds the distinct vertical offsets of live subtype-1 slots from slot 0; because it is a
        // set, repeated shots at one height count once.
        Set<Integer> heights = new HashSet<>();
        Phone.waitFor("shots at three heights", () -> {
            for (int i = 1; i < boss.getCount(); i++) {
                if (!boss.isRemoved(i) && boss.getSubtype(i) == 1) {
                    heights.add(boss.getY(0) - boss.getY(i));
                }
            }
            return heights.size() == 3;
        });
        Phone.waitFor("a shot hurting the player", () -> player.lives < 6);
        Phone.place(176, 224);
        Phone.waitFor("a jump up to the player's floor", () -> boss.getState(0) == 0 && boss.getY(0) == 224);

        Phone.flyInto(boss, 0, true);
        Phone.frames(2);
        assertEquals("the charged throw does not hurt it", 5, boss.lives);
        Phone.throwInto(boss, 0);
        Phone.waitFor("the thrown item's hit", () -> boss.lives == 4);
        assertEquals("it blinks, safe until it stands again", 12, boss.getState(0));
        Phone.waitFor("three more hits, each once it stands again", () -> {
            Phone.between(boss::loseLife);
            return boss.lives == 1;
        });
        // Setting decideTimer only while slot 0 is in state 0 makes the final thrown item land
        // just as a decision falls due.
        Phone.waitFor("the last hit, by a thrown item, as a decision falls due", () -> {
            Phone.between(() -> {
                if (boss.getState(0) == 0) {
                    boss.decideTimer = 30;
                    Phone.thrownAt(boss, 0);
                }
            });
            return boss.lives == 0;
        });
        assertTrue("its death sequence with the camera on it", boss.getState(0) == 7 && Camera.target == boss);
        // Once slot 0 is removed, updateBoss calls showWin; with stage 12 both current and the
        // highest unlocked, stageCount goes from 12 to 13 and that byte is saved under "saveing".
        Phone.waitFor("the stage map", () -> GameScreen.gameState == 21 && !GameScreen.switching);
        assertTrue(boss.isRemoved(0));
        assertEquals(13, GameScreen.stageCount);
        assertEquals(13, Phone.screen.readRecord("saveing")[0]);
    }
}
