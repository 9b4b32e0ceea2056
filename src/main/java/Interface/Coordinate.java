/*
 * Holds one board cell as an immutable row and column pair, with equality and hashing on both
 * fields so cells work as set members and map keys.
 */
package Interface;

/**
 * A cell of the board, by row and column.
 */
public final class Coordinate {

    private final int row;
    private final int col;

    public Coordinate(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    @Override
    public boolean equals(Object o) {
        // Null fails instanceof, so equals(null) returns false.
        if (!(o instanceof Coordinate)) {
            return false;
        }
        Coordinate other = (Coordinate) o;
        return row == other.row && col == other.col;
    }

    @Override
    public int hashCode() {
        return 31 * row + col;
    }

    @Override
    public String toString() {
        return "(" + row + ", " + col + ")";
    }
}
