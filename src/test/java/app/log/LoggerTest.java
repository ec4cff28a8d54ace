/*
 * Checks that each of Logger's six static calls reaches every tree in the static Logger.trees
 * array, in call order. Two RecordingTree instances are planted, and each writes down every call
 * as its kind plus its message. Because the array is static, tearDown restores EMPTY_TREES so no
 * later test logs into these recorders.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LoggerTest {

    /**
     * Format arguments are dropped, so a single list comparison checks both which method was
     * dispatched and the order of the calls.
     */
    static class RecordingTree extends Logger.LogTree {
        final List<String> calls = new ArrayList<>();

        @Override public void logMessage(String message, Object... args) { calls.add("message " + message); }
        /**
         * A throwable is recorded by its message, so new Exception("t") becomes "throwable t".
         */
        @Override public void logThrowable(Throwable t) { calls.add("throwable " + t.getMessage()); }
        @Override public void logWarning(String message, Object... args) { calls.add("warning " + message); }
        /**
         * Only the message is recorded, so the Throwable that Logger passes for a message-only
         * logError call does not affect the result.
         */
        @Override public void logError(Throwable t, String message, Object... args) { calls.add("error " + message); }
        @Override public void logInfo(String s, Object... args) { calls.add("info " + s); }
        @Override public void logDebug(String s, Object... args) { calls.add("debug " + s); }
    }

    @After
    public void tearDown() {
        Logger.trees = Logger.EMPTY_TREES;
    }

    @Test
    public void everyCallReachesEveryPlantedTree() {
        RecordingTree first = new RecordingTree();
        RecordingTree second = new RecordingTree();
        Logger.trees = new Logger.LogTree[]{first, second};

        Logger.logMessage("m");
        Logger.logThrowable(new Exception("t"));
        Logger.logWarning("w");
        Logger.logError("e");
        Logger.logInfo("i");
        Logger.logDebug("d");

        List<String> expected = List.of("message m", "throwable t", "warning w", "error e", "info i", "debug d");
        assertEquals(expected, first.calls);
        // The second tree gets the same list, which shows Logger does not stop after the first
        // tree.
        assertEquals(expected, second.calls);
    }
}
