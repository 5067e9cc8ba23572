/*
 * Wraps one prepared MediaPlayer for an asset file. Every method checks for a null player, so
 * after a failed open or a release all calls do nothing and isPlaying reports false.
 */
package com.milerix.android.framework;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One sound from the assets (ogg/<hex>.ogg), played through a MediaPlayer. A sound that cannot be
 * opened stays silent.
 */
public class AssetsSound {
	private MediaPlayer player;

	public AssetsSound(String path) {
		// try-with-resources closes the descriptor after prepare; MediaPlayer lets the caller
		// close it once setDataSource has returned.
		try (AssetFileDescriptor fd = COpenGL2DActivity.inst.getAssets().openFd(path)) {
			player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// Frees a player left half set up and nulls it, so the sound stays silent.
			release();
		}
	}

	public void play() {
		start(false);
	}

	public void loop() {
		start(true);
	}

	private void start(boolean looping) {
		if (player != null) {
			player.setLooping(looping);
			// Each start rewinds to 0, so play after stop begins again instead of resuming where
			// pause left off.
			player.seekTo(0);
			player.start();
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void stop() {
		if (isPlaying()) {
			player.pause();
		}
	}

	/**
	 * Stops the sound and winds it back to its start.
	 */
	public void reset() {
		if (player != null) {
			stop();
			player.seekTo(0);
		}
	}

	/**
	 * volume 0..100.
	 */
	public void setVolume(int volume) {
		if (player != null) {
			// 50 becomes 0.5 on both channels; values are not clamped to 0..100.
			player.setVolume(volume / 100f, volume / 100f);
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
