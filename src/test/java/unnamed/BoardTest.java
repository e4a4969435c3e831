/*
 * Plays and checks the puzzle board. One test starts a level from the main menu and moves each
 * misplaced piece home with the cursor keys and fire. It then checks state 3, the stored save, the
 * result screen and that the next level can be picked. The other tests build level 3 directly with
 * Board.init(true) and check swaps, cursor bounds and key repeat, hint counts, and that facing
 * edges pair up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class BoardTest {

	/**
	 * Steps one key at a time, across first and then down, reading the cursor after each key.
	 */
	private static void moveCursorTo(int x, int y) throws InterruptedException {
		while (Board.cursorX != x) {
			Phone.key(Board.cursorX < x ? Phone.RIGHT : Phone.LEFT);
		}
		while (Board.cursorY != y) {
			Phone.key(Board.cursorY < y ? Phone.DOWN : Phone.UP);
		}
	}

	@Test
	public void aLevelPlayedToTheResultUnlocksTheNext() throws Exception {
		Phone.start();
		GameMidlet.writeSaveByte(9, 0);
		GameMidlet.flushSave();
		Board.unlockedLevel = 0;
		Board.mode = 0;
		Phone.home();
		Phone.keys(Phone.FIRE, 3);
		Phone.waitForScreen(GameMidlet.SCREEN_BOARD);
		Phone.key(Phone.FIRE);
		assertEquals(GameMidlet.SCREEN_MAP, GameMidlet.getScreen());
		assertFalse(Board.isSolved());
		// Piece home belongs at x = home % columns, y = home / columns, so with 4 columns piece 6
		// goes to x 2, y 1. Pieces already home are skipped.
		for (int home = 0; home < Board.rows * Board.columns; home++) {
			int x = home % Board.columns;
			int y = home / Board.columns;
			if (Board.tiles[x][y] == home) {
				continue;
			}
			for (int c = 0; c < Board.columns; c++) {
				for (int r = 0; r < Board.rows; r++) {
					if (Board.tiles[c][r] == home) {
						moveCursorTo(c, r);
					}
				}
			}
			// Fire picks up the piece under the cursor, and fire at its home swaps it in. The
			// frames let the swap finish before the check.
			Phone.key(Phone.FIRE);
			moveCursorTo(x, y);
			Phone.key(Phone.FIRE);
			Phone.frames(5);
			assertEquals(home, Board.tiles[x][y]);
		}
		assertEquals(3, Board.state);
		RecordStore store = RecordStore.openRecordStore("r0", false);
		// The last record id is the next id minus 1. Save byte 9 sits at index 10, one past the
		// leading byte.
		byte[] save = store.getRecord(store.getNextRecordID() - 1);
		store.closeRecordStore();
		assertEquals(1, save[1 + 9]);

		Phone.key(Phone.FIRE);
		assertEquals(GameMidlet.SCREEN_RESULT, GameMidlet.getScreen());
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(22, Phone.topScreen());
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(18, Phone.topScreen());
		assertEquals(1, ((app.menu.OptionDialog) Phone.top().getItem(0)).getLevel());
	}

	private static void newBoard() throws Exception {
		Phone.start();
		Board.selectedLevel = 3;
		Board.init(true);
	}

	@Test
	public void swapsChangeCellsAndOnlyHomePiecesSolve() throws Exception {
		newBoard();
		assertTrue(Board.isSolved());
		Board.swap(0, 0, 3, 2);
		// On a 4-column board, the piece that belongs at (3, 2) is 2 * 4 + 3 = 11, and piece 0 now
		// sits at (3, 2).
		assertEquals(2 * 4 + 3, Board.tiles[0][0]);
		assertEquals(0, Board.tiles[3][2]);
		assertFalse(Board.isSolved());
		Board.swap(3, 2, 0, 0);
		assertTrue(Board.isSolved());
	}

	@Test
	public void cursorStaysOnTheBoardAndHeldKeysRepeatAfterADelay() throws Exception {
		newBoard();
		// Keys 3 and 2 at (0, 0) leave the cursor in place, and key 4 moves it to x 1. When held,
		// the first two repeats are ignored, the next two reach x 3, and a further repeat stays at
		// the edge.
		Board.keyPressed(3, false);
		Board.keyPressed(2, false);
		assertEquals(0, Board.cursorX);
		assertEquals(0, Board.cursorY);
		Board.keyPressed(4, false);
		assertEquals(1, Board.cursorX);
		Board.keyPressed(4, true);
		Board.keyPressed(4, true);
		assertEquals(1, Board.cursorX);
		Board.keyPressed(4, true);
		Board.keyPressed(4, true);
		assertEquals(3, Board.cursorX);
		Board.keyPressed(4, true);
		assertEquals(3, Board.cursorX);
	}

	@Test
	public void hintsCountMisplacedPiecesOnlyInHintMode() throws Exception {
		newBoard();
		// One swap misplaces two pieces. Hints count them only in mode 2, and mode goes back to 0
		// for the other tests.
		Board.swap(0, 0, 1, 1);
		Board.mode = 0;
		GameMidlet.refreshHints();
		assertFalse(GameMidlet.hasHints);
		Board.mode = 2;
		GameMidlet.refreshHints();
		assertTrue(GameMidlet.hasHints);
		assertEquals(2, GameMidlet.hintCount);
		Board.mode = 0;
	}

	@Test
	public void eachInnerEdgeIsAKnobFacingASocket() throws Exception {
		newBoard();
		for (int x = 0; x < Board.columns; x++) {
			for (int y = 0; y < Board.rows; y++) {
				// In each low byte, bits 0-1 and 2-3 give the left and top edges, which are 0 only
				// on the outer border. Bits 4-5 and 6-7 give the right and bottom edges, and each
				// must sum to 3 with the neighbour's facing edge, for example 1 with 2.
				int tile = Board.getTile(x, y) & 0xff;
				assertEquals(x == 0, (tile & 3) == 0);
				assertEquals(y == 0, (tile >> 2 & 3) == 0);
				if (x + 1 < Board.columns) {
					assertEquals(3, (tile >> 4 & 3) + (Board.getTile(x + 1, y) & 3));
				}
				if (y + 1 < Board.rows) {
					assertEquals(3, (tile >> 6 & 3) + (Board.getTile(x, y + 1) >> 2 & 3));
				}
			}
		}
	}
}
