/*
 * Contract for a screen: lifecycle calls come from the renderer in order, and input arrives from
 * the view as float coordinates and int key codes.
 */
package com.milerix.android.framework;

/**
 * One screen of the renderer: COpenGL2DRender runs init() after a change, then proc, draw and
 * releaseRes; COpenGL2DView hands it touches and keys.
 */
public interface State {
	void init();

	void proc(long elapsedTime);

	void draw(Graphics g);

	void releaseRes();

	boolean onTouchDown(float x, float y);

	boolean onTouchMove(float x, float y);

	boolean onTouchUp(float x, float y);

	boolean keyPressed(int keyCode);

	boolean keyRelease(int keyCode);
}
