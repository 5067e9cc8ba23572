/*
 * Caches binary table files, loaded from assets as dbs/<name>.dbs, in up to 100 slots: the name
 * sits in DATA_INDEX and its bytes in DATA at the same index. Callers get a slot index from
 * findData, pass it to getRowCount, getColumnCount, getData or getString, and release it with
 * freeData. Each reader parses the same header: a 2-byte count h, h*4 bytes of entries, a 4-byte
 * field, a 4-byte row count, a 4-byte column count, then row-major 4-byte cells. In string tables
 * a cell holds an offset counted from the start of that 4-byte field.
 */
package com.ly.a09.tool;

import java.io.UnsupportedEncodingException;

/*
* 用于获得表中的各种数据
* */
public class Table {
	/**
	 * Both arrays are sized from this value when the class loads, so at most 100 tables can be
	 * cached at once.
	 */
	static int DATA_MAX = 100;
	static byte[][] DATA = new byte[DATA_MAX][];
	static String[] DATA_INDEX = new String[DATA_MAX];
	
//	首先从DATA_INDEX中查询该表，如果存在，返回DATA_INDEX中对应的数据下标。如果不存在，从DATA_INDEX中返回一个空位置，把当前数据从文件中读到DATA的相应下标，并返回该下标。
	public static int findData(String name) {
		for (int i = 0; i < DATA_INDEX.length; i++) {
			if(DATA_INDEX[i]!=null&&DATA_INDEX[i].equals(name))//如果存在，返回DATA_INDEX中对应的数据下标。
				return i;
		}
		for (int i = 0; i < DATA_INDEX.length; i++) {//如果不存在，从DATA_INDEX中返回一个空位置，
			if(DATA_INDEX[i]==null){
				// A file that cannot be read leaves null here, but the name is still recorded, so
				// later lookups return this slot with null data.
				DATA[i] = StreamTool.readFile("dbs/"+name+".dbs");//将当前数据从文件中读到DATA的相应下标，并返回该下标。
				DATA_INDEX[i] = name;
				return i;
			}
		}
		// -1 means all 100 slots are in use; passing it to a reader throws
		// ArrayIndexOutOfBoundsException.
		return -1;
	}
	
	/**
	 * Only the first slot with a matching name is cleared; an unknown name does nothing.
	 */
	public static void freeData(String name) {
		for (int i = 0; i < DATA_INDEX.length; i++) {
			if(DATA_INDEX[i]!=null&&DATA_INDEX[i].equals(name)){//如果存在，释放该数据。
				DATA[i] = null;
				DATA_INDEX[i] = null;
				break;
			}
		}
	}
	
	public static int getData(int d,int row,int cell) {//根据数据列表中的索引，行，列获取数据。
		int start = 0;
		
		byte[] headarr = new byte[2];
		System.arraycopy(DATA[d], start, headarr, 0, headarr.length);
		int header = DataTransfer.bytetoshort(headarr);
		
		// Cells start h*4+14 bytes in. With h=3 and 5 columns, cell (row 2, cell 1) is read at
		// 26+(2*5+1)*4 = 70; row and cell are not bounds-checked.
		start += header*4+2+4;
		
		start += 4;//跳过行数
		
		byte[] columarr = new byte[4];
		System.arraycopy(DATA[d], start, columarr, 0, columarr.length);
		start += columarr.length;
		int column = DataTransfer.bytetoint(columarr);//列数
		
		byte[] datasarr = new byte[4];
		System.arraycopy(DATA[d], start+(row*column+cell)*4, datasarr, 0, datasarr.length);
		int datas = DataTransfer.bytetoint(datasarr);
		
		return datas;
	}
	
	public static int getRowCount(int d) {//根据资源编号，获取该资源的行数。
		int start = 0;
		
		byte[] headarr = new byte[2];
		System.arraycopy(DATA[d], start, headarr, 0, headarr.length);
		int header = DataTransfer.bytetoshort(headarr);
		// The row count is read at h*4+6, just past the 4-byte field.
		start += header*4+2;
		start += 4;
		byte[] rowarr = new byte[4];
		System.arraycopy(DATA[d], start, rowarr, 0, rowarr.length);
		int row = DataTransfer.bytetoint(rowarr);//行数
		return row;
	}
	
	public static int getColumnCount(int d) {//根据资源编号，获取该资源每行的列数。
		int start = 0;
		
		byte[] headarr = new byte[2];
		System.arraycopy(DATA[d], start, headarr, 0, headarr.length);
		int header = DataTransfer.bytetoshort(headarr);
		start += header*4+2;
		start += 4;
		start += 4;//跳过行数
		byte[] columarr = new byte[4];
		System.arraycopy(DATA[d], start, columarr, 0, columarr.length);
		int column = DataTransfer.bytetoint(columarr);//列数
		return column;
	}
	
	/**
	 * Looks up the cell the same way getData does, then treats its value as an offset from
	 * headBegin. At that offset a 2-byte length comes before the UTF-8 bytes.
	 */
	public static String getString(int d,int row,int cell) {//根据数据列表中的索引，行，列获取字符串。
		int start = 0;
		
		byte[] headarr = new byte[2];
		System.arraycopy(DATA[d], start, headarr, 0, headarr.length);
		int header = DataTransfer.bytetoshort(headarr);
		start += header*4+2;
		int headBegin = start;//字符串偏移量的基准位置
		start += 4;
		
		start += 4;//跳过行数
		
		byte[] columarr = new byte[4];
		System.arraycopy(DATA[d], start, columarr, 0, columarr.length);
		start += columarr.length;
		int column = DataTransfer.bytetoint(columarr);//列数
		
		byte[] datasarr = new byte[4];
		System.arraycopy(DATA[d], start+(row*column+cell)*4, datasarr, 0, datasarr.length);
		int datas = DataTransfer.bytetoint(datasarr);
		
		byte[] stringarr = new byte[2];
		System.arraycopy(DATA[d], datas+headBegin, stringarr, 0, stringarr.length);
		
		int length = DataTransfer.bytetoshort(stringarr);
		String str = "";
		// A length of 0 returns the empty string.
		if(length>0){
			byte[] temp = new byte[length];
			// Only length-1 bytes are copied, so temp ends in a zero byte. That decodes to one
			// extra character, which substring drops. For example, length 4 with ASCII text
			// returns its 3 characters.
			System.arraycopy(DATA[d], datas+headBegin+2, temp, 0, temp.length-1);
			try {
				str = new String(temp,"utf-8");
				str = str.substring(0, str.length()-1);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return str;
	}
	
	
	/**
	 * This is the only instance method here, yet it clears the shared static slots that findData
	 * fills.
	 */
	public void initData(){
		for (int i = 0; i < DATA_INDEX.length; i++) {
			DATA_INDEX[i] = null;
			DATA[i] = null;
		}
	}
}
