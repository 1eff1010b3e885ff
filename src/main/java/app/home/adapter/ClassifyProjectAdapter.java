/*
 * Shows the user's projects in a list followed by one blank footer row, and lets the list switch
 * into a select mode where taps tick or untick projects. The adapter reads the caller's projects
 * list directly, and its positions map straight onto that list's indexes. selectMode and
 * selectedIds are shared by binding and click handling, and setSelectMode rebinds every row so the
 * check icons follow the current mode. Item taps, "more" taps and selection changes go to the
 * listener, and without one no tap does anything.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.cydalin.mid.project.Project;

import app.util.TimeUtils;
import app.util2.ScreenUtils;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.List;

public class ClassifyProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions 0 to size-1 are projects in this list's order. The list is stored as given, so
     * later changes made by the caller show up on the next rebind.
     */
    public List<Project> projects;
    /**
     * Holds the project ids ticked in select mode. Adding an id twice has no effect because it is
     * a set, and the set is emptied each time select mode is turned on.
     */
    public HashSet<String> selectedIds;
    public ClassifyProjectItemListener listener;
    /**
     * Decides whether a row shows the check icon or the "more" button, and whether a row tap
     * toggles selection or opens the item.
     */
    public boolean selectMode = false;

    public Context context;

    public ClassifyProjectAdapter(Context context, List<Project> projects) {
        this.projects = projects;
        this.context = context;
        selectedIds = new HashSet<>();
        ScreenUtils.dpToPx(context, 10);
    }

    @Override
    public int getItemViewType(int position) {
        // Only one position past the data is ever asked for, because getItemCount adds one. With 3
        // projects, positions 0 to 2 are project rows (type 1) and position 3 is the footer (type
        // 2).
        if (position < projects.size()) {
            return 1;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 2) {
            // The footer is a built-in empty LinearLayout rather than an inflated layout. It only
            // adds 70dp of full-width space after the last project.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 70));

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(layoutParams);

            viewHolder = new FooterViewHolder(linearLayout);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_classify_item, parent, false);
            viewHolder = new ClassifyViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int dataPosition1) {
        // The footer has no content, so there is nothing to bind.
        if (viewHolder.getItemViewType() == 2) {
            return;
        }

        ClassifyViewHolder projectViewHolder = (ClassifyViewHolder) viewHolder;
        // There is no header, so the adapter position is also the index into projects.
        Project project = projects.get(dataPosition1);

        // Only the first cover is shown. A project with a null or empty cover list gets the empty
        // string here.
        String cover = "";
        List<String> coverList = project.getCover();
        if (coverList != null && coverList.size() > 0) {
            cover = coverList.get(0);
        }
        String id = project.getProjectId();

        Glide.with(context).asBitmap().load(cover).centerCrop().skipMemoryCache(false).dontAnimate().into(projectViewHolder.getCover());
        projectViewHolder.getName().setText(project.mName);

        String formatDateTime = TimeUtils.formatDateTime(project.getModifyTime());
        projectViewHolder.getCreateTime().setText(formatDateTime);

        String duration = TimeUtils.formatScaledTime(project.getDuration());
        projectViewHolder.getDuration().setText(duration);

        // Both branches set visibility because holders are reused. A recycled row would otherwise
        // keep the export tag of the project it showed before.
        if (project.isExported()) {
            projectViewHolder.getExportTag().setVisibility(View.VISIBLE);
        } else {
            projectViewHolder.getExportTag().setVisibility(View.GONE);
        }

        // Select mode swaps the "more" button for the check icon. The icon's pressed or normal
        // state comes from whether this project's id is in selectedIds.
        if (selectMode) {
            projectViewHolder.getCheckState().setVisibility(View.VISIBLE);
            projectViewHolder.getMore().setVisibility(View.GONE);
            if (selectedIds.contains(id)) {
                projectViewHolder.getCheckState().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon24_select_press));
            } else {
                projectViewHolder.getCheckState().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon24_select_normal));
            }
        } else {
            projectViewHolder.getCheckState().setVisibility(View.GONE);
            projectViewHolder.getMore().setVisibility(View.VISIBLE);
        }

        // Listeners are attached again on every bind so they capture this bind's position. The
        // "more" view is passed as the anchor along with that position.
        projectViewHolder.getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(projectViewHolder.getMore(), dataPosition1);
                }
            }
        });

        // In select mode a tap toggles this id and reports the new state: true when it was just
        // added, false when removed. notifyItemChanged then rebinds only this row so its icon
        // updates. With no listener set, even the selection toggle is skipped.
        projectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (selectMode) {
                        if (selectedIds.contains(id)) {
                            selectedIds.remove(id);
                            listener.onSelectModeChanged(false);
                        } else {
                            selectedIds.add(id);
                            listener.onSelectModeChanged(true);
                        }
                        notifyItemChanged(dataPosition1);
                    } else {
                        listener.onItemClick(dataPosition1);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one for the footer, so an empty project list still yields one item, the footer
        // alone.
        return projects.size() + 1;
    }

    public void setListener(ClassifyProjectItemListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own set, not a copy, so changes made by the caller affect which rows
     * show as ticked.
     */
    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Turning select mode on clears any earlier selection. Turning it off keeps the ids.
     * notifyDataSetChanged rebinds every row so each one switches between the check icon and the
     * "more" button.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

        if (this.selectMode) {
            selectedIds.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * The boolean in onSelectModeChanged is the tapped project's new ticked state, not whether
     * select mode itself changed.
     */
    public interface ClassifyProjectItemListener {
        void onItemClick(int position);

        void onMoreClick(ImageView anchor, int position);

        void onSelectModeChanged(boolean enable);
    }

    /**
     * Holds the blank footer view, which needs no binding.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the child views once, when the holder is created, so binding only sets their
     * content.
     */
    public class ClassifyViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView name;
        public TextView createTime;
        public TextView duration;
        public ImageView more;
        public ImageView checkState;
        public ImageView exportTag;

        public ClassifyViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_project_cover);
            name = itemView.findViewById(R.id.tv_project_name);
            createTime = itemView.findViewById(R.id.tv_create_time);
            duration = itemView.findViewById(R.id.tv_project_duration);
            more = itemView.findViewById(R.id.iv_more);
            checkState = itemView.findViewById(R.id.iv_check_state);
            exportTag = itemView.findViewById(R.id.iv_export_tag);
        }

        public ImageView getCover() {
            return cover;
        }

        public TextView getName() {
            return name;
        }

        public TextView getCreateTime() {
            return createTime;
        }

        public TextView getDuration() {
            return duration;
        }

        public ImageView getExportTag() {
            return exportTag;
        }

        public ImageView getCheckState() {
            return checkState;
        }

        public ImageView getMore() {
            return more;
        }
    }
}
