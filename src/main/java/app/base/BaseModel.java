/*
 * Keeps the view model it reports to: BaseViewModel.setModel calls attach, and getView is null
 * until then.
 */
package app.base;

/**
 * The data side of a BaseViewModel. getView() is the view model it reports to, set by setModel.
 */
public abstract class BaseModel<P> {
    private P view;

    public void attach(P view) {
        this.view = view;
    }

    public P getView() {
        return view;
    }
}
