package app.menu;

/**
 * Empty space of a fixed height between menu items.
 */
public final class SpacerItem extends Widget {

    public SpacerItem(int height) {
        this.height = height;
    }
}
