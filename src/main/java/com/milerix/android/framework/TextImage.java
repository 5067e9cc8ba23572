/*
 * Renders a string into a texture through an Android Paint. The public CreateTextImage overloads
 * pack the color and forward to getTextImage. Each variant builds a tag from its arguments and
 * returns a new handle on a registered ref if there is one. Otherwise it draws the text into a
 * transparent power-of-two bitmap, uploads the pixels and registers the ref under the tag.
 * createColorTextImage can also switch the color at given character positions. A null or empty
 * string gives null.
 */
package com.milerix.android.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Arrays;

public class TextImage extends Image{
	/**
	 * These constants use the same packing as the r,g,b overloads, with red in the low byte, so
	 * TEX_RED is 0xFF0000FF.
	 */
	static public final int TEX_BLUE  = 0xFFFF0000;
	static public final int TEX_BLACK = 0xFF000000;
	static public final int TEX_GREEN = 0xFF00FF00;
	static public final int TEX_RED   = 0xFF0000FF;
	static public final int TEX_WHITE = 0xFFFFFFFF;

	public static Image CreateTextImage(String s ,int size ,int color) {
		return getTextImage( s, size,color);
	}

	public static Image CreateTextImage(String s,int size, int r,int g,int b) {
		// Alpha is forced opaque; r=0, g=255, b=0 packs to 0xFF00FF00, which equals TEX_GREEN.
		int color= 0xFF000000|( (r&0xff)|((g&0xff)<<8)|((b&0xff)<<16) );
		return getTextImage( s, size, color);
	}

	public static Image CreateTextImage(String s, int size , int r,int g,int b , String style) {
		int color= 0xFF000000|( (r&0xff)|((g&0xff)<<8)|((b&0xff)<<16) );
		return getTextImage( s, size, color,style);
	}

	public static Image CreateTextImage(String s,int size, int r,int g,int b, String style,boolean bold) {
		int color= 0xFF000000|( (r&0xff)|((g&0xff)<<8)|((b&0xff)<<16) );
		return getTextImage( s, size, color,style,bold);
	}

	public static Image CreateTextImage(String s,int size, int color ,String style) {
		return getTextImage(s, size, color,style);
	}

	public static Image CreateTextImage(String s,int size,int color,String style,boolean bold) {
		return getTextImage(s, size, color, style,bold);
	}

	public static Image createColorTextImage(String s,int size,int color,int pos[],int col[]){
	
	
		if( s!=null && s.length() != 0  ){
			// When pos is given, the pos and col arrays go into the key, so the same text with
			// different color runs gets a separate texture.
			String tag  = String.format("font://%s,s%x,c%x", s,size,color)
					+ (pos != null ? Arrays.toString(pos) + Arrays.toString(col) : "");
			ImageRef ref_new = Graphics.inst.getRef(tag);
			// A cached hit counts one more holder of the shared texture, which goes with the last
			// dispose.
			if( ref_new!=null ){
				Image im = new Image();
				im.ref = ref_new;
				im.bDisposed = false;
				Graphics.inst.addRef(ref_new, tag);
				return im;
			}
			Image im = new Image();
			im.bDisposed = false;
			ImageRef ref = new ImageRef();
			im.ref = ref;		

			Paint p = new Paint();
			String fontName = "Courier";
			Typeface font = Typeface.create(fontName, Typeface.BOLD );
			p.setColor( color );
			p.setTypeface(font);
			p.setTextSize( size );
			p.setFakeBoldText(true);

			// The width is the truncated measured advance. The height is 3*size/2, so size 20
			// gives height 30 and a texture height of 32.
			int w =(int)p.measureText(s);
			int w2n = get2n( w );
			int h2n = get2n( 3 * size / 2 );

			Bitmap bmp = Bitmap.createBitmap(w2n, h2n, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			// Color 0 clears the bitmap to fully transparent, so only the glyphs carry alpha.
			canvas.drawColor(0);

			ref.width = w;
			ref.height = 3 * size / 2;
			ref.tex_w = w2n;
			ref.tex_h = h2n;
			ref.size = size;
			ref.color = color;
			ref.text = s;
			ref.istext = true;
			ref.pos = pos;
			ref.col = col;
			
			if(pos!=null){
				// draw char by char, switching to col[index] at each position pos[index]
				int index=0;
				for(int i=0;i<s.length();i++){
					if(index<pos.length&&i==pos[index]){
						p.setColor(col[index]);
						index++;
					}
					// Each character is placed at the measured width of the text before it, and
					// its baseline sits at y=size, leaving the rest of the 3*size/2 height for
					// descenders.
					canvas.drawText(""+s.charAt(i),(int)p.measureText(s.substring(0, i)), size, p);
				}
			}else{
				canvas.drawText( s, 0, size, p);
			}
			
			int[] pixels = new int[bmp.getWidth()*bmp.getHeight()];
			bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
			// The path is set to the tag before the ref is registered under that same tag.
			ref.tex = COpenGL2DActivity.inst.loadTexARGB(pixels, w2n, h2n);
			ref.path = tag;
			Graphics.inst.addRef(ref,tag);

			return im;
		}
	
		return null;
	}
	
	private static int get2n(int v){
		int i = 2;
		while( i<v ){
			i = i * 2;
		}
		return i;
	}

	/**
	 * This key has no style or bold part, so its entries never collide with those of the
	 * five-argument variant.
	 */
	private static Image getTextImage(String s ,int size ,int color) {
		if( s!=null && s.length() != 0  ){
			String tag  = String.format("font://%s,s%x,c%x", s,size,color);
			ImageRef ref_new = Graphics.inst.getRef(tag);
			if( ref_new!=null ){
				Image im = new Image();
				im.ref = ref_new;
				im.bDisposed = false;
				Graphics.inst.addRef(ref_new, tag);
				return im;
			}
			Image im = new Image();
			im.bDisposed = false;
			ImageRef ref = new ImageRef();
			im.ref = ref;		

			Paint p = new Paint();
			String fontName = "Courier";
			Typeface font = Typeface.create(fontName, Typeface.BOLD );
			p.setColor( color );
			p.setTypeface(font);
			p.setTextSize( size );
			p.setFakeBoldText(true);

			int w =(int)p.measureText(s);
			int w2n = get2n( w );
			int h2n = get2n( 3 * size / 2 );

			Bitmap bmp = Bitmap.createBitmap(w2n, h2n, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(0);

			ref.width = w;
			ref.height = 3 * size / 2;
			ref.tex_w = w2n;
			ref.tex_h = h2n;
			ref.size = size;
			ref.color = color;
			ref.text = s;
			ref.istext = true;

			// The baseline is at y=size, as in createColorTextImage, so both variants line up when
			// drawn at the same y.
			canvas.drawText( s, 0, size, p);
			int[] pixels = new int[bmp.getWidth()*bmp.getHeight()];
			bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
			ref.tex = COpenGL2DActivity.inst.loadTexARGB(pixels, w2n, h2n);
			ref.path = tag;
			Graphics.inst.addRef(ref,tag);

			return im;
		}
		return null;

	}

	private static Image getTextImage(String s ,int size ,int color,String style) {
		// Style without an explicit flag means bold.
		return getTextImage(s, size, color,style,true);
	}

	/**
	 * style and bold are part of the cache key, so the same text with different styles gets
	 * separate textures. This variant draws with a BOLD or NORMAL typeface and anti-aliasing.
	 */
	private static Image getTextImage(String s,int size, int color, String style,boolean bold) {

		if( s!=null && s.length() != 0  ){
			String tag  = String.format("font://%s,s%x,c%x,%s,%b", s,size,color,style,bold);
			ImageRef ref_new = Graphics.inst.getRef(tag);
			if( ref_new!=null ){
				Image im = new Image();
				im.ref = ref_new;
				im.bDisposed = false;
				Graphics.inst.addRef(ref_new, tag);
				return im;
			}
			Image im = new Image();
			im.bDisposed = false;
			ImageRef ref = new ImageRef();
			im.ref = ref;

			Paint p = new Paint();

			String fontName = "Courier";
			// bold picks the BOLD or NORMAL typeface. This variant does not set fake bold, unlike
			// the other two drawing paths.
			Typeface font = Typeface.create(fontName, bold ? Typeface.BOLD : Typeface.NORMAL);
			p.setColor( color );
			p.setTypeface(font);
			// setFlags replaces every Paint flag with anti-aliasing alone.
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			p.setTextSize( size );


			int w =(int)p.measureText(s);
			int w2n = get2n( w );
			int h2n = get2n( 3 * size / 2 );

			Bitmap bmp = Bitmap.createBitmap(w2n, h2n, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(0);

			// Only the sizes are filled in here; the other variants also record size, color, text
			// and istext on the ref.
			ref.width = w;
			ref.height = 3 * size / 2;
			ref.tex_w = w2n;
			ref.tex_h = h2n;

			canvas.drawText( s, 0, size, p);
			int[] pixels = new int[bmp.getWidth()*bmp.getHeight()];
			bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
			ref.tex = COpenGL2DActivity.inst.loadTexARGB(pixels, w2n, h2n);
			ref.path = tag;
			Graphics.inst.addRef(ref,tag);

			return im;
		}

		return null;
	}
}
