/*
 * Four tests, run in name order, drive the emulated game. The first launches it and stores the
 * MIDlet, which every helper needs, so later tests depend on it. Helpers poll the shown
 * Displayable by class name, and read fields or invoke methods by name through the MIDlet's class
 * loader, passing a null target for statics.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.Main;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.log.Logger;

/**
 * Starts MC in MicroEmulator's window, as the start command does, and follows it behind the splash. The game's
 * classes live in the emulator's MIDlet class loader, so they are reached by reflection. The first test starts the
 * game; the others run after it, in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Set only by the first test; load and current dereference it, so a later test run alone
	 * throws NullPointerException.
	 */
	static MIDlet midlet;

	@Test
	public void test1StartShowsSplashThenLogoThenGame() throws Exception {
		Main.main(new String[] { "MC" });
		midlet = MIDletBridge.getCurrentMIDlet();
		waitFor("SplashCanvas");
		assertNull(call(null, "SplashCanvas", "currentDisplayable"));
		waitFor("LogoCanvas");
		Displayable game = waitFor("GameCanvas");
		// A null target reads the static field, so MC keeps the very canvas now on screen.
		assertSame(game, get(null, "MC", "gameLoop"));
		assertSame(game, call(null, "SplashCanvas", "currentDisplayable"));
		String[] guards = { "LogoCanvas.paintGuard", "LogoCanvas.runGuard", "LogoCanvas.releaseGuard",
				"LogoCanvas.frameGuard", "LogoCanvas.spareGuard", "LogoCanvas.reserveGuard", "MidiPlayer.loadGuard",
				"MidiPlayer.controlGuard", "MidiPlayer.spareGuard", "MidiPlayer.reserveGuard", "MC.destroyGuard",
				"MC.lifeGuard" };
		int[] table = (int[]) get(null, "SplashCanvas", "checkTable");
		for (int i = 0; i < guards.length; i++) {
			// split takes a regex, so the dot is escaped to separate class from field name.
			String[] guard = guards[i].split("\\.");
			// Guard i is compared with table[8 + i]: LogoCanvas.paintGuard with table[8],
			// MC.lifeGuard with table[19].
			assertEquals(guards[i], get(null, guard[0], guard[1]), table[8 + i]);
		}
	}

	@Test
	public void test2GamePlaysMusic() throws Exception {
		Object music = get(get(null, "MC", "gameLoop"), "GameCanvas", "midiPlayer");
		Player player = null;
		// Polls up to 100 times at 50 ms, about 5 s; if the player never appears it stays null and
		// the assertion below throws NullPointerException.
		for (int i = 0; i < 100 && (player == null || player.getState() != Player.STARTED); i++) {
			Thread.sleep(50);
			player = (Player) get(music, "MidiPlayer", "player");
		}
		assertEquals(Player.STARTED, player.getState());
		call(music, "MidiPlayer", "release");
		assertEquals(Player.CLOSED, player.getState());
		assertNull(get(music, "MidiPlayer", "player"));

		List<Object> loaded = new ArrayList<Object>();
		// With tracing on, each resource load is logged, and the appender collects each event's
		// data so the loaded names can be checked.
		MIDletResourceLoader.traceResourceLoading = true;
		Logger.addAppender(event -> loaded.add(event.getData()));
		call(music, "MidiPlayer", "play", 6, 1);
		assertEquals(Arrays.asList("/sound4.mid"), loaded);
		assertEquals(Player.STARTED, ((Player) get(music, "MidiPlayer", "player")).getState());
	}

	@Test
	public void test3PauseKeepsTheGameScreen() throws Exception {
		Object game = get(null, "MC", "gameLoop");
		MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
		host.pauseApp();
		assertEquals(true, get(midlet, "MC", "paused"));
		host.startApp();
		assertSame(game, current());
		assertSame(game, get(null, "MC", "gameLoop"));
	}

	@Test
	public void test4ReadResourceChecksDigestAndVersion() throws Exception {
		Object splash = load("SplashCanvas").newInstance();
		byte[] logo = Files.readAllBytes(Paths.get("src/main/resources/splash.dat"));
		byte[] png = (byte[]) call(splash, "SplashCanvas", "readResource", new ByteArrayInputStream(logo));
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
		for (int at : new int[] { logo.length - 1, 0 }) { // a byte of the payload, then the version byte
			byte[] altered = logo.clone();
			// Byte arithmetic wraps, so 0xFF becomes 0x00 and the byte always changes.
			altered[at]++;
			assertNull(call(splash, "SplashCanvas", "readResource", new ByteArrayInputStream(altered)));
		}
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static Displayable waitFor(String screen) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Displayable shown = current();
			// getName includes any package, so the unqualified names passed in match only classes
			// in the default package.
			if (shown != null && shown.getClass().getName().equals(screen)) {
				return shown;
			}
			Thread.sleep(50);
		}
		// Reached after 200 polls of 50 ms, about 10 s.
		throw new AssertionError(screen + " was never shown");
	}

	static Class<?> load(String cls) throws ClassNotFoundException {
		return midlet.getClass().getClassLoader().loadClass(cls);
	}

	static Object get(Object target, String cls, String name) throws Exception {
		// getDeclaredField sees only fields declared on cls itself, not inherited ones.
		Field field = load(cls).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	static Object call(Object target, String cls, String name, Object... args) throws Exception {
		// The first declared method with the name is invoked whatever its parameters, so overloads
		// are not told apart; boxed arguments like 6 and 1 are unboxed by invoke.
		for (Method method : load(cls).getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
