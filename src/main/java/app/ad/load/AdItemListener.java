package app.ad.load;

import e.g.b.b.a.v.g_2;

/**
 * The constructor is package-private, so only classes in app.ad.load can create one.
 */
public class AdItemListener {
    private final AdManager manager;

    AdItemListener(AdManager manager) {
        this.manager = manager;
    }

    public void onAdItemSelected(g_2 ad) {

    }
}
