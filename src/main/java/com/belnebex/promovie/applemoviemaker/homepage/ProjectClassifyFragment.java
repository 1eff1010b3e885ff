/*
 * Lists one category of projects vertically: the user's own projects when fragment_type is 1, or
 * templates when it is 2. The data comes from a ProjectClassifyViewModel shared at activity scope.
 * initView builds the adapter over `projects`. initData reads the type, subscribes to the matching
 * project stream, and also follows batch-mode toggles, delete-selected requests and tab changes,
 * so it relies on initView having run first. Presenter callbacks patch the list and post
 * LiveEventBus events (rename_project_success, copy_project_success, delete_project_success) for
 * other listeners. Emptiness is shown locally by the create prompt and reported to the ViewModel
 * only while this fragment's type is the selected tab.
 */
package com.belnebex.promovie.applemoviemaker.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.iMoviedfgdfMainActivity;
import com.belnebex.promovie.applemoviemaker.imovieprofree.ShiMovieActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.HomeActivity;
import com.belnebex.promovie.applemoviemaker.movieeditor.dfsd.TempActivity;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.project.Project;

import ui.base.BaseFragment;
import app.dialog2.LoadingDialog;
import app.ui.dialog.AlertDialog;
import app.util.ProjectActionGuard;
import app.home.adapter.ClassifyProjectAdapter;
import app.template.mvp.ProjectClassifyView;
import app.home.presenter.ProjectClassifyPresenter;
import app.home.presenter.ProjectClassifyViewModel;
import app.editor.dialog.ProjectMenuDialog;
import app.editor.dialog.RenameProjectDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 分类工程界面
 */
public class ProjectClassifyFragment extends BaseFragment<ProjectClassifyPresenter> implements ProjectClassifyView, ProjectActionGuard.ProjectActionGuardListener {

    /**
     * The type is stored in the arguments Bundle so it survives re-creation of the fragment;
     * initData reads it back.
     */
    public static ProjectClassifyFragment newInstance(int fragmentType) {
        Bundle args = new Bundle();
        args.putInt("fragment_type", fragmentType);
        ProjectClassifyFragment fragment = new ProjectClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays 0 when there are no arguments; then neither project stream is observed and the create
     * text keeps its layout value.
     */
    public int fragmentType;
    /**
     * Set to the host activity in initView and used for every dialog and activity launch, so it is
     * null until initView runs.
     */
    public Context context;
    public RecyclerView rv_classify_project;
    public RelativeLayout rl_create_project;
    public TextView tv_create_project;

    public ClassifyProjectAdapter adapter;
    public ArrayList<Project> projects;
    public ProjectClassifyViewModel mViewModel;
    public ProjectMenuDialog projectMenu;
    public LoadingDialog loadingDialog;
    public RenameProjectDialog renameDialog;
    /**
     * The tab type most recently emitted by the ViewModel; updateEmptyFlag compares it with
     * fragmentType.
     */
    public int selectedType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_project_classify;
    }

    @Override
    public void initView(View rootView) {
        projects = new ArrayList<>();
        context = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_classify_project.setLayoutManager(layoutManager);
        adapter = new ClassifyProjectAdapter(context, projects);
        rv_classify_project.setAdapter(adapter);

        adapter.setListener(new ClassifyProjectAdapter.ClassifyProjectItemListener() {
            @Override
            public void onItemClick(int position) {
                Project mProject = projects.get(position);
                String projectId = mProject.getProjectId();
                if (mProject.isExported()) {
                    ShiMovieActivity.start(context, projectId, 2);
                } else {
                    // 返回true时需等待onProjectPrepared回调再打开
                    boolean disturbed = ProjectActionGuard.getInstance().startWait(ProjectClassifyFragment.this, mProject.isTemplate(), projectId);
                    if (disturbed) {
                        showLoadingDialog(true);
                    } else {
                        showLoadingDialog(false);
                        if (mProject.isTemplate()) {
                            TempActivity.start(context, projectId);
                        } else {
                            HomeActivity.start(context, projectId);
                        }
                    }
                }
            }

            @Override
            public void onMoreClick(ImageView iv_more, int position) {
                //更多点击
                showProjectMenu(iv_more, position);
            }

            @Override
            public void onSelectModeChanged(boolean isMultiSelect) {
                // Multi-select mode changes in the adapter are pushed to the shared itemChecked
                // LiveData for the rest of the activity to observe.
                mViewModel.getItemChecked().setValue(isMultiSelect);
            }
        });

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            fragmentType = bundle.getInt("fragment_type");
        }
        mViewModel = new ViewModelProvider(requireActivity()).get(ProjectClassifyViewModel.class);
        // Only the stream matching the type is observed, and the create prompt's text is set to
        // fit it.
        if (fragmentType == 1) {
            mViewModel.getMineProjects().observe(this, myProjectLiveData -> {
                projects.clear();
                projects.addAll(myProjectLiveData);
                adapter.notifyDataSetChanged();
                refreshEmptyView();
            });
            String addVideoText = getResources().getString(R.string.add_new_project);
            tv_create_project.setText(addVideoText);
        } else if (fragmentType == 2) {
            mViewModel.getTemplateProjects().observe(this, myProjectLiveData -> {
                projects.clear();
                projects.addAll(myProjectLiveData);
                adapter.notifyDataSetChanged();
                refreshEmptyView();
            });
            String addTemplateText = getResources().getString(R.string.add_new_template);
            tv_create_project.setText(addTemplateText);
        }
        // Batch mode is driven from outside this fragment and is only forwarded to the adapter.
        mViewModel.getBatchMode().observe(this, response -> {
            adapter.setSelectMode(response);
        });
        mViewModel.getDeleteSelected().observe(this, haveItemSelect -> {
            // The presenter receives a copy of the list together with the adapter's selected ids,
            // so it works on a list separate from the one the adapter renders.
            HashSet<String> masterSet = adapter.getSelectedIds();
            ArrayList<Project> mList = new ArrayList<>(projects);
            presenter.removeSelected(mList, masterSet);
        });
        mViewModel.getTabType().observe(this, selectedType -> {
            // A tab switch can change which fragment is responsible for reporting emptiness, so
            // the flag is re-evaluated at once.
            this.selectedType = selectedType;
            updateEmptyFlag();
        });

    }

    public final void updateEmptyFlag() {
        // Only the fragment whose type matches the selected tab writes projectEmpty. For example,
        // with selectedType 2, the type 1 fragment writes nothing and cannot overwrite the
        // template tab's value.
        if (selectedType == fragmentType) {
            if (projects.size() > 0) {
                mViewModel.getProjectEmpty().setValue(false);
            } else {
                mViewModel.getProjectEmpty().setValue(true);
            }
        }
    }

    public final void refreshEmptyView() {
        // The create prompt is visible exactly when the list is empty, and the shared flag is
        // updated afterwards.
        if (projects.size() > 0) {
            rl_create_project.setVisibility(View.GONE);
        } else {
            rl_create_project.setVisibility(View.VISIBLE);
        }
        updateEmptyFlag();
    }

    /**
     * 显示删除
     */
    public final void showDeleteDialog(int position) {
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(context);
        builder.setTitleRes(R.string.menu_delete_tip);
        builder.setMessageRes(R.string.whether_to_delete_project_tip);
        // On confirm the presenter receives the whole list and the index, rather than the project
        // itself.
        builder.setPositiveButton(R.string.menu_delete_tip, (dialog, which) -> presenter.remove(projects, position));
        builder.setNegativeButtonRes(R.string.common_cancel);
        builder.create().show();
    }

    @Override
    public void onProjectPicked(Project mProject, int position) {
        // The renamed project is broadcast for other screens before its row is rebound.
        LiveEventBus.get("rename_project_success").post(mProject);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onProjectChosen(int position, Project mProject) {
        LiveEventBus.get("copy_project_success").post(mProject);
        // The copy goes to the top; the rows after it are rebound, and the list scrolls to
        // position 0 so the new item is visible.
        projects.add(0, mProject);
        adapter.notifyItemInserted(0);
        adapter.notifyItemRangeChanged(0, projects.size());
        rv_classify_project.scrollToPosition(0);
    }

    @Override
    public void showSelection(HashSet<String> selectedSet, List<Project> mList) {
        // An empty selection leaves the list untouched and posts nothing. Otherwise the list is
        // replaced by mList, one delete event with a null payload is posted, and the empty state
        // is refreshed.
        if (selectedSet.size() > 0) {
            projects.clear();
            projects.addAll(mList);
            adapter.notifyDataSetChanged();
            LiveEventBus.get("delete_project_success").post(null);
            refreshEmptyView();
        }
    }

    @Override
    public ProjectClassifyPresenter createPresenter() {
        return new ProjectClassifyPresenter();
    }


    @Override
    public void onResult(boolean result, SparseArray<Object> compile) {
        // Called back by ProjectActionGuard: index 0 of compile holds the template flag and index
        // 1 the project id. The loader is hidden first, and a false result opens nothing.
        showLoadingDialog(false);
        if (!result) {
            return;
        }
        boolean isTemplate = (boolean) compile.get(0);
        if (isTemplate) {
            TempActivity.start(context, (String) compile.get(1));
        } else {
            HomeActivity.start(context, (String) compile.get(1));
        }
    }

    /**
     * 打开项目菜单
     *
     * @param view
     * @param position
     */
    public final void showProjectMenu(View view, int position) {
        Project project = projects.get(position);
        if (null == projectMenu) {
            projectMenu = new ProjectMenuDialog(context, position);
        } else {
            projectMenu.dismiss();
        }
        projectMenu.setOffsetX(position);
        projectMenu.listener = (new ProjectMenuDialog.ProjectMenuListener() {
            @Override
            public void onAction(int action, Project mProject, int position) {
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
        // Shown with show(view, project), with no extra pixel offset as used on the home screen.
        projectMenu.show(view, project);
    }

    /**
     * 重命名工程
     */
    public final void showRenameDialog(Project project, int position) {
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
            renameDialog = null;
        }
        renameDialog = new RenameProjectDialog(context);
        renameDialog.setNameText(project.getName());
        renameDialog.setListener(name -> {
            //执行重命名逻辑
            presenter.rename(name, project, position);
            projects.get(position).setName(name);
            renameDialog.dismiss();
        });
        renameDialog.show();
    }

    /**
     * 显示加载框
     */
    public final void showLoadingDialog(boolean isLoading) {
        // Uses the context field set in initView. Hiding cancels the dialog but keeps the instance
        // for reuse.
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
    public void onIndexChanged(int position) {
        // The removed project is read and posted before projects.remove, because after removal the
        // same index points at the next item.
        LiveEventBus.get("delete_project_success").post(projects.get(position));
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, projects.size());
        projects.remove(position);
        refreshEmptyView();
    }

    public void onClickEvent(View view) {
        // Types other than 2, including the default 0, take the new-project path and log the
        // creation event; type 2 opens the template screen instead.
        if (view.getId() == R.id.iv_create_project) {
            if (fragmentType == 2) {
                context.startActivity(new Intent(getActivity(), iMoviedfgdfMainActivity.class));
            } else {
                AddiMovieActivity.startNewProject(getActivity());
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_new");
            }
        }
    }


}
