/*
 * Texture handle, image and texture sizes, and path, plus text and colour inputs for redrawing.
 */
package com.milerix.android.framework;

/**
 * A loaded texture shared by every Image of the same path. Text and colour textures keep what
 * Graphics.reLoad needs to draw them again.
 */
public class ImageRef {
	int tex;
	int width, height;
	int tex_w, tex_h;
	String path;

	boolean istext, iscolor;
	String text;
	int size;
	int color;
	int[] pos;
	int[] col;
}
