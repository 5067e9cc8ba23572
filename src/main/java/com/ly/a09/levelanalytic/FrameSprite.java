/*
 * Plays an animation from a sprite sheet. The constructor loads the sheet and works out the frame
 * size and the grid of frames. updateframe advances frame on a tick counter, and paint copies the
 * matching cell of the sheet. The copy constructor shares the sheet image, and its free leaves the
 * image alone.
 */
package com.ly.a09.levelanalytic;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;

public class FrameSprite {
	private int frame, x, y, Width, Height, angle, max_frame, max_x, max_y,
			sleeptime, time;
	private Image img;
	private boolean Endcycle, Cycle = true;
	boolean quote;
	public int getWidth(){
		return Width;
	}
	

	public FrameSprite(int ID, int w, int h, boolean isMax) {
		// The ID is written in hex, so ID 26 loads "assets/png/1a.png".
		img = Image.createImage("assets/png/"+Integer.toHexString(ID)+".png");
		if (isMax) {
			// w/h are the frame size
			Width = w;
			Height = h;
			max_x = img.getWidth() / w;
			max_y = img.getHeight() / h;
		} else {
			// w/h are the frame counts per row/column
			Width = img.getWidth() / w;
			Height = img.getHeight() / h;
			max_x = w;
			max_y = h;
		}
		// For example, a 256x128 sheet with 64x64 frames gives max_x 4, max_y 2 and max_frame 8.
		max_frame = max_x * max_y;
		sleeptime = 3;
	}

	public void free() {
		// Copies have quote set and share img, so only the sprite that loaded the sheet disposes
		// it.
		if (!quote) {
			if (img != null) {
				img.dispose();
				img = null;
			}

		}
	}
	public void changestime(int s){
		sleeptime=s;
	}
	public boolean getEndcycle() {
		return Endcycle;
	}

	public int getHeight() {
		return Height;
	}

	public void paint(Graphics g) {
		paint(g, x, y, angle);
	}

	public void paint(Graphics g, int X, int Y, int a) {
			// When a non-cycling animation ends, frame sits at max_frame and nothing is drawn.
			if(frame>=max_frame||frame<0)
			return;
		else if(img!=null){
			// Frames are numbered row by row; with max_x 4, frame 5 reads the cell at column 1,
			// row 1, so the offset is (Width, Height).
			g.drawImageEx(img,X,Y,Width,Height,frame%max_x*Width,frame/max_x*Height,a,0,255,1f);
		}
	}

	public void setCycle(boolean b) {
		Cycle = b;
	}

	public void setFrame(int c) {
		frame = c;
	}

	public void setPosition(int X, int Y) {
		x = X;
		y = Y;
	}

	public void setRotation(int a) {
		angle = a;
	}

	public void updateframe() {
			// With sleeptime 3, the first advance comes on the fourth call and each later one
			// every three calls, because time restarts at 0 and is then incremented.
			if (time >= sleeptime) {
				time = 0;
				frame++;
				if (frame >= max_frame) {
					if (Cycle)
						frame = 0;
					else
						frame = max_frame;
					// Once set, Endcycle stays true; nothing here clears it.
					Endcycle = true;
				}
			}
		time++;
	}
	// Shares the source sprite's image; free() will not dispose it.
	public FrameSprite(FrameSprite frameSprite){
		// frame, time, position and angle start at zero, and Cycle is true from its initializer.
		quote=true;

		Width = frameSprite.Width;
		Height = frameSprite.Height;
		max_x = frameSprite.max_x;
		max_y = frameSprite.max_y;
		
		img=frameSprite.img;
	
		max_frame = max_x * max_y;
		sleeptime = 3;
	}
}
