/*
 * Checks the screens around the battles on the real game data: the logo and title, a new game, map
 * moves, prefecture info, story effects and the credits. Each test starts the game without
 * pressing fire, so it opens in mode 1. Tests then set gameMode, currPrefecture, presentationTime
 * or keyPause directly before stepping frames with Game.tick or Game.press. Pixels of the back
 * buffer are compared with Globals colours to see what was drawn.
 */
package com.galriza.devilronin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.galriza.devilronin.object.Globals;
import com.galriza.devilronin.object.Prefecture;

/**
 * Jobs 1, 2, 3, 4, 7 and 11: the title, a new game, the map, the prefecture info, stories and the
 * credits, on the game's own data.
 */
class WorldTest {
	DevilRonin game;

	@BeforeEach
	void start() throws Exception {
		game = Game.start();
	}

	@AfterEach
	void stop() {
		Game.stop(game);
	}

	Prefecture at(String name) {
		return game.prefectureSet.getNode(name);
	}

	Color pixel(int x, int y) {
		return new Color(game.bufferImage.getRGB(x, y));
	}

	@Test
	void startShowsTheLogoThenTheTitleWithItsMusic() {
		assertEquals(1, game.gameMode);
		assertNotNull(Globals.FONT_MAIN);
		assertEquals("EDO", game.finalPrefecture);
		Game.tick(game, 1);
		assertEquals(Globals.COLOR_6, pixel(160, 100), "the logo");

		// Moving presentationTime back by 3000 ms acts as time passed and ends the logo; another
		// 12001 ms moves on to the title picture.
		game.presentationTime -= 3000L;
		Game.tick(game, 1);
		assertFalse(game.notShownLogo);
		assertTrue(game.songMap.isPlaying());
		assertTrue(game.songMap.getAudioFileName().endsWith("game_theme.mp3"));

		game.presentationTime -= 12001L;
		Game.tick(game, 1);
		assertEquals(Globals.COLOR_7, pixel(160, 20), "the title logo");
		assertEquals(Globals.COLOR_2, pixel(20, 60), "the oni");

		// resources found on the jar path load their sounds from there too
		game.sysOK = false;
		Globals.SOUNDPATH = Globals.JAR_SOUNDPATH;
		assertNotNull(game.loadSound("player_hit.mp3"), "a sound on the jar path");
	}

	@Test
	void fireOnTheTitleStartsANewGame() throws Exception {
		// A cleared prefecture and a damaged, armored player show that a new game resets both.
		at("BUZEN").setDone(true);
		game.player.setHitpoints(1);
		game.player.setArmor(3);
		Game.press(game, Globals.KEY_FIRE);

		assertEquals(5, game.gameMode);
		assertEquals("SATSUMA", game.currPrefecture.getName());
		assertFalse(at("BUZEN").isDone());
		assertEquals(game.player.getBaseHitpoints(), game.player.getHitpoints());
		assertEquals(0, game.player.getArmor());
		assertTrue(game.songMap.getAudioFileName().endsWith("map_theme.mp3"));
		// Calling playMusic with the track already playing returns the same streamer instead of
		// restarting it.
		assertSame(game.songMap, game.playMusic(game.songMap, "map_theme.mp3", true), "a playing track goes on");
	}

	@Test
	void theMapMovesAlongLinksOnly() throws Exception {
		game.gameMode = 4;
		game.currPrefecture = at("SATSUMA");
		Game.tick(game, 1);
		// At SATSUMA the map view sits at offset 600, the bottom; moving to BUZEN scrolls it to
		// 572.
		assertEquals(600, game.topOffNow, "the view keeps to the bottom of the map");

		// Moves follow prefecture links; SATSUMA has none to the south, so the game stays in mode
		// 4.
		Game.press(game, Globals.KEY_DOWN);
		assertEquals(4, game.gameMode, "no link to the south");
		assertEquals("SATSUMA", game.currPrefecture.getName());

		Game.press(game, Globals.KEY_UP);
		assertEquals(5, game.gameMode);
		assertEquals("BUZEN", game.currPrefecture.getName());
		assertEquals(572, game.topOffNow, "the view follows the prefecture");

		// Each move opens the new prefecture's info in mode 5, so mode 4 is set again before the
		// next press.
		game.gameMode = 4;
		Game.press(game, Globals.KEY_LEFT);
		assertEquals("NAGATO", game.currPrefecture.getName());
		game.gameMode = 4;
		Game.press(game, Globals.KEY_RIGHT);
		assertEquals("BUZEN", game.currPrefecture.getName(), "the way back");
	}

	@Test
	void fireOnAClearedPrefectureLeavesIt() throws Exception {
		game.gameMode = 5;
		game.currPrefecture = at("HARIMA");
		at("HARIMA").setDone(true);
		Game.press(game, Globals.KEY_FIRE);
		assertEquals(4, game.gameMode);
		assertNull(game.currStory);
		// Armor 0 shows that HARIMA's armor story did not run.
		assertEquals(0, game.player.getArmor(), "the story did not play again");
	}

	@Test
	void aStoryAppliesItsEffectAndClearsItsPrefecture() throws Exception {
		game.gameMode = 5;
		game.currPrefecture = at("HARIMA");
		Game.press(game, Globals.KEY_FIRE);
		// Fire on an uncleared HARIMA starts its story in mode 8, and the story's armor effect is
		// applied at once.
		assertEquals(8, game.gameMode);
		assertEquals(game.player.getBaseHitpoints(), game.player.getArmor());

		Game.press(game, Globals.KEY_FIRE);
		assertEquals(8, game.gameMode, "fire waits until the text has stopped");
		// Allows up to 200 frames for the text to finish, which marks HARIMA done.
		for (int count = 0; count < 200 && !at("HARIMA").isDone(); count++) {
			Game.tick(game, 1);
		}
		assertTrue(at("HARIMA").isDone());
		Game.press(game, Globals.KEY_FIRE);
		assertEquals(4, game.gameMode);
	}

	@Test
	void eachStoryEffectActsOnThePlayer() {
		game.player.setHitpoints(1);
		game.initialiseStory(at("BUZEN").getStory());
		assertEquals(game.player.getBaseHitpoints(), game.player.getHitpoints(), "[heal]");
		game.initialiseStory(at("MINO").getStory());
		// Each story runs twice to show whether its effect adds or sets: lives reach 2, while
		// armor stays at base hit points.
		game.initialiseStory(at("MINO").getStory());
		assertEquals(2, game.player.getExtraLives(), "[life] adds up");
		game.initialiseStory(at("HARIMA").getStory());
		game.initialiseStory(at("HARIMA").getStory());
		assertEquals(game.player.getBaseHitpoints(), game.player.getArmor(), "[armor] is set, not added");
	}

	@Test
	void fireOnTheCreditsReturnsToTheTitle() throws Exception {
		game.gameMode = 11;
		game.presentationTime = System.currentTimeMillis();
		// A key pause 2 s in the future makes the fire press do nothing.
		game.keyPause = System.currentTimeMillis() + 2000L;
		Game.press(game, Globals.KEY_FIRE2);
		assertEquals(11, game.gameMode, "fire waits for the key pause");

		game.keyPause = 0L;
		Game.press(game, Globals.KEY_FIRE2);
		assertEquals(1, game.gameMode);
		assertTrue(game.songMap.getAudioFileName().endsWith("game_theme.mp3"));
	}
}
