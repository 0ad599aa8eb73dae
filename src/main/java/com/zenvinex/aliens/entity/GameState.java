/*
 * Holds one game's money, board and entity list, and moves play through levels and waves.
 * startLevel resets gold, doors and the board, adds the previous level's income to credits,
 * reseeds the random source and calls spawnWave; spawnWave calls startLevel again once the wave
 * count is reached. The purchase, upgrade, sell, repair and toll methods all change credits, while
 * building and removing walls change gold and doors. Board changes lock on the board object.
 * saveToFile writes a binary layout that loadFromFile reads back in the same order.
 */
package com.zenvinex.aliens.entity;

import com.zenvinex.android.GameContext;
import com.zenvinex.aliens.path.Mesh;
import com.zenvinex.aliens.path.Node;
import com.zenvinex.aliens.path.Wall;
import com.zenvinex.geometry.MathUtil;
import com.zenvinex.geometry.Vector3;
import com.zenvinex.util.FilteredIterator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

public final class GameState
{
	private int level;
	private int wave;
	/**
	 * Budget for building walls: addWall spends wall length from it and removeWall gives it back.
	 */
	private float gold;
	/**
	 * Door count: addWall spends one for one particular flag value, and removeWall returns one for
	 * a reinforced wall.
	 */
	private int doors;
	/**
	 * Money for defenses, upgrades and repairs; it is kept as a float and truncated by getCredits.
	 */
	private float credits;
	private Mesh board;
	/**
	 * Mixed list of entities; saveToFile skips any Alien in it.
	 */
	private ArrayList entities;
	/**
	 * Reseeded for each level in startLevel; it drives wormhole placement and wave health.
	 */
	private Random random;

	public GameState()
	{
		// Level 1 sets credits to 1000 and spawns the first wave.
		startLevel(1);
	}

	public float getIncome()
	{
		// Level 3 yields 1500.
		return 500 * level;
	}

	public float getAlienDamage(Alien alien)
	{
		// Divides by 12 - level. Level 2 gives strength/10.
		return alien.getStrength() / (12 - level);
	}

	public Node addWall(Node from, Vector3 pos, int flags)
	{
		synchronized (board)
		{
			// Coordinates are truncated to int, so 2.7 becomes 2 and -2.7 becomes -2. A null node
			// returns at once and nothing is charged.
			Node node = board.addNode(from, (int) pos.posX, (int) pos.posY, flags);
			if (node == null)
			{
				return null;
			}

			// Gold is charged only when the mesh reports a wall between the two nodes, and the
			// charge is that wall's length.
			Wall wall = board.getWall(from, node);
			if (wall != null)
			{
				// this flag combination costs a door
				if (flags == 2561)
				{
					doors--;
				}
				gold -= wall.getLength();
			}
			return node;
		}
	}

	public Object findEntityAt(float x, float y)
	{
		int ix = (int) x;
		int iy = (int) y;
		for (Iterator i = entities.iterator(); i.hasNext();)
		{
			Entity e = (Entity) i.next();
			if ((int) e.getPosX() == ix && (int) e.getPosY() == iy)
			{
				return e;
			}
		}
		return null;
	}

	public Collection startLevel(int level)
	{
		// add income that we might have not spent the previous cycle
		this.level = level - 1;// hack to make getIncome correct
		// Income for the level just finished: entering level 3 adds 500 * 2 = 1000 credits. Level
		// 1 ignores it and starts with 1000.
		float income = getIncome();
		this.level = level;
		this.wave = 0;
		// Level 2 starts with 25 gold and 2 doors.
		this.gold = 5 + level * 10;
		this.doors = level;
		if (level == 1)
		{
			this.credits = 1000;
		}
		else
		{
			this.credits += income;
		}

		// The board and entity list are rebuilt, so the previous level's defenses and walls are
		// dropped.
		board = new Mesh();
		entities = new ArrayList();

		// initial square of walls around the origin
		Node n0 = board.addNode(null, 2, -2, 256);
		// Each call passes the previous node, chaining the corners (2,-2), (2,2), (-2,2) and
		// (-2,-2) in that order.
		Node n1 = board.addNode(n0, 2, 2, 256);
		Node n2 = board.addNode(n1, -2, 2, 256);
		board.addNode(n2, -2, -2, 256);

		// seeded random for wormhole placement and wave values
		random = new Random(2791 + level);

		// Returns the first wave's wormholes; spawnWave also raises wave from 0 to 1.
		return spawnWave();
	}

	public void removeWall(Wall wall)
	{
		synchronized (board)
		{
			// A destroyed wall is repaired first, which charges credits if there are enough; if
			// there are not, removal goes ahead anyway.
			if (wall.isDestroyed())
			{
				repairWall(wall);
			}

			gold += wall.getLength();
			if (wall.isReinforced())
			{
				doors++;
			}

			board.removeWall(wall);
		}
	}

	public void saveGame(GameContext ctx)
	{
		// Writes a slot named like SAVEGAME_3_2 for level 3, wave 2, then writes the same data to
		// RECENT.
		saveToFile(ctx, "SAVEGAME_" + level + "_" + wave);
		saveToFile(ctx, "RECENT");
	}

	public static Collection listSaves(GameContext ctxt)
	{
		String[] files = ctxt.listFiles();
		ArrayList result = new ArrayList();
		for (String fname : files)
		{
			try
			{
				// Names outside the pattern are skipped, and a name whose parts fail to parse
				// throws and is dropped by the catch.
				if (fname.startsWith("SAVEGAME_"))
				{
					// For SAVEGAME_3_2, i0 and i1 point at the two underscores, giving level 3 and
					// wave 2.
					int i0 = fname.indexOf('_');
					int i1 = fname.indexOf('_', i0 + 1);
					int i2 = fname.length();
					SaveSlot entry = new SaveSlot();
					entry.level = Integer.parseInt(fname.substring(i0 + 1, i1));
					entry.wave = Integer.parseInt(fname.substring(i1 + 1, i2));
					result.add(entry);
				}
			}
			catch (Exception e)
			{
			}
		}
		return result;
	}

	private void saveToFile(GameContext ctxt, String filename)
	{
		try (FileOutputStream stream = ctxt.openOutput(filename))
		{
			DataOutputStream data = new DataOutputStream(stream);

			// header and dimensions
			data.writeInt(0);
			// Fields are written in the order loadFromFile reads them, so changing one means
			// changing both.
			data.writeInt(level);
			data.writeInt(wave);
			data.writeFloat(gold);
			data.writeInt(doors);
			data.writeFloat(credits);

			// entities; aliens are not saved, so they are not counted
			int saved = 0;
			for (Iterator i = entities.iterator(); i.hasNext();)
			{
				if (!(i.next() instanceof Alien))
				{
					saved++;
				}
			}
			// The count has to come before the entries, which is why a first pass computes it.
			data.writeInt(saved);
			for (Iterator i = entities.iterator(); i.hasNext();)
			{
				Entity e = (Entity) i.next();
				if (e instanceof Alien)
				{
					continue;
				}

				// The enum ordinal is stored as one byte, so EntityType order must stay fixed for
				// saves to load.
				data.writeByte(e.getType().ordinal());
				data.writeFloat(e.getPosX());
				data.writeFloat(e.getPosY());
				if (e instanceof Defense)
				{
					// Only defenses carry a level byte; wormholes write just their type and
					// position.
					data.writeByte((byte) ((Defense)e).getLevel());
				}
			}

			// walls
			Collection walls = board.getWalls();
			data.writeInt(walls.size());
			for (Iterator i = walls.iterator(); i.hasNext();)
			{
				Wall wall = (Wall) i.next();
				// Each wall stores both endpoint coordinates, its flags and its health.
				data.writeInt(wall.getStart().getX());
				data.writeInt(wall.getStart().getY());
				data.writeInt(wall.getEnd().getX());
				data.writeInt(wall.getEnd().getY());
				data.writeInt(wall.getFlags());
				data.writeFloat(wall.getHealth());
			}
		}
		catch (Exception e)
		{
			// Failures are printed and otherwise ignored; try-with-resources still closes the
			// stream.
			e.printStackTrace();
		}
	}

	public void loadFromFile(GameContext ctxt, String filename)
	{
		try (FileInputStream stream = ctxt.openInput(filename))
		{
			DataInputStream data = new DataInputStream(stream);

			// header and dimensions
			data.readInt();
			// The leading int, which saveToFile writes as 0, has just been read and discarded.
			int level = data.readInt();
			int wave = data.readInt();
			float gold = data.readFloat();
			int doors = data.readInt();
			float credits = data.readFloat();

			// entities
			Entity entity;
			int entityCount = data.readInt();
			ArrayList entities = new ArrayList(entityCount);
			for (int i = 0; i < entityCount; i++)
			{
				EntityType type = EntityType.values()[data.readByte()];
				switch (type)
				{
				case DEFENSE_BOLTER:
					// Arguments are evaluated left to right, so x, y and level are read in the
					// order they were written.
					entity = new MinigunDefense(data.readFloat(), data.readFloat(), data.readByte());
					break;
				case DEFENSE_LAZER:
					entity = new LazerDefense(data.readFloat(), data.readFloat(), data.readByte());
					break;
				case DEFENSE_ROCKET:
					entity = new RocketDefense(data.readFloat(), data.readFloat(), data.readByte());
					break;
				case DEFENSE_RADAR:
					entity = new RadarDefense(data.readFloat(), data.readFloat(), data.readByte());
					break;
				case WORMHOLE:
					entity = new Wormhole(data.readFloat(), data.readFloat());
					break;
				default:
					// Any other tag, ALIEN included, ends the load through the catch below and
					// leaves the game unchanged.
					throw new RuntimeException("Unknown Entity: " + type.name());
				}
				entities.add(entity);
			}

			// walls
			Mesh board = new Mesh();
			int wallCount = data.readInt();
			for (int i = 0; i < wallCount; i++)
			{
				// The start node gets flags 0. The end node is added from start with the saved
				// flags, and getWall then finds the wall between them so its health can be
				// restored.
				Node start = board.addNode(null, data.readInt(), data.readInt(), 0);
				Node end = board.addNode(start, data.readInt(), data.readInt(), data.readInt());

				Wall w = board.getWall(start, end);
				w.setHealth(data.readFloat());
			}

			// Every field is replaced only after the whole file is read, so a file that fails to
			// read leaves the game as it was.
			this.level = level;
			this.wave = wave;
			this.gold = gold;
			this.doors = doors;
			this.credits = credits;
			this.entities = entities;
			synchronized (this.board)
			{
				this.board = board;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean addDefense(Defense defense)
	{
		// Credits equal to the cost are enough: 750 credits buy a Lazer costing 750.
		if (credits < defense.getCost())
		{
			return false;
		}
		credits -= defense.getCost();
		entities.add(defense);
		return true;
	}

	public Mesh getBoard()
	{
		return board;
	}

	public void addBounty(Alien alien)
	{
		// Strength 650 gives 130 credits.
		credits += (alien.getStrength() / 5);
	}

	public boolean repairWall(Wall w)
	{
		// Repair costs 8 per unit of length, and it fails without charging anything when credits
		// fall short.
		float cost = w.getLength() * 8;
		if (credits < cost)
		{
			return false;
		}
		w.resetHealth();
		credits -= cost;
		return true;
	}

	public boolean upgradeDefense(Defense defense)
	{
		// Price is stepCost(level) and requires strictly more credits than that.
		if (credits > defense.getNextStepCost())
		{
			credits -= defense.getNextStepCost();
			defense.upgrade();
			return true;
		}
		return false;
	}

	public Collection getDefenses()
	{
		// Returns the whole entity list, wormholes included, not just defenses;
		// getDefensesIterable is the one that filters by type.
		return entities;
	}

	public void downgradeDefense(Defense d)
	{
		// The refund is read before downgrade lowers the level, so a Lazer at level 2 gets back
		// stepCost(1) = 400.
		credits += d.getLastStepCost();
		d.downgrade();
	}

	public void payAlienToll(Alien alien)
	{
		// Grows with sqrt(level): level 4 and strength 100 cost 80. Credits may go negative.
		credits -= MathUtil.sqrt(level) * alien.getStrength() / 2.5f;
	}

	public int getCredits()
	{
		return (int) credits;
	}

	public void sellDefense(Defense defense)
	{
		// Refunds the base cost plus every step taken: a Lazer at level 2 returns 750 + 350 + 400
		// = 1500.
		credits += defense.getTotalCost();
		entities.remove(defense);
	}

	public int getGold()
	{
		return (int) gold;
	}

	public int getDoors()
	{
		return doors;
	}

	public int getLevel()
	{
		return level;
	}

	public Iterable getWormholes()
	{
		// Each call wraps a fresh iterator over the live list.
		return new FilteredIterator(Wormhole.class, entities.iterator());
	}

	public Iterable getDefensesIterable()
	{
		return new FilteredIterator(Defense.class, entities.iterator());
	}

	public int getWave()
	{
		return wave;
	}

	public int getStage()
	{
		return level;
	}

	public int getWaveCount()
	{
		// Level 1 has 6 waves and level 2 has 9; from level 3 on, the cap of 10 applies.
		int count = 3 * level + 3;
		if (count > 10)
		{
			return 10;
		}
		return count;
	}

	public Collection spawnWave()
	{
		Collection newWormholes = new ArrayList();
		wave++;
		// Reaching the count starts the next level instead, so level 1 plays waves 1 to 5 and the
		// sixth call begins level 2.
		if (wave == getWaveCount())
		{
			return startLevel(level + 1);
		}

		// income bonus
		gold += (15 + 5 * level) - 2 * (wave - 1);

		// extra doors per wave
		doors += level;

		// generate wormhole locations
		int holes = level;

		// Level 1 gives 14, so x and y fall between -6 and 7. At level 2, ln(2) raises it to 23.
		int maxDist = (int)(14 * (1 + MathUtil.ln(level)));
		int xoffs = maxDist / 2;
		int yoffs = maxDist / 2;
		int counter = 0;

		while (counter < holes)
		{
			int x = xoffs - random.nextInt(maxDist);
			int y = yoffs - random.nextInt(maxDist);

			// the first wave of the first level puts the hole in the middle
			if (level == 1 && wave == 1)
			{
				y = x = 0;
			}

			// A cell on a wall or already holding an entity is rejected and the loop draws again;
			// only accepted holes advance the counter.
			if (board.findWallAt(x, y, true) != null)
			{
				continue;
			}

			// never on top of another entity
			boolean occupied = false;
			for (Iterator i = entities.iterator(); i.hasNext();)
			{
				Entity e = (Entity) i.next();
				if (e.getPosX() == x && e.getPosY() == y)
				{
					occupied = true;
					break;
				}
			}
			if (occupied)
			{
				continue;
			}

			// add a wormhole
			Wormhole wormhole = new Wormhole(x, y);
			entities.add(wormhole);
			newWormholes.add(wormhole);
			counter++;
		}

		return newWormholes;
	}

	public Node getTopLeftNode()
	{
		// A corner of the starting square laid out by startLevel.
		return board.getNode(-2, -2);
	}

	public Node getTopRightNode()
	{
		return board.getNode(2, -2);
	}

	public Wall findFirstDestroyedWall()
	{
		// Returns the first match in the board's wall order, or null if none matches.
		for (Iterator i = board.getWalls().iterator(); i.hasNext();)
		{
			Wall wall = (Wall) i.next();
			if (wall.isDestroyed())
			{
				return wall;
			}
		}
		return null;
	}

	public Wall findFirstClosedDoor()
	{
		for (Iterator i = board.getWalls().iterator(); i.hasNext();)
		{
			Wall wall = (Wall) i.next();
			if (wall.isReinforced() && !wall.isOpen())
			{
				return wall;
			}
		}
		return null;
	}

	public float getWaveHealth()
	{
		// Level 1, wave 1 gives 113.75 scaled by 1 to 1.2, which is 113.75 up to 136.5. The result
		// is then clamped to 65..650, the same range Alien.getSize is scaled to.
		float health = (65f + 32.5f * level + 16.25f * wave) * (1f + .2f * random.nextFloat());

		if (health > 650)
		{
			health = 650;
		}

		return health < 65 ? 65 : health;
	}

	public float getSpawnRate()
	{
		// Level 3, wave 1 gives 1. Because ln grows slowly, wave 8 at level 3 gives only about
		// 3.08.
		return level * (1 + MathUtil.ln(wave)) / 3;
	}

	public float getWaveDuration()
	{
		// Level 2, wave 3 lasts 85.
		return 50 + 5 * wave + level * 10;
	}

	public float getSpeedScale()
	{
		// Above a base of 0.25, the spread widens with level and wave.
		return 0.25f + MathUtil.nextRandom() * (0.175f * level + 0.10f * wave);
	}
}
