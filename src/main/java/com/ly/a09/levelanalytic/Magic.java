/*
 * Models one skill read from a data-table row, where the id's top byte selects the table and the
 * low 24 bits the row. Base values from the row plus per-level increments give damage, attack
 * rate, attribute value and cooldown. Cooldown counts update calls: every 30 calls add one to
 * seconds, and canUse compares seconds with the scaled end time. Level and collected pages are
 * mirrored into Util's static arrays. free releases the optional effects, the icon and the sounds
 * keyed by index.
 */
package com.ly.a09.levelanalytic;

import com.milerix.android.framework.Graphics;
import com.ly.a09.pyy.Util;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.DataTransfer;
import com.ly.a09.tool.Table;
import com.ly.a09.view.MartiaArsLegendView;

import java.util.Vector;

public class Magic {// 技能

	private static final int[] MAGIC_FACTOR = { 220, 180, 160, 160, 160 };
	public static final int MAX_LEVEL = 2;// 最高可能升到的级别

	private Effects attEff;
	private boolean canLevelup;// 是否可以升级
	private int coolingTime;
	/**
	 * Whole cooldown units elapsed, lastTime/30.
	 */
	private int seconds;
	private int lastTime;
	/**
	 * Percentage applied to the cooldown. It starts at 0, so until setCoolTimeRate is called the
	 * end time is 0 and canUse is always true.
	 */
	private int cootimeRate;
	
	/**
	 * Extra amount added to coolingTime before scaling, set through setdelCoolingTime.
	 */
	private int delcootime;
	private int index;// = magic_id
	private String name;// = SkillPoint名称

	private int atteff_index;// = SkillPoint攻击特效编号
	private int userIndex;// = SkillPoint使用者编号
	private SpecialEffects spec;// 技能的特殊效果
	private String description;
	private int level;
	private int level_damage;
	private int level_coolingTime;
	private int level_attributeValue;
	private int level_attRate;
	private int attribute;
	private int attributeValue;
	private int skillType;
	private int maxPageNum;
	private int ready_action;// 准备动作编号
	private int ready_time;// 准备动作时间
	private int damage_type;// = SkillPoint类型
	private int basic_damage;// = SkillPoint基础攻击力
	private int attRate;// = SkillPoint攻击系数
	private int attackRange;// 射击范围
	private int damage;// 真实伤害
	private boolean focus_my;// = SkillPoint作用对象（我方/敌方）
	private int icon_index;// = __Sprites(图标) 的资源编号 index 为-1是没有其图标
	private int icon_action;// 技能图标动作
	private SpriteX icon;
	private int specindex;
	private int usefocus;
	private boolean selectFocus;
	private boolean melee;
	private boolean passive;// 是否是被动技能
	private int crit;// 暴击率
	private int magicsound;
	private int readysound;

	/**
	 * Null until setCurPageData; getCurPageNum and addPage need it set, while isCanUse treats null
	 * as fully collected.
	 */
	private boolean[] curPageData;
	/**
	 * Row number, also used as this skill's slot in Util.skillLevel and Util.allSkillPageData.
	 */
	private int oppositeIndex;

	public Magic(int id, boolean loadEffects) {
		index = id;
		int off = Table.findData(Integer.toHexString(id >> 24 << 24));
		oppositeIndex = id & 0xffffff;
		name = Table.getString(off, id & 0xffffff, 0);
		atteff_index = Table.getData(off, id & 0xffffff, 1);
		userIndex = Table.getData(off, id & 0xffffff, 24);
		description = Table.getString(off, id & 0xffffff, 26);
		level_damage = Table.getData(off, id & 0xffffff, 6);
		level_attRate = Table.getData(off, id & 0xffffff, 8);
		maxPageNum = Table.getData(off, id & 0xffffff, 25);
		skillType = Table.getData(off, id & 0xffffff, 27);
		// loadEffects gates building of both the attack effect and the special effect.
		if (atteff_index >= 0 && loadEffects) {
			attEff = new Effects(atteff_index, id, this);
		}

		ready_action = Table.getData(off, id & 0xffffff, 2);
		ready_time = Table.getData(off, id & 0xffffff, 3);
		damage_type = Table.getData(off, id & 0xffffff, 4);
		basic_damage = Table.getData(off, id & 0xffffff, 5);
		attRate = Table.getData(off, id & 0xffffff, 7);
		// A column value of 1 becomes true for this and the other flags read below; this one is
		// also passed to the special effect.
		focus_my = Table.getData(off, id & 0xffffff, 10) == 1;
		icon_index = Table.getData(off, id & 0xffffff, 11);
		if (icon_index >= 0) {
			icon_action = Table.getData(off, id & 0xffffff, 12);
			int iconOff = Table.findData(Integer.toHexString(icon_index >> 24 << 24));
			String sprFile = "sprite/"
					+ Integer.toHexString(Table.getData(iconOff, icon_index
							& 0xffffff, 1)) + ".sprite";
			String pngFile = "assets/png/"
					+ Integer.toHexString(Table.getData(iconOff, icon_index
							& 0xffffff, 0)) + ".png";
			icon = new SpriteX(Cache.loadSprCach(sprFile, pngFile));
			icon.setAction(icon_action);
		}
		selectFocus = Table.getData(off, id & 0xffffff, 13) == 1;
		melee = Table.getData(off, id & 0xffffff, 14) == 1;
		passive = Table.getData(off, id & 0xffffff, 15) == 1;
		magicsound = Table.getData(off, id & 0xffffff, 22);
		readysound = Table.getData(off, id & 0xffffff, 23);
		coolingTime = Table.getData(off, id & 0xffffff, 19);
		level_coolingTime = Table.getData(off, id & 0xffffff, 20);
		attackRange = Table.getData(off, id & 0xffffff, 21);
		canLevelup = Table.getData(off, id & 0xffffff, 28) == 1;
		specindex = Table.getData(off, id & 0xffffff, 9);
		if (specindex >= 0) {
			spec = new SpecialEffects(specindex, loadEffects);
			spec.setGoalFocus(focus_my);
			// level is still 0 here.
			spec.setLevel(level);
		}
		attribute = Table.getData(off, id & 0xffffff, 16);
		attributeValue = Table.getData(off, id & 0xffffff, 17);
		level_attributeValue = Table.getData(off, id & 0xffffff, 18);
	}

	private void freeMagicSound() {
		if (magicsound >= 0) {
			MartiaArsLegendView.sound.release("ogg/" + Integer.toHexString(magicsound) + ".ogg", index);
		}
	}

	private void freeReadySound() {
		if (readysound >= 0) {
			MartiaArsLegendView.sound.release("ogg/" + Integer.toHexString(readysound) + ".ogg", index);
		}
	}

	/**
	 * Example: coolingTime 10, delcootime 0, level 1, level_coolingTime -2 and cootimeRate 50 give
	 * (10-2)*50/100=4.
	 */
	private int getEndCoolingTime() {
		return (coolingTime + delcootime + level * level_coolingTime)
				* cootimeRate / 100;
	}

	public void addPage(int num) {
		curPageData[num] = true;
		Util.allSkillPageData[oppositeIndex][num] = true;
	}

	/**
	 * Ready once seconds reaches the end time; setCoolover jumps there directly.
	 */
	public boolean canUse() {
		return seconds >= getEndCoolingTime();
	}

	/**
	 * Requires attEff, which exists only when loadEffects was true and the table gave an effect.
	 */
	public boolean dontHaveAttackEffects() {

		return attEff.dontHaveAttackEffects();
	}

	public void free() {
		if (attEff != null) {
			attEff.free();
			attEff = null;
		}
		if (spec != null) {
			spec.free();
			spec = null;
		}
		if (icon != null) {
			Cache.freeSprCach(icon, false);
			icon = null;
		}
		freeMagicSound();
		freeReadySound();
	}

	public int getAttRate() {
		return attRate + level_attRate * level;
	}

	public int getAttackRange() {
		return attackRange;
	}

	public int getAttribute() {
		return attribute;
	}

	public int getBasicDamage() {
		return basic_damage + level * level_damage;
	}

	public boolean getCanUP() {
		return canLevelup;
	}

	/**
	 * Remaining cooldown as a percentage: end 8 and seconds 2 give 6*100/8=75. The end time must
	 * be nonzero.
	 */
	public int getCooling() {
		return (getEndCoolingTime() - seconds) * 100 / getEndCoolingTime();
	}

	public int getCritRate() {
		return crit;
	}

	public boolean[] getCurPageData() {
		return curPageData;
	}

	/**
	 * Counts collected pages among the first maxPageNum; curPageData must be set.
	 */
	public int getCurPageNum() {
		int num = 0;
		for (int i = 0; i < maxPageNum; i++) {
			if (curPageData[i]) {
				num++;
			}
		}
		return num;
	}

	public int getDamage() {
		return damage;
	}

	public int getDamageType() {
		return damage_type;
	}

	public String getDescription() {
		// The format receives seven values in order: base damage, attack rate with %, attribute
		// value with its suffix, and the end cooldown. Then come spec.getContinuedTime,
		// spec.getAtt and spec.getAtt1 with suffixes, each replaced by "?" when there is no
		// special effect.
		return String.format(description, "" + getBasicDamage(), getAttRate()
				+ "%", getValue() + DataTransfer.getValueSuffix(getAttribute()), ""
				+ getEndCoolingTime(),
				(spec != null) ? "" + spec.getContinuedTime() : "?",
				(spec != null) ? spec.getAtt()
						+ DataTransfer.getValueSuffix(spec.getAttType()) : "?",
				(spec != null) ? spec.getAtt1()
						+ DataTransfer.getValueSuffix(spec.getAttType1()) : "?");
	}

	public Effects getEffects() {
		return attEff;
	}

	public boolean getGoalFocusMy() {
		return focus_my;
	}

	public int getIndex() {
		return index;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * userIndex must be 1 to 5 for MAGIC_FACTOR. Example: userIndex 1, maxPageNum 2 and level 0
	 * give (220+200)*96/100=403, which is at least 300, so {201, 403/2/32=6}. Below 300 the second
	 * entry stays 0.
	 */
	public int[] getLevelUpMoney() {
		int[] t = new int[2];
		int money = (MAGIC_FACTOR[userIndex - 1] + maxPageNum * 100)
				* 96	* (getLevel() + 1) / 100;
		if (money < 300) {
			t[0] = money;
		} else {
			t[0] = money / 2;
			t[1] = money / 2 / 32;
		}
		return t;
	}

	public int getMaxPageNum() {
		return maxPageNum;
	}

	public String getName() {
		return name;
	}

	public int getOppositeIndex() {
		return oppositeIndex;
	}

	/**
	 * Example: userIndex 1 and num 0 give (220+400+100)*32/100=230.
	 */
	public int getPageMoney(int num) {
		return (MAGIC_FACTOR[userIndex - 1] + 400 + 100 * (num + 1)) * 32 / 100;
	}

	public int getReadyAction() {
		return ready_action;
	}

	public int getReadyTime() {
		return ready_time;
	}

	public SpecialEffects getSPEC() {
		return spec;
	}

	public int getSkillType() {
		return skillType;
	}

	public int getUSEFocus() {
		return usefocus;
	}

	public int getUserIndex() {
		return userIndex;
	}

	public int getValue() {
		return attributeValue + level * level_attributeValue;
	}

	/**
	 * True with no page data; otherwise only when every one of the first maxPageNum pages is
	 * collected.
	 */
	public boolean isCanUse() {
		if (curPageData != null) {
			int collected = 0;
			for (int i = 0; i < maxPageNum; i++) {
				if (curPageData[i]) {
					collected++;
				}
			}
			return collected == maxPageNum;
		}
		return true;
	}

	public boolean isHaveReadyAction() {
		return ready_time > 0;
	}

	public boolean isPassive() {
		return passive;
	}

	/**
	 * Acts only when canLevelup is set. The owning role is allrole[userIndex-1]. The entry
	 * [roleIndex][i][1] of Util.allRoleSkillData, where i is this skill's position in that role's
	 * magic list, gets the new level.
	 */
	public void levelUP() {
		if (getCanUP()) {
			level++;
			if (spec != null) {
				spec.setLevel(level);
			}
			Util.skillLevel[oppositeIndex] = level;
			int roleIndex = getUserIndex() - 1;
			Vector<Magic> v = MartiaArsLegendView.allrole[roleIndex].getMagic();
			for (int i = 0; i < v.size(); i++) {
				if (v.elementAt(i).getIndex() == getIndex()) {
					Util.allRoleSkillData[roleIndex][i][1] = level;
					break;
				}
			}
			System.out.println("up level = " + level);
		}
	}

	public boolean needMelee() {
		return melee;
	}

	public boolean needSelectFocus() {
		return selectFocus;
	}

	public void paintIcon(Graphics g, int x, int y) {
		if (icon != null) {
			icon.setPosition(x, y);
			icon.paint(g);
		}
	}

	public void playMagicSound() {
		if (magicsound >= 0) {
			MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(magicsound) + ".ogg", false,
					index);
		}
	}

	public void playReadySound() {
		if (readysound >= 0) {
			MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(readysound) + ".ogg", false,
					index);
		}
	}

	public void setCoolTimeRate(int cootimeRate) {
		// Readiness is captured before the change. A ready skill stays ready by moving seconds to
		// the new end time, while a running countdown keeps its elapsed time against the new end.
		boolean cur = canUse();
		this.cootimeRate = cootimeRate;
		if (cur) {
			setCoolover();
		}
	}

	/**
	 * Restarts the countdown from zero; canUse turns true again once seconds reaches the end time.
	 */
	public void setCooling() {

		lastTime = 0;
		seconds = 0;
	}

	/**
	 * Same ready-preserving rule as setCoolTimeRate.
	 */
	public void setCoolingTime(int coolingTime) {
		boolean cur = canUse();
		this.coolingTime = coolingTime;
		if (cur) {
			setCoolover();
		}
	}

	public void setCoolover() {
		lastTime = 0;
		seconds = getEndCoolingTime();
	}

	public void setCurPageData(boolean[] curPageData) {
		this.curPageData = curPageData;
		for (int i = 0; i < curPageData.length; i++) {
			Util.allSkillPageData[oppositeIndex][i] = curPageData[i];
		}
	}

	public void setDamage(int att, int crit) {
		// attRate is a percentage of att: attRate 120, att 50 and base damage 10 give 60+10=70.
		// The effect receives damage, type and crit only when attEff exists.
		damage = getAttRate() * att / 100 + getBasicDamage();
		this.crit = crit;
		if (attEff != null) {
			attEff.setdamage(damage, damage_type, crit);
		}
	}

	/**
	 * Unlike levelUP, ignores canLevelup and leaves Util.allRoleSkillData untouched.
	 */
	public void setLevel(int level) {
		this.level = level;
		if (spec != null) {
			spec.setLevel(level);
		}
		Util.skillLevel[oppositeIndex] = level;
	}

	public void setUSEFocus(int id) {
		usefocus = id;
	}

	public void setdelCoolingTime(int delcootime) {
		boolean cur = canUse();
		this.delcootime = delcootime;
		if (cur) {
			setCoolover();
		}
	}

	/**
	 * Counting stops once the skill is ready, so seconds stays at the end time.
	 */
	public void update() {
		if (!canUse()) {
			lastTime++;
			seconds = lastTime / 30;
		}
	}
}
