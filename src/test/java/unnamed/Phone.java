package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the game as the phone does: MicroEmulator's headless host starts the MIDlet com.ei.bp.Main
 * on a 240x320 screen, sharing this JVM's classes, and the tests read its current screen.
 */
final class Phone {

    private Phone() {
    }

    /**
     * The screen last seen with its main menu up; a new screen after a restart is waited on again.
     */
    private static GameScreen ready;

    /** The game screen on show, after starting the phone if it runs nothing yet. */
    static GameScreen screen() throws InterruptedException {
        if (MIDletBridge.getMicroEmulator() == null) {
            // Only when no phone runs yet; later calls and tests reuse it.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                    "--resizableDevice", "240", "320", "com.ei.bp.Main"});
        }
        Object current = null;
        // Up to 500 polls 10 ms apart, about 5 s, the first without waiting.
        for (int i = 0; i < 500 && !(current instanceof GameScreen); i++) {
            Thread.sleep(i == 0 ? 0 : 10);
            current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        return shown((GameScreen) current);
    }

    /** The screen, once its first showNotify has put up the main menu. */
    static GameScreen shown(GameScreen screen) throws InterruptedException {
        // Also up to about 5 s, for the first showNotify to put up the main menu.
        for (int i = 0; i < 500 && screen != ready; i++) {
            if (GameScreen.getMainMenu(screen) != null && GameScreen.getMainMenu(screen).visible) {
                ready = screen;
            }
            Thread.sleep(10);
        }
        if (screen != ready) {
            throw new AssertionError("the game screen is not shown");
        }
        return screen;
    }

    /** Starts the game again, as the phone's launcher does, with the same record stores. */
    static GameScreen restart() throws InterruptedException {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return screen();
    }

    /** The game screen back on its main menu, with no game ticking. */
    static GameScreen home() throws InterruptedException {
        GameScreen screen = screen();
        // Help and About are closed first, so the right soft key below toggles the main menu
        // instead of just closing them.
        screen.hideOptions();
        screen.hideScores();
        if (!GameScreen.getMainMenu(screen).visible) {
            screen.keyPressed(-7);
        }
        return screen;
    }

    static void press(GameScreen screen, int gameAction) {
        // The game action becomes this phone's key code, as a real key press would arrive.
        screen.keyPressed(screen.getKeyCode(gameAction));
    }

    static void tap(GameScreen screen, int x, int y) {
        // Press and release at one point: a tap, never a swipe.
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
    }

    private static final int[][][] MAPS = {Level1.map, Level2.map, Level3.map, Level4.map, Level5.map};
    /** Right, down, left and up: their keys, and the row and column a step takes each. */
    private static final int[] KEYS = {GameCanvas.RIGHT_PRESSED, GameCanvas.DOWN_PRESSED,
            GameCanvas.LEFT_PRESSED, GameCanvas.UP_PRESSED};
    /**
     * Same order as KEYS: index d is the step that KEYS[d] takes.
     */
    private static final int[] ROWS = {0, 1, 0, -1};
    private static final int[] COLUMNS = {1, 0, -1, 0};

    /**
     * Steers the snake a tick at a time, as the key-poll task hands keys to the world, along the
     * shortest way over the floor that passes no insect, no tail, no other food and no reversal,
     * until its head is within 12 px of (x, y) or it loses a life; false if neither comes within
     * 400 ticks.
     */
    static boolean steer(PacmanMazeGame world, int x, int y) throws Exception {
        int[] before = state(world);
        int[][] map = MAPS[before[0] - 1];
        for (int tick = 0; tick < 400; tick++) {
            Snake snake = (Snake) get(world, "player");
            // 12 px is three 4 px ticks of slack.
            if (Math.abs(x - snake.posX) <= 12 && Math.abs(y - snake.posY) <= 12
                    || state(world)[1] != before[1]) {
                return true;
            }
            int key = snake.counter.value;
            // Only on a cell's corner, every 16 px; between cells the snake keeps its heading.
            if (snake.posX % 16 == 0 && snake.posY % 16 == 0) {
                // a breadth-first search back from the target finds each cell's step towards it
                int[][] step = new int[map.length][map.length];
                for (int i = 0; i < PacmanMazeGame.tail.size(); i++) {
                    Pickup segment = (Pickup) PacmanMazeGame.tail.elementAt(i);
                    step[segment.posY / 16][segment.posX / 16] = -1;
                }
                Food food = (Food) get(world, "food");
                // Food that is not the target is blocked so it is not eaten on the way.
                if (food.posX / 16 != x / 16 || food.posY / 16 != y / 16) {
                    step[food.posY / 16][food.posX / 16] = -1;
                }
                int[] queue = new int[map.length * map.length];
                int head = 0, size = 0;
                // A cell is queued as row * length + column, the map taken as square.
                queue[size++] = (y / 16) * map.length + x / 16;
                step[y / 16][x / 16] = 5;
                while (head < size) {
                    int row = queue[head] / map.length, column = queue[head++] % map.length;
                    for (int d = 0; d < 4; d++) {
                        // The neighbour from which step d leads into this cell.
                        int r = row - ROWS[d], c = column - COLUMNS[d];
                        // 67 and 76 are the tiles the snake may enter.
                        if (step[r][c] == 0 && (map[r][c] == 67 || map[r][c] == 76)) {
                            step[r][c] = d + 1;
                            queue[size++] = r * map.length + c;
                        }
                    }
                }
                int row = snake.posY / 16, column = snake.posX / 16;
                int next = step[row][column];
                // with no way there, any free cell beside will do
                for (int d = 0; d < 4 && (next < 1 || next > 4); d++) {
                    int r = row + ROWS[d], c = column + COLUMNS[d];
                    next = step[r][c] >= 0 && (map[r][c] == 67 || map[r][c] == 76) ? d + 1 : 0;
                }
                // With no free cell beside, the snake keeps its key.
                if (next > 0) {
                    key = KEYS[next - 1];
                }
            }
            world.handleKey(key);
        }
        return false;
    }

    /** The value of a field that the class keeps private. */
    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Level, lives, score and best score, as the world saves them. */
    static int[] state(PacmanMazeGame world) throws Exception {
        java.io.DataInputStream in = new java.io.DataInputStream(
                new java.io.ByteArrayInputStream(world.saveState()));
        // Four big-endian ints in the order saveState writes them; a shorter state throws
        // EOFException.
        return new int[] {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
    }
}
