/*
 * Holds a fixed table of display names for script command ids, filled once by the static block
 * when the class loads; a lookup is simply cmdChName[id], and unset ids read null.
 */
package com.ly.a09.config;

/**
 * Names of the script commands, indexed by command id, for the script trace of RunCommand. Ids
 * that RunCommand does not handle have no name.
 */
public class Index {
	/**
	 * Length 0x98 covers ids 0 through 0x97, the largest id set below; an id of 0x98 or more
	 * throws ArrayIndexOutOfBoundsException instead of giving null, so a larger table is needed
	 * before any higher id gets a name.
	 */
	public static final String[] cmdChName = new String[0x98];

	static {
		cmdChName[0x03] = "跳转";
		cmdChName[0x04] = "如果";
		cmdChName[0x06] = "判断开关";
		cmdChName[0x07] = "变量赋值";
		cmdChName[0x08] = "开关赋值";
		cmdChName[0x09] = "结束当前脚本";
		cmdChName[0x0a] = "等待";
		cmdChName[0x0b] = "设置角色位置";
		cmdChName[0x0d] = "设置角色动作";
		cmdChName[0x10] = "设置精灵坐标";
		cmdChName[0x13] = "设置速度";
		cmdChName[0x18] = "取得角色基本属性";
		cmdChName[0x19] = "设置角色基本属性";
		cmdChName[0x1b] = "判断碰撞";
		cmdChName[0x1e] = "压值";
		cmdChName[0x1f] = "出值";
		cmdChName[0x2a] = "屏幕遮罩";
		cmdChName[0x2b] = "屏幕清除遮罩";
		cmdChName[0x2c] = "屏幕闪光";
		cmdChName[0x2f] = "播放音效";
		cmdChName[0x32] = "切换地图";
		cmdChName[0x39] = "禁止和允许Key响应";
		cmdChName[0x51] = "设置战斗脚本";
		cmdChName[0x56] = "删除Npc";
		cmdChName[0x58] = "添加上阵武将";
		cmdChName[0x59] = "删除上阵武将";
		cmdChName[0x5d] = "设置名字";
		cmdChName[0x85] = "AI主动攻击";
		cmdChName[0x86] = "随机攻击目标";
		cmdChName[0x88] = "取得sprite状态";
		cmdChName[0x89] = "取得生命百分比";
		cmdChName[0x8c] = "添加魔法";
		cmdChName[0x8d] = "添加周期性事件";
		cmdChName[0x8e] = "添加敌人";
		cmdChName[0x8f] = "添加生命事件";
		cmdChName[0x90] = "设置状态";
		cmdChName[0x91] = "设置朝向动作";
		cmdChName[0x92] = "设置位置";
		cmdChName[0x94] = "设置攻击模式";
		cmdChName[0x95] = "随机位置";
		cmdChName[0x96] = "AI追敌核心";
		cmdChName[0x97] = "随机添加敌人";
	}
}
