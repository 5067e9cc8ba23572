/*
 * Shows a full-screen about image with a single back button whose touch-up action replaces the
 * current screen with a new MainMenu. The touch and key hooks all return false and update does
 * nothing, so the button added through addContent is the only interactive element.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

public class About extends Container {

	/**
	 * Loaded once per instance. free disposes it and nulls the field, so a second free call skips
	 * it and paint must not run after free.
	 */
	private Image about = Image.createImage("assets/button/about.png");
	public About(){
		ImageButton back = new ImageButton(
				"assets/png/" + Integer.toHexString(0x0200000D) + ".png");
		back.setPosition(774, 13);
		back.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doTouchThreadAction() {

			}

			@Override
			public void doAction() {
				MartiaArsLegendView.changeScreen(new MainMenu());
				
			}
		});
		this.addContent(back);
	} 
	@Override
	protected void free() {
        if (about != null) {
        	about.dispose();
        	about = null;
        }
	}

	@Override
	protected void paint(Graphics g) {
		 g.drawImage(about, 0, 0);
		
	}

	@Override
	protected void update() {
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
	protected boolean keyDown(int key) {
		return false;
	}

	@Override
	protected boolean keyUp(int key) {
		return false;
	}

}
