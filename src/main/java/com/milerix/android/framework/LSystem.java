/*
 * One shared Random for the game, so seeding it repeats a run.
 */
package com.milerix.android.framework;

import java.util.Random;

public class LSystem {
	public static final Random rand = new Random();
}
