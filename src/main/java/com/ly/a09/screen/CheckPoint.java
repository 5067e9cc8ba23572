/*
 * Runs one battle screen. setLevelIndex (or setTeachingModel for the scripted lesson) loads images
 * and table data, rolls the rewards and walks the roles in. After that, each update() replays the
 * touches buffered since the last frame and advances the state machine through battle, flee, win
 * walk, money and item reveal, and experience count-up, or through the teaching steps. It then
 * frees dead objects, spawns the next queued enemies and moves objects and effects. paint draws
 * the background, drag line, depth-sorted objects and effects, portraits, skill buttons and reward
 * panel. The static effect lists and map_y are shared with other classes, and free() must run to
 * release what a level loaded.
 */
package com.ly.a09.screen;

import android.util.Log;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.milerix.android.framework.LSystem;
import com.milerix.android.framework.TextImage;
import com.ly.a09.levelanalytic.Effects;
import com.ly.a09.levelanalytic.Goods;
import com.ly.a09.levelanalytic.Magic;
import com.ly.a09.levelanalytic.SpecialEffects;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.levelanalytic.XObject;
import com.ly.a09.pyy.Util;
import com.ly.a09.script.Script;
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
 * Extends Container so the pause button added in setLevelIndex can later be found by name through
 * getContent("pause").
 */
public class CheckPoint extends Container {

	/**
	 * When set, dropped goods get level 1, skill pages are drawn from different page columns, and
	 * a win also writes the "hero" progress flag.
	 */
	public static boolean hero;
	/**
	 * Target point of the drag line; select_x and select_y both 0 means no target, and paintSelect
	 * then draws no line.
	 */
	private int select_x;
	private int select_y;
	public Image cooling;
	private String name;
	/**
	 * addexp is the amount fed to a role this frame, nowexp the part of roleexp still to hand out,
	 * roleexp the per-role reward computed when the level starts; all are indexed like
	 * MartiaArsLegendView.role.
	 */
	private int[] addexp;
	private int[] nowexp;
	private int[] roleexp;
	private Image exprect, exprectback;
	private Image masking;
	/**
	 * The reward panel's 45-frame hold starts only after both the money count-up and the item
	 * reveal report done.
	 */
	private boolean addmoneyover;
	private boolean showItemover;
	boolean isCanCollideWithObj;
	private SpriteX itemshow;
	/**
	 * showmax is the number of reward slots (goods plus one if a skill page dropped), showindex
	 * how many are revealed, showtime a frame counter that also guards the win dialog in
	 * STATE_ADDEXP.
	 */
	private int showmax;
	private int showindex;
	private int showtime;
	private boolean getspeed;
	private int nowmoney;
	private Image rect;
	private Image fragments;
	private Image magicname;
	private Image itemname[];
	/**
	 * magic[0] is the skill table row of the dropped page, -1 meaning no page; magic[1] is the
	 * page column in Util.allSkillPageData.
	 */
	private int magic[] = new int[2];
	private Image levelimg;
	private Image expimg;
	private Image levelupimg;
	/**
	 * Per-role level-up counter: set to 1 on level up, then raised each update and cleared after
	 * passing 6; paint lifts the level-up image 20 px per step.
	 */
	private int[] levelup;
	private ImgFont levelfont, expfont;
	/**
	 * Compared against smallid on a win; when smallid is the last one, the next big level is
	 * unlocked.
	 */
	public static int smallmax;
	private int bigid;
	private int smallid;
	private int onlyid;
	private Image line;
	public Image back;
	private Image wavesimg;
	private Image selectportrait;
	private ImgFont wavesfont;
	/**
	 * Static so attacks elsewhere can queue effects through addEffects; paintNpc depth-sorts them
	 * together with the objects.
	 */
	public static Vector<Effects> attack_effects = new Vector<Effects>();
	/**
	 * Battle phases (0 to 3, plus 24) and teaching steps (4 to 23) share this field, so no two
	 * constants may reuse a value. Teaching steps rise in the order they are played, which lets
	 * checks such as state < TEACH_SELECTPORTRAIT mean "not yet reached that step".
	 */
	public int state;
	public static final int STATE_GAME = 0;
	private static final int STATE_FLEE = 1;
	private static final int STATE_WIN = 2;
	private static final int STATE_ADDEXP = 3;
	private static final int STATE_ADDITEM = 24;
	private static final int ENMEY_MAX = 4;
	private static final int SPRITE_MAX = 10;

	/**
	 * Top of the playable band. Touch targets and spawn positions are clamped below it. It is
	 * static so getMapY and isinScreen work without an instance.
	 */
	private static int map_y;
	/**
	 * Enemies created only so their sprites are loaded ahead of time; free() releases them.
	 */
	private Vector<XObject> cacheEnemy = new Vector<XObject>();
	/**
	 * The object being dragged. It is set on touch down and cleared at the end of a touch up that
	 * resolves the drag.
	 */
	private XObject touchOBJ;
	/**
	 * The object under the current drag point, or null for open ground; paintSelect picks its line
	 * style from it.
	 */
	private XObject selectedOBJ;
	private Image portraitrect, magicrect;
	private int waves;
	private int leveldata_index;
	private String mapname;
	private int time;
	private int mapindex;
	private int start_x;
	private int start_y;

	/**
	 * Set once a drag has passed over open ground, so that releasing back on the dragged object's
	 * own sprite means "walk here" rather than "select".
	 */
	private boolean move;

	/**
	 * While non-null, touches are ignored, STATE_GAME updates only this object, and paint shakes
	 * the background under a dark overlay.
	 */
	public XObject lightningobj;
	/**
	 * enemy_num counts spawned enemies still in the list; waves_enmey_num counts spawns made in
	 * the current wave. Together they decide when a wave is over.
	 */
	private int enemy_num;
	private int waves_enmey_num;
	private SpriteX select, round;
	private SpriteX quan;
	/**
	 * The selected role whose skill buttons are drawn and tapped.
	 */
	private XObject nowSelect;
	/**
	 * danru fades to black and then leaves for the map; danchu fades from black into the level.
	 * alpha is the overlay opacity, 0 to 255.
	 */
	boolean danru;
	boolean danchu;
	Image alpharect;
	int alpha;
	private boolean isboss;
	/**
	 * money is the total counted into nowmoney on the reward panel and then added to the player.
	 */
	private int money, money1;
	private int exp;
	/**
	 * Index of the next dialogue line within the current teaching talk step.
	 */
	private int say_state;
	/**
	 * Levels with this flag write no progress flags on a win.
	 */
	private boolean special;
	/**
	 * Frame counter of the hint hand's path; it wraps back to 0 at time.
	 */
	private int nowtime;
	private SpriteX hand;
	public Vector<XObject> xobjVec = new Vector<XObject>();
	/**
	 * Pending spawns for the current wave, each int[5]: [0] object id (set to -1 once spawned),
	 * [1] delay in frames, [2] 1 to ignore the four-enemy limit, [4] frames waited so far.
	 */
	private Vector<int[]> refesh = new Vector<int[]>();
	private int refreshIndex;
	private int refeshdataindex;
	/**
	 * Goods rolled when the level starts; they are added to the pack after the reward panel.
	 */
	private Vector<Goods> drap = new Vector<Goods>();
	public static Vector<SpecialEffects> spec = new Vector<SpecialEffects>();
	/**
	 * True when refresh() must load the next wave's rows from the spawn table.
	 */
	private boolean refresh;
	/**
	 * Frames spent in STATE_GAME; paint turns it into minutes and seconds at 33 frames per second.
	 */
	long leveltime;
	private int speed_x;
	private int speed_y;
	private int onlyId;
	private int levelIndex;
	boolean backhelp;
	/**
	 * Frames of background shake left; paint counts it down.
	 */
	private static int shaketime;
	/**
	 * -1 when not fleeing. Otherwise 0 restarts the level and 1 returns to the map, once every
	 * living role has walked off the left edge.
	 */
	private int fleeType = -1;
	public boolean teaching;
	private int teachstate;
	private static final int TEACH_SAY1 = 6;
	private static final int TEACH_WANGYUYANMOVE = 5;
	private static final int TEACH_XUZHUMOVE = 4;
	private static final int TEACH_MOVE1 = 7;
	private static final int TEACH_MOVE2 = 8;
	private static final int TEACH_SAY2 = 9;
	private static final int TEACH_ENEMYMOVE = 10;
	private static final int TEACH_SAY3 = 11;
	private static final int TEACH_MOVE3 = 12;
	private static final int TEACH_SAY4 = 13;
	private static final int TEACH_SELECTENEMY = 14;
	private static final int TEACH_KILLENEMY = 15;
	private static final int TEACH_SAY5 = 16;
	private static final int TEACH_SELECTXUZHU = 17;
	private static final int TEACH_BOSSMOVE = 18;
	private static final int TEACH_SAY6 = 19;
	private static final int TEACH_SELECTPORTRAIT = 20;
	private static final int TEACH_SELECTMAGIC = 21;
	private static final int TEACH_KILLBOSS = 22;
	private static final int TEACH_SAY7 = 23;
	private int maxwaves;
	/**
	 * Touch points buffered by touchDown, touchMove and touchUp. -1 means none this frame; update
	 * replays and resets them.
	 */
	int downx = -1;
	int downy = -1;
	int movex = -1;
	int movey = -1;
	int upx = -1;
	int upy = -1;

	/**
	 * Only init runs here; level data comes later from setLevelIndex or setTeachingModel.
	 */
	public CheckPoint() {
		init();
	}

	public static void addEffects(Effects eff) {
		attack_effects.addElement(eff);
	}

	/**
	 * A template whose continued time has run out is dropped. Otherwise a copy is stored so that
	 * position and side belong to this instance only. A null template is ignored.
	 */
	public static void addSPEC(SpecialEffects spx1, int playX, int playY,
			boolean isrole) {
		if (spx1 != null) {
			if (spx1.getContinuedTime() <= 0) {
				return;
			}
			SpecialEffects spx = new SpecialEffects(spx1);
			spx.setPosition(playX, playY);
			spx.setisrole(isrole);
			spec.addElement(spx);
		}
	}

	public static int getMapY() {
		return map_y;
	}

	/**
	 * The playfield rectangle starts at y = map_y and runs to the 480 px screen bottom across 854
	 * px; for example map_y 150 gives a band 330 px high.
	 */
	public static boolean isinScreen(int tx, int ty, int width, int height) {
		return SpriteX.inclusionRect(0, map_y, 854, 480 - map_y, tx, ty, width,
				height);
	}

	public static void setShake(int time) {
		shaketime = time;
	}

	/**
	 * Each object runs its AI and then moves. Focus positions are saved in a second pass, so every
	 * object sees positions from the same frame.
	 */
	public void NpcMove() {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = xobjVec.elementAt(i);
			obj.runAI();
			obj.Move();
			// In the lesson, a role at half health or less is given its full max HP again, so it
			// cannot lose.
			if (teaching && obj.getIsRole() && obj.getHp() <= obj.getMaxHp() / 2) {
				obj.addHp(obj.getMaxHp());
			}
		}
		for (int i = 0; i < xobjVec.size(); i++) {
			xobjVec.elementAt(i).saveFocusXY();
		}
	}

	/**
	 * Returns false as soon as any object reports getActionOver true, and true for an empty list.
	 */
	public boolean actionAllOver() {
		for (int i = 0; i < xobjVec.size(); i++) {
			if (xobjVec.elementAt(i).getActionOver()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The delay is given in seconds and stored as frames at 30 per frame-second, so time 2 waits
	 * 60 frames. r[2] = 1 lets this spawn ignore the four-enemy limit in refresh.
	 */
	public void addEnemy(int time, int id) {
		int[] r = new int[5];
		r[0] = id;
		r[1] = time * 30;
		r[2] = 1;
		refesh.addElement(r);
	}

	/**
	 * In the lesson, only the two scripted enemies are preloaded. Otherwise the id columns 1, 3, 5
	 * and 7 of spawn row 0 are read, and each distinct id creates one cached object.
	 */
	public void addEnemyCache() {
		if (teaching) {
			int id = 234881091;
			cacheEnemy.addElement(new XObject(id, false, false));
			id = 234881090;
			cacheEnemy.addElement(new XObject(id, false, false));
			return;
		}
		// Duplicates are detected by the low 24 bits of the id, so those bits must stay below 69
		// to fit this array.
		boolean isfind[] = new boolean[69];
		// only the first row of the refresh table is preloaded
		if (Table.getRowCount(refeshdataindex) > 0) {
			for (int j = 0; j < 4; j++) {
				int id = Table.getData(refeshdataindex, 0, j * 2 + 1);
				if (id > 0 && !isfind[id & 0xffffff]) {
					isfind[id & 0xffffff] = true;
					cacheEnemy.addElement(new XObject(Table.getData(
							refeshdataindex, 0, j * 2 + 1), false, false));
				}
			}
		}
	}

	public void addObj(XObject obj) {
		xobjVec.addElement(obj);
	}

	public void changeAllStand() {
		for (int i = 0; i < xobjVec.size(); i++) {
			xobjVec.elementAt(i).changeSpeed(0, 0);
		}
	}

	public void create() {
		for (int j = 0; j < xobjVec.size(); j++) {
			xobjVec.elementAt(j).setSpx();
		}
	}

	/**
	 * Frees the sprite of the first object whose index matches and removes it; the break stops
	 * after that one match.
	 */
	public void delNpc(int index) {
		for (int j = 0; j < xobjVec.size(); j++) {
			XObject obj = xobjVec.elementAt(j);
			if (obj.getIndex() == index) {
				obj.freeSpx();
				xobjVec.removeElementAt(j);

				break;
			}
		}
	}

	/**
	 * Pressing on a selectable role starts dragging it. Failing that, with a role selected, a
	 * press anywhere in the field starts dragging the selected role, and the target snaps to an
	 * enemy under the finger. Input is ignored during fades, lightning, fleeing, and outside
	 * battle unless teaching.
	 */
	public void doTouchDown() {
		if (downx == -1 && downy == -1) {
			return;
		}
		if (danru || danchu) {
			return;
		}
		if (!teaching && state != STATE_GAME) {
			return;
		}
		if (lightningobj != null) {
			return;
		}
		if (fleeType != -1) {
			return;
		}
		// Only selectable roles are hit; among overlapping ones the lowest on screen wins.
		XObject obj = getOneTouch(downx, downy);
		if (obj != null) {
			if (obj.usingMagic()) {
				return;
			}
			touchOBJ = obj;
			start_x = touchOBJ.getSpr().getX();
			start_y = touchOBJ.getSpr().getY();
			// A fresh drag shows no line until the finger moves.
			select_x = select_y = 0;

			return;

		}
		// Presses above map_y (the HUD strip) and stunned roles cannot start this indirect drag.
		if (nowSelect != null && nowSelect.isCanSelect() && downy >= map_y && !nowSelect.xuanyun) {
			touchOBJ = nowSelect;
			start_x = touchOBJ.getSpr().getX();
			start_y = touchOBJ.getSpr().getY();
			select_x = downx;
			select_y = downy;
			// Roles that cannot attack keep the raw press point instead of snapping to an enemy.
			if (!touchOBJ.getCanAttack()) {
				return;
			}
			for (int i = 0; i < xobjVec.size(); i++) {
				XObject obj1 = xobjVec.elementAt(i);
				// Objects above the ground (BASIC_Z above 0) are never targets.
				if (obj1.getBasicAttribute(XObject.BASIC_Z) <= 0 && !obj1.isDead() && obj1 != touchOBJ) {
					// Enemy sprites are hit-tested with a 10 px box centred on the press.
					if (!obj1.getIsRole()) {
						if (SpriteX.intersectRect(downx - 5, downy - 5, 10,
								10, obj1.getSpr()
								.getFrameLeftPos(), obj1.getSpr()
								.getFrameTopPos(), obj1.getSpr()
								.getFrameWidth(), obj1.getSpr()
								.getFrameHeight())) {
							select_x = obj1.getX();
							select_y = obj1.getY();
							return;
						}
					}
				}
			}
			return;
		}
		// No role was hit and none is selected, so any old target is cleared.
		select_x = select_y = 0;

	}

	/**
	 * Keeps the drag target up to date. The point is clamped to x 20 to 834 and to y at or below
	 * map_y before the hit test.
	 */
	public void doTouchMove() {
		if (movex == -1 && movey == -1) {
			return;
		}
		if (danru || danchu) {
			return;
		}
		if (!teaching && state != STATE_GAME) {
			return;
		}
		if (lightningobj != null) {
			return;
		}
		if (fleeType != -1) {
			return;
		}
		if (touchOBJ != null) {
			if (touchOBJ.usingMagic()) {
				return;
			}
		}
		if (movey < map_y) {

			movey = map_y;
		}
		if (movex < 20) {
			movex = 20;
		}
		if (movex > 834) {
			movex = 834;
		}
		if (touchOBJ != null) {
			start_x = touchOBJ.getSpr().getX();
			start_y = touchOBJ.getSpr().getY();

			// Roles that can attack look for enemies; roles that cannot look for roles (the
			// dragged one is always a candidate).
			XObject obj = getMoveObj(movex, movey, !touchOBJ.getCanAttack());
			// Open ground: the target follows the finger, and move is set so that a later release
			// on the dragged sprite still counts as a walk.
			if (obj == null) {
				select_x = movex;
				select_y = movey;
				selectedOBJ = null;
				move = true;
				round.setFrame(0);
				return;
			}
			// Over another object: the target snaps to that sprite's position, and selectedOBJ
			// switches paintSelect to the straight line style.
			if (obj != touchOBJ) {
				selectedOBJ = obj;
				select_x = obj.getSpr().getX();
				select_y = obj.getSpr().getY();
				round.setFrame(0);
				return;
			}
			// Back over its own sprite: after having crossed open ground it stays a walk target. A
			// role that cannot attack and has not yet moved targets itself.
			if (obj == touchOBJ) {
				if (move) {
					select_x = movex;
					select_y = movey;
					selectedOBJ = null;
					move = true;
					round.setFrame(0);
					return;
				} else if (!touchOBJ.getCanAttack()) {
					selectedOBJ = obj;
					select_x = obj.getSpr().getX();
					select_y = obj.getSpr().getY();
					round.setFrame(0);
					return;
				}

			}
		}
	}

	/**
	 * Resolves a gesture in priority order. Portrait boxes come first, then skill buttons, then
	 * the drag ends as a walk, a focus on another object, or a selection of the dragged role.
	 */
	public void doTouchUp() {
		if (upx == -1 && upy == -1) {
			return;
		}
		if (danru || danchu) {
			return;
		}
		if (!teaching && state != STATE_GAME) {
			return;
		}
		if (lightningobj != null) {
			return;
		}
		if (fleeType != -1) {
			return;
		}
		// Portrait boxes are 80 px apart from x 30. During TEACH_SELECTPORTRAIT they ignore
		// isCanSelect, because the roles were made unselectable earlier.
		for (int i = 0; i < MartiaArsLegendView.rowindex; i++) {
			// Portrait i sits at x = 30 + 80·i, y = 15; for example i = 2 is tested at x 190, the
			// same box paint draws.
			if (SpriteX.intersectRect(upx, upy, 1, 1, i * 80 + 30, 15,
					portraitrect.getWidth(), portraitrect.getHeight())) {
				if (state == TEACH_SELECTPORTRAIT && MartiaArsLegendView.role[i] != null
						&& !MartiaArsLegendView.role[i].isDead()) {
					nowSelect = MartiaArsLegendView.role[i];
					select.setFrame(0);
					nowSelect.changeDianji();
					start_x = MartiaArsLegendView.role[i].getX();
					start_y = MartiaArsLegendView.role[i].getY();
					select_x = select_y = 0;
					return;
				}
				if (MartiaArsLegendView.role[i] != null && MartiaArsLegendView.role[i].isCanSelect()
						&& !MartiaArsLegendView.role[i].isDead()) {
					nowSelect = MartiaArsLegendView.role[i];
					select.setFrame(0);
					nowSelect.changeDianji();
					start_x = MartiaArsLegendView.role[i].getX();
					start_y = MartiaArsLegendView.role[i].getY();
					select_x = select_y = 0;
					return;
				}
			}
		}
		if (touchOBJ != null && touchOBJ.usingMagic()) {
			return;
		}
		// While teaching before TEACH_SELECTPORTRAIT, the skill buttons do not respond.
		if (teaching && state < TEACH_SELECTPORTRAIT) {

		} else {
			if (nowSelect != null) {
				if (touchOBJ == null) {
					if (!nowSelect.usingMagic() && !nowSelect.xuanyun) {
						// j counts only active skills, so their buttons are packed 80 px apart
						// from x 514 in 70×70 boxes; the second active skill sits at x 594.
						for (int i = 0, j = 0; i < nowSelect.getMagic().size(); i++) {
							Magic magic = nowSelect.getMagic().elementAt(i);
							if (magic.isPassive()) {
								continue;
							}
							if (SpriteX.intersectRect(upx, upy, 1, 1, j * 80
									+ 514, 15, 70, 70)) {
								// A tap on a skill that is cooling ends the search without using
								// it.
								if (magic.canUse()) {
									nowSelect.useMagic(magic);
									return;
								} else {
									break;
								}
							}
							j++;
						}
					}
				}
			}
		}
		// The release point gets the same clamp as touchMove.
		if (upy < map_y) {
			upy = map_y;
		}
		if (upx < 20) {
			upx = 20;
		}
		if (upx > 834) {
			upx = 834;
		}
		// The drag of a dead or stunned object is dropped without an order.
		if (touchOBJ != null && !touchOBJ.isDead() && !touchOBJ.xuanyun) {
			start_x = touchOBJ.getSpr().getX();
			start_y = touchOBJ.getSpr().getY();
			XObject obj = getMoveObj(upx, upy, !touchOBJ.getCanAttack());
			if (obj == null) {
				int movetime;
				select_x = select_y = 0;
				if (touchOBJ != null) {
					// During the lesson, walking is accepted only in the move and kill steps.
					if (teaching && state != TEACH_MOVE1
							&& state != TEACH_MOVE2 && state != TEACH_KILLBOSS
							&& state != TEACH_KILLENEMY) {
						return;
					}
					// Walk duration in frames is distance / speed, truncated. For example 500 px
					// at speed 10 gives 50 frames, and the step per frame is dx/50, dy/50.
					movetime = (int) (Math.sqrt(Math.pow(upx
							- touchOBJ.getSpr().getX(), 2)
							+ Math.pow(upy - touchOBJ.getSpr().getY(), 2)) / touchOBJ
							.getSpeed());
					// The float array holds the x step, the y step and the frame count, the same
					// shape passed with ACTION_MOVE elsewhere in this class.
					touchOBJ.addAction(
							0,
							new float[] {
									(float) (upx - touchOBJ.getSpr().getX())
											/ movetime,
									(float) (upy - touchOBJ.getSpr().getY())
											/ movetime, movetime });
					// Focus is cleared so the object walks to the point instead of chasing a
					// target.
					touchOBJ.setFocus(null);
				}
			} else if (obj != touchOBJ) {
				// Dropped on another object, which becomes the focus: an enemy to attack, or a
				// role to heal for roles that cannot attack.
				select_x = obj.getSpr().getX();
				select_y = obj.getSpr().getY();
				touchOBJ.setFocus(obj);
			} else if (obj == touchOBJ) {
				// Released on its own sprite: an attacker that crossed ground walks there. With no
				// drag, the role just becomes the selected one and its skill buttons appear.
				if (touchOBJ.getCanAttack()) {
					if (move) {
						if (teaching && state != TEACH_MOVE1
								&& state != TEACH_MOVE2
								&& state != TEACH_KILLBOSS
								&& state != TEACH_KILLENEMY) {
							return;
						}
						int movetime;
						movetime = (int) (Math.sqrt(Math.pow(upx
								- touchOBJ.getSpr().getX(), 2)
								+ Math.pow(upy - touchOBJ.getSpr().getY(), 2)) / touchOBJ
								.getSpeed());
						touchOBJ.addAction(
								0,
								new float[] {
										(float) (upx - touchOBJ.getSpr().getX())
												/ movetime,
										(float) (upy - touchOBJ.getSpr().getY())
												/ movetime, movetime });
						touchOBJ.setFocus(null);
					} else {
						nowSelect = obj;
						select.setFrame(0);
						nowSelect.changeDianji();
						select_x = select_y = 0;
					}
				} else {
					// A role that cannot attack and has crossed ground focuses on itself.
					if (move) {
						selectedOBJ = obj;
						select_x = obj.getSpr().getX();
						select_y = obj.getSpr().getY();
						touchOBJ.setFocus(obj);
					} else {
						nowSelect = obj;
						select.setFrame(0);
						nowSelect.changeDianji();
						select_x = select_y = 0;
					}
				}
			}

		}
		// Drag state is reset for the next gesture.
		touchOBJ = null;
		selectedOBJ = null;
		move = false;

	}

	public void drawSPEC(Graphics g) {
		for (int i = 0; i < spec.size(); i++) {
			SpecialEffects spx = spec.elementAt(i);
			spx.paint(g);
		}
	}

	/**
	 * Each effect advances one step and is freed and removed once it reports canfree. temp counts
	 * removals so far, so i - temp indexes the element that shifted into place.
	 */
	public void effectsMove() {
		int temp = 0;
		for (int i = 0; i < attack_effects.size(); i++) {
			Effects eff = attack_effects.elementAt(i - temp);
			eff.Control();
			if (eff.canfree()) {
				eff.free();
				attack_effects.removeElementAt(i - temp);
				temp++;
			}
		}
	}

	public XObject findOBJ(int id) {
		XObject obj;
		for (int i = 0; i < xobjVec.size(); i++) {
			obj = xobjVec.elementAt(i);
			if (obj.getUniquenessID() == id) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Does nothing in the lesson. Otherwise it picks, uniformly at random, a living, existing
	 * object from the other side as the focus; Math.abs of nextInt() % number gives 0 to number-1.
	 */
	public void findRandAttackFocus(int id) {
		if (teaching) {
			return;

		}
		XObject obj = findOBJ(id);
		int number = 0;
		int[] n = new int[xobjVec.size()];
		for (int i = 0; i < xobjVec.size(); i++) {
			if (obj.getIsRole() != xobjVec.elementAt(i).getIsRole()
					&& !xobjVec.elementAt(i).isDead()
					&& xobjVec.elementAt(i).getExistence()) {
				n[number] = i;
				number++;
			}
		}
		if (number != 0) {
			int temp = Math.abs(LSystem.rand.nextInt() % number);

			obj.setFocus(xobjVec.elementAt(n[temp]));
		}

	}

	/**
	 * Candidates are living, existing objects on the same side, the caller included. The one with
	 * the lowest getHpPercent wins, with ties keeping the earlier one; for example percents 80,
	 * 40, 40 pick the second.
	 */
	public void findTreatFocus(int id) {
		XObject obj = findOBJ(id);
		// 指定治疗
		int[] n = new int[xobjVec.size()];
		XObject obj1;
		int num = 0;
		for (int i = 0; i < xobjVec.size(); i++) {
			obj1 = xobjVec.elementAt(i);
			if (obj.getIsRole() == obj1.getIsRole() && !obj1.isDead()
					&& obj1.getExistence()) {
				n[num] = i;
				num++;
			}
		}
		if (num == 1) {
			obj.setFocus(xobjVec.elementAt(n[0]));
		} else if (num > 1) {
			for (int i = 1; i < num; i++) {
				if (xobjVec.elementAt(n[i]).getHpPercent() < xobjVec
						.elementAt(n[0]).getHpPercent()) {
					n[0] = n[i];
				}
			}
			obj.setFocus(xobjVec.elementAt(n[0]));
		}
	}

	/**
	 * Releases every image, font and cached sprite the level loaded and empties the static effect
	 * lists and the script list. Objects whose getLasting is true leave the list but keep their
	 * sprites.
	 */
	public void free() {
		lightningobj = null;
		while (cacheEnemy.size() > 0) {
			cacheEnemy.elementAt(0).freeSpx();
			cacheEnemy.removeElementAt(0);
		}
		MartiaArsLegendView.scriptVec.removeAllElements();
		levelup = null;
		refesh.removeAllElements();
		if (magicname != null) {
			magicname.dispose();
			magicname = null;
		}
		if (itemname != null) {
			for (int i = 0; i < itemname.length; i++) {
				itemname[i].dispose();
				itemname[i] = null;
			}
			itemname = null;
		}
		if (rect != null) {
			rect.dispose();
			rect = null;
		}
		if (fragments != null) {
			fragments.dispose();
			fragments = null;
		}
		if (itemshow != null) {
			Cache.freeSprCach(itemshow, true);
			itemshow = null;
		}
		if (drap != null) {
			for (int i = 0; i < drap.size(); i++) {
				drap.elementAt(i).free();
			}
			drap.removeAllElements();
		}
		if (levelimg != null) {
			levelimg.dispose();
			levelimg = null;
		}
		if (expimg != null) {
			expimg.dispose();
			expimg = null;
		}
		if (levelupimg != null) {
			levelupimg.dispose();
			levelupimg = null;
		}
		if (exprectback != null) {
			exprectback.dispose();
			exprectback = null;
		}
		if (exprect != null) {
			exprect.dispose();
			exprect = null;
		}
		if (expfont != null) {
			expfont.free();
			expfont = null;
		}
		if (levelfont != null) {
			levelfont.free();
			levelfont = null;
		}
		if (masking != null) {
			masking.dispose();
			masking = null;
		}
		if (wavesfont != null) {
			wavesfont.free();
			wavesfont = null;
		}
		if (line != null) {
			line.dispose();
			line = null;
		}
		if (select != null) {
			Cache.freeSprCach(select, true);
			select = null;
		}
		if (round != null) {
			Cache.freeSprCach(round, true);
			round = null;
		}
		if (quan != null) {
			Cache.freeSprCach(quan, true);
			quan = null;
		}
		if (hand != null) {
			Cache.freeSprCach(hand, true);
			hand = null;
		}
		mapname = null;
		name = null;
		int temp = 0;
		// length is fixed up front and i - temp is always 0, so each pass frees and removes the
		// current head of the list.
		for (int i = 0, length = spec.size(); i < length; i++) {
			spec.elementAt(i - temp).free();
			spec.removeElementAt(i - temp);
			temp++;
		}
		attack_effects.removeAllElements();
		if (back != null) {
			back.dispose();
			back = null;
		}
		if (cooling != null) {
			cooling.dispose();
			cooling = null;
		}
		if (wavesimg != null) {
			wavesimg.dispose();
			wavesimg = null;
		}
		if (portraitrect != null) {
			portraitrect.dispose();
			portraitrect = null;
		}
		if (selectportrait != null) {
			selectportrait.dispose();
			selectportrait = null;
		}
		if (magicrect != null) {
			magicrect.dispose();
			magicrect = null;

		}
		temp = 0;
		XObject obj;
		if (xobjVec != null) {
			for (int i = 0, length = xobjVec.size(); i < length; i++) {
				obj = xobjVec.elementAt(i - temp);
				if (!obj.getLasting()) {
					obj.freeSpx();
				}
				xobjVec.removeElementAt(i - temp);
				temp++;
			}
		}
	}

	/**
	 * An enemy that can be freed is removed and enemy_num drops, which lets refresh see the wave
	 * as cleared. A role is only hidden, and once every role slot is empty or freeable the screen
	 * pauses and a single game-over screen is added.
	 */
	public void freeXobject() {
		int temp = 0;
		XObject obj;
		for (int i = 0; i < xobjVec.size(); i++) {
			obj = xobjVec.elementAt(i - temp);
			if (obj.isCanFree()) {
				if (obj.getIsRole()) {
					obj.setVisible(false);
					int count = 0;
					// Counts leading slots that are empty or freeable and stops at the first live
					// role, so count reaches the array length only when none is live.
					for (int j = 0; j < MartiaArsLegendView.role.length; j++) {
						if (MartiaArsLegendView.role[j] == null || MartiaArsLegendView.role[j].isCanFree()) {
							count++;
						} else {
							break;
						}
					}
					if (count == MartiaArsLegendView.role.length) {
						MartiaArsLegendView.currentScreen.setPause(true);
						if (!MartiaArsLegendView.isHaveScreen("gameover")) {
							MartiaArsLegendView.addScreen("gameover", new GameOverScreen());
						}
					}
				} else {
					enemy_num--;
					obj.freeSpx();
					xobjVec.removeElementAt(i - temp);
					temp++;
				}
			}
		}
	}

	/**
	 * With type true it searches the caller's own side (itself included, at distance 0); with
	 * false, the other side. It returns the candidate with the largest Manhattan distance, ties
	 * keeping the earlier one. For example from (100,100), (300,150) scores 250 and (50,400)
	 * scores 350, so the second is chosen.
	 */
	public XObject getFastFocus(int id, boolean type) {
		XObject obj = findOBJ(id);
		// 最远focus
		int[] n = new int[xobjVec.size()];
		int num = 0;
		for (int i = 0; i < xobjVec.size(); i++) {
			if (type) {
				if (obj.getIsRole() == xobjVec.elementAt(i).getIsRole()
						&& !xobjVec.elementAt(i).isDead()
						&& xobjVec.elementAt(i).getExistence()) {
					n[num] = i;
					num++;
				}
			} else {
				if (obj.getIsRole() != xobjVec.elementAt(i).getIsRole()
						&& !xobjVec.elementAt(i).isDead()
						&& xobjVec.elementAt(i).getExistence()) {
					n[num] = i;
					num++;
				}
			}
		}
		XObject maxobj;
		if (num != 0) {
			maxobj = xobjVec.elementAt(n[0]);
			int maxnumber = Math.abs(maxobj.getX() - obj.getX())
					+ Math.abs(maxobj.getY() - obj.getY());
			int numtemp = 0;
			for (int i = 1; i < num; i++) {
				XObject obj2 = xobjVec.elementAt(n[i]);
				numtemp = Math.abs(obj2.getX() - obj.getX())
						+ Math.abs(obj2.getY() - obj.getY());
				if (numtemp > maxnumber) {
					maxobj = xobjVec.elementAt(n[i]);
					maxnumber = numtemp;
				}
			}
			Log.v("debuff", maxobj.getName());
			return maxobj;
		}
		return null;
	}

	/**
	 * d counts the entries that are not -1, but the pick draws only from the first d positions, so
	 * valid entries must come before any -1. A second pick happens with percent% chance.
	 */
	public void getItemDrap(int percent, int index) {
		// -1 means the level has no item drop.
		if (index == -1) {
			return;
		}
		// The top byte of index picks the table: (index >> 24) << 24 clears the low 24 bits, and
		// Integer.toHexString names the table. The low 24 bits are the row; for example 0x0B000004
		// reads row 4 of table "b000000".
		int itemid = Table.findData(Integer.toHexString((index >> 24) << 24));
		int d = 0;
		for (int i = 0; i < Table.getColumnCount(itemid); i++) {
			if (Table.getData(itemid, index & 0xffffff, i) != -1) {
				d++;
			}
		}
		// With no filled column there is no drop. Otherwise one goods entry is always added.
		if (d > 0) {
			int select = Table.getData(itemid, index & 0xffffff,
					Math.abs(LSystem.rand.nextInt() % d));
			Goods goods = new Goods(select);
			if (CheckPoint.hero) {
				goods.setLevel(1);
			}
			drap.addElement(goods);
			// Math.abs(nextInt() % 100) yields 0 to 99, so percent 30 passes for 30 of the 100
			// values.
			if (Math.abs(LSystem.rand.nextInt() % 100) < percent) {
				select = Table.getData(itemid, index & 0xffffff,
						Math.abs(LSystem.rand.nextInt() % d));
				goods = new Goods(select);
				if (CheckPoint.hero) {
					goods.setLevel(1);
				}
				drap.addElement(goods);
			}
		}
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	/**
	 * Builds candidate (row, page) pairs from skill rows whose column 24 is not 6 and whose page
	 * is still unowned in Util.allSkillPageData. Boss levels offer pages 3 and 4 for hero (1 and 2
	 * otherwise), and other levels page 2 for hero (0 otherwise). The later page of a pair is
	 * offered only while the earlier one is unowned too.
	 */
	public void getMagicPageDrop(int percent) {
		int magicid = Table.findData(Integer.toHexString(10 << 24));

		Vector<int[]> canget = new Vector<int[]>();
		if (isboss) {
			if (hero) {
				for (int i = 0; i < Util.allSkillPageData.length; i++) {
					if (Table.getData(magicid, i, 24) != 6
							&& Util.allSkillPageData[i].length > 3
							&& !Util.allSkillPageData[i][3]) {
						canget.addElement(new int[] { i, 3 });
						if (Util.allSkillPageData[i].length > 4
								&& !Util.allSkillPageData[i][4]) {
							canget.addElement(new int[] { i, 4 });
						}
					}
				}
			} else {
				for (int i = 0; i < Util.allSkillPageData.length; i++) {
					if (Table.getData(magicid, i, 24) != 6
							&& Util.allSkillPageData[i].length > 1
							&& !Util.allSkillPageData[i][1]) {
						canget.addElement(new int[] { i, 1 });
						if (Util.allSkillPageData[i].length > 2
								&& !Util.allSkillPageData[i][2]) {
							canget.addElement(new int[] { i, 2 });
						}
					}
				}
			}
		} else {
			if (hero) {
				for (int i = 0; i < Util.allSkillPageData.length; i++) {
					if (Table.getData(magicid, i, 24) != 6
							&& Util.allSkillPageData[i].length > 2
							&& !Util.allSkillPageData[i][2]) {
						canget.addElement(new int[] { i, 2 });
					}
				}
			} else {
				for (int i = 0; i < Util.allSkillPageData.length; i++) {
					if (Table.getData(magicid, i, 24) != 6
							&& Util.allSkillPageData[i].length > 0
							&& !Util.allSkillPageData[i][0]) {
						canget.addElement(new int[] { i, 0 });
					}
				}
			}
		}
		// Rolls percent% once, then picks one candidate uniformly. The result is left in magic[]
		// for the reward phase.
		if (canget.size() > 0 && Math.abs(LSystem.rand.nextInt() % 100)<percent) {
				int[] temp = canget.elementAt(Math.abs(LSystem.rand.nextInt() % canget.size()));
				magic[0] = temp[0];
				magic[1] = temp[1];
		}
		canget.removeAllElements();
	}

	public String getMapName() {
		return mapname;
	}

	public int getMapindex() {
		return mapindex;
	}

	/**
	 * Ignores dead objects and those above the ground (BASIC_Z above 0). Uses a 10 px box around the
	 * point.
	 */
	public XObject getMoveObj(int x, int y, boolean type) {
		for (int j = 0; j < xobjVec.size(); j++) {
			XObject obj = xobjVec.elementAt(j);
			if (obj.getBasicAttribute(XObject.BASIC_Z) > 0 || obj.isDead()) {
				continue;
			}
			if (obj != touchOBJ) {
				if (type) {
					if (!obj.getIsRole()) {
						continue;
					}
				} else {
					if (obj.getIsRole()) {
						continue;
					}
				}
			}
			if (SpriteX.intersectRect(x - 5, y - 5, 10, 10, obj.getSpr().getFrameLeftPos(), obj
					.getSpr().getFrameTopPos(),
					obj.getSpr().getFrameWidth(), obj.getSpr()
							.getFrameHeight())) {
				return obj;
			}

		}
		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the first object whose getIndex equals index, or null.
	 */
	public XObject getObj(int index) {
		for (int j = 0; j < xobjVec.size(); j++) {
			XObject obj = xobjVec.elementAt(j);
			if (obj.getIndex() == index) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when no object has the id.
	 */
	public int getObjBasicAttrib(int id, int index) {
		XObject objtemp;
		for (int i = 0; i < xobjVec.size(); i++) {
			objtemp = xobjVec.elementAt(i);
			if (objtemp.getId() == id) {
				return objtemp.getBasicAttribute(index);
			}
		}
		return -1;
	}

	/**
	 * Tests the exact point. Among overlapping selectable roles the one with the greatest y wins;
	 * enemies are never returned.
	 */
	public XObject getOneTouch(int x, int y) {
		XObject temp = null;
		XObject obj2;
		for (int j = 0; j < xobjVec.size(); j++) {
			obj2 = xobjVec.elementAt(j);
			if (!obj2.isCanSelect())
				continue;
			if (obj2.getIsRole()) {
				if (SpriteX.intersectRect(x, y, 1, 1, obj2.getSpr().getFrameLeftPos(), obj2
						.getSpr().getFrameTopPos(), obj2.getSpr()
						.getFrameWidth(), obj2.getSpr().getFrameHeight())) {
					if (temp == null) {
						temp = obj2;
					} else {
						if (temp.getY() < obj2.getY()) {
							temp = obj2;
						}
					}
				}
			}
		}
		return temp;
	}

	/**
	 * Same candidate rules as getFastFocus, but picks uniformly at random; returns null when there
	 * are no candidates.
	 */
	public XObject getRandFocus(int id, boolean type) {
		XObject obj = findOBJ(id);
		// 随机focus
		int[] m = new int[xobjVec.size()];
		int number = 0;
		for (int i = 0; i < xobjVec.size(); i++) {
			if (type) {
				if (obj.getIsRole() == xobjVec.elementAt(i).getIsRole()
						&& !xobjVec.elementAt(i).isDead()
						&& xobjVec.elementAt(i).getExistence()) {
					m[number] = i;
					number++;
				}
			} else {
				if (obj.getIsRole() != xobjVec.elementAt(i).getIsRole()
						&& !xobjVec.elementAt(i).isDead()
						&& xobjVec.elementAt(i).getExistence()) {
					m[number] = i;
					number++;
				}
			}
		}
		if (number != 0) {
			return xobjVec.elementAt(m[Math.abs(LSystem.rand.nextInt()
					% number)]);
		}
		return null;
	}

	/**
	 * alpharect is an opaque black full-screen image; the fade opacity is applied when paint draws
	 * it.
	 */
	public void init() {
		selectedOBJ=null;
		touchOBJ = null;
		isCanCollideWithObj = true;
		alpharect = Image.createColorImage(854, 480, 0, 0, 0, 255);
	}

	/**
	 * Returns the id of the first object whose collidWidth reports a hit at the point, with a
	 * nonzero node passed as true, or -1.
	 */
	public int isCollisionFree(int tx, int ty, int node, Script script) {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj1 = xobjVec.elementAt(i);
			if (obj1.collidWidth(tx, ty, node != 0, script.obj)) {
				return (obj1).getId();
			}
		}
		return -1;
	}

	/**
	 * Like isCollisionFree but only objects whose id equals entityType are tested, so a hit always
	 * returns entityType.
	 */
	public int isCollisionObj(int tx, int ty, int node, int entityType,
			Script script) {
		XObject obj1;
		for (int i = 0; i < xobjVec.size(); i++) {
			obj1 = xobjVec.elementAt(i);
			if (obj1.getId() != entityType) {
				continue;
			}
			if ((obj1).collidWidth(tx, ty, node != 0, script.obj)) {
				return obj1.getId();
			}
		}
		return -1;
	}

	public boolean isHaveFocus(int id) {
		return findOBJ(id).getFocus() != null;
	}

	/**
	 * Keys are not consumed by this screen.
	 */
	protected boolean keyDown(int keyCode) {
		return false;
	}

	protected boolean keyUp(int keyCode) {
		return false;
	}

	/**
	 * Draw order: background, lesson marker, special effects, drag line, depth-sorted objects and
	 * effects, hint hand, timer, portraits, skill buttons, reward panel and fade overlay.
	 */
	public void paint(Graphics g) {
		if (back != null) {
			int temcs1 = 0;
			int temcs2 = 0;
			// nextInt() % 15 ranges from -14 to 14, so the background jitters in both directions
			// on each axis.
			if (lightningobj != null || shaketime > 0) {
				temcs1 = LSystem.rand.nextInt() % 15;
				temcs2 = LSystem.rand.nextInt() % 15;
			}
			g.drawImage(back, temcs1, temcs2, 0);
			// The shake is counted in painted frames, not updates.
			if (shaketime > 0) {
				shaketime--;
			}
			if (lightningobj != null) {
				g.drawImage(masking, 0, 0);
			}
		}
		if (state == TEACH_MOVE1) {
			quan.update();
			quan.paint(g);
		} else if (state == TEACH_MOVE2) {
			quan.update();
			quan.paint(g);
		}
		drawSPEC(g);
		paintSelect(g);
		paintNpc(g);
		if (state == TEACH_MOVE1) {
			// The hint hand is drawn only while role 0 stands still. Moving sets getspeed, so the
			// next stop recomputes the path from the new position.
			if (MartiaArsLegendView.role[0].getMoveTime() <= 0) {
				if (getspeed) {
					getspeed = false;

					// The hand travels toward (650,380) at about 10 px per frame. For example from
					// (350,380), time = 300/10 = 30 and speed_x = 10, speed_y = 0.
					time = (int) (Math.sqrt(Math.pow(650
							- MartiaArsLegendView.role[0].getSpr().getX(), 2)
							+ Math.pow(
									380
											- MartiaArsLegendView.role[0].getSpr().getY(),
									2)) / 10);
					nowtime = 0;
					speed_x = (650 - MartiaArsLegendView.role[0].getSpr().getX())
							/ time;
					speed_y = (380 - MartiaArsLegendView.role[0].getSpr().getY())
							/ time;
				}
				hand.setPosition(MartiaArsLegendView.role[0].getX() + speed_x * nowtime,
						MartiaArsLegendView.role[0].getY() + speed_y * nowtime);
				hand.update();
				hand.paint(g);
			} else {
				getspeed = true;
			}
		} else if (state == TEACH_MOVE2) {
			if (MartiaArsLegendView.role[0].getMoveTime() <= 0) {
				if (getspeed) {
					time = (int) (Math.sqrt(Math.pow(200
							- MartiaArsLegendView.role[0].getSpr().getX(), 2)
							+ Math.pow(
									380
											- MartiaArsLegendView.role[0].getSpr().getY(),
									2)) / 10);
					nowtime = 0;
					speed_x = (200 - MartiaArsLegendView.role[0].getSpr().getX())
							/ time;
					speed_y = (380 - MartiaArsLegendView.role[0].getSpr().getY())
							/ time;
					getspeed = false;
				}
				hand.setPosition(MartiaArsLegendView.role[0].getX() + speed_x * nowtime,
						MartiaArsLegendView.role[0].getY() + speed_y * nowtime);
				hand.update();
				hand.paint(g);
			} else {
				getspeed = true;
			}
		} else if (state == TEACH_SELECTENEMY) {
			// The hint toward the enemy is shown until role 0 has a focus.
			if (MartiaArsLegendView.role[0].getFocus() == null) {
				hand.setPosition(MartiaArsLegendView.role[0].getX() + speed_x * nowtime,
						MartiaArsLegendView.role[0].getY() + speed_y * nowtime);
				hand.update();
				hand.paint(g);
			}
		} else if (state == TEACH_SELECTXUZHU) {
			hand.setPosition(MartiaArsLegendView.role[1].getX() + speed_x
					* nowtime, MartiaArsLegendView.role[1].getY() + speed_y * nowtime);
			hand.update();
			hand.paint(g);
		}
		if (!teaching) {
			// At 33 frames per second, leveltime 4000 gives 121 s, shown as minute 2, second 1.
			int second = (int) (leveltime / 33 % 60);
			int minute = (int) (leveltime / 33 / 60);
			// The colon is centred on x 388. The minute and second strings are drawn at its left
			// and right edges, the minute with alignment value 8.
			wavesfont.drawYellowString(g, ":", 388 - wavesfont.getWidth(":")
					/ 2, 20 - wavesfont.getHeight() / 2, 0, 0);
			wavesfont.drawYellowString(g, minute + "", 388
					- wavesfont.getWidth(":") / 2, 20 - wavesfont.getHeight()
					/ 2, 8, 0);
			wavesfont.drawYellowString(g, second + "", 388
					+ wavesfont.getWidth(":") / 2, 20 - wavesfont.getHeight()
					/ 2, 0, 0);
		}
		// Each portrait slot below rowindex must hold a role, since paintPortrait is called on it
		// without a null check.
		for (int i = 0; i < MartiaArsLegendView.rowindex; i++) {
			if (nowSelect == MartiaArsLegendView.role[i]) {
				g.drawImage(selectportrait, i * 80 + 30, 15);
			} else {
				g.drawImage(portraitrect, i * 80 + 30, 15);
			}
			MartiaArsLegendView.role[i].paintPortrait(g, i * 80 + 35, 20);
		}
		if (teaching && state < TEACH_SELECTPORTRAIT) {
		} else {
			if (nowSelect != null) {
				// A dead selection is cleared and this paint ends early, so the overlays drawn
				// after this point skip one frame.
				if (nowSelect.isDead()) {
					nowSelect = null;
					return;
				}
				for (int i = 0, j = 0; i < nowSelect.getMagic().size(); i++) {
					Magic magic = nowSelect.getMagic().elementAt(i);
					if (magic.isPassive()) {
						continue;
					}
					g.drawImage(magicrect, j * 80 + 514, 15);
					magic.paintIcon(g, j * 80 + 514 + 35, 50);
					// The cooling mask height is getCooling percent of the image height; for
					// example 40 on a 70 px image covers 28 rows.
					if (!magic.canUse()) {
						g.drawImage(cooling, j * 80 + 514, 15,
								cooling.getWidth(), magic.getCooling()
										* cooling.getHeight() / 100,
								0, 0);
					}
					j++;
				}
			}
		}
		if (state == TEACH_SELECTPORTRAIT) {
			hand.update();
			hand.paint(g);
		} else if (state == TEACH_SELECTMAGIC) {
			hand.update();
			hand.paint(g);
		}
		// The panel is centred horizontally. Reward slots are 156 px apart from w + 55, with icons
		// centred 25 px in, and slots past the goods show the skill page. The reveal animation
		// plays in the next slot until all are shown.
		if (state == STATE_ADDITEM || state == STATE_ADDEXP) {
			int w = (854 - rect.getWidth()) / 2;
			g.drawImage(rect, w, 70);
			expfont.drawYellowString(g, nowmoney + "",w + 187, 91
					+ (36 - expfont.getHeight()) / 2, 0, 0);
			for (int j = 0; j < showindex; j++) {
				if (j < drap.size()) {
					(drap.elementAt(j)).paintIcon(g,
							w + 55 + j * 156 + 25, 166);
					g.drawImage(itemname[j], w + 55 + j * 156 + 25
							- itemname[j].getWidth() / 2, 200);
				} else {
					if (magic[0] != -1) {
						g.drawImage(fragments, w + 55 + j * 156 + 2, 146);
						g.drawImage(magicname, w + 55 + j * 156 + 25
								- magicname.getWidth() / 2, 200);
					}
				}
			}
			if (showindex < showmax) {
				itemshow.setPosition(w + 55 + showindex * 156 + 25, 166);
				itemshow.update();
				itemshow.paint(g);
			}
		}
		if (state == STATE_ADDEXP) {
			for (int i = 0; i < MartiaArsLegendView.role.length; i++) {
				if (MartiaArsLegendView.role[i] != null && !MartiaArsLegendView.role[i].isDead()) {
					int count = 0;
					int next = roleexp[i];
					// The experience label is centred on the role: count is the image plus the
					// number width, and both start at x - count/2.
					count = expfont.getWidth(next + "") + expimg.getWidth();
					g.drawImage(expimg, MartiaArsLegendView.role[i].getX() - count / 2,
							MartiaArsLegendView.role[i].getSpr().getFrameBottomPos() - 120
									- expimg.getHeight() - 10);
					expfont.drawYellowString(g, next + "", MartiaArsLegendView.role[i].getX()
							- count / 2 + expimg.getWidth(),
							MartiaArsLegendView.role[i].getSpr().getFrameBottomPos() - 120
									- expimg.getHeight() - 10 + 1, 0, 0);

					g.drawImage(exprectback, MartiaArsLegendView.role[i].getX()
							- exprectback.getWidth() / 2,
							MartiaArsLegendView.role[i].getSpr().getFrameBottomPos() + 10);
					// The bar is clipped to exp / maxExp of its width; for example exp 50 of 200
					// draws a quarter.
					g
							.drawImageEx(
									exprect,
									MartiaArsLegendView.role[i].getX()
											- exprectback.getWidth() / 2
											+ (exprectback.getWidth()
													- exprect.getWidth()) / 2,
									MartiaArsLegendView.role[i].getSpr().getFrameBottomPos() + 10
											+ (exprectback.getHeight() - exprect
													.getHeight()) / 2,
									exprect.getWidth() * MartiaArsLegendView.role[i].getExp() / MartiaArsLegendView.role[i].getMaxExp(),
									exprect.getHeight(), 0, 0, 0, 0, 255, 1);

					count = levelfont.getWidth(MartiaArsLegendView.role[i].getLevel() + "")
							+ levelimg.getWidth();
					g.drawImage(levelimg, MartiaArsLegendView.role[i].getX() - count / 2,
							MartiaArsLegendView.role[i].getSpr().getFrameBottomPos() + 10
									+ exprectback.getHeight() + 10);
					levelfont.drawYellowString(g, MartiaArsLegendView.role[i].getLevel()
							+ "", MartiaArsLegendView.role[i].getX() - count / 2
							+ levelimg.getWidth(),
							MartiaArsLegendView.role[i].getSpr().getFrameBottomPos() + 10
									+ exprectback.getHeight() + 10 + 3, 0, 0);

					// levelup runs 2 to 6 by the time paint sees it, so the image rises 20 to 100
					// px above the sprite bottom.
					if (levelup[i] > 0) {
						g.drawImage(levelupimg, MartiaArsLegendView.role[i].getX()
								- levelupimg.getWidth() / 2,
								(MartiaArsLegendView.role[i].getSpr().getFrameBottomPos()
										- (levelup[i] - 1) * 20));
					}
				}
			}
		}
		if (danru || danchu) {
			g
					.drawImageEx(alpharect, 0, 0, alpharect.getWidth(),
							alpharect.getHeight(), 0, 0, 0, 0, alpha, 1);
		}
	}

	/**
	 * Builds one index list over objects (tag 0) and effects (tag 1), sorts it by y ascending with
	 * pairwise swaps, then draws in that order so lower items cover higher ones.
	 */
	public void paintNpc(Graphics g) {
		XObject obj;
		int size = xobjVec.size() + attack_effects.size();
		int[] sort = new int[size];
		int[] sort_id = new int[size];
		for (int k = 0; k < sort.length; k++) {
			if (k < xobjVec.size()) {
				sort[k] = k;
				sort_id[k] = 0;
			} else {
				sort[k] = k - xobjVec.size();
				sort_id[k] = 1;
			}
		}
		int y1 = 0, y2 = 0;
		for (int i = 0; i < sort.length; i++) {
			for (int k = i + 1; k < sort.length; k++) {
				if (sort_id[i] == 0) {
					obj = xobjVec.elementAt(sort[i]);
					y1 = obj.getBasicAttribute(XObject.BASIC_Y);
				} else if (sort_id[i] == 1) {
					Effects eff = attack_effects.elementAt(sort[i]);
					y1 = eff.getY();
					// Effects that do not take part in sorting get y -100, which puts them first
					// and so behind everything.
					if (!eff.getSort()) {
						y1 = -100;
					}
				}
				if (sort_id[k] == 0) {
					obj = xobjVec.elementAt(sort[k]);
					y2 = obj.getBasicAttribute(XObject.BASIC_Y);
				} else if (sort_id[k] == 1) {
					Effects eff = attack_effects.elementAt(sort[k]);
					y2 = eff.getY();
					if (!eff.getSort()) {
						y2 = -100;
					}
				}
				if (y2 < y1) {
					int temp = sort[i];
					int temp1 = sort_id[i];
					sort[i] = sort[k];
					sort_id[i] = sort_id[k];
					sort[k] = temp;
					sort_id[k] = temp1;
				}
			}
		}
		for (int i = 0; i < sort.length; i++) {
			if (sort_id[i] == 0) {
				obj = xobjVec.elementAt(sort[i]);
				obj.paint(g);
			} else if (sort_id[i] == 1) {
				Effects eff = attack_effects.elementAt(sort[i]);
				eff.paint(g);
			}
		}
	}

	/**
	 * The line length is the Euclidean distance and its angle comes from atan2 in degrees. For
	 * example from (100,100) to (200,200) it is about 141 px at 45°.
	 */
	public void paintSelect(Graphics g) {
		if (touchOBJ != null) {
			start_x = touchOBJ.getX();
			start_y = touchOBJ.getY();
			if (selectedOBJ != null) {
				float degress = 0;
				// With an object target, the line starts exactly at the dragged object.
				if (select_x != 0 || select_y != 0) {
					if (select_x - start_x != 0) {
						degress = (float) (Math.atan2(select_y - start_y,
								select_x - start_x)
								* 180.0f / Math.PI);
					}
					g.drawImageEx(line, start_x, start_y, (int) Math.sqrt(Math
							.pow(start_x - select_x, 2)
							+ Math.pow(start_y - select_y, 2)), line
							.getHeight(), 0, 0, Math.round(degress), 0, 0xff,
							1);
					round.setPosition(select_x, select_y);
					round.paint(g);
					round.update();
				}
			} else {
				if (select_x != 0 || select_y != 0) {
					float degress = 0;
					if (select_x - start_x != 0) {
						degress = (float) (Math.atan2(select_y - start_y,
								select_x - start_x)
								* 180.0f / Math.PI);
					}
					// With a ground target, the start is shifted by half the line height along the
					// direction at 90° to the line.
					g
							.drawImageEx(line, (int) (line.getHeight() / 2
									* Math.cos(Math.toRadians(90 + degress)))
									+ start_x, start_y - (int) (line.getHeight() / 2
									* Math.sin(Math.toRadians(90 + degress))),
									(int) Math.sqrt(Math.pow(start_x - select_x, 2)
											+ Math.pow(start_y - select_y, 2)),
									line.getHeight(), 0, 0,
									Math.round(degress), 0, 0xff, 1);

					round.setPosition(select_x, select_y);
					round.paint(g);
					round.update();
				}
			}
		}
		// The selection marker follows the selected role's sprite each frame.
		if (nowSelect != null) {
			select.setPosition((nowSelect.getSpr().getX()), (nowSelect.getSpr().getY()));
			select.paint(g);
			select.update();
		}
	}

	/**
	 * Looped money sound (true as second argument); removeGetMoneySound releases it when the
	 * count-up ends.
	 */
	public void playGetMoneySound() {
		MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(50331693) + ".ogg", true, 0);
	}

	public void playHuaheshangSound() {
		MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(50331716) + ".ogg", false, 0);
	}

	/**
	 * The role index is passed so each role's level-up sound gets its own slot.
	 */
	public void playLevelUPSound(int index) {
		MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(50331695) + ".ogg", false,
				index);
	}

	public void playLinpingzhiSound() {
		MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(50331717) + ".ogg", false, 0);
	}

	/**
	 * Per-frame spawner. It loads a wave's spawn pairs when refresh is set, ticks each pending
	 * spawn's delay, and places enemies once the delay is met. It calls setWin after the last wave
	 * row, and does nothing in the lesson.
	 */
	public void refresh() {
		if (teaching) {
			return;
		}
		if (refresh) {
			// Wave numbers are compared against the table's row count, so each wave must have its
			// own row numbered from 0.
			if (waves >= Table.getRowCount(refeshdataindex)) {
				setWin();
				return;
			}

			// The first row whose column 0 equals the current wave supplies up to four (id, delay)
			// pairs from columns 1 to 8.
			for (int j = 0; j < Table.getRowCount(refeshdataindex); j++) {
				if (Table.getData(refeshdataindex, j, 0) != waves) {
					continue;
				}
				for (int k = 0; k < 4; k++) {
					int[] r = new int[5];
					if (Table.getData(refeshdataindex, j, k * 2 + 1) > 0) {
						r[0] = Table.getData(refeshdataindex, j, k * 2 + 1);
						// The delay is stored in seconds and becomes frames at 30 each. The first
						// wave waits 90 more frames, so a delay of 2 spawns after 150 frames.
						r[1] = Table.getData(refeshdataindex, j, k * 2 + 2) * 30;
						if (waves == 0) {
							r[1] += 90;
						}
						r[2] = 0;
						r[4] = 0;
						refesh.addElement(r);
					}
				}
				break;
			}
			refresh = false;
			waves++;
		}
		// A wave is over when all its planned spawns have happened and no spawned enemy remains.
		// An empty wave passes this test at once, and the next wave loads on the following frame.
		if (waves_enmey_num >= refesh.size() && enemy_num == 0) {
			waves_enmey_num = 0;
			refresh = true;
			refesh.removeAllElements();
		} else {
			for (int i = 0, length = refesh.size(); i < length; i++) {
				int[] r = refesh.elementAt(i);
				if (r[0] != -1) {
					// With four or more enemies present, table spawns neither spawn nor count
					// down; spawns queued by addEnemy (r[2] = 1) ignore this.
					if (enemy_num >= 4 && r[2] == 0) {
						continue;
					}
					// r[4] counts up to r[1], and the spawn happens on the visit after they are
					// equal.
					if (r[4] < r[1]) {
						r[4]++;
					} else {
						XObject mon = new XObject(r[0], false, true);
						int x = 0;
						int y = 0;
						switch (mon.getShowType()) {
						// Show type 0 enters from just off the left edge (x -49 to 0) or the right
						// edge (854 to 903), chosen by the parity of nextInt. Bosses instead start
						// at (904,240).
						case 0:
							if (LSystem.rand.nextInt() % 2 == 0) {
								x = 0- Math
										.abs(LSystem.rand.nextInt() % 50);
							} else {
								x = Math.abs(LSystem.rand.nextInt() % 50) + 854 ;
							}
							// y is Math.abs(nextInt() % (476 - map_y)) + map_y + 2; for example
							// map_y 150 gives 152 to 477.
							y = Math.abs(LSystem.rand.nextInt()
									% (480 - getMapY() - 4))
									+ getMapY() + 2;
							if (mon.isBoss()) {
								x = 904;
								y = 240;
							}
							break;
						// Types 1 and 2 appear inside the screen at x 20 to 833; type 2 also
						// starts with action 2.
						case 1:
							x = Math.abs(LSystem.rand.nextInt() % 814) + 20;
							y = Math.abs(LSystem.rand.nextInt()
									% (480 - getMapY() - 4))
									+ getMapY() + 2;
							break;
						case 2:
							x = Math.abs(LSystem.rand.nextInt() % 814) + 20;
							y = Math.abs(LSystem.rand.nextInt()
									% (480 - getMapY() - 4))
									+ getMapY() + 2;
							mon.setAction(2);
							break;
						}
						mon.setPosition(x, y);
						addObj(mon);
						enemy_num++;
						waves_enmey_num++;
						// The entry stays in refesh marked -1, so refesh.size() still equals the
						// wave's planned spawn count for the wave-over test.
						r[0] = -1;
					}
				}
			}
		}
	}

	public void removeGetMoneySound() {
		MartiaArsLegendView.sound.release("ogg/" + Integer.toHexString(50331693) + ".ogg", 0);
	}

	public void runFrameTrigger() {
	}

	/**
	 * Places a melee attacker in one of six slots around its focus. Slots 0 to 2 and 3 to 5 form
	 * two groups, and slots 1 and 4 are the middles. canget marks slots held by other melee
	 * attackers of the same focus, and point lists the preferred order, which starts at slot 1
	 * when the attacker is at or left of the focus and at slot 4 otherwise.
	 */
	public void selectAttackPoint(XObject obj) {
		if (obj.getFocus() != null) {
			XObject obj1;
			int[] point = new int[6];
			int[] canget = new int[6];
			XObject[] who = new XObject[6];
			for (int i = 0; i < xobjVec.size(); i++) {
				obj1 = xobjVec.elementAt(i);
				if (obj1.getUniquenessID() != obj.getUniquenessID()
						&& obj1.getFocus() != null
						&& obj.getFocus().getUniquenessID() == obj1.getFocus()
								.getUniquenessID() && obj1.isCanAttack()
						&& !obj1.getIsRemote()) {
					// getAttackPoint must return 0 to 5 to index these arrays.
					canget[obj1.getAttackPoint()] = 1;
					who[obj1.getAttackPoint()] = obj1;
				}
			}
			if (obj.getX() <= obj.getFocus().getX()) {
				if (obj.getY() <= obj.getFocus().getY()) {
					// 左上
					point[0] = 1;
					point[1] = 0;
					point[2] = 2;
					point[3] = 4;
					point[4] = 3;
					point[5] = 5;
				} else {
					// 左下
					point[0] = 1;
					point[1] = 2;
					point[2] = 0;
					point[3] = 4;
					point[4] = 5;
					point[5] = 3;
				}
			} else {
				if (obj.getY() <= obj.getFocus().getY()) {
					// 右上
					point[0] = 4;
					point[1] = 3;
					point[2] = 5;
					point[3] = 1;
					point[4] = 0;
					point[5] = 2;
				} else {
					// 右下
					point[0] = 4;
					point[1] = 5;
					point[2] = 3;
					point[3] = 1;
					point[4] = 2;
					point[5] = 0;
				}
			}
			for (int i = 0; i < point.length; i++) {
				if (canget[point[i]] == 0) {
					// A middle slot is taken only when both neighbours in its group are free.
					if (point[i] % 3 == 1) {
						if (canget[point[i] - 1] == 0
								&& canget[point[i] + 1] == 0) {
							obj.setAttackPoint(point[i]);
							return;
						}
					} else {
						// A corner slot is taken at once. If the middle of the same group is held
						// (point / 3 * 3 + 1 gives 1 or 4), that attacker moves to the opposite
						// corner: taking 0 moves it to 2, taking 5 moves it to 3. When no slot
						// qualifies, the attack point is left unchanged.
						obj.setAttackPoint(point[i]);
						if (canget[point[i] / 3 * 3 + 1] == 1) {
							who[point[i] / 3 * 3 + 1].setAttackPoint(point[i]
									% 3 == 0 ? point[i] / 3 * 3 + 2 : point[i]
									/ 3 * 3);
						}
						return;
					}

				}
			}
		}
	}

	public void setCanCollideWithObjOff() {
		isCanCollideWithObj = false;
	}

	public void setCanCollideWithObjOn() {
		isCanCollideWithObj = true;
	}

	/**
	 * Fades in from black: alpha drops 5 per update, so the fade lasts about 52 updates.
	 */
	public void setDanchu() {
		danru = false;
		danchu = true;
		alpha = 255;
	}

	/**
	 * Fades to black over about 52 updates; update then leaves for the map screen.
	 */
	public void setDanru() {
		danru = true;
		danchu = false;
		alpha = 0;
	}

	/**
	 * Order matters: HUD and reward resources are created first, then the level row is read and
	 * the rewards rolled, then the level table is freed, the roles are placed and enemies cached.
	 * state is set last.
	 */
	public void setLevelIndex(int index) {
		setDanchu();
		leveltime = 0;
		teaching = false;
		// One level-up counter per role slot.
		levelup = new int[3];
		levelimg = Image.createImage("assets/png/" + Integer.toHexString(33554503) + ".png");

		expimg = Image.createImage("assets/png/" + Integer.toHexString(33554546) + ".png");

		levelupimg = Image.createImage("assets/png/" + Integer.toHexString(33554545) + ".png");

		expfont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9' }, 23, 20, 33554541);

		levelfont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9' }, 15, 16, 33554484);

		exprectback = Image.createImage("assets/png/" + Integer.toHexString(33554505) + ".png");

		exprect = Image.createImage("assets/png/" + Integer.toHexString(33554506) + ".png");

		masking = Image.createColorImage(854, 480, 0x80000000);

		wavesfont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9', ':' }, 19, 23, 33554459);


		line = Image.createImage("assets/png/" + Integer.toHexString(33554534) + ".png");

		String name = "sprite/" + Integer.toHexString(16777266) + ".sprite";
		String path = "assets/png/" + Integer.toHexString(33554565) + ".png";
		// select and round share one cached sprite file with different actions, and neither loops.
		select = new SpriteX(Cache.loadSprCach(name, path));
		select.Cycle = false;
		select.setAction(1);
		round = new SpriteX(Cache.loadSprCach(name, path));
		round.Cycle = false;
		round.setAction(0);

		cooling = Image.createImage("assets/png/" + Integer.toHexString(33554447) + ".png");
		wavesimg = Image.createImage("assets/png/" + Integer.toHexString(33554456) + ".png");

		portraitrect = Image.createImage("assets/png/" + Integer.toHexString(33554464) + ".png");

		selectportrait = Image.createImage("assets/png/" + Integer.toHexString(33554491) + ".png");

		magicrect = Image.createImage("assets/png/" + Integer.toHexString(33554463) + ".png");

		// The pause button pauses this screen and pushes a pause menu. setWin and setflee disable
		// it by its name.
		ImageButton btn = new ImageButton("assets/png/" + Integer.toHexString(33554462) + ".png");
		btn.setPosition(778, 13);
		btn.addOnTouchUPListener(new OnTouchUPListener() {

			@Override
			public void doAction() {
				MartiaArsLegendView.currentScreen.setPause(true);
				MartiaArsLegendView.addScreen("pause", new PauseMenu());
			}

			@Override
			public void doTouchThreadAction() {

			}

		});
		btn.setName("pause");
		addContent(btn);

		this.levelIndex = index;
		waves_enmey_num = 0;
		refesh.removeAllElements();
		enemy_num = 0;
		// Table key from the top byte of index, row from the low 24 bits, as in getItemDrap.
		leveldata_index = Table.findData(Integer.toHexString((index >> 24) << 24));

		bigid = Table.getData(leveldata_index, index & 0xffffff, 1);
		smallid = Table.getData(leveldata_index, index & 0xffffff, 2);
		onlyid = Table.getData(leveldata_index, index & 0xffffff, 3);
		mapname = Table.getString(leveldata_index, index & 0xffffff, 0);
		mapindex = Table.getData(leveldata_index, index & 0xffffff, 4);
		// map_y is static, so the new level's band applies to isinScreen and getMapY everywhere.
		map_y = Table.getData(leveldata_index, index & 0xffffff, 5);

		exp = Table.getData(leveldata_index, index & 0xffffff, 7);
		roleexp = new int[MartiaArsLegendView.role.length];
		nowexp = new int[roleexp.length];
		addexp = new int[roleexp.length];
		onlyId = Table.getData(leveldata_index, index & 0xffffff, 3);
		refreshIndex = Table.getData(leveldata_index, index & 0xffffff, 6);
		special = Table.getData(leveldata_index, index & 0xffffff, 9) == 1;

		back = Image.createImage("assets/png/" + Integer.toHexString(mapindex) + ".png");
		maxwaves=Table.getRowCount(leveldata_index);


		isboss=Table.getData(leveldata_index, index & 0xffffff, 15)==1;

		money = Table.getData(leveldata_index, index & 0xffffff, 10);
		// The base money is scaled by the money-rate percent, then 0 to 9 is added. For example
		// base 200 at rate 150 gives 300 to 309.
		money = money * MartiaArsLegendView.getMoneyRate() / 100 + Math
				.abs(LSystem.rand.nextInt() % 10);
		money1 = Table.getData(leveldata_index, index & 0xffffff, 11);

		// Must be reset before the roll, because getMagicPageDrop writes magic[] only when a page
		// drops.
		magic[0] = -1;
		getMagicPageDrop(Table.getData(leveldata_index, index & 0xffffff, 12));

		// Column 14 is the chance of a second item, column 13 the item table index.
		getItemDrap(Table.getData(leveldata_index, index & 0xffffff, 14),
				Table.getData(leveldata_index, index & 0xffffff, 13));
		if (drap.size() > 0) {
			itemname = new Image[drap.size()];
			for (int i = 0; i < (drap.size()); i++) {
				itemname[i] = TextImage.CreateTextImage(
						(drap.elementAt(i)).getName(), 22, 0xffffffff);
			}
		}
		// The label is built from the skill name in column 0 and the page number magic[1] + 1.
		if (magic[0] != -1) {

			int curskillindex = Table
					.findData(Integer.toHexString(10 << 24));
			magicname = TextImage
					.CreateTextImage(
							Table.getString(curskillindex, magic[0], 0) + "卷"
									+ (magic[1] + 1), 22, 0xffffffff);
		}

		int nn = drap.size();
		// For example two goods plus a skill page give three reward slots.
		showmax = nn+(magic[0] == -1 ? 0 : 1);
		showindex = 0;
		nowmoney = 0;
		addmoneyover = false;
		showItemover = false;
		showtime = 0;
		rect = Image.createImage("assets/png/" + Integer.toHexString(33554568) + ".png");
		fragments = Image.createImage("assets/png/" + Integer.toHexString(33554520) + ".png");
		itemshow = new SpriteX(Cache.loadSprCach("sprite/"
				+ Integer.toHexString(16777268) + ".sprite", "assets/png/"
				+ Integer.toHexString(33554569) + ".png"));
		itemshow.setCycle(false);
		MartiaArsLegendView.setMusic(Table.getData(leveldata_index, index & 0xffffff, 8));
		waves = 0;
		refresh = true;
		touchOBJ = null;
		nowSelect = null;
		selectedOBJ = null;
		start_y = start_x = 0;
		select_y = select_x = 0;
		// Every level field has been copied by now, so the level table can be released.
		Table.freeData(Integer
				.toHexString((index >> 24) << 24));

		// The spawn table is found from the top byte of refreshIndex, the same way as the level
		// table.
		refeshdataindex = Table.findData(Integer.toHexString((refreshIndex >> 24) << 24));
		int x = 0;
		int y = 0;
		for (int i = 0; i < MartiaArsLegendView.role.length; i++) {
			if (MartiaArsLegendView.role[i] != null) {
				MartiaArsLegendView.role[i].setVisible(true);
				MartiaArsLegendView.role[i].reSetRole();
				// Even slots start at x = -70 - 140·(i/2), y 290, and odd slots 70 px further left
				// at y 380. For example slot 0 is (-70,290), slot 1 (-140,380), slot 2 (-210,290).
				x = -(i / 2) * 140 - 70;
				y = 290;
				if (i % 2 == 1) {
					x = -(i / 2) * 140 - 140;
					y = 290 + 90;
				}
				MartiaArsLegendView.role[i].setPosition(x, y);
				// Every role walks right 6 px per frame for 91 frames, 546 px, so slot 0 stops at
				// x 476.
				MartiaArsLegendView.role[i].addAction(XObject.ACTION_MOVE, new float[] {
						6, 0, 91 });
				addObj(MartiaArsLegendView.role[i]);

				// The share is 90% of the level exp split over rowindex, plus (level + 1) × (5 to
				// 9), before role.getExp. For example exp 300 with three roles at level 4 gives 90
				// + 25 to 45.
				roleexp[i] = MartiaArsLegendView.role[i].getExp(exp * 90 / 100
						/ MartiaArsLegendView.rowindex + ((MartiaArsLegendView.role[i])
						.getLevel() + 1)
						* (Math.abs(LSystem.rand.nextInt() % 5) + 5));
			}
		}

		addEnemyCache();
		state = STATE_GAME;
	}

	public void setMapName(String name) {
		mapname = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This and the setters below act only on the first object with the matching id.
	 */
	public void setObjAction(int id, int value) {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject objtemp = xobjVec.elementAt(i);
			if (objtemp.getId() == id) {
				objtemp.changeSpeed(0, 0);
				objtemp.setAction(value);
				break;
			}
		}
	}

	public void setObjBasicAttrib(int id, int index, int value) {
		XObject objtemp;
		for (int i = 0; i < xobjVec.size(); i++) {
			objtemp = xobjVec.elementAt(i);
			if (objtemp.getId() == id) {
				objtemp.setBasicAttribute(index, value);
				break;
			}
		}
	}

	public void setObjPos(int id, int pos) {
		XObject objtemp;
		for (int i = 0; i < xobjVec.size(); i++) {
			objtemp = xobjVec.elementAt(i);
			if (objtemp.getId() == id) {
				// x is the low 16 bits and y the high 16 bits; for example 0x012C0064 places the
				// object at (100,300).
				objtemp.setPosition(pos & 0xffff, pos >> 16);
				break;
			}
		}
	}

	public void setObjPosRel(int id, int x, int y) {
		XObject objtemp;
		for (int i = 0; i < xobjVec.size(); i++) {
			objtemp = xobjVec.elementAt(i);
			if (objtemp.getId() == id) {
				objtemp.setPositionRel(x, y);
				break;
			}
		}
	}

	public void setObjReberseSpeed(int id, boolean x, boolean y) {
		XObject objtemp;
		for (int i = 0; i < xobjVec.size(); i++) {
			objtemp = xobjVec.elementAt(i);
			if (objtemp.getId() == id) {
				objtemp.setReberseSpeed(x, y);
				break;
			}
		}
	}

	public void setObjSpeed(int id, int speed_x, int speed_y) {
		XObject objtemp;
		for (int i = 0; i < xobjVec.size(); i++) {
			objtemp = xobjVec.elementAt(i);
			if (objtemp.getId() == id) {
				objtemp.setSpeed(speed_x, speed_y);
				break;
			}
		}
	}

	/**
	 * Releases and restarts the screen, unpauses it, and rebuilds the same level from levelIndex.
	 */
	public void setRestart() {
		releaseRes();
		restart();
		setPause(false);
		setLevelIndex(levelIndex);
	}

	/**
	 * Sets up the scripted lesson. It loads the same HUD resources as setLevelIndex plus the
	 * marker and hand sprites, but uses a fixed background and music, adds no pause button and
	 * rolls no rewards. Role 0 walks in while role 1 waits off screen, both unselectable, and
	 * state starts at TEACH_XUZHUMOVE.
	 */
	public void setTeachingModel(boolean helpback) {
		setDanchu();
		backhelp = helpback;
		leveltime = 0;
		levelup = new int[3];
		levelimg = Image.createImage("assets/png/" + Integer.toHexString(33554503) + ".png");

		expimg = Image.createImage("assets/png/" + Integer.toHexString(33554546) + ".png");

		levelupimg = Image.createImage("assets/png/" + Integer.toHexString(33554545) + ".png");

		expfont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9' }, 23, 20, 33554541);

		levelfont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9' }, 15, 16, 33554484);

		exprectback = Image.createImage("assets/png/" + Integer.toHexString(33554505) + ".png");

		exprect = Image.createImage("assets/png/" + Integer.toHexString(33554506) + ".png");

		masking = Image.createColorImage(854, 480, 0x80000000);

		wavesfont = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9', ':' }, 19, 23, 33554459);



		line = Image.createImage("assets/png/" + Integer.toHexString(33554534) + ".png");

		String name = "sprite/" + Integer.toHexString(16777266) + ".sprite";
		String path = "assets/png/" + Integer.toHexString(33554565) + ".png";
		select = new SpriteX(Cache.loadSprCach(name, path));
		select.Cycle = false;
		select.setAction(1);
		round = new SpriteX(Cache.loadSprCach(name, path));
		round.Cycle = false;
		round.setAction(0);
		// quan is the target marker and hand the hint pointer; only the lesson loads them.
		quan = new SpriteX(Cache.loadSprCach("sprite/" + Integer.toHexString(16777292) + ".sprite",
				"assets/png/" + Integer.toHexString(33554594) + ".png"));
		hand = new SpriteX(Cache.loadSprCach("sprite/" + Integer.toHexString(16777267) + ".sprite",
				"assets/png/" + Integer.toHexString(33554564) + ".png"));
		touchOBJ = null;
		nowSelect = null;
		selectedOBJ = null;
		start_y = start_x = 0;
		select_y = select_x = 0;
		cooling = Image.createImage("assets/png/" + Integer.toHexString(33554447) + ".png");

		wavesimg = Image.createImage("assets/png/" + Integer.toHexString(33554456) + ".png");

		portraitrect = Image.createImage("assets/png/" + Integer.toHexString(33554464) + ".png");

		selectportrait = Image.createImage("assets/png/" + Integer.toHexString(33554491) + ".png");

		magicrect = Image.createImage("assets/png/" + Integer.toHexString(33554463) + ".png");
		back = Image.createImage("assets/png/" + Integer.toHexString(117440514) + ".png");
		MartiaArsLegendView.setMusic(50331649);
		int x = 0;
		int y = 0;
		// The lesson needs role slots 0 and 1; role 0 walks 540 px to x 470 over 90 frames.
		if (MartiaArsLegendView.role[0] != null) {
			MartiaArsLegendView.role[0].reSetRole();
			x = -70;
			y = 315;
			MartiaArsLegendView.role[0].setPosition(x, y);
			MartiaArsLegendView.role[0].addAction(XObject.ACTION_MOVE, new float[] {
					6, 0, 90 });
			MartiaArsLegendView.role[0].setCanSelect(false);
			MartiaArsLegendView.role[0].delFocus();
			addObj((MartiaArsLegendView.role[0]));
		}
		if (MartiaArsLegendView.role[1] != null) {
			MartiaArsLegendView.role[1].reSetRole();
			x = -70;
			y = 315;
			MartiaArsLegendView.role[1].setPosition(x, y);
			MartiaArsLegendView.role[1].setCanSelect(false);
			MartiaArsLegendView.role[1].delFocus();
			addObj((MartiaArsLegendView.role[1]));
		}
		// The lesson uses a fixed playfield top instead of a table value.
		map_y = 150;
		teaching = true;
		addEnemyCache();
		state = TEACH_XUZHUMOVE;
		say_state = 0;
	}

	/**
	 * Runs only from STATE_GAME, so calls in any later state are ignored. Roles become invincible
	 * and walk to win slots 284 px apart from x 142 at y 394 (142, 426, 710). Progress flags are
	 * written unless the level is special.
	 */
	public void setWin() {
		if(state==STATE_GAME){
		setPause(false);
		touchOBJ = null;
		nowSelect = null;
		getContent("pause").setEnable(false);
		int startposX = 284 / 2;
		for (int i = 0; i < MartiaArsLegendView.role.length; i++) {
			if (MartiaArsLegendView.role[i] != null) {
				MartiaArsLegendView.role[i].setwudi(true);
				MartiaArsLegendView.role[i].setFocus(null);
				MartiaArsLegendView.role[i].setWinPos(startposX
						+ i* 284, 394);
			}
		}
		if (!special) {

			SL.writeBoolean("complete" + onlyId, true);
			SL.writeBoolean("open" + (onlyId + 1), true);

			if (hero) {
				SL.writeBoolean("hero" + onlyId, true);
			}
			// Clearing the last small level unlocks the next big level.
			if(smallid==smallmax-1){

				SL.writeBoolean("biglevel" + (bigid + 1), true);
			}
		}

		state = STATE_WIN;
		}
	}

	/**
	 * Enemies lose their queued events. Each role drops prepared skills and stun, becomes
	 * invincible and walks left 6 px per frame for 180 frames (1080 px). The STATE_FLEE update
	 * waits until every living role is at x -70 or less.
	 */
	public void setflee(int type) {
		setPause(false);
		XObject obj;
		for (int i = 0; i < xobjVec.size(); i++) {
			obj = xobjVec.elementAt(i);
			if (!obj.getIsRole()) {
				obj.removeallEvent();
			}
		}
		getContent("pause").setEnable(false);
		fleeType = type;
		for (int i = 0; i < MartiaArsLegendView.role.length; i++) {
			if (MartiaArsLegendView.role[i] != null) {
				MartiaArsLegendView.role[i].readyUnder = false;
				MartiaArsLegendView.role[i].freeReadyMagic();
				MartiaArsLegendView.role[i].xuanyun = false;
				MartiaArsLegendView.role[i].setwudi(true);
				MartiaArsLegendView.role[i].setFocus(null);
				MartiaArsLegendView.role[i].addAction(XObject.ACTION_MOVE, new float[] {
						-6, 0, 180
								});

			}
		}
		state = STATE_FLEE;
	}

	/**
	 * Only the first press between updates is kept; later ones in the same frame are dropped.
	 */
	public boolean touchDown(int x, int y) {
		if(downx == -1 && downy == -1){
			downx = x;
			downy = y;
		}
		return true;
	}

	public boolean touchMove(int x, int y) {
		if(movex == -1 && movey == -1){
			movex = x;
			movey = y;
		}
		return true;
	}

	public boolean touchUp(int x, int y) {
		if(upx == -1 && upy == -1){
			upx = x;
			upy = y;
		}
		return true;
	}

	/**
	 * The buffered touches are replayed in press, move, release order and then cleared. A running
	 * fade blocks all other logic. After the state step, freeing, special effects, spawning,
	 * movement and effects run every frame unless an earlier return skips them.
	 */
	public void update() {
		doTouchDown();
		doTouchMove();
		doTouchUp();
		upx = upy = -1;
		movex = movey = -1;
		downx = downy = -1;
		if (danru || danchu) {
			if (danru) {
				alpha += 5;
				if (alpha > 255) {
					alpha = 255;
					danru = false;
					// At the end of the fade to black, the drops are cleared, screens are removed
					// and resources released before the map screen replaces this one.
					drap.removeAllElements();
					MartiaArsLegendView.currentScreen.setPause(true);
					MartiaArsLegendView.removeAllScreen();
					MartiaArsLegendView.releaseResCurrent();
					Cache.freeAllEmpty();
					MartiaArsLegendView.changeScreen(new BigMap(369098752));
				}
			}
			if (danchu) {
				alpha -= 5;
				if (alpha < 0) {
					alpha = 0;
					danchu = false;
				}
			}
			return;
		}
		switch (state) {
		// STATE_GAME. While a lightning object exists, only it moves and the timer stops; the
		// return also skips spawning and all other movement.
		case 0:
			if (lightningobj != null) {
				lightningobj.Move();
				lightningobj.runAI();
				return;
			}
			leveltime++;
			break;
		case STATE_FLEE:
			if (fleeType != -1) {
				boolean temp = true;
				for (int i = 0; i < MartiaArsLegendView.role.length; i++) {
					if (MartiaArsLegendView.role[i] != null
							&& !MartiaArsLegendView.role[i].isDead()) {
						// Fleeing ends when no living role is right of x -70.
						if (MartiaArsLegendView.role[i].getX() > -70) {
							temp = false;
							break;
						}
					}
				}
				if (temp) {
					switch (fleeType) {
					case 0:
						setRestart();
						break;
					case 1:
						Cache.freeAllEmpty();
						MartiaArsLegendView.changeScreen(new BigMap(369098752));
						break;
					}
					fleeType = -1;
				}
			}
			break;
		case STATE_WIN:
			boolean temp = true;
			for (int i = 0; i < MartiaArsLegendView.role.length; i++) {
				if (MartiaArsLegendView.role[i] != null
						&& !MartiaArsLegendView.role[i].isDead()) {
					if (!MartiaArsLegendView.role[i].isInWinPos()) {
						temp = false;
						break;
					}
				}
			}
			// Once every living role reaches its win position, the experience to hand out is
			// copied and the money count-up begins.
			if (temp) {
				for (int i = 0; i < roleexp.length; i++) {
					nowexp[i] = roleexp[i];
				}
				state = STATE_ADDITEM;
				if (money > 0) {
					playGetMoneySound();
				}
			}
			break;
		// Hands out experience in steps of 5 per role per frame; for example 23 goes out as 5, 5,
		// 5, 5, 3. Empty or dead slots still drain but receive nothing.
		case STATE_ADDEXP:
			boolean temp1 = true;
			for (int i = 0; i < roleexp.length; i++) {
				if (nowexp[i] > 5) {
					nowexp[i] -= 5;
					addexp[i] = 5;
					if (MartiaArsLegendView.role[i] != null
							&& !MartiaArsLegendView.role[i].isDead()) {
						if (MartiaArsLegendView.role[i].addExp(addexp[i])) {
							playLevelUPSound(i);
							levelup[i] = 1;
						}
					}
					temp1 = false;
				} else {
					if (nowexp[i] > 0) {
						addexp[i] = nowexp[i];
						nowexp[i] = 0;
						if (MartiaArsLegendView.role[i] != null
								&& !MartiaArsLegendView.role[i].isDead()) {
							if (MartiaArsLegendView.role[i].addExp(addexp[i])) {
								playLevelUPSound(i);
								levelup[i] = 1;
							}
						}
						temp1 = false;
					}
				}
			}
			// When all roles are drained, the win dialog opens once (showtime guards it) and the
			// pack is saved.
			if (temp1 && showtime == 0) {
				showtime = 1;
				MartiaArsLegendView.showDialog(new GameWin());
				Util.savePackData();
				return;
			}
			break;
		// The lesson steps start here. Each one waits for a movement, a dialogue line or a player
		// action, then sets up the next step.
		case TEACH_XUZHUMOVE:
			if (MartiaArsLegendView.role[0].getMoveTime() <= 0) {
				MartiaArsLegendView.role[1].addAction(XObject.ACTION_MOVE, new float[] {
						6, 0, 70 });
				state = TEACH_WANGYUYANMOVE;
			}
			break;
		case TEACH_WANGYUYANMOVE:
			MartiaArsLegendView.role[0].setAction(0);
			if (MartiaArsLegendView.role[1].getMoveTime() <= 0) {
				state = TEACH_SAY1;
			}
			break;
		case TEACH_SAY1:
			// A new line is queued only when no dialogue is showing, so each line waits for the
			// previous one to close.
			if (MartiaArsLegendView.say == null) {
				switch (say_state) {
				case 0:
					MartiaArsLegendView.addSay(
							"虚竹师傅，看到段公子没有？", "王语嫣", 33554567);
					break;
				case 1:
					MartiaArsLegendView.addSay(
							"原来是王姑娘，我也在找我这个二弟呢。", "虚竹", 33554570);
					break;
				case 2:
					MartiaArsLegendView.addSay(
							"但是刚到此地，就碰到一帮山贼拦路，正想着怎么过去呢。", "虚竹", 33554570);
					break;
				case 3:
					MartiaArsLegendView.addSay(
							"我虽不会武功，但却熟读各路武功招式，可为你在与人对抗中指点一二。",
							"王语嫣", 33554567);
					break;
				case 4:
					MartiaArsLegendView.addSay("那就先谢过王姑娘了！",
							"虚竹", 33554570);
					break;
				case 5:
					MartiaArsLegendView.addSay(
							"首先，需要了解如何控制自己的身形动作；虚竹师傅，点击自己，拖拽到任何地点，就可以移动到该地点。",
							"王语嫣", 33554567);
					break;
				case 6:
					MartiaArsLegendView.addSay(
							"虚竹师傅可以试一下，将自己移动到法阵所在的位置。", "王语嫣",
							33554567);
					break;
				// After the last line, the hint path to the first marker at (650,380) is computed
				// and role 0 becomes selectable.
				case 7:
					XObject role = MartiaArsLegendView.role[0];
					time = (int) (Math.sqrt(Math.pow(650
							- (role).getSpr().getX(), 2)
							+ Math.pow(
									380
											- role.getSpr()
													.getY(), 2)) / 10);
					nowtime = 0;
					speed_x = (650 - (role).getSpr()
							.getX())
							/ time;
					speed_y = (380 - (role).getSpr()
							.getY())
							/ time;
					state = TEACH_MOVE1;
					role.setCanSelect(true);
					quan.setPosition(650, 380);
					break;
				}
				say_state++;
			}
			break;
		case TEACH_MOVE1:
			// nowtime loops the hint hand along its path.
			nowtime++;
			if (nowtime >= time) {
				nowtime = 0;
			}
			XObject role = MartiaArsLegendView.role[0];
			// When role 0's position falls inside the marker frame, the marker jumps to (200,380)
			// and the hint is re-aimed there.
			if (SpriteX.intersectRect(role.getX(),
					role.getY(), 1, 1, quan
							.getFrameLeftPos(),
					quan.getFrameTopPos(), quan
							.getFrameWidth(), quan
							.getFrameHeight())) {
				quan.setPosition(200, 380);
				time = (int) (Math.sqrt(Math.pow(200
						- MartiaArsLegendView.role[0].getSpr().getX(), 2)
						+ Math.pow(
								380
										- MartiaArsLegendView.role[0].getSpr().getY(),
								2)) / 10);
				nowtime = 0;
				speed_x = (200 - (MartiaArsLegendView.role[0])
						.getSpr().getX())
						/ time;
				speed_y = (380 - (MartiaArsLegendView.role[0])
						.getSpr().getY())
						/ time;
				state = TEACH_MOVE2;

			}
			break;
		case TEACH_MOVE2:
			nowtime++;
			if (nowtime >= time) {
				nowtime = 0;
			}
			role = MartiaArsLegendView.role[0];
			if (SpriteX.intersectRect(role.getX(),
					role.getY(), 1, 1, quan
							.getFrameLeftPos(),
					quan.getFrameTopPos(), quan
							.getFrameWidth(), quan
							.getFrameHeight())) {
				// The second marker reached: role 0 stops and is locked again while the next talk
				// runs.
				MartiaArsLegendView.role[0].resetMove();
				state = TEACH_SAY2;
				say_state = 0;
				role.setCanSelect(false);
				MartiaArsLegendView.role[1]
						.setAction(1);
			}
			break;
		case TEACH_SAY2:
			if (MartiaArsLegendView.say == null) {
				switch (say_state) {
				case 0:
					MartiaArsLegendView.addSay(
							"虚竹师傅果然悟性极佳，这么快就领悟到了窍门！", "王语嫣",
							33554567);
					break;
				case 1:
					MartiaArsLegendView.addSay(
							"哪里，是王姑娘教导有方才是。", "虚竹", 33554570);
					break;
				case 2:
					XObject mon = new XObject(234881091, false, false);
					mon.setPosition(924, MartiaArsLegendView.role[1].getY());
					// The first scripted enemy walks left 2 px per frame for 60 frames, from x 924
					// to 804.
					mon.addAction(XObject.ACTION_MOVE, new float[] { -2, 0, 60 });
					addObj(mon);
					state = TEACH_ENEMYMOVE;
					break;
				}
				say_state++;
			}
			break;
		case TEACH_ENEMYMOVE:
			XObject obj = getObj(234881091);
			if (obj.getMoveTime() <= 0) {
				state = TEACH_SAY3;
				say_state = 0;
				obj.setFocus(null);
				obj.setState(10);
				obj.setAction(0);
			}
			break;
		case TEACH_SAY3:
			if (MartiaArsLegendView.say == null) {
				switch (say_state) {
				// This case has no break, so the warning line is queued and case 1 also runs in
				// the same frame, sending role 0 toward the lesson's next position.
				case 0:
					MartiaArsLegendView.addSay("王姑娘小心！", "虚竹",
							33554570);
				case 1:
					int x = MartiaArsLegendView.role[1].getX() + 140;
					int y = MartiaArsLegendView.role[1].getY();
					// Role 0 walks at about 6 px per frame to 140 px right of role 1; for example
					// 280 px takes 46 frames.
					int astime = (int) (Math.sqrt(Math.pow(
							x - MartiaArsLegendView.role[0].getSpr().getX(), 2)
							+ Math.pow(y - MartiaArsLegendView.role[0].getSpr().getY(),
									2)) / 6);
					(MartiaArsLegendView.role[0])
							.addAction(
									0,
									new float[] {
											(x - (MartiaArsLegendView.role[0])
													.getSpr().getX())
													/ astime,
											(y - (MartiaArsLegendView.role[0])
													.getSpr().getY())
													/ astime, astime });

					state = TEACH_MOVE3;

				}
				say_state++;
			}
			break;
		case TEACH_MOVE3:
			if (MartiaArsLegendView.role[0].getMoveTime() <= 0) {
				say_state = 0;
				state = TEACH_SAY4;
			}
			break;
		case TEACH_SAY4:
			if (MartiaArsLegendView.say == null) {
				switch (say_state) {
				case 0:
					MartiaArsLegendView.addSay(
							"虚竹师傅，迅速点击自己，滑动到山贼身上，便可以攻击敌人。", "王语嫣",
							33554567);
					break;
				// The hint now runs from role 0 to the enemy, and role 0 is unlocked for the
				// attack drag.
				case 1:
					obj = getObj(234881091);
					time = (int) (Math.sqrt(Math.pow(obj.getX()
							- MartiaArsLegendView.role[0].getSpr().getX(), 2)
							+ Math.pow(obj.getY() - MartiaArsLegendView.role[0].getSpr().getY(), 2)) / 10);
					nowtime = 0;
					speed_x = (obj.getX() - MartiaArsLegendView.role[0].getSpr().getX())
							/ time;
					speed_y = (obj.getY() - MartiaArsLegendView.role[0].getSpr().getY())
							/ time;
					state = TEACH_SELECTENEMY;
					MartiaArsLegendView.role[0].setCanSelect(true);

					break;
				}
				say_state++;
			}
			break;
		case TEACH_SELECTENEMY:
			nowtime++;
			if (nowtime >= time) {
				nowtime = 0;
			}
			// Once the player has dragged role 0 onto the enemy, the enemy targets role 0 back.
			if (MartiaArsLegendView.role[0].getFocus() == getObj(234881091)) {
				getObj(234881091).setFocus(
						(MartiaArsLegendView.role[0]));
				state = TEACH_KILLENEMY;
			}

			break;
		case TEACH_KILLENEMY:
			if (getObj(234881091).getHp() <= 0) {
				say_state = 0;
				state = TEACH_SAY5;
				MartiaArsLegendView.role[0].setCanSelect(false);
			}
			break;
		case TEACH_SAY5:
			if (MartiaArsLegendView.say == null) {
				switch (say_state) {
				case 0:
					MartiaArsLegendView.addSay(
							"虚竹师傅，让我来帮你；点击我，拖拽到你的身上，我便可以为你治疗了。",
							"王语嫣", 33554567);
					break;
				// The hint runs from role 1 to role 0 to teach the heal drag.
				case 1:
					time = (int) (Math.sqrt(Math.pow((MartiaArsLegendView.role[0])
							.getX()
							- MartiaArsLegendView.role[1].getSpr().getX(), 2)
							+ Math.pow(MartiaArsLegendView.role[0].getY()
									- MartiaArsLegendView.role[1].getSpr().getY(),
									2)) / 10);
					nowtime = 0;
					speed_x = (MartiaArsLegendView.role[0].getX() - (MartiaArsLegendView.role[1])
							.getSpr().getX())
							/ time;
					speed_y = (MartiaArsLegendView.role[0].getY() - (MartiaArsLegendView.role[1])
							.getSpr().getY())
							/ time;
					state = TEACH_SELECTXUZHU;
					MartiaArsLegendView.role[1].setCanSelect(true);
					break;
				}

				say_state++;
			}
			break;
		case TEACH_SELECTXUZHU:
			nowtime++;
			if (nowtime >= time) {
				nowtime = 0;
			}
			// The heal drag is done: the second scripted enemy enters from x -70, walking right
			// 120 px, aimed at role 1.
			if (MartiaArsLegendView.role[1].getFocus() == (MartiaArsLegendView.role[0])) {
				XObject mon = new XObject(234881090, false, false);
				mon.setPosition(-70, MartiaArsLegendView.role[1].getY());
				mon.addAction(XObject.ACTION_MOVE, new float[] { 2, 0, 60 });
				mon.setFocus((MartiaArsLegendView.role[1]));
				addObj(mon);
				MartiaArsLegendView.role[1].setCanSelect(false);
				state = TEACH_BOSSMOVE;
			}
			break;
		case TEACH_BOSSMOVE:
			// Waits until the second enemy is in state 3 and its animation cycle has ended.
			if ((getObj(234881090)).getState() == 3
					&& getObj(234881090).getSpr().Endcycle) {
				getObj(234881090).setAction(1);
				getObj(234881090).setState(10);
				MartiaArsLegendView.role[0].setAction(0);
				say_state = 0;
				state = TEACH_SAY6;
			}
			break;
		case TEACH_SAY6:
			if (MartiaArsLegendView.say == null) {
				switch (say_state) {
				case 0:
					MartiaArsLegendView.addSay("王姑娘小心！！！",
							"虚竹", 33554570);
					break;
				case 1:
					MartiaArsLegendView
							.addSay(
									"虚竹师傅，快快使用“万佛朝宗”！吸引他的攻击。",
									"王语嫣", 33554567);
					break;
				case 2:
					MartiaArsLegendView.addSay("…… 王姑娘，恕我愚钝，如何使用这个技能？",
							"虚竹", 33554570);
					break;
				case 3:
					MartiaArsLegendView
							.addSay(
									"点击自己头像，画面的右上方就会出现你已经掌握的技能，点击便可释放这个技能。",
									"王语嫣", 33554567);
					break;
				case 4:
					// The hand moves to the centre of the first portrait box, and the first
					// skill's cooldown is ended so it can be used.
					hand.setAction(1);
					hand.setPosition(portraitrect.getWidth() / 2 + 30,
							portraitrect.getHeight() / 2 + 15);
					state = TEACH_SELECTPORTRAIT;
					MartiaArsLegendView.role[0].getMagic(0)
							.setCoolover();
					break;
				}
				say_state++;
			}
			break;
		case TEACH_SELECTPORTRAIT:
			if (nowSelect == MartiaArsLegendView.role[0]) {
				// (549,50) is the centre of the first skill button: 514 + 70/2, 15 + 70/2.
				hand.setPosition(549, 50);
				state = TEACH_SELECTMAGIC;
			}
			break;
		case TEACH_SELECTMAGIC:
			// lightningobj being set shows the skill went off. The enemy resumes and both roles
			// are unlocked for the fight.
			if (lightningobj != null) {
				getObj(234881090).setAction(3);
				getObj(234881090).setState(1);
				MartiaArsLegendView.role[1].setCanSelect(true);
				MartiaArsLegendView.role[0].setCanSelect(true);
				state = TEACH_KILLBOSS;
			}
			break;
		case TEACH_KILLBOSS:
			if ((getObj(234881090)).getHp() <= 0) {
				say_state = 0;
				state = TEACH_SAY7;
			}
			break;
		case TEACH_SAY7:
			if (MartiaArsLegendView.say == null) {
				switch (say_state) {
				case 0:
					MartiaArsLegendView.addSay(
							"经此一战果然让我大有进益，在此谢过王姑娘了。",
							"虚竹", 33554570);
					break;
				case 1:
					MartiaArsLegendView.addSay(
							"现在江湖之乱前所未见，正好虚竹师傅也是去找段公子，不如我们一起同行，互相也有个照应。",
							"王语嫣", 33554567);
					break;
				case 2:
					MartiaArsLegendView.addSay("太好了，多谢王姑娘相助！",
							"虚竹", 33554570);
					break;
				case 3:
					// Both branches write the "first" flag; backhelp chooses the help screen over
					// the map with a login dialog.
					if (backhelp) {
						MartiaArsLegendView.role[1].setCanSelect(true);
						MartiaArsLegendView.role[0].setCanSelect(true);
						SL.writeBoolean("first", true);
						MartiaArsLegendView.changeScreen(new Help(0));
						MartiaArsLegendView.setMusic(50331652);
					} else {
						MartiaArsLegendView.role[1].setCanSelect(true);
						MartiaArsLegendView.role[0].setCanSelect(true);
						MartiaArsLegendView.changeScreen(new BigMap(
								369098752));
						MartiaArsLegendView.showDialog(new Login());
						SL.writeBoolean("first", true);
					}
					break;
				}
				say_state++;
			}
			break;
		// Money counts up by 10 per frame while at least 10 remains, then by 1. For example 57
		// takes 5 frames to reach 50 and 7 more to reach 57, and the next frame marks it done.
		case STATE_ADDITEM:
			if (money - nowmoney >= 10) {
				nowmoney += 10;
			} else {
				if (money - nowmoney > 0) {
					nowmoney += 1;
				} else {
					addmoneyover = true;
					if (money > 0) {
						removeGetMoneySound();
					}
				}
			}
			if (showmax == 0) {
				showItemover = true;
			} else {
				if (showindex < showmax) {
					// The next slot is revealed each frame the reveal sprite reports the end of
					// its cycle.
					if (itemshow.Endcycle) {
						showindex++;
					}
				} else {
					showItemover = true;
				}
			}

			if (addmoneyover && showItemover) {
				showtime++;
				// After a 45-frame hold, the money, goods and skill page are granted and the
				// experience phase starts.
				if (showtime >= 15 * 3) {
					MartiaArsLegendView.addMoney(money);
					for (int i = 0; i < drap.size(); i++) {
						MartiaArsLegendView.pack
								.addGoods((drap.elementAt(i)));
					}
					if (magic[0] != -1) {
						Util.allSkillPageData[magic[0]][magic[1]] = true;
					}
					state = STATE_ADDEXP;
					showtime = 0;
				}
			}
			break;
		}
		freeXobject();
		updateSPEC();
		refresh();
		NpcMove();
		effectsMove();
		runFrameTrigger();
		// Runs after ADDEXP sets a counter to 1, so paint sees values 2 to 6 before it resets.
		if (levelup != null) {
			for (int i = 0; i < levelup.length; i++) {
				if (levelup[i] > 0) {
					levelup[i]++;
					if (levelup[i] > 6) {
						levelup[i] = 0;
					}
				}
			}
		}
	}

	/**
	 * Advances every special effect and removes those that can be freed. Type 11 effects, when
	 * canUpSPEC allows, change two attributes on each selectable object whose 50×30 box around its
	 * sprite position overlaps the effect's collision box in sequence frame 0. Buffs go to the
	 * effect's own side, and debuffs go to the other side except invincible objects, which are
	 * also marked with setUnder.
	 */
	public void updateSPEC() {
		int temp = 0;
		SpecialEffects spx;
		// length is read once and i - temp tracks the shift from removals, so each effect present
		// at the start is visited once.
		for (int i = 0, length = spec.size(); i < length; i++) {
			spx = spec.elementAt(i - temp);
			spx.update();
			switch (spx.getType()) {
			case 11:
				if (spx.canUpSPEC()) {
					for (int j = 0; j < xobjVec.size(); j++) {
						XObject obj = xobjVec.elementAt(j);
						if (obj.isCanSelect()) {
							if (spx.getGoalFocusMy()) {
								// 给自己加buff
								if (spx.getisrole() == (obj).getIsRole()) {
									if (spx.getSpx() != null
											&& SpriteX.intersectRect(
													spx.getSpx().getCollidesX(
															spx.getSpx()
																	.getSequenceFrame(
																			0),
															0),
													spx.getSpx().getCollidesY(
															spx.getSpx()
																	.getSequenceFrame(
																			0),
															0),
													spx.getSpx()
															.getCollidesWidth(
																	spx.getSpx()
																			.getSequenceFrame(
																					0),
																	0),
													spx.getSpx()
															.getCollidesHeight(
																	spx.getSpx()
																			.getSequenceFrame(
																					0),
																	0),
													(obj).getSpr()
															.getX() - 25,
													(obj).getSpr()
															.getY() - 15, 50,
													30)) {
										(obj).addAttribute(spx
												.getAttType(),
												spx.getAtt(), spx.add());
										(obj).addAttribute(spx
												.getAttType1(),
												spx.getAtt1(),
												spx.add1());
									}

								}

							} else {
								if ((obj).iswudi() || spx.getisrole() == (obj).getIsRole()) {

								} else {
									// 给对面加debuff
									if (spx.getSpx() != null
											&& SpriteX.intersectRect(
													spx.getSpx().getCollidesX(
															spx.getSpx()
																	.getSequenceFrame(
																			0),
															0),
													spx.getSpx().getCollidesY(
															spx.getSpx()
																	.getSequenceFrame(
																			0),
															0),
													spx.getSpx()
															.getCollidesWidth(
																	spx.getSpx()
																			.getSequenceFrame(
																					0),
																	0),
													spx.getSpx()
															.getCollidesHeight(
																	spx.getSpx()
																			.getSequenceFrame(
																					0),
																	0),
													(obj).getSpr()
															.getX() - 25,
													(obj).getSpr()
															.getY() - 15, 50,
													30)) {
										(obj).addAttribute(spx
												.getAttType(),
												spx.getAtt(), spx.add());
										(obj).addAttribute(spx
												.getAttType1(),
												spx.getAtt1(),
												spx.add1());
										(obj).setUnder();
									}
								}
							}

						}

					}
				}
				break;
			}
			if (spx.isCanFree()) {
				spx.free();
				spec.removeElementAt(i - temp);
				temp++;
			}
		}
	}
}
