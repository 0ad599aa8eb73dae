/*
 * background loop that, every 100 ms, peeks at the alien at the head of the night screen's
 * reachQueue and gives it the shortest nonempty path to any wormhole in exitList. It holds
 * exitList's lock while scanning, and when the loop ends it shuts the screen down.
 */
package com.zenvinex.aliens;

import com.zenvinex.aliens.entity.Alien;
import com.zenvinex.aliens.entity.Wormhole;

final class QueueWorker implements Runnable {

	private NightScreen screen;

	QueueWorker(NightScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {
		try {
			while (true) {
				Alien alien = this.screen.reachQueue.peek();
				if (alien != null) {
					float[] path = alien.getPath();
					// the current path is only beaten by one shorter than 0.9 times its remaining
					// entries: 20 remaining gives 18, so a 17-entry path replaces it and an
					// 18-entry one does not
					float length = (path == null ? 0 : (path.length - alien.getPathIndex()) * 0.9F);
					synchronized (this.screen.exitList) {
						for (Wormhole wormhole : this.screen.exitList) {
							Thread.yield();
							float[] workingPath = this.screen.grid.findPath(alien.getPosX(), alien.getPosY(), wormhole.getPosX(), wormhole.getPosY());
							float workingLength = (workingPath == null ? 0 : workingPath.length);
							if (workingPath != null && workingPath.length != 0 && (path == null || workingLength < length)) {
								path = workingPath;
								length = workingLength;
							}
						}
					}

					alien.setPath(path);
					// the alien leaves the queue only after its path is set, since it was peeked
					// rather than taken
					this.screen.reachQueue.take();
				}

				Thread.sleep(100L);
			}
		}
		catch (InterruptedException e) {}
		finally {
			this.screen.shutdown();
		}
	}
}
