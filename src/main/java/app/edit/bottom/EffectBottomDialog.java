/*
 * Shows the effect picker as a fragment. onCreateView inflates the layout and builds a one-tab
 * pager holding an EffectFragment. It then obtains an activity-scoped EffectViewModel, pushes the
 * stored type and position into it, and fills it with every downloaded effect item.
 * updateSelection can run before the view exists: its values wait in fields until initViewModel
 * applies them. Tapping the select icon only notifies the DismissListener, so the host decides how
 * to close the dialog.
 */
package app.edit.bottom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.movieeditor.effect.EffectFragment;
import com.google.android.material.tabs.TabLayout;

import app.download.history.HistoryItem;
import app.download.history.HistoryList;
import app.download.task.ResourceDownloadManager;
import ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class EffectBottomDialog extends Fragment {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView selectIcon;
    public EffectFragment effectFragment;
    /**
     * Taken from a ViewModelProvider keyed on the activity, so any other fragment of the same
     * activity asking for EffectViewModel gets this same instance and its LiveData.
     */
    public EffectViewModel viewModel;

    /**
     * position and tabId keep the last values given to updateSelection, so initViewModel can
     * replay them when the view model is created later.
     */
    public int position;
    public int tabId;
    public DismissListener dismissListener;

    /**
     * Flattened copy of the items of every history list in the effect store; this same list
     * instance is cleared, refilled and posted on each load.
     */
    public ArrayList<HistoryItem> effectList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_effect, container, false);
        viewPager = view.findViewById(R.id.vp_list);
        tabLayout = view.findViewById(R.id.tab_layout);
        selectIcon = view.findViewById(R.id.iv_effect_select);
        // setupTabs and bindCloseListener run only after the findViewById calls, because they
        // dereference viewPager, tabLayout and selectIcon.
        setupTabs();
        initViewModel();
        bindCloseListener();
        return view;
    }

    public final void bindCloseListener() {
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public final void initViewModel() {
        // Keeps an existing view model, so a second onCreateView does not replace the one
        // observers already use.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(requireActivity()).get(EffectViewModel.class);
        }
        // Replays any selection stored by an earlier updateSelection call.
        updateViewModel(position, tabId);
        effectList = new ArrayList<>();
        loadEffects();
    }

    public final void loadEffects() {
        List<? extends HistoryList> storeList = ResourceDownloadManager.getInstance().getEffectStore().getItems();
        // When the store returns null or no lists, nothing is posted and the LiveData keeps
        // whatever value it had.
        if (storeList != null && storeList.size() > 0) {
            effectList.clear();
            for (HistoryList list : storeList) {
                effectList.addAll(list.getItems());
            }
            // setValue dispatches synchronously and must be called on the main thread, which holds
            // here because this runs from onCreateView.
            viewModel.getEffects().setValue(effectList);
        }
    }

    public final void setupTabs() {
        List<String> titles = new ArrayList<>();
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        titles.add(getResources().getString(R.string.bottom_effect_text));
        effectFragment = EffectFragment.newInstance(2);
        fragments.add(effectFragment);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the
        // resumed state; the titles list must match the fragments list index for index.
        EffectPagerAdapter adapter = new EffectPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 更新选择的位置
     */
    public void updateSelection(int position, int tabId) {
        this.position = position;
        this.tabId = tabId;
        // Before onCreateView the view model is still null, so the values are only stored and
        // applied later by initViewModel.
        if (viewModel != null) {
            updateViewModel(position, tabId);
        }
    }

    public final void updateViewModel(int position, int tabId) {
        // Type is set before position, so active observers see the new type before the position
        // update arrives.
        viewModel.getTypeLiveData().setValue(tabId);
        // When tabId equals 2701, the position is forced to 0 whatever was passed; any other tabId
        // publishes the given position.
        if (tabId == 2701) {
            viewModel.getPositionLiveData().setValue(0);
        } else {
            viewModel.getPositionLiveData().setValue(position);
        }
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Calls onCleared directly, which nulls the LiveData fields; later getter calls create fresh
     * LiveData that has no observers.
     */
    public void clearViewModel() {
        if (viewModel != null) {
            viewModel.onCleared();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
