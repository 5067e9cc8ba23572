/*
 * Drives the tutorial battle only through Play's tap and drag commands, reading the static state
 * of MartiaArsLegendView. In that state, say holds the speech on screen, cp is the CheckPoint
 * whose state numbers the teaching steps, and role holds the heroes. playTutorial is the shared
 * loop: it taps speeches away, runs frames while the state stands still, and acts once on each new
 * state. startFromHelp must be called while Help's tip is showing. The tests differ in where the
 * battle is entered from and what they check once it ends.
 */
package com.mhgame.a09.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ly.a09.levelanalytic.XObject;
import com.ly.a09.screen.CheckPoint;
import com.ly.a09.tool.SL;
import com.ly.a09.view.MartiaArsLegendView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The teaching battle of a new game, played through as a new player would: speeches tapped on,
 * heroes dragged where the circle and the hand show, the portrait and skill button tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/**
	 * Ids passed to CheckPoint.getObj to find the two enemies that the teaching steps refer to;
	 * the tests use them only as lookup keys.
	 */
	private static final int BANDIT = 0x0E000043, BOSS = 0x0E000042;

	@Test
	public void firstStartPlaysTheTutorialToTheMapWithLogin() {
		Play.restart();
		assertTrue(Play.until("screen: MainMenu", 200));
		Play.run("tap 100 150");
		assertTrue(Play.screens(), Play.screens().startsWith("screen: CheckPoint"));
		assertEquals(0x03000001, MartiaArsLegendView.music_index);
		playTutorial();
		assertEquals("screen: BigMap; overlays: {}; dialog: Login", Play.screens());
		assertTrue(SL.readBoolean("first", false));
		Play.run("tap 727 65");
		assertEquals("screen: BigMap; overlays: {}; dialog: none", Play.screens());
	}

	@Test
	public void aSpeechEndingInAPercentSignShowsIt() {
		Play.restart();
		MartiaArsLegendView.addSay("Half of the team is at 50%", "王语嫣", -1);
		Play.run("tap 427 470");
		// Two taps on the speech must leave say null, so a text whose last character is % is taken
		// and dismissed like any other.
		Play.run("tap 427 470");
		assertNull(MartiaArsLegendView.say);
	}

	/**
	 * From Help the same battle ends back on Help with the menu music; a second run from there
	 * opens with the first of its seven opening speeches.
	 */
	@Test
	public void tutorialFromHelpEndsOnHelpAndStartsAgainFromTheFirstSpeech() {
		Play.restart();
		assertTrue(Play.until("screen: MainMenu", 200));
		Play.run("tap 100 250");
		startFromHelp();
		playTutorial();
		assertTrue(Play.screens(), Play.screens().startsWith("screen: Help"));
		assertEquals(0x03000004, MartiaArsLegendView.music_index);
		startFromHelp();
		int speeches = 0;
		Object said = null;
		// Counts each distinct speech object seen before the state reaches 7, the first step
		// playTutorial acts on. A speech still showing after a tap is the same object and is not
		// counted twice. The 400-pass bound stops a stuck battle from looping forever; the count
		// then falls short and the assertion fails.
		for (int i = 0; i < 400 && MartiaArsLegendView.cp.state < 7; i++) {
			if (MartiaArsLegendView.say != null) {
				speeches += MartiaArsLegendView.say != said ? 1 : 0;
				said = MartiaArsLegendView.say;
				Play.run("tap 427 400");
			} else {
				Play.frame();
			}
		}
		assertEquals(7, speeches);
	}

	/** In a battle, the pause menu's HELP opens Help as a dialog; its tutorial button starts it. */
	@Test
	public void tutorialFromTheBattlesHelpStartsInPlaceOfTheBattle() {
		BattleTest.newGame();
		BattleTest.enterLevel(0, false);
		Play.frames(52);
		Play.run("tap 810 33");
		Play.run("tap 427 290");
		assertTrue(Play.screens(), Play.screens().endsWith("dialog: Help"));
		Play.run("tap 427 445");
		assertEquals("screen: CheckPoint; overlays: {}; dialog: none", Play.screens());
		// Hero 0 is read right after the tutorial replaces the battle. It starts at x -70, left of
		// the screen, and by the first speech it must be in the screen's object list and have
		// moved right.
		XObject hero = MartiaArsLegendView.role[0];
		assertEquals(-70, hero.getX());
		assertTrue(BattleTest.waitFor(() -> MartiaArsLegendView.say != null, 400));
		assertTrue(MartiaArsLegendView.cp.xobjVec.contains(hero));
		assertTrue(hero.getX() > -70);
	}

	/** Closes Help's tip at its corner, then taps Help's tutorial button. */
	private static void startFromHelp() {
		assertTrue(Play.screens(), Play.screens().startsWith("screen: Help; overlays: {}; dialog: Tip"));
		Play.run("tap 660 100");
		assertTrue(Play.screens(), Play.screens().endsWith("dialog: none"));
		Play.run("tap 427 445");
		assertSame(MartiaArsLegendView.cp, MartiaArsLegendView.currentScreen);
	}

	/**
	 * Plays the battle to its end: each speech is tapped away, and on entering a teaching step
	 * (CheckPoint's TEACH_ states) the player does what it asks.
	 */
	private static void playTutorial() {
		CheckPoint cp = MartiaArsLegendView.cp;
		XObject[] role = MartiaArsLegendView.role;
		int step = 0;
		// Ends once currentScreen is no longer this CheckPoint, that is, when the battle has left
		// for the map or Help; 1500 passes bound it. Speeches are handled first, so a step's
		// action is only taken when no speech is showing.
		for (int i = 0; i < 1500 && MartiaArsLegendView.currentScreen == cp; i++) {
			if (MartiaArsLegendView.say != null) {
				Play.run("tap 427 400");
				continue;
			}
			// step holds the last state acted on, so each state's action runs once, on the first
			// pass where the state differs and no speech shows. Because it starts at 0, state 0
			// gets no action.
			if (cp.state == step) {
				Play.frame();
				continue;
			}
			step = cp.state;
			switch (step) {
			case 7: // TEACH_MOVE1: into the circle on the right
				drag(role[0], 650, 380);
				break;
			case 8: // TEACH_MOVE2: into the circle on the left
				drag(role[0], 200, 380);
				break;
			case 10: // TEACH_ENEMYMOVE: the bandit walks in level with hero 1
				assertEquals(role[1].getY(), cp.getObj(BANDIT).getY());
				break;
			case 14: // TEACH_SELECTENEMY
				drag(role[0], cp.getObj(BANDIT));
				break;
			case 17: // TEACH_SELECTXUZHU: the healer onto hero 0
				drag(role[1], role[0]);
				break;
			case 18: // TEACH_BOSSMOVE: the boss comes in level with hero 1 (one step of its walk)
				// Unlike the bandit's exact check, the boss may be up to 4 away in Y.
				assertEquals(role[1].getY(), cp.getObj(BOSS).getY(), 4);
				break;
			case 20: // TEACH_SELECTPORTRAIT: hero 0's portrait
				Play.run("tap 65 50");
				break;
			case 21: // TEACH_SELECTMAGIC: skill button 0; the cast's lightning holds all touches
				Play.run("tap 549 50");
				// While lightningobj is set, a drag onto the boss must leave hero 0 without a
				// focus. Within 60 frames the lightning must be gone, and the same drag then has
				// to make the boss hero 0's focus.
				assertSame(role[0], cp.lightningobj);
				drag(role[0], cp.getObj(BOSS));
				assertNull(role[0].getFocus());
				for (int j = 0; j < 60 && cp.lightningobj != null; j++) {
					Play.frame();
				}
				assertNull(cp.lightningobj);
				drag(role[0], cp.getObj(BOSS));
				assertSame(cp.getObj(BOSS), role[0].getFocus());
				break;
			}
		}
	}

	/** Drags a fighter by its body onto another's body, or to a point. */
	private static void drag(XObject who, XObject onto) {
		// Both ends use Y minus 30, the point these tests treat as a fighter's body; for example,
		// a hero at (200, 380) is grabbed at (200, 350).
		drag(who, onto.getX(), onto.getY() - 30);
	}

	private static void drag(XObject who, int x, int y) {
		Play.drag(who.getX(), who.getY() - 30, x, y);
	}
}
