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
		Phone.forgetSave();
		assertEquals(42, GameMidlet.readSaveByte(3));
	}

	@Test
	public void missingOrEmptyRecordFallsBackToTheDefaultSave() throws Exception {
		Phone.start();
		GameMidlet.writeSaveByte(10, 39);
		GameMidlet.flushSave();
		DisplayUtil.deleteRecord(0);
		Phone.forgetSave();
		assertEquals(35, GameMidlet.readSaveByte(10));
		assertEquals(1, GameMidlet.readSaveByte(1));

		DisplayUtil.openOutput(0);
		DisplayUtil.closeStream();
		assertTrue(DisplayUtil.hasRecord(0));
		GameMidlet.writeSaveByte(10, 39);
		Phone.forgetSave();
		assertEquals(35, GameMidlet.readSaveByte(10));
	}

	@Test
	public void iconTextLinesGoBesideTheIconOrBelowIt() throws Exception {
		Phone.start();
		MenuView help = new MenuView(3);
		IconTextItem item = (IconTextItem) help.getItem(0);
		int line = DisplayUtil.fontHeight(item.fontId);
		int icon = DisplayUtil.dpY(6);
		int indent = DisplayUtil.dpX(6) + 5;
		assertEquals(Math.max(item.wrappedLines.length * line, icon), item.height);
		assertTrue(DisplayUtil.measureText(item.wrappedLines[0], DisplayUtil.getFont(item.fontId))
				<= help.contentWidth - indent);
		int wide = DisplayUtil.screenWidth;
		try {
			DisplayUtil.screenWidth = 80;
			help.relayout();
			assertEquals(item.wrappedLines.length * line + icon + 5, item.height);
		} finally {
			DisplayUtil.screenWidth = wide;
		}
	}
}
