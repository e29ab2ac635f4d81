/*
 * Profile screen fragment that shows the stored user's icon, nickname and phone and links to the
 * payment, order, wallet and profile screens. onActivityCreated sets the title, the bottom menu
 * and the click handlers, and fills the fields from MarketApp's user record. onResume fills the
 * fields again so changes made elsewhere show on return.
 */
package com.velleno.markerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velleno.markerapp.activity.AboutActivity;
import com.velleno.markerapp.activity.AddressListActivity;
import com.velleno.markerapp.activity.DeviceListActivity;
import com.velleno.markerapp.activity.OrderActivity;
import com.velleno.markerapp.activity.PayActivity;
import com.velleno.markerapp.activity.UserActivity;
import com.velleno.markerapp.activity.UserGiftActivity;
import com.velleno.markerapp.activity.UserMoneyActivity;
import com.velleno.markerapp.base.BaseFragment;
import com.velleno.markerapp.bean.UserBean;
import com.velleno.markerapp.dialog.SelectBottomDialog;
import com.velleno.markerapp.utils.CommonUtils;
import com.velleno.markerapp.utils.ImageLoadFresco;
import com.velleno.markerapp.view.TitleBar;

import java.util.Arrays;

public class UserFragment extends BaseFragment {

    /**
     * Bound fields are not private so the generated binder can assign them.
     */
    @Bind(R.id.title_bar)
    TitleBar titleBar;
    @Bind(R.id.user_icon)
    protected SimpleDraweeView userIcon;
    @Bind(R.id.user_nick)
    protected TextView userNick;
    @Bind(R.id.user_phone)
    protected TextView userPhone;
    @Bind(R.id.user_chick_btn)
    protected View btnView;
    @Bind(R.id.btn_chongzhi)
    protected Button btnPay;
    @Bind(R.id.btn_order)
    protected Button btnOrder;
    @Bind(R.id.btn_money)
    protected Button btnMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setTitle("我的");
        //菜单：商品列表只对商家显示
        titleBar.setMenuView(R.drawable.demo_common_back_btn_white, view -> {
            // items and screens are parallel arrays, so the chosen menu index selects the activity
            // at the same position; both arrays must keep the same order.
            String[] items = {"收货地址", "我的礼品", "关于", "商品列表"};
            Class<?>[] screens = {AddressListActivity.class, UserGiftActivity.class, AboutActivity.class, DeviceListActivity.class};
            // Shoppers see all four entries and others get the first three, so the last entry, the
            // product list, is offered only when isShopper is above 0.
            int count = MarketApp.getInstance().getUserBean().isShopper > 0 ? 4 : 3;
            new SelectBottomDialog(getActivity()).addSheetItems(Arrays.copyOf(items, count), null,
                    which -> startActivity(new Intent(getActivity(), screens[which]))).show();
        });
        // getUserBean always returns a record, so the fields below are read without a null check.
        UserBean userBean = MarketApp.getInstance().getUserBean();

        // An empty icon, nickname or phone leaves the view as it is rather than clearing it.
        if (!CommonUtils.isNullOrEmpty(userBean.icon)) {
            // Loads the icon into the drawee view, with the launcher image set as the failure
            // image.
            new ImageLoadFresco.LoadImageFrescoBuilder(getContext(), userIcon, userBean.icon)
                    .setFailureImage(getResources().getDrawable(R.drawable.ic_launcher)).build();
        }

        if (!CommonUtils.isNullOrEmpty(userBean.nick)) {
            userNick.setText(userBean.nick);
        }

        if (!CommonUtils.isNullOrEmpty(userBean.mobile)) {
            userPhone.setText(userBean.mobile);
        }

        // These screens open without the login check that the main fragment applies.
        btnPay.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), PayActivity.class));
        });
        btnOrder.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), OrderActivity.class));
        });
        btnMoney.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), UserMoneyActivity.class));
        });
        btnView.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), UserActivity.class));
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        UserBean userBean = MarketApp.getInstance().getUserBean();
        // Repeats the fill from onActivityCreated; on first display both run, because onResume
        // follows onActivityCreated.
        if (!CommonUtils.isNullOrEmpty(userBean.icon)) {
            new ImageLoadFresco.LoadImageFrescoBuilder(getContext(), userIcon, userBean.icon)
                    .setFailureImage(getResources().getDrawable(R.drawable.ic_launcher)).build();
        }

        if (!CommonUtils.isNullOrEmpty(userBean.nick)) {
            userNick.setText(userBean.nick);
        }

        if (!CommonUtils.isNullOrEmpty(userBean.mobile)) {
            userPhone.setText(userBean.mobile);
        }
    }
}
