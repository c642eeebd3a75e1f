/*
 * Checks the maze world's rules by driving it one tick at a time through handleKey and tick, and
 * by reading its private fields through Phone.get. Before each test a fresh game is started on the
 * screen that Phone.home shares across tests. Phone.steer moves the snake to a pixel target, and
 * Phone.state reads level, lives, score and best from saveState. The tests cover turning and view
 * scrolling, eating and growth, the three ways to lose a life, game over, the level order and maps
 * of another shape.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Before;
import org.junit.Test;

/**
 * The world as GameScreen builds it, driven as the key-poll task and the left soft key drive it.
 */
public class PacmanMazeGameTest {

    private PacmanMazeGame world;

    @Before
    public void newGame() throws Exception {
        // The emulator runs once per JVM, so its world may still hold an earlier test's game;
        // reset and start give each test a new one.
        world = GameScreen.getWorld(Phone.home());
        world.reset();
        world.start();
    }

    /**
     * The head, read by reflection; posX and posY are its pixel position and counter.value its
     * direction key.
     */
    private Snake snake() throws Exception {
        return (Snake) Phone.get(world, "player");
    }

    private void eat(int foods) throws Exception {
        for (int i = 0; i < foods; i++) {
            Food food = (Food) Phone.get(world, "food");
            // steer gives false when 400 ticks pass without reaching the food, and that fails the
            // test here.
            assertTrue(Phone.steer(world, food.posX, food.posY));
            // the next food lies within 150 px of the head on both axes
            food = (Food) Phone.get(world, "food");
            assertTrue(Math.abs(food.posX - snake().posX) <= 150);
            assertTrue(Math.abs(food.posY - snake().posY) <= 150);
        }
    }

    private void move(int key, int steps) {
        for (int i = 0; i < steps; i++) {
            // Each call is one tick of the key-poll task; key 0 presses nothing, so the snake
            // keeps its course.
            world.handleKey(key);
        }
    }

    private void assertAtTheStart(int lives) throws Exception {
        assertEquals(lives, Phone.state(world)[1]);
        // (48, 48) is cell (3, 3) at 16 px a cell, facing right with a tail of one.
        assertEquals(48, snake().posX);
        assertEquals(48, snake().posY);
        assertEquals(GameCanvas.RIGHT_PRESSED, snake().counter.value);
        assertEquals(1, PacmanMazeGame.tail.size());
    }

    @Test
    public void steeringTurnsTheSnakeAndTheViewFollows() throws Exception {
        world.handleKey(GameCanvas.DOWN_PRESSED);
        assertEquals(GameCanvas.DOWN_PRESSED, snake().counter.value);
        assertEquals(48, snake().posX);
        // One tick moves the head 4 px, so the turn shows as y going from 48 to 52.
        assertEquals(52, snake().posY);
        move(0, 45);
        // 45 more ticks at 4 px each: 52 + 180 = 232.
        assertEquals(232, snake().posY);
        int viewY = (Integer) Phone.get(world, "viewY");
        // A viewY above 0 means the map has scrolled down after the head.
        assertTrue(viewY > 0);
        // back up into the middle third and down again: the view waits for the lower third
        move(GameCanvas.RIGHT_PRESSED, 4);
        move(GameCanvas.UP_PRESSED, 2);
        move(GameCanvas.RIGHT_PRESSED, 4);
        move(GameCanvas.DOWN_PRESSED, 1);
        // Right 16 px, up 8 to 224, then down 4 to 228.
        assertEquals(228, snake().posY);
        assertEquals(viewY, Phone.get(world, "viewY"));
    }

    @Test
    public void eatingScoresAndGrowsTheTailAndTheTenthShowsTheDiamond() throws Exception {
        eat(1);
        // copyOf drops the best score, which earlier tests may have raised.
        assertArrayEquals(new int[] {1, 5, 5}, java.util.Arrays.copyOf(Phone.state(world), 3));
        // Each food eaten adds one tail member: 1 + 1 = 2.
        assertEquals(2, PacmanMazeGame.tail.size());
        eat(8);
        Food food = (Food) Phone.get(world, "food");
        // Nine foods eaten so far, and no diamond yet.
        assertFalse(food.diamondSprite.isVisible());
        eat(1);
        assertTrue(food.diamondSprite.isVisible());
        eat(1);
        // Eleven foods at 5 points make 55, lives have gone from 5 to 6, and the tail is 1 + 11 =
        // 12.
        assertArrayEquals(new int[] {1, 6, 55}, java.util.Arrays.copyOf(Phone.state(world), 3));
        assertEquals(12, PacmanMazeGame.tail.size());
    }

    @Test
    public void aWallAnInsectAndTheTailFromItsThirdSegmentEachCostALife() throws Exception {
        // Holding right runs the head into a wall; the cap of 100 ticks ends the loop if no life
        // is lost.
        for (int i = 0; i < 100 && Phone.state(world)[1] == 5; i++) {
            world.handleKey(GameCanvas.RIGHT_PRESSED);
        }
        assertAtTheStart(4);

        // A cell's pixel position is its row and column shifted left by 4, that is times 16.
        GridPoint insect = (GridPoint) world.powerPellets.elementAt(0);
        assertTrue(Phone.steer(world, insect.column << 4, insect.row << 4));
        assertAtTheStart(3);

        // a U-turn runs the head back along the tail: the third segment costs a life...
        eat(2);
        uTurn();
        assertAtTheStart(2);
        // ...while the first two let it pass
        eat(1);
        // The lost life cut the tail back to one, so one food makes it two.
        uTurn();
        assertEquals(2, Phone.state(world)[1]);
        assertEquals(2, PacmanMazeGame.tail.size());
    }

    /**
     * Lines the tail up behind the head going right along row 12, or row 15 if the food lies near
     * row 12, then turns down and back left, until a life is lost.
     */
    private void uTurn() throws Exception {
        int food = ((Food) Phone.get(world, "food")).posY / 16;
        // 192 px is row 12 and 240 px is row 15, at 16 px a cell.
        int y = food == 12 || food == 13 ? 240 : 192;
        Phone.steer(world, 64, y);
        Phone.steer(world, 256, y);
        int lives = Phone.state(world)[1];
        // One tick down, 4 px, then left turns the head back beside its own tail.
        world.handleKey(GameCanvas.DOWN_PRESSED);
        for (int i = 0; i < 8 && Phone.state(world)[1] == lives; i++) {
            world.handleKey(GameCanvas.LEFT_PRESSED);
        }
    }

    @Test
    public void atNoLivesTheGameIsLostAndTheLeftSoftKeyStartsAgain() throws Exception {
        eat(2);
        while (Phone.state(world)[1] > 0) {
            world.handleKey(GameCanvas.RIGHT_PRESSED);
        }
        int score = Phone.state(world)[2], best = Phone.state(world)[3];
        // Two foods at 5 points each give at least 10.
        assertTrue(score >= 10);
        world.paint(Image.createImage(240, 320).getGraphics());
        LoseOverlay lost = (LoseOverlay) Phone.get(world, "loseOverlay");
        assertTrue(lost.isVisible());
        assertEquals(1, lost.level);
        assertEquals(score, lost.score);
        assertEquals(best, lost.highScore);

        // One tick after the loss hides the overlay and begins level 1 again with 5 lives and no
        // score, keeping the best.
        world.tick();
        assertFalse(lost.isVisible());
        assertArrayEquals(new int[] {1, 5, 0, best}, Phone.state(world));
    }

    @Test
    public void theLeftSoftKeyMovesThroughTheFiveLevels() throws Exception {
        int[][][] maps = {Level1.map, Level2.map, Level3.map, Level4.map, Level5.map};
        // One food gives level 1 a score of 5, so the checks below also show that later levels
        // start at 0.
        eat(1);
        for (int level = 1; level <= 5; level++) {
            if (level > 1) {
                // Each tick after level 1 moves the game to the next level.
                world.tick();
            }
            int[] state = Phone.state(world);
            assertEquals(level, state[0]);
            assertEquals(level == 1 ? 5 : 0, state[2]);
            assertEquals(5, state[1]);
            // the food lies on a floor tile, and each insect tile has its insect
            Food food = (Food) Phone.get(world, "food");
            int[][] map = maps[level - 1];
            // posY >> 4 is the food's row and posX >> 4 its column.
            assertEquals(67, map[food.posY >> 4][food.posX >> 4]);
            int insects = 0;
            for (int r = 0; r < map.length; r++) {
                for (int c = 0; c < map.length; c++) {
                    insects += map[r][c] == 64 ? 1 : 0;
                }
            }
            assertEquals(insects, ((EnemySprites) Phone.get(world, "sprites")).sprites.size());
        }
        // A tick past the fifth level leaves the game on level 5.
        world.tick();
        assertEquals(5, Phone.state(world)[0]);
    }

    @Test
    public void aLevelWiderThanItIsTallLoads() throws Exception {
        // clone copies only the outer array, so finally puts Level1's own row arrays back, and
        // they are never changed.
        int[][] rows = Level1.map.clone();
        try {
            for (int r = 0; r < rows.length; r++) {
                // Each row is swapped for a copy one column wider, with tile 1 at its end.
                Level1.map[r] = java.util.Arrays.copyOf(rows[r], rows[r].length + 1);
                Level1.map[r][rows[r].length] = 1;
            }
            world.start();
            TiledLayer layer = (TiledLayer) Phone.get(world, "tileLayer");
            // Level 1 is 24 by 24, so the wider map is 25 columns by 24 rows.
            assertEquals(25, layer.getColumns());
            assertEquals(24, layer.getRows());
        } finally {
            System.arraycopy(rows, 0, Level1.map, 0, rows.length);
        }
    }
}
