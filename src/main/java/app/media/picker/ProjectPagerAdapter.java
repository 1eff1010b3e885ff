/*
 * Feeds a view pager with fragments from a list, titling each page with the string at the same
 * index in a parallel list, so titles needs at least as many entries as fragments. As a
 * FragmentStatePagerAdapter it saves and removes the state of fragments that leave the screen.
 */
package app.media.picker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ui.base.BaseFragment;

import java.util.List;

public class ProjectPagerAdapter extends FragmentStatePagerAdapter {
    public List<BaseFragment> fragments;
    public List<String> titles;

    public ProjectPagerAdapter(@NonNull FragmentManager fm, int behavior, List<BaseFragment> fragments, List<String> titles) {
        super(fm, behavior);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
