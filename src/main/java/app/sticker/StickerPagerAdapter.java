/*
 * Pager adapter that creates one StickerFragment per StickerGroup from the page position and group
 * key, and builds each tab's icon view. instantiateItem and destroyItem keep a position-indexed
 * list of live fragments, so reloadFragment can refresh one page's button state without rebuilding
 * it. setTabBeans swaps the data and clears that list. Because getItemPosition reports
 * POSITION_NONE, every page is rebuilt on each notifyDataSetChanged.
 */
package app.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belnebex.R;
import com.cydalin.mid.utils.CollectionUtils;

import app.entitlement.DownloadStateManager;
import e.e.a.e.g.v1.sticker.StickerFragment;
import e.e.a.e.g.v1.sticker.StickerGroup;
import e.e.a.e.g.v1.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * After setTabBeans this holds the caller's list object itself, not a copy.
     */
    public List<StickerGroup> tabBeans = new ArrayList<>();

    /**
     * Live fragments indexed by position, with null where no page is instantiated.
     */
    public ArrayList<StickerFragment> fragments = new ArrayList<>();

    public StickerPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        StickerFragment fragment = StickerFragment.newInstance(position, tabBeans.get(position).getOnlyKey());
        // Fragments are kept by page position in instantiateItem. reloadFragment indexes into this
        // list and ignores indexes out of range or without a live page.
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof StickerFragment) {
            // Pads with nulls so the position can be set. For example, position 3 with size 1 adds
            // three nulls and then fills index 3.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, (StickerFragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clears the slot only if it still holds this object, so a slot already refilled by
        // another page is kept.
        if (position >= 0 && position < fragments.size() && fragments.get(position) == object) {
            fragments.set(position, null);
        }
        super.destroyItem(container, position, object);
    }

    public void reloadFragment(int index) {
        // Does nothing for pages that are not currently instantiated.
        if (fragments != null && index >= 0 && index < fragments.size() && fragments.get(index) != null) {
            fragments.get(index).updateButtonState();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE, so pages are rebuilt after every data change
        return -2;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(tabBeans) ? 0 : tabBeans.size();
    }

    public void setTabBeans(List<StickerGroup> tabBeans) {
        // A null list becomes an empty one, so getCount returns 0.
        this.tabBeans = tabBeans == null ? new ArrayList() : tabBeans;
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            // Old fragments are forgotten, and live ones register again as instantiateItem runs
            // after the data change.
            fragments.clear();
        }
        notifyDataSetChanged();
    }

    public View createTabView(Context context, int position) {
        // Returns null before tabs are set.
        if (CollectionUtils.isEmpty(tabBeans)) {
            return null;
        }
        View root = LayoutInflater.from(context).inflate(R.layout.tab_bottom_sticker, null);
        ImageView ivIcon = root.findViewById(R.id.iv_tab_bottom_sticker_icon);
        ImageView ivBg = root.findViewById(R.id.iv_tab_bottom_sticker_bg);
        String key = tabBeans.get(position).getOnlyKey();
        // The background uses the locked variant when the group's key is not allowed.
        ivBg.setBackgroundResource(DownloadStateManager.getInstance().isAllowed(key) ? R.drawable.selector_toolbar_sticker_tab_icon_bg : R.drawable.selector_toolbar_sticker_tab_icon_vip_bg);
        int titleIc = StickerManager.getInstance().getTitleIcon(key);
        // -1 means no built-in icon. The first sticker's url is then decoded as a local file path,
        // with the generic market icon used when decoding fails or the group has no first item.
        if (-1 != titleIc) {
            ivIcon.setImageResource(titleIc);
        } else {
            StickerItem stickerItem = tabBeans.get(position).getItem(0);
            if (stickerItem != null) {
                Drawable drawable = Drawable.createFromPath(stickerItem.getUrl());
                if (null != drawable) {
                    ivIcon.setImageDrawable(drawable);
                } else {
                    ivIcon.setImageResource(R.drawable.ic_market_sticker);
                }
            } else {
                ivIcon.setImageResource(R.drawable.ic_market_sticker);
            }
        }
        return root;
    }
}
