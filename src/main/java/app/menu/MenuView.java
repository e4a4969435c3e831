/*
 * Builds and runs scrolling menu screens from packed layout records. loadLayouts reads the
 * resource once into one byte array per screen. open and openAt reset the view, parse a record
 * into a title, soft-key actions and widgets, let handleAction insert screen-specific entries, and
 * then call layout to compute margins, item offsets and the first focus. Key, pointer and drag
 * input move the focus or scrollTarget, and updateScroll eases scrollPos toward that target.
 * Painting runs in three passes, paintMenu, paintItems and paintFrame; paintItems publishes the
 * static clip fields that item paint code reads. The layouts, title cache and more-games data are
 * static and shared by every instance.
 */
package app.menu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Graphics;

import unnamed.Board;
import unnamed.GameMidlet;

public class MenuView {
    private int argument;
    private int bottomMargin;
    private int rightPad;
    /**
     * clipX, clipY, clipMidY, clipWidth and clipHeight are rewritten by paintItems for each item
     * it paints, so they describe the item currently being drawn, or the last one drawn.
     */
    public static int clipHeight;
    public static int clipMidY;
    public static int clipWidth;
    public boolean centered;
    private boolean laidOut;
    /**
     * Cached layout of the title for drawTitleStatic; setTitle clears it so the next paint lays
     * the text out again.
     */
    private int[] titleLines;
    /**
     * Has itemCount + 1 entries: the content-space top of each item, then the total content height
     * in the last slot, which handleKey uses as the end of the last item.
     */
    private int[] itemOffsets;
    /**
     * Created on the first openAt; each entry is Object[]{screenId, argument, focusIndex,
     * savedState} in that order, as back reads them.
     */
    private Stack history;
    private int leftActionArg;
    private int rightActionArg;
    private Object savedState;
    private int screenId;
    private String title;
    private int leftPad;
    private int viewBottom;
    private int viewTop;
    /**
     * Starts with 8 slots and grows by 4 whenever addItem or insertItem finds it full.
     */
    private Widget[] items;
    private static int[] titleCache;
    /**
     * True means titleCache holds the current wrapped title; setting it false makes the next
     * focused drawTitleWrapped lay the text out again.
     */
    private static boolean titleDirty;
    /**
     * Set by updateScroll while scrollPos has not reached scrollTarget; drawTitleWrapped skips the
     * cached path during that time.
     */
    private boolean scrollMoving;
    private boolean canScrollDown;
    private boolean canScrollUp;

    /**
     * Sum of all item heights, recomputed by layoutItems.
     */
    private int contentHeight;
    public int leftAction;
    public int rightAction;
    public int viewHeight;
    /**
     * Layout style: -1 until a screen is opened, 1 after resetState, then the header byte of the
     * record or a value chosen by handleAction. layout, paintMenu, paintItems and paintFrame
     * switch on it.
     */
    public int state;
    public int rightIconType;
    public int leftIconType;
    public int itemCount;
    private int confirmAction;
    private int focusIndex;
    /**
     * scrollTarget and scrollPos are content coordinates shown at the vertical middle of the view;
     * paintItems draws item 0 at contentTop + viewHeight / 2 - scrollPos.
     */
    private int scrollTarget;
    private int scrollPos;
    public int contentTop;
    public int contentLeft;
    public int contentWidth;
    public int contentRight;

    public static int clipX;
    public static int clipY;
    private static int currentMenu;

    /**
     * One entry per screen id, indexed by the id passed to open or openAt; an entry is null if
     * loading stopped before reaching it.
     */
    private static byte[][] packedLayouts = null;

    public static boolean showLeftArrow = false;
    public static boolean showRightArrow = false;

    /**
     * Reads the "/mt" resource into packedLayouts. Each stored record is the header byte (later
     * read as state), the entry count, then for each entry a type byte, a field-count byte and the
     * entry's int fields.
     */
    public static void loadLayouts() {
        // Loads only once; later calls do nothing while packedLayouts is set.
        if (MenuView.packedLayouts == null) {
            DataInputStream menuStream = null;
            try {
                menuStream = new DataInputStream(DisplayUtil.openResource("/mt"));

                // readByte is signed, so a count byte above 127 gives a negative array size; the
                // exception is caught below and packedLayouts stays null.
                byte count = menuStream.readByte();
                MenuView.packedLayouts = new byte[count][];

                // Each record is copied into its own byte array: header, then per entry its size byte and payload.
                for (int i = 0; i < count; ++i) {
                    byte header = menuStream.readByte();
                    byte entryCount = menuStream.readByte();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(header);
                    out.write(entryCount);
                    for (int j = 1; j <= entryCount; ++j) {
                        // The resource gives the field count before the type byte, while the copy
                        // stores the type first, which is the order readItems reads back.
                        byte fieldCount = menuStream.readByte();
                        out.write(menuStream.read());
                        out.write(fieldCount);
                        // Field counts include three header slots, so fieldCount - 3 four-byte
                        // ints follow. For example, fieldCount 7 copies 4 ints, the number
                        // readItems reads for type 101.
                        for (int l = 3; l < fieldCount; l++) {
                            out.write(menuStream.read());
                            out.write(menuStream.read());
                            out.write(menuStream.read());
                            out.write(menuStream.read());
                        }
                    }
                    byte[] layout = out.toByteArray();
                    MenuView.packedLayouts[i] = layout;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (menuStream != null) {
                        menuStream.close();
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Creates an empty view with state 1 and no screen id; no record is read until open or openAt.
     */
    public MenuView() {
        state = -1;
        screenId = -1;
        argument = -1;
        history = null;
        savedState = null;
        title = null;
        titleLines = null;
        centered = true;
        resetState();
    }

    /**
     * Opens screen id at once through open, with argument -1 and no history entry.
     */
    public MenuView(int id) {
        state = -1;
        screenId = -1;
        argument = -1;
        history = null;
        savedState = null;
        title = null;
        titleLines = null;
        centered = true;
        open(id);
    }

    /**
     * Clears everything that belongs to the current screen before a new record is parsed. history,
     * screenId, argument and savedState are left alone, so handleTouch can push them first and
     * back can still return to them.
     */
    private void resetState() {
        setTitle(null);
        rightPad = leftPad = viewTop = 0;
        contentWidth = (bottomMargin = 0);
        viewHeight = 0;
        canScrollUp = (canScrollDown = false);
        leftIconType = 0;
        leftAction = (this.rightAction = -1);
        rightIconType = 0;
        confirmAction = -1;

        focusIndex = -1;
        scrollTarget = (scrollPos = 0);
        state = 1;
        centered = true;
        laidOut = false;
        itemCount = 0;
        itemOffsets = null;
        items = new Widget[8];
        // Clearing the shared flag makes the static titleCache be rebuilt for the new screen.
        MenuView.titleDirty = false;
    }

    /**
     * Works only while laidOut is false, so repeated calls are cheap; relayout and handleTouch
     * clear the flag first. It picks the four margins by state, derives the content rectangle,
     * lays out the items, builds offsets, gives menu items one common width and places the focus.
     */
    public void layout() {
        if (!laidOut) {
            // The extra slot holds the total height written by layoutItems.
            itemOffsets = new int[itemCount + 1];
            scrollPos = 0;
            MenuView menuView;
            switch (state) {
                case 5: {
                    // For example, a 240-pixel-wide screen gives a side pad of 5. checkNextPage
                    // returns the pad unchanged, so both sides match, and computeSlide turns the
                    // bottom margin into the top margin.
                    rightPad = DisplayUtil.screenWidth / 48;
                    bottomMargin = pageSize();
                    leftPad = checkNextPage(rightPad);
                    viewTop = computeSlide(bottomMargin);
                    break;
                }
                case 3: {
                    menuView = this;
                    rightPad = DisplayUtil.screenWidth / 8;
                    leftPad = DisplayUtil.screenWidth / 8;
                    bottomMargin = DisplayUtil.screenHeight / 4;
                    viewTop = DisplayUtil.screenHeight / 4;
                    // On short screens the box is centred around four rows of height dpY(13), but
                    // the margin stays at least an eighth of the screen. Example: height 160 and
                    // dpY(13) 25 give v = 100 and margins max(30, 20) = 30.
                    if (DisplayUtil.isEnabled(13) && DisplayUtil.screenHeight < 8 * DisplayUtil.dpY(13)) {
                        int v = 4 * DisplayUtil.dpY(13);
                        menuView.viewTop = menuView.bottomMargin = Math.max((DisplayUtil.screenHeight - v) / 2, DisplayUtil.screenHeight / 8);
                    }
                    this.centered = false;
                    break;
                }
                case 4: {
                    menuView = this;
                    rightPad = DisplayUtil.dpY(5) / 2;
                    leftPad = DisplayUtil.dpY(5) / 2;
                    viewTop = DisplayUtil.fontHeight(0) + 10;
                    bottomMargin = DisplayUtil.dpY(5);
                    menuView.rightPad += DisplayUtil.dpX(5);
                    break;
                }
                // State 7 uses the full screen with no margins.
                case 7: {
                    this.rightPad = 0;
                    this.leftPad = 0;
                    this.bottomMargin = 0;
                    this.viewTop = 0;
                    break;
                }
                // States 1 and 6, and any other unlisted state, take this branch.
                default: {
                    menuView = this;
                    rightPad = DisplayUtil.dpX(5) / 3;
                    leftPad = DisplayUtil.dpX(5) / 3;
                    rightPad += DisplayUtil.dpX(5);
                    viewTop = DisplayUtil.fontHeight(0) + 10;
                    viewTop += DisplayUtil.dpY(11);
                    bottomMargin = DisplayUtil.dpY(5);
                    if (!GameMidlet.SMALL_FONT) {
                        menuView.leftPad += DisplayUtil.dpX(1);
                    }
                    // Both side paddings become equal: the larger of the two, except in state 6,
                    // where both take rightPad.
                    leftPad = Math.max(leftPad, rightPad);
                    if (state != 6) {
                        rightPad = leftPad;
                    } else {
                        leftPad = rightPad;
                    }
                    // The bottom margin is at least dpY(4).
                    bottomMargin = Math.max(bottomMargin, DisplayUtil.dpY(4));
                }
            }

            // The content area sits 4 pixels below viewTop and 2 pixels inside each side pad.
            // Example: a 240 width with pads of 20 gives contentLeft 22, contentRight 218 and
            // contentWidth 196.
            contentTop = viewTop + 4;
            contentLeft = leftPad + 2;
            contentRight = DisplayUtil.screenWidth - rightPad - 2;
            viewBottom = DisplayUtil.screenHeight - bottomMargin;
            contentWidth = contentRight - contentLeft;
            // viewHeight is measured from contentTop, not viewTop, so it excludes the 4-pixel gap.
            viewHeight = viewBottom - contentTop;

            // Each item gets this view as its screen before its own layout runs, and item heights
            // must be final before layoutItems sums them.
            for (int j = 0; j < itemCount; ++j) {
                items[j].screen = this;
                items[j].layout();
            }

            // A right soft key is added only when the record set none and there is a screen to
            // return to: command 4101 with icon type 2.
            if (rightAction == -1) {
                boolean hasBack = history != null && history.size() > 0;
                if (hasBack) {
                    rightAction = 4101;
                    rightIconType = 2;
                }
            }

            layoutItems();
            // These flags are only a first guess; updateScroll recomputes both each time it runs.
            if (contentHeight > viewHeight) {
                canScrollDown = true;
                canScrollUp = false;
            }
            menuView = this;

            switch (state) {
                case 3: {
                    MenuView view = menuView;
                    // State 3 shrinks the box to the content plus 2 pixels and moves its top and
                    // bottom edges in by half the difference each. Example: viewHeight 120 and
                    // contentHeight 80 give diff 38, viewHeight 82 and half 19.
                    if (menuView.contentHeight + 2 < view.viewHeight) {
                        int diff = view.viewHeight - view.contentHeight - 2;
                        view.viewHeight -= diff;
                        int half = diff / 2;
                        view.contentTop += half;
                        view.viewTop += half;
                        view.viewBottom -= half;
                        view.bottomMargin -= half;
                    }
                    break;
                }
            }

            // Collects every MenuItem and its widest natural width.
            int i = 0;
            int maxWidth = 0;
            MenuItem[] menuItems = new MenuItem[itemCount];

            int count;
            for (count = 0; i < itemCount; ++i) {
                Widget item;
                if ((item = items[i]) instanceof MenuItem) {
                    menuItems[count] = (MenuItem) item;
                    maxWidth = Math.max(maxWidth, menuItems[count].getWidth());
                    ++count;
                }
            }

            // All menu items share one width: the widest, capped at contentWidth. Example: widths
            // 90 and 120 with contentWidth 100 all become 100.
            int minWidth = Math.min(maxWidth, contentWidth);
            for (i = 0; i < count; ++i) {
                menuItems[i].fixedWidth = minWidth;
            }

            // A focus index set before layout, as back and relayout do, is kept; otherwise the
            // first focus stop is used.
            if (focusIndex == -1) {
                focusIndex = computeFocusIndex();
            }

            // laidOut must be true before setFocus, or setFocus would only store the index and not
            // compute scrollTarget.
            laidOut = true;
            setFocus(focusIndex, -1);
            // The first frame starts at the target instead of easing toward it from 0.
            scrollPos = scrollTarget;
        }
    }

    /**
     * Lays the screen out again but keeps the focus and the exact scroll position. layout moves
     * scrollPos to the target, so the saved position is written back last.
     */
    public void relayout() {
        int focus = focusIndex;
        int position = scrollPos;
        laidOut = false;
        layout();
        setFocus(focus, -1);
        scrollPos = position;
    }

    /**
     * Replaces the screen in place, keeping the current argument and pushing no history.
     */
    public final void open(int id) {
        handleTouch(id, argument, false);
    }

    /**
     * Opens a screen and pushes the current one on the history, so back returns to it.
     */
    public final void openAt(int id, int arg) {
        handleTouch(id, arg, true);
    }

    /**
     * Shared path for open, openAt and back: optionally save the current screen, reset, parse the
     * record, add screen-specific items, then lay out.
     */
    public final void handleTouch(int id, int arg, boolean saveHistory) {
        try {
            int previousId = screenId;
            // Nothing is pushed before the first screen, when screenId is still -1.
            if (saveHistory && previousId != -1) {
                if (history == null) {
                    history = new Stack();
                }
                history.push(new Object[]{new Integer(screenId), new Integer(argument), new Integer(focusIndex), savedState});
            }
            resetState();
            screenId = id;
            this.argument = arg;

            // An id of -1 or a missing record skips parsing, leaving state 1 and no items;
            // handleAction and layout still run.
            if (id != -1 && MenuView.packedLayouts[id] != null) {
                DataInputStream layoutStream = new DataInputStream(
                        new ByteArrayInputStream(MenuView.packedLayouts[id]));
                state = layoutStream.readByte();
                readItems(this, layoutStream);
            }

            // Screen-specific items come after parsing, so they can be inserted between the parsed
            // items.
            handleAction(this, id);
            layout();
        } catch (Exception e) {
        }
    }

    /**
     * Reopens the newest history entry without pushing again, then restores its focus and
     * savedState and jumps straight to the scroll target.
     */
    public final void back() {
        if (history != null && history.size() > 0) {
            Object[] entry = (Object[]) history.pop();
            handleTouch(((Integer) entry[0]).intValue(), ((Integer) entry[1]).intValue(), false);
            setFocus(((Integer) entry[2]).intValue(), -1);
            savedState = entry[3];
            scrollPos = scrollTarget;
        } else {
            // An empty history falls through to GameMidlet.popScreen, which closes the scene.
            GameMidlet.popScreen();
        }
    }

    /**
     * Searches the history from newest to oldest and returns true as soon as an entry for screen 0
     * is found.
     */
    public final boolean hasHistory() {
        if (history != null) {
            int index = history.size();
            while (true) {
                --index;
                if (index < 0) {
                    break;
                }

                Object[] entry = (Object[]) history.elementAt(index);
                int id = ((Integer) entry[0]).intValue();
                if (id == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setTitle(String newTitle) {
        title = newTitle;
        titleLines = null;
    }

    public final void addItem(Widget item) {
        if (itemCount >= items.length) {
            Widget[] grown = new Widget[items.length + 4];
            System.arraycopy(items, 0, grown, 0, items.length);
            items = grown;
        }

        items[itemCount] = item;
        ++itemCount;
    }

    /**
     * Shifts the items from at onward up one slot. Example: with 3 items and at 1, item 2 moves to
     * 3, item 1 moves to 2, and the new item takes slot 1.
     */
    public final void insertItem(Widget item, int at) {
        if (itemCount >= items.length) {
            Widget[] grown = new Widget[items.length + 4];
            System.arraycopy(items, 0, grown, 0, items.length);
            items = grown;
        }

        int index = itemCount++;
        while (index > at) {
            --index;
            items[index + 1] = items[index];
        }
        items[at] = item;
    }

    public final Widget getItem(int i) {
        return items[i];
    }

    public final Widget getFocusedItem() {
        return items[focusIndex];
    }

    /**
     * Long blocks taller than a third of the view also stop the focus, so scrolling can halt on
     * them even when they are not selectable.
     */
    private boolean isFocusStop(int i) {
        return items[i].selectable || items[i].height > viewHeight / 3;

    }

    /**
     * Returns the first stop, or the first item at which the running height passes a third of the
     * view. Example: viewHeight 150 and three unselectable 20-pixel items give totals 20, 40 and
     * 60, so index 2. Returns 0 if no item qualifies.
     */
    private int computeFocusIndex() {
        int total = 0;
        for (int index = 0; index < itemCount; ++index) {
            total += items[index].height;
            if (isFocusStop(index) || total > viewHeight / 3) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Ignores an index at or past itemCount. Otherwise it clamps the index between the first and
     * last focusable positions, updates the left soft key, and sets scrollTarget so the new item
     * is in view; dir 2 marks a move toward earlier items.
     */
    public void setFocus(int i, int dir) {
        if (itemCount > 0 && i < itemCount) {
            int first = computeFocusIndex();

            // Search from the end for the last index that may take the focus.
            int total = 0;
            int index = itemCount - 1;
            int lastIndex;
            while (true) {
                if (index < 0) {
                    lastIndex = itemCount - 1;
                    break;
                }
                total += items[index].height;
                if (isFocusStop(index) || total > viewHeight / 3) {
                    lastIndex = index;
                    break;
                }
                --index;
            }
            if (i < first) {
                i = first;
            }
            if (i >= lastIndex) {
                i = lastIndex;
            }

            // Before layout only the index is stored; layout later applies it with a full
            // setFocus.
            if (!laidOut) {
                focusIndex = i;
                return;
            }
            Widget previous = items[focusIndex];
            Widget next = items[i];
            int previousIndex = focusIndex;
            focusIndex = i;
            // The left soft key becomes 4102 (activate the item) only when it is free, and it is
            // cleared only if it was 4102, so a left action set by the record is kept.
            if (leftAction == -1 && next.selectable) {
                leftAction = 4102;
                leftIconType = 0;
            } else if (leftAction == 4102 && !next.selectable) {
                    leftAction = -1;
            }
            // Both items are laid out again and the offsets rebuilt before scrollTarget reads
            // itemOffsets.
            previous.layout();
            next.layout();
            layoutItems();
            // A selectable item is centred. Moving off a selectable item puts the new item's top
            // at the middle, or its bottom when moving up by one with dir 2. Between two
            // unselectable items the target is unchanged.
            if (next.selectable) {
                scrollTarget = itemOffsets[i] + next.height / 2;
            } else if (previous.selectable) {
                scrollTarget = itemOffsets[i];
                if (previousIndex == i + 1 && dir == 2) {
                    scrollTarget += next.height;
                }
            }

            // The target is clamped to [viewHeight / 2, contentHeight - viewHeight / 2], with the
            // lower bound applied last. Example: viewHeight 100 and contentHeight 60 first give
            // 10, which the lower bound then raises to 50.
            if (scrollTarget > contentHeight - viewHeight / 2) {
                scrollTarget = contentHeight - viewHeight / 2;
            }
            if (scrollTarget < viewHeight / 2) {
                scrollTarget = viewHeight / 2;
            }

            titleDirty = false;
        }
    }

    private boolean activateItem(int i) {
        return items[i].activate();
    }

    public void tick() {
        updateScroll();
    }

    /**
     * Null slots are skipped and their offset entries are left unchanged.
     */
    private void layoutItems() {
        contentHeight = 0;
        for (int i = 0; i < itemCount; ++i) {
            Widget item;
            if ((item = items[i]) != null) {
                itemOffsets[i] = contentHeight;
                contentHeight += item.height;
            }
        }
        itemOffsets[itemCount] = contentHeight;
    }

    /**
     * Each call halves the distance to the target, and a gap of 1 is closed directly, since
     * halving it gives 0. Example: from 0 to 100 the steps are 50, 75, 87, 93, 96, 98, 99 and then
     * 100.
     */
    private void updateScroll() {
        int target = scrollTarget;
        if (scrollPos - target == 1) {
            --scrollPos;
        }
        if (scrollPos - target == -1) {
            ++scrollPos;
        }
        scrollPos += (target - scrollPos) / 2;
        // While moving, the shared title cache is marked stale so the focused title is laid out
        // again at its new place.
        if (scrollMoving = scrollPos != scrollTarget) {
            MenuView.titleDirty = false;
        }

        // Scrolling up is possible until the middle reaches viewHeight / 2, and scrolling down
        // until it reaches contentHeight - viewHeight / 2; content shorter than the view cannot
        // scroll down.
        canScrollUp = true;
        canScrollDown = true;
        if (scrollPos <= viewHeight / 2) {
            canScrollUp = false;
        }
        if (scrollPos >= contentHeight - viewHeight / 2 || viewHeight > contentHeight) {
            canScrollDown = false;
        }
    }

    public boolean handleKey(int key, boolean pressed, boolean skipItem) {
        // The focused item gets the key first; the menu acts only if the item does not take it.
        // skipItem stops focus moves and activation but not scrolling. An empty screen has no
        // focused item.
        boolean handled = itemCount != 0 && items[focusIndex].onKey(key);

        if (!handled) {
            switch (key) {
                // Key 2 moves toward earlier items.
                case 2: {
                    MenuView.titleDirty = false;

                    if (itemCount == 0) {
                        break;
                    }
                    // From a selectable item it jumps to the nearest earlier stop. If none lies
                    // above index 0 it takes the item just above; from the top item, or above the
                    // first focusable item, it wraps to the last item, which setFocus clamps.
                    if (items[focusIndex].selectable) {
                        if (!skipItem) {
                            int i = focusIndex - 1;
                            if (i >= 0) {
                                int found = i;
                                while (i > 0) {
                                    if (isFocusStop(i)) {
                                        found = i;
                                        break;
                                    }
                                    --i;
                                }
                                i = found;
                            }
                            if (i < 0 || i < computeFocusIndex()) {
                                i = itemCount - 1;
                            }

                            setFocus(i, key);
                        }
                    } else {
                        // On an unselectable item it scrolls 16 pixels while the target stays
                        // within the item and above half the view. Otherwise focus goes to the
                        // item above, or, at the first focusable item, the target is clamped to
                        // the top.
                        scrollTarget -= 16;
                        if (scrollTarget >= itemOffsets[focusIndex] && scrollTarget >= viewHeight / 2) {
                            break;
                        }
                        if (focusIndex > 0 && focusIndex > computeFocusIndex()) {
                            setFocus(focusIndex - 1, key);
                            break;
                        }

                        scrollTarget = viewHeight / 2;
                    }

                    break;
                }
                // Key 5 moves toward later items.
                case 5: {
                    MenuView.titleDirty = false;
                    if (itemCount == 0) {
                        break;
                    }

                    // From a selectable item it jumps to the next stop, or to the item just below
                    // if no stop follows. Past the last item it wraps to index 0, which setFocus
                    // raises to the first focusable item.
                    if (items[focusIndex].selectable) {
                        if (!skipItem) {
                            int i = focusIndex + 1;
                            if (i < itemCount) {
                                int found = i;
                                while (i < itemCount) {
                                    if (isFocusStop(i)) {
                                        found = i;
                                        break;
                                    }
                                    ++i;
                                }
                                i = found;
                            }
                            if (i >= itemCount) {
                                i = 0;
                            }

                            setFocus(i, key);
                        }
                        break;
                    }

                    scrollTarget += 16;
                    // The end of the focused item is itemOffsets[focusIndex + 1]. After passing
                    // it, or the scroll limit, focus moves on, or at the last item the target is
                    // clamped to the bottom, but never above viewHeight / 2.
                    if (scrollTarget >= itemOffsets[focusIndex + 1] || scrollTarget > contentHeight - viewHeight / 2) {
                        if (focusIndex < itemCount - 1) {
                            setFocus(focusIndex + 1, key);
                            break;
                        }

                        scrollTarget = contentHeight - viewHeight / 2;
                        if (scrollTarget < viewHeight / 2) {
                            scrollTarget = viewHeight / 2;
                        }
                    }
                    break;
                }
                // Key 6 runs confirmAction if set; otherwise it activates the focused item and
                // reports whether that item took it.
                case 6: {
                    if (confirmAction != -1 && !skipItem) {
                        GameMidlet.handleCommand(confirmAction, -1);
                        handled = true;
                    } else if (itemCount != 0 && !skipItem) {
                        handled = activateItem(focusIndex);
                    }
                    break;
                }
                // Key 7 is the left soft key. Command 4102 activates the focused item; another
                // action goes to GameMidlet.handleCommand with its argument. The key counts as
                // handled even with no left action.
                case 7: {
                    if (leftAction == 4102) {
                        if (!skipItem) {
                            activateItem(focusIndex);
                        }
                    } else if (leftAction != -1) {
                        GameMidlet.handleCommand(leftAction, leftActionArg);
                    }
                    handled = true;
                    break;
                }
                // Key 8 sends the right action and its argument to GameMidlet.handleCommand, even
                // when the action is -1.
                case 8: {
                    GameMidlet.handleCommand(rightAction, rightActionArg);
                    handled = true;
                    break;
                }
            }
        }

        return handled;
    }

    /**
     * Returns false at once for a touch in a bottom corner box whose soft key is set, so the
     * caller can treat it as a soft-key press. Otherwise it hit-tests the items and focuses or
     * activates the one touched.
     */
    public boolean handlePointer(int x, int y, boolean pressed, boolean skipItem) {
        boolean touched = false;
        // The corner boxes are 32 pixels square, or larger with largeTargets set.
        int hitWidth = 32;
        int hitHeight = 32;
        if (GameMidlet.largeTargets) {
            hitWidth = Math.max(32, DisplayUtil.dpX(4));
            hitHeight = Math.max(32, DisplayUtil.dpY(4));
        }

        if (x > 0 && x < hitWidth && y > DisplayUtil.screenHeight - hitHeight && y < DisplayUtil.screenHeight) {
            if (leftAction != -1) {
                return false;
            }
        } else if (x > DisplayUtil.screenWidth - hitWidth && x < DisplayUtil.screenWidth && y > DisplayUtil.screenHeight - hitHeight && y < DisplayUtil.screenHeight && rightAction != -1) {
            return false;
        }

        if (x > leftPad && x < contentRight && y > viewTop && y < viewBottom) {
            // Turns the screen y into a content coordinate by inverting the paintItems formula.
            // Example: contentTop 40, viewHeight 200 and scrollPos 100 map screen y 60 to 20.
            y += scrollPos - viewHeight / 2 - contentTop;
            int i = -1;

            for (int index = 0; index < itemCount; ++index) {
                Widget item = items[index];
                int offset = itemOffsets[index];

                // Both bounds are inclusive, so a y exactly on a boundary goes to the earlier
                // item.
                if (y >= offset && y <= offset + item.height) {
                    i = index;
                    break;
                }
            }

            if (i == -1) {
                // A press on no item, such as below the last one, touches nothing.
            } else if (i != focusIndex && pressed) {
                setFocus(i, -1);
                touched = items[i].onPointer(x, y, pressed);
            } else {
                touched = items[i].onPointer(x, y, pressed);
                if (pressed) {
                    activateItem(i);
                    touched = true;
                }
            }
        }

        // A screen with one item gets every pointer event that was not taken. x is unchanged and y
        // may already be in content coordinates.
        if (!touched && itemCount == 1) {
            items[0].onPointer(x, y, pressed);
        }

        return touched;
    }

    /**
     * Forwards the drag to the focused item when it ends inside the view. A mostly vertical drag
     * moves scrollPos by the y change and sets the target to the same value, so easing does not
     * pull it back. Returns false in every case.
     */
    public final boolean handleDrag(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);

        if (itemCount != 0 && x2 > leftPad && x2 < contentRight && y2 > viewTop && y2 < viewBottom) {
            items[focusIndex].onTouch(x1, x2, y2);
        }

        if (dy > dx) {
            scrollPos += y2 - y1;
            if (scrollPos > contentHeight - viewHeight / 2) {
                scrollPos = contentHeight - viewHeight / 2;
            }
            if (scrollPos < viewHeight / 2) {
                scrollPos = viewHeight / 2;
            }
            scrollTarget = scrollPos;
            MenuView.titleDirty = false;
        }

        return false;
    }

    /**
     * Draws the title as one line in font 1, centred between contentLeft and contentRight with
     * anchor 17.
     */
    public final void drawTitleCentered(Graphics graphics, String title, int color, int hcolor, int linkColor, int y) {
        String[] lines = new String[1];
        lines[0] = title;
        int lineHeight = DisplayUtil.fontHeight(1);
        int centerX = (contentLeft + contentRight) / 2;

        for (int index = 0; index < lines.length; ++index) {
            DisplayUtil.drawText(graphics, centerX, y + index * lineHeight, lines[index], 1, 17, color, hcolor, linkColor);
        }
    }

    /**
     * The style and color arguments go to layoutText or drawText in the order style, color, shade,
     * so their meaning depends on those calls.
     */
    public final void drawTitleWrapped(Graphics graphics, String title, int flags, int style, int color, int shade, boolean focused) {
        // The cached layout is reused only for the focused item of the active menu while it is not
        // scrolling; titleCache is static and shared by all menus.
        if (focused && !scrollMoving && GameMidlet.currentScreen() == this) {
            if (!titleDirty) {
                titleDirty = true;
                MenuView.titleCache = DisplayUtil.layoutText(titleCache, title, 1, MenuView.clipX, MenuView.clipY, MenuView.clipWidth, MenuView.clipHeight, flags, style, color, shade);
            }
            DisplayUtil.drawCachedText(graphics, titleCache, title, 1);
            DisplayUtil.resetClip(graphics);
        } else {
            graphics.setClip(MenuView.clipX, contentTop, MenuView.clipWidth, viewHeight);

            // The position comes from the clip values paintItems set.
            int x = MenuView.clipX;
            int y = MenuView.clipMidY;
            // Unless flag 4 is set, text that fits is moved to the clip's right edge (flag 8) or
            // centre (flag 1). Wider text drops flags 1 and 8 and takes 4. Example: flags 17
            // become 17 & -10 = 16, then 20.
            if ((flags & 4) == 0) {
                int textWidth = DisplayUtil.measureText(title, DisplayUtil.getFont(1));
                if (textWidth < MenuView.clipWidth) {
                    if ((flags & 8) != 0) {
                        x += MenuView.clipWidth;
                    } else if ((flags & 1) != 0) {
                        x += MenuView.clipWidth / 2;
                    }
                } else {
                    flags = (flags & -10) | 4;
                }
            }
            DisplayUtil.drawText(graphics, x, y, title, 1, flags, style, color, shade);
        }
    }

    /**
     * Draws all lines, passing init as the font id, margin as the anchor and blockLength as the
     * color.
     */
    public final void drawLines(Graphics graphics, String[] lines, int init, int margin, int blockLength) {
        drawLinesRange(graphics, lines, 0, lines.length, init, margin, 0, blockLength, 0);
    }

    /**
     * fontId selects the font and its line height, and anchor holds the alignment bits: bit 1
     * centers on the clip, bit 8 aligns to its right edge. The lines are drawn plain, whatever
     * style and shade say.
     */
    public final void drawLinesRange(Graphics graphics, String[] lines, int start, int len, int fontId, int anchor, int style, int color, int shade) {
        int lineHeight = DisplayUtil.fontHeight(fontId);
        int end = start + len;
        int x = MenuView.clipX;
        int y = MenuView.clipY;

        if ((anchor & 1) != 0) {
            x += MenuView.clipWidth / 2;
        } else if ((anchor & 8) != 0) {
            x += MenuView.clipWidth;
        }
        if (end > lines.length) {
            end = lines.length;
        }

        // Keeps the current horizontal clip but limits the vertical clip to the content band, so
        // lines above contentTop are skipped and drawing stops once past viewBottom.
        graphics.setClip(graphics.getClipX(), contentTop, graphics.getClipWidth(), viewHeight);
        for (int index = start; index < end; ++index) {
            if (y + lineHeight > contentTop) {
                DisplayUtil.drawText(graphics, x, y, lines[index], fontId, anchor, 0, color, 0);
            }

            y += lineHeight;
            if (y > viewBottom) {
                break;
            }
        }
    }

    /**
     * Reads the entry count, then for each entry the type byte and the field-count byte, which is
     * skipped. Types 1 to 3 set the title or a soft key's icon, action and argument; the others
     * create widgets that are appended in record order. Only the listed types read their ints, so
     * a record must hold no other type with fields.
     */
    private static void readItems(MenuView menuView, DataInputStream in) throws IOException {
        byte count = in.readByte();
        for (int index = 0; index < count; ++index) {
            byte type = in.readByte();
            in.readByte();
            Widget item = null;
            switch (type) {
                case 1: {
                    menuView.setTitle(DisplayUtil.getText(in.readInt()));
                    break;
                }
                case 2: {
                    menuView.leftIconType = in.readInt();
                    menuView.leftAction = in.readInt();
                    menuView.leftActionArg = in.readInt();
                    break;
                }
                case 3: {
                    menuView.rightIconType = in.readInt();
                    menuView.rightAction = in.readInt();
                    menuView.rightActionArg = in.readInt();
                    break;
                }
                case 101: {
                    int first = in.readInt();
                    int second = in.readInt();
                    int third = in.readInt();
                    int fourth = in.readInt();
                    item = new MenuItem(first, second, third, fourth);
                    break;
                }
                case 105: {
                    int first = in.readInt();
                    item = new VolumeControl(first);
                    break;
                }
                case 107: {
                    int first = in.readInt();
                    // Some fields are stored as ints but cast down to short or byte, keeping only
                    // their low bits.
                    short second = (short) in.readInt();
                    short third = (short) in.readInt();
                    item = new IconTextItem(first, second, third);
                    break;
                }
                case 109: {
                    byte first = (byte) in.readInt();
                    int second = in.readInt();
                    int third = in.readInt();
                    int fourth = in.readInt();
                    int fifth = in.readInt();
                    item = new BarItem(first, second, third, fourth, fifth);
                    break;
                }
                case 110: {
                    byte first = (byte) in.readInt();
                    item = new SpacerItem(first);
                    break;
                }
                case 111: {
                    int first = in.readInt();
                    byte second = (byte) in.readInt();
                    byte third = (byte) in.readInt();
                    item = new TextItem(first, second, third);
                    break;
                }
            }
            if (item != null) {
                menuView.addItem(item);
            }
        }
    }

    /**
     * The current menu id is static; dispatchAction sets it to 2 for action 12.
     */
    public static void setCurrentMenu(int current) {
        MenuView.currentMenu = current;
    }

    public static int getCurrentMenu() {
        return MenuView.currentMenu;
    }

    /**
     * Returns null for a count of 0 or less, otherwise 0..n-1 capped at GameMidlet.levelCount. Example:
     * count 5 with maxLevels 3 gives {0, 1, 2}.
     */
    private static int[] makeIndexArray(int count) {
        if (count <= 0) {
            return null;
        }

        int size = Math.min(count, GameMidlet.levelCount);
        int[] ret = new int[size];
        for (int i = 0; i < size; ++i) {
            ret[i] = i;
        }

        return ret;
    }

    private static MoreGames moreGames = null;
    private static boolean moreGamesActive = false;


    /**
     * Adds screen-specific content after a record is parsed. On screen 0 it first inserts the
     * more-games entry when that data is configured. It then switches on cmd, the screen id, to
     * play sounds, fill in dynamic items or change state.
     */
    private static void handleAction(MenuView menuView, int cmd) {
        MenuView view = menuView;
        MoreGames data = MenuView.moreGames;
        if (view != null && data != null && data.mode != -1) {
            boolean hasGames = data.url != null || data.gameCount != 0;
            if (hasGames) {
                switch (view.screenId) {
                    case 0: {
                        // The more-games entry goes at index 1, or at 0 on an empty screen. Mode 0
                        // (a single URL) uses command 24577 and the other modes use 24578.
                        int position = view.itemCount;
                        if (position > 0) {
                            position = 1;
                        }

                        if (data.mode == 0) {
                            view.insertItem(new ActionItem(data.nameId, 24577), position);
                        } else {
                            view.insertItem(new ActionItem(data.nameId, 24578), position);
                        }
                        break;
                    }
                }
            }

        }

        switch (cmd) {
            case 0: {
                // skipNext mutes the sound for one entry only and is cleared when used.
                if (!GameMidlet.skipNext) {
                    DisplayUtil.playSound(1);
                } else {
                    GameMidlet.skipNext = false;
                }

                MenuRouter.onEnter(menuView);
                // The first item of screen 0 must be a MenuItem; its command is 16399 when saved
                // options exist and 16402 otherwise.
                if (SaveData.hasOptions()) {
                    ((MenuItem) menuView.items[0]).setCommandId(16399);
                } else {
                    ((MenuItem) menuView.items[0]).setCommandId(16402);
                }
                break;
            }
            case 1: {
                DisplayUtil.playSound(2);
                break;
            }
            case 3: {
                return;
            }
            case 4: {
                GameMidlet.restart();
                return;
            }
            case 8: {
                // Cancel (0x1003) restores the save as it was when the settings opened.
                GameMidlet.backupSave();
                if (!LicenseCheck.isLicensed()) {
                    return;
                }
                menuView.insertItem(new TextItem(DisplayUtil.getText(94)), 2);
                menuView.insertItem(new SpacerItem(20), 3);
                return;
            }
            case 9: {
                // The fixed text lines are inserted at index 0 and then 3, counted after the first
                // insert; text 56 is appended only when it is non-empty.
                menuView.insertItem(new TextItem(new StringBuffer().append("(c) ").append("08-11-2010 12:54:26".substring(6, 10)).toString()), 0);
                menuView.insertItem(new TextItem(GameMidlet.instance.getAppProperty("MIDlet-Version")), 3);
                String text = DisplayUtil.getText(56);
                if (text != null && text.length() > 0) {
                    menuView.addItem(new SpacerItem(20));
                    menuView.addItem(new TextItem(text));
                    return;
                }
                return;
            }
            case 12: {
                int count = GameMidlet.getUnlockedLevel();
                // With nothing unlocked, text 89 is shown in state 1. Otherwise state 7 shows a
                // full-screen OptionDialog over indices 0 to count - 1.
                if (count == 0) {
                    menuView.state = 1;
                    menuView.insertItem(new TextItem(89), 0);
                    return;
                }
                menuView.state = 7;
                int[] indices = makeIndexArray(count);
                menuView.insertItem(new OptionDialog(-1, -1, true, indices, 0), 0);
                return;
            }
            case 13: {
                boolean hasSave = SaveData.hasSave();
                int highScore = SaveData.getHighScore();
                int lastScore = SaveData.getLastScore();
                int millis = SaveData.getBestCombo();

                // Without a save only text 65 is shown. With one, a left soft key 20494 is added
                // and three label and value pairs are inserted, each followed by a spacer except
                // the last, filling indexes 0 to 7.
                if (!hasSave) {
                    menuView.insertItem(new TextItem(65), 0);
                } else {
                    menuView.leftAction = 20494;
                    menuView.leftIconType = 3;
                    // The time is h:mm:ss when there are hours and m:ss otherwise. Example:
                    // 3725000 ms gives 1:02:05, and 65000 ms gives 1:05.
                    int seconds = millis / 1000;
                    int minutes = seconds / 60;
                    int secondsPart = seconds % 60;
                    int hours = minutes / 60;
                    minutes %= 60;
                    int[] labelIds = new int[]{100, 98, 105};
                    String[] values = new String[]{(new StringBuffer()).append("").append(highScore).toString(), (new StringBuffer()).append("").append(lastScore).toString(), (new StringBuffer()).append(hours > 0 ? (new StringBuffer()).append(hours).append(":").toString() : "").append(hours > 0 && minutes < 10 ? "0" : "").append(minutes).append(":").append(secondsPart < 10 ? "0" : "").append(secondsPart).toString()};
                    for (int row = 0; row < 3; ++row) {
                        menuView.insertItem(new TextItem((new StringBuffer()).append(DisplayUtil.getText(labelIds[row])).append(":").toString(), 1), 0 + row * 3);
                        menuView.insertItem(new TextItem(values[row], 1), 1 + row * 3);
                        if (row != 2) {
                            menuView.insertItem(new SpacerItem(10), 2 + row * 3);
                        }
                    }
                }
                break;
            }
            case 18: {
                int count = GameMidlet.getUnlockedLevel();
                int level = Board.selectedLevel;
                if (GameMidlet.hasBonus) {
                    ++level;
                }
                // Below the level cap one more entry is offered than GameMidlet.getUnlockedLevel returns; at the
                // cap the preselection falls back to index 0.
                if (count < GameMidlet.levelCount) {
                    ++count;
                } else {
                    level = 0;
                }
                // Example: levelCount 10 and 3 unlocked give indices 0 to 3, preselecting
                // selectedLevel, plus 1 if hasBonus is set. With several players the dialog uses
                // command 20499 instead of 2.
                int[] indices = makeIndexArray(count);
                OptionDialog dialog;
                if (GameMidlet.playerCount() > 1) {
                    dialog = new OptionDialog(104, 20499, false, indices, level);
                } else {
                    dialog = new OptionDialog(104, 2, false, indices, level);
                }
                menuView.insertItem(dialog, 0);
                break;
            }
            case 19: {

                // A half-line spacer goes at index 1, then one MenuItem per player at index player
                // + 2, showing that player's score.
                menuView.insertItem(new SpacerItem(DisplayUtil.fontHeight(1) / 2), 1);
                for (int player = 0; player < GameMidlet.playerCount(); ++player) {
                    int score = GameMidlet.playerScore(player);
                    menuView.insertItem(new MenuItem((new StringBuffer()).append("").append(score).toString(), 2, player, 3), player + 2);
                }
                break;
            }
            case 23: {
                // Shows only the selected level in a full-screen dialog whose command is 4101.
                menuView.state = 7;
                int[] levels = new int[1];
                levels[0] = Board.selectedLevel;
                OptionDialog dialog = new OptionDialog(-1, 4101, false, levels, 0);
                menuView.insertItem(dialog, 0);
                return;
            }
            case 24: {
                break;
            }
        }
    }

    /**
     * Returns the top margin for state 5: gap + dpY(11) when a picture fits with room for it, 0
     * when the screen is shorter than the picture plus gap, and gap otherwise. Example: height
     * 320, picture 200, dpY(11) 30 and bottom margin 40 give 320 > 280, so showRightArrow is set
     * and 40 is returned.
     */
    public static int computeSlide(int bottomMargin) {
        int ret = 0;
        int gap = DisplayUtil.screenHeight / 32;
        if (OptionDialog.pictureHeight != -1 && DisplayUtil.screenHeight > OptionDialog.pictureHeight + DisplayUtil.dpY(11) + bottomMargin + gap) {
            MenuView.showRightArrow = true;
            ret = gap + DisplayUtil.dpY(11);
        } else if (OptionDialog.pictureHeight != -1 && DisplayUtil.screenHeight < OptionDialog.pictureHeight + gap) {
            ret = 0;
        } else {
            ret = gap;
        }
        return ret;
    }

    public static int pageSize() {
        return Math.max(DisplayUtil.dpY(5), DisplayUtil.dpY(4));
    }

    /**
     * Returns pad unchanged; it only sets showLeftArrow when the screen is wide enough.
     */
    public static int checkNextPage(int pad) {
        if (OptionDialog.pictureWidth != -1 && DisplayUtil.screenWidth > OptionDialog.pictureWidth + 2 * DisplayUtil.dpX(1) + pad + pad) {
            MenuView.showLeftArrow = true;
        }
        return pad;
    }

    /**
     * Static handler for a few action ids. Action 14 stores the chosen value as maxHint and in
     * save byte 10, flushes the save, reapplies sound if music is on, then sends command 4101.
     */
    public static void dispatchAction(int action, int selected) {
        switch (action) {
            case 12: {
                MenuView.setCurrentMenu(2);
                break;
            }
            case 7:
                GameMidlet.pressKey(18);
                break;
            case 13:
                // Scores are reset before the screens are cleared and keys 0 and 13 are pressed,
                // in that order.
                SaveData.resetScores();
                GameMidlet.clearScreens();
                GameMidlet.pressKey(0);
                GameMidlet.pressKey(13);
                break;
            case 14:
                GameMidlet.maxHint = selected;
                GameMidlet.writeSaveByte(10, selected);
                GameMidlet.flushSave();
                if (GameMidlet.musicEnabled) {
                    DisplayUtil.applySound();
                }
                GameMidlet.handleCommand(4101, 0);
                break;
        }
    }

    public static void fillBackground(Graphics g) {
        g.setColor(DisplayUtil.getColor(9));
        g.fillRect(0, 0, DisplayUtil.screenWidth, DisplayUtil.screenHeight);
    }

    public static void drawTopBar(Graphics g) {
        DisplayUtil.drawSprite(g, 0, DisplayUtil.screenHeight, 1);
    }


    /**
     * The middle bar spans the width left between the optional corner sprites, plus one pixel.
     * Example: width 240 with dpX(4) 30 and dpX(3) 30 both shown gives 181 pixels from x 30.
     */
    public static void drawBars(Graphics g, boolean drawLeft, boolean drawRight) {
        DisplayUtil.drawSprite(g, drawLeft ? DisplayUtil.dpX(4) : 0, DisplayUtil.screenHeight, DisplayUtil.screenWidth - (drawLeft ? DisplayUtil.dpX(4) : 0) - (drawRight ? DisplayUtil.dpX(3) : 0) + 1, 2);
        if (drawLeft) {
            DisplayUtil.drawSprite(g, 0, DisplayUtil.screenHeight, 4);
        }
        if (drawRight) {
            DisplayUtil.drawSprite(g, DisplayUtil.screenWidth, DisplayUtil.screenHeight, 3);
        }
    }

    /**
     * Two bands of sprite 12 fill the space left and right of the centre sprite 11, each half of
     * screenWidth - dpX(11) wide.
     */
    public static void drawFrame(Graphics g) {
        int centerX = DisplayUtil.screenWidth / 2;
        int sideWidth = DisplayUtil.screenWidth - DisplayUtil.dpX(11);
        DisplayUtil.drawSprite(g, 0, 0, sideWidth / 2, 12);
        DisplayUtil.drawSprite(g, DisplayUtil.screenWidth - sideWidth / 2, 0, sideWidth / 2, 12);
        DisplayUtil.drawSprite(g, centerX, 0, 11);
    }

    /**
     * Draws the background layers for the state. The soft-key bars are drawn only for the screen
     * on top, so a menu painted underneath shows none.
     */
    public static void paintMenu(Graphics graphics, MenuView menu) {
        switch (menu.state) {
            case 4:
                fillBackground(graphics);
                return;
            case 5:
                fillBackground(graphics);
                if (MenuView.showLeftArrow) {
                    drawTopBar(graphics);
                }
                if (MenuView.showRightArrow) {
                    drawFrame(graphics);
                }
                if (GameMidlet.currentScreen() == menu) {
                    drawBars(graphics, menu.leftAction != -1, menu.rightAction != -1);
                }
                return;
            case 7:
                fillBackground(graphics);
                return;
            default:
                fillBackground(graphics);
                drawTopBar(graphics);
                if (GameMidlet.currentScreen() == menu) {
                    drawBars(graphics, menu.leftAction != -1, menu.rightAction != -1);
                }
                drawFrame(graphics);
                break;
        }
    }

    /**
     * Draws the title above the content and, in state 3, the plate and bars. It then advances the
     * scroll one easing step, so scrolling moves with each paint as well as each tick, and draws
     * the visible items top to bottom.
     */
    public static void paintItems(Graphics graphics, MenuView menu) {
        if (menu.title != null) {
            int titleY = menu.contentTop - DisplayUtil.fontHeight(0) - 10;
            int width = DisplayUtil.screenWidth;
            int titleHeight = DisplayUtil.fontHeight(0) + 10;
            int color = DisplayUtil.getColor(10);
            int highlight = DisplayUtil.getColor(11);
            MenuView.drawTitleStatic(graphics, menu, titleY, width, titleHeight, color, highlight);
        }
        switch (menu.state) {
            case 3:
                drawPlate(graphics, menu);
                drawBars(graphics, menu.leftAction != -1, menu.rightAction != -1);
                break;

        }
        menu.updateScroll();
        int y = menu.contentTop + menu.viewHeight / 2 - menu.scrollPos;
        for (int index = 0; index < menu.itemCount; ++index) {
            Widget item;
            int height = (item = menu.items[index]).height;

            // Items wholly above viewTop are skipped, and the loop stops after the first item that
            // reaches past viewBottom.
            if (y + height > menu.viewTop) {
                // These statics are what item paint code reads.
                MenuView.clipX = menu.contentLeft;
                MenuView.clipY = y;
                MenuView.clipMidY = y + height / 2;
                MenuView.clipWidth = menu.contentWidth;
                MenuView.clipHeight = height;

                graphics.setClip(MenuView.clipX, y < menu.contentTop ? menu.contentTop : y, MenuView.clipWidth, MenuView.clipHeight);
                // The second setClip replaces the first, keeping its x and width but clipping
                // vertically to the whole content band.
                graphics.setClip(graphics.getClipX(), menu.contentTop, graphics.getClipWidth(), menu.viewHeight);
                item.paint(graphics);
            }

            y += height;
            if (y > menu.viewBottom) {
                break;
            }
        }
        // The clip is restored to the full screen so later drawing is not cut off.
        graphics.setClip(0, 0, DisplayUtil.screenWidth, DisplayUtil.screenHeight);

    }

    /**
     * The down arrow sits dpY(5) below the middle of the view and the up arrow just above it, both
     * near the right edge.
     */
    private static void drawScrollArrows(Graphics graphics, MenuView menu) {
        int scrollRightOffset = DisplayUtil.dpY(5) / 4;

        if (menu.canScrollDown) {
            DisplayUtil.drawIcon(graphics, DisplayUtil.screenWidth - scrollRightOffset - DisplayUtil.dpX(5), menu.contentTop + menu.viewHeight / 2 + scrollRightOffset + DisplayUtil.dpY(5), 5, 5);
        }

        if (menu.canScrollUp) {
            DisplayUtil.drawIcon(graphics, DisplayUtil.screenWidth - scrollRightOffset - DisplayUtil.dpX(5), menu.contentTop + menu.viewHeight / 2 - scrollRightOffset, 5, 4);
        }
    }

    private static void drawCornerIcons(Graphics graphics, MenuView menu) {
        int margin = DisplayUtil.dpX(5) / 3;

        if (menu.leftAction != -1) {
            DisplayUtil.drawIcon(graphics, margin + 1, -1 + DisplayUtil.screenHeight, 5, menu.leftIconType);
        }

        if (menu.rightAction != -1) {
            DisplayUtil.drawIcon(graphics, DisplayUtil.screenWidth - DisplayUtil.dpX(5) - 1 - margin, DisplayUtil.screenHeight - 1, 5, menu.rightIconType);
        }
    }

    /**
     * States 3 and 4 draw the same layers as every other state: scroll arrows, then corner icons.
     */
    public static void paintFrame(Graphics graphics, MenuView menu) {
        DisplayUtil.resetClip(graphics);

        switch (menu.state) {
            case 3:
            case 4:
                drawScrollArrows(graphics, menu);
                drawCornerIcons(graphics, menu);
                return;
            default:
                drawScrollArrows(graphics, menu);
                drawCornerIcons(graphics, menu);
                return;
        }
    }

    /**
     * The plate extends up to half of dpX(7) and dpY(7) beyond the content, but no farther than
     * contentLeft and contentTop, so it never starts left of or above the screen.
     */
    private static void drawPlate(Graphics g, MenuView m) {
        g.setColor(8421504);
        int sx = Math.min(m.contentLeft, DisplayUtil.dpX(7) / 2);
        int sy = Math.min(m.contentTop, DisplayUtil.dpY(7) / 2);

        DisplayUtil.fillBox(g, m.contentLeft - sx, m.contentTop - sy, m.contentWidth + (sx << 1), m.viewHeight + (sy << 1), DisplayUtil.getColor(22));
    }

    /**
     * Returns a new 11-byte array each call; entries not set here stay 0.
     */
    public static byte[] defaultStyle() {
        byte[] style = new byte[11];
        style[8] = -1;
        style[6] = 0;
        style[7] = 0;
        style[1] = 1;
        style[2] = 0;
        style[0] = 0;
        style[10] = 35;
        style[9] = 0;
        return style;
    }

    public static boolean isMoreGamesVisible() {
        return MenuView.moreGames != null && MenuView.moreGamesActive;
    }

    public static void clearMoreGamesFlag() {
        MenuView.moreGamesActive = false;
    }

    /**
     * Creates the more-games data by reflection and reads its properties. Mode -1 means loading
     * failed, 0 means a single URL was found, and 2 means the game list and colors are set up. A
     * Throwable, such as a missing class or a bad hex color, is dropped, and loading stops where
     * it failed.
     */
    public static void initMoreGames() {
        try {
            MenuView.moreGames = (MoreGames) Class.forName("hg.ad").newInstance();
            if (MenuView.moreGames != null) {
                MoreGames data = MenuView.moreGames;
                    data.properties = new Hashtable();
                    boolean loaded = data.loadProperties();

                    if (!loaded) {
                        data.mode = -1;
                        return;
                    }

                    String name = data.property("moregames.name");
                    if (name == null) {
                        // Without a name property the label text id 67 is used; otherwise the
                        // property is parsed as the text id.
                        data.nameId = 67;
                    } else {
                        data.nameId = DisplayUtil.parseInt(name, false);
                    }

                    // A URL from the jad key is used first, then the plain URL property; either
                    // one ends setup with mode 0.
                    data.url = DisplayUtil.decodeUrl(data.property("moregames.url.jad.key"));
                    if (data.url == null) {
                        data.url = data.property("moregames.url");
                    }

                    if (data.url != null) {
                        data.mode = 0;
                        return;
                    }

                    int gameIndex = 0;
                    // Games are numbered from 1 and counted until the first missing name, and an
                    // operator entry adds one more.
                    while (data.property("moregames.game." + ++gameIndex + ".name") != null) {
                        data.gameCount++;
                    }

                    if (data.property("moregames.operator.name") != null) {
                        data.gameCount++;
                    }

                    if (data.property("moregames.text.visit") != null) {
                        data.visitText = data.property("moregames.text.visit");
                    }

                    if (data.property("moregames.text.back") != null) {
                        data.backText = data.property("moregames.text.back");
                    }

                    if (data.property("moregames.device.platformrequest") != null) {
                        data.platformRequest = data.property("moregames.device.platformrequest").equals("true");
                    }

                    if (data.property("moregames.text.exitapp") != null) {
                        data.exitApp = true;
                    }

                    if (data.property("moregames.hook.images.and.link") != null && data.property("moregames.hook.images.and.link").equals("true")) {
                        data.hookImages = true;
                    }

                    // With hook images set, the current index advances to the first game that has
                    // a name.
                    if (data.hookImages) {
                        while (data.getGameName(data.currentIndex) == null) {
                            data.currentIndex++;
                        }
                    }

                    String value;
                    if ((value = data.property("moregames.color.game.bg")) != null) {
                        // Colors are hex strings; the background defaults are 0 (black) and the
                        // description defaults are 16777215 (white).
                        data.colors[0] = Integer.parseInt(value, 16);
                    } else {
                        data.colors[0] = 0;
                    }
                    if ((value = data.property("moregames.color.game.desc")) != null) {
                        data.colors[1] = Integer.parseInt(value, 16);
                    } else {
                        data.colors[1] = 16777215;
                    }
                    if ((value = data.property("moregames.color.operator.bg")) != null) {
                        data.colors[2] = Integer.parseInt(value, 16);
                    } else {
                        data.colors[2] = 0;
                    }
                    if ((value = data.property("moregames.color.operator.desc")) != null) {
                        data.colors[3] = Integer.parseInt(value, 16);
                    } else {
                        data.colors[3] = 16777215;
                    }
                    if ((value = data.property("moregames.color.na.bg")) != null) {
                        data.colors[4] = Integer.parseInt(value, 16);
                    } else {
                        data.colors[4] = 0;
                    }
                    if ((value = data.property("moregames.color.na.desc")) != null) {
                        data.colors[5] = Integer.parseInt(value, 16);
                    } else {
                        data.colors[5] = 16777215;
                    }

                data.mode = 2;
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Command 1 opens the URL, if one is set, and turns the more-games screen off. Any other
     * command closes the data and leaves it active.
     */
    public static void handleMoreGamesCommand(int cmd) {
        if (MenuView.moreGames != null) {
            MoreGames data = MenuView.moreGames;
            boolean active = true;

                switch (cmd) {
                    case 1:
                        if (data.url != null && data.url.length() != 0) {
                            DisplayUtil.openUrl(data.url);
                        }
                        active = false;
                        break;
                    default:
                        data.close();
                }

            MenuView.moreGamesActive = active;
        }
    }

    /**
     * While there are no lines or the delay is positive, the delay counts down by 100 each call.
     * After that the text scrolls one tick per call, but only when it is taller than its clip.
     */
    public static void updateMoreGames() {
        if (MenuView.moreGames != null) {
            MoreGames data = MenuView.moreGames;
            if (data.lines == null || data.scrollDelay > 0) {
                data.scrollDelay -= 100;
                return;
            }

            if (data.lines.length * DisplayUtil.fontHeight(1) > data.clipH) {
                data.scrollTicks++;
            }
        }
    }

    public static void stopMoreGames() {
        if (MenuView.moreGames != null) {
            MoreGames data = MenuView.moreGames;
            data.close();
        }
    }

    public static void paintMoreGames(Graphics g) {
        if (MenuView.moreGames != null) {
            MoreGames data = MenuView.moreGames;
            DisplayUtil.resetClip(g);
            DisplayUtil.drawBackground(g, data.colors[0]);
            g.setColor(data.colors[1]);

            if (!data.noGames) {
                if (data.property("moregames.operator.name") != null && data.currentIndex == data.gameCount) {
                    if (data.platformRequest) {
                        DisplayUtil.drawBackground(g, data.colors[2]);
                        g.setColor(data.colors[3]);
                    } else {
                        DisplayUtil.drawBackground(g, data.colors[4]);
                        g.setColor(data.colors[5]);
                    }
                    if (data.logo != null) {
                        g.drawImage(data.logo, DisplayUtil.screenWidth, DisplayUtil.screenHeight - data.sideHeight, 40);
                    }
                } else if (data.logo != null) {
                    g.drawImage(data.logo, DisplayUtil.screenWidth >> 1, 5, 17);
                }
            }

            if (data.lines != null) {
                // Scrolling description text, wrapping around with two blank rows.
                int lineHeight = DisplayUtil.fontHeight(1);
                int rows = data.lines.length + 2;
                int y = data.clipY - data.scrollTicks % lineHeight;
                int line = (data.scrollTicks / lineHeight) % rows;
                g.setClip(data.clipX, data.clipY, data.clipW, data.clipH);
                g.setFont(DisplayUtil.getFont(1));
                for (int row = 0; row < rows; ++row) {
                    if (line < data.lines.length) {
                        DisplayUtil.drawText(g, DisplayUtil.screenWidth >> 1, y, data.lines[line], 1, 17, 0, data.colors[1], 0);
                    }
                    y += lineHeight;
                    if (++line >= rows) {
                        line = 0;
                    }
                }
            }

            // A link is shown when the current game has a link or a jad-key link. For the operator
            // entry it depends only on platformRequest, and with no games it requires
            // platformRequest.
            boolean hasLink = false;
            if (data.property("moregames.game." + data.currentIndex + ".link") != null) {
                hasLink = true;
            }
            String linkKey;
            if ((linkKey = data.property("moregames.game." + data.currentIndex + ".link.jad.key")) != null && data.property(linkKey) != null) {
                hasLink = true;
            }
            if (data.property("moregames.operator.link") != null && data.currentIndex == data.gameCount) {
                if (data.platformRequest) {
                    hasLink = true;
                } else {
                    hasLink = false;
                }
            }
            if (data.noGames && !data.platformRequest) {
                hasLink = false;
            }

            // With hook images, only named games from 0 to gameCount are counted.
            int shownCount = data.gameCount;
            if (data.hookImages) {
                shownCount = 0;
                for (int index = 0; index <= data.gameCount; ++index) {
                    if (data.getGameName(index) != null) {
                        shownCount++;
                    }
                }
            }
            // gameIcon is a strip of sideWidth-wide frames. Each clip shows one frame chosen by
            // the x offset: frame 5 on the left side, 4 on the right, 0 bottom left and 1 bottom
            // right.
            if (data.gameIcon != null && shownCount > 1 && data.gameCount > 1 && !data.noGames) {
                g.setClip(0, 0, data.sideWidth, DisplayUtil.screenHeight);
                g.drawImage(data.gameIcon, -(5 * data.sideWidth), (DisplayUtil.screenHeight >> 1) - (data.sideHeight >> 1), 20);
                g.setClip(DisplayUtil.screenWidth - data.sideWidth, 0, data.sideWidth, DisplayUtil.screenHeight);
                g.drawImage(data.gameIcon, DisplayUtil.screenWidth - data.sideWidth - 4 * data.sideWidth, (DisplayUtil.screenHeight >> 1) - (data.sideHeight >> 1), 20);
            }

            if (hasLink && data.gameIcon != null) {
                g.setClip(0, DisplayUtil.screenHeight - data.sideHeight, data.sideWidth, data.sideHeight);
                g.drawImage(data.gameIcon, 0 * data.sideWidth, DisplayUtil.screenHeight - data.sideHeight, 20);
            } else if (hasLink && data.gameIcon == null && data.visitText != null) {
                g.setClip(0, DisplayUtil.screenHeight - data.sideHeight, DisplayUtil.screenWidth, data.sideHeight);
                g.drawString(data.visitText, 0, DisplayUtil.screenHeight, 36);
            }

            if (data.gameIcon != null) {
                g.setClip(DisplayUtil.screenWidth - data.sideWidth, DisplayUtil.screenHeight - data.sideHeight, data.sideWidth, data.sideHeight);
                g.drawImage(data.gameIcon, DisplayUtil.screenWidth - data.sideWidth - 1 * data.sideWidth, DisplayUtil.screenHeight - data.sideHeight, 20);
            } else if (hasLink && data.gameIcon == null && data.visitText != null) {
                g.setClip(0, DisplayUtil.screenHeight - data.sideHeight, DisplayUtil.screenWidth, data.sideHeight);
                g.drawString(data.backText, DisplayUtil.screenWidth, DisplayUtil.screenHeight, 40);
            }
        }
    }

    /**
     * Key 8, if the data does not take it, only turns the active flag off while it is set.
     */
    public static boolean handleMoreGamesKey(int key) {
        if (MenuView.moreGames == null) {
            return false;
        }

        boolean handled = MenuView.moreGames.handleKey(key);
        if (!handled && MenuView.moreGames != null && key == 8 && MenuView.moreGamesActive) {
            MenuView.moreGamesActive = false;
            handled = true;
        }

        return handled;
    }

    /**
     * Maps touches to keys: the middle of the left edge gives key 3 and of the right edge key 4;
     * the bottom-left corner gives key 7 and the bottom-right key 8. Each zone is twice the side
     * sprite size.
     */
    public static boolean handleMoreGamesPointer(int x, int y) {
        if (MenuView.moreGames == null) {
            return false;
        }

        MoreGames data = MenuView.moreGames;
        if (x >= 0 && x <= data.sideWidth << 1 && y >= (DisplayUtil.screenHeight >> 1) - data.sideHeight && y <= (DisplayUtil.screenHeight >> 1) + data.sideHeight) {
            return data.handleKey(3);
        } else if (x >= DisplayUtil.screenWidth - (data.sideWidth << 1) && x <= DisplayUtil.screenWidth && y >= (DisplayUtil.screenHeight >> 1) - data.sideHeight && y <= (DisplayUtil.screenHeight >> 1) + data.sideHeight) {
            return data.handleKey(4);
        } else if (x >= 0 && x <= data.sideWidth << 1 && y >= DisplayUtil.screenHeight - (data.sideHeight << 1) && y <= DisplayUtil.screenHeight) {
            return data.handleKey(7);
        } else {
            return x >= DisplayUtil.screenWidth - (data.sideWidth << 1) && x <= DisplayUtil.screenWidth && y >= DisplayUtil.screenHeight - (data.sideHeight << 1) && y <= DisplayUtil.screenHeight ? data.handleKey(8) : false;
        }
    }

    /**
     * Lays the title out once per title text, caching it on the menu until setTitle clears it,
     * then draws it and resets the clip.
     */
    private static void drawTitleStatic(Graphics graphics, MenuView menu, int y, int width, int height, int color, int highlight) {
        if (menu.title != null) {
            if (menu.titleLines == null) {
                menu.titleLines = DisplayUtil.layoutText(menu.titleLines, menu.title, 0, 0, y, width, height, 3, 1, color, highlight);
            }
            DisplayUtil.drawCachedText(graphics, menu.titleLines, menu.title, 0);
            DisplayUtil.resetClip(graphics);
        }
    }
}
