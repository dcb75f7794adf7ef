/*
 * Plays silence.mp3 (0.2 s of 8 kHz mono) through the SilentMixerProvider mixer. It checks
 * decoding, looping, pausing, volume and stopping by reading the line's frame position rather than
 * by listening. At 8000 frames a second the track is 1600 frames, or 3200 bytes as 16-bit samples.
 * Because the line plays in real time, each sleep here maps to an expected count of frames. queue
 * builds a ready MP3Streamer, and looping ones are stopped at the end of their test.
 */
package com.galriza.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.sound.sampled.FloatControl;

import org.junit.jupiter.api.Test;

import sounddevice.SilentMixerProvider;

/**
 * The MP3 clip and streamer, played through the sound card stand-in. silence.mp3 is 0.2 s of
 * 8 kHz mono silence.
 */
class MP3Test {
	static final String TRACK = "silence.mp3";

	static MP3Streamer queue(boolean loop) {
		MP3Streamer streamer = new MP3Streamer();
		streamer.queueAudioFile(TRACK);
		assertTrue(streamer.isReady() && streamer.isOkay());
		streamer.setLooping(loop);
		return streamer;
	}

	@Test
	void clipDecodesWholeAndPlays() throws Exception {
		// MP3Clip decodes the whole stream into pcm before playing.
		MP3Clip clip = new MP3Clip(MP3Test.class.getResourceAsStream("/" + TRACK));
		assertEquals(8000.0F, clip.format.getSampleRate());
		assertTrue(clip.pcm.length >= 3200, "0.2 s of 16-bit mono samples");

		clip.startPlaying();
		long end = System.currentTimeMillis() + 2000L;
		boolean heard = false;
		while (!heard && System.currentTimeMillis() < end) {
			// Polls every 2 ms, for up to 2 s, until some line's frame position moves.
			heard = Arrays.stream(SilentMixerProvider.MIXER.getSourceLines())
					.anyMatch(line -> ((sounddevice.SilentLine) line).getLongFramePosition() > 0);
			Thread.sleep(2L);
		}
		assertTrue(heard, "the clip reached the sound device");
	}

	@Test
	void missingTrackIsNotOkayAndDoesNotHang() {
		MP3Streamer streamer = new MP3Streamer();
		streamer.queueAudioFile("com/galriza/no_such_track.mp3");
		assertFalse(streamer.isOkay());
		assertFalse(streamer.isReady());
		streamer.startPlaying();
		assertFalse(streamer.isPlaying());
	}

	@Test
	void loopingStreamStartsAgainAndUnloopedOneEnds() throws Exception {
		MP3Streamer looped = queue(true);
		MP3Streamer once = queue(false);
		assertEquals(TRACK, looped.getAudioFileName());
		looped.setVolume(-200.0F);
		// A volume of -200 dB is clamped to -80 dB, the bottom of the line's master gain range.
		assertEquals(-80.0F, ((FloatControl) looped.line.getControl(FloatControl.Type.MASTER_GAIN)).getValue(),
				"the volume is clamped to the line's range");
		looped.startPlaying();
		once.startPlaying();
		Thread.sleep(900L);
		assertTrue(looped.isPlaying());
		// 900 ms at 8000 frames a second is about 7200 frames, more than 3 * 1600, so the loop
		// restarted; the unlooped stream ended after its 1600 frames.
		assertTrue(looped.line.getLongFramePosition() > 3 * 1600, "more than three times through");
		assertFalse(once.isPlaying());
		looped.stopPlaying();
	}

	@Test
	void pauseHoldsAndResumeGoesOn() throws Exception {
		MP3Streamer streamer = queue(true);
		streamer.startPlaying();
		Thread.sleep(150L);
		streamer.pausePlaying();
		// 100 ms lets the line settle before the held position is read, and 300 ms later it must
		// not have moved.
		Thread.sleep(100L);
		long held = streamer.line.getLongFramePosition();
		Thread.sleep(300L);
		assertEquals(held, streamer.line.getLongFramePosition());
		assertTrue(streamer.isPlaying(), "a paused track still counts as playing");

		streamer.resumePlaying();
		Thread.sleep(300L);
		assertTrue(streamer.line.getLongFramePosition() > held);
		streamer.stopPlaying();
	}

	@Test
	void stopEndsTheThread() throws Exception {
		MP3Streamer streamer = queue(true);
		streamer.startPlaying();
		streamer.pausePlaying();
		Thread.sleep(50L);
		streamer.stopPlaying();
		// Checked right after stopPlaying, even from pause: the thread has ended and the line is
		// closed.
		assertFalse(streamer.thread.isAlive());
		assertFalse(streamer.isPlaying());
		assertFalse(streamer.line.isOpen());
	}
}
