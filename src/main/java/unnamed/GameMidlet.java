/*
 * Runs a MIDlet game as a frame loop on the display thread. Each frame, run() picks a status from
 * the loader, splash, pause, fade, More Games and view-stack state, advances it by one 100 ms
 * step, then asks the canvas to repaint. renderFrame() draws that same status and queues run()
 * again through callSerially. Key codes become per-binding bit masks, and updateFlags() turns
 * pressed, held and released bits into one handled action per frame. Commands are ints whose top
 * four bits pick a group, and handleCommand() routes them. A small save record, level data and the
 * hint overlay live in static fields shared by all of these.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import app.menu.DisplayUtil;
import app.menu.GameTimer;
import app.menu.MenuView;

/**
 * All state is static. The constructor stores the one instance so static code can call destroyApp
 * and callSerially on it.
 */
public class GameMidlet extends MIDlet implements Runnable {
	public static GameMidlet instance = null;
	private static Canvas canvas;
	
	// Screen
	public static final byte SCREEN_LOGO		= 0;
	public static final byte SCREEN_LOADING		= 1;
	public static final byte SCREEN_GAME		= 2;
	public static final byte SCREEN_BOARD		= 3;
	public static final byte SCREEN_MAP			= 4;
	public static final byte SCREEN_TUTORIAL	= 6;
	public static final byte SCREEN_RESULT		= 7;

	// Loader
	private static LoadThread loader;
	
	// Main
	private static boolean running;
	private static boolean paused;
	private static int state;
	private static int screen;
	
	// Logo
	private static Image splashImg;
	private static int splashTimer;
	private static int splashCommand;

	// Game
	private static byte screenFade = 0;
	/**
	 * screenFadeTo is the command run when the fade fully closes. screenFadeCount moves by
	 * screenFade each frame: +1 while closing, -1 while opening.
	 */
	private static int screenFadeTo = -1;
	private static int screenFadeCount = 0;
	private static int screenFadeMax = 0;
	
	// Game - stack
	private static MenuView[] stack = new MenuView[2];
	/**
	 * stackTop indexes the top view, or is -1 when no view is open. stackBase is the lowest view
	 * drawn, found by walking down from the top past views whose state is 3.
	 */
	private static byte stackBase = -1;
	private static byte stackTop = -1;
	
	public static final byte STATUS_SHOW		= 0;
	public static final byte STATUS_SCENE		= 1;
	public static final byte STATUS_PAUSE		= 2;
	public static final byte STATUS_FADE		= 3;
	public static final byte STATUS_LOADING		= 5;
	public static final byte STATUS_SPLASH		= 8;
	public static final byte STATUS_HOLD_KEY	= 9;
	public static final byte STATUS_MESSAGE		= 10;
	
	//----------------------------------------
	public static boolean active;
	private long timePreviousFrame = System.currentTimeMillis();
	private long timeCurrentFrame = System.currentTimeMillis();
	public static int elapsedTime = 0;
	
	public static final byte FADE_OFF			= 0;
	public static final byte FADE_FADING		= 1;
	public static final byte FADE_ON			= -1;
	/**
	 * Each frame adds this many milliseconds to elapsedTime and the game timer, and run() sleeps
	 * so that frames are at least this far apart.
	 */
	private static byte MS_PER_FRAME			= 100;
	private static byte TIME_FADE_MAX			= 20;
	/**
	 * Holds the digits typed while paused, four bits each, so the long keeps the last 16.
	 */
	private static long keyBuffer;
	private static int holdKey = -1;
	/**
	 * saveData caches save record 0 once it is read. saveBackup holds a copy while settings are
	 * edited.
	 */
	private static byte[] saveData = null;
	private static byte[] saveBackup = null;
	//----------------------------------------
	
	//----------------------------------------
	//
	// Key input
	//
	//----------------------------------------
	private static int heldKeys = 0;
	/**
	 * heldKeys, pressedKeys and blockedKeys use key bits from getKeyIndex. currentKeys and
	 * previousKeys use binding indexes into keyBindings.
	 */
	private static int pressedKeys = 0;
	private static int blockedKeys = 0;
	private static int currentKeys = 0;
	private static int previousKeys = 0;
	
	/**
	 * Counts frames since the result screen opened. The score label waits on it.
	 */
	private static int resultTicks = 0;
	
	public static int returnScreen;
	public static int boardWidth;
	public static int boardHeight;
	public static int levelCount;
	public static int bonusCount = 0;
	public static boolean hasBonus = false;
	public static byte[][] tileData;
	public static byte[][] tileMap;
	public static int maxHint;
	private static int[] levelSizes;
	public static boolean hasHints = false;
	/**
	 * hintBaseTime is the elapsedTime when refreshHints ran. Hint pulses are timed from it.
	 */
	private static int hintBaseTime = 0;
	public static int hintCount = 0;
	private static int hintSlot = -1;
	private static int hintCol = -1;
	private static int hintRow = -1;
	private static Image hintImage;
	public static boolean musicEnabled = true;
	public static boolean SMALL_FONT;
	public static boolean skipNext = false;
	public static boolean largeTargets = false;
	public static int saveVersion = 3;
	
	/**
	 * Cached text layout for the result label. It is rebuilt when null.
	 */
	private static int[] scoreLabel = null;
	
	//----------------------------------------
	//
	// Level layouts
	//
	//----------------------------------------
	private static int[][] levelLayout = {
		{0,0,3,3,1,2,2,3,-1,-1},
		{0,1,3,4,2,1,0,2,3,-1},
		{0,0,4,3,1,4,2,6,-1,-1},
		{0,1,4,4,2,2,0,2,6,-1},
		{0,0,3,4,1,2,2,0,4,-1},
		{0,1,3,5,2,1,0,2,0,4},
		{0,0,4,4,1,4,2,0,8,-1},
		{0,1,4,5,2,2,0,2,0,8},
		{1,0,4,3,1,5,3,7,-1,-1},
		{1,1,4,4,2,3,1,3,7,-1},
		{1,0,5,3,1,2,0,3,-1,-1},
		{1,1,5,4,2,1,0,0,3,-1},
		{1,0,4,4,1,5,3,1,9,-1},
		{1,1,4,5,2,3,1,3,1,9},
		{1,0,5,4,1,2,0,0,4,-1},
		{1,1,5,5,2,1,0,0,0,4}
	};

	// Key codes stored in pairs; a key's bit is the index of its pair
	private static int[] keyCodeMap = {-6, 50, -7, 51, -1, 37, -3, 35, -4, 36, -2, 34, -5, 33, 48, 38, 49, 39, 50, 40, 51, 41, 52, 42,
		53, 43, 54, 44, 55, 45, 56, 46, 57, 47, 42, 49, 35, 48};

	// Key bindings: {action, flags, last press time, key codes...}
	private static int[][] keyBindings = {
		{0, 1, 0, -5, -7, -6, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 35}, {1, 1, 0, 48},
		{2, 3, 0, -1, 50}, {3, 3, 0, -3, 52}, {4, 3, 0, -4, 54}, {5, 3, 0, -2, 56}, {6, 1, 0, -5, 53},
		{7, 1, 0, -6}, {8, 1, 0, -7}, {9, 1, 0, 48}, {10, 1, 0, 49}, {11, 1, 0, 50}, {12, 1, 0, 51},
		{13, 1, 0, 52}, {14, 1, 0, 53}, {15, 1, 0, 54}, {16, 1, 0, 55}, {17, 1, 0, 56}, {18, 1, 0, 57},
		{19, 1, 0, 42}, {20, 1, 0, 35}};

	// Menu labels
	private static int[][] menuLabels = {
		{32, 40, 42, 44, 46}, {33, 43}, {51}, {38}, {48}, {49}, {50}, {35, 42}, {36, 44}};
	
	/**
	 * Save record 0 holds a length byte followed by that many bytes. A record read here gets a
	 * buffer of at least 11 bytes, so offsets 0 to 10 exist. A missing or unreadable record falls
	 * back to MenuView.defaultStyle().
	 */
	public static byte readSaveByte(int offset) {
		// The record is read only once. Later calls return bytes from the cached array.
		if (saveData == null) {
			if (DisplayUtil.hasRecord(0)) {
				try {
					DataInputStream dis = DisplayUtil.openInput(0);
					byte size = dis.readByte();
					// Example: a stored length of 8 gives an 11-byte buffer with bytes 8 to 10
					// left zero. A length of 20 gives a 20-byte buffer.
					saveData = new byte[size < 11 ? 11 : size];
					dis.read(saveData, 0, size);
				} catch (Throwable e) {
					saveData = null;
				}
			}
			if (saveData == null) {
				saveData = MenuView.defaultStyle();
			}
		}
		return saveData[offset];
	}
	
	public static void writeSaveByte(int offset, int data) {
		// Loads the save first so the write lands in the cached buffer. The offset is used here
		// only to trigger that load.
		if (saveData == null) readSaveByte(offset);
		saveData[offset] = (byte)data;
	}
	
	/**
	 * Writes a length byte of 11, then the first 11 cached bytes, so bytes past offset 10 are not
	 * stored. Write failures are ignored.
	 */
	public static void flushSave() {
		try {
			DataOutputStream dos = DisplayUtil.openOutput(0);
			dos.write(11);
			dos.write(saveData, 0, 11);
			DisplayUtil.closeStream();
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Keeps a copy of the cached save so command 0x1003 can restore it and 0x1002 can discard it.
	 * saveData must already be loaded.
	 */
	public static void backupSave() {
		if (saveBackup == null) {
			saveBackup = new byte[11];
		}
		System.arraycopy(saveData, 0, saveBackup, 0, saveData.length);
	}
	
	public GameMidlet() {
		instance = this;
	}
	
	protected final void startApp() {
		// A later startApp call, such as after pauseApp, finds running set and skips all setup.
		if (!running) {
			running = true;
			//----------
			active = false;
			elapsedTime = 0;
			canvas = null;
			loader = null;
			paused = false;
			state = -1;
			screen = -1;
			splashImg = null;
			splashTimer = 0;
			splashCommand = -1;
			screenFade = FADE_OFF;
			screenFadeTo = -1;
			screenFadeCount = 0;
			screenFadeMax = 0;
			stack = new MenuView[2];
			stackBase = -1;
			stackTop = -1;
			keyBuffer = 0;
			//----------
			try {
				// The canvas class is loaded by name. If loading or showing it throws, the app is
				// destroyed.
				canvas = (Canvas)Class.forName("v").newInstance();
				Display.getDisplay(this).setCurrent(canvas);
				//----------
				DisplayUtil.screenHeight = canvas.getHeight();
				DisplayUtil.screenWidth = canvas.getWidth();
			} catch (Exception e) {
				destroyApp(true);
			}
			// Starts the logo load thread, then enters the frame loop from this call.
			startLoading(SCREEN_LOGO, 0);
			run();
		}
	}
	
	protected final void destroyApp(boolean unconditional) {
		running = false;
		notifyDestroyed();
	}
	
	public final void pauseApp() {
		setPause(true);
	}
	
	private static void setPause(boolean p) {
		// Pause changes are ignored until active is set.
		if (!active) return;
		if (paused != p) {
			paused = p;
			if (p) {
				// Clearing state makes run() choose STATUS_PAUSE next frame. keyBuffer is cleared,
				// so the digit code must be typed within a single pause.
				state = -1;
				DisplayUtil.onPause();
				keyBuffer = 0;
			} else {
				DisplayUtil.onResume();
			}
		}
	}
	
	/**
	 * Tears down the old screen and builds the new one. It then empties the view stack and clears
	 * state so run() reselects a status.
	 */
	public static void setScreen(int id) {
		int p = screen;
		screen = id;
		// Destroy old screen
		switch (p) {
		case SCREEN_LOADING:
			Board.state = 4;
			break;
		case SCREEN_RESULT:
			Board.tiles = null;
			Board.pieceImages = null;
			Board.pieceMasks = null;
			break;
		}
		// Create new screen
		switch (id) {
		case SCREEN_LOADING:
			DisplayUtil.releaseImages(2);
			Board.init(true);
			// SCREEN_LOADING only prepares the board and moves straight on to SCREEN_BOARD. The
			// nested call sees LOADING as the old screen and so sets Board.state to 4.
			setScreen(SCREEN_BOARD);
			break;
		case SCREEN_GAME:
			Board.prepare();
			// Centres the board. Example: a 240-wide screen and a 200-wide board give offsetX 20.
			Board.offsetX = (DisplayUtil.screenWidth - boardWidth) / 2;
			Board.offsetY = (DisplayUtil.screenHeight - boardHeight) / 2;
			Board.piecesVisible = false;
			break;
		case SCREEN_TUTORIAL:
			DisplayUtil.releaseImages(2);
			Tutorial.begin();
			Board.init(false);
			// The tutorial also redirects at once, to returnScreen.
			setScreen(returnScreen);
			break;
		case SCREEN_RESULT:
			resultTicks = 0;
			Board.offsetX = (DisplayUtil.screenWidth - boardWidth) / 2;
			Board.offsetY = (DisplayUtil.screenHeight - boardHeight) / 2;
			Board.piecesVisible = false;
			DisplayUtil.playSound(9);
			break;
		}
		//----------------------------------------
		for (p = stack.length - 1; p >= 0; stack[p--] = null);
		stackBase = -1;
		stackTop = -1;
		//----------------------------------------
		state = -1;
	}
	
	public static int getScreen() {
		return screen;
	}
	
	public static final void pressKey(int key) {
		processKey(key, -1);
	}
	
	public static final MenuView currentScreen() {
		return hasScreen() ? stack[stackTop] : null;
	}
	
	public static final void clearScreens() {
		stackTop = -1;
		for (int i = 0; i < stack.length; i++) {
			stack[i] = null;
		}
	}
	
	/**
	 * Popping an empty stack leaves it empty. With one view left stackBase ends at 0, and with
	 * none it ends at -1.
	 */
	public static final void popScreen() {
		if (stackTop > -1) {
			stack[stackTop] = null;
			stackTop--;
		}
		// Walks stackBase down past views with state 3 so they draw over the view below. The walk
		// stops at index 0.
		for (stackBase = stackTop; stackBase > 0 && stack[stackBase].state == 3; stackBase--);
		if (stackTop > -1) {
			stack[stackTop].relayout();
		}
		// Blocks the keys held now so the press that closed this view does not act on the view
		// below.
		commitFlags();
		state = -1;
	}
	
	/**
	 * With no view open, the key becomes the argument of a new MenuView, which is pushed.
	 * Otherwise the top view handles it.
	 */
	private static void processKey(int key, int keyType) {
		if (stackTop != -1) {
			stack[stackTop].handleTouch(key, keyType, true);
			commitFlags();
		} else {
			pushScreen(new MenuView(key));
		}
	}
	
	private static void pushScreen(MenuView scene) {
		// The stack grows by one slot when full, so its length never limits depth.
		if (stackTop + 1 == stack.length) {
			MenuView[] temp = new MenuView[stack.length + 1];
			System.arraycopy(stack, 0, temp, 0, stack.length);
			stack = temp;
		}
		stack[++stackTop] = scene;
		for (stackBase = stackTop; stack[stackBase].state == 3 && stackBase > 0; stackBase--);
		scene.layout();
		commitFlags();
		state = -1;
	}
	
	private static boolean hasScreen() {
		return stackTop > -1;
	}
	
	/**
	 * Starts a LoadThread. run() shows loading until the thread ends, then passes its command and
	 * data fields to handleCommand.
	 */
	private static void startLoading(int command, int delay) {
		if (command == SCREEN_LOGO) {
			try {
				// If the logo image fails to load, splashImg stays null and screen is not changed.
				splashImg = Image.createImage("/s0.png");
				splashTimer = 3000;
				screen = SCREEN_LOGO;
			} catch (Exception ex) { }
		}
		DisplayUtil.stopSound();
		loader = new LoadThread(command, delay);
		loader.start();
		state = -1;
	}

	/**
	 * Called during loading to move the progress bar. The yield gives the frame loop a chance to
	 * draw it.
	 */
	public static void setLoadProgress(int percent) {
		if (loader != null) {
			loader.progress = percent;
			Thread.yield();
		}
	}
	
	/**
	 * The top four bits choose a group and the low twelve give the id. For example, 12289 is
	 * 0x3001, group 0x3000, so setScreen(1) runs. Command -1 does nothing, and any exception ends
	 * the command silently.
	 */
	public static void handleCommand(int command, int data) {
		if (command == -1) return;
		int commandGroup = command & 0xf000;
		int commandId = command & 0xfff;
		try {
			switch (commandGroup) {
				case 0x1000:
					switch (command) {
						// Keeps the edited settings: drops the backup, applies and saves them,
						// then leaves the view.
						case 0x1002:
							saveBackup = null;
							DisplayUtil.applySettings();
							DisplayUtil.applySound();
							flushSave();
							currentScreen().back();
							return;
						case 0x1003:
							// Restores the settings saved by backupSave, so the backup must be
							// present.
							System.arraycopy(saveBackup, 0, saveData, 0, saveBackup.length);
							saveBackup = null;
							DisplayUtil.applySettings();
							DisplayUtil.applySound();
							currentScreen().back();
							return;
						case 0x1004:
							instance.destroyApp(false);
							return;
						case 0x1005:
							if (stackTop != -1) {
								stack[stackTop].back();
								return;
							}
							break;
						// 0x1801 (6145) is sent by run() when no further splash image loads. It
						// opens MenuView(2).
						case 0x1801:
							splashImg = null;
							pushScreen(new MenuView(2));
							break;
					}
					return;
				case 0x2000:
					startLoading(commandId, data);
					return;
				case 0x3000:
					setScreen(commandId);
					return;
				case 0x4000:
					processKey(commandId, data);
					return;
				case 0x5000: {
					// Opens a new view at commandId with data, then pushes it.
					MenuView scene = new MenuView();
					scene.openAt(commandId, data);
					pushScreen(scene);
					return;
				}
				case 0x6000:
					MenuView.handleMoreGamesCommand(commandId);
					return;
				default:
					// Groups 0 and those above 0x6000 land here. A top view with state 3 is closed
					// first, then the menu receives the action.
					if (hasScreen()) {
						if (currentScreen().state == 3) {
							popScreen();
						}
						MenuView.dispatchAction(command, data);
					}
					switch (command) {
						case 2:
							Board.selectedLevel = data;
							Board.mode = MenuView.getCurrentMenu();
							GameTimer.setElapsedMillis(0L);
							// 12289 is 0x3001, which after the fade runs
							// setScreen(SCREEN_LOADING).
							startFade(12289);
							return;
						case 3:
							// 12294 is 0x3006, which after the fade opens SCREEN_TUTORIAL.
							startFade(12294);
							return;
						// Commands 4 and 5 leave the switch to close the top view and send key 0
						// to the view below it.
						case 4:
							break;
						case 5:
							Tutorial.end();
							break;
						case 15:
							// Sets save bytes 0 to 2 to 0, 1, 0, but only when byte 0 was
							// positive. Command 16 below sets them to 1, 0, 0 every time.
							if (readSaveByte(0) > 0) {
								writeSaveByte(0, 0);
								writeSaveByte(1, 1);
								writeSaveByte(2, 0);
							}
							currentScreen().setFocus(0, -1);
							DisplayUtil.stopSound();
							DisplayUtil.playSound(0);
							return;
						case 16:
							writeSaveByte(0, 1);
							writeSaveByte(1, 0);
							writeSaveByte(2, 0);
							currentScreen().setFocus(0, -1);
							return;
						default:
							return;
					}
					popScreen();
					processKey(0, -1);
					return;
			}
		} catch (Throwable e) { }
	}
	
	/**
	 * Runs one action for the current status and returns whether it consumed the key. A consumed
	 * key makes updateFlags stop for this frame. Action 1 toggles pause from the show, scene and
	 * pause states.
	 */
	private static boolean handleGameKey(int key, boolean longPress, boolean isRepeat) {
		boolean handled = false;
		canvas.repaint();
		try {
			switch (state) {
			case STATUS_SHOW:
				if (key == 1) {
					setPause(true);
					handled = true;
					break;
				}
				switch (screen) {
				case SCREEN_LOGO:
					switch (key) {
						case 8:
							processKey(1, -1);
							break;
					}
					break;
				case SCREEN_BOARD:
				case SCREEN_MAP:
					handled = Board.keyPressed(key, isRepeat);
					break;
				case SCREEN_RESULT:
					switch (key) {
						case 7:
							// Reads hasBonus before rebuilding the stack. The main view receives
							// key 18, and MenuView(22) is pushed above it when a bonus exists.
							boolean next = hasBonus;
							clearScreens();
							pushScreen(new MenuView(0));
							processKey(18, -1);
							if (next) {
								pushScreen(new MenuView(22));
							}
							break;
					}
					break;
				}
				break;
			case STATUS_SCENE:
				if (key == 1) {
					setPause(true);
					handled = true;
					break;
				}
				handled = stack[stackTop].handleKey(key, true, isRepeat);
				break;
			case STATUS_PAUSE:
				if (key == 1) {
					setPause(false);
					handled = true;
					break;
				}
				// Digit code that sets the unlocked level
				if (key >= 9 && key <= 18) {
					// Each digit action from 9 to 18 adds 0 to 9 as one four-bit digit. Example:
					// actions 10 then 11 make keyBuffer 0x12.
					keyBuffer = (keyBuffer << 4) | (key - 9);
					// Sets the unlocked level to two below levelCount in the cached save and on
					// the board. This needs more than two levels.
					if (keyBuffer == 1148754259L && levelCount > 2) {
						writeSaveByte(9, levelCount - 2);
						Board.unlockedLevel = levelCount - 2;
					}
				}
				break;
			case STATUS_FADE:
				// A fresh press of action 0 skips the fade. If the fade was still closing, its
				// command runs now; either way the fade ends.
				if (key == 0 && !isRepeat) {
					if (screenFade == FADE_FADING) {
						handleCommand(screenFadeTo, 0);
					}
					screenFade = FADE_OFF;
					handled = true;
				}
				break;
			case STATUS_SPLASH:
				if (key == 0) {
					// Zeroing the timer makes the next frame move on to the next splash image.
					splashTimer = 0;
				}
				break;
			case STATUS_MESSAGE:
				handled = MenuView.handleMoreGamesKey(key);
				break;
			}
		} catch (Throwable e) { }
		return handled;
	}
	
	/**
	 * Called for a binding that was down last frame and is up now. In show state it resets
	 * Board.keyIdleTime.
	 */
	private static boolean handleIdleKey(int key) {
		boolean handled = false;
		try {
			switch (state) {
			case STATUS_SHOW:
				Board.keyIdleTime = 0L;
				handled = true;
				break;
			case STATUS_MESSAGE:
				handled = false;
				break;
			}
		} catch (Throwable e) { }
		return handled;
	}

	public static void setScreenSize(int w, int h) {
		DisplayUtil.screenWidth = w;
		DisplayUtil.screenHeight = h;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) { }
	}

	/**
	 * Starts the closing half of a fade that will run command screen. The parameter shadows the
	 * screen field.
	 */
	private static void startFade(int screen) {
		screenFadeTo = screen;
		screenFade = FADE_FADING;
		screenFadeMax = TIME_FADE_MAX;
		screenFadeCount = 0;
		state = -1;
	}
	
	/**
	 * Runs one frame: pace, pick a status, update it. If a status was picked, the canvas repaints
	 * and renderFrame queues the next run. If state is still -1, run() calls itself at once.
	 */
	public final void run() {
		try {
			timeCurrentFrame = System.currentTimeMillis();
			long passed = timeCurrentFrame - timePreviousFrame;
			// Sleeps out the rest of the 100 ms. Example: a frame that took 30 ms sleeps 70.
			if (passed < MS_PER_FRAME) {
				try {
					Thread.sleep(MS_PER_FRAME - passed);
				} catch (Exception ex) { }
			}
			timePreviousFrame = System.currentTimeMillis();
			selectState: {
				// The status is reselected only when it is not 0, 6 or 7, and code that needs a
				// new status sets state to -1. A held-key marker overrides everything.
				if (holdKey != -1) {
					state = STATUS_HOLD_KEY;
				} else if (state != STATUS_SHOW && state != 6 && state != 7) {
					if (loader != null) {
						state = STATUS_LOADING;
					} else if (splashImg != null) {
						// Each splash image stays for 3000 ms. Then the next one loads, /s1.png,
						// /s2.png and so on, using screen as the counter. When one fails, the
						// splash ends and command 0x1801 pushes the menu, which clears state.
						if ((splashTimer -= MS_PER_FRAME) <= 0) {
							splashTimer = 3000;
							try {
								splashImg = Image.createImage("/s" + (++screen) + ".png");
							} catch (Exception ex) {
								splashImg = null;
								screen = -1;
								handleCommand(6145, 0);
								break selectState;
							}
						}
						state = STATUS_SPLASH;
					} else if (paused) {
						state = STATUS_PAUSE;
					} else if (screenFade != FADE_OFF) {
						state = STATUS_FADE;
					} else if (MenuView.isMoreGamesVisible()) {
						state = STATUS_MESSAGE;
					} else if (stackTop != -1) {
						state = STATUS_SCENE;
					} else {
						state = STATUS_SHOW;
					}
				}
			}
			// elapsedTime stops while paused, which also freezes hint pulses and key press times.
			if (!paused) {
				elapsedTime += MS_PER_FRAME;
			}
			// Update
			updateFlags();
			switch (state) {
			case STATUS_SHOW:
				// splashTimer also counts down in show state. When it reaches zero, splashCommand
				// runs once.
				if (splashTimer != 0) {
					if ((splashTimer -= MS_PER_FRAME) <= 0) {
						splashTimer = 0;
						handleCommand(splashCommand, 0);
					}
				}
				switch (screen) {
				case SCREEN_GAME:
					Board.updateDemo();
					if (Board.demoRunning) {
						Board.tick();
					}
					break;
				case SCREEN_BOARD:
					GameTimer.elapsedMillis += MS_PER_FRAME;
					break;
				case SCREEN_MAP:
					Board.tick();
					GameTimer.elapsedMillis += MS_PER_FRAME;
					break;
				case SCREEN_RESULT:
					resultTicks++;
					break;
				}
				break;
			case STATUS_SCENE:
				if (hasScreen()) {
					if (stackTop != -1 && stackTop < stack.length) {
						stack[stackTop].tick();
					}
				}
				break;
			case STATUS_FADE:
				// The count rises by 1 per frame. Once it passes screenFadeMax (20), the command
				// runs and the count falls back from 20; below 0 the fade ends. Each half lasts
				// about 21 frames, roughly 2.1 s.
				screenFadeCount += screenFade;
				if (screenFade == FADE_FADING) {
					if (screenFadeCount > screenFadeMax) {
						handleCommand(screenFadeTo, 0);
						screenFadeTo = -1;
						screenFade = FADE_ON;
						screenFadeMax = TIME_FADE_MAX;
						screenFadeCount = TIME_FADE_MAX;
					}
				} else {
					if (screenFadeCount < 0) {
						screenFade = FADE_OFF;
					}
				}
				break;
			case STATUS_LOADING:
				// Waits for the load thread to finish, then runs its command with its data and
				// lifts any pause.
				if (loader != null && !loader.isAlive()) {
					handleCommand(loader.command, loader.data);
					setPause(false);
					loader = null;
				}
				break;
			case STATUS_MESSAGE:
				MenuView.updateMoreGames();
				break;
			}
			//----------------------------------------
			Thread.yield();
		} catch (Throwable e) {
		}
		// Repainting leads to renderFrame, whose callSerially queues the next run. With state -1
		// nothing paints, so the loop continues directly.
		if (running) {
			if (state != -1) {
				canvas.repaint();
			} else {
				run();
			}
		}
	}
	
	/**
	 * Draws the status picked by run(). The callSerially at the end keeps the frame loop going
	 * even when drawing throws.
	 */
	public static void renderFrame(Graphics graphics) {
		try {
			switch (state) {
			case STATUS_SHOW:
			case STATUS_SCENE:
			case STATUS_FADE:
			case 7:
				// With views open, the lowest drawn view paints its background unless its state is
				// 3, in which case the game screen shows beneath it. Items are drawn from
				// stackBase upward, and the frame from the top view.
				if (stackTop == -1) {
					renderScreen(graphics);
				} else {
					if (stack[stackBase].state != 3) {
						MenuView.paintMenu(graphics, stack[stackBase]);
					} else {
						renderScreen(graphics);
					}
					for (int i = stackBase; i <= stackTop; i++) {
						MenuView.paintItems(graphics, stack[i]);
					}
					MenuView.paintFrame(graphics, stack[stackTop]);
				}
				if (screenFade != FADE_OFF) {
					int n = screenFadeCount;
					int max = screenFadeMax;
					graphics.setColor(0x000000);
					// A fully closed fade fills the whole screen.
					if (n == max) {
						graphics.fillRect(0, 0, DisplayUtil.screenWidth, DisplayUtil.screenHeight);
						break;
					}
					// Two black bars close in from top and bottom. Example: height 320 with count
					// 10 of 20 gives h = 320*10/20/2 = 80 on each side.
					int h = n == 0 ? 0 : DisplayUtil.screenHeight * n / max / 2;
					graphics.fillRect(0, 0, DisplayUtil.screenWidth, h);
					graphics.fillRect(0, DisplayUtil.screenHeight - h, DisplayUtil.screenWidth, h);
				}
				break;
			case STATUS_PAUSE: {
				graphics.setColor(DisplayUtil.getColor(9));
				graphics.fillRect(0, 0, DisplayUtil.screenWidth, DisplayUtil.screenHeight);
				String[] str = DisplayUtil.wrapText(DisplayUtil.getText(90) + '\n' + '\n' + (DisplayUtil.getText(91) + ' ' + buildLabel(3, -1) + '\n' + '\n'), DisplayUtil.getFont(1), DisplayUtil.screenWidth - 10);
				int buttonHeight = DisplayUtil.dpY(11);
				int space = DisplayUtil.screenHeight - buttonHeight;
				int lineSpacing = DisplayUtil.fontHeight(1);
				int lineHeight = DisplayUtil.fontHeight(1);
				int lineY = buttonHeight + (space + (str.length - 1) * lineSpacing) / 2;
				for (int i = str.length - 1; i >= 0; i--) {
					DisplayUtil.drawText(graphics, DisplayUtil.screenWidth / 2, lineY, str[i], 1, 3, 0, DisplayUtil.getColor(12), DisplayUtil.getColor(12));
					lineY -= lineHeight;
				}
				break;
			}
			case STATUS_LOADING:
				if (loader != null) {
					renderLoading(graphics, loader.type, loader.progress);
				}
				break;
			case STATUS_SPLASH:
				DisplayUtil.drawBackground(graphics, DisplayUtil.getColor(screen));
				graphics.drawImage(splashImg, DisplayUtil.screenWidth / 2, DisplayUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case STATUS_HOLD_KEY:
				DisplayUtil.drawBackground(graphics, 0);
				break;
			case STATUS_MESSAGE:
				MenuView.paintMoreGames(graphics);
				break;
			}
		} catch (Throwable t) { }
		Display.getDisplay(instance).callSerially(instance);
	}
	
	/**
	 * Turns each binding {action, flags, time, codes...} into {action, flags, time, mask}, with
	 * one bit per key from getKeyIndex. Example: {2,3,0,-1,50} gets mask 1<<2 | 1<<9. It must run
	 * exactly once before updateFlags, which reads index 3 as that mask.
	 */
	public static void initKeys() {
		for (int i = keyBindings.length - 1; i >= 0; i--) {
			int[] source = keyBindings[i];
			int[] binding = new int[4];
			keyBindings[i] = binding;
			System.arraycopy(source, 0, binding, 0, 3);
			for (int k = source.length - 1; k >= 3; k--) {
				binding[3] |= 1 << getKeyIndex(source[k]);
			}
		}
	}
	
	/**
	 * Each frame, merges new presses into heldKeys and drops keys released and not pressed again.
	 * It then scans bindings from last to first. A binding down now and last frame repeats if flag
	 * 2 is set. A new press fires with flag 1, or with flag 4 as a second press. A binding that
	 * just came up goes to handleIdleKey. The first handled action blocks all held keys and ends
	 * the scan.
	 */
	private static void updateFlags() {
		previousKeys = currentKeys;
		currentKeys = 0;
		heldKeys |= pressedKeys;
		if (blockedKeys != 0) {
			// A key pressed and released within one frame stays held for one update so its press
			// is seen. After that, both bits are cleared.
			int released = (blockedKeys &= heldKeys) & ~pressedKeys;
			blockedKeys &= ~released;
			heldKeys &= ~released;
		}
		pressedKeys = 0;
		int held = heldKeys;
		for (int i = keyBindings.length - 1; i >= 0; i--) {
			boolean handled = false;
			boolean down = false;
			boolean repeat = (previousKeys & 1 << i) != 0 && (blockedKeys & 1 << i) == 0;
			int[] binding = keyBindings[i];
			int flags = binding[1];
			if ((binding[3] & held) != 0) {
				down = true;
			}
			if (down) {
				currentKeys |= 1 << i;
				if (repeat) {
					if ((flags & 2) != 0) {
						handled = handleGameKey(binding[0], false, true);
					}
				} else {
					boolean longPress = false;
					int now = elapsedTime;
					check: {
						if ((flags & 4) != 0) {
							int last = binding[2];
							// A second press counts when it comes within 500 ms of this binding's
							// last press and no binding sharing none of its keys was pressed after
							// that.
							if (longPress = now - last <= 500) {
								int j = keyBindings.length;
								do {
									if (--j < 0) {
										break check;
									}
								} while (keyBindings[j][2] <= last || (keyBindings[j][3] & binding[3]) != 0);
								longPress = false;
							}
						}
					}
					// The press time is recorded whether or not the action fires.
					binding[2] = now;
					if ((flags & 1) != 0 || longPress) {
						handled = handleGameKey(binding[0], longPress, false);
					}
				}
			} else if (repeat) {
				handled = handleIdleKey(binding[0]);
			}
			if (handled) {
				commitFlags();
				return;
			}
		}
	}
	
	/**
	 * Searches only the even slots of keyCodeMap, from the end, and returns the pair index.
	 * Example: -1 sits at slot 4, so its bit is 2. Unknown codes give -1.
	 */
	private static int getKeyIndex(int key) {
		int i = keyCodeMap.length;
		do {
			i -= 2;
			if (i < 0) {
				return -1;
			}
		} while (keyCodeMap[i] != key);
		return i >> 1;
	}
	
	/**
	 * A press first blocks the keys already held so they stop repeating, then marks the new key
	 * pressed. A release only blocks the key; updateFlags then clears it.
	 */
	public static void keyEvent(int key, boolean pressed) {
		int index = getKeyIndex(key);
		if (pressed) {
			commitFlags();
			pressedKeys |= 1 << index;
			return;
		}
		blockedKeys |= 1 << index;
	}
	
	/**
	 * Marks every held or pressed key as blocked, so none fires again until released and pressed
	 * anew.
	 */
	private static void commitFlags() {
		blockedKeys |= heldKeys | pressedKeys;
	}
	
	/**
	 * Joins the texts of menuLabels[index] with ", ". When textId is not -1 it adds ":" and that
	 * text on a new line. It always ends with two newlines. Example: index 1 joins texts 33 and
	 * 43.
	 */
	public static String buildLabel(int index, int textId) {
		StringBuffer buffer = new StringBuffer();
		int[] labels = menuLabels[index];
		int length = labels.length;
		for (int i = 0; i < length; i++) {
			buffer.append(DisplayUtil.getText(labels[i]));
			if (i + 1 < length) {
				buffer.append(',').append(' ');
			}
		}
		if (textId != -1) {
			buffer.append(':').append('\n').append(DisplayUtil.getText(textId));
		}
		return buffer.append('\n').append('\n').toString();
	}
	
	//----------------------------------------
	// App entry
	//----------------------------------------
	public static int loadLevels(int mode) {
		// Mode 0 loads fonts and the level file, and mode 1 loads menu layouts. The result is -1
		// in both cases.
		switch (mode) {
		case 0:
			DisplayUtil.loadFont(1, true);
			DisplayUtil.loadFont(2, true);
			DisplayUtil.loadFont(4, true);
			DataInputStream d = new DataInputStream(DisplayUtil.openResource("/zcf"));
			try {
				// Layout: a version byte that must be 1, a level count byte, board width and
				// height ints, a small-font flag byte and one ignored byte. Then comes a count
				// byte of records, each a short size and three tile bytes. A read error is
				// printed, and the fields keep whatever was read.
				int version = d.readByte();
				if (version != 1) throw new IOException("Bad file version!");
				levelCount = d.readByte();
	            boardWidth = d.readInt();
	            boardHeight = d.readInt();
				SMALL_FONT = d.readByte() != 0;
				d.readByte();
				byte count = d.readByte();
				levelSizes = new int[count];
				tileData = new byte[count][3];
				for (int i = 0; i < count; i++) {
					levelSizes[i] = d.readShort();
					for (int j = 0; j < 3; j++){
						tileData[i][j] = d.readByte();
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				try {
					d.close();
				} catch (IOException fx) {
					fx.printStackTrace();
				}
			}
			// Copies the 16 built-in layouts into bytes. Each row must have 10 entries.
			tileMap = new byte[16][10];
			for (int i = 0; i < tileMap.length; i++) {
				for (int j = 0; j < 10; j++) {
					tileMap[i][j] = (byte)levelLayout[i][j];
				}
			}
			// Restores the hint limit and the unlocked level from save bytes 10 and 9.
			maxHint = readSaveByte(10);
			Board.unlockedLevel = readSaveByte(9);
			break;
		case 1:
			MenuView.loadLayouts();
			MenuView.initMoreGames();
			break;
		}
		return -1;
	}
	
	private static void renderScreen(Graphics graphics) {
		switch (screen) {
		case SCREEN_LOGO:
		case SCREEN_LOADING:
			DisplayUtil.drawBackground(graphics, DisplayUtil.getColor(29));
			graphics.setClip(0, 0, DisplayUtil.screenWidth, DisplayUtil.screenHeight);
			break;
		case SCREEN_GAME: {
			MenuView.fillBackground(graphics);
			MenuView.checkNextPage(0);
			int pageHeight = MenuView.pageSize();
			// The slide is centred by subtracting half the page height. The board is then drawn
			// shifted by half of it.
			int slide = MenuView.computeSlide(pageHeight) - pageHeight / 2;
			if (MenuView.showRightArrow) {
				MenuView.drawFrame(graphics);
			}
			if (MenuView.showLeftArrow) {
				MenuView.drawTopBar(graphics);
			}
			MenuView.drawBars(graphics, false, false);
			Board.drawAt(graphics, 0, slide / 2);
			if (Board.piecesVisible) {
				Board.drawTiles(graphics);
			}
			break;
		}
		case SCREEN_BOARD:
			DisplayUtil.drawBackground(graphics, DisplayUtil.getColor(29));
			if (Board.loaded) {
				Board.drawFrame(graphics);
				Board.drawTiles(graphics);
				DisplayUtil.drawText(graphics, 2, 1, DisplayUtil.getText(92), 1, 20, 1, DisplayUtil.getColor(27), 0);
				renderButtons(graphics);
				GameTimer.drawTimer(graphics);
			} else {
				renderLoading(graphics, 2, 0);
			}
			break;
		case SCREEN_MAP:
			DisplayUtil.drawBackground(graphics, DisplayUtil.getColor(29));
			if (Board.loaded) {
				Board.drawFrame(graphics);
				Board.drawMovingTiles(graphics);
				
		        // Hints pulse while misplaced pieces exist. pulseTick counts 500 ms steps since
		        // refreshHints, and the overlay shows on even ticks from 4 on, cycling through
		        // pieces. Example: 3100 ms gives tick 6 and index 3 % hintCount. 2600 ms gives
		        // tick 5, which clears the image.
		        if (hasHints && hintCount > 0) {
		            int timeDiff = elapsedTime - hintBaseTime;
		            int pulseTick = timeDiff / 500;
		            if (pulseTick > 3 && (pulseTick & 1) == 0) {
		                int hintIndex = (pulseTick / 2) % hintCount;

		                if (hintSlot != hintIndex || hintImage == null) {
		                    // Finds the hintIndex-th cell, row by row, whose piece number differs
		                    // from its row-major position. tiles is indexed [column][row].
		                    int counter = 0;
		                    int cell = 0;
		                    for (int i = 0; i < Board.rows; i++) {
		                        for (int j = 0; j < Board.columns; j++) {
		                            if (Board.tiles[j][i] != cell) {
		                                if (counter == hintIndex) {
		                                    hintSlot = hintIndex;
		                                    hintCol = j;
		                                    hintRow = i;
		                                }
		                                counter++;
		                            }
		                            cell++;
		                        }
		                    }

		                    // The piece number gives its home cell. Example: with 4 columns, piece
		                    // 6 belongs at column 2, row 1.
		                    int cellX = Board.tiles[hintCol][hintRow] % Board.columns;
		                    int cellY = Board.tiles[hintCol][hintRow] / Board.columns;
		                    Board.buildMask(Board.getTile(cellX, cellY), cellX, cellY);
		                    // Translucent overlay wherever the tile mask is empty
		                    int color = DisplayUtil.getColor(34);
		                    byte[] mask = Board.mask;
		                    int height = Board.maskHeight;
		                    int width = Board.maskWidth;
		                    int[] imageData = new int[height * width];
		                    int pixel = 0;
		                    // Pixels where the mask is set stay transparent. The rest get alpha
		                    // 0x99 over colour 34.
		                    for (int row = 0; row < height; row++) {
		                        for (int col = 0; col < width; col++) {
		                            if (mask[col + row * width] != 0) {
		                                imageData[pixel] = 0;
		                            } else {
		                                imageData[pixel] = 0x99000000 | color;
		                            }
		                            pixel++;
		                        }
		                    }
		                    hintImage = Image.createRGBImage(imageData, Board.maskWidth, Board.maskHeight, true);
		                }

		                if (hintImage != null) {
		                    byte hintTile = Board.getTile(Board.tiles[hintCol][hintRow] % Board.columns, Board.tiles[hintCol][hintRow] / Board.columns);
		                    // Subtracts the piece's edge overhang so the mask lines up with the
		                    // cell.
		                    int hx = Board.offsetX + hintCol * Board.cellWidth - Board.edgeLeft(hintTile) * Board.edgeSize;
		                    int hy = Board.offsetY + hintRow * Board.cellHeight - Board.edgeTop(hintTile) * Board.edgeSize;
		                    graphics.drawImage(hintImage, hx, hy, Graphics.TOP | Graphics.LEFT);
		                } else {
		                    graphics.setColor(DisplayUtil.getColor(34));
		                    graphics.fillRect(Board.offsetX + hintCol * Board.cellWidth, Board.offsetY + hintRow * Board.cellHeight, Board.cellWidth, Board.cellHeight);
		                }
		            } else {
		                hintImage = null;
		                hintSlot = -1;
		            }
		        }
				
				if (Board.piecesVisible) {
					Board.drawTiles(graphics);
				}
				switch (Board.state) {
					case 1: DisplayUtil.drawText(graphics, 2, 1, DisplayUtil.getText(27), 1, 20, 1, DisplayUtil.getColor(27), DisplayUtil.getColor(28)); break;
					case 3: DisplayUtil.drawText(graphics, 2, 1, DisplayUtil.getText(92), 1, 20, 1, DisplayUtil.getColor(27), DisplayUtil.getColor(28)); break;
				}
				renderButtons(graphics);
				GameTimer.drawTimer(graphics);
			} else {
				renderLoading(graphics, 2, 0);
			}
			break;
		case SCREEN_RESULT: {
			MenuView.fillBackground(graphics);
			MenuView.checkNextPage(0);
			int pageHeight = MenuView.pageSize();
			int slide = MenuView.computeSlide(pageHeight) - pageHeight / 2;
			if (MenuView.showRightArrow) MenuView.drawFrame(graphics);
			if (MenuView.showLeftArrow) MenuView.drawTopBar(graphics);
			MenuView.drawBars(graphics, true, false);
			Board.drawAt(graphics, 0, slide / 2);
			if (returnScreen != SCREEN_GAME) {
				// After 10 frames, about 1 s, the label is laid out once. It goes above the board
				// if it fits there, otherwise at the board's top. It is dropped again while
				// resultTicks is 10 or less.
				if (resultTicks > 10) {
					if (scoreLabel == null) {
						int margin = DisplayUtil.screenHeight / 32;
						int labelY;
						if ((labelY = (DisplayUtil.screenHeight - boardHeight) / 2 - DisplayUtil.fontHeight(0) - margin + slide / 2) < 0) {
							labelY = Math.max(0, (DisplayUtil.screenHeight - boardHeight) / 2);
						}
						scoreLabel = DisplayUtil.layoutText(scoreLabel, DisplayUtil.getText(99), 0, (DisplayUtil.screenWidth - boardWidth) / 2, labelY, boardWidth, DisplayUtil.fontHeight(0) + margin, 3, 1, DisplayUtil.getColor(10), DisplayUtil.getColor(11));
					}
					DisplayUtil.drawCachedText(graphics, scoreLabel, DisplayUtil.getText(99), 0);
					DisplayUtil.resetClip(graphics);
				} else {
					scoreLabel = null;
				}
			}
			renderButtons(graphics);
			break;
		}
		}
	}
	
	/**
	 * The bar is two thirds of the screen width, centred. Example: width 240 gives barW 160 and x
	 * 40, and 50% fills 80 pixels. Type 0 draws the splash with the bar, type 1 draws nothing, and
	 * other types draw centred loading text.
	 */
	private static void renderLoading(Graphics graphics, int type, int percent) {
		int barW = (DisplayUtil.screenWidth << 1) / 3;
		int x = (DisplayUtil.screenWidth - barW) / 2;
		int fill = barW * percent / 100;
		switch (type) {
			case SCREEN_LOGO:
				Image img = splashImg;
				DisplayUtil.drawBackground(graphics, 16777215);
				graphics.drawImage(img, DisplayUtil.screenWidth / 2, DisplayUtil.screenHeight / 2, 
						Graphics.HCENTER | Graphics.VCENTER);
				int y = (DisplayUtil.screenHeight + img.getHeight()) / 2  + 10;
				graphics.setColor(6916527);
				graphics.drawRect(x - 2, y - 2, barW + 3, 8);
				graphics.fillRect(x, y, fill, 5);
				try {
					String msg = DisplayUtil.getText(81);
					DisplayUtil.drawText(graphics, DisplayUtil.screenWidth / 2, y + 5 + 5, msg,
							1, 17, 0, 6916527, 6916527);
				}
				catch (Exception ex) {
				}
				return;
			case 1:
				return;
			default:
				DisplayUtil.drawBackground(graphics, DisplayUtil.getColor(29));
				int h = DisplayUtil.fontHeight(1);
				int offset = (DisplayUtil.screenHeight + h / 2) / 2;
				String msg = DisplayUtil.getText(81);
				DisplayUtil.drawText(graphics, DisplayUtil.screenWidth / 2, offset, msg, 1,
						17, 0, DisplayUtil.getColor(27), DisplayUtil.getColor(28));
		}
	}

	/**
	 * Counts the records read from the level file, which can differ from the header's levelCount.
	 * It is 0 before loading.
	 */
	public static int getLevelCount() {
		return levelSizes == null ? 0 : levelSizes.length;
	}

	public static int getLevelSize(int lv) {
		return levelSizes == null ? 0 : levelSizes[lv];
	}
	
	/**
	 * Stores and saves the level at once. hasBonus is true while the level is below levelCount.
	 */
	public static void unlockLevel(int level) {
		writeSaveByte(9, level);
		flushSave();
		hasBonus = level < levelCount;
	}
	
	public static int getUnlockedLevel() {
		return readSaveByte(9);
	}

	/**
	 * One player plays the pictures, and a picture keeps no score.
	 */
	public static int playerCount() {
		return 1;
	}

	public static int playerScore(int player) {
		return 0;
	}

	/**
	 * Plays Board.selectedLevel again from its start, as command 2 does from level select.
	 */
	public static void restart() {
		handleCommand(2, Board.selectedLevel);
	}
	
	private static void renderButtons(Graphics graphics) {
		// Board and map screens draw one icon at the bottom right, and the result screen one at
		// the bottom left.
		int margin = 1 + DisplayUtil.dpX(5) / 3;
		int left = -1;
		int right = -1;
		switch (screen) {
		case SCREEN_BOARD:
		case SCREEN_MAP:
			right = 5;
			break;
		case SCREEN_RESULT:
			left = 0;
			break;
		}
		if (left != -1) {
			DisplayUtil.drawIcon(graphics, margin, DisplayUtil.screenHeight - 1, 5, 0);
		}
		if (right != -1) {
			int y = DisplayUtil.screenHeight - 1;
			DisplayUtil.drawIcon(graphics, DisplayUtil.screenWidth - DisplayUtil.dpX(5) - margin, y, 5, 5);
		}
	}

	/**
	 * Counts pieces whose number differs from their row-major position and restarts the pulse
	 * clock. With hints off, the overlay is cleared. Example: 3 columns with a first row reading
	 * 0, 2, 1 count 2.
	 */
	public static void refreshHints() {
	    if (hasHints = Board.hasHints()) {
	        hintBaseTime = elapsedTime;
	        hintCount = 0;
	        int idx = 0;
	        for (int row = 0; row < Board.rows; row++) {
				for (int col = 0; col < Board.columns; col++) {
					if (Board.tiles[col][row] != idx) {
			            hintCount++;
			        }
					idx++;
				}
			}
	    } else {
	        hintBaseTime = 0;
	        hintImage = null;
	        hintSlot = -1;
	    }
	}
}
