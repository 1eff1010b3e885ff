/*
 * Hosts one fragment per tab inside this FrameLayout and switches between them with hide and show
 * transactions. Each fragment is kept alive under a tag built from its class and item id. setup
 * supplies the FragmentManager and the items; bindTabLayout adds one tab per item and listens for
 * selection. A selection goes through setCurrentItem, which records the previous and current
 * index, posts a runnable that syncs the TabLayout without re-entering, and shows the fragment.
 * Detaching releases the TabLayout.
 */
package com.belnebex.promovie.applemoviemaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnebex.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class TabPageLayout extends FrameLayout implements TabLayout.OnTabSelectedListener {
    /**
     * List order is the tab order, and indexes into it are the item positions used throughout.
     */
    public List<TabItem> tabItems;
    public FragmentManager fragmentManager;
    public Fragment currentFragment;
    public TabLayout tabLayout;
    /**
     * Used only to choose the slide direction of the transition.
     */
    public int previousItem = -1;
    /**
     * -1 means nothing is shown yet; setup resets it so the next setCurrentItem always shows a
     * fragment.
     */
    public int currentItem = -1;
    public boolean animated = true;

    public TabPageLayout(Context context) {
        super(context);
    }

    public TabPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabPageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static TabItem newTabItem(int id, Class<? extends Fragment> cls, String title) {
        // titleRes 0 means the title string is used.
        return new TabItem(id, cls, title, 0);
    }

    @Override
    public int getId() {
        // A real id is needed as the container for transaction.add, so an id is generated and
        // assigned on first request when none is set.
        int id = super.getId();
        if (-1 == id) {
            id = ViewCompat.generateViewId();
            setId(id);
        }
        return id;
    }

    public void bindTabLayout(TabLayout layout, boolean animated) {
        this.animated = animated;
        tabLayout = layout;
        // Before setup there are no items, so only the layout and the animation flag are stored.
        if (tabItems == null) return;
        // The listener stays detached while tabs are added, so no selection the TabLayout makes
        // during addTab reaches setCurrentItem; removing it first also avoids registering it
        // twice.
        tabLayout.removeOnTabSelectedListener(this);
        for (TabItem item : tabItems) {
            TabLayout.Tab tab = layout.newTab();
            tab.setText(item.getTitle());
            // A non-zero string resource replaces the plain title.
            if (item.getTitleRes() != 0)
                tab.setText(item.getTitleRes());
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(this);
    }


    public void setup(FragmentManager manager, List<TabItem> items) {
        tabItems = items;
        fragmentManager = manager;
        this.currentItem = -1;
    }

    public int getSize() {
        return tabItems == null ? 0 : tabItems.size();
    }

    public Fragment getFragmentAt(int index) {
        // Throws if setup was not called or the index is out of range; returns null for an item
        // whose fragment was never added.
        String tag = buildTag(tabItems.get(index));
        return fragmentManager.findFragmentByTag(tag);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops any pending selection sync before the tabs and listener are removed.
        if (tabLayout != null) {
            tabLayout.removeCallbacks(selectTabRunnable);
            tabLayout.removeAllTabs();
            tabLayout.removeOnTabSelectedListener(this);
            tabLayout = null;
        }
        currentFragment = null;
        super.onDetachedFromWindow();
    }

    public void setCurrentItem(int currentItem) {
        // Selecting the current index again does nothing, which also ends the loop of tab
        // selection calling back here.
        if (this.currentItem == currentItem)
            return;
        previousItem = this.currentItem;
        this.currentItem = currentItem;
        if (tabLayout != null)
            tabLayout.post(selectTabRunnable);
        showCurrentFragment();
    }

    public void setupWithTabLayout(TabLayout layout) {
        bindTabLayout(layout, true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
		String message="tab = " + tab.getPosition();
        setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public final String buildTag(TabItem tabItem) {
        // Class.toString prefixes "class ", so item 3 of a fragment class Foo in package p gets
        // the tag "class p.Foo-3"; the id keeps two items of one class apart.
        return tabItem.getFragmentClass() + "-" + tabItem.getId();
    }

    public final void showCurrentFragment() {
        if (tabItems == null) return;
        // An out-of-range index is ignored here, although currentItem has already been updated.
        if (currentItem < 0 || currentItem >= tabItems.size()) return;
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Example: moving from 0 to 2 slides in from the right; moving back slides in from the
            // left. The first fragment shown gets no animation.
            if (animated && previousItem >= 0) {
                if (currentItem > previousItem) {
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
            TabPageLayout.TabItem tabItem = tabItems.get(currentItem);
            String tag = buildTag(tabItem);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                // Needs a public no-argument constructor; a failure lands in the catch below and
                // nothing is shown.
                fragment = tabItem.getFragmentClass().newInstance();
            }
            // The old fragment is hidden rather than removed, so its state survives until its tab
            // returns.
            if (currentFragment != null && currentFragment != fragment) {
                transaction.hide(currentFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                // The tag lets a later findFragmentByTag reuse this instance instead of creating a
                // new one.
                transaction.add(getId(), fragment, tag);
            }
            currentFragment = fragment;
            // Commits even after the host state is saved, where a plain commit would throw; a
            // change made at that point can be lost.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Runnable selectTabRunnable = new Runnable() {
        @Override
        public void run() {
            if (tabLayout != null) {
                // Detaching the listener keeps selectTab from calling setCurrentItem again.
                tabLayout.removeOnTabSelectedListener(TabPageLayout.this);
                tabLayout.selectTab(tabLayout.getTabAt(currentItem));
                tabLayout.addOnTabSelectedListener(TabPageLayout.this);
            }
        }
    };


    /**
     * Describes one tab: the fragment class to create, an id that makes its tag unique, and a
     * title given as a string or a resource id.
     */
    public static class TabItem {
        public int id;
        public Class<? extends Fragment> fragmentClass;
        public int titleRes;
        public String title;

        public TabItem(int id, Class<? extends Fragment> fClazz, String titleStr, int titleRes) {
            this.id = id;
            this.fragmentClass = fClazz;
            this.title = titleStr;
            this.titleRes = titleRes;
        }

        public int getId() {
            return id;
        }

        public Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

}
