/*
 * Tests PlayerModuleTester by running doTest with a plain reference module against players that
 * each differ in one behaviour, then checking the printed messages, the log lines and the pass
 * rates. run() redirects System.out into a buffer for each call, so output from doTest and from
 * dumpGameState comes back as a string. One tester per test method lasts across run calls, so pass
 * rates add up over them. All runs in a method also append to the same test.log in the JUnit
 * temporary directory.
 */
package Engine.playertest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Engine.Logger;
import Engine.playertest.ExampleCaller.PlainModule;

import Interface.Coordinate;
import Interface.PlayerModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerModuleTesterTest {

    private static final Map<Integer, Integer> WALLS = Map.of(1, 10, 2, 10);
    private static final Map<Integer, Coordinate> LOCATIONS =
            Map.of(1, new Coordinate(0, 4), 2, new Coordinate(8, 4));
    /**
     * Each success line starts with a space; in the log it appears after "P1T_003 ", as the first
     * test checks.
     */
    private static final String[] NO_PROBLEMS = {
        " No problems w/player ID.", " No problems w/shortest path.", " No problems w/getting neighbors.",
        " No problems w/walls remaining.", " No problems w/player locations.", " No problems w/player game state."
    };

    /**
     * JUnit injects a new directory for each test method, so each test's log starts out absent.
     */
    @TempDir
    Path dir;

    /**
     * JUnit's default lifecycle makes a new instance per test method, so tallies start at zero in
     * each test but add up across its run calls.
     */
    private final PlayerModuleTester tester = new PlayerModuleTester(2);

    private static PlainModule module() {
        return new PlainModule(1, WALLS, LOCATIONS);
    }

    /** The plain module with each shortest path changed by edit. */
    private static PlainModule pathPlayer(Consumer<List<Coordinate>> edit) {
        // The anonymous subclass changes only getShortestPath; edit may change the returned
        // ArrayList in place before the tester sees it.
        return new PlainModule(1, WALLS, LOCATIONS) {
            @Override
            public List<Coordinate> getShortestPath(Coordinate start, Coordinate end) {
                List<Coordinate> path = super.getShortestPath(start, end);
                edit.accept(path);
                return path;
            }
        };
    }

    /** Runs doTest against the plain reference and returns what it printed. */
    private String run(PlayerModule player) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on so that println output reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            tester.doTest(new Logger(dir.resolve("test.log").toString()), player, module());
        } finally {
            // Restoring in finally keeps later tests printing to the real console even when doTest
            // throws.
            System.setOut(out);
        }
        // Decoded with the platform default charset.
        return printed.toString();
    }

    @Test
    void agreeingPlayerPassesEveryCategoryAndIsLogged() throws IOException {
        String out = run(module());

        for (String line : NO_PROBLEMS) {
            assertTrue(out.contains(line), line);
        }
        // The prefix matches both "Discrepancy" and "Discrepancies".
        assertFalse(out.contains("Discrepanc"), out);
        List<String> log = Files.readAllLines(dir.resolve("test.log"));
        assertEquals("P1T_003 doTest called.", log.get(0));
        // One start line plus one per success line means the log holds exactly these lines and
        // nothing else.
        assertEquals(NO_PROBLEMS.length + 1, log.size());
        for (String line : NO_PROBLEMS) {
            assertTrue(log.contains("P1T_003 " + line), line);
        }
        assertEquals(1.0, tester.idPassRate());
        assertEquals(1.0, tester.pathPassRate());
        assertEquals(1.0, tester.neighborPassRate());
        assertEquals(1.0, tester.wallPassRate());
        assertEquals(1.0, tester.locationPassRate());

        // List.copyOf returns an unmodifiable list; doTest must still report the path correct when
        // handed one.
        String unmodifiable = run(new PlainModule(1, WALLS, LOCATIONS) {
            @Override
            public List<Coordinate> getShortestPath(Coordinate start, Coordinate end) {
                return List.copyOf(super.getShortestPath(start, end));
            }
        });
        assertTrue(unmodifiable.contains(" No problems w/shortest path."), unmodifiable);
    }

    @Test
    void passRatesAddUpOverCallsAndLogKeepsEarlierLines() throws IOException {
        // The first run's ID 2 fails the single ID check and the second run passes, so the rate is
        // 1 of 2, or 0.5.
        run(new PlainModule(2, WALLS, LOCATIONS));
        run(module());

        assertEquals(0.5, tester.idPassRate());
        assertEquals(1.0, tester.wallPassRate());
        List<String> log = Files.readAllLines(dir.resolve("test.log"));
        // Logger appends, so the first run's lines stay in the file.
        assertEquals(2, log.stream().filter("P1T_003 doTest called."::equals).count());
    }

    @Test
    void wrongIdAndWallsAreTalliedInTheirOwnCategory() {
        // Only player 2's walls differ, 9 against 10, so 1 of 2 wall checks passes, giving 0.5.
        String out = run(new PlainModule(2, Map.of(1, 10, 2, 9), LOCATIONS));

        assertTrue(out.contains(" Discrepancy calling getID(): Player's value = 2; Correct value = 1."), out);
        assertTrue(out.contains(" Discrepancy calling getWallsRemaining(2): Player's value = 9; Correct value = 10."),
                out);
        assertFalse(out.contains("No problems w/player ID."));
        assertFalse(out.contains("No problems w/walls remaining."));
        assertEquals(0.0, tester.idPassRate());
        assertEquals(0.5, tester.wallPassRate());
    }

    @Test
    void pathThatStepsBetweenCellsThatAreNotNeighborsFails() {
        // Paths of three or more cells get their second cell replaced by (8, 8); two-cell paths
        // are left intact.
        String out = run(pathPlayer(path -> {
            if (path.size() > 2) {
                path.set(1, new Coordinate(8, 8));
            }
        }));

        assertTrue(out.contains(" Discrepancy calling getShortestPath((0, 0) to (0, 2)): We tried to walk along the "
                + "path you provided, but it didn't work."), out);
        assertFalse(out.contains("No problems w/shortest path."));
        // (0, 0) to (0, 1) passes; the first sweep stops at the next pair, which fails.
        assertEquals(0.5, tester.pathPassRate());
    }

    @Test
    void pathLongerOrShorterThanTheReferenceFails() {
        // Repeating the last cell makes each path one cell longer than the reference.
        String longer = run(pathPlayer(path -> path.add(path.get(path.size() - 1))));
        assertTrue(longer.contains(" Discrepancy calling getShortestPath((0, 0) to (0, 1)): "
                + "Player's path size = 3; Correct path size = 2."), longer);

        // Dropping the first cell both moves the path's start and shortens it, and both faults are
        // printed.
        String shorter = run(pathPlayer(path -> path.remove(0)));
        assertTrue(shorter.contains("The first element in the path provided does not begin at (0, 0)"), shorter);
        assertTrue(shorter.contains(" Discrepancy calling getShortestPath((0, 0) to (0, 1)): "
                + "Player's path size = 1; Correct path size = 2."), shorter);
        // The rate covers both runs; every path check failed in each of them.
        assertEquals(0.0, tester.pathPassRate());
    }

    @Test
    void differentNeighborSetFailsAndLaterCellsStillCount() {
        String out = run(new PlainModule(1, WALLS, LOCATIONS) {
            @Override
            public Set<Coordinate> getNeighbors(Coordinate c) {
                // Only the centre cell (4, 4) answers with an empty set; every other cell matches
                // the reference.
                return c.equals(new Coordinate(4, 4)) ? Set.of() : super.getNeighbors(c);
            }
        });

        assertTrue(out.contains(" Discrepancy calling getNeighbors((4, 4)): Player's set = []; Correct set = "), out);
        assertFalse(out.contains("No problems w/getting neighbors."));
        // The 40 cells before (4, 4) pass; all 81 count as checks.
        assertEquals(40.0 / 81.0, tester.neighborPassRate());
    }

    @Test
    void locationMapAndGameStateDiscrepancies() {
        // Moving player 2 to (7, 4) breaks getPlayerLocation(2), the location map and the dumped
        // state; only getPlayerLocation(1) passes, so 1 of 3.
        String out = run(new PlainModule(1, WALLS, Map.of(1, new Coordinate(0, 4), 2, new Coordinate(7, 4))));
        assertTrue(out.contains(" Discrepancy calling getPlayerLocation(2): Player's value = (7, 4); "
                + "Correct value = (8, 4)."), out);
        assertTrue(out.contains(" Discrepancy calling getPlayerLocations(): Player's map = {1=(0, 4), 2=(7, 4)}; "
                + "Correct map = {1=(0, 4), 2=(8, 4)}."), out);
        assertTrue(out.contains(" Discrepancies with player game state."), out);
        assertEquals(1.0 / 3.0, tester.locationPassRate());

        // Now only the map is wrong, so the running rate becomes (1 + 2) passes over (3 + 3)
        // checks.
        String mapOnly = run(new PlainModule(1, WALLS, LOCATIONS) {
            @Override
            public Map<Integer, Coordinate> getPlayerLocations() {
                return Map.of(1, new Coordinate(0, 4));
            }
        });
        assertTrue(mapOnly.contains(" Discrepancy calling getPlayerLocations(): Player's map = {1=(0, 4)}"), mapOnly);
        assertFalse(mapOnly.contains("getPlayerLocation(2)"));
        assertTrue(mapOnly.contains(" No problems w/player game state."), mapOnly);
        assertEquals(3.0 / 6.0, tester.locationPassRate());

        // An extra printed line changes only the dumped state; the locations still match.
        String dumpOnly = run(new PlainModule(1, WALLS, LOCATIONS) {
            @Override
            public void dumpGameState() {
                super.dumpGameState();
                System.out.println("extra");
            }
        });
        assertTrue(dumpOnly.contains(" No problems w/player locations."), dumpOnly);
        assertTrue(dumpOnly.contains(" Discrepancies with player game state."), dumpOnly);
    }

    @Test
    void nullReturnsAreReportedAndDoTestGoesOn() {
        // These four methods return null, while walls and the dumped state still come from the
        // plain module, so those categories pass.
        String out = run(new PlainModule(1, WALLS, LOCATIONS) {
            @Override
            public List<Coordinate> getShortestPath(Coordinate start, Coordinate end) {
                return null;
            }

            @Override
            public Set<Coordinate> getNeighbors(Coordinate c) {
                return null;
            }

            @Override
            public Coordinate getPlayerLocation(int playerID) {
                return null;
            }

            @Override
            public Map<Integer, Coordinate> getPlayerLocations() {
                return null;
            }
        });

        assertTrue(out.contains(" getShortestPath returned null (has it been implemented?)"), out);
        assertTrue(out.contains(" getNeighbors returned null (has it been implemented?)"), out);
        assertTrue(out.contains(" Discrepancy calling getPlayerLocation(1): Player's value = null; "
                + "Correct value = (0, 4)."), out);
        assertTrue(out.contains(" Discrepancy calling getPlayerLocations(): Player's map = null;"), out);
        assertTrue(out.contains(" No problems w/walls remaining."), out);
        assertTrue(out.contains(" No problems w/player game state."), out);
        // Null results count as failed checks and not as skipped ones, which gives 0.0 rather than
        // no rate at all.
        assertEquals(0.0, tester.pathPassRate());
        assertEquals(0.0, tester.neighborPassRate());
    }
}
