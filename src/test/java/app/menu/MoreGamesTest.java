/*
 * Checks the more-games entry and list, both driven by app properties. Without properties the main
 * menu has 7 items. With moregames.url it has 8, and choosing the added second entry asks the host
 * to open that link. With numbered game names and links, the entry opens a list in which right
 * moves to the second game, fire opens its link and right soft closes the list. One listener for
 * the whole class gathers the host's open requests.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.Phone;

public class MoreGamesTest {

	/** What the phone was asked to open: the headless host reports each request as a message. */
	private static final Vector opened = new Vector();

	@BeforeClass
	public static void listen() {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable cause) {
				opened.addElement(title + " " + text);
			}
		});
	}

	/** As a .jad for MicroEmulator writes the names: '-' for each dot. */
	private static void set(String key, String value) throws Exception {
		Phone.setAppProperty(key.replace('.', '-'), value);
	}

	@After
	public void noProperties() throws Exception {
		set("moregames.url", null);
		set("moregames.game.1.name", null);
		set("moregames.game.1.link", null);
		set("moregames.game.2.name", null);
		set("moregames.game.2.link", null);
		MenuView.initMoreGames();
	}

	private static boolean openedLink(String url) throws Exception {
		// Polls up to 20 times, 50 ms apart, for about a second, since the test cannot tell when
		// the request gets reported.
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < opened.size(); j++) {
				if (((String) opened.elementAt(j)).indexOf(url) >= 0) {
					return true;
				}
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void entryOnlyWithPropertiesAndItsLinkOpens() throws Exception {
		Phone.start();
		MenuView.initMoreGames();
		// Without properties, the main menu keeps its 7 items.
		assertEquals(7, new MenuView(0).itemCount);

		set("moregames.url", "http://localhost/games");
		MenuView.initMoreGames();
		Phone.home();
		Phone.key(Phone.FIRE);
		assertEquals(8, Phone.top().itemCount);
		Phone.keys(Phone.DOWN, 1);
		Phone.key(Phone.FIRE);
		assertTrue(openedLink("http://localhost/games"));
		assertFalse(MenuView.isMoreGamesVisible());
	}

	@Test
	public void listShowsGamesMovesOpensAndCloses() throws Exception {
		Phone.start();
		set("moregames.game.1.name", "First");
		set("moregames.game.1.link", "http://localhost/first");
		set("moregames.game.2.name", "Second");
		set("moregames.game.2.link", "http://localhost/second");
		MenuView.initMoreGames();
		Phone.home();
		Phone.key(Phone.FIRE);
		Phone.keys(Phone.DOWN, 1);
		Phone.key(Phone.FIRE);
		assertTrue(MenuView.isMoreGamesVisible());
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		assertTrue(openedLink("http://localhost/second"));
		Phone.key(Phone.RIGHT_SOFT);
		// Right soft closes the list and leaves screen 0 on top.
		assertFalse(MenuView.isMoreGamesVisible());
		assertEquals(0, Phone.topScreen());
	}
}
