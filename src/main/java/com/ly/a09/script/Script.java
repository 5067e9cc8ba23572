/*
 * Scripts are decoded from a byte-encoded command table into per-line parameter strings (Command)
 * and type codes (type), plus a per-line head value (Line_head). The caller points the public
 * `line` field at a row, then reads that row's arguments through getParameInt, getParameString and
 * getParameType. Integer arguments resolve either to a literal, to this script's own
 * hosting_Number slots, or to the static Value array, which every Script instance shares along
 * with Value_switch. setRef and getRef read and update those same two stores. A child script
 * starts with a copy of its father's hosting values.
 */
package com.ly.a09.script;

import com.ly.a09.levelanalytic.XObject;
import com.ly.a09.tool.DataTransfer;

import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Vector;

/** 脚本 */
public class Script {
	/**
	 * Parameter type codes. The constructor and getParameInt compare them against `type & 0x7f`,
	 * so a type byte's high bit is kept in `type` but does not change how the parameter is
	 * decoded.
	 */
	static final byte NUMBER_MAST = 0;
	static final byte NUMBER_RMS = 1;
	static final byte NUMBER_VAR  = 2;
	static final byte STRING_MAST = 3;
	static final byte STRING_RMS = 4;
	/** 开关集合 */
	public static boolean[] Value_switch = new boolean[10];
	/** 变量集合 */
	public static int[] Value = new int[20];
	public boolean script_lock;/*为真暂停*/
	public int script_time;
	
	/**
	 * Per-instance slots, addressed by NUMBER_RMS parameters and by setRef/getRef with reference
	 * type 0; filled from the father script before parsing.
	 */
	public int[] hosting_Number = new int[21];/*托管整数*/
	
	String[] hosting_String = new String[21];/*托管字符串*/
	public Stack sk = new Stack();
	public Vector<XObject> spr = new Vector<XObject>();/*精灵表；用于判断（判断精灵不会去干扰脚本主体安排）*/
	
	Script father_script;/*父脚本*/
	public XObject obj;
	public XObject collides;/*碰撞的对象*/
	public String[][] Command;
	int[][] type;
	int posIndex;/*循环指针*/
	public boolean script_runaction;
	/**
	 * Row index used by every getParame* call; it must be set to a valid row of Command before
	 * they are called.
	 */
	public int line;
	public int[] Line_head;/*行指针*/
	public Vector<Integer> enemyCache;
	
	/**
	 * Byte layout: a four-byte header is stepped over, then a two-byte little-endian line count.
	 * Each line holds a two-byte head value, a one-byte parameter count, and for each parameter a
	 * type byte and its payload. For example, the line bytes 05 00 01 80 0A 00 00 00 give
	 * Line_head 5 and one parameter of type 0x80, which decodes as NUMBER_MAST with the value
	 * "10".
	 */
	public Script(byte[] node,Script father_script,XObject obj,XObject collides){
		this.father_script = father_script;
		this.obj = obj;
		this.collides = collides;
		extendsFatherHosting();
		byte[] bs = new byte[4];
		int a = 0;
		System.arraycopy(node, 0, bs, 0, bs.length);
		a+=bs.length;//a = 4
		bs = new byte[2];//取出命令条数
		System.arraycopy(node, a, bs, 0, bs.length);
		a+=bs.length;//a == 6
		int ln_count = DataTransfer.bytetoshort(bs);
		Command  = new String[ln_count][];
		type  = new int[ln_count][];
		Line_head = new int[ln_count];
		for(int ln = 0;ln<ln_count;ln++){
			bs = new byte[2]; 
			System.arraycopy(node, a, bs, 0, bs.length);
			a+=bs.length;
		    Line_head[ln] = DataTransfer.bytetoshort(bs);
			bs = new byte[1]; 
			System.arraycopy(node, a, bs, 0, bs.length);
			a+=bs.length;
			// The count is read as a signed byte, so counts above 127 come out negative.
			int pm_count = bs[0];
			Command[ln] = new String[pm_count];
			type[ln] = new int[pm_count];
			for(int tm = 0;tm<pm_count;tm++){
				bs = new byte[1]; 
				System.arraycopy(node, a, bs, 0, bs.length);
				a+=bs.length;
				type[ln][tm] = bs[0];
				// Type codes not listed here consume no payload bytes, and their Command entry
				// stays null.
				switch(type[ln][tm] & 0x7f){
					case NUMBER_MAST:
					case NUMBER_RMS:
					case NUMBER_VAR:/*值类型 | 常数值 | 开关 0 - 9*/
					case STRING_RMS:/*远程字库 0 - 20*/
						bs = new byte[4]; 
						System.arraycopy(node, a, bs, 0, bs.length);
						a+=bs.length;
						// Numbers are kept as decimal strings; getParameInt parses them back with
						// Integer.parseInt.
						Command[ln][tm] = DataTransfer.bytetoint(bs)+"";
						break;
					case STRING_MAST:/*本地托管*/
						bs = new byte[2]; 
						System.arraycopy(node, a, bs, 0, bs.length);
						a+=bs.length;
						// The two-byte length gives the number of UTF-8 bytes that follow, not the
						// number of characters.
						byte[] str = new byte[DataTransfer.bytetoshort(bs)];
						System.arraycopy(node, a, str, 0, str.length);
						a+=str.length;
						try {
							Command[ln][tm] = new String(str,"utf-8");
						} catch (UnsupportedEncodingException e) {}
						break;
				}
			}
		}
		enemyCache = new Vector<Integer>();
	}
	
	/**
	 * Both overloads ignore an out-of-range index without reporting it; the int form writes Value
	 * and the boolean form writes Value_switch.
	 */
	public static void changeSwitch(int num,int level){
		if(num>=0&&num<Value.length)Value[num] = level;
	}
	
	public static void changeSwitch(int num,boolean level){
		if(num>=0&&num<Value_switch.length)Value_switch[num] = level;
	}
	
	/**
	 * Copies values one by one at construction time, so changes the father makes later are not
	 * seen by this script.
	 */
	private void extendsFatherHosting(){
		if(father_script!=null){
			for(int i = 0;i<hosting_Number.length;i++){
				hosting_Number[i] = father_script.hosting_Number[i];
				hosting_String[i] = father_script.hosting_String[i];
			}
		}
	}
	
	public Script getFather(){
		return father_script;
	}
	
	/**
	 * Uses the current `line`. Type 1 with the string "3" returns hosting_Number[3], and type 0
	 * returns the literal itself. Every other code falls through to Value[n].
	 */
	public int getParameInt(int index){
		return (type[line][index] & 0x7f) == NUMBER_RMS ? hosting_Number[Integer.parseInt(Command[line][index])] :
			 (type[line][index] & 0x7f) == NUMBER_MAST ? Integer.parseInt(Command[line][index]):
				 Value[Integer.parseInt(Command[line][index])];
	}
	
	public String getParameString(int index){
		return Command[line][index]; 
	}
	
	/**
	 * Returns the raw type byte, high bit included, unlike the masked comparisons made elsewhere.
	 */
	public int getParameType(int index){
		return type[line][index]; 
	}
	
	public int getRef(int type,int num){
		if(type==0)
			return hosting_Number[num];
		else
			return Value[num];
	}

	public void setPosIndex(int posIndex) {
		this.posIndex = posIndex;
	}
	
	/**
	 * Ref_Type 0 targets hosting_Number and any other value targets the shared Value. Ops 0-6
	 * assign or combine arithmetically; op 4 with value 0 throws ArithmeticException. Ops 8-13
	 * replace the slot with 1 or 0 from comparing it to value: for example, a slot holding 5 with
	 * op 10 and value 7 becomes 1. Unknown op codes leave the slot unchanged.
	 */
	public void setRef(int Ref_Type,int id,int type,int value){
		if(Ref_Type==0){
			switch(type){
				case 0:hosting_Number[id] = value;break;
				case 1:hosting_Number[id]+= value;break;
				case 2:hosting_Number[id]-= value;break;
				case 3:hosting_Number[id]*= value;break;
				case 4:hosting_Number[id]/= value;break;
				case 5:hosting_Number[id]&= value;break;
				case 6:hosting_Number[id]|= value;break;
				case 7:{	
					// In the hosting branch, only 0 and 1 are swapped; any other value is left as
					// it is.
					if(hosting_Number[id]==0)hosting_Number[id] = 1;
					else if(hosting_Number[id]==1)hosting_Number[id] = 0;
					break;
				} 
				case 8:{
					if(hosting_Number[id]==value)hosting_Number[id] = 1;
					else hosting_Number[id] = 0;
					break;//等于 
				}  
				case 9:{
					if(hosting_Number[id]!=value)hosting_Number[id] = 1;
					else hosting_Number[id] = 0;
					break;//不等于
				}  
				case 10:{	
					if(hosting_Number[id]<value)hosting_Number[id] = 1;
					else hosting_Number[id] = 0;
					break;//小于
				}  
				case 11:{
					if(hosting_Number[id]>value)hosting_Number[id] = 1;
					else hosting_Number[id] = 0;
					break;//大于
				}
				case 12:{	
					if(hosting_Number[id]<=value)hosting_Number[id] = 1;
					else hosting_Number[id] = 0;
					break;//小于等于
				}  
				case 13:{	
					if(hosting_Number[id]>=value)hosting_Number[id] = 1;
					else hosting_Number[id] = 0;
					break;//大于等于
				}  
				case 14:{//取反
					// Stores the negation of `value`; the slot's previous content is ignored.
					hosting_Number[id] = -value;
					break;
				}
			}
		}else{
			switch(type){
				case 0:Value[id] = value;break;
				case 1:Value[id]+= value;break;
				case 2:Value[id]-= value;break;
				case 3:Value[id]*= value;break;
				case 4:Value[id]/= value;break;
				case 5:Value[id]&= value;break;
				case 6:Value[id]|= value;break;
				case 7:{	
					// In the Value branch, any nonzero value becomes 0, not only 1.
					if(Value[id]==0)Value[id] = 1;
					else  Value[id] = 0;
					break;
				} 
				case 8:{
					if(Value[id]==value)Value[id] = 1;
					else Value[id] = 0;
					break;//等于 
				}  
				case 9:{
					if(Value[id]!=value)Value[id] = 1;
					else  Value[id] = 0;
					break;//不等于
				}  
				case 10:{	
					if(Value[id]<value)Value[id] = 1;
					else  Value[id] = 0;
					break;//小于
				}  
				case 11:{
					if(Value[id]>value)Value[id] = 1;
					else  Value[id] = 0;
					break;//大于
				}
				case 12:{	
					if(Value[id]<=value)Value[id] = 1;
					else Value[id] = 0;
					break;//小于等于
				}  
				case 13:{	
					if(Value[id]>=value)Value[id] = 1;
					else Value[id] = 0;
					break;//大于等于
				}  
				case 14:{//取反
					Value[id] = -value;
					break;
				}
			}
		}
	}
}
