/*
 * A generic RecyclerView adapter that keeps items in mList and wraps them with an optional header
 * at position 0 and an optional footer at the last position. Subclasses supply CreateViewHolder,
 * BindViewHolder and ItemViewType for ordinary items. The overridden framework methods send header
 * and footer positions to a plain ViewHolder and shift item positions down by one when a header is
 * set. Every list mutator changes mList and then calls notifyDataSetChanged.
 */
package com.velleno.markerapp.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    public abstract RecyclerView.ViewHolder CreateViewHolder(ViewGroup parent, int viewType);

    public abstract void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public abstract int ItemViewType(int position);

    /**
     * Starts with capacity 20. getList hands out this same instance, so changes made through it
     * need a notify call before they show.
     */
    protected ArrayList<T> mList = new ArrayList<T>(20);

    protected Context mContext;
    protected RecyclerView mRecyclerView;
    protected int mAdapterPosition = 0;

    protected final String life = "AdapterLife";

    public BaseRecyclerAdapter(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
        this.mContext = mRecyclerView.getContext();
    }

    public ArrayList<T> getList() {
        return this.mList;
    }

    /**
     * 用一组数据初始化
     *
     * @param mList 数据集合
     */
    public void setListNotify(List<T> mList) {
        // Elements are copied into the existing list rather than replacing the reference, so
        // callers holding the result of getList keep seeing current data.
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * 向数据列表末尾追加一组数据
     *
     * @param mList 数据集合
     */
    public void addListNotify(List<T> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * 向数据列表中插入一组数据
     *
     * @param index 插入的游标
     * @param mList  数据集合
     */
    public void addListNotify(int index, List<T> mList) {
        // index counts data items, not adapter positions, so with a header set, index 0 lands at
        // adapter position 1. ArrayList throws IndexOutOfBoundsException when index is below 0 or
        // above the size.
        this.mList.addAll(index, mList);
        notifyDataSetChanged();
    }

    /**
     * 向数据列表中插入一条数据
     *
     * @param index 插入的游标
     * @param bean   插入的单条数据
     */
    public void addListNotify(int index, T bean) {
        mList.add(index, bean);
        notifyDataSetChanged();
    }

    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    public void setAdapterPosition(int mAdapterPosition) {
        this.mAdapterPosition = mAdapterPosition;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Records the adapter position of the most recently attached row, which may be the header
        // or footer. getAdapterPosition returns this value.
        mAdapterPosition = holder.getAdapterPosition();
    }

    /**
     * Header and footer type codes sit at the top of the int range so they stay apart from
     * subclass types such as 0.
     */
    protected static final int ITEM_HEADER_VIEW_CODE = Integer.MAX_VALUE;    //头部
    protected static final int ITEM_FOOTER_VIEW_CODE = Integer.MAX_VALUE - 1;    //尾部

    private View HeaderView, FooterView;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setHeaderView(View headerView) {
        this.HeaderView = headerView;
    }

    public void setFooterView(View footerView) {
        this.FooterView = footerView;
    }

    @Override
    public int getItemViewType(int position) {
        // ItemViewType receives the raw adapter position, not shifted by the header. With a
        // header, a footer and 3 items, the count is 5: position 0 is the header, 4 is the footer,
        // and 1 to 3 go to ItemViewType.
        return HeaderView != null && position == 0 ? ITEM_HEADER_VIEW_CODE : //条目是否头部视图
                FooterView != null && (position == getItemCount() - 1) ? ITEM_FOOTER_VIEW_CODE : //是否是尾部视图
                        ItemViewType(position); //条目类别
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and footer views are wrapped exactly as set, so they must be assigned before
        // their rows are created.
        return viewType == ITEM_HEADER_VIEW_CODE ? new ViewHolder(HeaderView) : //条目头部视图
                viewType == ITEM_FOOTER_VIEW_CODE ? new ViewHolder(FooterView) : //条目尾部视图
                        CreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //跨度满屏
        if (holder.getItemViewType() == ITEM_HEADER_VIEW_CODE || holder.getItemViewType() == ITEM_FOOTER_VIEW_CODE) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Under a StaggeredGridLayoutManager, the header and footer span all columns. Other
            // layout managers need nothing here.
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        } else {
            // Subtracts one when a header exists, so adapter position 1 binds mList item 0.
            BindViewHolder(holder, HeaderView != null ? position - 1 : position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot each for a set header and footer. An empty list with both set still
        // reports 2 rows.
        return  mList.size() +
                (HeaderView == null ? 0 : 1) +
                (FooterView == null ? 0 : 1);
    }
}
