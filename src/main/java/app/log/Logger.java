/*
 * A static logging facade that sends each call, through the broadcaster, to every LogTree in the
 * volatile trees array. Each broadcaster method reads trees once when its loop starts, so an array
 * assigned during a call takes effect on the next call. While trees holds EMPTY_TREES, every call
 * returns without doing anything.
 */
package app.log;

public final class Logger {

    /**
     * Shared zero-length default, so the broadcaster loops over nothing instead of meeting a null
     * array when no trees are installed.
     */
    public static final LogTree[] EMPTY_TREES = new LogTree[0];

    /**
     * The reference is volatile, so a newly assigned array is visible to other threads. That
     * guarantee covers the reference only, not writes into the elements of an array already
     * assigned.
     */
    public static volatile LogTree[] trees = EMPTY_TREES;

    // Forwards every call to all trees in the current array.
    public static final LogTree broadcaster = new LogTree() {
        @Override
        public void logMessage(String message, Object... args) {
            for (LogTree tree : trees) {
                tree.logMessage(message, args);
            }
        }

        @Override
        public void logThrowable(Throwable t) {
            for (LogTree tree : trees) {
                tree.logThrowable(t);
            }
        }

        @Override
        public void logWarning(String message, Object... args) {
            for (LogTree tree : trees) {
                tree.logWarning(message,args);
            }
        }

        @Override
        public void logError(Throwable t, String message, Object... args) {
            for (LogTree tree : trees) {
                tree.logError(t, message, args);
            }
        }

        @Override
        public void logInfo(String message, Object... args) {
            for (LogTree tree : trees) {
                tree.logInfo(message, args);
            }
        }

        @Override
        public void logDebug(String message, Object... args) {
            for (LogTree tree : trees) {
                tree.logDebug(message, args);
            }
        }
    };



    public static void logMessage(String message, Object... args) {
        broadcaster.logMessage(message, args);
    }

    public static void logThrowable(Throwable t) {
        broadcaster.logThrowable(t);
    }

    public static void logWarning(String message, Object... args) {
        broadcaster.logWarning(message,args);
    }

    /**
     * This overload takes no throwable, so it passes null as t to every tree's logError.
     */
    public static void logError(String message, Object... args) {
        broadcaster.logError(null, message, args);
    }

    public static void logInfo(String message, Object... args) {
        broadcaster.logInfo(message, args);
    }

    public static void logDebug(String message, Object... args) {
        broadcaster.logDebug(message, args);
    }



    /**
     * Back end for the broadcaster: each installed subclass gets the matching method call for
     * every log level.
     */
    public static abstract class LogTree {

        public abstract void logMessage(String message, Object... args);

        public abstract void logThrowable(Throwable t);

        public abstract void logWarning(String message, Object... args);

        public abstract void logError(Throwable t, String message, Object... args);

        public abstract void logInfo(String message, Object... args);

        public abstract void logDebug(String message, Object... args);
    }

}
