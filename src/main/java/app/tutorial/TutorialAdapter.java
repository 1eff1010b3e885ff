/*
 * RecyclerView adapter that inflates item_tutorial for each TutorialItem and hands the item and
 * its position to TutorialViewHolder, which shows the text and plays the video.
 */
package app.tutorial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialViewHolder> {

    public List<TutorialItem> items = new ArrayList<>();

    /**
     * A null list leaves the empty default; any other list is kept by reference, so later changes
     * to it show after a notify.
     */
    public TutorialAdapter(List<TutorialItem> items) {
        if (null != items) {
            this.items = items;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TutorialViewHolder holder, int position) {
        // Skips binding if the holder or the list is null.
        if (null != holder && items != null) {
            TutorialItem item = items.get(position);
            holder.bind(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TutorialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tutorial, parent, false);
        return new TutorialViewHolder(view);
    }
}
