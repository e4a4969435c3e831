package app.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameMidlet;

/**
 * Shows the picture of one level out of a list; keys 3 and 4, or taps at the sides, move between
 * them, and select runs the command with the level shown.
 */
public final class OptionDialog extends Widget {

    /** Width and height of the pictures, -1 until one is loaded. */
    public static int pictureWidth = -1;
    public static int pictureHeight = -1;

    private final String title;
    private final int command;
    private final boolean wrap;
    private final int[] levels;
    private int index;
    private Image picture;
    private boolean moved;

    /**
     * titleId -1 shows no title, command -1 runs nothing; wrap lets the keys go round from the
     * last level to the first.
     */
    public OptionDialog(int titleId, int command, boolean wrap, int[] levels, int selected) {
        this.title = titleId == -1 ? null : DisplayUtil.getText(titleId);
        this.command = command;
        this.wrap = wrap;
        this.levels = levels;
        this.index = selected < 0 || selected >= levels.length ? 0 : selected;
        this.selectable = true;
    }

    public static Image loadPicture(int level) {
        try {
            Image img = Image.createImage("/p" + level + ".png");
            pictureWidth = img.getWidth();
            pictureHeight = img.getHeight();
            return img;
        } catch (Exception e) {
            return null;
        }
    }

    public int getLevel() {
        return this.levels[this.index];
    }

    private boolean move(int delta) {
        int next = this.index + delta;
        if (next < 0 || next >= this.levels.length) {
            if (!this.wrap) {
                return true;
            }
            next = (next + this.levels.length) % this.levels.length;
        }
        this.index = next;
        this.picture = loadPicture(getLevel());
        return true;
    }

    public void layout() {
        if (this.picture == null) {
            this.picture = loadPicture(getLevel());
        }
        this.height = this.screen.viewHeight - 1;
    }

    public boolean onKey(int keyCode) {
        switch (keyCode) {
            case 3:
                return move(-1);
            case 4:
                return move(1);
        }
        return false;
    }

    /** A tap in the outer quarter on either side moves; the select that follows it is spent. */
    public boolean onPointer(int x, int y, boolean pressed) {
        if (!pressed) {
            return false;
        }
        int quarter = this.screen.contentWidth / 4;
        if (x < this.screen.contentLeft + quarter) {
            this.moved = true;
            return move(-1);
        }
        if (x > this.screen.contentRight - quarter) {
            this.moved = true;
            return move(1);
        }
        return false;
    }

    public boolean activate() {
        if (this.moved) {
            this.moved = false;
            return true;
        }
        if (this.command == -1) {
            return false;
        }
        GameMidlet.handleCommand(this.command, getLevel());
        return true;
    }

    public void paint(Graphics g) {
        int cx = MenuView.clipX + MenuView.clipWidth / 2;
        int y = MenuView.clipY + 2;
        if (this.title != null) {
            DisplayUtil.drawText(g, cx, y, this.title, 1, 17, 1, DisplayUtil.getColor(10), DisplayUtil.getColor(11));
            y += DisplayUtil.fontHeight(1) + 2;
        }
        int h = this.picture == null ? 0 : this.picture.getHeight();
        if (this.picture != null) {
            g.drawImage(this.picture, cx, y, 17);
        }
        if (this.levels.length > 1) {
            int arrowY = y + (h + DisplayUtil.dpY(5)) / 2;
            DisplayUtil.drawIcon(g, MenuView.clipX, arrowY, 5, 6);
            DisplayUtil.drawIcon(g, MenuView.clipX + MenuView.clipWidth - DisplayUtil.dpX(5), arrowY, 5, 7);
        }
        DisplayUtil.drawText(g, cx, y + h + 2, (getLevel() + 1) + " / " + GameMidlet.levelCount, 1, 17, 0,
                DisplayUtil.getColor(14), 0);
    }
}
