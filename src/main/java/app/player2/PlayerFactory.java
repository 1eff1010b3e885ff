package app.player2;

/**
 * Makes the preview players of the dialogs. Type 2 is the video/audio player on a TextureView;
 * it is the only type the app asks for.
 */
public final class PlayerFactory {
    public static final int TYPE_VIDEO = 2;

    public static VideoPlayer create(int type) {
        return new VideoPlayer();
    }

    public static VideoPlayer createPlayer(int type) {
        return create(type);
    }
}
