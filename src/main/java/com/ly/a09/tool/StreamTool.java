/*
 * Opens bundled asset files by path through the activity's AssetManager and copies a whole file
 * into a byte array. getInputStream returns null when the asset cannot be opened. readFile then
 * fails on its first read, prints the exception and returns null instead of throwing.
 */
package com.ly.a09.tool;

import com.mhgame.a09.main.MartialArtsLegendActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {
	public static InputStream getInputStream(String filePath)
	{
		try {
			return MartialArtsLegendActivity.act.getAssets().open(filePath); 
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//根据资源的文件名，读出一个文件，返回一个字节流
	public static byte[] readFile(String filename){
		InputStream in=null;
		ByteArrayOutputStream bops=null;
		try {
			in = getInputStream(filename);
			bops=new ByteArrayOutputStream();

			int buffer;
			// Reads one byte per call until -1 marks the end of the stream.
			while((buffer=in.read())!=-1){
				bops.write(buffer);
			}
			return bops.toByteArray();
		} catch (Exception e) {
			System.out.println("=="+e);
			return null;
		}finally{
			// Each stream is closed separately, so a failure closing one still lets the other
			// close.
			if(in!=null)
				try {
					in.close();
				} catch (Exception e) {
				}
			if(bops!=null)
				try {
					bops.close();
				} catch (Exception e) {
				}
		}
	}
}
