package com.galriza.devilronin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 13 and 14: the game started as its own process and quit with Escape, or started without its
 * resources, or with a broken one.
 */
class ProcessTest {

	/**
	 * Copies the built game, with its assets when asked and a broken game.data when asked, and runs
	 * it until it exits; with its assets whole, a player's Escape ends it.
	 */
	static String run(Path classes, boolean assets, int status, boolean broken) throws Exception {
		Path built = Paths.get(DevilRonin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (Stream<Path> files = Files.walk(built)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				if (assets || file.toString().endsWith(".class")) {
					Path copy = classes.resolve(built.relativize(file).toString());
					Files.createDirectories(copy.getParent());
					Files.copy(file, copy);
				}
			}
		}
		if (broken) {
			Files.writeString(classes.resolve("com/galriza/devilronin/assets/game.data"), "tl10\n");
		}
		String jlayer = Paths.get(javazoom.jl.decoder.Bitstream.class.getProtectionDomain().getCodeSource()
				.getLocation().toURI()).toString();

		Process game = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", classes + File.pathSeparator + jlayer, DevilRonin.class.getName())
				.redirectErrorStream(true).start();
		if (!broken && assets) {
			// a player's Escape, again until the window is up to take it
			Robot robot = new Robot();
			for (int tries = 0; tries < 30 && !game.waitFor(1, TimeUnit.SECONDS); tries++) {
				robot.keyPress(KeyEvent.VK_ESCAPE);
				robot.delay(200);
				robot.keyRelease(KeyEvent.VK_ESCAPE);
			}
		}
		if (!game.waitFor(30, TimeUnit.SECONDS)) {
			game.destroyForcibly();
			fail("still running");
		}
		String output = new String(game.getInputStream().readAllBytes());
		assertEquals(status, game.exitValue(), output);
		return output;
	}

	@Test
	void withoutAssetsItSaysSoAndExitsWithTwo(@TempDir Path classes) throws Exception {
		assertTrue(run(classes, false, 2, false).contains("Cannot establish a working path to resources"));
	}

	@Test
	void aMalformedDataFileEndsItWithOne(@TempDir Path classes) throws Exception {
		assertTrue(run(classes, true, 1, true).contains("Exception loading game data"));
	}

	@Test
	void escapeQuitsWithZero(@TempDir Path classes) throws Exception {
		assertTrue(run(classes, true, 0, false).contains("Using System Paths"));
	}
}
