package app.ui.privacy;

import e.b.a.a.k_2;
import ui.base.BaseView;

import java.util.List;

public interface PrivacyView extends BaseView {
    /**
     * Gets null when the network is unavailable, otherwise a list that may be empty.
     */
    void showProducts(List<k_2> subs);
}
