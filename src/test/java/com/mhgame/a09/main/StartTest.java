package com.mhgame.a09.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ly.a09.view.MartiaArsLegendView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
