/*
 * A full-screen canvas that hands each paint, key press and release, size change and loss of
 * visibility to GameMidlet, and sends pointer input to the current MenuView or, while it is shown,
 * to the more-games overlay. A press records its position so that each drag reports the step from
 * the previous point. A press the menu leaves alone in a bottom corner becomes a soft-key stroke.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.menu.DisplayUtil;
import app.menu.MenuView;
import unnamed.GameMidlet;

/**
 * The game's full-screen canvas: it draws each frame and hands keys and taps to the game.
 */
public class v extends Canvas {

	/**
	 * Static, so GameMidlet.initKeys runs only for the first canvas built in the process.
	 */
	private static boolean keysReady = false;
	/**
	 * The last pointer position, set on press and after every drag, so each handleDrag call gets
	 * the start of its own step.
	 */
	private int pressX;
	private int pressY;

	public v() {
		setFullScreenMode(true);
		if (!keysReady) {
			keysReady = true;
			GameMidlet.initKeys();
		}
		// Runs the size handling once at construction so the screen size and bottomY are set
		// before the first paint.
		sizeChanged(getWidth(), getHeight());
	}

	protected void paint(Graphics g) {
		GameMidlet.renderFrame(g);
	}

	protected void keyPressed(int keyCode) {
		GameMidlet.keyEvent(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		GameMidlet.keyEvent(keyCode, false);
	}

	protected void sizeChanged(int w, int h) {
		GameMidlet.setScreenSize(w, h);
		DisplayUtil.bottomY = h - DisplayUtil.dpY(4);
	}

	protected void hideNotify() {
		GameMidlet.instance.pauseApp();
	}

	protected void pointerPressed(int x, int y) {
		pressX = x;
		pressY = y;
		if (MenuView.isMoreGamesVisible()) {
			MenuView.handleMoreGamesPointer(x, y);
			return;
		}
		MenuView menu = GameMidlet.currentScreen();
		// Reached only when the menu did not take the tap, meaning handlePointer returned false,
		// and the tap lies in the lowest 32 pixels. On a 240-pixel-wide screen, x 10 gives -6 and
		// x 220 gives -7, since 220 > 208.
		if (menu != null && !menu.handlePointer(x, y, true, false) && y > DisplayUtil.screenHeight - 32) {
			// A bottom corner that the menu leaves to its caller acts as that soft key.
			if (x < 32) {
				softKey(-6);
			} else if (x > DisplayUtil.screenWidth - 32) {
				softKey(-7);
			}
		}
	}

	protected void pointerDragged(int x, int y) {
		MenuView menu = GameMidlet.currentScreen();
		if (menu != null && !MenuView.isMoreGamesVisible()) {
			menu.handleDrag(pressX, pressY, x, y);
		}
		pressX = x;
		pressY = y;
	}

	protected void pointerReleased(int x, int y) {
		MenuView menu = GameMidlet.currentScreen();
		if (menu != null && !MenuView.isMoreGamesVisible()) {
			menu.handlePointer(x, y, false, false);
		}
	}

	/**
	 * A press followed at once by a release, so the game sees one complete key stroke.
	 */
	private static void softKey(int keyCode) {
		GameMidlet.keyEvent(keyCode, true);
		GameMidlet.keyEvent(keyCode, false);
	}
}
