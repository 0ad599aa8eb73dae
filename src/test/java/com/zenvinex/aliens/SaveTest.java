/*
 * Saves a game state built by hand (a wall, an upgraded minigun, a damaged wall and a second wave)
 * with the game's own save code, then loads it into a fresh state and checks that each part came
 * back. It also checks that no file of the app stays open afterwards, and that loading a truncated
 * save leaves a new state untouched.
 */
package com.zenvinex.aliens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinex.aliens.entity.Defense;
import com.zenvinex.aliens.entity.MinigunDefense;
import com.zenvinex.aliens.path.Wall;
import com.zenvinex.geometry.Vector3;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

public class SaveTest extends GameTest {

	@Test
	public void aSaveKeepsTheDayAsItWas() throws Exception {
		com.zenvinex.aliens.entity.GameState played = new com.zenvinex.aliens.entity.GameState();
		played.addWall(played.getTopRightNode(), new Vector3(-2, -2, 0), 2561);
		Defense minigun = new MinigunDefense(3, 0, 0);
		played.addDefense(minigun);
		played.upgradeDefense(minigun);
		played.getBoard().wallAt(2, 0).setHealth(50);
		played.spawnWave();
		played.saveGame(context());

		com.zenvinex.aliens.entity.GameState loaded = new com.zenvinex.aliens.entity.GameState();
		loaded.loadFromFile(context(), "SAVEGAME_1_2");
		assertEquals(2, loaded.getWave());
		assertEquals(played.getCredits(), loaded.getCredits());
		assertEquals(played.getGold(), loaded.getGold());
		assertEquals(played.getDoors(), loaded.getDoors());
		assertEquals(4, loaded.getBoard().getWalls().size());
		assertTrue(loaded.getBoard().wallAt(0, -2).isReinforced());
		assertEquals(50, ((Wall) loaded.getBoard().wallAt(2, 0)).getHealth(), 0);
		assertEquals(1, ((Defense) loaded.findEntityAt(3, 0)).getLevel());
		int wormholes = 0;
		for (Object hole : loaded.getWormholes()) {
			wormholes++;
		}
		assertEquals(2, wormholes);
		// saving and loading leave none of the game's files open
		assertEquals(0, openFiles());

		// a save cut short loads nothing: the game stays as it was
		byte[] whole = Files.readAllBytes(host.activity.getFileStreamPath("SAVEGAME_1_2").toPath());
		// Arrays.copyOf keeps the first 30 bytes. They go under another name so the whole save
		// stays readable. A save shorter than 30 bytes would be padded with zeros rather than cut.
		Files.write(host.activity.getFileStreamPath("SAVEGAME_1_3").toPath(), Arrays.copyOf(whole, 30));
		com.zenvinex.aliens.entity.GameState kept = new com.zenvinex.aliens.entity.GameState();
		// loadFromFile must return here without throwing, since the test does not catch. The
		// values checked next are those of a state that nothing was loaded into.
		kept.loadFromFile(context(), "SAVEGAME_1_3");
		assertEquals(1, kept.getWave());
		assertEquals(1000, kept.getCredits());
	}

	/** The files of the app's files folder that the process holds open, read from /proc. */
	private long openFiles() throws Exception {
		String folder = host.activity.getFilesDir().getCanonicalPath();
		try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
			return open.filter(fd -> {
				try {
					// A descriptor closed after Files.list named it makes readSymbolicLink throw,
					// and it is then not counted. The folder is compared in canonical form because
					// the links in /proc/self/fd point at resolved paths.
					return Files.readSymbolicLink(fd).toString().startsWith(folder);
				} catch (Exception closed) {
					return false;
				}
			}).count();
		}
	}
}
