/*
 * Serves a fixed list of fragments to a ViewPager, and reads each page title from a parallel list
 * at the same index. Both lists are held by reference, and the page count comes only from the
 * fragments list.
 */
package app.edit.bottom;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ui.base.BaseFragment;

import java.util.List;

public class EffectPagerAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragments;

    public List<String> titles;

    public EffectPagerAdapter(FragmentManager fm, int behavior, List<BaseFragment> fragments, List<String> titles) {
        super(fm, behavior);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments, or this get throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
