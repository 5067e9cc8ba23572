/*
 * The entry activity: onCreate makes a Handler on the main looper before the framework's onCreate
 * runs, and onMain shows MartiaArsLegendView. Game code on other threads calls sendMessage, so
 * billing, the quit dialog and the pause-menu flag all run on the UI thread. Callers must set
 * m_nPayIdx and paySuccess before sending message 0.
 */
package com.mhgame.a09.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cmgame.billing.api.GameInterface;

import com.ly.a09.pay.ChannelConst;
import com.ly.a09.pay.PaySuccess;
import com.ly.a09.screen.PauseMenu;
import com.ly.a09.view.MartiaArsLegendView;
import com.milerix.android.framework.COpenGL2DActivity;

/**
 * The start. Messages from the game's threads are handled on the UI thread: 0 bills
 * ChannelConst.FEE_NNME[m_nPayIdx] and tells paySuccess, 1 asks whether to quit, 2 asks PauseMenu
 * to go back to the main menu.
 */
public class MartialArtsLegendActivity extends COpenGL2DActivity {
	public static Activity act;
	public static int m_nPayIdx;
	public static PaySuccess paySuccess;
	/**
	 * Stays null until onCreate, so a sendMessage before then throws NullPointerException.
	 */
	private static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		act = this;
		// Assigned before super.onCreate so that anything the framework starts during that call
		// can already send messages.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// m_nPayIdx is read when the message is handled, not when it is sent, so a
					// change in between bills and reports the new index.
					boolean paid = GameInterface.doBilling(act, ChannelConst.FEE_NNME[m_nPayIdx]);
					paySuccess.paySuccess(paid, m_nPayIdx);
					break;
				case 1:
					new AlertDialog.Builder(act).setMessage("确定退出游戏？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									exitApplication();
								}
							}).setNegativeButton("取消", null).show();
					break;
				case 2:
					// Only sets the static flag; PauseMenu acts on it on its own later.
					PauseMenu.menu = true;
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onMain() {
		changeWin(new MartiaArsLegendView());
	}

	public static void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}
}
