/*
 * Binds order records to list rows through CommonAdapter, whose convert receives a ViewHolder and
 * one OrderList per row. Each row shows the product name, order number, formatted payment time,
 * payment method label and amount. It also exposes a refresh callback interface that callers can
 * register; this code only stores the listener.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.util.TimeUtil;
import com.quadaren.luoyeclient.view.MyProgressDialog;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends CommonAdapter<OrderList> {


    /**
     * Stored for callers that need the list refreshed; nothing in this class calls it.
     */
    private refreshListener mRefreshListener;

    public void setRefreshListener(refreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }


    public OrderListAdapter(Context context, List<OrderList> mDatas, int itemLayoutId, MyProgressDialog progressDialog) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, OrderList item) {

        TextView name_tv = helper.getView(R.id.name_tv);//名字
        TextView order_number_tv = helper.getView(R.id.order_number_tv);//付款单号
        TextView time_tv = helper.getView(R.id.time_tv);//时间
        TextView pay_type_tv = helper.getView(R.id.pay_type_tv);//支付方式
        TextView price_tv = helper.getView(R.id.price_tv);//价格

        name_tv.setText(item.getServiceProductName());
        order_number_tv.setText("付款单号：" + item.getOrderNumber());
        // TimeUtil.changeTime turns the raw creation time into display text.
        time_tv.setText("付款时间：" + TimeUtil.changeTime(item.getCreateTime()));
        // OrderList.getPaymentStr maps the stored payment method to its display label.
        pay_type_tv.setText("支付方式：" + OrderList.getPaymentStr(item.getPaymentMethod()));
        // The amount is shown as stored, with only the yuan unit appended and no number
        // formatting.
        price_tv.setText(item.getPayAmount() + "元");

    }

    //刷新列表回调
    public interface refreshListener {
        /**
         * Implementers reload the order list when this is called.
         */
        void onRefreshList();
    }
}
