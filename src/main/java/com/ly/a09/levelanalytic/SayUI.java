/*
 * Shows one line of dialogue on an 854 by 480 screen: a background panel at the bottom centre, the
 * speaker's name, a Dialog that shows the text, and an optional portrait in the bottom-right
 * corner. The owner drives it through update, touchDown and paint. It asks isCanFree, which passes
 * through the Dialog's answer, and then calls free.
 */
package com.ly.a09.levelanalytic;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.milerix.android.framework.TextImage;

public class SayUI {
	private int x, y;

	private Image back, nameImg, portrait;

	private Dialog message;

	public SayUI(String string, String namestring, int portraitId) {
		message = new Dialog(string, 300, 3, Dialog.ONEBYONE, 26, 0xFF000000);
		// -1 means no portrait; portrait stays null and paint skips it.
		if (portraitId != -1)
			portrait = Image.createImage("assets/png/" + Integer.toHexString(portraitId)
					+ ".png");

		// Names that are not three characters long get their first two characters spaced apart
		if (namestring.length() != 3)
			namestring = namestring.charAt(0) + "  " + namestring.charAt(1);

		// A full-width colon follows the name, so the name image ends with it.
		nameImg = TextImage.CreateTextImage(namestring + "：", 30, 0xFF000000);

		back = Image.createImage("assets/png/"
				+ Integer.toHexString(33554566) + ".png");
		// Centres the panel across the 854-pixel width and rests it on the bottom edge; e.g. a 600
		// by 200 panel gives x = 127, y = 280.
		x = (854 - back.getWidth()) / 2;
		y = 480 - back.getHeight();
	}

	/**
	 * Each field is nulled after disposal, so a second call does nothing; paint, update and
	 * touchDown must not follow, since message is then null.
	 */
	public void free() {
		if (portrait != null) {
			portrait.dispose();
			portrait = null;
		}
		if (nameImg != null) {
			nameImg.dispose();
			nameImg = null;
		}
		if (back != null) {
			back.dispose();
			back = null;
		}
		if (message != null) {
			message.free();
			message = null;
		}
	}

	public boolean isCanFree() {
		return message.isCanFree();
	}

	public void paint(Graphics g) {
		g.drawImage(back, x, y);
		// Name and text offsets are relative to the panel's top-left corner, so they move with it.
		g.drawImage(nameImg, x + 38, y + 34);
		message.paint(g, x + 157, y + 37, false);
		if (portrait != null)
			g.drawImage(portrait, 854 - portrait.getWidth(), 480 - portrait.getHeight());
	}

	public void touchDown() {
		message.pointerPressed();
	}

	public void update() {
		message.Control();
	}
}
