/*
 * Selectable menu widget that lets the user step a level value and commit it. onKey moves the
 * level in steps of 4 with wraparound. On a confirm key it sends settingId and the level to
 * GameMidlet.handleCommand. onPointer maps presses on the on-screen minus and plus buttons onto
 * the same key codes. paint draws a preview panel coloured from palette entries level through
 * level+3, then the two buttons below it.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;

import unnamed.GameMidlet;

public final class VolumeControl extends Widget {
    private int settingId;
    /**
     * onKey keeps this between 35 and DisplayUtil.getLevelMax() - 4. paint uses four consecutive
     * palette entries for each level, from level to level + 3.
     */
    private int level;

    public VolumeControl() {
    }

    public VolumeControl(int settingId) {
        this.settingId = settingId;
        // The initial level comes from GameMidlet.readSaveByte(10), not from settingId.
        this.level = GameMidlet.readSaveByte(10);
        this.selectable = true;
    }

    public final void layout() {
        // One pixel short of the view height, so the widget takes up the visible area.
        this.height = this.screen.viewHeight - 1;
    }

    public final boolean onKey(int keyCode) {
        switch (keyCode) {
            default:
                return false;
            case 3:
            case 13:
                // Wraps both ways. With getLevelMax() = 51 the levels are 35, 39, 43, 47: 35 - 4 =
                // 31 drops below 35 and becomes 47, while 47 + 4 = 51 reaches the max and becomes
                // 35.
                this.level -= 4;
                if (this.level < 35) {
                    this.level = DisplayUtil.getLevelMax() - 4;
                }
                return true;
            case 4:
            case 15:
                this.level += 4;
                if (this.level >= DisplayUtil.getLevelMax()) {
                    this.level = 35;
                }
                return true;
            case 6:
            case 7:
            case 14:
                // Confirm keys pass the current level to handleCommand under settingId; the level
                // itself is left unchanged.
                GameMidlet.handleCommand(this.settingId, this.level);
                return true;
        }
    }

    public final boolean onPointer(int x, int y, boolean pressed) {
        boolean handled = false;
        // Adds contentTop to y before hit testing, while x is used unchanged. Only presses count,
        // and a hit is handled as key 3 or key 4.
        y += this.screen.contentTop;
        if (pressed) {
            if (LicenseCheck.hitButton(LicenseCheck.minusButton, x, y)) {
                handled = onKey(3);
            } else if (LicenseCheck.hitButton(LicenseCheck.plusButton, x, y)) {
                handled = onKey(4);
            }
        }
        return handled;
    }

    public final boolean onTouch(int x, int y, int action) {
        return false;
    }

    /**
     * Returns true without doing anything; committing happens only through onKey.
     */
    public final boolean activate() {
        return true;
    }

    public final void paint(Graphics g) {
        int cx = this.screen.contentLeft + this.screen.contentWidth / 2;
        int cy = MenuView.clipY + this.screen.viewHeight / 2;
        // The panel is half the content width and half the view height, but at least 32 by 48
        // pixels, and is centred on cx, cy.
        int w = Math.max(32,
                this.screen.contentWidth / 2);
        int h = Math.max(48,
                this.screen.viewHeight / 2);
        Graphics gfx = g;
        VolumeControl self = this;
        int left = cx - w / 2;
        int top = cy - h / 2;
        gfx.setColor(DisplayUtil.getColor(29));
        gfx.fillRect(left, top, w, h);
        gfx.setColor(DisplayUtil.getColor(self.level + 1));
        gfx.fillRect(left + w / 10, top + 3 * h / 40, (4 * w) / 5, 6 * h / 10);
        gfx.setColor(DisplayUtil.getColor(self.level));
        gfx.fillRect(left + w / 10 + 1, top + 3 * h / 40 + 1, (4 * w) / 5 - 2,
                6 * h / 10 - 2);
        gfx.setColor(DisplayUtil.getColor(self.level + 2));
        gfx.fillRect(left, top + (h / 4) * 3, w, h / 4);
        gfx.setColor(DisplayUtil.getColor(24));
        gfx.drawRect(left - 1, top - 1, w + 1, h + 1);
        gfx.setColor(DisplayUtil.getColor(self.level + 3));
        int sx = left + w / 2;
        int sy = top + 3 * h / 8;
        // Panels at least 40 wide and 80 tall get the larger glyph; smaller ones use the compact
        // variant at the same centre sx, sy.
        if (w >= 40 && h >= 80) {
            gfx.drawRect(sx - 8, sy - 8, 15, 15);
            gfx.drawRect(sx - 3, sy - 13, 5, 4);
            gfx.drawRect(sx - 3, sy + 8, 5, 4);
            gfx.drawRect(sx - 7, sy - 3, 4, 5);
            gfx.drawRect(sx + 2, sy - 3, 4, 5);
            gfx.setColor(DisplayUtil.getColor(self.level));
            gfx.drawLine(sx - 1, sy - 9, sx - 1, sy + 8);
            gfx.drawLine(sx, sy - 9, sx, sy + 8);
            gfx.drawLine(sx - 8, sy - 1, sx - 7, sy - 1);
            gfx.drawLine(sx - 8, sy, sx - 7, sy);
            gfx.drawLine(sx + 6, sy - 1, sx + 7, sy - 1);
            gfx.drawLine(sx + 6, sy, sx + 7, sy);
            gfx.drawLine(sx - 3, sy - 13, sx - 3, sy - 13);
            gfx.drawLine(sx - 3, sy - 9, sx - 3, sy - 9);
            gfx.drawLine(sx - 3, sy + 8, sx - 3, sy + 8);
            gfx.drawLine(sx - 3, sy + 12, sx - 3, sy + 12);
            gfx.drawLine(sx + 2, sy - 13, sx + 2, sy - 13);
            gfx.drawLine(sx + 2, sy - 9, sx + 2, sy - 9);
            gfx.drawLine(sx + 2, sy + 8, sx + 2, sy + 8);
            gfx.drawLine(sx + 2, sy + 12, sx + 2, sy + 12);
            gfx.drawLine(sx - 7, sy - 3, sx - 7, sy - 3);
            gfx.drawLine(sx - 3, sy - 3, sx - 3, sy - 3);
            gfx.drawLine(sx + 2, sy - 3, sx + 2, sy - 3);
            gfx.drawLine(sx + 6, sy - 3, sx + 6, sy - 3);
            gfx.drawLine(sx - 7, sy + 2, sx - 7, sy + 2);
            gfx.drawLine(sx - 3, sy + 2, sx - 3, sy + 2);
            gfx.drawLine(sx + 2, sy + 2, sx + 2, sy + 2);
            gfx.drawLine(sx + 6, sy + 2, sx + 6, sy + 2);
        } else {
            gfx.drawRect(sx - 6, sy - 6, 11, 11);
            gfx.drawRect(sx - 3, sy - 10, 5, 3);
            gfx.drawRect(sx - 3, sy + 6, 5, 3);
            gfx.drawRect(sx - 5, sy - 3, 3, 5);
            gfx.drawRect(sx + 1, sy - 3, 3, 5);
            gfx.setColor(DisplayUtil.getColor(self.level));
            gfx.drawLine(sx - 1, sy - 7, sx - 1, sy + 6);
            gfx.drawLine(sx, sy - 7, sx, sy + 6);
            gfx.drawLine(sx - 6, sy - 1, sx - 5, sy - 1);
            gfx.drawLine(sx - 6, sy, sx - 5, sy);
            gfx.drawLine(sx + 4, sy - 1, sx + 5, sy - 1);
            gfx.drawLine(sx + 4, sy, sx + 5, sy);
            gfx.drawLine(sx - 3, sy - 10, sx - 3, sy - 10);
            gfx.drawLine(sx - 3, sy - 7, sx - 3, sy - 7);
            gfx.drawLine(sx - 3, sy + 6, sx - 3, sy + 6);
            gfx.drawLine(sx - 3, sy + 9, sx - 3, sy + 9);
            gfx.drawLine(sx + 2, sy - 10, sx + 2, sy - 10);
            gfx.drawLine(sx + 2, sy - 7, sx + 2, sy - 7);
            gfx.drawLine(sx + 2, sy + 6, sx + 2, sy + 6);
            gfx.drawLine(sx + 2, sy + 9, sx + 2, sy + 9);
            gfx.drawLine(sx - 5, sy - 3, sx - 5, sy - 3);
            gfx.drawLine(sx - 2, sy - 3, sx - 2, sy - 3);
            gfx.drawLine(sx + 1, sy - 3, sx + 1, sy - 3);
            gfx.drawLine(sx + 4, sy - 3, sx + 4, sy - 3);
            gfx.drawLine(sx - 5, sy + 2, sx - 5, sy + 2);
            gfx.drawLine(sx - 2, sy + 2, sx - 2, sy + 2);
            gfx.drawLine(sx + 1, sy + 2, sx + 1, sy + 2);
            gfx.drawLine(sx + 4, sy + 2, sx + 4, sy + 2);
        }
        int x = cx;
        Graphics gfx2 = g;
        // The buttons sit on either side of cx, separated by gap = dpX(5)/4, each 2 * dpX(5) by 2
        // * dpY(5), below the panel. btnY is clamped to DisplayUtil.bottomY so they never go below
        // it.
        int gap = DisplayUtil.dpX(5) / 4;
        int minusX = (x - gap) - DisplayUtil.dpX(5);
        int plusX = x + gap;
        int btnY = cy + gap + h / 2 + DisplayUtil.dpY(5);
        if (btnY > DisplayUtil.bottomY) {
            btnY = DisplayUtil.bottomY;
        }
        // The clip is saved and reset before the buttons are drawn and restored with popClip
        // afterwards; the push and pop must stay paired.
        DisplayUtil.pushClip(gfx2);
        DisplayUtil.resetClip(gfx2);
        LicenseCheck.drawButton(LicenseCheck.minusButton,
                minusX - DisplayUtil.dpX(5),
                (btnY - DisplayUtil.dpY(5)) - gap,
                DisplayUtil.dpX(5) << 1,
                DisplayUtil.dpY(5) << 1);
        LicenseCheck.drawButton(LicenseCheck.plusButton, plusX,
                (btnY - DisplayUtil.dpY(5)) - gap,
                DisplayUtil.dpX(5) << 1,
                DisplayUtil.dpY(5) << 1);
        DisplayUtil.drawIcon(gfx2, minusX, btnY, 5, 6);
        DisplayUtil.drawIcon(gfx2, plusX, btnY, 5, 7);
        DisplayUtil.popClip(gfx2);
    }
}
