package com.action;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A set of sprite slots. Each slot's look comes from the definition of its (type, subtype): per
 * state a list of frames, one game tick each, and the state that follows the last frame. A frame
 * is 9 bytes: image, draw offset x/y, collision box x/y/w/h and its own motion dx/dy. Boxes, draw
 * offsets and motion mirror with the slot's flag.
 */
public class Actor {
	/** (type, subtype) to its images. */
	static Hashtable images = new Hashtable();

	/** (type, subtype, state) to {next state, then 9 bytes per frame}. */
	static Hashtable states = new Hashtable();

	static final int FRAME = 9;

	/** True when slot positions are world coordinates drawn through the Viewport. */
	boolean worldSpace;

	int count;

	int[] x, y, state, frame, velX, velY;

	short[] type;

	byte[] subtype, mode, tag;

	boolean[] flipped, removed;

	short[][] data;

	public Actor(boolean worldSpace) {
		this.worldSpace = worldSpace;
		allocate(4);
	}

	static final Integer key(int type, int subtype, int state) {
		return new Integer((type << 16) | ((subtype & 0xff) << 8) | (state & 0xff));
	}

	/**
	 * Reads definitions: short count; per definition short type, byte subtype, byte image count
	 * and per image an int length and PNG bytes, byte state count and per state byte state, byte
	 * next, short frame count and 9 bytes per frame.
	 */
	static final void loadDefinitions(DataInputStream in) throws IOException {
		for (int n = in.readShort(); n > 0; n--) {
			int t = in.readShort();
			int s = in.readByte();
			Image[] look = new Image[in.readByte()];
			for (int i = 0; i < look.length; i++) {
				byte[] png = new byte[in.readInt()];
				in.readFully(png);
				look[i] = Image.createImage(png, 0, png.length);
			}
			images.put(key(t, s, 0), look);
			for (int k = in.readByte(); k > 0; k--) {
				int st = in.readByte();
				byte next = in.readByte();
				byte[] seq = new byte[1 + FRAME * in.readShort()];
				seq[0] = next;
				in.readFully(seq, 1, seq.length - 1);
				states.put(key(t, s, st), seq);
			}
		}
	}

	public final void allocate(int n) {
		count = 0;
		x = new int[n];
		y = new int[n];
		state = new int[n];
		frame = new int[n];
		velX = new int[n];
		velY = new int[n];
		type = new short[n];
		subtype = new byte[n];
		mode = new byte[n];
		tag = new byte[n];
		flipped = new boolean[n];
		removed = new boolean[n];
		data = new short[n][];
	}

	/**
	 * Fills the first removed or unused slot, growing the set when every slot is live.
	 */
	public final int spawn(int px, int py, short t, byte s, byte st, boolean flip, byte m, byte tg, byte data0, byte data1) {
		int i = 0;
		while (i < count && !removed[i]) {
			i++;
		}
		if (i == x.length) {
			grow();
		}
		if (i == count) {
			count++;
		}
		x[i] = px;
		y[i] = py;
		type[i] = t;
		subtype[i] = s;
		state[i] = st;
		frame[i] = 0;
		flipped[i] = flip;
		removed[i] = false;
		mode[i] = m;
		tag[i] = tg;
		velX[i] = 0;
		velY[i] = 0;
		data[i] = new short[8];
		data[i][0] = data0;
		data[i][1] = data1;
		return i;
	}

	private void grow() {
		int n = count;
		Object[] old = {x, y, state, frame, velX, velY, type, subtype, mode, tag, flipped, removed, data};
		allocate(n * 2 + 1);
		Object[] now = {x, y, state, frame, velX, velY, type, subtype, mode, tag, flipped, removed, data};
		for (int k = 0; k < old.length; k++) {
			System.arraycopy(old[k], 0, now[k], 0, n);
		}
		count = n;
	}

	public final void release() {
		allocate(0);
	}

	public final int getCount() {
		return count;
	}

	public final short getType(int i) {
		return type[i];
	}

	public final byte getSubtype(int i) {
		return subtype[i];
	}

	public final byte getMode(int i) {
		return mode[i];
	}

	public final byte getTag(int i) {
		return tag[i];
	}

	public final short[] getData(int i) {
		return data[i];
	}

	public final int getState(int i) {
		return state[i];
	}

	public final void setState(int i, int st, int f) {
		state[i] = st;
		frame[i] = f;
	}

	public final void setFrame(int i, int f) {
		frame[i] = f;
	}

	public final int getX(int i) {
		return x[i];
	}

	public final int getY(int i) {
		return y[i];
	}

	public final void setPosition(int i, int px, int py) {
		x[i] = px;
		y[i] = py;
	}

	public final boolean isFlipped(int i) {
		return flipped[i];
	}

	public final void setFlipped(int i, boolean flip) {
		flipped[i] = flip;
	}

	public final boolean isRemoved(int i) {
		return removed[i];
	}

	public final void setRemoved(int i, boolean r) {
		removed[i] = r;
	}

	public final void setVelocity(int i, int dx, int dy) {
		velX[i] = dx;
		velY[i] = dy;
	}

	public final int getVelX(int i) {
		return velX[i];
	}

	public final int getVelY(int i) {
		return velY[i];
	}

	/** The current state's frame list, or null where the definition has none. */
	final byte[] sequence(int i) {
		return (byte[]) states.get(key(type[i], subtype[i], state[i]));
	}

	/** Byte k (0 image .. 8 dy) of the slot's current frame; 0 (or -1 image) without one. */
	final int part(int i, int k) {
		byte[] seq = sequence(i);
		if (seq == null || seq.length == 1) {
			return k == 0 ? -1 : 0;
		}
		return seq[1 + FRAME * (frame[i] % ((seq.length - 1) / FRAME)) + k];
	}

	public final int getBoxX(int i) {
		return flipped[i] ? -part(i, 3) - part(i, 5) : part(i, 3);
	}

	public final int getBoxY(int i) {
		return part(i, 4);
	}

	public final int getBoxWidth(int i) {
		return part(i, 5);
	}

	public final int getBoxHeight(int i) {
		return part(i, 6);
	}

	/** Start of a slot's tick: the velocity becomes the current frame's own motion. */
	public final void refresh(int i) {
		velX[i] = flipped[i] ? -part(i, 7) : part(i, 7);
		velY[i] = part(i, 8);
	}

	/**
	 * End of a slot's tick: moves by the velocity, then shows the next frame; after the last
	 * frame the state's next state begins.
	 */
	public final void nextFrame(int i) {
		x[i] += velX[i];
		y[i] += velY[i];
		byte[] seq = sequence(i);
		frame[i]++;
		if (seq == null || frame[i] >= (seq.length - 1) / FRAME) {
			frame[i] = 0;
			if (seq != null) {
				state[i] = seq[0];
			}
		}
	}

	public final void draw(Graphics g, int i) {
		int index = part(i, 0);
		Image[] look = (Image[]) images.get(key(type[i], subtype[i], 0));
		if (index < 0 || look == null || index >= look.length) {
			return;
		}
		Image img = look[index];
		int sx = worldSpace ? Viewport.toScreenX(x[i]) : x[i];
		int sy = worldSpace ? Viewport.toScreenY(y[i]) : y[i];
		int ox = flipped[i] ? -part(i, 1) - img.getWidth() : part(i, 1);
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), flipped[i] ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, sx + ox, sy + part(i, 2), 0);
	}

	public final void draw(Graphics g) {
		for (int i = 0; i < count; i++) {
			if (!removed[i]) {
				draw(g, i);
			}
		}
	}
}
