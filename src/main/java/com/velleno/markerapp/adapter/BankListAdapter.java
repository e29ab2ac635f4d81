/*
 * Shows BankBean entries as rows with the bank name, cardholder name and a masked card number. It
 * reports which card the user tapped to an optional listener set through
 * setOnBankItemClickListener.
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
 * 银行卡列表
 */
public class BankListAdapter extends BaseRecyclerAdapter<BankBean> {
    public BankListAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }

    /**
     * Null by default, so rows ignore taps until one is set. A later set call also takes effect
     * for existing rows, because the click handler reads the field at tap time.
     */
    private OnBankItemClickListener clickListener;
    public void setOnBankItemClickListener(OnBankItemClickListener listener){
        clickListener = listener;
    }
    public interface OnBankItemClickListener{
        void ItemClick(BankBean bankBean);
    }

    @Override
    public RecyclerView.ViewHolder CreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list_layout, parent, false);
        return new BankListHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BankListHolder holder = (BankListHolder) viewHolder;

        final BankBean bankBean = mList.get(position);
        holder.bankName.setText(bankBean.bankName);
        holder.bankCardName.setText(bankBean.bankCardName);
        // The last five characters are replaced by *****, so a 19-character number keeps its first
        // 14. This needs a non-null number of at least five characters.
        holder.bankCardNum.setText(bankBean.bankCardNum.substring(0,bankBean.bankCardNum.length() - 5) + "*****");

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
     * Only one view type exists, which keeps the cast to BankListHolder valid.
     */
    @Override
    public int ItemViewType(int position) {
        return 0;
    }

    public class BankListHolder extends RecyclerView.ViewHolder{
        final View main;
        final TextView bankName;
        final TextView bankCardName;
        final TextView bankCardNum;

        public BankListHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.item_main);
            bankName = (TextView) itemView.findViewById(R.id.item_bank_name);
            bankCardName = (TextView) itemView.findViewById(R.id.item_bank_card_name);
            bankCardNum = (TextView) itemView.findViewById(R.id.item_bank_card_num);
        }
    }

}
