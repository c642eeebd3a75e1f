package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

import unnamed.GameScreen.PointerHandlerListener;

/**
 * Turns touches during play into keys: a swipe gives the direction of its longer side, a tap in
 * a bottom corner, where the HUD draws the soft key labels, is that soft key, and any other tap
 * is fire.
 */
public final class PointerHandler {

    /** A press and release further apart than this many pixels are a swipe. */
    private static final int SWIPE_DISTANCE = 10;

    private final PointerHandlerListener listener;
    private int width, height;
    private int pressX, pressY;

    public PointerHandler(int width, int height, PointerHandlerListener listener) {
        this.listener = listener;
        layout(width, height);
    }

    /**
     * The soft key corners are measured from the size kept here, so call this on every size
     * change.
     */
    public final void layout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void handlePress(int x, int y) {
        pressX = x;
        pressY = y;
    }

    public final void handleRelease(int x, int y) {
        int dx = x - pressX;
        int dy = y - pressY;
        // More than 10 px on either axis is a swipe; when both axes move equally it goes up or
        // down.
        if (Math.abs(dx) > SWIPE_DISTANCE || Math.abs(dy) > SWIPE_DISTANCE) {
            if (Math.abs(dx) > Math.abs(dy)) {
                listener.setKeyStates(dx > 0 ? GameCanvas.RIGHT_PRESSED : GameCanvas.LEFT_PRESSED);
            } else {
                listener.setKeyStates(dy > 0 ? GameCanvas.DOWN_PRESSED : GameCanvas.UP_PRESSED);
            }
        } else if (y >= height - height / 10 && x < width / 3) {
            listener.softKeyPressed(-6);
        } else if (y >= height - height / 10 && x >= width - width / 3) {
            listener.softKeyPressed(-7);
        } else {
            listener.setKeyStates(GameCanvas.FIRE_PRESSED);
        }
    }
}
