/*
 * Shows a dialog built from a sprite whose file IDs are looked up in a data table, with one button
 * that removes the dialog. The button is placed at the sprite's first collision box, so the
 * sprite's data decides where it sits.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.Table;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

public class Login extends Container {
	private SpriteX content;

	public Login() {
		// 生成层
		int len = Table.findData(Integer.toHexString(0x15000000));
		String spr = "sprite/" + Integer.toHexString(Table.getData(len, 1, 1))
				+ ".sprite";
		String png = "assets/png/" + Integer.toHexString(Table.getData(len, 1, 0))
				+ ".png";
		content = new SpriteX(Cache.loadSprCach(spr, png));
		content.setAction(32);
		// 427,240 is the centre of the 854 by 480 area that the other screens draw to.
		content.setPosition(427, 240);

		ImageButton btn = new ImageButton("assets/png/"
				+ Integer.toHexString(0x020000cb) + ".png");
		// Ties the button to collision box 0 of the sprite's current action.
		btn.setPosition(content.getCollidesX(0), content.getCollidesY(0));
		btn.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doTouchThreadAction() {

			}

			@Override
			public void doAction() {
				MartiaArsLegendView.removeDialog();
			}
		});
		addContent(btn);
	}

	@Override
	protected void update() {

	}

	@Override
	protected void free() {
	}

	@Override
	protected void paint(Graphics g) {
		content.paint(g);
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
