package com.galriza.devilronin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 14: the game started as its own process without its resources, or with a broken one.
 */
class NoResourcesTest {

	/**
	 * Copies the built game, its assets only when asked, and runs it until it exits.
	 */
	static String run(Path classes, boolean assets, int status) throws Exception {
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
		if (assets) {
			Files.writeString(classes.resolve("com/galriza/devilronin/assets/game.data"), "tl10\n");
		}
		String jlayer = Paths.get(javazoom.jl.decoder.Bitstream.class.getProtectionDomain().getCodeSource()
				.getLocation().toURI()).toString();

		Process game = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", classes + File.pathSeparator + jlayer, DevilRonin.class.getName())
				.redirectErrorStream(true).start();
		assertTrue(game.waitFor(60, TimeUnit.SECONDS));
		String output = new String(game.getInputStream().readAllBytes());
		assertEquals(status, game.exitValue(), output);
		return output;
	}

	@Test
	void withoutAssetsItSaysSoAndExitsWithTwo(@TempDir Path classes) throws Exception {
		assertTrue(run(classes, false, 2).contains("Cannot establish a working path to resources"));
	}

	@Test
	void aMalformedDataFileEndsItWithOne(@TempDir Path classes) throws Exception {
		assertTrue(run(classes, true, 1).contains("Exception loading game data"));
	}
}
