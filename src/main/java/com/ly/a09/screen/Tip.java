/*
 * Dialog that draws one image centred at 427,240 and closes when its top-right corner is tapped.
 * touchDown only sets free, and the next update removes the dialog.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.ui.Container;
import com.ly.a09.view.MartiaArsLegendView;

/**
 * 游戏提示界面
 */
public class Tip extends Container {

	Image img;
	boolean free;

	public Tip() {
		img = Image.createImage("assets/png/" + Integer.toHexString(0x4A00004D)
				+ ".png");
	}

	@Override
	protected void free() {
		if (img != null) {
			img.dispose();
			img = null;
		}
	}

	@Override
	protected boolean keyDown(int keyCode) {
		return false;
	}

	@Override
	protected boolean keyUp(int keyCode) {
		return false;
	}

	@Override
	protected void paint(Graphics g) {
		if (img != null) {
			g.drawImage(img, 427 - (img.getWidth() / 2), 240
					- (img.getHeight() / 2));
		}
	}

	@Override
	protected boolean touchDown(int x, int y) {
		// The close area is the 50 by 50 square inside the image's top-right corner. touchDown
		// still returns false when a touch lands in it.
		if (x >= 427 + (img.getWidth() / 2) - 50 && x <= 427 + (img.getWidth() / 2)
				&& y >= 240 - (img.getHeight() / 2) && y <= 240 - (img.getHeight() / 2) + 50) {
			free = true;
		}
		return false;
	}

	@Override
	protected boolean touchMove(int x, int y) {
		return false;
	}

	@Override
	protected boolean touchUp(int x, int y) {
		return false;
	}

	@Override
	protected void update() {
		if (free) {
			MartiaArsLegendView.removeDialog();
		}
	}

}
