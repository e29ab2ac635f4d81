/*
 * Lists order records, one OrderBean per row, showing goods name and image, amount, time,
 * quantity, shop and a status line. The image loads through the Fresco builder, with the launcher
 * icon shown if loading fails. Records of type -1 and 1 replace the goods name with fixed text,
 * and type -1 also shows a status chosen from the ok code. A positive subsidy reuses the same
 * status view for a discount line.
 */
package com.velleno.markerapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseRecyclerAdapter;
import com.velleno.markerapp.bean.OrderBean;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.ImageLoadFresco;
import com.velleno.markerapp.utils.Utils;

public class OrderAdapter extends BaseRecyclerAdapter<OrderBean> {
    public OrderAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder CreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_layout, parent, false);
        return new OrderHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header offset has already been removed by the base adapter, so position indexes
        // mList directly.
        OrderBean orderBean = mList.get(position);
        OrderHolder holder = (OrderHolder) viewHolder;
        holder.textGoods.setText(orderBean.goodsName);
        // The amount is formatted by Utils.getMoneyText before the currency unit is appended.
        holder.textMoney.setText(Utils.getMoneyText(orderBean.money) + "元");
        new ImageLoadFresco.LoadImageFrescoBuilder(mContext, holder.imageGoods, orderBean.goodsImg)
                .setFailureImage(mContext.getResources().getDrawable(R.drawable.ic_launcher))
                .build();
        String dayTime = CommonUtils.transformDate(orderBean.time);
        holder.timeView.setVisibility(View.GONE);
        strTime = dayTime;
        holder.textTime.setText(CommonUtils.transformDate(orderBean.time));
        // Hidden at the start of each bind so a recycled row does not keep a status shown for an
        // earlier record. The type -1 and subsidy branches below turn it back on.
        holder.textOk.setVisibility(View.GONE);
        if (orderBean.type == -1) {
            holder.textOk.setVisibility(View.VISIBLE);
            holder.textGoods.setText("提现");
            // Maps ok values 1, 0 and -1 to three different status texts for type -1 records.
            if (orderBean.ok == 1) {
                holder.textOk.setText("已完成");
            }
            else if (orderBean.ok == 0) {
                holder.textOk.setText("等待处理");
            }
            else if (orderBean.ok == -1) {
                holder.textOk.setText("提现失败");
            }
        }
        else if (orderBean.type == 1) {
            holder.textGoods.setText("余额充值");
        }
        // goodsType 1 shows a count suffix. Any other value, including 0, shows the number with
        // the kilogram suffix.
        if (orderBean.goodsType == 1) {
            holder.textNumber.setText(orderBean.number + "个");
        }
        else {
            holder.textNumber.setText(orderBean.number + "千克");
        }
        // Runs after the type check, so for a type -1 record with a subsidy, the discount text
        // overwrites the status in the shared view. For example, ok 1 with subsidy 50 shows only
        // the discount line.
        if (orderBean.subsidy > 0) {
            holder.textOk.setVisibility(View.VISIBLE);
            holder.textOk.setText("优惠金额：" + Utils.getMoneyText(orderBean.subsidy));
        }
        holder.textShop.setText(orderBean.goodsShop);
    }

    @Override
    public int ItemViewType(int position) {
        return 0;
    }

    private String strTime = null;

    /**
     * Caches the row's views once per inflated layout, for use by BindViewHolder.
     */
    private class OrderHolder extends RecyclerView.ViewHolder {
        final TextView textShop;
        final TextView textTime;
        final TextView textOk;
        final TextView textMoney;
        final TextView textMonth;
        final SimpleDraweeView imageGoods;
        final TextView textGoods;
        final TextView textNumber;
        final View timeView;

        OrderHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.item_order_time_view);
            textMoney = (TextView) itemView.findViewById(R.id.item_order_money);
            textMonth = (TextView) itemView.findViewById(R.id.item_order_month);
            textTime = (TextView) itemView.findViewById(R.id.item_order_time);
            textShop = (TextView) itemView.findViewById(R.id.item_order_shop);
            textGoods = (TextView) itemView.findViewById(R.id.item_order_goods_name);
            textOk = (TextView) itemView.findViewById(R.id.item_order_ok);
            imageGoods = (SimpleDraweeView) itemView.findViewById(R.id.item_order_goods_img);
            textNumber = (TextView) itemView.findViewById(R.id.item_order_goods_number);
        }
    }
}
