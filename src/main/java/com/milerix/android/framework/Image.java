/*
 * Wraps a shared texture record (ImageRef) with a handle that Graphics releases on dispose. The
 * color factories fill a power-of-two bitmap, upload it as an ARGB texture and register it under a
 * tag. An equal request then reuses the registered ref. createImage loads a ".tex" file by a path
 * derived from an asset path. The getters report the requested size, while tex_w and tex_h hold
 * the padded texture size.
 */
package com.milerix.android.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Image { 
	ImageRef ref = null;
	boolean bDisposed = true;

	Image(){		
	}
	
	public static Image createColorImage(int w, int h,int color){
		int w2n = get2n( w );
		int h2n = get2n( h );
		// The bitmap is drawn before the cache lookup, so a cache hit still pays for it.
		Bitmap bmp = Bitmap.createBitmap(w2n, h2n, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(color);
		
		// The tag is the cache key. A hit returns the already uploaded ref instead of drawing and
		// uploading a new texture, and counts one more holder, so each handle's dispose drops one.
		String tag  = String.format("recti://%x,%x,%x", w,h,color);
		ImageRef ref_new = Graphics.inst.getRef(tag);
		if( ref_new != null ){
			System.out.println("in ref "+tag);
			Image im = new Image();
			im.bDisposed = false;
			im.ref = ref_new;
			Graphics.inst.addRef(ref_new, tag);
			return im;
		}
		Image im = new Image();
		im.bDisposed = false;
		ImageRef ref = new ImageRef();
		im.ref = ref;		

		ref.width = w;
		ref.height = h;
		ref.tex_w = w2n;
		ref.tex_h = h2n;
		ref.path = tag;
		ref.color = color;
		ref.iscolor = true;
		
		
		// The pixel array covers the whole padded texture, for example 128*64 for a 100x50
		// request.
		int[] pixels = new int[bmp.getWidth()*bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		ref.tex = COpenGL2DActivity.inst.loadTexARGB(pixels, w2n, h2n);
		Graphics.inst.addRef(ref,tag);
		return im;
	}
	
	public static Image createColorImage(int w,int h,int r,int g,int b,int a){
		// Red goes in the low byte and blue in bits 16-23, so r=255, g=0, b=0, a=255 gives
		// 0xFF0000FF; a is shifted without a mask.
		int color = (a<<24)|( (r&0xff)|((g&0xff)<<8)|((b&0xff)<<16) );
		
		int w2n = get2n( w );
		int h2n = get2n( h );
		Bitmap bmp = Bitmap.createBitmap(w2n, h2n, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(color);
		
		// The tag uses the packed color, so this overload and the other one share a cache entry
		// when they pack to the same int.
		String tag  = String.format("recti://%x,%x,%x", w,h,color);
		ImageRef ref_new = Graphics.inst.getRef(tag);
		if( ref_new != null ){
			System.out.println("in ref "+tag);
			Image im = new Image();
			im.bDisposed = false;
			im.ref = ref_new;
			Graphics.inst.addRef(ref_new, tag);
			return im;
		}
		Image im = new Image();
		im.bDisposed = false;
		ImageRef ref = new ImageRef();
		im.ref = ref;		

		ref.width = w;
		ref.height = h;
		ref.tex_w = w2n;
		ref.tex_h = h2n;
		ref.path = tag;
		ref.color = color;
		ref.iscolor = true;
		
		
		int[] pixels = new int[bmp.getWidth()*bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		ref.tex = COpenGL2DActivity.inst.loadTexARGB(pixels, w2n, h2n);
		Graphics.inst.addRef(ref,tag);
		return im;
	}

	public static Image createImage(String path) {
		Image im = new Image();
		
		// strip the 7-char prefix and the extension, then load the ".tex" variant
		path = path.substring(7, path.length()-4); 
		String ref_path = path + ".tex";

		im.ref = Graphics.inst.nativeLoadTex(ref_path);
		im.bDisposed = false;

		return im;
	}

	/**
	 * Returns the smallest power of two at or above v, and never less than 2: 100 gives 128, 64
	 * gives 64 and 0 gives 2.
	 */
	private static int get2n(int v){
		int i = 2;
		while( i < v  ){
			i = i * 2;
		}
		return i;
	}

	public void dispose() {
		// A new Image starts with bDisposed true, so each factory clears it; the flag makes a
		// second dispose do nothing.
		if ( !bDisposed ) {
			Graphics.inst.deleteImage( this );
			bDisposed = true;
		}
	}

	public int getHeight() {
		return (ref != null) ? ref.height:0;
	}
	
	public int getTexHeight() {
		return (ref != null) ? ref.tex_h:0;
	}

	public int getTexWidth() {
		return (ref != null) ? ref.tex_w:0;
	}

	public int getWidth() {
		return (ref != null) ? ref.width:0;
	}
}
