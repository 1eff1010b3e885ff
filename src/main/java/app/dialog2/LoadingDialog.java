/*
 * Loading dialog that only sets its layout. The dim behind it follows the dimmed flag, which
 * BaseDialog.onCreate reads when the dialog is created, after either constructor has run.
 */
package app.dialog2;

import android.content.Context;

import com.belnebex.R;

public class LoadingDialog extends BaseDialog {
	public boolean dimmed = false;

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, boolean dimmed) {
		super(context);
		this.dimmed = dimmed;
	}

	@Override
	public void initContent() {
		setContentView(R.layout.dialog_ws_loading);
	}

	/**
	 * These empty overrides replace BaseDialog's defaults, so initData and initListener are never
	 * called.
	 */
	@Override
	public void initParams() {
	}

	@Override
	public boolean isDimmed() {
		return dimmed;
	}

	@Override
	public void initListeners() {
	}
}
