/*
 * Pops up a small dialog near the top-left corner offering to save or exit, and forwards the
 * choice to an ExitListener. initView inflates the layout, binds its two text views through
 * ButterKnife, then positions the window. Clicks reach onClickEvent through the generated binding,
 * which calls listener.onSave or listener.onExit, so setListener must be called before either view
 * is tapped.
 */
package com.belnebex.promovie.applemoviemaker.movieeditor.dfsd;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.belnebex.R;

import app.core.AppContext;
import app.util2.ScreenUtils;
import app.dialog2.BaseDialog;

public class TemplateExitDialog extends BaseDialog {

  public TextView mSaveTextView;
  public TextView mExitTextView;

  public ExitListener listener;

  public TemplateExitDialog(@NonNull Context context) {
    super(context);
  }

  @Override
  public void initData() {
  }

  @Override
  public void initView() {
    this.setContentView(R.layout.dialog_template_edit_exit);
    // Must follow setContentView, since binding looks the views up in the dialog's current
    // content.
    ButterKnife.bind(this);
    this.setCanceledOnTouchOutside(true);
    Window window =this.getWindow();
    // With top-left gravity, x and y act as offsets from that corner: 18 dp to the right and 40 dp
    // down.
    window.setGravity(Gravity.TOP|Gravity.LEFT);
    WindowManager.LayoutParams params= window.getAttributes();
    params.x = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 18);
    params.y = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 40);
    window.setAttributes(params);

  }

  @Override
  public void initListener() {
  }


  public void setListener(ExitListener listener) {
    this.listener = listener;
  }

  public void onClickEvent(View view) {
    switch (view.getId()) {
      case R.id.tv_save:
        // 保存
        listener.onSave();
        break;
      case R.id.tv_exit:
        // 退出
        listener.onExit();
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Starts tracking the back key and consumes its down event; other keys get the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      event.startTracking();
    } else {
      return super.onKeyDown(keyCode, event);
    }
    return true;
  }

  /**
   * Implemented by the dialog's owner to act on the two buttons.
   */
  public interface ExitListener {

    // 保存
    void onSave();

    // 退出
    void onExit();

  }
}
