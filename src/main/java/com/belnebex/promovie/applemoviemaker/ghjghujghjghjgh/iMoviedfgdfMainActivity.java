/*
 * Shows the template catalogue as tabs over a ViewPager, one page per category, with an error text
 * when the catalogue fails to load. initView builds the pager adapter with no catalogue yet and
 * links the tabs to it. initData asks the TemplatesMainPresenter to load. showTemplatesMain hands
 * the result to the adapter, which builds the pages. A null catalogue shows the error text and is
 * still passed to the adapter.
 */
package com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;
import com.google.android.material.tabs.TabLayout;

import app.galrono.templates.TemplatesMainPresenter;
import app.galrono.templates.TemplatesMainView;
import app.galrono.templates.TemplatesPagerAdapter;
import ui.base.BaseActivity;

/**
 * The template catalogue: one tab per template category, each a TemplatesMainPagerFragment.
 */
public class iMoviedfgdfMainActivity extends BaseActivity<TemplatesMainPresenter> implements TemplatesMainView {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView errorView;
    public TemplatesPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_templates_main;
    }

    @Override
    public TemplatesMainPresenter createPresenter() {
        return new TemplatesMainPresenter();
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tl_templates);
        viewPager = findViewById(R.id.vp_templates);
        errorView = findViewById(R.id.tv_templates_error);
        findViewById(R.id.iv_templates_back).setOnClickListener(v -> finish());
        pagerAdapter = new TemplatesPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, null);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager takes the tab titles from the adapter, so the tabs follow whatever
        // setMainBean builds.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {
        presenter.loadMainTemplates(this);
    }

    @Override
    public void showTemplatesMain(TemplatesMainBean templatesMainBean) {
        errorView.setVisibility(templatesMainBean == null ? View.VISIBLE : View.GONE);
        pagerAdapter.setMainBean(templatesMainBean);
    }
}
