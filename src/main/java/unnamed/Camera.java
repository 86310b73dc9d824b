/*
 * Holds camera state in static fields: the followed actor and its sprite index, a focus point on
 * screen, the world width in pixels, and whether the last follow step scrolled. followTarget reads
 * target, so setTarget must come first.
 */
package unnamed;

public final class Camera extends com.action.Viewport {
	public static int worldWidth = 1920;

	public static int focusX = 110;

	public static int focusY = 88;

	public static com.action.Actor target;

	public static int targetIndex;

	public static boolean moving = false;

	public static final void setTarget(com.action.Actor focus, int index) {
		targetIndex = index;
		target = focus;
	}

	public Camera(int tileWidth, int tileHeight) {
		super(240, 320, 16);
		worldWidth = tileWidth * 16;
	}

	public static final void resetFocus() {
		focusX = 120;
		focusY = 160;
	}

	public static final void followTarget() {
		int oldX = com.action.Viewport.getOffsetX();
		int oldY = com.action.Viewport.getOffsetY();
		int dx = target.getX(targetIndex) - focusX - com.action.Viewport.getOffsetX();
		int dy = target.getY(targetIndex) - focusY - com.action.Viewport.getOffsetY();
		// Errors over 15 px move a fixed 8 px per call, and smaller ones close in one step: an
		// error of 40 scrolls 8, and an error of 10 scrolls 10.
		if (dx > 15) {
			dx = 8;
		}
		if (dx < -15) {
			dx = -8;
		}
		if (dy > 15) {
			dy = 8;
		}
		if (dy < -15) {
			dy = -8;
		}
		com.action.Viewport.scrollX(dx);
		com.action.Viewport.scrollY(dy);
		com.action.Viewport.clampToBounds();
		if (oldX == com.action.Viewport.getOffsetX() && oldY == com.action.Viewport.getOffsetY()) {
			moving = false;
			return;
		}
		moving = true;
	}
}
