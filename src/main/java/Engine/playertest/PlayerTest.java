package Engine.playertest;

import Engine.Logger;

import Interface.PlayerModule;

/**
 * A test that the grading engine runs on a player's module, with pass rates per category.
 */
public interface PlayerTest {

    /**
     * Checks the player's module against the reference module, reporting to standard output and the log.
     */
    void doTest(Logger log, PlayerModule player, PlayerModule reference);

    /** Passes over checks of the player's ID. */
    double idPassRate();

    /** Passes over checks of cell neighbors. */
    double neighborPassRate();

    /** Passes over checks of player locations. */
    double locationPassRate();

    /** Passes over checks of shortest paths. */
    double pathPassRate();

    /** Passes over checks of walls remaining. */
    double wallPassRate();
}
