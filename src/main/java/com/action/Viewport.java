package com.action;

/**
 * The visible window onto the world: one offset shared by every group.
 */
public class Viewport {
	static int offsetX;

	static int offsetY;

	static int viewWidth;

	static int viewHeight;

	static int tileSize;

	public Viewport(int viewWidth, int viewHeight, int tileSize) {
		Viewport.viewWidth = viewWidth;
		Viewport.viewHeight = viewHeight;
		Viewport.tileSize = tileSize;
		offsetX = 0;
		offsetY = 0;
	}

	public static final int getOffsetX() {
		return offsetX;
	}

	public static final int getOffsetY() {
		return offsetY;
	}

	public static final void scrollX(int d) {
		offsetX += d;
	}

	public static final void scrollY(int d) {
		offsetY += d;
	}

	/**
	 * Keeps the view inside the loaded map; a map smaller than the view stays at 0.
	 */
	public static final void clampToBounds() {
		offsetX = Math.max(0, Math.min(offsetX, TileMap.width * tileSize - viewWidth));
		offsetY = Math.max(0, Math.min(offsetY, TileMap.height * tileSize - viewHeight));
	}

	public static final int toScreenX(int worldX) {
		return worldX - offsetX;
	}

	public static final int toScreenY(int worldY) {
		return worldY - offsetY;
	}
}
