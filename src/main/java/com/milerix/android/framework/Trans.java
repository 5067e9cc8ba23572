package com.milerix.android.framework;

/**
 * Marks a drawing target. Graphics implements it; no member is called through it.
 */
public interface Trans {
}
