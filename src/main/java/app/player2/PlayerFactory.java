/*
 * Returns a new VideoPlayer for type 2 and null for any other type.
 */
package app.player2;

/** Creates the preview players; type 2 is the video player (the only type the callers ask for). */
public final class PlayerFactory {
    public static Object create(int type) {
        return type == 2 ? new VideoPlayer() : null;
    }
}
