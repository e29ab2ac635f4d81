/*
 * Numbered slot list for a device's goods, where each list position is either a goods map or null.
 * A map shows an info panel and null shows an empty-slot panel, each numbered with position plus
 * one. Three optional callbacks, set through setBtn1Click, setBtn2Click and setBtnItemClick,
 * receive the row position and its map. They fire when the user taps the info panel's button, the
 * empty panel's button or the info panel itself.
 */
package com.velleno.markerapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseRecyclerAdapter;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.ImageLoadFresco;

import java.util.Map;

public class DeviceGoodsAdapter extends BaseRecyclerAdapter<Map<String, Object>> {

    public DeviceGoodsAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }

    private OnDeviceGoodsClick btn1Click;
    private OnDeviceGoodsClick btn2Click;
    private OnDeviceGoodsClick btnItemClick;

    public void setBtn1Click(OnDeviceGoodsClick btn1Click) {
        this.btn1Click = btn1Click;
    }

    public void setBtn2Click(OnDeviceGoodsClick btn2Click) {
        this.btn2Click = btn2Click;
    }

    public void setBtnItemClick(OnDeviceGoodsClick btnItemClick) {
        this.btnItemClick = btnItemClick;
    }

    /**
     * Shared by all three callbacks; goodsMap is null when the call comes from an empty slot's
     * button.
     */
    public interface OnDeviceGoodsClick {
        void onClick(int position, Map<String, Object> goodsMap);
    }

    @Override
    public RecyclerView.ViewHolder CreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_goods_list_layout, parent, false);
        return new DeviceGoodsHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        DeviceGoodsHolder holder = (DeviceGoodsHolder) viewHolder;
        final Map<String, Object> goodsMap = mList.get(position);
        // A null entry marks an empty slot, so callers can keep nulls in mList to reserve numbered
        // positions.
        if (goodsMap != null) {
            // Both panels are set explicitly on each bind because a recycled holder may have shown
            // the other kind of row.
            holder.viewNull.setVisibility(View.GONE);
            holder.viewInfo.setVisibility(View.VISIBLE);

            // Name, price and image are each written only when the map has a non-empty value for
            // g_title, g_price or g_pic.
            if (!CommonUtils.isNullOrEmpty(goodsMap.get("g_title"))) holder.goodsName.setText(goodsMap.get("g_title").toString());
            if (!CommonUtils.isNullOrEmpty(goodsMap.get("g_price"))) holder.goodsPrice.setText(goodsMap.get("g_price").toString());
            if (!CommonUtils.isNullOrEmpty(goodsMap.get("g_pic")))
                new ImageLoadFresco.LoadImageFrescoBuilder(mContext, holder.goodsImage, goodsMap.get("g_pic").toString()).build();

            holder.textNumber1.setText(String.valueOf(position + 1));
            // With no btn1Click set, the info panel's button is hidden. The tap handler below
            // still checks for null, since the callback field is read at tap time.
            if (btn1Click == null) holder.doBtn1.setVisibility(View.GONE);
            // The position passed on is the one captured at bind time. The handler is replaced on
            // each bind, so it follows the row the holder currently shows.
            holder.doBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (btn1Click != null) btn1Click.onClick(position, goodsMap);
                }
            });
            holder.viewInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnItemClick != null) btnItemClick.onClick(position, goodsMap);
                }
            });
        } else {
            holder.viewNull.setVisibility(View.VISIBLE);
            holder.viewInfo.setVisibility(View.GONE);

            holder.textNumber2.setText(String.valueOf(position + 1));
            // goodsMap is null in this branch, so btn2Click always receives null as its map, along
            // with the slot position.
            holder.doBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (btn2Click != null) btn2Click.onClick(position, goodsMap);
                }
            });
        }
    }

    /**
     * There is one view type only, so every holder is a DeviceGoodsHolder.
     */
    @Override
    public int ItemViewType(int position) {
        return 0;
    }

    public class DeviceGoodsHolder extends RecyclerView.ViewHolder {
        public final TextView textNumber1;
        public final TextView textNumber2;
        public final TextView goodsName;
        public final TextView goodsPrice;
        public final Button doBtn1;
        public final Button doBtn2;
        public final SimpleDraweeView goodsImage;
        public final View viewInfo;
        public final View viewNull;

        public DeviceGoodsHolder(View itemView) {
            super(itemView);
            this.textNumber1 = (TextView) itemView.findViewById(R.id.item_device_goods_number1);
            this.textNumber2 = (TextView) itemView.findViewById(R.id.item_device_goods_number2);
            this.goodsName = (TextView) itemView.findViewById(R.id.item_device_goods_name);
            this.goodsPrice = (TextView) itemView.findViewById(R.id.item_device_goods_price);
            this.goodsImage = (SimpleDraweeView) itemView.findViewById(R.id.item_device_goods_image);
            this.doBtn1 = (Button) itemView.findViewById(R.id.item_device_goods_btn1);
            this.doBtn2 = (Button) itemView.findViewById(R.id.item_device_goods_btn2);
            this.viewInfo = itemView.findViewById(R.id.item_device_goods_info);
            this.viewNull = itemView.findViewById(R.id.item_device_goods_null);
        }
    }
}
