/*
 * Menu entry that keeps MenuItem's command handling but replaces both the normal and the focused
 * style and colours with its own palette entries.
 */
package app.menu;

public final class ActionItem extends MenuItem {

    public ActionItem(int textResId, int commandId) {
        super(textResId, commandId);
        this.normalStyle = 1;
        this.normalColor = DisplayUtil.getColor(5);
        this.normalShade = DisplayUtil.getColor(6);
        this.focusedStyle = 1;
        this.focusedColor = DisplayUtil.getColor(7);
        this.focusedShade = DisplayUtil.getColor(8);
    }
}
