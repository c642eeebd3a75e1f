package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the shared HUD and talk-box images from the jar root; cellSize is fixed at 8 whatever the
 * screen size.
 */
public final class ImageLoader
{
	private String												basePath;

	public final int											cellSize;

	public Image													hudStrip;
	public Image													talkBox;
	public Image													talkBoxCollide;

	/**
	 * Constructs this {@code ImageLoader}.
	 */
	public ImageLoader(int w, int h)
	{
		super();

		this.basePath = "/";
		this.cellSize = 8;

		this.hudStrip = loadImage("hud_strip.png");

		this.talkBox = loadImage("talk_box_grep.png");
		this.talkBoxCollide = loadImage("talk_box_colide.png");	
	}

	/**
	 * Loads an image from the base path.
	 *
	 * @param filename
	 *                 the image file name.
	 * @return the image, or {@code null} if it could not be loaded.
	 */
	private Image loadImage(String filename)
	{
		// A missing image gives null instead of an exception, so users must handle null; Hud.paint
		// would fail on a null hudStrip.
		try {
			return Image.createImage(this.basePath + filename);
		} catch (IOException ex) {
			return null;
		}
	}

}
