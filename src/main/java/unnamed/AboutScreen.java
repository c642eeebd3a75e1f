package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends Menu {

    /**
     * Every text line uses this font, and its height sets the step between baselines.
     */
    private final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int width, height;

   
    
    /**
     * Creates a new instance of the about screen.
     * @param listener receives the menu callbacks
     */
    public AboutScreen(final int width, final int height,  final MenuListener listener) {
        super(1, listener);
        // createSprite cuts back.png into frames that are each half the image height.
        setItem(0, new MenuItem(createSprite("back.png", 2)));
        layout(width, height);
    }

    
    public final void layout(final int width, final int height) {
        this.width = width;
        this.height = height;
        final int x = this.width / 2;
        final MenuItem item = this.getItem(0);
        // The y given is half the item height plus one pixel above the bottom edge: a height of
        // 320 and an item height of 40 give 299.
        item.setPosition(x, this.height - item.getHeight() / 2 - 1);
    }

    
    protected final void paint(final Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, width, height);
       
	     graphics.setColor(0xFFFFFF);
        final int x = width / 2;
        // Text starts one ninth of the way down, so a height of 320 puts the first baseline at 35.
        int y = height / 9;
        // first line
        graphics.setFont(plainFont);
        graphics.drawString("Super Snake", x, y, Graphics.HCENTER | Graphics.BASELINE);
        // second line
        y += plainFont.getHeight();
        graphics.drawString("Version: 1.0", x, y, Graphics.HCENTER | Graphics.BASELINE);
        // third line
        y += plainFont.getHeight();
        graphics.drawString("By: Lakeside Apps", x, y, Graphics.HCENTER | Graphics.BASELINE);
        // fourth line
        y += plainFont.getHeight() + 5;
        graphics.drawString("mailto:", x, y, Graphics.HCENTER | Graphics.BASELINE);
        // fifth line
        y += plainFont.getHeight();
        graphics.drawString("sales@lakeside.example", x, y, Graphics.HCENTER | Graphics.BASELINE);
        // sixth line
         y += plainFont.getHeight() + 5;
        graphics.drawString("Website:", x, y, Graphics.HCENTER | Graphics.BASELINE);
        // seventh line
        y += plainFont.getHeight();
        graphics.drawString("lakeside.example", x, y, Graphics.HCENTER | Graphics.BASELINE);
        // eighth line
        y += plainFont.getHeight() + 15;
        graphics.drawString("(c)Copyright:", x, y, Graphics.HCENTER | Graphics.BASELINE);
         // ninth line
        y += plainFont.getHeight() + 5;
        graphics.drawString("Lakeside Apps", x, y, Graphics.HCENTER | Graphics.BASELINE);
        super.paint(graphics);
    }
}
