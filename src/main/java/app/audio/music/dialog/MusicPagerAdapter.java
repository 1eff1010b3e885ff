/*
 * Supplies the five pages of the music dialog's view pager. getItem makes a new fragment for a
 * position, and getPageTitle looks its title string up in TITLES, whose length also fixes the page
 * count.
 */
package app.audio.music.dialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.movieeditor.audio.music.local.LocalMusicFragment;
import com.belnebex.promovie.applemoviemaker.movieeditor.audio.music.recently.RecentlyMusicFragment;

import app.audio.item.EffectsFragment;
import app.audio.music.market.MarketMusicFragment;
import app.callavio.adapter.CallaVioFragment;
import app.util2.ColorUtils;

/**
 * The pages of AudioMusicDialog, in the order of its music types 2100 to 2104: recent music,
 * market music, local music, sound effects, audio extracted from videos.
 */
public class MusicPagerAdapter extends FragmentPagerAdapter {
    /**
     * One string id per page, in getItem's order; 0 marks the page that has no text title. Adding
     * a page needs a new entry here and a case in getItem.
     */
    private static final int[] TITLES = {0, R.string.music_tab_market, R.string.music_tab_local,
            R.string.music_tab_effects, R.string.music_tab_extract};

    public MusicPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return RecentlyMusicFragment.newInstance();
            case 1:
                return MarketMusicFragment.newInstance();
            case 2:
                return LocalMusicFragment.newInstance();
            case 3:
                return EffectsFragment.newInstance();
            // Position 4, the last page; any position past the table would also land here, but
            // getCount never reports one.
            default:
                return CallaVioFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The recent page shows an icon (AudioMusicDialog.createTabView) instead of a title.
        return TITLES[position] == 0 ? "" : ColorUtils.getString(TITLES[position]);
    }
}
