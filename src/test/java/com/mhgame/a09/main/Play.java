/*
 * Runs the game inside one Robolectric JVM and stands in for its device: start builds
 * MartialArtsLegendActivity once and calls the renderer's onSurfaceCreated, and every input after
 * that is a MotionEvent or key event sent to the activity, followed by a direct onDrawFrame call
 * and an idle of the main looper. run parses one command line into these calls. restart, relaunch
 * and recreate drop stored data, screens or the activity, but the single renderer is kept. screens
 * builds the one-line state that both play prints and the tests assert on. All of this state is
 * static and shared by every test class in the JVM, which is why the tests begin with restart or
 * relaunch.
 */
package com.mhgame.a09.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ly.a09.tool.SL;
import com.ly.a09.ui.Container;
import com.ly.a09.view.MartiaArsLegendView;
import com.milerix.android.framework.COpenGL2DView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The start: runs the game from its activity under Robolectric and plays the part of the device.
 * It calls the renderer's onSurfaceCreated once and onDrawFrame frame after frame, and takes typed
 * commands (tap X Y, drag X1 Y1 X2 Y2, back, ok, no, wait N) from standard input or from the file
 * named by -Dplay, printing after each which screens are up. Tests drive the game through it.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	/**
	 * Null until start runs; recreate sets it back to null so that start builds a new one.
	 */
	public static MartialArtsLegendActivity activity;
	private static ActivityController<MartialArtsLegendActivity> controller;

	public static void main(String[] args) {
		// main runs play as a JUnit method so that Robolectric's runner sets up the Android
		// environment; the exit status is 1 on any failure.
		Result result = new JUnitCore().run(Request.method(Play.class, "play"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws IOException {
		start();
		frame();
		System.out.println(screens());
		// The play property names a command file; "-", the default, reads standard input instead.
		String from = System.getProperty("play", "-");
		BufferedReader in = from.equals("-") ? new BufferedReader(new InputStreamReader(System.in))
				: Files.newBufferedReader(Paths.get(from));
		// Blank lines are skipped; every other command is followed by one screens line.
		for (String line; (line = in.readLine()) != null;) {
			if (!line.trim().isEmpty()) {
				run(line);
				System.out.println(screens());
			}
		}
	}

	/**
	 * Starts the game once in this JVM: its statics outlive an activity, so every later call keeps
	 * the same activity and renderer.
	 */
	public static void start() {
		// Every media source is given a 1000 ms shadow, so the game's sound can be prepared
		// without real files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		if (activity == null) {
			controller = Robolectric.buildActivity(MartialArtsLegendActivity.class).setup();
			activity = controller.get();
			// The renderer is static in COpenGL2DView and is driven without a GL surface, hence
			// the null arguments.
			COpenGL2DView.m_renderer.onSurfaceCreated(null, null);
		}
	}

	/** The activity ends and a new one is started in the same process, as after a quit. */
	public static void recreate() {
		// start first makes sure a controller exists for destroy to act on.
		start();
		controller.destroy();
		activity = null;
		start();
	}

	/**
	 * A fresh install started again: the stored keys and the save file go, then relaunch().
	 */
	public static void restart() {
		start();
		SL.removeAll();
		// removeAll clears the SL keys, and the save file is deleted from the activity's private
		// storage.
		activity.deleteFile("saveData.wx");
		relaunch();
	}

	/**
	 * The game started again with what it has stored: a new view runs its init, as the
	 * activity's onMain sets it going, after the screens and scripts of the last run are dropped.
	 */
	public static void relaunch() {
		start();
		// Screens, dialogs, speech and queued scripts are static and outlive the old view, so they
		// are cleared before the new view's init runs.
		MartiaArsLegendView.removeAllScreen();
		MartiaArsLegendView.removeDialog();
		MartiaArsLegendView.say = null;
		MartiaArsLegendView.scriptVec.clear();
		activity.changeWin(new MartiaArsLegendView());
		// One frame lets the new view's init start.
		frame();
	}

	public static void run(String line) {
		// Words are split on runs of spaces; a missing coordinate throws
		// ArrayIndexOutOfBoundsException and a bad number NumberFormatException.
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "tap":
			// The frame between down and up lets the game read the press before the release.
			touch(MotionEvent.ACTION_DOWN, num(w[1]), num(w[2]));
			frame();
			touch(MotionEvent.ACTION_UP, num(w[1]), num(w[2]));
			frame();
			break;
		case "drag":
			drag(num(w[1]), num(w[2]), num(w[3]), num(w[4]));
			break;
		case "back":
			// back sends both key events to the activity and idles for what they post, but draws
			// no frame.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			idle();
			break;
		case "ok":
		case "no":
			// ok and no click the positive or negative button of the newest showing AlertDialog;
			// with none showing they only idle.
			Dialog alert = showing();
			if (alert instanceof AlertDialog) {
				((AlertDialog) alert).getButton(w[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE
						: AlertDialog.BUTTON_NEGATIVE).performClick();
			}
			idle();
			break;
		case "wait":
			frames(Integer.parseInt(w[1]));
			break;
		default:
			// An unknown command is printed and skipped, so a typo does not end a play session.
			System.out.println("unknown command: " + line);
		}
	}

	private static float num(String s) {
		return Float.parseFloat(s);
	}

	/** Down, ten moves with a frame after each, and up. */
	public static void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= 10; i++) {
			// Move i lies at fraction i/10 of the way; 600 to 240 gives 564, 528 and so on,
			// reaching 240 on move 10, so the UP lands where the last move did.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	public static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the event is recycled once the activity has
		// handled it.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.onTouchEvent(event);
		event.recycle();
		idle();
	}

	public static void frame() {
		// The frame is drawn with a null GL argument; the idle then runs whatever the frame
		// posted.
		COpenGL2DView.m_renderer.onDrawFrame(null);
		idle();
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Runs what the game's threads posted to the UI thread. */
	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs frames until screens() holds the text, at most n of them; true if it does. */
	public static boolean until(String text, int n) {
		// The check comes before each frame, so nothing is drawn when the text is already there,
		// and n of 0 only tests it.
		for (int i = 0; i < n && !screens().contains(text); i++) {
			frame();
		}
		return screens().contains(text);
	}

	public static String screens() {
		// The TreeMap sorts the overlay keys so the line reads the same every run, e.g. overlays:
		// {qianzhuang=RechargeScreen}.
		Map<String, String> overlays = new TreeMap<>();
		for (Map.Entry<String, Container> e : MartiaArsLegendView.moreScreen.entrySet()) {
			overlays.put(e.getKey(), name(e.getValue()));
		}
		String back = "screen: " + name(MartiaArsLegendView.currentScreen) + "; overlays: " + overlays
				+ "; dialog: " + name(MartiaArsLegendView.dialogScreen);
		Dialog alert = showing();
		if (alert != null) {
			TextView message = alert.findViewById(android.R.id.message);
			// An Android alert adds its message text, or its class name when it has no message
			// view.
			back += "; alert: " + (message != null ? message.getText() : alert.getClass().getSimpleName());
		}
		return back;
	}

	/** The newest Android dialog that is still showing, or null. */
	private static Dialog showing() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The shadow lists dialogs oldest first and keeps dismissed ones, so the scan runs
		// backwards and skips any that are no longer showing.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static String name(Object o) {
		// "none" stands for null, which is what the tests compare against in the screens line.
		return o == null ? "none" : o.getClass().getSimpleName();
	}
}
