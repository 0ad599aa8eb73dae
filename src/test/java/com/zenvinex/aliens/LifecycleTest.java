package com.zenvinex.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;

import com.zenvinex.aliens.path.Shape;
import com.zenvinex.android.SoundPlayer;
import com.zenvinex.host.Host;
import com.zenvinex.log.CrashLog;
import com.zenvinex.log.GameLog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class LifecycleTest extends GameTest {

	private MediaPlayer title() throws Exception {
		return ((Map<Integer, MediaPlayer>) Host.field(SoundPlayer.getInstance(), "tracks")).get(R.raw.dawn_of_a_new_age);
	}

	@Test
	public void pauseResumeAndDestroy() throws Exception {
		Map<?, ?> shapes = (Map<?, ?>) Host.field(null, Shape.class, "cache");
		assertFalse(shapes.isEmpty());
		host.controller.pause();
		assertTrue(shapes.isEmpty());
		assertFalse(title().isPlaying());
		host.controller.resume();
		assertTrue(title().isPlaying());

		host.controller.pause().stop().destroy();
		assertTrue(((Map<?, ?>) Host.field(SoundPlayer.getInstance(), "tracks")).isEmpty());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	private File logFolder() {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/com.examplestudio.aliens/files");
	}

	@Test
	public void logsAndCrashesAreWrittenToExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CrashLog.writeFile("note.txt", "hello");
		assertEquals("hello", new String(Files.readAllBytes(new File(logFolder(), "note.txt").toPath())));

		GameLog.clear();
		GameLog.append("Credits:1000");
		GameLog.flush("C1D1");
		String[] logs = logFolder().list((dir, name) -> name.startsWith("GPLOG_C1D1_"));
		assertEquals(1, logs.length);
		assertEquals("Credits:1000\n", new String(Files.readAllBytes(new File(logFolder(), logs[0]).toPath())));

		// a crash is written before it goes on
		try {
			CrashLog.reportCrash(new NullPointerException());
			fail();
		} catch (RuntimeException crash) {
			assertTrue(crash.getCause() instanceof NullPointerException);
		}
		assertEquals(1, logFolder().list((dir, name) -> name.startsWith("EX_")).length);
	}
}
