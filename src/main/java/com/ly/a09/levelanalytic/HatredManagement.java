/*
 * Tracks threat toward each role for one owner and picks a target from it. Slots are the low 24
 * bits of role ids, and only ids whose top byte is 8 are counted. role_index is static and is
 * built once from MartiaArsLegendView.allrole on the first construction. Its length sizes every
 * instance's array, so allrole must be filled before then.
 */
package com.ly.a09.levelanalytic;

import com.ly.a09.view.MartiaArsLegendView;

public class HatredManagement {
	private int[] hatredValue;// 仇恨值
	private static int[] role_index;// 所有角色的 index
	private int focus = -1;// 当前目标 -1为没有目标
	
	public HatredManagement(){
		if(role_index==null){
			role_index = new int[MartiaArsLegendView.allrole.length];
			for(int i=0 ;i < MartiaArsLegendView.allrole.length;i++){
				role_index[i] = MartiaArsLegendView.allrole[i].getIndex(); 
			}
		}
		hatredValue = new int[role_index.length];
	}
	
	/**释放其他人的仇恨值 并把目标设为 index
	 * @param index
	 * @param value
	 * @return 返回当前的目标角色 index 没有目标就返回-1
	 */
	public int addAndFreeOtherHatred(int index, int value) {
		if(index>>24 == 8){
			// 释放其他人的仇恨值
			for (int i = 0; i < hatredValue.length; i++) {
				hatredValue[i] = 0;
			}
			hatredValue[index & 0xffffff] = value;
			focus = index;
		}
		return focus;
	}

	/**	add_hatred
	 * @param index
	 * @param value
	 * @return  返回当前的目标角色 index
	 */
	public int addHatred(int index, int value) {
		if(index>>24 == 8){
			hatredValue[index & 0xffffff] += value;		
			if (index != focus) {
				if (focus != -1) {				
					// Ties keep the current target, and a larger total switches only to a living
					// role. Example: with the focus at 50, this role going from 40 to 60 takes
					// over.
					if (hatredValue[index & 0xffffff] > hatredValue[focus & 0xffffff] && !MartiaArsLegendView.allrole[index & 0xffffff].isDead()) {
						focus = index;
					}
				} else {
					focus = index;
				}
			} 
		}	
		return focus;
	}

	/**释放全部的仇恨值
	 */
	public void freeAll() {
		// Clears the values but leaves focus unchanged.
		for (int i = 0; i < hatredValue.length; i++) {
			hatredValue[i] = 0;
		}
	}

	/**得到仇恨值最大的游戏角色
	 * @return 游戏角色 index
	 */
	public int getBigger() {
		int index = 0;
		for (int i = 1; i < MartiaArsLegendView.role.length; i++) {
			if (MartiaArsLegendView.role[i] != null) {
				// A dead candidate is replaced by any later non-null slot. role[0] must be
				// non-null, and the result may be dead when no role is alive.
				if(MartiaArsLegendView.role[index].isDead()||(hatredValue[MartiaArsLegendView.role[i].getIndex() & 0xffffff] > hatredValue[MartiaArsLegendView.role[index].getIndex() & 0xffffff] && !MartiaArsLegendView.role[i].isDead())){
					index = i;
				}
			}
		}
		return MartiaArsLegendView.role[index].getIndex();
	}

	/**取得仇恨值的最大值 
	 * @return max
	 */
	public int getMaxHatred() {
		int max = 0;
		for (int i = 1; i < hatredValue.length; i++) {
			if (hatredValue[i] > hatredValue[max]) {
				max = i;
			}
		}
		return hatredValue[max];
	}

	/**设置目标
	 * @param index 角色 index/-1
	 */
	public void setFocus(int index) {
		focus = index;
	}
}
