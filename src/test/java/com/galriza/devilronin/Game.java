package com.galriza.devilronin;

import java.awt.Frame;

import com.galriza.devilronin.object.Globals;

/**
 * Starts the real game as a player does, through DevilRonin.main, then takes over its loop so that
 * a test steps it frame by frame with the same calls that run() makes.
 */
final class Game {

	private Game() {
	}

	static DevilRonin start() throws InterruptedException {
		Thread runner = new Thread(() -> DevilRonin.main(new String[0]), "DevilRonin.main");
		runner.start();
		DevilRonin game = null;
		while (game == null) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof DevilRonin && ((DevilRonin) frame).running) {
					game = (DevilRonin) frame;
				}
			}
			Thread.sleep(5L);
		}
		game.running = false;
		runner.join();
		return game;
	}

	/**
	 * Starts the game with a fixed random sequence and presses fire on the title for a new game.
	 */
	static DevilRonin newGame() throws InterruptedException {
		Globals.RND.setSeed(1L);
		DevilRonin game = start();
		press(game, Globals.KEY_FIRE);
		return game;
	}

	static void tick(DevilRonin game, int frames) {
		for (int count = 0; count < frames; count++) {
			game.processPlayerInput();
			game.updateStates();
			game.updateScreen();
		}
	}

	/**
	 * Holds the key for one frame, releasing it from another thread as a player's finger does, for
	 * the title screen waits in its frame until fire is let go.
	 */
	static void press(DevilRonin game, int key) throws InterruptedException {
		game.keysDown[key] = true;
		Thread release = new Thread(() -> {
			try {
				Thread.sleep(30L);
			} catch (InterruptedException ex) {
			}
			game.keysDown[key] = false;
		});
		release.start();
		tick(game, 1);
		release.join();
	}

	/**
	 * Fire on the info screen of the named prefecture, then waits out GET READY; returns the mode
	 * that the fire led to.
	 */
	static int enter(DevilRonin game, String name) throws InterruptedException {
		game.gameMode = 5;
		game.currPrefecture = game.prefectureSet.getNode(name);
		press(game, Globals.KEY_FIRE);
		while (game.showMessage > -1) {
			tick(game, 1);
		}
		return game.gameMode;
	}

	static void stop(DevilRonin game) {
		game.stopMusic(game.songMap);
		game.stopMusic(game.songBkgrnd);
		game.dispose();
	}
}
