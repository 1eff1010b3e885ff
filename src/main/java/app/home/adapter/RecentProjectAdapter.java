/*
 * Shows at most three recent projects as cards on top of a HeaderAdapter base, which calls the
 * data and header hooks overridden here. Binding loads each project's first cover with Glide and
 * sets its name, date, duration and export tag. Taps on a card, on its "more" button, or on a
 * type-2 row are forwarded to the listener. When the list is empty, hasHeader reports true, the
 * item layout is a placeholder, and the placeholder count is worked out from screen width. Holiday
 * theme colours are applied when each project holder is created.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.cydalin.mid.project.Project;

import app.dialog2.HeaderAdapter;
import app.pro.feature.TemplateConfig;
import app.util.TimeUtils;
import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class RecentProjectAdapter extends HeaderAdapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Project> projects;
    public RecentProjectItemListener listener;

    public RecentProjectAdapter(Context context, List<Project> projects, int screenWidth) {
        super(context);
        this.context = context;
        this.projects = projects;
        ScreenUtils.dpToPx(context, 91);
    }

    // at most three recent projects are shown
    @Override
    public int getDataCount() {
        // For example, 5 projects give 3 and 0 projects give 0.
        return Math.min(projects.size(), 3);
    }

    @Override
    public boolean hasHeader() {
        // Reports a header only when there is no project to show, whether the list is null or
        // empty.
        return projects == null || projects.isEmpty();
    }

    @Override
    public int getDataViewType(int dataPosition) {
        // Every data item reports type 1, so data rows are built as project cards.
        return 1;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // The placeholder layout is returned whatever the view type is.
        return R.layout.item_project_list_placeholder;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 2 builds the "more" row, whose tap calls onAddClick. Every other type builds a
        // project card.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_project_more, parent, false);
            return new MoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_project_item, parent, false);
            return new ProjectViewHolder(view);
        }
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder viewHolder, int dataPosition) {
        // With no projects, bindItem does nothing, so any item shown in that state keeps its
        // layout as inflated.
        if (projects == null || projects.isEmpty()) {
            return;
        }

        if (viewHolder.getItemViewType() == 2) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) viewHolder;
            moreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else {
            ProjectViewHolder projectViewHolder = (ProjectViewHolder) viewHolder;
            // dataPosition is used directly as the index into projects.
            Project project = projects.get(dataPosition);

            String cover = "";
            List<String> coverList = project.getCover();
            if (coverList != null && coverList.size() > 0) {
                cover = coverList.get(0);
            }
            // Unlike ClassifyProjectAdapter, this load is not forced to a bitmap.
            Glide.with(context).load(cover).centerCrop().skipMemoryCache(false).dontAnimate().into(projectViewHolder.getCover());

            if (project.isExported()) {
                projectViewHolder.getExportTag().setVisibility(View.VISIBLE);
            } else {
                projectViewHolder.getExportTag().setVisibility(View.GONE);
            }

            projectViewHolder.getName().setText(project.mName);
            // Only the date is shown here, not the full date and time.
            String formatDate = TimeUtils.formatDate(project.getModifyTime());
            projectViewHolder.getCreateTime().setText(formatDate);

            String duration = TimeUtils.formatScaledTime(project.getDuration());
            projectViewHolder.getDuration().setText(duration);

            // Listeners are attached again on every bind so each one captures the position of the
            // project now in this holder.
            projectViewHolder.getMore().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(projectViewHolder.getMore(), dataPosition);
                    }
                }
            });

            projectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(dataPosition);
                    }
                }
            });
        }
    }

    @Override
    public int computeHeaderCount(Context context) {
        // Gives the number of 148dp cells needed to fill the screen width, rounded up. The 1.0F
        // forces float division so the ceiling is not lost to integer truncation. For example, a
        // 1080px screen at 3x density gives 148dp = 444px, and 1080 / 444 = 2.43, which rounds up
        // to 3.
        return (int) Math.ceil(ScreenUtils.getScreenWidth(context) * 1.0F / ScreenUtils.dpToPx(context, 148));
    }

    public void setListener(RecentProjectItemListener listener) {
        this.listener = listener;
    }

    /**
     * onMoreClick receives the "more" view as the anchor. onAddClick fires only from the type-2
     * row.
     */
    public interface RecentProjectItemListener {
        void onItemClick(int position);

        void onMoreClick(ImageView anchor, int position);

        void onAddClick();
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView name;
        public TextView createTime;
        public TextView duration;
        public ImageView more;
        public ImageView exportTag;
        /**
         * This view is only used to apply the holiday background colour.
         */
        public ImageView background;

        public ProjectViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_project_cover);
            name = itemView.findViewById(R.id.tv_project_name);
            createTime = itemView.findViewById(R.id.tv_create_time);
            duration = itemView.findViewById(R.id.tv_project_duration);
            more = itemView.findViewById(R.id.iv_more);
            exportTag = itemView.findViewById(R.id.iv_export_tag);
            background = itemView.findViewById(R.id.iv_home_project_bg);

            // holiday theme 1 uses the christmas colors
            if (TemplateConfig.getHolidayTheme() == 1L) {
                // The theme is checked once, when the holder is created, not on each bind. Holders
                // created before a theme change keep the colours they started with.
                background.setBackgroundColor(ColorUtils.getColor(R.color.christmas_home_project_bg));
                name.setTextColor(ColorUtils.getColor(R.color.christmas_home_project_name));
                createTime.setTextColor(ColorUtils.getColor(R.color.christmas_home_project_create_time));
                duration.setTextColor(ColorUtils.getColor(R.color.christmas_home_project_create_time));
                more.setImageResource(R.drawable.icon24_project_more_chirstmas);
            }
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

        public ImageView getMore() {
            return more;
        }

        public ImageView getExportTag() {
            return exportTag;
        }
    }
}
