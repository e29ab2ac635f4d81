/*
 * Binds a list of BankBean entries into rows inflated from item_bank_list_layout, reading their
 * views by the item_address_* ids. Each row shows bankName, bankCardName and a masked card number,
 * and a row tap is forwarded to an optional listener.
 */
package com.velleno.markerapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velleno.markerapp.R;
import com.velleno.markerapp.base.BaseRecyclerAdapter;
import com.velleno.markerapp.bean.BankBean;

/**
 * 收货地址列表
 */
public class AddressListAdapter extends BaseRecyclerAdapter<BankBean> {
    public AddressListAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }

    /**
     * Optional; while it is null, taps on a row are ignored.
     */
    private OnAddressItemClickListener clickListener;
    public void setOnAddressItemClickListener(OnAddressItemClickListener listener){
        clickListener = listener;
    }
    public interface OnAddressItemClickListener{
        void ItemClick(BankBean bankBean);
    }

    @Override
    public RecyclerView.ViewHolder CreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list_layout, parent, false);
        return new AddressListHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AddressListHolder holder = (AddressListHolder) viewHolder;
        final BankBean bankBean = mList.get(position);
        holder.addressName.setText(bankBean.bankName);
        holder.addressTel.setText(bankBean.bankCardName);
        // Keeps all but the last five characters and appends five asterisks, so bankCardNum must
        // be non-null and at least five characters long. A 16-digit number shows its first 11
        // digits, then *****.
        holder.addressText.setText(bankBean.bankCardNum.substring(0,bankBean.bankCardNum.length() - 5) + "*****");

        // A new listener is set on every bind and captures this row's bean, so a recycled holder
        // reports the item it currently shows.
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.ItemClick(bankBean);
                }
            }
        });
    }

    /**
     * There is a single row type, so every holder is an AddressListHolder and the cast in
     * BindViewHolder holds.
     */
    @Override
    public int ItemViewType(int position) {
        return 0;
    }

    public class AddressListHolder extends RecyclerView.ViewHolder{
        final View main;
        final TextView addressName;
        final TextView addressTel;
        final TextView addressText;

        public AddressListHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.item_main);
            addressName = (TextView) itemView.findViewById(R.id.item_address_name);
            addressTel = (TextView) itemView.findViewById(R.id.item_address_tel);
            addressText = (TextView) itemView.findViewById(R.id.item_address_info);
        }
    }

}
