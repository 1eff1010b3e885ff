/*
 * Pay-dialog callback for the watermark switch: when ExportProDialog reports state 1 and the
 * switch exists, it posts to the switch's queue and turns the watermark off in the owning dialog.
 */
package app.export;

public class WatermarkPayCallback implements ExportProDialog.ProStateListener {

    public final ExportConfirmDialog dialog;

    public WatermarkPayCallback(ExportConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProState(int state) {
        if (state == 1 && dialog.removeWatermarkSwitch != null) {
            dialog.removeWatermarkSwitch.post(new Runnable() {
                @Override
                public void run() {
                    dialog.setWatermarkEnabled(false);
                }
            });
        }
    }
}
