/*
 * A popup menu with rename, delete and duplicate entries for one project, placed next to an anchor
 * view. A show method measures the inflated layout, sizes the window to it and computes drop-down
 * offsets that put the menu above the anchor when there is room, else below it. showAnchored also
 * lays a full-screen dim view over the activity's decor view, and dismiss removes it again. A tap
 * on an entry passes an action id, the stored project and offsetX to the listener, then dismisses.
 */
package app.editor.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;
import com.cydalin.mid.project.Project;

public class ProjectMenuDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Inflated once in the constructor; both show methods measure it to size the window.
     */
    public View contentView;

    public View renameButton;
    public View deleteButton;
    public View duplicateButton;

    //蒙层
    public View dimView;

    /**
     * When null, a tap on any entry only dismisses the menu.
     */
    public ProjectMenuListener listener;

    /**
     * Set only by showAnchored; onClick reports whichever project was stored last.
     */
    public Project project;

    /**
     * Reported back through onAction; showAnchored places the menu with its own offsetX parameter,
     * while showAtOffset reads this field.
     */
    public int offsetX;

    public LinearLayout popupLayout;

    public Context context;

    public ProjectMenuDialog(Context context, int offsetX) {
        super(context);
        this.offsetX = offsetX;
        this.context = context;
        // Placeholder width; each show method replaces it with the measured content width.
        this.setWidth((int) 200);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(null);
        initContentView(context);
    }

    /**
     * GONE removes the entry's space too, so the next show measures the shorter layout.
     */
    public void hideDuplicateButton() {
        if (duplicateButton != null) {
            duplicateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The dim view lives in the activity's decor view, not in the popup, so it is removed
        // here; this cast requires the context to be an Activity.
        super.dismiss();
        if (dimView != null) {
            dimView.animate().cancel();
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(dimView);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        // Every case falls through to the dismiss below, so the menu closes after any tap.
        switch (v.getId()) {
            case R.id.txt_rename:
                listener.onAction(ProjectMenuListener.ID_RENAME, project, offsetX);
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_rename");
                TrackEventUtils.trackEvent("Audio_Data", "audio_extract_rename", "1");
                break;
            case R.id.txt_delete:
                listener.onAction(ProjectMenuListener.ID_DELETE, project, offsetX);
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_delete");
                TrackEventUtils.trackEvent("Audio_Data", "audio_extract_delete", "1");
                break;
            case R.id.txt_duplicate:
                listener.onAction(ProjectMenuListener.ID_DUPLICATE, project, offsetX);
                TrackEventUtils.trackEvent("page_flow", "Project_UI", "project_duplicate");
                break;
            default:
                break;

        }
        dismiss();
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Runs from the constructor so popupLayout and the buttons exist before any show; the layout
     * must contain all four ids or the listener calls fail.
     */
    public final void initContentView(Context context) {
        contentView = View.inflate(context, R.layout.pop_project_menu, null);
        renameButton = contentView.findViewById(R.id.txt_rename);
        deleteButton = contentView.findViewById(R.id.txt_delete);
        duplicateButton = contentView.findViewById(R.id.txt_duplicate);

        popupLayout = contentView.findViewById(R.id.pop_layout);

        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        duplicateButton.setOnClickListener(this);

        setContentView(contentView);
    }

    public void show(View anchor, Project project) {
        showAnchored(anchor, 0, project);
    }


    /**
     * Same placement as showAnchored, but dims through the popup window's FLAG_DIM_BEHIND at 0.6
     * instead of adding a dim view, and leaves project unchanged.
     */
    public void showAtOffset(View anchor, int offsetX) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.setHeight(contentView.getMeasuredHeight());
        this.setWidth(contentView.getMeasuredWidth());

        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        //pop size
        int popH = popupLayout.getMeasuredHeight();
        int popW = popupLayout.getMeasuredWidth();
        //anchor size
        int anchorH = anchor.getMeasuredHeight();
        int anchorW = anchor.getMeasuredWidth();
        // Room above the anchor: with an anchor top of 500, anchor height 100 and menu height 300
        // this is 100, so the menu goes above; a top of 200 gives -200 and it goes below.
        int winH = location[1] - popH - anchorH;
        int winShowType = winH < 0 ? 1 : 0;
        int xoffInView = popW - anchorW / 2;
        // With the menu's right edge on the anchor centre, a menu 200 wide over an anchor 60 wide
        // at x 400 gives 170 < 400, so xoff -170 puts the right edge at 430; when the result
        // reaches the screen's left side, the left edge is pinned at screen x offsetX instead.
        int showAsDropDownXoff = xoffInView >= location[0] ? -location[0] + offsetX : -xoffInView;
        // showAsDropDown starts below the anchor, so shifting up by menu plus anchor height puts
        // the menu right above it: anchor bottom 600 minus 400 gives a top of 200.
        int showAsDropDownYoff = winShowType == 0 ? -(popupLayout.getMeasuredHeight() + anchor.getMeasuredHeight()) : 0;
        showAsDropDown(anchor, showAsDropDownXoff, showAsDropDownYoff);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The content view's parent is the popup's window root, which exists only once
        // showAsDropDown has run, so the flags are updated after showing.
        WindowManager.LayoutParams wl = ((WindowManager.LayoutParams) ((ViewGroup) getContentView().getParent()).getLayoutParams());
        wl.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.dimAmount = 0.6f;
        windowManager.updateViewLayout((ViewGroup) getContentView().getParent(), wl);
    }

    /**
     * Adds the dim view to the decor view on every call, so dismiss has to run before the next
     * call.
     */
    public void showAnchored(View anchor, int offsetX, Project project) {
        this.project = project;
        ViewGroup contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        if (dimView == null) {
            dimView = new View(context);
            dimView.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_alpha_bg));
        }
        contentView.addView(dimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dimView.animate().setDuration(200).alpha(1).start();
        this.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.setHeight(this.contentView.getMeasuredHeight());
        this.setWidth(this.contentView.getMeasuredWidth());

        //get anchor location
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        //pop size
        int popH = popupLayout.getMeasuredHeight();
        int popW = popupLayout.getMeasuredWidth();
        //anchor size
        int anchorH = anchor.getMeasuredHeight();
        int anchorW = anchor.getMeasuredWidth();
        int winH = location[1] - popH - anchorH;
        int winShowType = winH < 0 ? 1 : 0;
        int xoffInView = popW - anchorW / 2;
        int showAsDropDownXoff = xoffInView >= location[0] ? -location[0] + offsetX : -xoffInView;
        int showAsDropDownYoff = winShowType == 0 ? -(popupLayout.getMeasuredHeight() + anchor.getMeasuredHeight()) : 0;
        showAsDropDown(anchor, showAsDropDownXoff, showAsDropDownYoff);
    }

    public void setListener(ProjectMenuListener listener) {
        this.listener = listener;
    }

    /**
     * onAction's menuOffsetX carries the dialog's offsetX field at the time of the tap.
     */
    public interface ProjectMenuListener {
        int ID_RENAME = 1;
        int ID_DELETE = 2;
        int ID_DUPLICATE = 3;

        void onAction(int id, Project project, int menuOffsetX);
    }
}
