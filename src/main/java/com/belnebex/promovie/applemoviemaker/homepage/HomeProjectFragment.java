/*
 * Shows the home screen's horizontal strip of recent projects, fed by a HomeProjectViewModel
 * shared at activity scope and changed through HomeProjectPresenter. observeViewModel replaces the
 * contents of `projects` on each emission, then refreshes the adapter, the pull and scroll state
 * and the empty placeholder, so it relies on initRecyclerView having already built recentAdapter.
 * Tapping an exported project opens its viewer at once. Tapping any other project asks
 * ProjectActionGuard whether to wait; if it says yes, a loading dialog stays up until onResult
 * opens the editor. The more button opens a menu whose actions lead to rename, delete confirmation
 * or a presenter copy, and the presenter's callbacks then patch the list and the adapter.
 */
package com.belnebex.promovie.applemoviemaker.homepage;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.view.recycle.PullHorizontalRefreshLayout;
import com.belnebex.promovie.applemoviemaker.imovieprofree.ProjectListiOmvieActivity;
import com.belnebex.promovie.applemoviemaker.imovieprofree.ShiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.dfsd.TempActivity;
import com.belnebex.promovie.applemoviemaker.view.NonScrollLayoutManager;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.project.Project;

import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import app.pro.feature.TemplateConfig;
import app.editor.core.ui.base.BaseLazyFragment;
import template.preview.item.RefreshCallback;
import template.preview.item.RefreshHeaderView;
import app.dialog2.LoadingDialog;
import app.ui.dialog.AlertDialog;
import app.util.ProjectActionGuard;
import app.home.adapter.RecentProjectAdapter;
import app.template.mvp.HomeProjectView;
import app.home.presenter.HomeProjectPresenter;
import app.home.presenter.HomeProjectViewModel;
import app.editor.dialog.ProjectMenuDialog;
import app.editor.dialog.RenameProjectDialog;

import java.util.ArrayList;

/**
 * 主页-工程界面
 */
public class HomeProjectFragment extends BaseLazyFragment<HomeProjectPresenter> implements HomeProjectView, ProjectActionGuard.ProjectActionGuardListener {

    public static HomeProjectFragment newInstance() {
        return new HomeProjectFragment();
    }

    /**
     * These three views are assigned by HomeProjectFragment_ViewBinding's constructor and set back
     * to null by its unbind; initRecyclerView dereferences mRecyclerView and refreshLayout, so the
     * binding must run before it.
     */
    public RecyclerView mRecyclerView;
    public PullHorizontalRefreshLayout refreshLayout;
    public RelativeLayout rl_no_project;

    /**
     * Mirrors the ViewModel's loading LiveData; updateEmptyView shows the placeholder only when
     * this is true, so an empty list that arrives before loading finishes shows nothing.
     */
    public boolean isDataLoaded;//是否加载完成
    /**
     * The list the adapter renders. initRecyclerView replaces this first instance with a fresh
     * list that it hands to the adapter, and every later change clears it, adds to it or removes
     * from it in place.
     */
    public ArrayList<Project> projects = new ArrayList<>();
    public ProjectMenuDialog projectMenu;
    public RecentProjectAdapter recentAdapter;
    public RefreshHeaderView refreshHeader;
    public LoadingDialog loadingDialog;
    public RenameProjectDialog renameDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_project;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        observeViewModel();//进行数据监听
    }

    @Override
    public void initView(View rootView) {
        initRecyclerView();
        // Theme type 1 switches the create-project prompt's text colour and its three guide icons
        // to the dark colour and the _black drawables; any other theme keeps what the layout
        // defines.
        if (TemplateConfig.getThemeType() == 1) {
            TextView tv_create_project = rootView.findViewById(R.id.tv_create_project);
            ImageView iv_create_guide_left_icon = rootView.findViewById(R.id.iv_create_guide_left_icon);
            ImageView iv_create_guide_right_icon = rootView.findViewById(R.id.iv_create_guide_right_icon);
            ImageView iv_create_guide_bottom_icon = rootView.findViewById(R.id.iv_create_guide_bottom_icon);
            tv_create_project.setTextColor(ColorUtils.getColor(R.color.clip_text_color_dark));
            iv_create_guide_left_icon.setImageResource(R.drawable.add_project_pt_1_black);
            iv_create_guide_right_icon.setImageResource(R.drawable.add_project_pt_2_black);
            iv_create_guide_bottom_icon.setImageResource(R.drawable.ic_create_project_union_black);
        }

    }

    @Override
    public String getLogTag() {
        return "LazyLog_HomeProjectFragment";
    }

    @Override
    public HomeProjectPresenter createPresenter() {
        return new HomeProjectPresenter();
    }

    /**
     * ViewModel监听数据
     */
    public void observeViewModel() {
        // The ViewModel is requested from the activity, so this fragment shares one
        // HomeProjectViewModel instance with anything else in the same activity that asks for it.
        HomeProjectViewModel mViewModel = new ViewModelProvider(requireActivity()).get(HomeProjectViewModel.class);
        // Each emission replaces the whole list, so a full notifyDataSetChanged is used and the
        // pull and scroll thresholds and the placeholder are recomputed from the new size.
        mViewModel.getProjects().observe(this, myProjectLiveData -> {
            projects.clear();
            projects.addAll(myProjectLiveData);
            recentAdapter.notifyDataSetChanged();
            updateRefreshState();
            updateEmptyView();
        });
        // The loading flag only affects the placeholder; it does not touch the list or the refresh
        // state.
        mViewModel.getLoading().observe(this, isLoaded -> {
            isDataLoaded = isLoaded;
            updateEmptyView();
        });
    }

    /**
     * 打开项目菜单
     *
     * @param position
     */
    public final void showProjectMenu(View view, int position) {
        // The position must be a valid index into projects; the project is read before the menu is
        // reused so the menu is anchored to the current item.
        Project project = projects.get(position);
        // The menu is built once with the first position it is used for. Later calls dismiss the
        // open instance and reuse it, resetting the offset and the listener so that its actions
        // report the current item.
        if (null == projectMenu) {
            projectMenu = new ProjectMenuDialog(getContext(), position);
        } else {
            projectMenu.dismiss();
        }
        projectMenu.setOffsetX(position);
        projectMenu.listener = (new ProjectMenuDialog.ProjectMenuListener() {
            @Override
            public void onAction(int action, Project mProject, int position) {
                // Action 1 opens the rename dialog, 2 the delete confirmation and 3 asks the
                // presenter for a copy; any other action code is ignored.
                switch (action) {
                    case 1:
                        showRenameDialog(mProject, position);
                        break;
                    case 2:
                        showDeleteDialog(position);
                        break;
                    case 3:
                        presenter.copy(mProject, position);
                        break;
                }
            }
        });
        // The 16 dp offset is converted to pixels for the current screen before the menu is
        // anchored to the tapped view.
        projectMenu.showAnchored(view, ScreenUtils.dp2px(getContext(), 16), project);
    }

    @Override
    public void onProjectSelected(int position, Project mProject) {
        // The reported project is prepended and the whole strip rebound; updateRefreshState then
        // re-evaluates the thresholds, so growing from 2 to 3 items turns pull-to-refresh on.
        projects.add(0, mProject);
        recentAdapter.notifyDataSetChanged();
        updateRefreshState();
    }

    @Override
    public void onProjectRenamed(Project mProject, int position) {
        // Only this row is rebound; the new name was already written into the list item by
        // showRenameDialog.
        recentAdapter.notifyItemChanged(position);
    }

    @Override
    public void onProjectRemoved(Project mProject, int position) {
        // The adapter is told about the removal and the shift of the rows after it, and then the
        // item leaves the backing list.
        recentAdapter.notifyItemRemoved(position);
        recentAdapter.notifyItemRangeChanged(position, projects.size());
        projects.remove(position);
        // When the last project goes, pull and scroll are switched off directly;
        // updateRefreshState below reaches the same result for an empty list.
        if (null == projects || projects.isEmpty()) {
            refreshLayout.setEnable(false);
            setLayoutScrollEnabled(false);
        }
        updateRefreshState();
    }

    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView() {
        // The header is created and installed only on the first call, so calling this method again
        // does not add a second header.
        refreshLayout.setRefreshMode(0);
        if (refreshHeader == null) {
            refreshHeader = new RefreshHeaderView(getContext());
            refreshLayout.setHeadListener(refreshHeader, 1);
        }
        // Pulling the strip past its end triggers onItemShow, which ends the right-edge refresh at
        // once and opens the full project list with the argument 1.
        refreshLayout.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onItemShow() {
                refreshLayout.finishRightRefresh();
                ProjectListiOmvieActivity.start(getContext(), 1);
            }

            @Override
            public void onItemHide() {

            }
        });
        // Change animations are turned off, so the notifyItemChanged used after a rename rebinds
        // the row without a change animation.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        projects = new ArrayList<>();
        // NonScrollLayoutManager lets setLayoutScrollEnabled lock horizontal scrolling while the
        // strip is empty.
        mRecyclerView.setLayoutManager(new NonScrollLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recentAdapter = new RecentProjectAdapter(getContext(), projects, 3);
        mRecyclerView.setAdapter(recentAdapter);

        recentAdapter.setListener(new RecentProjectAdapter.RecentProjectItemListener() {
            @Override
            public void onItemClick(int position) {
                //点击item 事件
                Project mProject = projects.get(position);
                String projectId = mProject.getProjectId();

                // Exported projects go straight to ShiMovieActivity and skip the guard; every
                // other project passes through ProjectActionGuard.
                if (mProject.isExported()) {
                    ShiMovieActivity.start(getContext(), projectId, 2);
                } else {
                    // 返回true时需等待onProjectPrepared回调再打开
                    boolean disturbed = ProjectActionGuard.getInstance().startWait(HomeProjectFragment.this, mProject.isTemplate(), projectId);
                    if (disturbed) {
                        showLoadingDialog(true);
                    } else {
                        showLoadingDialog(false);
                        if (mProject.isTemplate()) {
                            TempActivity.start(getContext(), projectId);
                        } else {
                            HomeActivity.start(getContext(), projectId);
                        }
                    }
                }
                // Logged on every item tap, whichever branch was taken.
                TrackEventUtils.trackEvent("main_page", "project_script", "1");
            }

            @Override
            public void onMoreClick(ImageView iv_more, int position) {
                //点击更多 事件
                showProjectMenu(iv_more, position);
            }

            @Override
            public void onAddClick() {

            }
        });
    }

    /**
     * 更新空白界面
     */
    public final void updateEmptyView() {
        // With loading finished and 0 projects the placeholder is shown; while loading is false it
        // stays hidden, even for an empty list.
        if (isDataLoaded && projects.isEmpty()) {
            rl_no_project.setVisibility(View.VISIBLE);
        } else {
            rl_no_project.setVisibility(View.GONE);
        }
    }

    /**
     * 设置RecyclerView滚动
     */
    public final void setLayoutScrollEnabled(boolean enable) {
        // The instanceof check makes this a no-op if a different layout manager is ever installed.
        if (mRecyclerView.getLayoutManager() instanceof NonScrollLayoutManager) {
            ((NonScrollLayoutManager) mRecyclerView.getLayoutManager()).setScrollEnabled(enable);
        }
    }


    /**
     * 更新刷新状态
     */
    public final void updateRefreshState() {
        // With 2 projects, pull-to-refresh is off but scrolling stays on; with 0 both are off;
        // with 3 or more both are on.
        if (projects.size() < 3) {
            refreshLayout.setEnable(false);
        } else {
            refreshLayout.setEnable(true);
        }
        if (projects.isEmpty()) {
            setLayoutScrollEnabled(false);
        } else {
            setLayoutScrollEnabled(true);
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
    }

    /**
     * 重命名工程
     */
    public final void showRenameDialog(Project project, int position) {
        // Only one rename dialog exists at a time; a visible one is dismissed and dropped before a
        // new one is built.
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
            renameDialog = null;
        }
        renameDialog = new RenameProjectDialog(getContext());
        renameDialog.setNameText(project.getName());
        renameDialog.setListener(new RenameProjectDialog.OnRenameListener() {
            @Override
            public void onRename(String name) {
                //执行重命名逻辑
                presenter.rename(name, project, position);
                projects.get(position).setName(name);
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * 显示删除
     */
    public final void showDeleteDialog(int position) {
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(getContext());
        builder.setTitleRes(R.string.menu_delete_tip);
        builder.setMessageRes(R.string.whether_to_delete_project_tip);
        builder.setPositiveButton(R.string.menu_delete_tip, (dialog, which) -> {
            // The position is checked again when the user confirms, because a ViewModel emission
            // can replace the list while the dialog is open; an out-of-range position does
            // nothing.
            if (position >= 0 && position < projects.size()) {
                Project project = projects.get(position);
                presenter.remove(project, position);
            }
        });
        builder.setNegativeButtonRes(R.string.common_cancel);
        builder.create().show();
    }

    /**
     * 显示加载框
     */
    public final void showLoadingDialog(boolean isLoading) {
        final Context context = getContext();
        // Returns without doing anything when the fragment has no context. Hiding uses cancel and
        // keeps the instance, so the next show reuses the same dialog.
        if (context == null) return;
        if (isLoading) {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(context, true);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (null != loadingDialog) {
                loadingDialog.cancel();
            }
        }
    }

    @Override
    public void onResult(boolean result, SparseArray<Object> extra) {
        showLoadingDialog(false);
        if (result && getContext() != null) {
            boolean istemp = (boolean) extra.get(0);
            if (istemp) {
                TempActivity.start(getContext(), (String) extra.get(1));
            } else {
                HomeActivity.start(getContext(), (String) extra.get(1));
            }
        }
    }
}
