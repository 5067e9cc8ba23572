/*
 * Checks the shared-picture bookkeeping held in Graphics.inst and in Cache's static arrays. Two
 * identical colour or text images share one ref path, which stays registered until both are
 * disposed, while text coloured from different indices gets separate refs. Cache.sprNum holds a
 * count per cached sprite, found by identity in cachSpr. drawNum is watched through a Graphics
 * subclass that records each drawImage call instead of drawing.
 */
package com.milerix.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.pyy.Util;
import com.ly.a09.tool.Cache;
import com.mhgame.a09.main.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared pictures: cached colour and text textures held by several handles, text colours,
 * sprites cached under one file with different pictures, and numbers cut from a digit strip.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
	@Test
	public void aSharedTextureStaysUntilItsLastHandleLetsGo() {
		Play.start();
		Image a = Image.createColorImage(30, 20, 0xff123456), b = Image.createColorImage(30, 20, 0xff123456);
		Image c = TextImage.CreateTextImage("Held twice", 18, 0xffffffff);
		Image d = TextImage.CreateTextImage("Held twice", 18, 0xffffffff);
		for (Image[] pair : new Image[][] { { a, b }, { c, d } }) {
			pair[0].dispose();
			assertTrue(Graphics.inst.haveRef(pair[1].ref.path));
			pair[1].dispose();
			assertFalse(Graphics.inst.haveRef(pair[1].ref.path));
		}
	}

	@Test
	public void textsColouredApartAreDrawnApart() {
		Play.start();
		Image plain = TextImage.CreateTextImage("Sword  Lv1", 18, 0xffffffff);
		Image name = TextImage.createColorTextImage("Sword  Lv1", 18, 0xffffffff, new int[] { 5 }, new int[] { 0xff3000ff });
		Image level = TextImage.createColorTextImage("Sword  Lv1", 18, 0xffffffff, new int[] { 7 }, new int[] { 0xff3000ff });
		assertNotSame(plain.ref, name.ref);
		assertNotSame(name.ref, level.ref);
	}

	@Test
	public void aSpriteLetGoFreesItsOwnPictureOnly() {
		Play.start();
		SpriteX first = Cache.loadSprCach("sprite/1000123.sprite", "assets/png/2000100.png");
		SpriteX second = Cache.loadSprCach("sprite/1000123.sprite", "assets/png/2000101.png");
		// The argument is a new SpriteX copied from the cached one, yet the right entry is freed:
		// the second's count goes to 0, while the first, loaded from the same sprite file, keeps
		// 1.
		Cache.freeSprCach(new SpriteX(second), true);
		assertEquals(1, holds(first));
		assertEquals(0, holds(second));
		Cache.freeSprCach(new SpriteX(first), true);
		assertEquals(0, holds(first));
	}

	/**
	 * Returns the count of the slot holding exactly this object, or 0 when no slot holds it, so a
	 * freed entry reads as 0.
	 */
	private static int holds(SpriteX s) {
		for (int i = 0; i < Cache.CACH_MAX; i++) {
			if (Cache.cachSpr[i] == s) {
				return Cache.sprNum[i];
			}
		}
		return 0;
	}

	@Test
	public void aNumberIsCutDigitByDigitFromItsStrip() {
		Play.start();
		Graphics real = Graphics.inst;
		List<int[]> draws = new ArrayList<>();
		Graphics g = new Graphics(Play.activity) {
			@Override
			public void drawImage(Image img, int x, int y, int w, int h, int srcX, int srcY) {
				draws.add(new int[] { x, y, w, h, srcX, srcY });
			}
		};
		// Puts back the saved instance right after the recording Graphics is built, so everything
		// else keeps drawing through the real one.
		Graphics.inst = real;
		Util.drawNum(g, Image.createImage("assets/png/200002b.png"), 305, 100, 50, 15, 16);
		// 305 is drawn as three 15 by 16 cells stepping 15 to the right from (100, 50). Each
		// source x is the digit times 15, so 3 gives 45, 0 gives 0 and 5 gives 75, all from row 0.
		assertEquals(List.of("100 50 15 16 45 0", "115 50 15 16 0 0", "130 50 15 16 75 0"),
				draws.stream().map(d -> d[0] + " " + d[1] + " " + d[2] + " " + d[3] + " " + d[4] + " " + d[5]).toList());
	}
}
