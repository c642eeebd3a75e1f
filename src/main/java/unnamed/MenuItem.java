package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * One menu entry: a two-frame sprite, frame 0 drawn when normal and frame 1 when selected.
 */
public final class MenuItem {

    private final Sprite sprite;
    private boolean selected = false;

    public MenuItem(final Sprite sprite) {
        this.sprite = sprite;
        // the position given to setPosition is the item's centre
        sprite.defineReferencePixel(sprite.getWidth() / 2, sprite.getHeight() / 2);
    }

    public final void setPosition(final int x, final int y) {
        sprite.setRefPixelPosition(x, y);
    }

    public final int getHeight() {
        return sprite.getHeight();
    }

    public final void paint(final Graphics graphics) {
        // The frame is picked on each paint, so setSelected needs no other call to show.
        sprite.setFrame(selected ? 1 : 0);
        sprite.paint(graphics);
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Measured from the sprite's top-left, not its centre; the right and bottom edges lie outside.
     */
    public final boolean contains(final int x, final int y) {
        return x >= sprite.getX() && x < sprite.getX() + sprite.getWidth()
                && y >= sprite.getY() && y < sprite.getY() + sprite.getHeight();
    }
}
