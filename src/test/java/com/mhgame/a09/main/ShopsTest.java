/*
 * Checks the screens opened from BigMap by driving them with taps, presses and drags through Play,
 * then reading MartiaArsLegendView's statics, the Util tables and, by reflection, private fields
 * of Dialog and Graphics. Each test starts with newGameOnMap, which restarts storage so only first
 * is stored and a new game has 2000 silver and 20 gold, and most end with continueOnMap, which
 * relaunches and taps START to check what the save kept. Dialogs are told apart by their private
 * type number read through dialog(). The screens read a press on a frame, so press and tap both
 * put frames after their touches.
 */
package com.mhgame.a09.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import cn.cmgame.billing.api.GameInterface;

import com.ly.a09.levelanalytic.Goods;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.pyy.Util;
import com.ly.a09.screen.Dialog;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.SL;
import com.ly.a09.tool.Table;
import com.ly.a09.view.MartiaArsLegendView;
import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The screens BigMap's buttons open: the pub, the two shops, the skill screen, the bag and the
 * recharge screen, each driven from a returning player's map, then saved, started again and
 * continued.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
	/**
	 * An index is its base plus its row, e.g. GOODS + 2 is 0x17000002 and HERO + 1 is 0x08000001.
	 */
	static final int HERO = 0x08000000, GOODS = 0x17000000, SKILL = 0x0a000000;

	@Test
	public void pubBuysJoinsLevelsAndLocksHeroes() {
		newGameOnMap();
		// A press on a head while the pub opens takes nobody out.
		Play.run("tap 521 430");
		press(144, 97);
		assertTeam(0, 1);
		// Three frames let the pub open, then its speech is tapped through and juxianzhuang is
		// stored.
		Play.frames(3);
		talk();
		assertTrue(SL.readBoolean("juxianzhuang", false));
		// A drag of three slots pages to heroes 3-7; every lock is centred on its hero's slot.
		Play.drag(600, 220, 240, 220);
		List<Integer> locks = new ArrayList<>();
		for (int[] d : draws("pub")) {
			// The locks are the 36 by 30 pictures; their x values step 120 apart, one per slot.
			if (d[2] == 36 && d[3] == 30) {
				locks.add(d[0]);
			}
		}
		assertEquals(List.of(24, 144, 264, 384, 504, 624), locks);
		// Heroes 5-7 are not open.
		press(402, 220);
		// 692 412 is the pub's action button; the dialog it puts up here is removed directly with
		// removeDialog.
		tap(692, 412);
		assertEquals(15, dialog());
		MartiaArsLegendView.removeDialog();
		// Hero 2 is bought for silver, joins, and hero 0's head takes him out.
		Play.drag(240, 220, 600, 220);
		press(402, 220);
		tap(692, 412);
		assertEquals(4, dialog());
		tap(330, 350);
		assertTrue(MartiaArsLegendView.allrole[2].getIsCanUse());
		// The hero cost 200 silver, taking 2000 down to 1800.
		assertEquals(1800, MartiaArsLegendView.money);
		tap(692, 412);
		// 280 345 puts him in the team; pressing hero 0's head then removes hero 0, leaving heroes
		// 1 and 2.
		tap(280, 345);
		press(144, 97);
		assertTeam(1, 2);
		// Level 20 for gold, short at first; it is saved for hero 2 (team slot 1), not hero 1.
		tap(692, 412);
		tap(620, 350);
		assertEquals(13, dialog());
		// 513 134 closes the dialog; money2 is raised only after that, so the second try has
		// enough gold.
		tap(513, 134);
		MartiaArsLegendView.money2 = 60;
		tap(692, 412);
		tap(620, 350);
		assertEquals(20, MartiaArsLegendView.allrole[2].getLevel());
		assertEquals(1, Util.roleLevel[1]);
		// The heads keep the last hero in.
		press(144, 97);
		press(144, 97);
		assertTeam(2);
		// 730 60 closes the pub before the game is relaunched.
		tap(730, 60);
		continueOnMap();
		assertTeam(2);
		assertTrue(Util.buyRoleState[2]);
		assertEquals(20, MartiaArsLegendView.allrole[2].getLevel());
		assertEquals(1, Util.roleLevel[1]);
		// With juxianzhuang stored, reopening the pub starts no speech.
		Play.run("tap 521 430");
		Play.frames(3);
		assertNull(MartiaArsLegendView.say);
	}

	@Test
	public void groceryBuysSellsAndRefuses() {
		newGameOnMap();
		// 245 420 opens the grocery.
		Play.run("tap 245 420");
		// A press on a shop slot while the shop opens waits for its buttons.
		press(602, 180);
		Play.frames(2);
		talk();
		assertTrue(SL.readBoolean("shangdian", false));
		// Another item picked: the texts of the first leave the image cache.
		press(668, 180);
		String first = MartiaArsLegendView.gs.getCurrentItem().getName() + "  Lv";
		press(602, 180);
		assertEquals(0, texts(first));
		// Column 12 is read from each buyable row of the 17000000 table, found by the low 24 bits
		// of the goods index.
		int table = Table.findData("17000000");
		for (int[] slot : Util.canBuyGoodsData) {
			assertEquals(0, Table.getData(table, slot[0] & 0xffffff, 12));
		}
		// A purchase moves the shop's goods into the bag, with its hold on the icon.
		int bought = Util.canBuyGoodsData[0][0];
		press(602, 180);
		// The hold count on the shop icon's cached sprite is taken before buying; the bag item's
		// icon must show the same count afterwards.
		int held = icons(MartiaArsLegendView.gs.getCurrentItem().getIcon());
		tap(690, 393);
		assertEquals(5, dialog());
		tap(427, 345);
		Goods item = MartiaArsLegendView.pack.pack[0];
		assertEquals(bought, item.getIndex());
		assertEquals(held, icons(item.getIcon()));
		// The item cost 100, leaving 1900.
		assertEquals(2000 - 100, MartiaArsLegendView.money);
		// Sold for a quarter of its price.
		press(140, 182);
		tap(690, 393);
		assertEquals(6, dialog());
		tap(427, 345);
		assertNull(MartiaArsLegendView.pack.pack[0]);
		// 1900 + 25 is 1925.
		assertEquals(1900 + 25, MartiaArsLegendView.money);
		// A second item is bought for 150 and the shop is closed; the end of the test checks it as
		// GOODS + 1 with 1775 silver.
		press(668, 180);
		tap(690, 393);
		tap(427, 345);
		tap(730, 60);
		// A full bag, then no silver: the recharge button opens RechargeScreen.
		openAgain("tap 245 420");
		// With the last purchase in slot 0, these 17 fill slots 1 to 17, so the next purchase puts
		// up dialog type 12.
		for (int i = 1; i < 18; i++) {
			MartiaArsLegendView.pack.addGoods(new Goods(GOODS));
		}
		press(602, 180);
		tap(690, 393);
		tap(427, 345);
		assertEquals(12, dialog());
		tap(513, 134);
		// delGoods empties slots 1 to 17 again, leaving slot 0's purchase for the check after the
		// restart.
		for (int i = 1; i < 18; i++) {
			MartiaArsLegendView.pack.delGoods(i);
		}
		MartiaArsLegendView.money = 0;
		press(602, 180);
		tap(690, 393);
		tap(427, 345);
		// With no silver the purchase puts up type 1, and its button at 427 322 opens
		// RechargeScreen under the qianzhuang key.
		assertEquals(1, dialog());
		tap(427, 322);
		assertTrue(Play.screens(), Play.screens().contains("overlays: {qianzhuang=RechargeScreen}"));
		continueOnMap();
		assertEquals(GOODS + 1, MartiaArsLegendView.pack.pack[0].getIndex());
		// The continued game holds 1775 silver, not the 0 set afterwards, and the second purchase
		// in slot 0.
		assertEquals(1925 - 150, MartiaArsLegendView.money);
	}

	@Test
	public void preciousStorePagesAndSellsForGold() {
		newGameOnMap();
		// 605 433 opens the precious store; 750 236 pages forward and 104 236 pages back.
		openFirstTime("tap 605 433", "jingpinshangcheng");
		String first = MartiaArsLegendView.ps2.getCurrentItem().getName() + "  Lv";
		press(750, 236);
		assertEquals(1, MartiaArsLegendView.ps2.page);
		// An item picked on the next page: the texts of the one shown at the opening go.
		press(156, 206);
		assertEquals(0, texts(first));
		press(104, 236);
		assertEquals(0, MartiaArsLegendView.ps2.page);
		press(156, 206);
		for (int i = 0; i < 2; i++) {
			tap(690, 393);
			assertEquals(11, dialog());
			tap(427, 345);
		}
		// Two gold purchases from 20 leave 10, so the page-0 item costs 5.
		assertEquals(10, MartiaArsLegendView.money2);
		// Two purchases of one item are two goods.
		Goods[] bag = MartiaArsLegendView.pack.pack;
		assertNotSame(bag[0], bag[1]);
		// The page-1 item costs 10, taking the last 10 gold, so the buy after it puts up dialog
		// type 1.
		press(750, 236);
		press(156, 206);
		tap(690, 393);
		tap(427, 345);
		assertEquals(0, MartiaArsLegendView.money2);
		tap(690, 393);
		tap(427, 345);
		assertEquals(1, dialog());
		tap(513, 134);
		tap(730, 60);
		continueOnMap();
		bag = MartiaArsLegendView.pack.pack;
		// The bag holds the two page-0 goods, each GOODS + 48, and then the page-1 GOODS + 64.
		assertArrayEquals(new int[] { GOODS + 48, GOODS + 48, GOODS + 64 },
				new int[] { bag[0].getIndex(), bag[1].getIndex(), bag[2].getIndex() });
		assertEquals(0, MartiaArsLegendView.money2);
	}

	@Test
	public void cheatsLearnsSwapsDropsAndUpgradesSkills() {
		newGameOnMap();
		// 421 435 opens the skill screen, with wuxuemiji as its key.
		openFirstTime("tap 421 435", "wuxuemiji");
		// Skills 1 and 2 show their three missing pages, each bought for silver.
		for (int skill = 1; skill <= 2; skill++) {
			// Skill boxes sit 89 apart, so skills 1 and 2 are at x 632 and 721; their pages are
			// tapped at x 356, 428 and 500.
			press(543 + 89 * skill, 189);
			assertEquals(10, dialog());
			for (int page = 0; page < 3; page++) {
				tap(356 + 72 * page, 191);
				assertEquals(14, dialog());
				tap(427, 345);
			}
			tap(513, 134);
		}
		// Both skills' pages cost 230, 262 and 294, so 2000 - 1572 leaves 428.
		assertEquals(2000 - 2 * (230 + 262 + 294), MartiaArsLegendView.money);
		// Learnt onto slot 1, swapped onto slot 0, dropped off the slots.
		Play.drag(632, 189, 268, 213);
		assertSkills(0, 1);
		Play.drag(721, 189, 165, 213);
		assertSkills(2, 1);
		Play.drag(268, 213, 600, 420);
		assertSkills(2);
		// Two upgrades cost more gold than a new game has.
		MartiaArsLegendView.money = 2000;
		MartiaArsLegendView.money2 = 100;
		// 427 313 starts an upgrade of slot 0's skill; after two confirms it ends at level 2.
		press(165, 213);
		tap(427, 313);
		assertEquals(7, dialog());
		tap(427, 345);
		assertEquals(9, dialog());
		tap(427, 322);
		tap(427, 345);
		tap(427, 322);
		assertEquals(8, dialog());
		tap(513, 134);
		assertEquals(2, MartiaArsLegendView.role[0].getMagic(0).getLevel());
		// Closing the screen leaves the hero his skills.
		tap(730, 60);
		assertSkills(2);
		continueOnMap();
		assertSkills(2);
		assertEquals(2, MartiaArsLegendView.role[0].getMagic(0).getLevel());
		// The skill pages bought are kept in allSkillPageData after the restart.
		assertTrue(Util.allSkillPageData[1][2]);
	}

	@Test
	public void bagWearsSwapsAndUpgradesGoods() {
		newGameOnMap();
		// The bag as a battle's drops would fill it: a robe, a sword for anyone, the healer's sword.
		for (int row : new int[] { 1, 0, 2 }) {
			MartiaArsLegendView.pack.addGoods(new Goods(GOODS + row));
		}
		// 329 435 opens the bag, with beibao as its key.
		openFirstTime("tap 329 435", "beibao");
		// Another item picked: the texts of the first leave the image cache.
		press(386, 172);
		String first = MartiaArsLegendView.ps.getCurSelect().getName() + "  Lv";
		press(452, 172);
		assertEquals(0, texts(first));
		// Two bag items swap, and the sword that moved is not worn.
		Goods[] bag = MartiaArsLegendView.pack.pack;
		// Dragging slot 1 onto slot 0 swaps them; dragging slot 0 onto 324 178, hero 0's weapon
		// slot, wears the sword and empties slot 0.
		Play.drag(452, 172, 386, 172);
		assertEquals(GOODS, bag[0].getIndex());
		assertEquals(GOODS + 1, bag[1].getIndex());
		assertNull(MartiaArsLegendView.allrole[0].equipment[0]);
		Play.drag(386, 172, 324, 178);
		assertNull(bag[0]);
		assertEquals(GOODS, MartiaArsLegendView.allrole[0].equipment[0].getIndex());
		// The healer's sword is refused by the blade and worn by the healer, then put back.
		Play.drag(518, 172, 324, 178);
		assertEquals(GOODS + 2, bag[2].getIndex());
		// 221 97 selects hero 1, who does wear the sword that hero 0 refused.
		press(221, 97);
		Play.drag(518, 172, 324, 178);
		assertEquals(GOODS + 2, MartiaArsLegendView.allrole[1].equipment[0].getIndex());
		// Dragged from the weapon slot to 584 172, the sword goes back into bag slot 3.
		Play.drag(324, 178, 584, 172);
		assertNull(MartiaArsLegendView.allrole[1].equipment[0]);
		assertEquals(GOODS + 2, bag[3].getIndex());
		// 137 97 reselects hero 0, and 324 178 picks his worn sword for the upgrade.
		press(137, 97);
		press(324, 178);
		// The blade's sword upgraded twice, to the top level.
		tap(695, 393);
		assertEquals(0, dialog());
		tap(427, 345);
		assertEquals(2, dialog());
		tap(427, 322);
		tap(427, 345);
		tap(427, 322);
		assertEquals(8, dialog());
		tap(513, 134);
		// The two upgrades cost 86 and then 173 silver, leaving 1741.
		assertEquals(2000 - 86 - 173, MartiaArsLegendView.money);
		tap(730, 60);
		continueOnMap();
		Goods worn = MartiaArsLegendView.allrole[0].equipment[0];
		assertEquals(GOODS, worn.getIndex());
		assertEquals(2, worn.getLevel());
		assertNull(MartiaArsLegendView.allrole[1].equipment[0]);
		assertEquals(GOODS + 2, MartiaArsLegendView.pack.pack[3].getIndex());
		openAgain("tap 329 435");
		MartiaArsLegendView.money = 0;
		// With no silver, an upgrade of the sword in bag slot 3 puts up dialog type 1.
		press(584, 172);
		tap(695, 393);
		tap(427, 345);
		assertEquals(1, dialog());
	}

	@Test
	public void rechargeAddsOnlyWhatIsPaid() {
		newGameOnMap();
		openAgain("tap 55 22");
		// Each offer holds its button's x, the pay index a tap sets, and the silver and gold a
		// paid tap adds.
		int[][] offers = { { 177, 3, 2000, 30 }, { 327, 4, 3000, 70 }, { 477, 5, 5000, 150 }, { 627, 2, 8000, 20 } };
		for (int[] offer : offers) {
			tap(offer[0], 255);
			// Unpaid taps only set m_nPayIdx.
			assertEquals(offer[1], MartialArtsLegendActivity.m_nPayIdx);
		}
		// Unpaid: nothing added.
		assertEquals(2000, MartiaArsLegendView.money);
		assertEquals(20, MartiaArsLegendView.money2);
		int silver = 2000, gold = 20;
		try {
			// setPaid is set back in finally so the other tests run unpaid.
			GameInterface.setPaid(true);
			for (int[] offer : offers) {
				tap(offer[0], 255);
				// These are running totals: silver goes 4000, 7000, 12000, 20000 and gold 50, 120,
				// 270, 290.
				assertEquals(silver += offer[2], MartiaArsLegendView.money);
				assertEquals(gold += offer[3], MartiaArsLegendView.money2);
			}
		} finally {
			GameInterface.setPaid(false);
		}
		// 744 80 closes the recharge screen, leaving the bare map.
		tap(744, 80);
		assertTrue(Play.screens(), Play.screens().startsWith("screen: BigMap; overlays: {};"));
		continueOnMap();
		assertEquals(silver, MartiaArsLegendView.money);
		assertEquals(gold, MartiaArsLegendView.money2);
	}

	/** A returning player with no save: MainMenu's START opens the map on a new game. */
	static void newGameOnMap() {
		Play.restart();
		// first is written after restart has cleared SL, so the tutorial is skipped.
		SL.writeBoolean("first", true);
		startOnMap();
	}

	/** The game started again and continued from its save. */
	static void continueOnMap() {
		Play.relaunch();
		startOnMap();
	}

	static void startOnMap() {
		assertTrue(Play.until("screen: MainMenu", 200));
		Play.run("tap 100 150");
		// After START, BigMap must come up within five frames.
		assertTrue(Play.screens(), Play.until("screen: BigMap", 5));
	}

	/** Opens a screen from the map the first time: its tutorial speaks, then its key is stored. */
	static void openFirstTime(String tap, String key) {
		openAgain(tap);
		// say being set shows the tutorial began; talk runs it to the end, after which the key
		// must be stored.
		assertNotNull(MartiaArsLegendView.say);
		talk();
		assertTrue(SL.readBoolean(key, false));
	}

	/** Opens a screen from the map and waits out its opening. */
	static void openAgain(String tap) {
		Play.run(tap);
		Play.frames(3);
	}

	/** Taps through the speech until no line is left. */
	static void talk() {
		// At most 60 taps, so a speech that never ends fails the assertNull instead of looping.
		for (int i = 0; i < 60 && MartiaArsLegendView.say != null; i++) {
			Play.run("tap 427 470");
		}
		assertNull(MartiaArsLegendView.say);
	}

	/** A tap, then a frame for a dialog it opens to make its buttons. */
	static void tap(int x, int y) {
		Play.run("tap " + x + " " + y);
		// This extra frame after run's own lets a dialog the tap opened build its buttons, so the
		// next tap can hit them.
		Play.frame();
	}

	/** Down and up with a frame between, as a finger: the screens read the press on a frame. */
	static void press(int x, int y) {
		Play.touch(MotionEvent.ACTION_DOWN, x, y);
		Play.frame();
		Play.touch(MotionEvent.ACTION_UP, x, y);
		Play.frame();
	}

	/** The type of the dialog that is up, -1 for none. */
	static int dialog() {
		try {
			// type is private in Dialog; a reflection failure becomes an AssertionError so the
			// test fails on it.
			Field type = Dialog.class.getDeclaredField("type");
			type.setAccessible(true);
			return MartiaArsLegendView.dialogScreen == null ? -1 : type.getInt(MartiaArsLegendView.dialogScreen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** How many texts on the image cache start with the words given. */
	@SuppressWarnings("unchecked")
	static long texts(String start) {
		try {
			Field cache = Graphics.class.getDeclaredField("lstSceneImages");
			cache.setAccessible(true);
			return ((Map<String, ?>) cache.get(Graphics.inst)).keySet().stream()
					.filter(key -> key.startsWith("font://" + start)).count();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The holds on the cached sprite an icon was copied from. */
	static int icons(SpriteX icon) {
		for (int i = 0; i < Cache.CACH_MAX; i++) {
			SpriteX s = Cache.cachSpr[i];
			// A sprite matches when both its spxName and imageName do; 0 is returned when none is
			// cached.
			if (s != null && s.spxName.equals(icon.spxName) && s.imageName.equals(icon.imageName)) {
				return Cache.sprNum[i];
			}
		}
		return 0;
	}

	/** x, y, width, height of the pictures a screen draws on a frame. */
	static List<int[]> draws(String screen) {
		List<int[]> back = new ArrayList<>();
		Graphics real = Graphics.inst;
		// Only this drawImage overload is recorded, and nothing is drawn; Graphics.inst is set
		// back right after construction so later frames keep drawing through the saved instance.
		Graphics g = new Graphics(Play.activity) {
			@Override
			public void drawImage(Image img, int x, int y) {
				back.add(new int[] { x, y, img.getWidth(), img.getHeight() });
			}
		};
		Graphics.inst = real;
		MartiaArsLegendView.moreScreen.get(screen).draw(g);
		return back;
	}

	static void assertTeam(int... heroes) {
		for (int i = 0; i < 3; i++) {
			// Three team slots; those past the heroes given must be empty, and the indexes are
			// compared as Integer so that null matches null.
			assertEquals(i < heroes.length ? (Integer) (HERO + heroes[i]) : null,
					MartiaArsLegendView.role[i] == null ? null : MartiaArsLegendView.role[i].getIndex());
		}
	}

	static void assertSkills(int... rows) {
		// Hero 0 must have exactly as many skills as rows given, in the same order.
		assertEquals(rows.length, MartiaArsLegendView.role[0].getMagic().size());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(SKILL + rows[i], MartiaArsLegendView.role[0].getMagic(i).getIndex());
		}
	}
}
