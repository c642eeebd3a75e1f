package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the food sprite and the diamond sprite and places the food on a tile near the player.
 */
public final class Food
{

	public Sprite	foodSprite;
	public Sprite	diamondSprite;
	private Image	foodImage;
	private Image	diamondImage;
	private Snake player;
	private GridPoint tile;
	public int posX;
	public int posY;
	PacmanMazeGame world;

	/**
	 * Constructs this {@code Food}.
	 */
	public Food(PacmanMazeGame world, EnemySprites er, Snake player)
	{
		this.world = world;
		this.player = player;
		this.tile = new GridPoint();
		// Three-frame sequence for the 24x24 diamond sprite.
		int []c={0,1,2};
		placeFood();



		try {
			// If loading fails the image stays null and the Sprite constructor below fails.
			this.diamondImage = Image.createImage("/diamond" + ".png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.diamondSprite = new Sprite(this.diamondImage, 24, 24);
		this.diamondSprite.setFrameSequence(c);
		this.diamondSprite.setVisible(false);

		try {
			this.foodImage = Image.createImage("/food" + "1.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		foodSprite = new Sprite(foodImage, 16, 16);
		int[] b = {0,2};
		foodSprite.setFrameSequence(b);
		foodSprite.setPosition(posX, posY);


	}


	/**
	 * Picks a tile near the player for the food, retrying while it is too far
	 * away or overlaps a tail segment.
	 */
	public final void placeFood(){
		// Searches from the player's column plus 20 (player.posX / 16, as tiles are 16 px).
		int c = (player.posX / 16);
		this.tile = (GridPoint) this.world.nextDot(c+20);
		int r= this.tile.row;
		c= this.tile.column;

		// Shifting left by 4 turns a tile index into pixels; column 5 gives x = 80.
		posX=c<<4;
		posY=r<<4;
		// Tries again with recursion when more than 150 px from the player or within 16 px of a
		// tail segment; the recursion has no depth limit.
		if(Math.abs(player.posX - posX)> 150 || Math.abs(player.posY - posY)> 150){
			placeFood();

		}
		for (int i = 0; i < PacmanMazeGame.tail.size(); i++){
			Pickup p = (Pickup) PacmanMazeGame.tail.elementAt(i);
			if (Math.abs(posX -  p.posX) < 16 && Math.abs(posY -  p.posY) < 16) {
				placeFood();
			}

		}




	}



}
