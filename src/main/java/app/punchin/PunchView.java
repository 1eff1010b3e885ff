package app.punchin;

import e.b.a.a.o_2;
import ui.base.BaseView;

import java.util.List;

public interface PunchView extends BaseView {

    void onPunchQueryResult(boolean result, List<o_2> skuDetails);

}
