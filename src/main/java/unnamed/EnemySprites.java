/*
 * Builds one animated 24x24 sprite for each entry in the game's powerPellets vector and collects
 * the sprites in the public sprites vector. All sprites share one image, which is loaded once.
 * Grid coordinates are turned into pixel positions by multiplying by 16.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemySprites {

    private int pixelX;
	private int pixelY;
	
	private Image image;
    private GridPoint currentEnemy;
    private int[] frameSequence = new int[] {
        0, 1, 2
    };
    private PacmanMazeGame game;
    public Vector sprites;
    
    public EnemySprites(PacmanMazeGame game)
    {
        this.game = game;
        sprites = new Vector();
        try
        {
            image = Image.createImage("/enemy1.png");
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        } 
        // The sprites are built only from the pellets present at construction; entries added to
        // the vector later get no sprite.
        buildSprites(); 
        
        
    }
    
    private void buildSprites()
    {
        for(int i = 0; i < game.powerPellets.size(); i++)
        {
            currentEnemy = (GridPoint)game.powerPellets.elementAt(i);
            int createY = currentEnemy.posY;
            int createX = currentEnemy.posX;
            // Shifting left by 4 multiplies by 16, so cell (3, 5) is placed at pixel (48, 80).
            pixelX = createX << 4;
            pixelY = createY << 4;
            Sprite sprite;
            // draw from top left of the tile
            sprite = new Sprite(image, 24, 24);
            sprite.setPosition(pixelX, pixelY);
            // Frames 0 to 2 repeat as the sprite is advanced.
            sprite.setFrameSequence(frameSequence);
            sprites.addElement(sprite);
        }
    }
 

}
