/*
 * Collects drawing calls as int op records in lstDraw, and in update joins them into one buffer
 * for nativeDraw. Each record starts with its own length, followed by a variant flag, the texture
 * id and texture size, and the destination and source rectangles. The extended form adds rotation,
 * transform, transparency and a 16.16 scale. Textures are cached by asset path in lstSceneImages
 * with reference counts: nativeLoadTex and addRef raise a count, deleteImage lowers it and frees
 * the texture at the last reference, and gcImages frees all of them. When a clip is set,
 * drawImage, drawRegion and the float-scale drawImageEx trim rectangles before queuing them.
 */
package com.milerix.android.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Graphics implements Trans 
{
	public static final int VCENTER = 2;
	public static final int HCENTER = 1;
	public static final int TOP = 4;
	public static final int RIGHT = 8;
	public static final int BOTTOM = 16;

	private COpenGL2DActivity m_actMain;
	private int translate_x = 0, translate_y = 0;
	/**
	 * Most recently constructed instance, used by gcT.
	 */
	public static Graphics inst = null;

	/**
	 * Op records queued for the current frame; update empties it.
	 */
	ArrayList<int[]> lstDraw = new ArrayList<int[]>();
	public Graphics(COpenGL2DActivity actMain)
	{
		inst=this;
		m_actMain = actMain;
		
	}
	/**
	 * Reads the whole asset and passes it to the native loadBmp. The result is not cached, and it
	 * is 0 if the asset cannot be read.
	 */
	int nativeLoadBmp(String sPath)
	{
		int tex = 0;
		try {
			InputStream in = m_actMain.getAssets().open(sPath);
			byte[] buff = new byte[in.available()];
			in.read(buff);
			in.close();
			tex = m_actMain.loadBmp(buff);


		} catch (IOException e) {
			e.printStackTrace();
		}
		return tex;
	}
	/**
	 * The same path returns the cached ImageRef and raises its count. A new load reads width,
	 * height, texture width and texture height as little-endian ints at offsets 12, 16, 20 and 24
	 * of the raw asset bytes. If reading fails, a fresh ImageRef with tex 0 is returned and
	 * nothing is cached.
	 */
	ImageRef nativeLoadTex(String sPath) {
		
		int tex = 0;
		ImageRef ret_inst;
		if(lstSceneImages.containsKey(sPath))
		{
			ImageRec t_rec = lstSceneImages.get(sPath);
			t_rec.nRef ++;
			ret_inst = t_rec.inst;
		}
		else
		{
			ret_inst = new ImageRef();
			try {
				InputStream in = m_actMain.getAssets().open(sPath);
				byte[] buff = new byte[in.available()];
				in.read(buff);
				in.close();
				tex = m_actMain.loadTex(buff);
				ImageRec t_rec = new ImageRec();
				ret_inst.width = getInt(buff, 12);
				ret_inst.height = getInt(buff, 16);
				ret_inst.tex_w = getInt(buff, 20);
				ret_inst.tex_h = getInt(buff, 24);
				ret_inst.path = sPath;
				ret_inst.tex = tex;
				t_rec.inst = ret_inst;
				t_rec.nRef = 1;
				

				lstSceneImages.put(sPath, t_rec);


			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		return ret_inst;
	}
	/**
	 * Images whose path is not cached are ignored. A count of 2 drops to 1, and a count of 1
	 * deletes the native texture and removes the entry.
	 */
	void deleteImage(Image img)
	{
		if(lstSceneImages.containsKey(img.ref.path))
		{
			
			ImageRec t_rec = lstSceneImages.get(img.ref.path);
			if(t_rec.nRef > 1)
			{
				t_rec.nRef--;
			}
			else
			{
				m_actMain.deleteTex( t_rec.inst.tex );
				lstSceneImages.remove(img.ref.path);
				
			}
		}
	}
	/**
	 * Returns the smallest power of two at or above size, never below 2: 100 gives 128, 128 stays
	 * 128, and 1 gives 2.
	 */
	private static int get2n(int size) {
		int ret = 2;
		while(ret < size)
		{
			ret *= 2;
		}
		return ret;
	}
	public void drawImage(Image img, int x, int y ) {
	
		drawImage(img, x, y, img.getWidth(), img.getHeight(), 0, 0);
	}
	/**
	 * Draws the whole image with an anchor by passing it to drawRegion.
	 */
	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}
	public void drawImage(Image img, int x, int y, int w, int h, int src_x, int src_y ) {
		// Each clipped edge trims both the destination and the source. With clipx 10, x 4 and w
		// 20, the source shifts right by 6, w becomes 14 and x moves to 10. A rectangle that lies
		// fully outside the clip is dropped.
		if (clip) {
			if(x < clipx)
			{
				src_x += clipx - x;
				w -= clipx - x;
				if(w <= 0)
					return;
				x = clipx;
			}
				
			if(x + w > clipx + clipwidth)
			{
				w -= x + w - (clipx + clipwidth);
				if(w <= 0)
					return;
			}
			
			if(y < clipy)
			{
				src_y += clipy - y;
				h -= clipy - y;
				if(h <= 0)
					return;
				y = clipy;
			}
				
			if(y + h > clipy + clipheight)
			{
				h -= y + h - (clipy + clipheight);
				if(h <= 0)
					return;
			}
		}

		// Plain record: 11 ints, with slot 1 left at 0 as the plain variant flag and the position
		// offset by the current translation.
		int[] op_buff = new int[11];
		op_buff[0] = 11;
		op_buff[2] = img.ref.tex;				
		op_buff[3] = img.ref.tex_w;				
		op_buff[4] = img.ref.tex_h;				
		op_buff[5] = translate_x + x;							
		op_buff[6] = translate_y + y;							
		op_buff[7] = w;							
		op_buff[8] = h;							
		op_buff[9] = src_x;							
		op_buff[10] = src_y;							
		
		lstDraw.add(op_buff);
	}
	public void drawImageEx(Image img, int x, int y, int w, int h, int src_x, int src_y, int rotate,int trans,int transparence, float sx)
	{
		if (clip) {
			if(x < clipx)
			{
				src_x += clipx - x;
				w -= clipx - x;
				if(w <= 0)
					return;
				x = clipx;
			}
				
			if(x + w > clipx + clipwidth)
			{
				w -= x + w - (clipx + clipwidth);
				if(w <= 0)
					return;
			}
			
			if(y < clipy)
			{
				src_y += clipy - y;
				h -= clipy - y;
				if(h <= 0)
					return;
				y = clipy;
			}
				
			if(y + h > clipy + clipheight)
			{
				h -= y + h - (clipy + clipheight);
				if(h <= 0)
					return;
			}
		}

		// 16.16 fixed-point scale
		int isx = (int)sx << 16 | (int)( (sx-(int)sx)*65536);
		
		// Extended record: 15 ints with flag 1, and the position is written without the
		// translation offset. A scale of sx 1.5 encodes as 1<<16 | 32768 = 98304.
		int[] op_buff = new int[15];
		op_buff[0] = 15;
		op_buff[1] = 1;
		op_buff[2] = img.ref.tex;				
		op_buff[3] = img.ref.tex_w;				
		op_buff[4] = img.ref.tex_h;				
		op_buff[5] = x;							
		op_buff[6] = y;							
		op_buff[7] = w;							
		op_buff[8] = h;							
		op_buff[9] = src_x;							
		op_buff[10] = src_y;
		op_buff[11] = rotate;
		op_buff[12] = trans;
		op_buff[13] = transparence;
		op_buff[14] = isx;
		lstDraw.add(op_buff);
		
	}
	/**
	 * Scale used by the anchored draws to offset centre, bottom or right anchors; when it is not
	 * 1, the anchored drawImageEx uses it in place of the caller's scale.
	 */
	double nScale = 1;
	/**
	 * Applies the anchor and does no clipping. sx is taken as already 16.16; when nScale is not 1
	 * it is replaced, so nScale 0.5 sends 32768. The bottom and right anchors here subtract the
	 * unscaled h and w.
	 */
	public void drawImageEx(Image img, int x, int y, int w, int h, int src_x, int src_y, int rotate,int trans,int transparence, int sx,int anchor)
	{

		if ((anchor & VCENTER) > 0) {
				y -= (int) (h * nScale) / 2;
		} else if ((anchor & Graphics.BOTTOM) > 0) {
				y -= h;
		}
		
		if ((anchor & HCENTER) > 0) {
				x -= (int) (w * nScale) / 2;
		} else if ((anchor & Graphics.RIGHT) > 0) {
				x -= w;
		}
		double sx1;
		if(nScale == 1)
		{
			sx1 = sx;
		}
		else
		{
			sx1 = nScale*65536;
		}
		int[] op_buff = new int[15];
		op_buff[0] = 15;
		op_buff[1] = 1;
		op_buff[2] = img.ref.tex;				
		op_buff[3] = img.ref.tex_w;				
		op_buff[4] = img.ref.tex_h;				
		op_buff[5] = translate_x + x;							
		op_buff[6] = translate_y + y;							
		op_buff[7] = w;							
		op_buff[8] = h;							
		op_buff[9] = src_x;							
		op_buff[10] = src_y;
		op_buff[11] = rotate;
		op_buff[12] = trans;
		op_buff[13] = transparence;
		op_buff[14] = (int)sx1;
		lstDraw.add(op_buff);
		
	}
	public void setScale(Double nScale)
	{
		this.nScale = nScale;
	}
	public void drawRegion(Image img, int src_x, int src_y, int w, int h,int transform, int x, int y, int anchor) {
		

		// Anchor offsets use the scaled size: with nScale 1 and HCENTER, a 100-wide region drawn
		// at x 200 starts at 150.
		if ((anchor & VCENTER) > 0) {
				y -= (int) (h * nScale) / 2;
		} else if ((anchor & Graphics.BOTTOM) > 0) {
				y -= (int) (h * nScale);
		}
		
		if ((anchor & HCENTER) > 0) {
				x -= (int) (w * nScale) / 2;
		} else if ((anchor & Graphics.RIGHT) > 0) {
				x -= (int) (w * nScale);
		}
		
		if (clip) {
			if(x < clipx)
			{
				src_x += clipx - x;
				w -= clipx - x;
				if(w <= 0)
					return;
				x = clipx;
			}
				
			if(x + w > clipx + clipwidth)
			{
				w -= x + w - (clipx + clipwidth);
				if(w <= 0)
					return;
			}
			
			if(y < clipy)
			{
				src_y += clipy - y;
				h -= clipy - y;
				if(h <= 0)
					return;
				y = clipy;
			}
				
			if(y + h > clipy + clipheight)
			{
				h -= y + h - (clipy + clipheight);
				if(h <= 0)
					return;
			}
		}
		drawImage(img, x, y, w, h, src_x, src_y);

	}

	public int getScreenHeight() {
		return m_actMain.srcHeight;
	}
	public int getScreenWidth() {
		return m_actMain.srcWidth;
	}

	/**
	 * The default clip box is the full 854x480 space.
	 */
	private int clipx = 0, clipy = 0, clipwidth = 854, clipheight = 480;

	private boolean clip = false;
	
	public void resetClip() {
		clipx = 0;
		clipy = 0;
		clipwidth = 854;
		clipheight = 480;
		clip = false;
	}
	public void setClip(int clip_x, int clip_y, int width, int height) {
		clipx = clip_x;
		clipy = clip_y;
		clipwidth = width;
		clipheight = height;
		// Clipping is turned on only when the box differs from the full 854x480 space, so setting
		// the full box adds no per-draw work.
		if(clipx != 0 || clipy != 0 || width != 854 || height != 480)
			clip = true;
		else
			clip = false;
	}

	public int getClipX() {
		return clipx;
	}
	public int getClipY() {
		return clipy;
	}
	public int getClipWidth(){
		return clipwidth;
	}
	public int getClipHeight() {
		return clipheight;
	}
	/**
	 * Translation accumulates across calls; nothing in this class resets it.
	 */
	public void translate(int dx, int dy) {
		translate_x += dx;
		translate_y += dy;
	}
	HashMap<String, ImageRec> lstSceneImages = new HashMap<String, ImageRec>();
	/**
	 * Frees every cached texture regardless of its count and empties the cache.
	 */
	public void gcImages()
	{
		for (Map.Entry<String, ImageRec> entry : lstSceneImages.entrySet()) { 
			String key = entry.getKey(); 
			ImageRec val = entry.getValue(); 
			System.out.println("gcImages "+key);
			m_actMain.deleteTex(val.inst.tex);
		}
		lstSceneImages.clear();
	}
	public static void gcT() {
		inst.gcImages();
		
	}
	/**
	 * Little-endian 32-bit read: the bytes 0x10 0x00 0x00 0x00 give 16.
	 */
	private int getInt(byte[] data, int offset) {
		int a = 0;
		a |= (data[offset] & 0xff);
		a |= (data[offset + 1] & 0xff) << 8;
		a |= (data[offset + 2] & 0xff) << 16;
		a |= (data[offset + 3] & 0xff) << 24;
		return a;
	}
	boolean haveRef(String s)
	{
		return lstSceneImages.containsKey(s);
	}
	/**
	 * Registers an ImageRef built elsewhere under path, or raises the count if the path is already
	 * cached; an existing entry keeps its own ImageRef.
	 */
	void addRef(ImageRef ref, String path)
	{
		if(haveRef(path))
		{
			ImageRec t_rec = lstSceneImages.get(path);
			t_rec.nRef++;
		}
		else
		{
			ImageRec t_rec = new ImageRec();
			t_rec.inst = ref;
			t_rec.nRef = 1;
			lstSceneImages.put(path, t_rec);
		}
	}
	/**
	 * Returns the cached ImageRef for path without changing its count, or null if the path is not
	 * cached.
	 */
	ImageRef getRef(String path)
	{
		if(lstSceneImages.containsKey(path))
		{
			ImageRec t_rec = lstSceneImages.get(path);
			return t_rec.inst;
		}
		return null;
	}
	/**
	 * Recreates the native texture of every cached entry in place, keeping each ImageRef object so
	 * holders see the new tex id. Text entries are re-rendered, colour entries are refilled, and
	 * the rest are reloaded from their asset path together with their header sizes.
	 */
	public void reLoad() {
		if(lstSceneImages.isEmpty())
		{
			return;
		}
		
		for (Iterator it = lstSceneImages.keySet().iterator(); it.hasNext();) { 
			String key = (String) it.next();
			ImageRec val = lstSceneImages.get(key); 
			int size=val.inst.size;
			int color=val.inst.color;
			
			int[] pos=val.inst.pos;
			String text=val.inst.text;
			int[] txtcol=val.inst.col;
		if (val.inst.istext) {
			if (pos != null) {
				Bitmap bmp;
				Paint paint = new Paint();
				Typeface font = Typeface.create("Courier",
						Typeface.BOLD);
				paint.setColor(color);
				paint.setTypeface(font);
				paint.setTextSize(size);
				paint.setFakeBoldText(true);
				// Bitmap sides are rounded up to powers of two, and the height allows 1.5 times
				// the text size, so size 20 gives get2n(30) = 32.
				int w = get2n((int) paint.measureText(text));
				int h = get2n(size * 3 / 2);
				bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bmp);
				canvas.drawColor(Color.TRANSPARENT);
				if (pos != null) {
					int n = 0;
					for (int i = 0; i < text.length(); i++) {
						// pos lists the character indices where the colour changes: at index
						// pos[n] the paint switches to txtcol[n]. Each character is placed at the
						// measured width of the text before it.
						if (n < pos.length && i == pos[n]) {
							paint.setColor(txtcol[n]);
							n++;
						}
						canvas.drawText(text.charAt(i) + "",
								(int) paint.measureText(text.substring(0, i)),
								size, paint);

					}
				} else
					canvas.drawText(text, 0, size, paint);
				int[] pdata = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(pdata, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
						bmp.getHeight());
				val.inst.tex = COpenGL2DActivity.inst.loadTexARGB(pdata, w, h);

			} else {
				Bitmap bmp;
				Paint paint = new Paint();
				Typeface font = Typeface.create("Courier",
						Typeface.BOLD);
				paint.setColor(color);
				paint.setTypeface(font);
				paint.setTextSize(size);
				paint.setFakeBoldText(true);
				int w = get2n((int) paint.measureText(text));
				int h = get2n(size * 3 / 2);

				bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bmp);
				canvas.drawColor(Color.TRANSPARENT);
				canvas.drawText(text, 0, size, paint);
				int[] pdata = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(pdata, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
						bmp.getHeight());
				val.inst.tex = COpenGL2DActivity.inst.loadTexARGB(pdata, w, h);

			}

		} else if (val.inst.iscolor)
		{
			Bitmap bmp;
			// Colour entries fill a power-of-two bitmap large enough for the stored width and
			// height.
			int w = get2n(val.inst.width);
			int h = get2n(val.inst.height);
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(color);
			int[] pdata = new int[bmp.getWidth() * bmp.getHeight()];
			bmp.getPixels(pdata, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
					bmp.getHeight());
			val.inst.tex = COpenGL2DActivity.inst.loadTexARGB(pdata, w, h);

		}
		else 
		{
			try {
				InputStream in = m_actMain.getAssets().open(val.inst.path);
				byte[] buff = new byte[in.available()];
				in.read(buff);
				in.close();
				int tex = m_actMain.loadTex(buff);
				val.inst.width = getInt(buff, 12);
				val.inst.height = getInt(buff, 16);
				val.inst.tex_w = getInt(buff, 20);
				val.inst.tex_h = getInt(buff, 24);
				val.inst.tex = tex;
				

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		} 
	}
	/**
	 * Sums the record lengths, copies each record into one array in queue order, clears the queue
	 * and passes the array to native code. An empty array is still sent when nothing is queued.
	 */
	public void update()
	{
		int len = 0;
		int offset = 0;
		for(int i=0;i<lstDraw.size();i++)
		{
			len += lstDraw.get(i).length;
		}
		int[] op_buff = new int[len];
		for(int i=0; i<lstDraw.size(); i++)
		{
			int[] src_op = lstDraw.get(i);
			System.arraycopy(src_op, 0, op_buff, offset, src_op[0]);
			offset += src_op.length;
		}
		lstDraw.clear();
		m_actMain.nativeDraw(op_buff);
	}

}
