package com.cysarex.common.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import com.cysarex.common.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import me.jessyan.autosize.internal.CancelAdapt;

import event.MessageEvent;
import view.BaseView;

/**
 * The base activity class that provides common functionality and configuration.
 */
public abstract class SisoActivity extends RxAppCompatActivity implements BaseView, CancelAdapt {
    // Current Activity lifecycle state
    protected int activityState;
    // Context reference for convenience
    protected Context context;
    
    // Configuration flags
    protected boolean translucentEnabled;
    protected boolean fullScreenEnabled;
    protected boolean enterAnimationEnabled;
    protected boolean exitAnimationEnabled;
    
    // Navigation control
    protected boolean returnResultOnBack;
    
    // Pagination support
    protected int currentPage;
    protected int nextPage;
    protected int requestCode;
    
    // Lifecycle tracking
    protected boolean lazyLoaded;

    /**
     * Constructor that initializes default values.
     */
    public SisoActivity() {
        this.translucentEnabled = true;
        this.fullScreenEnabled = true;
        this.enterAnimationEnabled = true;
        this.exitAnimationEnabled = true;
        this.returnResultOnBack = false;
        // Paging starts at page 1, with page 2 as the next page to request.
        this.currentPage = 1;
        this.nextPage = 2;
        this.requestCode = -1;
        this.lazyLoaded = false;
    }
    
    /**
     * Register with the event bus for receiving app-level events.
     */
    private void registerEventBus() {
        // register is called only when isRegistered returns false for this instance. onDestroy calls
        // unregister without that check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Apply the entry transition animation.
     */
    private void applyEnterAnimation() {
        if (this.enterAnimationEnabled) {
            overridePendingTransition(R.anim.common_push_right_in, R.anim.common_push_left_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition must follow super.finish() so that it applies to this exit.
        if (this.exitAnimationEnabled) {
            overridePendingTransition(R.anim.common_push_left_in, R.anim.common_push_right_out);
        }
    }

    /**
     * Override getResources to maintain consistent font scaling regardless of system settings.
     */
    @Override
    public Resources getResources() {
        // This runs on every resource lookup. It pushes a fresh default Configuration into the
        // shared Resources, which resets font scale to 1.0, so text sizes ignore the user's system
        // font setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Get the layout resource ID for this activity.
     * 
     * @return The layout resource ID
     */
    protected abstract int getLayoutId();

    /**
     * Initialize the window.
     */
    protected abstract void initWindow();

    /**
     * Initialize UI components and listeners.
     */
    protected abstract void init();

    /**
     * Attach presenter to the lifecycle.
     * Override this method in subclasses that need presenter attachment.
     */
    protected void attachPresenter() {
        // To be implemented by subclasses
    }
    
    /**
     * Initialize data from the saved instance state.
     * Override this method to retrieve specific data needed by the activity.
     * 
     * @param savedInstanceState Saved state from configuration changes
     */
    protected void initData(Bundle savedInstanceState) {
        // To be implemented by subclasses
    }

    /**
     * Clean up resources when the activity is destroyed.
     * Override this method in subclasses to release resources.
     */
    protected void releaseResources() {
        // To be implemented by subclasses
    }

    /**
     * Lock the screen orientation to portrait mode.
     */
    protected void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Handle results from activities that were started for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK with an empty Intent. finish() then plays the exit
        // animation if it is enabled.
        if (this.returnResultOnBack) {
            // Return RESULT_OK to the caller
            Intent result = new Intent();
            setResult(RESULT_OK, result);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lifecycle callbacks record states 1 created, 2 started, 3 resumed, 4 paused and 5
        // stopped. onDestroy does not change the value, so it stays 5.
        this.activityState = 1;
        context = this;
        registerEventBus();
        lockPortrait();
        // Order matters here. The layout is set before initData, initWindow and init so their
        // views exist. attachPresenter runs before init so the presenter field is already assigned
        // when init runs.
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initWindow();

        // Hook for adding presenter to lifecycle
        attachPresenter();
        
        // Initialize UI components and listeners
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        
        releaseResources();
        
        // Cleared only after releaseResources, so overrides of that hook can still use context.
        context = null;
    }

    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        // Override in subclasses to handle events
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so returnResultOnBack applies to it
        // as well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.activityState = 4;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.activityState = 3;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.activityState = 2;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.activityState = 5;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyEnterAnimation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // As in finish(), the transition is set right after the start call so that it applies to
        // this launch.
        super.startActivityForResult(intent, requestCode);
        applyEnterAnimation();
    }
}
