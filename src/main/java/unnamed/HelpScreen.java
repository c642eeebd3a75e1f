/*
 * Clears the screen to black, draws centered help text and a single back button at the bottom. It
 * follows the same steps as the about screen: the constructor adds the item and calls layout,
 * layout stores the size and places the button, and paint draws the text and then the button
 * through the base paint. A touch-controls section is drawn only when the constructor was told
 * that touch is enabled.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Menu {

    private final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private int width, height;
    /**
     * This is fixed at construction, so the touch lines cannot appear or disappear later.
     */
    private final boolean touchEnabled;

    public HelpScreen(final int width, final int height, final boolean touchEnabled, final MenuListener listener) {
        super(1, listener);
        this.touchEnabled = touchEnabled;
        setItem(0, new MenuItem(createSprite("back.png", 2)));
        layout(width, height);
    }

    public final void layout(final int width, final int height) {
        this.width = width;
        this.height = height;
        final int x = this.width / 2;
        final MenuItem item = this.getItem(0);
        item.setPosition(x, this.height - item.getHeight() / 2 - 1);
    }

    protected final void paint(final Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(0xFFFFFF);
        final int x = this.width / 2;
        // Text starts one twelfth of the way down.
        int y = height / 12;
        graphics.setFont(plainFont);
        graphics.drawString("Grab Foods & Don't", x, y, Graphics.HCENTER | Graphics.BASELINE);
        y += plainFont.getHeight();
        graphics.drawString("touch walls & insects.", x, y, Graphics.HCENTER | Graphics.BASELINE);
         y += plainFont.getHeight();
        graphics.drawString("Diamond is to +1 Life.", x, y, Graphics.HCENTER | Graphics.BASELINE);
        // Each heading is preceded by a gap of one and a half lines: with a 16-pixel font, y grows
        // by 24.
        y += 3 * plainFont.getHeight() / 2;
        graphics.setFont(boldFont);
        graphics.drawString("Key Controls", x, y, Graphics.HCENTER | Graphics.BASELINE);
        // The step uses the plain font height even though the heading was drawn in bold.
        y += plainFont.getHeight();
        graphics.setFont(plainFont);
        graphics.drawString("Move: Direction keys", x, y, Graphics.HCENTER | Graphics.BASELINE);
        if (touchEnabled) {
            y += 3 * plainFont.getHeight() / 2;
            graphics.setFont(boldFont);
            graphics.drawString("Touch Controls", x, y, Graphics.HCENTER | Graphics.BASELINE);
            y += plainFont.getHeight();
            graphics.setFont(plainFont);
            graphics.drawString("Move: swipe", x, y, Graphics.HCENTER | Graphics.BASELINE);
        }
        super.paint(graphics);
    }
}
