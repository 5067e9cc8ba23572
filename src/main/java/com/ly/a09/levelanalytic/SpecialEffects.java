/*
 * Holds one effect, such as a buff or attack, whose settings come from a Table row. The row is
 * addressed by an index whose top byte picks the table and whose low 24 bits pick the row, and the
 * effect may carry an animated SpriteX. The copy constructor builds a working instance from a
 * loaded template: it takes the settings, wraps the template's sprite in a new SpriteX and
 * restarts the clock. It marks itself quote, so free releases the cached sprite only for
 * table-loaded instances. update ends the effect when its animation cycle ends or when elapsed
 * whole seconds reach the level-scaled duration, and sets canuse once per new second.
 */
package com.ly.a09.levelanalytic;

import android.util.Log;

import com.milerix.android.framework.Graphics;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.Table;

public class SpecialEffects {
	private int effects_type, level;		//特效类型 用于定义特效的用途
	private int att_type;  //属性加成的类型
	private boolean add;	  //是加还是减 0表示减少，1表示增加
	private boolean quote;		 //是否是引用的
	private String name;//名字
	private int att;		 //属性
	private int att_type1;		//属性加成的类型1
	private boolean add1;	//是加还是减 0表示减少，1表示增加
	private int att1;		 //属性
	private SpriteX spx;//特效精灵
	private int relationship = 0;//目标关系
	private int time, leveltime;//持续时间  每升级增加的持续时间
	private int damage;//产生的伤害 主要用于在动作的第几帧产生伤害等
	private int x, y;
	private long lastTime;	//最后更新时间
	private int seconds;
	private int sprite_action;//指定特效所使用的动作
	private boolean over;
	private int index;
	private int leveladd,leveladd1;//升一级攻击增加的
	private boolean actendover;//动作结束是否代表特效停止
	private boolean reset;//作用在自身的BUFF升级时是否需要重新计算
	private boolean canuse;
	private boolean isrole; //是特效是否属于角色，比如友军的技能或者敌人只有攻击方式的
	private boolean changepic;//是否改变角色的样子；
	private boolean focus_my;//是否攻击自己；
	
	/**
	 * isrole, position, over and canuse are not copied and start at their defaults.
	 */
	public SpecialEffects(SpecialEffects effects_s){
		  quote=true;
		  focus_my=effects_s.focus_my;
          att_type = effects_s.att_type;
          att = effects_s.att;
          add = effects_s.add;
          
          att_type1 = effects_s.att_type1;
          att1 = effects_s.att1;
          add1 = effects_s.add1;
          
          index=effects_s.index;
          name=effects_s.name;
    	  leveladd=effects_s.leveladd;
    	  leveladd1=effects_s.leveladd1;
    	  actendover=effects_s.actendover;
          if(effects_s.spx != null){
        	  spx = new SpriteX(effects_s.spx);  	   
              sprite_action=effects_s.sprite_action;
              spx.setAction(sprite_action);
          }          
          time = effects_s.time;
          leveltime = effects_s.leveltime;
          damage = effects_s.damage;
          effects_type = effects_s.effects_type;
          // The duration counts from the moment the copy is made, not from when the template was
          // loaded.
          lastTime=System.currentTimeMillis();
          // -1 never equals the first computed value (0), so the first update after creation sets
          // canuse.
          seconds=-1;
          reset=effects_s.reset;
          add=effects_s.add;
          level=effects_s.level;
          changepic=effects_s.changepic;
          relationship=effects_s.relationship;
	}
	public SpecialEffects(int index, boolean loadSprite) {
          this.index=index;
          // The top byte picks the table and the low 24 bits pick the row; e.g. index 0x13000005
          // looks up table key "13000000" and row 5.
          int table=Table.findData(Integer.toHexString(index>>24<<24));
          int num=index&0x00ffffff;
          name = Table.getString(table,num, 0);
          // A negative sprite id in column 1, or loadSprite false, leaves spx null; paint then
          // draws nothing, and update ends at once if actendover is set.
          int hudid=Table.getData(table,num, 1);
          if(hudid>=0 && loadSprite){
             this.sprite_action=Table.getData(table,num, 2);
             if(sprite_action == -1)//为-1表示不指定特效所使用的动作
                 sprite_action=0;
             
             // The sprite id is split the same way. Its row gives the .sprite file in column 1 and
             // the png in column 0, both named in hex.
             int sprtable=Table.findData(Integer.toHexString(hudid>>24<<24));
             int sprnum=hudid&0x00ffffff;
             String sprstr="sprite/"+Integer.toHexString(Table.getData(sprtable,sprnum, 1))+".sprite";
             String actstr="assets/png/"+Integer.toHexString(Table.getData(sprtable,sprnum, 0))+".png";
             // The sprite data comes from Cache, which is why free hands it back with
             // Cache.freeSprCach.
             spx = new SpriteX(Cache.loadSprCach(sprstr,actstr));
             spx.setAction(sprite_action);
             spx.setDelay(80);
          } 
          relationship=Table.getData(table,num, 3);
          time=Table.getData(table,num, 4);
          leveltime=Table.getData(table,num, 5);
          effects_type= Table.getData(table,num, 7);
          att_type= Table.getData(table,num, 8);
          att= Table.getData(table,num, 9);
          // Flag columns (6, 10, 14, 16, 17) count as true only when the cell holds exactly 1.
          add=Table.getData(table,num, 10)==1;
          
          att_type1= Table.getData(table,num, 12);
          att1= Table.getData(table,num, 13);
          add1=Table.getData(table,num, 14)==1;
          
          reset=Table.getData(table,num, 16)==1;
        
          leveladd=Table.getData(table,num, 11);
          leveladd1=Table.getData(table,num, 15);
          actendover=Table.getData(table,num, 6)==1;
          changepic=Table.getData(table,num, 17)==1;
	}
	public boolean add() {
		return add;
	}
	public boolean add1() {
		return add1;
	}
	public boolean canUpSPEC(){
		return canuse;
	}
	/**
	 * Copies skip the release, so only the table-loaded template gives the cached sprite back.
	 */
	public void free(){
		if(!quote){
			Cache.freeSprCach(spx,false);
		}
	}
	public boolean getActionOver() {
		return actendover;
	}
	/**
	 * Scales linearly with level; e.g. att 10, leveladd 2, level 3 gives 16.
	 */
	public int getAtt() {
		return att+level*leveladd;
	}
	public int getAtt1(){
		return att1+level*leveladd1;
	}
	public int getAttType() {
		return att_type;
	}
	public int getAttType1() {
		return att_type1;
	}
	/**
	 * Whole seconds, compared against in update; e.g. time 5, leveltime 1, level 2 gives 7.
	 */
	public int getContinuedTime() {
		return time+level*leveltime;
	}
	public int getDamage() {
		return damage;
	}
	public boolean getGoalFocusMy() {
		return focus_my;
	}
	public int getIndex() {
		return index;
	}
	public int getRelationship(){
		if(index == 318767138)
			Log.v("debug",relationship+"");
		// A table value of -1 is reported as 0.
		return relationship == -1 ? 0 : relationship;
	}
	
	public SpriteX getSpx() {
		return spx;
	}
	public int getType() {
		return effects_type;
	}
	public boolean getisrole(){
		return isrole;
	}
	public boolean isCanFree() {
		return over;
	}
	public boolean isChangePic(){
		return changepic;
	}
	public void paint(Graphics g) {
		if (spx != null) {
			spx.setPosition(x, y);
			spx.paint(g);
			// The animation advances on each paint call, not in this class's update, so its pace
			// follows drawing.
			spx.update();
		}

	}
	/**
	 * Only the start time resets; seconds keeps its old value, so canuse is set again only when
	 * the new elapsed count differs from it.
	 */
	public void reSetTime() {
		lastTime=System.currentTimeMillis();
	}
	public boolean reset() {
		return reset;
	}
	public void setDamage(int value) {
		damage = value;
	}
	public void setGoalFocus(boolean lastattstatus) {
		focus_my=lastattstatus;
	}
	public void setLevel(int lev){
		level=lev;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
	public void setisrole(boolean isrole){
		this.isrole=isrole;
	}

	public void update() {
		// With actendover set, the timer is ignored: the effect ends when the sprite reports
		// Endcycle, or at once if there is no sprite.
		if(actendover)//动作结束即特效结束
			if(spx != null){
				if(spx.Endcycle)
					over=true;
				return;
			}else{
				over=true;
				return;
			}
		long it=System.currentTimeMillis();
		int nowseconds=seconds;
		// Integer division truncates; e.g. 2999 ms elapsed gives 2.
		seconds=(int) ((it-lastTime)/1000);
		
        // canuse is true only on the call where the whole-second count changes, e.g. 2 to 3, so
        // canUpSPEC sees it once per second unless useOver clears it first.
        if(seconds != nowseconds)
        	canuse=true;
        else
        	canuse=false;
        
		// e.g. a duration of 7 ends the effect once 7000 ms have passed; over is never set back to
		// false.
		if(seconds>=this.getContinuedTime()){
			over=true;//结束
		}
			
	}
	public void useOver() {
		canuse = false;
	}
}
