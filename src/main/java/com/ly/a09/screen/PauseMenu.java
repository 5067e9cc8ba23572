/*
 * Shows an in-game pause overlay with seven buttons plus sound and music toggles. Exit and resume
 * both unpause the current screen and remove the screen named "pause"; restart and level-select
 * clear all screens and pass 0 or 1 to cp.setflee. Help opens a dialog, while main-menu and quit
 * post Android Messages with what set to 2 and 1 to the activity. paint picks on or off icons from
 * the pause state of the sound and music managers, and touchDown flips that state. update polls
 * two static flags that this class reads and resets but does not raise.
 */
package com.ly.a09.screen;

import android.os.Message;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.pyy.Util;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;
import com.mhgame.a09.main.MartialArtsLegendActivity;

public class PauseMenu extends Container {

	/**
	 * Public static flag; nothing in this class sets it true, and update acts on it and clears it.
	 */
	public static boolean menu = false;

	/**
	 * update only reacts when this equals 2, logging and resetting it to 0.
	 */
	public static int ispause = 0;

	private Image back, soundon, soundoff, musicon, musicoff, exit, help;

	private SpriteX spx;

	public PauseMenu() {
		ImageButton exit = new ImageButton("assets/png/" + Integer.toHexString(0x0200001A) + ".png");
		exit.setPosition(778, 13);

		exit.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doAction() {
				// Pause is cleared on the current screen before the overlay is removed, so the
				// game resumes as the menu closes.
				MartiaArsLegendView.currentScreen.setPause(false);
				MartiaArsLegendView.removeScreen("pause");
			}

			@Override
			public void doTouchThreadAction() {
			}

		});
		addContent(exit);

		ImageButton resume = new ImageButton("assets/button/backgame.png");
		resume.setPosition(322, 50);

		resume.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doAction() {
				MartiaArsLegendView.currentScreen.setPause(false);
				MartiaArsLegendView.removeScreen("pause");
			}

			@Override
			public void doTouchThreadAction() {
			}

		});
		addContent(resume);

		ImageButton restart = new ImageButton("assets/button/restart.png");
		restart.setPosition(322, 120);

		restart.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doAction() {
				// Restart and level-select differ only in the value passed to setflee after every
				// screen is cleared.
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.cp.setflee(0);
			}

			@Override
			public void doTouchThreadAction() {
			}

		});
		addContent(restart);

		ImageButton levelstate = new ImageButton("assets/button/level.png");
		levelstate.setPosition(322, 190);

		levelstate.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doAction() {
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.cp.setflee(1);
			}

			@Override
			public void doTouchThreadAction() {
			}

		});
		addContent(levelstate);

		ImageButton help = new ImageButton("assets/button/help.png");
		help.setPosition(322, 260);

		help.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doAction() {
				MartiaArsLegendView.showDialog(new Help(1));
			}

			@Override
			public void doTouchThreadAction() {
			}

		});
		addContent(help);

		ImageButton mainmenu = new ImageButton("assets/button/menu.png");
		mainmenu.setPosition(322, 330);
		mainmenu.addOnTouchUPListener(new OnTouchUPListener() {
			@Override
			public void doAction() {
				// The activity receives the request as a message rather than the screen changing
				// here; quit uses what = 1.
				Message message = new Message();
				message.what = 2;
				MartialArtsLegendActivity.sendMessage(message);
			}

			@Override
			public void doTouchThreadAction() {
			}
		});
		addContent(mainmenu);

		ImageButton quit = new ImageButton("assets/button/exit.png");
		quit.setPosition(322, 400);
		quit.addOnTouchUPListener(new OnTouchUPListener() {
			@Override
			public void doAction() {
				Message message = new Message();
				message.what = 1;
				MartialArtsLegendActivity.sendMessage(message);
			}

			@Override
			public void doTouchThreadAction() {
			}
		});
		addContent(quit);

		// On and off icons for music and sound are loaded once and kept until free.
		musicon = Image.createImage("assets/png/" + Integer.toHexString(0x4b000001) + ".png");
		musicoff = Image.createImage("assets/png/" + Integer.toHexString(0x4b000002) + ".png");
		soundon = Image.createImage("assets/png/" + Integer.toHexString(0x4b000003) + ".png");
		soundoff = Image.createImage("assets/png/" + Integer.toHexString(0x4b000004) + ".png");
		back = Image.createImage("assets/png/" + Integer.toHexString(0x0200002C) + ".png");
	}

	@Override
	protected void paint(Graphics g) {
		g.drawImage(back, 0, 0);
		// Off icons are drawn 3 pixels right and down from the on icons at the same slot.
		if (MartiaArsLegendView.sound.getPause()) {
			g.drawImage(soundoff, 23, 409);
		} else {
			g.drawImage(soundon, 20, 406);
		}
		if (MartiaArsLegendView.music.getPause()) {
			g.drawImage(musicoff, 100, 409);
		} else {
			g.drawImage(musicon, 97, 406);
		}
	}

	@Override
	protected void free() {
		if (back != null) {
			back.dispose();
			back = null;
		}
		if (exit != null) {
			exit.dispose();
			exit = null;
		}
		if (help != null) {
			help.dispose();
			help = null;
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
	protected boolean touchUp(int x, int y) {
		return false;
	}

	@Override
	protected boolean touchDown(int x, int y) {
		// toggle sound / music when their icons are touched
		if (SpriteX.intersectRect(20, 406, soundon.getWidth(), soundon.getHeight(), x, y, 1, 1)) {
			MartiaArsLegendView.sound.pause(!MartiaArsLegendView.sound.getPause());
		}
		if (SpriteX.intersectRect(97, 406, musicon.getWidth(), musicon.getHeight(), x, y, 1, 1)) {
			// After un-pausing music, startMusic is called so playback resumes rather than staying
			// silent.
			MartiaArsLegendView.music.pause(!MartiaArsLegendView.music.getPause());
			if (!MartiaArsLegendView.music.getPause()) {
				MartiaArsLegendView.startMusic();
			}
		}
		// Returns false even when a toggle fired, so the touch is not reported as handled.
		return false;
	}

	@Override
	protected boolean touchMove(int x, int y) {
		return false;
	}

	@Override
	protected boolean keyDown(int key) {
		return false;
	}

	@Override
	protected boolean keyUp(int key) {
		return false;
	}

	@Override
	protected void update() {
		// Pack data is saved before all screens are cleared and the main menu is shown; resetting
		// the flag makes this happen once per request.
		if (menu) {
			Util.savePackData();
			MartiaArsLegendView.removeAllScreen();
			MartiaArsLegendView.changeScreen(new MainMenu());
			menu = false;
		}

		if (ispause == 2) {
			System.out.println("ispause==2");
			ispause = 0;
		}
	}
}
