/*
 * Answers every payment with the paid flag a test last set.
 */
package cn.cmgame.billing.api;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the carrier's billing SDK, which can't be had here. It bills nothing: every
 * payment answers unpaid, unless a test's own call has set paid. viewMoreGames shows a toast
 * where the SDK would open its list of games.
 */
public class GameInterface {
	private static boolean paid;

	/** For tests only: what the next payments answer. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/** Asks the player to pay for feeCode; true if it was paid. */
	public static boolean doBilling(Context context, String feeCode) {
		return paid;
	}

	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "More games", Toast.LENGTH_SHORT).show();
	}
}
