/*
 * Runs the hero-recruiting screen. A background sprite plays once. When it ends, update adds an
 * exit button and a buy button and sets open. From then on, paint draws the inn layout, both money
 * counts, the three team portraits and a sideways-scrolling strip of heroes with level, experience
 * and lock marks, plus the stats of the hero at curRoleBodyIndex + page. Every position comes from
 * hitData, the collision rectangles of the inn sprite. touchDown, touchMove and touchUp drag the
 * strip and snap page to 0..3. update reads Util's press and release points to drop a team member
 * or add the tapped hero, after a one-time tutorial.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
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

public class Pub extends Container {

	/**
	 * Strip scroll position counted in whole slots; touchUp keeps it between 0 and 3, and the hero
	 * under a slot is slot + page.
	 */
	public int page = 0;
	public static final int RECT_HEAD0 = 0;
	public static final int RECT_HEAD1 = 1;
	public static final int RECT_HEAD2 = 2;
	public static final int RECT_SILVER_MONEY = 3;//所拥有的银币
	public static final int RECT_GOLD_MONEY = 4;//所拥有的金币
	public static final int RECT_BUY = 5;
	public static final int RECT_EXIT = 6;
	public static final int RECT_ROLE0 = 7;
	public static final int RECT_ROLE1 = 8;
	public static final int RECT_ROLE2 = 9;
	public static final int RECT_ROLE3 = 10;
	public static final int RECT_ROLE4 = 11;
	
	public static final int RECT_DATA0 = 12;//血量文本
	public static final int RECT_DATA1 = 13;//攻击文本
	public static final int RECT_DATA2 = 14;//防御文本
	public static final int RECT_DATA3 = 15;//暴击文本

	private SpriteX spr;
	private SpriteX inn;
	public XObject roleArr[];//全部英雄
	public SpriteX roleCt[];//英雄动画
	private Image selectRoleImg;
	public int curRoleBodyIndex;//当前所选人物
	/**
	 * One row per inn collision box, holding x, y, width and height; the RECT_ constants and index
	 * 16 (the scrolling strip area) select rows.
	 */
	private int [][] hitData;
	private Image [] roleNameImg;//人物名称字图
	public Image lvImg;//等级小图
	public Image shadowImg;//英雄阴影
	private Image selectShadowImg;
	private Image expImg;
	private Image maxExpImg;
	private Image lockImg;
	

	/**
	 * Digit set shared by the three image fonts, so only the strings of numbers these fonts draw
	 * can be shown.
	 */
	char [] chars = {'0','1','2','3','4','5','6','7','8','9'};
	ImgFont roleDataFontImg = new ImgFont(chars, 15, 16, 0x02000034);
	ImgFont moneyFontImg = new ImgFont(chars, 15, 20, 0x02000033);
	ImgFont levelFontImg = new ImgFont(chars, 10, 12, 0x0200003d);
	public int buyRoleSilverMoney;//所需银币
	public int buyRoleGoldMoney;//所需金币
	/**
	 * x is the strip's pixel offset, -page * slot spacing when at rest; oldx holds the press x of
	 * a drag and 0 means no drag is running.
	 */
	private int x,oldx,nowx;
	public int oldselect;
	/**
	 * Stays false until the background sprite finishes and update builds the buttons; paint,
	 * touches and taps do nothing before that.
	 */
	private boolean open;
	/**
	 * Set by setDialogData to -1, 0, 1, 2 or 3 for the change-role dialog to read.
	 */
	public int dialogState;
	
	public Pub() {
		
		{//设置大背景动画
			int id = Table.findData(Integer.toHexString(0));
			int sprid = Table.getData(id, 2, 1);
			String s = "sprite/" + Integer.toHexString(sprid) + ".sprite";
			int imgid = Table.getData(id, 2, 0);
			String p = "assets/png/" + Integer.toHexString(imgid) + ".png";

			// The background is looked up from table entry 0, column 2; setCycle(false) lets
			// Endcycle turn true so update can open the screen.
			spr = new SpriteX(Cache.loadSprCach(s, p));
			spr.setCycle(false);
		}
		{//设置酒馆动画
			int id = Table.findData(Integer.toHexString(0x15000000));
			int sprid = Table.getData(id, 1, 1);
			String s = "sprite/" + Integer.toHexString(sprid) + ".sprite";
			int imgid = Table.getData(id, 1, 0);
			String p = "assets/png/" + Integer.toHexString(imgid) + ".png";

			inn = new SpriteX(Cache.loadSprCach(s, p));
			// Action 2 of the inn sprite supplies the layout boxes read into hitData below, so inn
			// must exist before that block runs.
			inn.setAction(2);
			inn.setPosition(427, 240);
		}
		
		{//设置聚贤庄英雄
			// roleArr is the view's shared hero array, not a copy, so unlock state and role data
			// set here are seen by the rest of the game.
			roleArr = MartiaArsLegendView.allrole;
			roleCt = new SpriteX[roleArr.length];
			for (int i = 0; i < roleCt.length; i++) {
				roleCt[i] = roleArr[i].getSpr();//获取英雄动画
				roleCt[i].setAction(0);
				// Unlock state comes from Util.buyRoleState by the same index, so that array must
				// be at least as long as allrole.
				roleArr[i].setIsCanUse(Util.buyRoleState[i]);
				roleArr[i].getRoleData();
				Util.print("role[" + i + "].isCanUse = " + Util.buyRoleState[i]);
			}
			
			selectRoleImg = Image.createImage("assets/png/"+Integer.toHexString(0x0200003b)+".png");
		}
		
		{//将碰撞框读入存储hitData
			hitData = new int [inn.getUICollidesCount()][4];
			for (int i = 0; i < inn.getUICollidesCount(); i++) {
				hitData[i][0] = inn.getCollidesX(i);
				hitData[i][1] = inn.getCollidesY(i);
				hitData[i][2] = inn.getCollidesWidth(i);
				hitData[i][3] = inn.getCollidesHeight(i);
			}
		}
		{//设置人物名称图片
			// Indexed by each hero's opposite index, 0..7, as getRoleNameImg reads it.
			roleNameImg = new Image[8];
			roleNameImg[2] = Image.createImage("assets/png/"+Integer.toHexString(0x0200004c)+".png");
			roleNameImg[1] = Image.createImage("assets/png/"+Integer.toHexString(0x0200004f)+".png");
			roleNameImg[0] = Image.createImage("assets/png/"+Integer.toHexString(0x02000050)+".png");
			roleNameImg[3] = Image.createImage("assets/png/"+Integer.toHexString(0x0200004d)+".png");
			roleNameImg[4] = Image.createImage("assets/png/"+Integer.toHexString(0x0200004e)+".png");
			
			roleNameImg[5] = Image.createImage("assets/png/"+Integer.toHexString(0x020000b6)+".png");
			roleNameImg[6] = Image.createImage("assets/png/"+Integer.toHexString(0x020000b7)+".png");
			roleNameImg[7] = Image.createImage("assets/png/"+Integer.toHexString(0x020000b5)+".png");
		}
		
		lvImg = Image.createImage("assets/png/"+Integer.toHexString(0x02000047) +".png");
		shadowImg = Image.createImage("assets/png/"+Integer.toHexString(0x02000054) +".png");
		selectShadowImg = Image.createImage("assets/png/"+Integer.toHexString(0x02000055) +".png");
		expImg = Image.createImage("assets/png/"+Integer.toHexString(0x0200004a) +".png");
		maxExpImg = Image.createImage("assets/png/"+Integer.toHexString(0x02000049) +".png");
		lockImg = Image.createImage("assets/png/"+Integer.toHexString(0x02000048) +".png");
		// The tutorial runs only until the "juxianzhuang" flag is saved as true, which update does
		// after the third line.
		if (!SL.readBoolean("juxianzhuang", false)) {
			teaching = true;
			sayindex = 0;
		}
	}
	
	private int sayindex;
	private boolean teaching;
	
	private void drawExp(Graphics g, int maxExp, int exp, int x, int y){
		g.drawImage(maxExpImg, x, y);
		// The fill is cut to width * exp / maxExp and drawn 2 px right and 3 px down inside the
		// frame; for example, width 100, exp 30 and maxExp 120 draw 25 px. The multiply comes
		// first, so the integer division does not drop small values to zero.
		g.drawRegion(expImg, 0, 0, expImg.getWidth() * exp/maxExp, expImg.getHeight(), 0, x + 2, y + 3, 0);
	}
	
	/**
	 * 获得英雄在聚贤庄的ID
	 * @param rankidx 出战队伍的坐标
	 * @return 在聚贤庄的位置 没找到则返回-1
	 */
	private int getRoleBodyId(int rankidx){
		// An empty team slot returns -1 at once; otherwise the hero's index is matched against
		// roleArr to find its strip position.
		if(MartiaArsLegendView.role[rankidx] == null) {
			return -1;
		}
		int id = MartiaArsLegendView.role[rankidx].getIndex();
		for(int j = 0; j < roleArr.length; j++){
			if(id == roleArr[j].getIndex()){
				return j;
			}
		}
		return -1;
	}
	
	/**
	 * 获得英雄在队伍的ID
	 * @param bodyidx 聚贤庄的坐标
	 * @return 在队伍的位置 没找到则返回-1
	 */
	private int getRoleId(int bodyidx){
		// The reverse of getRoleBodyId: it scans the team array, skipping empty slots, for the
		// hero stored at bodyidx.
		int id = roleArr[bodyidx].getIndex();//聚贤庄的坐标的英雄ID
		for(int i = 0; i < MartiaArsLegendView.role.length; i++){
			if(MartiaArsLegendView.role[i] != null){
				int oppsiteId = MartiaArsLegendView.role[i].getIndex();//玩家队伍里面第i位置的英雄ID
				if(id == oppsiteId){
					return i;//队伍的坐标
				}
			}
		}
		return -1;
	}

	/**
	 * True only when bodyidx is inside roleCt and roleArr holds a hero there; an index past the
	 * end gives false instead of an exception.
	 */
	private boolean isHaveRole(int bodyidx){
		return roleCt.length < bodyidx + 1 ? false : (roleArr[bodyidx] != null);
	}

	/**
	 * Compares by getIndex, so a hero counts as in the team whichever team slot holds it.
	 */
	private boolean isInRank(XObject role){
		int roleid = role.getIndex();
		boolean ret = false;
		for (int i = 0; i < MartiaArsLegendView.role.length; i++){
			if(MartiaArsLegendView.role[i] != null){
				int rid = MartiaArsLegendView.role[i].getIndex();
				if(roleid == rid){
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	@Override
	protected void free() {
		// Each field is null-checked and cleared, so a second call to free does nothing.
		if (spr != null) {
			Cache.freeSprCach(spr, true);
			spr = null;
		}
		if (inn != null) {
			Cache.freeSprCach(inn, true);
			inn = null;
		}
		if(selectRoleImg != null){
			selectRoleImg.dispose();
			selectRoleImg = null;
		}
		if (lvImg != null) {
			lvImg.dispose();
			lvImg = null;
		}
		if (shadowImg != null) {
			shadowImg.dispose();
			shadowImg = null;
		}
		if (selectShadowImg != null) {
			selectShadowImg.dispose();
			selectShadowImg = null;
		}
		if (roleNameImg != null) {
			for (int i = 0; i < roleNameImg.length; i++) {
				if (roleNameImg[i] != null) {
					roleNameImg[i].dispose();
					roleNameImg[i] = null;
				}
			}
			roleNameImg = null;
		}
		if (expImg != null) {
			expImg.dispose();
			expImg = null;
		}
		if (maxExpImg != null) {
			maxExpImg.dispose();
			maxExpImg = null;
		}
		if (lockImg != null) {
			lockImg.dispose();
			lockImg = null;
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
	 * A hero can join when the team row has room, the hero is unlocked and it is not already in
	 * the team.
	 */
	public boolean getCanAddRole(){
		XObject role = roleArr[curRoleBodyIndex + page];
		return MartiaArsLegendView.rowindex < MartiaArsLegendView.role.length && role.getIsCanUse()
		&& !isInRank(role);
	}
	
	public Image getRoleNameImg(){
		// Adding one and then subtracting it again leaves roleNameImg[getOppositeIndex()], so that
		// index must be 0..7.
		int b = roleArr[curRoleBodyIndex + page].getOppositeIndex() + 1;
		return roleNameImg[b - 1];
	}

	@Override
	protected void paint(Graphics g) {
		// The background sprite is updated and drawn every frame, before and after open.
		spr.update();
		spr.setPosition(427, 240);
		spr.paint(g);
		if (open) {
			inn.update();
			inn.setPosition(427, 240);
			inn.paint(g);
			
			// Both amounts are drawn 5 px right and 10 px down inside their boxes, silver from
			// money and gold from money2.
			moneyFontImg.drawYellowString(g, String.valueOf(MartiaArsLegendView.money), hitData[RECT_SILVER_MONEY][0] + 5, hitData[RECT_SILVER_MONEY][1] + 10, 0, 0);
			moneyFontImg.drawYellowString(g, String.valueOf(MartiaArsLegendView.money2), hitData[RECT_GOLD_MONEY][0] + 5, hitData[RECT_GOLD_MONEY][1] + 10, 0, 0);
			
			//在队伍坐标中绘制人物头像
			for (int i = 0; i < 3; i++){
				if(MartiaArsLegendView.role[i] != null){
					g.drawImage(MartiaArsLegendView.role[i].getPortrait(), hitData[RECT_HEAD0 + i][0] + 5, hitData[RECT_HEAD0 + i][1] + 5);
				}
			}
			
			//英雄滑动区域
			g.setClip(hitData[16][0], 0, hitData[16][2], 480);
			// mx is the spacing between slots 0 and 1; hero i is drawn i * mx to the right of slot
			// 0, moved by the scroll offset x.
			int mx = hitData[RECT_ROLE1][0] - hitData[RECT_ROLE0][0];
			for (int i = 0; i < roleCt.length; i++) {
				if (roleCt.length >= i + 1) {
					if (roleCt[i] != null) {
						
						// The selected hero is the one at curRoleBodyIndex + page and gets the
						// larger shadow, shifted 12 px left and up.
						if (curRoleBodyIndex + page == i) {
							g.drawImage(selectShadowImg, hitData[RECT_ROLE0][0] + 16 - 12 + i * mx + x, hitData[RECT_ROLE0][1] + hitData[RECT_ROLE0][3] - 12 - 28);
						}else{
							g.drawImage(shadowImg, hitData[RECT_ROLE0][0] + 16 + i * mx + x, hitData[RECT_ROLE0][1] + hitData[RECT_ROLE0][3] - 28);
						}
						roleCt[i].update();
						// The sprite is anchored at the slot's centre, 15 px above its bottom
						// edge; equipment is drawn at the same point and frame so it stays on the
						// body.
						roleCt[i].setPosition(hitData[RECT_ROLE0][0] + hitData[RECT_ROLE0][2]/2 + i * mx + x, hitData[RECT_ROLE0][1] + hitData[RECT_ROLE0][3] - 15);
						roleCt[i].paint(g);
						//绘制身上的装备
						MartiaArsLegendView.allrole[i].paintEquipment(g, hitData[RECT_ROLE0][0] + hitData[RECT_ROLE0][2]/2 + i * mx + x, 
								hitData[RECT_ROLE0][1] + hitData[RECT_ROLE0][3] - 15, roleCt[i].getAction(), roleCt[i].getFrame());
						g.drawImage(lvImg, hitData[RECT_ROLE0][0] + 20 + i * mx + x, hitData[RECT_ROLE0][1] + hitData[RECT_ROLE0][3] - 5);
						roleDataFontImg.drawYellowString(g, String.valueOf(roleArr[i].getLevel()), hitData[RECT_ROLE0][0] + 20 + 45 + i * mx + x, hitData[RECT_ROLE0][1] + hitData[RECT_ROLE0][3] - 4, 0, 0);
						{//绘制等级经验
							// A max experience of zero or less is replaced by 99999, so drawExp
							// never divides by zero.
							int maxExp = roleArr[i].getMaxExp() > 0 ? roleArr[i].getMaxExp() : 99999;
							int exp = roleArr[i].getExp();
							int ex = hitData[RECT_ROLE0][0] + 10 + i * mx;
							int ey = hitData[RECT_ROLE0][1] + hitData[RECT_ROLE0][3] + 15;
							drawExp(g, maxExp, exp, ex + x, ey);
						}
						// Locked heroes get a lock image centred on their slot.
						if(roleArr[i].getIsCanUse() == false) g.drawImage(lockImg, hitData[RECT_ROLE0][0] + hitData[RECT_ROLE0][2]/2 - lockImg.getWidth()/2 + i * mx + x, hitData[RECT_ROLE0][1] + 25);
					} 
				}
			}
			g.resetClip();
			g.drawImage(getRoleNameImg(), 110, 348);
			roleDataFontImg.drawYellowString(g, String.valueOf(roleArr[curRoleBodyIndex + page].getHp()), hitData[RECT_DATA0][0] + 4, hitData[RECT_DATA0][1] + 6, 0, 0);
			roleDataFontImg.drawYellowString(g, String.valueOf(roleArr[curRoleBodyIndex + page].getAttack()), hitData[RECT_DATA1][0] + 4, hitData[RECT_DATA1][1] + 6, 0, 0);
			roleDataFontImg.drawYellowString(g, String.valueOf(roleArr[curRoleBodyIndex + page].getDefind()), hitData[RECT_DATA2][0] + 4, hitData[RECT_DATA2][1] + 6, 0, 0);
			roleDataFontImg.drawYellowString(g, String.valueOf(roleArr[curRoleBodyIndex + page].getCritRate()), hitData[RECT_DATA3][0] + 4, hitData[RECT_DATA3][1] + 6, 0, 0);
			
			// While open, each frame stores this screen in the view's pub field.
			MartiaArsLegendView.pub = this;
		}
	}

	/**
	 * 0:未购买该人物
	 * 1:可以进入队伍
	 * 2:可以踢出队伍（队伍人数>1）
	 * 3:只是显示
	 */
	public void setDialogData(){
		// dialogState starts at -1, so any branch left unset would show as -1.
		dialogState = -1;
		
		XObject role = roleArr[curRoleBodyIndex + page];
		
		if(role.getIsCanUse()){
			if(isInRank(role)){
				// A team member can be dropped only while the team holds more than one; the last
				// one only shows its info.
				if(MartiaArsLegendView.rowindex > 1){
					dialogState = 2;
					Util.print("踢出退伍");
				}else {
					dialogState = 3;
				}
			}else {
				// A hero that is not in the team while all three slots are full can only be viewed
				// (state 3).
				if(MartiaArsLegendView.role[0] != null &&
				MartiaArsLegendView.role[1] != null &&
				MartiaArsLegendView.role[2] != null){
					dialogState = 3;
					Util.print("不显示");
				}else {
					dialogState = 1;
					Util.print("进入队伍");
				}
			}
		}else {
			dialogState = 0;
			Util.print("购买英雄");
		}
		
		// Both prices are fixed here for every hero.
		this.buyRoleSilverMoney = 200;
		this.buyRoleGoldMoney = 50;
	}
	
	@Override
	protected boolean touchDown(int x, int y) {
		if (open) {
			// A drag starts only when the press lands inside the strip box (row 16).
			if(SpriteX.inclusionRect(hitData[16][0], hitData[16][1], hitData[16][2], hitData[16][3], x, y, 1, 1)){
				//左右滑动
				oldx = x;
			}
		}
		return false;
	}

	@Override
	protected boolean touchMove(int x, int y) {
		if (open) {
			// Runs only while a drag started in touchDown is open; the strip follows the finger
			// from the current page's resting offset.
			if (oldx != 0) {
				int mx = hitData[RECT_ROLE1][0] - hitData[RECT_ROLE0][0];
				nowx = x;
				this.x = -page * mx + nowx - oldx;
			}
		}
		return false;
	}

	@Override
	protected boolean touchUp(int x, int y) {
		if (open) {
			if (oldx != 0) {
				int mx = hitData[RECT_ROLE1][0] - hitData[RECT_ROLE0][0];
				nowx = x;
				// This snaps to whole pages. Example with mx = 100: dragging left by 170 px adds 1
				// for the full slot and 1 more for the 70 px remainder, since 70 ≥ 50, so page
				// grows by 2 and is capped at 3. A 60 px drag moves one page, and less than 50 px
				// moves none.
				if (nowx < oldx) {
					if(Math.abs(nowx - oldx) >= mx){
						page += Math.abs((nowx - oldx)/mx);
						if(Math.abs((nowx - oldx)%mx) >= mx/2) page++;
						if(page > 3) page = 3;
					}else if(Math.abs(nowx - oldx) >= mx/2){
						if(page < 3) page++;
					}
				}else if (nowx > oldx) {
					if(Math.abs(nowx - oldx) >= mx){
						page -= Math.abs((nowx - oldx)/mx);
						if(Math.abs((nowx - oldx)%mx) >= mx/2) page--;
						if(page < 0) page = 0;
					}else if(Math.abs(nowx - oldx) >= mx/2){
						if(page > 0) page--;
					}
				}
				// The strip comes to rest on the page, and oldx is cleared so the next move is
				// ignored until a new press in the strip.
				this.x = -page * mx;
				oldx = 0;
			}
		}
		return false;
	}

	@Override
	protected void update() {
		if (!open) {
			// The buttons are built once, on the first update after the background finishes,
			// because open is set true at the end of this block.
			if (spr.Endcycle) {
				inn.setPosition(427, 240);
				final ImageButton mExitBir = new ImageButton("assets/png/"
								+ Integer.toHexString(0x0200000d) + ".png");
				// The exit button sits at collision box 6 (RECT_EXIT). Its action saves role and
				// item data before it removes all screens.
				mExitBir.setPosition(inn.getCollidesX(6),
						inn.getCollidesY(6));
				mExitBir.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						//保存人物的新数据
						Util.getRoleData();
						//保存道具的新数据
						Util.savePackData();
						MartiaArsLegendView.removeAllScreen();
					}

					@Override
					public void doTouchThreadAction() {
						
					}
				});
				addContent(mExitBir);
				
				final ImageButton mFaild = new ImageButton("assets/png/"
								+ Integer.toHexString(0x02000012) + ".png");
				// The buy button sits at box 5 (RECT_BUY), moved 8 px left and 10 px up.
				mFaild.setPosition(inn.getCollidesX(5) - 8,
						inn.getCollidesY(5) - 10);
				mFaild.addOnTouchUPListener(new OnTouchUPListener() {

					@Override
					public void doAction() {
						// Heroes at strip index 5 or above show the DIALOG_ZANWEIKAIQI dialog.
						// Lower ones get dialogState set first, because the change-role dialog is
						// shown right after.
						if (curRoleBodyIndex + page >= 5) {
							MartiaArsLegendView.showDialog(new Dialog(Dialog.DIALOG_ZANWEIKAIQI));
						} else {
							//根据所选英雄的状态显示对话框
							setDialogData();
							MartiaArsLegendView.showDialog(new Dialog(Dialog.DIALOG_CHANGE_ROLE));
						}
					}

					@Override
					public void doTouchThreadAction() {
						
					}
				});
				addContent(mFaild);
				
				open = true;
			}
		}else if (teaching) {
			// A new line is added only after the previous one is cleared from
			// MartiaArsLegendView.say, so the lines show one by one. Case 3 saves the flag and
			// ends the tutorial.
			if(MartiaArsLegendView.say == null){
				switch (sayindex) {
					case 0: MartiaArsLegendView.addSay("“聚贤庄”可以直接招募到我们想要的英雄，使我们的队伍更加的强大，但是每次出行的时候最多只能选用3人。", "王语嫣", 0x02000087); break;
					case 1: MartiaArsLegendView.addSay("每位英雄都有自己特色的属性和武学技能，可以根据自己的喜好和战斗需要来选择。", "王语嫣", 0x02000087); break;
					case 2: MartiaArsLegendView.addSay("尽早招募所有的英雄并分别带领他们参与战斗，可以更好的提升所有英雄的等级和能力。 ", "王语嫣", 0x02000087); break;
					case 3: SL.writeBoolean("juxianzhuang", true); teaching = false; break;
					default: break;
				}
				sayindex++;
			}
			// No taps are handled while the tutorial is running.
			return;
		}
		// Until the opening has played, touches on the team and the heroes wait.
		if (open && Util.px != -1 && Util.py != -1) {
			int z = 0;
			for (; z < 3; z++) {
				if (MartiaArsLegendView.role[z] != null) {
					if (Util.isPointCollision(Util.px, Util.py,
							hitData[RECT_HEAD0 + z][0], hitData[RECT_HEAD0 + z][1], hitData[RECT_HEAD0 + z][2], hitData[RECT_HEAD0 + z][3])) {
						// Tapping a team portrait removes that hero only when the team has more
						// than one member.
						if (MartiaArsLegendView.rowindex > 1) {
							if (MartiaArsLegendView.role[z] != null) {
								MartiaArsLegendView.delRole(MartiaArsLegendView.role[z].getIndex());
							}
						}
						Util.resetKey();
						break;
					}
				}
			}
			// Only the slot under the press is recorded here, as slot 0..4 rather than hero index;
			// the release check below needs the same slot.
			for (z = 0; z < 5; z++) {// 英雄小头像
				if (Util.isPointCollision(Util.px, Util.py,
						hitData[RECT_ROLE0 + z][0], hitData[RECT_ROLE0 + z][1], hitData[RECT_ROLE0 + z][2], hitData[RECT_ROLE0 + z][3])) {
					if (isHaveRole(z)) {
						oldselect = z;
						break;
					}
				}
			}
			Util.resetKey();
		}
		if (open && Util.rx != -1 && Util.ry != -1) {
			//选中指定英雄
			for (int i = 0; i < 5; i++) {// 英雄大图
				if (Util.isPointCollision(Util.rx, Util.ry,
						hitData[RECT_ROLE0 + i][0], hitData[RECT_ROLE0 + i][1], hitData[RECT_ROLE0 + i][2], hitData[RECT_ROLE0 + i][3])) {
					if (isHaveRole(i)) { 
						// A tap counts only when press and release land on the same slot. The hero
						// added is strip index slot + page, sent as the 0x08000000 base plus that
						// index.
						if (oldselect == i) {
							curRoleBodyIndex = i;
							if (getCanAddRole()) {
								MartiaArsLegendView.addRoleToRow(0x08000000 + i + page);
							}
							Util.resetKey();
							break;
						}
					}
				}
			}
			Util.resetKey();
		}
	}

}
