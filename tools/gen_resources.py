#!/usr/bin/env python3
"""Writes every resource file the game reads into src/main/resources.

Placeholder art only: each image is one plain colour rectangle (or fully transparent) of the
size the layout needs. Formats:
  .ipg   signed count byte, then per image a little-endian int length and the PNG bytes.
  .MID   big-endian pack: short entryCount; per entry writeUTF(name), int length, the bytes.
  sprite entry: short defCount; per definition short type, byte subtype, byte imageCount, per
         image int length + PNG; byte stateCount; per state byte id, byte next, short frameCount,
         then 9 signed bytes per frame: image, drawX, drawY, boxX, boxY, boxW, boxH, dx, dy.
  tiles  byte count; per tile byte attribute, int colour (-1 = nothing drawn).
  map    short width, short height, then width*height tile indices row by row.
  obl    short count; per record byte group, short x, short y, short type, byte subtype,
         byte state, byte flipped, byte mode, byte tag, byte data0, byte data1.
Run: python3 tools/gen_resources.py
"""
import math
import os
import random
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def png(w, h, colour=None):
    """A w x h RGBA PNG filled with one colour (0xRRGGBB), or fully transparent for None."""
    px = b'\0\0\0\0' if colour is None else struct.pack('>I', colour << 8 | 0xFF)
    raw = (b'\0' + px * w) * h

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xFFFFFFFF)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def ipg(images):
    return struct.pack('b', len(images)) + b''.join(struct.pack('<i', len(p)) + p for p in (png(*i) for i in images))


def pack(entries):
    out = struct.pack('>h', len(entries))
    for name, data in entries:
        n = name.encode('utf-8')
        out += struct.pack('>H', len(n)) + n + struct.pack('>i', len(data)) + data
    return out


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------- sprite definitions
# Anchors: 'f' origin at the bottom centre (feet, things on floors), 'c' at the centre,
# 't' at the top-left corner (the NPC: its box starts at its origin).
ANCHOR = {'f': lambda w, h: (-(w // 2), -h), 'c': lambda w, h: (-(w // 2), -(h // 2)), 't': lambda w, h: (0, 0)}


def S(sid, nxt=None, n=1, img=0, dx=0, dy=0, box=None):
    """One state: id, next state (None loops), frame count (one tick each), image (or a list), motion, box."""
    return (sid, sid if nxt is None else nxt, n, img, dx, dy, box)


def sdef(t, sub, anchor, images, states, box=None):
    ox, oy = ANCHOR[anchor](*images[0][:2])
    box = box or (ox, oy) + images[0][:2]
    out = struct.pack('>hbb', t, sub, len(images))
    for im in images:
        p = png(*im)
        out += struct.pack('>i', len(p)) + p
    out += struct.pack('b', len(states))
    for sid, nxt, n, img, dx, dy, own in states:
        out += struct.pack('>bbh', sid, nxt, n)
        for k in range(n):                          # a list of images is shown one tick each in turn
            i = img[k % len(img)] if isinstance(img, list) else img
            draw = (0, 0) if i < 0 else ANCHOR[anchor](*images[i][:2])
            out += struct.pack('9b', i, draw[0], draw[1], *(own or box), dx, dy)
    return out


def entry(*defs):
    return struct.pack('>h', len(defs)) + b''.join(defs)


GONE = -1   # image index that draws nothing


def exp_defs():
    """Shared effects and pickups (ChaseEnemy) and the throwable item 3/7 (map object and Enemy)."""
    return entry(
        sdef(7, 0, 'c', [(16, 16, 0xFF8000)], [S(0, 1, 6), S(1, img=GONE)]),             # kill burst
        sdef(7, 1, 'f', [(16, 6, 0xC8C8C8)], [S(0, 1, 4), S(1, img=GONE)]),              # dust
        sdef(7, 2, 'c', [(20, 20, 0xFFFF40)], [S(0, 1, 6), S(1, img=GONE)]),             # throw flash
        sdef(7, 4, 'c', [(12, 12, 0x806040), (16, 8, 0xA08060)],                         # falling rock
             [S(0, 4, 2), S(4), S(5, 1, 4, 1), S(1, img=GONE)]),
        sdef(7, 5, 'c', [(8, 8, 0xFF4000), (12, 4, 0xFF8040)],                           # drop
             [S(0, 6, 3), S(6), S(7, 1, 4, 1), S(1, img=GONE)]),
        sdef(8, 0, 'c', [(12, 12, 0xFFE000)], [S(0)]),                                   # collected coin
        # 19 waits / follows the far end, 20 collected (once), 18 flies, 24 hit.
        sdef(3, 7, 'c', [(12, 12, 0x00E0E0), (16, 16, 0xFFFFFF)],
             [S(0, 19), S(19), S(18), S(20, img=GONE), S(24, 1, 4, 1), S(1, img=GONE)]))


def catapult(sub, colour):
    st = [S(k) for k in (0, 2, 4, 6, 8)] + [S(k, k + 1, 3, 1) for k in (1, 3, 5, 7, 9)] + [S(10, 0, 1, 1)]
    return sdef(4, sub, 'f', [(24, 24, colour), (24, 20, 0xFFFFFF)], st)


def grab(t, sub, colour, size=12):
    return sdef(t, sub, 'c', [(size, size, colour)], [S(0)])


def sprite_defs():
    """The player's walking sprite and every map object MovingActor handles."""
    return entry(
        sdef(0, 0, 'f', [(12, 24, 0x3060FF), (12, 24, 0x5080FF), (12, 24, 0x808080), (12, 24, 0xA040C0), (12, 20, 0x3060FF)],
             [S(0), S(1, img=1), S(4, 0, 3, 4), S(5, img=2), S(13, img=3, box=(0, 0, 0, 0))]
             + [S(k, img=GONE) for k in (3, 7, 8, 9)]),                # drawn from mk.ipg instead
        # 13: held by a catapult (type 4), boxless so the hold does not restart while it runs.
        sdef(1, 0, 'f', [(16, 12, 0xC00000)], [S(0, dy=-2), S(1, dy=2), S(2, dx=-2), S(3, dx=2)]),
        sdef(2, 0, 'c', [(16, 16, 0xE04040)], [S(0, dx=-2)]),
        sdef(2, 1, 'c', [(16, 16, 0xE040A0)], [S(0, dy=-2), S(2, dy=2)]),
        sdef(3, 0, 'f', [(24, 12, 0x40C040), (24, 6, 0x80FF80)], [S(0), S(3, 0, 6, 1)]),
        sdef(3, 1, 'c', [(16, 16, 0x4080C0), (16, 16, 0xFF8000)], [S(0, 5), S(5, 6, 54), S(6, 5, 6, 1)]),
        sdef(3, 2, 'c', [(48, 12, 0x806000)], [S(0)]),
        grab(3, 3, 0xFFC000),
        grab(3, 4, 0xFFA000),
        sdef(3, 5, 'c', [(48, 12, 0x8060A0)], [S(0), S(14, dx=-2), S(15, dx=2), S(16, dy=-2), S(17, dy=2)]),
        sdef(3, 6, 'c', [(44, 8, 0xC0A000)], [S(0), S(10), S(11, dy=2), S(12, dy=2), S(13)]),
        grab(3, 8, 0xFF6000),
        grab(3, 9, 0xFFFF00, 16),
        grab(3, 10, 0xFFE000),
        grab(3, 11, 0xE0E000),
        sdef(3, 12, 'f', [(24, 40, 0x00C000)], [S(0)]),
        catapult(0, 0x6060A0), catapult(1, 0x6070B0), catapult(2, 0x6080C0), catapult(3, 0x6090D0), catapult(4, 0x60A0E0),
        sdef(12, 0, 'c', [(16, 8, 0x604020), (16, 8, 0xFF4000)], [S(0, 3, 45), S(3, 0, 1, 1)]),
        sdef(13, 0, 'f', [(16, 20, 0xB03030), (16, 20, 0xFFFFFF)], [S(0), S(1), S(2, 3, 6, 1), S(3, img=GONE)]),
        sdef(14, 2, 'c', [(8, 8, 0x404040), (8, 8, 0xFFFF00), (8, 8, 0xFF2020)], [S(0), S(9, 0, 40, 1), S(8, 0, 30, 2)]),
        sdef(15, 0, 't', [(16, 24, 0x00A0A0)], [S(0)]))


def boss_entries():
    white = 0xFFFFFF
    return [
        ('boss1', entry(sdef(5, 0, 'c', [(32, 32, 0x8000C0), (32, 32, white), (32, 32, 0x400060)],
                             [S(0), S(1), S(3, 0, 10, 1), S(4, img=2)]))),
        ('boss2', entry(sdef(10, 0, 'f', [(32, 32, 0xA06000), (32, 32, 0xFF8000), (32, 32, white), (32, 24, 0x604000)],
                             [S(0), S(1), S(2, 3, 12, 1), S(3, 0, 1, 1), S(5, 8, 8, 2), S(6, 7, 54, 2),
                              S(7, img=GONE), S(8, img=3)]))),
        ('boss3', entry(sdef(6, 0, 'f', [(24, 32, 0x00A040), (24, 24, 0x00A040), (24, 32, 0xFF8000), (24, 32, white)],
                             [S(0), S(1, 2, 4, 1), S(2), S(3), S(4, 5, 12, 2), S(5, 17, 1, 2), S(17, 18, 1, 2),
                              S(18, 19, 1, 2), S(19, 0, 1, 2), S(7, 8, 54, 3), S(8, img=GONE),
                              S(12, 0, 18, [3, 3, GONE, GONE])]),             # hit: blinks, no hit until 0
                        # The shot flies left; its box ends 3 px behind its centre, so at x 13 it is
                        # clear of a player standing against the left wall and the wall stops it.
                        sdef(6, 1, 'c', [(12, 6, 0xFF0000), (12, 12, 0xFF8080)], [S(0), S(11, 10, 3, 1), S(10, img=GONE)],
                             box=(-6, -3, 9, 6)))),
        ('boss4', entry(sdef(11, 0, 'f', [(32, 32, 0x2020A0), (32, 32, 0xFF4040), (32, 24, 0x2020A0), (32, 32, white)],
                             [S(0), S(1), S(2, 3, 8, 1), S(3), S(4, 5, 10, 1), S(5, img=1), S(6, img=1), S(7, 0, 10),
                              S(8, 0, 10, 3), S(9, 10, 54, 3), S(10, img=GONE), S(11, img=2), S(12, 6, 10, 1)]))),
        ('boss5', entry(sdef(14, 0, 'c', [(32, 32, 0xC06000), (32, 32, 0xFF2000), (32, 32, white)],
                             [S(0), S(1), S(2, img=1), S(3, img=2)]),
                        sdef(14, 1, 'c', [(10, 10, 0xFF6000), (14, 6, 0xFFA000)],
                             [S(0, 6, 4), S(6, dy=6), S(7, 4, 4, 1), S(4, img=GONE)])))]


# ---------------------------------------------------------------- tiles and levels
E, G, B, H, R, W = range(6)     # empty, ground, block, hazard, grab point, wall for objects
TILES = [(0, -1), (1, 0x8B5A2B), (1, 0x707070), (2, 0xD02020), (3, 0xF0D000), (4, -1)]


class Level:
    def __init__(self, width):
        self.w = width
        self.g = [[E] * width for _ in range(20)]
        self.objs = []
        self.fill(0, width - 1, 18, 19, G)          # floor top y = 288 everywhere to start with

    def fill(self, c0, c1, r0, r1, t):
        for r in range(r0, r1 + 1):
            for c in range(c0, c1 + 1):
                self.g[r][c] = t

    def put(self, x, y, t, sub=0, state=0, flip=0, mode=0, tag=0, d0=0, d1=0, group=1):
        self.objs.append((group, x, y, t, sub, state, flip, mode, tag, d0, d1))

    def spike_pit(self, c0, c1):
        self.fill(c0, c1, 18, 18, H)                # hazard in the pit, solid bottom row

    def pit(self, c0, c1):
        self.fill(c0, c1, 18, 18, E)                # shallow pit: walkers turn at its edge

    def bars(self, c0, c1, row=13):
        for c in range(c0, c1 + 1, 2):              # grab points 32 px apart (one arm length)
            self.g[row][c] = R

    def data(self, n):
        grid = struct.pack('>hh', self.w, 20) + bytes(t for row in self.g for t in row)
        objs = struct.pack('>h', len(self.objs)) + b''.join(struct.pack('>bhhhbbbbbbb', *o) for o in self.objs)
        return pack([('level%d.map' % n, grid), ('level1.obl', objs)])


def stage1():
    L = Level(130)
    L.put(80, 264, 15, mode=9, tag=8)               # NPC: key 5 shows text entries 7..8
    L.put(48, 272, 7)                               # type 7: removed on its first update
    L.put(152, 280, 3, 10)                          # coin
    L.put(216, 288, 3, 0)                           # spring
    L.put(216, 160, 3, 10)                          # coin above the spring
    L.spike_pit(18, 23)
    L.bars(17, 25)
    L.put(312, 248, 3, 7, 19)                       # throwable item under the bar at column 19
    L.put(344, 184, 3, 10)                          # coin over the bar at column 21
    L.put(408, 280, 3, 10)                          # coin between the spike pit and the pit
    L.pit(27, 28)
    L.pit(39, 40)
    L.put(544, 288, 1, 0, 3)                        # crawler on the island 29..38 (walks right)
    L.put(680, 280, 3, 10)                          # coin before the object wall
    L.fill(43, 43, 17, 17, W)
    L.fill(53, 53, 17, 17, W)
    L.put(760, 280, 2, 0)                           # walker between the object walls
    L.fill(47, 48, 9, 11, B)
    L.put(752, 160, 1, 0, 1)                        # crawler down/up the block's left side
    L.fill(52, 52, 8, 8, W)
    L.fill(52, 52, 16, 16, W)
    L.put(840, 200, 2, 1)                           # up/down flyer
    L.put(888, 280, 3, 10)                          # coin before the spike pit
    L.spike_pit(57, 64)
    L.fill(56, 56, 16, 16, W)
    L.fill(65, 65, 16, 16, W)
    L.put(976, 262, 3, 2, mode=1, tag=1)            # platform (top y 256) moved by the 3/3
    L.put(1000, 216, 3, 3, tag=1)                   # control point for the tag-1 platform
    L.put(1112, 200, 3, 6, 10, tag=2)               # lever: pull it down to start tag 2
    L.put(1064, 280, 3, 10)                         # coin on the floor by the lever
    L.fill(69, 69, 15, 15, W)
    L.spike_pit(71, 78)
    L.put(1160, 262, 3, 5, mode=2, tag=2)           # slides right (15) to the wall at column 79
    L.fill(79, 79, 16, 16, W)
    L.put(1240, 200, 3, 5, mode=1, tag=2)           # slides left (14) to the wall at column 72
    L.fill(72, 72, 12, 12, W)
    L.put(1296, 280, 3, 10)                         # coin between the spike pits
    L.spike_pit(83, 92)
    L.fill(82, 82, 13, 13, W)
    L.fill(93, 93, 13, 13, W)
    L.put(1336, 216, 3, 4, mode=1)                  # patrol point across the pit
    L.put(1528, 224, 3, 1, 5)                       # launcher
    L.put(1560, 280, 3, 10)                         # coins on the floor past the launcher and the spinner
    L.put(1704, 280, 3, 10)
    L.put(1624, 208, 3, 9, tag=3)                   # spin centre
    L.put(1584, 208, 3, 11, tag=3)                  # rotating points
    L.put(1664, 208, 3, 11, tag=3)
    L.put(1736, 216, 3, 8, mode=2)                  # chase point, up/down between walls
    L.fill(108, 108, 9, 9, W)
    L.fill(108, 108, 16, 16, W)
    L.fill(112, 113, 5, 6, B)
    L.put(1808, 116, 12)                            # dropper under the block
    L.fill(115, 115, 16, 17, B)
    L.pit(121, 122)
    L.put(1880, 288, 13)                            # walker between the step and the pit
    L.put(1900, 240, 14, 2)                         # lamp (Fighter's, unused here)
    L.put(1992, 288, 4, 1, mode=0)                  # catapult: throws up and to the right
    L.put(2040, 288, 3, 12)                         # goal
    return L


def normal(n, k):
    rnd = random.Random(n)
    L = Level(64 + 4 * k)
    c, i = 10, 0
    while c < L.w - 18:
        kind = (i + n) % 4
        if kind == 0:
            g = 3 + rnd.randrange(4)
            L.spike_pit(c, c + g - 1)
            L.bars(c - 1, c + g)
            L.put(c * 16 + 8, 184, 3, 10)
            c += g + 4
        elif kind == 1:
            L.pit(c, c + 1)
            L.pit(c + 8, c + 9)
            if k >= 2:
                L.put((c + 6) * 16, 288, 13)
            else:
                L.put((c + 5) * 16, 280, 3, 10)
            c += 12
        elif kind == 2:
            L.fill(c, c + 1, 16, 17, B)
            L.put(c * 16 + 16, 232, 3, 10)
            c += 7
        else:
            L.fill(c, c, 17, 17, H)
            if k >= 4:
                L.fill(c + 2, c + 2, 17, 17, W)
                L.fill(c + 8, c + 8, 17, 17, W)
                L.put((c + 5) * 16, 280, 2, 0)
            c += 10
        i += 1
    L.put(L.w * 16 - 40, 288, 3, 12)
    return L


def boss(n):
    L = Level(15)
    top = 5 if n == 20 else 7
    for j, row in enumerate(range(13, top - 1, -2)):            # grab lattice
        for col in range(2 + j % 2, 9 if n == 12 else 13, 2):
            L.g[row][col] = R
    for x, y in ((40, 248), (72, 248), (104, 248), (136, 248), (40, 184), (104, 184), (136, 184)):  # throwables
        L.put(x, y, 3, 7, 19)
    if n == 4:                                                    # WanderEnemy turns at walls 4
        L.fill(1, 13, 1, 1, W)
        L.fill(1, 13, 16, 16, W)
        L.fill(1, 1, 1, 16, W)
        L.fill(13, 13, 1, 16, W)
    elif n == 12:                                                 # Enemy2 floors and a left wall
        for row in (14, 10, 6):
            L.fill(10, 14, row, row, B)
        L.fill(0, 0, 0, 17, B)
    elif n == 16:                                                 # EnemyAi's walls and ceiling
        L.fill(0, 0, 0, 17, B)
        L.fill(14, 14, 0, 17, B)
        L.fill(0, 14, 0, 0, B)
    elif n == 20:                                                 # Fighter's eight lamps
        for tag, y in enumerate((296, 232, 168, 104)):
            L.put(8, y, 14, 2, tag=tag)
            L.put(232, y, 14, 2, tag=tag + 4)
    return L


# ---------------------------------------------------------------- player arm table
def jdt():
    out = b''
    rnd = lambda v: int(math.floor(v + 0.5))
    for k in range(15):
        t = math.radians(6 * k)
        dx, dy = rnd(-32 * math.sin(t)), rnd(-32 * math.cos(t))
        out += struct.pack('6b', dx, dy, min(0, dx) - 4, min(0, dy) - 4, abs(dx) + 8, abs(dy) + 8)
        out += b''.join(struct.pack('3b', p, rnd(dx / 2) - 6, rnd(dy / 2) - 6) for p in range(4))
    return out


# ---------------------------------------------------------------- text and music
TEXT = [
    'Keys:|4/6 or left/right: walk|2 or up: jump|1 or 3: grab or let go with the left or right end|'
    '5 while hanging: charge, 5 again: throw yourself|*: pause||'
    'Yellow blocks are grab points: hold on with an arm end, swing round and let go to fly.|'
    'A spring throws you up when you land on it.|'
    'Hang from a control point or pull a lever to move platforms, then ride them.|'
    'While hanging, bring the free end to a cyan stone and press its key to pick it up; '
    'the other key throws it.|'
    'Every fourth stage a guardian waits. Hit it with stones or with a charged throw.|'
    'While paused, the right soft key goes back to the menu.',
    'A small swinging game.|Grab, swing and throw to reach the goal of each stage.|Version 1.0',
    'A storm blew the lights of the valley far away.',
    'Only Pip, who has very long arms, can reach them.',
    'Grab the yellow blocks, swing round them and fly.',
    'Every fourth stage a guardian waits. Beat it to go on.',
    'Game over.|Press 5 to go back to the title.',
    'Hello! Press 1 or 3 when an arm end meets a yellow block to hold on.',
    'Charge with 5 while hanging, then 5 again to fly!',
]


def midi():
    ev = b'\x00\xff\x51\x03\x07\xa1\x20\x00\xc0\x00'
    for note in (60, 64, 67, 72):
        ev += bytes((0, 0x90, note, 90, 0x60, 0x80, note, 0))
    ev += b'\x00\xff\x2f\x00'
    return b'MThd' + struct.pack('>ihhh', 6, 0, 1, 96) + b'MTrk' + struct.pack('>i', len(ev)) + ev


# ---------------------------------------------------------------- start screen and map images
def strip(w, h, colours):
    return [(w, h, c) for c in colours]


MENU = ([(240, 132, 0x78B4F0), (315, 50, 0x607080), (80, 198, 0x806040), (247, 30, 0xF0F0F0),
         (200, 60, 0xF0C040), (142, 150, 0x503020), (32, 18, 0xFFFF00), (200, 120, 0xF0C040), (160, 40, 0xE08020)]
        + strip(112, 28, (0x40C040, 0x4080F0)) + [(34, 28, 0xC0C0C0)]        # 9 new, 10 continue, 11 sound
        + strip(112, 28, (0xF0A000, 0xA040F0, 0xF04040))                      # 12 help, 13 about, 14 exit
        + [(160, 40, 0xC02020)] + strip(160, 40, (0x3080C0, 0x30A080, 0x8060C0, 0xC08030))   # 15, 16..19
        + [(40, 28, 0x606060), (40, 28, 0x40F040), (48, 48, 0x305070), (144, 40, 0x409040),  # 20 off, 21 on
           (48, 20, 0x808080), (48, 20, 0x909090), (16, 24, 0xFFFFFF), (16, 24, 0xFFFFFF)])


def main():
    os.makedirs(OUT, exist_ok=True)
    for i, (w, h, c) in enumerate(((160, 80, 0xFFFFFF), (160, 80, 0x40A0FF), (160, 80, 0xFFA040), (64, 64, 0x808080))):
        write('logo%d.png' % i, png(w, h, c))
    write('menu.ipg', ipg(MENU))
    write('loading.ipg', ipg([(160, 40, 0xF0C040), (144, 40, 0x806040)] + strip(24, 24, (0xFF4040, 0x40FF40, 0x4040FF))))
    write('run.ipg', ipg(strip(20, 28, (0x2040C0, 0x3050D0, 0x4060E0, 0x3050D0, 0x2040C0))))
    write('xuanguan.ipg', ipg([(240, 320, 0x70A060), (16, 20, 0xFFFFFF), (16, 20, 0xFFFFFF), (20, 16, 0xFFFFFF),
                               (20, 16, 0xFFFFFF), (16, 16, 0xD02020), (12, 12, 0xF0D000),
                               (48, 20, 0x808080), (48, 20, 0x909090)]))
    write('mk.ipg', ipg(strip(12, 12, (0x3060FF, 0x40C0FF, 0xFF4040, 0xFFC000))))
    write('mk.jdt', jdt())
    assert len(TEXT) == 9 and not any('&' in t or '\n' in t for t in TEXT)
    write('gameText.txt', ('\n'.join(TEXT) + '\n&').encode('utf-8'))
    write('index.mid', midi())
    write('map.MID', pack([('tiles', struct.pack('b', len(TILES)) + b''.join(struct.pack('>bi', a, c) for a, c in TILES))]))
    write('sprite.MID', pack([('exp.exp', exp_defs()), ('sprite0', sprite_defs())]))
    write('boss.MID', pack(boss_entries()))
    k = 0
    for n in range(1, 21):
        if n % 4 == 0:
            lv = boss(n)
        else:
            lv = stage1() if n == 1 else normal(n, k)
            k += 1
        write('level%d.MID' % n, lv.data(n))
    print('wrote', len(os.listdir(OUT)), 'files to', os.path.normpath(OUT))


if __name__ == '__main__':
    main()
