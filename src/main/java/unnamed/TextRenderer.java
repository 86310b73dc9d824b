/*
 * Shows paged text in a box, one entry of the pages array at a time, split into as many screens as
 * the box needs. loadPages fills pages. paginate sets the box, counts the screens for a range of
 * entries into pageCount, and loads the first entry with setPage. drawText lays out text from
 * textOffset and stores in charPos where it stopped. nextPage and onKey then use that to move
 * forward, and prevPage replays the layout to move back. drawText, countPages and prevPage share
 * one layout rule: '|' breaks the line, letter and digit runs wrap as whole words by font width,
 * and any other character takes a fixed charW. The three loops must stay identical or screen
 * counts and offsets disagree. initMetrics must run before any layout, since charW and lineH start
 * at 0.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    public static boolean dirty;
    private static String[] pages;
    private static int lastPage;
    public static Font font;
    private static int charW;
    private static int lineH;
    private static char[] text;
    private static int textOffset;
    public static int pageNo = 1;
    private static int charPos;
    public static int pageCount;
    private static int boxX;
    private static int boxY;
    private static int boxW;
    private static int boxH;
    public static int currentPage;
    // The number of the current entry's first screen among all the screens paginate counted.
    private static int entryPageNo = 1;

    /**
     * Every non-word character is laid out at one fixed width, a single glyph's width plus 4 px.
     * Each line is the font height plus 6 px.
     */
    public static final byte initMetrics() {
        charW = font.charWidth('\u56fd') + 4;
        lineH = font.getHeight() + 6;
        return 0;
    }

    public static final void clearText() {
        text = null;
    }

    /**
     * Uses the charPos left by the last drawText, so a draw must come first. Returns true when
     * that draw reached the end of the entry. It moves only while screens remain in the whole
     * range.
     */
    public static final boolean nextPage() {
        if (pageNo < pageCount) {
            ++pageNo;
            textOffset = charPos;
        }
        if (charPos >= text.length) {
            return true;
        }
        return false;
    }

    public static final void setBox(int x, int y, int w, int h) {
        boxX = x;
        boxY = y;
        boxW = w;
        boxH = h;
    }

    /**
     * Counts screens for every entry from firstPage to endPage. For example, entries taking 2, 1
     * and 3 screens give pageCount 6. Needs loadPages and initMetrics to have run.
     */
    public static final void paginate(int firstPage, int endPage, int x, int y, int width, int height) {
        System.out.println(new StringBuffer().append(x).append(" ").append(y).append(" ").append(width).append(" ").append(height).toString());
        TextRenderer.setBox(x, y, width, height);
        lastPage = endPage;
        currentPage = firstPage;
        pageCount = 0;
        pageNo = 1;
        entryPageNo = 1;
        for (int page = firstPage; page <= lastPage; ++page) {
            TextRenderer.setPage(pages, page);
            pageCount += TextRenderer.countPages();
        }
        TextRenderer.setPage(pages, currentPage);
    }

    /**
     * FIRE, key 5 or key code -6 advances. Once an entry is fully shown it loads the next one and
     * records pageNo as that entry's first screen. After the last entry it clears text and returns
     * true, so drawText must not run again until setPage.
     */
    public static final boolean onKey(int keyCode) {
        if (keyCode == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == -6) {
            GameEngine.resetInput();
            if (TextRenderer.nextPage()) {
                if (TextRenderer.currentPage >= lastPage) {
                    TextRenderer.clearText();
                    return true;
                }
                ++TextRenderer.currentPage;
                entryPageNo = pageNo;
                TextRenderer.setPage(pages, TextRenderer.currentPage);
            }
        }
        return false;
    }

    /**
     * LEFT and RIGHT move between screens of the current entry without changing entries. Code -7
     * returns true to close.
     */
    public static final boolean onAction(int action) {
        if (action == Canvas.LEFT) {
            TextRenderer.prevPage();
            GameEngine.resetInput();
        } else if (action == Canvas.RIGHT || action == Canvas.FIRE) {
            TextRenderer.nextPage();
            GameEngine.resetInput();
        } else if (action == -7) {
            GameEngine.resetInput();
            return true;
        }
        return false;
    }

    /**
     * Restarts both the draw offset and the stop position at the start of the new entry.
     */
    public static final void setPage(String[] source, int index) {
        if (text != null) {
            TextRenderer.text = null;
        }
        text = source[index].toCharArray();
        textOffset = 0;
        charPos = 0;
    }

    // '|' in the text forces a line break
    public static final void prevPage() {
        // Replays the layout from the start of the entry to find where screen pageNo begins; a
        // running offset cannot be stepped backwards.
        if (pageNo > entryPageNo) {
            --pageNo;
            int x = boxX;
            int y = boxY;
            int pos = 0;
            int page = entryPageNo;
            textOffset = 0;
            while (pos < text.length) {
                String string;
                char ch = text[pos];
                if (ch == '|') {
                    x = boxX;
                    y += lineH;
                    ++pos;
                    // The overflow test comes after the break, so a '|' that ends a screen is
                    // consumed and the next screen starts after it.
                    if (y + lineH > boxY + boxH) {
                        if (page == pageNo) break;
                        textOffset = pos;
                        ++page;
                        y = boxY;
                    }
                    continue;
                }
                if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9') {
                    string = TextRenderer.readWord(text, pos);
                    int wordWidth = font.charsWidth(string.toCharArray(), 0, string.length());
                    if (x + wordWidth >= boxX + boxW) {
                        x = boxX;
                        if ((y += lineH) + lineH > boxY + boxH) {
                            if (page == pageNo) break;
                            textOffset = pos;
                            ++page;
                            y = boxY;
                            continue;
                        }
                    }
                    x += wordWidth;
                    pos += string.length();
                    continue;
                }
                if (x + charW >= boxX + boxW) {
                    x = boxX;
                    if ((y += lineH) + lineH > boxY + boxH) {
                        if (page == pageNo) break;
                        textOffset = pos;
                        ++page;
                        y = boxY;
                        continue;
                    }
                }
                x += charW;
                ++pos;
            }
        }
    }

    /**
     * Returns false as soon as the box is full, leaving charPos at the first character not drawn.
     * Returns true when it reaches the end. When the two colors differ, each word or character is
     * first drawn at the 8 one-pixel offsets in outlineColor.
     */
    public static final boolean drawText(Graphics graphics, int color, int outlineColor) {
        graphics.setColor(color);
        int x = boxX;
        int y = boxY;
        charPos = textOffset;
        while (charPos < text.length) {
            char ch = text[charPos];
            if (ch == '|') {
                x = boxX;
                y += lineH;
                ++charPos;
                if (y + lineH > boxY + boxH) {
                    return false;
                }
                continue;
            }
            if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9') {
                String string = TextRenderer.readWord(text, charPos);
                int wordWidth = font.charsWidth(string.toCharArray(), 0, string.length());
                // The wrap test uses >=, so a word that would end exactly on the right edge also
                // moves to the next line.
                if (x + wordWidth >= boxX + boxW) {
                    x = boxX;
                    if ((y += lineH) + lineH > boxY + boxH) {
                        return false;
                    }
                }
                graphics.setColor(outlineColor);
                if (outlineColor != color) {
                    graphics.drawString(string, x - 1, y - 1, 0);
                    graphics.drawString(string, x, y - 1, 0);
                    graphics.drawString(string, x + 1, y - 1, 0);
                    graphics.drawString(string, x - 1, y, 0);
                    graphics.drawString(string, x + 1, y, 0);
                    graphics.drawString(string, x - 1, y + 1, 0);
                    graphics.drawString(string, x, y + 1, 0);
                    graphics.drawString(string, x + 1, y + 1, 0);
                }
                graphics.setColor(color);
                graphics.drawString(string, x, y, 0);
                x += wordWidth;
                charPos += string.length();
                continue;
            }
            if (x + charW >= boxX + boxW) {
                x = boxX;
                if ((y += lineH) + lineH > boxY + boxH) {
                    return false;
                }
            }
            graphics.setColor(outlineColor);
            if (outlineColor != color) {
                graphics.drawChar(ch, x - 1, y - 1, 0);
                graphics.drawChar(ch, x, y - 1, 0);
                graphics.drawChar(ch, x + 1, y - 1, 0);
                graphics.drawChar(ch, x - 1, y, 0);
                graphics.drawChar(ch, x + 1, y, 0);
                graphics.drawChar(ch, x - 1, y + 1, 0);
                graphics.drawChar(ch, x, y + 1, 0);
                graphics.drawChar(ch, x + 1, y + 1, 0);
            }
            graphics.setColor(color);
            graphics.drawChar(ch, x, y, 0);
            x += charW;
            ++charPos;
        }
        return true;
    }

    /**
     * Runs the same layout without drawing and returns at least 1, even for empty text.
     */
    public static final int countPages() {
        int x = boxX;
        int y = boxY;
        int pos = 0;
        int page = 1;
        while (pos < text.length) {
            String string;
            char ch = text[pos];
            if (ch == '|') {
                x = boxX;
                y += lineH;
                ++pos;
                if (y + lineH > boxY + boxH) {
                    ++page;
                    y = boxY;
                }
                continue;
            }
            if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch >= '0' && ch <= '9') {
                string = TextRenderer.readWord(text, pos);
                int wordWidth = font.charsWidth(string.toCharArray(), 0, string.length());
                if (x + wordWidth >= boxX + boxW) {
                    x = boxX;
                    if ((y += lineH) + lineH > boxY + boxH) {
                        ++page;
                        y = boxY;
                        continue;
                    }
                }
                x += wordWidth;
                pos += string.length();
                continue;
            }
            if (x + charW >= boxX + boxW) {
                x = boxX;
                if ((y += lineH) + lineH > boxY + boxH) {
                    ++page;
                    y = boxY;
                    continue;
                }
            }
            x += charW;
            ++pos;
        }
        return page;
    }

    /**
     * Collects characters from start through the first space, keeping the space, or up to the
     * array's end. It stops before any '|'. For "ab cd" from 0 it returns "ab ", and for "ab" it
     * returns "ab".
     */
    public static final String readWord(char[] chars, int start) {
        String string = "";
        char ch = chars[start];
        if (ch == '|') {
            return "|";
        }
        do {
            ch = chars[start++];
            if (ch == '|') break;
            if (ch == ' ' || chars.length <= start) {
                string = new StringBuffer().append(string).append(ch).toString();
                break;
            }
            string = new StringBuffer().append(string).append(ch).toString();
        } while (true);
        return string;
    }

    public static final void loadPages(String path) throws IOException {
        // The path is resolved against this class, so a relative path would point inside the
        // package; use a leading '/'.
        InputStream stream = TextRenderer.class.getResourceAsStream(path);
        int index = 0;
        String line = "";
        // readLine hands back these same literals, so comparing references is enough
        while (line != "&") {
            line = TextRenderer.readLine(stream);
            System.out.println(new StringBuffer().append(index).append(line).toString());
            if (line != "") {
                // Only non-blank lines are stored, in file order, into an array of 10 entries.
                pages[index++] = line;
            }
        }
        stream.close();
    }

    /**
     * Reads bytes up to CR or LF and decodes them as UTF-8. A line of only spaces, or the empty
     * line after the LF of a CRLF pair, comes back as "" and is skipped by loadPages.
     */
    public static final String readLine(InputStream stream) throws IOException {
        int blank = 1;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        while (true) {
            int read = stream.read();
            // '&' marks the end of the file
            if (read == 38) {
                return "&";
            }
            if (read == 10 || read == 13) {
                break;
            }
            if (read != 32) {
                blank = 0;
            }
            buffer.write(read);
        }
        if (blank != 0) {
            return "";
        }
        byte[] bytes = buffer.toByteArray();
        buffer.reset();
        buffer.close();
        return new String(bytes, "UTF-8");
    }

    static {
        pages = new String[10];
        lastPage = 4;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
}
