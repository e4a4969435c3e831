/*
 * Text item that may carry an icon, placed either beside the first wrapped lines or centred above
 * all the text. layout chooses the placement, wraps the text and sets height. paint must run after
 * layout, because it reads wrappedLines and iconLines to draw the icon and then the lines. While
 * drawing it moves the shared MenuView.clipX and clipY.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;

public final class IconTextItem extends TextItem {
    
    private int iconWidth;
    private int iconHeight;
    private int textIndent;
    private int iconLines;

    public IconTextItem(int textResId, short iconWidth, short iconHeight) {
        super(textResId);
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    public final void layout() {
        int lineHeight = DisplayUtil.fontHeight(this.fontId);
        int padX = 0;
        int padY = 0;

        if (DisplayUtil.hasIcon(this.iconWidth)) {
            int pad = DisplayUtil.dpX(6);
            padX = pad + 5;
            padY = DisplayUtil.measureIconHeight(this.iconWidth, this.iconHeight);
            // The lines beside the icon are indented by textIndent; paint shifts clipX by the same
            // padding + 5, so the two must change together.
            this.textIndent = padX;
            int remaining = this.screen.contentWidth - padX;
            // Side placement needs more than 40 pixels left over for text, and it then spans
            // enough lines to cover the icon: an icon 30 high with 12-pixel lines gives 30/12+1 =
            // 3 lines. A value of 0 puts the icon above the text.
            this.iconLines = remaining > 40 ? (padY / lineHeight + 1) : 0;
        } else {
            this.textIndent = 0;
            this.iconLines = 0;
        }

        this.wrappedLines = DisplayUtil.wrapText(this.text,
                DisplayUtil.getFont(this.fontId), this.screen.contentWidth,
                this.iconLines, this.textIndent);

        if (this.iconLines == 0) {
            // In the stacked case the height is the text, plus the icon height, plus the 5-pixel
            // gap that paint also skips. With no icon, padY is 0 and only the text counts.
            this.height = this.wrappedLines.length * lineHeight + padY;
            if (DisplayUtil.hasIcon(this.iconWidth)) {
                this.height += 5;
            }
        } else {
            // Side by side, the taller of the text block and the icon sets the height.
            this.height = Math.max(this.wrappedLines.length * lineHeight, padY);
        }
    }

    public final void paint(Graphics g) {
        int padX = 0;
        int iconH = 0;

        int lineHeight = DisplayUtil.fontHeight(this.fontId);

        if (DisplayUtil.hasIcon(this.iconWidth)) {
            padX = DisplayUtil.dpX(6);
            iconH = DisplayUtil.measureIconHeight(this.iconWidth, this.iconHeight);
        }

        if (this.iconLines != 0) {
            DisplayUtil.drawIcon(g, MenuView.clipX
                    + (padX - DisplayUtil.measureIconWidth(this.iconWidth, this.iconHeight)) / 2,
                    MenuView.clipY, this.iconWidth, this.iconHeight,
                    20);
            // Shift right past the icon column for the lines beside it, then undo the shift so the
            // remaining lines use the full width again.
            MenuView.clipX += padX + 5;
            this.screen.drawLinesRange(g, this.wrappedLines, 0, this.iconLines,
                    1, 4, 0,
                    this.textColor, 0);
            MenuView.clipX -= padX + 5;
            MenuView.clipY += this.iconLines * lineHeight;
        } else if (DisplayUtil.hasIcon(this.iconWidth)) {
            DisplayUtil.drawIcon(g,
                    MenuView.clipX + MenuView.clipWidth / 2, MenuView.clipY,
                    this.iconWidth, this.iconHeight, 17);
            MenuView.clipY += iconH + 5;
        }

        this.screen.drawLinesRange(g, this.wrappedLines, this.iconLines,
                this.wrappedLines.length, 1,
                4, 0, this.textColor, 0);
    }
}
