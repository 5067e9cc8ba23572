/*
 * Builds a win screen as a container of image buttons placed near the top of the screen. The
 * button at 764,80 closes the open dialog and every screen, calls the cache cleanup, and switches
 * to a new big map screen. Update, paint and free do nothing, and every key and touch handler
 * returns false.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.SL;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

public class GameWin extends Container
{
	public GameWin()
	{
		final
		ImageButton ibp=new ImageButton("assets/png/"+Integer.toHexString(1241514060)+".png");
		ibp.setPosition(674, 80);
		ibp.addOnTouchUPListener(new OnTouchUPListener()
		{
			@Override
			public void doTouchThreadAction() 
			{
				// counts cleared levels and heroes; the result is not used
				int newm=0;
				// Checks slots 0 to 59. Each cleared level adds one and each hero flag adds five,
				// so one level with its hero gives six.
				for(int i=0;i<60;i++)
				{
					if(SL.readBoolean("complete"+i, false))
					{
						newm++;
					}
					if(SL.readBoolean("hero"+i, false))
					{
						newm+=5;
					}
				}
			}
			
			@Override
			public void doAction()
			{
			}
		});
		final
		ImageButton ibp1=new ImageButton("assets/png/"+Integer.toHexString(1241514062)+".png");
		ibp1.setPosition(764, 80);
		ibp1.addOnTouchUPListener(new OnTouchUPListener()
		{
			@Override
			public void doTouchThreadAction() 
			{
			}
			
			@Override
			public void doAction()
			{
				// Dialog and screens are removed and the cache call made before the new map screen
				// is built and shown.
				MartiaArsLegendView.removeDialog();
				MartiaArsLegendView.removeAllScreen();
				Cache.freeAllEmpty();
				MartiaArsLegendView.changeScreen(new BigMap(369098752));	
			}
		});
		addContent(ibp1);
	}
	protected void update()
	{}	
	protected void paint(Graphics g)
	{
	}
	protected boolean keyDown(int keyCode) {
		return false;
	}
	protected boolean keyUp(int keyCode) {
		return false;
	}
	protected boolean touchDown(int x, int y) {
		return false;
	}
	protected boolean touchUp(int x, int y)
	{
		return false;
	}
	protected boolean touchMove(int x, int y) {
		return false;
	}
	/**
	 * Releases nothing of its own.
	 */
	protected void free() {
		
	}

}
