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
 * Job 14: the game started as its own process without its resources.
 */
class NoResourcesTest {

	@Test
	void withoutAssetsItSaysSoAndExitsWithTwo(@TempDir Path classes) throws Exception {
		// copy the compiled classes alone, leaving the assets behind
		Path built = Paths.get(DevilRonin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (Stream<Path> files = Files.walk(built)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				Path copy = classes.resolve(built.relativize(file).toString());
				Files.createDirectories(copy.getParent());
				Files.copy(file, copy);
			}
		}
		String jlayer = Paths.get(javazoom.jl.decoder.Bitstream.class.getProtectionDomain().getCodeSource()
				.getLocation().toURI()).toString();

		Process game = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", classes + File.pathSeparator + jlayer, DevilRonin.class.getName())
				.redirectErrorStream(true).start();
		assertTrue(game.waitFor(60, TimeUnit.SECONDS));
		String output = new String(game.getInputStream().readAllBytes());
		assertTrue(output.contains("Cannot establish a working path to resources"), output);
		assertEquals(2, game.exitValue());
	}
}
