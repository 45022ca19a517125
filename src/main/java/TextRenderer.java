/*
 * Draws text in the Graphics object's current font, breaking lines at spaces and newlines near a
 * 300-pixel width and splitting any word that is wider on its own.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    // Draws the text at x = 5, wrapped at spaces and newlines into lines of at most 300 pixels
    public static void drawWrappedText(String text, Graphics graphics, int x, int y, int width, int maxHeight) {
        int start = 0;
        int end = 0;
        Font font = graphics.getFont();
        // Null or empty text draws nothing. Each pass draws one line from start to end, then skips
        // the space or newline at end.
        while (text != null && text.length() > 0 && start < text.length()) {
            int searchFrom = start;
            while (end < text.length()) {
                int prevEnd = end;
                if ((end = text.indexOf(' ', searchFrom)) == -1) {
                    end = text.length();
                }
                int newlineIndex = text.substring(start, end).indexOf('\n');
                int spaceIndex = text.substring(start, end).indexOf(' ');
                if (newlineIndex != -1) {
                    end = start + newlineIndex;
                    if (font.substringWidth(text, start, end - start) > 300 && prevEnd > start) {
                        end = prevEnd;
                    }
                    break;
                }
                if (font.substringWidth(text, start, end - start) <= 300) {
                    searchFrom = end + 1;
                } else if (spaceIndex != -1) {
                    end = prevEnd;
                    break;
                } else {
                    int count;
                    // When the span has no space, a single word over 300 pixels is cut at the
                    // longest prefix narrower than 300 and drawn, and the rest is measured again.
                    for (count = 1; font.substringWidth(text, start, count) < 300; count++) {
                        ;
                    }
                    end = start + count - 1;
                    graphics.drawSubstring(text, start, end - start, 5, y, Graphics.TOP | Graphics.LEFT);
                    start = end;
                    y += font.getHeight();
                    searchFrom = start;
                }
            }
            graphics.drawSubstring(text, start, end - start, 5, y, Graphics.TOP | Graphics.LEFT);
            start = end + 1;
            y += font.getHeight();
        }
    }
}
