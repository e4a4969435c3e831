package app.menu;

/**
 * The licence check, and the tap rectangles of the theme picker's arrows.
 */
public final class LicenseCheck {

    /** x, y, width and height of each arrow's tap area, as last drawn. */
    public static int[] minusButton = new int[4];
    public static int[] plusButton = new int[4];

    /** There is no licence to be had here, so the check refuses, always. */
    public static boolean isLicensed() {
        return false;
    }

    public static void drawButton(int[] button, int x, int y, int w, int h) {
        button[0] = x;
        button[1] = y;
        button[2] = w;
        button[3] = h;
    }

    public static boolean hitButton(int[] button, int x, int y) {
        return x >= button[0] && x < button[0] + button[2] && y >= button[1] && y < button[1] + button[3];
    }
}
