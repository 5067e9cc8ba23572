/*
 * Little-endian byte arrays are decoded into ints, and attribute codes 0-17 are turned into
 * display labels, signed value text and unit suffixes.
 */
package com.ly.a09.tool;

public class DataTransfer {
	/**
	 * Little-endian: {0x0A,0,0,0} gives 10. The top byte keeps its sign, so the result can be
	 * negative.
	 */
	public static int bytetoint(byte[] b){ 
		return (b[0] &0xff)|
		    ((b[1]<<8)&0xffff)|
		    ((b[2]<<16)&0xffffff)|
		    ((b[3]<<24)&0xffffffff);
		}
	
	/**
	 * Reads two bytes unsigned: {0x34,0x12} gives 0x1234 (4660), and {0xFF,0xFF} gives 65535.
	 */
	public static int bytetoshort(byte[] b){ 
		return (b[0] &0xff)|
	    ((b[1]<<8)&0xffff);
	}
	
	
	/**
	 * Each fixed-value code and its percentage partner share one label; codes outside 0-17 give an
	 * empty string.
	 */
	public static String getAttributeName(int id){
		String titl = "";
		switch(id){
		case 0:titl = ("攻击力：");break;
		case 1:titl = ("攻击力：");break;
		case 2:titl = ("防御力：");break;
		case 3:titl = ("防御力：");break;
		case 4:titl = ("移动速度：");break;
		case 5:titl = ("移动速度：");break;
		case 6:titl = ("生命：");break;
		case 7:titl = ("生命：");break;
		case 8:titl = ("生命上限：");break;
		case 9:titl = ("生命上限：");break;
		case 10:titl = ("暴击率：");break;
		case 11:titl = ("经验获取：");break;
		case 12:titl = ("技能冷却：");break;
		case 13:titl = ("技能冷却：");break;
		case 14:titl = ("攻击速度：");break;
		case 15:titl = ("攻击速度：");break;
		case 16:titl = ("金币获取：");break;
		case 17:titl = ("承受伤害：");break;
		}
		return titl;
	}
	
	public static String getName(int data){
		return Integer.toHexString(data);
	}
	
	/**
	 * Positive values get an explicit "+", while zero and negatives print as they are; vt 1 with
	 * value 5 ends in "+5%". Codes 6 and 7, negative codes and codes above 17 give an empty
	 * string.
	 */
	public static String getValueDescribes(int vt,int value){
		String describe = "";
		if(vt < 0)return describe;
		switch(vt){
			case 0:describe = "攻击力"+(value>0?"+"+value:value);break;/*固定值*/
			case 1:describe = "攻击力"+(value>0?"+"+value:value)+"%";break;/*百分比*/
			case 2:describe = "防御力"+(value>0?"+"+value:value);break;
			case 3:describe = "防御力"+(value>0?"+"+value:value)+"%";break;
			case 4:describe = "移动速度"+(value>0?"+"+value:value);break;
			case 5:describe = "移动速度"+(value>0?"+"+value:value)+"%";break;
			case 6:describe = "";break;
			case 7:describe = "";break;
			case 8:describe = "生命上限"+(value>0?"+"+value:value);break;
			case 9:describe = "生命上限"+(value>0?"+"+value:value)+"%";break;
			case 10:describe = "暴击率"+(value>0?"+"+value:value)+"%";break;
			case 11:describe = "经验获取"+(value>0?"+"+value:value)+"%";break;
			case 12:describe = "技能冷却"+(value>0?"+"+value:value);break;
			case 13:describe = "技能冷却"+(value>0?"+"+value:value)+"%";break;
			case 14:describe = "攻击速度"+(value>0?"+"+value:value);break;
			case 15:describe = "攻击速度"+(value>0?"+"+value:value)+"%";break;
			case 16:describe = "金币获取"+(value>0?"+"+value:value)+"%";break;
			case 17:describe = "承受伤害"+(value>0?"+"+value:value)+"%";break;
		}
		return describe;
	}
	
	/**
	 * Returns "%" for codes 1, 3, 5, 7, 9, 10, 11, 13, 15, 16 and 17, and an empty string for
	 * every other code.
	 */
	public static String getValueSuffix(int vt){/*百分比的需要加%*/
		String describe = "";
		switch(vt){
			case 0:break;/*固定值*/
			case 1:describe="%";break;/*百分比*/
			case 2:break;
			case 3:describe="%";break;
			case 4:break;
			case 5:describe = "%";break;
			case 6:break;
			case 7:describe = "%";break;
			case 8:break;
			case 9:describe = "%";break;
			case 10:describe = "%";break;
			case 11:describe = "%";break;
			case 12:break;
			case 13:describe = "%";break;
			case 14:break;
			case 15:describe = "%";break;
			case 16:describe = "%";break;
			case 17:describe = "%";break;
		}
		return describe;
	}
}
