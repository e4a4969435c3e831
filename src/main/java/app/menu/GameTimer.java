package app.menu;

import javax.microedition.lcdui.Graphics;

public final class GameTimer {

    public static long elapsedMillis;

    /** Get the elapsed time in milliseconds. */
    public static long getElapsedMillis() {
        return elapsedMillis;
    }

    /** Set the elapsed time. */
    public static void setElapsedMillis(long time) {
        elapsedMillis = time;
    }

    /** Draw the game timer display in MM:SS format, right-aligned at the top. */
    public static void drawTimer(Graphics g) {
        long ms = elapsedMillis;
        String timeStr;
        // 6000000 ms is 100 minutes. Anything from there up is shown as "99:99" so the text never
        // grows past five characters.
        if (ms >= 6000000L) {
            timeStr = "99:99";
        } else if ((ms / 1000L) % 60L < 10L) {
            // Seconds are zero-padded and minutes are not, e.g. 125000 ms shows as "2:05".
            timeStr = "" + ms / 1000L / 60L + ":0" + (ms / 1000L) % 60L;
        } else {
            timeStr = "" + ms / 1000L / 60L + ":" + (ms / 1000L) % 60L;
        }
        DisplayUtil.drawText(g, DisplayUtil.screenWidth - 2, 1, timeStr, 1,
                24, 1,
                DisplayUtil.getColor(25), DisplayUtil.getColor(26));
    }
}
