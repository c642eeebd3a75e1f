/*
 * Holds a fixed array of items and a listener, handles key and pointer navigation over the items,
 * and paints them only while visible. select marks one item and clears all the others. selectNext
 * and selectPrevious step through the array with wrap-around. Activating an item reports its index
 * to the listener and then deselects it. Subclasses must fill every slot with setItem before the
 * menu is painted or navigated, because those loops touch each slot.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Menu {

    private final MenuListener listener;
    /**
     * The actual menu itself.
     */
    private final MenuItem[] items;
    private String imagePath;
    /**
     * Flag to determine whether the menu is shown on the screen.
     */
    public volatile boolean visible = false;

    protected Menu(final int itemCount, final MenuListener listener) {
        // All slots start as null.
        items = new MenuItem[itemCount];
        imagePath = "/";
        this.listener = listener;
    }

    protected final int size() {
        return items.length;
    }

    protected final void setItem(final int index, final MenuItem item) {
        items[index] = item;
    }

    protected final MenuItem getItem(final int index) {
        return items[index];
    }

      /**
       * render is the public entry point; paint runs only while the menu is visible.
       */
      public final void render(final Graphics g) {
        if (visible) {
            paint(g);
        }
    }

    protected void paint(final Graphics graphics) {       
        for (int i = 0; i < this.items.length; ++i) {
            items[i].paint(graphics);
        }
    }

     
    public final void select(final int index) {
        for (int i = 0; i < items.length; ++i) {
            items[i].setSelected(i == index);
        }
    }

    
    private int findSelected() {
        for (int i = 0; i < items.length; ++i) {
            if (items[i].isSelected()) {
                return i;
            }
        }
        // A result of -1 means that nothing is selected.
        return -1;
    }

    
    public final void selectNext() {
        // With nothing selected, -1 + 1 gives 0, so the first item is chosen; from the last of 5
        // items, 5 % 5 wraps around to 0.
        select((findSelected() + 1) % items.length);
    }
    
    
    public final void selectPrevious() {
        // max turns -1 into 0, so with nothing selected the last item is chosen; from item 0 of 5,
        // (0 - 1 + 5) % 5 = 4.
        select((Math.max(findSelected(), 0) - 1 + items.length) % items.length);
    }

    
    public final void activateCurrent() {
        activateItem(findSelected());
    }

    private void activateItem(final int index) {
        // Indexes out of range, including -1 from an empty selection, are ignored.
        if (index >= 0 && index < items.length) {
            listener.itemSelected(index);
            items[index].setSelected(false);
        }
    }

    
    public final void handlePointerEvent(final int eventType, final int x, final int y) {
        for (int i = 0; i < items.length; ++i) {
            if (items[i].contains(x, y)) {
                // event type 2 activates the item, any other type only highlights it
                if (eventType == 2) {
                    activateItem(i);
                } else {
                    select(i);
                }
                return;
            }
        }
        // A pointer event outside every item clears the selection.
        select(-1);
    }

    protected final Sprite createSprite(final String resource, final int ySegments) {
        final Image src = loadImage(resource);
        // The frame height is always half the image height, whatever value ySegments has.
        return new Sprite(src, src.getWidth(), src.getHeight() / 2);
    }

    protected final Image loadImage(final String imageName) {
        try {
            return Image.createImage(imagePath + imageName);
        } catch (IOException ex) {
        }
        // If the resource fails to load, the exception is swallowed and null is returned.
        return null;
    }
}
