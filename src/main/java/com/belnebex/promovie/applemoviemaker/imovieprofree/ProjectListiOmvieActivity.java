/*
 * Lists saved projects on two tabs, edit and template, and shares ProjectClassifyViewModel with
 * the child page fragments. initView builds the pages and titles. initData reads the requested
 * tab, registers observers and asks the presenter to load projects, and the result comes back
 * through showProjectList, which splits the list and pushes both halves into the view model. Batch
 * delete mode is entered from the batch icon. It ends from the close button, the back key, delete
 * confirmation, or an empty project list, and each path goes through setBatchMode, which resets
 * the selection count and publishes the mode to the view model. Save and export events trigger a
 * full reload.
 */
package com.belnebex.promovie.applemoviemaker.imovieprofree;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.c.Action;
import com.g.GetData;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.homepage.ProjectClassifyFragment;
import com.google.android.material.tabs.TabLayout;
import com.cydalin.mid.project.Project;

import app.ui.dialog.AlertDialog;
import app.home.presenter.ProjectClassifyViewModel;
import app.home.presenter.ProjectListPresenter;
import app.template.mvp.ProjectListView;
import app.media.picker.ProjectPagerAdapter;
import ui.base.BaseActivity;
import ui.base.BaseFragment;
import app.util2.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：作品列表
 */
public class ProjectListiOmvieActivity extends BaseActivity<ProjectListPresenter> implements ProjectListView {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView iv_batch_item;
    public LinearLayout ll_bottom_delete;
    public ImageButton btn_batch_delete_icon;
    public TextView tv_batch_delete_text;

    public ArrayList<BaseFragment> fragments;
    public List<String> tabTitles;
    public ProjectClassifyViewModel viewModel;
    public boolean batchMode;
    /**
     * Changed by plus or minus one per item check event and reset to 0 by setBatchMode; it drives
     * whether delete is enabled and what its label shows.
     */
    public int selectedCount;
    public String allTitle;
    public String templateTitle;
    // 1 为编辑作品页，2 为模板页
    public int currentTabType = 1;

    /**
     * Only selectIndex 2 selects the template tab; any other value leaves currentTabType at 1.
     */
    public static void start(Context context, int selectIndex) {
        Intent intent = new Intent(context, ProjectListiOmvieActivity.class);
        intent.putExtra("select_fragment", selectIndex);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        GetData.showFullAds(this, "project_list");
        return R.layout.activity_my_project_list;
    }

    @Override
    public void initView() {
        Action.showBanner(this);
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        // The edit tab is page 0 and the template tab is page 1, which setCurrentItem(1) in
        // showProjectList relies on.
        fragments.add(ProjectClassifyFragment.newInstance(1));
        fragments.add(ProjectClassifyFragment.newInstance(2));
        allTitle = ColorUtils.getString(R.string.edit_operation_edit_edit);
        templateTitle = ColorUtils.getString(R.string.temp_detail_title);
        tabTitles.add(allTitle);
        tabTitles.add(templateTitle);
        setupViewPager();

    }

    @Override
    public ProjectListPresenter createPresenter() {
        return new ProjectListPresenter();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            int index = intent.getIntExtra("select_fragment", 0);
            if (index == 2) {
                currentTabType = 2;
            }
        }
        // The view model is created before loadProjects, because showProjectList writes into it.
        viewModel = new ViewModelProvider(this).get(ProjectClassifyViewModel.class);
        presenter.loadProjects();
        viewModel.getItemChecked().observe(this, isChecked -> {
            // Example: checking three items and unchecking one leaves 2, so delete is enabled and
            // labelled with the delete text followed by "(2)".
            selectedCount += isChecked ? 1 : -1;
            if (selectedCount > 0) {
                btn_batch_delete_icon.setEnabled(true);
                ll_bottom_delete.setEnabled(true);
                String txt = ColorUtils.getString(R.string.bottom_clip_delete) + "(" + selectedCount + ")";
                tv_batch_delete_text.setText(txt);
            } else {
                btn_batch_delete_icon.setEnabled(false);
                ll_bottom_delete.setEnabled(false);
                tv_batch_delete_text.setText("");
            }
        });
        // An empty list hides the batch icon and also ends batch mode if it is on.
        viewModel.getProjectEmpty().observe(this, empty -> {
            iv_batch_item.setVisibility(empty ? View.GONE : View.VISIBLE);
            if (empty && batchMode) {
                // 退出批量模式
                batchMode = false;
                setBatchMode(batchMode);
            }
        });
        // Both events reload the whole list rather than updating the one project they carry.
        LiveEventBus.get("save_project_success", Project.class).observe(this, project -> onProjectChanged(project));
        LiveEventBus.get("project_export_success", Project.class).observe(this, project -> onProjectChanged(project));

    }

    public final void setupViewPager() {
        ProjectPagerAdapter adapter = new ProjectPagerAdapter(getSupportFragmentManager(), 1, fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // With only two pages, this keeps both page fragments in memory while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab type comes from comparing title strings; if both titles held the same
                // text, the first branch would always win.
                String title = tabTitles.get(position);
                if (title.equals(allTitle)){
                    currentTabType = 1;
                }else if (title.equals(templateTitle)){
                    currentTabType = 2;
                }
                // Publishing the tab type lets the page fragments react to the selected tab.
                viewModel.getTabType().setValue(currentTabType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_list_close:
                // When batch mode is on, close only leaves batch mode instead of closing the
                // screen.
                if (batchMode){
                    batchMode = false;
                    setBatchMode(batchMode);
                }else {
                    onBackPressed();
                }
                break;
            case R.id.iv_batch_item:
                batchMode = !batchMode;
                setBatchMode(batchMode);
                break;
            case R.id.ll_bottom_delete:
                showDeleteConfirm();
                break;
        }
    }

    public final void showDeleteConfirm() {
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
        builder.setTitleRes(R.string.menu_delete_tip);
        builder.setMessageRes(R.string.whether_to_delete_project_tip);
        builder.setPositiveButton(R.string.menu_delete_tip, (dialog, which) -> {
            // The page fragments are signalled to delete their selected items, and batch mode then
            // ends, which also resets the count.
            viewModel.getDeleteSelected().setValue(true);
            batchMode = false;
            setBatchMode(batchMode);
        });
        builder.setNegativeButtonRes(R.string.common_cancel);
        builder.create().show();
    }

    /**
     * Hides or shows the delete bar and always starts with the delete controls disabled and the
     * count at 0, because each entry or exit begins with an empty selection.
     */
    public final void setBatchMode(boolean isOpen) {
        ll_bottom_delete.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        btn_batch_delete_icon.setEnabled(false);
        ll_bottom_delete.setEnabled(false);
        tv_batch_delete_text.setEnabled(false);
        tv_batch_delete_text.setText("");
        selectedCount = 0;
        iv_batch_item.setSelected(isOpen);
        viewModel.getBatchMode().setValue(isOpen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In batch mode the back key is consumed to leave batch mode instead of closing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && batchMode) {
            batchMode = false;
            setBatchMode(batchMode);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showProjectList(List<Project> projectList) {
        // Results that arrive after the activity starts closing are ignored.
        if (isFinishing() || isDestroyed())
            return;
        ArrayList<Project> template = new ArrayList<>();
        ArrayList<Project> mine = new ArrayList<>();
        for (Project project : projectList) {
            if (project.isTemplate()) { // 模板
                template.add(project);
            } else {
                mine.add(project);
            }
        }
        viewModel.getTemplateProjects().setValue(template);
        viewModel.getMineProjects().setValue(mine);
        //只有模板作品或选中模板页时，显示模板tab
        if ((mine.size() <= 0 && template.size() > 0) || currentTabType == 2) {
            // Page 1 is the template tab. Example: no own projects and three templates switch to
            // it; so does a start request for the template tab, even when own projects exist.
            viewPager.setCurrentItem(1);
        }
    }

    public final void onProjectChanged(Project project) {
        presenter.loadProjects();
    }
}
