/*
 * Runs a maze game in which a player sprite, trailed by a chain of segments, moves over a map of
 * 16-pixel tiles, eats food and loses a life on walls, enemies or its own tail. The constructor
 * builds the overlays and loads the tile image. start, or tick, calls loadLevel, which fills a
 * TiledLayer, collects the dot, power and start cells, and puts the player, first segment, food
 * and enemies into one LayerManager. Each handleKey call turns and moves the player, replays
 * queued turns on every segment, checks food and collisions, and advances animations. paint draws
 * everything and stops play when lives reach zero. saveState and loadState round-trip level,
 * lives, score and best score.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Tile-based maze game: level loading, movement, collisions and rendering.
 */
public final class PacmanMazeGame {

    /**
     * winMessage is shown when food is eaten and loseMessage on every death; both go through
     * messageOverlay.setMessage.
     */
    public static String winMessage = " WoW!!";
    public static String loseMessage = "Oopss!!";

    /**
     * Tile ids scanned in loadLevel: 76 marks the player start, 67 a dot and 64 a power pellet.
     * hitsWall treats every other cell id as a wall.
     */
    private static byte playerTile = 76;
    private static byte dotTile = 67;
    private static byte powerTile = 64;

    /**
     * Gates the movement block in handleKey; paint clears it once lives reach zero.
     */
    private boolean running = true;
    /**
     * The player's rotation is updated only when both redraw and the static turned flag are set,
     * which happens once per accepted direction change.
     */
    private boolean redraw = true;
    private static boolean turned = false;
    /**
     * Pixels moved per key for the player and each segment, and the scroll amount in nudge; with
     * 4, four moves cross one 16-pixel tile.
     */
    private int step = 4;
    private int level = 1;
    private LayerManager layers;
    private Snake player;
    /**
     * Segments of the chain in order, index 0 being the one placed next to the start; eatFood
     * appends to the end and the tail collision check skips indices 0 and 1.
     */
    public static Vector tail = null;
    private Vector dots = null;
    public Vector powerPellets = null;
    /**
     * Scratch reference reused by several loops; after a call it holds whatever element the last
     * loop visited.
     */
    private Pickup currentSegment = null;
    /**
     * Holds (row, column) right after the scan in loadLevel, then pixel x/y once converted there.
     */
    private GridPoint startCell = null;
    private boolean turnPending = false;
    private Food food = null;
    private EnemySprites sprites = null;
    private MessageOverlay messageOverlay = null;
    private int score = 0;
    /**
     * Raised to score whenever score reaches or passes it; saved and restored by saveState and
     * loadState.
     */
    private int bestScore = 5;
    private int lives = 5;
    /**
     * Last key direction seen; a turn is only considered when the new key differs from it.
     */
    private int lastDirection = GameCanvas.RIGHT_PRESSED;
    /**
     * Offset added to index 3 by nextDot; wraps to 0 when it runs past the dot list.
     */
    private int dotCursor = 0;
    /**
     * Player position before the latest move, written by savePosition and put back by
     * restorePosition after a wall hit.
     */
    private int savedX;
    private int savedY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Cached food position checked by eatFood; refreshed after every placeFood call.
     */
    private int foodX;
    private int foodY;
    private int startX;
    private int startY;
    private boolean ready = false;
    private Image tileImage = null;
    private TiledLayer tileLayer = null;
    /**
     * Scratch tile coordinates computed for each probe in hitsWall.
     */
    private int tileCol;
    private int tileRow;
    /**
     * Top-left of the LayerManager view window in pixels, moved by nudge and reset to 0 on a new
     * level or death.
     */
    private int viewY = 0;
    private int viewX = 0;
    private int roundCount = 3;
    private Hud scorePanel;
    private LoseOverlay loseOverlay;
    private WinOverlay winOverlay;
    private ImageLoader images;
    /**
     * Time the win message was shown; handleKey hides the message once 1000 ms have passed since
     * then.
     */
    private long lastWarning = 0L;
    /**
     * Food eaten since the level began or the last death; every tenth swaps in the diamond sprite.
     */
    public int ticks = 0;
    public boolean playing = false;

    /**
     * Prepares all gameplay resources for the given surface dimensions.
     */
    public PacmanMazeGame(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        images = new ImageLoader(width, height);
        scorePanel = new Hud(images);
        scorePanel.state = 3;
        loseOverlay = new LoseOverlay(images);
        winOverlay = new WinOverlay(images);
        messageOverlay = new MessageOverlay(images);

        // A failed image load is only printed, and construction continues with tileImage left
        // null.
        try {
            tileImage = Image.createImage("/my.png");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole play field for the given level: clears the old dot, pellet and tail
     * vectors, lays out the map, finds the start cell, then creates player, first segment, enemies
     * and food.
     */
    private void loadLevel(int level) {
        ticks = 0;
        if (this.level < 5) {
            scorePanel.state = 3;
        } else {
            scorePanel.state = 0;
        }

        viewX = 0;
        viewY = 0;

        // Old vectors are emptied and dropped so no dot, pellet or segment carries over from the
        // previous level.
        if (dots != null) {
            dots.removeAllElements();
            dots = null;
        }
        if (powerPellets != null) {
            powerPellets.removeAllElements();
            powerPellets = null;
        }
        if (tail != null) {
            tail.removeAllElements();
            tail = null;
        }

        this.level = level;
        dots = new Vector(20, 2);
        powerPellets = new Vector();
        tail = new Vector(3, 2);

        int[][] selectedMap;
        // Levels 1 to 5 pick their own map; any other value falls back to Level1's map while
        // this.level keeps the given number. Every case uses the same dot and power ids.
        switch (this.level) {
            case 1:
                selectedMap = Level1.map;
                dotTile = 67;
                powerTile = 64;
                break;
            case 2:
                selectedMap = Level2.map;
                dotTile = 67;
                powerTile = 64;
                break;
            case 3:
                selectedMap = Level3.map;
                dotTile = 67;
                powerTile = 64;
                break;
            case 4:
                selectedMap = Level4.map;
                dotTile = 67;
                powerTile = 64;
                break;
            case 5:
                selectedMap = Level5.map;
                dotTile = 67;
                powerTile = 64;
                break;
            default:
                selectedMap = Level1.map;
                dotTile = 67;
                powerTile = 64;
                break;
        }

        // Columns come from the first row's length and rows from the map's length; the map is
        // indexed [row][column], so cell (x, y) takes map[y][x].
        tileLayer = new TiledLayer(selectedMap[0].length, selectedMap.length, tileImage, 16, 16);
        for (int y = 0; y < selectedMap.length; y++) {
            for (int x = 0; x < selectedMap[y].length; x++) {
                tileLayer.setCell(x, y, selectedMap[y][x]);
            }
        }
        // The second pass reads cells back from the layer. GridPoint is built as (row, column), so
        // its x field holds the row here; if the map has several start tiles, the last one scanned
        // wins.
        for (int y = 0; y < selectedMap.length; y++) {
            for (int x = 0; x < selectedMap[y].length; x++) {
                int cellId = tileLayer.getCell(x, y);
                if (cellId == dotTile) {
                    GridPoint dot = new GridPoint(y, x);
                    dots.addElement(dot);
                }
                if (cellId == powerTile) {
                    GridPoint powerDot = new GridPoint(y, x);
                    powerPellets.addElement(powerDot);
                }
                if (cellId == playerTile) {
                    startCell = new GridPoint(y, x);
                }
            }
        }
        layers = new LayerManager();
        layers.append(tileLayer);
        // the start cell holds (row, column); turn it into pixel x/y
        int startRow = startCell.x;
        // Shifting by 4 multiplies by 16, so row 3, column 5 becomes x = 80, y = 48.
        startCell.x = startCell.y << 4;
        startCell.y = startRow << 4;
        startX = startCell.x;
        startY = startCell.y;
        player = new Snake(new Counter(GameCanvas.RIGHT_PRESSED), startX, startY);
        player.sprite.defineReferencePixel(8, 8);
        // The first segment starts one tile (16 px) left of the player, facing right, so the chain
        // trails behind the player's initial rightward motion.
        tail.insertElementAt(new Pickup(new Counter(GameCanvas.RIGHT_PRESSED), startX - 16, startY, this), 0);
        currentSegment = (Pickup) tail.elementAt(0);
        layers.insert(currentSegment.sprite, 0);
        // Seeds the segment's waypoint list so handleKey can always call lastElement on it.
        currentSegment.segments.addElement(new GridPoint(0, 0, currentSegment.counter.value));
        player.posX = startX;
        player.posY = startY;
        sprites = new EnemySprites(this);
        food = new Food(this, sprites, player);
        // Each insert at index 0 puts the sprite in front of those already added, so enemies end
        // up frontmost and the tile layer, appended first, stays at the back.
        layers.insert(player.sprite, 0);
        layers.insert(food.foodSprite, 0);
        food.diamondSprite.setVisible(false);
        for (int i = 0; i < sprites.sprites.size(); i++) {
            Sprite enemySprite = (Sprite) sprites.sprites.elementAt(i);
            layers.insert(enemySprite, 0);
        }
        // Food placed on top of the player is eaten at once, through eatFood, which also grows the
        // tail and adds score, then placed again until it lands elsewhere.
        while (true) {
            foodX = food.posX;
            foodY = food.posY;
            if (!eatFood(foodX, foodY)) {
                break;
            }
            food.placeFood();
        }
        player.sprite.setPosition(startX, startY);
        tileLayer.setPosition(0, 0);
    }

    /**
     * Scrolls the view by step when the player nears the screen edge it is moving toward: past two
     * thirds of the width or height going right or down, within one third going left or up, and
     * never beyond the layer's edges. With a 240-pixel-wide screen, moving right scrolls once the
     * player's x minus viewX exceeds 160.
     */
    private void nudge(int direction) {
        int w = screenWidth;
        int h = screenHeight;
        switch (direction) {
            case GameCanvas.RIGHT_PRESSED:
                if (viewX + w < tileLayer.getWidth() && player.sprite.getX() - viewX > w * 2 / 3) {
                    viewX += step;
                }
                break;
            case GameCanvas.LEFT_PRESSED:
                if (viewX > 0 && Math.abs(player.sprite.getX() - viewX) < w / 3) {
                    viewX -= step;
                }
                break;
            case GameCanvas.UP_PRESSED:
                if (viewY > 0 && Math.abs(player.sprite.getY() - viewY) < h / 3) {
                    viewY -= step;
                }
                break;
            case GameCanvas.DOWN_PRESSED:
                if (Math.abs(viewY + h) < tileLayer.getHeight() && player.sprite.getY() - viewY > h * 2 / 3) {
                    viewY += step;
                }
                break;
        }
    }

    /**
     * Applies the pressed direction and advances the game by one step.
     */
    public final void handleKey(int key) {
        // Hides the win message one second after it was shown; lastWarning then drops to 0, so
        // later calls keep hiding the overlay until the next win message.
        if (System.currentTimeMillis() - lastWarning >= 1000) {
            messageOverlay.hide();
            lastWarning = 0;
        }

        Counter counter = new Counter(key);
        GridPoint waypoint;
        // A key reversing the current direction (for example DOWN while moving UP) never sets
        // turnPending, but still updates lastDirection below.
        if (lastDirection != counter.value) {
            switch (counter.value) {
                case GameCanvas.UP_PRESSED:
                    if (player.counter.value != GameCanvas.DOWN_PRESSED) {
                        turnPending = true;
                    }
                    break;
                case GameCanvas.LEFT_PRESSED:
                    if (player.counter.value != GameCanvas.RIGHT_PRESSED) {
                        turnPending = true;
                    }
                    break;
                case GameCanvas.RIGHT_PRESSED:
                    if (player.counter.value != GameCanvas.LEFT_PRESSED) {
                        turnPending = true;
                    }
                    break;
                case GameCanvas.DOWN_PRESSED:
                    if (player.counter.value != GameCanvas.UP_PRESSED) {
                        turnPending = true;
                    }
                    break;
            }
            if (turnPending) {
                redraw = true;
                // If the player has not moved since the previous turn, each segment's newest
                // waypoint is rewritten to the new direction, so a segment arriving there follows
                // the latest turn.
                if (player.originX == player.posX && player.originY == player.posY) {
                    for (int i = 0; i < tail.size(); i++) {
                        currentSegment = (Pickup) tail.elementAt(i);
                        waypoint = (GridPoint) currentSegment.segments.lastElement();
                        waypoint.direction = counter.value;
                    }
                }
                player.originX = player.posX;
                player.originY = player.posY;
                // Each segment gets its own waypoint at the turn pixel, because each one removes
                // waypoints from its own list as it reaches them.
                for (int i = 0; i < tail.size(); i++) {
                    currentSegment = (Pickup) tail.elementAt(i);
                    currentSegment.segments.addElement(new GridPoint(player.originX, player.originY, counter.value));
                }
                player.counter.value = counter.value;
                turnPending = false;
            }
            lastDirection = counter.value;
            turned = true;
        }

        // The labelled block lets each wall-death branch skip the segment movement below and go
        // straight to the food check.
        movement:
        if (running) {
            switch (player.counter.value) {
                case GameCanvas.UP_PRESSED:
                    // Moving up clamps at 0: with step 4 and posY 2, the new posY is 0.
                    if (player.posY > 0) {
                        savePosition();
                    }
                    player.posY = player.posY < step ? 0 : player.posY - step;
                    player.sprite.setPosition(player.posX, player.posY);
                    nudge(GameCanvas.UP_PRESSED);
                    // hitsWall codes used here are 3 up, 1 left, 4 down and 2 right. A hit
                    // restores the previous position, costs a life, and onDeath rebuilds the
                    // player and chain at the start.
                    if (hitsWall(3)) {
                        restorePosition();
                        lives--;
                        messageOverlay.setMessage(loseMessage);
                        onDeath();
                        break movement;
                    }
                    break;
                case GameCanvas.LEFT_PRESSED:
                    if (player.posX > 0) {
                        savePosition();
                    }
                    player.posX = player.posX < step ? 0 : player.posX - step;
                    player.sprite.setPosition(player.posX, player.posY);
                    nudge(GameCanvas.LEFT_PRESSED);
                    if (hitsWall(1)) {
                        restorePosition();
                        lives--;
                        messageOverlay.setMessage(loseMessage);
                        onDeath();
                        break movement;
                    }
                    break;
                case GameCanvas.DOWN_PRESSED:
                    int height = tileLayer.getHeight();
                    // Downward and rightward moves clamp so the position stays inside the layer's
                    // height or width.
                    if (player.posY + step < height) {
                        savePosition();
                        player.posY = player.posY + step > height ? height - step : player.posY + step;
                        player.sprite.setPosition(player.posX, player.posY);
                    }
                    nudge(GameCanvas.DOWN_PRESSED);
                    if (hitsWall(4)) {
                        restorePosition();
                        lives--;
                        messageOverlay.setMessage(loseMessage);
                        onDeath();
                        break movement;
                    }
                    break;
                case GameCanvas.RIGHT_PRESSED:
                    int width = tileLayer.getWidth();
                    if (player.posX < width) {
                        savePosition();
                        player.posX = player.posX + step > width ? width - step : player.posX + step;
                        player.sprite.setPosition(player.posX, player.posY);
                    }
                    nudge(GameCanvas.RIGHT_PRESSED);
                    if (hitsWall(2)) {
                        restorePosition();
                        lives--;
                        messageOverlay.setMessage(loseMessage);
                        onDeath();
                        break movement;
                    }
                    break;
            }

            // Each segment looks for a waypoint at its exact pixel position; the first match sets
            // its direction and rotation and is removed. The segment then moves step pixels. A
            // segment moving right at (64, 48) reaches a turn waypoint at (80, 48) after four
            // moves.
            for (int i = 0; i < tail.size(); i++) {
                currentSegment = (Pickup) tail.elementAt(i);
                for (int pos = 0; pos < currentSegment.segments.size(); pos++) {
                    waypoint = (GridPoint) currentSegment.segments.elementAt(pos);
                    if (waypoint.x == currentSegment.posX && waypoint.y == currentSegment.posY) {
                        currentSegment.counter.value = waypoint.direction;
                        switch (waypoint.direction) {
                            case GameCanvas.UP_PRESSED:
                                currentSegment.sprite.setTransform(Sprite.TRANS_ROT270);
                                break;
                            case GameCanvas.LEFT_PRESSED:
                                currentSegment.sprite.setTransform(Sprite.TRANS_ROT180);
                                break;
                            case GameCanvas.RIGHT_PRESSED:
                                currentSegment.sprite.setTransform(Sprite.TRANS_NONE);
                                break;
                            case GameCanvas.DOWN_PRESSED:
                                currentSegment.sprite.setTransform(Sprite.TRANS_ROT90);
                                break;
                        }
                        currentSegment.segments.removeElement(waypoint);
                        break;
                    }
                }
                if (currentSegment.counter.value == GameCanvas.LEFT_PRESSED) {
                    currentSegment.posX -= step;
                }
                if (currentSegment.counter.value == GameCanvas.RIGHT_PRESSED) {
                    currentSegment.posX = currentSegment.posX + step;
                }
                if (currentSegment.counter.value == GameCanvas.UP_PRESSED) {
                    currentSegment.posY -= step;
                }
                if (currentSegment.counter.value == GameCanvas.DOWN_PRESSED) {
                    currentSegment.posY = currentSegment.posY + step;
                }
            }
        }

        // Loops in case the food is placed again under the player, so each placement is eaten
        // before play continues.
        while (eatFood(foodX, foodY)) {
            food.placeFood();
            messageOverlay.setMessage(winMessage);
            lastWarning = System.currentTimeMillis();
            foodX = food.posX;
            foodY = food.posY;
        }

        // An enemy within 12 px on both axes kills the player. The tail check runs only when no
        // enemy hit, and it skips the first two segments, which sit next to the player.
        boolean hitEnemy = false;
        for (int i = 0; i < sprites.sprites.size(); i++) {
            Sprite enemySprite = (Sprite) sprites.sprites.elementAt(i);
            if (Math.abs((player.posX - enemySprite.getX())) <= 12 && Math.abs(player.posY - enemySprite.getY()) <= 12) {
                hitEnemy = true;
                break;
            }
        }
        if (!hitEnemy) {
            int sx = player.posX;
            int sy = player.posY;
            boolean hitTail = false;
            for (int i = 2; i < tail.size(); i++) {
                Pickup segment = (Pickup) tail.elementAt(i);
                if (Math.abs(segment.posX - sx) < 16 && Math.abs(segment.posY - sy) < 16) {
                    hitTail = true;
                    break;
                }
            }
            if (hitTail) {
                messageOverlay.setMessage(loseMessage);
                onDeath();
                lives--;
            }
        } else {
            messageOverlay.setMessage(loseMessage);
            onDeath();
            lives--;
        }
        // Rotates the player sprite once per accepted turn, then clears both flags so it is not
        // redone on each step.
        if (turned && redraw) {
            switch (player.counter.value) {
                case GameCanvas.UP_PRESSED:
                    player.sprite.setTransform(Sprite.TRANS_ROT270);
                    break;
                case GameCanvas.LEFT_PRESSED:
                    player.sprite.setTransform(Sprite.TRANS_ROT180);
                    break;
                case GameCanvas.RIGHT_PRESSED:
                    player.sprite.setTransform(Sprite.TRANS_NONE);
                    break;
                case GameCanvas.DOWN_PRESSED:
                    player.sprite.setTransform(Sprite.TRANS_ROT90);
                    break;
            }
            turned = false;
            redraw = false;
        }
        player.sprite.nextFrame();
        for (int i = 0; i < sprites.sprites.size(); i++) {
            Sprite enemySprite = (Sprite) sprites.sprites.elementAt(i);
            enemySprite.nextFrame();
        }
        food.foodSprite.nextFrame();
    }

    /**
     * Checks the tiles ahead in the given direction (1 left, 2 right, 3 up, 4 down, 5-8 diagonals) for walls.
     */
    private boolean hitsWall(int direction) {
        // Offsets for the three cells probed ahead of the sprite, as {dx, dy}; an unknown
        // direction keeps all zeros and probes the sprite's own cell three times.
        int[][] offsets = {{0, 0}, {0, 0}, {0, 0}};
        if (direction == 1) {
            offsets = new int[][]{{-16, 0}, {-16, -16}, {-16, 16}};
        } else if (direction == 2) {
            offsets = new int[][]{{16, 0}, {16, 16}, {16, -16}};
        } else if (direction == 3) {
            offsets = new int[][]{{0, -16}, {-16, -16}, {16, -16}};
        } else if (direction == 4) {
            offsets = new int[][]{{0, 16}, {16, 16}, {-16, 16}};
        } else if (direction == 6) {
            offsets = new int[][]{{16, 0}, {0, -16}, {16, -16}};
        } else if (direction == 5) {
            offsets = new int[][]{{-16, 0}, {0, -16}, {-16, -16}};
        } else if (direction == 8) {
            offsets = new int[][]{{16, 0}, {0, 16}, {16, 16}};
        } else if (direction == 7) {
            offsets = new int[][]{{0, 16}, {-16, 0}, {-16, 16}};
        }
        int px = player.sprite.getX();
        int py = player.sprite.getY();
        boolean xAligned = false;
        boolean yAligned = false;
        // On a tile-aligned axis the probe offset on that axis is zeroed, so only the cell at the
        // sprite's own column or row is tested along it.
        if (player.sprite.getX() % 16 == 0) {
            xAligned = true;
        }
        if (player.sprite.getY() % 16 == 0) {
            yAligned = true;
        }
        for (int i = 0; i < offsets.length; i++) {
            if (xAligned) {
                offsets[i][0] = 0;
            }
            if (yAligned) {
                offsets[i][1] = 0;
            }
            // Left, up and up-left round pixel positions up to the next tile index, and clamp
            // negative sums to 0. Code 7 rounds only the column up, code 6 only the row, and the
            // rest round down. Moving left at x = 64, y = 50 gives column 4 and rows 4, 3 and 5
            // for the three probes.
            if (direction == 1 || direction == 3 || direction == 5) {
                if (px + offsets[i][0] < 0) {
                    tileCol = 0;
                } else {
                    tileCol = (px + offsets[i][0]) / 16 + (((px + offsets[i][0]) % 16 == 0) ? 0 : 1);
                }
                if (py + offsets[i][1] < 0) {
                    tileRow = 0;
                } else {
                    tileRow = (py + offsets[i][1]) / 16 + (((py + offsets[i][1]) % 16 == 0) ? 0 : 1);
                }
            } else if (direction == 7) {
                if (px + offsets[i][0] < 0) {
                    tileCol = 0;
                } else {
                    tileCol = (px + offsets[i][0]) / 16 + (((px + offsets[i][0]) % 16 == 0) ? 0 : 1);
                }
                tileRow = (py + offsets[i][1]) / 16;
            } else if (direction == 6) {
                tileCol = (px + offsets[i][0]) / 16;
                if (py + offsets[i][1] < 0) {
                    tileRow = 0;
                } else {
                    tileRow = (py + offsets[i][1]) / 16 + (((py + offsets[i][1]) % 16 == 0) ? 0 : 1);
                }
            } else {
                tileCol = (px + offsets[i][0]) / 16;
                tileRow = (py + offsets[i][1]) / 16;
            }
            int cellValue = tileLayer.getCell(tileCol, tileRow);
            // A probed cell counts only if it lies within 16 px of the sprite on both axes; in the
            // example above, row 5 (y = 80) is 30 px away and is ignored. Any counted cell that is
            // not a dot, pellet or start tile is a wall.
            if (Math.abs(player.sprite.getX() - (tileCol << 4)) <= 16 && Math.abs(player.sprite.getY() - (tileRow << 4)) <= 16) {
                if (cellValue != dotTile && cellValue != powerTile && cellValue != playerTile) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Eats the food when the player is within 12 px of (foodX, foodY) on both axes. It grows the
     * tail by one segment, adds 5 to score, and returns whether it ate.
     */
    private boolean eatFood(int foodX, int foodY) {
        int newX = 0;
        int newY = 0;
        int newFrame = 0;
        if (Math.abs((player.posX - foodX)) <= 12 && Math.abs(player.posY - foodY) <= 12) {
            ticks++;
            // Eating while the diamond is showing swaps back to the normal food sprite and grants
            // an extra life.
            if (food.diamondSprite.isVisible()) {
                layers.remove(food.diamondSprite);
                layers.insert(food.foodSprite, 0);
                food.diamondSprite.setVisible(false);
                food.foodSprite.setVisible(true);
                lives++;
            }
            currentSegment = (Pickup) tail.lastElement();
            // The new segment gets the same GridPoint objects as the current last segment, so it
            // follows the same pending turns.
            Pickup newSegment = new Pickup(currentSegment.counter, currentSegment.posX, currentSegment.posY, currentSegment.game);
            for (int i = 0; i < currentSegment.segments.size(); i++) {
                newSegment.segments.addElement(currentSegment.segments.elementAt(i));
            }
            int direction = currentSegment.counter.value;
            int baseX = currentSegment.posX;
            int baseY = currentSegment.posY;
            // The new segment goes one tile behind the last one, opposite its direction: a last
            // segment at (64, 48) moving right gives a new one at (48, 48) with no rotation.
            switch (direction) {
                case GameCanvas.UP_PRESSED:
                    newX = baseX;
                    newY = baseY + 16;
                    newFrame = Sprite.TRANS_ROT270;
                    break;
                case GameCanvas.LEFT_PRESSED:
                    newX = baseX + 16;
                    newY = baseY;
                    newFrame = Sprite.TRANS_ROT180;
                    break;
                case GameCanvas.RIGHT_PRESSED:
                    newX = baseX - 16;
                    newY = baseY;
                    newFrame = Sprite.TRANS_NONE;
                    break;
                case GameCanvas.DOWN_PRESSED:
                    newX = baseX;
                    newY = baseY - 16;
                    newFrame = Sprite.TRANS_ROT90;
                    break;
            }
            newSegment.posX = newX;
            newSegment.posY = newY;
            // A fresh Counter is set so the new segment does not share a direction object with the
            // segment it was copied from.
            newSegment.counter = new Counter(direction);
            newSegment.sprite.setTransform(newFrame);
            tail.addElement(newSegment);
            // Every tenth item eaten brings the diamond sprite into the layers in place of the
            // food sprite.
            if (ticks % 10 == 0) {
                layers.remove(food.foodSprite);
                layers.insert(food.diamondSprite, 0);
                food.diamondSprite.setVisible(true);
            }
            layers.insert(newSegment.sprite, 0);
            score += 5;
            if (score >= bestScore) {
                bestScore = score;
            }
            return true;
        }
        return false;
    }

    /**
     * Renders the entire scene to the supplied graphics.
     */
    public final void paint(Graphics g) {
        // Clears the screen, draws tail segments and food at their own positions, then the
        // scrolled layers, HUD and message. A life count of zero shows the lose overlay and stops
        // movement.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < tail.size(); i++) {
            Pickup segment = (Pickup) tail.elementAt(i);
            segment.sprite.setPosition(segment.posX, segment.posY);
            segment.sprite.paint(g);
        }
        g.setColor(255, 0, 0);
        // every tenth pickup shows the bonus sprite instead of the normal one
        if (food.world.ticks % 10 == 0) {
            food.diamondSprite.setPosition(food.posX, food.posY);
            food.diamondSprite.paint(g);
            food.diamondSprite.nextFrame();
        } else {
            food.foodSprite.setPosition(food.posX, food.posY);
            food.foodSprite.paint(g);
            food.foodSprite.nextFrame();
        }
        // Sprites in the tail vector are painted directly at their positions before the layer
        // manager draws its scrolled view.
        layers.setViewWindow(viewX, viewY, screenWidth, screenHeight);
        layers.paint(g, 0, 0);
        scorePanel.score = score;
        scorePanel.life = lives;
        scorePanel.paint(g, screenWidth, screenHeight);
        messageOverlay.paintLayer(g, screenWidth, screenHeight);
        // The lose overlay receives score, level and the best score here, and running is cleared
        // so handleKey no longer moves anything.
        if (lives == 0) {
            messageOverlay.hide();
            loseOverlay.show(score, level);
            loseOverlay.highScore = bestScore;
            loseOverlay.paintLayer(g, screenWidth, screenHeight);
            scorePanel.state = 2;
            running = false;
        }
    }

    /**
     * Moves the cursor by offset and returns the dot at index 3 + cursor, wrapping the cursor to 0
     * past the end. With 10 dots, cursor 5 and offset 3, index 11 is out of range, so index 3 is
     * returned. The level must hold at least four dots.
     */
    public final Object nextDot(int offset) {
        dotCursor += offset;
        if (3 + dotCursor < dots.size()) {
            return dots.elementAt(3 + dotCursor);
        }
        dotCursor = 0;
        return dots.elementAt(3 + dotCursor);
    }

    /**
     * Undoes the last move after a wall hit, putting both the stored position and the sprite back.
     */
    private void restorePosition() {
        player.posX = savedX;
        player.posY = savedY;
        player.sprite.setPosition(player.posX, player.posY);
    }

    /**
     * Reads from the sprite, so it records where the player was last drawn before this move.
     */
    private void savePosition() {
        savedX = player.sprite.getX();
        savedY = player.sprite.getY();
    }

    /**
     * Pauses the calling thread for one second, then rebuilds the player, a one-segment tail and
     * new food at the level start. Enemies, level, score and lives are left unchanged.
     */
    private void onDeath() {
        food.diamondSprite.setVisible(false);
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException ignored) {
        }
        ticks = 0;
        messageOverlay.hide();
        layers.remove(player.sprite);
        layers.remove(food.foodSprite);
        // The old segments' sprites leave the layers before the tail is replaced, so they are not
        // drawn again.
        for (int i = 0; i < tail.size(); i++) {
            Pickup segment = (Pickup) tail.elementAt(i);
            layers.remove(segment.sprite);
        }
        viewX = 0;
        viewY = 0;
        layers.setViewWindow(viewX, viewY, screenWidth, screenHeight);
        player = new Snake(new Counter(GameCanvas.RIGHT_PRESSED), startX, startY);
        tail = new Vector(3, 2);
        tail.addElement(new Pickup(new Counter(GameCanvas.RIGHT_PRESSED), startX - 16, startY, this));
        currentSegment = (Pickup) tail.lastElement();
        currentSegment.segments.addElement(new GridPoint(0, 0, currentSegment.counter.value));
        food = new Food(this, sprites, player);
        layers.insert(player.sprite, 0);
        layers.insert(food.foodSprite, 0);
        for (int i = 0; i < tail.size(); i++) {
            Pickup segment = (Pickup) tail.elementAt(i);
            layers.insert(segment.sprite, 0);
        }
        // LayerManager.append on a layer already present moves it to the back, keeping the maze
        // behind the newly inserted sprites.
        layers.append(tileLayer);
        foodX = food.posX;
        foodY = food.posY;
        // Same re-placement loop as in loadLevel, so the new food does not start under the player.
        while (eatFood(foodX, foodY)) {
            food.placeFood();
            foodX = food.posX;
            foodY = food.posY;
        }
    }

    /**
     * nudge and paint read these values on their next call.
     */
    public final void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Restarts the game after a loss, otherwise moves on to the next level.
     */
    public final void tick() {
        // The game restarts from level 1 only when the lose overlay is shown and the win
        // overlay is not. Otherwise it advances a level.
        if (!winOverlay.isVisible() && loseOverlay.isVisible()) {
            reset();
            start();
        } else {
            nextLevel();
        }
    }

    /**
     * Only resets the counters; start must be called to load level 1.
     */
    public final void reset() {
        level = 1;
        lives = 5;
        score = 0;
    }

    /**
     * Clears both result overlays, shows the start message and loads the current level.
     */
    public final void start() {
        running = true;
        loseOverlay.hide();
        winOverlay.hide();
        messageOverlay.setMessage("Start>>");
        loadLevel(level);
    }

    /**
     * Does nothing at level 5. Otherwise it moves one level up and gives a fresh score and five
     * lives.
     */
    private void nextLevel() {
        if (level == 5) {
            return;
        }
        running = true;
        winOverlay.hide();
        loseOverlay.hide();
        score = 0;
        lives = 5;
        roundCount++;
        level++;
        loadLevel(level);
    }

    /**
     * Writes level, lives, score and best score as four big-endian ints, 16 bytes in all; an
     * IOException yields an empty array.
     */
    public final byte[] saveState() {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(level);
            dos.writeInt(lives);
            dos.writeInt(score);
            dos.writeInt(bestScore);
            return baos.toByteArray();
        } catch (IOException ex) {
            return new byte[0];
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Reads the four ints back in the order saveState wrote them; input shorter than 16 bytes
     * fails with false, but the fields read before the failure keep their new values. The level is
     * not reloaded here.
     */
    public final boolean loadState(byte[] state) {
        if (state == null) {
            return false;
        }
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(state));
            level = dis.readInt();
            lives = dis.readInt();
            score = dis.readInt();
            bestScore = dis.readInt();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
