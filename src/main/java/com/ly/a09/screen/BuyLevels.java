/*
 * Shows a dialog for unlocking a level with in-game money. A sprite frame is drawn at a fixed
 * centre, and a close button and a confirm button are positioned from that frame's edges. Confirm
 * checks the shared money against buymoney. If there is enough, it deducts the price, closes the
 * dialog and all screens, points the shared CheckPoint at `index` and switches to it. Otherwise it
 * swaps this dialog for a MoneyDialog.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.tool.Cache;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

public class BuyLevels extends Container {

	private SpriteX spr;
	private int index;
	private int buymoney;
	public BuyLevels(int index,int money)
	{
		this.buymoney=money;
		this.index=index;
		spr=new SpriteX(Cache.loadSprCach("sprite/"+Integer.toHexString(16777224)+".sprite", "assets/png/"+Integer.toHexString(33554449)+".png"));
		spr.setAction(10);
		// The position must be set before the frame edges are read at the two setPosition calls
		// below; paint sets the same position again on every frame.
		spr.setPosition(427, 240);
		
		ImageButton imageButton =new ImageButton("assets/png/"+Integer.toHexString(33554492)+".png");
		
		imageButton.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				MartiaArsLegendView.removeDialog();
			}
		});
		
		// The close button sits 75 pixels left of the frame's right edge and 10 pixels below its
		// top.
		imageButton.setPosition(spr.getFrameRightPos()-75, spr.getFrameTopPos()+10);
		addContent(imageButton);
		
		ImageButton imageButton1 =new ImageButton("assets/png/"+Integer.toHexString(33554450)+".png");
		
		imageButton1.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				// An equal amount is enough: money 500 with buymoney 500 passes and leaves 0.
				if(MartiaArsLegendView.money>=BuyLevels.this.buymoney)
				{
					MartiaArsLegendView.money-=BuyLevels.this.buymoney;
					MartiaArsLegendView.removeDialog();
					MartiaArsLegendView.removeAllScreen();
					// hero is cleared before the level index is set and the shared cp becomes the
					// current screen.
					CheckPoint.hero = false;
					MartiaArsLegendView.cp.setLevelIndex(BuyLevels.this.index);
					MartiaArsLegendView.changeScreen(MartiaArsLegendView.cp);
				}
				else
				{
					MartiaArsLegendView.removeDialog();
					MartiaArsLegendView.showDialog(new MoneyDialog());
				}
			}
		});
		
		// The confirm button is placed 43 pixels left of the sprite's x and 82 pixels above the
		// frame's bottom edge.
		imageButton1.setPosition(spr.getX()-43, spr.getFrameBottomPos()-15-67);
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
		// The sprite goes back through Cache, which also loaded it.
		Cache.freeSprCach(spr, true);
	}
	@Override
	protected void paint(Graphics g) {
		spr.setPosition(427, 240);
		spr.paint(g);
	}
	@Override
	protected void update() {
		
	}

}
