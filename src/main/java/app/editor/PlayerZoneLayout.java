/*
 * Switches the editor between a fullscreen player and the normal layout. It sets the screen
 * orientation, then rewrites the ConstraintLayout constraints of the player container and the
 * export button.
 */
package app.editor;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import com.belnebex.R;

import app.util2.ScreenUtils;

/**
 * 播放区域布局工具。
 * 切换播放区域与导出按钮的 ConstraintLayout 约束。
 */
public class PlayerZoneLayout {

    /**
     * 应用播放区域状态。
     * <ul>
     *   <li>fullscreen=true  → 播放区全屏显示，隐藏导出按钮</li>
     *   <li>fullscreen=false → 恢复 1:1 比例，显示导出按钮</li>
     * </ul>
     */
    public static void applyPlayerZoneState(Activity activity, ConstraintLayout root, boolean fullscreen, boolean landscape) {
        // 设置屏幕方向
        ScreenUtils.setLandscape(activity, landscape);

        // Cloning copies the current constraints of every child of root, so only the four
        // attributes edited below change when the set is applied back.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);

        if (fullscreen) {
            constraintSet.setElevation(R.id.fl_player_zone, 100.0f);
            constraintSet.setVerticalBias(R.id.fl_player_zone, 0.5f);
            // A null ratio removes the square constraint so the player takes its constrained size;
            // the other branch restores it with "1".
            constraintSet.setDimensionRatio(R.id.fl_player_zone, null);
            constraintSet.setVisibility(R.id.btn_export, View.GONE);
        } else {
            constraintSet.setElevation(R.id.fl_player_zone, 0.0f);
            constraintSet.setVerticalBias(R.id.fl_player_zone, 0.0f);
            constraintSet.setDimensionRatio(R.id.fl_player_zone, "1");
            constraintSet.setVisibility(R.id.btn_export, View.VISIBLE);
        }

        // Nothing changes on screen until applyTo writes the edited set back to root.
        constraintSet.applyTo(root);
    }
}
