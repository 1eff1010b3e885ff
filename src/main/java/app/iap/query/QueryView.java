package app.iap.query;

import e.b.a.a.o_2;
import ui.base.BaseView;

import java.util.List;

public interface QueryView extends BaseView {

    void onFirstQueryResult(boolean result, List<o_2> skuDetails);

    void onSecondQueryResult(boolean result, List<o_2> skuDetails);

    void onThirdQueryResult(boolean result, List<o_2> skuDetails);

}
