/*
 * Static helpers that read and write single boolean, int and String values in one private
 * SharedPreferences file named "zzjh", reached through the static activity
 * MartialArtsLegendActivity.act, which must be set before any call. Each write opens its own
 * editor and commits synchronously, so the value is saved by the time the call returns; removeAll
 * erases every key in that file.
 */
package com.ly.a09.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.mhgame.a09.main.MartialArtsLegendActivity;

public class SL {
	
	/**
	 * The second argument is the default, returned when the key has never been written.
	 */
	public static boolean readBoolean(String key,boolean value){
		return MartialArtsLegendActivity.act.getSharedPreferences("zzjh", Context.MODE_PRIVATE)
           .getBoolean(key, value);
	}
	
	public static int readInt(String key,int value){
		return MartialArtsLegendActivity.act.getSharedPreferences("zzjh", Context.MODE_PRIVATE)
	           .getInt(key, value);
	}
	
	public static String readString(String key,String value){
		return MartialArtsLegendActivity.act.getSharedPreferences("zzjh", Context.MODE_PRIVATE)
	           .getString(key, value);
	}
	
	public static void writeBoolean(String key,boolean value){
		SharedPreferences.Editor edit = MartialArtsLegendActivity.act.getSharedPreferences("zzjh", Context.MODE_PRIVATE).edit();
		edit.putBoolean(key, value);
		// commit writes synchronously on the calling thread, and its boolean success result is
		// dropped.
		edit.commit();
	}
	
	public static void writeInt(String key,int value){
		SharedPreferences.Editor edit = MartialArtsLegendActivity.act.getSharedPreferences("zzjh", Context.MODE_PRIVATE).edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	public static void writeString(String key,String value){
		SharedPreferences.Editor edit = MartialArtsLegendActivity.act.getSharedPreferences("zzjh", Context.MODE_PRIVATE).edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public static void removeAll(){
		SharedPreferences.Editor edit = MartialArtsLegendActivity.act.getSharedPreferences("zzjh", Context.MODE_PRIVATE).edit();
		edit.clear();
		// Every key in "zzjh" is gone after this, so each later read returns the caller's default.
		edit.commit();
	}

}
