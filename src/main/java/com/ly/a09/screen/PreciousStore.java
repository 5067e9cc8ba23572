/*
 * Builds and runs a paged shop screen that lists catalog items whose buy-money type is 4 or above,
 * 16 to a page. The constructor loads the opening animation and the store sprite, copies the store
 * sprite's collision boxes into hitData (rows 0-2 are role portraits, the rest follow the RECT_
 * constants), and lays out a 2x8 slot grid. update() waits for the opening animation to end, adds
 * the close and buy buttons, plays a one-time tutorial, and then turns the pending touch point
 * into slot, role and page choices. paint() draws money, slots, page arrows, the description and
 * up/down markers that compare the selected item with each matching role's equipment. The buy
 * button calls setResult() before opening the purchase dialog, and free() releases images, sprites
 * and goods.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.milerix.android.framework.TextImage;
import com.ly.a09.levelanalytic.Goods;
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

import java.util.Vector;

public class PreciousStore extends Container {
	/**
	 * Built once in the constructor; slot i on the current page maps to element i + page *
	 * everyPageNum, and the list is set to null by free().
	 */
	public Vector<Goods> vAllGoldBuyItem = new Vector<Goods>();
	public int page;
	/**
	 * Must equal the 16 entries of packItemPos, since slot indexes are used directly as offsets
	 * within a page.
	 */
	public int everyPageNum = 16;
	/**
	 * Last zero-based page index: 33 items give 33 / 16 = 2 (pages 0-2), 32 items give 32 / 16 - 1
	 * = 1, and an empty list gives -1, so neither page arrow is drawn.
	 */
	public int maxPage;
	public SpriteX itemSx;
	/**
	 * Indexes both roleArr and hitData rows 0-2; only setRole changes it, so it stays 0 until a
	 * portrait is tapped.
	 */
	public int curRoleIndex; // 选中第几个玩家
	/**
	 * Slot index within the current page (0-15) or -1 for none; the field starts at 0, so slot 0
	 * counts as selected until a tap or page change.
	 */
	public int curItemIndex;
	/**
	 * Row numbers into hitData, following the order of the store sprite's collision boxes.
	 */
	public final static int RECT_HEAD0 = 0;
	public final static int RECT_HEAD1 = 1;
	public final static int RECT_HEAD2 = 2;
	public final static int RECT_SILVER_MONEY = 3;
	public final static int RECT_GOLD_MONEY = 4;
	public final static int RECT_UPGRADE = 5;
	public final static int RECT_EXIT = 6;
	public final static int RECT_LEFT_PAGE = 7;
	public final static int RECT_RIGHT_PAGE = 8;
	private SpriteX spr;
	private SpriteX preciousStore;
	XObject[] roleArr;
	/**
	 * One row per collision box of the store sprite, holding x, y, width, height.
	 */
	private int[][] hitData;
	private Image leftArrowImg;
	private Image rightArrowImg;
	private Image redBlockImg;
	private Image selectItemImg;
	private Image itemBackImg;
	private Image selectRoleImg;

	char[] chars={'0','1','2','3','4','5','6','7','8','9'};
	public ImgFont moneyFontImg = new ImgFont(chars,15, 20, 33554483);

	/**
	 * Slot i holds x, y, width, height, filled in the constructor.
	 */
	private int[][] packItemPos = new int[16][4];
	/**
	 * Horizontal and vertical gaps added between slots.
	 */
	private int lenW = 25;
	private int lenH = 18;
	private int blockW = 52;
	private int blockH = 52;
	private int packX = 130;
	private int packY = 180;

	/**
	 * Top-left anchor for the three description rows drawn by drawDescription.
	 */
	private int descriptionX = 80;
	private int descriptionY = 320;

	// 描述物品的样子
	Image nameImg = new TextImage();
	Image levelImg = new TextImage();
	Image descriptionImg1 = new TextImage();
	Image descriptionImg2 = new TextImage();

	/**
	 * Becomes true once the opening animation has ended and the buttons exist; until then paint
	 * draws only the animation and update builds nothing else.
	 */
	private boolean open;
	/**
	 * Tutorial step; update advances it by one each time no dialogue is showing.
	 */
	private int sayindex;

	/**
	 * Set in the constructor only when the saved tutorial flag is false.
	 */
	private boolean teaching;
	private Image up;
	private Image down;
	private int arrowDir; // 箭头移动方向
	/**
	 * Horizontal slide of the page arrows, moving between -8 and 8 in steps of 2; arrowDir 0 moves
	 * it up and 1 moves it down.
	 */
	private int setArrowX; // 箭头移动的下标
	/**
	 * add and arrowY drive the vertical bounce of the up/down markers drawn in paint.
	 */
	boolean add;
	int arrowY;
	public PreciousStore() {
		super();

		// 商城开启动画
		int findData = Table.findData(Integer.toHexString(0));
		int tableID = Table.getData(findData, 2, 1);
		String sprName = "sprite/" + Integer.toHexString(tableID) + ".sprite";
		String imgName = "assets/png/"
				+ Integer.toHexString(Table.getData(findData, 2,0)) + ".png";
		spr = new SpriteX(Cache.loadSprCach(sprName, imgName));
		spr.setCycle(false);

		// The store sprite comes from row 1 of record 0x15000000; action 3 is drawn centered at
		// 427, 240.
		int storeFindData = Table.findData(Integer.toHexString(0x15000000));
		String sprName1 = "sprite/"
				+ Integer.toHexString(Table.getData(storeFindData, 1, 1))
				+ ".sprite";
		String imgName1 = "assets/png/"
				+ Integer.toHexString(Table.getData(storeFindData, 1, 0))
				+ ".png";
		preciousStore = new SpriteX(Cache.loadSprCach(sprName1, imgName1));
		preciousStore.setAction(3);
		preciousStore.setPosition(427, 240);
		// Shares the view's role array, so party changes are seen here without copying.
		roleArr = MartiaArsLegendView.role;
		// Copies each collision box once, so later hit tests and drawing read plain arrays.
		hitData = new int[preciousStore.getUICollidesCount()][4];
		for (int i = 0; i < preciousStore.getUICollidesCount(); i++) {
			hitData[i][0] = preciousStore.getCollidesX(i);
			hitData[i][1] = preciousStore.getCollidesY(i);
			hitData[i][2] = preciousStore.getCollidesWidth(i);
			hitData[i][3] = preciousStore.getCollidesHeight(i);
		}

		// Eight slots per row: for i = 9, column 1 and row 1 give x = 130 + 77 = 207 and y = 180 +
		// 70 = 250.
		for (int i = 0; i < packItemPos.length; i++) {
			packItemPos[i][0] = packX + i % 8 * (blockW + lenW); // 偏移图片内容
			packItemPos[i][1] = packY + i / 8 * (blockH + lenH);
			packItemPos[i][2] = blockW; // 包裹中每一个格子的大小
			packItemPos[i][3] = blockH;
		}

		// 添加金币物品
		for (int i = 0; i < 8 * 9; i++) {
			int id = 0x17000000 + i; // 获取商品的编号
			int id1 = id >> 24; // 获取该商品的ID类别,在那个文件中id >> 24
		   int findData1 = Table.findData(Integer.toHexString(id1 << 24));
			// 找到武器或者防具或是骑兽对应在文件的位置
			int index = id & 0x00FFFFFF; // 武器,道具编号
			int buyMoneyType = Table.getData(findData1, index, 12);
			if (buyMoneyType >= 4) { // 大于等于4代表为金币物品
				vAllGoldBuyItem.add(new Goods(id)); // 创建商品

			}

		}

		int temp = vAllGoldBuyItem.size();
		Util.print("len = " + temp);
		// Rounds the page count up and converts it to a last index, as traced at the maxPage
		// field.
		if (temp % everyPageNum == 0) {
			maxPage = temp / everyPageNum - 1;
		} else {
			maxPage = temp / everyPageNum;
		}
		Util.print("maxPage = " + maxPage);

		leftArrowImg = Image.createImage("assets/png/"
				+ Integer.toHexString(33554524) + ".png");
		rightArrowImg = Image.createImage("assets/png/"
				+ Integer.toHexString(33554523) + ".png");
		// Translucent block placed over items the selected role cannot use.
		redBlockImg = Image.createColorImage(46, 46, 0xAF0000AF);
		selectItemImg = Image.createImage("assets/png/"
				+ Integer.toHexString(33554485) + ".png");

		itemBackImg = Image.createImage("assets/png/"
				+ Integer.toHexString(33554486) + ".png");
		selectRoleImg = Image.createImage("assets/png/"
				+ Integer.toHexString(33554491) + ".png");
		MartiaArsLegendView.ps2 = this;

		// The tutorial runs only while the saved flag is unset; update writes it at step 3.
		if (!SL.readBoolean("jingpinshangcheng", false)) {
			teaching = true;
			sayindex = 0;
		}

		up = Image.createImage("assets/png/"
				+ Integer.toHexString(1241514028) + ".png");
		down = Image.createImage("assets/png/"
				+ Integer.toHexString(1241514027) + ".png");
	}

	/**
	 * Draws name/level/user/price, attribute text and description in three rows 20 pixels apart
	 * for the item at curItemIndex + page * everyPageNum, rebuilding the text images every frame.
	 */
	private void drawDescription(Graphics g) {
		// 把物品的名字,级别,使用者,价格,属性,描述显示出来
		if (curItemIndex != -1) {
			// When the selection changes, the cached text images are disposed at once.
			if (oldItemIndex != curItemIndex) {
				oldItemIndex = curItemIndex;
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
			Goods goods = vAllGoldBuyItem.elementAt(curItemIndex
					+ (page * everyPageNum));
			if (goods != null) {
				// This frame's texts are held before the last frame's handles let go of theirs.
				Image[] old = { nameImg, descriptionImg2, descriptionImg1 };
				// 名字颜色
				int nameColorIndex = goods.getName().length();
				// 等级颜色
				int levelColorIndex = (goods.getName() + "  Lv"
						+ (goods.getLevel() + 1) + "  ").length();// 根据级别得到颜色在字体里面位置
				// 使用颜色
				int useColorIndex = (goods.getName() + "  Lv"
						+ (goods.getLevel() + 1) + "  " + goods.getUserName() + "  ")
						.length();
				nameImg = TextImage
						.createColorTextImage(goods.getName() + "  Lv"
								+ (goods.getLevel() + 1) + "  "
								+ goods.getUserName()+"  购买价格："+goods.getBuyMoneyStr() ,
								18,
								-1, new int[] {
										nameColorIndex, levelColorIndex,
										useColorIndex }, new int[] {
										-13631233,
										-16137738,
										-13303955 });
				
				g.drawImage(nameImg, descriptionX + 20, descriptionY + 22);

				// 描述物品的颜色
				descriptionImg2 = TextImage.createColorTextImage(goods
						.getAttributeDescribes(),
						18,
						-1, goods
								.getAttributeDescribesColorPos(), new int[] {
								-13631233,
								-1,
								-13631233 });

				g.drawImage(descriptionImg2, descriptionX + 20, descriptionY
						+ 20 + 22);
				//描述
				descriptionImg1 = TextImage.CreateTextImage(
						goods.getDescription(), 18,
						-1);

				g.drawImage(descriptionImg1, descriptionX + 20, descriptionY
						+ 22 + 20 + 20);
				// Runs after all three new images are drawn, so only the previous frame's images
				// are disposed here.
				for (Image im : old) {
					if (im != null)
						im.dispose();
				}

			}
		}
	}

	// 返回当前角色对应的使用者编号
	private int getCurRoleWeaponIndex() {
		// Adds one so the value lines up with a goods user index, where 0 means any role.
		return roleArr[curRoleIndex].getOppositeIndex() + 1;
	}

	// 判断该位置有没有物品
	private boolean isHaveItem(int pos) {
		// The first test keeps the absolute index inside the list before elementAt runs: with 20
		// items on page 1, slot 3 gives 3 + 1 + 16 = 20 <= 20 (true), slot 4 gives 21 (false).
		if (pos + 1 + (page * everyPageNum) <= vAllGoldBuyItem.size()
				&& vAllGoldBuyItem.elementAt(pos + (page * everyPageNum)) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Clears the selection so a slot chosen on the old page is not carried to the new one.
	 */
	private void setPage(int page) {
		this.page = page;
		curItemIndex = -1;
	}

	private void setRole(int roleIndex) {
		curRoleIndex = roleIndex;
	}

	@Override
	protected void free() {
		if (up != null) {
			up.dispose();
			up = null;
		}
		if (down != null) {
			down.dispose();
			down = null;
		}
		if (spr != null) {
			Cache.freeSprCach(spr, true);
			spr = null;
		}
		if (preciousStore != null) {
			Cache.freeSprCach(preciousStore, true);
			preciousStore = null;
		}
		if (vAllGoldBuyItem != null) {
			// Walks a copy of the list, then empties the list itself.
			Goods[] b = new Goods[vAllGoldBuyItem.size()];
			Goods[] temp = vAllGoldBuyItem.toArray(b);
			for (int i = 0; i < temp.length; i++) {
				temp[i].free();
				temp[i] = null;
			}
			vAllGoldBuyItem.removeAllElements();
			vAllGoldBuyItem = null;
		}
		if (selectRoleImg != null) {
			selectRoleImg.dispose();
			selectRoleImg = null;
		}
		if (itemBackImg != null) {
			itemBackImg.dispose();
			itemBackImg = null;
		}
		if (redBlockImg != null) {
			redBlockImg.dispose();
			redBlockImg = null;
		}
		if (leftArrowImg != null) {
			leftArrowImg.dispose();
			leftArrowImg = null;
		}
		if (rightArrowImg != null) {
			rightArrowImg.dispose();
			rightArrowImg = null;
		}
		if (moneyFontImg != null) {
			moneyFontImg.free();
			moneyFontImg = null;
		}
		if (nameImg != null) {
			nameImg.dispose();
			nameImg = null;
		}
		if (levelImg != null) {
			levelImg.dispose();
			levelImg = null;
		}
		if (descriptionImg1 != null) {
			descriptionImg1.dispose();
			descriptionImg1 = null;
		}
		if (descriptionImg2 != null) {
			descriptionImg2.dispose();
			descriptionImg2 = null;
		}
		if (buyButton1 != null) {
			buyButton1.free();
			buyButton1 = null;
		}

		if (buyButton2 != null) {
			buyButton2.free();
			buyButton2 = null;
		}

	}

	/**
	 * Needs curItemIndex != -1 and an in-range absolute index.
	 */
	public Goods getCurrentItem() {
		return vAllGoldBuyItem.elementAt(curItemIndex + (page * everyPageNum));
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
	protected void paint(Graphics g) {

		// The opening animation is updated and drawn every frame, behind the store once it is
		// open.
		spr.update();
		spr.setPosition(427, 240);
		spr.paint(g);
		if (open) {
			preciousStore.update();
			preciousStore.setPosition(427,
					240);
			preciousStore.paint(g);

			// Silver and gold amounts are drawn 5 and 10 pixels inside their money boxes.
			moneyFontImg.drawYellowString(g, String
					.valueOf(MartiaArsLegendView.money), hitData[RECT_SILVER_MONEY][0] + 5,
					hitData[RECT_SILVER_MONEY][1]  + 10,0,0);
			moneyFontImg.drawYellowString(g, String
					.valueOf(MartiaArsLegendView.money2), hitData[RECT_GOLD_MONEY][0] + 5,
					hitData[RECT_GOLD_MONEY][1]  + 10,0,0);

			// 绘制选中的角色
			if (curRoleIndex != -1) {
				// Highlight drawn at the selected role's portrait box, under the portrait itself.
				g.drawImage(selectRoleImg, hitData[curRoleIndex][0],
						hitData[curRoleIndex][1]);
			}

			// 绘制角色头像
			for (int i = 0; i < roleArr.length; i++) {
				if (roleArr[i] != null) {
					g.drawImage(roleArr[i].getPortrait(),
							hitData[i][0] + 5,
							hitData[i][1] + 5);
				}
			}

			// 绘制物品背包格背景
			for (int i = 0; i < packItemPos.length; i++) {
				g.drawImage(itemBackImg, packItemPos[i][0], packItemPos[i][1]);
			}
			// 绘制真正的商品物品
			for (int i = 0; i < packItemPos.length; i++) {
				// Only slots backed by an item are drawn; the icon is centered in its slot using x
				// + w / 2 and y + h / 2.
				if (isHaveItem(i)) {

					System.out.println("i = " + i +" (i + page * everyPageNum) = "+(i + page * everyPageNum));
					System.out.println("name = " + vAllGoldBuyItem.elementAt(i + (page * everyPageNum)).getName());
					vAllGoldBuyItem.elementAt(i + (page * everyPageNum))
							.paintIcon(
									g,
									packItemPos[i][0] + packItemPos[i][2] / 2,
									packItemPos[i][1] + packItemPos[i][3] / 2);
					// 当前角色不能使用的物品加红色标识
					int useIndex = vAllGoldBuyItem.elementAt(i + (page * everyPageNum))
							.getUserIndex();
					// User index 0 fits any role; any other value that differs from the selected
					// role's value gets the red block.
					if (useIndex == 0 || useIndex == getCurRoleWeaponIndex()) {
						// 不作标识
					} else {
						g.drawImage(redBlockImg, packItemPos[i][0] + 3,
								packItemPos[i][1] + 3);
					}
				}
			}
			// 绘制当前选中的物品
			if (curItemIndex != -1) {
				// Selection frame is offset 2 pixels up and left of the slot.
				g.drawImage(selectItemImg, packItemPos[curItemIndex][0] - 2,
						packItemPos[curItemIndex][1] - 2);
			}
			// 绘制物品描述
			drawDescription(g);
			// 绘制左右箭头,表示还能左右移动
			if (page < maxPage) {
				g.drawImage(rightArrowImg, hitData[RECT_RIGHT_PAGE][0]
						+ setArrowX, hitData[RECT_RIGHT_PAGE][1]);
			}
			if (page > 0) {
				g.drawImage(leftArrowImg, hitData[RECT_LEFT_PAGE][0]
						- setArrowX + 20, hitData[RECT_LEFT_PAGE][1]);
			}

			// 绘制相应的人物头像的属性是否升了,跌了
			// curItemIndex 选中物品
			if (curItemIndex != -1) {
				Goods nowSelectGoods = vAllGoldBuyItem.elementAt(curItemIndex
						+ (page * everyPageNum));
				for (int i = 0; i < roleArr.length; i++) {
					if (roleArr[i] == null) {
						continue;
					}

					// A role matches when the item's user index minus one equals the low 24 bits
					// of the role's index.
					if (nowSelectGoods.getUserIndex() - 1 == (roleArr[i]
							.getIndex() & 0x00FFFFFF)
					) {// 将要装备这里了

						// 通过那个装备拿到旧装备 开始比较
						int body = nowSelectGoods.getBody();
						// 该角色在同一部位上已装备的物品
						Goods oldGoods = roleArr[i].equipment[body];
						// An empty body slot shows "up" when attribute1 is attack (0) or defense
						// (2); otherwise attack is compared first and defense second, and a
						// defense difference overrides the attack result (attack 10 vs 8, then
						// defense 3 vs 5, ends as 2).
						int type = 0; // 0 无变化,1升,2跌
						// 比较武器的攻防级别
						if (oldGoods == null) {
							// 该部位没有装备
							if (nowSelectGoods.getAttribute1() == 0) { // 攻击力
								type = 1;
							}
							if (nowSelectGoods.getAttribute1() == 2) { // 防御力
								type = 1;
							}
						} else {
							// When both attributes are attack, value2 overwrites value1; the same
							// holds for defense below.
							int thisValue = 0;
							int thatValue = 0;
							// 如果正选中的是攻击属性,获取跟自身比较
							if (nowSelectGoods.getAttribute1() == 0) {
								thisValue = nowSelectGoods.getValue1();
							}
							if (nowSelectGoods.getAttribute2() == 0) {
								thisValue = nowSelectGoods.getValue2();
							}
							// 如果已装备的装备攻击属性
							if (oldGoods.getAttribute1() == 0) { // 攻击力
								thatValue = oldGoods.getValue1();
							}
							if (oldGoods.getAttribute2() == 0) { // 攻击力
								thatValue = oldGoods.getValue2();
							}
							if (thisValue > thatValue) {
								type = 1;// 升
							} else if (thisValue < thatValue) {
								type = 2; // 跌
							}
							// 比较防御属性
							thisValue = 0;
							thatValue = 0;
							if (nowSelectGoods.getAttribute1() == 2) {
								thisValue = nowSelectGoods.getValue1();
							}
							if (nowSelectGoods.getAttribute2() == 2) {
								thisValue = nowSelectGoods.getValue2();
							}
							// 如果已装备的装备防御属性
							if (oldGoods.getAttribute1() == 2) { // 防御力
								thatValue = oldGoods.getValue1();
							}
							if (oldGoods.getAttribute2() == 2) { // 防御力
								thatValue = oldGoods.getValue2();
							}
							if (thisValue > thatValue) {
								type = 1;// 升
							} else if (thisValue < thatValue) {
								type = 2; // 跌
							}
						}

						// The bounce offset arrowY moves between 0 and 5. It steps once for each
						// matching role in each paint.
						if (add) {
							if(arrowY < 5){
								arrowY++;
							}else{
								add = false;
							}
						}else{
							if(arrowY > 0){
								arrowY--;
							}else{
								add = true;
							}
						}
						if (type == 1) {
							g.drawImage(up,hitData[i][0] + 5, hitData[i][1] + 10+arrowY);
						} else if (type == 2) {
							g.drawImage(down,hitData[i][0] + 5, hitData[i][1] + 10+arrowY);
						}

					}

				}
			}

		}
	}

	/**
	 * Copies both prices and the icon of the selected item into public fields for the purchase
	 * dialog; needs a valid selection.
	 */
	public void setResult() {
		money = vAllGoldBuyItem.elementAt(curItemIndex + (page * everyPageNum)).getBuyMoney();
		money1 = vAllGoldBuyItem.elementAt(curItemIndex + (page * everyPageNum)).getBuyMoney1();
		itemSx = vAllGoldBuyItem.elementAt(curItemIndex + (page * everyPageNum)).getIcon();
	}
	public int money;
	public int money1;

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

	int oldItemIndex;
	ImageButton buyButton1;
	ImageButton buyButton2;

	@Override
	protected void update() {
		// 开启
		if (!open) {
			// Buttons are built only once, on the first update after the animation ends, because
			// open is then set.
			if (spr.Endcycle) {
				preciousStore.setPosition(427,
						240);
				ImageButton closeButton = new ImageButton("assets/png/"
						+ Integer.toHexString(33554445)
						+ ".png");
				closeButton
						.setPosition(preciousStore
								.getCollidesX(PreciousStore.RECT_EXIT),
								preciousStore
										.getCollidesY(PreciousStore.RECT_EXIT));
				closeButton.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						// Role and pack data are saved before all screens are removed.
						Util.getRoleData();
						Util.savePackData();
						MartiaArsLegendView.removeAllScreen();
					}

					@Override
					public void doTouchThreadAction() {
					}

				});
				addContent(closeButton);

				// buyButton1 and buyButton2 sit at the same spot; update shows one or the other
				// depending on whether an item is selected.
				buyButton1 = new ImageButton("assets/png/"
						+ Integer.toHexString(33554450)
						+ ".png");
				buyButton1.setPosition(preciousStore
						.getCollidesX(PreciousStore.RECT_UPGRADE) - 15,
						preciousStore.getCollidesY(PreciousStore.RECT_UPGRADE) - 9);
				buyButton1.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						// Guards setResult, which would index the list with -1 otherwise.
						if (curItemIndex != -1) {
							setResult();
							MartiaArsLegendView.showDialog(new Dialog(
									Dialog.DIALOG_BUY_GOLD_ITEM));
						}
					}

					@Override
					public void doTouchThreadAction() {
					}

				});
				addContent(buyButton1);

				buyButton2 = new ImageButton("assets/png/"
						+ Integer.toHexString(33554536)
						+ ".png");
				buyButton2.setPosition(preciousStore
						.getCollidesX(PreciousStore.RECT_UPGRADE) - 15,
						preciousStore.getCollidesY(PreciousStore.RECT_UPGRADE) - 9);
				buyButton2.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
					}

					@Override
					public void doTouchThreadAction() {
					}

				});
				// Starts hidden and disabled, and its action does nothing.
				buyButton2.setVisible(false);
				buyButton2.setEnable(false);
				addContent(buyButton2);
				open = true;
			}
		} else {// 已开启
			// While a dialogue is showing nothing advances; steps 0-2 queue one line each, step 3
			// saves the flag and ends the tutorial, and the return skips all touch handling
			// meanwhile.
			if (teaching) {
				if( MartiaArsLegendView.say == null){
					switch (sayindex) {
					case 0:
						MartiaArsLegendView.addSay("“精品商城”里面出售各种神兵利器，当然价格也不菲。",
								"王语嫣", 33554567);

						break;
					case 1:
						MartiaArsLegendView.addSay(
								"如果你还是新手的话，建议先不要购买， 等多了解一些英雄的特点，再有选择性的购买。 ",
								"王语嫣", 33554567);
						break;
					case 2:
						MartiaArsLegendView.addSay(
								"当你的英雄拥有了这些神兵利器的时候，他们将成为这个江湖的主宰。",
								"王语嫣", 33554567);
						break;
					case 3:
						SL.writeBoolean("jingpinshangcheng", true);
						teaching = false;
						break;
					default:
						break;
					}
					sayindex++;
				}
				return;
			}

			// From 0 the offset goes 2, 4, 6, 8, switches direction, then falls to -8 and switches
			// back.
			if (arrowDir == 0) {
				setArrowX += 2;
				if (setArrowX >= 8) {
					arrowDir = 1;
				}
			} else if (arrowDir == 1) {
				setArrowX -= 2;
				if (setArrowX <= -8) {
					arrowDir = 0;

				}
			}

			// 碰撞检测
			if (Util.px != -1 && Util.py != -1) {
				// 点击装备物品
				for (int i = 0; i < packItemPos.length; i++) {
					if (Util.isPointCollision(Util.px, Util.py,
							packItemPos[i][0], packItemPos[i][1],
							packItemPos[i][2], packItemPos[i][3])) {
						if (isHaveItem(i)) {
							curItemIndex = i;
						} else {
							curItemIndex = -1;
						}
						Util.resetKey();
					}
				}
				// 点击角色
				for (int i = 0; i < 3; i++) {
					if (MartiaArsLegendView.role[i] == null) {
						continue;
					}
					if (Util.isPointCollision(Util.px, Util.py,
							hitData[i][0], hitData[i][1],
							hitData[i][2], hitData[i][3])) {
						setRole(i);
						Util.resetKey();
						break;
					}
				}
				// 点击左箭头
				if (Util
						.isPointCollision(Util.px, Util.py,
								hitData[RECT_LEFT_PAGE][0] + 2,
								hitData[RECT_LEFT_PAGE][1],
								hitData[RECT_LEFT_PAGE][2],
								hitData[RECT_LEFT_PAGE][3])) {
					if (page > 0) {
						// The prefix decrement changes page before setPage stores the same value
						// again and clears the selection; the right arrow works the same way with
						// ++page.
						setPage(--page);
					}
					Util.resetKey();
				}
				// 点击右箭头
				if (Util
						.isPointCollision(Util.px, Util.py,
								hitData[RECT_RIGHT_PAGE][0],
								hitData[RECT_RIGHT_PAGE][1],
								hitData[RECT_RIGHT_PAGE][2],
								hitData[RECT_RIGHT_PAGE][3])) {
					if (page < maxPage) {
						setPage(++page);
					}
					Util.resetKey();
				}
				// Visibility only changes while a touch is pending, so it follows the selection
				// made on this update.
				if (curItemIndex != -1) {
					if (buyButton1 != null && buyButton2 != null) {
						buyButton1.setVisible(true);
						buyButton2.setVisible(false);
					}
				} else {
					if (buyButton1 != null && buyButton2 != null) {
						buyButton1.setVisible(false);
						buyButton2.setVisible(true);
					}
				}
			}
		}
	}
}
