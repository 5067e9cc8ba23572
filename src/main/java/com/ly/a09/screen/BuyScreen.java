/*
 * Shows a confirmation dialog for a paid item whose kind is given by `type`. The type selects the
 * sprite action that draws the offer and, on confirm, the pay index. Confirm registers this screen
 * as the activity's paySuccess receiver, stores the pay index, closes the dialog and sends a
 * Message with what 0 to the activity. paySuccess then grants what matches payIdx: flags, money
 * and money2, or revival of every role. Cancel only closes the dialog.
 */
package com.ly.a09.screen;

import android.os.Message;

import com.milerix.android.framework.Graphics;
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

public class BuyScreen extends Container implements PaySuccess {

	private int type;
	private SpriteX content;
	/**
	 * Type constants; 4 is not defined, and a type without a case gets no sprite action and leaves
	 * the stored pay index unchanged.
	 */
	public static final int BUY8000SILVER=0;
	public static final int BUY30GOLD=1;
	public static final int BUY70GOLD=2;
	public static final int BUY150GOLD=3;
	public static final int BUYJIHUO=5;
	public static final int BUYLEVEL=6;
	public static final int BUYFUHUO=7;
	public BuyScreen(int type)
	{
		this.type=type;
		
		// The sprite and image numbers come from row 1 of this table: column 1 is the sprite and
		// column 0 is the image.
		int d=Table.findData(Integer.toHexString(352321536));
		int spr=Table.getData(d, 1, 1);
		int img=Table.getData(d, 1, 0);
		content=new SpriteX(Cache.loadSprCach("sprite/"+Integer.toHexString(spr)+".sprite", "assets/png/"+Integer.toHexString(img)+".png"));
		switch (this.type) {
		case BUY8000SILVER:
		case BUY30GOLD:
		case BUY70GOLD:
		case BUY150GOLD:
			// The four currency types map to consecutive actions 23 to 26; for example, BUY70GOLD
			// (2) uses action 25.
			content.setAction(23+this.type);
			break;
		case BUYJIHUO:
			content.setAction(29);
			break;
		case BUYLEVEL:
			content.setAction(30);
			break;
		case BUYFUHUO:
			content.setAction(31);
			break;
		default:
			break;
		}

		content.setPosition(437, 255);
		
		ImageButton imageButton =new ImageButton("assets/png/"+Integer.toHexString(33554635)+".png");
	
		// The confirm and cancel buttons are placed at the sprite's collision boxes 0 and 1.
		imageButton.setPosition(content.getCollidesX(0), content.getCollidesY(0));
		imageButton.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				// The receiver and pay index are stored before the message is sent, so both are
				// set when the pay request goes out.
				MartialArtsLegendActivity.paySuccess=BuyScreen.this;
				// Type to pay index: 0→2, 1→3, 2→4, 3→5, 5→0, 6→1, 7→6. These are the same indices
				// that paySuccess switches on.
				switch (BuyScreen.this.type) {
				case BUY8000SILVER:
					MartialArtsLegendActivity.m_nPayIdx = 2;
					break;
				case BUY30GOLD:
					MartialArtsLegendActivity.m_nPayIdx = 3;
					break;
				case BUY70GOLD:
					MartialArtsLegendActivity.m_nPayIdx = 4;
					break;
				case BUY150GOLD:
					MartialArtsLegendActivity.m_nPayIdx = 5;
					break;
				case BUYJIHUO:
					MartialArtsLegendActivity.m_nPayIdx = 0;
					System.out.println("商店PAY_IDX0");
					break;
				case BUYLEVEL:
					System.out.println("商店PAY_IDX1");
					MartialArtsLegendActivity.m_nPayIdx = 1;
					break;
				case BUYFUHUO:
					MartialArtsLegendActivity.m_nPayIdx = 6;
					break;
				default:
					break;
				}
				System.out.println("商店----msg.what = MartialArtsLegendActivity.MSG_PAY;");
				MartiaArsLegendView.removeDialog();
				Message message = new Message();
				message.what = 0;
				MartialArtsLegendActivity.sendMessage(message);
			}
			
			@Override
			public void doAction() {
				
			}
		});
		addContent(imageButton);
		
		ImageButton imageButton1 =new ImageButton("assets/png/"+Integer.toHexString(33554634)+".png");
		
		imageButton1.setPosition(content.getCollidesX(1), content.getCollidesY(1));
		imageButton1.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				MartiaArsLegendView.removeDialog();
			}
		});
		addContent(imageButton1);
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
		// The null check and reset let free run more than once without touching a released sprite.
		if(content!=null)
		{
			content.free();
			content=null;
		}
	}

	@Override
	protected void paint(Graphics g) {
		content.paint(g);
	}

	@Override
	protected void update() {

	}

	@Override
	public void paySuccess(boolean success, int payIdx) {
		// Only success is handled here, and a failure changes nothing. Each currency case adds
		// money and money2 and then saves; for example, payIdx 3 adds 2000 and 30.
		if (success) {
			switch (payIdx) {
			case 0:
				SL.writeBoolean("jihuo", true);
				Util.savePackData();
				break;
			case 1:
				SL.writeBoolean("buylevel", true);
				Util.savePackData();
				break;
			case 2:
				MartiaArsLegendView.money+=8000;
				MartiaArsLegendView.money2+=20;
				Util.savePackData();
				break;
			case 3:
				MartiaArsLegendView.money+=2000;
				MartiaArsLegendView.money2+=30;
				Util.savePackData();
				break;
			case 4:
				MartiaArsLegendView.money+=3000;
				MartiaArsLegendView.money2+=70;
				Util.savePackData();
				break;
			case 5:
				MartiaArsLegendView.money+=5000;
				MartiaArsLegendView.money2+=150;
				Util.savePackData();
				break;
			case 6:
				// Every role up to rowindex is reset and revived, then all screens are cleared so
				// the shared CheckPoint can be unpaused, and the result is saved.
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
		}
		
	}
}
