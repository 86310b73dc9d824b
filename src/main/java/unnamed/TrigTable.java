/*
 * Integer trigonometry in whole degrees, scaled by 128, from a 90-entry quarter-wave table. sin
 * and cos fold angles 0 to 359 into the table by symmetry and return exactly ±128 at right angles.
 * rotateX and rotateY use them to turn a point about a centre, then divide the scale back out.
 */
package unnamed;

public final class TrigTable {
	public static final byte[] sinTable = {
		0, 2, 4, 6, 8, 11, 13, 15, 17, 20, 22, 24, 26, 28, 30, 33, 35, 37, 39, 41,
		43, 45, 47, 50, 52, 54, 56, 58, 60, 62, 63, 65, 67, 69, 71, 73, 75, 77,
		78, 80, 82, 83, 85, 87, 88, 90, 92, 93, 95, 96, 98, 99, 100, 102, 103,
		104, 106, 107, 108, 109, 110, 111, 113, 114, 115, 116, 116, 117, 118, 119, 120,
		121, 121, 122, 123, 123, 124, 124, 125, 125, 126, 126, 126, 127, 127, 127, 127,
		127, 127, 127};

	public static final int sin(int angle) {
		if (angle < 90) {
			return sinTable[angle];
		}
		if (angle == 90) {
			return 128;
		}
		if (angle < 180) {
			// For example, sin(150) reads sinTable[30], giving 63.
			return sinTable[180 - angle];
		}
		if (angle < 270) {
			return -sinTable[angle - 180];
		}
		if (angle == 270) {
			return -128;
		}
		return -sinTable[360 - angle];
	}

	public static final int cos(int angle) {
		if (angle == 0) {
			return 128;
		}
		if (angle < 90) {
			return sinTable[90 - angle];
		}
		if (angle < 180) {
			return -sinTable[angle - 90];
		} else if (angle == 180) {
			return -128;
		} else if (angle <= 270) {
			return -sinTable[270 - angle];
		} else {
			return sinTable[angle - 270];
		}
	}

	public static final int rotateX(int cx, int cy, int px, int py, int angle) {
		return (((cx * 128 + (px - cx) * cos(angle))
			- (py - cy) * sin(angle)) / 128);
	}

	public static final int rotateY(int cx, int cy, int px, int py, int angle) {
		return (((cy * 128 + (py - cy) * cos(angle))
			+ (px - cx) * sin(angle)) / 128);
	}

	/**
	 * max starts at 0 and the test uses >=, so the last largest entry wins and an all-negative
	 * array gives 0.
	 */
	public static final int indexOfMax(int[] numbers, int n) {
		int max = 0;
		int index = 0;
		for (int i = 0; i < n; i++) {
			if (numbers[i] >= max) {
				max = numbers[i];
				index = i;
			}
		}
		return index;
	}
}
