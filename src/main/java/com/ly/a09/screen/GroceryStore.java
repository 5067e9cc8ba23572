/*
 * Runs the shop screen: an 18-slot bag grid, a 9-slot shop grid, hero portraits, two money
 * counters and buy/sell buttons, all placed by the panel sprite's collision rectangles. The
 * constructor loads art, computes slot rectangles and binds to the pack, roles and shop goods held
 * as statics on MartiaArsLegendView. update() waits for the opening sprite to finish, builds the
 * buttons once, runs a one-time guided dialogue, then turns the touch point in Util.px/py into a
 * bag, shop or hero selection. paint() draws the grids, the selected item's text and an up or down
 * arrow over the hero who can use it; free() releases the images and sprites.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.milerix.android.framework.TextImage;
import com.ly.a09.levelanalytic.Goods;
import com.ly.a09.levelanalytic.Pack;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.levelanalytic.XObject;
import com.ly.a09.pyy.Util;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.ImgFont;
import com.ly.a09.tool.SL;
import com.ly.a09.tool.Table;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

/**
 * Each selection assignment in update clears the other grid's index, so after any touch at most
 * one of curPackIndex and curBuyItemIndex is not -1.
 */
public class GroceryStore extends Container {

	/**
	 * Opening animation, played once; its Endcycle flag gates building the shop UI.
	 */
	private SpriteX spr;
	/**
	 * Main panel sprite; its UI collision rectangles, indexed by the RECT_ constants, give the
	 * positions of portraits, money counters and buttons.
	 */
	private SpriteX groceryStore;
	/**
	 * Translucent 46x46 overlay drawn on items reserved for a hero other than the selected one.
	 */
	private Image redBlock;
	private Image selectItemImg;
	private Image itemImg;
	private Image selectRoleImg;

	/** 当前选择的背包物品下标 0～17*/
	public int curPackIndex = -1;
	/** 当前选择的商店物品下标 0～8*/
	public int curBuyItemIndex = -1;
	/** 当前选择的角色下标 0～2*/
	public int curRoleIndex = 0;
	/** 购买模式*/
	public static final int STATE_BUY = 0;
	/** 卖出模式*/
	public static final int STATE_SELL = 1;
	/** 当前交易模式，默认是购买，STATE_BUY*/
	public int buyState = STATE_BUY;

	/**
	 * Head rectangles 0 to 2 line up with hero indexes, so curRoleIndex and the loop index i can
	 * index hitData directly.
	 */
	public static final int RECT_HEAD0 = 0;
	public static final int RECT_HEAD1 = 1;
	public static final int RECT_HEAD2 = 2;
	public static final int RECT_SILVER_MONEY = 3;
	public static final int RECT_GOLD_MONEY = 4;
	public static final int RECT_UPGRADE = 5;
	public static final int RECT_EXIT = 6;

	private boolean open;
	private ImageButton buyButton;
	private ImageButton sellButton;

	// 角色所有物品数据
	Pack packs;
	// 角色数据
	XObject[] roleArr;
	// 当前操作的包裹
	Pack pack;
	
	/**
	 * Shop stock from Util.getBuyEquipment; touch handling reads indexes 0 to 8, and a null entry
	 * is an empty slot.
	 */
	Goods[] buyGoods;
	
	// 选择物品框在此格子里面作了移动
	private int[][] packPos = new int[18][4];
	/**
	 * Gaps between slots; with 56-pixel blocks the pitch is 66 pixels across and 57 down.
	 */
	private int lenW = 10;
	private int lenH = 1;
	private int blockW = 56;
	private int blockH = 56;
	private int packX = 112;
	private int packY = 154;

	/**
	 * Shop slots form a 3x3 grid at 576,154 with the bag's pitch but 52-pixel boxes; slot 4 is
	 * column 1, row 1, at 642,211.
	 */
	private int[][] buyPackPos = new int[9][4];
	private int buyPackX = 576;
	private int buyPackY = 154;

	char[] chars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	/**
	 * Digit font for the money counters, each glyph 15 by 20.
	 */
	public ImgFont moneyFontImg = new ImgFont(chars, 15, 20, 0x02000033);

	private int descriptionX = 84;
	private int descriptionY = 322;

	// 物体名称
	Image nameImg = new TextImage();
	// 装备等级
	Image levelImg = new TextImage();
	// 属性描述
	Image descriptionImg1 = new TextImage();
	Image descriptionImg2 = new TextImage();

	/**
	 * Copy of each panel collision rectangle as x, y, width, height; paint reads entries 0 to 4.
	 */
	private int[][] hitData;
	
	/**
	 * Must run before update or paint, since it binds the shared data and registers this screen as
	 * MartiaArsLegendView.gs; the shop list is refreshed here before it is read below.
	 */
	public GroceryStore() {
	
		Util.refreshBuyEquipment();
		
		// Each table row yields hex ids that become the file names of a .sprite file and its .png.
		int index = Table.findData(Integer.toHexString(0));
		String sprPath = "sprite/" + Integer.toHexString(Table.getData(index, 2, 1)) + ".sprite";
		String imgPath = "assets/png/" + Integer.toHexString(Table.getData(index, 2, 0)) + ".png";
		spr = new SpriteX(Cache.loadSprCach(sprPath, imgPath));
		// A non-looping cycle is what lets Endcycle turn true and open the shop.
		spr.setCycle(false);
		
		index = Table.findData(Integer.toHexString(0x15000000));
		sprPath = "sprite/" + Integer.toHexString(Table.getData(index, 1, 1)) + ".sprite";
		imgPath = "assets/png/" + Integer.toHexString(Table.getData(index, 1, 0)) + ".png";
		
		groceryStore = new SpriteX(Cache.loadSprCach(sprPath, imgPath));
		groceryStore.setAction(0);
		groceryStore.setPosition(854 / 2, 240);
		
		redBlock = Image.createColorImage(46, 46, 0xaf0000af);
		sprPath = "assets/png/" + Integer.toHexString(0x02000035) + ".png";
		selectItemImg = Image.createImage(sprPath);
		sprPath = "assets/png/" + Integer.toHexString(0x02000036) + ".png";
		itemImg = Image.createImage(sprPath);
		sprPath = "assets/png/" + Integer.toHexString(0x0200003b) + ".png";
		selectRoleImg = Image.createImage(sprPath);

		// Bag slots fill row by row, six per row: slot 8 is column 2, row 1, at 112+2*66 = 244 and
		// 154+57 = 211.
		for (int i = 0; i < packPos.length; i++) {
			packPos[i][0] = packX + ((i % 6) * (blockW + lenW));// 0~5
			packPos[i][1] = packY + ((i / 6) * (blockH + lenH)); // 0~2
			packPos[i][2] = blockW;
			packPos[i][3] = blockH;
		}
		for(int i = 0; i < buyPackPos.length; i++) {
			buyPackPos[i][0] = buyPackX + ((i % 3) * (blockW + lenW));
			buyPackPos[i][1] = buyPackY + ((i / 3) * (blockH + lenH));
			buyPackPos[i][2] = 52;
			buyPackPos[i][3] = 52;
		}
		
		hitData = new int[groceryStore.getUICollidesCount()][4];
		for (int i = 0; i < groceryStore.getUICollidesCount(); i++) {
			hitData[i][0] = groceryStore.getCollidesX(i);
			hitData[i][1] = groceryStore.getCollidesY(i);
			hitData[i][2] = groceryStore.getCollidesWidth(i);
			hitData[i][3] = groceryStore.getCollidesHeight(i);
		}
		
		// packs and pack refer to the same shared Pack; the loop only logs names in the first
		// now_max slots.
		packs = MartiaArsLegendView.pack;
		roleArr = MartiaArsLegendView.role;
		pack = MartiaArsLegendView.pack;
		for(int i = 0; i < pack.now_max; i++) {
			if(pack.pack[i] != null) {
				Util.print("name[" + i + "] = " + pack.pack[i].getName());
			}
		}
		
		buyGoods = Util.getBuyEquipment();
		
		MartiaArsLegendView.gs = this;
		
		// The guide runs only while the saved flag is false; the guide's last step writes it true,
		// so it shows once per save.
		if (!SL.readBoolean("shangdian", false)) {
			teaching = true;
			sayindex = 0;
		}

		// Arrows drawn over a hero portrait to show whether the selected item is better or worse
		// than what that hero wears.
		sprPath = "assets/png/" + Integer.toHexString(0x4a00002c) + ".png";
		up = Image.createImage(sprPath);
		sprPath = "assets/png/" + Integer.toHexString(0x4a00002b) + ".png";
		down = Image.createImage(sprPath);
	}

	private void setRole(int rr) {
		this.curRoleIndex = rr;
	}

	/** 获得选中的商品*/
	public Goods getCurrentItem() {
		// A bag selection wins over a shop selection; with neither set the result is null.
		if(curPackIndex != -1) {
			return packs.pack[curPackIndex];
		}
		if(curBuyItemIndex != -1) {
			return buyGoods[curBuyItemIndex];
		}
		return null;
	}

	/**
	 * When the selection pair differs from the last call, the old text images are disposed and
	 * nulled first; otherwise the previous frame's images stay live until the new ones are drawn
	 * and then are disposed through the old array.
	 */
	private void drawDescription(Graphics g) {
		if (curPackIndex != -1 || curBuyItemIndex != -1) {
			if (oldpackindex != curPackIndex || oldBuyItemIndex != curBuyItemIndex) {
				oldpackindex = curPackIndex;
				oldBuyItemIndex = curBuyItemIndex;
				if (nameImg != null) {
					nameImg.dispose();
					nameImg = null;
				}
				if (descriptionImg2 != null) {
					descriptionImg2.dispose();
					descriptionImg2 = null;
				}
				if (descriptionImg1 != null) {
					descriptionImg1.dispose();
					descriptionImg1 = null;
				}
			}
			Goods now = null;
			if (curPackIndex != -1) {
				now = packs.pack[curPackIndex];
			} else if (curBuyItemIndex != -1) {
				now = buyGoods[curBuyItemIndex];
			}
			if (now != null) {
				// This frame's texts are held before the last frame's handles let go of theirs.
				Image[] old = { nameImg, descriptionImg2, descriptionImg1 };
				// Colour breakpoints split the name line into name, level, user name and price;
				// for a level-0 item named "Sword" they are 5, then 12 for "Sword  Lv1  ", then 12
				// plus the user name plus two.
				int index1 = now.getName().length();
				int index2 = (now.getName() + "  Lv" + (now.getLevel() + 1) + "  ").length();
				int index3 = (now.getName() + "  Lv" + (now.getLevel() + 1) + "  " + now.getUserName() + "  ").length();
				nameImg = TextImage.createColorTextImage(now.getName() + "  Lv" + (now.getLevel() + 1) + "  " + now.getUserName()
						+ (curPackIndex != -1 ? ("  出售价格：" + now.getSellMoney()) : ("  购买价格：" + now.getBuyMoneyStr())) , 18, 0xffffffff, new int[] {
						index1, index2, index3 }, new int[] { 0xff3000ff, 0xff09c1f6, 0xff34ff6d });
				g.drawImage(nameImg, descriptionX + 20, descriptionY + 22);

				descriptionImg2 = TextImage.createColorTextImage(now.getAttributeDescribes(), 18, 0xffffffff, now
						.getAttributeDescribesColorPos(), new int[] { 0xff3000ff, 0xffffffff, 0xff3000ff });
				int offy = 20;
				g.drawImage(descriptionImg2, descriptionX + 20, descriptionY + 22 + offy);

				descriptionImg1 = TextImage.CreateTextImage(now.getDescription(), 18, 0xffffffff);
				g.drawImage(descriptionImg1, descriptionX + 20, descriptionY + 22 + offy + 20);
				for (Image im : old) {
					if (im != null)
						im.dispose();
				}
			}
		}
	}

	/**
	 * All key and touch hooks report nothing handled; selection comes from Util.px and Util.py in
	 * update, and actions from the buttons.
	 */
	protected boolean keyDown(int keycode) {
		return false;
	}

	protected boolean keyUp(int keycode) {
		return false;
	}

	protected boolean touchDown(int x, int y) {
		return false;
	}

	protected boolean touchMove(int x, int y) {
		return false;
	}

	protected boolean touchUp(int x, int y) {
		return false;
	}

	private boolean teaching;
	private int sayindex;

	protected void update() {
		
		// The shop UI is built once, and only after the non-looping opening sprite finishes its
		// cycle. Until then, touches on the grids wait, and paint draws only the opening sprite.
		if (!open) {
			if (spr.Endcycle) {
				groceryStore.setPosition(854 / 2, 240);
				// The exit button reloads role data and saves the pack before removing every
				// screen.
				ImageButton button = new ImageButton("assets/png/" + Integer.toHexString(0x0200000d) + ".png");
				button.setPosition(groceryStore.getCollidesX(RECT_EXIT), groceryStore.getCollidesY(RECT_EXIT));
				button.addOnTouchUPListener(new OnTouchUPListener() {
					public void doTouchThreadAction() {}
					public void doAction() {
						Util.getRoleData();
						Util.savePackData();
						MartiaArsLegendView.removeAllScreen();
					}
				});
				addContent(button);
				buyButton = new ImageButton("assets/png/" + Integer.toHexString(0x02000012) + ".png");
				buyButton.setDisabledImage("assets/png/" + Integer.toHexString(0x02000068) + ".png");
				// Buy and sell buttons share one spot shifted 12 left and 8 up from the upgrade
				// rectangle; only one is visible, swapped by which grid was touched last.
				buyButton.setPosition(groceryStore.getCollidesX(RECT_UPGRADE) - 12, groceryStore.getCollidesY(RECT_UPGRADE) - 8);
				buyButton.addOnTouchUPListener(new OnTouchUPListener() {
					public void doTouchThreadAction() {}
					public void doAction() {
						if(curBuyItemIndex == -1 && curPackIndex == -1) { // 没有选择任何物品
							return;
						}
						// Price and icon of the selection go into money, money1 and itemSx before
						// the dialog is created.
						setResults();
						MartiaArsLegendView.showDialog(new Dialog(Dialog.DIALOG_BUY_SILVER_ITEM));
					}
				});
				addContent(buyButton);
				sellButton = new ImageButton("assets/png/" + Integer.toHexString(0x02000013) + ".png");
				sellButton.setDisabledImage("assets/png/" + Integer.toHexString(0x020000a5) + ".png");
				sellButton.setPosition(groceryStore.getCollidesX(RECT_UPGRADE) - 12, groceryStore.getCollidesY(RECT_UPGRADE) - 8);
				sellButton.addOnTouchUPListener(new OnTouchUPListener() {
					public void doTouchThreadAction() {}
					public void doAction() {
						if(curBuyItemIndex == -1 && curPackIndex == -1) { // 没有选择任何物品
							return;
						}
						setResults();
						MartiaArsLegendView.showDialog(new Dialog(Dialog.DIALOG_SELL_ITEM));
					}
				});
				addContent(sellButton);
				buyButton.setVisible(false);
				sellButton.setVisible(true);
				ImageButton test = new ImageButton("assets/png/" + Integer.toHexString(0x02000012) + ".png");
				test.setPosition(groceryStore.getCollidesX(RECT_UPGRADE), groceryStore.getCollidesY(RECT_UPGRADE));
				test.addOnTouchUPListener(new OnTouchUPListener() {
					public void doTouchThreadAction() {}
					public void doAction() {
					}
				});
				test.setVisible(false);
				addContent(test);
				open = true;
			}
		} else {
			// Each button is enabled only when its own grid has a selection.
			if(buyButton != null) {
				if(curBuyItemIndex == -1) {
					buyButton.setEnable(false);
				}else {
					buyButton.setEnable(true);
				}
			}
			if(sellButton != null) {
				if(curPackIndex == -1) {
					sellButton.setEnable(false);
				}else {
					sellButton.setEnable(true);
				}
			}
			// The guide advances only while no speech is showing, so each line waits until the
			// previous one closes; steps 0 to 2 speak, step 3 saves the flag and ends it. The
			// return skips touch handling for as long as the guide runs.
			if(teaching) {
				if(MartiaArsLegendView.say == null) {
					switch(sayindex) {
						case 0:
							
							MartiaArsLegendView.addSay("在“商店”我们可以购买需要的武器装备以提升我们英雄的能力。", "王语嫣", 0x02000087);
							break;
							
						case 1:
							
							MartiaArsLegendView.addSay("不过很多装备有“英雄专属”的设计，所以在购买前一定要看清楚，是谁可以使用的。 ", "王语嫣", 0x02000087);
							break;
							
						case 2:
							
							MartiaArsLegendView.addSay("没事多来商店看看，可能会出现意想不到的装备哦。 ", "王语嫣", 0x02000087);
							break;
							
						case 3:
							SL.writeBoolean("shangdian", true);
							teaching = false;
							break;
					}
					sayindex++;
				}
				return;
			}
		}
		
		// A coordinate of -1 means no pending touch; every hit calls Util.resetKey. Touching an
		// empty slot clears both selections.
		if(open && Util.px != -1 && Util.py != -1) {
			for (int i = 0; i < packPos.length; i++) {
				if (Util.isPointCollision(Util.px, Util.py, packPos[i][0], packPos[i][1], packPos[i][2], packPos[i][3])) {
					if(isHaveItem(i)) {
						curPackIndex = i;
						curBuyItemIndex = -1;
						buyButton.setVisible(false);
						sellButton.setVisible(true);
						buyState = STATE_BUY;
					}else {
						curPackIndex = -1;
						curBuyItemIndex = -1;
					}
					Util.resetKey();
				}
			}
			for (int i = 0; i < 9; i++) {
				if (Util.isPointCollision(Util.px, Util.py, buyPackPos[i][0], buyPackPos[i][1], buyPackPos[i][2], buyPackPos[i][3])) {
					if(isHaveBuyItem(i)) {
						curBuyItemIndex = i;
						curPackIndex = -1;
						buyButton.setVisible(true);
						sellButton.setVisible(false);
						buyState = STATE_SELL;
					}else {
						curBuyItemIndex = -1;
						curPackIndex = -1;
					}
					Util.resetKey();
				}
			}
			// Only the first three collision rectangles are portraits, and a hero slot that is
			// null cannot be chosen.
			for (int i = 0; i < 3; i++) {
				if (MartiaArsLegendView.role[i] != null && Util.isPointCollision(Util.px, Util.py, hitData[i][0], hitData[i][1], hitData[i][2],
						hitData[i][3])) {
					setRole(i);
					Util.resetKey();
					break;
				}
			}
		}

	}

	/**
	 * Goods store their user as this id; a user index of 0 means any hero, which is why the red
	 * overlay skips it.
	 */
	private int getRoleId() {
		return roleArr[curRoleIndex].getOppositeIndex()+1;
	}

	private boolean isHaveBuyItem(int i) {	
		return buyGoods[i] != null;
	}

	private boolean isHaveItem(int i) {
		return packs.pack[i] != null;
	}
	
	public int money;
	public int money1;
	public SpriteX itemSx;

	/**
	 * A bag item yields its sell price with money1 set to 0; a shop item yields both of its buy
	 * prices. With no selection the fields keep their old values.
	 */
	private void setResults() {
		if(curPackIndex != -1) {
			money = packs.pack[curPackIndex].getSellMoney();
			money1 = 0;
			itemSx = packs.pack[curPackIndex].getIcon();
		}else if(curBuyItemIndex != -1){
			money = buyGoods[curBuyItemIndex].getBuyMoney();
			money1 = buyGoods[curBuyItemIndex].getBuyMoney1();
			itemSx = buyGoods[curBuyItemIndex].getIcon();
		}
	}
	
	/**
	 * Last selection pair seen by drawDescription; both start at 0.
	 */
	int oldpackindex;
	int oldBuyItemIndex;
	
	private Image up;
	private Image down;
	
	protected void paint(Graphics g) {
		// The opening sprite is drawn every frame, even after the panel appears.
		spr.update();
		spr.setPosition(854 / 2, 240);
		spr.paint(g);
		if(!open) {
			return;
		}
		groceryStore.update();
		groceryStore.setPosition(854 / 2, 240);
		groceryStore.paint(g);
		// 绘制玩家金币
		moneyFontImg.drawYellowString(g, String.valueOf(MartiaArsLegendView.money), hitData[RECT_SILVER_MONEY][0] + 5, hitData[RECT_SILVER_MONEY][1] + 10,
				0, 0);
		moneyFontImg.drawYellowString(g, String.valueOf(MartiaArsLegendView.money2), hitData[RECT_GOLD_MONEY][0] + 5, hitData[RECT_GOLD_MONEY][1] + 10,
				0, 0);
		if(curRoleIndex != -1) {
			// 绘制被选择的英雄头像
			g.drawImage(selectRoleImg, hitData[curRoleIndex][0], hitData[curRoleIndex][1]);
		}
		// 绘制英雄头像
		for (int i = 0; i < roleArr.length; i++) {
			if (roleArr[i] != null) {
				g.drawImage(roleArr[i].getPortrait(), hitData[i][0] + 5, hitData[i][1] + 5);
			}else {
				Util.print("role[" + i + "] = null");
			}
		}
		// 绘制背包框
		for (int i = 0; i < packPos.length; i++) {
			g.drawImage(itemImg, packPos[i][0], packPos[i][1]);
		}
		for(int i = 0; i < buyPackPos.length; i++) {
			g.drawImage(itemImg, buyPackPos[i][0], buyPackPos[i][1]);
		}
		// 绘制被选择的格子
		if(curPackIndex != -1){
			g.drawImage(selectItemImg, packPos[curPackIndex][0] - 2, packPos[curPackIndex][1] - 2);
		}
		if(curBuyItemIndex != -1) {
			g.drawImage(selectItemImg, buyPackPos[curBuyItemIndex][0] - 2, buyPackPos[curBuyItemIndex][1] - 2);
		}
		// 绘制背包物品
		for(int i = 0; i < packs.now_max; i++) {
			if(packs.pack[i] != null) {
				packs.pack[i].paintIcon(g, packPos[i][0] + packPos[i][2] / 2, packPos[i][1] + packPos[i][3] / 2);
				
				// The red overlay marks items restricted to a hero other than the selected one.
				int index = packs.pack[i].getUserIndex();
				if (index != 0 && index != getRoleId()) {
					// 绘制闭塞图
					g.drawImage(redBlock, packPos[i][0] + 3, packPos[i][1] + 3);
				}
			}
		}
		// 绘制商店物品
		for(int i = 0; i < buyGoods.length; i++) {
			if(buyGoods[i] != null) {
				buyGoods[i].paintIcon(g, buyPackPos[i][0] + buyPackPos[i][2] / 2, buyPackPos[i][1] + buyPackPos[i][3] / 2);
				int index = buyGoods[i].getUserIndex();
				if(index != 0 && index != getRoleId()) {
					g.drawImage(redBlock, buyPackPos[i][0] + 3, buyPackPos[i][1] + 3);
				}
			}
		}
		drawDescription(g);
		// For the hero whose index, low 24 bits, equals the item's user index minus 1, the item is
		// compared with what that hero wears in the same body slot. A user index of 0 gives -1,
		// which no masked index equals, so items for anyone show no arrow.
		if(curPackIndex != -1 || curBuyItemIndex != -1) {
			Goods now = null;
			if(curPackIndex != -1) {
				now = packs.pack[curPackIndex];
			}else if(curBuyItemIndex != -1) {
				now = buyGoods[curBuyItemIndex];
			}
			for (int i = 0; i < roleArr.length; i++) {
				if (roleArr[i] != null) {
					if((now.getUserIndex()-1) == (roleArr[i].getIndex()&0xffffff)) {
						Goods body = roleArr[i].equipment[now.getBody()];
						int upType = 0;
						// With that slot empty, an item whose first attribute is type 0 or type 2
						// gets an up arrow.
						if(body == null) {
							if(now.getAttribute1() == 0) {
								upType = 1;
							}
							if(now.getAttribute1() == 2) {
								upType = 1;
							}
						}else {
							// Values of attribute type 0 are compared first and type 2 second, and
							// a type 2 difference overrides; new 30 against worn 20 on type 0 with
							// no type 2 on either gives up.
							int v11 = 0;
							int v12 = 0;
							int v21 = 0;
							int v22 = 0;
							if(now.getAttribute1() == 0) {
								v11 = now.getValue1();
							}
							if(now.getAttribute2() == 0) {
								v11 = now.getValue2();
							}
							if(body.getAttribute1() == 0) {
								v12 = body.getValue1();
							}
							if(body.getAttribute2() == 0) {
								v12 = body.getValue2();
							}
							if(v11 > v12) {
								upType = 1;
							}else if(v11 < v12) {
								upType = 2;
							}
							if(now.getAttribute1() == 2) {
								v21 = now.getValue1();
							}
							if(now.getAttribute2() == 2) {
								v21 = now.getValue2();
							}
							if(body.getAttribute1() == 2) {
								v22 = body.getValue1();
							}
							if(body.getAttribute2() == 2) {
								v22 = body.getValue2();
							}
							if(v21 > v22) {
								upType = 1;
							}else if(v21 < v22) {
								upType = 2;
							}
						}
						// The arrow bobs between offsets 0 and 5, one step per frame for each
						// matching hero.
						if(add) {
							if(arrowY < 5) {
								arrowY++;
							}else {
								add = false;
							}
						}else {
							if(arrowY > 0) {
								arrowY--;
							}else {
								add = true;
							}
						}
						if(upType == 1) {
							g.drawImage(up, hitData[i][0] + 5, hitData[i][1] + 10 + arrowY);
						}else if(upType == 2) {
							g.drawImage(down, hitData[i][0] + 5, hitData[i][1] + 10 + arrowY);
						}
					}
				}
			}
		}
		
	}

	/**
	 * Bob direction and current offset shared by all comparison arrows.
	 */
	boolean add = false;
	int arrowY = 0;
	
	@Override
	protected void free() {
		if(up != null) {
			up.dispose();
			up = null;
		}
		if(down != null) {
			down.dispose();
			down = null;
		}
		
		if (spr != null) {
			Cache.freeSprCach(spr, true);
			spr = null;
		}
		if (groceryStore != null) {
			Cache.freeSprCach(groceryStore, true);
			groceryStore = null;
		}
		if(selectRoleImg != null) {
			selectRoleImg.dispose();
			selectRoleImg = null;
		}
		if(itemImg != null) {
			itemImg.dispose();
			itemImg = null;
		}
		if(selectItemImg != null) {
			selectItemImg.dispose();
			selectItemImg = null;
		}
		if(redBlock != null) {
			redBlock.dispose();
			redBlock = null;
		}
		if (buyButton != null) {
			buyButton.free();
			buyButton = null;
		}
		if (sellButton != null) {
			sellButton.free();
			sellButton = null;
		}
		if(moneyFontImg != null) {
			moneyFontImg.free();
			moneyFontImg = null;
		}
		if(nameImg != null){
			nameImg.dispose();
			nameImg = null;
		}
		if(levelImg != null){
			levelImg.dispose();
			levelImg = null;
		}
		if(descriptionImg1 != null){
			descriptionImg1.dispose();
			descriptionImg1 = null;
		}
		if(descriptionImg2 != null){
			descriptionImg2.dispose();
			descriptionImg2 = null;
		}
	}

}
