/*
 * Builds the title menu: five image buttons for starting, help, more games, a message to the
 * activity and the about screen, plus sound and music toggles that are drawn and hit-tested by
 * hand. Starting the game takes one of three paths chosen by stored flags: restore a saved game
 * into the big map, set up new data for the big map, or wipe storage and enter cp without teaching
 * mode. The start button opens a progress dialog in its touch-thread callback and dismisses it at
 * the end of doAction.
 */
package com.ly.a09.screen;

import android.app.ProgressDialog;
import android.os.Message;

import cn.cmgame.billing.api.GameInterface;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.pyy.Util;
import com.ly.a09.tool.SL;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;
import com.mhgame.a09.main.MartialArtsLegendActivity;

public class MainMenu extends Container {
	private Image back;
	private Image musicon;
	private Image musicoff;
	private Image soundon;
	private Image soundoff;
	int index;
	ProgressDialog pbarDialog;
	

	public MainMenu() {
		// Marks the game as not in play; the start button sets it back to true.
		MartiaArsLegendView.ingame = false;
		MartiaArsLegendView.setMusic(0x03000004);
		back = Image.createImage("assets/png/" + Integer.toHexString(0x4b000005)
				+ ".png");

		// 开始按钮
		ImageButton start = new ImageButton("assets/png/"
				+ Integer.toHexString(0x4b000000) + ".png");
		start.setPosition(12, 124);
		start.addOnTouchUPListener(new OnTouchUPListener() {
			@Override
			public void doAction() {	
				MartiaArsLegendView.ingame = true;
				boolean isFirst=SL.readBoolean("first",false);
				
					// With "first" set, "saveover" decides whether to restore saved pack and role
					// data or create new data. Without it, every stored value is removed before
					// the tutorial flags are written.
					if(isFirst){
						//是否有存档
						boolean isDatas=SL.readBoolean("saveover",false);
						if(isDatas){
							// Saved pack data is read before pack.getPackGoods and the role data.
							// Both branches open the big map with the same ID.
							Util.readPackData();
							MartiaArsLegendView.pack.getPackGoods();
							Util.getRoleData();
							MartiaArsLegendView.changeScreen(new BigMap(0x16000000));
						}else{
							SL.writeBoolean("open0",true);
							SL.writeBoolean("biglevel0",true);
							Util.initData();
							MartiaArsLegendView.pack.getPackGoods();
							Util.getRoleData();
							// Of the two big-map branches, only the new-data one clears existing
							// screens and current resources before changing screen.
							MartiaArsLegendView.removeAllScreen();
							MartiaArsLegendView.releaseResCurrent();
							MartiaArsLegendView.changeScreen(new BigMap(0x16000000));
						}
					}else{
						SL.removeAll();
						SL.writeBoolean("open0",true);
						SL.writeBoolean("biglevel0",true);
						Util.initData();
						Util.getRoleData();
						MartiaArsLegendView.removeAllScreen();
						MartiaArsLegendView.releaseResCurrent();
						// Unlike Help's tutorial button, this turns teaching mode off, and does so
						// before cp is shown rather than after.
						MartiaArsLegendView.cp.setTeachingModel(false);
						MartiaArsLegendView.changeScreen(MartiaArsLegendView.cp);
					}
					// Closes the dialog opened in doTouchThreadAction and clears the field, so the
					// next press creates a new one.
					pbarDialog.dismiss();
					pbarDialog = null;
			}
			
			@Override
			public void doTouchThreadAction() {

				// A new progress dialog is created only while the field is empty.
				if (pbarDialog == null) {
					pbarDialog = ProgressDialog.show(
							MartialArtsLegendActivity.act, null,
							"加载中 ...请稍等  ... ", true);
				}
			}
			
		});

		// 游戏帮助
		ImageButton help = new ImageButton("assets/png/"
				+ Integer.toHexString(0x4b000009) + ".png");
		help.setPosition(39, 219);
		help.addOnTouchUPListener(new OnTouchUPListener() {
			@Override
			public void doAction() {
				MartiaArsLegendView.changeScreen(new Help(0));
			}
			
			@Override
			public void doTouchThreadAction() {	
			}
		});

		// 相关按钮
		ImageButton relevant = new ImageButton("assets/png/"
				+ Integer.toHexString(0x4b000007) + ".png");
		relevant.setPosition(854 - relevant.getWidth() - 15, 416);

		relevant.addOnTouchUPListener(new OnTouchUPListener() {
			@Override
			public void doAction() {
			}

			@Override
			public void doTouchThreadAction() {
				// This button acts only in its touch-thread callback; its doAction is empty.
				GameInterface.viewMoreGames(MartialArtsLegendActivity.act);
			}
		});

		ImageButton develop = new ImageButton("assets/png/"
				+ Integer.toHexString(0x4b000006) + ".png");
		develop.addOnTouchUPListener(new OnTouchUPListener() {
			@Override
			public void doAction() {
			}

			@Override
			public void doTouchThreadAction() {
				Message msg = new Message();
				// Sends message code 1 to the activity; the button does nothing else.
				msg.what = 1;
				MartialArtsLegendActivity.sendMessage(msg);
			}
		});
		develop.setPosition(185,389);

		// 游戏关于
		ImageButton battle = new ImageButton("assets/png/"
				+ Integer.toHexString(0x4b000008) + ".png");
		battle.setPosition(88, 301);
		battle.addOnTouchUPListener(new OnTouchUPListener() {
			@Override
			public void doAction() {
				MartiaArsLegendView.changeScreen(new About());
			}

			@Override
			public void doTouchThreadAction() {
			}
		});

		addContent(start);
		addContent(help);
		addContent(relevant);
		addContent(develop);
		addContent(battle);

		musicon = Image.createImage("assets/png/"
				+ Integer.toHexString(0x4b000001) + ".png");
		musicoff = Image.createImage("assets/png/"
				+ Integer.toHexString(0x4b000002) + ".png");
		soundon = Image.createImage("assets/png/"
				+ Integer.toHexString(0x4b000003) + ".png");
		soundoff = Image.createImage("assets/png/"
				+ Integer.toHexString(0x4b000004) + ".png");
	}

	@Override
	protected void update() {
	}

	@Override
	protected void free() {
		if (back != null) {
			back.dispose();
			back = null;
		}

		if (musicon != null) {
			musicon.dispose();
			musicon = null;
		}

		if (musicoff != null) {
			musicoff.dispose();
			musicoff = null;
		}
		if (soundon != null) {
			soundon.dispose();
			soundon = null;
		}
		if (soundoff != null) {
			soundoff.dispose();
			soundoff = null;
		}
	}

	@Override
	protected void paint(Graphics g) {
		g.drawImage(back, 0, 0);

		// The "on" images are drawn 3 pixels up and left of the "off" images. touchDown's hit
		// boxes start at those shifted points, 20,406 and 97,406.
		if (MartiaArsLegendView.sound.getPause()) {
			g.drawImage(soundoff, 23, 409);
		} else {
			g.drawImage(soundon, 23 - 3, 409 - 3);
		}

		if (MartiaArsLegendView.music.getPause()) {
			g.drawImage(musicoff, 100, 409);
		} else {
			g.drawImage(musicon, 100 - 3, 409 - 3);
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
		// A tap inside the sound icon flips its paused state.
		if (SpriteX.intersectRect(20, 406, soundon.getWidth(),
				soundon.getHeight(), x, y, 1, 1)) {
			MartiaArsLegendView.sound
					.pause(!MartiaArsLegendView.sound.getPause());
		}

		if (SpriteX.intersectRect(97, 406, musicon.getWidth(),
				musicon.getHeight(), x, y, 1, 1)) {
			MartiaArsLegendView.music
					.pause(!MartiaArsLegendView.music.getPause());
			// Unpausing the music also calls startMusic; pausing goes through pause alone.
			if (!MartiaArsLegendView.music.getPause()) {
				MartiaArsLegendView.startMusic();
			}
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

}
