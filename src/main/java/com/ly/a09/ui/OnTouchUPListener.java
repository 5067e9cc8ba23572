/*
 * Two hooks run by a released button, one at once, one deferred.
 */
package com.ly.a09.ui;

/**
 * What a button does when it is let go: doTouchThreadAction at once on the touch thread,
 * doAction on the next frame.
 */
public interface OnTouchUPListener {
	void doAction();

	void doTouchThreadAction();
}
