package app.menu;

import javax.microedition.lcdui.Graphics;

import unnamed.GameMidlet;

/**
 * A setting shown as a bar: its value is a save byte from min to max, moved by step with keys 3
 * and 4, taps on either half, or select, which wraps past max back to min.
 */
public final class BarItem extends Widget {

    private final byte saveIndex;
    private final String label;
    private final int min;
    private final int max;
    private final int step;

    /** Layout type 109: the save byte, then the text id, min, max and step. */
    public BarItem(byte saveIndex, int textResId, int min, int max, int step) {
        this.saveIndex = saveIndex;
        this.label = DisplayUtil.getText(textResId);
        this.min = min;
        this.max = max;
        this.step = step;
        this.selectable = true;
    }

    private int getValue() {
        return GameMidlet.readSaveByte(this.saveIndex);
    }

    private boolean change(int delta, boolean wrap) {
        int value = getValue() + delta;
        if (value > this.max) {
            value = wrap ? this.min : this.max;
        }
        GameMidlet.writeSaveByte(this.saveIndex, Math.max(this.min, value));
        return true;
    }

    public void layout() {
        this.height = 2 * DisplayUtil.fontHeight(1) + 4;
    }

    public boolean onKey(int keyCode) {
        switch (keyCode) {
            case 3:
                return change(-this.step, false);
            case 4:
                return change(this.step, false);
        }
        return false;
    }

    public boolean onPointer(int x, int y, boolean pressed) {
        if (!pressed) {
            return false;
        }
        return onKey(x < this.screen.contentLeft + this.screen.contentWidth / 2 ? 3 : 4);
    }

    public boolean activate() {
        return change(this.step, true);
    }

    public void paint(Graphics g) {
        int lineHeight = DisplayUtil.fontHeight(1);
        int color = isFocused() ? DisplayUtil.getColor(17) : DisplayUtil.getColor(14);
        DisplayUtil.drawText(g, MenuView.clipX, MenuView.clipY, this.label, 1, 20, 0, color, 0);
        int x = MenuView.clipX;
        int y = MenuView.clipY + lineHeight + 1;
        int w = MenuView.clipWidth - 1;
        int h = lineHeight - 2;
        int span = this.max - this.min;
        g.setColor(color);
        g.drawRect(x, y, w, h);
        g.fillRect(x, y, span == 0 ? w : w * (getValue() - this.min) / span, h);
    }
}
