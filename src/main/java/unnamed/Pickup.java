/*
 * Collectible at given coordinates. The constructor copies the source counter's value into a new
 * Counter, records the position, and makes a single-frame sprite from green.png placed at the same
 * coordinates. The segments vector starts empty.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Pickup{
	
	public PacmanMazeGame game;
	public Vector segments;
	public Sprite sprite;
	private Image image;
	public Counter counter;
	
	public int posX=0, posY=0, offsetX=0, offsetY=0;
	
public Pickup(Counter source, int createX, int createY,PacmanMazeGame game)
{
	this.game = game;
	// A separate Counter is used, so later changes to the source do not reach this object.
	counter = new Counter(source.value);
	posX = createX;
	posY = createY;
	 segments = new Vector();       
    try
    {
        image = Image.createImage("/green.png");
    }
    catch(IOException ex)
    {
        ex.printStackTrace();
    }
    sprite = new Sprite(image);
    sprite.setPosition(createX, createY);
	
}
	
}
