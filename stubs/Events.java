/**
 * Stand-in for an outside stage-cleared notification. The game calls stageCleared() once per
 * cleared stage, just before the results, and reads nothing back; this only counts the calls and
 * prints one line for each, so they can be seen.
 */
public final class Events {
    /**
     * Calls of stageCleared so far.
     */
    public static int stagesCleared;

    private Events() {
    }

    public static void stageCleared() {
        stagesCleared++;
        System.out.println("Events.stageCleared: " + stagesCleared);
    }
}
