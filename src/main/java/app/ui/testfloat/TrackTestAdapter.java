/*
 * Shows plain strings in a BaseQuickAdapter, one row per string, each bound to the
 * tvTrackTestFloat text view.
 */
package app.ui.testfloat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnebex.R;

import java.util.ArrayList;

public class TrackTestAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public TrackTestAdapter() {
        // Starts from an empty mutable list so later addData calls can append rows.
        super(R.layout.item_track_test_float, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvTrackTestFloat, item);
    }
}
