package ui.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import app.util2.ScreenUtils;

/**
 * Subclasses supply the layout, views, data and an optional presenter, and onCreate calls them in
 * a fixed order.
 */
public abstract class BaseActivity<P extends BasePresenter> extends c.b.a.d_2 implements BaseView {

    public P presenter;

    //preset here --
    public void initWindow() {
        //set status bar --
        boolean dark = true;
        ScreenUtils.setStatusBarLightMode(this, dark);
        //status bar color
        ScreenUtils.setStatusBarDark(getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeView();
        presenter = createPresenter();
        if(presenter != null) {
            presenter.attachView(this);
        }

        // The layout is set before binding so ButterKnife can find its views, and initView and
        // initData then see bound fields.
        setContentView(getLayoutId());
        //open window --
        initWindow();

        //init butterknife --
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public void initBeforeView() {
    }

    abstract public int getLayoutId();

    //binding views --
    abstract public void initView();

    abstract public void initData();

    //create presenters --
    abstract public P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();

        //unbind presenters --
        if(presenter!=null) { presenter.detachView(); }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
