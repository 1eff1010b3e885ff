package app.iap.subscription;

import e.b.a.a.o_2;
import ui.base.BaseView;

import java.util.List;

public interface SubscriptionView extends BaseView {

    void onSubscriptionResult(boolean result, List<o_2> skuDetails);

}
