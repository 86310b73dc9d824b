package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Starts the game as the phone does, through MainMid in a headless MicroEmulator, and works its
 * keys. Each test class runs in a JVM of its own, so each starts a fresh game.
 */
public final class Phone {
    public interface Check {
        boolean holds();
    }

    public static GameScreen screen;

    public static GameScreen start() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.MainMid"});
        waitFor("the game screen", () -> MainMid.instance != null
            && Display.getDisplay(MainMid.instance).getCurrent() instanceof GameScreen);
        screen = (GameScreen) Display.getDisplay(MainMid.instance).getCurrent();
        return screen;
    }

    /** Starts the game and skips the logos to the title, then opens the menu. */
    public static GameScreen toMenu() throws Exception {
        start();
        waitFor("the start screen", () -> GameScreen.gameState == 2 && !GameScreen.switching);
        while (GameCanvas2.state == 0) {
            press(53);
        }
        waitFor("the title", () -> GameCanvas2.state == 1);
        press(53);
        waitFor("the menu", () -> GameCanvas2.state == 2);
        return screen;
    }

    /** Chooses menu item n (0 new game .. 5 exit) by scrolling it onto the cursor. */
    public static void choose(int item) {
        while ((screen.startScreen.menuRow + screen.startScreen.subRow) % 6 != item) {
            press(screen.getKeyCode(Canvas.DOWN));
        }
        press(53);
    }

    /** Starts a new game and reads the story through to stage 1. */
    public static void toLevel() throws Exception {
        toMenu();
        choose(0);
        readStory();
    }

    public static void readStory() {
        waitFor("the story", () -> GameCanvas2.state == 5);
        while (GameCanvas2.state == 5) {
            press(53);
        }
        waitForLevel();
    }

    /** Saves stage n, continues to the stage map and enters stage n with fire. */
    public static void toStage(int n) throws Exception {
        toMenu();
        screen.writeRecord("saveing", new byte[] {(byte) n}, 1);
        choose(1);
        waitFor("the stage map", () -> GameScreen.gameState == 21 && !GameScreen.switching);
        press(screen.getKeyCode(Canvas.FIRE));
        waitForLevel();
    }

    /** Runs r on the thread that runs the game's frames, between two frames, and waits for it. */
    public static void between(Runnable r) {
        boolean[] done = {false};
        Display.getDisplay(MainMid.instance).callSerially(() -> {
            r.run();
            done[0] = true;
        });
        waitFor("the game thread", () -> done[0]);
    }

    public static void waitForLevel() {
        waitFor("a level", () -> GameScreen.gameState == 20 && !GameScreen.switching
            && GameCanvas.player != null && screen.loadPhase == 0);
    }

    /** Puts the player, standing, at a world point of the level. */
    public static void place(int x, int y) {
        GameCanvas.ready = false;
        frames(2);
        GameCanvas.player.setPosition(0, x, y);
        GameCanvas.player.setState(0, 0, 0);
        GameCanvas.player.facing = 0;
        GameCanvas.ready = true;
        frames(1);
    }

    /** Jumps straight up and grabs with the right end: the grab point above is caught. */
    public static void jumpAndGrab() {
        down(screen.getKeyCode(Canvas.UP));
        screen.keyReleased(screen.getKeyCode(Canvas.UP));
        press(51);
        waitFor("the grab", () -> GameCanvas.player.getState(0) == 8);
    }

    /**
     * Puts the player in flight, arm up, with its pivot 8 px below slot i of the set, so its box
     * covers the slot's; charged: in its charged throw (state 9) for the next 6 frames.
     */
    public static void flyInto(com.action.Actor set, int i, boolean charged) {
        between(() -> {
            Player2 p = GameCanvas.player;
            p.setState(0, charged ? 9 : 3, 0);
            p.spritePart = charged ? 2 : 0;
            p.recoverTimer = charged ? 6 : 0;
            p.facing = 0;
            p.frameIndex = 0;
            p.posX = set.getX(i);
            p.posY = set.getY(i) + 8;
            p.resetVelocity();
            p.accelY = 1;
            p.clearKeys();
            p.moveToMid();
        });
    }

    /** A thrown item in flight (state 18) at slot i of the set: the next hit test there counts it. */
    public static void throwInto(com.action.Actor set, int i) {
        between(() -> thrownAt(set, i));
    }

    /** throwInto's item, spawned on the calling thread. */
    public static void thrownAt(com.action.Actor set, int i) {
        LevelLoader.hero.spawn(set.getX(i), set.getY(i) - 8, (short) 3, (byte) 7, (byte) 18,
            false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
    }

    /** A press held for two frames, then the release, then two frames to act on it. */
    public static void press(int keyCode) {
        down(keyCode);
        up(keyCode);
    }

    public static void down(int keyCode) {
        screen.keyPressed(keyCode);
        frames(2);
    }

    public static void up(int keyCode) {
        screen.keyReleased(keyCode);
        frames(2);
    }

    public static void frames(int n) {
        int end = GameEngine.tick + n;
        long deadline = System.currentTimeMillis() + 2000 + n * 200L;
        while (GameEngine.tick < end && System.currentTimeMillis() < deadline) {
            GameEngine.sleepMillis(5);
        }
    }

    static boolean holds(Check check) {
        try {
            return check.holds();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    public static void waitFor(String what, Check check) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!holds(check)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            GameEngine.sleepMillis(10);
        }
    }
}
