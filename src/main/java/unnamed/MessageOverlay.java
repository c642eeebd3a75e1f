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
       g.getFont().getHeight();
      
       // Compares references, not contents, so only the exact win or lose message objects select
       // an image.
       if(message==PacmanMazeGame.winMessage)
       {
           // Anchor 24 is LEFT | BOTTOM, so the image's bottom sits on the canvas bottom, offset
           // right by its own width.
           g.drawImage(firstImage, firstImage.getWidth(), canvasHeight - firstImage.getHeight(), 24);
       }
       else if(message==PacmanMazeGame.loseMessage)
       {
           g.drawImage(secondImage, secondImage.getWidth(), canvasHeight - secondImage.getHeight(), 24);
       }
       g.setColor(0,0,0);
   }

}
