/*
 * Forwards a view's attach event, with the stored tracking config and the constant 10, to
 * AttachWorkflow.onAttached; detaching does nothing.
 */
package ads.async.futures;

import android.view.View;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {

    public ViewAttachListener(AttachWorkflow workflow, AdTrackingConfig config) {
        this.workflow = workflow;
        this.config = config;
    }

    public final AttachWorkflow workflow;
    public final AdTrackingConfig config;

    @Override
    public final void onViewAttachedToWindow(View view) {
        AttachWorkflow.onAttached(workflow, view, this.config, 10);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }

}
