/*
 * Draws the stage-select map and moves currentStage along a fixed path, with pathPoints holding
 * four ints per stage. drawMap puts a marker on each of the first stageCount-1 stages and an
 * animated runner with direction arrows on the current one. handleKey steps to a neighbour when
 * the key matches a link. Fire or a soft key sets pendingAction; after that, drawMap only plays a
 * column wipe and then switches the owner to state 20 or 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScreen {
	Image[] stageImages;

	Image[] runImages;

	// per stage: x, y, direction to the previous stage, direction to the next stage
	// (1 up, 2 down, 3 left, 4 right, 0 none)
	int[] pathPoints = {
		36, 28, 0, 2,
		37, 69, 1, 2,
		36, 107, 1, 4,
		72, 104, 3, 4,
		100, 107, 3, 4,
		132, 107, 3, 4,
		165, 108, 3, 4,
		200, 104, 3, 2,
		197, 141, 1, 2,
		196, 171, 1, 3,
		165, 171, 4, 3,
		136, 168, 4, 3,
		101, 171, 4, 3,
		69, 171, 4, 2,
		69, 203, 1, 4,
		104, 200, 3, 2,
		101, 235, 1, 2,
		101, 267, 1, 4,
		133, 267, 3, 4,
		168, 264, 3, 0};

	GameScreen owner;

	int frame = 0;

	/**
	 * 0 draws the runner and arrows at the current stage; 1 draws stageImages 0 to 4 in turn at
	 * cursorX, cursorY.
	 */
	int mode = 0;

	int wipeStep = 0;

	/**
	 * 0 means none, 1 plays the selected stage, and 2 returns to state 2. It is cleared once
	 * drawWipe has switched state.
	 */
	byte pendingAction = 0;

	int cursorX;

	int cursorY;

	public MapScreen(GameScreen owner_) {
		owner = owner_;
	}

	public final void loadAssets()
		throws IOException {
		this.stageImages = ResourceLoader.loadImageArray("/xuanguan.ipg");
		this.runImages = ResourceLoader.loadImageArray("/run.ipg");
		GameEngine.queueMusic("/index.mid", -1);
	}

	public final void unloadAssets() {
		for (int i = 0; i < this.stageImages.length; i++) {
			this.stageImages[i] = null;
		}
		this.stageImages = null;
		for (int i = 0; i < this.runImages.length; i++) {
			this.runImages[i] = null;
		}
		this.runImages = null;
	}

	public final void drawWipe(Graphics g) {
		g.setColor(0);
		int x = 0;
		while (x < 240) {
			g.fillRect(x, 0, wipeStep, 320);
			x += 16;
		}
		// Columns widen by a pixel per frame. At 16 they cover the screen, the switch fires once
		// and the wipe resets.
		if (wipeStep == 16) {
			wipeStep = 0;
			if (pendingAction == 1) {
				owner.setState((byte) 20, 7);
			} else if (pendingAction == 2) {
				GameCanvas2.state = 2;
				owner.setState((byte) 2, 7);
			}
			pendingAction = 0;
		} else {
			wipeStep++;
		}
	}

	public final void drawMap(Graphics g) {
		if (pendingAction > 0) {
			drawWipe(g);
			return;
		}
		g.drawImage(this.stageImages[0], 0, 0, 0);
		g.drawImage(this.stageImages[7], 0, 320, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(this.stageImages[8], 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
		// Every fourth marker (i = 3, 7, ...) uses image 5 and the rest use image 6.
		for (int i = 0; i < GameScreen.stageCount - 1; i++) {
			int ox = this.pathPoints[i * 4];
			int oy = this.pathPoints[i * 4 + 1];
			if (i % 4 == 3) {
				g.drawImage(this.stageImages[5], ox, oy, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(this.stageImages[6], ox, oy, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// Stage n reads entries 4(n-1) to 4(n-1)+3. For example, stage 3 gives point (36, 107),
		// with up leading to stage 2 and right to stage 4.
		int ox = this.pathPoints[(GameScreen.currentStage - 1) * 4];
		int oy = this.pathPoints[(GameScreen.currentStage - 1) * 4 + 1];
		int toPrevious = this.pathPoints[(GameScreen.currentStage - 1) * 4 + 2];
		int toNext = this.pathPoints[(GameScreen.currentStage - 1) * 4 + 3];
		if (mode == 0) {
			g.drawImage(this.runImages[frame / 2 % 5], ox, oy, Graphics.HCENTER | Graphics.BOTTOM);
			drawPathMarker(g, ox, oy, toPrevious);
			// The next arrow shows only if that stage is unlocked. The previous arrow always
			// draws, and stage 1's 0 draws nothing.
			if (GameScreen.stageCount > GameScreen.currentStage) {
				drawPathMarker(g, ox, oy, toNext);
			}
		} else if (mode == 1) {
			g.drawImage(this.stageImages[frame % 5], this.cursorX, this.cursorY,
				Graphics.HCENTER | Graphics.BOTTOM);
		}
		frame++;
	}

	/**
	 * Arrow for direction rel beside the point, bobbing 0 to 2 px with frame; 0 or any other value
	 * draws nothing.
	 */
	public final void drawPathMarker(Graphics g, int x, int y, int rel) {
		switch (rel) {
		case 1:
			g.drawImage(this.stageImages[1], x, y - frame % 3 - 30, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 2:
			g.drawImage(this.stageImages[2], x, y + frame % 3 + 4, Graphics.HCENTER | Graphics.TOP);
			break;
		case 3:
			g.drawImage(this.stageImages[3], x - frame % 3 - 20, y, Graphics.RIGHT | Graphics.VCENTER);
			break;
		case 4:
			g.drawImage(this.stageImages[4], x + frame % 3 + 20, y, Graphics.LEFT | Graphics.VCENTER);
			break;
		}
	}

	public final void handleKey(int key) {
		// A key matching the previous link wins; the next link moves only while stageCount exceeds
		// currentStage. At stage 3, for example, UP goes to 2 and RIGHT goes to 4 if stageCount is
		// at least 4.
		int toPrevious = this.pathPoints[(GameScreen.currentStage - 1) * 4 + 2];
		int toNext = this.pathPoints[(GameScreen.currentStage - 1) * 4 + 3];
		if (key == Canvas.UP) {
			if (toPrevious == 1) {
				GameScreen.currentStage--;
			} else if (toNext == 1 && GameScreen.stageCount > GameScreen.currentStage) {
				GameScreen.currentStage++;
			}
		} else if (key == Canvas.DOWN) {
			if (toPrevious == 2) {
				GameScreen.currentStage--;
			} else if (toNext == 2 && GameScreen.stageCount > GameScreen.currentStage) {
				GameScreen.currentStage++;
			}
		} else if (key == Canvas.LEFT) {
			if (toPrevious == 3) {
				GameScreen.currentStage--;
			} else if (toNext == 3 && GameScreen.stageCount > GameScreen.currentStage) {
				GameScreen.currentStage++;
			}
		} else if (key == Canvas.RIGHT) {
			if (toPrevious == 4) {
				GameScreen.currentStage--;
			} else if (toNext == 4 && GameScreen.stageCount > GameScreen.currentStage) {
				GameScreen.currentStage++;
			}
		} else if (key == Canvas.FIRE || key == -6) { // fire or left soft key
			pendingAction = 1;
		} else if (key == -7) {
			pendingAction = 2;
		}
	}
}
