package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageOverlay extends BackgroundOverlay{
	
	 private String message;
	private volatile int counter = 0;
    private Image firstImage,secondImage;
  
    public MessageOverlay(ImageLoader images)//takes the talk box images from the loader
    {
        super(images);
        firstImage = images.talkBox;
        secondImage = images.talkBoxCollide;
    }
    
   public final void setMessage(final String message) {
        this.message = message;
        visible = true;
    }
   
   public final void paintLayer(final Graphics g, final int canvasWidth, final int canvasHeight) {//displays the Message box on the screen
       if (!visible) {
           return;
       }
       Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
       g.setFont(f);
      
       // Compares references, not contents, so only the exact win or lose message objects select
       // an image.
       if(message==PacmanMazeGame.winMessage)
       {
           // The image's top-right corner is anchored one image width and height from the canvas's
           // bottom-left corner, so the image fills that corner.
           g.drawImage(firstImage, firstImage.getWidth(), canvasHeight - firstImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
       }
       else if(message==PacmanMazeGame.loseMessage)
       {
           g.drawImage(secondImage, secondImage.getWidth(), canvasHeight - secondImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
       }
       g.setColor(0,0,0);
   }

}
