/*
 * Each test first enters the game screen from the first menu, then checks where playing on, or the
 * right soft key, leaves the game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class TutorialTest {

	@Before
	public void openTutorial() throws Exception {
		Phone.home();
		Phone.key(Phone.FIRE);
		Phone.keys(Phone.DOWN, 1);
		Phone.key(Phone.FIRE);
		Phone.waitForScreen(GameMidlet.SCREEN_GAME);
		assertEquals(5, Phone.topScreen());
	}

	@Test
	public void demonstrationPlaysToTheWholePicture() throws Exception {
		int unlocked = GameMidlet.getUnlockedLevel();
		for (int i = 0; i < 300 && GameMidlet.getScreen() == GameMidlet.SCREEN_GAME; i++) {
			// Any menu shown over the game is dismissed with the left soft key so frames keep
			// playing, and 300 rounds bound the loop.
			if (Phone.top() != null) {
				Phone.key(Phone.LEFT_SOFT);
			}
			Phone.frame();
		}
		assertEquals(GameMidlet.SCREEN_RESULT, GameMidlet.getScreen());
		assertEquals(unlocked, GameMidlet.getUnlockedLevel());
	}

	@Test
	public void endingItBringsBackTheMainMenu() throws Exception {
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.topScreen());
		assertEquals(-1, GameMidlet.getScreen());
	}
}
