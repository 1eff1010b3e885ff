/*
 * Binds first-level toolbar items and keeps each item's menu state in step with the editor's
 * current menu mode and clip. Three pieces of state drive it. menuMode picks which rules
 * applyClipMenuStates and refreshFilterMenuState apply, selectedType marks one item as selected,
 * and checkedTypes marks any number more. Each refresh method writes a menu state into matching
 * ToolbarItems and calls notifyItemChanged; convert then turns that state and the selection into
 * icon background, label visibility, lock icon and enabled flag.
 */
package app.editor.toolbar;

import android.util.ArraySet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnebex.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.List;

import toolbar.item.ToolbarItem;

/**
 * 第一层工具条 Adapter
 * 菜单状态: 0 可用, -2 禁用
 */
public class FirstMenuAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ToolbarItem, BaseViewHolder> {
    /**
     * Compared against fixed codes (1001, 1003, 1004, 1006, 1007 and 2110, plus 1005 and 2505 in
     * convert); any other value makes the mode-specific rules do nothing.
     */
    public int menuMode;
    public int selectedType;
    /**
     * Created lazily by addCheckedType; null and empty both mean nothing is checked.
     */
    public ArraySet<Integer> checkedTypes;

    public FirstMenuAdapter(int menuMode, List<ToolbarItem> data) {
        super(R.layout.item_first_menu_bottom, data);
        this.menuMode = menuMode;
    }

    /**
     * 仅在菜单模式 1007 下，刷新类型 2701 的菜单项状态
     */
    public void refreshFilterMenuState(boolean isVideoClip) {
        if (menuMode != 1007) {
            return;
        }

        // Only the first item of type 2701 changes: 0 (enabled) for a video clip, -2 (disabled)
        // otherwise.
        int enableState = isVideoClip ? 0 : -2;
        for (int index = 0; index < getData().size(); index++) {
            ToolbarItem item = getItem(index);
            if (item.getType() == 2701) {
                item.setMenuState(enableState);
                notifyItemChanged(index);
                break;
            }
        }
    }

    /**
     * 禁用或启用一级菜单
     */
    public void refreshEnabledMenuState(boolean enable) {
        if (CollectionUtils.isEmpty(getData())) {
            return;
        }
        int enableState = enable ? 0 : -2;
        for (int index = 0; index < getData().size(); index++) {
            ToolbarItem item = getItem(index);
            // The loop breaks at the first item whose type is in this list, so at most one item
            // changes per call even when several match.
            if (item.getType() == 2001
                    || item.getType() == 2703
                    || item.getType() == 2203
                    || item.getType() == 6002
                    || item.getType() == 2111
                    || item.getType() == 2502
            ) {
                item.setMenuState(enableState);
                notifyItemChanged(index);
                break;
            }
        }
    }

    public void addCheckedType(int type) {
        if (checkedTypes == null) {
            checkedTypes = new ArraySet<>();
        }
        // The type is recorded even when the list is empty, so rows bound later still show as
        // checked; every row of that type is rebound, not just the first.
        checkedTypes.add(type);
        if (CollectionUtils.isEmpty(getData())) {
            return;
        }
        for (int index = 0; index < getData().size(); index++) {
            ToolbarItem item = getData().get(index);
            if (item.getType() == type) {
                notifyItemChanged(index);
            }
        }
    }

    public void removeCheckedType(int type) {
        // Nothing to remove before any type has been checked.
        if (checkedTypes == null) {
            return;
        }
        checkedTypes.remove(type);
        if (CollectionUtils.isEmpty(getData())) {
            return;
        }
        for (int index = 0; index < getData().size(); index++) {
            ToolbarItem item = getData().get(index);
            if (item.getType() == type) {
                notifyItemChanged(index);
            }
        }
    }

    public void setMenuMode(int menuMode) {
        this.menuMode = menuMode;
    }

    public void setSelectedType(int type) {
        // Repeating the current type is a no-op. Otherwise every row is rebound so the old and new
        // selection both redraw, and the list scrolls to the first item of that type. selectedType
        // starts at 0, so setSelectedType(0) on a fresh adapter does nothing.
        if (type == selectedType) {
            return;
        }
        this.selectedType = type;
        notifyDataSetChanged();
        if (CollectionUtils.isEmpty(getData())) {
            return;
        }
        for (int index = 0; index < getData().size(); index++) {
            ToolbarItem item = getData().get(index);
            if (item.getType() == type) {
                getRecyclerView().scrollToPosition(index);
                break;
            }
        }
    }

    /**
     * Clears without notifying, so rows keep their checked look until they are rebound.
     */
    public void clearCheckedTypes() {
        if (checkedTypes != null) {
            checkedTypes.clear();
        }
    }

    public int getMenuMode() {
        return menuMode;
    }

    public int getSelectedType() {
        return selectedType;
    }

    /**
     * 按当前菜单模式和片段，更新一级菜单项状态
     */
    public void applyClipMenuStates(Clip clip, boolean forAll) {
        // Items not named by the branch for the current mode keep their existing state. For
        // example, in mode 1001 with forAll true and a non-video clip, types 2004, 2006, 2007 and
        // 2008 become -2, types 2002, 2003, 2005, 2010 and 2011 become 0, and all others are
        // untouched.
        for (int index = 0; index < getData().size(); index++) {
            ToolbarItem item = getItem(index);
            int type = item.getType();
            if (menuMode == 1007) {
                if (type == 2702
                        || type == 2704
                        || type == 2705) {
                    item.setMenuState(forAll ? 0 : -2);
                    notifyItemChanged(index);
                }
            } else if (menuMode == 1003) {
                if (type != 2202 && type != 2203) {
                    item.setMenuState(forAll ? 0 : -2);
                    notifyItemChanged(index);
                }
            } else if (menuMode == 1001) {
                if (forAll) {
                    if (type == 2004
                            || type == 2007
                            || type == 2006
                            || type == 2008) {
                        item.setMenuState(clip != null && clip.getType() == ClipType.TYPE_CLIP_VIDEO ? 0 : -2);
                        notifyItemChanged(index);
                    } else if (type == 2002
                            || type == 2003
                            || type == 2005
                            || type == 2010
                            || type == 2011) {
                        item.setMenuState(0);
                        notifyItemChanged(index);
                    }
                } else {
                    // Without forAll, mode 1001 disables every item except type 2001.
                    if (type != 2001) {
                        item.setMenuState(-2);
                        notifyItemChanged(index);
                    }
                }
            } else if (menuMode == 2110) {
                if (type != 2111) {
                    item.setMenuState(forAll ? 0 : -2);
                    notifyItemChanged(index);
                }
            } else if (menuMode == 1004) {
                if (type != 6001 && type != 6002) {
                    item.setMenuState(forAll ? 0 : -2);
                    notifyItemChanged(index);
                }
            } else if (menuMode == 1006) {
                if (type == 2503
                        || type == 2504
                        || type == 2507
                        || type == 2505
                        || type == 2508
                        || type == 2511) {
                    item.setMenuState(forAll ? 0 : -2);
                    notifyItemChanged(index);
                } else if (type == 2506
                        || type == 2509
                        || type == 2510
                        || type == 2512) {
                    // These four types are enabled only with forAll and a non-null clip that is
                    // not of infinite length; a null clip disables them.
                    if (forAll && clip != null && !clip.isInfiniteLength()) {
                        item.setMenuState(0);
                        notifyItemChanged(index);
                    } else {
                        item.setMenuState(-2);
                        notifyItemChanged(index);
                    }
                }
            }
        }
    }

    public void resetMenuMode(int menuMode, List<ToolbarItem> items) {
        this.menuMode = menuMode;
        // The mode is set before the new list is installed, and checked types are cleared after
        // it.
        setNewInstance(items);
        clearCheckedTypes();
    }

    @Override
    public void convert(BaseViewHolder helper, ToolbarItem item) {
        AppCompatImageView iconImg = helper.getView(R.id.iv_first_menu_icon);
        TextView iconTxt = helper.getView(R.id.iv_first_menu_text);
        ImageView iconLockView = helper.getView(R.id.iv_filter_lock);

        // A non-zero resource id takes precedence over the drawable or text stored on the item.
        if (item.getIconId() != 0) {
            iconImg.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), item.getIconId()));
        } else {
            iconImg.setImageDrawable(item.getIconDrawable());
        }

        if (item.getIconTextId() != 0) {
            iconTxt.setText(getContext().getText(item.getIconTextId()));
        } else {
            iconTxt.setText(item.getIconText());
        }

        //根据这些条件，判断控制显示的图标等信息
        int menuState = item.getMenuState();
        int type = item.getType();
        // && binds tighter than ||, so an item is selected if it is the selected type or, when the
        // set exists, one of the checked types.
        boolean isSelected = type == selectedType || checkedTypes != null && checkedTypes.contains(type);
        // The check background is drawn only in modes 1005 and 2505; in other modes selection
        // shows only through the item view's selected state.
        boolean isCheck = isSelected && (menuMode == 1005 || menuMode == 2505);
        //ICON
        if (isCheck) {
            iconImg.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.shape_check_filter_menu_bg));
        } else {
            iconImg.setBackground(null);
        }
        //文字、锁图标及条目状态的显示
        switch (menuState) {
            case 1:
                iconTxt.setVisibility(View.GONE);
                helper.itemView.setEnabled(true);
                helper.itemView.setSelected(isSelected);
                iconLockView.setVisibility(View.GONE);
                break;
            case 0:
            case 2:
                iconTxt.setVisibility(View.VISIBLE);
                iconTxt.setEnabled(true);
                helper.itemView.setEnabled(true);
                helper.itemView.setSelected(isSelected);
                iconLockView.setVisibility(View.GONE);
                break;
            case -2:
                iconTxt.setVisibility(View.VISIBLE);
                iconTxt.setEnabled(false);
                helper.itemView.setEnabled(false);
                helper.itemView.setSelected(isSelected);
                iconLockView.setVisibility(View.GONE);
                break;
            case -1:
                iconTxt.setVisibility(View.GONE);
                helper.itemView.setEnabled(false);
                helper.itemView.setSelected(isSelected);
                iconLockView.setVisibility(View.GONE);
                break;
            case -3:
                iconLockView.setVisibility(View.VISIBLE);
                iconTxt.setVisibility(View.VISIBLE);
                iconTxt.setEnabled(true);
                helper.itemView.setEnabled(true);
                helper.itemView.setSelected(isSelected);
                break;
            default:
                break;
        }
    }
}
