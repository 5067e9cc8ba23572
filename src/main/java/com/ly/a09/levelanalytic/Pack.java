package com.ly.a09.levelanalytic;

import com.ly.a09.pyy.Util;

public class Pack {
	/**
	 * The array always holds 80 slots, but adding, finding and the full check only use the first
	 * now_max, which starts at 18.
	 */
	private static final int PACK_MAX = 80;
	public Goods[] pack;
	
	public int now_max;// 现在最大容量
	
	public Pack() {
		pack = new Goods[PACK_MAX];
		now_max = 18;
	}
	
	/**加物品
	 * @param g
	 * @return 成功true 已满false
	 */
	public boolean addGoods(Goods g) {
		// 找到第一个空格子放入
		for(int i = 0; i < now_max; i++){
			if(pack[i] == null){
				pack[i] = g;
				return true;
			}
		}
		return false;
	}
	
	/**交换包裹里面的两件物品
	 * @param a
	 * @param b
	 */
	public void changeItem(int a, int b){
		// Swaps are limited to the first 18 slots, whatever now_max is.
		if(a >= 0 && a < 18 && b >= 0 && b < 18){
			Goods c = pack[a];
			pack[a] = pack[b];
			pack[b] = c;
		}
	}
	
	/**找到并移除老的装备 并且 加入新的
	 * @param old 老装备的引用
	 * @param newn 新装备的引用
	 * @param pos 位置 为-1时按老装备查找位置
	 * @return 找到老装备并替换时返回true
	 */
	public boolean delAndAddGoods(Goods old, Goods newn, int pos) {
		if(pos == -1){
			// 找到老的位置看看
			for (int i = 0; i < now_max; i++) {
				if (pack[i] == old) {
					pack[i] = newn;
					return true;
				}
			}
		}else{
			// With an explicit pos, the slot is overwritten without looking at old, and the method
			// returns false.
			pack[pos] = newn;
		}
		return false;
	}
	
	/**del 删除物品 空
	 * @param i
	 */
	public void delGoods(int i){
		pack[i] = null;
	}
	
	
	/**删除
	 * @param goods..
	 */
	public boolean delGoods(Goods goods) {
		// 找到老的位置看看
		if (goods != null) {
			for (int i = 0; i < now_max; i++) {
				if (pack[i] == goods) {
					pack[i] = null;
					return true;
				}
			}
		}
		return false;
	}
	
	public Goods getGoods(int pos) {
		return pack[pos];
	}
	
	/**取得包裹物品
	 * 从Util数据转成物品
	 */
	public void getPackGoods() {
		// 先释放包裹中原有的物品
		for(int i = 0; i < pack.length; i++){
			if(pack[i] != null){
				pack[i].free();
				pack[i] = null;
			}
		}
		for(int i = 0; i < Util.packLen; i++){
			if(Util.packIndex[i] != -1){
				Goods g = new Goods(Util.packIndex[i]);
				g.setLevel(Util.packLevel[i]);
				pack[i] = g;
			}
		}
	}
	
	public boolean isPackFull() {
		int count = 0;
		for (int i = 0; i < now_max; i++) {
			if (pack[i] != null) {
				count++;
			}
		}
		// The pack is full only when every slot below now_max is occupied.
		return count == now_max;
	}
	
}
