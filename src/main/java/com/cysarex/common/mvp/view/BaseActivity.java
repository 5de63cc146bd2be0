package com.cysarex.common.mvp.view;

import android.os.Build;
import android.view.View;

import presenter.BasePresenter;

/**
 * Base Activity implementation with Presenter support
 *
 * This class provides a common foundation for activities
 * using the MVP (Model-View-Presenter) architectural pattern.
 *
 * @param <T> The type of presenter associated with this activity
 */
public abstract class BaseActivity<T extends BasePresenter> extends SisoActivity {

    /**
     * Presenter reference
     */
    protected T presenter;

    /**
     * Setup all UI components
     */
    @Override
    protected void init() {
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lazyLoad runs once per instance, on the first resume, after onCreate has already called
        // init. super.onResume has set activityState to 3 by then.
        if (!lazyLoaded) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    @Override
    protected void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Set dark status bar icons for modern devices
            View decorView = getWindow().getDecorView();
            // This flag needs API 23. setSystemUiVisibility replaces all existing system UI flags
            // with this single one. setupWindowExtras runs afterwards and may change it.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setupWindowExtras();
    }

    @Override
    protected int getLayoutId() {
        return provideLayoutId();
    }

    /**
     * Override the base class method to attach presenter to lifecycle
     */
    @Override
    protected void attachPresenter() {
        presenter = createPresenter();
        // createPresenter may return null. In that case the field stays null and getLifecycle().addObserver
        // is not called.
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
    }

    /**
     * Lazy load data or perform operations when activity is resumed
     */
    public abstract void lazyLoad();

    /**
     * Initialize and setup UI components
     */
    public abstract void setupViews();

    /**
     * Create the presenter instance for this activity
     * @return New presenter instance or null if no presenter needed
     */
    public abstract T createPresenter();

    /**
     * Provide the layout resource ID for this activity
     * @return Layout resource ID
     */
    public abstract int provideLayoutId();

    /**
     * Perform additional window setup operations if needed
     */
    public abstract void setupWindowExtras();
}
