/*
 * Holds a view reference between attachView and detachView; getView returns null outside that
 * window.
 */
package ui.base;

public abstract class BasePresenter<V extends BaseView> {

	public V view = null;

	//binding view
	public void attachView(V view) {
		this.view = view;
	}

	//unbind view
	public void detachView() {
		this.view = null;
	}

	public V getView() {
		return view;
	}

}
