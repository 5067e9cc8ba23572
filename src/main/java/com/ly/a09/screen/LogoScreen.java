/*
 * Shows two logos in turn, centred on a white 854 by 480 background, then replaces itself with a
 * new MainMenu. update counts ticks and moves state on after each run of 61 ticks, and paint picks
 * the logo by state.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.ui.Container;
import com.ly.a09.view.MartiaArsLegendView;

public class LogoScreen extends Container {
	private Image back = Image.createColorImage(854, 480, 0xffffffff);
	private Image logo1 = Image.createImage("assets/png/"
			+ Integer.toHexString(0x4a00004a) + ".png");
	private Image logo2 = Image.createImage("assets/png/"
			+ Integer.toHexString(0x4a00004b) + ".png");

	private int time;
	private int state;

	@Override
	protected void update() {
		// time runs 1..61. At 61 it resets and state advances, so each logo stays for 61 updates
		// and the screen changes once state reaches 2.
		time++;
		if (time > 60) {
			state++;
			time = 0;

			if (state >= 2) {
				MartiaArsLegendView.changeScreen(new MainMenu());
			}
		}
	}

	@Override
	protected void free() {
		if (back != null) {
			back.dispose();
			back = null;
		}

		if (logo1 != null) {
			logo1.dispose();
			logo1 = null;
		}

		if (logo2 != null) {
			logo2.dispose();
			logo2 = null;
		}
	}

	@Override
	protected void paint(Graphics g) {
		g.drawImage(back, 0, 0);

		switch (state) {
		case 0:
			// Centred: for a logo 400 pixels wide, x is (854 - 400) / 2 = 227.
			g.drawImage(logo1, (854 - logo1.getWidth()) / 2,
					(480 - logo1.getHeight()) / 2);
			break;

		case 1:
			g.drawImage(logo2, (854 - logo2.getWidth()) / 2,
					(480 - logo2.getHeight()) / 2);
			break;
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
