/*
 * Keeps lazily decoded timeline bitmaps and icons in static fields so every view reuses one copy.
 * Each getter decodes its resource from the application context on its first call and returns the
 * cached object after that. All accessors are synchronized on the class, so concurrent first calls
 * decode a resource only once. clearCache drops every entry, and the next call to a getter decodes
 * that entry again.
 */
package app.timeline.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import com.belnebex.R;

import app.core.AppContext;

public class BitmapCache {

    public static Bitmap addedNormal;

    public static Bitmap addedPressed;

    public static Bitmap emptyNormal;

    public static Bitmap emptyPressed;

    public static BitmapDrawable muteIcon;

    public static BitmapDrawable soundIcon;

    public static synchronized Bitmap getAddedNormal() {
        if (addedNormal == null) {
            addedNormal = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), R.mipmap.ic_transition_added_normal);
        }

        return addedNormal;
    }

    public static synchronized Bitmap getAddedPressed() {
        if (addedPressed == null) {
            addedPressed = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), R.mipmap.ic_transition_added_pressed);
        }

        return addedPressed;
    }

    public static synchronized Bitmap getEmptyNormal() {
        if (emptyNormal == null) {
            emptyNormal = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), R.mipmap.ic_transition_empty_normal);
        }

        return emptyNormal;
    }

    public static synchronized Bitmap getEmptyPressed() {
        if (emptyPressed == null) {
            emptyPressed = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), R.mipmap.ic_transition_empty_pressed);
        }

        return emptyPressed;
    }

    public static synchronized BitmapDrawable getMuteIcon() {
        if (muteIcon == null) {
            // The cast throws ClassCastException if the resource yields some other drawable type;
            // the track view reads the bitmap through getBitmap.
            muteIcon = (BitmapDrawable) ContextCompat.getDrawable(AppContext.getInstance().getContext(), R.mipmap.timeline_mute_normal);
        }

        return muteIcon;
    }

    public static synchronized BitmapDrawable getSoundIcon() {
        if (soundIcon == null) {
            soundIcon = (BitmapDrawable) ContextCompat.getDrawable(AppContext.getInstance().getContext(), R.mipmap.timeline_sound_normal);
        }

        return soundIcon;
    }

    /**
     * This only drops the references: objects already handed out stay usable by their holders, and
     * later getter calls decode fresh copies.
     */
    public static synchronized void clearCache() {
        emptyNormal  = null;
        emptyPressed = null;
        addedNormal  = null;
        addedPressed = null;
        muteIcon     = null;
        soundIcon    = null;
    }
}
