/*
 * Switches between three screens by state number: 2 uses a GameCanvas2, 20 a GameCanvas and 21 a
 * MapScreen, each built by initState and released by disposeState. Each frame, renderStateLayer
 * paints the active screen, feeds it keys and turns a level's nextState into a setState call.
 * loadState and renderState show a loading animation whose percentage creeps toward 99 until
 * initState sets it to 100. fadeLevel drives the black column wipes between screens.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameEngine {
	GameCanvas2 startScreen;

	GameCanvas levelScreen;

	MapScreen stageScreen;

	public static int currentStage = 1;

	public static int stageCount = 1;

	int fadeLevel = 0;

	byte loadPhase = 0;

	Image[] loadingImages;

	int animFrame = 0;

	int loadStep;

	public static int loadProgress = 0;

	boolean firstLoad = true;

	public GameScreen() {
		TextRenderer.initMetrics();
	}

	/**
	 * Fifteen columns 16 px apart, each fadeLevel px wide, cover the screen when fadeLevel is 16.
	 * Fading in ends once fadeLevel passes 16 and fading out ends at 0; both clear loadPhase.
	 */
	public final void fadeWipe(Graphics g, boolean in) {
		g.setColor(0);
		int x = 0;
		while (x < 240) {
			g.fillRect(x, 0, this.fadeLevel, 320);
			x += 16;
		}
		if (in) {
			if (this.fadeLevel > 16) {
				this.loadPhase = 0;
				return;
			}
			this.fadeLevel++;
		} else {
			if (this.fadeLevel <= 0) {
				this.loadPhase = 0;
				return;
			}
			this.fadeLevel--;
		}
	}

	public final void renderStateLayer(Graphics g, byte state) {
		// loadPhase is set by enterState, so the new screen stays hidden until the fade-in
		// finishes.
		if (loadPhase > 0) {
			fadeWipe(g, true);
			return;
		}
		switch (state) {
			case 0 :
				this.setState((byte) 2, 3);
				break;
			case 2 :
				this.startScreen.paint(g);
				this.startScreen.handleKey(getPressedKey());
				break;
			case 20 :
				this.levelScreen.handleKey(getPressedKey());
				this.levelScreen.render(g);
				// nextState 1 returns to state 2 with GameCanvas2.state 2, and 2 opens the map.
				// nextState 3 returns to state 2 with GameCanvas2.state 6 and paginated text.
				if (levelScreen.nextState == 1) {
					GameCanvas2.state = 2;
					stopMusic();
					this.setState((byte) 2, 7);
				} else if (levelScreen.nextState == 2) {
					stopMusic();
					this.setState((byte) 21, 7);
				} else if (levelScreen.nextState == 3) {
					stopMusic();
					GameCanvas2.state = 6;
					TextRenderer.paginate(6, 6, 10, 131, 220, 189);
					this.setState((byte) 2, 7);
				}
				break;
			case 21 :
				this.stageScreen.drawMap(g);
				break;
			default :
				break;
		}
		if (this.fadeLevel > 0) {
			fadeWipe(g, false);
		}
	}

	public final void initState(byte state) {
		try {
			switch (state) {
				case 2 :
					this.startScreen = new GameCanvas2(this);
					this.startScreen.loadAssets();
					break;
				case 20 :
					this.levelScreen = new GameCanvas(this);
					this.levelScreen.startLevel();
					break;
				case 21 :
					this.stageScreen = new MapScreen(this);
					this.stageScreen.loadAssets();
					break;
				default :
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs even after an IOException, so the figure shown by renderState still reaches 100.
		loadProgress = 100;
	}

	public final void disposeState(byte state) {
		stopMusic();
		switch (state) {
			case 2 :
				this.startScreen.unloadAssets();
				this.startScreen = null;
				break;
			case 20 :
				this.levelScreen.releaseResources();
				this.levelScreen = null;
				break;
			case 21 :
				this.stageScreen.unloadAssets();
				this.stageScreen = null;
				break;
			default :
				break;
		}
	}

	public final void handleAction(byte state, int key) {
		switch (state) {
			case 20 :
				this.levelScreen.pressPlayerKey(key);
				break;
			case 21 :
				this.stageScreen.handleKey(key);
				break;
			default :
				break;
		}
		// While TextRenderer.dirty is set, ready is forced true; otherwise the star key toggles
		// it.
		if (TextRenderer.dirty) {
			GameCanvas.ready = true;
		} else if (key == KEY_STAR) {
			GameCanvas.ready = !GameCanvas.ready;
		}
	}

	public final void handleKey(byte state, int key) {
		switch (state) {
			case 20 :
				this.levelScreen.releasePlayerKey(key);
				break;
			default :
				break;
		}
	}

	public final void renderState(Graphics g) {
		if (this.loadStep == 1) {
			fillBackground(g, 16756224);
			this.animFrame++;
			// animFrame wraps at 144, the spacing of the three strip copies, so the strip scrolls
			// left one pixel a frame and repeats.
			if (this.animFrame == 144) {
				this.animFrame = 0;
			}
			g.drawImage(this.loadingImages[1], -this.animFrame, 160, Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(this.loadingImages[1], -this.animFrame + 144, 160, Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(this.loadingImages[1], -this.animFrame + 288, 160, Graphics.LEFT | Graphics.BOTTOM);
			// Cycles through images 2, 3 and 4, showing each for four frames.
			g
				.drawImage(this.loadingImages[2 + this.animFrame / 4 % 3], 136,
					123, 0);
			g.drawImage(this.loadingImages[0], 120, 110, Graphics.HCENTER | Graphics.TOP);
			// Climbs by one every two frames and stops at 99, leaving 100 for initState.
			if (loadProgress < 99) {
				if (this.animFrame % 2 == 0) {
					loadProgress++;
				}
			}
			drawOutlinedString(g, new StringBuffer().append(
				loadProgress).append("%").toString(), 236, 316, Graphics.RIGHT | Graphics.BOTTOM, 15597056,
				16012);
			if (this.fadeLevel > 0) {
				fadeWipe(g, false);
				return;
			}
		}
	}

	public final void enterState(byte state, boolean useTransition) {
		if (useTransition) {
			for (int i = 0; i < this.loadingImages.length; i++) {
				this.loadingImages[i] = null;
			}
			this.loadingImages = null;
			this.loadStep = 0;
			this.loadPhase = 1;
		}
	}

	public final void loadState(byte state, boolean useTransition) {
		loadProgress = 0;
		if (useTransition) {
			try {
				this.loadingImages = ResourceLoader
					.loadImageArray("/loading.ipg");
				this.loadStep = 1;
				// Loading starts covered (16) and fades out in renderState, but the first load
				// starts uncovered.
				this.fadeLevel = 16;
				if (firstLoad) {
					this.fadeLevel = 0;
					firstLoad = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
	}
}
