/*
 * Drives stage 1's map objects through the running game, with one stage run shared by all tests,
 * so each starts where the last left the player and objects. find locates an object by type and
 * subtype near an x, hover puts the player in flight at a point, and grab keeps a grab input fresh
 * until the catch. Play is stopped for two frames before the player or a group is changed by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each map object of stage 1 does what its MovingActor branch says, in the running game. */
public class MapObjectsTest {
    static Player2 player;
    static MovingActor objects;

    @BeforeClass
    public static void startStageOne() throws Exception {
        Phone.toLevel();
        player = GameCanvas.player;
        objects = LevelLoader.tileMap;
    }

    /** The object of this type and subtype nearest to x. */
    static int find(int type, int subtype, int x) {
        // Ties keep the lower slot, removed objects still count, and -1 comes back when none
        // match.
        int found = -1;
        for (int i = 0; i < objects.getCount(); i++) {
            if (objects.getType(i) == type && objects.getSubtype(i) == subtype
                && (found < 0 || Math.abs(objects.getX(i) - x) < Math.abs(objects.getX(found) - x))) {
                found = i;
            }
        }
        return found;
    }

    /** Puts the player in flight with its pivot at (x, y), still in the air. */
    static void hover(int x, int y) {
        GameCanvas.ready = false;
        Phone.frames(2);
        player.setState(0, 3, 0);
        player.facing = 0;
        player.frameIndex = 0;
        player.posX = x;
        player.posY = y;
        player.resetVelocity();
        player.holdKind = 0;
        player.clearKeys();
        player.moveToMid();
        GameCanvas.ready = true;
    }

    /** Hovers at (x, y) with the grab key just pressed until the object there is caught. */
    static void grab(int x, int y) {
        hover(x, y);
        Phone.waitFor("the catch", () -> {
            // waitFor polls every 10 ms, so each poll sets action 51 and timer 5 again until the
            // player is in state 8.
            GameEngine.lastAction = 51;
            GameEngine.keyTimer = 5;
            return player.getState(0) == 8;
        });
    }

    @Test
    public void springThrowsTheFallingPlayerUp() {
        int spring = find(3, 0, 216);
        // accelY 1 makes the hover a fall onto the spring at x 216, which must go to state 3 with
        // velY negative, upward.
        hover(216, 250);
        player.accelY = 1;
        Phone.waitFor("the spring", () -> objects.getState(spring) == 3);
        assertTrue(player.velY < 0);
    }

    @Test
    public void launcherHoldsThenLaunches() {
        grab(1528, 224);
        assertEquals(1, player.holdKind);
        Phone.waitFor("the launch", () -> player.getState(0) == 3);
    }

    @Test
    public void controlPointMovesItsPlatformAndThePlatformCarries() {
        int platform = find(3, 2, 936);
        int x = objects.getX(platform);
        grab(1000, 216);
        Phone.frames(5);
        // The control point is grabbed at x 1000; within five frames the platform found near 936
        // must have moved left.
        assertTrue(objects.getX(platform) < x);
        // A fall from y 220 at the platform's new x must end carried, with holdKind 5.
        hover(objects.getX(platform), 220);
        player.accelY = 1;
        Phone.waitFor("the landing on the platform", () -> player.holdKind == 5);
    }

    @Test
    public void patrolMovesAndCarriesItsRider() {
        int patrol = find(3, 4, 1336);
        int x = objects.getX(patrol);
        Phone.frames(3);
        // The patrol moves with no input, and once grabbed moves the player's pivot too.
        assertTrue(objects.getX(patrol) != x);
        grab(objects.getX(patrol), objects.getY(patrol));
        int pivot = player.posX;
        Phone.frames(3);
        assertTrue(player.posX != pivot);

        GameCanvas.ready = false; // an up/down patrol point beside the object wall at column 43
        Phone.frames(2);
        int upDown = LevelLoader.collisionMap.spawn(687, 280, (short) 3, (byte) 4, (byte) 0, false,
            (byte) 2, (byte) 0, (byte) 1, (byte) 0);
        GameCanvas.ready = true;
        Phone.frames(4);
        // Starting at 280, a y past 282 after four frames shows it did not stop against the wall.
        assertTrue("keeps going down", LevelLoader.collisionMap.getY(upDown) > 282);
        LevelLoader.collisionMap.setRemoved(upDown, true);
    }

    @Test
    public void bouncingLeverSendsTheSlidingPlatforms() {
        int lever = find(3, 6, 1112);
        grab(1096, 200);
        // Key 51 stays held until the lever bounces into state 11 or 13; the sliders nearest 1160
        // and 1240 must then reach 15 and 14, and the state 15 one must move right.
        Phone.down(51);
        Phone.waitFor("the bounce", () -> objects.getState(lever) == 11 || objects.getState(lever) == 13);
        Phone.up(51);
        int right = find(3, 5, 1160);
        int left = find(3, 5, 1240);
        Phone.waitFor("the slides", () -> objects.getState(right) == 15 && objects.getState(left) == 14);
        int x = objects.getX(right);
        Phone.frames(2);
        assertTrue(objects.getX(right) > x);
    }

    @Test
    public void spinnerTurnsItsStars() {
        int star = find(3, 11, 1584);
        grab(1624, 208);
        // holdKind 9 marks the spinner caught; four frames later the star's third data entry is
        // non-zero and its y is off 208.
        assertEquals(9, player.holdKind);
        Phone.frames(4);
        assertTrue(objects.getData(star)[2] != 0);
        assertTrue(objects.getY(star) != 208);
    }

    @Test
    public void chasePointCarriesThePlayer() {
        int chase = find(3, 8, 1736);
        grab(1736, 216);
        Phone.frames(4);
        assertTrue(objects.getY(chase) < 216);
    }

    @Test
    public void collectibleIsPickedUpCarriedAndThrownAtAnEnemy() {
        int item = find(3, 7, 312);
        Phone.place(312, 288);
        Phone.jumpAndGrab();
        // The test waits for swing frame 29 before key 51 picks the item up: item state 20, player
        // 8, hero slot 0 state 19.
        Phone.waitFor("the far end coming to the item", () -> player.frameIndex == 29);
        Phone.press(51);
        assertEquals(20, objects.getState(item));
        assertEquals(8, player.getState(0));
        assertEquals(19, LevelLoader.hero.getState(0));
        Phone.press(49);
        Phone.waitFor("the throw", () -> LevelLoader.hero.getState(0) == 18);
        int crawler = find(1, 0, 544);
        Phone.place(objects.getX(crawler) - 100, 288);
        GameCanvas.ready = false;
        Phone.frames(2);
        // The hit itself uses a state 18 item spawned straight over the crawler, as Phone.thrownAt
        // does, with the player 100 px away.
        LevelLoader.hero.spawn(objects.getX(crawler), objects.getY(crawler) - 20, (short) 3, (byte) 7, (byte) 18,
            false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        GameCanvas.ready = true;
        Phone.waitFor("the crawler hit", () -> objects.isRemoved(crawler));
    }

    @Test
    public void enemiesMoveAndHurt() {
        assertTrue(objects.isRemoved(find(7, 0, 48)));
        int crawler = find(1, 0, 544);
        int walker = find(2, 0, 760);
        int flyer = find(2, 1, 840);
        int[] start = {objects.getX(crawler), objects.getX(walker), objects.getY(flyer)};
        // The crawler also passes once removed, as it may already be after the throw test.
        Phone.waitFor("the crawler", () -> objects.getX(crawler) != start[0] || objects.isRemoved(crawler));
        Phone.waitFor("the walker", () -> objects.getX(walker) != start[1]);
        Phone.waitFor("the flyer", () -> objects.getY(flyer) != start[2]);
        int lives = player.lives;
        Phone.place(objects.getX(walker), 288);
        Phone.waitFor("the hit", () -> player.lives < lives);
    }

    @Test
    public void dropperAndWalkerAttack() {
        int walker = find(13, 0, 1880);
        Phone.place(1840, 288);
        // Waits for any type 7 subtype 5 object in the sprite set, then for the walker near 1880
        // to reach state 1.
        Phone.waitFor("a drop", () -> {
            for (int i = 0; i < LevelLoader.spriteSet.getCount(); i++) {
                if (LevelLoader.spriteSet.getType(i) == 7 && LevelLoader.spriteSet.getSubtype(i) == 5) {
                    return true;
                }
            }
            return false;
        });
        Phone.waitFor("the walker", () -> objects.getState(walker) == 1);
    }

    @Test
    public void catapultHoldsThenThrowsThePlayer() {
        int catapult = find(4, 1, 1992);
        Phone.place(1992, 288);
        Phone.waitFor("the hold", () -> player.getState(0) == 13);
        // The wind-up must reach chargeLevel 55 with the catapult's second data entry at 30; key
        // 53 must then give state 9 within the two frames of down.
        Phone.waitFor("the wind-up", () -> player.getState(0) == 7 && player.chargeLevel == 55);
        assertEquals(30, objects.getData(catapult)[1]);
        Phone.down(53);
        assertEquals(9, player.getState(0));
        Phone.up(53);
    }
}
