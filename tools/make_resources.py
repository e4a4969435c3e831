#!/usr/bin/env python3
"""Writes the game's binary resources into src/main/resources: the menu layouts (/mt), the
level table (/zcf), placeholder art (blank PNGs: sprites /iN.png, splash /s0.png, level
pictures /pN.png) and silent placeholder sounds (/N.mid). The texts (/t) and colours (/c) are
plain text files kept by hand. Run it from the project root after changing a table below."""
import os, struct, zlib

OUT = 'src/main/resources'

# Layout entry types and their ints: 1 title text; 2 left and 3 right soft key (icon, command,
# argument); 101 menu item (text, command, argument, alignment); 105 theme picker (command);
# 107 help text with icon (text, icon set, frame); 109 setting bar (save byte, text, min, max,
# step); 110 spacer (height); 111 text block (text, the keys it names or -1, colour entry).
def title(t): return (1, [t])
def left(icon, cmd, arg=0): return (2, [icon, cmd, arg])
def right(icon, cmd, arg=0): return (3, [icon, cmd, arg])
def item(t, cmd, arg=0, align=0): return (101, [t, cmd, arg, align])
def theme(cmd): return (105, [cmd])
def helptext(t, icons, frame): return (107, [t, icons, frame])
def bar(save, t, lo, hi, step): return (109, [save, t, lo, hi, step])
def spacer(h): return (110, [h])
def text(t, keys, color): return (111, [t, keys, color])

TUTORIAL_KEYS = [left(0, 0x1005), right(2, 5)]
SCREENS = {
    0: (1, [title(21), item(1, 0x4012), item(2, 3), item(3, 0x400C), item(4, 0x4008), item(5, 0x4003),
            item(6, 0x4009), item(7, 0x1004)]),
    1: (3, [item(13, 0x1005), item(14, 0x5017), item(15, 0x5004), item(5, 0x5003), item(4, 0x5008),
            item(16, 4), right(2, 0x1005)]),
    2: (1, [title(21), item(8, 0x4000), item(9, 15), item(10, 16), right(2, 0x1004)]),
    3: (1, [title(5), helptext(28, 6, 0), helptext(29, 6, 1), helptext(30, 6, 2), helptext(31, 6, 3),
            right(2, 0x1005)]),
    4: (3, [title(15), text(22, -1, 14)]),
    5: (3, [text(24, 0, 14)] + TUTORIAL_KEYS),
    6: (3, [text(25, 1, 14)] + TUTORIAL_KEYS),
    7: (3, [text(30, -1, 14)] + TUTORIAL_KEYS),
    8: (1, [title(4), bar(1, 11, 0, 1, 1), item(12, 0x400A), left(0, 0x1002), right(2, 0x1003)]),
    9: (1, [title(6), text(21, -1, 14), spacer(10)]),
    10: (1, [title(12), theme(14)]),
    12: (1, [title(3), left(0, 7)]),
    18: (1, [item(20, 12)]),
    22: (3, [text(23, -1, 14), left(0, 0x1005)]),
    23: (7, [right(2, 0x1005)]),
}

def layouts():
    out = bytearray([max(SCREENS) + 1])
    for i in range(max(SCREENS) + 1):
        state, entries = SCREENS.get(i, (1, []))
        out += bytes([state, len(entries)])
        for kind, ints in entries:
            out += bytes([len(ints) + 3, kind]) + b''.join(struct.pack('>i', v) for v in ints)
    return bytes(out)

# Levels: picture size, and per level the number of random swaps of its shuffle and the seed of
# its piece shapes. Rows, columns and the rest come from GameMidlet's levelLayout.
LEVELS = [(20, 1), (30, 2), (30, 3), (40, 4), (40, 5), (50, 6)]
PICTURE = 144

def levels():
    out = struct.pack('>bbiibbb', 1, len(LEVELS), PICTURE, PICTURE, 0, 0, len(LEVELS))
    for swaps, seed in LEVELS:
        out += struct.pack('>hbbb', swaps, seed, 0, 0)
    return out

def png(w, h, pixel):
    raw = b''.join(b'\0' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

def blank(w, h, frames=1, shade=(200, 200, 200)):
    """A flat box a frame, outlined so that the placeholder can be seen where it lies."""
    fw = w // frames
    def pixel(x, y):
        edge = x % fw in (0, fw - 1) or y in (0, h - 1)
        return (96, 96, 96) if edge else shade
    return png(w, h, pixel)

# Sprite: (width, height, frames), as DisplayUtil.FRAMES counts them.
SPRITES = {1: (8, 40, 1), 2: (8, 14, 1), 3: (20, 14, 1), 4: (20, 14, 1), 5: (96, 12, 8), 6: (80, 20, 4),
           7: (8, 8, 1), 11: (60, 12, 1), 12: (8, 12, 1), 13: (24, 18, 2)}

def midi():
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\x00\xff\x2f\x00'

def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)

if __name__ == '__main__':
    write('mt', layouts())
    write('zcf', levels())
    for n, (w, h, frames) in SPRITES.items():
        write('i%d.png' % n, blank(w, h, frames))
    write('s0.png', blank(64, 64, 1, (240, 240, 240)))
    for n in range(len(LEVELS)):
        # A plain gradient, so that the pieces of the placeholder can be told apart.
        write('p%d.png' % n, png(PICTURE, PICTURE, lambda x, y, n=n: ((x * 255 // PICTURE + 40 * n) % 256, y * 255 // PICTURE, 128)))
    for n in (0, 1, 2, 9):
        write('%d.mid' % n, midi())
