package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.menu.DisplayUtil;
import app.menu.OptionDialog;

/**
 * The picture puzzle: a level's picture cut into jigsaw pieces, shuffled into the cells of the
 * board, and put back by swapping pieces two at a time.
 */
public class Board {

	/** 0 play, 1 a piece is held, 2 two pieces are swapping, 3 solved, 4 the whole picture before the shuffle. */
	public static int state;
	/** tiles[col][row] is the piece lying in that cell; a piece's value is its home, row * columns + col. */
	public static int[][] tiles;
	public static Image[] pieceImages;
	public static byte[][] pieceMasks;
	public static int offsetX;
	public static int offsetY;
	public static boolean piecesVisible;
	public static int selectedLevel;
	/** 2 plays with hints (command 12). */
	public static int mode;
	/** How long the arrow key has been held; repeats begin at REPEAT_DELAY. */
	public static long keyIdleTime;
	public static int unlockedLevel;
	public static boolean loaded;
	public static int rows;
	public static int columns;
	public static int cellWidth;
	public static int cellHeight;
	/** How far a knob reaches past its cell. */
	public static int edgeSize;
	public static byte[] mask;
	public static int maskWidth;
	public static int maskHeight;
	public static boolean demoRunning;
	public static int cursorX;
	public static int cursorY;

	private static final int REPEAT_DELAY = 300;
	private static final int MOVE_TICKS = 4;
	private static final int DEMO_SWAPS = 3;
	private static int heldX = -1;
	private static int heldY = -1;
	private static int moveTicks;
	private static int edgeSeed;
	private static Random random = new Random();
	private static int[] demoSwaps;
	private static int demoSwap;
	private static int demoPhase;
	private static int demoDelay;

	/**
	 * Loads the selected level's picture and cuts it into its pieces, all at home. play marks a
	 * level to be played, whose result is shown with its text.
	 */
	public static void init(boolean play) {
		loaded = false;
		columns = GameMidlet.tileMap[selectedLevel][2];
		rows = GameMidlet.tileMap[selectedLevel][3];
		cellWidth = GameMidlet.boardWidth / columns;
		cellHeight = GameMidlet.boardHeight / rows;
		edgeSize = Math.min(cellWidth, cellHeight) / 5;
		edgeSeed = hasEntry() ? GameMidlet.tileData[selectedLevel][0] : 0;
		offsetX = (DisplayUtil.screenWidth - columns * cellWidth) / 2;
		offsetY = (DisplayUtil.screenHeight - rows * cellHeight) / 2;
		tiles = new int[columns][rows];
		for (int c = 0; c < columns; c++) {
			for (int r = 0; r < rows; r++) {
				tiles[c][r] = r * columns + c;
			}
		}
		cursorX = 0;
		cursorY = 0;
		heldX = -1;
		state = 0;
		piecesVisible = false;
		demoRunning = false;
		if (play) {
			GameMidlet.returnScreen = GameMidlet.SCREEN_MAP;
		}
		cutPieces(OptionDialog.loadPicture(selectedLevel));
		loaded = true;
	}

	/** Whether "/zcf" holds an entry for the level: it may hold fewer than levelCount. */
	private static boolean hasEntry() {
		return selectedLevel < GameMidlet.getLevelCount();
	}

	private static void cutPieces(Image picture) {
		int w = picture.getWidth();
		int h = picture.getHeight();
		int[] rgb = new int[w * h];
		picture.getRGB(rgb, 0, w, 0, 0, w, h);
		pieceImages = new Image[rows * columns];
		pieceMasks = new byte[rows * columns][];
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				byte tile = getTile(x, y);
				buildMask(tile, x, y);
				int left = x * cellWidth - edgeLeft(tile) * edgeSize;
				int top = y * cellHeight - edgeTop(tile) * edgeSize;
				int[] pixels = new int[maskWidth * maskHeight];
				for (int j = 0; j < maskHeight; j++) {
					for (int i = 0; i < maskWidth; i++) {
						int sx = left + i;
						int sy = top + j;
						if (mask[i + j * maskWidth] != 0 && sx >= 0 && sy >= 0 && sx < w && sy < h) {
							pixels[i + j * maskWidth] = 0xff000000 | rgb[sx + sy * w];
						}
					}
				}
				int index = y * columns + x;
				pieceImages[index] = Image.createRGBImage(pixels, maskWidth, maskHeight, true);
				pieceMasks[index] = new byte[mask.length];
				System.arraycopy(mask, 0, pieceMasks[index], 0, mask.length);
			}
		}
	}

	//----------------------------------------
	// Piece shapes
	//----------------------------------------

	/** Whether the piece at home (x, y) reaches over its left edge into the cell before it. */
	private static boolean knobOnLeft(int x, int y) {
		return ((x * 3 + y * 5 + edgeSeed) & 1) != 0;
	}

	private static boolean knobOnTop(int x, int y) {
		return ((x * 5 + y * 3 + edgeSeed + 1) & 2) != 0;
	}

	/**
	 * The edges of the piece whose home is (x, y), two bits each, left, top, right and bottom
	 * from the lowest: 0 flat, 1 a knob, 2 a socket. Each inner edge is a knob on one side and
	 * the socket on the other.
	 */
	public static byte getTile(int x, int y) {
		int left = x == 0 ? 0 : knobOnLeft(x, y) ? 1 : 2;
		int top = y == 0 ? 0 : knobOnTop(x, y) ? 1 : 2;
		int right = x == columns - 1 ? 0 : knobOnLeft(x + 1, y) ? 2 : 1;
		int bottom = y == rows - 1 ? 0 : knobOnTop(x, y + 1) ? 2 : 1;
		return (byte) (left | top << 2 | right << 4 | bottom << 6);
	}

	private static int edge(byte tile, int side) {
		return (tile >> (side * 2)) & 3;
	}

	public static int edgeLeft(byte tile) {
		return edge(tile, 0) == 1 ? 1 : 0;
	}

	public static int edgeTop(byte tile) {
		return edge(tile, 1) == 1 ? 1 : 0;
	}

	/**
	 * Fills mask with the shape of tile: its cell, with a disc of radius edgeSize added at the
	 * middle of each knob edge and taken away at each socket. The box reaches past the cell on
	 * each side that has a knob.
	 */
	public static void buildMask(byte tile, int x, int y) {
		int ox = edgeLeft(tile) * edgeSize;
		int oy = edgeTop(tile) * edgeSize;
		maskWidth = cellWidth + ox + (edge(tile, 2) == 1 ? edgeSize : 0);
		maskHeight = cellHeight + oy + (edge(tile, 3) == 1 ? edgeSize : 0);
		mask = new byte[maskWidth * maskHeight];
		int[] centres = {0, cellHeight / 2, cellWidth / 2, 0, cellWidth, cellHeight / 2, cellWidth / 2, cellHeight};
		int r2 = edgeSize * edgeSize;
		for (int j = 0; j < maskHeight; j++) {
			for (int i = 0; i < maskWidth; i++) {
				int px = i - ox;
				int py = j - oy;
				boolean inside = px >= 0 && py >= 0 && px < cellWidth && py < cellHeight;
				for (int side = 0; side < 4; side++) {
					int dx = px - centres[side * 2];
					int dy = py - centres[side * 2 + 1];
					if (dx * dx + dy * dy < r2) {
						if (edge(tile, side) == 1) {
							inside = true;
						} else if (edge(tile, side) == 2) {
							inside = false;
						}
					}
				}
				mask[i + j * maskWidth] = (byte) (inside ? 1 : 0);
			}
		}
	}

	//----------------------------------------
	// Play
	//----------------------------------------

	private static void shuffle(int swaps) {
		int cells = rows * columns;
		for (int i = 0; i < swaps; i++) {
			int a = Math.abs(random.nextInt()) % cells;
			int b = Math.abs(random.nextInt()) % cells;
			swap(a % columns, a / columns, b % columns, b / columns);
		}
		if (isSolved()) {
			swap(0, 0, 1, 0);
		}
	}

	public static void swap(int ax, int ay, int bx, int by) {
		int piece = tiles[ax][ay];
		tiles[ax][ay] = tiles[bx][by];
		tiles[bx][by] = piece;
	}

	public static boolean isSolved() {
		for (int c = 0; c < columns; c++) {
			for (int r = 0; r < rows; r++) {
				if (tiles[c][r] != r * columns + c) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean hasHints() {
		return mode == 2 && state != 3;
	}

	/**
	 * key is a binding action: 2 to 5 move the cursor, 6 picks up a piece or swaps it with the
	 * one under the cursor, 8 opens the menu. On the whole picture a key starts play; once solved
	 * a key shows the result.
	 */
	public static boolean keyPressed(int key, boolean isRepeat) {
		if (key == 8 && state != 3) {
			GameMidlet.handleCommand(0x5001, 0);
			return true;
		}
		if ((state == 3 || state == 4) && (key != 0 || isRepeat)) {
			// Left to the any-key binding (action 0), which comes last, so the pause key still pauses.
			return false;
		}
		switch (state) {
		case 4:
			shuffle(hasEntry() ? Math.max(1, GameMidlet.getLevelSize(selectedLevel)) : rows * columns);
			state = 0;
			GameMidlet.setScreen(GameMidlet.SCREEN_MAP);
			GameMidlet.refreshHints();
			return true;
		case 3:
			GameMidlet.setScreen(GameMidlet.SCREEN_RESULT);
			return true;
		case 2:
			return false;
		}
		switch (key) {
		case 2:
			return moveCursor(0, -1, isRepeat);
		case 5:
			return moveCursor(0, 1, isRepeat);
		case 3:
			return moveCursor(-1, 0, isRepeat);
		case 4:
			return moveCursor(1, 0, isRepeat);
		case 6:
			if (state == 0) {
				heldX = cursorX;
				heldY = cursorY;
				state = 1;
			} else if (heldX == cursorX && heldY == cursorY) {
				heldX = -1;
				state = 0;
			} else {
				moveTicks = 0;
				state = 2;
			}
			return true;
		}
		return false;
	}

	private static boolean moveCursor(int dx, int dy, boolean isRepeat) {
		if (isRepeat) {
			keyIdleTime += 100;
			if (keyIdleTime < REPEAT_DELAY) {
				return true;
			}
		} else {
			keyIdleTime = 0;
		}
		cursorX = Math.max(0, Math.min(columns - 1, cursorX + dx));
		cursorY = Math.max(0, Math.min(rows - 1, cursorY + dy));
		return true;
	}

	/** Moves a swap on; at its end the pieces change cells and a solved board wins the level. */
	public static void tick() {
		if (state != 2) {
			return;
		}
		if (++moveTicks < MOVE_TICKS) {
			return;
		}
		swap(heldX, heldY, cursorX, cursorY);
		heldX = -1;
		state = 0;
		GameMidlet.refreshHints();
		if (isSolved()) {
			state = 3;
			piecesVisible = true;
			if (GameMidlet.getScreen() == GameMidlet.SCREEN_MAP) {
				unlockedLevel = Math.max(unlockedLevel, selectedLevel + 1);
				GameMidlet.unlockLevel(unlockedLevel);
			}
		}
	}

	//----------------------------------------
	// Demonstration (the tutorial)
	//----------------------------------------

	/** Shuffles the board by a few swaps that the demonstration then undoes. */
	public static void prepare() {
		int cells = rows * columns;
		demoSwaps = new int[DEMO_SWAPS * 2];
		for (int i = 0; i < DEMO_SWAPS; i++) {
			int a = Math.abs(random.nextInt()) % cells;
			int b = (a + 1 + Math.abs(random.nextInt()) % (cells - 1)) % cells;
			swap(a % columns, a / columns, b % columns, b / columns);
			demoSwaps[(DEMO_SWAPS - 1 - i) * 2] = a;
			demoSwaps[(DEMO_SWAPS - 1 - i) * 2 + 1] = b;
		}
		demoSwap = 0;
		demoPhase = 0;
		demoDelay = -1;
		state = 0;
	}

	/**
	 * One step of the demonstration every few frames: the cursor walks to a piece, picks it up,
	 * walks to where it belongs and swaps, with a help scene at the start, the first pick and the
	 * last swap.
	 */
	public static void updateDemo() {
		demoRunning = state == 2;
		if (demoRunning) {
			return;
		}
		if (demoDelay < 0) {
			demoDelay = 3;
			Tutorial.help(0);
			return;
		}
		if (--demoDelay > 0) {
			return;
		}
		demoDelay = 3;
		if (state == 3) {
			GameMidlet.setScreen(GameMidlet.SCREEN_RESULT);
			return;
		}
		int cell = demoSwaps[demoSwap * 2 + (demoPhase == 0 ? 0 : 1)];
		int tx = cell % columns;
		int ty = cell / columns;
		if (cursorX != tx) {
			moveCursor(tx > cursorX ? 1 : -1, 0, false);
		} else if (cursorY != ty) {
			moveCursor(0, ty > cursorY ? 1 : -1, false);
		} else {
			keyPressed(6, false);
			if (demoPhase == 0) {
				demoPhase = 1;
				Tutorial.help(demoSwap == 0 ? 1 : demoSwap == DEMO_SWAPS - 1 ? 2 : -1);
			} else {
				demoPhase = 0;
				demoSwap++;
			}
		}
	}

	//----------------------------------------
	// Drawing
	//----------------------------------------

	public static void drawFrame(Graphics g) {
		g.setColor(DisplayUtil.getColor(24));
		g.drawRect(offsetX - 1, offsetY - 1, columns * cellWidth + 1, rows * cellHeight + 1);
	}

	/** The pieces in their cells, and the cursor. */
	public static void drawTiles(Graphics g) {
		drawPieces(g, 0, 0, false);
	}

	/** The pieces, the two that swap on their way, and the cursor. */
	public static void drawMovingTiles(Graphics g) {
		drawPieces(g, 0, 0, true);
	}

	public static void drawAt(Graphics g, int x, int y) {
		drawPieces(g, x, y, true);
	}

	private static void drawPieces(Graphics g, int dx, int dy, boolean moving) {
		if (tiles == null) {
			return;
		}
		boolean swapping = moving && state == 2;
		for (int c = 0; c < columns; c++) {
			for (int r = 0; r < rows; r++) {
				if (!swapping || !(c == heldX && r == heldY || c == cursorX && r == cursorY)) {
					drawPiece(g, tiles[c][r], c * cellWidth, r * cellHeight, dx, dy);
				}
			}
		}
		if (swapping) {
			int mx = (cursorX - heldX) * cellWidth * moveTicks / MOVE_TICKS;
			int my = (cursorY - heldY) * cellHeight * moveTicks / MOVE_TICKS;
			drawPiece(g, tiles[cursorX][cursorY], cursorX * cellWidth - mx, cursorY * cellHeight - my, dx, dy);
			drawPiece(g, tiles[heldX][heldY], heldX * cellWidth + mx, heldY * cellHeight + my, dx, dy);
		}
		if (state != 3 && state != 4) {
			if (heldX != -1) {
				g.setColor(DisplayUtil.getColor(28));
				g.drawRect(offsetX + dx + heldX * cellWidth + 1, offsetY + dy + heldY * cellHeight + 1, cellWidth - 3, cellHeight - 3);
			}
			g.setColor(DisplayUtil.getColor(27));
			g.drawRect(offsetX + dx + cursorX * cellWidth, offsetY + dy + cursorY * cellHeight, cellWidth - 1, cellHeight - 1);
		}
	}

	private static void drawPiece(Graphics g, int piece, int x, int y, int dx, int dy) {
		byte tile = getTile(piece % columns, piece / columns);
		g.drawImage(pieceImages[piece], offsetX + dx + x - edgeLeft(tile) * edgeSize,
				offsetY + dy + y - edgeTop(tile) * edgeSize, Graphics.TOP | Graphics.LEFT);
	}
}
