/*
 * Runs the backpack and equipment screen: a role's four equipment slots, an 18-slot shared pack,
 * stats and money, and an upgrade entry point. While `open` is false, `update` waits for the
 * opening sprite `spr` to finish, then adds the exit and upgrade buttons and sets `open`. After
 * that, `update` polls the press (`Util.px/py`), drag (`Util.dx/dy`) and release (`Util.rx/ry`)
 * coordinates. A press selects a pack slot, an equipment slot or a portrait, a drag moves the icon
 * by `setDragX/Y`, and a release swaps pack slots or equips and unequips through `changItem` and
 * `downItem`. Those calls keep the role, `Util.allRoleEquipmentData`, the shared `Pack` and
 * `roleData` in step, and `paint` draws from the same selection fields. On first use, a tutorial
 * runs to the end before any input is handled, and its completion is stored under the `SL` key
 * "beibao".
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

public class PackageScreen extends Container {
	/**
	 * Indices into `hitData`, the pack sprite's collision rectangles: 0–2 role portraits, 3–4
	 * money, 5 upgrade button, 6 exit button, 7–10 equipment slots (equipment index + 7) and 11–14
	 * stat values (stat index + 11).
	 */
	public static final int RECT_HEAD0 = 0;
	public static final int RECT_HEAD1 = 1;
	public static final int RECT_HEAD2 = 2;
	public static final int RECT_SILVER_MONEY = 3;
	public static final int RECT_GOLD_MONEY = 4;
	public static final int RECT_UPGRADE = 5;
	public static final int RECT_EXIT = 6;
	public static final int RECT_EQUIPMENT0 = 7;
	public static final int RECT_EQUIPMENT1 = 8;
	public static final int RECT_EQUIPMENT2 = 9;
	public static final int RECT_EQUIPMENT3 = 10;
	public static final int RECT_ROLE_DATA0 = 11;
	public static final int RECT_ROLE_DATA1 = 12;
	public static final int RECT_ROLE_DATA2 = 13;
	public static final int RECT_ROLE_DATA3 = 14;
	private int roleNameX = 150, roleNameY = 100;
	/**
	 * One icon per body slot 0–3, indexed the same way as `Goods.getBody()`; null means the slot
	 * is empty.
	 */
	private SpriteX[] equipmentImg = new SpriteX[4];
	 /**
	  * Attack, defence, crit rate and max HP of the current role, in that order, filled by
	  * `updateRoleData` and drawn into rectangles 11–14.
	  */
	 private int[] roleData = new int[4];
	 /**
	  * Digit glyph set shared by the three image fonts below, which only draw numbers.
	  */
	 char[] chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	 ImgFont roleDataFontImg = new ImgFont(chars, 15, 16, 0x02000034);
	 ImgFont moneyFontImg = new ImgFont(chars, 15, 20, 0x02000033);
	 ImgFont levelFontImg = new ImgFont(chars, 11, 12, 0x0200003d);

	private int roleX = 208, roleY = 270;// 人物画像坐标
	/**
	 * Eighteen pack slot rectangles as x, y, width, height, filled in the constructor.
	 */
	private int[][] packPos = new int[18][4];
	/**
	 * Slot pitch is `blockW + lenW` = 66 horizontally and `blockH + lenH` = 57 vertically, while
	 * each slot is drawn 52 wide.
	 */
	private int lenW = 10, lenH = 1, blockW = 56, blockH = 56, packX = 360, packY = 146;
	/**
	 * -1 means nothing is selected; a press on a filled pack slot clears the equipment index, and
	 * a press on a filled equipment slot clears the pack index.
	 */
	public int curPackIndex = -1, curEquipmentIndex = -1;
	private int descriptionX = 80;
	private int descriptionY = 320;
	Image nameImg = new TextImage();
	Image levelImg = new TextImage();
	Image descriptionImg1 = new TextImage(), descriptionImg2 = new TextImage();
	private Image up = Image.createImage("assets/png/" + Integer.toHexString(0x4a00002c) + ".png");
	private Image down = Image.createImage("assets/png/" + Integer.toHexString(0x4a00002b) + ".png");
	private SpriteX spr;
	private SpriteX pack;
	/**
	 * Copy of each UI collision rectangle of `pack` as x, y, width, height, taken once so layout
	 * reads don't go back to the sprite.
	 */
	private int[][] hitData;
	/**
	 * The same array as `MartiaArsLegendView.role`; entries may be null, and every loop over it
	 * skips them.
	 */
	XObject[] roleArr;
	private Image selectRoleImg;
	private Image[] roleNameImg;
	private Image lvImg;
	private Image equipmentArrow;
	private Image redBlock;
	private Image itemImg;
	private Image selectItemImg;

	Pack packs;

	/**
	 * Stays false while the opening animation plays; the block that sets it true also adds the
	 * buttons, so they are created once.
	 */
	private boolean open;
	private boolean isCanDragPack;
	private boolean isCanDragEquipment;

	public PackageScreen() {
		int findData = Table.findData(Integer.toHexString(0x0));
		// Both sprites are located through `Table` rows that give the sprite file and image file
		// as hex resource names.
		spr = new SpriteX(Cache.loadSprCach("sprite/" + Integer.toHexString(Table.getData(findData, 2, 1)) + ".sprite", "assets/png/" + Integer.toHexString(Table.getData(findData, 2, 0)) + ".png"));
		spr.setCycle(false);

		int findData1 = Table.findData(Integer.toHexString(0x15000000));
		pack = new SpriteX(Cache.loadSprCach("sprite/" + Integer.toHexString(Table.getData(findData1, 1, 1)) + ".sprite", "assets/png/" + Integer.toHexString(Table.getData(findData1, 1, 0)) + ".png"));
		pack.setAction(1);
		pack.setPosition(427, 240);
		// Later code indexes `hitData` up to 14, so the pack sprite must supply at least 15 UI
		// rectangles.
		hitData = new int[pack.getUICollidesCount()][4];
		for (int i = 0; i < pack.getUICollidesCount(); i++) {
			hitData[i][0] = pack.getCollidesX(i);
			hitData[i][1] = pack.getCollidesY(i);
			hitData[i][2] = pack.getCollidesWidth(i);
			hitData[i][3] = pack.getCollidesHeight(i);
		}

		roleArr = MartiaArsLegendView.role;

		selectRoleImg = Image.createImage("assets/png/" + Integer.toHexString(0x0200003b) + ".png");

		for (int i = 0; i < roleArr.length; i++) {
			if (roleArr[i] != null) {
				roleArr[i].getRoleData();
			}
		}
		// `setRole` ends in `updateRoleData`, which reads `roleArr[curRoleIndex]`, so role 0 must
		// exist when the screen is built.
		setRole(0);// 默认人物
		roleNameImg = new Image[5];
		roleNameImg[0] = Image.createImage("assets/png/" + Integer.toHexString(0x02000043) + ".png");
		roleNameImg[1] = Image.createImage("assets/png/" + Integer.toHexString(0x02000042) + ".png");
		roleNameImg[2] = Image.createImage("assets/png/" + Integer.toHexString(0x0200003f) + ".png");
		roleNameImg[3] = Image.createImage("assets/png/" + Integer.toHexString(0x02000044) + ".png");
		roleNameImg[4] = Image.createImage("assets/png/" + Integer.toHexString(0x02000045) + ".png");
		lvImg = Image.createImage("assets/png/" + Integer.toHexString(0x0200003e) + ".png");
		equipmentArrow = Image.createImage("assets/png/" + Integer.toHexString(0x0200003a) + ".png");
		redBlock = Image.createColorImage(46, 46, 0xAF0000AF);
		itemImg = Image.createImage("assets/png/" + Integer.toHexString(0x02000036) + ".png");
		selectItemImg = Image.createImage("assets/png/" + Integer.toHexString(0x02000035) + ".png");

		// Lays out 3 rows of 6. For example, slot 7 is column 1, row 1: x = 360 + 66 = 426, y =
		// 146 + 57 = 203.
		for (int i = 0; i < packPos.length; i++) {
			packPos[i][0] = packX + (i % 6) * (blockW + lenW);// X位置
			packPos[i][1] = packY + (i / 6) * (blockH + lenH);// Y位置
			packPos[i][2] = 52;// X宽
			packPos[i][3] = 52;// Y宽
		}
		packs = MartiaArsLegendView.pack;
		
		Util.print("pack.len = " + packs.pack.length);
		for (int i = 0; i < packs.now_max; i++) {
			if(packs.pack[i] != null)
			Util.print("name[" + i + "] = " + packs.pack[i].getName());
		}
					
		updateRoleData();
		
		// Publishes this instance through the view's static `ps` field so other code can reach the
		// open screen.
		MartiaArsLegendView.ps = this;
		
		// The tutorial starts only if the "beibao" flag has never been written true; `update`
		// writes it when the last line has been shown.
		if (!SL.readBoolean("beibao", false)) {
			sayindex = 0;
			teaching = true;
		}
	}

	private void drawDescription(Graphics g) {
		// Runs on every paint, whether or not `open` is set. A pack selection wins over an
		// equipment selection here, the reverse of `getCurSelect`.
		if (curPackIndex != -1 || curEquipmentIndex != -1) {
			// When the selection changes, the previous text images are disposed at once.
			if (oldpackindex != curPackIndex || oldBuyItemIndex != curEquipmentIndex) {
				oldpackindex = curPackIndex;
				oldBuyItemIndex = curEquipmentIndex;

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
			Goods good = null;
			if (curPackIndex != -1) {// 背包里
				good = packs.pack[curPackIndex];
			} else if (curEquipmentIndex != -1) {
				good = roleArr[curRoleIndex].equipment[curEquipmentIndex];
			}
			if (good != null) {
				// This frame's texts are held before the last frame's handles let go of theirs.
				Image[] old = { nameImg, descriptionImg2, descriptionImg1 };
				// Character offsets where the text colour changes. For example, name "Sword" at
				// level 0 gives `len0` = 5 and `len1` = 12 (the length of "Sword  Lv1  "), and
				// `len2` also counts the owner name and two spaces.
				int len0 = good.getName().length();
				int len1 = ((good.getName() + "  Lv" + (good.getLevel() + 1) + "  ").length());
				int len2 = ((good.getName() + "  Lv" + (good.getLevel() + 1) + "  " + good.getUserName() + "  ").length());

				// The level is shown one higher than stored, so internal levels 0–2 appear as
				// Lv1–Lv3.
				nameImg = TextImage.createColorTextImage(good.getName() + "  Lv" + (good.getLevel() + 1) + "  " + good.getUserName() + "  购买价格：" + good.getBuyMoneyStr(), 18, 0xffffffff, new int[] { len0, len1, len2 }, new int[] { 0xff3000ff, 0xff09c1f6, 0xff34ff6d });// 购买价格
				g.drawImage(nameImg, descriptionX + 20, descriptionY + 22);
				// 详细描述
				descriptionImg2 = TextImage.createColorTextImage(good.getAttributeDescribes(), 18, 0xffffffff, good.getAttributeDescribesColorPos(), new int[] { 0xff3000ff, 0xffffffff, 0xff3000ff });// 强化效果
				g.drawImage(descriptionImg2, descriptionX + 20, descriptionY + 20 + 22);
				// 普通描述
				descriptionImg1 = TextImage.CreateTextImage(good.getDescription(), 18, 0xffffffff);// 描述
				g.drawImage(descriptionImg1, descriptionX + 20, descriptionY + 22 + 20 + 20);// 描述
				for (Image im : old) {
					if (im != null)
						im.dispose();
				}
			}
		}
	}

	private int getItemColorIndex(int grade) {
		return grade < 3 ? 0 : 0 < 5 ? 1 : 0 < 7 ? 2 : 3;
	}

	public int curRoleId;

	/**
	 * Sets `curRoleId` as a side effect: the role's opposite index plus 1, so it is 1-based and 0
	 * can mean "no owner". For example, opposite index 2 gives `curRoleId` 3 and `roleNameImg[2]`.
	 * The drop handlers call this only to refresh `curRoleId` before comparing it with
	 * `getUserIndex()`.
	 */
	private Image getRoleNameImg() {
		curRoleId = roleArr[curRoleIndex].getOppositeIndex()+1;
		return roleNameImg[curRoleId - 1];
	}

		/**
		 * Swaps the equipped `good` (may be null) with the pack item `need` (may be null) in pack
		 * slot `needBagIndex`. It updates the slot icon, the role, the saved equipment table, the
		 * pack and the stats, in that order.
		 */
		public void changItem(Goods good, Goods need,int needBagIndex) {
			int index = 0;			
			if (isCanDragPack)
			{
				// The body slot is read before `curPackIndex` is cleared, because clearing first
				// would make the lookup fail. With neither drag flag set, `index` stays 0 and only
				// a log line is printed.
				index = packs.pack[curPackIndex].getBody();
				curPackIndex=-1;
			}
			else if (isCanDragEquipment) {
				index=curEquipmentIndex;
				curEquipmentIndex=-1;
			} else {
				Util.print("换装备出错了！ 图片索引不对");
			}
			
			if (need != null) {
				equipmentImg[index] = need.getIcon();
				equipmentImg[index].setAction(need.getAction());
			} else {
				equipmentImg[index] = null;
			}
			// 更新数据
			if (good != null) {
				// The role whose `getIndex()` matches the current role is found in `allrole`, and
				// its row for this body slot is zeroed (item index and level).
				roleArr[curRoleIndex].unEquipment(good);
				for (int i = 0; i < MartiaArsLegendView.allrole.length; i++) {
					if (MartiaArsLegendView.allrole[i].getIndex() == roleArr[curRoleIndex].getIndex()) {
						Util.allRoleEquipmentData[i][good.getBody()][0] = 0;
						Util.allRoleEquipmentData[i][good.getBody()][1] = 0;
						
						break;			
					}
				}

			}
			if (need != null) {
				// Records the new item's index and level for the matching role; unlike the removal
				// loop, this one does not stop at the first match.
				roleArr[curRoleIndex].inEquipment(need);

				for (int i = 0; i < MartiaArsLegendView.allrole.length; i++) {
					if (MartiaArsLegendView.allrole[i].getIndex() == roleArr[curRoleIndex].getIndex()) {
						index=need.getBody();
						Util.allRoleEquipmentData[i][index][0] = need.getIndex();
						Util.allRoleEquipmentData[i][index][1] = need.getLevel();
					}
				}
			}
					
			// The pack update comes after the role change, so `updateRoleData` sees the final
			// equipment.
			packs.delAndAddGoods(need, good,needBagIndex);
			updateRoleData();
			Util.print("装备换完了");
		}
		
	/**
	 * Unequips `good` into the pack at whatever place `Pack.addGoods` chooses; the release handler
	 * calls this only when `isPackFull()` is false.
	 */
	public void downItem(Goods good) {
		curEquipmentIndex = -1;
		equipmentImg[good.getBody()] = null;
		roleArr[curRoleIndex].unEquipment(good);

		for (int i = 0; i < MartiaArsLegendView.allrole.length; i++) {
			if (MartiaArsLegendView.allrole[i].getIndex() == roleArr[curRoleIndex].getIndex()) {
				Util.allRoleEquipmentData[i][good.getBody()][0] = 0;
				Util.allRoleEquipmentData[i][good.getBody()][1] = 0;
				
				break;
			}
		}
		
		packs.addGoods(good);
		updateRoleData();
	}

	@Override
	protected void free() {
		if (up != null) { up.dispose(); up = null;}
		if (down != null) {	down.dispose(); down = null; }

		if (roleNameImg != null) {
			for (int i = 0; i < roleNameImg.length; i++) {
				roleNameImg[i].dispose();
				roleNameImg[i] = null;
			}
			roleNameImg = null;
		}
		if (lvImg != null) {
			lvImg.dispose();
			lvImg = null;
		}
		if (roleDataFontImg != null) {
			roleDataFontImg.free();
			roleDataFontImg = null;
		}
		if (moneyFontImg != null) {
			moneyFontImg.free();
			moneyFontImg = null;
		}
		if (levelFontImg != null) {
			levelFontImg.free();
			levelFontImg = null;
		}
		if (redBlock != null) {
			redBlock.dispose();
			redBlock = null;
		}
		if (itemImg != null) {
			itemImg.dispose();
			itemImg = null;
		}
		if (selectItemImg != null) {
			selectItemImg.dispose();
			selectItemImg = null;
		}
		if (selectRoleImg != null) {
			selectRoleImg.dispose();
			selectRoleImg = null;
		}
		if (equipmentArrow != null) {
			equipmentArrow.dispose();
			equipmentArrow = null;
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
		
		if (spr != null) {
			Cache.freeSprCach(spr, true);
			spr = null;
		}
		if (pack != null) {
			Cache.freeSprCach(pack, true);
			pack = null;
		}
	}

	/**
	 * An equipment selection takes precedence over a pack selection; returns null when neither is
	 * set.
	 */
	public Goods getCurSelect() {
		Goods good = null;
		if (curEquipmentIndex != -1) {
			good = roleArr[curRoleIndex].equipment[curEquipmentIndex];
		} else if (curPackIndex != -1) {
			good = packs.pack[curPackIndex];
		}
		return good;
	}

	/**
	 * `index` is a body slot 0–3 of the current role.
	 */
	public boolean isHaveEquipment(int index) {
		return roleArr[curRoleIndex].equipment[index] != null;
	}

	/**
	 * Called with pack slot indices 0–17, so `packs.pack` must hold at least 18 entries.
	 */
	public boolean isHaveItem(int index) {
		return packs.pack[index] != null;
	}

	@Override
	protected boolean keyDown(int keyCode) {
		return false;
	}

	@Override
	protected boolean keyUp(int keyCode) {
		return false;
	}

	private SpriteX roleCt;

	@Override
	protected void paint(Graphics g) {
		// The background sprite is painted every frame; everything else waits until `open` is set.
		spr.update();
		spr.setPosition(427, 240);
		spr.paint(g);

		if (open) {
			if (roleCt != null) {
				roleCt.update();
				roleCt.setPosition(roleX, roleY);
				roleCt.paint(g);
				// Equipment is drawn over the role using the sprite's current action and frame, so
				// it follows the animation.
				MartiaArsLegendView.role[curRoleIndex].paintEquipment(g, roleX, roleY, roleCt.getAction(), roleCt.getFrame());
			}

			pack.update();
			pack.setPosition(427, 240);
			pack.paint(g);

			if (curRoleIndex != -1) {
				g.drawImage(selectRoleImg, hitData[curRoleIndex][0], hitData[curRoleIndex][1]);
			}

			for (int i = 0; i < roleArr.length; i++) {
				if (roleArr[i] != null) {
					g.drawImage(roleArr[i].getPortrait(), hitData[i][0] + 5, hitData[i][1] + 5);
				}
			}
			// Moves the level and name left by 7 pixels per name character. For example, a
			// 3-character name gives x = 188 − 21 = 167.
			roleNameX=188-roleArr[curRoleIndex].getName().length()*7;
			roleNameY=147;
			
			g.drawImage(lvImg,roleNameX,roleNameY);
			levelFontImg.drawYellowString(g, String.valueOf(roleArr[curRoleIndex].getLevel()),roleNameX + 20, roleNameY, 0, 0);
		
			
			g.drawImage(getRoleNameImg(),roleNameX+40 , roleNameY-1);
			
			for (int i = 0; i < packPos.length; i++) {
				g.drawImage(itemImg, packPos[i][0], packPos[i][1]);
			}

			if (curEquipmentIndex >= 0) {
				// The 2-pixel shift lets the selection frame surround the slot rectangle.
				g.drawImage(selectItemImg, hitData[curEquipmentIndex + 7][0] - 2, hitData[curEquipmentIndex + 7][1] - 2);
			}

			for (int i = 0; i < equipmentImg.length; i++) {
				if (equipmentImg[i] != null) {
					equipmentImg[i].update();
					if(curEquipmentIndex==i&&isCanDragEquipment){
						// While this slot is being dragged, the icon centre is moved by the offset
						// that `update` computes from the drag point.
						equipmentImg[i].setPosition(hitData[i+7][0] + hitData[i+7][2] / 2+setDragX, hitData[i+7][1] + hitData[i+7][3] / 2+setDragY);
					}else{
						equipmentImg[i].setPosition(hitData[i+7][0] + hitData[i+7][2] / 2, hitData[i+7][1] + hitData[i+7][3] / 2);
					}
					equipmentImg[i].paint(g);

				}
			}
			
			// Shows the hint arrow beside the target equipment slot when the selected pack item
			// has no owner (user index 0), or when its user index minus 1 equals the low 24 bits
			// of the current role's index.
			if (curPackIndex >= 0 && (packs.pack[curPackIndex].getUserIndex() == 0||packs.pack[curPackIndex].getUserIndex() - 1 == (roleArr[curRoleIndex].getIndex() & 0x00ffffff) ) ) {// 拥有者提示箭头
				
				int index=packs.pack[curPackIndex].getBody();
				
	 			// `setArrowX` sweeps between -8 and 8 in `update`, which makes the arrow slide
	 			// sideways.
	 			g.drawImage(equipmentArrow, hitData[index + 7][0] - 8 - 28 + setArrowX, hitData[index + 7][1] + 10);// 图标旁箭头
	 		
			}

			for (int i = 0; i < roleData.length; i++) {
				roleDataFontImg.drawYellowString(g, String.valueOf(roleData[i]), hitData[i + 11][0] + 5, hitData[i + 11][1] + 5, 0, 0);
			}

			moneyFontImg.drawYellowString(g, String.valueOf(MartiaArsLegendView.money), hitData[3][0] + 5, hitData[3][1] + 10, 0, 0);
			moneyFontImg.drawYellowString(g, String.valueOf(MartiaArsLegendView.money2), hitData[4][0] + 5, hitData[4][1] + 10, 0, 0);

			//背包	
			if (curPackIndex >= 0) {
				// The pack selection frame is drawn before the icons, so the icons sit on top of
				// it.
				g.drawImage(selectItemImg, packPos[curPackIndex][0] - 2, packPos[curPackIndex][1] - 2);
			}
			// Only the first `now_max` slots are drawn with items, although all 18 slot
			// backgrounds were drawn above.
			for (int i = 0; i < packs.now_max; i++) {//显示背包物品	
				if (packs.pack[i] != null) {
					if(curPackIndex==i&&isCanDragPack){
		
						packs.pack[i].paintIcon(g, packPos[i][0] + packPos[i][2] / 2+setDragX, packPos[i][1] + packPos[i][3] / 2 + setDragY);
					} else {
						packs.pack[i].paintIcon(g, packPos[i][0] + packPos[i][2] / 2, packPos[i][1] + packPos[i][3] / 2);
					}
					
					int index = packs.pack[i].getUserIndex();
					// No overlay for unowned items or items owned by `curRoleId`; any other owner
					// gets the red block, which moves with the icon while it is dragged.
					if (index == 0 || index == curRoleId) {

					} else {// 被人拥有
						if(curPackIndex==i&&isCanDragPack){
							g.drawImage(redBlock, packPos[i][0] + 3+setDragX, packPos[i][1] + 3+ setDragY);
						} else {
							g.drawImage(redBlock, packPos[i][0] + 3, packPos[i][1] + 3);
						}
					}
				}
			}
			// 装备箭头
			 if(curPackIndex!=-1||curEquipmentIndex!=-1)	{
				 // Builds up and down arrows for the four stats. `arr` entries mean -1 none, 1 up
				 // and 2 down, and slots 0–3 track attribute codes 0, 2, 10 and 8, drawn beside
				 // stat rectangles 11–14.
				 Goods good=null;
					if(curPackIndex!=-1){
						good= packs.pack[curPackIndex];
					}else if(curEquipmentIndex!=-1){
						good=roleArr[curRoleIndex].equipment[curEquipmentIndex];
					}
					if(good.getUserIndex() == 0 || good.getUserIndex() - 1 == (roleArr[curRoleIndex].getIndex() & 0x00ffffff)){
						Goods eq=roleArr[curRoleIndex].equipment[good.getBody()];
						int arr[]={-1,-1,-1,-1};
						
						// With nothing equipped in that body slot, only the good's first attribute
						// gets an up arrow, and only if it is one of the four codes.
						if(eq==null){//没有穿戴装备
							
							if(good.getAttribute1()==0){
								arr[0]=1;
							}
							if(good.getAttribute1()==2){
								arr[1]=1;
							}
							if(good.getAttribute1()==10){
								arr[2]=1;
							}
							if(good.getAttribute1()==8){
								arr[3]=1;
							}
						}else//已经有穿戴装备
						{
	
							// Each attribute code is looked up in both attribute slots, and the
							// second slot wins if both match. For example, a good with attribute1
							// = 0 and value1 = 30 against an equipped item with attribute2 = 0 and
							// value2 = 20 gives arr[0] = 1, an up arrow by the first stat. Equal
							// values leave -1.
							int value1=0,value2=0,value3=0,value4=0,value5=0,value6=0,value7=0,value8=0;
					
							if(good.getAttribute1()==0){
								value1=good.getValue1();
							} 
							if(good.getAttribute2()==0){
								value1=good.getValue2();
							}
							if(eq.getAttribute1()==0){
								value2=eq.getValue1();
							}
							if(eq.getAttribute2()==0){
								value2=eq.getValue2();
							}
							if(value1>value2){
								arr[0]=1;
							}else if(value1<value2){
								arr[0]=2;
							}
						
							if(good.getAttribute1()==2){
								value3=good.getValue1();
							} 
							if(good.getAttribute2()==2){
								value3=good.getValue2();
							}
							if(eq.getAttribute1()==2){
								value4=eq.getValue1();
							}
							if(eq.getAttribute2()==2){
								value4=eq.getValue2();
							}
							if(value3>value4){
								arr[1]=1;
							}else if(value3<value4){
								arr[1]=2;
							}
							
							if(good.getAttribute1()==10){
								value5=good.getValue1();
							} 
							if(good.getAttribute2()==10){
								value5=good.getValue2();
							}
							if(eq.getAttribute1()==10){
								value6=eq.getValue1();
							}
							if(eq.getAttribute2()==10){
								value6=eq.getValue2();
							}
							if(value5>value6){
								arr[2]=1;
							}else if(value5<value6){
								arr[2]=2;
							}
							
							if(good.getAttribute1()==8){
								value7=good.getValue1();
							} 
							if(good.getAttribute2()==8){
								value7=good.getValue2();
							}
							if(eq.getAttribute1()==8){
								value8=eq.getValue1();
							}
							if(eq.getAttribute2()==8){
								value8=eq.getValue2();
							}
							if(value7>value8){
								arr[3]=1;
							}else if(value7<value8){
								arr[3]=2;
							}
						}
						// arrowY moves 0 to 5 and back, one pixel per frame, to make the arrows bob.
						if(add){
							if(arrowY<5){
								arrowY++;
							} else {
								add=false;
							}
						} else {
							if(arrowY>0){
								arrowY--;
							} else {
								add=true;
							}
						}
						// Arrows sit at the right edge of each stat rectangle and bob vertically
						// by `arrowY`.
						for (int i = 0; i < arr.length; i++) {
							if(arr[i]==1){//up
								g.drawImage(up, hitData[i + 11][0]+hitData[i + 11][2], hitData[i + 11][1]+arrowY);
							}else if(arr[i]==2){//down
								g.drawImage(down, hitData[i + 11][0]+hitData[i + 11][2], hitData[i + 11][1]+arrowY);
							}
						}
					
						
					}

			 } 
			 
			
		
		}
		// The description is drawn last so it overlays the panel.
		drawDescription(g);
	}

	/**
	 * Sets only the pack selection; callers clear the equipment selection themselves.
	 */
	public void setPack(int index) {
		Util.print("point-pack-" + index);
		curPackIndex = index;
	}

	/**
	 * Results of `setResults`, left in public fields after the call.
	 */
	public int equipmentLevel, needGold, needSilver, upgradeProbability;
	public int pointSilverState, pointGoldState;

	/**
	 * Precomputes both upgrade outcomes for the current selection (equipment first, then pack). A
	 * selection must exist, because `good` is dereferenced; the upgrade button calls this only
	 * when one does. No money or level is changed here.
	 */
	public void setResults() {
		Goods good = null;
		if (curEquipmentIndex != -1) {
			good = roleArr[curRoleIndex].equipment[curEquipmentIndex];
		} else if (curPackIndex != -1) {
			good = packs.pack[curPackIndex];
		}
		equipmentLevel = good.getLevel();
		upgradeProbability = 100;

		int[] level01Money = good.getLevelUpMoney();
		needSilver = level01Money[0];
		needGold = level01Money[1];

		// Silver path states: 2 for level 2 or higher, -1 when either silver or gold is short, and
		// otherwise 1 when `Util.getRandom(0, 99)` is below `upgradeProbability` (set to 100) or 0
		// when it is not.
		if (good.getLevel() >= 2) {
			pointSilverState = 2;
			Util.print("级满了");
		} else {
			if (MartiaArsLegendView.money >= needSilver && MartiaArsLegendView.money2 >= needGold) {
				if (Util.getRandom(0, 99) < upgradeProbability) {
					pointSilverState = 1;
					Util.print("升级成功");
				} else {
					pointSilverState = 0;
					Util.print("升级失败");
				}
			} else {
				pointSilverState = -1;
				Util.print("金钱不够");
			}
		}

		// 强化是否成功
		upgradeProbability = 100;
		// Gold path: only gold is checked, and the max-level state 2 is decided after the random
		// roll, so a roll at or above the probability reports 0 even at max level.
		if (MartiaArsLegendView.money2 >= needGold) {
			if (Util.getRandom(0, 99) < upgradeProbability) {
				if (good.getLevel() < 2) {
					pointGoldState = 1;
					Util.print("升级成功");
				} else {
					pointGoldState = 2;
					Util.print("级满了");
				}
			} else {
				pointGoldState = 0;
				Util.print("升级失败");
			}
		} else {
			pointGoldState = -1;
			Util.print("金钱不够");
		}
	}

	public int curRoleIndex;

	/**
	 * `roleArr[index]` must be non-null; the portrait handler skips null roles before calling. The
	 * pack selection is kept and the equipment selection is cleared.
	 */
	public void setRole(int index) {
		curRoleIndex = index;
		
		roleCt = roleArr[curRoleIndex].getSpr();
		roleCt.setAction(1);
		
		Goods[] arr = roleArr[index].equipment;

		// Rebuilds every slot icon, so icons from the previous role never carry over.
		for (int i = 0; i < arr.length; i++) {//刷新装备
			if (arr[i] != null) {
				equipmentImg[i] = arr[i].getIcon();
				arr[i].getName();
			} else {
				equipmentImg[i] = null;
			}
		}
		updateRoleData();
		curEquipmentIndex = -1;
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

	private int setArrowX;
	private int arrowDir;
	boolean add;
	int arrowY;
	private int setDragX, setDragY;

	
	int oldpackindex, oldBuyItemIndex;
	
	ImageButton upgradeButton1;
	
	private boolean teaching;
	private int sayindex;
	
	@Override
	protected void update() {
		if (!open) {
			// `Endcycle` becomes true once the non-looping opening sprite has finished.
			if(spr.Endcycle){
				pack.setPosition(427, 240);

				{
					ImageButton button = new ImageButton("assets/png/" + Integer.toHexString(0x0200000d) + ".png");
					button.setPosition(pack.getCollidesX(6), pack.getCollidesY(6));
					button.addOnTouchUPListener(new OnTouchUPListener() {
						@Override
						public void doTouchThreadAction() {
						}

						@Override
						public void doAction() {
							// Role and pack data are saved before all screens are removed.
							Util.getRoleData();
							Util.savePackData();
							MartiaArsLegendView.removeAllScreen();
						}
					});
					addContent(button);
				}

				{
					upgradeButton1 = new ImageButton("assets/png/" + Integer.toHexString(0x02000037) + ".png");
					upgradeButton1.setDisabledImage("assets/png/" + Integer.toHexString(0x02000067) + ".png");
					upgradeButton1.setPosition(pack.getCollidesX(5) - 10, pack.getCollidesY(5) - 9);
					upgradeButton1.addOnTouchUPListener(new OnTouchUPListener() {
						@Override
						public void doTouchThreadAction() {
						}

						@Override
						public void doAction() {
							if (curEquipmentIndex != -1 || curPackIndex != -1) {
								setResults();
								MartiaArsLegendView.showDialog(new Dialog(Dialog.DIALOG_EQUIPMENT_UP));
							}
						}
					});
					addContent(upgradeButton1);
				}		

				open = true;
			}
		} else if (teaching) {
			// A tutorial line is queued only when no dialogue is showing, so each one waits to be
			// dismissed. `sayindex` runs 0–4 for the five lines, and 5 stores the flag and ends
			// the tutorial.
			if (MartiaArsLegendView.say == null) {
				
				switch (sayindex) {
				case 0:
					MartiaArsLegendView.addSay("在“背包“里面我们可以整理我们的装备，并对装备进行升级。", "王语嫣", 0x02000087);
					break;
				case 1:
					MartiaArsLegendView.addSay("我们每个人都有四个装备位，分别可以装备武器、衣服、玉佩、戒指。", "王语嫣", 0x02000087);
					break;
				case 2:
					MartiaArsLegendView.addSay("基本来说，武器是提升我们的攻击力的，服饰可以提升我们的防御力。玉佩和戒指可以增加我们技能的伤害或其他的属性。 ", "王语嫣", 0x02000087);
					break;
				case 3:
					MartiaArsLegendView.addSay("拖拽相应的装备到装备位，就可以装备上了。", "王语嫣", 0x02000087);
					break;
				case 4:
					MartiaArsLegendView.addSay("不断的进行装备升级，可以不断的提高我们的属性能力，战斗也会更加的容易。", "王语嫣", 0x02000087);
					break; 
					
				case 5:
					SL.writeBoolean("beibao", true);
					teaching=false;
					break; 
					
				default:
					break;
				}				
				sayindex++;
			}
			return;
		}
		if (open) {
			// Release handling: the dragged item is tested against drop targets, then all drag
			// state is cleared.
			if (Util.rx != -1 && Util.ry != -1) {

				// The dragged icon's centre is tested as a 1×1 point against every other pack
				// slot. For example, slot 0's centre (386, 172) moved by `setDragX` = 66 becomes x
				// = 452, inside slot 1 (x 426–478), so the items swap and the selection follows.
				if(isCanDragPack&&curPackIndex>=0){
					int centerX = packPos[curPackIndex][0] + packPos[curPackIndex][2] / 2+setDragX;
					int centerY = packPos[curPackIndex][1] + packPos[curPackIndex][3] / 2+setDragY;
					
					for (int i = 0; i < packPos.length; i++) {//交换位置
					
						if(i==curPackIndex) continue;
						if(Util.isWithCollision(centerX,centerY, 1, 1, packPos[i][0] , packPos[i][1] , packPos[i][2] , packPos[i][3])){
	
							packs.changeItem(curPackIndex, i);
							curPackIndex=i;
							setDragX = 0;
							setDragY = 0;
							break;
						}
					}
				}
				
				// Runs after the swap test. A swap has already reset the offset, so the test then
				// uses the new slot's own position. The item equips only into the equipment slot
				// matching its body, and only if it is unowned or owned by `curRoleId`.
				if (isCanDragPack&&curPackIndex>=0) {
					int index = packs.pack[curPackIndex].getBody();			
					int centerX=packPos[curPackIndex][0] + packPos[curPackIndex][2] / 2+setDragX;
					int centerY=packPos[curPackIndex][1] + packPos[curPackIndex][3] / 2+setDragY;
					 if (Util.isWithCollision(centerX, centerY, packPos[curPackIndex][2], packPos[curPackIndex][3], hitData[index + 7][0], hitData[index + 7][1], hitData[index + 7][2], hitData[index + 7][3])) {// 放下装备	
						 Util.print("换装备");
						Goods good= roleArr[curRoleIndex].equipment[index];
						Goods g = packs.pack[curPackIndex];
				
						getRoleNameImg();
						if (g == null||curRoleId==g.getUserIndex()||g.getUserIndex()==0) {
							changItem(good, g,curPackIndex);

						}
					}
				}
				
				// Uses the release point as the centre of a rectangle the size of the equipment
				// slot, rather than the stored drag offset.
				if (isCanDragEquipment) {
					int w=hitData[curEquipmentIndex + 7][2];
					int h=hitData[curEquipmentIndex + 7][3];
					int x=Util.rx-w/2;
					int y=Util.ry-h/2;//物品左上角
					for (int i = 0; i < packPos.length; i++) {
						if(Util.isWithCollision(x, y, w,h,packPos[i][0] , packPos[i][1] , packPos[i][2] , packPos[i][3])){//放下装备
							Util.print("装备->背包 packIndex = " + i);
							Goods good = roleArr[curRoleIndex].equipment[curEquipmentIndex];
							Goods g = packs.pack[i];
							getRoleNameImg();
							if (good != null) {
								
								
								// An empty pack slot takes the equipped item. A filled one swaps
								// only when it suits this role and the same body slot; otherwise
								// the item is unequipped into free pack space, if any.
								if (g == null) {// 背包栏位是空的
									changItem(good, g,i);
									break;
								} else {// 替换装备					
									if ((curRoleId == g.getUserIndex() || g.getUserIndex() == 0) && good.getBody() == g.getBody()) {// 可以通用且是同一个位置的装备
										changItem(good, g,i);
									} else {// 否则，如果背包有空位，从装备到背包。
										if (!packs.isPackFull()) {//有空位取下装备！
											downItem(good);
											
										}
									}
									break;

								}					
							}
							break;
						}

					}
				}
					
				// Drag state and the `Util` input fields are reset so the release is handled only
				// once.
				isCanDragPack = false;
				isCanDragEquipment=false;
				setDragX = 0;
				setDragY = 0;
				Util.resetKey();
			}

			if (Util.px != -1 && Util.py != -1) {
				
				// A press on an empty pack slot clears the pack selection; a press on a filled one
				// starts a pack drag.
				for (int i = 0; i < packPos.length; i++) {
					if (Util.isPointCollision(Util.px, Util.py, packPos[i][0], packPos[i][1], packPos[i][2], packPos[i][3])) {
						if (isHaveItem(i)) {//点中有装备的栏位
							isCanDragPack = true;
							curEquipmentIndex=-1;								
							setPack(i);
						} else {
							curPackIndex=-1;
						}
						Util.resetKey();
					}
				}

				// The four equipment rectangles are `hitData` 7–10.
				for (int i = 0; i < 4; i++) {
					if (Util.isPointCollision(Util.px, Util.py, hitData[i + 7][0], hitData[i + 7][1], hitData[i + 7][2], hitData[i + 7][3])) {//点击人物装备栏位
						if (isHaveEquipment(i)) {//点到装备了
							isCanDragEquipment=true;
							curEquipmentIndex = i;
							curPackIndex = -1;
						} else {//空的装备位
							curEquipmentIndex = -1;
						}
						Util.resetKey();
					}
				}

				// The three portrait rectangles are `hitData` 0–2; a press on a null role's
				// portrait is ignored.
				for (int i = 0; i < 3; i++) {
					if (MartiaArsLegendView.role[i] == null) continue;
					if (Util.isPointCollision(Util.px, Util.py, hitData[i][0], hitData[i][1], hitData[i][2], hitData[i][3])) {//点中人物头像切换人物
						setRole(i);
						Util.resetKey();
						break;
					}
				}
			}
			
			//升级
			if(curEquipmentIndex != -1 &&roleArr[curRoleIndex].equipment[curEquipmentIndex].getLevel()<2||
					(curPackIndex!=-1&&packs.pack[curPackIndex]!=null&&packs.pack[curPackIndex].getLevel()<2)){
				// The button is enabled only while the selected item's level is below 2, the
				// highest level `setResults` allows.
				if(upgradeButton1!=null)
					upgradeButton1.setEnable(true);
			}else{
				if(upgradeButton1!=null)
					upgradeButton1.setEnable(false);
			}		
		}

		// Moves the hint arrow 2 pixels per frame: 0, 2, … 8, then back down to -8, and so on.
		if (curPackIndex >= 0) {
			if(arrowDir==0){
				setArrowX+=2;
				if (setArrowX >=8) {
					arrowDir=1;
				}
			}else if(arrowDir==1){
				setArrowX-=2;
				if (setArrowX <=-8) {
					arrowDir=0;
				}
			}
		} 
		
		// 拖拽装备
		if (Util.dx != -1 && Util.dy != -1) {
		
			// The offset is the drag point minus the slot centre, and `paint` adds it back to draw
			// the icon under the finger. Any pack selection takes precedence over an equipment
			// drag.
			if(curPackIndex>=0){
				if (Util.dx != -1 && Util.dy != -1) {
					setDragX=Util.dx - (packPos[curPackIndex][0] + packPos[curPackIndex][2] / 2);
					setDragY=Util.dy - (packPos[curPackIndex][1] + packPos[curPackIndex][3] / 2);
				}
			}else if(isCanDragEquipment){
				if (Util.dx != -1 && Util.dy != -1) {			
					setDragX=Util.dx - ( hitData[curEquipmentIndex+7][0] + hitData[curEquipmentIndex+7][2] / 2);
					setDragY=Util.dy - (hitData[curEquipmentIndex+7][1] + hitData[curEquipmentIndex+7][3] / 2);
				}
			}
			
		}
	
	}

	/**
	 * Stat order matches rectangles 11–14 and the order of the comparison arrows in `paint`.
	 */
	public void updateRoleData() {
		roleData[0] = roleArr[curRoleIndex].getAttack();
		roleData[1] = roleArr[curRoleIndex].getDefind();
		roleData[2] = roleArr[curRoleIndex].getCritRate();
		roleData[3] = roleArr[curRoleIndex].getMaxHp();
	}

}
