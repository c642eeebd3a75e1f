/*
 * Copies the given counter's value into its own Counter and records the start position as both the
 * current position and the origin. It builds a sprite from snake.png, cut into 16x16 frames and
 * animated through a six-frame sequence. The reference pixel (8, 8) is the center of a 16x16
 * frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Snake {

	public Counter counter;

    public int posX, posY;
    public int originX = 0, originY = 0;
    
    public Sprite sprite;
    private Image image;

    public Snake(Counter source, int createX, int createY)
    {
        counter = new Counter(source.value);
        posX = createX;
        posY = createY;
        originX = createX;
        originY = createY;
        try
        {
            image = Image.createImage("/snake.png");
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }        
        sprite = new Sprite(image, 16, 16);
        int[] sequence = {
            0, 1, 2, 3, 4, 5
        };
        sprite.setFrameSequence(sequence);
        sprite.defineReferencePixel(8, 8); 
    }

}
