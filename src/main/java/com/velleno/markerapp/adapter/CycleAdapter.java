/*
 * Ranking list that binds maps of user and prize fields into rows. Each row shows the rank as
 * position plus one, a background colour that repeats every four rows, the user's avatar as a
 * circle, the nickname, the score and the prize image. Rows whose map is null are left as the
 * holder last showed them.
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
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.ImageLoadFresco;

import java.util.Map;

/**
 * 排名列表
 */
public class CycleAdapter extends BaseRecyclerAdapter<Map<String, Object>> {

    public CycleAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder CreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cycle_list_layout, parent, false);
        return new CycleAdapter.CycleHolder(view);
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Map<String, Object> objectMap = mList.get(position);
        CycleHolder holder = (CycleHolder) viewHolder;

        if (objectMap != null){
            // The background cycles through four drawables by position: row 0 is chengse, 1
            // danlan, 2 shenhong and 3 lanse. Row 5 gives 5 % 4 = 1, so it is danlan again.
            int p = position % 4;
            switch (p){
                case 0:
                    holder.itemMain.setBackgroundResource(R.drawable.cycle_item_bg_chengse);
                    break;
                case 1:
                    holder.itemMain.setBackgroundResource(R.drawable.cycle_item_bg_danlan);
                    break;
                case 2:
                    holder.itemMain.setBackgroundResource(R.drawable.cycle_item_bg_shenhong);
                    break;
                case 3:
                    holder.itemMain.setBackgroundResource(R.drawable.cycle_item_bg_lanse);
                    break;
            }

            // Avatar, nickname and score are cleared first because holders are recycled. Otherwise
            // a map without u_icon, u_nick or ci_integral would keep another row's values.
            holder.userLogo.setImageURI((String) null);
            holder.userNick.setText("");
            holder.integralNum.setText("");
            if (!CommonUtils.isNullOrEmpty(objectMap.get("u_icon"))) {
                new ImageLoadFresco.LoadImageFrescoBuilder(mContext, holder.userLogo, objectMap.get("u_icon").toString())
                        .setIsCircle(true)
                        .build();
            }
            // The prize image is always set, either from p_pic or from the prize_no_pic drawable,
            // so it needs no clearing above.
            if (!CommonUtils.isNullOrEmpty(objectMap.get("p_pic"))) {
                new ImageLoadFresco.LoadImageFrescoBuilder(mContext,holder.prizeImage, objectMap.get("p_pic").toString()).build();
            }else{
                new ImageLoadFresco.LoadImageFrescoBuilder(mContext,holder.prizeImage, R.drawable.prize_no_pic).build();
            }
            // The rank comes from the list position, not from the data, so the list must already
            // be in ranking order; index 0 shows 排行：1.
            holder.sortNum.setText("排行：" + (position+1));
            if (!CommonUtils.isNullOrEmpty(objectMap.get("u_nick"))) {
                holder.userNick.setText(objectMap.get("u_nick").toString());
            }
            // Whatever type ci_integral holds is shown through toString after the 分数： prefix.
            if (!CommonUtils.isNullOrEmpty(objectMap.get("ci_integral"))) {
                holder.integralNum.setText("分数：" + objectMap.get("ci_integral").toString());
            }
        }
    }

    @Override
    public int ItemViewType(int position) {
        return 0;
    }

    /**
     * Holds the six views of item_cycle_list_layout, looked up once per inflated row.
     */
    public class CycleHolder extends RecyclerView.ViewHolder {
        public final View itemMain;
        public final SimpleDraweeView userLogo;
        public final TextView userNick;
        public final TextView sortNum;
        public final TextView integralNum;
        public final SimpleDraweeView prizeImage;

        public CycleHolder(View itemView) {
            super(itemView);
            itemMain = itemView.findViewById(R.id.cycle_item_main);
            userLogo = (SimpleDraweeView) itemView.findViewById(R.id.cycle_list_user_logo);
            userNick = (TextView) itemView.findViewById(R.id.cycle_list_user_nick);
            sortNum = (TextView) itemView.findViewById(R.id.cycle_list_sort_num);
            integralNum = (TextView) itemView.findViewById(R.id.cycle_list_integral);
            prizeImage = (SimpleDraweeView) itemView.findViewById(R.id.cycle_list_prize_image);
        }
    }
}
