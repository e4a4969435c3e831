/*
 * Checks that the splash ends on menu screen 2, and that the pause key holds
 * GameMidlet.elapsedTime still over frames until it is pressed again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashEndsOnTheFirstMenu() throws Exception {
		Phone.start();
		assertEquals(2, Phone.firstScreen);
	}

	@Test
	public void pauseKeyStopsTimeAndResumes() throws Exception {
		Phone.home();
		Phone.key(Phone.PAUSE);
		int paused = GameMidlet.elapsedTime;
		Phone.frames(3);
		assertEquals(paused, GameMidlet.elapsedTime);
		Phone.key(Phone.PAUSE);
		Phone.frames(2);
		assertTrue(GameMidlet.elapsedTime > paused);
		// After the second pause press, FIRE must put menu screen 0 on top.
		Phone.key(Phone.FIRE);
		assertEquals(0, Phone.topScreen());
	}
}
