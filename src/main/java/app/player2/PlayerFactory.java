package app.player2;

/** Creates the preview players; type 2 is the video player (the only type the callers ask for). */
public final class PlayerFactory {
    public static final int TYPE_VIDEO = 2;

    public static Object create(int type) {
        return type == TYPE_VIDEO ? new VideoPlayer() : null;
    }

    public static Object createPlayer(int type) {
        return create(type);
    }
}
