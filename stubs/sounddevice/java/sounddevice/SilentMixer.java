/*
 * Stand-in for a sound card's mixer: it hands out SilentLines and keeps track of the open ones.
 */
package sounddevice;

import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class SilentMixer implements Mixer {
	/** Any signed 16-bit little-endian PCM format. */
	public static final DataLine.Info SOURCE_INFO = new DataLine.Info(SourceDataLine.class,
			new AudioFormat[] { new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
					AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false) },
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	protected final Mixer.Info info = new Mixer.Info("Silent mixer", "sounddevice", "Discards all sound", "1.0") {
	};
	protected final Vector<Line> openLines = new Vector<Line>();

	public Mixer.Info getMixerInfo() {
		return info;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { SOURCE_INFO };
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[0];
	}

	public Line.Info[] getSourceLineInfo(Line.Info wanted) {
		return isLineSupported(wanted) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info wanted) {
		return new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info wanted) {
		return wanted.matches(SOURCE_INFO);
	}

	public Line getLine(Line.Info wanted) {
		if (!isLineSupported(wanted)) {
			throw new IllegalArgumentException("Not supported: " + wanted);
		}
		return new SilentLine(this);
	}

	public int getMaxLines(Line.Info wanted) {
		return isLineSupported(wanted) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	/** The lines that are open now. */
	public Line[] getSourceLines() {
		return openLines.toArray(new Line[0]);
	}

	public Line[] getTargetLines() {
		return new Line[0];
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("Synchronization is not supported");
	}

	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("Synchronization is not supported");
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	public void open() {
	}

	public void close() {
	}

	/**
	 * Reports true even before open and after close, which do nothing here, whereas a JDK mixer
	 * reports false until it has been opened.
	 */
	public boolean isOpen() {
		return true;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("Not supported: " + control);
	}

	/**
	 * Listeners are dropped, so they never get the OPEN or CLOSE events that a JDK mixer sends to
	 * its listeners.
	 */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
