/*
 * Shows a star-rating dialog with two panes, a rating pane and a confirm pane, and sends every
 * choice on to RatingManager. Creating the dialog counts as a show, because the constructor calls
 * recordRatingShown. A 5-star rating opens Google Play after 500 ms. A lower nonzero rating swaps
 * to the confirm pane after the same delay. Any nonzero rating disables further prompts at once.
 * The cancel button, the close image and Back all run the optional cancel listener and then
 * dismiss.
 */
package app.rating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import per.wsj.library.AndRatingBar;

/**
 * The method a is the callback that initViews registers through setOnRatingChangeListener.
 */
public class RatingDialog extends Dialog implements View.OnClickListener, AndRatingBar.a_2 {

    /**
     * Kept for the RatingManager calls that need a Context: requestStoreReview and openGooglePlay.
     */
    public Context context;
    /**
     * Optional; when it is null, cancelling only dismisses.
     */
    public CancelListener cancelListener;

    public RatingDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public RatingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The views must exist before the rest of the class uses them. The show is recorded even
        // if show() is never called on this instance.
        initViews();
        RatingManager.getInstance().recordRatingShown();
    }

    public final void initViews() {
        // A fully transparent window background, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.dialog_rating);
        ratingLayout = findViewById(R.id.cl_rating);
        confirmLayout = findViewById(R.id.cl_confirm);

        // The dialog always opens on the rating pane; the confirm pane appears only after a rating
        // below 5.
        ratingLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);

        sureButton = findViewById(R.id.btn_sure);
        cancelButton = findViewById(R.id.btn_cancel);
        closeImage = findViewById(R.id.im_cancel);
        ratingBar = findViewById(R.id.andRatingBar);

        // All three clickable views route to onClick, which tells them apart by view id.
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        ratingBar.setOnRatingChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Delegates to RatingManager and dismisses without calling the cancel listener.
                RatingManager.getInstance().requestStoreReview(context);
                TrackEventUtils.trackEvent("Rating_UI", "Rating_OK", "Rating_OK");
                dismiss();
                break;
            // Both cancel views share one path: track, notify the listener, dismiss.
            case R.id.btn_cancel:
            case R.id.im_cancel:
                TrackEventUtils.trackEvent("Rating_UI", "Rating_cancel", "Rating_cancel");
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. The cancel listener runs and the dialog is dismissed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Behaves like the cancel buttons but logs no tracking event.
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(AndRatingBar andRatingBar, float rating) {
        // A rating of 0 is ignored entirely: it is neither tracked nor disables the prompt.
        if (rating == 0) return;

        TrackEventUtils.trackEvent("Rating_UI", "Rating_star", String.valueOf(rating));

        // Example: 5.0 opens the Play listing and dismisses after 500 ms; 3.5 tracks "3.5" and
        // shows the confirm pane after 500 ms.
        if (rating >= 5.0F) {
            // new Handler() binds to the calling thread's Looper, so the delayed runnables run on
            // the thread that delivered the rating callback.
            new Handler().postDelayed(() -> {
                RatingManager.getInstance().openGooglePlay(context);
                dismiss();
            }, 500);

        } else {
            new Handler().postDelayed(() -> {
                ratingLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
            }, 500);
        }

        // This runs immediately, before either delayed runnable. Once any nonzero rating is given,
        // shouldShowRating rejects every later request.
        RatingManager.getInstance().disableRating();
    }


    /**
     * These are assigned in initViews, which the constructor calls before any listener can fire.
     */
    public ConstraintLayout ratingLayout;
    public ConstraintLayout confirmLayout;
    public AndRatingBar ratingBar;
    public Button sureButton;
    public Button cancelButton;
    public ImageView closeImage;

    /**
     * Run on every cancel path, before dismiss.
     */
    public interface CancelListener {
        void onCancel();
    }
}
