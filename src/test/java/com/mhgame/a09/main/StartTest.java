/*
 * Runs the game under Robolectric and checks the screen text that Play.screens reports. The first
 * test starts fresh: the logos show first and the main menu must follow within Play.until's bound
 * of 200, by which point allrole has eight entries and the menu music index is set. The second
 * test builds an extra activity while the game's own one lives and touches it. It then recreates
 * the game and checks that the new activity becomes COpenGL2DView.m_actMain and the logos play
 * again.
 */
package com.mhgame.a09.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.ly.a09.view.MartiaArsLegendView;
import com.milerix.android.framework.COpenGL2DView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsThroughTheLogosToTheMainMenu() {
		Play.restart();
		assertTrue(Play.screens(), Play.screens().startsWith("screen: LogoScreen"));
		assertTrue(Play.until("screen: MainMenu", 200));
		assertEquals(8, MartiaArsLegendView.allrole.length);
		assertEquals(0x03000004, MartiaArsLegendView.music_index);
	}

	@Test
	public void aNewActivityStartsTheGameOnceTheOldOneHasEnded() {
		Play.start();
		// One made while the game's activity lives shows nothing and takes touches without harm.
		MartialArtsLegendActivity other = Robolectric.buildActivity(MartialArtsLegendActivity.class).setup().get();
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
		assertTrue(other.onTouchEvent(touch));
		// After a quit, the next start shows the game again from its logos.
		Play.recreate();
		// The framework's static main-activity field must point at the recreated activity before
		// the next frame is run and the screens are read.
		assertSame(Play.activity, COpenGL2DView.m_actMain);
		Play.frame();
		assertTrue(Play.screens(), Play.screens().startsWith("screen: LogoScreen"));
		assertTrue(Play.until("screen: MainMenu", 200));
	}
}
