/*
 * Shows one category of the template catalogue as a two-column grid of covers. A tap hands the
 * whole category to the preview screen. The category id and name come from the arguments that
 * newInstance sets. onInitView builds the grid over two lists the fragment owns, and initData asks
 * the TemplateListPresenter to load the catalogue. The catalogue comes back through showMainBean,
 * which passes it to the presenter with this page's category, and showCategoryLists refills the
 * cover and lock lists in place and redraws. openPreview reads the presenter's own parallel lists,
 * not the fragment's, so those must be filled before a cover can be tapped.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.dfgdfgdf.TemplatesiMovieActivity;

import app.galrono.templates.TemplateAdapter;
import app.galrono.templates.TemplateListPresenter;
import app.galrono.templates.TemplateListView;
import ui.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One category page of the template catalogue: the category's templates as a grid of covers; a
 * tap opens the preview screen (TemplatesiMovieActivity) on that template.
 */
public class TemplatesMainPagerFragment extends BaseFragment<TemplateListPresenter> implements TemplateListView {
    /**
     * Taken from the cid argument; 255 when there are no arguments or no cid. It is also sent to
     * the preview as template_type.
     */
    public int categoryId;
    public String categoryName;
    public RecyclerView listView;
    public TextView errorView;
    public TemplateAdapter adapter;
    /**
     * The adapter is given these very list objects, so they are cleared and refilled, never
     * replaced, to keep the grid in step.
     */
    public final List<String> covers = new ArrayList<>();
    /**
     * Shares indexes with covers: entry i is the lock mode of cover i.
     */
    public final List<String> lockModes = new ArrayList<>();

    public static TemplatesMainPagerFragment newInstance(int cid, String name) {
        TemplatesMainPagerFragment fragment = new TemplatesMainPagerFragment();
        Bundle args = new Bundle();
        args.putInt("cid", cid);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TemplateListPresenter createPresenter() {
        return new TemplateListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_templates_main_pager;
    }

    @Override
    public void onInitView(View v) {
        Bundle args = getArguments();
        // 255 serves both as the default without arguments and as the default for a missing key.
        categoryId = args == null ? 255 : args.getInt("cid", 255);
        categoryName = args == null ? null : args.getString("name");
        listView = v.findViewById(R.id.rv_templates);
        errorView = v.findViewById(R.id.tv_templates_error);
        listView.setLayoutManager(new GridLayoutManager(v.getContext(), 2));
        adapter = new TemplateAdapter(covers, lockModes);
        // The adapter's list argument is not used. The position alone picks the template in the
        // presenter's lists.
        adapter.setOnItemClickListener((position, list) -> openPreview(position));
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter.loadTemplates(requireContext());
    }

    @Override
    public void showMainBean(TemplatesMainBean templatesMainBean) {
        errorView.setVisibility(View.GONE);
        // The whole catalogue goes to the presenter with this page's category id, and the
        // presenter picks out the templates to show.
        presenter.populateLists(templatesMainBean, categoryId);
    }

    @Override
    public void showLoadError() {
        // The null check lets a load error arrive before onInitView has found the view.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCategoryLists(List<String> coverList, List<String> lockModeList, List<String> nameList, List<String> ids) {
        // Names and ids are not kept here, because openPreview reads them from the presenter.
        covers.clear();
        covers.addAll(coverList);
        lockModes.clear();
        lockModes.addAll(lockModeList);
        adapter.notifyDataSetChanged();
    }

    /** Hands the category's lists to the preview screen, as its extras name them. */
    public void openPreview(int position) {
        // Maps each template id, parsed as an integer, to its name at the same index. Ids "12" and
        // "40" with names A and B give {12=A, 40=B}. A non-numeric id throws NumberFormatException
        // and no preview opens.
        HashMap<Integer, String> descriptions = new HashMap<>();
        for (int i = 0; i < presenter.names.size(); i++) {
            descriptions.put(Integer.parseInt(presenter.ids.get(i)), presenter.names.get(i));
        }
        Intent intent = new Intent(requireContext(), TemplatesiMovieActivity.class);
        // Each list is copied into a new ArrayList, so the extra is Serializable and the preview
        // gets its own copy rather than the presenter's live list.
        intent.putExtra("list_covers", (Serializable) new ArrayList<>(presenter.covers));
        intent.putExtra("list_preview_video", (Serializable) new ArrayList<>(presenter.previewUrls));
        intent.putExtra("list_preview_video_md5", (Serializable) new ArrayList<>(presenter.previewMd5s));
        intent.putExtra("list_ids", (Serializable) new ArrayList<>(presenter.ids));
        intent.putExtra("list_video_count", (Serializable) new ArrayList<>(presenter.clipCounts));
        intent.putExtra("list_video_times", (Serializable) new ArrayList<>(presenter.clipDurations));
        intent.putExtra("list_download_urls", (Serializable) new ArrayList<>(presenter.downloadUrls));
        intent.putExtra("list_download_url_md5", (Serializable) new ArrayList<>(presenter.md5s));
        intent.putExtra("list_lock_mode", (Serializable) new ArrayList<>(presenter.lockModes));
        intent.putExtra("list_des", descriptions);
        // The index of the tapped cover, the same in every list above.
        intent.putExtra("position", position);
        intent.putExtra("template_type", categoryId);
        intent.putExtra("from", "templates_main");
        startActivity(intent);
    }
}
