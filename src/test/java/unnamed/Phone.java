package unnamed;

import java.lang.reflect.Field;
import java.util.jar.Attributes;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Common;
import org.microemu.app.Headless;

import app.menu.MenuView;

/**
 * The phone of the tests: MicroEmulator's headless host, started once, running the real MIDlet.
 * The headless host paints nothing, so frame() does what the canvas's paint does: it renders a
 * frame, and waits for the frame loop's run() that the render queues.
 */
public final class Phone {

	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;
	public static final int PAUSE = 48;

	private static Image screen;
	/** The screen of the scene on top when the splash was over. */
	public static int firstScreen = -1;

	public static synchronized void start() throws Exception {
		if (screen != null) {
			return;
		}
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.GameMidlet"});
		for (int i = 0; i < 100 && GameMidlet.instance == null; i++) {
			Thread.sleep(50);
		}
		screen = Image.createImage(176, 220);
		// The splash and loading end on the first menu, screen 2.
		for (int i = 0; i < 200 && GameMidlet.currentScreen() == null; i++) {
			frame();
		}
		firstScreen = topScreen();
	}

	public static void frame() throws InterruptedException {
		final Object done = new Object();
		synchronized (done) {
			GameMidlet.renderFrame(screen.getGraphics());
			Display.getDisplay(GameMidlet.instance).callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(2000);
		}
	}

	public static void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Presses and releases a key, with the frames the game needs to see it. */
	public static void key(int code) throws InterruptedException {
		GameMidlet.keyEvent(code, true);
		frame();
		GameMidlet.keyEvent(code, false);
		frames(2);
	}

	public static void keys(int code, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			key(code);
		}
	}

	public static MenuView top() {
		return GameMidlet.currentScreen();
	}

	/** The screen id that a menu shows. */
	public static int screenOf(MenuView menu) throws Exception {
		Field id = MenuView.class.getDeclaredField("screenId");
		id.setAccessible(true);
		return id.getInt(menu);
	}

	public static int topScreen() throws Exception {
		return top() == null ? -1 : screenOf(top());
	}

	/** Back to the first menu, as at the end of the splash, with no level or more-games page. */
	public static void home() throws Exception {
		start();
		GameMidlet.setScreen(-1);
		MenuView.clearMoreGamesFlag();
		GameMidlet.handleCommand(0x1801, 0);
		frames(2);
	}

	/** Forgets the save held in memory, as a new start of the MIDlet does. */
	public static void forgetSave() throws Exception {
		Field save = GameMidlet.class.getDeclaredField("saveData");
		save.setAccessible(true);
		save.set(null, null);
	}

	/** Runs frames until the game shows screen, at most 100, and its fade in is over. */
	public static void waitForScreen(int screen) throws Exception {
		for (int i = 0; i < 100 && GameMidlet.getScreen() != screen; i++) {
			frame();
		}
		frames(22);
	}

	/** Sets a property of the MIDlet suite, as a .jad line would; null takes it away. */
	public static void setAppProperty(String key, String value) throws Exception {
		Field instance = Common.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Field jad = Common.class.getDeclaredField("jad");
		jad.setAccessible(true);
		Attributes attributes = ((java.util.jar.Manifest) jad.get(instance.get(null))).getMainAttributes();
		if (value == null) {
			attributes.remove(new Attributes.Name(key));
		} else {
			attributes.putValue(key, value);
		}
	}
}
