/*
 * Checks, through Robolectric's shadows, which music track the SoundPlayer plays in each phase. It
 * also checks which effects it plays on its SoundPool, and that their volume falls with distance.
 */
package com.zenvinex.aliens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zenvinex.android.SoundPlayer;
import com.zenvinex.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;
import java.util.Map;

public class SoundTest extends GameTest {

	private MediaPlayer track(int id) throws Exception {
		// The player's private tracks map is keyed by raw resource id; the cast is unchecked.
		return ((Map<Integer, MediaPlayer>) Host.field(SoundPlayer.getInstance(), "tracks")).get(id);
	}

	private ShadowSoundPool effects() throws Exception {
		return shadowOf((SoundPool) Host.field(SoundPlayer.getInstance(), "effects"));
	}

	@Test
	public void theMusicFollowsThePhase() throws Exception {
		assertTrue(track(R.raw.dawn_of_a_new_age).isPlaying());
		newGame(true);
		assertTrue(track(R.raw.dawn_of_a_new_age).isPlaying());
		endDay();
		assertTrue(track(R.raw.down_the_river).isPlaying());
		assertFalse(track(R.raw.dawn_of_a_new_age).isPlaying());
	}

	@Test
	public void effectsPlayAndFadeWithDistance() throws Exception {
		newGame(true);
		tapCell(1, 0);
		assertTrue(effects().wasResourcePlayed(R.raw.click));
		// the listener hangs over the board's centre
		SoundPlayer.getInstance().play(R.raw.scream, 0, 0);
		SoundPlayer.getInstance().play(R.raw.scream, 30, 0);
		// Playbacks are recorded per resource in the order played, so index 0 is the scream at the
		// centre and index 1 the one 30 units off.
		List<ShadowSoundPool.Playback> screams = effects().getResourcePlaybacks(R.raw.scream);
		assertTrue(screams.get(0).leftVolume == 1f);
		assertTrue(screams.get(1).leftVolume < 0.3f);
	}
}
