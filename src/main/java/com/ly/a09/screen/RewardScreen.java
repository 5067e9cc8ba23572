/*
 * Reward screen that offers three closed boxes hiding goods, money and experience in shuffled
 * slots. The constructor reads the reward values from the table chosen by type and shuffles
 * rewardType, and update plays spx once before setting open. touchDown highlights a slot on the
 * first tap and confirms it on a second tap on the same slot. After confirmation, update counts
 * frame up to 12 while the chosen box animates; paint then reveals every slot, and update grants
 * the chosen reward once and adds three exit buttons. free releases the images, the sprites and
 * the font.
 */
package com.ly.a09.screen;

import com.milerix.android.framework.Graphics;
import com.milerix.android.framework.Image;
import com.milerix.android.framework.LSystem;
import com.ly.a09.levelanalytic.Goods;
import com.ly.a09.levelanalytic.SpriteX;
import com.ly.a09.tool.Cache;
import com.ly.a09.tool.ImgFont;
import com.ly.a09.tool.Table;
import com.ly.a09.ui.Container;
import com.ly.a09.ui.ImageButton;
import com.ly.a09.ui.OnTouchUPListener;
import com.ly.a09.view.MartiaArsLegendView;

/**
 * 奖励界面
 */
public class RewardScreen extends Container {

	private SpriteX spx;
	private boolean open;
	private Image text;
	private Image back;
	private Image select;
	/**
	 * Index 0..2 of the highlighted slot, starting at 0.
	 */
	private int nowselect;
	/**
	 * Counts from 0 to 12 after the choice is confirmed. Below 12 the boxes are drawn closed; at
	 * 12 their contents are shown.
	 */
	private int frame;
	private boolean selected;
	/**
	 * rewardType[i] is the reward kind shown in slot i: 0 is goods, 1 is money and 2 is
	 * experience.
	 */
	private int[] rewardType;
	/**
	 * Set once the chosen reward has been granted, so later updates do not grant it again.
	 */
	private boolean add;
	// 奖励金钱
	private int money;
	// 奖励经验
	private int exp;
	private Goods arm;
	private ImgFont font;
	private SpriteX icon;
	private SpriteX box;

	public RewardScreen(int type) {
		int index = Table.findData(Integer.toHexString(0x15000000));
		spx = new SpriteX(Cache.loadSprCach("sprite/"
				+ Integer.toHexString(Table.getData(index, 6, 1)) + ".sprite",
				"assets/png/" + Integer.toHexString(Table.getData(index, 6, 0))
						+ ".png"));
		spx.setCycle(false);
		font = new ImgFont(new char[] { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9', 'x' }, 15, 16, 0x200002B);
		icon = new SpriteX(Cache.loadSprCach("sprite/"
				+ Integer.toHexString(0x1000012) + ".sprite",
				"assets/png/" + Integer.toHexString(0x200002A) + ".png"));
		box = new SpriteX(Cache.loadSprCach("sprite/"
				+ Integer.toHexString(0x1000011) + ".sprite",
				"assets/png/" + Integer.toHexString(0x2000028) + ".png"));
		text = Image.createImage("assets/png/" + Integer.toHexString(0x2000023)
				+ ".png");
		back = Image.createImage("assets/png/" + Integer.toHexString(0x2000027)
				+ ".png");
		select = Image.createImage("assets/png/" + Integer.toHexString(0x2000024)
				+ ".png");
		// The top byte of type picks the table and the low 24 bits pick the entry. For 0x12000003,
		// the key is "12000000" and the entry is 3.
		index = Table.findData(Integer.toHexString((type >> 24) << 24));
		// The reward row holds one column per reward kind, in rewardType's order: 0 the goods id,
		// 1 the money, 2 the experience.
		arm = new Goods(Table.getData(index, type & 0xffffff, 0));
		money = Table.getData(index, type & 0xffffff, 1);
		exp = Table.getData(index, type & 0xffffff, 2);
		// 随机打乱奖励的位置
		int r = 3;
		rewardType = new int[r];
		for (int i = 0 ; i < r ; i++)
			rewardType[i] = i;
		// Each position swaps with a random one. nextInt() % 3 lies in -2..2, so Math.abs always
		// yields a valid index 0..2.
		for (int i = 0 ; i < r ; i++) {
			int index2 = Math.abs(LSystem.rand.nextInt() % r);
			int temp = rewardType[i];
			rewardType[i] = rewardType[index2];
			rewardType[index2] = temp;
		}
	}

	@Override
	protected void free() {
		Cache.freeSprCach(spx, true);
		text.dispose();
		text = null;
		select.dispose();
		select = null;
		back.dispose();
		back = null;
		Cache.freeSprCach(box, true);
		Cache.freeSprCach(icon, true);
		font.free();
	}

	@Override
	protected boolean keyDown(int keyCode) {
		return false;
	}

	@Override
	protected boolean keyUp(int keyCode) {
		return false;
	}

	@Override
	protected void paint(Graphics g) {
		spx.setPosition(427, 240);
		spx.paint(g);
		if (open) {
			g.drawImage(text, 427 - (text.getWidth() / 2), 100);
			// Slots are 192 apart starting at x 172 (172, 364, 556), with their top at y 194. The
			// highlighted slot is drawn with select instead of back.
			for (int i = 0 ; i < 3 ; i++) {
				if (nowselect == i) {
					g.drawImage(select, nowselect * 192 + 172, 194);
				} else {
					g.drawImage(back, i * 192 + 172, 194);
				}
				// Until frame reaches 12, every slot shows a closed box and only the highlighted
				// one animates: frame / 3 steps through frames 0 to 3, so frame 7 shows frame 2.
				// Before confirmation frame stays 0, so every box rests on frame 0.
				if (frame < 12) {
					box.setPosition(i * 192 + 172 + (back.getWidth() / 2), back.getHeight() / 2 + 194);
					box.setFrame(0);
					if (nowselect == i)
						box.setFrame(frame / 3);
					box.paint(g);
				} else {
					switch (rewardType[i]) {
					case 0:// 武器
						if (arm != null)
							arm.paintIcon(g, i * 192 + 172 + back.getWidth() / 2, back.getHeight() / 2 + 194);
						break;
					case 1://金钱
						icon.setAction(0);
						icon.setPosition(i * 192 + 172 + back.getWidth() / 2, back.getHeight() / 2 + 194);
						icon.paint(g);
						// The amount is drawn 24 below the icon centre with a leading x, for
						// example x500.
						font.drawYellowString(g, "x" + money, i * 192 + 172 + back.getWidth() / 2, back.getHeight() / 2 + 194 + 24, 1, 2);
						break;
					case 2:// 经验
						icon.setAction(1);
						icon.setPosition(i * 192 + 172 + back.getWidth() / 2, back.getHeight() / 2 + 194);
						icon.paint(g);
						font.drawYellowString(g, "x" + exp, i * 192 + 172 + back.getWidth() / 2, back.getHeight() / 2 + 194 + 24, 1, 2);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	protected boolean touchDown(int x, int y) {
		// Touches are ignored while the opening animation runs and after a choice is confirmed.
		if (open && !selected) {
			for (int i = 0 ; i < 3 ; i++) {
				// Each slot's hit area is 147 by 120 at y 230, and the touch point is tested as a
				// 1 by 1 rectangle.
				if (SpriteX.intersectRect(i * 192 + 172, 230, 147,
						120, x, y, 1, 1)) {
					// A tap on the slot that is already highlighted confirms it. Because nowselect
					// starts at 0, a first tap on the left slot confirms it at once.
					if (nowselect == i) {
						selected = true;
					} else {
						nowselect = i;
					}
					return true;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	protected boolean touchMove(int x, int y) {
		return false;
	}

	@Override
	protected boolean touchUp(int x, int y) {
		return false;
	}

	@Override
	protected void update() {
		if (!open) {
			spx.update();
			if (spx.Endcycle) {
				open = true;
			}
		}
		// After confirmation, frame takes 12 updates to reach 12; the grant and the buttons follow
		// on the next update.
		if (selected) {
			if (frame < 12) {
				frame++;
			} else {
				// The add flag guards this block, so the reward is granted and the buttons are
				// added only once.
				if (!add) {
					add = true;
					switch (rewardType[nowselect]) {
					case 0:// 武器
						MartiaArsLegendView.pack.addGoods(arm);
						break;
					case 1:// 金钱
						MartiaArsLegendView.addMoney(money);
						break;
					case 2:// 经验
						// Experience is given to each non-null entry of role.
						for (int i = 0 ; i < MartiaArsLegendView.role.length ; i++) {
							if (MartiaArsLegendView.role[i] != null) {
								MartiaArsLegendView.role[i].addExp(exp);
							}
						}
						break;
					}
					// Three exit buttons: the main menu, the big map after releasing current
					// resources, and a restart through cp.
					ImageButton btn = new ImageButton("assets/png/"
							+ Integer.toHexString(0x200001D) + ".png");
							btn.setPosition(91, 333);
					btn.addOnTouchUPListener(new OnTouchUPListener() {

						@Override
						public void doAction() {
							MartiaArsLegendView.removeAllScreen();
							Cache.freeAllEmpty();
							MartiaArsLegendView.changeScreen(new MainMenu());
						}

						@Override
						public void doTouchThreadAction() {

						}
					});
					addContent(btn);
					btn = new ImageButton("assets/png/"
							+ Integer.toHexString(0x2000021) + ".png");
					btn.setPosition(321, 333);
					btn.addOnTouchUPListener(new OnTouchUPListener() {

						@Override
						public void doAction() {
							MartiaArsLegendView.removeAllScreen();
							MartiaArsLegendView.releaseResCurrent();
							Cache.freeAllEmpty();
							MartiaArsLegendView.changeScreen(new BigMap(
									0x16000000));
						}

						@Override
						public void doTouchThreadAction() {

						}
					});
					addContent(btn);
					btn = new ImageButton("assets/png/"
							+ Integer.toHexString(0x2000025) + ".png");
							btn.setPosition(556, 333);
					btn.addOnTouchUPListener(new OnTouchUPListener() {

						@Override
						public void doAction() {
							MartiaArsLegendView.removeAllScreen();
							Cache.freeAllEmpty();
							MartiaArsLegendView.cp.setRestart();
						}

						@Override
						public void doTouchThreadAction() {

						}
					});
					addContent(btn);
				}
			}
		}
	}

}
