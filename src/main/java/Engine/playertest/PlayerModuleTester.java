/*
 * Checks a player's PlayerModule against a reference PlayerModule by putting the same queries to
 * both and comparing the answers on a 9x9 grid of coordinates. doTest runs one section per query
 * method, each followed by a whole-game-state comparison. Each mismatch goes to standard output
 * and to the Logger under tag P1T_003. The check helpers share the failed flag and the logger and
 * reference fields with doTest, so they only work once doTest has stored those fields. Each
 * section bumps a check counter and the helpers bump the matching pass counter, which the
 * pass-rate methods later divide.
 */
package Engine.playertest;

import Engine.Logger;

import Interface.Coordinate;
import Interface.PlayerModule;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerModuleTester implements PlayerTest{

    /**
     * Shared by doTest and every check helper: doTest clears it at the start of a section, a
     * helper sets it on any discrepancy, and doTest reads it to decide whether to print the
     * section's all-clear message.
     */
    private boolean failed;
    /**
     * Upper bound for the player IDs queried, which run from 1 to this value inclusive.
     */
    private int numPlayers;
    private PlayerModule referenceModule;
    private Logger logger;
	/**
	 * Counters come in check/pass pairs per query kind; doTest raises the check counts, while the
	 * helpers raise the pass counts only when a comparison matches.
	 */
	private int idChecks = 0;
	private int idPasses = 0;
	private int neighborChecks = 0;
	private int neighborPasses = 0;
	private int locationChecks = 0;
	private int locationPasses = 0;
	private int pathChecks = 0;
	private int pathPasses = 0;
	private int wallChecks = 0;
	private int wallPasses = 0;
	@Override
	public double idPassRate(){
		// Floating-point division, so a zero check count (doTest never run) gives NaN rather than
		// an exception; the same holds for the other rate methods.
		return ((double) idPasses / (double) idChecks);
	}
	@Override
	public double neighborPassRate(){
		return ((double) neighborPasses / (double) neighborChecks);
	}
	@Override
	public double locationPassRate(){
		return ((double) locationPasses / (double) locationChecks);
	}
	@Override
	public double pathPassRate(){
		return ((double) pathPasses / (double) pathChecks);
	}
	@Override
	public double wallPassRate(){
		return ((double) wallPasses / (double) wallChecks);
	}

    public PlayerModuleTester(int n) {
        this.numPlayers = n;
    }


    @Override
    /**
     * Compares a player's PlayerModule implementation to a reference implementation
     * and prints the results of the comparison
     * to standard output and the Logger object.
     */
    public void doTest(Logger log, PlayerModule player, PlayerModule reference) {
        this.logger = log;
        referenceModule = reference;
        // The logger and reference are stored in fields first because the helpers below log
        // through logger and checkPath walks paths with referenceModule.
        log.writeMsg("P1T_003","doTest called.");

        failed = false;

        // === Tests for getID: ===
        idChecks++;
        // The player's ID is compared with the fixed value 1, not with the reference's getID;
        // checkInt credits idPasses only because the label is exactly "getID()".
        checkInt("getID()", player.getID(), 1);
        if (!failed){
            System.out.println(" No problems w/player ID.");
            log.writeMsg("P1T_003"," No problems w/player ID.");
        }

        // === Tests for getShortestPath: ===
        try {
            failed = false;
            // Tries every ordered pair of distinct cells, 81 times 80 = 6480 pairs in total.
            for (int row1 = 0; row1 < 9; row1++) {
                for (int col1 = 0; col1 < 9; col1++) {
                    for (int row2 = 0; row2 < 9; row2++) {
                        // The !failed guard sits only on the innermost loop, so after the first
                        // failure the outer loops keep spinning but no further getShortestPath
                        // calls are made and pathChecks stops growing.
                        for (int col2 = 0; col2 < 9 && !failed; col2++) {
                            // A cell paired with itself is skipped, so no zero-length path is ever
                            // requested.
                            if (row1 != row2 || col1 != col2) {
                                Coordinate source = new Coordinate(row1, col1);
                                Coordinate dest = new Coordinate(row2, col2);
                                List<Coordinate> playerShortestPath = player.getShortestPath(source,dest);
                                pathChecks++;
                                if (playerShortestPath == null) {
                                    System.out.println(" getShortestPath returned null (has it been implemented?)");
                                    log.writeMsg("P1T_003", " getShortestPath returned null (has it been implemented?)");
                                    failed = true;
                                    break;
                                } else {
                                    String testDescription = "getShortestPath(" + source + " to " + dest + ")";
                                    // A copy of the player's list is handed to checkPath, which
                                    // empties it in place while walking it.
                                    checkPath(testDescription, source, dest,
                                            new ArrayList<>(playerShortestPath), reference.getShortestPath(source, dest));
                                }
                            }
                        }
                    }
                }
            }
            if (!failed) {
                System.out.println(" No problems w/shortest path.");
                log.writeMsg("P1T_003", " No problems w/shortest path.");
            }
        } catch (NullPointerException npe) {
            // Reached when a NullPointerException escapes the player's or reference's path calls
            // inside the loop; checkPath catches its own.
            System.out.println(" getShortestPath is returning null (has it been implemented?)");
            log.writeMsg("P1T_003"," getShortestPath is returning null (has it been implemented?)");
        }

        // === Tests for getNeighbors: ===
        try{
            failed = false;
            // Queries the neighbors of each of the 81 cells and compares them with the reference's
            // set for the same cell.
            for (int x = 0; x < 9; x++){
                for (int y = 0; y < 9; y++){
                    Coordinate coordinate = new Coordinate(x,y);

                    Set<Coordinate> neighbors = player.getNeighbors(coordinate);
                    // The check is counted before the failed test below, so later cells still add
                    // to neighborChecks after a failure but never to neighborPasses, lowering the
                    // rate.
                    neighborChecks++;
                    //if it's been broken, we don't want the error message every time
                    if (failed){
                        continue;
                    }
                    if (neighbors == null){
                        System.out.println(" getNeighbors returned null (has it been implemented?)");
                        log.writeMsg("P1T_003"," getNeighbors returned null (has it been implemented?)");
                        failed = true;
                        // The break leaves only the inner loop; the outer loop goes on and the
                        // failed test above skips every remaining cell without another message.
                        break;
                    }
                    String testDescription = "getNeighbors(" + coordinate + ")";
                    checkSet(testDescription, neighbors,reference.getNeighbors(coordinate));
                }
            }
            if (!failed){
                System.out.println(" No problems w/getting neighbors.");
                log.writeMsg("P1T_003"," No problems w/getting neighbors.");
            }
        }catch (NullPointerException npe){
            System.out.println(" getNeighbors is returning null (has it been implemented?)");
            log.writeMsg("P1T_003"," getNeighbors is returning null (has it been implemented?)");
        }

        // === Tests for getWallsRemaining: ===
        try {
            failed = false;
            // Compares remaining walls for each player ID; checkInt credits wallPasses through its
            // default branch because this label is not "getID()".
            for (int playerID = 1; playerID <= numPlayers; playerID++) {
                wallChecks++;
                String testDescription = "getWallsRemaining(" + playerID + ")";
                checkInt(testDescription, player.getWallsRemaining(playerID), reference.getWallsRemaining(playerID));
            }
            if (!failed){
                System.out.println(" No problems w/walls remaining.");
                log.writeMsg("P1T_003"," No problems w/walls remaining.");
            }
        }catch (NullPointerException npe){
            System.out.println(" getWallsRemaining is returning null (has it been implemented?)");
            log.writeMsg("P1T_003"," getWallsRemaining is returning null (has it been implemented?)");
        }

        // === Tests for getPlayerLocation: ===
        try {
            failed = false;
            for (int playerID = 1; playerID <= numPlayers; playerID++) {
                locationChecks++;
                String testDescription = "getPlayerLocation(" + playerID + ")";

                // A null coordinate from either module is caught inside checkCoordinate and
                // reported as a discrepancy, so it does not reach the catch below.
                checkCoordinate(
                        testDescription,
                        player.getPlayerLocation(playerID),
                        reference.getPlayerLocation(playerID));

            }
        }catch (NullPointerException npe){
            System.out.println(" getPlayerLocation is returning null (has it been implemented?)");
            log.writeMsg("P1T_003"," getPlayerLocation is returning null (has it been implemented?)");
        }

        // === Tests for getPlayerLocations: ===
        try {
            // getPlayerLocations shares the location counters with the loop above, so
            // locationChecks ends at numPlayers + 1 per run.
            locationChecks++;
            String testDescription = "getPlayerLocations()";
            checkMap(
                testDescription,
                player.getPlayerLocations(),
                reference.getPlayerLocations()
            );

            // failed is not cleared for this section, so a mismatch from the getPlayerLocation
            // loop also suppresses this all-clear message.
            if (!failed){
                System.out.println(" No problems w/player locations.");
                log.writeMsg("P1T_003"," No problems w/player locations.");
            }
        }catch (NullPointerException npe){
            System.out.println(" getPlayerLocations is returning null (has it been implemented?)");
            log.writeMsg("P1T_003"," getPlayerLocations is returning null (has it been implemented?)");
        }

        // === Tests for the entire game state ===
        System.out.println("\nPlayer's overall view of game state:");
        // These two dumps are only for a reader comparing by eye; the comparison below produces
        // its own copies of the same output.
        player.dumpGameState();

        System.out.println("\nCorrect game state:");
        reference.dumpGameState();

        // collect outputs, make sure they are the same
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        PrintStream old = System.out;
        System.setOut(ps);
        player.dumpGameState();
        // Flushing before restoring the stream makes sure the dump's text is in the buffer before
        // it is read.
        System.out.flush();
        System.setOut(old);

        ByteArrayOutputStream baos_ref = new ByteArrayOutputStream();
        PrintStream ps_ref = new PrintStream(baos_ref);
        System.setOut(ps_ref);
        reference.dumpGameState();
        System.out.flush();
        System.setOut(old);

        // Exact text comparison: any difference in spacing or line order counts as a discrepancy.
        if (baos.toString().equals(baos_ref.toString())){
            System.out.println(" No problems w/player game state.");
            log.writeMsg("P1T_003"," No problems w/player game state.");
        }else{
            System.out.println(" Discrepancies with player game state.");
            log.writeMsg("P1T_003"," Discrepancies with player game state.");
        }
    }

    private void checkInt(String methodName, int pValue, int rValue){
        try {
            if (pValue != rValue) {
                System.out.println(" Discrepancy calling " + methodName + ": " +
                        "Player's value = " + pValue + "; " + "Correct value = " + rValue + ".");
                logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                        "Player's value = " + pValue + "; " + "Correct value = " + rValue + ".");
                failed = true;
            } else{
				// Passes are routed by the label string: "getID()" counts as an ID pass, and any
				// other label is counted as a walls pass.
				switch (methodName){
					case "getID()":
						idPasses++;
						break;
					default://getWallsRemaining
						wallPasses++;
				}
			}
        } catch (NullPointerException npe) {
        }
    }

    private void checkMap(String methodName, Map<Integer, Coordinate> pValue, Map<Integer, Coordinate> rValue) {
        // Map.equals holds when both maps have the same keys with equal values, regardless of map
        // implementation or order; a null player map is reported with the text "null".
        if (pValue == null || !pValue.equals(rValue)) {
            System.out.println(" Discrepancy calling " + methodName + ": " +
                    "Player's map = " + (pValue == null ? "null" : pValue.toString()) + "; " +
                    "Correct map = " + rValue + ".");
            logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                    "Player's map = " + (pValue == null ? "null" : pValue.toString()) + "; " +
                    "Correct map = " + rValue + ".");
            failed = true;
        }else{
			locationPasses++;
		}
    }

    private void checkSet(String methodName, Set<Coordinate> pValue, Set<Coordinate> rValue){
        // Set.equals ignores ordering, so a neighbor set in any order passes if it has exactly the
        // reference's elements.
        if (pValue == null ||  !pValue.equals(rValue)){
            System.out.println(" Discrepancy calling " + methodName + ": " +
                    "Player's set = " + (pValue == null ? "null" : pValue.toString()) + "; " +
                    "Correct set = " + rValue + '.');
            logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                    "Player's set = " + (pValue == null ? "null" : pValue.toString()) + "; " +
                    "Correct set = " + rValue + '.');
            failed = true;
        }else {
			neighborPasses++;
        }
    }

    private void checkCoordinate(String methodName, Coordinate pValue, Coordinate rValue){
        try {
            // Matches by row and column values rather than by equals, so two distinct Coordinate
            // objects at the same cell pass.
            if (pValue.getRow() != rValue.getRow() ||
                pValue.getCol() != rValue.getCol()){

                System.out.println(" Discrepancy calling " + methodName + ": " +
                        "Player's value = " + pValue + "; " + "Correct value = " + rValue + ".");
                logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                        "Player's value = " + pValue + "; " + "Correct value = " + rValue + ".");
                failed = true;
            }else{
				locationPasses++;
			}
        }catch (NullPointerException npe){
            // A null from either side lands here through getRow and is reported like any other
            // mismatch, with string concatenation printing it as null.
            System.out.println(" Discrepancy calling " + methodName + ": " +
                    "Player's value = " + pValue + "; " + "Correct value = " + rValue + ".");
            logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                    "Player's value = " + pValue + "; " + "Correct value = " + rValue + ".");
            failed = true;
        }
    }

    private void checkPath(String methodName, Coordinate source, Coordinate dest,
                           List<Coordinate> pValue, List<Coordinate> rValue) {
        try {
            // The endpoint checks run only on a non-empty path; an empty list goes straight to the
            // length comparison.
            if(0 < pValue.size()) {
                if (!pValue.get(0).equals(source)) {
                    System.out.println(" Discrepancy calling " + methodName + ": " +
                            "The first element in the path provided does not " + "begin at " + source);
                    logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                            "The first element in the path provided does not " + "begin at " + source);
                    failed = true;
                }
                if (!pValue.get(pValue.size() - 1).equals(dest)) {
                    System.out.println(" Discrepancy calling " + methodName + ": " +
                            "The last element in the path provided does not " + "end at " + dest);
                    logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                            "The last element in the path provided does not " + "end at " + dest);
                    failed = true;
                }
            }
            // Only length is compared with the reference path, not its cells, so any valid route
            // of equal length passes; a longer path fails here and a shorter one fails in the last
            // branch.
            if (pValue.size() > rValue.size()) {
                System.out.println(" Discrepancy calling " + methodName + ": " +
                        "Player's path size = " + pValue.size() + "; " + "Correct path size = "
                        + rValue.size() + ".");
                logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                        "Player's path size = " + pValue.size() + "; " + "Correct path size = "
                        + rValue.size() + ".");
                failed = true;
            } else if (pValue.size() == rValue.size()) {//walk the provided path and make sure it works
                // Walks pairwise using the reference's neighbor sets: for (0,0),(0,1),(0,2) it
                // tests (0,1) against (0,0), removes (0,0), tests (0,2) against (0,1), removes
                // (0,1), and stops at one element.
                while (1 < pValue.size()){
                    Coordinate curr = pValue.get(0);
                    if (!referenceModule.getNeighbors(curr).contains(pValue.get(1))){
                        System.out.println(" Discrepancy calling " + methodName + ": " +
                                "We tried to walk along the " + "path you provided, but it didn't work.");
                        logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                                "We tried to walk along the " + "path you provided, but it didn't work.");
                        failed = true;
                        break;
                    }
                    // Removing the head moves the next pair to indices 0 and 1; this empties the
                    // list in place, which is why doTest passes a copy.
                    pValue.remove(0);
                }
            } else {//i.e.,pValue.size() < rValue.size()
                System.out.println(" Discrepancy calling " + methodName + ": " +
                        "Player's path size = " + pValue.size() + "; " + "Correct path size = "
                        + rValue.size() + '.');
                logger.writeMsg("P1T_003"," Discrepancy calling " + methodName + ": " +
                        "Player's path size = " + pValue.size() + "; " + "Correct path size = "
                        + rValue.size() + '.');
                failed = true;
            }
        }catch (NullPointerException e){
        }
        // A NullPointerException above ends the check with no message, and this pass count depends
        // only on whether failed was set.
        if (!failed) {
			pathPasses++;
        }
    }
}
