/*
 * Timer task that, on each run, reads the pressed-key bits from the canvas and passes them to the
 * game world, which it gets through a static accessor.
 */
package unnamed;

import java.util.TimerTask;

final class KeyPollTask extends TimerTask{
private final GameScreen canvas;

KeyPollTask(final GameScreen canvas) {
    super();
    this.canvas = canvas;
}

public final void run() {
    GameScreen.getWorld(this.canvas).handleKey(this.canvas.getKeyStates());
}

}
