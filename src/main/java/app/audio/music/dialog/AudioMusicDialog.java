/*
 * A bottom dialog that holds a tabbed pager of music lists. initViews looks up the views, pairs
 * the tabs with the pager and subscribes to a bus event that dismisses the dialog. initData picks
 * the starting page from the "type" argument and needs the views that initViews found. onShow lays
 * a full-screen mask over the activity's decor view, and onDismiss cancels its fade and takes it
 * off again. onStop releases the shared audio player.
 */
package app.audio.music.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.movieeditor.audio.NoSwitchViewPager;
import com.google.android.material.tabs.TabLayout;

import app.dialog2.BaseBottomDialog;
import audio.player.AudioPlayer;
import app.util2.ScreenUtils;

public class AudioMusicDialog extends BaseBottomDialog implements View.OnClickListener, DialogInterface.OnShowListener {

    public ImageView arrowDownIcon;
    public View maskView;

    public TabLayout tabLayout;
    public NoSwitchViewPager viewPager;
    /**
     * Stays 0 when the dialog has no arguments. Then none of the page branches in initData match,
     * and the pager keeps its default item.
     */
    public int musicType;//底部菜单的类型


    @Override
    public void initViews(View view) {
        viewPager = view.findViewById(R.id.vp_list);
        tabLayout = view.findViewById(R.id.tab_layout);
        arrowDownIcon = view.findViewById(R.id.icon_music_arrow_down);

        MusicPagerAdapter adapter = new MusicPagerAdapter(getChildFragmentManager(), 1);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds one tab per adapter page, so the tab count follows the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);

        // The observer is tied to this dialog's lifecycle, so the subscription ends when the
        // dialog is destroyed.
        observeHideEvent();
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_audio_base_bottom;
    }

    @Override
    public int getDialogHeight() {
        // A fixed 450 dp, converted to pixels for the current screen density.
        return ScreenUtils.dpToPx(requireContext(), 450);
    }

    @Override
    public boolean isDimBehind() {
        return true;
    }

    /**
     * Returns null when the dialog is not attached to a context. Only position 0 gets an image;
     * other positions get the bare inflated tab. The null parent means the layout's root layout_
     * attributes are ignored.
     */
    public View createTabView(int position) {
        if (getContext() == null) {
            return null;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null);
        ImageView title = view.findViewById(R.id.img_title);
        if (position == 0) {
            title.setImageResource(R.drawable.shape_toolbar_recently);
        }
        return view;
    }

    @Override
    public void initData() {
        arrowDownIcon.setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments without a "type" entry fall back to 2101, which selects page 1.
            musicType = arguments.getInt("type", 2101);
        }


        // Codes 2100 to 2104 map to pages 0 to 4; for example, 2103 selects page 3. Any other code
        // leaves the pager where it is.
        if (this.musicType == 2100) {
            viewPager.setCurrentItem(0);
        } else if (musicType == 2101) {
            viewPager.setCurrentItem(1);
        } else if (musicType == 2102) {
            viewPager.setCurrentItem(2);
        } else if (musicType == 2103) {
            viewPager.setCurrentItem(3);
        } else if (musicType == 2104) {
            viewPager.setCurrentItem(4);
        }
        // Replaces only the first tab's view with the custom image tab. The other tabs keep the
        // views built by setupWithViewPager.
        tabLayout.getTabAt(0).setCustomView(createTabView(0));
    }


    public final void observeHideEvent() {
        // Any post on this key dismisses the dialog, and the payload is ignored.
        // MarketMusicFragment posts null here after a trimmed clip is added.
        LiveEventBus.get("hide_audio_music_dialog", null).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_music_arrow_down) {
            dismiss();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // maskView is null until the first onShow, so a dialog that was never shown removes
        // nothing.
        if (maskView != null) {
            // Cancels a running fade before the mask is detached.
            maskView.animate().cancel();
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(maskView);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Activity activity = getActivity();
        // Skips the mask when the dialog is detached or its activity is already destroyed.
        if (activity != null && !activity.isDestroyed()) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The mask is created once and reused on later shows.
            if (maskView == null) {
                maskView = new View(getContext());
                maskView.setBackgroundResource(R.drawable.bg_mask);
            }
            maskView.animate().setDuration(500).alpha(1f).start();
            // Added at full size to the activity's decor view, so it covers the activity content
            // behind the dialog window.
            decorView.addView(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the single shared player whenever the dialog stops, which ends any preview
        // still playing.
        AudioPlayer.getInstance().release();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //监听弹窗显示
        if (getDialog() != null) {
            // Without this listener onShow never runs and the mask is never added.
            getDialog().setOnShowListener(this);
            ScreenUtils.setStatusBarLight(getDialog().getWindow());
        }
    }
}
