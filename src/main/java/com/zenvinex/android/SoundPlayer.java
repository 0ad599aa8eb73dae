package com.zenvinex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays the effects through a SoundPool and the two music tracks through MediaPlayers. Called from
 * the loader, GL and UI threads, so every method that touches the players is synchronized.
 */
public final class SoundPlayer {

	private static SoundPlayer instance;

	private SharedPreferences prefs;
	private SoundPool effects = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	/** SoundPool ids by raw resource id */
	private HashMap<Integer,Integer> effectIds = new HashMap<Integer,Integer>();
	/** prepared music tracks by raw resource id */
	private HashMap<Integer,MediaPlayer> tracks = new HashMap<Integer,MediaPlayer>();
	private MediaPlayer music;
	private boolean paused;

	private float listenerX;
	private float listenerY;
	private float listenerZ;

	/**
	 * The last player built is the one getInstance returns.
	 */
	public SoundPlayer(SharedPreferences prefs) {
		this.prefs = prefs;
		instance = this;
	}

	public static SoundPlayer getInstance() {
		return instance;
	}

	/**
	 * Preloads an effect.
	 */
	public final synchronized void load(Context context, int resId) {
		effectIds.put(resId, effects.load(context, resId, 1));
	}

	/**
	 * Prepares a looping music track without starting it.
	 */
	public final synchronized void loadMusic(Context context, int resId) {
		MediaPlayer track = MediaPlayer.create(context, resId);
		track.setLooping(true);
		tracks.put(resId, track);
	}

	/**
	 * Stops the current track and starts the given one from its beginning; the track already
	 * playing goes on.
	 */
	public final synchronized void playMusic(int resId) {
		MediaPlayer track = tracks.get(resId);
		if (track == music && music.isPlaying()) {
			return;
		}
		if (music != null && music.isPlaying()) {
			music.pause();
		}
		music = track;
		music.seekTo(0);
		if (!paused) {
			music.start();
		}
	}

	public final void play(int resId) {
		playAt(resId, 1f);
	}

	/**
	 * Plays an effect at board position (x, y): full volume within the listener's height of the
	 * point below it, and falling with the distance beyond that.
	 */
	public final void play(int resId, float x, float y) {
		float dx = x - listenerX;
		float dy = y - listenerY;
		float distance = (float) Math.sqrt(dx * dx + dy * dy + listenerZ * listenerZ);
		playAt(resId, distance > listenerZ ? listenerZ / distance : 1f);
	}

	private synchronized void playAt(int resId, float volume) {
		Integer id = effectIds.get(resId);
		if (id != null && !paused) {
			effects.play(id, volume, volume, 0, 0, 1f);
		}
	}

	public final synchronized void setListenerPosition(float x, float y, float z, float rotation) {
		listenerX = x;
		listenerY = y;
		listenerZ = z;
	}

	public final synchronized void pause() {
		paused = true;
		effects.autoPause();
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public final synchronized void resume() {
		paused = false;
		effects.autoResume();
		if (music != null && !music.isPlaying()) {
			music.start();
		}
	}

	public final synchronized void release() {
		effects.release();
		for (MediaPlayer track : tracks.values()) {
			track.release();
		}
		tracks.clear();
		music = null;
	}
}
