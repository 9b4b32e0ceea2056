package Interface;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One player's view of the 9x9 board game with walls. The grading engine hands in its implementations.
 */
public interface PlayerModule {

    /** This module's player ID. */
    int getID();

    /** A shortest path from start to end, both ends included. */
    List<Coordinate> getShortestPath(Coordinate start, Coordinate end);

    /** The cells that can be reached from c in one step. */
    Set<Coordinate> getNeighbors(Coordinate c);

    /** How many walls the given player has left to place. */
    int getWallsRemaining(int playerID);

    /** Where the given player stands. */
    Coordinate getPlayerLocation(int playerID);

    /** Where each player stands, by player ID. */
    Map<Integer, Coordinate> getPlayerLocations();

    /** Prints this module's view of the game, as it is now, to System.out. */
    void dumpGameState();
}
