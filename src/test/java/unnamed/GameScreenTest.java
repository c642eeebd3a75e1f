package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The start, the main menu and its help and about screens, as the phone shows them.
 */
public class GameScreenTest {

    private GameScreen screen;
    private SplashMenu mainMenu;

    @Before
    public void showMainMenu() throws Exception {
        screen = Phone.home();
        mainMenu = GameScreen.getMainMenu(screen);
    }

    /** What the render task draws now, read at (x, y). */
    private int drawnAt(int x, int y) {
        // Drawn into a fresh image, so the reading does not depend on what the phone shows.
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        new RenderTask(screen, image.getGraphics()).run();
        return pixel(image, x, y);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so colours compare as plain RGB.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void theMidletStartsOnTheMainMenuWithItsFiveItems() throws Exception {
        assertTrue(mainMenu.visible);
        assertEquals(5, mainMenu.size());
        // the items stand one under another, centred, over the splash
        int splash = drawnAt(5, 5);
        for (int i = 0; i < 5; i++) {
            // Item centres fall at x 120, the middle of 240, and at y 35, 65, 95, 125 and 155.
            assertNotEquals("item " + i, splash, drawnAt(120, 35 + 30 * i));
        }
        // startApp runs again after pauseApp and shows the same screen
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(screen, Phone.screen());
    }

    @Test
    public void keysAndTouchesOpenHelpAndAboutAndBackReturns() throws Exception {
        // a touch phone starts with nothing selected: DOWN, DOWN, UP, DOWN, DOWN reaches Help
        Phone.press(screen, GameCanvas.DOWN);
        Phone.press(screen, GameCanvas.DOWN);
        // Item 1 is selected now, so item 2 at y 95 is read unselected.
        int plain = drawnAt(120, 95);
        Phone.press(screen, GameCanvas.UP);
        Phone.press(screen, GameCanvas.DOWN);
        Phone.press(screen, GameCanvas.DOWN);
        assertTrue(mainMenu.getItem(2).isSelected());
        assertNotEquals("the selection shows", plain, drawnAt(120, 95));
        // Fire on item 2 opens help.
        Phone.press(screen, GameCanvas.FIRE);
        assertTrue(GameScreen.getOptionsMenu(screen).visible);
        // One step down and fire leave help for the main menu.
        Phone.press(screen, GameCanvas.DOWN);
        Phone.press(screen, GameCanvas.FIRE);
        assertFalse(GameScreen.getOptionsMenu(screen).visible);
        assertTrue(mainMenu.visible);

        // a touch on About opens it, a touch on its Back closes it
        Phone.tap(screen, 120, 125);
        assertTrue(GameScreen.getScoreMenu(screen).visible);
        // A tap on nothing in About leaves it open.
        Phone.tap(screen, 120, 5);
        assertTrue(GameScreen.getScoreMenu(screen).visible);
        // y 304 is About's Back.
        Phone.tap(screen, 120, 304);
        assertFalse(GameScreen.getScoreMenu(screen).visible);
        assertTrue(mainMenu.visible);
    }

    @Test
    public void newGameStartsLevelOneWithFiveLivesAndNoPoints() throws Exception {
        PacmanMazeGame world = GameScreen.getWorld(screen);
        world.tick();
        int best = Phone.state(world)[3];
        // From nothing selected, two DOWN presses reach item 1, New game.
        Phone.press(screen, GameCanvas.DOWN);
        Phone.press(screen, GameCanvas.DOWN);
        Phone.press(screen, GameCanvas.FIRE);
        assertFalse(mainMenu.visible);
        // Level 1, five lives, score 0, and the best score kept.
        assertArrayEquals(new int[] {1, 5, 0, best}, Phone.state(world));
    }

    @Test
    public void resumeHidesTheMenuAndTheWorldIsDrawn() throws Exception {
        // a world just begun, so that no wall is near while it ticks
        GameScreen.getWorld(screen).reset();
        GameScreen.getWorld(screen).start();
        Phone.press(screen, GameCanvas.DOWN);
        Phone.press(screen, GameCanvas.FIRE);
        assertFalse(mainMenu.visible);
        // the HUD's strip now lies along the top
        assertEquals(pixel(Image.createImage("/hud_strip.png"), 0, 0), drawnAt(120, 2));
    }

    @Test
    public void theRightSoftKeyTogglesTheMenu() {
        screen.keyPressed(-7);
        assertFalse(mainMenu.visible);
        // A second press shows the menu again.
        screen.keyPressed(-7);
        assertTrue(mainMenu.visible);
        // over the main menu it closes help first
        screen.showOptions();
        screen.keyPressed(-7);
        assertFalse(GameScreen.getOptionsMenu(screen).visible);
        assertTrue(mainMenu.visible);
    }

    @Test
    public void aLandscapeScreenShowsTheNoticeInsteadOfTheItems() {
        Image image = Image.createImage(320, 240);
        // Landscape 320x240; the finally puts portrait back so later tests see 240x320.
        mainMenu.layout(320, 240);
        try {
            mainMenu.render(image.getGraphics());
        } finally {
            mainMenu.layout(240, 320);
        }
        boolean text = false;
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                int rgb = pixel(image, x, y);
                // Black, or any colour with blue equal to green, covers the notice; splash and
                // item pixels fail it.
                assertTrue("neither splash nor items", rgb == 0 || (rgb & 0xFF) == ((rgb >> 8) & 0xFF));
                text |= rgb == 0xFFFFFF;
            }
        }
        assertTrue(text);
    }
}
