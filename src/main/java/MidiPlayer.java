/*
 * Plays one MIDI resource at a time through a single MMAPI Player. play closes any current player,
 * then creates and prefetches a new one for the track index, sets its loop count and starts it.
 * The playing flag keeps start and stop from repeating, and enabled set to false blocks both.
 * Every step swallows its exceptions, so a failed load just leaves nothing playing. Each method
 * but the constructor returns at once unless its guard equals its SplashCanvas.checkTable entry.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the bundled MIDI tracks.
 */

final class MidiPlayer {
	private boolean playing;
	private Player player;
	boolean enabled = true;

	public MidiPlayer() {
	}

	private void loadTrack(int track) {
		if (loadGuard != SplashCanvas.checkTable[14]) {
			return;
		}
		try {
			// Indices 0 to 5 pick fixed tracks, and any other value, including a negative one,
			// falls through to the last resource.
			if (track == 0) {
				player = Manager.createPlayer(getClass()
						.getResourceAsStream("/002_pass.mid"), "audio/midi");
			} else if (track == 1) {
				player = Manager.createPlayer(getClass()
						.getResourceAsStream("/004_pass.mid"), "audio/midi");
			} else if (track == 2) {
				player = Manager.createPlayer(getClass()
						.getResourceAsStream("/005_pass.mid"), "audio/midi");
			} else if (track == 3) {
				player = Manager.createPlayer(getClass()
						.getResourceAsStream("/006_pass.mid"), "audio/midi");
			} else if (track == 4) {
				player = Manager.createPlayer(getClass()
						.getResourceAsStream("/007_pass.mid"), "audio/midi");
			} else if (track == 5) {
				player = Manager.createPlayer(getClass()
						.getResourceAsStream("/008_pass.mid"), "audio/midi");
			} else {
				player = Manager.createPlayer(getClass().getResourceAsStream(
						"/sound4.mid"), "audio/midi");
			}

			player.prefetch();
			// A newly created player has not been started, so the flag is cleared to let
			// startPlayback run.
			playing = false;
		} catch (Exception e) {
		}
	}

	private void stopPlayback() {
		if (controlGuard != SplashCanvas.checkTable[15]) {
			return;
		}
		if (!enabled || !playing) {
			return;
		}

		try {
			player.stop();
			playing = false;
		} catch (Exception e) {
		}
	}

	final void play(int track, int loops) {
		if (loadGuard != SplashCanvas.checkTable[14]) {
			return;
		}
		release();

		// Create the audio, and play it
		loadTrack(track);

		try {
			// Under MMAPI, -1 loops indefinitely. A count of 0 is rejected and the exception is
			// swallowed, which leaves the default single play.
			player.setLoopCount(loops);
		} catch (Exception e) {
		}
		startPlayback();
	}

	private void startPlayback() {
		if (controlGuard != SplashCanvas.checkTable[15]) {
			return;
		}
		if (!enabled || playing) {
			return;
		}

		try {
			player.start();
			playing = true;
		} catch (Exception e) {
		}
	}

	final void release() {
		if (controlGuard != SplashCanvas.checkTable[15]) {
			return;
		}
		stopPlayback();

		try {
			// When there is no player yet, as on the first call to play, close throws and is
			// caught, so the fields stay as they were.
			player.close();
			player = null;
			playing = false;
		} catch (Exception e) {
		}
	}

	// must match the entries of SplashCanvas.checkTable once the splash loop has masked them
	public static int loadGuard = 18637;
	public static int controlGuard = 35739;
	public static int spareGuard = 40023;
	public static int reserveGuard = 47687;
}
