/*
 * Stand-in for MP3Clip of the maker's com.galriza.util library, which no registry serves. It holds
 * only the members the game calls, decodes with JLayer and plays on a javax.sound.sampled line.
 */
package com.galriza.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * A short sound, decoded in full when it is loaded so that it can be started at once and as often
 * as needed.
 */
public class MP3Clip {
	protected AudioFormat format;
	protected byte[] pcm;
	protected float volume = 0.0F;

	/**
	 * Decodes the whole clip from the given stream, which is closed afterwards.
	 *
	 * @param source The MP3 data.
	 * @throws IOException if the data cannot be read or decoded.
	 */
	public MP3Clip(InputStream source) throws IOException {
		Bitstream bitstream = new Bitstream(source);
		Decoder decoder = new Decoder();
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		try {
			// decode every frame into one block of PCM samples
			for (byte[] frame = decodeFrame(bitstream, decoder); frame != null; frame = decodeFrame(bitstream, decoder)) {
				decoded.write(frame);
			}
			bitstream.close();
		} catch (JavaLayerException ex) {
			throw new IOException("Cannot decode MP3 clip", ex);
		}
		if (decoded.size() == 0) {
			throw new IOException("MP3 clip holds no frames");
		}
		format = formatOf(decoder);
		pcm = decoded.toByteArray();
	}

	/**
	 * Sets the volume in decibels, used from the next start.
	 *
	 * @param volume The gain in decibels, clamped to the range of the line.
	 */
	public void setVolume(float volume) {
		this.volume = volume;
	}

	/**
	 * Plays the clip from its start on its own thread and returns at once. Without a sound device
	 * nothing is played.
	 */
	public void startPlaying() {
		Thread player = new Thread(() -> {
			try {
				SourceDataLine line = openLine(format, volume);
				line.write(pcm, 0, pcm.length);
				line.drain();
				line.close();
			} catch (Exception ex) {
				// no sound device: the clip stays silent
			}
		}, "MP3Clip");
		player.setDaemon(true);
		player.start();
	}

	/**
	 * Decodes the next frame of the stream into 16-bit little-endian PCM.
	 *
	 * @return The samples of the frame, or null at the end of the stream.
	 */
	static byte[] decodeFrame(Bitstream bitstream, Decoder decoder) throws JavaLayerException {
		Header header = bitstream.readFrame();
		if (header == null) {
			return null;
		}
		SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
		bitstream.closeFrame();
		byte[] frame = new byte[samples.getBufferLength() * 2];
		for (int count = 0; count < samples.getBufferLength(); count++) {
			frame[count * 2] = (byte) samples.getBuffer()[count];
			frame[count * 2 + 1] = (byte) (samples.getBuffer()[count] >> 8);
		}
		return frame;
	}

	/**
	 * Returns the PCM format the decoder puts out, known once a frame has been decoded.
	 */
	static AudioFormat formatOf(Decoder decoder) {
		return new AudioFormat(decoder.getOutputFrequency(), 16, decoder.getOutputChannels(), true, false);
	}

	/**
	 * Opens and starts a line of the sound device for the given format.
	 *
	 * @throws LineUnavailableException if the line is in use.
	 * @throws IllegalArgumentException if there is no such line.
	 */
	static SourceDataLine openLine(AudioFormat format, float volume) throws LineUnavailableException {
		SourceDataLine line = AudioSystem.getSourceDataLine(format);
		line.open(format);
		setGain(line, volume);
		line.start();
		return line;
	}

	/**
	 * Sets the master gain of an open line, clamped to the range of its control.
	 */
	static void setGain(SourceDataLine line, float volume) {
		if (line != null && line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), volume)));
		}
	}
}
