/*
 * Loads a real sprite file under Robolectric after Play.start and checks SpriteX's frame timing,
 * action switching, copies, box coordinates and rectangle tests against the known frame data.
 */
package com.ly.a09.levelanalytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mhgame.a09.main.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteXTest {
	/** The fighter body: action 6 (die) plays frames 5 6 6, action 4 (attack) 2 3, frame 3 has box 0 at -46,-60. */
	private SpriteX fighter() {
		Play.start();
		return new SpriteX("sprite/1000100.sprite", "assets/png/2000100.png");
	}

	@Test
	public void anActionPlaysThroughThenHoldsOrWraps() {
		SpriteX s = fighter();
		// With Cycle off and the default delay of 0, each update steps one position; action 6 has
		// three, so the third update reaches the end, sets Endcycle and holds at 2.
		s.setCycle(false);
		s.setAction(6);
		s.update();
		s.update();
		assertFalse(s.Endcycle);
		s.update();
		assertTrue(s.Endcycle);
		assertEquals(2, s.getFrame());
		// An out-of-range action is ignored and action 6 stays.
		s.setAction(99);
		assertEquals(6, s.getAction());
		s.setAction(6);
		assertFalse(s.Endcycle);
		assertEquals(0, s.getFrame());
		// With Cycle on, three updates run through again, set Endcycle and wrap back to 0.
		s.setCycle(true);
		s.update();
		s.update();
		s.update();
		assertTrue(s.Endcycle);
		assertEquals(0, s.getFrame());
	}

	@Test
	public void theDelayHoldsAFrameForSeveralUpdates() {
		SpriteX s = fighter();
		// With delay 80 the first two updates stay below 80 ms and the third passes it, stepping
		// to position 1.
		s.setDelay(80);
		s.setAction(4);
		s.update();
		s.update();
		assertEquals(0, s.getFrame());
		s.update();
		assertEquals(1, s.getFrame());
	}

	@Test
	public void aCopyMovesAloneAndItsBoxesAreOnTheScreen() {
		SpriteX s = fighter();
		SpriteX copy = new SpriteX(s);
		copy.setAction(4);
		copy.setFrame(1);
		// Action 4 position 1 is frame 3, whose box at -46,-60 lands at 54,140 with the anchor at
		// 100,200.
		copy.setPosition(100, 200);
		assertEquals(0, s.getAction());
		assertEquals(1, copy.getCollidesCount());
		assertEquals(54, copy.getCollidesX(0));
		assertEquals(140, copy.getCollidesY(0));
		assertEquals(80, copy.getFrameBottomPos() - copy.getFrameTopPos());
		assertFalse(s.collidesWith(copy));
	}

	@Test
	public void touchingEdgesOverlapAndInclusionNeedsTheWholeRectangle() {
		// The first pair meets at the corner 10,10; x 11 leaves a one-pixel gap; 6+5 reaches 11,
		// past the edge at 10.
		assertTrue(SpriteX.intersectRect(0, 0, 10, 10, 10, 10, 5, 5));
		assertFalse(SpriteX.intersectRect(0, 0, 10, 10, 11, 0, 5, 5));
		assertTrue(SpriteX.inclusionRect(0, 0, 10, 10, 5, 5, 5, 5));
		assertFalse(SpriteX.inclusionRect(0, 0, 10, 10, 6, 5, 5, 5));
	}
}
