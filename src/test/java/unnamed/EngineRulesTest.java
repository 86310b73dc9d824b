/*
 * Checks engine rules on stage 1's live groups with play stopped, so each step comes only from the
 * test's own nextFrame, refresh and spawn calls. Test objects are spawned at (100, 100) and marked
 * removed at the end so their slots can be reused. Tile reads, collision probes and the camera
 * clamp are checked against fixed points of the stage 1 map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.action.Actor;
import com.action.TileMap;

/**
 * The engine rules the level rests on, checked on the live groups of stage 1 with play stopped
 * (GameCanvas.ready false: the game thread then only draws).
 */
public class EngineRulesTest {
    @BeforeClass
    public static void startStageOne() throws Exception {
        Phone.toLevel();
        assertEquals(1, GameScreen.currentStage);
        GameCanvas.ready = false;
        Phone.frames(2); // let a frame already under way finish
    }

    /**
     * The casts narrow the ints to spawn's short and byte parameters; the result is the slot spawn
     * chose.
     */
    static int spawn(Actor group, int type, int subtype, int state, boolean flipped) {
        return group.spawn(100, 100, (short) type, (byte) subtype, (byte) state, flipped,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0);
    }

    @Test
    public void theLastFrameLeadsToTheDefinitionsNextState() {
        ChaseEnemy effects = LevelLoader.spriteSet;
        int burst = spawn(effects, 7, 0, 0, false); // kill burst: 6 frames of state 0, then 1
        // Five calls keep state 0, so the switch can come only from the sixth.
        for (int f = 1; f < 6; f++) {
            effects.nextFrame(burst);
            assertEquals("after frame " + f, 0, effects.getState(burst));
        }
        effects.nextFrame(burst);
        assertEquals(1, effects.getState(burst));
        effects.nextFrame(burst);
        assertEquals("state 1 loops", 1, effects.getState(burst));
        effects.setRemoved(burst, true);

        Player2 player = GameCanvas.player; // landing: 3 frames of state 4, then 0
        // Slot 0 is the player; two of the three frames keep state 4 and the third call leaves for
        // 0.
        player.setState(0, 4, 0);
        player.nextFrame(0);
        player.nextFrame(0);
        assertEquals(4, player.getState(0));
        player.nextFrame(0);
        assertEquals(0, player.getState(0));
    }

    @Test
    public void velocityIsTheFramesMotionUnlessSetAndMovesOncePerFrame() {
        MovingActor objects = LevelLoader.tileMap;
        int walker = spawn(objects, 2, 0, 0, false); // walker: state 0 moves dx -2
        // refresh only loads the frame's motion into the velocity; nextFrame applies it, 100 - 2 =
        // 98.
        objects.refresh(walker);
        assertEquals(-2, objects.getVelX(walker));
        assertEquals(0, objects.getVelY(walker));
        assertEquals("refresh does not move", 100, objects.getX(walker));
        objects.nextFrame(walker);
        assertEquals(98, objects.getX(walker));
        assertEquals(100, objects.getY(walker));

        objects.refresh(walker);
        // setVelocity after refresh replaces the frame motion: x 98 + 5 = 103, y 100 - 3 = 97.
        objects.setVelocity(walker, 5, -3);
        objects.nextFrame(walker);
        assertEquals(103, objects.getX(walker));
        assertEquals(97, objects.getY(walker));
        objects.setRemoved(walker, true);
    }

    @Test
    public void mirroredBoxStartsAtMinusBoxXMinusWidth() {
        MovingActor objects = LevelLoader.tileMap;
        int npc = spawn(objects, 15, 0, 0, false); // NPC: box (0, 0, 16, 24) from its top left
        int boxX = objects.getBoxX(npc);
        int boxW = objects.getBoxWidth(npc);
        assertEquals(0, boxX);
        assertEquals(16, boxW);
        // Flipped, the box mirrors about the pivot: -0 - 16 = -16, with the width unchanged.
        objects.setFlipped(npc, true);
        assertEquals(-boxX - boxW, objects.getBoxX(npc));
        assertEquals(boxW, objects.getBoxWidth(npc));
        objects.setRemoved(npc, true);
    }

    @Test
    public void spawnFillsTheFirstRemovedSlot() {
        ChaseEnemy effects = LevelLoader.spriteSet;
        int a = spawn(effects, 7, 1, 0, false);
        int b = spawn(effects, 7, 1, 0, false);
        effects.setRemoved(a, true);
        int count = effects.getCount();
        // a was just removed, so the scan stops at a at the latest and firstRemoved <= a holds
        // even when an earlier slot was already free.
        int firstRemoved = 0;
        while (!effects.isRemoved(firstRemoved)) {
            firstRemoved++;
        }
        assertTrue(firstRemoved <= a);
        // Spawn must reuse that lowest free slot rather than append, so getCount stays the same.
        assertEquals(firstRemoved, spawn(effects, 7, 1, 0, false));
        assertEquals("no new slot", count, effects.getCount());
        effects.setRemoved(firstRemoved, true);
        effects.setRemoved(b, true);
    }

    @Test
    public void tilesHaveTheirAttributeInsideTheMapAndZeroOutside() {
        int w = TileMap.width * 16;
        int h = TileMap.height * 16;
        // Probes use tile centres, column * 16 + 8; (8, 296) is column 0, row 18.
        assertEquals("floor", 1, LevelLoader.getTile(8, 18 * 16 + 8));
        assertEquals("spikes", 2, LevelLoader.getTile(18 * 16 + 8, 18 * 16 + 8));
        assertEquals("grab point", 3, LevelLoader.getTile(17 * 16 + 8, 13 * 16 + 8));
        assertEquals("object wall", 4, LevelLoader.getTile(43 * 16 + 8, 17 * 16 + 8));
        assertEquals("sky", 0, LevelLoader.getTile(8, 8));
        // A point at -1, or at w or h, lies one pixel past an edge of the map and must read 0.
        assertEquals("left of the floor", 0, LevelLoader.getTile(-1, 19 * 16 + 8));
        assertEquals("above", 0, LevelLoader.getTile(8, -1));
        assertEquals("right of the floor", 0, LevelLoader.getTile(w, 18 * 16 + 8));
        assertEquals("below", 0, LevelLoader.getTile(8, h));
        assertEquals("far outside", 0, LevelLoader.getTile(-5000, 99999));
    }

    /**
     * 740 lies left of the block and 786 right of it; each probe is true only when its x step, 4
     * or -4, heads toward the block.
     */
    @Test
    public void aMoveIsStoppedByTheTileOnTheSideItMovesTo() {
        // the block at columns 47..48, rows 9..11: x 752..783, y 144..191
        assertTrue("right into it", LevelLoader.collideAny(740, 160, 10, 10, 4, 0, 1));
        assertTrue("left into it", LevelLoader.collideAny(786, 160, 10, 10, -4, 0, 1));
        assertFalse("left, away from it", LevelLoader.collideAny(740, 160, 10, 10, -4, 0, 1));
        assertFalse("right, away from it", LevelLoader.collideAny(786, 160, 10, 10, 4, 0, 1));
    }

    @Test
    public void cameraStaysInsideTheMap() {
        // Offset bounds are the map size minus 240 and 320, floored at 0 for a map smaller than
        // that.
        int maxX = Math.max(0, TileMap.width * 16 - 240);
        int maxY = Math.max(0, TileMap.height * 16 - 320);
        Player2 player = GameCanvas.player;
        Camera.setTarget(player, 0);
        int steps = (TileMap.width + TileMap.height) * 2 + 20; // 8 px a step crosses the map
        int[][] targets = {{TileMap.width * 16 + 800, 288}, {-800, 288}, {24, TileMap.height * 16 + 800}};
        // Far right must end at maxX, far left at 0, and far below at x 0 too, since its x is only
        // 24.
        int[] endX = {maxX, 0, 0};
        for (int t = 0; t < targets.length; t++) {
            player.setPosition(0, targets[t][0], targets[t][1]);
            for (int s = 0; s < steps; s++) {
                // Every step is checked, so a single frame past either bound fails.
                Camera.followTarget();
                int x = Camera.getOffsetX();
                int y = Camera.getOffsetY();
                assertTrue("x " + x + " in 0.." + maxX, x >= 0 && x <= maxX);
                assertTrue("y " + y + " in 0.." + maxY, y >= 0 && y <= maxY);
            }
            assertEquals(endX[t], Camera.getOffsetX());
        }
        assertEquals("far below ends at the bottom", maxY, Camera.getOffsetY());
        player.setPosition(0, 24, 288);
    }
}
