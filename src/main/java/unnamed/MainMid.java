/*
 * MIDlet entry point. The first startApp launches a Game thread, and later starts only bring the
 * GameScreen canvas back. initialize creates the canvas and stores the instance, and showGame and
 * quit depend on both. pauseApp stops music, and showGame may flag it to restart.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMid extends MIDlet {
    public static MainMid instance;
    private static GameScreen mainCanvas;
    public static int startCount = 0;

    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    protected final void pauseApp() {
        GameEngine.stopMusic();
    }

    protected final void startApp() throws MIDletStateChangeException {
        // startCount keeps a resume after pauseApp from creating a second Game thread.
        if (startCount == 0) {
            new Game(this, 0).startThread();
            startCount++;
        } else {
            this.showGame();
        }
    }

    /**
     * Needs instance set by createCanvas, and leaves it null afterwards.
     */
    public static final void quit() {
        instance.notifyDestroyed();
        instance = null;
    }

    public void createCanvas() {
        instance = this;
        mainCanvas = new GameScreen();
    }

    public void showGame() {
        Display.getDisplay(this).setCurrent(mainCanvas);
        // Music is flagged for restart only when the screen is not switching, gameState is not 20
        // and GameCanvas2.state is not 0.
        if (!GameScreen.switching && GameScreen.gameState != 20 && GameCanvas2.state != 0) {
            GameScreen.musicPending = true;
        }
    }

    public void initialize() {
        this.createCanvas();
    }

    public void resumeGame() {
        this.showGame();
    }
}
