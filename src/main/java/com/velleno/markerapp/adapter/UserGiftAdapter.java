/*
 * Adapter for a gift list backed by string-keyed maps. It inflates one row layout per item and
 * caches a title text view and an image view in UserGiftHolder for binding.
 */
package com.velleno.markerapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseRecyclerAdapter;

import java.util.Map;

public class UserGiftAdapter extends BaseRecyclerAdapter<Map<String, Object>> {
    public UserGiftAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder CreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_user_gift_layout, parent, false);
        return new UserGiftHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder cast relies on CreateViewHolder being the only source of item rows, since
        // header and footer rows are never routed here.
        UserGiftHolder holder = (UserGiftHolder) viewHolder;
        Map<String, Object> map = mList.get(position);

    }

    @Override
    public int ItemViewType(int position) {
        // Every row uses view type 0, keeping it distinct from the base adapter's header and
        // footer codes.
        return 0;
    }

    /**
     * Looks up the title and image views once, when the row is inflated.
     */
    public class UserGiftHolder extends RecyclerView.ViewHolder {
        final TextView textTitle;
        final ImageView gridImage;

        UserGiftHolder(View itemView) {
            super(itemView);
            textTitle = (TextView) itemView.findViewById(R.id.item_user_gift_title);
            gridImage = (ImageView) itemView.findViewById(R.id.item_user_gift_images);
        }
    }

}
