/*
 * Shows the slots of a template as RecyclerView rows, one per TemplateClip, each with a cover,
 * duration and 1-based order number. Slots whose clip has media show its cover through Glide,
 * center-cropped and rounded, with a delete button and mask; empty slots show an add placeholder.
 * selectedPosition marks the highlighted slot and is moved by selectFirstEmpty, taps and deletes
 * go to the OnClipActionListener, and a guide popup is created once, for the first filled slot
 * bound.
 */
package app.media.picker;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;

import app.util2.ScreenUtils;
import app.editor.filter.RoundedBitmapTransformation;
import app.editor.guide.UserGuidePopup;
import e.e.a.e.l.model.TemplateClip;
import app.util.TimeUtils;

import java.util.List;

public class ClipAdapter extends RecyclerView.Adapter<ClipAdapter.ClipViewHolder> {
    public Context context;
    public List<TemplateClip> clips;
    /**
     * Corner radius in pixels, 10 dp converted for the current screen, used by the rounded cover
     * transformation.
     */
    public int cornerRadius;
    public OnClipActionListener listener;
    /**
     * Index of the highlighted slot; starts at 0 and may equal clips.size() after
     * selectFirstEmpty, in which case no row is highlighted.
     */
    public int selectedPosition = 0;
    /**
     * Created on the first bind of a filled slot and kept afterwards, so the hint appears only
     * once per adapter.
     */
    public UserGuidePopup tipPopup;

    public ClipAdapter(Context context, List<TemplateClip> clips) {
        this.context = context;
        // The list is held rather than copied, so the caller's changes show once the adapter is
        // notified.
        this.clips = clips;
        ScreenUtils.dpToPx(context, 64);
        this.cornerRadius = ScreenUtils.dpToPx(context, 10);
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_select_clip, parent, false);
        return new ClipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, final int position) {
        TemplateClip templateClip = clips.get(position);
        final MediaResourceInfo resourceInfo = templateClip.getMediaResourceInfo();
        if (resourceInfo != null) {
            // A ready cover bitmap takes precedence; otherwise Glide loads from the media path.
            if (resourceInfo.coverBitmap == null) {
                Glide.with(context)
                        .load(resourceInfo.path)
                        .transform(new CenterCrop(), new RoundedBitmapTransformation(cornerRadius))
                        .into(holder.coverView);
            } else {
                Glide.with(context)
                        .load(resourceInfo.coverBitmap)
                        .transform(new CenterCrop(), new RoundedBitmapTransformation(cornerRadius))
                        .into(holder.coverView);
            }
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
            if (null == tipPopup) {
                tipPopup = new UserGuidePopup(context);
                tipPopup.showTemplateClipHint(holder.itemView);
            }
        } else {
            holder.coverView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_add_template_resource));
            holder.deleteButton.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
        if (selectedPosition == position) {
            holder.coverView.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_check_filter_bg));
        } else {
            holder.coverView.setBackground(null);
        }
        // Shows the clip's trimTime through TimeUtils.formatSeconds and the slot number counting
        // from 1.
        holder.durationText.setText(TimeUtils.formatSeconds(templateClip.getTrimTime()));
        holder.sortText.setText(String.valueOf(position + 1));
        // Both listeners capture position at bind time, so after rows are inserted or removed the
        // adapter must be notified to rebind, or taps report old indexes.
        holder.deleteButton.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // selectedPosition is read when tapped, not when bound, so the listener gets the
            // selection current at that moment.
            listener.onDeleteClicked(position, selectedPosition);
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // The edit hint is dismissed only when a filled slot is tapped; tapping an empty slot
            // leaves it showing.
            if(tipPopup != null && resourceInfo != null){
                tipPopup.dismissForType("pop_type_template_clip_edit");
            }
            listener.onClipClicked(position);
        });
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    public void setListener(OnClipActionListener listener) {
        this.listener = listener;
    }

    // Selects the first clip without media, or the clip count when all are filled.
    public int selectFirstEmpty() {
        int size = clips.size();
        for (int i = 0; i < size; ++i) {
            if (clips.get(i).getMediaResourceInfo() != null) {
                continue;
            }
            selectedPosition = i;
            return selectedPosition;
        }
        // With every slot filled, e.g. three of three, this stores 3, a position no row has, so
        // onBindViewHolder highlights nothing.
        selectedPosition = size;
        return selectedPosition;
    }

    /**
     * Looks up the row's views once so binding does not repeat findViewById.
     */
    public class ClipViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public ImageView deleteButton;
        public TextView durationText;
        public TextView sortText;
        public View maskView;

        public ClipViewHolder(View itemView) {
            super(itemView);
            this.deleteButton = itemView.findViewById(R.id.iv_clip_delete);
            this.coverView = itemView.findViewById(R.id.iv_clip_cover);
            this.durationText = itemView.findViewById(R.id.tv_clip_duration);
            this.sortText = itemView.findViewById(R.id.tv_clip_sort);
            this.maskView = itemView.findViewById(R.id.view_text_masking);
        }
    }

    /**
     * Not called while no listener is set.
     */
    public interface OnClipActionListener {
        void onClipClicked(int position);

        void onDeleteClicked(int position, int selectedPosition);
    }
}
