/*
 * Builds an item from one data-table row and exposes its stats, prices, sprites and level-scaled
 * values. The id has its low 24 bits cleared and is written in hex, and Table.findData uses that
 * string to pick the table. The low 24 bits pick the row for every column the constructor reads.
 * levelUP or setLevel raises the level from 0, which scales the attribute values and the upgrade
 * cost. Sprites loaded through Cache in the constructor are handed back to it in free.
 */
package com.ly.a09.levelanalytic;

import com.milerix.android.framework.Graphics;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.DataTransfer;
import com.ly.a09.tool.Table;

public class Goods {
	public static final int MAX_LEVEL = 2;
	/**
	 * Indexed by userIndex in getUserName, so table values must lie from 0 to 5; entry 0 is the
	 * empty string.
	 */
	private final static String[] username = {
			"", "虚竹专属", "王语嫣专属", "段誉专属", "金毛狮王专属", "蓝凤凰专属",
	};
	/**
	 * Indexed by body in getLevelUpMoney, so body must be 0 to 3.
	 */
	private static final int[] ITEM_FACTOR = { 160, 140, 120, 180 };
	
	
	private int index;
	private int level;
	private int body;
	private int userIndex;
	private String name;
	private String description;
	private int quality;// <4为银币 其他为元宝
	/**
	 * The constructor puts the table price in buyMoney when quality is below 4 and in buyMoney1
	 * otherwise, and sets the other one to 0.
	 */
	private int buyMoney;
	private int buyMoney1;
	private int icon_action;
	private SpriteX icon;
	private SpriteX spx;
	private int attribute1;
	private int value1;
	private int addValue1;
	private int attribute2;
	private int value2;
	private int addValue2;

	public Goods(int id) {
		index = id;
		level = 0;
		// Example: id 0x05000003 gives the lookup key "5000000" and row 3.
		int offset = Table.findData(Integer.toHexString(id >> 24 << 24));
		body = Table.getData(offset, id & 0xffffff, 1);
		userIndex = Table.getData(offset, id & 0xffffff, 13);
		name = Table.getString(offset, id & 0xffffff, 0);
		description = Table.getString(offset, id & 0xffffff, 11);
		quality = Table.getData(offset, id & 0xffffff, 12);
		int money = Table.getData(offset, id & 0xffffff, 14);
		buyMoney = (quality < 4) ? money : 0;// 银币
		buyMoney1 = (quality < 4) ? 0 : money;// 元宝

		int icon = Table.getData(offset, id & 0xffffff, 2);
		if (icon >= 0) {
			icon_action = Table.getData(offset, id & 0xffffff, 3);
			// A negative icon action from the table falls back to action 2.
			if (icon_action < 0) {
				icon_action = 2;
			}
			// The icon value is itself a resource id split the same way; column 0 of its row names
			// the png and column 1 the sprite file, both in hex.
			int sprOffset = Table.findData(Integer.toHexString(icon >> 24 << 24));
			String sprFile = "sprite/"
					+ Integer.toHexString(Table.getData(sprOffset, icon & 0xffffff,
							1)) + ".sprite";
			String pngFile = "assets/png/"
					+ Integer.toHexString(Table.getData(sprOffset, icon & 0xffffff,
							0)) + ".png";
			this.icon = new SpriteX(Cache.loadSprCach(sprFile, pngFile));
			this.icon.setAction(icon_action);
		}

		
		// Column 4 is an optional second sprite drawn by paint; a negative value leaves spx null
		// and paint draws nothing.
		icon = Table.getData(offset, id & 0xffffff, 4);
		if(icon>=0){
			int sprOffset = Table.findData(Integer.toHexString(icon >> 24 << 24));
			String sprFile = "sprite/"
					+ Integer.toHexString(Table.getData(sprOffset, icon & 0xffffff,
							1)) + ".sprite";
			String pngFile = "assets/png/"
					+ Integer.toHexString(Table.getData(sprOffset, icon & 0xffffff,
							0)) + ".png";
			this.spx = new SpriteX(Cache.loadSprCach(sprFile, pngFile));
		}
		

		this.attribute1 = Table.getData(offset, id & 0xffffff, 5);
		this.value1 = Table.getData(offset, id & 0xffffff, 6);
		this.addValue1 = Table.getData(offset, id & 0xffffff, 7);
		this.attribute2 = Table.getData(offset, id & 0xffffff, 8);
		this.value2 = Table.getData(offset, id & 0xffffff, 9);
		this.addValue2 = Table.getData(offset, id & 0xffffff, 10);
	}

	/**
	 * Value in first-currency units, counting one unit of buyMoney1 as 32.
	 */
	private int getEndMoney() {
		return (quality < 4) ? buyMoney : buyMoney1 * 32;
	}

	public void free() {
		Cache.freeSprCach(spx, true);
		Cache.freeSprCach(icon, true);
		
	}

	public int getAction() {
		return icon_action;
	}
	public int getAddValue1() {
		return addValue1;
	}

	public int getAddValue2() {
		return addValue2;
	}

	public int getAttribute1() {
		return attribute1;
	}

	public int getAttribute2() {
		return attribute2;
	}

	public String getAttributeDescribes() {
		return DataTransfer.getValueDescribes(getAttribute1(),
				getValue1())
				+ "    "
				+ DataTransfer.getValueDescribes(getAttribute2(),
						getValue2());
	}

	/**
	 * t[1] is where the second half of the getAttributeDescribes string starts: the first
	 * description plus its four-space separator. t[0] and t[2] add each attribute name's length
	 * minus one to the start of its half.
	 */
	public int[] getAttributeDescribesColorPos() {
		int[] t = new int[3];
		t[0] = DataTransfer.getAttributeName(getAttribute1())
				.length() - 1;
		t[1] = (DataTransfer.getValueDescribes(getAttribute1(),
				getValue1())
				+ "    ").length();
		t[2] = t[1]
				+ DataTransfer.getAttributeName(getAttribute2())
						.length() - 1;
		return t;
	}

	public int getBody() {
		return body;
	}


	public int getBuyMoney() {
		return buyMoney;
	}

	public int getBuyMoney1() {
		return buyMoney1;
	}

	public String getBuyMoneyStr() {
		return (quality < 4) ? buyMoney + "银币" : buyMoney1 + "元宝";
	}

	public String getDescription() {
			return description;
	}


	public SpriteX getIcon() {
		return icon;
	}

	public int getIndex() {
		return index;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Returns {first-currency cost, second-currency cost}. Example: body 0, quality 1, level 0 and
	 * end money 100 give factor 160+200=360 and money 360*1*100/300=120, below 400, so {120, 0}.
	 * Money 1000 instead gives {400, 200/32=6}.
	 */
	public int[] getLevelUpMoney() {
		int[] t = new int[2];
		int factor = ITEM_FACTOR[body] + (getQuality() + 1) * 100;
		int money=(factor * (getLevel() + 1) * getEndMoney())/300;
		if (money < 400) {
			t[0] = money;
			t[1] = 0;
		} else {
			t[0] = money * 4 / 10;
			t[1] = money * 2 / 10 / 32;
		}
		return t;
	}

	public String getName() {
		return name;
	}

	public int getQuality() {
		return quality;
	}

	/**
	 * A quarter of the value in first-currency units; buyMoney1 5 gives 5*32/4=40.
	 */
	public int getSellMoney() {
		return (quality < 4) ? buyMoney / 4 : buyMoney1 * 32 / 4;
	}

	public int getUserIndex() {
		return userIndex;
	}

	public String getUserName() {
		return username[userIndex];
	}

	/**
	 * Example: value1 10, addValue1 3 and level 2 give 16; getValue2 follows the same rule.
	 */
	public int getValue1() {
		return value1 + addValue1 * level;
	}

	public int getValue2() {
		return value2 + addValue2 * level;
	}

	public void levelUP() {
		level++;
	}

	public void paint(Graphics g, int action, int frame, int x, int y) {
		if (spx != null) {
			spx.setAction(action);
			spx.setFrame(frame);
			spx.setPosition(x, y);
			spx.paint(g);
		}
	}

	public void paintIcon(Graphics g, int x, int y) {
		if (icon != null) {
			icon.setPosition(x, y);
			icon.paint(g);
		}
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
