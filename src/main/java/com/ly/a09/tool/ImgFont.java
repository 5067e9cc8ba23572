/*
 * Strings are drawn with a fixed-cell bitmap font: each character is drawn as the frame whose
 * index is its position in `chars`. Cell size drives both the anchor offsets and getWidth, so
 * measured and drawn widths agree.
 */
package com.ly.a09.tool;

import com.milerix.android.framework.Graphics;
import com.ly.a09.levelanalytic.FrameSprite;

public class ImgFont {
	private FrameSprite img;
	private int fontSize_w;
	private int fontSize_h;
	private char[] chars;
	public ImgFont(char[] chars,int fontSize_w,int fontSize_h,int beginFrame){
		this.chars = chars;
		img = new FrameSprite(beginFrame,fontSize_w,fontSize_h,true);
		this.fontSize_w = fontSize_w;
		this.fontSize_h = fontSize_h;
	}
	public void drawYellowString(Graphics g,String word,int x,int y,int lvl,int justify) {
		drawString(g, word,x, y, lvl, justify);
	}
	private void drawString(Graphics g,String word,int x,int y,int lvl,int justify) {
		char[] data = word.toCharArray();
		switch(lvl){
			// lvl 1 centres the text and 8 right-aligns it: "12" with a cell width of 10 and x of
			// 100 starts at 90. Vertically, justify 2 centres the text, while 16 and 64 lift it by
			// one full cell height.
			case 1:x = x - (data.length)*fontSize_w/2;break;
			case 8:x = x - (data.length)*fontSize_w;break;
			default:break;
		}
		switch(justify){
			case 2:y = y - (fontSize_h>>1);break;
			case 16:
			case 64:y = y - fontSize_h;break;
			default:break;
		}
		int c = 0;
		// Characters missing from `chars` are not drawn but still take up a cell, because the x
		// position comes from tm.
		for(int tm = 0;tm < data.length; tm++){
			c = data[tm];
			for(int zm = 0;zm<chars.length;zm++){
				if(chars[zm] == c){
					img.setFrame(zm);
					img.setPosition(x + tm * fontSize_w, y);
					img.paint(g);
					break;
				}
			}
		}
	}
	public void free() {
		chars = null;
		img.free();
	}
	public int getHeight() {
		return fontSize_h;
	}
	public int getWidth(String word) {
		return word.length()*fontSize_w;
	}

}
