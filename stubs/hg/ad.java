/*
 * Stand-in for the cross-promotion "more games" service, which is not rebuilt here. It takes the
 * moregames.* properties from the MIDlet's application properties (the .jad or the manifest),
 * shows each game's name and description, moves between games with left and right, opens the
 * shown game's link with select or the left soft key, and closes with the right soft key.
 */
package hg;

import app.menu.DisplayUtil;
import app.menu.MoreGames;
import unnamed.GameMidlet;

public class ad extends MoreGames {

    private static final String[] KEYS = {"moregames.name", "moregames.url", "moregames.operator.name",
        "moregames.operator.desc", "moregames.operator.link", "moregames.text.visit", "moregames.text.back",
        "moregames.device.platformrequest", "moregames.text.exitapp", "moregames.hook.images.and.link",
        "moregames.url.jad.key", "moregames.color.game.bg", "moregames.color.game.desc", "moregames.color.operator.bg",
        "moregames.color.operator.desc", "moregames.color.na.bg", "moregames.color.na.desc"};

    /** MicroEmulator reads no property whose name holds a dot, so there '-' may stand for each dot. */
    private static String appProperty(String key) {
        String value = GameMidlet.instance.getAppProperty(key);
        return value != null ? value : GameMidlet.instance.getAppProperty(key.replace('.', '-'));
    }

    private void take(String key) {
        String value = appProperty(key);
        if (value != null) {
            this.properties.put(key, value);
        }
    }

    public boolean loadProperties() {
        for (int i = 0; i < KEYS.length; i++) {
            take(KEYS[i]);
        }
        for (int i = 1; appProperty("moregames.game." + i + ".name") != null; i++) {
            take("moregames.game." + i + ".name");
            take("moregames.game." + i + ".desc");
            take("moregames.game." + i + ".link");
        }
        return property("moregames.url") != null || property("moregames.game.1.name") != null;
    }

    public String getGameName(int index) {
        return property("moregames.game." + index + ".name");
    }

    private String page(String field) {
        boolean operator = this.currentIndex == this.gameCount && property("moregames.operator.name") != null;
        return property(operator ? "moregames.operator." + field : "moregames.game." + this.currentIndex + "." + field);
    }

    private void show(int index) {
        this.currentIndex = index;
        this.scrollTicks = 0;
        this.scrollDelay = 1000;
        String desc = page("desc");
        this.lines = DisplayUtil.wrapText(page("name") + (desc == null ? "" : "\n\n" + desc),
                DisplayUtil.getFont(1), this.clipW);
    }

    public void close() {
        this.noGames = this.gameCount == 0;
        this.sideWidth = DisplayUtil.screenWidth / 8;
        this.sideHeight = DisplayUtil.fontHeight(1) + 4;
        this.clipX = this.sideWidth;
        this.clipY = 5;
        this.clipW = DisplayUtil.screenWidth - 2 * this.sideWidth;
        this.clipH = DisplayUtil.screenHeight - 2 * this.sideHeight - 5;
        this.lines = null;
        if (!this.noGames) {
            show(1);
        }
    }

    public boolean handleKey(int key) {
        if (this.noGames) {
            return false;
        }
        switch (key) {
            case 3:
                show(this.currentIndex > 1 ? this.currentIndex - 1 : this.gameCount);
                return true;
            case 4:
                show(this.currentIndex < this.gameCount ? this.currentIndex + 1 : 1);
                return true;
            case 6:
            case 7:
                String link = page("link");
                if (link != null) {
                    DisplayUtil.openUrl(link);
                }
                return true;
        }
        return false;
    }
}
