/*
 * Payment constants: a channel link, a table of fee codes, and nine index constants numbered 0 to
 * 8.
 */
package com.ly.a09.pay;

public class ChannelConst {

	public static final String CHANNEL_LINK = "http://wapgame.189.cn/hd/yx?CAF=20110041";

	/**
	 * Ten slots; some codes repeat, so different items can share one fee code.
	 */
	public static final String[] FEE_NNME = new String[] { // 计费编码
	"006",			//贪吃龙1
			"001",			//获得幸运骰子1
			"001",			//获得幸运骰子2
			"002",			//获得知识星球1
			"003",			//获得魔法球
			"004",			//获得超级地雷
			"005",			//获得走一步骰子
			"005",			//获得走一步骰子
			"007",			//找方向坐标
			"008",  		//动物币
													
	};

	/**
	 * Values 0 to 8 stay within FEE_NNME's ten slots (0 to 9).
	 */
	public static final int PAY_IDX0 = 0;
	public static final int PAY_IDX1 = 1;
	public static final int PAY_IDX2 = 2;
	public static final int PAY_IDX3 = 3;
	public static final int PAY_IDX4 = 4;
	public static final int PAY_IDX5 = 5;
	public static final int PAY_IDX6 = 6;
	public static final int PAY_IDX7 = 7;
	public static final int PAY_IDX8 = 8;

}
