/*
 * Log severities ordered from ERROR at 1 to VERBOSE at 5, most verbose highest.
 */
package app.push.params;

public enum LogLevel {
    ERROR(1), WARN(2), INFO(3), DEBUG(4), VERBOSE(5);

    public final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return level;
    }
}
