/*
 * Wires the renderer into a GLSurfaceView and forwards touch and key input to the current State,
 * dropping it while the renderer has a state change pending. The activity, renderer, screen size
 * and current state are held in static fields, so the most recently constructed view replaces them
 * for every caller.
 */
package com.milerix.android.framework;

import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class COpenGL2DView extends GLSurfaceView {

	public static COpenGL2DActivity m_actMain;

	public static COpenGL2DRender m_renderer;
	public static int m_nScrWidth = 0, m_nScrHeight = 0;
	public static boolean isSound = true;// 音乐标识
	public static boolean isEffect = true;// 音效标识
	public static State m_curState;

	COpenGL2DView(COpenGL2DActivity actMain) {
		super(actMain);
		m_actMain = actMain;
		m_renderer = new COpenGL2DRender(actMain);
		setRenderer(m_renderer);
		// The screen size comes from the activity's source resolution through Graphics, not from
		// the display.
		m_nScrWidth = m_renderer.g.getScreenWidth();
		m_nScrHeight = m_renderer.g.getScreenHeight();
		setKeepScreenOn(true);
	}

	public boolean TouchEvent(MotionEvent event) {
		if (m_renderer.m_bChangingState) {
			return false;
		}
		if (m_curState != null) {

			Display mDisplay = m_actMain.getWindowManager().getDefaultDisplay();

			// Raw pixels are scaled into an 854x480 space: a raw x of 640 on a 1280-wide display
			// becomes 427.
			float mx = event.getRawX() * 854 / mDisplay.getWidth(), my = event
					.getRawY() * 480 / mDisplay.getHeight();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return m_curState.onTouchDown(mx, my);

			case MotionEvent.ACTION_MOVE:
				return m_curState.onTouchMove(mx, my);

			case MotionEvent.ACTION_UP:
				return m_curState.onTouchUp(mx, my);
			default:
			
				break;

			}
		}
		boolean fTouched = super.onTouchEvent(event);
		return fTouched;

	}

	public void changeWin(State s) {
		boolean fChange = m_renderer.changeWin(s);
		if (fChange) {
			// m_curState is updated only when the renderer accepts the request.
			m_curState = s;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean fKeyDown = false;
		if ((m_curState != null) && (!m_renderer.m_bChangingState)) {
			fKeyDown = m_curState.keyPressed(keyCode);
		}
		return fKeyDown;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean fKeyUp = false;
		if ((m_curState != null) && (!m_renderer.m_bChangingState)) {
			fKeyUp = m_curState.keyRelease(keyCode);
		}
		return fKeyUp;
	}

}
