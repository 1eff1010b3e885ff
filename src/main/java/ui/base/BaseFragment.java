/*
 * Creates and attaches a presenter in onCreate, then inflates and binds views with ButterKnife in
 * onCreateView before running the view and data hooks. The binding is released in onDestroyView
 * and the presenter is detached in onDestroy. A fragment whose view is recreated therefore binds
 * again and reruns initData with the same presenter.
 */
package ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    public P presenter;
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if(presenter != null) { presenter.attachView(this); }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(getLayoutId(), null, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //unbind presenters --
        if(presenter!=null) { presenter.detachView(); }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //unbind view
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    abstract public int getLayoutId();

    //binding views --
    public void initView(View v) {
        onInitView(v);
    }

    public void onInitView(View v) {
    }

    abstract public void initData();

    //create presenters --
    public P createPresenter() {
        // The default returns the presenter field, which is still null during onCreate, so a
        // subclass that wants a presenter overrides createPresenter.
        return getPresenter();
    }

    public P getPresenter() {
        return presenter;
    }

}
