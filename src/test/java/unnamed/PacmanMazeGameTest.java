package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;

/**
 * The world as GameScreen builds it, driven as the key-poll task and the left soft key drive it.
 */
public class PacmanMazeGameTest {

    private PacmanMazeGame world;

    @Before
    public void newGame() throws Exception {
        world = GameScreen.getWorld(Phone.home());
        world.reset();
        world.start();
    }

    private Snake snake() throws Exception {
        return (Snake) Phone.get(world, "player");
    }

    private void eat(int foods) throws Exception {
        for (int i = 0; i < foods; i++) {
            Food food = (Food) Phone.get(world, "pacman");
            assertTrue(Phone.steer(world, food.posX, food.posY));
        }
    }

    private void assertAtTheStart(int lives) throws Exception {
        assertEquals(lives, Phone.state(world)[1]);
        assertEquals(48, snake().posX);
        assertEquals(48, snake().posY);
        assertEquals(GameCanvas.RIGHT_PRESSED, snake().counter.value);
        assertEquals(1, PacmanMazeGame.ghosts.size());
    }

    @Test
    public void steeringTurnsTheSnakeAndTheViewFollows() throws Exception {
        world.handleKey(GameCanvas.DOWN_PRESSED);
        assertEquals(GameCanvas.DOWN_PRESSED, snake().counter.value);
        assertEquals(48, snake().posX);
        assertEquals(52, snake().posY);
        for (int i = 0; i < 45; i++) {
            world.handleKey(0);
        }
        assertEquals(232, snake().posY);
        assertTrue((Integer) Phone.get(world, "viewY") > 0);
    }

    @Test
    public void eatingScoresAndGrowsTheTailAndTheTenthShowsTheDiamond() throws Exception {
        eat(1);
        assertArrayEquals(new int[] {1, 5, 5}, java.util.Arrays.copyOf(Phone.state(world), 3));
        assertEquals(2, PacmanMazeGame.ghosts.size());
        eat(8);
        Food food = (Food) Phone.get(world, "pacman");
        assertFalse(food.diamondSprite.isVisible());
        eat(1);
        assertTrue(food.diamondSprite.isVisible());
        eat(1);
        assertArrayEquals(new int[] {1, 6, 55}, java.util.Arrays.copyOf(Phone.state(world), 3));
        assertEquals(12, PacmanMazeGame.ghosts.size());
    }

    @Test
    public void aWallAnInsectAndTheTailFromItsThirdSegmentEachCostALife() throws Exception {
        for (int i = 0; i < 100 && Phone.state(world)[1] == 5; i++) {
            world.handleKey(GameCanvas.RIGHT_PRESSED);
        }
        assertAtTheStart(4);

        GridPoint insect = (GridPoint) world.powerPellets.elementAt(0);
        assertTrue(Phone.steer(world, insect.column << 4, insect.row << 4));
        assertAtTheStart(3);

        // a U-turn runs the head back along the tail: the third segment costs a life...
        eat(2);
        uTurn();
        assertAtTheStart(2);
        // ...while the first two let it pass
        eat(1);
        uTurn();
        assertEquals(2, Phone.state(world)[1]);
        assertEquals(2, PacmanMazeGame.ghosts.size());
    }

    /**
     * Lines the tail up behind the head going right along row 12, then turns down and back left,
     * until a life is lost.
     */
    private void uTurn() throws Exception {
        Phone.steer(world, 64, 192);
        Phone.steer(world, 256, 192);
        int lives = Phone.state(world)[1];
        world.handleKey(GameCanvas.DOWN_PRESSED);
        for (int i = 0; i < 8 && Phone.state(world)[1] == lives; i++) {
            world.handleKey(GameCanvas.LEFT_PRESSED);
        }
    }

    @Test
    public void atNoLivesTheGameIsLostAndTheLeftSoftKeyStartsAgain() throws Exception {
        eat(2);
        int best = Phone.state(world)[3];
        while (Phone.state(world)[1] > 0) {
            world.handleKey(GameCanvas.RIGHT_PRESSED);
        }
        world.paint(Image.createImage(240, 320).getGraphics());
        LoseOverlay lost = (LoseOverlay) Phone.get(world, "menu");
        assertTrue(lost.isVisible());
        assertEquals(1, lost.level);
        assertEquals(10, lost.score);
        assertEquals(best, lost.highScore);

        world.tick();
        assertFalse(lost.isVisible());
        assertArrayEquals(new int[] {1, 5, 0, best}, Phone.state(world));
    }

    @Test
    public void theLeftSoftKeyMovesThroughTheFiveLevels() throws Exception {
        int[][][] maps = {Level1.map, Level2.map, Level3.map, Level4.map, Level5.map};
        eat(1);
        for (int level = 1; level <= 5; level++) {
            if (level > 1) {
                world.tick();
            }
            int[] state = Phone.state(world);
            assertEquals(level, state[0]);
            assertEquals(level == 1 ? 5 : 0, state[2]);
            assertEquals(5, state[1]);
            // the food lies on a floor tile, and each insect tile has its insect
            Food food = (Food) Phone.get(world, "pacman");
            int[][] map = maps[level - 1];
            assertEquals(67, map[food.posY >> 4][food.posX >> 4]);
            int insects = 0;
            for (int r = 0; r < map.length; r++) {
                for (int c = 0; c < map.length; c++) {
                    insects += map[r][c] == 64 ? 1 : 0;
                }
            }
            assertEquals(insects, ((EnemySprites) Phone.get(world, "sprites")).sprites.size());
        }
        world.tick();
        assertEquals(5, Phone.state(world)[0]);
    }
}
