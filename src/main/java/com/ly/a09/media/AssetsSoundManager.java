/*
 * Plays asset sounds and caches each one under its path plus its index in hex, so repeated
 * requests reuse the same AssetsSound. Every method is synchronized on the manager, and
 * getInstance returns the view's static music instance. Pausing stops all cached sounds, and
 * playSound ignores calls until it is unpaused. The stored volume goes to every cached sound and
 * to each new one.
 */
package com.ly.a09.media;

import com.milerix.android.framework.ArrayMap;
import com.milerix.android.framework.AssetsSound;
import com.ly.a09.view.MartiaArsLegendView;

import java.util.Iterator;
import java.util.Map;

public class AssetsSoundManager {
	/**
	 * The game's music, which quitting stops and releases.
	 */
	public static AssetsSoundManager getInstance() {
		return MartiaArsLegendView.music;
	}

	/**
	 * Keys are the path plus Integer.toHexString(index); e.g. path "x" with index 26 gives "x1a".
	 */
	private ArrayMap sounds = new ArrayMap(50);

	private static final int max = 50;
	private int clipCount = 0;
	/**
	 * The most recently created sound; release(), resetSound and stopSound() act only on it.
	 */
	private AssetsSound asound;
	private boolean paused;
	private int volume = 100;

	public synchronized boolean getPause() {
		return paused;
	}

	public synchronized void pause(boolean paused) {
		this.paused = paused;
		if (this.paused) {
			stopSoundAll();
		}
	}

	public synchronized void playSound(String path, boolean loop, int index) {

		if (paused) {
			return;
		}

		// A cache hit restarts the existing sound and keeps the volume it already has.
		if (sounds.containsKey(path + Integer.toHexString(index))) {
			AssetsSound sound = (AssetsSound) sounds.get(path + Integer.toHexString(index));
			if (loop) {
				sound.loop();
			} else {
				sound.play();
			}	
		} else {
			// Eviction starts only when the count passes 50, so up to 51 sounds stay cached: at 51
			// one is removed before the new one is added. The removed entry is the last one in the
			// key set's order.
			if (clipCount > max) {
				int lastIndex = sounds.size()-1;
				Object[] keyAry = sounds.keySet().toArray();
				String removeKey = (String) keyAry[lastIndex];
				AssetsSound old = (AssetsSound)sounds.remove(removeKey);
				old.stop();
				clipCount--;
			}
			asound = new AssetsSound(path);
			if (loop) {
				asound.loop();
			} else {
				asound.play();
			}
			// The volume is applied after playback starts.
			asound.setVolume(this.volume);
			sounds.put(path + Integer.toHexString(index), asound);
			clipCount++;
		}
	}

	public synchronized void release() {
		if (asound != null) {
			asound.release();
		}
	}

	/**
	 * The entry is stopped and dropped, so the next playSound with the same path and index creates
	 * a new AssetsSound.
	 */
	public synchronized void release(String path, int index) {

		if (sounds.containsKey(path + Integer.toHexString(index))) {
			AssetsSound sound = (AssetsSound) sounds.remove(path + Integer.toHexString(index));
			sound.stop();
			clipCount--;
		}
	}

	public synchronized void resetSound() {
		if (asound != null) {
			asound.reset();
		}
	}
	
	public synchronized void setSoundVolume(int volume) {
	   this.volume = volume;
	   if (sounds != null) {
		   Iterator iter = sounds.iterator();
		   while (iter.hasNext()) {
			   Map.Entry entry = (Map.Entry) iter.next();
			   if (entry != null) {
				   AssetsSound sound = (AssetsSound) entry.getValue();
				   if (sound != null) {
					   sound.setVolume(this.volume);
				   }
			   }
		   }
	   }
	}

	public synchronized void stopSound() {
		if (asound != null) {
			asound.stop();
		}
	}

	public synchronized void stopSound(int index) {

		AssetsSound t = (AssetsSound) sounds.get(index);
		if (t != null) {
			t.stop();
		}
	}

	public synchronized void stopSoundAll() {
		if (sounds != null) {
			Iterator iter = sounds.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (entry != null) {
					AssetsSound sound = (AssetsSound) entry.getValue();
					if (sound != null) {
						sound.stop();
					}
				}
			}
		}
	}
}
