package app.menu;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The "more games" service as MenuView reads it: its moregames.* properties, the page it shows
 * and the keys it takes. MenuView loads the class hg.ad by name; with none, the entry stays away.
 */
public abstract class MoreGames {

    public Hashtable properties;
    /** -1 no data, 0 a link to open, 2 a list of games. */
    public int mode = -1;
    public String url;
    public int nameId;
    public int gameCount;
    /** The game shown, counted from 1; gameCount is the operator's page when there is one. */
    public int currentIndex;
    public boolean noGames;
    public boolean platformRequest;
    public boolean exitApp;
    public boolean hookImages;
    public String visitText;
    public String backText;
    /** Background and text colours of a game's, the operator's and an unavailable page. */
    public int[] colors = new int[6];
    public Image logo;
    public Image gameIcon;
    /** Size of the side and corner tap zones. */
    public int sideWidth;
    public int sideHeight;
    /** The shown page's text, the box it scrolls in, and its scroll state. */
    public String[] lines;
    public int clipX;
    public int clipY;
    public int clipW;
    public int clipH;
    public int scrollTicks;
    public int scrollDelay;

    /** Fills properties; false when there is nothing to offer. */
    public abstract boolean loadProperties();

    public String property(String key) {
        return (String) this.properties.get(key);
    }

    public abstract String getGameName(int index);

    /** Ends the page shown and starts again from the first game. */
    public abstract void close();

    public abstract boolean handleKey(int key);
}
