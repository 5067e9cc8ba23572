/*
 * Builds a settings panel that plays an opening sprite animation once and then lets the player
 * change music and sound-effect volume. The constructor loads the panel sprite through the table
 * lookup and sprite cache, plus a volume-bar image and a digit font strip. Each frame, update
 * waits for the non-looping animation to finish, then adds an exit button and four plus/minus
 * buttons exactly once. The buttons change the static volumes in MartiaArsLegendView in steps of
 * 20, clamped to 0..100, and pass the new value to the matching sound manager. paint draws the
 * panel, the numbers and two bars scaled to those volumes; free releases the sprite and images.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.media.AssetsSoundManager;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.ImgFont;
import com.ly.a09.tool.Table;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

public class Option extends Container {

	/**
	 * Panel sprite; it is set to play once, and its Endcycle flag decides when update creates the
	 * buttons.
	 */
	private SpriteX optionCt;

	/**
	 * Becomes true once update has added the buttons; without it a fresh set of five buttons would
	 * be added on every frame after the animation ends.
	 */
	private boolean open;

	private Image volumeImg;
	private Image fontImg;

	char[] chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	/**
	 * The 35x29 cell size matches the region drawVolumeFont cuts from the same strip, where ten
	 * cells span 350 pixels.
	 */
	ImgFont volumeFontImg = new ImgFont(chars, 35, 29, 0x02000069);

	public Option() {
		 // The row found for this key supplies, through getData(index, 8, 1) and getData(index, 8,
		 // 0), the ids whose hex forms name the sprite file and its image.
		 int index = Table.findData(Integer.toHexString(0x15000000));
		 String spr = "sprite/" + Integer.toHexString(Table.getData(index, 8, 1)) +
		 ".sprite";
		 String img = "assets/png/" + Integer.toHexString(Table.getData(index, 8, 0)) + ".png";
		optionCt = new SpriteX(Cache.loadSprCach(spr, img));
		// Non-looping playback is what lets Endcycle turn true when action 2 finishes.
		optionCt.setCycle(false);
		optionCt.setAction(2);
		volumeImg = Image.createImage("assets/png/" + Integer.toHexString(0x0200006A) + ".png");
		fontImg = Image.createImage("assets/png/" + Integer.toHexString(0x02000069) + ".png");
	}

	private void drawVolumeFont(Graphics g, int vol, int x, int y) {
		String str = String.valueOf(vol);
		volumeFontImg.drawYellowString(g, str, x, y, 0, 0);

		// trailing symbol: the glyph right after the ten digits in the font strip
		int w = str.length() * 35;
		g.drawRegion(fontImg, 350, 0, 35, 29, 0, x + w, y, 0);
	}

	@Override
	protected void paint(Graphics g) {
		/*
		 * 音乐
		 */

		optionCt.update();
		// Position is reapplied every frame before drawing, after update has advanced the
		// animation.
		optionCt.setPosition(427, 240);
		optionCt.paint(g);

		drawVolumeFont(g, MartiaArsLegendView.musicVolume, 425, 240);

		// The bar is cropped to width * volume / 100, multiplying first so integer division keeps
		// precision; a 300-pixel bar at volume 40 shows 120 pixels.
		g.drawRegion(volumeImg, 0, 0, volumeImg.getWidth() * MartiaArsLegendView.musicVolume / 100,
				volumeImg.getHeight(), 0, 337, 211, 0);

		/*
		 * 音效
		 */

		drawVolumeFont(g, MartiaArsLegendView.soundVolume, 425, 350);
		g.drawRegion(volumeImg, 0, 0, volumeImg.getWidth() * MartiaArsLegendView.soundVolume / 100,
				volumeImg.getHeight(), 0, 337, 321, 0);
	}

	@Override
	protected void free() {
		// Each resource is nulled after release, so a second call to free does nothing.
		if (optionCt != null) {
			Cache.freeSprCach(optionCt, true);
			optionCt = null;
		}
		if (volumeImg != null) {
			volumeImg.dispose();
			volumeImg = null;
		}
		if (fontImg != null) {
			fontImg.dispose();
			fontImg = null;
		}
		if (volumeFontImg != null) {
			volumeFontImg.free();
			volumeFontImg = null;
		}
	}

	/**
	 * Every input handler here reports the event as not handled.
	 */
	@Override
	protected boolean touchUp(int x, int y) {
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
	protected boolean keyDown(int key) {
		return false;
	}

	@Override
	protected boolean keyUp(int key) {
		return false;
	}

	@Override
	protected void update() {

		// Runs only after the opening animation has ended and only while the buttons have not yet
		// been added.
		if (!open && optionCt.Endcycle) {
			optionCt.setPosition(427, 240);
			ImageButton exit = new ImageButton("assets/png/" + Integer.toHexString(0x0200000D) + ".png");
			exit.setPosition(774, 13);
			exit.addOnTouchUPListener(new OnTouchUPListener() {

				@Override
				public void doAction() {
					MartiaArsLegendView.changeScreen(new MainMenu());
				}

				@Override
				public void doTouchThreadAction() {
				}

			});
			addContent(exit);

			ImageButton add1 = new ImageButton("assets/png/" + Integer.toHexString(0x0200006B) + ".png");
			add1.setPosition(700, 198);
			add1.addOnTouchUPListener(new OnTouchUPListener() {

				@Override
				public void doAction() {
					// Raising music from 0 first replaces the music manager with a new one and
					// restarts playback, then applies the volume step.
					if (MartiaArsLegendView.musicVolume == 0) {
						MartiaArsLegendView.music = new AssetsSoundManager();
						MartiaArsLegendView.startMusic();
					}
					// Steps are 20 and the result is clamped, so 90 becomes 110 and then 100; at
					// 100 nothing is added.
					if (MartiaArsLegendView.musicVolume < 100)
						MartiaArsLegendView.musicVolume += 20;

					if (MartiaArsLegendView.musicVolume > 100)
						MartiaArsLegendView.musicVolume = 100;

					MartiaArsLegendView.music.setSoundVolume(MartiaArsLegendView.musicVolume);
				}

				@Override
				public void doTouchThreadAction() {
				}
			});
			addContent(add1);

			ImageButton reduce1 = new ImageButton("assets/png/" + Integer.toHexString(0x0200006C) + ".png");
			reduce1.setPosition(270, 211);
			reduce1.addOnTouchUPListener(new OnTouchUPListener() {

				@Override
				public void doAction() {
					// Lowering clamps at zero: 10 becomes -10 and then 0; at 0 the manager still
					// receives 0.
					if (MartiaArsLegendView.musicVolume > 0)
						MartiaArsLegendView.musicVolume -= 20;

					if (MartiaArsLegendView.musicVolume < 0)
						MartiaArsLegendView.musicVolume = 0;

					MartiaArsLegendView.music.setSoundVolume(MartiaArsLegendView.musicVolume);
				}

				@Override
				public void doTouchThreadAction() {
				}
			});
			addContent(reduce1);

			ImageButton add2 = new ImageButton("assets/png/" + Integer.toHexString(0x0200006B) + ".png");
			add2.setPosition(700, 310);
			add2.addOnTouchUPListener(new OnTouchUPListener() {
				@Override
				public void doAction() {
					// Unlike music, a new sound manager is created at volume 0 but no playback is
					// started.
					if (MartiaArsLegendView.soundVolume == 0) {
						MartiaArsLegendView.sound = new AssetsSoundManager();
					}

					if (MartiaArsLegendView.soundVolume < 100)
						MartiaArsLegendView.soundVolume += 20;

					if (MartiaArsLegendView.soundVolume > 100)
						MartiaArsLegendView.soundVolume = 100;

					MartiaArsLegendView.sound.setSoundVolume(MartiaArsLegendView.soundVolume);
				}

				@Override
				public void doTouchThreadAction() {
				}
			});
			addContent(add2);

			ImageButton reduce2 = new ImageButton("assets/png/" + Integer.toHexString(0x0200006C) + ".png");
			reduce2.setPosition(270, 320);
			reduce2.addOnTouchUPListener(new OnTouchUPListener() {

				@Override
				public void doAction() {
					if (MartiaArsLegendView.soundVolume > 0)
						MartiaArsLegendView.soundVolume -= 20;

					if (MartiaArsLegendView.soundVolume < 0)
						MartiaArsLegendView.soundVolume = 0;

					MartiaArsLegendView.sound.setSoundVolume(MartiaArsLegendView.soundVolume);
				}

				@Override
				public void doTouchThreadAction() {
				}
			});
			addContent(reduce2);

			open = true;
		}
	}
}
