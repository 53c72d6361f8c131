import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MC extends MIDlet {
	public static MC instance;
	public static GameCanvas gameLoop;
	boolean paused;
	public LogoCanvas logoCanvas;

	public boolean started;
	
	public void initApp() {
		if (lifeGuard != SplashCanvas.checkTable[19]) {
			return;
		}
		initLogo();
	}
	
	public void initLogo(){
		if (lifeGuard != SplashCanvas.checkTable[19]) {
			return;
		}
		paused = false;
		instance = this;
		logoCanvas = new LogoCanvas(this);
	}
	
	public void resumeApp() {
		if (lifeGuard != SplashCanvas.checkTable[19]) {
			return;
		}
		resumeScreen();
	}

	public void resumeScreen() {
		if (lifeGuard != SplashCanvas.checkTable[19]) {
			return;
		}
		if (!started) {
			Display.getDisplay(this).setCurrent(logoCanvas);
		} else if (!paused && gameLoop == null) {
			gameLoop = new GameCanvas();
			Display.getDisplay(this).setCurrent(gameLoop);
			new Thread(gameLoop).start();
		}
	}

	/**
	 * Shows the splash screen on the first call, resumes the current screen afterwards.
	 */
	public final void startApp() {
        if (startCount == 0) {
            (new SplashCanvas(this)).startLoop();
            startCount++;
        } else {
            resumeScreen();
        }
	}
	
	public static int startCount = 0;

	/**
	 * Marks the game as paused.
	 */
	public final void pauseApp() {
		if (lifeGuard != SplashCanvas.checkTable[19]) {
			return;
		}
		paused = true;
	}

	/**
	 * Nothing is released here.
	 */
	public final void destroyApp(boolean unconditional) {
		if (destroyGuard != SplashCanvas.checkTable[18]) {
			return;
		}
	}

	/**
	 * Switches from the logo screen to the game canvas, creating it on first use.
	 */
	public final void showGame() {
		if (destroyGuard != SplashCanvas.checkTable[18]) {
			return;
		}
		started = true;
		logoCanvas = null;
		if (gameLoop == null) {
			gameLoop = new GameCanvas();
			Thread t = new Thread(gameLoop);
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
		}
		Display.getDisplay(this).setCurrent(gameLoop);
	}
	// must match the entries of SplashCanvas.checkTable once the splash loop has masked them
	public static int destroyGuard = 11198;
	public static int lifeGuard = 8583;
	
}
