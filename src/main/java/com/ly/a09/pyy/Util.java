/*
 * Holds the game's shared static state (money, pack, party, equipment, skills, shop stock) and
 * persists it to the private file "saveData.wx" as a fixed sequence of ints and booleans.
 * readPackData first resets everything through initData, then overwrites fields from the file in
 * the same order savePackData writes them, so both methods must change together. It then re-seats
 * the party through getRole. The shop methods fill canBuyGoodsData, which is saved, reloaded and
 * turned back into Goods by getBuyEquipment. The rest are small helpers for hit tests, random
 * ranges, drawing digits from a strip and wrapping text.
 */
package com.ly.a09.pyy;

import android.app.Activity;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.levelanalytic.Goods;
import com.ly.a09.levelanalytic.XObject;
import com.ly.a09.tool.SL;
import com.ly.a09.tool.Table;
import com.ly.a09.view.MartiaArsLegendView;
import com.mhgame.a09.main.MartialArtsLegendActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.Vector;

public class Util {
	/**
	 * resetKey sets these six coordinates to -1 together.
	 */
	public static int px;
	public static int py;
	public static int dx;
	public static int dy;
	public static int rx;
	public static int ry;
	/**
	 * Both arrays hold packLen entries read from the save file; initData sets them to null.
	 */
	public static int[]packIndex;
	public static int[]packLevel;
	public static int[]roleLevel;
	public static int[]roleExp;
	/**
	 * Three saved party indices, written from MartiaArsLegendView.role and replayed into
	 * addRoleToRow by getRole.
	 */
	public static int[]roleIndex=new int[3];
	/**
	 * Indexed [role 0..7][slot 0..3][0 = goods index, 1 = level]; a slot left at 0 holds no
	 * equipment.
	 */
	public static int[][][]allRoleEquipmentData;
	/**
	 * Indexed [hero 0..7][slot 0..2][0 = skill page index, 1 = level], filled by initData and
	 * setMagicData.
	 */
	public static int[][][]allRoleSkillData;
	public static boolean[]buyRoleState;
	/**
	 * Nine shop slots of {goods index, level}; an index of 0 marks an empty slot, which
	 * getBuyEquipment skips.
	 */
	public static int[][]canBuyGoodsData=new int[9][2];
	/**
	 * One boolean array per skill page (52 pages after initData), sized by that page's node count
	 * from the table.
	 */
	public static boolean[][]allSkillPageData;
	public static int[]skillLevel;
	public static Random random=new Random();//随机数创建对象
	public static int packLen;
	/**
	 * splitLines counts every character as CHARW wide, so a line's width limit is lineLen*CHARW.
	 */
	public static int CHARW=0;
	public static boolean isPointCollision(int rX,int rY,int rSX,int rSY,int rW,int rH)
	{
		// Edges are inclusive: with rSX=10 and rW=20, both rX=10 and rX=30 count as inside.
		if(rX>=rSX   &&   rX<=(rSX+rW)   &&   rY>=rSY  &&  rY<=(rSY+rH) )
		{
			return  true;
		}
		else
			return  false;
	}
	public static void print(String s)
	{
	}
	//计算两矩形相交判断
	public static boolean isWithCollision(int rX1,int rY1,int rW1,int rH1,int rX2,int rY2,int rW2,int rH2)
	{
		// Touching edges count as overlap: a rectangle at x 0..10 and one starting at x=10 return
		// true.
		if(rY1+rH1>=rY2    &&    rY1<=rY2+rH2     &&     rX1+rW1>=rX2   &&    rX1<=rX2+rW2)	
			return  true;
		else
			return  false;
	}
	//获得一个区间随机数
	public static int getRandom(int min,int max)
	{
		if(random==null)random=new Random();
		// nextInt()%n lies in (-n, n), so abs gives 0..n-1 and the result spans min..max
		// inclusive; for min 4, max 6, n=3 gives 4, 5 or 6. max must not be below min, since
		// max-min+1 of 0 throws.
		return  (Math.abs(random.nextInt()%(max-min+1)))+min;
	}
	public static void readPackData(){
		// Reset first so every array exists with the sizes the read loops use, and so any field
		// not reached keeps its default.
		initData();
		print("读数据");
		FileInputStream fis=null;
		try {
			fis =
					MartialArtsLegendActivity.act.openFileInput("saveData.wx");
			if(fis==null){
				print("读数据，没数据");
				return;
			}
			print("读数据，有数据");
			DataInputStream dis=new DataInputStream(fis);
			MartiaArsLegendView.money=dis.readInt();//钱
			MartiaArsLegendView.money2=dis.readInt();
			// savePackData always writes 18 here, matching its two 18-slot loops.
			packLen=dis.readInt();//背包物品长度
			
			//背包物品索引,背包物品的等级
			packIndex=new int [packLen];
			for(int i=0;i<packLen;i++){
				packIndex[i]=dis.readInt();
			}
			packLevel=new int [packLen];
			for(int i=0;i<packLen;i++){
				packLevel[i]=dis.readInt();
			}
			//角色等级，角色经验
			for(int i=0;i<roleLevel.length;i++){
				roleLevel[i]=dis.readInt();
				roleExp[i]=dis.readInt();
			}
			//上阵所有人，每个人的索引
			for(int i=0;i<roleIndex.length;i++){
				roleIndex[i]=dis.readInt();
			}
			//所有人在每个槽上的装备
			for(int i=0;i<8;i++){
				for(int j=0;j<4;j++){
					allRoleEquipmentData[i][j][0]=dis.readInt();
					allRoleEquipmentData[i][j][1]=dis.readInt();
				}
			}
			
			//所有人的每个槽上的技能
			for(int heroIndex=0;heroIndex<allRoleSkillData.length;heroIndex++){
				for(int slotIndex=0;slotIndex<allRoleSkillData[heroIndex].length;slotIndex++){
					allRoleSkillData[heroIndex][slotIndex][0]=dis.readInt();
					allRoleSkillData[heroIndex][slotIndex][1]=dis.readInt();
				}
			}
			
			//解锁人的状态
			for(int i=0;i<buyRoleState.length;i++){
				 buyRoleState[i]=dis.readBoolean();
			}
			
			//可购物品信息
			for(int i=0;i<9;i++){
				canBuyGoodsData[i][0]=dis.readInt();
				canBuyGoodsData[i][1]=dis.readInt();
			}
			//获得技能等级
			for(int i=0;i<skillLevel.length;i++){
				skillLevel[i]=dis.readInt();
			}
			//所有购买的技能页
			for(int pageIndex=0;pageIndex<allSkillPageData.length;pageIndex++){
				for(int nodeIndex=0;nodeIndex<allSkillPageData[pageIndex].length;nodeIndex++){
					allSkillPageData[pageIndex][nodeIndex]=dis.readBoolean();
				}
			}
			dis.close();
			fis.close();
		} catch (Exception e) {
		}finally{
			// A read that throws partway still lets go of the file.
			if(fis!=null)
				try {
					fis.close();
				} catch (Exception e) {
				}
		}
		// Runs even when the read failed, re-seating the party from whatever roleIndex holds.
		getRole();
		System.out.println("read");
	}
	public static void savePackData(){
		// The flag goes false before writing and true only after every field is written, so a save
		// that stops partway leaves it false.
		SL.writeBoolean("saveover", false);
	  	FileOutputStream fos=null;
		try {
			fos = MartialArtsLegendActivity.act.openFileOutput("saveData.wx",
					Activity.MODE_PRIVATE);
			DataOutputStream dos=new DataOutputStream(fos);
			dos.writeInt(MartiaArsLegendView.money);
			dos.writeInt(MartiaArsLegendView.money2);
			dos.writeInt(18);
			
			//背包物品索引
			for(int i=0;i<18;i++){
				if(MartiaArsLegendView.pack.pack[i]!=null)
				dos.writeInt(MartiaArsLegendView.pack.pack[i].getIndex());
				else dos.writeInt(0xffffffff);
			}
			//背包物品的等级
			for(int i=0;i<18;i++){
				if(MartiaArsLegendView.pack.pack[i]!=null)
				dos.writeInt(MartiaArsLegendView.pack.pack[i].getLevel());
				else dos.writeInt(0);
			}
			//角色等级，角色经验
			XObject[]allrole=MartiaArsLegendView.allrole;
			for(int i=0;i<allrole.length;i++){
				dos.writeInt(roleLevel[i]);
				dos.writeInt(roleExp[i]);
			}
			//上阵所有人，每个人的索引
			for(int i=0;i<roleIndex.length;i++){
				// An empty party slot is stored as -1.
				dos.writeInt(MartiaArsLegendView.role[i]!=null?MartiaArsLegendView.role[i].getIndex():0xffffffff);
			}
			//所有人在每个槽上的装备
			for(int roleIndex=0;roleIndex<allRoleEquipmentData.length;roleIndex++){
				for(int slotIndex=0;slotIndex<allRoleEquipmentData[roleIndex].length;slotIndex++){
					dos.writeInt(allRoleEquipmentData[roleIndex][slotIndex][0]);
					dos.writeInt(allRoleEquipmentData[roleIndex][slotIndex][1]);
				}
			}
			//所有人的每个槽上的技能
			for(int heroIndex=0;heroIndex<allRoleSkillData.length;heroIndex++){
				for(int slotIndex=0;slotIndex<allRoleSkillData[heroIndex].length;slotIndex++){
					dos.writeInt(allRoleSkillData[heroIndex][slotIndex][0]);
					dos.writeInt(allRoleSkillData[heroIndex][slotIndex][1]);
				}
			}
			//解锁人的状态
			for(int i=0;i<buyRoleState.length;i++){
				 dos.writeBoolean(buyRoleState[i]);
			}
			
			//可购物品信息
			for(int i=0;i<9;i++){
				dos.writeInt(canBuyGoodsData[i][0]);
				dos.writeInt(canBuyGoodsData[i][1]);
			}
			//获得技能等级
			for(int i=0;i<skillLevel.length;i++){
				dos.writeInt(skillLevel[i]);
			}
			//所有购买的技能页
			for(int pageIndex=0;pageIndex<allSkillPageData.length;pageIndex++){
				for(int nodeIndex=0;nodeIndex<allSkillPageData[pageIndex].length;nodeIndex++){
					dos.writeBoolean(allSkillPageData[pageIndex][nodeIndex]);
				}
			}
			
			SL.writeBoolean("saveover", true);
			fos.close();
		} catch (Exception e) {
		}
		System.out.println("save");
	}
	//初始化游戏数据
	public static void initData(){
		// Builds a new game: starting money, every role at level 1, two roles seated, starting
		// equipment copied from allrole, and skill pages opened per table flags.
		MartiaArsLegendView.money=2000;
		MartiaArsLegendView.money2=20;
		packIndex=null;
		packLevel=null;
		packLen=0;
		roleLevel=new int[8];
		roleExp=new int[8];
		for(int i=0;i<roleLevel.length;i++){
			roleLevel[i]=1;
			roleExp[i]=0;
		}
		for(int i=0;i<MartiaArsLegendView.role.length;i++){
			MartiaArsLegendView.role[i]=null;
		}
		// rowindex goes back to 0 before seating, so the two roles fill the party from its first
		// slot.
		MartiaArsLegendView.rowindex = 0;
		MartiaArsLegendView.addRoleToRow(134217728);
		MartiaArsLegendView.addRoleToRow(134217729);
		
		allRoleEquipmentData=new int[8][4][2];
		for(int roleIndex=0;roleIndex<allRoleEquipmentData.length;roleIndex++){
			for(int slotIndex=0;slotIndex<allRoleEquipmentData[roleIndex].length;slotIndex++){
				// Slots with no starting equipment stay 0 from the new array.
				if(MartiaArsLegendView.allrole[roleIndex].getEquipment(slotIndex)!=null){
					allRoleEquipmentData[roleIndex][slotIndex][0]=MartiaArsLegendView.allrole[roleIndex].getEquipment(slotIndex).getIndex();
					allRoleEquipmentData[roleIndex][slotIndex][1]=MartiaArsLegendView.allrole[roleIndex].getEquipment(slotIndex).getLevel();
				}
			}
		}
		
		allRoleSkillData=new int[8][3][2];

		buyRoleState=new boolean[8];
		buyRoleState[0]=true;
		buyRoleState[1]=true;
		// Only the first two roles start unlocked; indices 4..7 stay false by default.
		buyRoleState[2]=false;
		buyRoleState[3]=false;

		skillLevel=new int[52];
		
		allSkillPageData=new boolean[52][];
		for(int pageIndex=0;pageIndex<52;pageIndex++){
			// Skill pages use index 0x0A000000+page; the table key is the top byte alone, as a hex
			// string, and the row is the low 24 bits. Column 25 of that row gives the page's node
			// count.
			int index=0x0A000000+pageIndex;
			int magicBoxIndex=Table.findData(Integer.toHexString(index >> 24 << 24));
			int nodeNum=Table.getData(magicBoxIndex, (index & 0xffffff),25);
			allSkillPageData[pageIndex]=new boolean[nodeNum];
		}
		for(int pageIndex=0;pageIndex<allSkillPageData.length;pageIndex++){
			int index=0x0A000000+pageIndex;
			int magicBoxIndex=Table.findData(Integer.toHexString(index >> 24 << 24));
			int openFlag=Table.getData(magicBoxIndex, (index & 0xffffff),27);
			// Column 27 equal to 1 opens every node of the page; any other value leaves it closed.
			if(openFlag==1){
				for(int nodeIndex=0;nodeIndex<allSkillPageData[pageIndex].length;nodeIndex++){
					allSkillPageData[pageIndex][nodeIndex]=true;
				}
			}
			else{
				for(int nodeIndex=0;nodeIndex<allSkillPageData[pageIndex].length;nodeIndex++){
					allSkillPageData[pageIndex][nodeIndex]=false;
				}
			}
		}
		int row=allRoleSkillData.length;
		// arr[h] is the next free skill slot for hero h.
		int[]arr=new int[row];
		for(int pageIndex=0;pageIndex<allSkillPageData.length;pageIndex++){
			int index=0x0A000000+pageIndex;
			int magicBoxIndex=Table.findData(Integer.toHexString(index >> 24 << 24));
			int openFlag=Table.getData(magicBoxIndex, (index & 0xffffff),27);
			int needRoleIndex=Table.getData(magicBoxIndex, (index & 0xffffff),24);
			if(openFlag==1){
				// Column 24 picks the owner: 0 puts the page in slot 0 of every hero, 6 skips it,
				// and any other value n goes to hero n-1's next slot. Two open pages for value 2
				// land in allRoleSkillData[1][0] and [1][1].
				if(needRoleIndex==0){
					for(int heroIndex=0;heroIndex<allRoleSkillData.length;heroIndex++){
						allRoleSkillData[heroIndex][0][0]=index;
						allRoleSkillData[heroIndex][0][1]=0;
					}
				}
				else if(needRoleIndex==6){
					
				}
				else{
					allRoleSkillData[needRoleIndex-1][arr[needRoleIndex-1]][0]=index;
					allRoleSkillData[needRoleIndex-1][arr[needRoleIndex-1]][1]=0;
					arr[needRoleIndex-1]++;
				}
			}
		}
	}
	public static void getRoleData(){
		//接收每个人的数据
		for(int i=0;i<MartiaArsLegendView.role.length;i++){
			if(MartiaArsLegendView.role[i]!=null){
				MartiaArsLegendView.role[i].getRoleData();
				System.out.println("name = "+MartiaArsLegendView.role[i].getName()+" index = "+MartiaArsLegendView.role[i].getIndex());
			}
		}
	}
	public static void setMagicData(int index){
		// Clears all slots first, so slots beyond the role's magic list end up 0 rather than
		// keeping old entries.
		for(int slotIndex=0;slotIndex<allRoleSkillData[index].length;slotIndex++){
			allRoleSkillData[index][slotIndex][0]=0;
			allRoleSkillData[index][slotIndex][1]=0;
		}
		for(int slotIndex=0;slotIndex<MartiaArsLegendView.allrole[index].getMagic().size();slotIndex++){
			allRoleSkillData[index][slotIndex][0]=MartiaArsLegendView.allrole[index].getMagic().elementAt(slotIndex).getIndex();
			allRoleSkillData[index][slotIndex][1]=MartiaArsLegendView.allrole[index].getMagic().elementAt(slotIndex).getLevel();	
		}
	}
	//获得当前可解锁商品
	public static Goods[] getFirstBuyEquipment(){
		// Opening shop stock: scans the 72 goods rows (0x17000000+i) and keeps those whose column
		// 12 is 0 and column 1 is 0 or 1, in table order. They are then mirrored into
		// canBuyGoodsData.
		Goods[] sellGoods=new Goods[9];
		getRandom(4,6);
		
		Vector byGoodLev=new Vector();
		Goods[] allEquipment=new Goods[72];
		for(int i=0;i<allEquipment.length;i++){
			int index=0x17000000+i;
			int GoodsBoxIndex=Table.findData(Integer.toHexString(index >> 24 << 24));
			int lev=Table.getData(GoodsBoxIndex,index&0xffffff,12);
			int canBuyOrWear=Table.getData(GoodsBoxIndex,index&0xffffff,1);
			if(lev==0&&(canBuyOrWear==1||canBuyOrWear==0)){
				byGoodLev.add(new Goods(index));
			}
		}
		
		for(int i=0;i<byGoodLev.size();i++){
			sellGoods[i]=(Goods)byGoodLev.elementAt(i);
		}
				
		for(int i=0;i<sellGoods.length;i++){
			if(sellGoods[i]!=null){
				canBuyGoodsData[i][0]=sellGoods[i].getIndex();
				canBuyGoodsData[i][1]=sellGoods[i].getLevel();
			}
			else{
				canBuyGoodsData[i][0]=0;
				canBuyGoodsData[i][1]=0;
			}
		}
		return sellGoods;
	}
	/**
	 * Rebuilds the shop from canBuyGoodsData, so stock loaded from a save reappears as the same
	 * goods and levels.
	 */
	public static Goods[] getBuyEquipment(){
		Goods[] sellGoods=new Goods[9];
		for(int i=0;i<canBuyGoodsData.length;i++){
			if(canBuyGoodsData[i][0]!=0){
				sellGoods[i]=new Goods(canBuyGoodsData[i][0]);
				sellGoods[i].setLevel(canBuyGoodsData[i][1]);
			}
		}
		print("获得可购买物品");
		return sellGoods;
	}
	//刷新当前可解锁商品
	public static Goods[] refreshBuyEquipment(){
		// Restocks from the goods tier matching the seated roles' average level, using integer
		// division. For levels 7, 9 and 12 the average is 28/3 = 9, giving tier 1.
		print("刷新购买物品");
		Goods[] sellGoods=new Goods[9];
		XObject[]role=MartiaArsLegendView.role;
		int sumLev=0;
		int numLev=0;
		for(int i=0;i<role.length;i++){
			if(role[i]!=null){
				sumLev+=role[i].getLevel();
				numLev++;
			}
		}
		// numLev is 0 only when no role is seated, and then sumLev is 0 too, so this branch also
		// avoids dividing by zero.
		if(sumLev!=0){
			sumLev=sumLev/numLev;
		}else{
			sumLev =0;
		}
		int lev=0;
		// Averages up to 5 map to tier 0, 6..10 to 1, 11..15 to 2, and higher to 3.
		if(sumLev<=5){
			lev=0;
		}
		else if(sumLev<=10){
			lev=1;
		}
		else if(sumLev<=15){
			lev=2;
		}
		else{
			lev=3;
		}
		Vector byGoodLev=new Vector();
		Goods[] allEquipment=new Goods[72];
		for(int i=0;i<allEquipment.length;i++){
			int index=0x17000000+i;
			int GoodsBoxIndex=Table.findData(Integer.toHexString(index >> 24 << 24));
			int goodsLev=Table.getData(GoodsBoxIndex,index&0xffffff,12);
			int canBuyOrWear=Table.getData(GoodsBoxIndex,index&0xffffff,1);
			if(goodsLev==lev&&(canBuyOrWear==1||canBuyOrWear==0)){
				byGoodLev.add(new Goods(index));
			}
		}
		if(byGoodLev.size()>0){
			// With more than nine matches, nine are drawn at random; removing each pick means no
			// item repeats. Otherwise all matches are taken in table order.
			if(byGoodLev.size()>sellGoods.length){
				for(int i=0;i<sellGoods.length;i++){
					int j=getRandom(0, byGoodLev.size()-1);
					sellGoods[i]=(Goods)byGoodLev.elementAt(j);
					byGoodLev.removeElementAt(j);
				}
			}
			else{
				for(int i=0;i<byGoodLev.size();i++){
					sellGoods[i]=(Goods)byGoodLev.elementAt(i);
				}
			}
		}
		else{
			// With no match the empty array is returned and canBuyGoodsData keeps its previous
			// stock.
			return sellGoods;
		}
		for(int i=0;i<sellGoods.length;i++){
			if(sellGoods[i]!=null){
				canBuyGoodsData[i][0]=sellGoods[i].getIndex();
				// Refreshed stock is recorded at level 0.
				canBuyGoodsData[i][1]=0;
			}
			else{
				canBuyGoodsData[i][0]=0;
				canBuyGoodsData[i][1]=0;
			}
			print("canBuyGoodsData["+0+"]["+0+"] = "+canBuyGoodsData[i][0]);
		}
		print("刷新可购买物品");
		return sellGoods;
	}
	
	//按保存的索引重新让角色上阵
	public static void getRole(){
		// Clears every party slot and then replays roleIndex into addRoleToRow in slot order. The
		// loop reads roleIndex by role's length, so role must not be longer than roleIndex.
		XObject[]role=MartiaArsLegendView.role;
		for(int i=0;i<role.length;i++){
			role[i]=null;
			MartiaArsLegendView.rowindex=0;
		}
		for(int rIndex=0;rIndex<role.length;rIndex++){
			MartiaArsLegendView.addRoleToRow(roleIndex[rIndex]);
		}
	}
	public static void resetKey(){
		px=-1;
		py=-1;
		dx=-1;
		dy=-1;
		rx=-1;
		ry=-1;
	}
	public static void drawClipImagH(Graphics g, Image img, int cell, int x, int y, int w, int h)
	{
		// cell*w is passed as the source x offset, so cell picks the cell-th w-wide frame of a
		// horizontal strip.
		g.drawImage(img,x,y,w,h,cell * w,0);
	}
	//绘制数字
	public static void drawNum(Graphics g, Image img, int num, int x, int y, int w, int h){
		String str=String.valueOf(num);
		int len=str.length();
		for(int i=0;i<len;i++){
			// Each digit d is cut from the strip at d*w, w by h, and drawn at x+w*i. For 305 with
			// w=10, the 5 is the strip's 50..60 drawn at x+20. num must not be negative, or '-'
			// fails to parse.
			drawClipImagH(g,img,Integer.parseInt(str.substring(i, i+1)),x+(w*i),y,w,h);
		}
	}
	//获取加属性类型文本
	public static String getAddTypeStr(int type){
		// Maps attribute type codes 0..15 to their display labels; any other code yields the error
		// label.
		String info="";
		 switch(type){
		 case 0:
		    info="攻击力";
		    break;
		 case 1:
		    info="攻击力百分比";
		    break;
		 case 2:
		    info="防御力";
		    break;
		 case 3:
		    info="防御力百分比";
		    break;
		 case 4:
		    info="速度";
		    break;
		 case 5:
		    info="速度百分比";
		    break;
		 case 6:
		    info="生命";
		    break;
		 case 7:
		    info="生命百分比";
		    break;
		 case 8:
		    info="最大生命";
		    break;
		 case 9:
		    info="最大生命百分比";
		    break;
		 case 10:
		    info="暴击率";
		    break;
		 case 11:
		    info="经验提高百分比";
		    break;
		 case 12:
		    info="技能CD时间";
		    break;
		 case 13:
		    info="技能CD时间百分比";
		    break;
		 case 14:
		    info="攻速";
		    break;
		 case 15:
		    info="攻速百分比";
		    break;
		 default:
		    info="获得奖励类型错误";
		    break;
		 }
		 return info;
	}
	//获取自定义换行字符串
	public static String[] splitLines(String str1,int lineLen){
		// Wraps str1 into lines of at most lineLen*CHARW width. Explicit '\n' characters end a
		// line, including an empty one. If str1 is null, the catch leaves writx at 0 and an empty
		// array is returned.
		String[] allStr=null;
		int writx=0;
		int row=0;
		String fw="";
		
		int index=0;
		int fwnewx=0;
		try {
			// Lines are written from the end of allStr backwards. Every line but the last takes at
			// least one char, a '\n' among them, so length + 1 lines always fit.
			row=str1.length()+1;
			allStr=new String[row];
			while(index<str1.length()){
				char str=str1.charAt(index);
				int strw=CHARW;
				if(str=='\n'){
		    		// fwnewx tracks the pending line's width; 0 means nothing pending, so the
		    		// newline yields an empty line.
		    		if(fwnewx==0){
		    			index++;
		    			allStr[row-1-writx]="";
		    			writx++;
		    			fw="";
		    			continue;
		    		}
		    		else{
		    			index++;
		    			fwnewx=0;
		    			allStr[row-1-writx]=fw;
		    			writx++;
		    			fw="";
		    			continue;
		    		}
		    		
		    	}
				if(fwnewx+strw<=lineLen*CHARW){
					fw+=str+"";
					fwnewx+=strw;
					index++;
				}
				else{
					fwnewx=0;
					// When a character does not fit, punctuation is still appended to the line
					// being closed, so no line starts with it. Any other character is not consumed
					// and starts the next line.
					if(isPunctuation(str)){
						fw+=str+"";
						index++;
					}
					allStr[row-1-writx]=fw;
					writx++;
					fw="";
	    		}
			}
			// Flushes the last partial line, which no newline or overflow closed.
			if(!fw.equals("")){
				allStr[row-1-writx]=fw;
	 			writx++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		//行在allStr中倒序存放，这里按正序取出
		String[] str=new String[writx];
		for(int i=row-writx;i<row;i++){
			str[row-i-1]=allStr[i];
		}
		return str;
	}
	//判断是否为标点符号
	private static boolean isPunctuation(char str){
		// Matches the full-width CJK punctuation listed, the ideographic space, curly quotes, and
		// a few ASCII marks.
		if(str=='，'||str=='！'||str=='。'||str=='…'||str=='～'||str=='／'||str=='《'||str=='》'
			||str=='？'||str=='、'||str=='；'||str=='：'||str=='（'||str=='）'||str=='［'||str=='］'
			||str=='\u3000'||str=='“'||str=='”'||str==','||str=='?'||str=='('||str==')'||str=='!'||str=='>'
			||str=='<'){
			return true;
		}
		return false;
	}
	/**
	 * Opens every node of every skill page; allSkillPageData must already be built by initData or
	 * a load.
	 */
	public static void openAllSkill(){
		for(int pageIndex=0;pageIndex<allSkillPageData.length;pageIndex++){
			for(int nodeIndex=0;nodeIndex<allSkillPageData[pageIndex].length;nodeIndex++){
				allSkillPageData[pageIndex][nodeIndex]=true;
			}
		}
	}
}
