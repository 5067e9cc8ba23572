/*
 * Builds one big-level map screen from a table row selected by the constructor's index. The row's
 * sprite supplies one collision rectangle per small-level slot. Each slot is matched to a row of
 * the 0x0C000000 table and given an icon state from saved SL flags. paint draws the sprite, then
 * the slot icons once isopen is set. update waits for the sprite's Endcycle, then adds the back,
 * herostate and ingame buttons. Those buttons start a sword countdown, and when it ends paint
 * switches to MartiaArsLegendView.cp with the chosen level. A payment callback through PaySuccess
 * gates one slot.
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

public class BigLevel extends Container implements PaySuccess{
	private SpriteX sword;
	/**
	 * Countdown set to 30 by the herostate and ingame actions. While above zero, touchDown
	 * swallows touches and paint plays the sword over the selected slot.
	 */
	private int swordtime;
	private int small_id;
	private int x;
	private int y;
	private int index;
	private Image boss;
	private Image bossselect;
	private Image bossnotopen;
	private Image fightover;
	private Image fighting;
	private Image heroimg;
	private Image fightingselect;
	private Image fightoverselect;
	/**
	 * Static and resolved only while still 0, so every later BigLevel reuses the table found for
	 * the first instance's high byte.
	 */
	private static int table_index;
	/**
	 * Index of the chosen slot, starting at 0. It is changed only by touchDown and is read by
	 * paint, update and both button actions.
	 */
	private int select;
	private int smallmax;
	private int[] onlyid;
	private int[] heroover;
	private int[] smallLevel;
	/**
	 * Per-slot icon state: -1 is a locked boss (drawn only if bossnotopen exists), 1 is finished
	 * or free, 2 is open but unfinished, and 3 is an open boss. A slot left at 0 is neither drawn
	 * nor selectable.
	 */
	private int[] icontype;
	private int needmoney;
	/**
	 * Stays false until update sees the intro sprite's Endcycle. After that, paint draws the slot
	 * icons and update stops rebuilding buttons.
	 */
	private boolean isopen;
	private int[] line;
	private int icon_path;
	private int iconselect_path;
	private int icondisabled_path;
	private SpriteX spr;
	private int action;

	public BigLevel(int index) {
		this.index = index;
		// The high byte picks the table. For example, index 0x0B000003 becomes 0x0B000000,
		// findData receives "b000000", and the row used below is 0xffffff & index = 3.
		if (table_index == 0) {
			table_index = Table.findData(Integer.toHexString(
					index >> 24 << 24));
		}
		needmoney = Table.getData(table_index, 0xffffff & index, 10);
		smallmax = Table.getData(table_index, 0xffffff & index, 9);
		icon_path = Table.getData(table_index, 0xffffff & index, 1);
		iconselect_path = Table.getData(table_index, 0xffffff & index, 2);
		icondisabled_path = Table.getData(table_index, 0xffffff & index, 3);
		x = Table.getData(table_index, 0xffffff & index, 4);
		y = Table.getData(table_index, 0xffffff & index, 5);
		small_id = Table.getData(table_index, 0xffffff & index, 6);
		int sprite = Table.getData(table_index, 0xffffff & index, 7);
		// A missing sprite id (-1) falls back to 2. Its high byte is 0, so findData then receives
		// "0" and the row is 2.
		if(sprite == -1){
			sprite = 2;
		}
		int table_sprite = Table.findData(Integer.toHexString(
				sprite >> 24 << 24));
		String plist = "sprite/"
				+ Integer.toHexString(Table.getData(table_sprite,
						0xffffff & sprite, 1))
				+ ".sprite";
		String png = "assets/png/"
				+ Integer.toHexString(Table.getData(table_sprite,
						0xffffff & sprite, 0)) + ".png";
		spr = new SpriteX(Cache.loadSprCach(plist, png));
		action = Table.getData(table_index, 0xffffff & index, 8);
		spr.setAction(action);
		// All per-slot arrays are sized by the sprite's collision count, so slot i always means
		// collision rectangle i.
		heroover = new int[spr.getUICollidesCount()];
		smallLevel = new int[spr.getUICollidesCount()];
		onlyid = new int[spr.getUICollidesCount()];
		icontype = new int[spr.getUICollidesCount()];
		line = new int[spr.getUICollidesCount()];
		int table_line = Table.findData(Integer.toHexString(0x0C000000));
		// For each slot, the first 56 rows are scanned for one whose column 1 equals small_id and
		// column 2 equals the slot number. Slots with no match keep 0 in every array.
		for (int i = 0; i < smallLevel.length; i++) {
			for (int j = 0; j < 56; j++) {
				if (Table.getData(table_line, j, 1) == small_id
						&& Table.getData(table_line, j, 2) == i) {
					smallLevel[i] = 0x0C000000 + j;
					onlyid[i] = Table.getData(table_line, j, 3);
					// An opened level can get the hero badge, and it becomes a boss icon (3) when
					// column 15 is 1. Otherwise it is 1 if completed, else 2. An unopened level
					// becomes a locked boss (-1) only when column 15 is 1.
					if (SL.readBoolean("open" + onlyid[i], false)) {
						if (SL.readBoolean("hero" + onlyid[i], false)) {
							heroover[i] = 1;
						}
						if(Table.getData(table_line, j, 15)==1){
							icontype[i]=3;
						}else if (SL
								.readBoolean("complete" + onlyid[i], false)) {
							icontype[i] = 1;
						} else {
							icontype[i] = 2;
						}
					}else{
						if(Table.getData(table_line, j, 15)==1){
							icontype[i] = -1;
						}
					}
					// A priced big level, or a row with column 9 set to 1, overrides the state
					// above and makes the slot selectable as 1.
					if(needmoney>0||Table.getData(table_line, j, 9)==1){
						icontype[i] = 1;
					}
					break;
				}
			}
		}
		heroimg = Image.createImage("assets/png/" + Integer.toHexString(0x4A000034) + ".png");
		fighting = Image
				.createImage("assets/png/" + Integer.toHexString(0x4A000003) + ".png");
		fightover = Image
				.createImage("assets/png/" + Integer.toHexString(0x4A000007) + ".png");

		fightingselect = Image
				.createImage("assets/png/" + Integer.toHexString(0x4A000004) + ".png");
		fightoverselect = Image
				.createImage("assets/png/" + Integer.toHexString(0x4A000002) + ".png");

		// small_id chooses the boss art. The default branch (including 3 and 5) leaves bossnotopen
		// null, so paint skips locked-boss slots there.
		switch (small_id) {
		case 0:
			boss = Image.createImage("assets/png/" + Integer.toHexString(0x4A000039) + ".png");
			bossselect = Image.createImage("assets/png/" + Integer.toHexString(0x4A00003A) + ".png");
			bossnotopen = Image.createImage("assets/png/" + Integer.toHexString(0x4A000038) + ".png");
			break;
		case 1:
			boss = Image.createImage("assets/png/" + Integer.toHexString(0x4A000036) + ".png");
			bossselect = Image.createImage("assets/png/" + Integer.toHexString(0x4A000037) + ".png");
			bossnotopen = Image.createImage("assets/png/" + Integer.toHexString(0x4A000035) + ".png");
			break;
		case 2:
			boss = Image.createImage("assets/png/" + Integer.toHexString(0x4A00003F) + ".png");
			bossselect = Image.createImage("assets/png/" + Integer.toHexString(0x4A000040) + ".png");
			bossnotopen = Image.createImage("assets/png/" + Integer.toHexString(0x4A00003E) + ".png");
			break;
		case 4:
			boss = Image.createImage("assets/png/" + Integer.toHexString(0x4A000045) + ".png");
			bossselect = Image.createImage("assets/png/" + Integer.toHexString(0x4A000046) + ".png");
			bossnotopen = Image.createImage("assets/png/" + Integer.toHexString(0x4A000044) + ".png");
			break;
		case 6:
			boss = Image.createImage("assets/png/" + Integer.toHexString(0x4A000042) + ".png");
			bossselect = Image.createImage("assets/png/" + Integer.toHexString(0x4A000043) + ".png");
			bossnotopen = Image.createImage("assets/png/" + Integer.toHexString(0x4A000041) + ".png");
			break;
		case 7:
			boss = Image.createImage("assets/png/" + Integer.toHexString(0x4A00003C) + ".png");
			bossselect = Image.createImage("assets/png/" + Integer.toHexString(0x4A00003D) + ".png");
			bossnotopen = Image.createImage("assets/png/" + Integer.toHexString(0x4A00003B) + ".png");
			break;
		default:
			boss = Image.createImage("assets/png/" + Integer.toHexString(0x4A000005) + ".png");
			bossselect = Image.createImage("assets/png/" + Integer.toHexString(0x4A000006) + ".png");
			break;
		}
		// The sprite plays action 0 first; paint switches to the row's action only once isopen is
		// set.
		spr.setAction(0);
		sword = new SpriteX(Cache.loadSprCach("sprite/"
				+ Integer.toHexString(0x01000035) + ".sprite", "assets/png/"
				+ Integer.toHexString(0x0200008B) + ".png"));
		// Non-cycling, so the sword animation reaches Endcycle, which paint uses to count down
		// swordtime.
		sword.setDelay(32);
		sword.setCycle(false);
	}

	@Override
	public void free() {
        if (bossselect != null) {
        	bossselect.dispose();
        	bossselect= null;
        }
        if (boss != null) {
        	boss.dispose();
        	boss = null;
        }
        if (sword != null) {
    		Cache.freeSprCach(sword,true);
    		sword = null;
        }
        if (spr != null) {
    		Cache.freeSprCach(spr,true);
    		spr = null;
        }

        if (fightover != null) {
        	fightover.dispose();
        	fightover = null;
        }
        if (fighting != null) {
        	fighting.dispose();
        	fighting = null;
        }
        if (heroimg != null) {
        	heroimg.dispose();
        	heroimg = null;
        }
        if (fightingselect != null) {
        	fightingselect.dispose();
        	fightingselect = null;
        }
        if (fightoverselect != null) {
        	fightoverselect.dispose();
        	fightoverselect = null;
        }
        if (bossnotopen != null) {
        	bossnotopen.dispose();
        	bossnotopen = null;
        }
	}

	public int getIconDisabledPath() {
		return icondisabled_path;
	}

	public int getIconPath() {
		return icon_path;
	}

	public int getIconSelectPath() {
		return iconselect_path;
	}

	public int getMoney() {
		return needmoney;
	}

	public int getSmallId() {
		return small_id;
	}
	public int getSmallMax() {
		return smallmax;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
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
	public void paint(Graphics g) {
		// Before isopen, the action from the table is not applied, so the sprite keeps playing
		// action 0 until update observes its end.
		if (isopen) {
			spr.setAction(action);
		}
		spr.update();
		spr.setPosition(427, 240);
		spr.paint(g);
		if (isopen) {
			for (int i = 0; i < icontype.length; i++) {
				// Each icon is centred on its rectangle. For example, a rectangle at x 100 with
				// width 60 and an image 80 wide gives 100 - (40 - 30) = 90, so the image spans 90
				// to 170 and is centred at 130.
				if (icontype[i]  == -1) {
					if (bossnotopen != null) {
						g.drawImage(
								bossnotopen,
								spr.getCollidesX(i)
										- (bossnotopen.getWidth() / 2 - spr
												.getCollidesWidth(i) / 2),
								spr.getCollidesY(i)
										- (bossnotopen.getHeight() / 2 - spr
												.getCollidesHeight(i) / 2));
					}
				} else if (icontype[i]  == 1) {
					if (select == i) {
						g.drawImage(
								fightoverselect,
								spr.getCollidesX(i)
										- (fightoverselect.getWidth() / 2 - spr
												.getCollidesWidth(i) / 2),
								spr.getCollidesY(i)
										- (fightoverselect.getHeight() / 2 - spr
												.getCollidesHeight(i) / 2));

					} else {
						g.drawImage(
								fightover,
								spr.getCollidesX(i)
										- (fightover.getWidth() / 2 - spr
												.getCollidesWidth(i) / 2),
								spr.getCollidesY(i)
										- (fightover.getHeight() / 2 - spr
												.getCollidesHeight(i) / 2));

					}

				} else if (icontype[i] == 2) {
					if (select == i) {
						g.drawImage(
								fightingselect,
								spr.getCollidesX(i)
										- (fightingselect.getWidth() / 2 - spr
												.getCollidesWidth(i) / 2),
								spr.getCollidesY(i)
										- (fightingselect.getHeight() / 2 - spr
												.getCollidesHeight(i) / 2));

					} else {
						g.drawImage(
								fighting,
								spr.getCollidesX(i)
										- (fighting.getWidth() / 2 - spr
												.getCollidesWidth(i) / 2),
								spr.getCollidesY(i)
										- (fighting.getHeight() / 2 - spr
												.getCollidesHeight(i) / 2));

					}

				} else if (icontype[i] == 3) {
					if (select == i) {
						g.drawImage(
								bossselect,
								spr.getCollidesX(i)
										- (bossselect.getWidth() / 2 - spr
												.getCollidesWidth(i) / 2),
								spr.getCollidesY(i)
										- (bossselect.getHeight() / 2 - spr
												.getCollidesHeight(i) / 2));

					} else {
						g.drawImage(
								boss,
								spr.getCollidesX(i)
										- (boss.getWidth() / 2 - spr
												.getCollidesWidth(i) / 2),
								spr.getCollidesY(i)
										- (boss.getHeight() / 2 - spr
												.getCollidesHeight(i) / 2));

					}

				}
				// The hero badge is aligned to the bottom-right corner of the slot rectangle.
				if (heroover[i] == 1) {
					g.drawImage(heroimg, spr.getCollidesX(i)
							+ spr.getCollidesWidth(i) - heroimg.getWidth(),
							spr.getCollidesY(i) + spr.getCollidesHeight(i)
									- heroimg.getHeight());

				}
			}
		}

		// swordtime drops on every paint in which the sword reports Endcycle. Reaching 0 clears
		// all screens, releases current resources, sets cp's level to the selected slot's
		// 0x0C000000-based id, and shows cp.
		if (swordtime > 0) {
			sword.setPosition(spr.getCollidesX(select) + 38,
					spr.getCollidesY(select) + 38);
			sword.update();
			sword.paint(g);
			if (sword.Endcycle) {
				swordtime--;
				if (swordtime <= 0) {
					MartiaArsLegendView.removeAllScreen();
					MartiaArsLegendView.releaseResCurrent();
					MartiaArsLegendView.cp.setLevelIndex(smallLevel[select]);
					MartiaArsLegendView.changeScreen(MartiaArsLegendView.cp);
				}
			}
		}
	}
	
	
	@Override
	public void paySuccess(boolean success, int payIdx) {
		if(success)
		{
			switch(payIdx)
			{
				case 0:
					SL.writeBoolean("jihuo", true);
					Util.savePackData();
					getContent("ingame").setEnable(true);					
				break;
				
				default:
				break;
			}
		}else
		{
			
			getContent("ingame").setEnable(true);
		}
	
		
	}
	

	

	public void playSound() {
		// The level index is passed as the third argument of the sound call.
		MartiaArsLegendView.sound.playSound(
				"ogg/" + Integer.toHexString(0x03000030) + ".ogg", false,index);
	
	}

	@Override
	protected boolean touchDown(int touchX, int touchY) {
		// Touches are consumed while the sword countdown runs, so the selection cannot change
		// mid-transition.
		if (swordtime > 0) {
			return true;
		}
		// Selects the first selectable slot whose rectangle contains the touch, tested as a 1x1
		// rectangle. The method returns false whether or not a slot was hit.
		for (int i = 0; i < spr.getUICollidesCount(); i++) {
			if (icontype[i] > 0) {
				if (SpriteX
						.intersectRect(spr.getCollidesX(i),
								spr.getCollidesY(i), spr.getCollidesWidth(i),
								spr.getCollidesHeight(i), touchX, touchY, 1, 1)) {
					select = i;
					return false;
				}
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

	@Override
	protected void update() {
		// The buttons are built only once: isopen is set at the end of this branch and keeps it
		// from running again.
		if (!isopen) {
			if (spr.Endcycle) {
				ImageButton back = new ImageButton("assets/png/" + Integer.toHexString(0x0200000D) + ".png");
				back.setName("back");
				back.setPosition(714, 80);
				back.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doTouchThreadAction() {

					}

					@Override
					public void doAction() {
						MartiaArsLegendView
								.removeScreen(MartiaArsLegendView.BIGMAP);
						
					}
				});
				this.addContent(back);

				ImageButton herostate = new ImageButton(
						"assets/png/" + Integer.toHexString(0x0200000C) + ".png");
				herostate.setName("herostate");
				herostate.setDisabledImage(
						"assets/png/" + Integer.toHexString(0x4A000000) + ".png");
				herostate.setPosition(477, 352);
				herostate.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doTouchThreadAction() {

					}

					@Override
					public void doAction() {
						
						// Starts the transition in hero mode and disables all three buttons so no
						// second action can begin during the countdown.
						swordtime = 30;
						CheckPoint.hero = true;
						getContent("ingame").setEnable(false);
						getContent("herostate").setEnable(false);
						getContent("back").setEnable(false);
						playSound();	
					}
				});
				this.addContent(herostate);

				ImageButton ingame = new ImageButton(
						"assets/png/" + Integer.toHexString(0x0200000B) + ".png");
				ingame.setName("ingame");
				ingame.setPosition(195, 352);
				ingame.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doTouchThreadAction() {
						// The fourth level of the first map requires activation by payment
						if (icontype[select]  > 0 && needmoney <= 0) {
							if(small_id == 0 && select ==3 && !SL.readBoolean("jihuo", false)){
								getContent("ingame").setEnable(false);
								System.out.println("关卡PAY_IDX0");
								MartialArtsLegendActivity.m_nPayIdx = 0;
								MartialArtsLegendActivity.paySuccess = BigLevel.this;
								
								Message msg = new Message();
								msg.what = 0;
								MartialArtsLegendActivity.sendMessage(msg);
							}
						}
					}

					@Override
					public void doAction() {
						// Priced big levels open a BuyLevels dialog with the slot's level id and
						// price instead of starting. Free ones repeat the activation check before
						// starting in normal mode.
						if (icontype[select]  > 0) {
							if (needmoney <= 0) {
								if(small_id == 0 && select ==3 && !SL.readBoolean("jihuo", false)){
									// The level stays locked until the activation payment has succeeded
									return;
								}else{
									swordtime = 30;
									CheckPoint.hero = false;
									getContent("ingame").setEnable(false);
									getContent("herostate").setEnable(false);
									getContent("back").setEnable(false);
									playSound();
								}
								
							}else{
								MartiaArsLegendView.showDialog(new BuyLevels(smallLevel[select],needmoney));
							}	
					
						}
					}
				});
				this.addContent(ingame);
				isopen = true;
			}
		}else{
			// On every update afterwards, herostate is enabled only while the selected slot's
			// "complete" flag is saved.
			if(SL.readBoolean("complete" + onlyid[select], false)){
				ImageButton herostate = this.getContent("herostate");
				if (herostate != null) {
					herostate.setEnable(true);
				}
			}else{
				ImageButton herostate = this.getContent("herostate");
				if (herostate != null) {
					herostate.setEnable(false);
				}
			}
		}

	}

}
