/*
 * Callback that gets a payment's result with the index it was asked under.
 */
package com.ly.a09.pay;

/**
 * Told the outcome of a payment that was asked for with MartialArtsLegendActivity.m_nPayIdx.
 */
public interface PaySuccess {
	void paySuccess(boolean success, int payIdx);
}
