package unnamed;

/**
 * A map cell, or a pixel where the tail turns. A cell keeps its row in x and its column in y,
 * and also as row/column and as posY/posX.
 */
public final class GridPoint {

    public int x, y, direction;
    public int row, column;
    public int posX, posY;

    public GridPoint() {
    }

    public GridPoint(int row, int column) {
        this.x = this.row = this.posY = row;
        this.y = this.column = this.posX = column;
    }

    /**
     * A turn pixel: row, column, posX and posY stay 0, so read only x, y and direction.
     */
    public GridPoint(int x, int y, int direction) {
        this.x = x;
        this.y = y;
        this.direction = direction;
    }
}
