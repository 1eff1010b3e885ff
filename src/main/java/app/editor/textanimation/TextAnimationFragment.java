/*
 * Lets the user pick a motion preset for the text clip being edited in a parent
 * TextEditorFragment. On view creation it reads the clip's current animation path, builds a
 * 4-column grid with a TextAnimationAdapter preselected by that path, and then loads categories.
 * Each category becomes a tab, and choosing a tab fills the grid with that category's items. A
 * pick is forwarded to the parent through forwardStrings and then drawn through updateSelection.
 * When the view is destroyed, the chosen preset name, or "none", is sent as a tracking event.
 */
package app.editor.textanimation;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.google.android.material.tabs.TabLayout;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.utils.CollectionUtils;

import app.download.task.ResourceDownloadManager;
import resource.motion.MotionCategory;
import resource.motion.MotionItem;
import resource.motion.MotionLoadTask;
import app.editor.clip.ClipEditManager;
import app.editor.model.EditorPresenter;
import text.editor.dialog.TextEditorFragment;
import toolbar.item.ToolbarItem;

import java.util.ArrayList;
import java.util.List;

public class TextAnimationFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public EditorPresenter repository = new EditorPresenter();
    public List<ToolbarItem> tabs;
    /**
     * Categories keyed by tab type (source index + 3202), looked up in onTabSelected.
     */
    public SparseArray<MotionCategory> groups;
    public String selectedAnimation;
    public TextAnimationAdapter adapter;
    /**
     * Tab index to select once the tabs are built: the first category that contains the clip's
     * animation, or 0 otherwise.
     */
    public int selectedTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_animation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tl_text_anim);
        recyclerView = view.findViewById(R.id.rv_text_anim);
        tabLayout.addOnTabSelectedListener(this);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        selectedAnimation = getClipAnimation();
        adapter = new TextAnimationAdapter(getContext());
        // This runs before the adapter has any items, so it only stores the keyword that cells
        // bound later are matched against.
        adapter.selectByKeyword(selectedAnimation);
        adapter.setOnItemClickListener((position, item) -> {
            if (position == 0) {
                if (getTextEditorFragment() != null) {
                    // Position 0 is the "none" cell and arrives with a null item, so null is sent
                    // for both the path and the name.
                    getTextEditorFragment().forwardStrings((String) null, (String) null);
                }
            } else {
                String xmlPath = item.getXmlPath();
                item.getItemName();
                if (getTextEditorFragment() != null) {
                    getTextEditorFragment().forwardStrings(xmlPath, item.getItemName());
                }
            }
            // 刷新当前项
            adapter.updateSelection(item == null ? null : item.getXmlPath(), position);
        });
        recyclerView.setAdapter(adapter);

        // The adapter must exist before this call, because selecting a tab in setupTabs calls
        // onTabSelected, which fills the adapter.
        loadCategories();
    }

    public final String getClipAnimation() {
        // The clip id comes from the parent editor, or -1 when there is none; a missing clip gives
        // a null animation.
        Clip clip = ClipEditManager.getInstance().getClipById(getClipId());
        if (clip == null) {
            return null;
        }
        return clip.getAnimation();
    }

    public final int getClipId() {
        if (getTextEditorFragment() == null) {
            return -1;
        }

        return getTextEditorFragment().getHostValue();
    }

    public final TextEditorFragment getTextEditorFragment() {
        // instanceof is false for null, so this also returns null when the fragment has no parent.
        if (getParentFragment() instanceof TextEditorFragment) {
            return ((TextEditorFragment) getParentFragment());
        }
        return null;
    }


    public final void loadCategories() {
        // Categories are fetched through MotionLoadTask only when the presenter supplies no tabs.
        tabs = repository.getSubItems();
        if (tabs == null || tabs.isEmpty()) {
            MotionLoadTask.executeFiltered((motionCategories) -> {
                // A null or empty result leaves tabs and groups unset, so no tabs appear.
                if (CollectionUtils.isEmpty(motionCategories)) {
                    return;
                }
                groups = new SparseArray<>();
                tabs = new ArrayList<>();
                boolean firstSelected = false;
                for (int i = 0; i < motionCategories.size(); i++) {
                    MotionCategory group = motionCategories.get(i);
                    // Skipping a null category keeps types tied to the source index. For example,
                    // a null at index 1 gives types 3202 and 3204.
                    if (group == null) {
                        continue;
                    }
                    // Tab types start at 3202 and key the category in groups
                    tabs.add(new ToolbarItem(i + 3202, group.getIcon(), motionCategories.get(i).getName()));
                    groups.put(i + 3202, group);

                    // Only the first category that holds the clip's animation sets the starting
                    // tab; later categories are not scanned.
                    if(!firstSelected){

                        List<MotionItem> motionItems = group.getItems();

                        for(MotionItem item : motionItems){
                            if (ResourceDownloadManager.isSameUri(item.getXmlPath(), selectedAnimation)) {
                                item.getItemName();
                                selectedTab = i;
                                firstSelected = true;
                                break;
                            }
                        }

                    }
                }
                setupTabs();
            });
        }
    }

    public final void setupTabs() {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        for (ToolbarItem item : tabs) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(item.getIconText());
            tabLayout.addTab(tab);
        }

        // When nothing matched, selectedTab stays 0 and the first tab is chosen; selecting a tab
        // triggers onTabSelected, which fills the grid.
        TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
        tabLayout.selectTab(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int currentPosition = tab.getPosition();
        ToolbarItem item = tabs.get(currentPosition);
        // Maps the tab position to its ToolbarItem type and then to the category in groups; the
        // new items are matched again against the adapter's keyword when they bind.
        adapter.setItems(groups.get(item.getType()).getItems());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onDestroyView() {
        // Reports the selected preset's name, or "none" when there is no adapter or no item
        // position is selected, before the view is torn down.
        if (adapter != null) {
            MotionItem motionItem = adapter.getSelectedItem();
            if (motionItem != null) {
                TrackEventUtils.trackEvent("Text_Data", "Text_Animation", motionItem.getItemName());
            } else {
                TrackEventUtils.trackEvent("Text_Data", "Text_Animation", "none");
            }
        } else {
            TrackEventUtils.trackEvent("Text_Data", "Text_Animation", "none");
        }
        super.onDestroyView();
    }
}
