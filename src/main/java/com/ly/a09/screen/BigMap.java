/*
 * Builds a map screen from data tables and wires its buttons. The constructor reads one row of a
 * table, chosen by the high byte of `index`, to get the background image, a group id and up to two
 * optional extra buttons. It then scans the level table for rows whose first column equals that
 * group id and adds one level button per row. Fixed navigation and shop buttons follow. All input
 * overrides return false and update does nothing, so interaction happens only through the
 * listeners on the added buttons. paint draws just the background, and free releases the
 * background and every collected BigLevel.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.pay.PaySuccess;
import com.ly.a09.pyy.Util;
import com.ly.a09.tool.SL;
import com.ly.a09.tool.Table;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

import java.util.Vector;

public class BigMap extends Container implements PaySuccess{

	private Image back;
	/**
	 * BigLevel objects created while building the buttons; they are kept only so free() can
	 * release them, because each level button's handler creates its own new BigLevel when tapped.
	 */
	private Vector<BigLevel> table=new Vector<BigLevel>();
	private int index;
	/**
	 * Group id read from column 1 of this map's row; level rows whose column 0 equals it get a
	 * button on this map.
	 */
	private int id;
	public BigMap(int index)
	{
		MartiaArsLegendView.setMusic(50331652);
		this.index=index;
		// The high byte of index picks the table and the low 24 bits pick the row: for example,
		// index 0x12000005 looks up the table named "12000000" and reads row 5.
		int d1=Table.findData(Integer.toHexString(index>>24<<24));
		// Column 0 holds an image number, turned into a file name through its hex digits, so the
		// value 255 loads "assets/png/ff.png"; every image path in this file is built the same
		// way.
		back=Image.createImage("assets/png/"+Integer.toHexString(Table.getData(d1, index&0xffffff,0))+".png");
		id=Table.getData(d1, index&0xffffff,1);
		int pl1=Table.getData(d1, index&0xffffff,2);
		// A value of -1 in column 2 means the row has no first extra button; otherwise columns 3
		// and 4 give its x and y.
		if(pl1!=-1)
		{
			ImageButton imageButton =new ImageButton("assets/png/"+Integer.toHexString(pl1)+".png");
			imageButton.setPosition(Table.getData(d1, index&0xffffff,3),Table.getData(d1, index&0xffffff,4));
			
			
			imageButton.addOnTouchUPListener(new OnTouchUPListener() {
				
				@Override
				public void doTouchThreadAction() {
					
				}
				
				@Override
				public void doAction() {
							
				}
			});
			addContent(imageButton);
		}
		// The second optional button uses columns 6 to 8 in the same way, with -1 meaning absent.
		int pl2=Table.getData(d1, index&0xffffff,6);
		if(pl2!=-1)
		{
			ImageButton imageButton =new ImageButton("assets/png/"+Integer.toHexString(pl2)+".png");
			imageButton.setPosition(Table.getData(d1, index&0xffffff,7),Table.getData(d1, index&0xffffff,8));
			
			
			imageButton.addOnTouchUPListener(new OnTouchUPListener() {
				
				@Override
				public void doTouchThreadAction() {
					
				}
				
				@Override
				public void doAction() {
							
				}
			});
			addContent(imageButton);
		}
		
		// The level table is read row by row, and row i is addressed as 335544320 + i. When no row
		// matches id, no level buttons are added.
		int d2=Table.findData(Integer.toHexString(335544320));
		int len=Table.getRowCount(d2);
		for (int i = 0; i < len; i++) {
			if(Table.getData(d2, i, 0)==id)
			{
				final int bigindex=335544320+i;
				final BigLevel bLevel = new BigLevel(335544320+i);
				// bigindex and max are copied into final locals because the anonymous listener
				// below can only capture final values.
				final int max=bLevel.getSmallMax();
				table.addElement(bLevel);
				ImageButton imageButton =new ImageButton("assets/png/"+Integer.toHexString(bLevel.getIconPath())+".png");
				
				imageButton.setSelectImage("assets/png/"+Integer.toHexString(bLevel.getIconSelectPath())+".png");
				imageButton.setDisabledImage("assets/png/"+Integer.toHexString(bLevel.getIconDisabledPath())+".png");
				
				// A level button stays enabled when the saved flag "biglevel" + smallId is true
				// (smallId 3 reads "biglevel3") or when the level has a money value above 0;
				// otherwise it is shown disabled.
				if(SL.readBoolean("biglevel"+bLevel.getSmallId(), false)|| bLevel.getMoney() > 0)
				{
					
				}
				else
				{
					
					imageButton.setEnable(false);
					}
				
				imageButton.setPosition(bLevel.getX(), bLevel.getY());
				// The name is string concatenation, not a sum: row 2 gives "3355443202".
				imageButton.setName(335544320+""+i);
				imageButton.addOnTouchUPListener(new OnTouchUPListener() {
					
					@Override
					public void doTouchThreadAction() {
						
					}
					
					@Override
					public void doAction() {
						// On tap, smallmax is set and role data is loaded before every screen is
						// removed, and then a fresh BigLevel for the same index is pushed under
						// the BIGMAP key.
						CheckPoint.smallmax = max;
						Util.getRoleData();
						MartiaArsLegendView.removeAllScreen();
						MartiaArsLegendView.addScreen(MartiaArsLegendView.BIGMAP, new BigLevel(bigindex));
					}
				});
				addContent(imageButton);
			}
		}
		
		ImageButton dakes=new ImageButton("assets/png/"+Integer.toHexString(1241514056)+".png");
		dakes.setSelectImage("assets/png/"+Integer.toHexString(1241514055)+".png");
		dakes.setDisabledImage("assets/png/"+Integer.toHexString(1241514057)+".png");
		// This button is enabled only after the flag "biglevel8" has been saved; when tapped, it
		// opens a Dialog of type DIALOG_ZANWEIKAIQI.
		if(!SL.readBoolean("biglevel8", false))
		{
			dakes.setEnable(false);
		}
		
		dakes.setPosition(128, 96);
		dakes.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				MartiaArsLegendView.showDialog(new Dialog(Dialog.DIALOG_ZANWEIKAIQI));
			}
		});
		addContent(dakes);
		
		ImageButton imageButton =new ImageButton("assets/png/"+Integer.toHexString(1241514025)+".png");
		
		imageButton.setPosition(186, 386);
		// Added disabled and with no listener, so this image only displays.
		imageButton.setEnable(false);
		addContent(imageButton);
		
		ImageButton bt1 =new ImageButton("assets/png/"+Integer.toHexString(33554608)+".png");
		
		bt1.setPosition(0, 0);
		// Clears all screens and opens RechargeScreen under the key "qianzhuang".
		bt1.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.addScreen("qianzhuang", new RechargeScreen());
			}
		});
		addContent(bt1);
		
		
		ImageButton bt =new ImageButton("assets/png/"+Integer.toHexString(33554473)+".png");
		
		bt.setPosition(736, 20);
		bt.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				// Pack data is saved before leaving. changeScreen to MainMenu is used here, while
				// the other buttons use addScreen.
				Util.savePackData();
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.changeScreen(new MainMenu());
			}
		});
		addContent(bt);
		
		// grocery store
		ImageButton imageButton6=new ImageButton("assets/png/"+Integer.toHexString(1241514021)+".png","assets/png/"+Integer.toHexString(1241514022)+".png");
		imageButton6.setPosition(205, 391);
		imageButton6.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.addScreen("grocerystore", new GroceryStore());
			}
		});
		
		// precious store
		ImageButton imageButton7=new ImageButton("assets/png/"+Integer.toHexString(1241514017)+".png","assets/png/"+Integer.toHexString(1241514018)+".png");
		imageButton7.setPosition(565, 403);
		imageButton7.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.addScreen("preciousstore", new PreciousStore());
			}
		});
		
		// pub
		ImageButton imageButton8=new ImageButton("assets/png/"+Integer.toHexString(1241514019)+".png","assets/png/"+Integer.toHexString(1241514020)+".png");
		imageButton8.setPosition(483, 401);
		imageButton8.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.addScreen("pub", new Pub());
			}
		});
		
		// cheats
		ImageButton imageButton9=new ImageButton("assets/png/"+Integer.toHexString(1241514023)+".png","assets/png/"+Integer.toHexString(1241514024)+".png");
		imageButton9.setPosition(371, 407);
		imageButton9.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.addScreen("cheatsscreen", new CheatsScreen());
			}
		});
		
		// package
		ImageButton imageButton10=new ImageButton("assets/png/"+Integer.toHexString(1241514026)+".png","assets/png/"+Integer.toHexString(1241514016)+".png");
		imageButton10.setPosition(293, 407);
		imageButton10.addOnTouchUPListener(new OnTouchUPListener() {
			
			@Override
			public void doTouchThreadAction() {
				
			}
			
			@Override
			public void doAction() {
				MartiaArsLegendView.removeAllScreen();
				MartiaArsLegendView.addScreen("packagescreen", new PackageScreen());
			}
		});
		
		// The five shop buttons are added last, after their listeners are attached. Each one
		// clears all screens and opens a single named screen.
		addContent(imageButton6);
		addContent(imageButton7);
		addContent(imageButton8);
		addContent(imageButton9);
		addContent(imageButton10);
		
	}
	@Override
	public boolean touchDown(int x, int y) {
		return false;
	}
	@Override
	protected boolean keyDown(int key) {
		return false;
	}
	@Override
	public boolean touchMove(int x, int y) {
		return false;
	}
	@Override
	protected boolean keyUp(int key) {
		return false;
	}
	@Override
	public boolean touchUp(int x, int y) {
		return false;
	}
	@Override
	public void free() {
		// back is disposed and then nulled, so free is meant to run once per BigMap.
		back.dispose();
		back=null;
		
		for (int i = 0; i < table.size(); i++) {
			table.elementAt(i).free();
		}
		// Each stored BigLevel is freed first, and then the vector is emptied.
		table.removeAllElements();
	}
	@Override
	public void paint(Graphics g) {
		g.drawImage(back, 0, 0);
	}
	@Override
	public void update() {
	}
	
	@Override
	public void paySuccess(boolean success, int payIdx) {
		// A successful payIdx 1 saves the "buylevel" flag and unpauses; other successful indices
		// leave the pause state unchanged, and any failure unpauses.
		if (success) {
			switch (payIdx) {
			case 1:
				SL.writeBoolean("buylevel", true);
				Util.savePackData();
				this.setPause(false);
				break;

			default:
				break;
			}
		}else{
			this.setPause(false);
		}
		
	}

}
