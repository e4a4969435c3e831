/*
 * Tests save storage, theme colours and help-item layout through the Phone harness. Bytes written
 * and flushed must survive Phone.forgetSave. A deleted record or an empty one must give the
 * defaults back. Every fourth theme id from 35 must keep background and text far enough apart in
 * brightness. An icon-text item must put its lines beside the icon on a normal screen and below it
 * when the screen is 80 pixels wide.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameMidlet;
import unnamed.Phone;

public class DisplayUtilTest {

	@Test
	public void savedByteIsReadBackAfterARestart() throws Exception {
		Phone.start();
		GameMidlet.writeSaveByte(3, 42);
		GameMidlet.flushSave();
		// Drops the save held in memory, so the next read comes from the record store.
		Phone.forgetSave();
		assertEquals(42, GameMidlet.readSaveByte(3));
	}

	@Test
	public void missingOrEmptyRecordFallsBackToTheDefaultSave() throws Exception {
		Phone.start();
		GameMidlet.writeSaveByte(10, 39);
		GameMidlet.flushSave();
		// With record 0 gone, the reads fall back to the defaults: 35 at byte 10 and 1 at byte 1.
		DisplayUtil.deleteRecord(0);
		Phone.forgetSave();
		assertEquals(35, GameMidlet.readSaveByte(10));
		assertEquals(1, GameMidlet.readSaveByte(1));

		// Opening and closing without writing leaves record 0 present but empty. The next write is
		// never flushed, so after forgetting it the default 35 returns.
		DisplayUtil.openOutput(0);
		DisplayUtil.closeStream();
		assertTrue(DisplayUtil.hasRecord(0));
		GameMidlet.writeSaveByte(10, 39);
		Phone.forgetSave();
		assertEquals(35, GameMidlet.readSaveByte(10));
	}

	/** Brightness as the W3C weighs it; text is readable at a difference of 125 or more. */
	private static int brightness(int rgb) {
		// White, 0xffffff, gives (299 + 587 + 114) * 255 / 1000 = 255, and black gives 0.
		return (299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000;
	}

	@Test
	public void everyThemeKeepsTheTextReadable() throws Exception {
		Phone.start();
		int[] backgrounds = {9, 22};
		int[] texts = {12, 14};
		try {
			// Theme ids run 35, 39, 43 and on, stopping below getLevelMax. The finally block puts
			// theme 35 back so later tests see the default colours.
			for (int theme = 35; theme < DisplayUtil.getLevelMax(); theme += 4) {
				GameMidlet.writeSaveByte(10, theme);
				DisplayUtil.applySettings();
				for (int b = 0; b < backgrounds.length; b++) {
					for (int t = 0; t < texts.length; t++) {
						assertTrue("theme " + theme, Math.abs(brightness(DisplayUtil.getColor(backgrounds[b]))
								- brightness(DisplayUtil.getColor(texts[t]))) >= 125);
					}
				}
			}
		} finally {
			GameMidlet.writeSaveByte(10, 35);
			DisplayUtil.applySettings();
		}
	}

	@Test
	public void iconTextLinesGoBesideTheIconOrBelowIt() throws Exception {
		Phone.start();
		MenuView help = new MenuView(3);
		IconTextItem item = (IconTextItem) help.getItem(0);
		int line = DisplayUtil.fontHeight(item.fontId);
		int icon = DisplayUtil.dpY(6);
		int indent = DisplayUtil.dpX(6) + 5;
		// Beside the icon, the height is the larger of the text and the icon. Three lines of 10
		// pixels next to a 24-pixel icon give 30.
		assertEquals(Math.max(item.wrappedLines.length * line, icon), item.height);
		assertTrue(DisplayUtil.measureText(item.wrappedLines[0], DisplayUtil.getFont(item.fontId))
				<= help.contentWidth - indent);
		int wide = DisplayUtil.screenWidth;
		try {
			// At this width the lines drop below the icon, so their heights, the icon and 5 more
			// pixels add up.
			DisplayUtil.screenWidth = 80;
			help.relayout();
			assertEquals(item.wrappedLines.length * line + icon + 5, item.height);
		} finally {
			DisplayUtil.screenWidth = wide;
		}
	}
}
