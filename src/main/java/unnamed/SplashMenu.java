/*
 * Main menu drawn over a splash image, with five stacked items: resume, new game, help, about and
 * exit. The index reported to the listener follows the setItem order. layout places the items in a
 * column down the center of the image area, starting one ninth of the way into it. paint draws the
 * image and the items; when the view width differs from the image width by more than 25 pixels, it
 * draws a request to switch to portrait view instead.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashMenu extends Menu {

    private final Image splash;
    private int viewWidth, viewHeight;
    public int splashWidth=0;
    public SplashMenu(final int width, final int height, final MenuListener listener) {
        super(5, listener);
        splash = loadImage("splash.png");
        // splashWidth is public, so other code can read the image width.
        splashWidth = splash.getWidth();
        setItem(0, new MenuItem(createSprite("resume.png", 2)));
        setItem(1, new MenuItem(createSprite("new_game.png", 2)));
        setItem(2, new MenuItem(createSprite("help.png", 2)));
        setItem(3, new MenuItem(createSprite("about.png", 2)));
        setItem(4, new MenuItem(createSprite("exit.png", 2)));
        layout(width, height);
    }

    public final void layout(final int viewWidth, final int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        final int srcWidth = splash.getWidth();
        final int srcHeight = splash.getHeight();
        // center
        int x = (viewWidth - srcWidth) / 2;
        // With a view width of 240 and an image width of 240, x starts at 0, the image's left
        // edge; y is clamped below at 0 so that a taller image cannot push the items above the
        // top.
        int y = (viewHeight - srcHeight) / 2;
        // move to menu space
        y = y > 0 ? y : 0;
        // Adding half of the narrower width moves x to the horizontal center, for example 0 + 120.
        x += Math.min(viewWidth, srcWidth) / 2;
        // With a view height of 320 and an image height of 300, y = 10 + 33 = 43 for the first
        // item; each following item moves down by the previous item's height.
        y += Math.min(viewHeight, srcHeight) / 9;
        for (int i = 0; i < size(); ++i) {
            final MenuItem item = this.getItem(i);
            item.setPosition(x, y);
            y += item.getHeight();
        }
    }

    protected final void paint(final Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, viewWidth, viewHeight);
        // With a view width of 240 and an image width of 240, the image and items are drawn; with
        // a view width of 320, the text is shown instead.
        if (Math.abs(splash.getWidth() - viewWidth) > 25) {
            // unsupported
            final int x = viewWidth / 2;
            graphics.setColor(0xFFFFFF);
            final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            int y = viewHeight / 2 - 4 * plainFont.getHeight();
            graphics.setFont(plainFont);
            graphics.drawString("Landscape view is not", x, y, Graphics.HCENTER | Graphics.BASELINE);
            y += plainFont.getHeight() + 1;
            graphics.drawString("supported. Please switch", x, y, Graphics.HCENTER | Graphics.BASELINE);
            y += plainFont.getHeight() + 1;
            graphics.drawString("back to Portrait view", x, y, Graphics.HCENTER | Graphics.BASELINE);
        } else {
            graphics.drawImage(splash, viewWidth / 2, viewHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            super.paint(graphics);
        }
    }
}
