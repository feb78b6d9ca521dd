import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in one MIDP system font and one colour, drawn through a GameGraphics. y is always the
 * top of the text.
 */
public final class GameFont {
    private final Font font;
    private final int color;

    /**
     * color is 0xRRGGBB; an alpha byte above it is ignored.
     */
    public GameFont(Font font, int color) {
        this.font = font;
        this.color = color & 0xFFFFFF;
    }

    /**
     * Draws s with its left edge at x.
     */
    public void drawString(GameGraphics g, int x, int y, String s) {
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT, this.font, this.color);
    }

    /**
     * Draws s centred on x for align 1, with its right edge at x for align 2, else with its left
     * edge at x.
     */
    public void drawStringAligned(GameGraphics g, int x, int y, String s, byte align) {
        int anchor = Graphics.LEFT;

        if(align == 1) {
            anchor = Graphics.HCENTER;
        }
        else if(align == 2) {
            anchor = Graphics.RIGHT;
        }

        g.drawString(s, x, y, Graphics.TOP | anchor, this.font, this.color);
    }

    public int stringWidth(String s) {
        return this.font.stringWidth(s);
    }

    public int getHeight() {
        return this.font.getHeight();
    }

    /**
     * Splits text into lines at most width pixels wide. Each '\n' ends a line, so blank lines
     * stay as empty strings. A line too wide breaks at its last space, which is dropped, or
     * before the first character that does not fit when it has no space.
     */
    public String[] wrap(char[] text, int width) {
        Vector lines = new Vector();
        int start = 0;
        int space = -1;
        int i = 0;

        while(i < text.length) {
            if(text[i] == '\n') {
                lines.addElement(new String(text, start, i - start));
                start = i + 1;
                space = -1;
                i++;
                continue;
            }

            if(text[i] == ' ') {
                space = i;
            }

            if(i > start && this.font.charsWidth(text, start, i - start + 1) > width) {
                if(space > start) {
                    lines.addElement(new String(text, start, space - start));
                    start = space + 1;
                }
                else {
                    lines.addElement(new String(text, start, i - start));
                    start = i;
                }

                space = -1;

                // The characters from start on are measured again as the new line.
                if(i < start) {
                    i = start;
                }
                continue;
            }

            i++;
        }

        lines.addElement(new String(text, start, text.length - start));

        String[] result = new String[lines.size()];
        lines.copyInto(result);

        return result;
    }
}
