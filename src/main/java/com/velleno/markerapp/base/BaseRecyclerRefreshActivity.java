/*
 * Base for list screens. initView reads the intent and builds the RecyclerView, bindData makes the
 * first request, and pull-to-refresh and getHttpRefresh repeat it; stopping a scroll near the end
 * asks for the next page. Subclasses supply the adapter, an optional header and title bar, the
 * item spacing and the paging requests, and call setHaveMore(false) to stop the scroll check from
 * requesting.
 */
package com.velleno.markerapp.base;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.velleno.markerapp.R;
import com.velleno.markerapp.base.view.LoadingFooter;
import com.velleno.markerapp.utils.Utils;

import java.util.List;

/**
 * 刷新Activity基类 包含RecyclerView和SwipeRefreshLayout（与BaseRecyclerRefreshFragment对应）
 */
public abstract class BaseRecyclerRefreshActivity<T extends RecyclerView.Adapter, K extends List> extends BaseActivity implements OnFragmentRefreshListener, SwipeRefreshLayout.OnRefreshListener {

    protected final float percentageScroll = 0.8f;  //触发滑动监听的列表百分比

    //是否能够显示滑动至底部监听（当没有更多数据时则设置false）
    protected boolean isScrollListener = true;

    @Bind(R.id.top_bar_layout)
    protected LinearLayout topLayout;
    @Bind(R.id.recycler_list)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_list)
    protected SwipeRefreshLayout mSwipeRefreshLayout;  // 刷新视图

    protected T mAdapter; //基本适配器
    protected LoadingFooter mFooterView; //加载更多视图

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView() {
        // The intent is read before the adapter is created, so setAdapter and the other hooks can
        // already use its data.
        getIntentData(getIntent());
        initRecyclerView();
    }

    @Override
    protected void bindData() {
        getHttpFirst();
    }

    //获取Intent传入的数据（控件已绑定）
    protected abstract void getIntentData(Intent intent);

    //获取第一次网络数据回调
    protected abstract void getHttpFirst();

    //获取滑动加载更多回调
    protected abstract void getHttpScroll();

    //获取当前滑动到的适配器位置，用于判断是否加载更多
    protected abstract int getAdapterPosition();

    //获取下拉刷新回调
    @Override
    public void getHttpRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        getHttpFirst();
    }

    //设置是否开启滑动加载更多监听
    public void setHaveMore(boolean isHave) {
        isScrollListener = isHave;
    }

    //设置适配器（如不需要可用设置null）
    protected abstract T setAdapter();

    //获取头部视图（如不需要可用设置null）
    protected abstract View getHeadView();

    //获取加载更多视图
    protected View getFootView() {
        // The footer is created once and reset to Normal on each call, so the two calls in
        // initRecyclerView return the same view.
        if (mFooterView == null) mFooterView = new LoadingFooter(this);
        mFooterView.setState(LoadingFooter.State.Normal);
        return mFooterView;
    }

    //获取自定义顶端BarView（如不需要可用设置null）
    protected abstract View getTitleBar();

    //设置布局管理器（默认是瀑布流布局管理器）
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
    }

    //设置item数据之间的间隔
    protected abstract int getItemSpace();

    /**
     * 初始化RecyclerView相关控件
     */
    private void initRecyclerView() {
        mAdapter = setAdapter();
        // Header and footer are only attached to a BaseRecyclerAdapter; with any other adapter
        // mFooterView stays null and paging runs without a footer state.
        if (mAdapter != null && mAdapter instanceof BaseRecyclerAdapter) {
            //如果有头部视图
            if (getHeadView() != null) ((BaseRecyclerAdapter) mAdapter).setHeaderView(getHeadView());
            //如果有底部视图
            if (getFootView() != null) ((BaseRecyclerAdapter) mAdapter).setFooterView(getFootView());
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(getLayoutManager());
        // getTitleBar is called once for this check and again for the view that is added to
        // topLayout.
        if (getTitleBar() != null) {
            topLayout.setVisibility(View.VISIBLE);
            topLayout.addView(getTitleBar());
        }
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(Utils.dp2px(this, getItemSpace())));  //RecyclerView 设置item间距的方法
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动停止时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter != null) {
                    //将百分比转换成内容进行滑动监听判断
                    int scrollPosition = (int) (mAdapter.getItemCount() * percentageScroll);
                    scrollPosition--; //位置从0开始，数量从1开始，因此减去
                    // With 20 items the threshold is (int)(20 * 0.8) - 1 = 15, so a next page is
                    // requested once getAdapterPosition() reports 15 or more; each later idle
                    // scroll past it requests again while isScrollListener stays true.
                    if (getAdapterPosition() >= scrollPosition) {
                        if (isScrollListener) {
                            if (mFooterView != null) mFooterView.setState(LoadingFooter.State.Loading);//设置提示加载更多
                            getHttpScroll();  //网络请求
                        }
                    }
                }
            }
        });
        // The layout's swipe gesture calls onRefresh below, which also re-enables paging.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    //刷新监听
    @Override
    public void onRefresh() {
        // Paging is re-enabled because a fresh first page may have more after it; getHttpRefresh
        // calls getHttpFirst without this reset.
        setHaveMore(true);
        getHttpFirst();
    }
}
