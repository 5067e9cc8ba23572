/*
 * Drives each GL frame: it performs queued state switches, runs the current state's update and
 * draw, flushes the queued draw ops through Graphics, and paces frames to at least
 * MIN_FRAME_INTERVAL ms. changeWin is called from the UI side and only stores the request in the
 * volatile changeState. The swap itself happens on the render thread in onDrawFrame, which clears
 * m_bChangingState once no further request is pending. Nothing is drawn until onSurfaceCreated has
 * run the native GL init.
 */
package com.milerix.android.framework;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.ly.a09.view.MartiaArsLegendView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class COpenGL2DRender implements GLSurfaceView.Renderer {
	public static long sleeptime = 0;
	public static boolean screen = false;
	/**
	 * Adds to a one-shot delay; the next onDrawFrame sleeps for the total and then resets it to 0.
	 */
	public static void setSleep(int time) {
	    sleeptime += time;
	}
	private COpenGL2DActivity m_actMain;
	Graphics g;
	boolean m_bSurfaceCreated = false;
	private long last_tick = 0, cur_tick = 0;
	public static int MIN_FRAME_INTERVAL = 33;
	private State curState;

	public volatile State changeState;
	volatile boolean m_bChangingState;

	COpenGL2DRender(COpenGL2DActivity actMain) {
		m_actMain = actMain;
		curState = null;
		changeState = null;
		g = new Graphics(m_actMain);
		m_bChangingState = false;
	}

	/**
	 * With no current state, the request is stored without blocking input. With a current state, a
	 * non-null request blocks input until the swap happens, and a null request is refused and
	 * returns false.
	 */
	public boolean changeWin(State s) {
		boolean fChange = true;
		if (curState == null) {
			changeState = s;
			m_bChangingState = false;
		} else if (s != null) {
			changeState = s;
			m_bChangingState = true;
		} else {
			fChange = false;
			System.out.println("change state too frequent!!!!!");
		}
		return fChange;
	}

	public void onDrawFrame(GL10 gl) {
		cur_tick = System.currentTimeMillis();
		if (sleeptime > 0l) {
			try {
				Thread.sleep(sleeptime);
			} catch (InterruptedException e) {
			}
			sleeptime = 0;
		}
		if (m_bSurfaceCreated) {
			// The old state frees its resources before the new one is initialized. The swap frame
			// returns early, so nothing is drawn or paced for it.
			if (changeState != null) {
				if (curState != null) {
					curState.releaseRes();
				}
				curState = null;
				System.gc();
				curState = changeState;
				changeState = null;
				curState.init();
				// A request the UI thread queued during the swap keeps input blocked.
				m_bChangingState = changeState != null;
				return;
			} else if (curState != null) {
				curState.proc(cur_tick - last_tick);
				curState.draw(g);
				g.update();
			}

		}
		last_tick = System.currentTimeMillis();

		// Pads short frames: a frame that took 10 ms sleeps max(33-10, 1) = 23 ms, and last_tick
		// is moved forward by the same 23.
		if (last_tick - cur_tick < MIN_FRAME_INTERVAL) {
			try {
				Thread.sleep(Math.max(MIN_FRAME_INTERVAL - last_tick
						+ cur_tick, 1));

				last_tick += Math
						.max(MIN_FRAME_INTERVAL - last_tick + cur_tick, 1);
			} catch (InterruptedException e) {
			}

		}

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_actMain.nativeResize(width, height);
	}

	// 重载GL绘图句柄

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		m_actMain.nativeInitGL(m_actMain.srcWidth, m_actMain.srcHeight);
		m_bSurfaceCreated = true;
		last_tick = System.currentTimeMillis();
		Log.v("debug", "surfacecreate");
		// Every surface creation after the first sets reload.
		if(MartiaArsLegendView.firstcreate)
		{
			MartiaArsLegendView.reload = true;
		}
		MartiaArsLegendView.firstcreate = true;
		int H = m_actMain.getWindowManager().getDefaultDisplay().getHeight();
		// screen is true only when the display height is above 240 pixels.
		if(H>240)
		{
			screen = true;
		}
		else
		{
			screen = false;
		}
	}

}
