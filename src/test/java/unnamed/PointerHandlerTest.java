/*
 * Sends pointer events to GameScreen on the 240x320 screen and checks the key or soft key each
 * touch becomes. Each test starts a fresh game with the menu hidden, and the screen is shown again
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Touches during play, with the phone's timers held while the screen is hidden, so that each tick
 * is the key-poll task run by hand.
 */
public class PointerHandlerTest {

    private GameScreen screen;
    private PacmanMazeGame world;

    @Before
    public void play() throws Exception {
        screen = Phone.home();
        world = GameScreen.getWorld(screen);
        world.reset();
        world.start();
        screen.hideMainMenu();
        screen.hideNotify();
    }

    @After
    public void show() {
        screen.showNotify();
    }

    @Test
    public void aSwipeUpTurnsTheSnakeUpOnTheNextTick() throws Exception {
        screen.pointerPressed(120, 200);
        // dx is 5 and dy is -50: more than 10 px, mostly vertical, and upward.
        screen.pointerReleased(125, 150);
        new KeyPollTask(screen).run();
        assertEquals(GameCanvas.UP_PRESSED, ((Snake) Phone.get(world, "player")).counter.value);
    }

    @Test
    public void bottomCornerTapsAreTheSoftKeysAndOtherTapsFire() throws Exception {
        Phone.tap(screen, 120, 160);
        // y 160 lies above the bottom tenth, which starts at 288, so this tap is fire; read again,
        // the keys are 0.
        assertEquals(GameCanvas.FIRE_PRESSED, screen.getKeyStates());
        assertEquals(0, screen.getKeyStates());

        // y 315 is at least 288 and x 10 is under 80, so this is the left soft key.
        Phone.tap(screen, 10, 315);
        assertEquals(2, Phone.state(world)[0]);
        assertFalse(GameScreen.getMainMenu(screen).visible);

        // x 230 is at least 160, so this is the right soft key.
        Phone.tap(screen, 230, 315);
        assertTrue(GameScreen.getMainMenu(screen).visible);
    }
}
