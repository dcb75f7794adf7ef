package com.galriza.devilronin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Globals;
import com.galriza.devilronin.object.Player;

/**
 * Job 6: castle battles on foot, in the castles of AKI (swordsman, guard, archer) and OMI (ninja,
 * swordsman, priest). Their floors lie at y 184 and, on the upper storey, 120; stairs join them.
 */
class CastleTest {
	static final int GROUND = 184 - 24;
	static final int UPPER = 120 - 24;

	DevilRonin game;
	Player ronin;

	@BeforeEach
	void start() throws Exception {
		game = Game.newGame();
		ronin = game.player;
	}

	@AfterEach
	void stop() {
		Game.stop(game);
	}

	void enter(String name) throws Exception {
		assertEquals(7, Game.enter(game, name));
	}

	Being enemy(String key) {
		return game.currCastle.getEnemies().stream().filter(being -> being.getKey().equals(key)).findFirst().get();
	}

	/** Holds the key for the given number of frames. */
	void hold(int key, int frames) {
		game.keysDown[key] = true;
		Game.tick(game, frames);
		game.keysDown[key] = false;
		Game.tick(game, 1);
	}

	/** Keeps every enemy standing where it is. */
	void freeze() {
		for (Being being : game.currCastle.getEnemies()) {
			being.setMode(0);
			being.setReactionFreq(1000000);
		}
	}

	@Test
	void theRoninWalksJumpsClimbsFallsAndStrikesToVictory() throws Exception {
		enter("AKI");
		assertTrue(game.songBkgrnd.getAudioFileName().endsWith("daimyo_theme.mp3"));
		freeze();
		enemy("swordsman").setLocation(300, GROUND);
		assertEquals(GROUND, ronin.getLocationY());

		hold(Globals.KEY_RIGHT, 10);
		assertEquals(36, ronin.getLocationX());

		game.keysDown[Globals.KEY_JUMP] = true;
		Game.tick(game, 6);
		assertEquals(3, ronin.getMode());
		assertTrue(ronin.getLocationY() < GROUND - 12, "in the air");
		game.keysDown[Globals.KEY_JUMP] = false;
		Game.tick(game, 60);
		assertEquals(GROUND, ronin.getLocationY(), "back on the floor");

		// up the stairs between col 18 and 19, and down again
		ronin.setLocationX(140);
		hold(Globals.KEY_UP, 60);
		assertEquals(UPPER, ronin.getLocationY());
		hold(Globals.KEY_DOWN, 60);
		assertEquals(GROUND, ronin.getLocationY());

		// off the end of the upper storey, which stops at x 240
		ronin.setLocation(220, UPPER);
		hold(Globals.KEY_RIGHT, 12);
		Game.tick(game, 80);
		assertEquals(GROUND, ronin.getLocationY());

		// the sword ends each enemy in turn
		for (Being foe : game.currCastle.getEnemies().toArray(new Being[0])) {
			ronin.setLocation(foe.getLocationX() - 14, foe.getLocationY());
			ronin.setFacing(3);
			Game.press(game, Globals.KEY_FIRE);
			Game.tick(game, 2);
			assertEquals(9, foe.getMode(), foe.getKey() + " struck");
			Game.tick(game, 8);
		}
		for (int frame = 0; frame < 300 && game.gameMode == 7; frame++) {
			Game.tick(game, 1);
		}
		assertEquals(4, game.gameMode);
		assertTrue(game.currPrefecture.isDone());
	}

	/**
	 * Lets the one enemy act, the others kept still, with the ronin standing the given distance in
	 * front of it, until the check holds.
	 */
	boolean faceOff(String key, int distance, java.util.function.BooleanSupplier check) {
		Being foe = enemy(key);
		freeze();
		foe.setMode(1);
		foe.setReactionFreq(game.refBeings.get(key).getReactionFreq());
		for (int frame = 0; frame < 600; frame++) {
			int ahead = foe.getFacing() == 3 ? distance : -distance;
			ronin.setLocation(foe.getLocationX() + ahead, foe.getLocationY());
			Game.tick(game, 1);
			if (check.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	@Test
	void castleEnemiesActAsTheirBrainsSay() throws Exception {
		enter("AKI");
		ronin.setExtraLives(20);
		int hitpoints = ronin.getHitpoints();
		assertTrue(faceOff("swordsman", 8, () -> ronin.getHitpoints() < hitpoints), "the swordsman strikes");
		assertEquals(2, enemy("swordsman").getMode());
		int struck = ronin.getHitpoints();
		assertTrue(faceOff("guard", 8, () -> ronin.getHitpoints() < struck), "the guard strikes");
		assertEquals(struck - enemy("guard").getPower(), ronin.getHitpoints(), "a strike takes the guard's power");
		assertTrue(faceOff("archer", 60, () -> game.currCastle.getEnemies().stream()
				.anyMatch(being -> being.getKey().equals("arrow"))), "the archer shoots");

		enter("OMI");
		ronin.setExtraLives(20);
		assertTrue(faceOff("ninja", 60, () -> game.currCastle.getEnemies().stream()
				.anyMatch(being -> being.getKey().equals("shuriken"))), "the ninja throws");
		assertTrue(faceOff("priest", 60, ronin::isSlowed), "the priest's talisman slows");

		// slowed, the ronin takes every other step
		freeze();
		ronin.setLocation(16, GROUND);
		hold(Globals.KEY_RIGHT, 10);
		assertEquals(26, ronin.getLocationX());
	}
}
