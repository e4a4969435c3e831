/*
 * Drives the menus by key presses through the Phone harness and checks the top screen, the focused
 * item and the saved bytes. Before each test, bytes 9 and 1 are reset, the phone goes home, and
 * fire opens screen 0 with focus on its first item.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.Board;
import unnamed.GameMidlet;
import unnamed.Phone;

public class MenuTest {

	@Before
	public void mainMenu() throws Exception {
		Phone.start();
		// Fixed values here keep one test's saved state from leaking into the next.
		GameMidlet.writeSaveByte(9, 0);
		GameMidlet.writeSaveByte(1, 1);
		Phone.home();
		Phone.key(Phone.FIRE);
		assertEquals(0, Phone.topScreen());
	}

	/**
	 * The downs count from the focused item, so choose(2) from the first item picks the third.
	 */
	private static void choose(int downs) throws InterruptedException {
		Phone.keys(Phone.DOWN, downs);
		Phone.key(Phone.FIRE);
	}

	@Test
	public void playChoosesAPictureAndStartsIt() throws Exception {
		choose(0);
		assertEquals(18, Phone.topScreen());
		assertTrue(Phone.top().getItem(0) instanceof OptionDialog);
		Phone.key(Phone.FIRE);
		// The level loads off the frame loop, so the test waits for the board screen rather than
		// checking at once.
		Phone.waitForScreen(GameMidlet.SCREEN_BOARD);
		assertEquals(0, Board.selectedLevel);
		assertTrue(Board.loaded);
		assertNull(Phone.top());
	}

	@Test
	public void solvedPicturesShowTextWhenNoneElseAGallery() throws Exception {
		choose(2);
		assertEquals(12, Phone.topScreen());
		assertEquals(DisplayUtil.getText(89), ((TextItem) Phone.top().getItem(0)).text);
		// With byte 9 at 0 the list shows text 89. After going back and setting byte 9 to 3, the
		// same choice opens an OptionDialog. In that dialog, left from level 0 lands on 2 and
		// right returns to 0, wrapping over three levels.
		Phone.key(Phone.RIGHT_SOFT);
		GameMidlet.writeSaveByte(9, 3);
		choose(0);
		OptionDialog gallery = (OptionDialog) Phone.top().getItem(0);
		Phone.key(Phone.LEFT);
		assertEquals(2, gallery.getLevel());
		Phone.key(Phone.RIGHT);
		assertEquals(0, gallery.getLevel());
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(18, Phone.topScreen());
	}

	@Test
	public void firstMenuTurnsSoundOffAndOn() throws Exception {
		// Home leads to the menu before screen 0. There the third entry sets byte 1 to 0 and moves
		// focus to the first item, so the next choose(1) picks the second entry, which sets byte 1
		// back to 1 and leaves byte 0 at 0.
		Phone.home();
		choose(2);
		assertEquals(0, GameMidlet.readSaveByte(1));
		assertSame(Phone.top().getItem(0), Phone.top().getFocusedItem());
		choose(1);
		assertEquals(1, GameMidlet.readSaveByte(1));
		assertEquals(0, GameMidlet.readSaveByte(0));
	}

	@Test
	public void hintsHoldForTheNextLevelUntilTheMainMenu() throws Exception {
		choose(0);
		choose(1);
		// Choosing the second entry of screen 18 sets the current menu to 2. Going back to screen
		// 0 resets it to 0.
		assertEquals(2, MenuView.getCurrentMenu());
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.topScreen());
		assertEquals(0, MenuView.getCurrentMenu());
	}

	@Test
	public void settingsCancelRestoresAndOkKeeps() throws Exception {
		// Left on screen 8 changes byte 1 at once, and right soft restores it. Left soft keeps the
		// change and stores it, so it survives forgetSave and music stays off.
		choose(3);
		assertEquals(8, Phone.topScreen());
		Phone.key(Phone.LEFT);
		assertEquals(0, GameMidlet.readSaveByte(1));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.topScreen());
		assertEquals(1, GameMidlet.readSaveByte(1));

		Phone.key(Phone.FIRE);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(0, Phone.topScreen());
		Phone.forgetSave();
		assertEquals(0, GameMidlet.readSaveByte(1));
		assertTrue(!GameMidlet.musicEnabled);
	}

	@Test
	public void themePickerWrapsAndCommits() throws Exception {
		// Left from theme 35 wraps to getLevelMax - 4, so a maximum of 47 gives 43. Fire commits
		// the theme and returns to screen 8, where it survives forgetSave.
		GameMidlet.writeSaveByte(10, 35);
		choose(3);
		choose(1);
		assertEquals(10, Phone.topScreen());
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		assertEquals(8, Phone.topScreen());
		int last = DisplayUtil.getLevelMax() - 4;
		Phone.forgetSave();
		assertEquals(last, GameMidlet.readSaveByte(10));

		// Right from the last theme wraps back to 35. Once the change is confirmed, colour 9
		// matches colour 35.
		choose(0);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(35, GameMidlet.readSaveByte(10));
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(DisplayUtil.getColor(35), DisplayUtil.getColor(9));
	}

	@Test
	public void aboutShowsYearVersionAndText() throws Exception {
		// Screen 9 opens with a fixed text item and ends with text 56.
		choose(5);
		MenuView about = Phone.top();
		assertEquals(9, Phone.topScreen());
		assertEquals("(c) 2010", ((TextItem) about.getItem(0)).text);
		assertEquals(DisplayUtil.getText(56), ((TextItem) about.getItem(about.itemCount - 1)).text);
	}

	@Test
	public void helpShowsTextWithIcons() throws Exception {
		choose(4);
		assertEquals(3, Phone.topScreen());
		assertTrue(Phone.top().itemCount > 1);
		for (int i = 0; i < Phone.top().itemCount; i++) {
			assertTrue(Phone.top().getItem(i) instanceof IconTextItem);
		}
	}

	@Test
	public void gameMenuShowsPictureRestartsAndLeaves() throws Exception {
		choose(0);
		Phone.key(Phone.FIRE);
		Phone.waitForScreen(GameMidlet.SCREEN_BOARD);
		// Right soft on the board opens screen 1. Its second entry opens screen 23, and fire
		// returns to screen 1.
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(1, Phone.topScreen());
		choose(1);
		assertEquals(23, Phone.topScreen());
		Phone.key(Phone.FIRE);
		assertEquals(1, Phone.topScreen());

		choose(1);
		assertEquals(4, Phone.topScreen());
		// With the state forced to 0, 25 frames must bring the board back and move it on to state
		// 4.
		Board.state = 0;
		Phone.frames(25);
		assertEquals(GameMidlet.SCREEN_BOARD, GameMidlet.getScreen());
		assertEquals(4, Board.state);

		// The help screen opened from screen 1 returns to screen 1, and the third entry of screen
		// 1 leads to screen 0.
		Phone.key(Phone.RIGHT_SOFT);
		choose(3);
		assertEquals(3, Phone.topScreen());
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(1, Phone.topScreen());
		choose(2);
		assertEquals(0, Phone.topScreen());
	}

	@Test
	public void backWalksTheHistoryThenClosesTheScene() throws Exception {
		// Back first walks the history, help to 0 and then 0 to 2. At the first screen, back()
		// leaves no screen on top.
		choose(4);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.topScreen());
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.topScreen());
		Phone.top().back();
		assertNull(Phone.top());
	}

	@Test
	public void emptyScreenStillTakesTheBackKey() throws Exception {
		// Command 0x400B shows a screen with no items, and back still reaches screen 0.
		GameMidlet.handleCommand(0x400B, 0);
		assertEquals(0, Phone.top().itemCount);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.topScreen());
	}

	@Test
	public void tapBelowTheLastItemTouchesNothing() throws Exception {
		Phone.home();
		MenuView menu = Phone.top();
		Widget focused = menu.getFocusedItem();
		// A tap two pixels above the bottom of the view, below the last item, returns false and
		// leaves focus where it was.
		assertTrue(!menu.handlePointer(DisplayUtil.screenWidth / 2, menu.contentTop + menu.viewHeight - 2, true, false));
		assertSame(focused, menu.getFocusedItem());
	}

	@Test
	public void focusWrapsFromFirstToLastAndBack() throws Exception {
		MenuView menu = Phone.top();
		// Up from the first item wraps to the last, and down wraps back to the first.
		Phone.key(Phone.UP);
		assertSame(menu.getItem(menu.itemCount - 1), menu.getFocusedItem());
		Phone.key(Phone.DOWN);
		assertSame(menu.getItem(0), menu.getFocusedItem());
	}
}
