package com.action;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The tile map: a tile set (per tile an attribute and a plain colour) and a grid of 16 px tiles.
 * Attributes: 0 empty, 1 solid, 2 hazard, 3 grab point, 4 wall for objects.
 */
public final class TileMap {
	static byte[] attributes;

	static int[] colours;

	static byte[] grid;

	public static int width;

	public static int height;

	/**
	 * Loads the tile set from an entry of the open pack.
	 */
	public static final void loadTiles(String entry) {
		try {
			DataInputStream in = Pack.openEntry(entry);
			int n = in.readByte();
			attributes = new byte[n];
			colours = new int[n];
			for (int i = 0; i < n; i++) {
				attributes[i] = in.readByte();
				colours[i] = in.readInt();
			}
		} catch (IOException ex) {
			throw new RuntimeException("tiles " + entry + ": " + ex);
		}
	}

	/**
	 * Loads the tile grid: width, height, then one tile index per cell, row by row.
	 */
	public static final void loadGrid(String entry) {
		try {
			DataInputStream in = Pack.openEntry(entry);
			width = in.readShort();
			height = in.readShort();
			grid = new byte[width * height];
			in.readFully(grid);
		} catch (IOException ex) {
			throw new RuntimeException("map " + entry + ": " + ex);
		}
	}

	/**
	 * Spawns the object records of an entry into the group each record names (0, 1 or 2).
	 */
	public static final void spawnObjects(String entry, Actor group0, Actor group1, Actor group2) {
		Actor[] groups = {group0, group1, group2};
		try {
			DataInputStream in = Pack.openEntry(entry);
			for (int n = in.readShort(); n > 0; n--) {
				Actor group = groups[in.readByte()];
				group.spawn(in.readShort(), in.readShort(), in.readShort(), in.readByte(), in.readByte(),
					in.readByte() != 0, in.readByte(), in.readByte(), in.readByte(), in.readByte());
			}
		} catch (IOException ex) {
			throw new RuntimeException("objects " + entry + ": " + ex);
		}
	}

	/**
	 * Attribute of the tile under world pixel (x, y); throws outside the map.
	 */
	public static final byte getAttribute(int x, int y) {
		if (x < 0 || y < 0 || x >= width * 16 || y >= height * 16) {
			throw new ArrayIndexOutOfBoundsException(x + "," + y);
		}
		return attributes[grid[(y >> 4) * width + (x >> 4)]];
	}

	/**
	 * Fills the tiles that the viewport shows with their colours.
	 */
	public static final void draw(Graphics g) {
		int ox = Viewport.offsetX;
		int oy = Viewport.offsetY;
		for (int row = Math.max(0, oy >> 4); row < height && row * 16 < oy + Viewport.viewHeight; row++) {
			for (int col = Math.max(0, ox >> 4); col < width && col * 16 < ox + Viewport.viewWidth; col++) {
				int colour = colours[grid[row * width + col]];
				if (colour != -1) {
					g.setColor(colour);
					g.fillRect(col * 16 - ox, row * 16 - oy, 16, 16);
				}
			}
		}
	}
}
