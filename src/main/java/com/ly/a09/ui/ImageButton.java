/*
 * A touchable image with a bounding box, optional focused and disabled images, an optional number
 * drawn with an ImgFont, and one OnTouchUPListener. width and height always follow the base image,
 * so the hit box changes when the background does. isin rejects every point while the button is
 * hidden or disabled. paint chooses an image by state, and free disposes every image and the
 * ImgFont the button holds, including any passed in from outside.
 */
package com.ly.a09.ui;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.tool.ImgFont;

public class ImageButton {
	protected String name;
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected Image img;
	OnTouchUPListener uplistener;
	protected Image selectimg;
	protected boolean visible=true;
	protected boolean focus=false;
	//是否可用，默认为可用
	protected boolean enable= true;
	
	int multiple;
	
	protected Image disabledimg;		//不可用时显示的图片
	
	//自定义绘图
	protected ImgFont imgFont;
	protected int fontNum;
	protected int fontX;
	protected int fontY;
	
	public ImageButton(Image image) {
		initImageButton(image,0,0);
	}
	
	/**
	 * The path-only constructors leave the position at 0,0 until setPosition is called.
	 */
	public ImageButton(String imagepath) {
		img = Image.createImage(imagepath);
		width = img.getWidth();
		height=img.getHeight();
	}

	public ImageButton(String imagepath, String selectImgPath) {
		img = Image.createImage(imagepath);
		selectimg=Image.createImage(selectImgPath);
		width = img.getWidth();
		height=img.getHeight();
	}
	
	/**
	 * initImageButton assigns img again with the same image, then sets the size and position.
	 */
	public ImageButton(String imagepath, String selectImgPath, int x, int y) {
		img = Image.createImage(imagepath);
		selectimg=Image.createImage(selectImgPath);
		initImageButton(img, x,y);
	}
	
	
	
	private void initImageButton(Image image, int x, int y) {
		img=image;
		this.x=x;
		this.y=y;
		width = image.getWidth();
		height=image.getHeight();
	}

	/**
	 * Only one listener is kept; a later call replaces it.
	 */
	public void addOnTouchUPListener(OnTouchUPListener listener){
		uplistener = listener;
	}

	public void doTouchUPAction()
	{  
		if(uplistener!=null&&this.visible&&this.enable){
			uplistener.doAction();
		}
	}
	
	public void doTouchUPThreadAction()
	{
		// Like doTouchUPAction, this checks visibility and enablement when it runs, not when the
		// touch began.
		if(uplistener!=null&&this.visible&&this.enable){
			uplistener.doTouchThreadAction();
		}
	}
	
	public void free() {
		if(img!=null){
			img.dispose();
			img=null;
		}
		if(selectimg!=null){
			selectimg.dispose();
			selectimg=null;
		}
		if(disabledimg!=null){
			disabledimg.dispose();
			disabledimg=null;
		}
		//自定义绘图
		if(imgFont!=null){
			imgFont.free();
			imgFont=null;
		}
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Hit test of a 1x1 rectangle at the point against this button's box; the parameters shadow
	 * the fields, so the box is read through this.
	 */
	public boolean isin(int x, int y) {
		boolean back = true;
		if(!visible)
		{
			back=false;
		}else if(!this.enable)
		{
			back=false;
		}else if(!SpriteX.intersectRect(x, y, 1, 1, this.x, this.y, width, height)){
			back = false;
		}
		return back;
	}

	public void paint(Graphics g) {
		paint(g, this.x, this.y);
	}
	
	/**
	 * 自己定义坐标的paint
	 * @param g
	 * @param x
	 * @param y
	 */
	public void paint(Graphics g, int x, int y) {
		// The given x,y move only the images; the number is always drawn at fontX, fontY.
		if(visible){
			if(this.focus&&this.enable){
				if(selectimg!=null){

					// Centres the select image on the base image with integer division. For
					// example, a 60-wide select image over a 50-wide base is drawn 5 pixels
					// further left.
					g.drawImage(selectimg, x-(selectimg.getWidth()-img.getWidth())/2, 
							y-(selectimg.getHeight()-img.getHeight())/2);
				}else{
					// With no select image, focus is shown by drawing the base image 5 pixels
					// lower.
					g.drawImage(img, x, y+5);
				}
			}else{
				// A disabled button with no disabled image falls back to the base image.
				if(!this.enable&&disabledimg!=null){
					g.drawImage(disabledimg, x, y);
				}else{
					
					g.drawImage(img, x, y);
				}
			}
			
			//呈现自定义绘图
			if(imgFont!=null)
			{
				imgFont.drawYellowString(g, String.valueOf(fontNum), fontX, fontY, 0, 0);
			}
		}
	}

	public void setFocus(boolean b) {
		this.focus=b;
	}

	public void setName(String string) {
		this.name=string;
	}

	public void setPosition(int x, int y) {
		this.x=x;
		this.y=y;
	}
	
	public void setSelectImage(String path) {
		if(selectimg!=null){
			selectimg.dispose();
			selectimg=null;
		}
		// The button's size is unchanged, because width and height follow only the base image.
		selectimg=Image.createImage(path);
	}
	
	public void setBackground(String path) {
		if(img!=null){
			img.dispose();
			img = null;
		}
		img = Image.createImage(path);
		width = img.getWidth();
		height=img.getHeight();
	}
	
	/**
	 * The passed image is owned from then on: a later setBackground or free disposes it.
	 */
	public void setBackground(Image image) {
		if(img!=null){
			img.dispose();
			img = null;
		}
		img = image;
		width = img.getWidth();
		height=img.getHeight();
	}
	
	public void setDisabledImage(String path) {
		if(disabledimg!=null){
			disabledimg.dispose();
			disabledimg=null;
		}
		disabledimg=Image.createImage(path);
	}
	
	public void setEnable(boolean b) {
		this.enable=b;
	}

	public void setVisible(boolean b) {
		this.visible=b;
	}
	
	
	/**
	 * 设置自定义绘图
	 * @param imgFont
	 * @param num
	 */
	public void setImgFont(ImgFont imgFont, int num, int x, int y) {
		// free calls imgFont.free(), so an ImgFont shared with other buttons is freed together
		// with this one.
		this.imgFont=imgFont;
		fontNum = num;
		fontX = x;
		fontY = y;
	}

}
