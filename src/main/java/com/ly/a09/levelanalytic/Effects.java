/*
 * Builds and runs one skill effect for a battle: the constructor reads one row of Table data
 * (sprite, frame image, display type, speed, lock, hit sprite, sound) and loads the art through
 * Cache. Callers set damage with setdamage and bind caster and target with setMy. They then call
 * Control each update and paint each draw until canfree() turns true, and then call free. Control
 * picks its behaviour by showtype: 0 and 1 play an animation at the target or caster and hit on
 * collision frames, 2 flies toward the target, 3 strikes random points and spawns copies, and 4
 * and 5 run a field of falling particles. On a hit it calls setUnderAttack and addUnderAttack on
 * targets chosen by the Magic's range rules, applies its SPEC, and may switch to a hit sprite that
 * paint plays out. Copies made by the second constructor carry the same settings but never release
 * caches or sound.
 */
package com.ly.a09.levelanalytic;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.LSystem;
import com.ly.a09.screen.CheckPoint;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.Table;
import com.ly.a09.view.MartiaArsLegendView;

/**
 * Instances live until canFree is set by Control or paint. Table-driven settings are fixed at
 * construction, while position and flight state are rewritten by setMy, getSpeed and Control.
 */
public class Effects {

	/* 触发对象 */
	private XObject my;
	/**
	 * May be null; Control then hits only focus and skips all SPEC handling and copy spawning.
	 */
	private Magic magic;

	/* 攻击效果 */
	private int damage;
	/**
	 * Stays zero until setdamage is called; copies take whatever value was set when they were
	 * made.
	 */
	private int damage_type;
	private int crit;

	/* 攻击特效部分 */
	private SpriteX attack_spx;
	/**
	 * Base action; setMy uses the next action for mirrored casters when needMirror is set.
	 */
	private int attack_spx_action;
	private FrameSprite attack_frame;
	/**
	 * True when the sprite is in use. A frame id in column 4 clears it even if a sprite was
	 * loaded, and then the collision-driven hit logic of showtypes 0, 1 and 3 is skipped and
	 * positions are centred on the frame.
	 */
	private boolean usespx;

	/* 声音 */
	private int soundindex;
	/**
	 * Passed together with the sound path to the player, both when playing and when releasing.
	 */
	private int mysoundid;

	/*角色动作*/
	private int role_action;

	/* 攻击（控制）目标显示位置 */
	private XObject focus;
	/**
	 * Target point; for frame effects it is shifted by half the frame size so the frame's centre,
	 * not its corner, sits on the point.
	 */
	private int focus_x, focus_y;

	/* 显示类型 */
	private int showtype;

	/* 攻击范围 */
	private int attackRange;

	/* 移动速度 */
	private float speed_x, speed_y;
	/**
	 * Divides the distance into steps in getSpeed and is the arrival tolerance in Control's
	 * tracking case.
	 */
	private float speed;

	/* 是否需要根据方向显示真实的图片 */
	private boolean needMirror;

	/* 移动的时间 */
	private int movetime;

	/* 旋转角度 */
	private int angle;

	/* 锁定目标 */
	private boolean lock;

	/* 效果坐标 */
	private float x, y;

	/* 攻击到目标后发生的图片 */
	private int underAttack_index;
	/**
	 * Set on the hit sprite only when Control switches to the hit phase.
	 */
	private int underAttack_action;
	private SpriteX underAttack_spx;

	/* 动画状态标志 */
	private boolean use;
	/**
	 * Set once the effect is finished, by Control or by paint for the hit sprite; nothing clears
	 * it again.
	 */
	private boolean canFree;
	/**
	 * True while the hit sprite plays; Control then does nothing and paint drives the effect.
	 */
	private boolean showUnder;
	/**
	 * When true the SPEC goes straight onto the hit objects and the effect ends without dropping a
	 * SPEC on the ground or showing the hit sprite.
	 */
	private boolean eff_withobj;
	/**
	 * True only for copies; free() then releases nothing.
	 */
	private boolean quote;

	/* 随机效果的最大复制次数 */
	private static final int RANDMAX = 8;

	/* 已复制的次数 */
	private int randnum;
	/**
	 * For copies it starts equal to snowTime, so showtype 4 can detect its first Control call.
	 */
	private int firsttime;
	/**
	 * Particles for showtypes 4 and 5, one row each: x, y, x step, y step, sprite action, sprite
	 * frame and tick count. Only the copy constructor fills it.
	 */
	private int snow[][];
	/**
	 * Counts down once per Control call in showtypes 4 and 5; while it is positive, particles that
	 * leave are respawned.
	 */
	private int snowTime;
	/**
	 * gid packs a table selector in its top eight bits and a row in the low 24 bits; for example
	 * 0x05000012 gives table key "5000000" and row 0x12.
	 */
	public Effects(int gid, int mysoundid, Magic magic) {

		final int ownid = gid >> 24 << 24;
		final int index = Table.findData(Integer.toHexString(ownid));

		int id = gid & 0xffffff;

		// 角色动作
		role_action = Table.getData(index, id, 0);

		// 声音
		this.mysoundid = mysoundid;

		// 攻击特效部分的实现
		int spx_id = Table.getData(index, id, 1);
		// A negative sprite id means no sprite. Otherwise the sprite's own row, found the same way
		// as gid, gives the hex names of its png (column 0) and sprite (column 1) files.
		if (spx_id >= 0) {
			attack_spx_action = Table.getData(index, id, 2);
			int sp_index = Table.findData(Integer.toHexString(spx_id >> 24 << 24));
			String sprite_file = "sprite/"
					+ Integer.toHexString(Table.getData(sp_index, spx_id
							& 0xffffff, 1)) + ".sprite";
			String png_file = "assets/png/"
					+ Integer.toHexString(Table.getData(sp_index, spx_id
							& 0xffffff, 0)) + ".png";
			attack_spx = new SpriteX(Cache.loadSprCach(sprite_file, png_file));
			needMirror = Table.getData(index, id, 3) == 1;
			attack_spx.setAction(attack_spx_action);
			attack_spx.setDelay(80);
			usespx = true;
		}
		int frameid = Table.getData(index, id, 4);
		// Checked after the sprite, so the frame image wins: usespx ends false whenever both
		// exist.
		if (frameid >= 0) {
			attack_frame = new FrameSprite(Cache.loadFrameCach(frameid));
			usespx = false;
		}

		// 显示类型
		showtype = Table.getData(index, id, 6);

		// 攻击的范围
		attackRange = Table.getData(index, id, 11);

		// 移动速度，最小为50
		speed = Table.getData(index, id, 5);

		// 锁定目标
		lock = (Table.getData(index, id, 7) == 1);

		// 攻击到目标的效果
		underAttack_index = Table.getData(index, id, 8);
		underAttack_action = Table.getData(index, id, 9);

		// The hit sprite is loaded like the attack sprite, but its action is set only when Control
		// switches to it.
		if (underAttack_index >= 0) {
			int uID = Table.findData(Integer.toHexString(underAttack_index >> 24 << 24));
			String sprite_file = "sprite/"
					+ Integer.toHexString(Table.getData(uID, underAttack_index
							& 0xffffff, 1)) + ".sprite";
			String png_file = "assets/png/"
					+ Integer.toHexString(Table.getData(uID, underAttack_index
							& 0xffffff, 0)) + ".png";
			underAttack_spx = new SpriteX(Cache.loadSprCach(sprite_file,
					png_file));
			underAttack_spx.setDelay(80);
		}

		// 特效是否直接作用在目标上
		eff_withobj = (Table.getData(index, id, 10) == 1);

		if (speed < 50.0f)
			speed = 50.0f;

		soundindex = Table.getData(index, id, 12);

		this.magic = magic;
	}

	/**
	 * 复制
	 * 
	 * @param efs 被复制的效果
	 */
	public Effects(Effects efs) {
		// Marks the copy so free() leaves sound and cache release to the instance built from table
		// data.
		quote = true;
		magic = efs.magic;
		mysoundid = efs.mysoundid;
		role_action = efs.role_action;
		needMirror = efs.needMirror;
		soundindex = efs.soundindex;
		// Chain depth: Control's showtype 3 spawns copies only while this is below RANDMAX, so a
		// copy of a depth-7 effect has depth 8 and spawns none.
		randnum = efs.randnum + 1;
		if (efs.attack_spx != null) {
			attack_spx_action = efs.attack_spx_action;
			// A new SpriteX is built from the source's, and this effect sets its own action on it.
			attack_spx = new SpriteX(efs.attack_spx);
			attack_spx.setAction(attack_spx_action);
			usespx = true;
		}
		if (efs.attack_frame != null) {
			attack_frame = new FrameSprite(efs.attack_frame);
			usespx = false;
		}

		if (efs.underAttack_spx != null) {
			underAttack_spx = new SpriteX(efs.underAttack_spx);
		}

		// Damage, type and crit come from the source, so spawned copies hit as hard as the effect
		// that made them.
		damage = efs.damage;
		damage_type = efs.damage_type;
		crit = efs.crit;
		showtype = efs.showtype;
		attackRange = efs.attackRange;
		speed = efs.speed;
		lock = efs.lock;
		underAttack_index = efs.underAttack_index;
		underAttack_action = efs.underAttack_action;
		eff_withobj = efs.eff_withobj;

		// Showtype 4 scatters 30 particles: x in 0..853, y in -429..70, x step -9..9, y step 20
		// and action 0..5. The effect's own y is set to 480.
		if (showtype == 4) {
			snow = new int[30][7];
			for (int i = 0; i < snow.length; i++) {
				snow[i][0] = Math.abs(LSystem.rand.nextInt() % 854);
				snow[i][1] = -Math.abs(LSystem.rand.nextInt() % 500) + 70;

				snow[i][2] = LSystem.rand.nextInt() % 10;
				snow[i][3] = 20;
				snow[i][4] = Math.abs(LSystem.rand.nextInt() % 6);
				snow[i][5] = 0;
				snow[i][6] = 0;
			}
			snowTime = 50;
			firsttime = 50;
			y = 480;
		} else if (showtype == 5) {
			// Showtype 5 particles start at x 0..1333 and y -349..-150 and move diagonally: x step
			// -39..-30 and y step its negation, 30..39, all with action 0.
			snow = new int[30][7];
			for (int i = 0; i < snow.length; i++) {
				snow[i][0] = Math.abs(LSystem.rand.nextInt() % 1334);
				snow[i][1] = -150 - Math.abs(LSystem.rand.nextInt() % 200);
				snow[i][2] = -Math.abs(LSystem.rand.nextInt() % 10) - 30;
				snow[i][3] = -snow[i][2];
				snow[i][4] = 0;
				snow[i][5] = 0;
				snow[i][6] = 0;
			}
			snowTime = 50;
			firsttime = 50;
			y = 480 + 10;
		}
	}

	/**
	 * 释放声音
	 * 
	 */
	private void freeSound() {
		// A negative sound index means the effect has no sound, so nothing is released.
		if (soundindex >= 0) {
			MartiaArsLegendView.sound.release("ogg/" + Integer.toHexString(soundindex) + ".ogg", mysoundid);
		}
	}

	/**
	 * 计算运动速度
	 * 
	 */
	private void getSpeed() {
		// Before setMy there is no caster and nothing is recomputed, so setPosition on a fresh
		// effect only stores the point.
		if (my != null) {
			// A locked showtype 0 follows the target and a locked showtype 1 follows the caster,
			// 10 pixels below their base point, re-read on every call.
			if (lock) {
				switch (showtype) {
				case 0:
					x = focus.getBasicAttribute(XObject.BASIC_X);
					y = focus.getBasicAttribute(XObject.BASIC_Y) + 10;
					focus_x = focus.getBasicAttribute(XObject.BASIC_X);
					focus_y = focus.getBasicAttribute(XObject.BASIC_Y) + 10;
					// Frames are drawn from their corner, so half their size is subtracted to
					// centre them; sprites get no shift.
					if (!usespx && attack_frame != null) {
						x -= attack_frame.getWidth() / 2;
						y -= attack_frame.getHeight() / 2;
						focus_x -= attack_frame.getWidth() / 2;
						focus_y -= attack_frame.getHeight() / 2;
					}
					break;

				case 1:
					x = my.getBasicAttribute(XObject.BASIC_X);
					y = my.getBasicAttribute(XObject.BASIC_Y) + 10;
					focus_x = my.getBasicAttribute(XObject.BASIC_X);
					focus_y = my.getBasicAttribute(XObject.BASIC_Y) + 10;
					if (!usespx && attack_frame != null) {
						x -= attack_frame.getWidth() / 2;
						y -= attack_frame.getHeight() / 2;
						focus_x -= attack_frame.getWidth() / 2;
						focus_y -= attack_frame.getHeight() / 2;
					}
					break;
				}
			}
			// For a flying effect the distance is split into whole steps of at least speed: dx
			// 300, dy 400 and speed 50 give distance 500, maxt 10, and steps of 30 and 40 over 10
			// moves.
			if (showtype == 2) {
				if (focus_x != x || focus_y != y) {
					int maxt = (int) (Math.sqrt(Math.pow(focus_x - x, 2)
							+ Math.pow(focus_y - y, 2)) / speed);
					// When closer than two steps, the whole remaining distance is covered in one
					// move.
					if (maxt <= 1) { 
						speed_x = focus_x - x;
						speed_y = focus_y - y;
						movetime = 1;
					} else {
						speed_x = (focus_x - x) / maxt;
						speed_y = (focus_y - y) / maxt;
						movetime = maxt;
					}
					// Angle in degrees with screen y pointing down; paint uses it to rotate the
					// frame image.
					angle = (int) (Math.atan2(focus_y - y, focus_x - x) * 180 / Math.PI);
				}
			}
		}
	}

	/**
	 * 效果控制
	 * 
	 */
	public void Control() {

		// During the hit-sprite phase Control does nothing; paint advances that sprite and sets
		// canFree.
		if (!showUnder) {
			// With no target the effect ends at once.
			if (focus == null) {
				canFree = true;
			} else {
				switch (showtype) {

				// 定点攻击
				case 0:
				case 1:
					getSpeed();
					if (usespx) {
						// A hit fires on every call whose current sprite frame carries collision
						// boxes, except on frame 0 once a cycle has ended.
						if (attack_spx.getCollidesCount() > 0) {
							if (attack_spx.getFrame() != 0
									|| !attack_spx.Endcycle) {
								playSound();
								if (magic != null) {

									// Magic range 0 hits only focus. Range 1 hits each selectable
									// object on the chosen side whose 50 by 30 box overlaps
									// collision box 0. Range 2 hits focus or the whole side with
									// no box test.
									switch (magic.getAttackRange()) {
									case 0:
										focus.setUnderAttack(damage,
												damage_type, my, crit);
										focus.addUnderAttack(this);
										// A type 5 SPEC goes to the caster. Any other type goes to
										// the target, and type 4 also calls addAndFreeOtherHatred
										// with the caster's index and 1000 and points the target's
										// focus at the caster.
										if (magic.getSPEC() != null
												&& eff_withobj) {
											if (magic.getSPEC().getType() == 5) {
												my.addSPEC(magic.getSPEC());
											} else {
												focus.addSPEC(magic.getSPEC());
												if (magic.getSPEC().getType() == 4) {
													focus
															.getHatredManagement()
															.addAndFreeOtherHatred(
																	my
																			.getIndex(),
																	1000);
													focus.setFocus(my);
												}
											}
										}
										break;

									case 1:
										for (int i = 0; i < MartiaArsLegendView.cp.xobjVec
												.size(); i++) {
											XObject xo = MartiaArsLegendView.cp.xobjVec
													.elementAt(i);
											if (xo.isCanSelect()) {
												// getGoalFocusMy selects objects on the caster's own
												// side (same getIsRole) instead of the opposite
												// side.
												if (magic.getGoalFocusMy()) {
													if (my.getIsRole() == xo
															.getIsRole()) {
														// The object's box reaches 25 pixels left and right
														// of its sprite position and 15 up and down.
														if (SpriteX
																.intersectRect(
																		attack_spx
																				.getCollidesX(0),
																		attack_spx
																				.getCollidesY(0),
																		attack_spx
																				.getCollidesWidth(0),
																		attack_spx
																				.getCollidesHeight(0),
																		xo
																				.getSpr()
																				.getX() - 25,
																		xo
																				.getSpr()
																				.getY() - 15,
																		50, 30)) {
															if (magic.getSPEC() != null
																	&& eff_withobj) {
																if (magic
																		.getSPEC()
																		.getType() == 5) {
																	my
																			.addSPEC(magic
																					.getSPEC());
																} else {
																	xo
																			.addSPEC(magic
																					.getSPEC());
																}
															}
															xo
																	.setUnderAttack(
																			damage,
																			damage_type,
																			my,
																			crit);
															xo
																	.addUnderAttack(this);
														}
													}
												} else {
													if (my.getIsRole() != xo
															.getIsRole()) {
														if (SpriteX
																.intersectRect(
																		attack_spx
																				.getCollidesX(0),
																		attack_spx
																				.getCollidesY(0),
																		attack_spx
																				.getCollidesWidth(0),
																		attack_spx
																				.getCollidesHeight(0),
																		xo
																				.getSpr()
																				.getX() - 25,
																		xo
																				.getSpr()
																				.getY() - 15,
																		50, 30)) {
															if (magic.getSPEC() != null
																	&& eff_withobj) {
																if (magic
																		.getSPEC()
																		.getType() == 5) {
																	my
																			.addSPEC(magic
																					.getSPEC());
																} else {
																	xo
																			.addSPEC(magic
																					.getSPEC());
																	if (magic
																			.getSPEC()
																			.getType() == 4) {
																		xo
																				.getHatredManagement()
																				.addAndFreeOtherHatred(
																						my
																								.getIndex(),
																						1000);
																		xo
																				.setFocus(my);
																	}
																}
															}
															xo
																	.setUnderAttack(
																			damage,
																			damage_type,
																			my,
																			crit);
															xo
																	.addUnderAttack(this);
														}
													}
												}
											}
										}
										break;
									case 2:
										// Here the effect's own table range decides, not the
										// magic's: 2 limits the hit to focus, and any other value
										// hits the whole chosen side with no overlap test.
										if (attackRange == 2) {
											if (magic.getSPEC() != null
													&& eff_withobj) {
												if (magic.getSPEC().getType() == 5) {
													my.addSPEC(magic.getSPEC());
												} else {
													focus.addSPEC(magic
															.getSPEC());
													if (magic.getSPEC()
															.getType() == 4) {
														focus
																.getHatredManagement()
																.addAndFreeOtherHatred(
																		my
																				.getIndex(),
																		1000);
														focus.setFocus(my);
													}
												}
											}
											focus.setUnderAttack(damage,
													damage_type, my, crit);
											focus.addUnderAttack(this);
										} else {
											for (int i = 0; i < MartiaArsLegendView.cp.xobjVec
													.size(); i++) {
												XObject xo = MartiaArsLegendView.cp.xobjVec
														.elementAt(i);
												if (xo.isCanSelect()) {
													if (magic.getGoalFocusMy()) {
														if (my.getIsRole() == xo
																.getIsRole()) {
															if (magic.getSPEC() != null
																	&& eff_withobj) {
																if (magic
																		.getSPEC()
																		.getType() == 5) {
																	my
																			.addSPEC(magic
																					.getSPEC());
																} else {
																	xo
																			.addSPEC(magic
																					.getSPEC());
																}
															}
															xo
																	.setUnderAttack(
																			damage,
																			damage_type,
																			my,
																			crit);
															xo
																	.addUnderAttack(this);
														}
													} else {
														if (my.getIsRole() != xo
																.getIsRole()) {
															if (magic.getSPEC() != null) {
																if (magic
																		.getSPEC()
																		.getType() == 5) {
																	my
																			.addSPEC(magic
																					.getSPEC());
																} else {
																	xo
																			.addSPEC(magic
																					.getSPEC());
																	if (magic
																			.getSPEC()
																			.getType() == 4) {
																		xo
																				.getHatredManagement()
																				.addAndFreeOtherHatred(
																						my
																								.getIndex(),
																						1000);
																		xo
																				.setFocus(my);
																	}
																}
															}
															xo
																	.setUnderAttack(
																			damage,
																			damage_type,
																			my,
																			crit);
															xo
																	.addUnderAttack(this);
														}
													}
												}
											}
										}
										break;
									}

								} else {
									// Without a Magic only focus is hit.
									focus.setUnderAttack(damage, damage_type,
											my, crit);
									focus.addUnderAttack(this);
								}
								use = true;
							}
						}
						// At the end of a sprite cycle, effects bound to the object simply end.
						// Others play the sound, drop the SPEC on the ground at the target point,
						// and hand over to the hit sprite if there is one.
						if (attack_spx.Endcycle) {
							if (eff_withobj) {
								canFree = true;
							} else {
								playSound();
								if (magic != null && magic.getSPEC() != null) {
									CheckPoint.addSPEC(magic.getSPEC(), focus_x,
											focus_y, my.getIsRole());
								}
								if (underAttack_spx != null) {
									underAttack_spx.setPosition(focus_x,
											focus_y);
									underAttack_spx
											.setAction(underAttack_action);
									showUnder = true;
								} else {
									canFree = true;
								}
							}
						}
					}
					// The sprite advances only after the checks above, so they test the frame from
					// before this update.
					if (attack_spx != null) {
						attack_spx.update();
					}
					break;

				// 跟踪攻击
				case 2:
					// A locked tracking effect re-aims at the target's mid-height whenever the
					// stored point differs from the target's position.
					if (lock) {
						if (focus_x != focus.getBasicAttribute(XObject.BASIC_X)
								|| focus_y != focus
										.getBasicAttribute(XObject.BASIC_Y)) {
							focus_x = focus.getBasicAttribute(XObject.BASIC_X);
							focus_y = focus.getBasicAttribute(XObject.BASIC_Y)
									- focus.frame_height / 2;
							if (!usespx) {
								focus_x -= attack_frame.getWidth() / 2;
								focus_y -= attack_frame.getHeight() / 2;
							}
						}
					}
					// Movement continues while either axis is more than one speed step away, and
					// getSpeed re-plans the steps on each such call; within that on both axes the
					// effect counts as arrived.
					if (Math.abs(focus_x - x) > speed
							|| Math.abs(focus_y - y) > speed) {
						getSpeed();
					} else {
						if (magic != null) {
							// Magic with damage type 2 deals no damage on arrival; only the SPEC
							// and hit handling below run.
							if (magic.getDamageType() != 2) {
								focus.setUnderAttack(damage, damage_type, my,
										crit);
							}
						} else {
							focus
									.setUnderAttack(damage, damage_type, my,
											crit);
						}
						// Bound effects apply the SPEC and end at once; others re-anchor on
						// focus.getX/getY for the ground SPEC and the hit sprite.
						if (eff_withobj) {
							playSound();
							if (magic != null && magic.getSPEC() != null) {
								if (magic.getSPEC().getType() == 5) {
									my.addSPEC(magic.getSPEC());
								} else {
									focus.addSPEC(magic.getSPEC());
									if (magic.getSPEC().getType() == 4) {
										focus.getHatredManagement()
												.addAndFreeOtherHatred(
														my.getIndex(), 1000);
										focus.setFocus(my);
									}
								}
							}
							focus.addUnderAttack(this);
							canFree = true;
						} else {
							playSound();
							focus_x = focus.getX();
							focus_y = focus.getY();

							if (magic != null && magic.getSPEC() != null) {
								CheckPoint.addSPEC(magic.getSPEC(), focus_x,
										focus_y, my.getIsRole());
							}
							if (underAttack_spx != null) {
								underAttack_spx.setPosition(focus_x, focus_y);
								underAttack_spx.setAction(underAttack_action);
								showUnder = true;
							} else {
								canFree = true;
							}
						}
					}
					// Steps run only while movetime lasts, so after the last step the effect waits
					// at its point until the arrival test passes.
					if (movetime > 0) {
						x += speed_x;
						y += speed_y;
						movetime--;
					}
					if (attack_spx != null) {
						attack_spx.update();
					}
					break;

				// 随机点攻击
				case 3:
					// getSpeed changes nothing for this type, since it only handles showtypes 0, 1
					// and 2; setMy already picked the random point.
					getSpeed();
					if (usespx) {
						if (attack_spx.getCollidesCount() > 0) {
							// Each frame with collision boxes calls CheckPoint.setShake(15), plays
							// the sound, hits, and may spawn a copy.
							CheckPoint.setShake(15);
							playSound();
							if (magic != null) {
								// Only magic range 1 is handled; any other range hits nothing
								// here.
								switch (magic.getAttackRange()) {
								case 1:
									for (int i = 0; i < MartiaArsLegendView.cp.xobjVec
											.size(); i++) {
										XObject xo = MartiaArsLegendView.cp.xobjVec
												.elementAt(i);
										if (xo.isCanSelect()) {
											if (magic.getGoalFocusMy()) {
												if (my.getIsRole() == xo
														.getIsRole()) {
													if (SpriteX
															.intersectRect(
																	attack_spx
																			.getCollidesX(0),
																	attack_spx
																			.getCollidesY(0),
																	attack_spx
																			.getCollidesWidth(0),
																	attack_spx
																			.getCollidesHeight(0),
																	xo
																			.getSpr()
																			.getX() - 25,
																	xo
																			.getSpr()
																			.getY() - 15,
																	50, 30)) {
														if (magic.getSPEC() != null
																&& eff_withobj) {
															if (magic.getSPEC()
																	.getType() == 5) {
																my
																		.addSPEC(magic
																				.getSPEC());
															} else {
																xo
																		.addSPEC(magic
																				.getSPEC());
															}
														}
														xo
																.setUnderAttack(
																		damage,
																		damage_type,
																		my, crit);
														xo
																.addUnderAttack(this);
													}
												}
											} else {
												if (my.getIsRole() != xo
														.getIsRole()) {
													if (SpriteX
															.intersectRect(
																	attack_spx
																			.getCollidesX(0),
																	attack_spx
																			.getCollidesY(0),
																	attack_spx
																			.getCollidesWidth(0),
																	attack_spx
																			.getCollidesHeight(0),
																	xo
																			.getSpr()
																			.getX() - 25,
																	xo
																			.getSpr()
																			.getY() - 15,
																	50, 30)) {
														if (magic.getSPEC() != null
																&& eff_withobj) {
															if (magic.getSPEC()
																	.getType() == 5) {
																my
																		.addSPEC(magic
																				.getSPEC());
															} else {
																xo
																		.addSPEC(magic
																				.getSPEC());
																if (magic
																		.getSPEC()
																		.getType() == 4) {
																	xo
																			.getHatredManagement()
																			.addAndFreeOtherHatred(
																					my
																							.getIndex(),
																					1000);
																	xo
																			.setFocus(my);
																}
															}
														}
														xo
																.setUnderAttack(
																		damage,
																		damage_type,
																		my, crit);
														xo
																.addUnderAttack(this);
													}
												}
											}
										}
									}
									break;
								}
							} else {
								focus.setUnderAttack(damage, damage_type, my,
										crit);
								focus.addUnderAttack(this);
							}
							use = true;
							// Each such frame spawns a copy that setMy sends to a new random
							// point, until the chain reaches RANDMAX. The copy is queued with
							// CheckPoint.addEffects.
							if (magic != null && randnum < RANDMAX) {
								Effects eff = new Effects(this);
								eff.setMy(my, focus, magic.getGoalFocusMy());
								CheckPoint.addEffects(eff);
							}
						}
						if (attack_spx.Endcycle) {
							if (eff_withobj) {
								canFree = true;
							} else {
								playSound();
								if (magic != null && magic.getSPEC() != null) {
									CheckPoint.addSPEC(magic.getSPEC(), focus_x,
											focus_y, my.getIsRole());
								}
								if (underAttack_spx != null) {
									underAttack_spx.setPosition(focus_x, focus_y);
									underAttack_spx
											.setAction(underAttack_action);
									showUnder = true;
								} else {
									canFree = true;
								}
							}
						}
					}
					if (attack_spx != null) {
						attack_spx.update();
					}
					break;

				case 4:
					// For copies both counters start at 50 and only snowTime decreases, so this is
					// true only on the first call and showtype 4 deals its damage once, up front.
					if (snowTime == firsttime) {
						if (magic != null) {
							switch (magic.getAttackRange()) {
							// Only magic range 2 deals damage here, to every selectable object on
							// the chosen side.
							case 2:
								for (int i = 0; i < MartiaArsLegendView.cp.xobjVec
										.size(); i++) {
									XObject xo = MartiaArsLegendView.cp.xobjVec
											.elementAt(i);
									if (xo.isCanSelect()) {
										if (magic.getGoalFocusMy()) {
											if (my.getIsRole() == xo
													.getIsRole()) {
												if (magic.getSPEC() != null
														&& eff_withobj) {
													if (magic.getSPEC()
															.getType() == 5) {
														my
																.addSPEC(magic
																		.getSPEC());
													} else {
														xo
																.addSPEC(magic
																		.getSPEC());
													}
												}
												xo
														.setUnderAttack(
																damage,
																damage_type,
																my, crit);
												xo.addUnderAttack(this);
											}
										} else {
											if (my.getIsRole() != xo
													.getIsRole()) {
												if (magic.getSPEC() != null) {
													if (magic.getSPEC()
															.getType() == 5) {
														my
																.addSPEC(magic
																		.getSPEC());
													} else {
														xo
																.addSPEC(magic
																		.getSPEC());
														if (magic.getSPEC()
																.getType() == 4) {
															xo
																	.getHatredManagement()
																	.addAndFreeOtherHatred(
																			my
																					.getIndex(),
																			1000);
															xo.setFocus(my);
														}
													}
												}
												xo
														.setUnderAttack(
																damage,
																damage_type,
																my, crit);
												xo.addUnderAttack(this);
											}
										}
									}
								}
								break;
							}
						}
					}
					snowTime--;
					boolean ok = true;
					for (int i = 0; i < snow.length; i++) {
						// Each particle steps its frame on every third tick and wraps to frame 0
						// at the sprite's sequence length.
						if (snow[i][6] % 3 == 0) {
							snow[i][5]++;
							if (snow[i][5] >= attack_spx.getSequenceLength()) {
								snow[i][5] = 0;
							}
						}
						snow[i][6]++;
						snow[i][0] += snow[i][2];
						snow[i][1] += snow[i][3];
						// A particle still above y 550 keeps the effect alive. For example, one
						// starting at y 70 and moving 20 per tick reaches 550 after 24 ticks. It
						// is then respawned while snowTime is positive, and otherwise left out.
						if (snow[i][1] < 550) {

							ok = false;
						} else {
							if (snowTime > 0) {
								snow[i][0] = Math.abs(LSystem.rand.nextInt() % 854);
								snow[i][1] = -Math.abs(LSystem.rand.nextInt() % 500) + 70;

								snow[i][2] = LSystem.rand.nextInt() % 10;
								snow[i][3] = 20;
								snow[i][4] = Math.abs(LSystem.rand.nextInt() % 6);
								snow[i][5] = 0;
								snow[i][6] = 0;
							}
						}
					}
					// The effect ends only after the countdown and once every particle has left,
					// so it lasts at least 50 calls.
					if (snowTime <= 0 && ok) {
						canFree = true;
					}
					break;
				// Showtype 5 runs the same particle loop, but deals its damage once at the end, in
				// the call that frees it.
				case 5:
					snowTime--;
					ok = true;
					for (int i = 0; i < snow.length; i++) {
						if (snow[i][6] % 3 == 0) {
							snow[i][5]++;
							if (snow[i][5] >= attack_spx.getSequenceLength()) {
								snow[i][5] = 0;
							}
						}
						snow[i][6]++;
						snow[i][0] += snow[i][2];
						snow[i][1] += snow[i][3];
						// Particles also retire once they drift to x -150 or less.
						if (snow[i][1] < 550 && snow[i][0] > -150) {
							ok = false;
						} else {
							if (snowTime > 0) {
								snow[i][0] = Math.abs(LSystem.rand.nextInt() % 1334);
								snow[i][1] = -150 - Math.abs(LSystem.rand
										.nextInt() % 200);
								snow[i][2] = -Math.abs(LSystem.rand.nextInt() % 10) - 30;
								snow[i][3] = -snow[i][2];
								snow[i][4] = 0;
								snow[i][5] = 0;
								snow[i][6] = 0;
							}
						}
					}
					if (snowTime <= 0 && ok) {
						if (magic != null) {
							switch (magic.getAttackRange()) {
							case 2:
								for (int i = 0; i < MartiaArsLegendView.cp.xobjVec
										.size(); i++) {
									XObject xo = MartiaArsLegendView.cp.xobjVec
											.elementAt(i);
									if (xo.isCanSelect()) {
										if (magic.getGoalFocusMy()) {
											if (my.getIsRole() == xo
													.getIsRole()) {
												if (magic.getSPEC() != null
														&& eff_withobj) {
													if (magic.getSPEC()
															.getType() == 5) {
														my
																.addSPEC(magic
																		.getSPEC());
													} else {
														xo
																.addSPEC(magic
																		.getSPEC());
													}
												}
												xo
														.setUnderAttack(
																damage,
																damage_type,
																my, crit);
												xo.addUnderAttack(this);
											}
										} else {
											if (my.getIsRole() != xo
													.getIsRole()) {
												if (magic.getSPEC() != null) {
													if (magic.getSPEC()
															.getType() == 5) {
														my
																.addSPEC(magic
																		.getSPEC());
													} else {
														xo
																.addSPEC(magic
																		.getSPEC());
														if (magic.getSPEC()
																.getType() == 4) {
															xo
																	.getHatredManagement()
																	.addAndFreeOtherHatred(
																			my
																					.getIndex(),
																			1000);
															xo.setFocus(my);
														}
													}
												}
												xo
														.setUnderAttack(
																damage,
																damage_type,
																my, crit);
												xo.addUnderAttack(this);
											}
										}
									}
								}
								break;
							}
						}
						canFree = true;
					}
					break;
				}
			}
		}

	}

	/**
	 * 返回是否可释放
	 */
	public boolean canfree() {
		return canFree;
	}

	/**
	 * 是否没有攻击效果,true为没有, false为有
	 */
	public boolean dontHaveAttackEffects() {
		// True when the table row gave neither a sprite id nor a frame id.
		return attack_spx == null && attack_frame == null;
	}

	/**
	 * 特效是否直接作用在目标上
	 */
	public boolean effWithOBJ() {
		return eff_withobj;
	}

	/**
	 * 释放资源
	 * 
	 */
	public void free() {
		// Copies release nothing. The sprite and frame fields are nulled so a later call does not
		// release them twice.
		if (!quote) {
			freeSound();
			if (attack_spx != null) {
				Cache.freeSprCach(attack_spx, false);
				attack_spx = null;
			}
			if (attack_frame != null) {
				attack_frame.free();
				attack_frame = null;
			}
			if (underAttack_spx != null) {
				Cache.freeSprCach(underAttack_spx, false);
				underAttack_spx = null;
			}
		}
	}

	/**
	 * 获取特效攻击范围
	 */
	public int getAttackRange() {
		return attackRange;
	}

	/**
	 * 获取角色动作
	 */
	public int getRoleAttack() {
		return role_action;
	}

	/**
	 * 获取显示类型
	 */
	public int getShowType() {
		return showtype;
	}

	/**
	 * 获取排序
	 */
	public boolean getSort() {
		return showUnder ? eff_withobj : lock;
	}

	/**
	 * 获取音效
	 */
	public int getSound() {
		return soundindex;
	}

	/**
	 * 获取受攻击效果
	 */
	public SpriteX getUnderAttackSPX() {
		return underAttack_spx;
	}

	/**
	 * 获取受攻击效果的动作
	 */
	public int getUnderAttackSpxAction() {
		return underAttack_action;
	}

	/**
	 * 获取受攻击效果的id
	 */
	public int getUnderAttackSpxID() {
		return underAttack_index;
	}

	/**
	 * 获取效果的x
	 */
	public int getX() {
		// Truncates the float position toward zero.
		return (int) x;
	}

	/**
	 * 获取效果的y
	 */
	public int getY() {
		return (int) y;
	}

	/**
	 * 
	 * 绘制动画效果
	 * @param g 画笔
	 */
	public void paint(Graphics g) {
		// The hit phase is advanced here rather than in Control, so the effect ends only after
		// paint sees the hit sprite's cycle end.
		if (showUnder) {
			underAttack_spx.setPosition(focus_x, focus_y);
			underAttack_spx.update();
			if (underAttack_spx.Endcycle) {
				canFree = true;
			}
			underAttack_spx.paint(g);
		} else {
			// Before the hit phase nothing is drawn while the target is dead.
			if (focus != null && !focus.isDead()) {
				if (showtype == 4) {
					for (int i = 0; i < snow.length; i++) {
						// One sprite is re-posed for each particle with that particle's action,
						// frame and position before drawing.
						attack_spx.setAction(snow[i][4]);
						attack_spx.setFrame(snow[i][5]);
						attack_spx.setPosition(snow[i][0], snow[i][1]);
						attack_spx.paint(g);
					}
				} else if (showtype == 5) {
					for (int i = 0; i < snow.length; i++) {
						attack_spx.setAction(snow[i][4]);
						attack_spx.setFrame(snow[i][5]);
						attack_spx.setPosition(snow[i][0], snow[i][1]);
						attack_spx.paint(g);
					}
				} else {
					// Sprite and frame both draw when both exist; only the frame is rotated, by
					// the angle from getSpeed.
					if (attack_spx != null) {
						attack_spx.setPosition((int) x, (int) y);
						attack_spx.paint(g);
					}
					if (attack_frame != null) {
						attack_frame.setRotation(angle);
						attack_frame.setPosition((int) x, (int) y);
						attack_frame.updateframe();
						attack_frame.paint(g);
					}
				}
			}
		}
	}

	/**
	 * 播放音效
	 * 
	 */
	public void playSound() {
		// Uses the same path and id that freeSound releases.
		if (soundindex >= 0) {
			MartiaArsLegendView.sound.playSound("ogg/" + Integer.toHexString(soundindex) + ".ogg", false, mysoundid);
		}
	}

	/**
	 * 设置效果的主，宾
	 * 
	 * @param my 施放者
	 * @param focus 目标
	 * @param my_friendly 目标是否为己方
	 */
	public void setMy(XObject my, XObject focus, boolean my_friendly) {
		this.my = my;
		this.focus = focus;
		// A null target falls back to the caster.
		if (focus == null) {
			this.focus = my;
		}
		// The target must be on the side the magic wants: friendly needs the same getIsRole as the
		// caster, hostile needs a different one. Otherwise the caster becomes the target.
		if (my_friendly) {
			if (this.my.getIsRole() != this.focus.getIsRole()) {
				this.focus = this.my;
			}
		} else {
			if (this.my.getIsRole() == this.focus.getIsRole()) {
				this.focus = this.my;
			}
		}
		// With needMirror, an odd caster sprite action selects the next sprite action, so base
		// action 2 becomes 3.
		if (needMirror && my.getBasicAttribute(XObject.BASIC_SPRITEACTION) % 2 == 1) {
			attack_spx.setAction(attack_spx_action + 1);
		}
		switch (showtype) {
		case 0:
			x = this.focus.getBasicAttribute(XObject.BASIC_X);
			y = this.focus.getBasicAttribute(XObject.BASIC_Y) + 10;
			focus_x = this.focus.getBasicAttribute(XObject.BASIC_X);
			focus_y = this.focus.getBasicAttribute(XObject.BASIC_Y) + 10;
			// Unlocked effects sit 1 pixel above the base point instead of 10 below, and stay
			// there because getSpeed only re-snaps locked ones.
			if (!lock) {
				y = this.focus.getBasicAttribute(XObject.BASIC_Y) - 1;
			}
			if (!usespx && attack_frame != null) {
				x -= attack_frame.getWidth() / 2;
				y -= attack_frame.getHeight() / 2;
				focus_x -= attack_frame.getWidth() / 2;
				focus_y -= attack_frame.getHeight() / 2;
			}
			break;

		case 1:
			x = this.my.getBasicAttribute(XObject.BASIC_X);
			y = my.getBasicAttribute(XObject.BASIC_Y) + 10;
			focus_x = this.my.getBasicAttribute(XObject.BASIC_X);
			focus_y = this.my.getBasicAttribute(XObject.BASIC_Y) + 10;
			if (!lock) {
				y = my.getBasicAttribute(XObject.BASIC_Y) - 1;
			}
			if (!usespx && attack_frame != null) {
				x -= attack_frame.getWidth() / 2;
				y -= attack_frame.getHeight() / 2;
				focus_x -= attack_frame.getWidth() / 2;
				focus_y -= attack_frame.getHeight() / 2;
			}
			break;

		case 2:
			// A flying effect starts at the caster's sprite mid-height unless a position was
			// already set, which is detected as both coordinates being zero.
			if (x == 0 && y == 0) {
				x = this.my.getBasicAttribute(XObject.BASIC_X);
				y = this.my.getSpr().getFrameTopPos() + this.my.getSpr().getFrameHeight() / 2;
			}
			focus_x = this.focus.getBasicAttribute(XObject.BASIC_X);
			// The flight aims at the target's mid-height.
			focus_y = this.focus.getBasicAttribute(XObject.BASIC_Y) - this.focus.frame_height / 2;
			if (!usespx) {
				focus_x -= attack_frame.getWidth() / 2;
				focus_y -= attack_frame.getHeight() / 2;
			}
			break;

		case 3:

			// x falls in 40..813. y falls in getMapY()..479, which requires getMapY() to be below
			// 480.
			x = Math.abs(LSystem.rand.nextInt() % (854 - 80)) + 40;
			y = Math.abs(LSystem.rand.nextInt() % (480 - CheckPoint.getMapY())) + CheckPoint.getMapY();

			focus_x = (int) x;
			focus_y = (int) y;
			break;
		}
		// Plans the flight steps for showtype 2 and re-snaps locked showtypes 0 and 1.
		getSpeed();
	}

	/**
	 * 设置效果的位置
	 * 
	 * @param x 横坐标
	 * @param y 纵坐标
	 */
	public void setPosition(int x, int y) {
		// Ignored during the hit phase; otherwise the flight is re-planned from the new point.
		if (!showUnder) {
			this.x = x;
			this.y = y;
			getSpeed();
		}
	}

	/**
	 * 设置伤害
	 * 
	 * @param damage 伤害值
	 * @param damage_type 伤害类型
	 * @param crit 暴击
	 */
	public void setdamage(int damage, int damage_type, int crit) {
		// Read by Control on each hit and carried into copies spawned afterward.
		this.damage = damage;
		this.damage_type = damage_type;
		this.crit = crit;
	}
}
