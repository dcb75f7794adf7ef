/*
 * Stand-in for MP3Streamer of the maker's com.galriza.util library, which no registry serves. It
 * holds only the members the game calls, decodes with JLayer and streams to a javax.sound.sampled
 * line.
 */
package com.galriza.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.URL;

import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;

/**
 * A music track, decoded frame by frame while it plays on its own thread. It can loop, pause and
 * resume, and is stopped for good by stopPlaying.
 */
public class MP3Streamer {
	protected String audioFileName;
	protected URL source;
	protected Bitstream bitstream;
	protected Decoder decoder;
	protected byte[] pending;
	protected SourceDataLine line;
	protected Thread thread;
	protected float volume = 0.0F;
	protected volatile boolean ready = false;
	protected volatile boolean okay = true;
	protected volatile boolean looping = false;
	protected volatile boolean playing = false;
	protected volatile boolean paused = false;
	protected volatile boolean stopped = false;

	/**
	 * Finds the named track on the class path from its root, or else as a file, and opens it and a
	 * line for it. isReady tells when this worked, isOkay when it failed.
	 *
	 * @param name The path of the MP3 file.
	 */
	public void queueAudioFile(String name) {
		audioFileName = name;
		try {
			source = MP3Streamer.class.getClassLoader().getResource(name);
			if (source == null && new File(name).isFile()) {
				source = new File(name).toURI().toURL();
			}
			if (source == null) {
				okay = false;
				return;
			}

			// the first frame gives the format of the line
			openStream();
			pending = MP3Clip.decodeFrame(bitstream, decoder);
			if (pending == null) {
				okay = false;
				return;
			}
			line = MP3Clip.openLine(MP3Clip.formatOf(decoder), volume);
			ready = true;
		} catch (Exception ex) {
			okay = false;
			closeAll();
		}
	}

	public String getAudioFileName() {
		return audioFileName;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isOkay() {
		return okay;
	}

	/**
	 * True from startPlaying until stopPlaying or the end of a track that does not loop, while
	 * paused too.
	 */
	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Sets the volume in decibels, clamped to the range of the line.
	 */
	public void setVolume(float volume) {
		this.volume = volume;
		MP3Clip.setGain(line, volume);
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/**
	 * Starts streaming on its own thread and returns at once.
	 */
	public synchronized void startPlaying() {
		if (!ready || playing || stopped) {
			return;
		}
		playing = true;
		thread = new Thread(this::stream, "MP3Streamer");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Holds the stream where it is until resumePlaying.
	 */
	public synchronized void pausePlaying() {
		if (playing && !paused) {
			paused = true;
			line.stop();
		}
	}

	/**
	 * Goes on from where pausePlaying held the stream.
	 */
	public synchronized void resumePlaying() {
		if (paused) {
			paused = false;
			line.start();
			notifyAll();
		}
	}

	/**
	 * Ends the stream and its thread, and gives up the line.
	 */
	public void stopPlaying() {
		synchronized (this) {
			stopped = true;
			paused = false;
			notifyAll();
		}
		if (line != null) {
			line.stop();
			line.flush();
		}
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(2000L);
			} catch (InterruptedException ex) {
			}
		}
		playing = false;
		closeAll();
	}

	/**
	 * Streams the decoded frames to the line, starting again at the end while looping.
	 */
	protected void stream() {
		try {
			while (!stopped) {

				// hold while paused
				synchronized (this) {
					while (paused && !stopped) {
						wait();
					}
				}
				if (stopped) {
					break;
				}

				byte[] frame = (pending != null) ? pending : MP3Clip.decodeFrame(bitstream, decoder);
				pending = null;
				if (frame == null) {
					if (!looping) {
						line.drain();
						break;
					}

					// start again from the beginning of the track
					bitstream.close();
					openStream();
					continue;
				}
				line.write(frame, 0, frame.length);
			}
		} catch (Exception ex) {
			okay = false;
		}
		playing = false;
		closeAll();
	}

	protected void openStream() throws Exception {
		bitstream = new Bitstream(new BufferedInputStream(source.openStream()));
		decoder = new Decoder();
	}

	protected synchronized void closeAll() {
		try {
			if (bitstream != null) {
				bitstream.close();
			}
		} catch (Exception ex) {
		}
		if (line != null) {
			line.close();
		}
	}
}
