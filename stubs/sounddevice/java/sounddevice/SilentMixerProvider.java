/*
 * Stand-in for a sound card, for machines that have none. It is registered as a MixerProvider
 * through META-INF/services and is only on the class path of the tests and of the run-here
 * command, never inside the game's jar.
 */
package sounddevice;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers the one silent mixer.
 */
public class SilentMixerProvider extends MixerProvider {
	public static final SilentMixer MIXER = new SilentMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER.getMixerInfo() };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(MIXER.getMixerInfo())) {
			return MIXER;
		}
		throw new IllegalArgumentException("Not a silent mixer: " + info);
	}
}
