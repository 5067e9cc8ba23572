/*
 * Shows a four-page help screen that the player flips through by tapping pulsing arrows at the
 * left and right edges. The constructor builds a close button, loads the arrow and the four page
 * images, adds a tutorial button and opens a Tip dialog on top. paint draws the current page and
 * animates the arrows. touchDown changes page and shows the tutorial button only on page 0. The
 * index passed in decides whether closing returns to the main menu or only removes the dialog.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.pyy.Util;
import com.ly.a09.tool.SL;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

public class Help extends Container {
	private Image[] help;
	/**
	 * Index into help, kept within 0..3 by touchDown; paint draws help[page].
	 */
	private int page;
	private Image arr;
	/**
	 * Arrow offset in pixels, stepped by one on each paint between 0 and 5; right says whether it
	 * is currently rising.
	 */
	private int arrx;
	private boolean right;
	/**
	 * Chosen by the caller: 0 makes the close button change to a new MainMenu, and any other value
	 * makes it remove the current dialog. MainMenu passes 0.
	 */
	private int m_index;

	public Help(int index) {
		super();
		this.m_index = index;
		ImageButton btn = new ImageButton("assets/png/"
				+ Integer.toHexString(0x4a000032) + ".png");
		// Right-aligned so the button's right edge sits at x 846, 8 pixels from the top.
		btn.setPosition(846 - btn.getWidth(), 8);
		btn.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doTouchThreadAction() {

			}

			@Override
			public void doAction() {
				System.out.println("帮助m_index" + m_index);
				if (m_index == 0) {
					MartiaArsLegendView
							.changeScreen(new MainMenu());
				} else {
					MartiaArsLegendView.removeDialog();
				}
			}
		});
		addContent(btn);
		arr = Image.createImage("assets/png/" + Integer.toHexString(0x4a00002e)
				+ ".png");

		help = new Image[4];
		help[0] = Image.createImage("assets/png/"
				+ Integer.toHexString(0x4a00002f) + ".png");
		help[1] = Image.createImage("assets/png/"
				+ Integer.toHexString(0x4a000030) + ".png");
		help[2] = Image.createImage("assets/png/"
				+ Integer.toHexString(0x4a00002d) + ".png");
		help[3] = Image.createImage("assets/png/"
				+ Integer.toHexString(0x4a000031) + ".png");

		btn = new ImageButton("assets/png/" + Integer.toHexString(0x4a000033)
				+ ".png");
		// Centred on x 427 and placed 5 pixels above the bottom edge at y 480.
		btn.setPosition(427 - (btn.getWidth() / 2), 480 - btn.getHeight() - 5);
		// The name lets touchDown look this button up again to hide it on every page but the
		// first.
		btn.setName("jiaoxue");
		btn.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				// Starts the tutorial. The first map flags are set and the data is reset before
				// the screens and this dialog are cleared and cp is shown, then set in teaching
				// mode: changing to cp when it is already shown releases it.
				SL.writeBoolean("open0", true);
				SL.writeBoolean("biglevel0", true);
				Util.initData();
				Util.getRoleData();
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.releaseResCurrent();
				MartiaArsLegendView.removeDialog();
				MartiaArsLegendView.changeScreen(MartiaArsLegendView.cp);
				MartiaArsLegendView.cp.setTeachingModel(true);
			}
		});
		addContent(btn);
		// A Tip dialog opens on top each time a Help is constructed.
		MartiaArsLegendView.showDialog(new Tip());
	}

	@Override
	protected void update() {

	}

	@Override
	protected void free() {
		// The null checks let free run more than once; a second call finds both fields null and
		// does nothing.
		if (help != null) {
			for (int i = 0; i < help.length; i++) {
				help[i].dispose();
				help[i] = null;
			}
			help = null;
		}
		if (arr != null) {
			arr.dispose();
			arr = null;
		}
	}

	@Override
	protected void paint(Graphics g) {
		g.drawImage(help[page], 0, 0);

		// Ping-pong animation starting from arrx 0 with right false: the first paint only flips
		// right, arrx then rises to 5, one paint flips back, and it falls to 0 again, so one cycle
		// takes 12 paints.
		if (right) {
			if (arrx < 5) {
				arrx++;
			} else {
				right = false;
			}
		} else {
			if (arrx > 0) {
				arrx--;
			} else {
				right = true;
			}
		}

		// The back arrow appears only after the first page, at x 5 - arrx, so it moves left while
		// the forward arrow moves right.
		if (page > 0) {
			g.drawImageEx(arr, 5 - arrx, 240 - (arr.getHeight() / 2),
					arr.getWidth(), arr.getHeight(), 0, 0, 0, 2, 0xff, 1f);
		}

		// The forward arrow appears until the last page; its right edge sits at 849 + arrx.
		if (page < 3) {
			g.drawImage(arr, 849 - arr.getWidth() + arrx, 240
					- (arr.getHeight() / 2));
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
		// The hit boxes use the arrows' resting positions, widened by 5 pixels to cover the
		// animation. The left box spans x 5 to 10 + width, the right box ends at x 849, and both
		// are centred on y 240.
		if (SpriteX.intersectRect(x, y, 1, 1, 5, 240 - (arr.getHeight() / 2),
				arr.getWidth() + 5, arr.getHeight())) {
			// Taps on a hidden arrow still land here, so the page bounds are checked again.
			if (page > 0) {
				page--;
			}
		} else if (SpriteX.intersectRect(x, y, 1, 1, 844 - arr.getWidth(), 240
				- (arr.getHeight() / 2), arr.getWidth() + 5, arr.getHeight())) {
			if (page < 3) {
				page++;
			}
		}
		
		// Visibility is refreshed on every tap, wherever it lands.
		ImageButton btn=this.getContent("jiaoxue");
		if(btn!=null){
			if(page==0){
				btn.setVisible(true);
			}else{
				btn.setVisible(false);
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
