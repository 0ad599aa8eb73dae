/*
 * Runs one night of play: update spawns aliens along the grid edges while the wave timer runs,
 * then moveAliens steps each alien along its flat x,y path and updateTurrets lets every defense
 * pick and hit targets. Aliens that lack a path, finish it or stall are offered to reachQueue for
 * the worker thread that onEnter starts. exitList is also shared with that thread, and onEnter
 * rebuilds it under its own lock. onEnter must run before update, since it creates the alien map,
 * grid and random source. Taps repair destroyed walls or toggle reinforced ones, and onCommand
 * turns dialog choices into the next game state.
 */
package com.zenvinex.aliens;

import com.zenvinex.aliens.board.BoardRenderer;
import com.zenvinex.aliens.board.EntityNode;
import com.zenvinex.aliens.board.ProbeNode;
import com.zenvinex.aliens.entity.Alien;
import com.zenvinex.aliens.entity.Defense;
import com.zenvinex.aliens.entity.Entity;
import com.zenvinex.aliens.entity.GameState;
import com.zenvinex.aliens.entity.Wormhole;
import com.zenvinex.aliens.path.Wall;
import com.zenvinex.android.GameContext;
import com.zenvinex.android.SoundPlayer;
import com.zenvinex.log.GameLog;
import com.zenvinex.geometry.Motion;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.render.SceneRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Night phase: spawns aliens, moves them along their paths, runs turrets, and handles wall repair
 * or opening on tap. Path recalculation is passed to a worker thread through reachQueue.
 */
public final class NightScreen implements AlienScreenHandler {
	/**
	 * Rebuilt in onEnter from the board and defenses; onTap re-marks a wall's segment after each
	 * repair or toggle, and spawn positions come from its origin and max bounds.
	 */
	CollisionGrid grid;
	
	/**
	 * Fractional spawn credit: it grows by dt times the spawn rate and loses 1 per alien spawned,
	 * so leftovers carry into later frames.
	 */
	private float spawnAccumulator;
	private Random random;
	/**
	 * Live aliens mapped to their scene nodes; being a HashMap, its iteration order, and with it
	 * which alien counts as first, follows hashing, not spawn order.
	 */
	private HashMap<Alien, ProbeNode> aliens;
	/**
	 * Set by onEnter only when null and cleared by shutdown, so a new worker is started only after
	 * the previous one has ended.
	 */
	Thread      thread;

	private GameState contract;

	/**
	 * Seconds of spawning left tonight; update clamps it to 0 when it runs out.
	 */
	private float timeLeft;
	private int kills;
	private int escaped;
	/**
	 * Credits spent on wall repairs tonight, measured as the drop in credits around each
	 * successful repairWall call.
	 */
	private float repairCost;
	
	/**
	 * Reused by getTitle for the eight characters of an mm:ss:hh clock.
	 */
	private char[] clockBuffer = new char[8];

	// aliens waiting for path recalculation by the worker thread
	BlockingQueue<Alien> reachQueue = new ArrayBlockingQueue<Alien>(250);
	/**
	 * Wormholes copied from the contract in onEnter, which fills the list only while holding this
	 * list's monitor.
	 */
	ArrayList<Wormhole> exitList = new ArrayList<Wormhole>();
	
	/**
	 * Next screen state returned by update; onEnter sets GAME_NIGHT, and update or onCommand
	 * switch it.
	 */
	private com.zenvinex.aliens.GameState state;

	/**
	 * Each targetable defense without a target tries the aliens in map order and keeps the first
	 * one acquireTarget accepts; a defense that already has a target passes it to acquireTarget
	 * again. Every defense, targetable or not, then updates against the whole alien set.
	 */
	private void updateTurrets(float dt, GameState contract) {
		for(Iterator<Defense> iter  = contract.getDefensesIterable().iterator();
			iter.hasNext();){
			Defense d = iter.next();
			boolean targetOk = false;

			if(d.isTargetable()) {
				if(!d.hasTarget()) {
					for(Iterator<Alien> iter2  = aliens.keySet().iterator();
		  			iter2.hasNext() && !targetOk;	) {
						// take the first alien the turret accepts
						targetOk = d.acquireTarget(iter2.next());
					}
			 	} else {
			 		// re-check the current target
			 		targetOk = d.acquireTarget(d.getTarget());
			 	}
			}
			d.update(dt, aliens.keySet());
		}
	}
	
	/**
	 * In one pass escaped aliens are dropped, dead ones are counted and paid out, and living ones
	 * take at most one step toward their next path node, possibly ending in a wormhole. Every
	 * removal goes through iter.remove, which is what allows changing the map during the loop.
	 */
	private void moveAliens(float dt, SceneRenderer renderer, MessageBox msgBox) {
		Alien a;
		for (Iterator<Alien> iter = aliens.keySet().iterator();
	  			iter.hasNext();) {
			a = iter.next();			
		
			if (a.hasEscaped()) {
				// prune escaped aliens
				iter.remove();
				continue;
			}
			
			// A kill plays the scream at the alien's position and credits its bounty through the
			// contract.
			if (a.isDead()) {
				SoundPlayer.getInstance().play(R.raw.scream, a.getPosX(), a.getPosY());
				iter.remove();
				kills++;
				
				contract.addBounty(a);
			}
			else {
				a.addPathTime(dt);
				float[] path = a.getPath();
				int index = a.getPathIndex();
				
				// no path or path finished: queue the alien for path recalculation
				if (path == null || index >= path.length) {
					// contains keeps an alien from being queued twice; offer returns false without
					// blocking when all 250 slots are full, and since the alien still has no path
					// it is tried again next frame.
					if (!reachQueue.contains(a)) {
						reachQueue.offer(a);
					}
					
					continue;
				}	
				
				// move the alien closer to the next node in its path
				float dx = path[index] - a.getPosX();
				// Paths are flat x,y pairs: index indexes x and index + 1 indexes y, so the index
				// advances by 2.
				float dy = path[index + 1] - a.getPosY();
				float norm = MathUtil.sqrt(dx * dx + dy * dy);
				// Heading toward the node; the rotation eases toward it through lerpAngle with a
				// factor of twice dt.
				float dest = MathUtil.atan2(dx, dy);
				
				a.setRotation(Motion.lerpAngle(a.getRotation(), dest, dt * 2));
				
				// Step length is getSpeed() times dt: 2 and 0.05 give 0.1 units.
				float stepSize = a.getSpeed() * dt;				
				boolean reached = false;
				
				// A node farther than one step is approached by scaling the offset to step length:
				// offset (3, 4) has norm 5, and step 0.1 gives ratio 0.02 and a move of (0.06,
				// 0.08). A closer node is reached this frame with the full offset.
				if (norm > stepSize) {
					float ratio = stepSize / norm;
					dx *= ratio;
					dy *= ratio;
				}
				else {
					reached = true;
				}
				
				// A non-null result from the board ray cast over this step counts as blocked; the
				// alien then stays put and reached is cleared, so its path index does not advance.
				// The last argument is getAlienDamage(a) scaled by dt.
				boolean blocked = contract.getBoard().castRay(
						a.getPosX(), a.getPosY(), 
						a.getPosX() + dx, a.getPosY() + dy,
						contract.getAlienDamage(a) * dt) != null;
				
				if (!blocked) {
					a.setPosition(a.getPosX() + dx, a.getPosY() + dy);
				}
				else {
					reached = false;
				}
				
				// Labelled block, so that both the not-yet-at-end case and a wormhole exit can
				// leave early with break toNext.
				toNext: if(reached) {
					// move alien to next node in its current path			
					a.setPathIndex(index + 2);
					
					if (a.getPathIndex() < path.length) {
						// not end of path
						break toNext;
					}
					
					// check if alien is in a wormhole
					Iterator<Wormhole> wormholes = contract.getWormholes().iterator();
					
					// At path end the alien exits through the first wormhole whose squared
					// distance is under 0.1, that is within about 0.32 units; its node is removed,
					// it counts as escaped and the contract charges the toll.
					while (wormholes.hasNext()) {
						Wormhole w = wormholes.next();
						if (MathUtil.distanceSquared(
								a.getPosX(), 
								a.getPosY(), 
								w.getPosX(),
								w.getPosY())
								< 0.1f) {
							renderer.removeNode(aliens.get(a));						
							iter.remove();
							w.trigger();
							a.markReached();
							escaped++;
							contract.payAlienToll(a);
							
							SoundPlayer.getInstance().play(R.raw.teleport);
							
							// A toll that drives credits negative ends the game: the bankrupt
							// dialog is shown, and update returns early from then on.
							if (contract.getCredits() < 0) {
								if(GameLog.debugEnabled) {
									GameLog.append("Credits:" + contract.getCredits() + ", Kills:" + kills + ", Escaped:" + escaped + ", Repair:" + repairCost + ", Time:" + timeLeft);
									GameLog.flush("C" + contract.getStage() + "D" + contract.getWave());
								}
								msgBox.show(
										SpriteTable.charToFrame['!'],
										R.array.i_bankrupt,
										new int[] { R.string.opt_do_exit });
							}
							
							break toNext;
						}
					}
				}
				
				// check if alien is blocked or is taking forever to come to the end of its path
				if (a.getPathTime() > 3f && !reachQueue.contains(a)) {
					// Path time grows by dt each frame, so this requeues an alien that has spent
					// over three seconds on its current path, again only if it is not queued yet.
					reachQueue.offer(a);
				}
			}
		}
	}

	/**
	 * Per frame, the early return freezes play once credits are negative, and spawning and the
	 * end-of-night check run only while time remains. Aliens move before turrets, so the alien set
	 * that turrets scan excludes aliens removed this frame.
	 */
	@Override
	public final com.zenvinex.aliens.GameState update(GameContext ctx, GameState contract, SceneRenderer renderer, MessageBox msgBox) {
		if (this.contract.getCredits() < 0) {
			return state;			
		}		
		
		float dt = ctx.elapsedSeconds();		
		
		// phase 1: spawn in new aliens if the time has not run out
		if (timeLeft > 0) {
			spawnAccumulator += dt * contract.getSpawnRate();
			
			// Each whole unit of accumulator spawns one alien while fewer than 25 are alive: rate
			// 3 and dt 0.5 add 1.5, spawning one and keeping 0.5. At the cap the accumulator keeps
			// growing, and the backlog spawns once aliens drop below 25.
			while (spawnAccumulator > 1f && aliens.size() < 25) {
				// create alien on random position around board's edges 
				float r1 = random.nextFloat();
				float r2 = random.nextFloat();
				float x = 0;
				float y = 0;
				
				// r1 picks one of the four edges with equal chance and r2 the spot along it; the
				// minus 1 keeps coordinates below the max, so origin 0, max 10 and r2 0.5 give
				// 4.5.
				if (r1 < 0.25f) {
					x = grid.getOriginX() + r2 * (grid.getMaxX() - grid.getOriginX() - 1);
					y = grid.getOriginY();
				}
				else if (r1 < 0.5f) {
					x = grid.getOriginX() + r2 * (grid.getMaxX() - grid.getOriginX() - 1);
					y = grid.getMaxY() - 1;
				}
				else if (r1 < 0.75f) {
					x = grid.getOriginX();
					y = grid.getOriginY() + r2 * (grid.getMaxY() - grid.getOriginY() - 1);
				}
				else {
					x = grid.getMaxX() - 1;
					y = grid.getOriginY() + r2 * (grid.getMaxY() - grid.getOriginY() - 1);
				}
					
				Alien a = new Alien(x, y, this.contract.getWaveHealth(), this.contract.getSpeedScale());
				ProbeNode probe = new ProbeNode(a);
				
				renderer.addNode(probe);
				aliens.put(a, probe);
				
				// may spawn less than once per frame
				spawnAccumulator -= 1f;
			}
			
			timeLeft -= dt;
			
			// phase 2 : are we done ?
			if (timeLeft <= 0) {
				if(GameLog.debugEnabled) {
					GameLog.append("Credits:" + this.contract.getCredits() + ", Kills:" + kills + ", Escaped:" + escaped + ", Repair:" + repairCost + ", Time:" + timeLeft);
					GameLog.flush("C" + contract.getStage() + "D" + contract.getWave());
				}
				
				// Clamping to 0 keeps this whole block from running again on later frames.
				timeLeft = 0;
								
				msgBox.show(
						SpriteTable.charToFrame['!'],
						R.array.i_end_of_night,
						new int[] { R.string.opt_do_end_night });
				
				// no more aliens in the queue for path recalculation
				reachQueue.clear();
				
				// flag surviving aliens
				Iterator<Alien> iter = aliens.keySet().iterator();
				
				// Marked survivors are dropped by the hasEscaped check in moveAliens later in this
				// same frame.
				while (iter.hasNext()) {
					iter.next().markEscaped();
				}
				
				// On the last wave the contract-complete dialog is shown and the state moves to
				// START_GAME.
				if (this.contract.getWave() == this.contract.getWaveCount() - 1) {
					msgBox.showWithArgs(
							SpriteTable.charToFrame['!'],
							R.array.i_contract_complete,
							new String[] { Integer.toString((int)this.contract.getIncome()) }, 		
							new int[] { R.string.opt_ok });
					state = com.zenvinex.aliens.GameState.START_GAME;
				}
				
				// Entities returned by spawnWave get scene nodes before the game is saved.
				Iterator<? extends Entity> iter2 = this.contract.spawnWave().iterator();				
				
				while(iter2.hasNext()) {
					renderer.addNode(EntityNode.createNode(iter2.next()));
				}
				
				contract.saveGame(ctx);
			}			
		}	
		
		moveAliens(dt, renderer, msgBox);
		
		updateTurrets(dt, contract);
		
		return state;
	}

	/**
	 * Called by the worker as it ends, so that the next night starts a new one.
	 */
	final void shutdown() {
		thread = null;
	}

	/**
	 * Resets every per-night field and starts the worker only if none is running, as a daemon
	 * thread so it does not keep the JVM alive.
	 */
	@Override
	public final void onEnter(GameState contract) {
		if(GameLog.debugEnabled) {
			GameLog.append("Contract:" + contract.getStage() + ", Day:" + contract.getWave()	+ ", Credits:" + contract.getCredits());
			
			GameLog.append("Entities:");
			
			for (Iterator<? extends Entity> iter = contract.getDefenses().iterator();
	  			iter.hasNext();) {
				Entity e = iter.next();
				
				if (e instanceof Defense) {
					GameLog.append(e.getType().name() + ":" + ((Defense)e).getLevel());
				}
			}
		}
		
		state = com.zenvinex.aliens.GameState.GAME_NIGHT;		
		// flush queue
		reachQueue.clear();
		aliens = new HashMap<Alien, ProbeNode>();
		this.contract = contract;
		grid = new CollisionGrid(contract.getBoard(), contract.getDefenses());		
		
		spawnAccumulator = 0;
		escaped = 0;
		kills = 0;
		timeLeft = contract.getWaveDuration();
		// The seed depends only on the level, so a given level always draws the same random
		// sequence.
		random = new Random(contract.getLevel() + 2005);
		repairCost = 0;
		
		// init list of exits
		synchronized(exitList){
			exitList.clear();
			
			for(Iterator<Wormhole> w = contract.getWormholes().iterator(); w.hasNext();) {
				exitList.add(w.next());
			}
		}
		
		if (thread == null) {			
			thread = new Thread(new QueueWorker(this));
			
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * A non-null item is a tapped control: any Short stops the emitter, 80 opens the exit prompt,
	 * and other items are ignored. Without an item the tap is projected onto the board.
	 */
	@Override
	public final void onTap(GameContext ctx, float x, float y, Object item, ParticleEmitter emitter, GameState contract, SceneRenderer renderer, BoardRenderer board, MessageBox msgBox) {
		if (item != null) {
			if (item instanceof Short) {				
				emitter.stopAll();
				
				switch ((Short)item) {
	    			case 80:
	    				/* Exit game to menu? */
	    				ctx.getSound().play(R.raw.click);
	   				    			
		    			msgBox.show(
		    					SpriteTable.charToFrame['?'],
		    					R.array.q_exit_to_menu,
		    					new int[] { R.string.opt_cancel, R.string.opt_do_exit });
		    			break;
				}
			}
			
			return;
		}
		
		Vector3 rayOrigin = new Vector3();
		Vector3 rayDirection = new Vector3();
		
		// The next line solves origin.z + t * direction.z = 0 for the board plane z = 0, so origin
		// z 10 and direction z -2 give t 5; the hit x and y are then rounded to the nearest grid
		// cell.
		renderer.screenRay(x, y, rayOrigin, rayDirection);
		
		// find intersection between ray and the board plane
		float t = -rayOrigin.z / rayDirection.z;		
		
		int gridX = (int)MathUtil.round(rayOrigin.posX + rayDirection.posX * t);
		int gridY = (int)MathUtil.round(rayOrigin.posY + rayDirection.posY * t);
		
		emitter.getCell().set2D(gridX, gridY);
		
		// clear the wall selection
		board.setSelectedWall((Wall)null);

		// Only walls react to taps: a destroyed one is repaired if credits allow, an intact
		// reinforced one toggles open, and others do nothing.
		Wall w = contract.getBoard().wallAt(gridX, gridY);
		
		if (w != null) {
			if (w.isDestroyed()) {
				// repair the destroyed wall
												
				float before = this.contract.getCredits();
				
				if (!this.contract.repairWall(w)) {
					msgBox.show(SpriteTable.charToFrame['!'],
							    R.array.i_not_enough_credits,
							    new int[] { R.string.opt_ok });					
				}
				else {
					ctx.getSound().play(R.raw.repair);
					grid.markSegment(w);
					// The cost is the credit drop, so 100 before and 70 after adds 30.
					repairCost += before - this.contract.getCredits();
				}
			}
			else {
				if (w.isReinforced()) {
					ctx.getSound().play(R.raw.door);

					// Opening or closing changes what blocks movement, so the grid segment is
					// marked again.
					w.setOpen(!w.isOpen());
					grid.markSegment(w);
				}
			}
		}	
	}

	/**
	 * Commands not listed, such as opt_cancel, leave the state unchanged.
	 */
	@Override
	public final void onCommand(GameContext ctx, int command, GameState contract, SceneRenderer renderer, MessageBox msgBox) {
		switch (command) {
			case R.string.opt_do_end_night:
				state = com.zenvinex.aliens.GameState.GAME_DAY;
				break;
			case R.string.opt_do_exit:
				state = com.zenvinex.aliens.GameState.INTRO;
				break;
		}
	}

	@Override
	public final short[] getCounterIcons() {
		return new short[] { 76, 48 };
	}

	@Override
	public final boolean showsEndOfDay() {
		return false;
	}
	
	/**
	 * Two strings, kills then escaped, for the current night.
	 */
	@Override
	public final String[] getCounters(GameState contract) {
		return new String[] {
				Integer.toString(kills),
				Integer.toString(escaped)
				};
	}
	
	/**
	 * Returns null when no aliens are alive; otherwise the position at z 0 of the first alien in
	 * map iteration order.
	 */
	public final Vector3 getFirstAlienPosition() {
		Vector3 ret = null;
		
		if (aliens.size() > 0) {
			Alien a = aliens.keySet().iterator().next();
			
			ret = new Vector3(a.getPosX(), a.getPosY(), 0);
		}
		
		return ret;
	}
	

	/**
	 * Splits timeLeft into minutes, seconds and hundredths, two digits each: 75.5 gives 1, 15 and
	 * 50, so the title reads 01:15:50.
	 */
	@Override
	public final String getTitle(GameState contract) {		
		int mins = (int)(timeLeft / 60);
		int secs = (int)(timeLeft - mins * 60);
		int hundredths = (int)((timeLeft - mins * 60 - secs) * 100);
		
		clockBuffer[0] = (char)('0' + mins / 10);
		clockBuffer[1] = (char)('0' + mins % 10);
		clockBuffer[2] = ':';				
		clockBuffer[3] = (char)('0' + secs / 10);
		clockBuffer[4] = (char)('0' + secs % 10);
		clockBuffer[5] = ':';
		clockBuffer[6] = (char)('0' + hundredths / 10);
		clockBuffer[7] = (char)('0' + hundredths % 10);					
		
		return new String(clockBuffer);
	}
}
