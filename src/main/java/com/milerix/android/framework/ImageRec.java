/*
 * Cache slot pairing one shared texture with its holder count.
 */
package com.milerix.android.framework;

/**
 * A cache entry of Graphics: the shared ImageRef and how many Images hold it.
 */
class ImageRec {
	ImageRef inst;
	int nRef;
}
