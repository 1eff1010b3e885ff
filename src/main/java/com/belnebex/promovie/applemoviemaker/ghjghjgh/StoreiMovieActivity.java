/*
 * The pager's positions are the TAB_ constants, and TITLES gives each page its tab label in the
 * same order; the tab layout mirrors the pager. The static helpers put the wanted tab into
 * EXTRA_TAB, and onCreate turns to that page after wiring the pager. The purchase view model is
 * refreshed on creation so that pages see current ownership.
 */
package com.belnebex.promovie.applemoviemaker.ghjghjgh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.featured.MarketFeaturedFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.filter.MarketFilterFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.function.MarketFunctionFragment;
import com.belnebex.promovie.applemoviemaker.ghjghjgh.sticker.MarketStickerFragment;
import com.google.android.material.tabs.TabLayout;

import app.billing.PayViewModel;

/**
 * The material store: featured items, sticker packs, filters and paid features, one tab each.
 */
public class StoreiMovieActivity extends AppCompatActivity {
    public static final String EXTRA_TAB = "store_tab";
    public static final int TAB_FEATURED = 0;
    public static final int TAB_STICKERS = 1;
    public static final int TAB_FILTERS = 2;
    public static final int TAB_FUNCTIONS = 3;
    /**
     * Indexed by tab position, so its order must match the TAB_ constants and the switch in
     * getItem; its length sets the page count.
     */
    private static final int[] TITLES = {R.string.store_tab_featured, R.string.store_tab_stickers,
            R.string.store_tab_filters, R.string.store_tab_functions};

    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Every launch helper passes through here, so the tab always travels as the EXTRA_TAB int.
     */
    public static Intent intent(Context context, int tab) {
        return new Intent(context, StoreiMovieActivity.class).putExtra(EXTRA_TAB, tab);
    }

    public static void start(Context context) {
        context.startActivity(intent(context, TAB_FEATURED));
    }

    public static void startStickers(Context context) {
        context.startActivity(intent(context, TAB_STICKERS));
    }

    /** Backgrounds and fonts have no page of their own: the featured page lists them. */
    public static void startBackgrounds(Context context) {
        context.startActivity(intent(context, TAB_FEATURED));
    }

    public static void startFonts(Context context) {
        context.startActivity(intent(context, TAB_FEATURED));
    }

    public static void startFilterForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity, TAB_FILTERS), requestCode);
    }

    /** Opens the store on a page for a result: 1 filters, 2 stickers, other values featured. */
    public static void startPageForResult(Activity activity, int type) {
        // Example: type 1 opens the filters page, type 2 the stickers page, and type 5 the
        // featured page.
        int tab = type == 1 ? TAB_FILTERS : type == 2 ? TAB_STICKERS : TAB_FEATURED;
        // The type itself is the request code, so the caller's result handler must match on 1, 2
        // or whatever value it passed.
        activity.startActivityForResult(intent(activity, tab), type);
    }

    /** Tells the user that the download of this item failed (code from the download manager). */
    public static void showFailure(Context context, String title, int code) {
        // A null context makes this do nothing; the message embeds the item title and the failure
        // code.
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.store_download_failed, title, code), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // The pages and the item detail show what the user owns from these purchase records.
        new ViewModelProvider(this).get(PayViewModel.class).refresh();
        viewPager = findViewById(R.id.vp_store);
        tabLayout = findViewById(R.id.tl_store);
        findViewById(R.id.iv_store_back).setOnClickListener(v -> finish());
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and
        // off-screen pages stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position that matches no listed case, TAB_FEATURED included, gets the
                // featured page.
                switch (position) {
                    case TAB_STICKERS:
                        return MarketStickerFragment.newInstance();
                    case TAB_FILTERS:
                        return MarketFilterFragment.newInstance();
                    case TAB_FUNCTIONS:
                        return MarketFunctionFragment.newInstance();
                    default:
                        return MarketFeaturedFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        // Runs after setAdapter, so the tabs are built from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        // An intent without the extra opens featured; ViewPager clamps an out-of-range index to
        // the existing pages.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, TAB_FEATURED));
    }
}
