/*
 * Shows a four-column grid of text position options for the text clip edited in a parent
 * TextEditorFragment, which supplies the clip id. When the view is created, the fragment reads the
 * clip's transform center and position id, then highlights the matching option. Tapping an option
 * updates positionType and the highlight, then forwards the choice with the stored center to the
 * host. When the view is destroyed, the last positionType is sent as a tracking event.
 */
package app.editor.text.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;

import app.editor.clip.ClipEditManager;
import app.editor.model.EditorPresenter;
import text.editor.dialog.TextEditorFragment;
import toolbar.item.ToolbarItem;

import java.util.List;

/**
 * 位置信息
 */

public class TextPositionFragment extends Fragment {

    public RecyclerView positionList;

    public PositionAdapter adapter;
    /**
     * Kept as is when no text clip is found; syncCenterFromClip otherwise replaces it.
     */
    public int positionType = 2231;
    //中心位置的参数值 -> {x,y}
    public double centerX, centerY;
    public EditorPresenter typeProvider = new EditorPresenter();

    public final int getClipId() {
        // -1 when the parent is not a TextEditorFragment; otherwise the host's value is used as
        // the clip id.
        if (getHostFragment() == null) return -1;
        return getHostFragment().getHostValue();
    }

    /**
     * 与宿主片段建立关系，宿主不是文字编辑片段时返回 null
     */
    public final TextEditorFragment getHostFragment() {
        if (getParentFragment() instanceof TextEditorFragment)
            return (TextEditorFragment) getParentFragment();
        return null;
    }

    /**
     * 在片段被启动的时候，更新UI数据
     */
    public final void syncCenterFromClip() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getClipId());
        // A missing clip or a non-text clip leaves the center and positionType unchanged.
        if (clip == null) return;
        if (!(clip instanceof TextClip)) return;
        TextClip textClip = (TextClip) clip;
        centerX = textClip.getTransformCenter().x;
        centerY = textClip.getTransformCenter().y;
        positionType = typeProvider.getTextPositionId(textClip);
        // An id of 0 is replaced by a fixed fallback, so there is still a type to match in the
        // grid.
        if (positionType==0){
            positionType=2233;
        }

    }

    public final int findPositionIndex(int type) {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // Returns the first grid index whose item type equals the given type, or -1 when none
            // matches, which leaves no item highlighted.
            if (type == adapter.getItem(i).getType()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_position, container, false);
    }

    @Override
    public void onDestroyView() {
        // Sent here, so the positionType last chosen or read from the clip is reported once each
        // time the view goes away.
        TrackEventUtils.trackEvent("Text_Data", "Text_Position", "" + positionType);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        positionList = view.findViewById(R.id.rv_text_position);
        //RecyclerView
        adapter = new PositionAdapter(R.layout.item_text_position, typeProvider.createPositionItems());
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            // change select
            onItemChosen(position, (ToolbarItem) adapter1.getItem(position));
        });
        positionList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        positionList.setAdapter(adapter);
        // Runs after the adapter exists and before findPositionIndex, so the highlight reflects
        // the clip's stored position rather than the field's default.
        syncCenterFromClip();

        int findPositionIndex = findPositionIndex(positionType);
        adapter.setSelectedPosition(findPositionIndex);
    }

    public final void onItemChosen(int position, ToolbarItem item) {
        positionType = item.getType();
        adapter.setSelectedPosition(position);
        if (getHostFragment() != null) {
            // The center is the one read from the clip when the view was created; choosing an
            // option does not change centerX or centerY.
            getHostFragment().forwardRange(positionType, item.getIconTextId(),centerX,centerY,false);
        }
    }

    public static class PositionAdapter extends BaseQuickAdapter<ToolbarItem, BaseViewHolder> {

        public int selectedPosition = -1;

        public PositionAdapter(int layoutResId, List<ToolbarItem> data) {
            super(layoutResId, data);
        }

        public void setSelectedPosition(int position) {
            // Both the old and the new row are refreshed so only one stays highlighted; a negative
            // position clears the highlight.
            int oldPosition = this.selectedPosition;
            selectedPosition = position;
            if (oldPosition >= 0)
                notifyItemChanged(oldPosition);
            if (selectedPosition >= 0)
                notifyItemChanged(selectedPosition);
        }

        @Override
        public void convert(BaseViewHolder helper, ToolbarItem item) {
            ImageView itemImage = helper.findView(R.id.iv_text_position);
            itemImage.setImageResource(item.getIconId());
            // The item's selected state compares the holder's current adapter position with
            // whatever setSelectedPosition last stored.
            itemImage.setSelected(selectedPosition == helper.getAdapterPosition());
        }
    }

}
