// Stand-in for the handset vendor's canvas wrapper, which no registry serves. Written from its
// callers only: it is a plain MIDP Canvas that forwards painting and keys to the game's own names.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class CanvasPlus extends Canvas {
    public abstract void pai_m(Graphics g);

    public abstract void keyPressee(int keyCode);

    public abstract void keyReleasee(int keyCode);

    protected void paint(Graphics g) {
        pai_m(g);
    }

    protected void keyPressed(int keyCode) {
        keyPressee(keyCode);
    }

    protected void keyReleased(int keyCode) {
        keyReleasee(keyCode);
    }

    public void repai_m() {
        repaint();
    }
}
