/*
 * Shows a two-image intro on a white full screen, then switches the midlet to the game. A thread
 * started by the constructor advances a frame counter about every 100 ms and repaints. paint draws
 * the first image centred for the first half of frameCount and the second image for the rest. At
 * frameCount the loop ends, the images are dropped and showGame is called. Each method but the
 * constructor returns at once unless its guard field equals its SplashCanvas.checkTable entry.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoCanvas extends FullCanvas implements Runnable {
	public LogoCanvas(MC m) {
		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		midlet = m;
		screenWidth = getWidth();
		screenHeight = getHeight();

		// A failed load is swallowed and leaves that image null, so paint then draws only the
		// white background.
		try {
			splashImage = Image.createImage("/176.png");
			logoImage = Image.createImage("/logo.png");
		} catch (Exception e) {
		}

		animThread = new Thread(this);
		animThread.start();
	}

	public final void paint(Graphics g) {
		if (paintGuard != SplashCanvas.checkTable[8]) {
			return;
		}
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// The counter is incremented before each repaint, so with frameCount 40 paint sees 1 to
		// 40, and values below 20 show the first image.
		if (frame < frameCount / 2) {
			if (splashImage != null) {
				g.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		} else {
			if (logoImage != null) {
				g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	private void advanceFrame() {
		if (frameGuard != SplashCanvas.checkTable[11]) {
			return;
		}
		++frame;
		if (frame >= frameCount) {
			finished = true;
		}
	}

	public final void run() {
		if (runGuard != SplashCanvas.checkTable[9]) {
			return;
		}
		long time = 100;

		// repaint loop
		while (!finished) {
			long start = System.currentTimeMillis();
			advanceFrame();
			repaint();
			long timeSpent = System.currentTimeMillis() - start;
			try {
				// This paces frames to about 100 ms. If a frame took longer, the negative sleep
				// argument throws and is caught, so the next frame starts at once.
				Thread.sleep(time - timeSpent);
			} catch (Exception e) {
			}
		}

		// finished - freeing resources and switching the midlet to the game
		releaseResources();
		midlet.showGame();
	}

	private void releaseResources() {
		if (releaseGuard != SplashCanvas.checkTable[10]) {
			return;
		}
		// some cleanup...
		animThread = null;
		splashImage = null;
		logoImage = null;
	}

	private Image splashImage;
	private Image logoImage;

	private Thread animThread;
	private int screenWidth;
	private int screenHeight;
	private boolean finished;
	private int frame;
	private int frameCount = 40; // frames displayed
	private MC midlet;

	// must match the entries of SplashCanvas.checkTable once the splash loop has masked them
	public static int paintGuard = 58087;
	public static int runGuard = 49530;
	public static int releaseGuard = 60582;
	public static int frameGuard = 31707;
	public static int spareGuard = 45075;
	public static int reserveGuard = 52965;
}
