package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void splashEndsOnTheFirstMenu() throws Exception {
		assertNotNull(Phone.top());
		assertEquals(-1, GameMidlet.getScreen());
	}
}
