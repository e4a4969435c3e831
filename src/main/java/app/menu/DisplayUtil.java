package app.menu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import unnamed.GameMidlet;

/**
 * The screen, colours, texts, fonts, sprites, record storage and sounds of the game.
 */
public final class DisplayUtil {

    public static int screenWidth;
    public static int screenHeight;
    /** Lowest y that a menu's buttons may use: above the soft-key bar. */
    public static int bottomY;

    //----------------------------------------
    // Screen
    //----------------------------------------
    private static int[] clipStack = new int[16];
    private static int clipDepth = 0;

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void pushClip(Graphics g) {
        if (clipDepth + 4 > clipStack.length) {
            int[] grown = new int[clipStack.length * 2];
            System.arraycopy(clipStack, 0, grown, 0, clipStack.length);
            clipStack = grown;
        }
        clipStack[clipDepth++] = g.getClipX();
        clipStack[clipDepth++] = g.getClipY();
        clipStack[clipDepth++] = g.getClipWidth();
        clipStack[clipDepth++] = g.getClipHeight();
    }

    public static void popClip(Graphics g) {
        clipDepth -= 4;
        g.setClip(clipStack[clipDepth], clipStack[clipDepth + 1], clipStack[clipDepth + 2], clipStack[clipDepth + 3]);
    }

    public static void drawBackground(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Fills the box with color and outlines it in the colour the graphics already holds.
     */
    public static void fillBox(Graphics g, int x, int y, int w, int h, int color) {
        int outline = g.getColor();
        g.setColor(color);
        g.fillRect(x, y, w, h);
        g.setColor(outline);
        g.drawRect(x, y, w - 1, h - 1);
    }

    //----------------------------------------
    // Colours: "/c" holds one hex colour a line. Entries 35 on are the themes, four a theme.
    //----------------------------------------
    private static final int THEME_FIRST = 35;
    private static int[] colors;

    private static void loadColors() {
        String[] lines = readLines("/c");
        colors = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            colors[i] = lines[i].length() == 0 ? 0 : Integer.parseInt(lines[i], 16);
        }
        applySettings();
    }

    public static int getColor(int i) {
        if (colors == null) {
            loadColors();
        }
        return colors[i];
    }

    /** End of the theme range: the first entry past the last theme. */
    public static int getLevelMax() {
        if (colors == null) {
            loadColors();
        }
        return colors.length;
    }

    /**
     * Copies the theme that save byte 10 names into the entries the game draws with: the menu and
     * board backgrounds (9, 29), the plate (22) and the title colours (11, 10).
     */
    public static void applySettings() {
        if (colors == null) {
            loadColors();
            return;
        }
        int theme = GameMidlet.readSaveByte(10);
        if (theme < THEME_FIRST || theme + 4 > colors.length) {
            theme = THEME_FIRST;
        }
        colors[9] = colors[theme];
        colors[29] = colors[theme];
        colors[22] = colors[theme + 1];
        colors[11] = colors[theme + 2];
        colors[10] = colors[theme + 3];
    }

    //----------------------------------------
    // Texts: "/t" holds one text a line, the line number its id; "\n" in a line is a line break.
    //----------------------------------------
    private static String[] texts;

    public static String getText(int id) {
        if (texts == null) {
            texts = readLines("/t");
            for (int i = 0; i < texts.length; i++) {
                texts[i] = replace(texts[i], "\\n", "\n");
            }
        }
        return id >= 0 && id < texts.length ? texts[id] : "";
    }

    public static String localize(String text) {
        return text == null ? "" : text;
    }

    public static int parseInt(String text, boolean hex) {
        try {
            return Integer.parseInt(text.trim(), hex ? 16 : 10);
        } catch (Exception e) {
            return -1;
        }
    }

    private static String replace(String text, String from, String to) {
        int at = text.indexOf(from);
        while (at >= 0) {
            text = text.substring(0, at) + to + text.substring(at + from.length());
            at = text.indexOf(from, at + to.length());
        }
        return text;
    }

    private static String[] readLines(String name) {
        Vector lines = new Vector();
        try {
            InputStreamReader in = new InputStreamReader(openResource(name), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    //----------------------------------------
    // Fonts: 0 titles, 1 body, 2 small, 3 body bold, 4 small bold.
    //----------------------------------------
    private static final int[][] FONT_SPECS = {
        {Font.STYLE_BOLD, Font.SIZE_LARGE}, {Font.STYLE_PLAIN, Font.SIZE_MEDIUM},
        {Font.STYLE_PLAIN, Font.SIZE_SMALL}, {Font.STYLE_BOLD, Font.SIZE_MEDIUM},
        {Font.STYLE_BOLD, Font.SIZE_SMALL}};
    private static Font[] fonts = new Font[FONT_SPECS.length];

    public static void loadFont(int id, boolean proportional) {
        fonts[id] = Font.getFont(proportional ? Font.FACE_PROPORTIONAL : Font.FACE_SYSTEM,
                FONT_SPECS[id][0], FONT_SPECS[id][1]);
    }

    public static Font getFont(int id) {
        if (fonts[id] == null) {
            loadFont(id, true);
        }
        return fonts[id];
    }

    public static int fontHeight(int id) {
        return getFont(id).getHeight();
    }

    public static int measureText(String text, Font font) {
        return font.stringWidth(text);
    }

    /**
     * Draws text at (x, y) by the Graphics anchor bits, VCENTER (2) included. Style 0 is plain,
     * 1 puts a shadow in shade below and right of it, 2 outlines it in shade.
     */
    public static void drawText(Graphics g, int x, int y, String text, int fontId, int anchor, int style, int color, int shade) {
        Font font = getFont(fontId);
        g.setFont(font);
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= font.stringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= font.stringWidth(text);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= font.getHeight();
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= font.getBaselinePosition();
        }
        g.setColor(shade);
        if (style == 1) {
            g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        } else if (style == 2) {
            g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static String[] wrapText(String text, Font font, int width) {
        return wrapText(text, font, width, 0, 0);
    }

    /**
     * Breaks text at spaces and line breaks into lines no wider than width; the first
     * indentLines lines are indent narrower, to leave room for an icon beside them.
     */
    public static String[] wrapText(String text, Font font, int width, int indentLines, int indent) {
        Vector lines = new Vector();
        int start = 0;
        int length = text.length();
        while (start < length) {
            int room = lines.size() < indentLines ? width - indent : width;
            int end = start;
            int lastBreak = -1;
            while (end < length && text.charAt(end) != '\n') {
                if (text.charAt(end) == ' ') {
                    lastBreak = end;
                }
                if (font.substringWidth(text, start, end - start + 1) > room) {
                    break;
                }
                end++;
            }
            if (end < length && text.charAt(end) != '\n') {
                if (lastBreak > start) {
                    end = lastBreak;
                } else if (end == start) {
                    end++;
                }
            }
            lines.addElement(text.substring(start, end));
            start = end < length && (text.charAt(end) == '\n' || text.charAt(end) == ' ') ? end + 1 : end;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Lays text out in the box (x, y, w, h) and keeps the result in cache, which is reused when
     * large enough: the box, anchor, style and colours, then the start and end of each line.
     */
    public static int[] layoutText(int[] cache, String text, int fontId, int x, int y, int w, int h, int anchor, int style, int color, int shade) {
        Font font = getFont(fontId);
        String[] lines = wrapText(text, font, w);
        int size = 9 + 2 * lines.length;
        if (cache == null || cache.length < size) {
            cache = new int[size];
        }
        int blockHeight = lines.length * font.getHeight();
        int top = y;
        if ((anchor & Graphics.VCENTER) != 0) {
            top = y + (h - blockHeight) / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            top = y + h - blockHeight;
        }
        int left = x;
        if ((anchor & Graphics.HCENTER) != 0) {
            left = x + w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            left = x + w;
        }
        cache[0] = left;
        cache[1] = top;
        cache[2] = w;
        cache[3] = h;
        cache[4] = (anchor & (Graphics.HCENTER | Graphics.RIGHT | Graphics.LEFT)) | Graphics.TOP;
        cache[5] = style;
        cache[6] = color;
        cache[7] = shade;
        cache[8] = lines.length;
        int at = 0;
        for (int i = 0; i < lines.length; i++) {
            at = text.indexOf(lines[i], at);
            cache[9 + 2 * i] = at;
            cache[10 + 2 * i] = at + lines[i].length();
            at += lines[i].length();
        }
        return cache;
    }

    public static void drawCachedText(Graphics g, int[] cache, String text, int fontId) {
        int lineHeight = fontHeight(fontId);
        for (int i = 0; i < cache[8]; i++) {
            drawText(g, cache[0], cache[1] + i * lineHeight, text.substring(cache[9 + 2 * i], cache[10 + 2 * i]),
                    fontId, cache[4], cache[5], cache[6], cache[7]);
        }
    }

    //----------------------------------------
    // Sprites: "/iN.png" is sprite N, a strip of frames side by side.
    //----------------------------------------
    private static final int[] FRAMES = {0, 1, 1, 1, 1, 8, 4, 1, 0, 0, 0, 1, 1, 2};
    /** Where a decoration sprite's (x, y) lies on it. */
    private static final int[] ANCHORS = {0, 36, 36, 40, 36, 36, 36, 20, 0, 0, 0, 17, 20, 20};
    private static Image[] images = new Image[FRAMES.length];

    private static Image image(int id) {
        if (images[id] == null && isEnabled(id)) {
            try {
                images[id] = Image.createImage("/i" + id + ".png");
            } catch (Exception e) {
                return null;
            }
        }
        return images[id];
    }

    public static boolean isEnabled(int id) {
        return id > 0 && id < FRAMES.length && FRAMES[id] > 0;
    }

    public static boolean hasIcon(int set) {
        return isEnabled(set);
    }

    public static void releaseImages(int first) {
        for (int i = first; i < images.length; i++) {
            images[i] = null;
        }
    }

    /** Frame width of sprite id. */
    public static int dpX(int id) {
        Image img = image(id);
        return img == null ? 0 : img.getWidth() / FRAMES[id];
    }

    /** Frame height of sprite id. */
    public static int dpY(int id) {
        Image img = image(id);
        return img == null ? 0 : img.getHeight();
    }

    public static int measureIconWidth(int set, int frame) {
        return dpX(set);
    }

    public static int measureIconHeight(int set, int frame) {
        return dpY(set);
    }

    /** Draws a decoration sprite at its own anchor. */
    public static void drawSprite(Graphics g, int x, int y, int id) {
        drawFrame(g, x, y, id, 0, ANCHORS[id]);
    }

    /** Repeats a decoration sprite from x across width. */
    public static void drawSprite(Graphics g, int x, int y, int width, int id) {
        drawRepeated(g, x, y, width, id, 0);
    }

    /** Repeats frame of sprite id from x across width, at the sprite's own vertical anchor. */
    private static void drawRepeated(Graphics g, int x, int y, int width, int id, int frame) {
        int w = dpX(id);
        if (w <= 0) {
            return;
        }
        pushClip(g);
        g.clipRect(x, (ANCHORS[id] & Graphics.BOTTOM) != 0 ? y - dpY(id) : y, width, dpY(id));
        for (int at = x; at < x + width; at += w) {
            drawFrame(g, at, y, id, frame, (ANCHORS[id] & (Graphics.TOP | Graphics.BOTTOM)) | Graphics.LEFT);
        }
        popClip(g);
    }

    /** Draws frame of icon strip set with its bottom left corner at (x, y). */
    public static void drawIcon(Graphics g, int x, int y, int set, int frame) {
        drawIcon(g, x, y, set, frame, Graphics.BOTTOM | Graphics.LEFT);
    }

    public static void drawIcon(Graphics g, int x, int y, int set, int frame, int anchor) {
        drawFrame(g, x, y, set, frame, anchor);
    }

    /** The background of a menu item: frame 0, or 1 when focused, repeated across width. */
    public static void drawItemBackground(Graphics g, int x, int y, int width, int frame) {
        drawRepeated(g, x, y, width, 13, frame);
    }

    private static void drawFrame(Graphics g, int x, int y, int id, int frame, int anchor) {
        Image img = image(id);
        if (img == null) {
            return;
        }
        int w = img.getWidth() / FRAMES[id];
        int h = img.getHeight();
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        pushClip(g);
        g.clipRect(x, y, w, h);
        g.drawImage(img, x - frame % FRAMES[id] * w, y, Graphics.TOP | Graphics.LEFT);
        popClip(g);
    }

    //----------------------------------------
    // Storage: record n lives in its own record store, "r" + n, as its first record.
    //----------------------------------------
    private static ByteArrayOutputStream pending;
    private static int pendingRecord;

    public static boolean hasRecord(int n) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals("r" + n)) {
                return true;
            }
        }
        return false;
    }

    public static DataInputStream openInput(int n) {
        byte[] data = new byte[0];
        try {
            RecordStore store = RecordStore.openRecordStore("r" + n, false);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(store.getNextRecordID() - 1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
        return new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    /** What is written goes into record n at closeStream. */
    public static DataOutputStream openOutput(int n) {
        pending = new ByteArrayOutputStream();
        pendingRecord = n;
        return new DataOutputStream(pending);
    }

    public static void closeStream() {
        if (pending == null) {
            return;
        }
        byte[] data = pending.toByteArray();
        pending = null;
        try {
            deleteRecord(pendingRecord);
            RecordStore store = RecordStore.openRecordStore("r" + pendingRecord, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteRecord(int n) {
        if (hasRecord(n)) {
            try {
                RecordStore.deleteRecordStore("r" + n);
            } catch (Exception e) {
            }
        }
    }

    public static InputStream openResource(String name) {
        return DisplayUtil.class.getResourceAsStream(name);
    }

    //----------------------------------------
    // Sound: "/N.mid" is sound N. Save byte 1 turns it on.
    //----------------------------------------
    private static Player player;

    public static void playSound(int sound) {
        if (GameMidlet.readSaveByte(1) == 0) {
            return;
        }
        stopSound();
        try {
            player = Manager.createPlayer(openResource("/" + sound + ".mid"), "audio/midi");
            player.start();
        } catch (Throwable e) {
            player = null;
        }
    }

    public static void stopSound() {
        if (player != null) {
            try {
                player.close();
            } catch (Throwable e) {
            }
            player = null;
        }
    }

    public static void applySound() {
        GameMidlet.musicEnabled = GameMidlet.readSaveByte(1) != 0;
        if (!GameMidlet.musicEnabled) {
            stopSound();
        }
    }

    public static void onPause() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Throwable e) {
        }
    }

    public static void onResume() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Throwable e) {
        }
    }

    //----------------------------------------
    // Links
    //----------------------------------------

    /** The code hides the link that this would decode; it stays hidden, and the plain one is used. */
    public static String decodeUrl(String key) {
        return null;
    }

    public static void openUrl(String url) {
        try {
            GameMidlet.instance.platformRequest(url);
        } catch (Exception e) {
        }
    }
}
