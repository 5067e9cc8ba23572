/*
 * Shows a sprite-based dialog centred on screen, with two buttons placed relative to the sprite's
 * current frame; both buttons only remove the dialog. The sprite comes from the shared Cache and
 * is handed back through it in free.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.tool.Cache;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

public class MoneyDialog extends Container {
	private SpriteX spr;

	public MoneyDialog() {
		spr = new SpriteX(Cache.loadSprCach("sprite/"+Integer.toHexString(0x1000008)+".sprite", "assets/png/"+Integer.toHexString(0x2000011)+".png"));
		spr.setAction(11);
		spr.setPosition(427, 240);

		// 退出金币对话框
		ImageButton ib = new ImageButton("assets/png/" + Integer.toHexString(0x200000d) + ".png");
		ib.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doTouchThreadAction() {

			}

			@Override
			public void doAction() {
				MartiaArsLegendView.removeDialog();
			}
		});
		// The close button sits 75 pixels left of the frame's right edge and 10 pixels below its
		// top.
		ib.setPosition(spr.getFrameRightPos() - 75, spr.getFrameTopPos() + 10);
		addContent(ib);

		// 充值
		ib = new ImageButton("assets/png/" + Integer.toHexString(0x200005d) + ".png");
		ib.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doTouchThreadAction() {

			}

			@Override
			public void doAction() {
				MartiaArsLegendView.removeDialog();
			}
		});
		// Placed 80 pixels left of the sprite's x and 64 pixels (15 + 49) above the frame's
		// bottom.
		ib.setPosition(spr.getX() - 80, spr.getFrameBottomPos() - 15 - 49);
		addContent(ib);
	}

	@Override
	protected void update() {

	}

	@Override
	protected void free() {
		// Releases the sprite through the same Cache it was loaded from.
		Cache.freeSprCach(spr, true);
	}

	@Override
	protected void paint(Graphics g) {
		// The position is reset before each paint, so the sprite stays at the screen centre
		// 427,240.
		spr.setPosition(427, 240);
		spr.paint(g);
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
	protected boolean touchDown(int x, int y) {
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

}
