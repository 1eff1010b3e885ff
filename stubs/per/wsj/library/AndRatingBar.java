// Stand-in for AndRatingBar (per.wsj.library), only the members the app calls: a RatingBar that
// reports rating changes to the listener.
package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class AndRatingBar extends RatingBar {
    public interface a_2 {
        void a(AndRatingBar bar, float rating);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingChangeListener(a_2 listener) {
        setOnRatingBarChangeListener((bar, rating, fromUser) -> listener.a(this, rating));
    }
}
