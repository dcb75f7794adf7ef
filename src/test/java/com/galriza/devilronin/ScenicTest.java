/*
 * Drives horseback battles through the real game loop. Each test starts a seeded new game and
 * enters a prefecture whose fire leads to mode 6. It then steers the rider, drops missiles or
 * places arrows, and ticks frames until the scene, the rider's gauge or the game mode shows the
 * expected result. The helpers foe and fight share one rule for where the rider stands, the middle
 * of its bounds, PLAYRBOUND_X / 2 past its x, and compare that with the horizontal centre of each
 * enemy. The one test that visits several prefectures resets gameMode to 4 and stops the battle
 * music before entering the next.
 */
package com.galriza.devilronin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galriza.devilronin.object.Being;
import com.galriza.devilronin.object.Coord;
import com.galriza.devilronin.object.Globals;
import com.galriza.devilronin.object.Prefecture;

/**
 * Jobs 5, 8, 9 and 10: scenic battles on horseback, the rider's health, defeat and victory.
 */
class ScenicTest {
	DevilRonin game;

	@BeforeEach
	void start() throws Exception {
		game = Game.newGame();
	}

	@AfterEach
	void stop() {
		Game.stop(game);
	}

	Prefecture at(String name) {
		return game.prefectureSet.getNode(name);
	}

	void enter(String name) throws Exception {
		// Mode 6 is the scenic battle that fire on the info screen leads to, where CastleTest
		// expects 7 for a castle.
		assertEquals(6, Game.enter(game, name));
	}

	Being foe() {
		// Picks the enemy of the scene's type whose centre is closest to the rider's, skipping
		// those in mode 9, the struck ones. With a strict less-than, a tie keeps the earlier being
		// in vcBeings, and the result is null when none is left.
		Being nearest = null;
		int riderX = game.player.getLocationX() + Globals.PLAYRBOUND_X / 2;
		for (Being being : game.vcBeings) {
			if (being.getKey().equals(game.currScenic.getEnemyType()) && being.getMode() != 9 && (nearest == null
					|| Math.abs(centre(being) - riderX) < Math.abs(centre(nearest) - riderX))) {
				nearest = being;
			}
		}
		return nearest;
	}

	static int centre(Being being) {
		return being.getLocationX() + being.getFrameWidth() / 2;
	}

	/** Rides under the nearest foe with fire held, as a player does, until the battle ends. */
	void fight() {
		// Stops when gameMode leaves 6 or after 20000 frames, so a scene that never ends fails the
		// later asserts instead of hanging the run.
		for (int frame = 0; frame < 20000 && game.gameMode == 6; frame++) {
			Being target = foe();
			int riderX = game.player.getLocationX() + Globals.PLAYRBOUND_X / 2;
			game.keysDown[Globals.KEY_FIRE] = true;
			// A 2-pixel dead zone stops the rider jittering: with riderX 100, a centre of 97
			// steers left, while 99 or 101 leaves both keys up. With no foe, fire stays held but
			// the rider stands still.
			game.keysDown[Globals.KEY_LEFT] = target != null && centre(target) < riderX - 2;
			game.keysDown[Globals.KEY_RIGHT] = target != null && centre(target) > riderX + 2;
			Game.tick(game, 1);
		}
		// Keys are released so that ticks after the fight do not keep moving or firing.
		game.keysDown[Globals.KEY_FIRE] = false;
		game.keysDown[Globals.KEY_LEFT] = false;
		game.keysDown[Globals.KEY_RIGHT] = false;
	}

	/** Drops the named missile onto the rider and waits for it to land. */
	void hit(String missile) {
		// The missile starts 4 pixels right of and 12 above the rider's position, so it lands on
		// the rider.
		game.addNewEnemy(missile, new Coord(game.player.getLocationX() + 4, game.player.getLocationY() - 12), 5);
		// Waits until no being with the missile's key is left, up to 40 frames, so the hit has
		// been dealt before the caller checks.
		for (int frame = 0; frame < 40 && game.vcBeings.stream().anyMatch(b -> b.getKey().equals(missile)); frame++) {
			Game.tick(game, 1);
		}
	}

	Color gauge(int segment) {
		// Reads one back-buffer pixel 4 below INFOPANEL_Y, with segment n at GAUGEWIDTH * (n + 1)
		// + 1 right of GAUGE_X; segment 0 is therefore read at GAUGE_X + GAUGEWIDTH + 1. The tests
		// read its colour as armor, a plain hit point or a lost one.
		return new Color(game.bufferImage.getRGB(Globals.GAUGE_X + Globals.GAUGEWIDTH * (segment + 1) + 1,
				Globals.INFOPANEL_Y + 4));
	}

	@Test
	void theRiderWinsASceneAndReturnsToTheMap() throws Exception {
		enter("HIGO");
		assertTrue(game.songBkgrnd.getAudioFileName().endsWith("battle_theme.mp3"));
		// Extra lives keep the steered rider alive however often it is hit.
		game.player.setExtraLives(20);
		fight();
		assertEquals(4, game.gameMode);
		assertTrue(at("HIGO").isDone());
		assertFalse(game.songBkgrnd.isPlaying());
		assertTrue(game.songMap.isPlaying());
	}

	@Test
	void aSceneSpawnsUpToItsMaxUntilItsTotalIsSpent() throws Exception {
		enter("HIGO");
		// HIGO's scene has 6 enemies in all, with 2 on screen and 4 waiting. One made inactive is
		// replaced on the next tick, leaving 2 active and 3 to come.
		assertEquals(6, game.currScenic.getEnemyCount());
		assertEquals(2, game.vcBeings.size());
		assertEquals(4, game.currScenic.getEnemiesRemain());
		game.vcBeings.elementAt(0).setActive(false);
		Game.tick(game, 1);
		assertEquals(2, game.currScenic.getEnemiesActive());
		assertEquals(3, game.currScenic.getEnemiesRemain());

		// with the total spent, the scene waits for the last arrow to leave
		game.currScenic.setEnemiesRemain(0);
		// With none remaining and none active, only the arrow fired below keeps the scene from
		// ending.
		game.vcBeings.forEach(being -> being.setActive(false));
		game.keysDown[Globals.KEY_FIRE] = true;
		Game.tick(game, 1);
		game.keysDown[Globals.KEY_FIRE] = false;
		assertEquals(1, game.vcMissiles.size());
		assertFalse(at("HIGO").isDone());
		// The prefecture counts as done once vcMissiles empties, while gameMode stays 6 as the
		// VICTORY message is shown.
		for (int frame = 0; frame < 60 && !game.vcMissiles.isEmpty(); frame++) {
			Game.tick(game, 1);
		}
		assertTrue(at("HIGO").isDone());
		assertEquals(6, game.gameMode, "VICTORY shows first");
	}

	@Test
	void theRiderStaysInTheSceneAndFiresOneArrowAtATime() throws Exception {
		enter("HIGO");
		game.vcBeings.forEach(being -> being.setLocationY(0));
		game.player.setLocationX(1);
		game.keysDown[Globals.KEY_LEFT] = true;
		Game.tick(game, 3);
		// Starting at x 1 and holding left for 3 frames, the rider stays at 1: it is kept inside
		// the scene's left edge.
		assertEquals(1, game.player.getLocationX());
		game.keysDown[Globals.KEY_LEFT] = false;

		game.keysDown[Globals.KEY_FIRE] = true;
		Game.tick(game, 10);
		// Ten frames with fire held give one arrow, because the fire delay set by the first shot
		// is still running.
		assertEquals(1, game.vcMissiles.size());
		assertTrue(game.player.getFireDelay() > 0);
		game.keysDown[Globals.KEY_FIRE] = false;
	}

	@Test
	void armorTakesHitsFirstAndAnExtraLifeRevives() throws Exception {
		enter("HIGO");
		game.vcBeings.forEach(being -> being.setLocationY(0));
		int base = game.player.getBaseHitpoints();
		game.player.setArmor(1);
		Game.tick(game, 1);
		// With armor 1, the first gauge segment shows COLOR_3 and the next, a bare hit point,
		// shows COLOR_A.
		assertEquals(Globals.COLOR_3, gauge(0), "hit point under armor");
		assertEquals(Globals.COLOR_A, gauge(1), "hit point alone");

		// Armor absorbs the first fireball whole. Only the second costs a hit point, which shows
		// as COLOR_B at segment base - 1 after one more tick redraws the gauge.
		hit("fireball");
		assertEquals(0, game.player.getArmor());
		assertEquals(base, game.player.getHitpoints());
		hit("fireball");
		assertEquals(base - 1, game.player.getHitpoints());
		Game.tick(game, 1);
		assertEquals(Globals.COLOR_B, gauge(base - 1), "a lost hit point");

		// At 1 hit point with 1 extra life, a hit spends the life and refills to base, instead of
		// ending in mode 9.
		game.player.setHitpoints(1);
		game.player.setExtraLives(1);
		hit("fireball");
		assertEquals(base, game.player.getHitpoints());
		assertEquals(0, game.player.getExtraLives());
		assertNotEquals(9, game.player.getMode());
	}

	@Test
	void defeatShowsItsStoryThenTheCredits() throws Exception {
		enter("EDO");
		game.player.setHitpoints(1);
		// One void hit at 1 hit point kills the rider outright.
		hit("void");
		assertEquals(9, game.player.getMode());
		// Allows up to 200 frames for the death to turn the game into mode 9 with the defeat
		// story.
		for (int frame = 0; frame < 200 && game.gameMode == 6; frame++) {
			Game.tick(game, 1);
		}
		assertEquals(9, game.gameMode);
		assertSame(game.refStory.get("defeat"), game.currStory);
		assertTrue(game.songMap.getAudioFileName().endsWith("defeat_theme.mp3"));
		Game.tick(game, 200);
		assertEquals(9, game.gameMode, "dying in the final prefecture is no victory");
		assertFalse(at("EDO").isDone(), "a defeat clears no prefecture");

		// Clearing keyPause lets the fire press act at once rather than waiting out the pause.
		game.keyPause = 0L;
		Game.press(game, Globals.KEY_FIRE);
		assertEquals(11, game.gameMode);
		assertTrue(game.songMap.getAudioFileName().endsWith("credits_theme.mp3"));
	}

	@Test
	void clearingTheFinalPrefectureShowsVictoryThenTheCredits() throws Exception {
		enter("EDO");
		game.player.setExtraLives(20);
		fight();
		assertEquals(10, game.gameMode);
		assertSame(game.refStory.get("victory"), game.currStory);
		assertTrue(game.songMap.getAudioFileName().endsWith("victory_theme.mp3"));

		game.keyPause = 0L;
		Game.press(game, Globals.KEY_FIRE);
		assertEquals(11, game.gameMode);
	}

	@Test
	void eachScenicKindMovesFiresAndDiesAsItsBrainSays() throws Exception {
		// Each row pairs a prefecture with the missile its enemy throws. Null means the attack is
		// seen another way: HYUGA by mode 2, while OWARI counts as attacking from the first tick.
		String[][] kinds = { { "HIGO", "fireball" }, { "HYUGA", null }, { "NAGATO", "spear" },
				{ "BIZEN", "waterball" }, { "SETTSU", "web" }, { "YAMATO", "lightning" },
				{ "OWARI", null }, { "EDO", "void" } };
		for (String[] kind : kinds) {
			enter(kind[0]);
			game.player.setExtraLives(99);
			Being foe = foe();
			// A copy of the start position, compared by x and y, so a later position can be
			// checked against it.
			Coord start = new Coord(foe.getLocation());
			int startMode = foe.getMode();
			boolean moved = false;
			boolean fired = false;
			for (int frame = 0; frame < 2000 && !(moved && fired); frame++) {
				// Keeps the rider centred under the foe each frame, as fight does.
				game.player.setLocationX(centre(foe) - Globals.PLAYRBOUND_X / 2);
				Game.tick(game, 1);
				moved |= !start.equals(foe.getLocation()) || foe.getMode() != startMode;
				fired |= kind[1] == null ? foe.getMode() == 2 || kind[0].equals("OWARI")
						: game.vcBeings.stream().anyMatch(being -> being.getKey().equals(kind[1]));
			}
			assertTrue(moved, kind[0] + " moves");
			assertTrue(fired, kind[0] + " attacks");

			// an arrow that reaches it is its end
			foe.setHitpoints(1);
			// A player arrow placed at the foe's centre, 4 pixels above its bottom edge, is found
			// by the very next tick; hit points set to 1 make that hit fatal.
			game.vcMissiles.add(game.refBeings.get("playerarrow").getInstance(
					new Coord(centre(foe) - 2, foe.getLocationY() + foe.getFrameHeight() - 4), 1));
			Game.tick(game, 1);
			assertEquals(9, foe.getMode(), kind[0] + " dies when struck");
			if (kind[0].equals("OWARI")) {
				Game.tick(game, 1);
				// The three flames are counted one tick after the lantern's death.
				assertEquals(3, game.vcBeings.stream().filter(being -> being.getKey().equals("flame")).count(),
						"a struck lantern bursts into three flames");
			}
			if (kind[0].equals("EDO")) {
				assertEquals(12, game.vcBeings.stream().filter(being -> being.getKey().equals("shield")).count(),
						"the shogun's shields");
			}
			// Returning to mode 4 and stopping the battle music lets the next enter start from the
			// map.
			game.gameMode = 4;
			game.stopMusic(game.songBkgrnd);
		}
	}
}
