/*
 * Models one combat unit of a level, either a player role or an enemy, whose stats, sprite ids and
 * sounds the constructor reads from packed table references: the top byte of an id picks a table
 * and the low 24 bits pick a row. Each tick runAI advances an integer state machine (targeting,
 * chasing, attacking, casting, stun, fear, death), Move applies the planned velocity, and paint
 * draws the sprite, status effects and health bars. Derived stats are a base value scaled by a
 * percent rate, so an addAttribute change is undone by repeating it with the same values and add
 * false. Shared bar images and sprites load lazily in the first constructor. Enemies build their
 * sprite at construction and roles through createRole; runAI and Move do nothing until setSpx
 * marks the unit as existing.
 */
package com.ly.a09.levelanalytic;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.milerix.android.framework.LSystem;
import com.ly.a09.pyy.Util;
import com.ly.a09.screen.CheckPoint;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.DataTransfer;
import com.ly.a09.tool.Table;
import com.ly.a09.view.MartiaArsLegendView;

import java.util.Vector;

public class XObject {
	
	/**
	 * Set by attack modes 1 to 3 and by effect type 10; while true, damage still adds hatred but
	 * setUnderAttack does not switch the focus to the top hatred unit.
	 */
	private boolean	nothavehatred;			//是否不参与仇恨系统，true不参与仇恨，false参与仇恨
	
	/**
	 * addExp stops adding experience and levelUP stops looping once the level reaches this value.
	 */
	public static final int MAX_LEVEL 			= 20;					//最大等级
	/**
	 * Keys for getBasicAttribute and setBasicAttribute; BASIC_NAME has no case in either switch,
	 * so reading it returns -1 and writing it does nothing.
	 */
	public static final int BASIC_ID		 	= 0;					//编号
	public static final int BASIC_NAME			= 1;					//名称
	public static final int BASIC_X				= 2;					//X轴位置
	public static final int BASIC_Y				= 3;					//Y轴位置
	public static final int BASIC_SPRITEID		= 4;					//SPRITEID
	public static final int BASIC_SPRITEACTION	= 5;					//SPRITEACTION
	public static final int BASIC_RECTWIDTH		= 6;					//矩形的宽
	public static final int BASIC_RECTHEIGHT	= 7;					//矩形的高
	public static final int BASIC_SCRIPT	 	= 8;					//脚本
	public static final int BASIC_SPEEDX	 	= 9;					//X轴方向的速度
	public static final int BASIC_SPEEDY	 	= 10;					//Y轴方向的速度
	public static final int BASIC_GRAVITY		= 11;					//重力
	public static final int BASIC_SPEED			= 12;					//移动的速度
	public static final int BASIC_DIR			= 13;					//方向
	public static final int BASIC_DEPTH			= 14;					//是否是深度对象
	public static final int BASIC_Z				= 15;					//距地面的高度
	
	/**
	 * Type codes for addAction: a move fills the move array and sets state 1, a magic entry is
	 * appended as a row of the action array.
	 */
	public static final int ACTION_MOVE			= 0;					//移动动作组
	public static final int ACTION_MAGIC		= 1;					//使用魔法动作组
	private static final int ACTION_MAX			= 5;
	
	/**
	 * Half-height of the melee hit box in getisinAttackRange, and the vertical offset of the top
	 * and bottom attack points in setAttackPos.
	 */
	private static final int attack_height		= 30;					//玩家攻击高度范围
	
	/**
	 * Slots around the focus chosen by setAttackPos: left slots sit attack_width to its left,
	 * right slots to its right, and top or bottom slots shift by attack_height.
	 */
	public static final int ATTACKPOINT_LEFTTOP		= 0;			//攻击的位置
	public static final int ATTACKPOINT_LEFTCENTER	= 1;
	public static final int ATTACKPOINT_LEFTBOTTON	= 2;
	public static final int ATTACKPOINT_RIGHTTOP	= 3;
	public static final int ATTACKPOINT_RIGHTCENTER	= 4;
	public static final int ATTACKPOINT_RIGHTBOTTON	= 5;
	
	/**
	 * Entered only by a role in useMagic; runAI returns the unit to idle when the shared lightning
	 * sprite finishes its cycle, and setAttackPos and useWaitingMagic leave a unit in this state
	 * alone.
	 */
	private static final int STATE_LIGHTNING		= 99;
	
	/**
	 * Class-wide counter that each constructor copies into obj_id and then increments, so each
	 * instance gets a distinct value from getUniquenessID.
	 */
	private static int 		OBJID			= 0;					//当前分配ID
	
	static final int		DATA_IMG		= 0;
	static final int		DATA_SPR		= 1;
	
	/**
	 * Shared by every instance; runAI rewinds it to frame 0 and clears Endcycle when its cycle
	 * ends so the next use starts fresh.
	 */
	private static SpriteX	lightning;								//闪电
	public static SpriteX	wudispx;								//无敌效果
	/**
	 * Loaded as a group by the first constructor, keyed on bloodback being null.
	 */
	public static Image bloodback,bloodenemy,bloodrole,secondblood;	//血条相关
	
	/**
	 * getActionOver reports true once action_index reaches action_max; freeAction zeroes both.
	 */
	private int			action_index, action_max;				//动作索引,最大动作索引,脚本执行顺序
	/**
	 * Set to 255 by damage and lowered by 10 each runAI tick, clamped at 0, so the secondhp bar
	 * fades out over 26 ticks (255, 245, ..., 5, then 0).
	 */
	private int			alpha;									//减血条的透明度
	private int			attackMode;								//攻击模式
	private int			attack_gap;								//攻击进度					
	private int			attack_point;							//攻击的位置点
	/**
	 * Set by setFocus to half this unit's frame width plus half the focus's, so 60 and 40 give 50;
	 * it is the reach of the melee box and the horizontal offset of the attack points.
	 */
	private int			attack_width;							//攻击的范围
	/**
	 * Shared target point: the melee attack slot, the victory spot of setWinPos, the wander point
	 * of fear, and the landing point of a unit dropping in from z.
	 */
	private int			attack_x;								//攻击的x位置
    private int			attack_y;								//攻击的y位置     
    /**
     * Becomes true once the death animation has finished its cycle.
     */
    private boolean		canfree;								//判断是否可以释放
    private boolean		canmove;                           		//当前是否移动
    /**
     * Set when a stored effect changes the picture and cleared when that effect expires; while
     * true, paint draws spx1 with the action and frame of spx.
     */
    private boolean		changeSpx;								//是否使用替换的动画精灵
    private boolean		chenmo;                        			//沉默
    private boolean		dead;									//是否死亡
    private int			depth;                             		//渲染深度
    private int			dir;                               		//方向
    private boolean		existence;                         		//存在对象
    private int			exp;                               		//经验值
    /**
     * Current target; sfocus keeps an earlier one that createRole restores and that non-attacking
     * units in state 0 return to.
     */
    private XObject		focus;                      			//玩家的攻击目标
    private int			focus_x;								//攻击目标的x位置
    private int			focus_y;								//攻击目标的y位置
    public int			frame_height;                    		//框架高
    public int			frame_width;                     	    //框架宽
    private int			gravity;                           		//引力
    private int			height;                            		//高
    private int			id;                                		//编号
    private boolean		isCanUse;                         		//是否可以使用该对象
    private boolean		kongju;									//恐惧
    private boolean		lasting;								//处于持续状态
    private boolean		notStop;								//是否一直存在
    /**
     * State to return to when the hit reaction of state 5 ends; the death path sets it to 4.
     */
    private int			oldstate;								//保存进入受击是的状态
    private Magic		readyMagic; 							//预备执行的魔法
    public boolean		readyUnder;								//是否准备进入受击状态
    private int			readytime;								//预备时间
    private int			runDir;                                 //运行方向
    /**
     * HP just before the latest damage, drawn behind the live bar with the fading alpha.
     */
    private int			secondhp;
    private XObject		sfocus;									//临时保存的敌人目标
	private Image		shadow;									//阴影
	private int			shadowSpxIndex;							//阴影ID
	private float		speed_x;								//x轴的速度
	private float		speed_y; 								//y轴的速度
	private int			sprite_action;							//角色动作
	private SpriteX		spx;									//动画精灵
	private SpriteX		spx1;									//动画精灵
	/**
	 * Codes used by runAI: 0 idle, 1 walking or chasing, 2 in range, 3 swinging, 4 dying, 5 hit
	 * reaction, 6 magic wind-up, 7 magic release, 8 getting up, 9 fear, and STATE_LIGHTNING.
	 */
	private int			state;									//状态记录
	private int			width;									//宽
	private boolean		win;									//判断是否取得胜利
	private boolean		wudi;									//是否无敌
	/**
	 * Counts stacked invincibility sources; wudi is cleared only when the count falls to 0,
	 * whether a stack ended by an effect expiring or by wuditime running out.
	 */
	private int			wudinum;								//无敌层数
	/**
	 * Ticks left of the timed invincibility from reLive; updatewudi counts it down and paint shows
	 * wudispx while it is positive.
	 */
	private int			wuditime;								//无敌时间
	private float		x;										//X轴位置
	public boolean		xuanyun;								//是否眩晕
	/**
	 * Stacked stun count: addSPEC raises it for each stun and updateSPEC clears xuanyun only when
	 * it falls to 0.
	 */
	public int			xuanyunnum;								//眩晕层数
	private int			xuanyuntime;							//眩晕时间
	private float		y;										//Y轴位置
	/**
	 * -1 means no alternate picture; enemies read it from table column 9 and setSpx builds spx1
	 * from it.
	 */
	private int			changespxid = -1;
	
	private float[][]	action			= new float[ACTION_MAX][5];		//动作数组[动作ID、参数1、参数2、当前运行次数、总运行次数]
	/**
	 * move[0] and move[1] are the per-tick velocity, move[2] the ticks done and move[3] the total;
	 * getMoveTime returns move[3] - move[2], so 0 or less means no move is pending.
	 */
	private float[]		move			= new float[4];					//记录移动动作[x,y,current_index,move_time]
	
	//增益属性或减益属性
	private int			reductionRate = 100;					//减伤率
	/**
	 * Percent multipliers where 100 is neutral; getters return base * rate / 100, so attack 80
	 * with attackRate 125 gives 100.
	 */
	private int 		moneyRate = 100;            			//金钱提成加持
	private int 		attackRate = 100;           			//攻击力加持
	private int 		defindRate = 100;           			//防御力加持
	private int 		expRate = 100;              			//经验值加持
	private int 		maxHpRate = 100;            			//生命值加持
	private int 		speedRate = 100;            			//速度加持
	/**
	 * Percent chance of a critical hit tested by isCrit; a critical hit doubles damage in
	 * setUnderAttack.
	 */
	private int 		critRate = 0;               			//暴击加持
	private int			attackgapRate = 100;					//攻击间隔加持
	/**
	 * Pushed into every owned magic when addAttribute types 12 and 13 change it, and into each
	 * magic added later.
	 */
	private int			magicCoolTime = 0;						//魔法冷却时间加持
	private int			magicCoolTimeRate = 100;				//魔法冷却时间加持比
	
	private Vector<Magic> magic 		= new Vector<Magic>();				//魔法列表
	private Vector<SpecialEffects> spec	= new Vector<SpecialEffects>();		//特殊效果
	private Vector<SpriteX> underAttack	= new Vector<SpriteX>();				//被攻击效果
	private Vector<Magic> waitMagic		= new Vector<Magic>();				//等待执行的魔法列表
	/**
	 * Each entry is {interval in ticks, script, tick counter, remaining runs}, where -1 runs means
	 * unlimited.
	 */
	private Vector<int[]> timeEvent		= new Vector<int[]>();				//时间事件
	/**
	 * Each entry is {HP percent threshold, script}; runHpEvent fires it once and removes it.
	 */
	private Vector<int[]> hpEvent		= new Vector<int[]>();				//血量事件
	
	//用于储存属性
	private int			index;									//存储索引
	private boolean		isrole;									//是否是角色
	private int			obj_id;									//角色的唯一ID
	private int			attack_show;							//实际的攻击效果
	private int			oppositeIndex;							//相对角色索引
	private String		name;									//对象名
	private int			sprite_id;								//动画精灵ID
	private int			level;									//角色当前升级
	private float		speed;									//移动的速度
	/**
	 * Base ticks between swings; addAttribute type 14 lowers it and getAttackGap scales it by
	 * attackgapRate.
	 */
	private int			ATTACKGAP;								//攻击的间隔
	private boolean		remote;									//判断是否是远程攻击
	private int			attacksound;							//攻击的声音
	private int			undersound;								//被攻击的声音
	private int			deadsound;								//死亡的声音
	private int 		maxHp;									//最大的生命值
	private int 		hp;										//现有的生命值
	private int 		maxExp;									//最大的经验值
	private int 		attack;            						//攻击力
	private int 		defind;            						//防御力
	private boolean 	canAttack;                 				//判断是否是攻击单位
	private int			hatredCoefficient;						//仇恨系数
	
	/**
	 * Four slots indexed by Goods.getBody(); only roles allocate the array, which is why
	 * paintEquipment checks isrole before reading it.
	 */
	public Goods[] equipment;						
	
	private Image	portrait;										//头像图片
	
	private int				move_script;						//移动脚本
	/**
	 * -1 from the table becomes 0; 1 makes the unit drop in from z 854 unselectable, 2 with depth
	 * 0 plays an opening animation before idling, and any non-zero value makes ranged and
	 * non-attacking units hold their position.
	 */
	private int				showType;							//显示的类型
	private boolean			isboss;								//是否是BOSS，是则不受魔法控制影响
	private HatredManagement hatred;							//仇恨系列
	private int				attack_action;
	public Effects					attEff;							//攻击效果，包含动画和音效等
	private boolean			visible;							//标志对象是否可见
	private boolean			canSelect;							//是否可选中

	/**
	 * Height above ground subtracted from the drawing y; runAI lowers it by 20 per tick until it
	 * reaches 0.
	 */
	private int				z;									//对象Z轴距地面的高度
	
	/**
	 * Reads the unit from row index & 0x00ffffff of the table named by the top byte of index.
	 * Roles take HP, max exp, attack and defense from per-level tables at column level - 1, so
	 * level 1 reads column 0; enemies read flat values. Only enemies build their sprite, attack
	 * effect and hatred table here; a role needs createRole before it can act or be drawn.
	 */
	public XObject(int index,boolean isrole,boolean isrunscript) {
		if (lightning == null) {
			lightning = new SpriteX(Cache.loadSprCach("sprite/" + Integer.toHexString(0x01000022) + ".sprite", "assets/png/" + Integer.toHexString(0x02000070) + ".png"));
			lightning.setDelay(80);
		}
		if (bloodback == null) {
			secondblood = Image.createImage("assets/png/" + Integer.toHexString(0x020000A3) + ".png");
			bloodback = Image.createImage("assets/png/" + Integer.toHexString(0x02000062) + ".png");
			bloodrole = Image.createImage("assets/png/" + Integer.toHexString(0x02000063) + ".png");
			bloodenemy = Image.createImage("assets/png/" + Integer.toHexString(0x02000061) + ".png");
		}
		if (wudispx == null) {
			wudispx = new SpriteX(Cache.loadSprCach("sprite/" + Integer.toHexString(0x0100002F) + ".sprite", "assets/png/" + Integer.toHexString(0x020000D2) + ".png"));
			wudispx.setDelay(80);
		}
		this.index	= index;
		this.isrole	= isrole;
		// For example, an index of 0x05000002 looks up the table keyed by Integer.toHexString of
		// 0x05000000, and row 2 of it is read below.
		int data = Table.findData(Integer.toHexString((index >> 24) <<24));
		obj_id = OBJID;
		OBJID++;
		attack_show = -1;
		if (this.isrole) {
			// The role's row number also indexes the Util save arrays for exp and level.
			oppositeIndex	= index & 0x00ffffff;
			name			= Table.getString(data, index & 0x00ffffff, 0);
			sprite_id		= Table.getData(data, index & 0x00ffffff, 13);
			level			= Table.getData(data, index & 0x00ffffff, 1);
			speed			= Table.getData(data, index & 0x00ffffff, 3);
			ATTACKGAP		= Table.getData(data, index & 0x00ffffff, 2);
			remote			= Table.getData(data, index & 0x00ffffff, 10) == 1;
			attack_show 	= Table.getData(data, index & 0x00ffffff, 12) ;
			attacksound 	= Table.getData(data, index & 0x00ffffff, 15) ;
			critRate		= Table.getData(data, index & 0x00ffffff, 8) ;
			undersound 		= Table.getData(data, index & 0x00ffffff, 16) ;
			deadsound 		= -1;
			// Column 4 holds another packed reference: its top byte picks a growth table and its
			// low 24 bits a row whose column level - 1 is the HP for this level; columns 5 to 7
			// are read the same way below.
			int data1		= Table.getData(data, index & 0x00ffffff, 4);
			int data2 = Table.findData(Integer.toHexString((data1 >> 24 ) << 24));
			hp				= maxHp 				= Table.getData(data2, data1 & 0x00ffffff, level - 1);
			maxExp						= Table.getData(data2, Table.getData(data, index & 0x00ffffff, 5) & 0x00ffffff, level - 1);
			attack			= Table.getData(data2, Table.getData(data, index & 0x00ffffff, 6) & 0x00ffffff, level - 1);
			defind			= Table.getData(data2, Table.getData(data, index & 0x00ffffff, 7) & 0x00ffffff, level - 1);
			// Column 11 equal to 0 marks an attacker; other units heal with their hits (damage
			// type 1) and look for heal targets.
			canAttack		= Table.getData(data, index & 0x00ffffff, 11) == 0;
			hatredCoefficient	= Table.getData(data, index & 0x00ffffff, 17);
			equipment 		= new Goods[4];
			// A non-negative column 18 is a starting item, equipped so that its attributes are
			// added.
			int	equip		= Table.getData(data, index & 0x00ffffff, 18);
			if (equip >= 0) {
				inEquipment(new Goods(equip));
			}
			if (Table.getData(data, index & 0x00ffffff, 19) != -1) {
				portrait = Image.createImage("assets/png/" + Integer.toHexString(Table.getData(data, index & 0x00ffffff, 19)) + ".png");
			}
		} else {
			ATTACKGAP		= Table.getData(data, index & 0x00ffffff, 3);
			name			= Table.getString(data, index & 0x00ffffff, 0);
			sprite_id		= Table.getData(data, index & 0x00ffffff, 8);
			changespxid		= Table.getData(data, index & 0x00ffffff, 9);
			level			= Table.getData(data, index & 0x00ffffff, 1);
			attack			= Table.getData(data, index & 0x00ffffff, 4);
			// Hero mode raises attack and HP by half with integer division, so an attack of 33
			// becomes 49.
			if (CheckPoint.hero) {
				attack			= attack * 150 / 100;
			}
			defind			= Table.getData(data, index & 0x00ffffff, 5);
			hp				= maxHp 				= Table.getData(data, index & 0x00ffffff, 2);
			if (CheckPoint.hero) {
				hp				= maxHp = maxHp * 150 / 100;
			}
			speed			= Table.getData(data, index & 0x00ffffff, 10);
			move_script		= Table.getData(data, index & 0x00ffffff, 11);
			remote 			= Table.getData(data, index & 0x00ffffff, 6) == 1;
			attack_show		= Table.getData(data, index & 0x00ffffff, 7);
			showType		= Table.getData(data, index & 0x00ffffff, 12);
			isboss			= Table.getData(data, index & 0x00ffffff, 16) == 1;
			if (showType == -1) {
				showType = 0;
			}
			attacksound 	= Table.getData(data, index & 0x00ffffff, 14);
			deadsound 		= Table.getData(data, index & 0x00ffffff, 15);
			undersound		= -1;
			canAttack		= Table.getData(data, index & 0x00ffffff, 13) == 0;
			hatred			= new HatredManagement();
			
			// The movement script starts only when the caller asks for it and the table gives one.
			if (isrunscript && move_script != -1) {
				MartiaArsLegendView.addScript(move_script, this, null, null);
			}
			// attack_show is itself a packed reference; column 0 of its row is the even base
			// action of the swing, to which setAttack adds the facing bit.
			attack_action	= Table.getData(Table.findData(Integer.toHexString((attack_show >> 24) << 24)), attack_show & 0x00ffffff, 0);
			attEff			= new Effects(attack_show, index, null);
			setSpx();
			visible			= true;
			canSelect		= true;
			// Dropping from z 854 at 20 per tick takes 43 runAI ticks (854 - 42 * 20 = 14, then
			// clamped to 0); on landing, selection is enabled only if attack_x and attack_y are
			// still both 0.
			if (showType == 1) {
				canSelect = false;
				z = 854;
			}
		}
	}
	
	/**
	 * Spawns copies of the ready magic's effect when a cast reaches its collision frame. Area
	 * magic (range 2) spawns one per selectable unit on the chosen side, starting at the sprite's
	 * first collision box. Otherwise a role aims one copy at its focus, at sfocus for a friendly
	 * magic with no focus, or at itself for a magic that needs no target; an enemy picks the
	 * target by the magic's focus code: 0 its focus, 1 a random unit, 3 the nearest.
	 */
	private void addEffects() {
		if (readyMagic != null) {
			if (readyMagic.getEffects().getAttackRange() == 2) {
				for (int i = 0;i < MartiaArsLegendView.cp.xobjVec.size();i ++) {
					XObject obj = MartiaArsLegendView.cp.xobjVec.elementAt(i);
					// getGoalFocusMy true means friendly targets, so the caster's own side is
					// chosen; false picks the opposing side.
					if (readyMagic.getGoalFocusMy()) {
						if (isrole == obj.getIsRole() && obj.isCanSelect()) {
							Effects eff = new Effects(readyMagic.getEffects());
							eff.setPosition(spx.getCollidesX(0), spx.getCollidesY(0));
							eff.setMy(this, obj, isrole == obj.getIsRole());
							CheckPoint.addEffects(eff);   
						}
					} else {
						if (isrole != obj.getIsRole() && obj.isCanSelect()) {
							Effects eff = new Effects(readyMagic.getEffects());
							eff.setPosition(spx.getCollidesX(0), spx.getCollidesY(0));
							eff.setMy(this, obj, isrole == obj.getIsRole());
							CheckPoint.addEffects(eff);   
						}
					}
				}
			} else if (isrole) {
				Effects eff = new Effects(readyMagic.getEffects());
				eff.setPosition(spx.getCollidesX(0), spx.getCollidesY(0));
				if (readyMagic.needSelectFocus()) {
					eff.setMy(this, readyMagic.getGoalFocusMy() && focus == null ? sfocus : focus, readyMagic.getGoalFocusMy());
				} else {
					eff.setMy(this, this, true);
				}
				CheckPoint.addEffects(eff);   
			} else {
				Effects eff = new Effects(readyMagic.getEffects());
				switch (readyMagic.getUSEFocus()) {
				case 0:			//基本对象
					eff.setMy(this, focus, readyMagic.getGoalFocusMy());
					break;
				case 1:				//随机一个目标
					eff.setMy(this, MartiaArsLegendView.cp.getRandFocus(getUniquenessID(), readyMagic.getGoalFocusMy()), readyMagic.getGoalFocusMy());
					break;
				case 3:				//最近的目标
					eff.setMy(this, MartiaArsLegendView.cp.getFastFocus(getUniquenessID(), readyMagic.getGoalFocusMy()), readyMagic.getGoalFocusMy());
					break;
				}
				CheckPoint.addEffects(eff);   
			}
		}
	}
	
	/**
	 * Fixes the magic's damage from attack and crit when casting starts, so buffs gained later do
	 * not change it. With a ready action the unit plays the wind-up in state 6 and runAI moves on
	 * to the cast action; otherwise it goes straight to the cast action in state 7. Adding
	 * sprite_action % 2 keeps the current facing.
	 */
	private void changeUseMagic(Magic magic) {
		readyMagic = magic;
		readyMagic.setDamage(getAttack(), getCritRate());
		if (readyMagic.isHaveReadyAction()) { 						//有准备动作
			readytime = readyMagic.getReadyTime();
			int action_index	= sprite_action%2;
			setAction(readyMagic.getReadyAction() + action_index);
			spx.setFrame(0);
			spx.Endcycle = false;
			state = 6;
			readyMagic.playReadySound();
		} else {
			int action_index = sprite_action%2;
			setAction(readyMagic.getEffects().getRoleAttack() + action_index);
			// Magic without spawned effects deals its hit from the sprite's collision frames, and
			// its animation delay is set to 80.
			if (readyMagic.dontHaveAttackEffects()) {
				spx.setDelay(80);
			}
			spx.setFrame(0);
			spx.Endcycle = false;
			state = 7;
			readyMagic.playMagicSound();
		}
	}
	
	//查找是否有相关效果
	private boolean haveSameSpec(int index) {
		boolean have = false;
		for (int i = 0;i < spec.size();i ++) {
			SpecialEffects spe = spec.elementAt(i);
			if (spe.getIndex() == index) {
				// A repeated effect refreshes the timer of the stored copy instead of stacking a
				// second one.
				spe.reSetTime();
				have = true;
				break;
			}
		}
		return have;
	}
	
	private void paintEquipment(Graphics g) {
		if (isrole && equipment[0] != null) {
			paintEquipment(g, spx.getAction(), spx.getFrame(), spx.getX(), spx.getY());
		}
	}
	
	/**
	 * Starts at most one queued magic per call, the first in queue order that can begin now: one
	 * needing no target, a friendly one when there is no focus, a ranged one with a focus, or a
	 * melee one once the unit stands on its attack point within range. Nothing starts while
	 * casting, silenced, stunned or in the lightning state.
	 */
	private void useWaitingMagic() {
		if (readyMagic == null && !chenmo && state != STATE_LIGHTNING && !xuanyun) {
			for (int i = 0;i < waitMagic.size();i++) {
				Magic magic = waitMagic.elementAt(i);
				if (!magic.needSelectFocus()) {
					changeUseMagic(magic);
					waitMagic.removeElementAt(i);
					break;
				} else if (focus == null) {
					if (magic.getGoalFocusMy()) {
						changeUseMagic(magic);
						waitMagic.removeElementAt(i);
						break;
					}
				} else if (!magic.needMelee()) {
					changeUseMagic(magic);
					waitMagic.removeElementAt(i);
					break;
				} else if ((int)x == attack_x && (int)y == attack_y && getisinAttackRange()) {
					changeUseMagic(magic);
					waitMagic.removeElementAt(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Only states 1 and 9 move the unit; a stunned unit keeps its velocity but its position does
	 * not change. A ranged unit in range only turns to face its target.
	 */
	public void Move() {
		if (getExistence()) {
			if (state == 1 || state == 9) {
				updateDir();
				runMove();
				//判断是否在眩晕状态下
				if (!xuanyun) {
					x += speed_x;
					y += speed_y;
				}
			} else if (remote && state == 2) {
				updateDir();
			}
			runAction();
			if (spx != null) { 
				spx.update();
				spx.setPosition((int)x, (int)y);
			}
		}
	}
	
	/**
	 * For ACTION_MOVE, data is {dx per tick, dy per tick, ticks}; the velocity is only stored here
	 * and runMove applies it on the first tick. A zero tick count, zero speed or a stun make the
	 * request do nothing. ACTION_MAGIC appends the row {type, data[0], data[1], 0, data[2]}.
	 */
	public void addAction(int type,float[] data) {
		switch (type) {
		case ACTION_MOVE: 				
			if (data[2] != 0 && getSpeed() > 0 && !xuanyun) {
				move[0] = data[0];
				move[1] = data[1];
				move[2] = 0;
				move[3] = data[2];
				canmove = true;
				state = 1;
			}
			break;
		case ACTION_MAGIC: 
			action[action_max][0] = type;
			action[action_max][1] = data[0];
			action[action_max][2] = data[1];
			action[action_max][3] = 0;
			action[action_max][4] = data[2];
			action_max ++;
			break;
		}
	}
	
	/**
	 * Applies one attribute change; type -1 means an empty slot, and add false negates the amount
	 * so a removal undoes an earlier add of the same values. Types 14 and 15 subtract, so a
	 * positive amount shortens the attack interval: ATTACKGAP 30 with 5 becomes 25.
	 */
	public void addAttribute(int type,int att,boolean add) {
		if (type == -1) {
			return;
		}
		if (!add) {
			att = -att;
		}
		switch (type) {
		case 0:			//攻击属性
			attack += att;
			break;
		case 1:
			attackRate += att;
			break;
		case 2:			//防御属性
			defind += att;
			break;
		case 3:		
			defindRate += att;
			break;
		case 4:			//移动速度
			speed += att;
			break;
		case 5:		
			speedRate += att;
			break;
		case 6:				//血量属性
			addHp(att);
			break;
		// Types 7 and 9 are percentages of the effective maximum HP.
		case 7:			//百分比血量
			addRateHp(att);
			break;
		case 8:
			addMaxHp(att);
			break;
		case 9:
			addRateMaxHp(att);
			break;
		case 10:			//暴击率
			critRate += att;
			break;
		case 11:		//经验率
			expRate += att;
			break;
		case 12:
			// The new totals are pushed into each owned magic so their cooldowns change at once.
			magicCoolTime += att;
			for (int i = 0;i < magic.size();i++) {
				magic.elementAt(i).setdelCoolingTime(magicCoolTime);
			}
			break;
		case 13:
			magicCoolTimeRate += att;
			for (int i = 0;i < magic.size();i++) {
				magic.elementAt(i).setCoolTimeRate(magicCoolTimeRate);
			}
			break;
		case 14:
			ATTACKGAP -= att;
			break;
		case 15:
			attackgapRate -= att;
			break;
		case 16:
			moneyRate += att;
			break;
		case 17:
			reductionRate += att;
			break;
		}
	}
	
	/**
	 * Adds nothing at MAX_LEVEL; returns whether levelUP raised at least one level.
	 */
	public boolean addExp(int exp) {
		boolean UP = false;
		if (level < MAX_LEVEL) {
			this.exp += exp;
			Util.roleExp[oppositeIndex] = this.exp;
			UP = levelUP();
		}
		return UP;
	}
	
	public void addHatred(int index,int value) {
		hatred.addHatred(index, value);
	}
	
	/**
	 * A negative amount records the pre-damage HP and restarts the fading bar. HP is clamped to
	 * 0..getMaxHp(); reaching 0 outside state 4 marks death, drops the ready magic and starts the
	 * non-looping death action 6 or 7 in the current facing. Unlike setUnderAttack, no death sound
	 * plays here.
	 */
	public void addHp(int hp) {
		if (hp < 0) {
			secondhp = this.hp;
			alpha = 255;
		}
		this.hp += hp;
		if (this.hp <= 0) {
			this.hp = 0;
			if (state != 4) {
				dead = true;
				readyMagic = null;
				sprite_action = sprite_action %2 + 6;
				spx.setAction(sprite_action);
				spx.setCycle(false);
				state = 4;
			}
		} else if (this.hp > getMaxHp()) {
			this.hp = getMaxHp();
		}
	}
	
	public void addHpEvent(int hp,int script) {
		hpEvent.addElement(new int[]{hp,script});
	}

	/**
	 * A passive magic adds its attribute once here, and delMagic takes it off again. The current
	 * cooldown bonuses are copied in, and enemies start each magic already cooling down. For a
	 * role, the magic's index and level are saved into Util.allRoleSkillData at the last slot of
	 * the matching allrole entry's magic list.
	 */
	public void addMagic(Magic magic) {
		if (magic.isPassive()) {
			addAttribute(magic.getAttribute(),magic.getValue(), true);
		}
		magic.setdelCoolingTime(magicCoolTime);
		magic.setCoolTimeRate(magicCoolTimeRate);
		if (!isrole) {
			magic.setCooling();
		}
		this.magic.addElement(magic);
		if (isrole) {
			int index = getIndex() & 0x00ffffff;
			Vector<Magic> vec = MartiaArsLegendView.allrole[index].getMagic();
			Util.allRoleSkillData[index][vec.size() - 1][0] = magic.getIndex();
			Util.allRoleSkillData[index][vec.size() - 1][1] = magic.getLevel();
		}
	}
	
	/**
	 * Raises both maximum and current HP by the same amount, so a gain of 50 also heals 50.
	 */
	public void addMaxHp(int hp) {
		maxHp += hp;
		this.hp += hp;
	}
	
	/**
	 * Heals or hurts by a percent of effective max HP: 25 with a maximum of 400 gives 100.
	 */
	public void addRateHp(int hp) {
		addHp(getMaxHp() * hp / 100);
	}
	
	/**
	 * With maxHp 400 at rate 100, a value of 10 raises the maximum to 440 and then heals 10
	 * percent of it, 44.
	 */
	public void addRateMaxHp(int hp) {
		maxHpRate += hp;
		addRateHp(hp);
	}
	
	/**
	 * Stores a copy of an effect that lasts or waits for an action to end, unless it is already
	 * present (which refreshes it), a stun on a boss, or not friendly while the unit is
	 * invincible. The attribute changes and type handling below then run whenever the unit is not
	 * invincible or the effect is friendly, whether or not a copy was stored.
	 */
	public void addSPEC(SpecialEffects e) {
		if (e == null || dead) {
			return;
		}
		if (e.getContinuedTime() > 0 || e.getActionOver()) {
			if (!haveSameSpec(e.getIndex()) && !(isboss && e.getType() == 0) && !(wudi && !e.getGoalFocusMy())) {
				spec.addElement(new SpecialEffects(e));
				if (e.isChangePic()) {
					changeSpx = true;
				}
			}
		}
		if (!wudi || e.getGoalFocusMy()) {
			addAttribute(e.getAttType(), e.getAtt(), e.add());
			addAttribute(e.getAttType1(), e.getAtt1(), e.add1());
			switch (e.getType()) {
			case 0:		//晕眩
				if (!isboss) {
					// Stuns stack: each one adds to xuanyunnum, drops any cast and movement, and
					// returns the unit to idle facing the same way.
					xuanyun = true;
					readyMagic = null;
					xuanyunnum++;
					resetMove();
					setAction(sprite_action%2);
					state = 0;
				}
				break;
			case 1:			//沉默
				if (!isboss) {
					// Silence interrupts a wind-up in progress, but only an effect with a duration
					// keeps the silence flag set.
					if (state == 6) {
						sprite_action = sprite_action%2;
						state = 0;
						readyMagic = null;
					}
					if (e.getContinuedTime() > 0) {
						chenmo = true;
					}
				}
				break;
			case 2:			//恐惧
				if (!isboss) {
					readyMagic = null;
					kongju = true;
					// x falls in 20..833; y lies in a band starting 2 below the map top, so with
					// getMapY() 200 the random part is 0..275 and y is 202..477.
					attack_x = Math.abs(LSystem.rand.nextInt()%814)+20;
					attack_y = Math.abs(LSystem.rand.nextInt()%(480-CheckPoint.getMapY()-4))+CheckPoint.getMapY() + 2;
					state = 9;
				}
				break;
			case 6:			//无敌
				wudi = true;
				wudinum++;
				break;
			case 7:		//扶起
				if (!isboss) {
					resetMove();
					setAction(sprite_action%2 + 10);
					state = 8;
					readyMagic = null;
				}
				break;
			case 9:		//散气
				// Types 9 and 10 make the checkpoint pick a new random target, after which an
				// enemy clears its other hatred; type 10 also turns off hatred retargeting until
				// it expires.
				MartiaArsLegendView.cp.findRandAttackFocus(getUniquenessID());
				if (focus != null && !isrole) {
					hatred.addAndFreeOtherHatred(focus.getIndex(), 0);
				}
				break;
			case 10:				//隐身
				MartiaArsLegendView.cp.findRandAttackFocus(getUniquenessID());
				if (focus != null && !isrole) {
					hatred.addAndFreeOtherHatred(focus.getIndex(), 0);
				}
				nothavehatred = true; 
				break;
			}
		}   
	}
	
	public void addTimeEvent(int second,int script,int runtime) {
		// Converts seconds to runAI ticks at 30 per second, so 2 seconds becomes 60 ticks; a
		// runtime of -1 repeats forever.
		timeEvent.addElement(new int[]{second*30, script, 0, runtime});
	}
	
	public void addUnderAttack(Effects eff) {            //被攻击效果
		// The hit sprite is copied for each hit; paint draws it at mid-height and drops it when
		// its cycle ends.
		if (eff.getUnderAttackSPX() != null && eff.effWithOBJ()) {
			SpriteX s	= new SpriteX(eff.getUnderAttackSPX());
			s.setAction(eff.getUnderAttackSpxAction());
			underAttack.add(s);
		}
	}
	
	public void changeDianji() {
		// Plays the role's pose pair 14/15, or 16/17 for index 0x08000000, only when idle; runAI
		// switches back to standing when that pose finishes.
		if (isrole && state == 0) {
			int action = 14 + sprite_action%2;
			if (index == 0x08000000) {
				action += 2;
			}
			setAction(action);
		}
	}
	
	public void changeHeightY(int height) {
		if (isHaveSpx()) {
			z = height;
		} 
	}
	
	public void changeMagic(int index,Magic m) {
		// An index outside the list is ignored; the old magic is freed and, for a role, the save
		// data at the same slot is updated.
		if (index >= 0 && index < magic.size()) {
			magic.elementAt(index).free();
			magic.set(index, m);
			if (isrole) {
				int index1 = getIndex()&0x00ffffff;
				Util.allRoleSkillData[index1][index][0] = m.getIndex();
				Util.allRoleSkillData[index1][index][1] = m.getLevel();
			}
		}
	}
	
	public void changeSpeed(float x,float y) {
		speed_x = x;
		speed_y = y;
		// The action changes only without a focus, since updateDir faces the target otherwise:
		// moving right uses action 3, left action 2, a full stop stands in the current facing, and
		// purely vertical motion walks in the current facing.
		if (focus == null) {
			if (speed_x > 0) {
				setAction(3);
			} else if (speed_x < 0) {
				setAction(2);
			} else if (x == 0 && y == 0) {
				setAction(sprite_action%2);
			} else {
				setAction(sprite_action%2 + 2);
			}
		}
	}
	
	public boolean collidWidth(int px,int py,boolean pxy,XObject obj) {
		// pxy true treats px, py as an offset from the current position, false as absolute; the
		// sprite is moved before the test and stays there until Move or paint repositions it.
		if (pxy) {
			px += (int)x;
			py += (int)y;
			if (spx != null) {
				spx.setPosition(px, py);
			}
		} else {
			if (spx != null) {
				spx.setPosition(px, py);
			}
		}
		return spx.collidesWith(obj.getSpr());
	}
	
	public void createRole() {
		// Builds the sprite and attack effect that the constructor builds only for enemies, clears
		// stun, fear, silence and invincibility with their stack counts, and restores the saved
		// focus.
		attack_action	= Table.getData(Table.findData(Integer.toHexString((attack_show >> 24) << 24)), attack_show & 0x00ffffff, 0);
		attEff			= new Effects(attack_show, index, null);
		setSpx();
		visible			= true;
		canSelect		= true;
		kongju = false;
		wudi	= false;
		xuanyun	= false;
		chenmo = false;
		xuanyunnum	= 0;
		wudinum	= 0;
		focus = sfocus;
	}
	
	public void delFocus() {
		sfocus = null;
		focus = null;
	}

	public void delMagic(int index) {
		// Removes by position and clears the matching save entry through Util.setMagicData; unlike
		// delMagic(Magic), the magic is not freed.
		Magic m = magic.elementAt(index);
		if (m.isPassive()) {
			addAttribute(m.getAttribute(),m.getValue(), false);
		}
		magic.removeElement(m);
		Util.setMagicData(m.getUserIndex()-1);
	}
	
	public void delMagic(Magic m) {
		if (m.isPassive()) {
			addAttribute(m.getAttribute(),m.getValue(), false);
		}
		m.free();
		magic.removeElement(m);
	}
	
	public void freeAction() {
		// Afterwards getActionOver reports true and new action rows start again at row 0.
		action_index = 0;
		action_max	 = 0;
	}
	
	public void freeMagic() {
		for (int i = 0;i < magic.size();i ++) {
			magic.elementAt(i).free();
		}
	}
	
	public void freeReadyMagic() {
		readyMagic	= null;
	}
	
	public void freeSpx() {
		// Releases the cached sprites, shadow and attack effect and clears existence, which stops
		// runAI and Move; enemies also free their magic, and queued magic, effects and hit sprites
		// are dropped.
		if (spx != null) {
			Cache.freeSprCach(spx, false);
			spx	= null;
		}
		if (spx1 != null) {
			Cache.freeSprCach(spx1, false);
			spx1	= null;
		}
		if (shadow != null) {
			Cache.freeImageCach(shadow, false);
			shadow	= null;
		}
		if (attEff != null) {
			attEff.free();
			attEff = null;
		}
		existence = false;
		if (!isrole) {
			freeMagic();
		}
		spec.removeAllElements();
		underAttack.removeAllElements();
		waitMagic.removeAllElements();
		readyMagic = null;
	}
	
	public boolean getActionOver() {
		return action_index >= action_max;
	}

	public int getAttack() {
		return attack * attackRate / 100;
	}

	public int getAttackGap() {
		// Scaled by attackgapRate with a floor of 1 tick: ATTACKGAP 30 at rate 50 gives 15, and a
		// non-positive result still gives 1.
		return Math.max(ATTACKGAP * attackgapRate / 100, 1);
	}

	public int getAttackPoint() {
		// Ranged units report -1 because they take no slot around the target.
		return remote?-1:attack_point;
	}

	public int getBasicAttribute(int type) {
		int att = -1;
		switch (type) {
		case BASIC_ID:
			att = id;				//编号
			break;
		case BASIC_X:					//X轴位置
			att = (int)x;		
			break;
		case BASIC_Y:					//Y轴位置
			att = (int)y;		
			break;
		case BASIC_SPRITEID:			//SPRITEID
			att = sprite_id;		
			break;
		case BASIC_SPRITEACTION:					//SPRITEACTION
			att = sprite_action;	
			break;
		case BASIC_RECTWIDTH:				//矩形的宽
			att = width;		
			break;
		case BASIC_RECTHEIGHT:				//矩形的高
			att = height;		
			break;
		case BASIC_SCRIPT:			//脚本	
			att = move_script;	
			break;
		case BASIC_SPEEDX:			//X轴方向的速度
			att = (int)speed_x;		
			break;
		case BASIC_SPEEDY:			//Y轴方向的速度	
			att = (int)speed_y;		
			break;
		case BASIC_GRAVITY:			//重力
			att = gravity;			
			break;
		case BASIC_SPEED:				//移动的速度
			att = (int)speed;		
			break;
		case BASIC_DIR:				//方向
			att = dir;				
			break;
		case BASIC_DEPTH:				//是否是深度对象
			att = depth;			
			break;
		case BASIC_Z:
			att = z;
			break;
		}
		return att;
	}


	public boolean getCanAttack() {
		return canAttack;
	}

	public int getCritRate() {
		return critRate;
	}

	public int getDefind() {
		return defind * defindRate / 100;
	}

	public int getDir() {
		return dir;
	}

	public Goods getEquipment(int index) {
		return index >= 0 && index < equipment.length ? equipment[index] : null;
	}

	public boolean getExistence() {
		return existence && visible;
	}

	public int getExp() {
		return exp;
	}
	
	public int getExp(int exp) {
		// Scales a reward by expRate: 50 at rate 120 gives 60.
		return this.expRate * exp / 100;
	}

	public XObject getFocus() {
		return focus;
	}
	
	public int getFocusX() {
		return focus_x;
	}

	public int getFocusY() {
		return focus_y;
	}
	
	//获得两点之间的曼哈顿距离
	public int getFrom(int px,int py) {
		return Math.abs(px - (int)x) + Math.abs(py - (int)y);
	}
	
	public Image getPortrait() {
		return portrait;
	}
	
	public HatredManagement getHatredManagement() {
		return hatred;
	}
	
	public int getHp() {
		return hp;
	}

	public int getHpPercent() {
		// Integer percent of effective max HP, rounded down: 37 of 120 gives 30; runHpEvent
		// compares it with the event thresholds.
		return hp * 100 / getMaxHp();
	}
	
	public int getId() {
		return id;
	}
	
	public int getIndex() {
		return index;
	}
	
	public boolean getIsCanUse() {
		return isCanUse;
	}

	public boolean getIsRemote() {
		return remote;
	}

	public boolean getIsRole() {
		return isrole;
	}

	public boolean getLasting() {
		return lasting;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int[] getLevelData(int level) {
		// Returns {attack, defense, HP, crit} for the given level from the per-level tables the
		// constructor reads, each scaled by the current percent rate, without changing this unit.
		int data = Table.findData(Integer.toHexString((index >> 24) << 24));
		int[] leveldata = new int[4];
		int data2 = Table.getData(data, index & 0x00ffffff, 4);
		int data1 = Table.findData(Integer.toHexString((data2 >> 24) << 24));
		int hp		= Table.getData(data1, data2 & 0x00ffffff, level - 1);
		Table.getData(data1, Table.getData(data, index & 0x00ffffff, 4) & 0x00ffffff, level - 1);
		int attack	= Table.getData(data1, Table.getData(data, index & 0x00ffffff, 6) & 0x00ffffff, level - 1);
		int defind	= Table.getData(data1, Table.getData(data, index & 0x00ffffff, 7) & 0x00ffffff, level - 1);
		leveldata[0] = attack * attackRate / 100;
		leveldata[1] = defind * defindRate / 100;
		leveldata[2] = hp * maxHpRate / 100;
		leveldata[3] = critRate;
		return leveldata;
	}
	
	public Magic getMagic(int index) {
		return magic.elementAt(index);
	}
	
	public Vector<Magic> getMagic() {
		return magic;
	}

	public int getMagicCoolTime() {
		return magicCoolTime;
	}
	
	public int getMagicCoolTimeRate() {
		return magicCoolTimeRate;
	}
	
	public int getMagicSize() {
		return magic.size();
	}
	
	public int getMaxExp() {
		return maxExp;
	}

	public int getMaxHp() {
		// maxHp 400 at maxHpRate 110 gives 440.
		return maxHp * maxHpRate / 100;
	}
	
	public int getMoneyRate() {
		return moneyRate;
	}
	
	public int getMoveTime() {
		return (int)(move[3] - move[2]);
	}

	public String getName() {
		return name;
	}

	public boolean getNotStop() {
		return notStop;
	}
	
	public int getOppositeIndex() {
		return oppositeIndex;
	}

	public void getRoleData() {
		// Reloads a role from saved data: finds the allrole entry with the same index, removes
		// equipment while the rates still match what was added, resets the rates and crit to table
		// values, restores level and exp, re-equips saved goods and rebuilds the magic list.
		// setLevel runs before re-equipping because upAttribute overwrites base attack, defense
		// and HP, which would wipe item bonuses applied earlier. The last loop sets magic levels
		// from Util.skillLevel even when no entry matched.
		XObject[] role	= MartiaArsLegendView.allrole;
		int roleIndex	= -1;
		for (int i = 0;i < role.length;i ++) {
			if (index == role[i].getIndex()) {
				roleIndex	= i;
				break;
			}
		}
		if (roleIndex != -1) {
			for (int i = 0;i < Util.allRoleEquipmentData[roleIndex].length;i ++) {
				if (equipment[i] != null) {
					unEquipment(equipment[i]);
				}
			}
			
			//增益属性或减益属性
			moneyRate = 100;            	//金钱提成加持
			attackRate = 100;           	//攻击力加持
			defindRate = 100;           	//防御力加持
			expRate = 100;              	//经验值加持
			maxHpRate = 100;            	//生命值加持
			speedRate = 100;            	//速度加持
			critRate = Table.getData(Table.findData(Integer.toHexString((index >> 24) << 24)), index & 0x00ffffff, 8);               //暴击加持
			attackgapRate = 100;			//攻击间隔加持
			magicCoolTime = 0;				//魔法冷却时间加持
			magicCoolTimeRate = 100;		//魔法冷却时间加持比
			
			setLevel(Util.roleLevel[roleIndex]);
			setExp(Util.roleExp[roleIndex]);
			
			for (int i = 0;i < Util.allRoleEquipmentData[roleIndex].length;i ++) {
				if (Util.allRoleEquipmentData[roleIndex][i][0] != 0) {
					Goods g = new Goods(Util.allRoleEquipmentData[roleIndex][i][0]);
					g.setLevel(Util.allRoleEquipmentData[roleIndex][i][1]);
					inEquipment(g);
				}
			}
			// Passive magics give back their attribute before the list is cleared and refilled;
			// delMagic removes each one, so the list is walked from its end.
			for (int i = magic.size() - 1;i >= 0;i --) {
				delMagic(magic.elementAt(i));
			}
			magic.removeAllElements();
			for (int i = 0;i < Util.allRoleSkillData[roleIndex].length;i ++) {
				if (Util.allRoleSkillData[roleIndex][i][0] != 0) {
					Magic magic = new Magic(Util.allRoleSkillData[roleIndex][i][0], true);
					magic.setLevel(Util.allRoleSkillData[roleIndex][i][1]);
					addMagic(magic);
				}
			}
		}
		
		if (magic != null) {
			for (int i = 0;i < magic.size();i ++) {
				if (magic.elementAt(i) != null) {
					Magic m = magic.elementAt(i);
					m.setLevel(Util.skillLevel[m.getOppositeIndex()]);
				}
			}
		}
	}
	
	public int getShadowSpxIndex() {
		return shadowSpxIndex;
	}

	public int getShowType() {
		return showType;
	}

	public int getSpeed() {
		// The cast comes before the multiply, so a speed of 4.5 at rate 150 gives 4 * 150 / 100 =
		// 6.
		return (int)speed * speedRate / 100;
	}

	public SpriteX getSpr() {
		return spx;
	}
	
	public String getSpxId() {
		// Column 1 of the sprite row is the sprite file id, the same value setSpx loads.
		int id2 = Table.findData(Integer.toHexString((this.sprite_id >> 24) << 24));
		return Integer.toHexString(Table.getData(id2, this.sprite_id & 0x00ffffff, 1));
	}
	
	public int getState() {
		return state;
	}
	
	public int getUniquenessID() {
		return obj_id;
	}
	
	public int getWinSpeed() {            //获得移动到胜利位置的速度
		// Fixed pixels per tick used by moveToWinPos, both for the victory walk and for fear
		// wandering.
		return 8;
	}
	
	public int getX() {
		return (int)x;
	}
	
	public int getY() {
		return (int)y;
	}
	
	public boolean getisCanMove() {       //判断是否当前动作组是否可移动
		return canmove;
	}
					  
	public boolean getisinAttackRange() {       //判断是否在攻击范围内
		// The focus position is tested as a 1 by 1 point against a box attack_width wide and twice
		// attack_height high, centred vertically on this unit. An even action faces left and
		// places the box at x - attack_width; an odd action places it at x. With x 100 and width
		// 50 facing left, the box starts at 50. Ranged units count as in range whenever they have
		// a focus.
		if (focus == null) {
			return false;
		}
		if (remote) {
			return true;
		}
		
		int x		= focus.getBasicAttribute(BASIC_X);
		int y		= focus.getBasicAttribute(BASIC_Y);
		if (sprite_action%2 == 0) {
			return SpriteX.intersectRect(x, y, 1, 1, (int)this.x - attack_width, (int)this.y - attack_height, attack_width, 2*attack_height);
		}
		return SpriteX.intersectRect(x, y, 1, 1, (int)this.x, (int)this.y - attack_height, attack_width, 2*attack_height);
	}
	
	public void inEquipment(Goods goods) {
		// Puts the item in its body slot and adds both of its attributes.
		equipment[goods.getBody()] = goods;
		addAttribute(goods.getAttribute1(), goods.getValue1(), true);
		addAttribute(goods.getAttribute2(), goods.getValue2(), true);
	}

	public boolean isBoss() {
		return isboss;
	}

	public boolean isCanAttack() {
		// True only for a focus on the other side, using XOR of the two role flags.
		return focus != null && (isrole ^ focus.getIsRole());
	}

	public boolean isCanFree() {
		return canfree;
	}
	
	public boolean isCanSelect() {
		return !dead && canSelect;
	}
	
	public boolean isCrit(int v) {
		// nextInt % 100 lies in -99..99, so its absolute value is 0..99 and v = 25 passes for 25
		// of those 100 values.
		return Math.abs(LSystem.rand.nextInt()%100) < v;
	}
	
	public boolean isDead() {
		// A hidden unit counts as dead, matching setVisible, which sets both flags together.
		return dead || !visible;
	}
	
	public boolean isHaveSpx() {
		return spx != null;
	}
	
	public boolean isInWinPos() {
		return attack_x == (int)x && attack_y == (int)y;
	}
	
	public boolean isNotHaveHatred() {
		return nothavehatred;
	}
	
	public boolean iswudi() {
		return wudi;
	}

	/**
	 * The loop allows several level-ups from one gain, up to MAX_LEVEL, carrying the remainder and
	 * rereading maxExp each time. For example, exp 250 against 100 then 120 ends two levels up
	 * with 30.
	 */
	public boolean levelUP() {
		boolean up = false;
		while (exp >= maxExp && level < MAX_LEVEL) {
			exp -= maxExp;
			level++;
			Util.roleExp[oppositeIndex] = exp;
			Util.roleLevel[oppositeIndex] = level;
			upAttribute();
			up = true;
		}
		return up;
	}
	
	public void moveToAttack() {
		// Melee units re-aim their slot when the target has moved since saveFocusXY recorded it.
		// The path is a straight line of distance / speed ticks: a gap of 30 by 40 at speed 5 is
		// 50 pixels, giving 10 ticks of (3, 4). Under one tick the whole gap is covered in one
		// step; otherwise the count is truncated, so 10.6 ticks travel 10 steps and leave a short
		// rest for a later plan.
		if (getFocus() != null && getSpeed() > 0) {
			if ((getFocusX() != getFocus().getBasicAttribute(BASIC_X) || getFocusY() != getFocus().getBasicAttribute(BASIC_Y)) && !remote) {
				setAttackPos();
			}
			int cx = getBasicAttribute(BASIC_X);
			int cy = getBasicAttribute(BASIC_Y);
			if (cx != attack_x || cy != attack_y) {
				float routeTo =  (float)(Math.sqrt(Math.pow(attack_x - cx, 2) + Math.pow(attack_y - cy, 2))/getSpeed());
				if (routeTo < 1) {
					addAction(ACTION_MOVE, new float[]{attack_x - cx,attack_y - cy,1});
				} else {
					addAction(ACTION_MOVE, new float[]{(attack_x - cx)/routeTo,(attack_y - cy)/routeTo,(int)routeTo});
				}
			}
		}
	}
	
	public boolean moveToWinPos() {
		// Returns true only on exact integer arrival; a new straight path at getWinSpeed() is
		// planned only once the previous move has run out.
		boolean arrive = true;
		int cx = getBasicAttribute(BASIC_X);
		int cy = getBasicAttribute(BASIC_Y);
		if (cx != attack_x || cy != attack_y) {
			if (getMoveTime() <= 0) {
				float routeTo =  (float)(Math.sqrt(Math.pow(attack_x - cx, 2) + Math.pow(attack_y - cy, 2))/getWinSpeed());
				if (routeTo < 1) {
					addAction(ACTION_MOVE, new float[]{attack_x - cx,attack_y - cy,1});
				} else {
					addAction(ACTION_MOVE, new float[]{(attack_x - cx)/routeTo,(attack_y - cy)/routeTo,(int)routeTo});
				}
			}
			arrive = false;
		} 
		return arrive;
	}
	
	public void paint(Graphics g) {
		// Draws in layers: effects behind the unit, the ground shadow, the sprite lifted by z (or
		// spx1 copying its action and frame), the invincibility overlay, equipment, effects at
		// mid-height, the health bars, hit sprites and the lightning. The shadow is not lifted by
		// z, so a falling unit keeps its shadow on the ground.
		if (spx != null && visible) {
			for (int i = 0;i < spec.size();i++) {
				SpecialEffects effect = spec.elementAt(i);
				if (effect.getRelationship() == 1) {
					effect.setPosition((int)x, (int)y);
					effect.paint(g);
				}
			}
			if (shadow != null) {
				g.drawImage(shadow, (int)x - shadow.getWidth()/2, (int)y - shadow.getHeight()/2);
			}
			if (changeSpx && spx1 != null) {
				spx1.setAction(spx.getAction());
				spx1.setFrame(spx.getFrame());
				spx1.setPosition((int)x, (int)y - z);
				spx1.paint(g);
			} else {
				spx.setPosition((int)x, (int)y - z);
				spx.paint(g);
			}
			if (wuditime > 0) {
				wudispx.setPosition((int)x, (int)y - z - frame_height/2);
				wudispx.update();
				wudispx.paint(g);
			}
			paintEquipment(g);
			for (int i = 0;i < spec.size();i++) {
				SpecialEffects effect = spec.elementAt(i);
				if (effect.getRelationship() == 0) {
					effect.setPosition((int)x, (int)y - frame_height/2);
					effect.paint(g);
				}
			}
			
			// Bar widths are proportional to HP: a 60 pixel image with 30 of 120 HP draws 15
			// pixels; the fading secondhp bar beneath shows the HP lost by the last hit.
			if (!dead) {               //血条
				g.drawImage(bloodback, (int)x - bloodback.getWidth()/2, (int)y - spx.getFrameHeight() - 10 - z - bloodback.getHeight());
				g.drawImageEx(secondblood, (int)x - secondblood.getWidth()/2, (int)y - z - spx.getFrameHeight() - 10 - secondblood.getHeight(), 
						secondblood.getWidth() * secondhp / getMaxHp(), secondblood.getHeight(), 0, 0, 0, 0, alpha, 1);
				if (isrole) {
					g.drawImage(bloodrole, (int)x - bloodrole.getWidth()/2, (int)y - z - spx.getFrameHeight() - 10 - bloodback.getHeight(), 
							bloodrole.getWidth() * hp / getMaxHp(), bloodrole.getHeight(), 0, 0);
				} else {
					g.drawImage(bloodenemy, (int)x - bloodenemy.getWidth()/2, (int)y - z - spx.getFrameHeight() - 10 - bloodback.getHeight(), 
							bloodenemy.getWidth() * hp / getMaxHp(), bloodenemy.getHeight(), 0, 0);
				}
			}

			// Finished hit sprites are removed after their last frame is drawn; the rest advance
			// one frame.
			int index =0;
			for (int i = 0;i < underAttack.size();i ++) {
				SpriteX s = underAttack.elementAt(i-index);
				s.setPosition((int)x, (int)y - frame_height/2);
				s.paint(g);
				if (s.Endcycle) {
					underAttack.removeElementAt(i - index);
					index++;
				} else {
					s.update();
				}
			}
			if (state == STATE_LIGHTNING) {
				lightning.setPosition((int)x, (int)y);
				lightning.update();
				lightning.paint(g);
			}
		}
	}
	
	public void paintEquipment(Graphics g,int action,int frame,int x,int y) {
		// Draws only slot 0, taking action, frame and position from the sprite so the item moves
		// with the body.
		if (isrole && equipment[0] != null) {
			equipment[0].paint(g, spx.getAction(), spx.getFrame(), spx.getX(), spx.getY());
		}
	}
	
	public void paintPortrait(Graphics g,int x,int y) {
		if (portrait != null) {
			g.drawImage(portrait, x, y);
		}
	}
	
	public void playDeadSound() {
		// Negative ids mean no sound; roles have no death sound and enemies no hurt sound.
		if (deadsound >= 0) {
			MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(deadsound) + ".ogg", false,index);
		}
	}
	
	public void playSound() {
		if (attacksound >= 0) {
			MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(attacksound) + ".ogg", false,index);
		}
	}
	
	public void playUnderSound() {
		if (undersound >= 0) {
			MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(undersound) + ".ogg", false,index);
		}
	}
	
	public void reLive() {
		// 150 ticks of invincibility, five seconds at the 30 ticks per second used by
		// addTimeEvent, with the stack count set to 1 so that expiry clears it.
		wudi 	= true;
		wudinum	= 1;
		wuditime= 150;
	}
	
	public void reSetRole() {
		// Restores a role for a new fight: full HP, cooldowns over, standing idle with no target
		// or queued magic, and every stored effect removed, undoing the attribute changes of those
		// whose reset() asks for it. The loop removes each entry it visits, so i - index stays 0
		// until the list is empty. The sprite loops again after the non-looping death action.
		win		= false;
		dead			= false;
		canfree			= false;
		visible			= true;
		readyMagic		= null;
		hp				= getMaxHp();
		alpha			= 0;
		setCoolover();
		setAction(1);
		sfocus = null;
		focus = null;
		state = 0;
		xuanyun	= false;
    	kongju = false;
    	wudi	= false;
		wudinum	= 0;
		xuanyunnum = 0;
		waitMagic.removeAllElements();
		int index =0;
		for (int i = 0;i - index < spec.size();i ++) {
			SpecialEffects effects = spec.elementAt(i-index);
			if (effects.reset()) {
				addAttribute(effects.getAttType(), effects.getAtt(), !effects.add());
				addAttribute(effects.getAttType1(), effects.getAtt1(), !effects.add1());
			}
			switch (effects.getType()) {
			case 0:		//晕眩
				xuanyun = false;
				setAction(sprite_action%2);
				state = 0;
				break;
			case 1:			//沉默
				chenmo = false;
				break;
			case 2:			//恐惧
				readyMagic = null;
				setAction(sprite_action%2);
				state = 0;
		    	kongju = false;
				break;
			case 6:			//无敌
		    	wudi = false;
				break;
			case 7:		//扶起
				setAction(sprite_action%2 + 10);
				state = 8;
				readyMagic = null;
				break;
			case 10:				//隐身
				nothavehatred = false; 
				break;
			}
			effects.free();
			spec.removeElementAt(i-index);
			index++;
		}
		spx.setCycle(true);
	}
	
	public void removeallEvent() {
		hpEvent.removeAllElements();
		timeEvent.removeAllElements();
	}
	
	public void resetMove() {
		move[3] = 0;
		speed_x = 0;
		speed_y = 0;
	}
	
	public void runAI() {
		// Invincibility and the bar fade count down before the existence check, so they also run
		// for units not currently shown.
		updatewudi();
		if (alpha > 0) {
			alpha -= 10;
			if (alpha < 0) {
				alpha = 0;
			}
		}
		if (getExistence()) {
			if (isrole) {
				// When a role's lightning pose (action group 7, or 8 for index 0x08000000) has
				// finished, it returns to standing.
				int action = 14 + sprite_action%2;
				if (index == 0x08000000) {
					action += 2;
				}
				if ((sprite_action/2 == action/2) && spx.Endcycle) {
					spx.setAction(sprite_action%2);
				}
			}
			// dead can be set outside the damage path, for example by setVisible(false), so the
			// state is forced to 4 here.
			if (dead) {
				if (state != 4) {
					state = 4;
					setAction(sprite_action%2 + 6);
				}
			}
			if (state == 4) {
				// Action group 3 holds the death actions 6 and 7.
				if (spx.getAction()/2 != 3) {
					setAction(sprite_action%2 + 6);
				}
				if (spx.Endcycle) {
					canfree = true;
				}
			} else {
				// Timed and HP scripts run only for a living unit.
				runTimeEvent();
				runHpEvent();
				// An idle role with nothing to do while the checkpoint is in state 0 locks onto
				// the first living selectable enemy with x in 0..854 within 300 across and 200
				// down.
				if (MartiaArsLegendView.cp.state == 0 && isrole && canAttack && getMoveTime() <= 0 && focus == null) {
					for (int i = 0;i < MartiaArsLegendView.cp.xobjVec.size();i ++) {
						XObject obj = MartiaArsLegendView.cp.xobjVec.elementAt(i);
						if (obj.getIsRole() != this.getIsRole() && obj.canSelect && !obj.isDead()) {
							if (obj.getX() >= 0 && obj.getX() <= 854) {
								if (Math.abs(obj.getX() - this.getX()) < 300) {
									if (Math.abs(obj.getY() - this.getY()) < 200) {
										setFocus(obj);
										break;
									}
								}
							}
						
						}
					}
				}
				if (z > 0) {
					// A dropping unit uses the walking group until it lands.
					if (sprite_action/2 != 1) {
						setAction(2);
					}
					z -= 20;
					if (z <= 0) {
						z = 0;
						if (attack_x == 0 && attack_y == 0) {
							attack_x = (int)x;
							attack_y = (int)y;
							canSelect = true;
						}
					}
				} else {
					// A showType 2 unit plays its first animation once, then idles and sets depth
					// to 1 so this branch does not run again.
					if (showType == 2 && depth == 0) {
						if (spx.Endcycle) {
							setAction(sprite_action%2);
							state = 0;
							depth = 1;
						}
					} else {
						// Dead targets are dropped; an enemy that is not casting switches to the
						// unit with the most hatred.
						if (focus != null && focus.isDead() && !dead) {                        //如果记录的攻击目标已死亡，则清除
							focus = null;
							if (!isrole && readyMagic == null) {
								setFocus(MartiaArsLegendView.cp.getObj(hatred.getBigger()));
							}
						}
						if (!dead) {
							useWaitingMagic();
							updateSPEC();
							updateMagic();
							upUnder();
						}
						// The attack timer charges every tick except during an attack and resets
						// when the swing ends; a swing starts once it reaches getAttackGap().
						if (state != 3) {
							attack_gap ++;                //非攻击状态时，攻击条增长
						}
						switch (state) {
						case 0:
							// A non-attacking unit returns to the target it saved before losing
							// its focus.
							if (sfocus != null && !getCanAttack()) {
								setFocus(sfocus);
								sfocus = null;
							}
							if (focus != null && !xuanyun) {                 //存在攻击目标，则改变状态为追踪状态
								state = 1;
							}
							// Enemies without a target ask the checkpoint for one: attackers a
							// random enemy, healers a heal target.
							if (!isrole && focus == null && !xuanyun) {
								if (canAttack) {
									MartiaArsLegendView.cp.findRandAttackFocus(getUniquenessID());
								} else {
									MartiaArsLegendView.cp.findTreatFocus(getUniquenessID());
								}
							}
							break;
						case 1:      //追击
							if (win) {
								if (moveToWinPos()) {
									setAction(1);         //停止运动，进入等待状态
									state = 0;           
									win = false;
								}
							} else {
								// A melee role that reaches an enemy already attacking it in melee
								// stops where it stands instead of walking on to its slot.
								if (isrole && getisinAttackRange() && focus.getFocus() != null && focus.getFocus().equals(this) && !focus.remote) {
									resetMove();
									attack_x = (int)x;
									attack_y = (int)y;
									setAction(sprite_action%2);
									state = 2;
								} else {
									// These units pin their attack point to where they stand, so
									// they do not walk toward the target.
									if ((!canAttack || remote) && showType != 0) {
										attack_x = (int)x;
										attack_y = (int)y;
									}
									moveToAttack();                  //移动到相对攻击位置
									if (getMoveTime() <= 0 && focus == null) {
										setAction(sprite_action%2);            //停止运动，改变状态为待机状态
										speed_x = 0;
										speed_y = 0;
										state = 0;
									}
									if (!getisinAttackRange()) {                              //追踪过程中，判断是否到达攻击范围，如果没有达到则重新调整位置
										setAttackPos();
									} else if (focus != null) {
										if ((int)x == attack_x && (int)y == attack_y) {               //到达攻击位置，停止运动，状态改为攻击范围内
											setAction(sprite_action%2);
											speed_x = 0;
											speed_y = 0;
											state = 2;
										} else if (!isrole && canAttack && !remote && focus.getMoveTime() > 0 && getisinAttackRange()) {          //如果是非角色单位，且在攻击范围内停止运动，状态改为攻击范围内
											setAction(sprite_action%2);
											speed_x = 0;
											speed_y = 0;
											state = 2;
										}
									}
								}
							}
							break;                              //攻击范围内
						case 2:
							if (focus == null || focus.isDead()) {                                //如果攻击目标不存在或死亡，则停止运动，状态改为待机状态
								setAction(sprite_action%2);
								state = 0;
							} else if (attack_gap >= getAttackGap() && getisinAttackRange()) {                      //如果在攻击范围内且超过攻击间隔，则开始攻击
								setAttack();
								state = 3;
							} else if (!getisinAttackRange()) {   //不在攻击范围内，重新调整攻击点
								setAttackPos();
							} else if (focus.getMoveTime() <= 0 && !isrole && focus.isrole != isrole && !remote) {
								setAttackPos();
							}
							break;
						case 3:
							// Damage lands on each tick that spx.getCollidesCount() is positive;
							// ranged units spawn a projectile copy of attEff instead. Attack minus
							// defense may be zero or negative, and setUnderAttack raises it to 1,
							// so attack 50 against defense 60 deals 1, or 2 on a crit.
							// Non-attacking units send their full attack as healing (type 1).
							if (spx.getCollidesCount() > 0) {                                      //碰撞到攻击效果
								if (remote) {
									if (focus != null || !canAttack)
									{
										Effects eff = new Effects(attEff);
										eff.setPosition(spx.getCollidesX(0), spx.getCollidesY(0));
										eff.setMy(this, focus, !canAttack);
										eff.setdamage(canAttack?getAttack() - focus.getDefind():getAttack(), canAttack?0:1, getCritRate());
										CheckPoint.addEffects(eff);   
									}
								} else {
									//攻击成功
									if (getisinAttackRange() && focus != null && !focus.isDead()) {
										attEff.playSound();
										focus.setUnderAttack(canAttack?getAttack() - focus.getDefind():getAttack(), canAttack?0:1, this, getCritRate());
										focus.addUnderAttack(attEff);
									}
								}
							}
							// When the swing ends the timer restarts from 0 and the unit waits in
							// state 2; attack mode 1 then retargets at random and mode 3 at the
							// nearest enemy.
							if (spx.Endcycle) {
								attack_gap = 0;
								setStand();
								state = 2;
								if (!canAttack && !isrole) {
									MartiaArsLegendView.cp.findTreatFocus(getUniquenessID());
								}
								if (attackMode != 0 && canAttack && !isrole) {
									switch (attackMode) {
									case 1:
										MartiaArsLegendView.cp.findRandAttackFocus(getUniquenessID());
										break;
									case 3:
										setFocus(MartiaArsLegendView.cp.getFastFocus(getUniquenessID(), false));
										break;
									}
								}
							}
							break;
						case 4:
							if (spx.Endcycle) {
								canfree = true;
							}
							break;
						case 5:
							// The hit reaction returns to the saved state with its action group:
							// standing for 0 and 2, walking for 1, and the group of actions 4 and
							// 5 for 3.
							if (spx.Endcycle) {
								switch (oldstate) {
								case 0:
								case 2:
									sprite_action = sprite_action%2;
									break;
								case 1:
									sprite_action = sprite_action%2 + 2;
									break;
								case 3:
									sprite_action = sprite_action%2 + 4;
									break;
								case 5:
									sprite_action = sprite_action%2;
									oldstate = 0;
									break;
								}
								state = oldstate;
								setAction(sprite_action);
							}
							break;
						case 6:
							// The wind-up has ended, so the cast action starts and the magic's
							// sound plays now.
							if (spx.Endcycle) {
								int action_index	= sprite_action%2;
								setAction(readyMagic.getEffects().getRoleAttack() + action_index);
								state = 7;
								readyMagic.playMagicSound();
							}
							break;
						case 7:
							if (spx.getCollidesCount() > 0) {                                      //碰撞到攻击效果
								// Magic without spawned effects hits directly: range 0 the focus,
								// range 1 each unit on the chosen side whose 50 by 30 box around
								// its sprite overlaps the collision box, range 2 every living unit
								// on that side. An effect of type 5, or any friendly magic's
								// effect, is put on the caster; damage type 2 deals no hit.
								if (readyMagic.dontHaveAttackEffects()) {
									switch (readyMagic.getAttackRange()) {
									case 0:								//单体攻击
										if (focus != null && !focus.isDead()) {
											readyMagic.getEffects().playSound();
											if (readyMagic.getSPEC() != null) {
												if (readyMagic.getSPEC().getType() == 5) {
													addSPEC(readyMagic.getSPEC());
												} else if (readyMagic.getGoalFocusMy()) {
													addSPEC(readyMagic.getSPEC());
												} else {
													focus.addSPEC(readyMagic.getSPEC());
												}
											}
											if (readyMagic.getDamageType() != 2) {
												focus.setUnderAttack(readyMagic.getDamage(), readyMagic.getDamageType(), this, readyMagic.getCritRate());
												focus.addUnderAttack(attEff);
											}
										}
										break;
									case 1:							//散发
										for (int i = 0;i < MartiaArsLegendView.cp.xobjVec.size();i ++) {
											XObject obj = MartiaArsLegendView.cp.xobjVec.elementAt(i);
											if (readyMagic.getGoalFocusMy()) {
												if (!obj.isDead() && isrole == obj.isrole && SpriteX.intersectRect(spx.getCollidesX(0), spx.getCollidesY(0), spx.getCollidesWidth(0), spx.getCollidesHeight(0), obj.getSpr().getX() - 25, obj.getSpr().getY() - 15, 50, 30)) {
													readyMagic.getEffects().playSound();
													if (readyMagic.getSPEC() != null) {
														if (readyMagic.getSPEC().getType() == 5) {
															addSPEC(readyMagic.getSPEC());
														} else if (readyMagic.getGoalFocusMy()) {
															addSPEC(readyMagic.getSPEC());
														} else {
															obj.addSPEC(readyMagic.getSPEC());
														}
													}
													if (readyMagic.getDamageType() != 2) {
														obj.setUnderAttack(readyMagic.getDamage(), readyMagic.getDamageType(), this, readyMagic.getCritRate());
														obj.addUnderAttack(attEff);
													}
												}
											} else {
												if (!obj.isDead() && isrole != obj.isrole && SpriteX.intersectRect(spx.getCollidesX(0), spx.getCollidesY(0), spx.getCollidesWidth(0), spx.getCollidesHeight(0), obj.getSpr().getX() - 25, obj.getSpr().getY() - 15, 50, 30)) {
													readyMagic.getEffects().playSound();
													if (readyMagic.getSPEC() != null) {
														if (readyMagic.getSPEC().getType() == 5) {
															addSPEC(readyMagic.getSPEC());
														} else if (readyMagic.getGoalFocusMy()) {
															addSPEC(readyMagic.getSPEC());
														} else {
															obj.addSPEC(readyMagic.getSPEC());
														}
													}
													if (readyMagic.getDamageType() != 2) {
														obj.setUnderAttack(readyMagic.getDamage(), readyMagic.getDamageType(), this, readyMagic.getCritRate());
														obj.addUnderAttack(attEff);
													}
												}
											}
										}
										break;
									case 2:								//区域
										for (int i = 0;i < MartiaArsLegendView.cp.xobjVec.size();i ++) {
											XObject obj = MartiaArsLegendView.cp.xobjVec.elementAt(i);
											if (readyMagic.getGoalFocusMy()) {
												if (!obj.isDead() && isrole == obj.isrole) {
													readyMagic.getEffects().playSound();
													if (readyMagic.getSPEC() != null) {
														if (readyMagic.getSPEC().getType() == 5) {
															addSPEC(readyMagic.getSPEC());
														} else if (readyMagic.getGoalFocusMy()) {
															addSPEC(readyMagic.getSPEC());
														} else {
															obj.addSPEC(readyMagic.getSPEC());
														}
													}
													if (readyMagic.getDamageType() != 2) {
														obj.setUnderAttack(readyMagic.getDamage(), readyMagic.getDamageType(), this, readyMagic.getCritRate());
														obj.addUnderAttack(attEff);
													}
												}
											} else {
												if (!obj.isDead() && isrole != obj.isrole) {
													readyMagic.getEffects().playSound();
													if (readyMagic.getSPEC() != null) {
														if (readyMagic.getSPEC().getType() == 5) {
															addSPEC(readyMagic.getSPEC());
														} else if (readyMagic.getGoalFocusMy()) {
															addSPEC(readyMagic.getSPEC());
														} else {
															obj.addSPEC(readyMagic.getSPEC());
														}
													}
													if (readyMagic.getDamageType() != 2) {
														obj.setUnderAttack(readyMagic.getDamage(), readyMagic.getDamageType(), this, readyMagic.getCritRate());
														obj.addUnderAttack(attEff);
													}
												}
											}
										}
										break;
									}
								} else {
									addEffects();
								}
							}
							// After the cast the unit walks with delay 32 and returns to state 1,
							// so chasing resumes on the next tick.
							if (spx.Endcycle) {
								spx.setAction(sprite_action%2 + 2);
								spx.setDelay(32);
								state = 1;
								readyMagic = null;
							}
							break;
						case 8:
							// The get-up animation runs once, then the unit idles.
							if (spx.Endcycle) {
								spx.setAction(sprite_action%2);
								state = 0;
							}
							break;
						case 9:                        //处于恐惧状态
							// Pick a new random point on arrival so fear keeps wandering until
							// kongju is cleared by updateSPEC. The walk there needs no focus, and
							// the walk's state 1 is turned back to fear.
							if ((int)x == attack_x && (int)y == attack_y) {
								attack_x = Math.abs(LSystem.rand.nextInt()%814)+20;
								attack_y = Math.abs(LSystem.rand.nextInt()%(480-CheckPoint.getMapY()-4))+CheckPoint.getMapY() + 2;
							}
							moveToWinPos();
							state = 9;
							if (!kongju) {
								state = 0;
							}
							break;
						case STATE_LIGHTNING:
							// The pose ends with the shared sprite's cycle; the checkpoint's
							// lightning owner is cleared and the sprite rewound for its next use.
							if (lightning.Endcycle) {
								MartiaArsLegendView.cp.lightningobj = null;
								setAction(sprite_action%2);
								lightning.setFrame(0);
								lightning.Endcycle = false;
								state = 0;
							}
							break;
						}
					}
				}
			}
		}
	}
	
	public void runAction() {
	}
	
	public void runHpEvent() {
		// Enemies only, and not while casting. siz is read once and i - index follows the
		// shrinking list, so each event whose threshold has been reached fires once and is
		// removed; a threshold of 50 fires at 50 percent HP or lower.
		if (!isrole && readyMagic == null) {
			int index =0;
			int siz = hpEvent.size();
			for (int i = 0;i < siz;i ++) {
				int[] hpEvent = this.hpEvent.elementAt(i-index);
				if (getHpPercent() <= hpEvent[0]) {
					MartiaArsLegendView.addScript(hpEvent[1], this, null, null);
					this.hpEvent.removeElementAt(i - index);
					index++;
				}
			}
		}
	}
	
	public void runMove() {
		// A planned move takes effect on its first tick and then counts ticks, so a 10 tick move
		// moves for 10 calls and stops on the 11th. While casting nothing advances, and a stun or
		// zero speed stops the move at once.
		if (canmove && !usingMagic()) {
			if (move[2] >= move[3] || getSpeed() <= 0 || xuanyun) {
				changeSpeed(0, 0);
				canmove = false;
			} else {
				if (move[2] == 0) {
					changeSpeed(move[0], move[1]);
				}
				move[2]++;
			}
		}
	}
	
	public void runTimeEvent() {
		// Each enemy event counts runAI ticks; at its interval the script runs and the counter
		// restarts. Events with a run count lose one per firing and are removed at 0, while -1
		// repeats forever; state 10 pauses all of them.
		if (!isrole && readyMagic == null && state != 10) {
			int index =0;
			for (int i = 0;i - index < timeEvent.size();i ++) {
				int[] timeEvent = this.timeEvent.elementAt(i-index);
				timeEvent[2]++;
				if (timeEvent[2] >= timeEvent[0]) {
					MartiaArsLegendView.addScript(timeEvent[1], this, null, null);
					timeEvent[2] = 0;
					if (timeEvent[3] != -1) {
						timeEvent[3]--;
						if (timeEvent[3] <= 0) {
							this.timeEvent.removeElementAt(i - index);
							index++;
						}
					}
				}
			}
		}
	}
	
	public void saveFocus() {
		sfocus = focus;
	}
	
	public void saveFocusXY() {
		// Records where the focus stood, which moveToAttack compares with to notice that the
		// target has moved.
		if (focus != null) {
			focus_x		= getFocus().getBasicAttribute(XObject.BASIC_X);
			focus_y		= getFocus().getBasicAttribute(XObject.BASIC_Y);
		}
	}
	
	public void setAction(int index) {
		// Actions come in pairs: index / 2 is the action group and index % 2 the facing, even for
		// left and odd for right. Switching within a group keeps the frame, so turning from 2 to 3
		// continues the walk; a new group starts at frame 0. Out of range indices are ignored.
		if (index >= 0 && index < spx.getActionCount()) {
			int frame;
			if (sprite_action/2 == index/2) {
				frame = spx.getFrame();
			} else {
				frame = 0;
			}
			sprite_action = index;
			spx.setAction(index);
			spx.setFrame(frame);
		}
	}
	
	public void setAttack() {
		playSound();
		// attack_action is the even base of the swing, so adding the facing bit swings the way the
		// unit faces.
		setAction(sprite_action%2 + attack_action);
	}
	
	public void setAttackMode(int m) {
		// Modes 1 to 3 turn off hatred retargeting; runAI retargets after each swing at random in
		// mode 1 and at the nearest enemy in mode 3.
		attackMode = m;
		switch (attackMode) {
		case 1:
			nothavehatred = true;
			break;
		case 2:
			nothavehatred = true;
			break;
		case 3:
			nothavehatred = true;
			break;
		}
	}

	public void setAttackPoint(int p) {
		if (!remote) {
			attack_point = p;
			setAttackPos();
		}
	}

	public void setAttackPos() {
		// Places the melee slot relative to the focus, so a target at (200, 300) with attack_width
		// 50 and LEFTTOP gives (150, 270). The unit returns to chasing unless stunned, afraid,
		// getting up, casting or in the lightning state.
		if (!remote && focus != null) {
			int ax = focus.getBasicAttribute(BASIC_X);
			int ay = focus.getBasicAttribute(BASIC_Y);
			switch (attack_point) {
			case ATTACKPOINT_LEFTTOP:
				attack_x = ax - attack_width;
				attack_y = ay - attack_height;
				break;
			case ATTACKPOINT_LEFTCENTER:
				attack_x = ax - attack_width;
				attack_y = ay;
				break;
			case ATTACKPOINT_LEFTBOTTON:
				attack_x = ax - attack_width;
				attack_y = ay + attack_height;
				break;
			case ATTACKPOINT_RIGHTTOP:
				attack_x = ax + attack_width;
				attack_y = ay - attack_height;
				break;
			case ATTACKPOINT_RIGHTCENTER:
				attack_x = ax + attack_width;
				attack_y = ay;
				break;
			case ATTACKPOINT_RIGHTBOTTON:
				attack_x = ax + attack_width;
				attack_y = ay + attack_height;
				break;
			}
			if (!xuanyun && !kongju && state != 8 && state != 7 && state != 6 && state != STATE_LIGHTNING) {
				state = 1;
			}
		}
	}
	
	public void setBasicAttribute(int type,int att) {
		switch (type) {
		case BASIC_ID:
			id = att;				//编号
			break;
		case BASIC_X:					//X轴位置
			x = att;		
			break;
		case BASIC_Y:					//Y轴位置
			y = att;		
			break;
		case BASIC_SPRITEID:			//SPRITEID
			sprite_id = att;		
			break;
		case BASIC_SPRITEACTION:					//SPRITEACTION
			sprite_action = att;	
			break;
		case BASIC_RECTWIDTH:				//矩形的宽
			width = att;		
			break;
		case BASIC_RECTHEIGHT:				//矩形的高
			height = att;		
			break;
		case BASIC_SCRIPT:			//脚本	
			move_script = att;	
			break;
		case BASIC_SPEEDX:			//X轴方向的速度
			speed_x = att;		
			break;
		case BASIC_SPEEDY:			//Y轴方向的速度	
			speed_y = att;		
			break;
		case BASIC_GRAVITY:			//重力
			gravity = att;			
			break;
		case BASIC_SPEED:				//移动的速度
			speed = att;		
			break;
		case BASIC_DIR:				//方向
			dir = att;				
			break;
		case BASIC_DEPTH:				//是否是深度对象
			depth = att;			
			break;
		case BASIC_Z:
			z = att;
			break;
		}
	}
	
	public void setCanSelect(boolean select) {
		canSelect = select;
        
	}
	
	public void setCoolover() {
		for (int i = 0;i < magic.size();i ++) {
			magic.elementAt(i).setCoolover();
		}
	}
	
	public void setExp(int exp) {
		this.exp = exp;
	}

	public void setFocus(XObject obj) {
		// A non-attacking unit losing its focus with nothing saved keeps the old one in sfocus.
		// Only a change of target recomputes attack_width and the approach: ranged enemies with
		// showType 0 pick a random firing spot with x 100..753 and y 200..439 unless already on
		// their point, other ranged units hold position, and melee units get a slot from the
		// checkpoint and turn to face the target.
		if (obj == null && sfocus == null && !getCanAttack()) {
			saveFocus();
		}
		if (obj != focus) {
			focus = obj;
			if (focus != null && !isrole) {
				hatred.setFocus(focus.getIndex());
			}
			attack_width = 0;
			if (focus != null) {
				if (!isrole) {
					hatred.setFocus(focus.getIndex());
				}
				attack_width = frame_width/2 + focus.frame_width/2;
				if (remote) {
					if (!isrole) {
						if (showType == 0) {
							if ((int)x == attack_x && (int)y == attack_y) {
								attack_x = (int)x;
								attack_y = (int)y;
							} else {
								attack_x = Math.abs(LSystem.rand.nextInt()%654) + 100;
								attack_y = Math.abs(LSystem.rand.nextInt()%240) + 200;
							}
						} else {
							attack_x = (int)x;
							attack_y = (int)y;
						}
					} else {
						attack_x = (int)x;
						attack_y = (int)y;
					}
				} else {
					MartiaArsLegendView.cp.selectAttackPoint(this);
					updateDir();
				}
			}
		}
	}

	public void setIsCanUse(boolean isCanUse) {
		this.isCanUse = isCanUse;
	}

	public void setLasting(boolean lasting) {
		this.lasting = lasting;
	}

	public void setLevel(int level) {
		// Rebuilds the base stats for the level, which also refills HP, then saves the level.
		this.level = level;
		upAttribute();
		Util.roleLevel[oppositeIndex] = this.level;
	}

	public void setNotHaveHatred(boolean nothavehatred) {
		this.nothavehatred = nothavehatred;
	}
	
	public void setNotStop(boolean notStop) {
		this.notStop = notStop;
	}
	
	public void setPosition(int x,int y) {
		this.x = x;
		this.y = y;
		if (spx != null) {
			spx.setPosition(x, y);
		}
	}

	public void setPositionRel(int x,int y) {
		this.x += x;
		this.y += y;
		// Needs the sprite to exist, unlike setPosition.
		this.spx.setPosition((int)this.x,(int)this.y);
	}

	public void setRandomPos() {
		// Does nothing while casting. showType 0 units drop their target and walk to a random spot
		// in the same range setFocus uses; others jump there at once.
		if (readyMagic == null) {
			if (showType == 0) {
				attack_x = Math.abs(LSystem.rand.nextInt()%654) + 100;
				attack_y = Math.abs(LSystem.rand.nextInt()%240) + 200;
				focus = null;
				sfocus = null;
				resetMove();
				state = 1;
			} else {
				x = Math.abs(LSystem.rand.nextInt()%654) + 100;
				y = Math.abs(LSystem.rand.nextInt()%240) + 200;
				attack_x = (int)x;
				attack_y = (int)y;
			}
		}
	}

	public void setReberseSpeed(boolean x,boolean y) {
		if (x) {
			speed_x = -speed_x;
		}
		if (y) {
			speed_y = -speed_y;
		}
	}
	
	public void setRole(boolean isrole) {
		this.isrole = isrole;
	}

	public void setRunDir(int dir) {
		this.runDir = dir;
	}
	
	public void setShadow() {
		shadow = Cache.loadImageCach("assets/png/" + DataTransfer.getName(0x02000079) + ".png");
	}
	
	public void setSpeed(int x,int y) {
		
	}
	
	public void setSpx() {
		// Loads the sprite once from the file id in column 1 and image id in column 0 of the
		// sprite row, caches the frame size used by attack_width and the bars, and marks the unit
		// as existing. spx1 reuses the same sprite file with the alternate image.
		if (spx == null) { 
			int data2 = Table.findData(Integer.toHexString((sprite_id >> 24) << 24));
			setShadow();
			spx = new SpriteX(Cache.loadSprCach("sprite/" + Integer.toHexString(Table.getData(data2, sprite_id & 0x00ffffff, 1)) + ".sprite", 
					"assets/png/" + Integer.toHexString(Table.getData(data2, sprite_id & 0x00ffffff, 0)) + ".png"));
			spx.setAction(sprite_action);
			frame_width		= spx.getFrameWidth();
			frame_height	= spx.getFrameHeight();
			existence = true;
		}
		if (spx1 == null && changespxid != -1) {
			int data2 = Table.findData(Integer.toHexString((sprite_id >> 24) << 24));
			spx1 = new SpriteX(Cache.loadSprCach("sprite/" + Integer.toHexString(Table.getData(data2, sprite_id & 0x00ffffff, 1)) + ".sprite", 
					"assets/png/" + Integer.toHexString(changespxid) + ".png"));
			spx1.setAction(sprite_action);
		}
	}
	
	public void setStand() {
		setAction(sprite_action%2);
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public void setUnder() {
		// Only requests the hit reaction; upUnder starts it when the unit is idle, moving or in
		// range.
		if (!dead && state != 5 && state != 8) {
			readyUnder = true;
		}
	}
	
	public void setUnderAttack(int damage,int type,XObject attacker,int critrate) {
		if (!dead) {
			// Damage is at least 1 and doubles on a crit. Type 0 is skipped while invincible and
			// scaled by reductionRate, where a non-positive rate blocks it: 40 at rate 80 takes
			// 32. A surviving enemy hit by a role gains hatred equal to the HP lost times the
			// attacker's coefficient / 100 and may retarget; a role with no target, move or cast
			// strikes back. Type 1 heals up to max HP, also doubled on a crit.
			damage	= Math.max(damage, 1);
			if (isCrit(critrate)) {
				damage	= damage + damage;
			}
			switch (type) {
			case 0:   	//减血
				if (!wudi) {
					int injuredhp	= damage * (reductionRate <= 0?0:reductionRate)/100;
					secondhp = hp;
					alpha = 255;
					hp -= injuredhp;
					if (hp <= 0) {
						if (state != 4) {
							hp = 0;
							dead	= true;
							playDeadSound();
							sprite_action = sprite_action%2 + 6;
							spx.setAction(sprite_action);
							oldstate = 4;
							state = 4;
						}
					} else {
						playUnderSound();
						setUnder();
						if (attacker != null && attacker.getIsRole() && !isrole && canAttack) {
							int att = hatred.addHatred(attacker.getIndex(), injuredhp * attacker.hatredCoefficient / 100);
							if (!isNotHaveHatred() && readyMagic == null && (focus == null || focus.getIndex() != att)) {
								setFocus(MartiaArsLegendView.cp.getObj(att));
							}
						}
						if (isrole && canAttack && attacker != null && focus == null && attacker.isrole != isrole && getMoveTime() <= 0 && readyMagic == null) {
							setFocus(attacker);
						}
					} 
				}
				break;
			case 1:   	//加血
				hp += damage;
				
				if (hp >= getMaxHp()) {
					hp = getMaxHp();
				}
				break;
			}
		}
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
		this.dead = !visible;
	}
	
	public void setWinPos(int x,int y) {
		// Sends the unit walking to (x, y) with the win flag set; runAI returns it to idle with
		// action 1 once it arrives.
		attack_x = x;
		attack_y = y;
		focus		= null;
		sfocus		= null;
		win		= true;
		resetMove();
		state = 1;
		readyMagic = null;
	}
	
	public void setwudi(boolean wudi) {
		this.wudi = wudi;
	}
	
	public void unEquipment(Goods goods) {
		// Takes off both attributes with the values inEquipment added, then empties the slot.
		addAttribute(goods.getAttribute1(), goods.getValue1(), false);
		addAttribute(goods.getAttribute2(), goods.getValue2(), false);
		equipment[goods.getBody()] = null;
	}
	
	public void upAttribute() {
		// Roles only: base HP, max exp, attack and defense are read for the current level, and HP
		// is reset to the new maximum.
		int data = Table.findData(Integer.toHexString((index >> 24) <<24));
		if (isrole) {
			int data1	= Table.getData(data, index & 0x00ffffff, 4);
			int data2 = Table.findData(Integer.toHexString((data1 >> 24 ) << 24));
			hp				= maxHp 				= Table.getData(data2, data1 & 0x00ffffff, level - 1);
			maxExp						= Table.getData(data2, Table.getData(data, index & 0x00ffffff, 5) & 0x00ffffff, level - 1);
			attack			= Table.getData(data2, Table.getData(data, index & 0x00ffffff, 6) & 0x00ffffff, level - 1);
			defind			= Table.getData(data2, Table.getData(data, index & 0x00ffffff, 7) & 0x00ffffff, level - 1);
		}
	}
	
	public void upUnder() {
		// Hit reactions use actions 8 and 9 and remember in oldstate the state to return to.
		if (!dead && (state == 1 || state == 0 || state == 2)) {
			if (dead) {
				readyUnder = false;
			} else if (readyUnder) {
				sprite_action = sprite_action%2 + 8;
				spx.setAction(sprite_action);
				oldstate = state;
				readyUnder = false;
				state = 5;
			}
		}
	}

	public void updateDir() {
		// Turns toward the focus by comparing x, leaving the facing alone when x is equal, and
		// switches to the walking group while the unit has any velocity.
		if (!xuanyun) {
			if (focus != null) {
				if (getBasicAttribute(BASIC_X) > getFocus().getBasicAttribute(BASIC_X)) {
					if (sprite_action%2 == 1) {
						setAction(sprite_action - 1);
					}
				} else if (getBasicAttribute(BASIC_X) < getFocus().getBasicAttribute(BASIC_X)) {
					if (sprite_action%2 == 0) {
						setAction(sprite_action + 1);
					}
				}
				if (sprite_action/2 != 1 && (speed_x != 0 || speed_y != 0)) {
					setAction(sprite_action%2 + 2);
				}
			}
		}
	}
	
	public void updateMagic() {
		// Every magic ticks its cooldown; enemies fire each one that becomes usable unless
		// silenced.
		for (int i = 0;i < magic.size();i++) {
			Magic m = magic.elementAt(i);
			m.update();
			if (!isrole && m.canUse() && !chenmo) {
				useMagic(m);
			}
		}
	}

	public void updateSPEC() {
		// Advances stored effects: type 11 reapplies its attribute whenever canUpSPEC allows, and
		// an expired effect undoes its attributes if reset() asks, releases its control (stun
		// stacks, silence, fear, invincibility stacks, get-up, hatred) and is removed, with i -
		// index following the shrinking list.
		int index = 0;
		for (int i = 0;i - index < spec.size();i++) {
			SpecialEffects effect	= spec.elementAt(i-index);
			if (effect.getType() == 11 && effect.canUpSPEC()) {
				addAttribute(effect.getAttType(), effect.getAtt(), effect.add());
			}
			if (effect.isCanFree()) {
				if (effect.isChangePic()) {
					changeSpx = false;
				}
				if (effect.reset()) {
					addAttribute(effect.getAttType(), effect.getAtt(), !effect.add());
					addAttribute(effect.getAttType1(), effect.getAtt1(), !effect.add1());
				}
				switch (effect.getType()) {
				case 0:
					if (!isboss) {
						xuanyunnum--;
						if (xuanyunnum <= 0) {
							xuanyun = false;
							setAction(sprite_action%2);
							state = 0;
						}
					} else {
						return;
					}
					break;
				case 1:			//沉默
					chenmo = false;
					break;
				case 2:			//恐惧
					readyMagic = null;
					setAction(sprite_action%2);
					state = 0;
			    	kongju = false;
					break;
				case 6:			//无敌
					wudinum--;
					if (wudinum <= 0) {
				    	wudi = false;
					}
					break;
				case 7:		//扶起
					setAction(sprite_action%2 + 10);
					state = 8;
					readyMagic = null;
					break;
				case 10:				//隐身
					nothavehatred = false; 
					break;
				}
				effect.free();
				spec.removeElementAt(i - index);
				index++;
			} else {
				effect.update();
			}
		}
	}
	
	public void updatewudi() {
		// When the timed invincibility runs out it removes one stack; wudi clears only if no other
		// stack remains.
		if (wuditime > 0) {
			wuditime--;
			if (wuditime <= 0) {
				wudinum--;
				if (wudinum <= 0) {
			    	wudi = false;
				}
			}
		}
	}

	public void useMagic(Magic m) {
		// Queues the magic for useWaitingMagic and starts its cooldown. A role may queue while
		// casting and enters the lightning state with a sound; an enemy queues only when not
		// casting. Silence blocks both.
		if (!chenmo && (isrole || readyMagic == null)) {
			m.setCooling();
			waitMagic.addElement(m);
			if (isrole) {
				int action = 14 + sprite_action%2;
				if (index == 0x08000000) {
					action += 2;
				}
				setAction(action);
				state = STATE_LIGHTNING;
				MartiaArsLegendView.cp.lightningobj = this;
				MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(0x0300002A) + ".ogg", false, 0);
			}
		}
	}
	
	public boolean usingMagic() {
		return readyMagic != null;
	}
}
