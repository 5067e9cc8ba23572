/*
 * Base for a screen that owns a list of ImageButtons and passes touch and key input to them and to
 * subclass hooks. On touch down the topmost button under the point becomes the focus. On touch up
 * that button fires if released within 200 ms, or later if the last move still hit it. Firing
 * plays a click sound, calls the button's thread action at once, and stores the button in
 * doactionib so proc runs its main action on its next call. free marks a released screen that
 * ignores input and drawing until restart; pause consumes input and stops update.
 */
package com.ly.a09.ui;

import com.milerix.android.framework.Graphics;
import com.ly.a09.pyy.Util;
import com.ly.a09.view.MartiaArsLegendView;

import java.util.Vector;

public abstract class Container {
	/**
	 * Buttons are painted in list order and hit-tested from the end, so the button added last wins
	 * where buttons overlap.
	 */
	Vector<ImageButton> content = new Vector<ImageButton>();
	ImageButton focus;
	ImageButton movefocus;
	boolean free;
	/**
	 * volatile so that proc sees the button written by onTouchUp.
	 */
	volatile ImageButton doactionib;
	
	/**
	 * Time of the last accepted touch down, used by the 200 ms tap test in onTouchUp.
	 */
	long touch_time;
	/**
	 * 包含的空间的暂停页面
	 */
	boolean pause;

	public void addContent(ImageButton ib) {
		this.content.add(ib);
	}

	/**
	 * Sets the focus flag on every button: true only for the topmost hit and false for all others.
	 * Returns null when nothing is hit.
	 */
	private ImageButton getFocus(int x, int y) {
		boolean hasfind = false;
		ImageButton back = null;
		for (int i = content.size() - 1; i >= 0; i--) {
			ImageButton imageButton = content.elementAt(i);
			if (imageButton.isin(x, y)) {
				if (!hasfind) {
					hasfind = true;
					back = imageButton;
					imageButton.setFocus(true);
				}else{
					imageButton.setFocus(false);
				}
			}else{
				imageButton.setFocus(false);
			}
		}
		return back;
	}

	public void proc() {
		if (!free && !pause) {
			// 执行在onTouchUp中记录的按钮动作
			if (doactionib != null) {
				// doTouchUPAction checks visible and enable again now, so a button hidden after
				// the release does nothing.
				doactionib.doTouchUPAction();
				doactionib = null;
			}
			update();
		}
	}

	public void draw(Graphics g) {
		if (!free) {
			paint(g);
			paintContent(g);
		}
	}

	private void paintContent(Graphics g) {
		for (int i = 0; i < content.size(); i++) {
			ImageButton ib = content.elementAt(i);
			ib.paint(g);
		}
	}
	protected abstract void update();

	protected abstract void paint(Graphics g);

	public boolean onTouchDown(float x, float y) {
		boolean back = false;
		if (!free) {
			if(pause){
				back = true;
			}else{
				touch_time = System.currentTimeMillis();
				focus = getFocus((int) x, (int) y);
				Util.resetKey();
				Util.px = (int) x;
				Util.py = (int) y;
				back = touchDown((int) x, (int) y);
			}
		}
		return back;
	}

	protected abstract boolean touchDown(int x, int y);

	public boolean onTouchMove(float x, float y) {
		boolean back = false;
		if (!free) {
			if(pause){
				back = true;
			}else{
				movefocus = getFocus((int) x, (int) y);
				// Sliding onto a different button cancels the gesture: that button loses its
				// highlight and the move is consumed without reaching touchMove. Staying on the
				// focused button, or on no button, passes through.
				if (movefocus != focus && movefocus != null) {
					movefocus.setFocus(false);
					back = true;
				} else {
					Util.resetKey();
					Util.dx = (int) x;
					Util.dy = (int) y;
					back = touchMove((int) x, (int) y);
				}
			}
		}
		return back;
	}

	protected abstract boolean touchMove(int x, int y);

	public boolean onTouchUp(float x, float y) {
		boolean back = false;
		if (!free) {
			if(pause){
				back = true;
			}else{
				ImageButton fired = null;
				// Tap path: a release within 200 ms fires the focused button whatever moves
				// happened in between.
				if(System.currentTimeMillis()-touch_time<=200){
					if(focus!=null){
						MartiaArsLegendView.sound.playSound("ogg/"
								+ Integer.toHexString(0x3000029) + ".ogg", false, 0);
						doactionib = fired = focus;
						focus.doTouchUPThreadAction();
					}
				}else if (focus == movefocus&&focus!=null) {
					MartiaArsLegendView.sound.playSound("ogg/"
							+ Integer.toHexString(0x3000029) + ".ogg", false, 0);
					doactionib = fired = focus;
					focus.doTouchUPThreadAction();
				}
				old_time=System.currentTimeMillis();
				cando = false;
				
				// Both references and highlights are cleared so the next gesture starts with no
				// focus.
				if (focus != null)
					focus.setFocus(false);
				if (movefocus != null)
					movefocus.setFocus(false);
				focus = null;
				movefocus = null;
				
				// A button that fired consumes the event, so the subclass touchUp is skipped, even
				// once proc on the game thread has taken its action.
				if(fired!=null){
					back = true;
				}else{
					Util.resetKey();
					Util.rx = (int) x;
					Util.ry = (int) y;
					
					back = touchUp((int) x, (int) y);
				}
			}
		}
		return back;
	}

	
	protected abstract boolean touchUp(int x, int y);
	
	long old_time;
	boolean cando = true;

	protected abstract boolean keyUp(int key);

	protected abstract boolean keyDown(int key);

	/**
	 * A freed screen lets the key pass through by returning false, while a paused one consumes it
	 * by returning true.
	 */
	public boolean keyPressed(int key) {
		if (free)
			return false;
		if (pause)
			return true;
		return keyDown(key);
	}

	public boolean keyRelease(int key) {
		if (free)
			return false;
		if (pause)
			return true;
		return keyUp(key);
	}

	
	public void delAllContent() {
		while(content.size()>0){
			ImageButton ibb = content.elementAt(0);
			// Each button's images are disposed as it is removed.
			ibb.free();
			content.removeElementAt(0);
		}
	}

	public void delFocus() {
		for (int i = content.size() - 1; i >= 0; i--) {
			ImageButton imageButton = content.elementAt(i);
			imageButton.setFocus(false);
		}
		
	}

	/**
	 * Only the first button with that name is freed and removed.
	 */
	public void delContent(String name) {
		for (int i = 0; i < content.size(); i++) {
			ImageButton ib = content.elementAt(i);
			if(ib.name!=null&&ib.name.equals(name)){
				ib.free();
				content.removeElementAt(i);
				break;
			}
		}
	}


	public ImageButton getContent(String name) {
		ImageButton back = null;
		for (int i = 0; i < content.size(); i++) {
			ImageButton ib = content.elementAt(i);
			if(ib.name!=null&&ib.name.equals(name)){
				back = ib;
				break;
			}
		}
		return back;
	}

	/**
	 * 释放所有资源，清空所有状态
	 */
	protected abstract void free();
	
	public void restart() {
		free=false;
	}
	
	/**
	 * 释放所有资源，清空所有状态
	 */
	public void releaseRes(){
		// Buttons are freed before the subclass free. The flag is set last and blocks input and
		// drawing until restart.
		delAllContent();
		free();
		
		free = true;
	}

	public void setPause(boolean f){
		pause = f;
	}
	
	public boolean getPause(){
		return pause;
	}
}
