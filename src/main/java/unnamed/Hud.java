/*
 * Paints the top and bottom bars from one strip layer, with life and score on top and soft key
 * labels below. The layer is rebuilt only when the width changes, and the fields shown are
 * volatile so values set elsewhere are read fresh at each paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class Hud
{
	private final int							halfWidth;
	private final ImageLoader				assets;

	private int									lastWidth	= 0;
	private TiledLayer						hudLayer;
	public volatile int						life;
	public volatile int						score;

/* Left soft key label:
 * 0 = nothing, 1 = "Next", 2 = "New Game", 3 = "Next Level"
 */

	public volatile int						state		= 0;



	/**
	 * Constructs this {@code Hud}.
	 */
	public Hud(ImageLoader assets)
	{
		super();
		
		this.assets = assets;
		// Used as the horizontal margin of the soft key labels.
		this.halfWidth = assets.cellSize / 2;
	}


	public final void paint(Graphics g, final int w, final int h)
	{
		if ((hudLayer == null) || (w != this.lastWidth)) {
			this.lastWidth = w;
			final Image hudStrip = this.assets.hudStrip;
			// Ceiling division covers the whole width, e.g. w=241 with a 16 px strip gives
			// 240/16+1 = 16 columns; cell value 1 is the first tile.
			this.hudLayer = new TiledLayer((w - 1) / hudStrip.getWidth() + 1, 1, 
					hudStrip, hudStrip.getWidth(), hudStrip.getHeight());
			this.hudLayer.fillCells(0, 0, this.hudLayer.getColumns(), 1, 1);
		}

		// Reset needed because the bottom pass leaves the layer moved down.
		this.hudLayer.setPosition(0, 0);
		this.hudLayer.paint(g);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		// Centers the text vertically within the strip.
		final int deltaHeight = (this.hudLayer.getHeight() - g.
				getFont().getHeight()) / 2;

		g.setColor(0xFFFFFF);
		g.drawString("Life: "+life, 0, deltaHeight, Graphics.TOP | Graphics.LEFT);
		g.drawString("Score: "+score, w, deltaHeight, Graphics.TOP | Graphics.RIGHT);

		this.hudLayer.setPosition(0, h - this.hudLayer.getHeight());
		this.hudLayer.paint(g);

		final int y = h - deltaHeight;

		g.drawString("Home", w - this.halfWidth, y, Graphics.BOTTOM
				| Graphics.RIGHT);
		if (state == 1) {
			g.drawString("Next", this.halfWidth, y, Graphics.BOTTOM
					| Graphics.LEFT);
		}else if (state == 2) {
			g.drawString("New Game", this.halfWidth, y, Graphics.BOTTOM
					| Graphics.LEFT);

		}else if (state == 3) {
			g.drawString("Next Level", this.halfWidth, y, Graphics.BOTTOM
					| Graphics.LEFT);


		}


	}


}
