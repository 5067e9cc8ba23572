/*
 * Loads an animation from a little-endian sprite file: a frame count, then for each frame its
 * pieces (six ints each) and boxes (four ints each), then the actions as lists of frame indexes.
 * update moves the current frame of the current action on a timer, paint draws that frame's pieces
 * at the anchor, and the bound and box getters add the anchor to the frame's offsets to give
 * screen coordinates. The copy constructor shares the arrays and the Image, so free on any copy
 * disposes the Image that every other copy still holds.
 */
package com.ly.a09.levelanalytic;

import com.ly.a09.tool.StreamTool;
import com.milerix.android.framework.COpenGL2DRender;
import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An animated sprite: one image cut into pieces, frames made of pieces and collision boxes, and
 * actions that play frames in order (the file layout is in shared/SPRITE.md). The position is the
 * sprite's anchor; pieces and boxes are placed relative to it. Copies share the loaded frames and
 * image, and keep their own action, frame, position and cycle flags.
 */
public class SpriteX {
	public String spxName, imageName;
	/** Whether the action starts again after its last frame. */
	public boolean Cycle = true;
	/** Set once the action has played through. */
	public boolean Endcycle;

	private Image img;
	/**
	 * Per pieces entry, indexes 2 and 3 are width and height and 4 and 5 the offset from the
	 * anchor, as bound reads them; 0 and 1 go to drawImage last. Boxes hold x and y offset, width,
	 * height; actions[a] lists frame indexes into pieces and boxes.
	 */
	private int[][] pieces, boxes, actions;
	/**
	 * time collects the ms since the last frame step; delay is the ms a frame stays; frame is a
	 * position in actions[action], not a frame index.
	 */
	private int action, frame, x, y, delay, time;

	public SpriteX(String sprName, String imgName) {
		spxName = sprName.toLowerCase();
		imageName = imgName.toLowerCase();
		ByteBuffer in = ByteBuffer.wrap(StreamTool.readFile(sprName)).order(ByteOrder.LITTLE_ENDIAN);
		int frames = in.getInt();
		pieces = new int[frames][];
		boxes = new int[frames][];
		for (int i = 0; i < frames; i++) {
			// The file gives the piece count, so six ints are read per piece; boxes below take
			// four per box.
			pieces[i] = readInts(in, in.getInt() * 6);
			boxes[i] = readInts(in, in.getInt() * 4);
		}
		actions = new int[in.getInt()][];
		for (int i = 0; i < actions.length; i++) {
			actions[i] = readInts(in, in.getInt());
		}
		img = Image.createImage(imgName);
	}

	/**
	 * The copy starts at action 0, frame 0, position 0,0 with Cycle true and Endcycle false; only
	 * delay is carried over.
	 */
	public SpriteX(SpriteX s) {
		spxName = s.spxName;
		imageName = s.imageName;
		img = s.img;
		pieces = s.pieces;
		boxes = s.boxes;
		actions = s.actions;
		delay = s.delay;
	}

	private static int[] readInts(ByteBuffer in, int count) {
		int[] back = new int[count];
		for (int i = 0; i < count; i++) {
			back[i] = in.getInt();
		}
		return back;
	}

	/**
	 * An edge that touches counts as overlap.
	 */
	public static boolean intersectRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Comparisons are inclusive: 0..10 and 10..15 share the edge at 10 and count as
		// overlapping.
		return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
	}

	/**
	 * Whether the second rectangle lies inside the first.
	 */
	public static boolean inclusionRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Edges may coincide: 5+5 reaching exactly 10 still lies inside 0..10.
		return x2 >= x1 && y2 >= y1 && x2 + w2 <= x1 + w1 && y2 + h2 <= y1 + h1;
	}

	public void free() {
		if (img != null) {
			img.dispose();
			img = null;
		}
	}

	/**
	 * Out-of-range ids are ignored; a valid one restarts even when it is already the current
	 * action, clearing time and Endcycle.
	 */
	public void setAction(int i) {
		if (i >= 0 && i < actions.length) {
			action = i;
			frame = 0;
			time = 0;
			Endcycle = false;
		}
	}

	public int getAction() {
		return action;
	}

	public int getActionCount() {
		return actions.length;
	}

	public void setFrame(int i) {
		if (i >= 0 && i < actions[action].length) {
			frame = i;
		}
	}

	public int getFrame() {
		return frame;
	}

	public int getSequenceLength() {
		return actions[action].length;
	}

	public int getSequenceFrame(int i) {
		return actions[action][i];
	}

	public void setCycle(boolean b) {
		Cycle = b;
	}

	/**
	 * ms a frame is shown; update() is called once a frame of COpenGL2DRender.MIN_FRAME_INTERVAL.
	 */
	public void setDelay(int ms) {
		delay = ms;
	}

	/**
	 * With delay 0 every call steps a frame. Were the interval 30 and delay 80, time goes 30, 60,
	 * 90: the third call steps and keeps 10 toward the next.
	 */
	public void update() {
		time += COpenGL2DRender.MIN_FRAME_INTERVAL;
		if (time < delay) {
			return;
		}
		// Keeping the surplus stops rounding drift across frames; a zero delay would otherwise
		// subtract nothing and pile up.
		time = delay > 0 ? time - delay : 0;
		// At the last position Endcycle is set and the frame wraps to 0 or holds there; Endcycle
		// then stays true until setAction clears it.
		if (frame + 1 >= actions[action].length) {
			Endcycle = true;
			if (Cycle) {
				frame = 0;
			}
		} else {
			frame++;
		}
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void paint(Graphics g) {
		int[] p = pieces[current()];
		for (int i = 0; i < p.length; i += 6) {
			g.drawImage(img, x + p[i + 4], y + p[i + 5], p[i + 2], p[i + 3], p[i], p[i + 1]);
		}
	}

	private int current() {
		return actions[action][frame];
	}

	public int getFrameLeftPos() {
		return bound(0, 4, false);
	}

	public int getFrameTopPos() {
		return bound(0, 5, false);
	}

	public int getFrameRightPos() {
		return bound(2, 4, true);
	}

	public int getFrameBottomPos() {
		return bound(3, 5, true);
	}

	/** The smallest left or top edge, or with max the largest right or bottom edge, of the pieces. */
	private int bound(int size, int offset, boolean max) {
		int[] p = pieces[current()];
		if (p.length == 0) {
			return offset == 4 ? x : y;
		}
		int back = max ? Integer.MIN_VALUE : Integer.MAX_VALUE;
		for (int i = 0; i < p.length; i += 6) {
			int edge = p[i + offset] + (max ? p[i + size] : 0);
			back = max ? Math.max(back, edge) : Math.min(back, edge);
		}
		return back + (offset == 4 ? x : y);
	}

	public int getFrameWidth() {
		return getFrameRightPos() - getFrameLeftPos();
	}

	public int getFrameHeight() {
		return getFrameBottomPos() - getFrameTopPos();
	}

	public int getHeight() {
		return getFrameHeight();
	}

	public int getCollidesCount() {
		return boxes[current()].length / 4;
	}

	public int getUICollidesCount() {
		return getCollidesCount();
	}

	public int getCollidesX(int i) {
		return getCollidesX(current(), i);
	}

	public int getCollidesY(int i) {
		return getCollidesY(current(), i);
	}

	public int getCollidesWidth(int i) {
		return getCollidesWidth(current(), i);
	}

	public int getCollidesHeight(int i) {
		return getCollidesHeight(current(), i);
	}

	/**
	 * frame here indexes boxes directly, not a position in the action. A box at -46,-60 with the
	 * anchor at 100,200 gives 54,140.
	 */
	public int getCollidesX(int frame, int i) {
		return x + boxes[frame][i * 4];
	}

	public int getCollidesY(int frame, int i) {
		return y + boxes[frame][i * 4 + 1];
	}

	public int getCollidesWidth(int frame, int i) {
		return boxes[frame][i * 4 + 2];
	}

	public int getCollidesHeight(int frame, int i) {
		return boxes[frame][i * 4 + 3];
	}

	/**
	 * Whether a box of this frame overlaps a box of the other sprite's frame.
	 */
	public boolean collidesWith(SpriteX other) {
		for (int i = 0; i < getCollidesCount(); i++) {
			for (int j = 0; j < other.getCollidesCount(); j++) {
				if (intersectRect(getCollidesX(i), getCollidesY(i), getCollidesWidth(i), getCollidesHeight(i),
						other.getCollidesX(j), other.getCollidesY(j), other.getCollidesWidth(j),
						other.getCollidesHeight(j))) {
					return true;
				}
			}
		}
		return false;
	}
}
