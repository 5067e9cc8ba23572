/*
 * Taps MainMenu's buttons through Play and checks the screens text, the menu tune and the
 * activity. Each test starts through menu(), which installs a new music manager before
 * Play.restart so the menu tune is the one to find. The @After method unpauses sound, replaces the
 * music manager and clears the activity's finishing flag, since these statics and the activity
 * outlive a single test.
 */
package com.mhgame.a09.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.ly.a09.media.AssetsSoundManager;
import com.ly.a09.screen.Help;
import com.ly.a09.view.MartiaArsLegendView;
import com.milerix.android.framework.AssetsSound;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The main menu's buttons and icons, tapped at their placeholder pictures' places: HELP 129,251,
 * ABOUT 178,333, MORE 779,440, EXIT 255,415, sound 48,434, music 125,434.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Exact Play.screens() text for the bare menu with nothing over it.
	 */
	private static final String MENU = "screen: MainMenu; overlays: {}; dialog: none";

	@Test
	public void musicAndSoundIconsPauseAndResume() {
		menu();
		AssetsSound tune = menuMusic();
		assertTrue(tune.isPlaying());
		// Pausing music stops the menu tune; unpausing plays it again.
		Play.run("tap 125 434");
		assertTrue(MartiaArsLegendView.music.getPause());
		assertFalse(tune.isPlaying());
		Play.run("tap 125 434");
		assertFalse(MartiaArsLegendView.music.getPause());
		assertTrue(tune.isPlaying());
		Play.run("tap 48 434");
		assertTrue(MartiaArsLegendView.sound.getPause());
		Play.run("tap 48 434");
		assertFalse(MartiaArsLegendView.sound.getPause());
	}

	@Test
	public void helpClosesItsTipTurnsFourPagesAndGoesBack() {
		menu();
		Play.run("tap 129 251");
		// Help opens with its Tip; a tap at 300,300 leaves it open and 660,100 closes it.
		assertEquals("screen: Help; overlays: {}; dialog: Tip", Play.screens());
		Play.run("tap 300 300");
		assertTrue(Play.screens().endsWith("dialog: Tip"));
		Play.run("tap 660 100");
		assertTrue(Play.screens().endsWith("dialog: none"));
		Help help = (Help) MartiaArsLegendView.currentScreen;
		// Four taps on the right arrow go to pages 1, 2, 3 and stay at 3; the left arrow then goes
		// back to 2.
		for (int i = 1; i <= 4; i++) {
			Play.run("tap 820 240");
			assertEquals(Math.min(i, 3), field(help, Help.class, "page"));
		}
		Play.run("tap 30 240");
		assertEquals(2, field(help, Help.class, "page"));
		Play.run("tap 800 30");
		assertEquals(MENU, Play.screens());
	}

	@Test
	public void tutorialButtonOnlyOnHelpsFirstPageStartsTheTeachingBattle() {
		menu();
		Play.run("tap 129 251");
		Play.run("tap 660 100");
		Play.run("tap 820 240");
		// On page 1 the tap at 427,445 does nothing; back on page 0 it starts the teaching battle
		// in cp.
		Play.run("tap 427 445");
		assertTrue(Play.screens(), Play.screens().startsWith("screen: Help"));
		Play.run("tap 30 240");
		Play.run("tap 427 445");
		assertSame(MartiaArsLegendView.cp, MartiaArsLegendView.currentScreen);
		assertTrue(MartiaArsLegendView.cp.teaching);
	}

	@Test
	public void aboutGoesBackAndMoreShowsTheMoreGames() {
		menu();
		Play.run("tap 178 333");
		assertEquals("screen: About; overlays: {}; dialog: none", Play.screens());
		Play.run("tap 806 37");
		assertEquals(MENU, Play.screens());
		// Reset so the latest toast is the one MORE shows, and its context must be the activity.
		ShadowToast.reset();
		Play.run("tap 779 440");
		assertEquals("More games", ShadowToast.getTextOfLatestToast());
		assertSame(Play.activity, field(ShadowToast.getLatestToast(), Toast.class, "mContext"));
	}

	@Test
	public void exitAsksAndOnlyYesStopsTheMusicAndFinishes() {
		menu();
		AssetsSound tune = menuMusic();
		Play.run("tap 255 415");
		assertEquals(MENU + "; alert: 确定退出游戏？", Play.screens());
		// no keeps the music and the activity; ok finishes it and stops the tune. After the
		// release, startMusic cannot play it again.
		Play.run("no");
		assertEquals(MENU, Play.screens());
		assertTrue(tune.isPlaying());
		assertFalse(Play.activity.isFinishing());
		Play.run("tap 255 415");
		Play.run("ok");
		assertTrue(Play.activity.isFinishing());
		assertFalse(tune.isPlaying());
		MartiaArsLegendView.startMusic();
		assertFalse("released, it plays no more", tune.isPlaying());
	}

	/** The menu music of a first start: a new music manager, so the menu's tune is its last. */
	private static void menu() {
		// A new manager before the restart means only the menu tune has been loaded.
		freshMusic();
		Play.restart();
		assertTrue(Play.until(MENU, 200));
	}

	@After
	public void undo() {
		MartiaArsLegendView.sound.pause(false);
		freshMusic();
		shadowOf(Play.activity).resetIsFinishing();
	}

	private static void freshMusic() {
		// Stops the old manager's sounds before it is replaced, so none keeps playing.
		MartiaArsLegendView.music.stopSoundAll();
		MartiaArsLegendView.music = new AssetsSoundManager();
		MartiaArsLegendView.music_index = 0;
	}

	private static AssetsSound menuMusic() {
		Map<?, ?> sounds = (Map<?, ?>) field(MartiaArsLegendView.music, AssetsSoundManager.class, "sounds");
		// Key is the asset path for id 0x03000004, ogg/3000004.ogg, followed by 0.
		return (AssetsSound) sounds.get("ogg/" + Integer.toHexString(0x03000004) + ".ogg0");
	}

	/**
	 * The declaring class is passed, so a field declared in a superclass is found too; a
	 * reflection failure becomes an AssertionError and fails the test.
	 */
	private static Object field(Object o, Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
