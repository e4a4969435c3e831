package app.menu;

/**
 * What entering the main menu needs beyond MenuView.handleAction.
 */
public final class MenuRouter {

    /**
     * Command 12 switches the next level to hints (mode 2); back at the main menu a level is
     * played without them again until it is chosen anew.
     */
    public static void onEnter(MenuView menu) {
        MenuView.setCurrentMenu(0);
    }
}
