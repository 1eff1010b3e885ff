/*
 * A fragment base class that turns resume and pause into two kinds of hooks. onLazyLoad runs on
 * the first resume, and onFragmentVisible and onFragmentInvisible run in pairs on each later
 * resume and pause. Subclasses override the empty hooks. initData is emptied here.
 */
package app.editor.core.ui.base;

import ui.base.BaseFragment;
import ui.base.BasePresenter;

/**
 * Fragment that loads its data once, the first time it comes on screen (onLazyLoad), and reports
 * each time it becomes visible or hidden.
 */
public abstract class BaseLazyFragment<P extends BasePresenter> extends BaseFragment<P> {
    public boolean lazyLoaded;
    public boolean fragmentVisible;

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    public void onLazyLoad() {
    }

    public void onFragmentVisible() {
    }

    public void onFragmentInvisible() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing here clears lazyLoaded, so onLazyLoad runs once for each fragment instance.
        if (!lazyLoaded) {
            lazyLoaded = true;
            // It runs before onFragmentVisible on the first resume, so the load starts before the
            // visible hook is called.
            onLazyLoad();
        }
        // The flag keeps the visible and invisible hooks strictly alternating, even if onResume
        // arrives twice without a pause in between.
        if (!fragmentVisible) {
            fragmentVisible = true;
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragmentVisible) {
            fragmentVisible = false;
            onFragmentInvisible();
        }
    }
}
