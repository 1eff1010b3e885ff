package app.log;

import app.push.params.LogLevel;

/**
 * Maps each log level's ordinal to the case index used when the logger switches on the level.
 */

public final class LogLevelMap {

    public static final int[] LEVEL_INDEX = new int[LogLevel.values().length];

    static {
        // Cases start at 1, so a level left out of this table reads 0 and falls through to the
        // switch default.
        LEVEL_INDEX[LogLevel.DEBUG.ordinal()] = 1;
        LEVEL_INDEX[LogLevel.INFO.ordinal()] = 2;
        LEVEL_INDEX[LogLevel.WARN.ordinal()] = 3;
        LEVEL_INDEX[LogLevel.ERROR.ordinal()] = 4;
        LEVEL_INDEX[LogLevel.VERBOSE.ordinal()] = 5;
    }
}
