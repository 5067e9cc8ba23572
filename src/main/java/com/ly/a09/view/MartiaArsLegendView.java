/*
 * Runs the game's shared state and main loop from static fields: the script queue, the screens,
 * the party row, money and music. Each frame, proc reloads graphics when asked and updates the
 * speech bubble. It then lets every queued script run at most one command through RunCommand, and
 * finally processes either the dialog alone or the current screen plus the named overlay screens.
 * draw paints layers in the order current screen, overlays, dialog, speech bubble. Input goes
 * first to the bubble, then the dialog, then the overlays, and to the current screen only when no
 * overlay exists. A script started with a father locks that father until the child ends, then
 * hands its three hosting numbers back.
 */
package com.ly.a09.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.LSystem;
import com.milerix.android.framework.State;
import com.ly.a09.config.Index;
import com.ly.a09.levelanalytic.Magic;
import com.ly.a09.levelanalytic.Pack;
import com.ly.a09.levelanalytic.SayUI;
import com.ly.a09.levelanalytic.XObject;
import com.ly.a09.media.AssetsSoundManager;
import com.ly.a09.screen.CheatsScreen;
import com.ly.a09.screen.CheckPoint;
import com.ly.a09.screen.GroceryStore;
import com.ly.a09.screen.LogoScreen;
import com.ly.a09.screen.PackageScreen;
import com.ly.a09.screen.PreciousStore;
import com.ly.a09.screen.Pub;
import com.ly.a09.script.Script;
import com.ly.a09.tool.StreamTool;
import com.ly.a09.ui.Container;
import com.mhgame.a09.main.MartialArtsLegendActivity;

import java.util.HashMap;
import java.util.Vector;

public class MartiaArsLegendView implements State
{
	/**
	 * Scripts still running; RunScript visits them in insertion order and a script removes itself
	 * once its last line has run.
	 */
	public static Vector<Script> scriptVec = new Vector<Script>(20);

	/**
	 * Set or cleared by script command 0x39 and reset by RunScript as soon as the queue is empty.
	 */
	static boolean keylock;

	public static int STATE_LOGO = 0;
	public static int STATE_MAINMENU = 1;
	public static int STATE_BIGMAP = 2;
	public static int STATE_BIGLEVEL = 3;

	public static CheatsScreen cs;

	public static int state;

	public static boolean reload;

	public static String BIGMAP = "bigmap";
	public static String CHECKPOINT = "checkpoint";

	/**
	 * Named overlay screens; while any exist they receive touches and key releases in place of
	 * currentScreen, and they are processed and drawn after it.
	 */
	public static HashMap<String, Container> moreScreen = new HashMap<String, Container>();

	/**
	 * A non-null dialogScreen takes every touch (returning true) and is the only screen processed
	 * in proc.
	 */
	public static Container dialogScreen, currentScreen;

	public static boolean ingame;

	public static boolean firstcreate;

	public static PackageScreen ps;
	public static Pub pub;
	/**
	 * Target of most script commands; init creates it before queuing the first script, so commands
	 * never find it unset at start.
	 */
	public static CheckPoint cp;
	public static GroceryStore gs;

	public static PreciousStore ps2;

	public static AssetsSoundManager music = new AssetsSoundManager();
	public static AssetsSoundManager sound = new AssetsSoundManager();
	public static int musicVolume = 100;
	public static int soundVolume = 100;
	/**
	 * Track id now playing; setMusic skips a restart for the same id and startMusic treats 0 as no
	 * track.
	 */
	public static int music_index;
	public static int money = 0;
	public static int money2 = 0;
	public static int moneyScale = 10;
	public static Pack pack;
	public static final int ROW_MAX = 3;

	/**
	 * Active row, kept packed at the front: addRoleToRow fills the first null slot and delRole
	 * shifts later entries left.
	 */
	public static XObject[] role = new XObject[ROW_MAX];
	/**
	 * Filled by getAllRole with eight roles; addRoleToRow picks from it by the low 24 bits of a
	 * sort key.
	 */
	public static XObject[] allrole;

	public static SayUI say;

	/**
	 * Loads "csc/<hex id>.csc" (pack_id 0x51 gives "csc/51.csc") and queues it; unlike addScript
	 * it never locks the father.
	 */
	public static void addFightScript(int pack_id, int pos_index, Script father) {
		Script script = new Script(StreamTool.readFile("csc/"
				+ Integer.toHexString(pack_id) + ".csc"), father, null, null);
		script.setPosIndex(pos_index);
		scriptVec.addElement(script);
	}

	public static void addFlashScreen(int color, int circulation_num, int type) {

	}

	public static void addMask(int x, int y, int width, int height) {
	}

	/**
	 * Positive amounts are added as they are; the callers apply the row's money rate. A negative
	 * amount is applied only if the balance covers it; otherwise nothing changes and false is
	 * returned. Zero adds nothing and returns true.
	 */
	public static boolean addMoney(int money) {
		boolean r = true;
		if (money > 0)
			MartiaArsLegendView.money += money;
		else {
			if (MartiaArsLegendView.money >= Math.abs(money))
				MartiaArsLegendView.money += money;
			else
				r = false;
		}
		return r;
	}

	/**
	 * A key of -1 adds nothing, and nothing is added if all ROW_MAX slots are taken. Example: sort
	 * key 0x08000003 masks to 3 and adds allrole[3], the role built with id 0x08000003.
	 */
	public static void addRoleToRow(int sortkey) {
		if (sortkey != -1) {
			for (int i = 0; i < role.length; i++) {
				if (role[i] == null) {
					role[i] = allrole[sortkey & 0xffffff];
					rowindex++;
					break;
				}
			}
		}
	}

	/**
	 * Replaces any bubble already showing; proc frees it once it reports it can be freed.
	 */
	public static void addSay(String content, String name, int offy) {
		MartiaArsLegendView.say = new SayUI(content, name, offy);
	}

	public static void addScreen(String key, Container v) {
		moreScreen.put(key, v);
	}

	/**
	 * The father's lock makes RunCommand return without advancing it until this child reaches its
	 * end and clears the lock; the child itself always starts unlocked.
	 */
	public static void addScript(int pack_id, XObject executor,
			XObject collideFigure, Script father) {
		Script script = new Script(StreamTool.readFile("csc/"
				+ Integer.toHexString(pack_id) + ".csc"), father, executor,
				collideFigure);
		if (father != null) {
			father.script_lock = true;
		}
		script.script_lock = false;
		scriptVec.addElement(script);
	}


	public static boolean allScriptOver() {
		return scriptVec.isEmpty();
	}

	/**
	 * The old screen's resources are released. The checkpoint screen is restarted instead of
	 * dropped, so the single cp instance can be shown again later. The new screen must not be
	 * null, because it is unpaused at once.
	 */
	public static void changeScreen(Container currentScreen) {
		if (MartiaArsLegendView.currentScreen != null) {
			MartiaArsLegendView.currentScreen.releaseRes();
			if (MartiaArsLegendView.currentScreen != cp) {
				MartiaArsLegendView.currentScreen = null;
			} else {
				MartiaArsLegendView.currentScreen.restart();
			}
		}
		MartiaArsLegendView.currentScreen = currentScreen;
		MartiaArsLegendView.currentScreen.setPause(false);
	}

	public static void delMask() {
	}

	/**
	 * Removes only the first slot whose index matches. Example: row [A,B,C] with A deleted becomes
	 * [B,C,null], since each later entry is copied one slot left and its old slot nulled.
	 */
	public static void delRole(int sortkey) {
		for (int i = 0; i < role.length; i++) {
			if (role[i] != null && role[i].getIndex() == sortkey) {
				role[i] = null; // GC
				rowindex--;
				for (int j = i; j < role.length - 1; j++) {
					role[j] = role[j + 1];
					role[j + 1] = null;
				}
				break;
			}
		}
	}

	/**
	 * Resolves a script's object parameter: -2 is the script's collided figure, -1 and 0 are its
	 * executor, and any other value is already an id (5 returns 5).
	 */
	public static int getId(int param,Script script){
		if (param == -2)
			return script.collides.getId();
		else
		if (param == -1)
			return script.obj.getId();
		else
		if (param == 0)
			return script.obj.getId();
		return param;
	}

	/**
	 * Gives 100 plus each member's rate minus 100, so rates combine as offsets. Example: members
	 * at 120 and 90 give 100+120+90-200 = 110, and an empty row gives 100.
	 */
	public static int getMoneyRate() {
		int moneyrate = 100;
		int count = 0;
		for (int i = 0; i < role.length; i++) {
			if (role[i] != null) {
				moneyrate += role[i].getMoneyRate();
				count++;
			}
		}
		if (count>0)
			moneyrate-=count*100;
		return moneyrate;
	}

	public static boolean isHaveScreen(String key) {
		return moreScreen.get(key) != null;
	}

	public static void releaseResCurrent() {

	}

	/**
	 * Keys are copied to an array first, so removing entries does not disturb iteration over the
	 * live key set; each removed screen is released.
	 */
	public static void removeAllScreen() {
		if (!moreScreen.isEmpty()) {
			Object[] s = moreScreen.keySet().toArray();
			for (int i = 0; i < s.length; i++) {
				moreScreen.remove(s[i]).releaseRes();
			}
			moreScreen.clear();
		}
	}

	public static void removeDialog() {
		if (dialogScreen != null) {
			dialogScreen.releaseRes();
			dialogScreen = null;
		}
	}

	/**
	 * Keeps only the screen stored under key and releases every other one.
	 */
	public static void removeOtherScreen(String key) {
		if (!moreScreen.isEmpty()) {
			Object[] s = moreScreen.keySet().toArray();
			for (int i = 0; i < s.length; i++) {
				if (!s[i].equals(key))
					moreScreen.remove(s[i]).releaseRes();
			}
		}
	}

	/**
	 * An absent key does nothing.
	 */
	public static void removeScreen(String key) {
		if (moreScreen.containsKey(key))
			moreScreen.remove(key).releaseRes();

	}

	/**
	 * Negative ids are ignored and the track already playing is not restarted. Otherwise all music
	 * stops and "ogg/<hex id>.ogg" loops; id 26 plays "ogg/1a.ogg".
	 */
	public static void setMusic(int id) {
		if (id >= 0) {
			if (music_index != id) {
				music_index = id;
				music.stopSoundAll();
				music.playSound("ogg/" + Integer.toHexString(id) + ".ogg",
						true, 0);
			}
		}
	}

	/**
	 * Replaces any current dialog without releasing it; removeDialog is what calls releaseRes.
	 */
	public static void showDialog(Container c) {
		dialogScreen = c;
	}

	public static void startMusic() {
		if (music_index > 0)
			music.playSound(
					"ogg/" + Integer.toHexString(music_index) + ".ogg", true,
					0);
	}

	/**
	 * Count of filled row slots, raised by addRoleToRow and lowered by delRole.
	 */
	public static int rowindex; // 上阵武将行索引

	/**
	 * Executes at most one command line of script per call. It returns early while the script is
	 * locked by a child, while its action sprites are still playing, or while a wait counts down.
	 * The parameter i is used only in the log line.
	 */
	public void RunCommand(Script script, int i)// 脚本运行函数
	{
		// Also ends a script that a jump has sent past its last line: the father is unlocked, gets
		// hosting_Number[0..2], and the script leaves the queue.
		if (script.line >= script.Command.length) {// 判断行数是否执行完
			if (script.getFather() != null)// 有父脚本的，在完成时打开父对象锁，释放运算值
			{
				script.getFather().script_lock = false;
				for (int ii = 0; ii < 3; ii++)
					script.getFather().hosting_Number[ii] = script.hosting_Number[ii];
			}

			int x = scriptVec.indexOf(script);

			if (x > -1)
				scriptVec.removeElementAt(x);

			return;
		} else {
			if (script.line < script.Command.length)
			{
				if (!script.script_lock) {// 如果没有锁上
					// Waits until every sprite in spr reports its action over, then clears the
					// list and goes on to the current line within the same call.
					if (script.script_runaction) {
						boolean is_action = true;

						for (int ii = 0; ii < script.spr.size(); ii++) {
							if (!script.spr.elementAt(ii).getActionOver()) {
								is_action = false;
								break;
							}

						}

						if (is_action) {
							script.spr.removeAllElements();
							script.script_runaction = false;
						} else
							return;
					}

					// Counts calls: a 0x0a with 3 sets script_time to 3, the next three calls only
					// decrement it, and the fourth runs the following line.
					if (script.script_time > 0) {
						script.script_time--;
						return;
					}

					System.out.println(i + "  ??" + script.line + "??:"
							+ Index.cmdChName[script.Line_head[script.line]]);
					switch (script.Line_head[script.line]) {
					case 0x03:// 跳转
					{
						script.line = script.getParameInt(0) - 1;
						break;
					}

					case 0x04:// 如果
					{

						// Parameter 0 is the variable (its type's top bit goes to getRef), 1 the
						// operator, 2 the value and 3 the target. Equality jumps when the values
						// differ; the other operators jump when the comparison holds. Example:
						// operator 1 with the variable at 3 and value 5 jumps.
						switch (script.getParameInt(1)) {
						case 0:// 等于

							if (script
									.getRef(script.getParameType(0) >> 7,
											script.getParameInt(0))
									!= script.getParameInt(2)) {
								script.line = script.getParameInt(3) - 1;
							}
							break;

						case 1:// 小于

							if (script
									.getRef(script.getParameType(0) >> 7,
											script.getParameInt(0)) < script
									.getParameInt(2)) {
								script.line = script.getParameInt(3) - 1;
							}

							break;

						case 2:// 小于等于

							if (script
									.getRef(script.getParameType(0) >> 7,
											script.getParameInt(0)) <= script
									.getParameInt(2)) {
								script.line = script.getParameInt(3) - 1;
							}

							break;

						case 3:// 大于

							if (script
									.getRef(script.getParameType(0) >> 7,
											script.getParameInt(0)) > script
									.getParameInt(2)) {
								script.line = script.getParameInt(3) - 1;
							}
							break;

						case 4:// 大于等于

							if (script
									.getRef(script.getParameType(0) >> 7,
											script.getParameInt(0)) >= script
									.getParameInt(2)) {
								script.line = script.getParameInt(3) - 1;
							}
							break;

						}

						break;
					}

					case 0x06: {// 判断开关
						// Operand 1 = 0 jumps when the switch is on and 1 jumps when it is off;
						// any other value never jumps.
						if (Script.Value_switch[script.getParameInt(0)])// 当开关打开时
						{
							if (script.getParameInt(1) == 0) {
								script.line = script.getParameInt(2) - 1;
							}
						} else {
							if (script.getParameInt(1) == 1) {
								script.line = script.getParameInt(2) - 1;
							}
						}
						break;
					}
					case 0x07: {// 变量赋值
						script.setRef(script.getParameType(0) >> 7,
								script.getParameInt(0),
								script.getParameInt(1), script.getParameInt(2));
						// Each variable or switch assignment is followed by cp.create().
						cp.create();
						break;
					}
					case 0x08://开关赋值
					{
						Script.Value_switch[script.getParameInt(0)]=script.getParameInt(1)!=0;
						cp.create();
						break;
					}

					case 0x09:// 结束当前脚本
					{
						// The line++ below then passes the end, so the script finishes in this
						// same call.
						script.line = script.Command.length;
						break;
					}

					case 0x0a: {// 等待
						script.script_time = script.getParameInt(0);
						break;
					}
					case 0x0b: {// 设置角色位置

						cp.setObjPos(getId(script.getParameInt(0),script), script.getParameInt(1));
						cp.setObjAction(getId(script.getParameInt(0),script),
								script.getParameInt(2));
						break;
					}
					case 0x0d: {// 设置角色动作
						cp.setObjAction(getId(script.getParameInt(0),script), script.getParameInt(1));
						break;
					}
					case 0x10: {// 设置精灵坐标
						cp.setObjPosRel(getId(script.getParameInt(0),script),
								script.getParameInt(1), script.getParameInt(2));
						break;
					}
					case 0x13: {// 设置速度
						cp.setObjSpeed(getId(script.getParameInt(0),script),
								script.getParameInt(1), script.getParameInt(2));
						break;
					}
					case 0x18: {// 取得角色基本属性
						// A type whose top bit is 0 stores the result in the script's own
						// hosting_Number; otherwise it goes to the shared Script.Value.
						if (script.getParameType(2) >> 7 == 0) {
							script.hosting_Number[script.getParameInt(2)] = cp
									.getObjBasicAttrib(getId(script.getParameInt(0),script),
											script.getParameInt(1));
						} else {
							Script.Value[script.getParameInt(2)] = cp
									.getObjBasicAttrib(getId(script.getParameInt(0),script),
											script.getParameInt(1));
						}
					}
						break;
					case 0x19: {// 设置角色基本属性

						cp.setObjBasicAttrib(getId(script.getParameInt(0),script),
								script.getParameInt(1), script.getParameInt(2));
						break;
					}
					case 0x1b: {// 判断碰撞
						// The result goes to hosting_Number or Script.Value by parameter 4's type,
						// as in 0x18.
						if (script.getParameType(4) >> 7 == 0) {
							script.hosting_Number[script.getParameInt(4)] = cp
									.isCollisionObj(script.getParameInt(0),
											script.getParameInt(1),
											script.getParameInt(2),
											script.getParameInt(3), script);
						} else {
							Script.Value[script.getParameInt(4)] = cp
									.isCollisionObj(script.getParameInt(0),
											script.getParameInt(1),
											script.getParameInt(2),
											script.getParameInt(3), script);
						}
						break;
					}

					case 0x1e:// 压值
					{
						script.sk.push(script.getParameInt(0));
						break;
					}

					case 0x1f:// 出值
					{
						// Pops the top stack value into the variable named by parameter 0, with 0
						// as the setRef operand, as 0x88 and 0x89 also do.
						script.setRef(script.getParameType(0) >> 7,
								script.getParameInt(0), 0,
								(Integer) script.sk.pop());
						break;
					}

					case 0x2a:// 屏幕遮罩
					{
						addMask(script.getParameInt(0),
								script.getParameInt(1), script.getParameInt(2),
								script.getParameInt(3));
					}
						break;

					case 0x2b:// 屏幕清除遮罩
					{
						delMask();
					}
						break;
					case 0x2c:// 屏幕闪光
					{
						addFlashScreen(script.getParameInt(0),
								script.getParameInt(1), script.getParameInt(2));
						break;
					}
					case 0x2f:// 播放音效
					{
						// Plays once without looping, unlike setMusic.
						sound.playSound("ogg/"
								+ Integer.toHexString(script
										.getParameInt(0)) + ".ogg", false, 0);
						break;
					}
					case 0x32: // 切换地图
						cp.setMapName(script.getParameString(0));
						break;

					case 0x39: // 禁止和允许Key响应
					{
						// Any non-zero parameter locks keys.
						if (script.getParameInt(0) == 0)
							keylock = false;
						else
							keylock = true;
						break;
					}
					case 0x51: {// 设置战斗脚本
						// The fight script gets no father and position -1; because RunScript reads
						// the queue size each pass, it starts in the same frame.
						addFightScript(script.getParameInt(0), -1, null);
						break;
					}
					case 0x56: // 删除Npc
					{
						cp.delNpc(getId(script.getParameInt(0),script));
						break;
					}
					case 0x58: // 添加上阵武将
					{
						addRoleToRow(script.getParameInt(0));
						break;
					}
					case 0x59: // 删除上阵武将
					{
						delRole(script.getParameInt(0));
						break;
					}
					case 0x5d: // 设置名字
						cp.setName(script.getParameString(0));
						break;
					case 0x85:// AI主动攻击
						script.obj.moveToAttack();
						break;

					case 0x86:
					{
						cp.findRandAttackFocus(script.obj
								.getUniquenessID());
						break;
					}
					case 0x88:// 取得sprite状态
					{
						script.setRef(script.getParameType(0) >> 7,
								script.getParameInt(0), 0, script.obj
								.getState());
						break;
					}

					case 0x89:
					{
						script.setRef(script.getParameType(0) >> 7,
								script.getParameInt(0), 0, script.obj
								.getHpPercent());
						break;
					}

					case 0x8c:// 添加魔法
					{
						if (script.obj != null) {
							Magic magic = new Magic(script.getParameInt(0),
									true);
							magic.setCoolingTime(script.getParameInt(1));
							magic.setUSEFocus(script.getParameInt(2));
							script.obj.addMagic(magic);
						}
						break;
					}
					case 0x8d: {// 添加周期性事件

						if (script.obj != null) {
							script.obj.addTimeEvent(script.getParameInt(0),
									script.getParameInt(1),
									script.getParameInt(2));
						}
						break;

					}

					case 0x8e: {
						cp.addEnemy(script.getParameInt(0),script.getParameInt(1));

						break;
					}

					case 0x8f:
						if (script.obj != null) {
							script.obj.addHpEvent(script.getParameInt(0),
									script.getParameInt(1));
						}
						break;
					case 0x90: {
						if (script.obj != null) {
							script.obj.setState(script.getParameInt(0));
						}
						break;
					}

					case 0x91: {
						if (script.obj != null) {
							// % binds before +, so the parity of the sprite action (the facing) picks
							// one of two adjacent actions: parameter 4 with action 7 gives action 5.
							script.obj.setAction(
									script.getParameInt(0)
											+ script.obj
													.getBasicAttribute(XObject.BASIC_SPRITEACTION)
													% 2);
						}
						break;
					}
					case 0x92: {
						if (script.obj != null) {
							script.obj.setPosition(
									script.getParameInt(0),
									script.getParameInt(1));
						}
						break;
					}
					case 0x94:// 设置攻击模式
					{
						if (script.obj != null)
							script.obj.setAttackMode(
									script.getParameInt(0));
					}
						break;
					case 0x95: {
						if (script.obj != null) {
							script.obj.setRandomPos();
						}
						break;
					}

					case 0x96:// AI追敌核心
					{
						script.enemyCache.addElement(script
								.getParameInt(0));
						break;
					}
					case 0x97: {
						// Adds parameter 0 enemies, each picked at random from the ids cached by
						// 0x96, so repeats are possible. abs(nextInt % count) stays within
						// 0..count-1. The cache is emptied whether or not anything was added.
						int count = script.enemyCache.size();
						if (script.enemyCache.size() > 0) {
							int size = script.getParameInt(0);
							for (int ii = 0; ii < size; ii++) {
								int index = Math.abs(LSystem.rand.nextInt()
										% count);
								cp.addEnemy(0,script.enemyCache.elementAt(index)
										.intValue());
							}

						}
						script.enemyCache.removeAllElements();
						break;
					}

					default:
						break;
					}
				} else
					return;// A locked father holds its line until its child script ends.
			}
			// Advancing here and checking the end again lets a script finish in the frame its last
			// command ran.
			script.line++;
			if (script.line >= script.Command.length)// 判断行数是否执行完
			{
				if (script.getFather() != null)// 有父脚本的，在完成时打开父对象锁，释放运算值
				{
					script.getFather().script_lock = false;
					for (int ii = 0; ii < 3; ii++)
						script.getFather().hosting_Number[ii] = script.hosting_Number[ii];
				}

				int x = scriptVec.indexOf(script);
				if (x > -1)
					scriptVec.removeElementAt(x);

				return;
			}
		}
	}

	/**
	 * Called once per proc, so each script advances at most one line per frame.
	 */
	public void RunScript() {
		for (int i = 0; i < scriptVec.size(); i++) {
			Script scr = scriptVec.elementAt(i);
			RunCommand(scr, i);
		}
		if (allScriptOver()) {// 脚本全部执行完毕的事件处理，比如战斗完毕............事件后继续执行需要锁住脚本的而存在的脚本
			keylock = false;
		}
	}

	/**
	 * Later layers paint over earlier ones, so the speech bubble is always on top.
	 */
	public void draw(Graphics g) {
		if (currentScreen != null)
			currentScreen.draw(g);
		if (!moreScreen.isEmpty()) {
			for (String key : moreScreen.keySet()) {
				moreScreen.get(key).draw(g);
			}
		}
		if (dialogScreen != null)
			dialogScreen.draw(g);
		if(say!=null)say.paint(g);

	}

	/**
	 * Builds eight roles with ids 0x08000000 to 0x08000007, placed at (400, 240) and marked
	 * lasting; it must run before addRoleToRow indexes allrole.
	 */
	public void getAllRole()
	{
		allrole = new XObject[8];
		for(int i=0;i<allrole.length;i++){
			XObject xobj = new XObject(0x08000000+i, true,true);
			xobj.setLasting(true);
			xobj.setPosition(400, 240);
			xobj.createRole();
			allrole[i]=xobj;
		}
	}
	
	/**
	 * Order matters: the roles and cp exist before the first script, "csc/b000000.csc", is queued,
	 * because script commands act on cp.
	 */
	public void init() {

		pack = new Pack();

		getAllRole();

		cp = new CheckPoint();

		addScript(0xb000000, null, null, null);

		changeScreen(new LogoScreen());
	}

	public boolean keyPressed(int keyCode) {
		// Back pauses a running checkpoint and, when cp.back is set, asks to resume. Resuming by
		// button or by Back is refused while a "pause" overlay exists. Message 1 goes to the
		// activity on every Back press, paused or not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cp != null && !cp.getPause()) {
				cp.setPause(true);
				if (cp.back != null) {
					new AlertDialog.Builder(MartialArtsLegendActivity.act)
							.setMessage("确定键返回游戏")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (MartiaArsLegendView.cp != null
													&& !MartiaArsLegendView.isHaveScreen("pause")
													) {
												cp.setPause(false);
											}
										}
									})
							.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									if (event.getAction() == KeyEvent.ACTION_DOWN
											&& keyCode == KeyEvent.KEYCODE_BACK) {
										if (MartiaArsLegendView.cp != null
												&& !MartiaArsLegendView.isHaveScreen("pause")
												) {
											cp.setPause(false);
										}
									}
									return false;
								}
							}).show();
				}
			}
			Message msg = new Message();
			msg.what = 1;
			MartialArtsLegendActivity.sendMessage(msg);
		}
		return false;
	}

	public boolean keyRelease(int key) {
		// Overlays take key releases in place of the current screen.
		if (!moreScreen.isEmpty()) {
			for (String k : moreScreen.keySet()) {
				moreScreen.get(k).keyRelease(key);
			}
		} else if (currentScreen != null)
			currentScreen.keyRelease(key);
		return false;
	}

	public boolean onTouchDown(float x, float y) {
		// A showing bubble takes the touch and stops it from reaching any screen.
		if(say!=null){
			say.touchDown();
			return false;
		}
		if (dialogScreen != null) {
			dialogScreen.onTouchDown(x, y);
			return true;
		}
		if (!moreScreen.isEmpty()) {
			for (String k : moreScreen.keySet()) {
				moreScreen.get(k).onTouchDown(x, y);
			}
		} else if (currentScreen != null)
			currentScreen.onTouchDown(x, y);

		return false;
	}

	public boolean onTouchMove(float x, float y) {
		// Moves are swallowed while a bubble shows, without reaching it.
		if(say!=null){
			return false;
		}
		if (dialogScreen != null) {
			dialogScreen.onTouchMove(x, y);
			return true;
		}
		if (!moreScreen.isEmpty()) {
			for (String k : moreScreen.keySet()) {
				moreScreen.get(k).onTouchMove(x, y);
			}
		} else if (currentScreen != null)
			currentScreen.onTouchMove(x, y);

		return false;
	}

	public boolean onTouchUp(float x, float y) {
		// Releases are swallowed while a bubble shows, as with moves.
		if(say!=null){
			return false;
		}
		if (dialogScreen != null) {
			dialogScreen.onTouchUp(x, y);
			return true;
		}
		if (!moreScreen.isEmpty()) {
			for (String k : moreScreen.keySet()) {
				moreScreen.get(k).onTouchUp(x, y);
			}
		} else if (currentScreen != null)
			currentScreen.onTouchUp(x, y);

		return false;
	}

	public void proc(long elapsedTime) {
		// A pending reload of graphics runs once and clears the flag.
		if (reload) {
			Graphics.inst.reLoad();
			reload = false;
		}
		if (say != null) {
			say.update();
			if (say.isCanFree()) {
				say.free();
				say = null;
			}
		}
		// Scripts run before screens, so screen changes made by commands take effect in this
		// frame's processing.
		RunScript();
		if (dialogScreen != null) {
			dialogScreen.proc();
			return;
		} else {
			if (currentScreen != null)
				currentScreen.proc();
			if (!moreScreen.isEmpty()) {
				for (String k : moreScreen.keySet()) {
					moreScreen.get(k).proc();
				}
			}
		}

	}

	public void releaseRes() {

	}
}
