package ui.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import app.util2.ScreenUtils;

/**
 * Subclasses supply the layout, views, data and an optional presenter, and onCreate calls them in
 * a fixed order.
 */
public abstract class BaseActivity<P extends BasePresenter> extends androidx.appcompat.app.AppCompatActivity implements BaseView {

    public P presenter;

    //preset here --
    public void initWindow() {
        initStatusBar();
    }

    public void initStatusBar() {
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
        // Subclasses fill bound views while reading their extras, so this runs after binding.
        readIntentExtras();
        initView();
        initData();
        afterInit();
    }

    // Subclasses name their steps differently; each of these runs at the step it names.
    public void initBeforeView() {
        preInit();
    }

    public void preInit() {
    }

    public void readIntentExtras() {
    }

    public void afterInit() {
    }

    abstract public int getLayoutId();

    //binding views --
    public void initView() {
        initViews();
        bindViews();
        setupViews();
        initialize(); // after setupViews: home's initialize reads the tabs, view model and project manager set up there
        initListeners();
    }

    public void initialize() {
    }

    public void initViews() {
    }

    public void bindViews() {
    }

    public void setupViews() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    //create presenters --
    public P createPresenter() {
        return null;
    }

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
