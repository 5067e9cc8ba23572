/*
 * Game-over screen that first plays a non-looping sprite animation and then offers choices. update
 * advances the sprite until its Endcycle flag is set, then sets open and adds the buttons once.
 * From then on, paint also draws a centred text image. The buttons start a paid revive (pay index
 * 7, answered through paySuccess), return to a map, or restart the current CheckPoint.
 */
package com.ly.a09.screen;

import android.os.Message;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.pay.PaySuccess;
import com.ly.a09.pyy.Util;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.SL;
import com.ly.a09.tool.Table;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;
import com.mhgame.a09.main.MartialArtsLegendActivity;

public class GameOverScreen extends Container implements PaySuccess {

	private SpriteX spx;
	private Image text;
	/**
	 * Stays false until the animation ends. It gates the text drawing and ensures the buttons are
	 * created only once.
	 */
	private boolean open;
	public GameOverScreen()
	{
		
		int d=Table.findData(Integer.toHexString(352321536));
		int spr1=Table.getData(d, 6, 1);
		int img1=Table.getData(d, 6, 0);
		spx=new SpriteX(Cache.loadSprCach("sprite/"+Integer.toHexString(spr1)+".sprite", "assets/png/"+Integer.toHexString(img1)+".png"));
		// Turning cycling off lets the sprite reach its end, which sets Endcycle.
		spx.setCycle(false);
		text=Image.createImage("assets/png/"+Integer.toHexString(33554466)+".png");
	}
	
	
	@Override
	protected boolean touchDown(int x, int y) {
		return false;
	}


	@Override
	protected boolean keyDown(int key) {
		return false;
	}


	@Override
	protected boolean touchMove(int x, int y) {
		return false;
	}


	@Override
	protected boolean keyUp(int key) {
		return false;
	}


	@Override
	protected boolean touchUp(int x, int y) {
		return false;
	}


	@Override
	protected void free() {
		if(spx!=null)
		{
			Cache.freeSprCach(spx, true);
			spx=null;
		}
		if(text!=null)
		{
			text.dispose();
			text=null;
		}
	}

	@Override
	protected void paint(Graphics g) {
		spx.setPosition(427, 240);
		spx.paint(g);
		if(open )
		{
			// The text is centred on x 427 with its bottom edge at y 240: a 200×40 image is drawn
			// at (327, 200).
			g.drawImage(text, 427-text.getWidth()/2, 240-text.getHeight());
		}

	}


	@Override
	protected void update() {
		// Once open is set, the sprite is no longer updated, so its last frame stays on screen.
		if(!open)
		{
			spx.update();
		if(spx.Endcycle)
		{
			open=true;
			ImageButton imageButton =new ImageButton("assets/png/"+Integer.toHexString(33554636)+".png");
			
			imageButton.setPosition(91, 333);
			// The name lets the listener and paySuccess find this button again through getContent.
			imageButton.setName("fuhuo");
			imageButton.addOnTouchUPListener(new OnTouchUPListener() {
				
				@Override
				public void doTouchThreadAction() {
					// The revive button is disabled while the pay request is pending; a failed
					// result in paySuccess enables it again.
					GameOverScreen.this.getContent("fuhuo").setEnable(false);
					MartialArtsLegendActivity.m_nPayIdx = 7;
					MartialArtsLegendActivity.paySuccess=GameOverScreen.this;
					Message message = new Message();
					message.what = 0;
					MartialArtsLegendActivity.sendMessage(message);
				}
				
				@Override
				public void doAction() {
				}
			});
			addContent(imageButton);
			
			ImageButton imageButton1 =new ImageButton("assets/png/"+Integer.toHexString(33554465)+".png");
			imageButton1.setPosition(321, 333);
			imageButton1.addOnTouchUPListener(new OnTouchUPListener() {
				
				@Override
				public void doTouchThreadAction() {
					
				}
				
				@Override
				public void doAction() {
					MartiaArsLegendView.removeAllScreen();
					Cache.freeAllEmpty();
					// Screens are cleared and empty cache entries are freed before the map screen
					// is built.
					MartiaArsLegendView.changeScreen(new BigMap(369098752));
				}
			});
			addContent(imageButton1);
			
			ImageButton imageButton2 =new ImageButton("assets/png/"+Integer.toHexString(33554469)+".png");
			imageButton2.setPosition(556, 333);
			imageButton2.addOnTouchUPListener(new OnTouchUPListener() {
				
				@Override
				public void doTouchThreadAction() {
					
				}
				
				@Override
				public void doAction() {
					MartiaArsLegendView.removeAllScreen();
					MartiaArsLegendView.cp.setRestart();
				}
			});
			addContent(imageButton2);
			
			ImageButton imageButton3 =new ImageButton("assets/png/"+Integer.toHexString(1241514060)+".png");
			imageButton3.setPosition(674, 80);
			imageButton3.addOnTouchUPListener(new OnTouchUPListener() {
				
				@Override
				public void doTouchThreadAction() {
					// Each saved "complete" flag adds 1 and each "hero" flag adds 5, over indices
					// 0 to 59; for example, three completes and one hero give 8.
					int p=0;
					for (int i = 0; i < 60; i++) {
						if(SL.readBoolean("complete"+i, false))
						{
							p++;
						}
						if(SL.readBoolean("hero"+i, false))
						{
							p+=5;
						}
					}
					
				}
				
				@Override
				public void doAction() {
					
				}
			});
		}}
		
	}


	@Override
	public void paySuccess(boolean success, int payIdx) {
		if (success) {
			switch (payIdx) {
			// Only pay index 7 acts: it revives every role, clears the screens, unpauses the
			// shared CheckPoint and saves.
			case 7:
				for (int j = 0; j < MartiaArsLegendView.rowindex; j++) {
					MartiaArsLegendView.role[j].reSetRole();
					MartiaArsLegendView.role[j].reLive();
				}
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.cp.setPause(false);
				Util.savePackData();
				break;

			default:
				break;
			}
		}else{
			// A failure enables the revive button again so the player can retry.
			GameOverScreen.this.getContent("fuhuo").setEnable(true);
		}
		
		
	}

}
