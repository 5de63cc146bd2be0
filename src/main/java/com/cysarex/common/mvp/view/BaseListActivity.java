package com.cysarex.common.mvp.view;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import presenter.BasePresenter;

public abstract class BaseListActivity<K extends BasePresenter, V extends BaseQuickAdapter> extends SisoActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    protected K presenter;
    protected V adapter;
    protected int pageSize;
    protected boolean loading;
    
    // Configuration flags
    protected boolean autoLoadMore;
    protected boolean loadMoreEnabled;
    protected boolean firstPageEnabled;
    protected boolean refreshEnabled;
    protected boolean useLoadAnimation;
    protected boolean loadOnResume;
    
    protected int preloadThreshold;
    
    private RecyclerView recyclerView;


    public BaseListActivity() {
        pageSize = 10;
        autoLoadMore = true;
        loading = false;
        loadMoreEnabled = true; // Enable load more by default
        firstPageEnabled = true;
        refreshEnabled = true;
        useLoadAnimation = false;
        loadOnResume = true;
        preloadThreshold = 3;
    }

    /**
     * Setup adapter, RecyclerView and configure listeners
     * Default implementation sets up common features
     */
    protected void setupAdapter() {
        V adapter = createAdapter();
        RecyclerView recyclerView = getRecyclerView();
        // If either value is null the method returns before assigning any field. The adapter field
        // then stays null and no click or load-more listeners are set.
        if (adapter == null || recyclerView == null) return;
        // The fields are assigned before configureLoadAnimation, which dereferences this.adapter.
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        
        // Configure adapter behavior
        configureLoadAnimation();
        
        // Setup RecyclerView with adapter
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.bindToRecyclerView(recyclerView);
        
        // Configure item click listeners
        this.adapter.setOnItemChildClickListener(this);
        this.adapter.setOnItemClickListener(this);
        
        // Setup load more if enabled
        if (loadMoreEnabled) {
            // loadMoreEnabled is read only here. Changing it after setup neither adds nor removes
            // the listener.
            this.adapter.setOnLoadMoreListener(this, this.recyclerView);
        }
    }
    
    /**
     * Get recycler view instance for setting up adapter
     * @return RecyclerView instance
     */
    public abstract RecyclerView getRecyclerView();
    
    /**
     * Initialize parameters before adapter setup
     */
    public abstract void initParams();

    /**
     * Configure adapter load animation
     */
    protected void configureLoadAnimation() {
        if (useLoadAnimation) {
            this.adapter.isFirstOnly(false);
            this.adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        }
    }
    
    /**
     * Setup window extra settings for list-based activities
     */
    public abstract void setupListWindowExtras();

    /**
     * Load list data
     */
    public abstract void loadData();

    @Override
    protected void init() {
        // initParams runs first so that flags it sets, such as loadMoreEnabled or
        // useLoadAnimation, are in place when setupAdapter reads them.
        initParams();
        setupAdapter();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Override in subclass to handle child click events
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Override in subclass to handle item click events
    }

    @Override
    public void onLoadMoreRequested() {
        // Set the next page to load
        currentPage = nextPage;
        // This class never changes nextPage. With the defaults, currentPage goes from 1 to 2, and
        // every later request stays at 2 unless a subclass advances nextPage.
        loadData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // If shouldLoadOnResume returns false, lazyLoaded stays false and the check repeats on
        // every later resume. Once it returns true, loadData runs here only that one time.
        if (!lazyLoaded && shouldLoadOnResume()) {
            lazyLoaded = true;
            loadData();
        }
    }

    /**
     * Determine if data should be loaded when activity is resumed
     * @return true if data should be loaded on resume
     */
    protected boolean shouldLoadOnResume() {
        return true;
    }

    /**
     * Create the presenter instance for this activity
     * @return New presenter instance or null if no presenter needed
     */
    public abstract K createPresenter();

    /**
     * Create the adapter instance for this activity
     * @return New adapter instance
     */
    public abstract V createAdapter();

    @Override
    protected void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Set dark status bar icons for modern devices
            View decorView = getWindow().getDecorView();
            // Same as in BaseActivity: the flag needs API 23 and replaces the other system UI
            // flags. setupListWindowExtras runs afterwards and can change it.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setupListWindowExtras();
    }

    /**
     * Provide the layout resource ID for this activity
     * @return Layout resource ID
     */
    public abstract int provideListLayoutId();


    @Override
    protected int getLayoutId() {
        return provideListLayoutId();
    }

    @Override
    protected void attachPresenter() {
        presenter = createPresenter();
        // createPresenter may return null. In that case the presenter stays null and
        // getLifecycle().addObserver is not called.
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
    }

}
