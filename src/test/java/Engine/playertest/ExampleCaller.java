/*
 * Runs a PlayerModuleTester on two PlainModule instances that differ only in where player 2
 * stands, (7, 4) against the reference's (8, 4), logging to example.log and then printing the five
 * pass rates. PlainModule holds fixed state and answers paths and neighbors from board geometry
 * alone. The test class reuses it both as the reference and as the base for altered players.
 */
package Engine.playertest;

import Engine.Logger;

import Interface.Coordinate;
import Interface.PlayerModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Plays the grading engine: checks a player's module that puts player 2 one row off against a
 * reference module, then prints the five pass rates.
 */
public class ExampleCaller {

    public static void main(String[] args) {
        // Map.of gives an immutable map, which both modules share because they only read it.
        Map<Integer, Integer> walls = Map.of(1, 10, 2, 10);
        PlayerModule reference = new PlainModule(1, walls,
                Map.of(1, new Coordinate(0, 4), 2, new Coordinate(8, 4)));
        PlayerModule player = new PlainModule(1, walls,
                Map.of(1, new Coordinate(0, 4), 2, new Coordinate(7, 4)));

        PlayerModuleTester tester = new PlayerModuleTester(2);
        tester.doTest(new Logger("example.log"), player, reference);

        System.out.println("\nid " + tester.idPassRate() + ", path " + tester.pathPassRate()
                + ", neighbor " + tester.neighborPassRate() + ", wall " + tester.wallPassRate()
                + ", location " + tester.locationPassRate());
    }

    /**
     * The plainest module: a 9x9 board with no walls placed.
     */
    public static class PlainModule implements PlayerModule {

        private final int id;
        private final Map<Integer, Integer> walls;
        private final Map<Integer, Coordinate> locations;

        public PlainModule(int id, Map<Integer, Integer> walls, Map<Integer, Coordinate> locations) {
            this.id = id;
            this.walls = walls;
            // Copied into a TreeMap so iteration runs in ascending player ID order, which fixes
            // the order of dumpGameState lines and of the map's printed form; Map.of promises no
            // order.
            this.locations = new TreeMap<>(locations);
        }

        @Override
        public int getID() {
            return id;
        }

        /** Walks one cell at a time from start to end, rows first, then columns. */
        @Override
        public List<Coordinate> getShortestPath(Coordinate start, Coordinate end) {
            // Moves along rows and then along columns, for example (0, 0) to (1, 2) gives (0, 0),
            // (1, 0), (1, 1), (1, 2); the size is the row and column distance plus one, and start
            // equal to end gives a one-cell path.
            List<Coordinate> path = new ArrayList<>();
            int row = start.getRow();
            int col = start.getCol();
            path.add(start);
            while (row != end.getRow()) {
                row += Integer.signum(end.getRow() - row);
                path.add(new Coordinate(row, col));
            }
            while (col != end.getCol()) {
                col += Integer.signum(end.getCol() - col);
                path.add(new Coordinate(row, col));
            }
            return path;
        }

        @Override
        public Set<Coordinate> getNeighbors(Coordinate c) {
            Set<Coordinate> neighbors = new HashSet<>();
            // Orthogonal steps only; cells off the 9x9 board are dropped, so a corner gets 2
            // neighbors, an edge cell 3 and an inner cell 4.
            int[][] steps = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
            for (int[] step : steps) {
                int row = c.getRow() + step[0];
                int col = c.getCol() + step[1];
                if (row >= 0 && row < 9 && col >= 0 && col < 9) {
                    neighbors.add(new Coordinate(row, col));
                }
            }
            return neighbors;
        }

        @Override
        public int getWallsRemaining(int playerID) {
            // Unboxing throws NullPointerException when playerID is not a key of walls.
            return walls.get(playerID);
        }

        @Override
        public Coordinate getPlayerLocation(int playerID) {
            return locations.get(playerID);
        }

        @Override
        public Map<Integer, Coordinate> getPlayerLocations() {
            // Returns the internal TreeMap, whose toString prints entries in ID order, such as
            // {1=(0, 4), 2=(8, 4)}.
            return locations;
        }

        @Override
        public void dumpGameState() {
            // Printing goes through System.out, so a caller that swaps System.out can capture this
            // output and compare it.
            for (Map.Entry<Integer, Coordinate> e : locations.entrySet()) {
                System.out.println("Player " + e.getKey() + " at " + e.getValue() + ", "
                        + walls.get(e.getKey()) + " walls left");
            }
        }
    }
}
