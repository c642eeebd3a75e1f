/*
 * Timer task that draws one frame. It renders only the first screen that is active, checking in
 * this order: options menu, score menu, main menu, then the world if a game is playing. It then
 * flushes the canvas to the display.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

final class RenderTask extends TimerTask {

private final Graphics graphics;
private final GameScreen canvas;

RenderTask(final GameScreen canvas, final Graphics graphics) {
    super();
    this.canvas = canvas;
    this.graphics = graphics;
}

public final void run() {
    if (GameScreen.getOptionsMenu(this.canvas).visible) {
        GameScreen.getOptionsMenu(this.canvas).render(this.graphics);
    } else if (GameScreen.getScoreMenu(this.canvas).visible) {
        GameScreen.getScoreMenu(this.canvas).render(this.graphics);
    } else if (GameScreen.getMainMenu(this.canvas).visible) {
        GameScreen.getMainMenu(this.canvas).render(this.graphics);
    } else if (GameScreen.getWorld(this.canvas).playing) {
    	GameScreen.getWorld(this.canvas).paint(this.graphics);
    }
    // The flush happens on every run, even when nothing was drawn.
    this.canvas.flushGraphics();
    }

}
