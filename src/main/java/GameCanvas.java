/*
 * Full-screen canvas painted solid green; run() starts its MIDI player, then requests a repaint
 * about every 100 ms forever.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable {
	public final void paint(Graphics g) {
		// the game's art is missing: one plain colour
		g.setColor(0x00, 0x80, 0x00);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public final void run() {
		long time = 100;
		midiPlayer.play(0, -1);

		// repaint loop
		while (true) {
			long start = System.currentTimeMillis();
			repaint();
			long timeSpent = System.currentTimeMillis() - start;
			try {
				// A negative delay makes sleep throw; the empty catch keeps the loop going.
				Thread.sleep(time - timeSpent);
			} catch (Exception e) {
			}
		}
	}

	private MidiPlayer midiPlayer = new MidiPlayer();
}
