/*
 * A pager adapter that serves fragments from the list it is given. The position indexes the list,
 * and the page count is the list's size.
 */
package app.editor.main.ui.home.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import ui.base.BaseFragment;

/** Pages of the home screen's view pager. */
public class HomePagerAdapter extends FragmentPagerAdapter {
    public final List<BaseFragment> fragments;

    public HomePagerAdapter(FragmentManager fm, int behavior, List<BaseFragment> fragments) {
        super(fm, behavior);
        // The list is kept by reference, not copied, so changes to it show in getItem and
        // getCount. Every position from 0 to size minus 1 must have an entry.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
