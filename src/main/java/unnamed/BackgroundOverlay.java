/*
 * Base class for full-screen overlays. It holds a visibility flag and the level and score to
 * report, and paints a background made by tiling the HUD strip image across the canvas. show
 * stores the figures and makes the overlay visible, and hide clears the flag. Subclasses check the
 * flag before calling paintLayer here. The tiled layer is built on first paint and rebuilt only
 * when the canvas size differs from the cached size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public class BackgroundOverlay {


    private ImageLoader images;
    private int cachedWidth = 0;
    private int cachedHeight = 0;
    private TiledLayer background;
    /**
     * These are volatile so that writes made through show or hide are seen by a thread that
     * paints.
     */
    protected volatile boolean visible = false;
    protected volatile int level = 0, score = 0;
    
    protected BackgroundOverlay(ImageLoader images) {
        this.images = images;
    }
    
    
    public final void show(final int score, final int level) {
        this.level = level;
        this.score = score;
        visible = true;
    }

    public final void hide() {
        this.visible = false;
    }

    public final boolean isVisible() {
        return visible;
    }

   
    public void paintLayer(final Graphics g, final int canvasWidth, final int canvasHeight) {
        // The layer is rebuilt only on the first call or after a size change; otherwise the cached
        // layer is reused.
        if (background == null || cachedWidth != canvasWidth || cachedHeight != canvasHeight) {
            cachedWidth = canvasWidth;
            cachedHeight = canvasHeight;
            final Image strip = images.hudStrip;
            final int stripWidth = strip.getWidth(), stripHeight = strip.getHeight();
            // Ceiling division makes the tiles cover the whole canvas: a width of 240 with
            // 64-pixel tiles gives 239 / 64 + 1 = 4 columns, covering 256 pixels.
            final int nx = (cachedWidth - 1) / stripWidth + 1, ny = (cachedHeight - 1) / stripHeight + 1;
            background = new TiledLayer(nx, ny, strip, stripWidth, stripHeight);
            // Tile index 1 is the first tile of the strip, because TiledLayer treats 0 as an empty
            // cell.
            background.fillCells(0, 0, nx, ny, 1);
            background.setPosition(0, 0);
        }
        background.paint(g);
    }

}
