/*
 * Drives the game through Play's typed taps to check the world map and a chapter's level screen:
 * which chapters open, which screens the map's buttons put up, how a level box starts a level on
 * cp in normal or hero mode, the pay gate on the fourth level, buying a priced chapter's levels,
 * and continuing a save. Each test begins with toMap, which wipes storage through Play.restart,
 * writes only the keys it needs and taps START from MainMenu, so no test depends on what another
 * stored. Results are read straight from MartiaArsLegendView's statics and from SL.
 */
package com.mhgame.a09.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import com.ly.a09.levelanalytic.Goods;
import com.ly.a09.screen.BigLevel;
import com.ly.a09.screen.BigMap;
import com.ly.a09.screen.BuyLevels;
import com.ly.a09.screen.CheckPoint;
import com.ly.a09.screen.Dialog;
import com.ly.a09.screen.MoneyDialog;
import com.ly.a09.tool.SL;
import com.ly.a09.view.MartiaArsLegendView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The world map (BigMap), a chapter's levels (BigLevel), the paid and the bought levels, and
 * continuing a save. Chapter buttons at the 14000000 positions, level boxes of sprite 1000110.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * The tests show what these do: SAVE ends on MainMenu with saveover stored, and DAKES puts up
	 * no dialog on a fresh map but a Dialog once biglevel1 and biglevel8 are stored.
	 */
	static final String START = "tap 100 150", SAVE = "tap 790 42", DAKES = "tap 160 116";
	static final String CH0 = "tap 100 170", CH1 = "tap 195 210", CH2 = "tap 290 250";
	static final String GO = "tap 285 384", HERO = "tap 567 384", BACK = "tap 746 104";
	/** Centres of the seven level boxes. */
	static final String[] BOX = { "tap 125 180", "tap 225 270", "tap 325 180", "tap 425 270",
			"tap 525 180", "tap 625 270", "tap 725 180" };

	/** A fresh install past its tutorial ("first"), with the keys given, at the map. */
	static void toMap(String... keys) {
		// The keys must be written after restart, which removes every SL key and the save file,
		// and before START reads them.
		Play.restart();
		SL.writeBoolean("first", true);
		for (String key : keys) {
			SL.writeBoolean(key, true);
		}
		menuToMap();
	}

	static void menuToMap() {
		// MainMenu can take up to 200 frames to come up after a relaunch; the assertion fails if
		// it never does.
		assertTrue(Play.until("screen: MainMenu", 200));
		Play.run(START);
		// START goes straight to BigMap here; on failure the message is the full screens line.
		assertTrue(Play.screens(), MartiaArsLegendView.currentScreen instanceof BigMap);
	}

	/** Opens a chapter and lets its opening play. */
	static BigLevel chapter(String tap) {
		Play.run(tap);
		// Three frames let the chapter's opening play before its boxes take taps; the chapter is
		// an overlay stored in moreScreen under the BIGMAP key.
		Play.frames(3);
		return (BigLevel) MartiaArsLegendView.moreScreen.get(MartiaArsLegendView.BIGMAP);
	}

	/** Runs the sword and checks the level that starts on cp. */
	static void started(int row, boolean hero) {
		// Forty frames cover the sword before cp becomes current. The level index is 0x0C000000
		// plus the box's row, so BOX[6] gives 0x0C000006, and hero tells whether HERO or GO
		// started it.
		Play.frames(40);
		assertSame(Play.screens(), MartiaArsLegendView.cp, MartiaArsLegendView.currentScreen);
		assertEquals(0x0C000000 + row, MartiaArsLegendView.cp.getLevelIndex());
		assertEquals(hero, CheckPoint.hero);
	}

	@Test
	public void mapOpensChaptersScreensSavesAndTheNextChapterAfterTheLastLevel() {
		// Only first and open6 are stored, so CH1 stays shut because biglevel1 is not stored yet.
		toMap("open6");
		Play.run(CH1);
		assertFalse("chapter 1 is shut", MartiaArsLegendView.isHaveScreen(MartiaArsLegendView.BIGMAP));
		Play.run(DAKES);
		assertEquals(null, MartiaArsLegendView.dialogScreen);
		// Each pair is a map tap and the moreScreen key it must add; removeAllScreen clears it so
		// the next tap lands on the bare map again.
		String[][] buttons = { { "tap 245 430", "grocerystore" }, { "tap 329 440", "packagescreen" },
				{ "tap 420 440", "cheatsscreen" }, { "tap 520 440", "pub" },
				{ "tap 610 440", "preciousstore" }, { "tap 60 22", "qianzhuang" },
				{ CH2, MartiaArsLegendView.BIGMAP } };
		for (String[] b : buttons) {
			Play.run(b[0]);
			assertTrue(b[1], MartiaArsLegendView.isHaveScreen(b[1]));
			MartiaArsLegendView.removeAllScreen();
		}
		Play.run(SAVE);
		assertTrue(Play.screens(), Play.screens().startsWith("screen: MainMenu"));
		assertTrue(SL.readBoolean("saveover", false));
		menuToMap();
		// the boss, the chapter's last level: its win (the battle's) opens chapter 1
		chapter(CH0);
		// Winning the last box's level is what stores biglevel1, so CH1 opens after the relaunch
		// below.
		Play.run(BOX[6]);
		Play.run(GO);
		started(6, false);
		MartiaArsLegendView.cp.setWin();
		assertTrue(SL.readBoolean("biglevel1", false));
		SL.writeBoolean("biglevel8", true);
		Play.relaunch();
		menuToMap();
		Play.run(CH1);
		assertTrue(MartiaArsLegendView.isHaveScreen(MartiaArsLegendView.BIGMAP));
		MartiaArsLegendView.removeAllScreen();
		Play.run(DAKES);
		assertTrue(MartiaArsLegendView.dialogScreen instanceof Dialog);
		// Two frames let the Dialog build its buttons before the tap at 427 392 closes it.
		Play.frames(2);
		Play.run("tap 427 392");
		assertEquals(null, MartiaArsLegendView.dialogScreen);
	}

	@Test
	public void levelBoxesShowTheirStateAndStartTheChosenLevelOrHeroMode() throws Exception {
		toMap("complete0", "open1");
		BigLevel level = chapter(CH0);
		// icontype is private, so it is read by reflection; it holds one value per box, in box
		// order.
		Field icons = BigLevel.class.getDeclaredField("icontype");
		icons.setAccessible(true);
		// won, open, locked ..., the boss not open
		assertArrayEquals(new int[] { 1, 2, 0, 0, 0, 0, -1 }, (int[]) icons.get(level));
		Play.run(BOX[1]);
		Play.run(HERO); // shut: level 1 is not won
		// BOX[2] is locked, so the choice stays on box 1 and GO starts row 1.
		Play.run(BOX[2]);
		Play.run(GO);
		started(1, false);

		Play.relaunch();
		menuToMap();
		chapter(CH0);
		// BACK from the chapter leaves moreScreen empty, with only the map up.
		Play.run(BACK);
		assertTrue(MartiaArsLegendView.moreScreen.isEmpty());
		chapter(CH0);
		// Level 0 is won through complete0, so HERO starts it with CheckPoint.hero set.
		Play.run(BOX[0]);
		Play.run(HERO);
		started(0, true);
	}

	@Test
	public void theFourthLevelStartsOnlyOncePaid() {
		// open3 lets box 3 be chosen, yet without payment GO neither stores jihuo nor leaves the
		// chapter screen, even after 40 frames.
		toMap("open3");
		chapter(CH0);
		Play.run(BOX[3]);
		Play.run(GO);
		Play.frames(40);
		assertFalse(SL.readBoolean("jihuo", false));
		assertTrue(Play.screens(), MartiaArsLegendView.isHaveScreen(MartiaArsLegendView.BIGMAP));
		try {
			// setPaid is set back in finally so no later test runs paid.
			GameInterface.setPaid(true);
			Play.run(GO);
			assertTrue(SL.readBoolean("jihuo", false));
			started(3, false);
		} finally {
			GameInterface.setPaid(false);
		}
	}

	@Test
	public void aPricedChapterSellsItsLevelsForSilver() {
		toMap();
		// hero is set beforehand so the last assertion shows that starting a bought level clears
		// it.
		CheckPoint.hero = true; // the last level was played in hero mode
		chapter(CH2);
		Play.run(BOX[0]);
		Play.run(GO);
		assertTrue(MartiaArsLegendView.dialogScreen instanceof BuyLevels);
		// With 1000 silver the buy tap opens MoneyDialog instead; its button closes every dialog
		// and takes nothing.
		MartiaArsLegendView.money = 1000;
		Play.run("tap 427 318");
		assertTrue(MartiaArsLegendView.dialogScreen instanceof MoneyDialog);
		Play.run("tap 427 348");
		assertEquals(null, MartiaArsLegendView.dialogScreen);
		assertEquals(1000, MartiaArsLegendView.money);
		Play.run(GO);
		// With 1600 the same tap takes 1500, leaving 100, and starts CH2's box 0 at level index
		// 0x0C00000E.
		MartiaArsLegendView.money = 1600;
		Play.run("tap 427 318");
		assertEquals(100, MartiaArsLegendView.money);
		assertSame(MartiaArsLegendView.cp, MartiaArsLegendView.currentScreen);
		assertEquals(0x0C00000E, MartiaArsLegendView.cp.getLevelIndex());
		assertFalse(CheckPoint.hero);
	}

	@Test
	public void startContinuesTheSaveAndStartsAnewAfterOneCutShort() {
		toMap();
		// These differ from a new game's 2000 silver, so reading them back shows they came from
		// the save.
		MartiaArsLegendView.money = 1234;
		MartiaArsLegendView.money2 = 56;
		MartiaArsLegendView.pack.addGoods(new Goods(0x17000003));
		MartiaArsLegendView.addRoleToRow(0x08000002);
		Play.run(SAVE);
		Play.relaunch();
		menuToMap();
		assertEquals(1234, MartiaArsLegendView.money);
		assertEquals(56, MartiaArsLegendView.money2);
		assertEquals(0x17000003, MartiaArsLegendView.pack.getGoods(0).getIndex());
		// addRoleToRow(0x08000002) put allrole[2] into role slot 2, and the continued save puts
		// that same object back there.
		assertSame(MartiaArsLegendView.allrole[2], MartiaArsLegendView.role[2]);
		// a save cut short leaves "saveover" unset: START begins anew from the read bag
		SL.writeBoolean("saveover", false);
		Play.relaunch();
		menuToMap();
		// Without saveover, START gives a new game: 2000 silver and an empty first bag slot.
		assertEquals(2000, MartiaArsLegendView.money);
		assertEquals(null, MartiaArsLegendView.pack.getGoods(0));
	}
}
