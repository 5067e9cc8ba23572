/*
 * Runs a skill screen for up to three party roles. An intro sprite plays first, and once its cycle
 * ends update adds an exit button and an upgrade button and marks the screen open. From then on,
 * update reads the shared press (px/py), drag (dx/dy) and release (rx/ry) coordinates kept in
 * Util, sets the selection indexes and drag flags, and equips or removes skills. paint then draws
 * whatever that state describes. The pack list is rebuilt from allMagic by setRole, equipped
 * skills live in the selected role's own vector, and setResult/setResult2 fill public fields for
 * dialogs shown through MartiaArsLegendView.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.milerix.android.framework.TextImage;
import com.ly.a09.levelanalytic.Magic;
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

/**
 * The touch callbacks below all return false: input comes from Util's shared coordinates, read in
 * update, and the only children are the two buttons update adds.
 */
public class CheatsScreen extends Container {
	/**
	 * Indexes into hitData, the collide rectangles of the cheats sprite; paint uses 0-4, and
	 * update positions a button at rectangle 5.
	 */
	public static final int RECT_EXIT = 6;
	public static final int RECT_GOLD_MONEY = 4;
	public static final int RECT_HEAD0 = 0;
	public static final int RECT_HEAD1 = 1;
	public static final int RECT_HEAD2 = 2;
	public static final int RECT_SILVER_MONEY = 3;
	public static final int RECT_UPGRADE = 5;
	Magic[] allMagic;
	/**
	 * Sized from the sprite's UI collide count, so paint needs at least five rectangles (indexes
	 * 0-4) to exist.
	 */
	private int[][] hitData;//0-2:角色  3:银币，4，金币，
	private SpriteX spr, cheats;
	public int curRoleIndex;
	/**
	 * Both indexes use -1 for no selection; update's press handling clears one whenever it sets
	 * the other, and setRole clears both.
	 */
	public int curPackSkillIndex = -1;
	public int curSkillIndex = -1;
	public Image pageBackImg, pageImg;
	public int pageIndex;
	private Image redBlockImg, selectSkillImg, selectSkill, skillImg;
	/**
	 * The Magic objects here are the same ones held in allMagic, so setRole's level and page data
	 * show up in both.
	 */
	Vector<Magic> vCurMagic = new Vector<Magic>();// 技能数组
	/**
	 * Alias of the current role's equipped vector, reassigned by setRole and used by
	 * isHaveSkill(Magic).
	 */
	Vector<Magic> vMagic = new Vector<Magic>();// 技能数组
	XObject[] roleArr;
	public int needSilver, needGold;
	public int pointSilverState, pointGoldState;
	/**
	 * Nine pack slots laid out three per row by the constructor, each holding x, y, width, height.
	 */
	private int[][] packSkillPos = new int[9][4];// 技能背包栏
	/**
	 * lenW and lenH are the horizontal and vertical gaps between pack slots; lenW2 is the gap
	 * between equipped slots.
	 */
	private int lenW = 18, lenH = 8;
	private int blockW = 71, blockH = 71;// 技能格的宽高
	private int packSkillX = 508, packSkillY = 154;// 技能背包栏的x,y坐标
	/**
	 * Three equipped slots in one row, in the same x, y, width, height layout as packSkillPos.
	 */
	private int[][] skillPos = new int[3][4];// 各角色装备的技能栏
	private int skillX = 130, skillY = 178;
	private boolean isDrawPage;
	public Magic pageMagic;
	private int lenW2 = 32;
	public ImgFont moneyFontImg, pageFontImg;
	char[] chars = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9' };
	private int descriptionX = 84, descriptionY = 267;
	private boolean isCanDragPack;
	private boolean isCanDragSkill;
	Image nameImg;
	Image levelImg;
	Image[] descriptionImg;
	/**
	 * Offset of the dragged icon from its slot centre, set while dragging and reset to 0 on
	 * release.
	 */
	private int setDragX, setDragY;
	public int skillLevel;
	Image pageDescriptionImg1 = new TextImage();
	Image pageDescriptionImg2 = new TextImage();

	public CheatsScreen() {
		moneyFontImg = new ImgFont(chars, 15, 20, 0x2000033);
		pageFontImg = new ImgFont(chars, 15, 16, 0x2000034);
		int index;
		int id;
		// The table row is found by its hex key; entry (2,1) gives the sprite file id and (2,0)
		// its image id, both written in hex.
		index = Table.findData(Integer.toHexString(0));
		id = Table.getData(index, 2, 1);
		String sprpath = "sprite/" + Integer.toHexString(id) + ".sprite";
		id = Table.getData(index, 2, 0);
		String porimg = "assets/png/" + Integer.toHexString(id) + ".png";
		spr = new SpriteX(Cache.loadSprCach(sprpath, porimg));
		spr.setCycle(false);

		// Same lookup for the panel sprite, using entries (1,1) and (1,0) of its row.
		index = Table.findData(Integer.toHexString(0x15000000));
		id = Table.getData(index, 1, 1);
		sprpath = "sprite/" + Integer.toHexString(id) + ".sprite";
		id = Table.getData(index, 1, 0);
		porimg = "assets/png/" + Integer.toHexString(id) + ".png";
		this.cheats = new SpriteX(Cache.loadSprCach(sprpath, porimg));
		cheats.setAction(4);
		cheats.setPosition(427, 240);
		// Shares the view's static role array, so changes made to roles here are seen outside this
		// screen; each non-null role refreshes its data first.
		roleArr = MartiaArsLegendView.role;
		for (int i = 0; i < roleArr.length; i++) {
			if (roleArr[i] != null) {
				roleArr[i].getRoleData();
			}
		}
		allMagic = new Magic[52];
		Util.print("allMagic.len = " + allMagic.length);
		for (int i = 0; i < allMagic.length; i++) {
			int index2 = 0xa000000 + i;
			// Shifting right then left by 24 keeps only the top byte: for i = 5, index2 =
			// 0xa000005, so the row key is "a000000" and the low bits, 5, select the entry.
			index = Table.findData(Integer.toHexString(((index2 >> 24) << 24)));
			Table.getString(index, (index2 & 0x00ffffff), 0);
			allMagic[i] = new Magic(index2, false);
		}
		hitData = new int[cheats.getUICollidesCount()][4];
		for (int i = 0; i < cheats.getUICollidesCount(); i++) {
			hitData[i][0] = cheats.getCollidesX(i);
			hitData[i][1] = cheats.getCollidesY(i);
			hitData[i][2] = cheats.getCollidesWidth(i);
			hitData[i][3] = cheats.getCollidesHeight(i);
		}
		// Slot i sits in column i % 3 and row i / 3. For example, i = 4 gives x = 508 + 1 * (71 +
		// 18) = 597 and y = 154 + 1 * (71 + 8) = 233.
		for (int i = 0; i < packSkillPos.length; i++) {
			packSkillPos[i][0] = packSkillX + i % 3 * (blockW + lenW);
			packSkillPos[i][1] = packSkillY + i / 3 * (blockH + lenH);
			packSkillPos[i][2] = blockW;
			packSkillPos[i][3] = blockH;
		}
		for (int i = 0; i < skillPos.length; i++) {
			// For example, i = 2 gives x = 130 + 2 * (71 + 32) = 336, with every slot at y = 178.
			skillPos[i][0] = skillX + i * (blockW + lenW2);
			skillPos[i][1] = skillY;
			skillPos[i][2] = blockW;
			skillPos[i][3] = blockH;
		}
		pageBackImg = Image.createImage("assets/png/"
				+ Integer.toHexString(0x2000036) + ".png");
		pageImg = Image.createImage("assets/png/"
				+ Integer.toHexString(0x2000058) + ".png");
		// A 60x60 translucent block drawn 5px inside any pack slot whose skill is not yet usable.
		redBlockImg = Image.createColorImage(60, 60, 0xaf000000);
		selectSkillImg = Image.createImage("assets/png/"
				+ Integer.toHexString(0x200003B) + ".png");
		selectSkill = Image.createImage("assets/png/"
				+ Integer.toHexString(0x20000AF) + ".png");
		skillImg = Image.createImage("assets/png/"
				+ Integer.toHexString(0x2000020) + ".png");
		// setRole dereferences roleArr[0] through getRoleId, so the first role must be present
		// before this screen is built.
		setRole(0);
		MartiaArsLegendView.cs = this;
		// The tutorial runs only while the saved flag "wuxuemiji" is unset; update sets the flag
		// after the last line.
		if (!SL.readBoolean("wuxuemiji", false)) {
			teaching = true;
			sayindex = 0;
		}
	}

	/**
	 * False while the intro sprite plays; update sets it once, when it adds the buttons, and paint
	 * draws only the intro sprite until then.
	 */
	private boolean open;

	@Override
	protected void paint(Graphics g) {
		spr.update();
		spr.setPosition(427, 240);
		spr.paint(g);
		if (open == false) {
			return;
		}
		cheats.update();
		cheats.setPosition(427, 240);
		cheats.paint(g);
		// The silver and gold counters are drawn inside rectangles 3 and 4, offset by 5 and 10
		// pixels.
		moneyFontImg.drawYellowString(g, String
				.valueOf(MartiaArsLegendView.money), hitData[3][0] + 5,
				hitData[3][1] + 10, 0, 0);
		moneyFontImg.drawYellowString(g, String
				.valueOf(MartiaArsLegendView.money2), hitData[4][0] + 5,
				hitData[4][1] + 10, 0, 0);

		if (curRoleIndex != -1) {
			g.drawImage(selectSkillImg, hitData[curRoleIndex][0],
					hitData[curRoleIndex][1]);
		}
		// Portrait i uses rectangle i, so roleArr must not have more entries than hitData has
		// rows.
		for (int i = 0; i < roleArr.length; i++) {
			if (roleArr[i] != null) {
				g.drawImage(roleArr[i].getPortrait(), hitData[i][0] + 5,
						hitData[i][1] + 5);
			} else {
				Util.print("role[" + i + "] = null");
			}
		}
		for (int i = 0; i < packSkillPos.length; i++) {
			g.drawImage(skillImg, packSkillPos[i][0], packSkillPos[i][1]);
		}
		for (int i = 0; i < skillPos.length; i++) {
			g.drawImage(skillImg, skillPos[i][0], skillPos[i][1]);
		}
		if (curSkillIndex != -1) {
			g.drawImage(selectSkill, skillPos[curSkillIndex][0] - 4,
					skillPos[curSkillIndex][1] - 4);
		}
		if (curPackSkillIndex != -1) {
			g.drawImage(selectSkill, packSkillPos[curPackSkillIndex][0] - 4,
					packSkillPos[curPackSkillIndex][1] - 4);
		}
		// curRoleIndex must point at a non-null role here, because its equipped vector is read
		// without a check.
		Vector<Magic> vCur = roleArr[curRoleIndex].getMagic();
		int size = vCur.size();
		for (int i = 0; i < size; i++) {
			// The dragged skill is skipped here and drawn last, after the offset is applied, so it
			// appears on top of every slot.
			if (curSkillIndex == i && isCanDragSkill) {

			} else {
				vCur.elementAt(i).paintIcon(
						g,
						skillPos[i][0] + skillPos[i][2] / 2,
						skillPos[i][1] + skillPos[i][3] / 2);
			}

		}
		// Pack entries beyond the ninth have no slot and are not drawn.
		for (int i = 0; i < vCurMagic.size(); i++) {
			if (i < packSkillPos.length) {
				if (curPackSkillIndex == i && isCanDragPack) {

				} else {
					vCurMagic.elementAt(i).paintIcon(
							g,
							packSkillPos[i][0] + packSkillPos[i][2] / 2,
							packSkillPos[i][1] + packSkillPos[i][3] / 2);
					if (vCurMagic.elementAt(i).isCanUse() == false) {
						g.drawImage(redBlockImg, packSkillPos[i][0] + 5,
								packSkillPos[i][1] + 5);
					}
				}
			}
		}
		if (isCanDragSkill && curSkillIndex != -1) {
			vCur.elementAt(curSkillIndex).paintIcon(
					g,
					skillPos[curSkillIndex][0] + skillPos[curSkillIndex][2] / 2
							+ setDragX,
					skillPos[curSkillIndex][1] + skillPos[curSkillIndex][3] / 2
							+ setDragY);
		}
		if (curPackSkillIndex != -1 && isCanDragPack) {
			vCurMagic.elementAt(curPackSkillIndex).paintIcon(
					g,
					packSkillPos[curPackSkillIndex][0]
							+ packSkillPos[curPackSkillIndex][2] / 2 + setDragX,
					packSkillPos[curPackSkillIndex][1]
							+ packSkillPos[curPackSkillIndex][3] / 2 + setDragY);
		}
		// Drawn last so the description text covers the panel.
		drawDescription(g);
	}

	int oldSkillindex;
	int oldpackSkillindex;

	/**
	 * Builds fresh text images each frame for the selected skill, draws them in the description
	 * area, then releases the previous frame's images.
	 */
	private void drawDescription(Graphics g) {
		if (curSkillIndex == -1 && curPackSkillIndex == -1) {
			return;
		}
		// When the selection changes, the previous images are released here instead of at the end.
		if (oldSkillindex != curSkillIndex
				|| oldpackSkillindex != curPackSkillIndex) {
			if (nameImg != null) {
				nameImg.dispose();
				nameImg = null;
			}
			if (levelImg != null) {
				levelImg.dispose();
				levelImg = null;
			}
			if (descriptionImg != null) {
				for (int i = 0; i < descriptionImg.length; i++) {
					descriptionImg[i].dispose();
					descriptionImg[i] = null;
				}
				descriptionImg = null;
			}
		}
		Magic m = null;
		if (curSkillIndex != -1) {
			m = roleArr[curRoleIndex].getMagic().elementAt(curSkillIndex);
		} else if (curPackSkillIndex != -1) {
			// Pack Magic objects are shared by all roles, so the current role's cooling time and
			// rate are applied before the skill is shown.
			m = vCurMagic.elementAt(curPackSkillIndex);
			m.setdelCoolingTime(roleArr[curRoleIndex].getMagicCoolTime());
			m.setCoolTimeRate(roleArr[curRoleIndex].getMagicCoolTimeRate());
		}
		if (m == null) {
			return;
		}
		// This frame's texts are held before the last frame's handles let go of theirs.
		Image[] old = { nameImg, levelImg };
		Image[] oldDescription = descriptionImg;
		nameImg = TextImage.CreateTextImage(m.getName(), 28, 0xff000000);
		g.drawImage(nameImg, descriptionX + 20, descriptionY + 22);

		levelImg = TextImage.CreateTextImage("Lv "
				+ String.valueOf(m.getLevel() + 1), 24, 0xff000000);
		int nameW = nameImg.getWidth();
		g.drawImage(levelImg, descriptionX + 20 + nameW + 15, descriptionY
				+ 22);

		String des = m.getDescription();
		Util.CHARW = 24;
		// Lines are split at 19 with a character width of 24. Each line is drawn 24px below the
		// one before it, starting 60px below descriptionY, so line index 2 lands at y = 267 + 60 +
		// 48 = 375.
		String[] temDes = Util.splitLines(des, 19);
		descriptionImg = new Image[temDes.length];
		for (int i = 0; i < temDes.length; i++) {
			descriptionImg[i] = TextImage.CreateTextImage(temDes[i], 18,
					0xff000000);
		}
		for (int i = 0; i < descriptionImg.length; i++) {

			g.drawImage(descriptionImg[i], descriptionX + 20, descriptionY + 20
					+ 40 + i * 24);
		}
		for (Image im : old) {
			if (im != null)
				im.dispose();
		}
		for (int i = 0; oldDescription != null && i < oldDescription.length; i++) {
			oldDescription[i].dispose();
		}
	}

	/**
	 * setRole compares this id with Magic.getUserIndex, and it also accepts user index 0 for every
	 * role.
	 */
	private int getRoleId() {
		return roleArr[curRoleIndex].getOppositeIndex() + 1;
	}

	/**
	 * The check index + 1 > size rejects out-of-range slots; with 5 skills, index 5 gives false
	 * before elementAt could throw.
	 */
	private boolean isHavePackSkill(int index) {
		if (index + 1 > vCurMagic.size()) {
			return false;
		}
		if (vCurMagic.elementAt(index) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Same bounds and null check as isHavePackSkill, but against the current role's equipped
	 * vector.
	 */
	private boolean isHaveSkill(int index) {
		Vector<Magic> vc = roleArr[curRoleIndex].getMagic();
		if (index + 1 > vc.size()) {
			return false;
		}
		if (vc.elementAt(index) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Clears both selections and rebuilds the pack from allMagic. Saved page data and levels come
	 * from Util arrays indexed by allMagic position, so those arrays need an entry for each of the
	 * 52 skills.
	 */
	private void setRole(int roleIndex) {
		curRoleIndex = roleIndex;
		curPackSkillIndex = -1;
		curSkillIndex = -1;
		int roleId = getRoleId();
		if (vCurMagic.size() > 0) {
			vCurMagic.removeAllElements();
		}
		for (int i = 0; i < allMagic.length; i++) {
			if (roleId == allMagic[i].getUserIndex()
					|| allMagic[i].getUserIndex() == 0) {
				allMagic[i].setCurPageData(Util.allSkillPageData[i]);
				allMagic[i].setLevel(Util.skillLevel[i]);
				vCurMagic.add(allMagic[i]);
			}
		}
		vMagic = roleArr[curRoleIndex].getMagic();
	}

	/**
	 * Releases the sprites through the cache, frees the Magic objects, then disposes the images
	 * and fonts; each released field is set to null so it is skipped later.
	 */
	@Override
	protected void free() {
		if (spr != null) {
			Cache.freeSprCach(spr, true);
			spr = null;
		}
		if (cheats != null) {
			Cache.freeSprCach(cheats, true);
			cheats = null;
		}
		if (vCurMagic != null) {
			for (int i = 0; i < vCurMagic.size(); i++) {
				vCurMagic.elementAt(i).free();
			}
			vCurMagic.removeAllElements();
		}
		// vMagic is the current role's own skill list: it is let go, not freed or emptied.
		vMagic = null;
		if (allMagic != null) {
			for (int i = 0; i < allMagic.length; i++) {
				allMagic[i].free();
				allMagic[i] = null;
			}
			allMagic = null;
		}
		if (selectSkillImg != null) {
			selectSkillImg.dispose();
			selectSkillImg = null;
		}
		if (selectSkill != null) {
			selectSkill.dispose();
			selectSkill = null;
		}
		if (skillImg != null) {
			skillImg.dispose();
			skillImg = null;
		}
		if (redBlockImg != null) {
			redBlockImg.dispose();
			redBlockImg = null;
		}
		if (pageImg != null) {
			pageImg.dispose();
			pageImg = null;
		}
		if (pageBackImg != null) {
			pageBackImg.dispose();
			pageBackImg = null;
		}
		if (moneyFontImg != null) {

			moneyFontImg.free();
			moneyFontImg = null;
		}

		if (pageFontImg != null) {

			pageFontImg.free();
			pageFontImg = null;
		}
		if (nameImg != null) {
			nameImg.dispose();
			nameImg = null;
		}
		if (levelImg != null) {
			levelImg.dispose();
			levelImg = null;
		}
		if (descriptionImg != null) {
			for (int i = 0; i < descriptionImg.length; i++) {
				descriptionImg[i].dispose();
				descriptionImg[i] = null;
			}
			descriptionImg = null;
		}
	}

	/**
	 * An equipped selection takes priority over a pack selection; returns null when neither is
	 * selected.
	 */
	public Magic getPointMagic() {
		Magic magic = null;
		if (curSkillIndex != -1) {
			magic = roleArr[curRoleIndex].getMagic().elementAt(curSkillIndex);
		} else if (curPackSkillIndex != -1) {
			magic = vCurMagic.elementAt(curPackSkillIndex);
		}
		return magic;
	}

	/**
	 * Matches by name rather than by object, because equipping stores a new Magic copy rather than
	 * the pack object.
	 */
	public boolean isHaveSkill(Magic magic) {
		for (int i = 0; i < vMagic.size(); i++) {
			if (vMagic.elementAt(i).getName().equals(magic.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean keyDown(int keyCode) {
		return false;
	}

	@Override
	protected boolean keyUp(int keyCode) {
		return false;
	}

	/**
	 * Touch is handled in update through Util's shared coordinates; returning false leaves the
	 * event unhandled here.
	 */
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

	/**
	 * Tutorial state: sayindex picks the next line, and update returns early while teaching, so
	 * touches are ignored until the lines finish.
	 */
	private boolean teaching;
	private int sayindex;

	@Override
	protected void update() {
		if (open) {
			// The upgrade button is enabled only for a usable selected skill below level 2, the
			// highest level the upgrade allows.
			if (getContent("upgradeButton") != null) {
				if (getPointMagic() != null && getPointMagic().isCanUse()
						&& getPointMagic().getLevel() < 2) {
					getContent("upgradeButton").setEnable(true);
				} else {
					getContent("upgradeButton").setEnable(false);
				}
			}
			if (teaching) {
				// A new line is queued only once the previous dialogue has closed; case 4 saves
				// the flag and ends the tutorial.
				if (MartiaArsLegendView.say == null) {
					switch (sayindex) {
					case 0:
						MartiaArsLegendView.addSay("“武学秘籍”可以查看英雄已学和未学的武学技能。",
								"王语嫣", 0x2000087);
						break;
					case 1:
						MartiaArsLegendView.addSay(
								"武学技能需要收集残卷才能习得，如果残卷数量不够的话，也可以通过直接购买获得。 ",
								"王语嫣", 0x2000087);
						break;
					case 2:
						MartiaArsLegendView.addSay("点选武学技能后，就可查看需要收集的残卷数量了。",
								"王语嫣", 0x2000087);
						break;
					case 3:
						MartiaArsLegendView.addSay(
								"某些武学技能是可以升级的，升级后会提升我们的武学造诣。",
								"王语嫣", 0x2000087);
						break;
					case 4:
						SL.writeBoolean("wuxuemiji", true);
						teaching = false;
						break;
					}
					sayindex++;
				}
				return;
			}
		} else {
			// Runs once, when the intro sprite finishes a cycle: it adds both buttons and sets
			// open, so this branch is not taken again.
			if (this.spr.Endcycle) {
				cheats.setPosition(427, 240);
				ImageButton button = new ImageButton("assets/png/"
						+ Integer.toHexString(0x200000D) + ".png");
				button.setPosition(cheats.getCollidesX(5), cheats
						.getCollidesY(5));
				button.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						// Role and pack data are saved before every screen is removed.
						Util.getRoleData();
						Util.savePackData();
						MartiaArsLegendView.removeAllScreen();
					}

					@Override
					public void doTouchThreadAction() {

					}
				});
				addContent(button);
				button = new ImageButton("assets/png/"
						+ Integer.toHexString(0x2000057) + ".png");
				button.setDisabledImage("assets/png/"
						+ Integer.toHexString(0x20000A0) + ".png");
				button.setPosition(372, 291);
				button.setName("upgradeButton");
				button.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						// Opens the upgrade dialog only for a selected, usable, upgradable skill
						// below level 2, after setResult has filled the cost and result fields.
						if (curPackSkillIndex == -1 && curSkillIndex == -1) {
							return;
						}
						if (getPointMagic().isCanUse() == true) {
							if (getPointMagic().getCanUP()
									&& getPointMagic().getLevel() < 2) {
								Util.print("升级技能");
								setResult();
								MartiaArsLegendView.showDialog(new Dialog(Dialog.DIALOG_SKILL_UP));
							}
						}
					}

					@Override
					public void doTouchThreadAction() {

					}
				});
				addContent(button);
				open = true;
			}
		}
		// Release: the icon's rectangle, the size of a slot image, is centred on the release point
		// and tested against the slots.
		if (Util.rx != -1 && Util.ry != -1) {
			if (isCanDragPack) {
				int width = skillImg.getWidth();
				int height = skillImg.getHeight();
				int x = Util.rx - width / 2;
				int y = Util.ry - height / 2;
				for (int i = 0; i < skillPos.length; i++) {
					if (Util.isWithCollision(x, y, width, height,
							skillPos[i][0], skillPos[i][1], skillPos[i][2],
							skillPos[i][3])) {
						Util.print("添加技能" + curPackSkillIndex);
						Magic magic = vCurMagic.elementAt(curPackSkillIndex);
						// Nothing happens if the role already has a skill of that name. Otherwise
						// an occupied slot i is replaced and an empty one appends, with a copy
						// made at the same index and level; for example, dropping on slot 2 when
						// one skill is equipped appends it as the second entry.
						if (isHaveSkill(magic) == false) {
							if (roleArr[curRoleIndex].getMagic().size() > i) {
								Magic magic2 = new Magic(magic.getIndex(),
										false);
								magic2.setLevel(magic.getLevel());
								roleArr[curRoleIndex].changeMagic(i, magic2);
								curPackSkillIndex = -1;
							} else {
								Magic magic2 = new Magic(magic.getIndex(),
										false);
								magic2.setLevel(magic.getLevel());
								roleArr[curRoleIndex].addMagic(magic2);
								curPackSkillIndex = -1;
							}
						}
						break;
					}
				}
			}
			if (isCanDragSkill) {
				int width = skillImg.getWidth();
				int height = skillImg.getHeight();
				int x = Util.rx - width / 2;
				int y = Util.ry - height / 2;
				// dropped outside the equipped skill area: remove the skill
				if (Util.isWithCollision(x, y, width, height, 85, 160, 370, 116) == false) {
					Util.print("删除技能" + curSkillIndex);
					roleArr[curRoleIndex].delMagic(curSkillIndex);
					curSkillIndex = -1;
				}
			}
			// Every release ends any drag and clears the offset, but keeps the selection index for
			// the description.
			isCanDragSkill = false;
			isCanDragPack = false;
			setDragX = 0;
			setDragY = 0;
			Util.resetKey();
		}
		// Press: checks pack slots, then equipped slots, then portraits; each hit updates the
		// selection and calls Util.resetKey.
		if (Util.px != -1 && Util.py != -1) {
			for (int i = 0; i < packSkillPos.length; i++) {
				if (Util.isPointCollision(Util.px, Util.py,
						packSkillPos[i][0], packSkillPos[i][1],
						packSkillPos[i][2], packSkillPos[i][3])) {

					if (isHavePackSkill(i)) {

						curSkillIndex = -1;
						curPackSkillIndex = i;
						// A usable pack skill starts a drag; an unusable one sets pageMagic
						// through setResult2 and opens the page dialog.
						if (vCurMagic.elementAt(i).isCanUse()) {
							isCanDragPack = true;
							isCanDragSkill = false;
						} else {
							isCanDragPack = false;
							isCanDragSkill = false;
							isDrawPage = true;
							Util.print("画残卷弹板");
							setResult2();
							MartiaArsLegendView
									.showDialog(new Dialog(Dialog.DIALOG_SKILL_PAGE));
						}
					} else {
						curSkillIndex = -1;
						curPackSkillIndex = -1;
					}
					Util.resetKey();
				}
			}
			for (int i = 0; i < skillPos.length; i++) {
				if (Util.isPointCollision(Util.px, Util.py, skillPos[i][0],
						skillPos[i][1], skillPos[i][2], skillPos[i][3])) {

					if (isHaveSkill(i)) {
						isCanDragSkill = true;
						isCanDragPack = false;
						curSkillIndex = i;
						curPackSkillIndex = -1;
					} else {
						curSkillIndex = -1;
						curPackSkillIndex = -1;
					}
					Util.resetKey();
				}
			}
			// Only the first three roles are checked, skipping empty ones, and the first portrait
			// hit switches the role.
			for (int i = 0; i < 3; i++) {
				if (MartiaArsLegendView.role[i] != null) {
					if (Util.isPointCollision(Util.px, Util.py, hitData[i][0],
							hitData[i][1], hitData[i][2], hitData[i][3])) {
						Util.print("point i = " + i);
						setRole(i);
						Util.resetKey();
						break;
					}
				}
			}
		}
		if (Util.dx != -1 && Util.dy != -1) {

			// The offset is the pointer position minus the slot centre. Pack slot 4's centre is
			// (597 + 35, 233 + 35) = (632, 268), so a pointer at (650, 300) gives (18, 32).
			if (isCanDragPack) {
				setDragX = Util.dx
						- (packSkillPos[curPackSkillIndex][0] + packSkillPos[curPackSkillIndex][2] / 2);
				setDragY = Util.dy
						- (packSkillPos[curPackSkillIndex][1] + packSkillPos[curPackSkillIndex][3] / 2);
			} else if (isCanDragSkill) {
				setDragX = Util.dx
						- (skillPos[curSkillIndex][0] + skillPos[curSkillIndex][2] / 2);
				setDragY = Util.dy
						- (skillPos[curSkillIndex][1] + skillPos[curSkillIndex][3] / 2);
			}

		}

	}

	/**
	 * Fills needSilver, needGold, skillLevel and both state fields for the upgrade dialog. For
	 * silver, 2 means max level, -1 means either currency is short, and 1 or 0 comes from a 0-99
	 * roll; the gold state checks gold alone. Needs a selected skill.
	 */
	public void setResult() {
		Magic m = getPointMagic();
		int[] money = m.getLevelUpMoney();
		needSilver = money[0];
		needGold = money[1];
		skillLevel = m.getLevel();
		if (m.getLevel() >= 2) {
			pointSilverState = 2;
			Util.print("级满了");
		} else {
			if (MartiaArsLegendView.money >= needSilver
					&& MartiaArsLegendView.money2 >= needGold) {
				if (Util.getRandom(0, 99) < 100) {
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
		if (MartiaArsLegendView.money2 < needGold) {
			pointGoldState = -1;
			Util.print("金钱不够");
		} else {
			if (Util.getRandom(0, 99) < 100) {
				if (m.getLevel() < 2) {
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
		}

	}

	/**
	 * Needs a valid curPackSkillIndex; stores that pack skill for the page dialog.
	 */
	public void setResult2() {
		Util.print("curPackSkillIndex = " + curPackSkillIndex);
		pageMagic = vCurMagic.elementAt(curPackSkillIndex);
	}
}
