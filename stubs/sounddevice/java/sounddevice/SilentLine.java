/*
 * Stand-in for a sound card's output line: it takes PCM at its format's real-time rate, counts and
 * discards it, and has a master gain control.
 */
package sounddevice;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

public class SilentLine implements SourceDataLine {
	protected final SilentMixer mixer;
	protected final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80.0F, 6.0206F, 0.01F, -1,
			0.0F, "dB") {
	};
	protected AudioFormat format;
	protected boolean open = false;
	protected boolean running = false;
	protected long framesWritten = 0L;
	protected long paceFrames = 0L;
	protected long paceStart = 0L;

	public SilentLine(SilentMixer mixer) {
		this.mixer = mixer;
	}

	public synchronized void open(AudioFormat format, int bufferSize) {
		open(format);
	}

	public synchronized void open(AudioFormat format) {
		this.format = format;
		open = true;
		mixer.openLines.add(this);
	}

	/**
	 * Opening without a format throws here, whereas a real SourceDataLine opens with its default
	 * format.
	 */
	public void open() {
		throw new IllegalArgumentException("A format is needed");
	}

	public synchronized void close() {
		open = false;
		running = false;
		mixer.openLines.remove(this);
		notifyAll();
	}

	/**
	 * Counts the frames and returns once they would have been played, blocking while the line is
	 * stopped, as a sound card does.
	 */
	public int write(byte[] data, int offset, int length) {
		long due;
		synchronized (this) {
			while (open && !running) {
				try {
					wait();
				} catch (InterruptedException ex) {
					return 0;
				}
			}
			if (!open) {
				return 0;
			}
			framesWritten += length / format.getFrameSize();
			due = paceStart + (long) ((framesWritten - paceFrames) * 1e9 / format.getFrameRate());
		}
		long wait = due - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
			} catch (InterruptedException ex) {
			}
		}
		return length;
	}

	/**
	 * Returns at once, whereas a real line blocks until its queued data has played; here write
	 * itself waits out each chunk's playing time.
	 */
	public void drain() {
	}

	public synchronized void flush() {
		notifyAll();
	}

	public synchronized void start() {
		if (!running) {
			running = true;
			paceStart = System.nanoTime();
			paceFrames = framesWritten;
			notifyAll();
		}
	}

	public synchronized void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isActive() {
		return running;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public int getBufferSize() {
		return format == null ? 0 : format.getFrameSize() * (int) format.getFrameRate() / 10;
	}

	public int available() {
		return getBufferSize();
	}

	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	public synchronized long getLongFramePosition() {
		return framesWritten;
	}

	public long getMicrosecondPosition() {
		return format == null ? 0L : (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
	}

	public float getLevel() {
		return 0.0F;
	}

	public Line.Info getLineInfo() {
		return SilentMixer.SOURCE_INFO;
	}

	public boolean isOpen() {
		return open;
	}

	public Control[] getControls() {
		return new Control[] { gain };
	}

	public boolean isControlSupported(Control.Type control) {
		return FloatControl.Type.MASTER_GAIN.equals(control);
	}

	public Control getControl(Control.Type control) {
		if (!isControlSupported(control)) {
			throw new IllegalArgumentException("Not supported: " + control);
		}
		return gain;
	}

	/**
	 * Listeners are dropped, so no OPEN, START, STOP or CLOSE events are ever sent, unlike a real
	 * line.
	 */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
