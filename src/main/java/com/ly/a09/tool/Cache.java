/*
 * Caches are kept in fixed tables of CACH_MAX slots for images, sprites and frame sprites, all
 * static and shared. The load methods return an existing entry matched by key and raise its
 * reference count, or else fill the first empty slot; they return null when every slot is taken.
 * freeImageCach and freeSprCach lower a count and release the entry only when it reaches zero and
 * the flag is set. freeAllEmpty sweeps zero-count entries, and the free*All methods clear a whole
 * table.
 */
package com.ly.a09.tool;

import com.milerix.android.framework.Image;
import com.ly.a09.levelanalytic.FrameSprite;
import com.ly.a09.levelanalytic.SpriteX;

/** 缓存类 */
public class Cache {
	public static final int CACH_MAX = 100;/*缓存容量*/
	public static Image[] cachImg = new Image[CACH_MAX];/*缓存图片*/
	public static String[] cachName = new String[CACH_MAX];/*缓存管理*/
	public static int[] cachNum = new int[CACH_MAX];/*资源引用记数*/
	public static SpriteX[] cachSpr = new SpriteX[CACH_MAX];/*缓存精灵*/
	public static int[] sprNum = new int[CACH_MAX];/*资源引用记数*/
	public static FrameSprite[] cachFrame = new FrameSprite[CACH_MAX];/*缓存帧图片*/
	public static int[] cachFrameIndex = new int[CACH_MAX];/*缓存帧索引*/
	/**
	 * Preloads with a count of 0, so a later freeAllEmpty disposes the image unless loadImageCach
	 * has been called for it in between.
	 */
	static public void addImageCach(String name){
		String n = name.toLowerCase();
		for(int a = 0;a<cachName.length;a++){
			if(cachName[a] != null)
				if(n.compareTo(cachName[a])==0){
					return;
				}
			
		}
		for(int a = 0;a<cachName.length;a++){
			if(cachName[a] == null){
				cachName[a] = n;
				cachNum[a] = 0;
				cachImg[a] = Image.createImage(name);
				return;
			}
		}
	}
	
	/**
	 * Releases image and sprite slots whose count is exactly 0; negative counts are left alone.
	 */
	static public void freeAllEmpty(){
		for(int a = 0;a<CACH_MAX;a++){
			if(cachNum[a]==0  && cachImg[a]!=null){
				cachName[a] = null;
				cachImg[a].dispose();
				cachImg[a] = null;
				cachNum[a] = 0;
			}
		}
		
		for(int a = 0;a<CACH_MAX;a++){
			if(sprNum[a]==0  && cachSpr[a]!=null){
				cachSpr[a].free();
				cachSpr[a] = null;
				sprNum[a] = 0;
			}
		}
	}
	
	static public void freeFrameAll(){
		for(int a = 0;a<CACH_MAX;a++){
			cachFrameIndex[a] = 0;
			if(cachFrame[a]!=null){
				cachFrame[a].free();
				cachFrame[a] = null;
			}
		}
	}
	
	static public void freeImageAll(){
		for(int a = 0;a<CACH_MAX;a++){
			
				cachName[a] = null;
				if(cachImg[a]!=null)
					cachImg[a].dispose();
				cachImg[a] = null;
				cachNum[a] = 0;
			
		}
	}
	
	/**
	 * Matches by object identity. The count drops even when `b` is false, and only the first
	 * matching slot is touched.
	 */
	static public void freeImageCach(Image im,boolean b){//清除单个图片缓存 
		for(int a = 0;a<cachImg.length;a++){
			if(im == cachImg[a]){
				cachNum[a]--;
				if(cachNum[a]<=0 && b){
					cachName[a] = null;
					cachImg[a].dispose();
					cachImg[a] = null;
					cachNum[a] = 0;
				}
				break;
			}
		}
	}
	
	/**
	 * Unlike freeAllEmpty, this empties slots without calling free() on the sprites.
	 */
	static public void freeSprAll(){
		for(int a = 0;a<CACH_MAX;a++){
			cachSpr[a] = null;
			sprNum[a] = 0;
		}
	}
	
	/**
	 * Matches on spxName and imageName, the key loadSprCach caches it under.
	 */
	static public void freeSprCach(SpriteX spx,boolean b){//清除单个精灵缓存
		if(null!=spx)
			for(int a = 0;a<cachSpr.length;a++){
				if(null==cachSpr[a])continue;
				if(spx.spxName.equals(cachSpr[a].spxName) && spx.imageName.equals(cachSpr[a].imageName)){
					sprNum[a]--;
					if(sprNum[a]<=0 && b){
						cachSpr[a].free();
						cachSpr[a] = null;
						sprNum[a] = 0;
					}
					break;
				}
			}
	}
	
	static public FrameSprite loadFrameCach(int index){//返回缓存帧图，没有则按表数据新建并缓存
		if(index>=0){
			for(int a = 0;a<cachFrameIndex.length;a++){
				if(null != cachFrame[a])
					if(index == cachFrameIndex[a])
						return cachFrame[a];
			}
			// The high byte of index selects the table and the low 24 bits the row. For example,
			// 0x03000007 looks up Table.findData("3000000") at row 7, and columns 0-2 give the
			// begin frame, width and height.
			int txt = Table.findData(Integer.toHexString((index>>24)<<24));
			int beg = Table.getData(txt, index & 0xffffff, 0);
			int w = Table.getData(txt, index & 0xffffff, 1);
			int h = Table.getData(txt, index & 0xffffff, 2);	
			for(int a = 0;a<cachFrameIndex.length;a++){
				if(null==cachFrame[a]){
					cachFrameIndex[a] = index;
					cachFrame[a] = new FrameSprite(beg,w,h,true);
					return cachFrame[a];
				}
			}
		}
		return null;
	}
	
	/**
	 * Shares the key space of cachFrameIndex with the table-driven overload, so an equal int
	 * returns the same cached frame even if the sizes differ.
	 */
	static public FrameSprite loadFrameCach(int frameName,int w,int h){//返回缓存帧图，没有则新建并缓存
		if(frameName>=0){
			for(int a = 0;a<cachFrameIndex.length;a++){
				if(null != cachFrame[a])
					if(frameName == cachFrameIndex[a])
						return cachFrame[a];
			}
			for(int a = 0;a<cachFrameIndex.length;a++){
				if(null==cachFrame[a]){
					cachFrameIndex[a] = frameName;
					cachFrame[a] = new FrameSprite(frameName,w,h,true);
					return cachFrame[a];
				}
			}
		}
		return null;
	}
	
	/**
	 * Lookup is case-insensitive through a lowercased key, but the image itself is created from
	 * the name as given.
	 */
	static public Image loadImageCach(String name){
		String n = name.toLowerCase();
		for(int a = 0;a<cachName.length;a++){
			if(cachName[a] != null)
				if(n.compareTo(cachName[a])==0){
					cachNum[a]++;
					return cachImg[a];
				}
			
		}
		for(int a = 0;a<cachName.length;a++){
			if(cachName[a] == null){
				cachName[a] = n;
				cachNum[a] = 1;
				cachImg[a] = Image.createImage(name);
				return cachImg[a];
			}
		}
		return null;
	}

	static public SpriteX loadSprCach(String sprName,String imgName){
		// The key is the lowercased sprite name joined to the lowercased image name, compared
		// against each cached sprite's spxName and imageName joined the same way.
		String n = sprName.toLowerCase() + imgName.toLowerCase();
		for(int a = 0;a<cachSpr.length;a++){
			if(cachSpr[a] != null)
				if(n.compareTo(cachSpr[a].spxName + cachSpr[a].imageName)==0){
					sprNum[a]++;
					return cachSpr[a];
				}
			
		}
		for(int a = 0;a<cachSpr.length;a++){
			if(cachSpr[a] == null){
				sprNum[a] = 1;
				cachSpr[a] = new SpriteX(sprName,imgName);
				return cachSpr[a];
			}
		}
		return null;
	}
	
	/**
	 * Instance method; the duplicate check uses only spxName. Entries added here start with count
	 * 0, so freeAllEmpty releases them.
	 */
	public void addSprCach(String sprName,String imgName){
		String n = sprName.toLowerCase();
		for(int a = 0;a<cachSpr.length;a++){
			if(cachSpr[a] != null)
				if(n.compareTo(cachSpr[a].spxName)==0){
					return;
				}
			
		}
		for(int a = 0;a<cachSpr.length;a++){
			if(cachSpr[a] == null){
				sprNum[a] = 0;
				cachSpr[a] = new SpriteX(sprName,imgName);
				return;
			}
		}
	}
}
