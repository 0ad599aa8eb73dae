package com.zenvinex.aliens;

import com.zenvinex.host.Host;
import org.junit.Test;

public class DebugTest extends GameTest {
	@Test
	public void debug() throws Exception {
		com.zenvinex.aliens.entity.GameState saved = new com.zenvinex.aliens.entity.GameState();
		saved.startLevel(2);
		saved.saveGame(context());
		host.tap((short) 15);
		answer(R.string.opt_do_selected);
		for (int i = 0; i < 6; i++) {
			host.run(0.5);
			StringBuilder b = new StringBuilder();
			for (int k = 0; k < 5; k++) b.append(k + "=" + host.target(k) + " ");
			System.out.println("DBG " + b + Host.field(game(), "screen").getClass() + " " + ((java.util.List) Host.field(Host.field(game(), "screen"), "sprites")).size());
		}
	}
}
