/*
 * Base for menu entries: layout and paint do nothing, and the input handlers and activate return
 * false. isFocused needs screen set, since it compares this widget with the screen's focused item.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;

public class Widget {

    public int height = 0;
    public boolean visible = true;
    public boolean selectable = false;
    public MenuView screen;

    public void layout() {
    }

    public final boolean isFocused() {
        return this == screen.getFocusedItem();
    }

    public boolean onKey(int keyCode) {
        return false;
    }

    public boolean onPointer(int x, int y, boolean pressed) {
        return false;
    }

    public boolean onTouch(int x, int y, int type) {
        return false;
    }

    public boolean activate() {
        return false;
    }

    public void paint(Graphics g) {
    }
}
