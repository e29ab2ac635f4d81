/*
 * Shows a list of devices in a RecyclerView, one row per map of string keys to values, using the
 * base adapter's header/footer wrapper. CreateViewHolder inflates one row layout and caches its
 * views in DeviceListHolder. BindViewHolder fills those views from the keys d_name, d_number,
 * d_sign, d_type, d_ok and d_id. A row whose map has a non-empty d_number becomes clickable and
 * opens DeviceGoodsActivity with that number as the deviceId extra.
 */
package com.velleno.markerapp.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velleno.markerapp.R;
import com.velleno.markerapp.activity.DeviceGoodsActivity;
import com.velleno.markerapp.base.BaseRecyclerAdapter;
import com.velleno.markerapp.utils.CommonUtils;

import java.util.Map;

public class DeviceListAdapter extends BaseRecyclerAdapter<Map<String, Object>> {
    public DeviceListAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder CreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_list_layout, parent, false);
        return new DeviceListHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DeviceListHolder holder = (DeviceListHolder) viewHolder;
        // The base adapter's onBindViewHolder has already removed any header offset, so position
        // indexes mList directly. A null map leaves the recycled row's views as they were.
        final Map<String, Object> objectMap = mList.get(position);
        if (objectMap != null) {
            if (!CommonUtils.isNullOrEmpty(objectMap.get("d_name"))) {
                holder.niChengText.setText(objectMap.get("d_name").toString());
            }
            // Views are recycled, so the previous row's listener is cleared first. Without this, a
            // row lacking d_number would still open the activity for whichever device last used
            // this view.
            holder.deviceView.setOnClickListener(null);
            if (!CommonUtils.isNullOrEmpty(objectMap.get("d_number"))) {
                holder.bianHaoText.setText("编号：" + objectMap.get("d_number").toString());
                holder.deviceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // objectMap is final so the listener can read it. The number is read again
                        // at click time from the same map object.
                        mContext.startActivity(new Intent(mContext, DeviceGoodsActivity.class).putExtra("deviceId",objectMap.get("d_number").toString()));
                    }
                });
            }
            if (!CommonUtils.isNullOrEmpty(objectMap.get("d_sign"))) {
                holder.miYaoText.setText("密钥：" + objectMap.get("d_sign").toString());
            }
            // Only the exact string "1" picks the first label. An absent or empty d_type, or any
            // other value such as "2", falls to the second label.
            if (!CommonUtils.isNullOrEmpty(objectMap.get("d_type")) && objectMap.get("d_type").toString().equals("1")) {
                holder.typeText.setText("单");
            }
            else {
                holder.typeText.setText("多");
            }
            // As with d_type, only the string "1" selects the first status text; null, empty or
            // any other value shows the placeholder status.
            if (!CommonUtils.isNullOrEmpty(objectMap.get("d_ok")) && objectMap.get("d_ok").toString().equals("1")) {
                holder.zhuangTaiText.setText("状态：正常");
            }
            else {
                holder.zhuangTaiText.setText("状态：---");
            }
            if (!CommonUtils.isNullOrEmpty(objectMap.get("d_id"))) {
                holder.deviceIdText.setText("NO."+objectMap.get("d_id").toString());
            }
        }

    }

    @Override
    public int ItemViewType(int position) {
        // Every row uses type 0. The base adapter reserves Integer.MAX_VALUE and MAX_VALUE - 1 for
        // the header and footer, so the codes never collide.
        return 0;
    }

    /**
     * Looks up each row view once, when the row is inflated, so binding does not search the view
     * tree on every scroll.
     */
    public class DeviceListHolder extends RecyclerView.ViewHolder {
        public final TextView typeText;
        public final TextView niChengText;
        public final TextView bianHaoText;
        public final TextView miYaoText;
        public final TextView yuWeiText;
        public final TextView zhuangTaiText;
        public final TextView deviceIdText;
        public final View deviceView;

        public DeviceListHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.item_device_list_leixing);
            niChengText = (TextView) itemView.findViewById(R.id.item_device_list_mingcheng);
            bianHaoText = (TextView) itemView.findViewById(R.id.item_device_list_bianhao);
            miYaoText = (TextView) itemView.findViewById(R.id.item_device_list_miyao);
            zhuangTaiText = (TextView) itemView.findViewById(R.id.item_device_list_zhuangtai);
            yuWeiText = (TextView) itemView.findViewById(R.id.item_device_list_null_number);
            deviceIdText = (TextView) itemView.findViewById(R.id.item_device_list_id);
            deviceView = itemView.findViewById(R.id.item_device_list_view);
        }
    }
}
