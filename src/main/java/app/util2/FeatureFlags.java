/*
 * The system property is read on every call, so nothing is cached; isDebugMode is an alias.
 */
package app.util2;

/**
 * Debug/QA switches (toasts with internal numbers, request logging). Off unless the system
 * property "app.debug" is "true".
 */
public final class FeatureFlags {
    public static boolean isEnabled() {
        return Boolean.getBoolean("app.debug");
    }

    public static boolean isDebugMode() {
        return isEnabled();
    }
}
