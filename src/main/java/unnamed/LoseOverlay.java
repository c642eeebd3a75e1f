/*
 * Game-over overlay. When visible, it paints the tiled background from the base class, then a
 * large centered heading followed by lines for level, score and high score in a medium font. Level
 * and score come from show, while highScore is assigned directly by callers.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LoseOverlay extends BackgroundOverlay {

    public volatile int highScore = 0;
    
    public LoseOverlay(ImageLoader images)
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
       // h is the large font height, and it also spaces the medium-font lines: with h = 20 and a
       // canvas height of 320, the baselines fall at 140, 160, 180 and 200.
       final int h = g.getFont().getHeight();
       
       g.setColor(0xFFFFFF);
       g.drawString("You Lost!!", canvasWidth / 2, canvasHeight / 2 - h, Graphics.HCENTER | Graphics.BASELINE);
       Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
       g.setFont(font);
        g.drawString("Level: " + level, canvasWidth / 2, canvasHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
        g.drawString("Score: " + score, canvasWidth / 2, canvasHeight / 2 + h, Graphics.HCENTER | Graphics.BASELINE);
        g.drawString("High Score: " + highScore, canvasWidth / 2, canvasHeight / 2 + 2 * h, Graphics.HCENTER | Graphics.BASELINE);
    
   }

}
