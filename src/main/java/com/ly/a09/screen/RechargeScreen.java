/*
 * Recharge screen that plays a one-shot opening animation and then shows a price panel with a
 * close button and four buy buttons. update drives the opening: once the backing sprite finishes
 * its cycle, it sets open and builds the buttons, and paint draws the panel only from then on.
 * Each buy button writes a pay index and this screen into static fields of the activity and posts
 * a message with what 0. paySuccess then adds the matching money and money2 to the view's static
 * totals, saves the pack data, and enables that button by name.
 */
package com.ly.a09.screen;

import android.os.Message;

import com.milerix.android.framework.Graphics;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.pay.PaySuccess;
import com.ly.a09.pyy.Util;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.Table;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;
import com.mhgame.a09.main.MartialArtsLegendActivity;

/**
 * 充值页面
 */
public class RechargeScreen extends Container implements PaySuccess {

	/**
	 * Opening animation, loaded from the table row keyed by the hex string of 0.
	 */
	private SpriteX back;
	private SpriteX content;
	/**
	 * False until back finishes its cycle. It gates both the drawing of content and the one-time
	 * creation of the buttons in update.
	 */
	private boolean open;

	public RechargeScreen() {
		// The table row supplies file ids: column 1 of entry 2 names the .sprite file and column 0
		// names the .png, both written in hex.
		int index = Table.findData(Integer.toHexString(0));
		back = new SpriteX(Cache.loadSprCach("sprite/"
				+ Integer.toHexString(Table.getData(index, 2, 1)) + ".sprite",
				"assets/png/" + Integer.toHexString(Table.getData(index, 2, 0))
						+ ".png"));
		// With cycling off, the sprite plays once and then raises Endcycle, which update waits
		// for.
		back.setCycle(false);
		back.setPosition(427, 240);
		index = Table.findData(Integer.toHexString(0x15000000));
		content = new SpriteX(Cache.loadSprCach("sprite/"
				+ Integer.toHexString(Table.getData(index, 1, 1)) + ".sprite",
				"assets/png/" + Integer.toHexString(Table.getData(index, 1, 0))
						+ ".png"));
		// Action 22 of the panel sprite holds the collision boxes that update uses to place the
		// buy buttons. The panel sits 10 to the right of and 15 below the backing centre.
		content.setAction(22);
		content.setPosition(427 + 10, 240 + 15);
	}

	@Override
	protected void free() {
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
		back.paint(g);
		if (open) {
			content.paint(g);
		}
	}

	@Override
	public void paySuccess(boolean success, int idx) {
		if (success) {
			switch (idx) {
			case 2:
				MartiaArsLegendView.money += 8000;
				MartiaArsLegendView.money2 += 20;
				Util.savePackData();
				getContent("buy8000").setEnable(true);
				break;

			case 3:
				MartiaArsLegendView.money += 2000;
				MartiaArsLegendView.money2 += 30;
				Util.savePackData();
				getContent("buy10").setEnable(true);
				break;

			case 4:
				MartiaArsLegendView.money += 3000;
				MartiaArsLegendView.money2 += 70;
				Util.savePackData();
				getContent("buy50").setEnable(true);
				break;

			case 5:
				MartiaArsLegendView.money += 5000;
				MartiaArsLegendView.money2 += 150;
				Util.savePackData();
				getContent("buy120").setEnable(true);
				break;

			default:
				break;
			}
		}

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

	@Override
	protected void update() {
		// This block runs only while open is false, so the buttons below are created exactly once.
		if (!open) {
			back.update();
			if (back.Endcycle) {
				open = true;
				ImageButton btn = new ImageButton("assets/png/"
						+ Integer.toHexString(0x200000D) + ".png");
				btn.setPosition(427 + 287, 60);
				btn.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						MartiaArsLegendView.removeAllScreen();
					}

					@Override
					public void doTouchThreadAction() {

					}
				});
				addContent(btn);

				btn = new ImageButton("assets/png/"
						+ Integer.toHexString(0x20000AC) + ".png");
				// The buy buttons sit on collision boxes 0, 1, 2 and 4 of content's current
				// action, for buy10, buy50, buy120 and buy8000 respectively.
				btn.setPosition(content.getCollidesX(0), content.getCollidesY(0));
				btn.setName("buy10");
				btn.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						System.out.println("ChannelConst.PAY_IDX3;");
						MartialArtsLegendActivity.m_nPayIdx = 3;
						// The screen is stored as the payment callback before the message is
						// posted, together with index 3, which paySuccess matches on.
						MartialArtsLegendActivity.paySuccess = RechargeScreen.this;
						Message message = new Message();
						message.what = 0;
						MartialArtsLegendActivity.sendMessage(message);
					}

					@Override
					public void doTouchThreadAction() {

					}
				});
				addContent(btn);

				btn = new ImageButton("assets/png/"
						+ Integer.toHexString(0x20000AC) + ".png");
				btn.setName("buy50");
				btn.setPosition(content.getCollidesX(1), content.getCollidesY(1));
				btn.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						System.out.println("ChannelConst.PAY_IDX4;");
						MartialArtsLegendActivity.m_nPayIdx = 4;
						MartialArtsLegendActivity.paySuccess = RechargeScreen.this;
						Message message = new Message();
						message.what = 0;
						MartialArtsLegendActivity.sendMessage(message);
					}

					@Override
					public void doTouchThreadAction() {

					}
				});
				addContent(btn);

				btn = new ImageButton("assets/png/"
						+ Integer.toHexString(0x20000AC) + ".png");
				btn.setName("buy120");
				btn.setPosition(content.getCollidesX(2), content.getCollidesY(2));
				btn.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						System.out.println("ChannelConst.PAY_IDX5;");
						MartialArtsLegendActivity.m_nPayIdx = 5;
						MartialArtsLegendActivity.paySuccess = RechargeScreen.this;
						Message message = new Message();
						message.what = 0;
						MartialArtsLegendActivity.sendMessage(message);
					}

					@Override
					public void doTouchThreadAction() {

					}
				});
				addContent(btn);

				btn = new ImageButton("assets/png/"
						+ Integer.toHexString(0x20000AB) + ".png");
				btn.setName("buy8000");
				btn.setPosition(content.getCollidesX(4), content.getCollidesY(4));
				btn.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						System.out.println("ChannelConst.PAY_IDX2;");
						MartialArtsLegendActivity.m_nPayIdx = 2;
						MartialArtsLegendActivity.paySuccess = RechargeScreen.this;
						Message message = new Message();
						message.what = 0;
						MartialArtsLegendActivity.sendMessage(message);
					}

					@Override
					public void doTouchThreadAction() {

					}
				});
				addContent(btn);
			}
		}
	}

}
