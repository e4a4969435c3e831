/*
 * Base menu entry holding a localized label, a command id with an action value, alignment flags
 * and two style sets chosen by focus. paint first calls paintLabel, which draws the background box
 * and narrows the shared MenuView.clipX and clipWidth to the box interior. paintItem then picks
 * the style set and passes the label to the screen's wrapped-title drawing, which works inside
 * that narrowed clip. Subclasses change the look through drawLabel or the protected style fields.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;

import unnamed.GameMidlet;

/**
 * Text menu entry that runs GameMidlet.handleCommand(commandId, action) when activated.
 */
public class MenuItem extends Widget {

    protected String text;
    private int alignFlags;
    private int commandId;
    protected int action;
    /**
     * -1 means no fixed width; any other value replaces the measured width in both getWidth and
     * paintLabel.
     */
    public int fixedWidth;
    private int cachedWidth;
    protected int normalStyle;
    protected int normalColor;
    protected int normalShade;
    protected int focusedStyle;
    protected int focusedColor;
    protected int focusedShade;

    public MenuItem() {
        this.alignFlags = 3;
        this.fixedWidth = -1;
        this.cachedWidth = -1;
        this.normalStyle = 2;
        this.normalColor = DisplayUtil.getColor(14);
        this.normalShade = DisplayUtil.getColor(15);
        this.focusedStyle = 1;
        this.focusedColor = DisplayUtil.getColor(17);
        this.focusedShade = DisplayUtil.getColor(18);
        this.selectable = true;
    }

    public MenuItem(String label, int action) {
        this(label, 0, action, 0);
    }

    public MenuItem(int textResId, int commandId) {
        this(DisplayUtil.getText(textResId), commandId, 0, 0);
    }

    public MenuItem(int textResId, int commandId, int action, int align) {
        this(DisplayUtil.getText(textResId), commandId, action, align);
    }

    public MenuItem(String text, int commandId, int action, int align) {
        this();
        this.text = DisplayUtil.localize(text);
        this.commandId = commandId;
        this.action = action;
        if (align != 0) {
            // Alignment groups the caller left unset keep their defaults
            if ((align & 0x32) == 0) {
                align |= this.alignFlags
                        & 0x32;
            }
            if ((align & 0xd) == 0) {
                align |= this.alignFlags
                        & 0xd;
            }
            this.alignFlags = align;
        }
    }

    public final void setCommandId(int commandId) {
        this.commandId = commandId;
        // The action resets to 0, so activate then sends the new command with action 0.
        this.action = 0;
    }

    public final int getWidth() {
        if (this.fixedWidth != -1) {
            return this.fixedWidth;
        }
        // The width is measured once and then reused: text width plus dpX(13) on each side, at
        // least 4 * dpX(13). With dpX(13) = 10, a 30-pixel label gives 50.
        if (this.cachedWidth == -1) {
            this.cachedWidth = DisplayUtil.measureText(this.text,
                    DisplayUtil.getFont(1));
            this.cachedWidth += 2 * DisplayUtil.dpX(13);
            this.cachedWidth = Math.max(this.cachedWidth,
                    4 * DisplayUtil.dpX(13));
        }
        return this.cachedWidth;
    }

    public void layout() {
        this.height = Math.max(
                DisplayUtil.fontHeight(1),
                DisplayUtil.dpY(13));
    }

    public boolean activate() {
        GameMidlet.handleCommand(this.commandId, this.action);
        return true;
    }

    public void paint(Graphics g) {
        paintLabel(g);
        paintItem(g);
    }

    public final void paintLabel(Graphics g) {
        int halfPad = 2 * DisplayUtil.dpX(13) / 3;
        int labelWidth;
        if (this.fixedWidth != -1) {
            labelWidth = this.fixedWidth;
        } else {
            labelWidth = DisplayUtil.measureText(this.text,
                    DisplayUtil.getFont(1))
                    + DisplayUtil.dpX(13) / 2;
            int minWidth = 2 * DisplayUtil.dpX(13);
            if (labelWidth < minWidth) {
                labelWidth = minWidth;
            }
        }
        labelWidth = Math.min(labelWidth, this.screen.contentWidth);
        int x;
        // Bit 4 aligns the box left; otherwise bit 1 centres it; otherwise it sits at the right
        // edge. The default flags 3 centre it.
        if ((this.alignFlags & 4) != 0) {
            x = this.screen.contentLeft;
        } else if ((this.alignFlags & 1) != 0) {
            x = this.screen.contentLeft
                    + (this.screen.contentWidth - labelWidth) / 2;
        } else {
            x = this.screen.contentRight - labelWidth;
        }
        x = Math.max(x, this.screen.contentLeft);
        int y = MenuView.clipY;
        // Centres the box vertically when the clip is taller than dpY(13); Math.max keeps it from
        // rising above clipY.
        y = Math.max(y, y + (MenuView.clipHeight - DisplayUtil.dpY(13)) / 2);
        DisplayUtil.drawItemBackground(g, x, y, labelWidth, isFocused() ? 1 : 0);
        // The narrowed clip stays in place for paintItem, so paintLabel has to run first.
        MenuView.clipWidth = labelWidth - 2 * halfPad;
        MenuView.clipX = x + halfPad;
    }

    protected void drawLabel(Graphics g, int style, int color, int shade) {
        this.screen.drawTitleWrapped(g, this.text, this.alignFlags, style,
                color, shade, isFocused());
    }

    protected final void paintItem(Graphics g) {
        int style;
        int color;
        int shade;
        // Invisible items draw in style 0 with palette entry 14, whatever their focus.
        if (!this.visible) {
            style = 0;
            color = DisplayUtil.getColor(14);
            shade = 0;
        } else if (isFocused()) {
            style = this.focusedStyle;
            color = this.focusedColor;
            shade = this.focusedShade;
        } else {
            style = this.normalStyle;
            color = this.normalColor;
            shade = this.normalShade;
        }
        drawLabel(g, style, color, shade);
    }
}
