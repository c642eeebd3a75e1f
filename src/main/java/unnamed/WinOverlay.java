/*
 * Win overlay. When visible, it paints the base tiled background, then two centered large-font
 * lines: a heading one font height above the middle and the level at the middle. The score stored
 * by show is not drawn here.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WinOverlay extends BackgroundOverlay {
	

	public WinOverlay(ImageLoader images)
	{
		super(images);
	}
	
	public final void paintLayer(final Graphics g, final int canvasWidth, final int canvasHeight) {
       if (!visible) {
           return;
       }
       super.paintLayer(g, canvasWidth, canvasHeight);
       Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
       
       g.setFont(f);
       final int h = g.getFont().getHeight();
       
       g.setColor(0xFFFFFF);
       g.drawString("You've WON!!", canvasWidth / 2, canvasHeight / 2 - h, Graphics.HCENTER | Graphics.BASELINE);
       g.drawString("Level: " + level, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
    
   }

}
