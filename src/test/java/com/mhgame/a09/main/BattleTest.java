/*
 * Drives the whole game under Robolectric through Play's frames, taps and drags, asserting on what
 * screens, fighters and saved flags show. newGame fixes the random seed and saved flags and fills
 * the shared cp, blade and healer, so every battle test must call it before enterLevel. waitFor
 * advances frames until a state appears, which keeps tests from depending on exact frame counts
 * where timing varies. Statics such as CheckPoint.hero and the script list outlive a test and are
 * put back where a test changes them.
 */
package com.mhgame.a09.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;

import com.ly.a09.levelanalytic.Effects;
import com.ly.a09.levelanalytic.HatredManagement;
import com.ly.a09.levelanalytic.Magic;
import com.ly.a09.levelanalytic.SpecialEffects;
import com.ly.a09.levelanalytic.XObject;
import com.ly.a09.pyy.Util;
import com.ly.a09.screen.CheckPoint;
import com.ly.a09.screen.GameWin;
import com.ly.a09.screen.Help;
import com.ly.a09.screen.PauseMenu;
import com.ly.a09.script.Script;
import com.ly.a09.tool.SL;
import com.ly.a09.tool.StreamTool;
import com.ly.a09.view.MartiaArsLegendView;
import com.milerix.android.framework.COpenGL2DView;
import com.milerix.android.framework.LSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * The battle: waves and rewards, fights, heals and skills, losing, the pause menu. A level starts
 * as the player reaches it: MainMenu's START for a returning player without a save, the first
 * chapter's button on BigMap, then BigLevel's start once its sword has played.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	/**
	 * Reassigned by each newGame; reading them before it leaves the previous test's objects.
	 */
	private static CheckPoint cp;
	private static XObject blade, healer;

	/** A fresh install, then START for a player who has seen the tutorial, and chapter 1. */
	static void newGame() {
		Play.restart();
		// Seed 6 makes random rolls repeat, so the waves and the reward ranges asserted below come
		// out the same each run.
		LSystem.rand.setSeed(6);
		SL.writeBoolean("first", true);
		SL.writeBoolean("open0", true);
		SL.writeBoolean("biglevel0", true);
		Util.initData();
		Util.getRoleData();
		CheckPoint.smallmax = 7;
		// Taken after the data load so they are the objects the battle will use; role[0] and
		// role[1] are the first two team slots.
		cp = MartiaArsLegendView.cp;
		blade = MartiaArsLegendView.role[0];
		healer = MartiaArsLegendView.role[1];
	}

	/** What BigLevel does when its sword has played: chapter 1's level box row, hero mode or not. */
	static void enterLevel(int row, boolean hero) {
		CheckPoint.hero = hero;
		// Clears every screen first so the battle is the only one left; row 6 gives level id
		// 0x0C000006.
		MartiaArsLegendView.removeAllScreen();
		cp.setLevelIndex(0x0C000000 + row);
		MartiaArsLegendView.changeScreen(cp);
	}

	/**
	 * Checks before each frame and once after the last, so with frames 15 it plays at most 15
	 * frames and returns at once if the state already holds.
	 */
	static boolean waitFor(BooleanSupplier done, int frames) {
		for (int i = 0; i < frames; i++) {
			if (done.getAsBoolean()) {
				return true;
			}
			Play.frame();
		}
		return done.getAsBoolean();
	}

	private static XObject enemy(String name) {
		// First match in xobjVec order among living non-role fighters; null when none is left.
		for (XObject o : cp.xobjVec) {
			if (!o.getIsRole() && o.getName().equals(name) && !o.isDead()) {
				return o;
			}
		}
		return null;
	}

	/**
	 * getDeclaredField looks only at the runtime class, so a field declared in a superclass throws
	 * NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Presses on a fighter's body and lets go on another's, following it as it moves. */
	private static void dragOnto(XObject from, XObject to) {
		// Every touch on a body lands 40 pixels above the fighter's position.
		Play.touch(MotionEvent.ACTION_DOWN, from.getX(), from.getY() - 40);
		Play.frame();
		// Five moves each take one more fifth of the way and re-read both positions, so a moving
		// target is followed; from x 100 to 300 the moves go 140, 180, 220, 260, 300.
		for (int i = 1; i <= 5; i++) {
			Play.touch(MotionEvent.ACTION_MOVE, from.getX() + (to.getX() - from.getX()) * i / 5,
					from.getY() - 40 + (to.getY() - from.getY()) * i / 5);
			Play.frame();
		}
		Play.touch(MotionEvent.ACTION_UP, to.getX(), to.getY() - 40);
		Play.frame();
	}

	private static boolean gameOver() {
		// Needs the revive button too, so a game-over screen not yet built does not count.
		return MartiaArsLegendView.isHaveScreen("gameover")
				&& MartiaArsLegendView.moreScreen.get("gameover").getContent("fuhuo") != null;
	}

	private static int pages() {
		// Counts every unlocked page across all skills; a win adds exactly one.
		int n = 0;
		for (boolean[] skill : Util.allSkillPageData) {
			for (boolean page : skill) {
				n += page ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void levelPlaysItsWavesAndIsWonWithItsRewards() throws ReflectiveOperationException {
		newGame();
		// Blade wears a silver and an experience bonus: the count shows what is given.
		blade.addAttribute(16, 50, true);
		blade.addAttribute(11, 50, true);
		// Taken before the level so the reward is measured as a difference.
		int money = MartiaArsLegendView.money;
		int pages = pages();
		enterLevel(6, true);
		// The level fades in, then the team walks in and the clock runs.
		Play.frames(52);
		// After 52 frames the fade is done and Blade still waits off-screen at -70; after 80 more
		// he is in, and leveltime equal to those 80 shows the clock started with the walk-in.
		assertEquals(-70, blade.getX());
		Play.frames(80);
		assertTrue(blade.getX() > 300);
		assertEquals(80L, field(cp, "leveltime"));
		// Wave 0 (a bandit) comes 3 s after the start; wave 1 only once wave 0 is beaten.
		assertNull(enemy("Bandit"));
		assertTrue(waitFor(() -> enemy("Bandit") != null, 15));
		XObject first = enemy("Bandit");
		// Waits for a different living Bandit, which appears only after the first is gone from
		// xobjVec.
		assertTrue(waitFor(() -> enemy("Bandit") != first && enemy("Bandit") != null, 200));
		assertFalse(cp.xobjVec.contains(first));
		// Every wave beaten: the team lines up, the reward is counted, GameWin shows.
		assertTrue(waitFor(() -> MartiaArsLegendView.dialogScreen instanceof GameWin, 400));
		assertTrue(MartiaArsLegendView.money - money >= 150 && MartiaArsLegendView.money - money <= 159);
		// Level 1 takes 60 experience: Blade got 115 to 127, the healer 77 to 85.
		assertEquals(2, blade.getLevel());
		// Taking away the 60 for level 1, 115 to 127 leaves 55 to 67, and 77 to 85 leaves 17 to
		// 25.
		assertTrue(blade.getExp() >= 55 && blade.getExp() <= 67);
		assertEquals(2, healer.getLevel());
		assertTrue(healer.getExp() >= 17 && healer.getExp() <= 25);
		assertTrue(MartiaArsLegendView.pack.pack[0] != null && MartiaArsLegendView.pack.pack[1] != null);
		assertEquals(1, MartiaArsLegendView.pack.pack[0].getLevel());
		assertEquals(pages + 1, pages());
		// The save records the level done, the next opened, hero mode, the next chapter and a
		// written save file.
		assertTrue(SL.readBoolean("complete6", false) && SL.readBoolean("open7", false));
		assertTrue(SL.readBoolean("hero6", false) && SL.readBoolean("biglevel1", false));
		assertTrue(SL.readBoolean("saveover", false) && Play.activity.getFileStreamPath("saveData.wx").exists());
		// The tap at 800,110 leaves GameWin for BigMap.
		Play.run("tap 800 110");
		assertTrue(Play.screens(), Play.screens().startsWith("screen: BigMap; overlays: {}; dialog: none"));
		// Static, so it is reset here to keep later tests out of hero mode.
		CheckPoint.hero = false;
	}

	@Test
	public void dragsFightsHealsAndCastsSkills() {
		newGame();
		enterLevel(1, false);
		Play.frames(52);
		// Waits until the healer's walk-in stops at x 406, so later drags start from a still team.
		assertTrue(waitFor(() -> healer.getX() == 406, 100));
		assertTrue(waitFor(() -> enemy("Bandit") != null, 10));
		XObject bandit = enemy("Bandit");
		// A drag onto open ground walks there.
		int x = blade.getX(), y = blade.getY();
		// Dragging from his body to open ground 150 left and 120 down makes him walk there within
		// 5 frames.
		Play.drag(x, y - 40, x - 150, y + 120);
		Play.frames(5);
		assertTrue(blade.getX() < x && blade.getY() > y);
		// The chief walks in; its move script has given it a skill. Dragged onto it, Blade attacks.
		assertTrue(waitFor(() -> enemy("Chief") != null && enemy("Chief").getX() < 800, 120));
		XObject chief = enemy("Chief");
		assertEquals(1, chief.getMagicSize());
		dragOnto(blade, chief);
		// Letting go on the chief sets it as Blade's focus; hits then bring its hp below 80.
		assertEquals(chief, blade.getFocus());
		assertTrue(waitFor(() -> chief.getHp() < 80, 100));
		// Enemies fight back; the healer, melee, dragged onto Blade heals him her full attack.
		assertTrue(waitFor(() -> blade.getHp() <= blade.getMaxHp() - 2 * healer.getAttack(), 300));
		dragOnto(healer, blade);
		assertEquals(blade, healer.getFocus());
		// hp[0] is the last hp seen and hp[1] the last change; the lambda cannot assign locals,
		// hence the array. The wait ends on the first frame hp rises.
		int[] hp = { blade.getHp(), 0 };
		assertTrue(waitFor(() -> {
			hp[1] = blade.getHp() - hp[0];
			hp[0] = blade.getHp();
			return hp[1] > 0;
		}, 150));
		assertEquals(healer.getAttack(), hp[1]);
		// Her portrait selects her and her first skill button casts Spring: the battle freezes
		// until the lightning ends, then the button shows its cooldown and does not cast.
		Magic spring = healer.getMagic(0);
		assertTrue(spring.canUse());
		// 145,50 selects her portrait and 549,50 her first skill button.
		Play.run("tap 145 50");
		Play.run("tap 549 50");
		assertEquals(healer, cp.lightningobj);
		int chiefX = chief.getX();
		Play.frames(5);
		// The chief does not move over 5 frames while the cast holds the battle.
		assertEquals(chiefX, chief.getX());
		assertTrue(waitFor(() -> cp.lightningobj == null, 40));
		assertFalse(spring.canUse());
		assertTrue(spring.getCooling() > 0);
		// A tap during the cooldown starts no cast, so lightningobj stays null.
		Play.run("tap 549 50");
		assertNull(cp.lightningobj);
		// The first bandit has died and left the field.
		assertFalse(cp.xobjVec.contains(bandit));
	}

	@Test
	public void losingOffersRevivePaidOnlyThenMapAndRestart() {
		newGame();
		enterLevel(2, false);
		// The brute kills the team: GameOverScreen opens over the paused battle.
		assertTrue(waitFor(BattleTest::gameOver, 400));
		assertTrue(blade.isDead() && healer.isDead() && cp.getPause());
		// Revive asks for payment 7; unpaid, the button comes back and nobody lives.
		Play.run("tap 191 363");
		assertEquals(7, MartialArtsLegendActivity.m_nPayIdx);
		assertSame(MartiaArsLegendView.moreScreen.get("gameover"), MartialArtsLegendActivity.paySuccess);
		assertTrue(gameOver() && MartiaArsLegendView.moreScreen.get("gameover").getContent("fuhuo").isin(191, 363));
		assertTrue(blade.isDead());
		// Paid, the team lives again and the battle goes on.
		XObject brute = enemy("Brute");
		int bruteHp = brute.getHp();
		// Billing is paid only around this tap and set back in finally, so later tests bill
		// unpaid.
		GameInterface.setPaid(true);
		try {
			Play.run("tap 191 363");
		} finally {
			GameInterface.setPaid(false);
		}
		assertFalse(MartiaArsLegendView.isHaveScreen("gameover") || cp.getPause());
		assertEquals(blade.getMaxHp(), blade.getHp());
		assertTrue(waitFor(() -> brute.getHp() < bruteHp, 100));
		// Dead again: restart replays the level from its start.
		blade.addHp(-blade.getHp());
		healer.addHp(-healer.getHp());
		assertTrue(waitFor(BattleTest::gameOver, 30));
		// Restart at 656,363 puts Blade back at -70 with no brute yet.
		Play.run("tap 656 363");
		assertTrue(Play.screens(), Play.screens().startsWith("screen: CheckPoint; overlays: {}"));
		assertEquals(-70, blade.getX());
		assertFalse(blade.isDead() || cp.getPause());
		assertNull(enemy("Brute"));
		// Dead again: the map button goes to BigMap.
		Play.frames(52);
		blade.addHp(-blade.getHp());
		healer.addHp(-healer.getHp());
		assertTrue(waitFor(BattleTest::gameOver, 30));
		// The map button at 421,363 leads to BigMap.
		Play.run("tap 421 363");
		assertTrue(Play.screens(), Play.screens().startsWith("screen: BigMap; overlays: {}"));
	}

	/** Casts the healer's first skill: her portrait, then her first skill button. */
	private static void cast() {
		Play.run("tap 145 50");
		Play.run("tap 549 50");
		assertEquals(healer, cp.lightningobj);
	}

	@Test
	public void pauseMenuAndBackKey() {
		newGame();
		enterLevel(0, false);
		Play.frames(52);
		// Pause: sound and music toggle, help opens as a dialog and closes, resume goes on.
		Play.run("tap 810 33");
		assertTrue(cp.getPause() && MartiaArsLegendView.moreScreen.get("pause") instanceof PauseMenu);
		boolean sound = MartiaArsLegendView.sound.getPause(), music = MartiaArsLegendView.music.getPause();
		// Sound at 40,430 and music at 120,430 are each tapped twice, so both end as they started.
		Play.run("tap 40 430");
		assertEquals(!sound, MartiaArsLegendView.sound.getPause());
		Play.run("tap 40 430");
		Play.run("tap 120 430");
		assertEquals(!music, MartiaArsLegendView.music.getPause());
		Play.run("tap 120 430");
		assertEquals(sound, MartiaArsLegendView.sound.getPause());
		assertEquals(music, MartiaArsLegendView.music.getPause());
		// Help at 427,290 opens as a dialog; 810,28 closes it.
		Play.run("tap 427 290");
		assertTrue(MartiaArsLegendView.dialogScreen instanceof Help);
		Play.run("tap 810 28");
		assertNull(MartiaArsLegendView.dialogScreen);
		// Quit asks first; no stays.
		Play.run("tap 427 430");
		assertTrue(Play.screens(), Play.screens().endsWith("alert: 确定退出游戏？"));
		Play.run("no");
		Play.run("tap 427 80");
		assertFalse(cp.getPause() || MartiaArsLegendView.isHaveScreen("pause"));
		// The Back key pauses and asks to resume (and whether to quit).
		Play.run("back");
		assertTrue(cp.getPause());
		// Back pauses and shows the quit alert; no declines it, then the resume dialog, found by
		// its message text, is confirmed. Play.idle runs the posted work so the unpause lands.
		Play.run("no");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView message = d.findViewById(android.R.id.message);
			if (d.isShowing() && message != null && message.getText().toString().equals("确定键返回游戏")) {
				((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
		}
		Play.idle();
		assertFalse(cp.getPause());
		// Restart during a cast: the team flees, the level starts again and is not frozen.
		cast();
		// Restart at 427,150 during a cast: the level reaches STATE_GAME with Blade off-screen at
		// -64 or less, then walks in over 62 frames.
		Play.run("tap 810 33");
		Play.run("tap 427 150");
		assertTrue(waitFor(() -> cp.state == CheckPoint.STATE_GAME, 40));
		int x = blade.getX();
		assertTrue(x <= -64 && !MartiaArsLegendView.isHaveScreen("pause"));
		Play.frames(62);
		assertTrue(blade.getX() > x);
		// Level choice during a cast: the team flees to BigMap.
		cast();
		Play.run("tap 810 33");
		// Level choice at 427,220 reaches BigMap within 40 frames and clears the cast.
		Play.run("tap 427 220");
		assertTrue(waitFor(() -> Play.screens().startsWith("screen: BigMap"), 40));
		assertNull(cp.lightningobj);
		// Main menu: the game is saved and MainMenu opens.
		enterLevel(0, false);
		Play.run("tap 810 33");
		// Main menu at 427,360 takes one more frame to show MainMenu and leaves the save flag set.
		Play.run("tap 427 360");
		Play.frame();
		assertTrue(Play.screens(), Play.screens().startsWith("screen: MainMenu; overlays: {}"));
		assertTrue(SL.readBoolean("saveover", false));
	}

	@Test
	public void hatredPicksFromTheTeamSlots() {
		Play.restart();
		Util.initData();
		// Removing 0x08000001 and adding 0x08000002 to the team rows makes 0x08000002 a slot; with
		// 30 against 10 it is the pick.
		MartiaArsLegendView.delRole(0x08000001);
		MartiaArsLegendView.addRoleToRow(0x08000002);
		HatredManagement hatred = new HatredManagement();
		hatred.addHatred(0x08000000, 10);
		hatred.addHatred(0x08000002, 30);
		assertEquals(0x08000002, hatred.getBigger());
	}

	@Test
	public void scriptsHoldTheirLineWhileLockedOrWaitingForActions() {
		newGame();
		MartiaArsLegendView view = (MartiaArsLegendView) COpenGL2DView.m_curState;
		// A father waits for the child script addScript started.
		Script father = new Script(StreamTool.readFile("csc/b000000.csc"), null, null, null);
		MartiaArsLegendView.addScript(0xb000000, null, null, father);
		view.RunCommand(father, 0);
		assertEquals(0, father.line);
		// A script waits for the actions of its sprites to end.
		Script waiting = new Script(StreamTool.readFile("csc/b000000.csc"), null, null, null);
		// With script_runaction set and Blade running a magic action, the script holds its line;
		// freeAction lets it move on. scriptVec is cleared so the child does not reach other
		// tests.
		waiting.script_runaction = true;
		waiting.spr.add(blade);
		blade.addAction(XObject.ACTION_MAGIC, new float[] { 0, 0, 0 });
		view.RunCommand(waiting, 0);
		assertEquals(0, waiting.line);
		blade.freeAction();
		view.RunCommand(waiting, 0);
		assertTrue(waiting.line > 0);
		MartiaArsLegendView.scriptVec.clear();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void resetAndRebuiltHeroesLetGoOfEveryEffectAndSkill() throws ReflectiveOperationException {
		newGame();
		// Every stored effect goes at a full revival, stun and chill alike.
		blade.addSPEC(new SpecialEffects(0x13000000, false));
		blade.addSPEC(new SpecialEffects(0x13000001, false));
		// reSetRole empties the stored effects whether stun or chill.
		blade.reSetRole();
		assertTrue(((Vector<SpecialEffects>) field(blade, "spec")).isEmpty());
		// A rebuild frees every skill it replaces.
		Util.allRoleSkillData[0][1] = new int[] { 0x0A000003, 0 };
		blade.getRoleData();
		List<Magic> old = new ArrayList<>(blade.getMagic());
		assertEquals(2, old.size());
		blade.getRoleData();
		for (Magic m : old) {
			assertNull(m.getEffects());
		}
	}

	@Test
	public void skillDescriptionGivesEachValueItsSuffix() {
		Play.restart();
		assertEquals("Rain hurts every foe for 12, slows by 2 and weakens attack by 20% for 4 s.",
				new Magic(0x0A00000C, true).getDescription());
	}

	@Test
	public void effectsStrikeOnScreenAndLoopTheirParticles() throws ReflectiveOperationException {
		Play.restart();
		XObject caster = MartiaArsLegendView.allrole[0];
		Effects strike = new Effects(0x47000001, 0, null);
		// The strike's place is rolled each time, so 200 tries check it always falls within 0 to
		// 853.
		for (int i = 0; i < 200; i++) {
			strike.setMy(caster, caster, true);
			assertTrue(strike.getX() >= 0 && strike.getX() < 854);
		}
		for (int id = 0x47000002; id <= 0x47000003; id++) {
			// Built through the copy constructor; over 20 Control steps every particle's index 5
			// stays below 2.
			Effects weather = new Effects(new Effects(id, 0, null));
			weather.setMy(caster, caster, true);
			for (int i = 0; i < 20; i++) {
				weather.Control();
				for (int[] particle : (int[][]) field(weather, "snow")) {
					assertTrue(particle[5] < 2);
				}
			}
		}
	}
}
