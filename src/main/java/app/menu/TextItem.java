package app.menu;

import javax.microedition.lcdui.Graphics;

import unnamed.GameMidlet;

/**
 * A block of text that takes no focus, wrapped to the content width and centred.
 */
public class TextItem extends Widget {

    protected String text;
    protected String[] wrappedLines;
    protected int fontId = 1;
    protected int textColor;

    public TextItem(int textResId) {
        this(DisplayUtil.getText(textResId));
    }

    public TextItem(String text) {
        this(text, 1);
    }

    /** fontId picks the font the text is drawn in. */
    public TextItem(String text, int fontId) {
        this.text = DisplayUtil.localize(text);
        this.fontId = fontId;
        this.textColor = DisplayUtil.getColor(14);
    }

    /**
     * Layout type 111: a text id, the keys it is about (a GameMidlet.buildLabel index, or -1 for
     * the text alone) and its colour entry.
     */
    public TextItem(int textResId, byte keys, byte colorIndex) {
        this(keys == -1 ? DisplayUtil.getText(textResId) : GameMidlet.buildLabel(keys, textResId));
        this.textColor = DisplayUtil.getColor(colorIndex);
    }

    public void layout() {
        this.wrappedLines = DisplayUtil.wrapText(this.text, DisplayUtil.getFont(this.fontId),
                this.screen.contentWidth);
        this.height = this.wrappedLines.length * DisplayUtil.fontHeight(this.fontId);
    }

    public void paint(Graphics g) {
        this.screen.drawLinesRange(g, this.wrappedLines, 0, this.wrappedLines.length,
                this.fontId, 1, 0, this.textColor, 0);
    }
}
