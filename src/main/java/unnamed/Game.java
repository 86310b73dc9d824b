package unnamed;

/**
 * Launcher thread: mode 0 builds the game and shows it, any other mode brings it back.
 */
public final class Game extends Thread {
    MainMid midlet;

    int mode;

    public Game(MainMid midlet, int mode) {
        this.midlet = midlet;
        this.mode = mode;
    }

    public final void startThread() {
        start();
    }

    public final void run() {
        if (mode == 0) {
            midlet.initialize();
            midlet.showGame();
        } else {
            midlet.resumeGame();
        }
    }
}
