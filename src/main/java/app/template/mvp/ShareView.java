/*
 * View contract that the presenter asks to start an Intent.
 */
package app.template.mvp;

import android.content.Intent;

import ui.base.BaseView;

public interface ShareView extends BaseView {
    void openIntent(Intent intent);
}
