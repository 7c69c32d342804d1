/*
 * Shows the details of one lawyer-search order, passed in as a serialized OrderList under the
 * "data" extra. It fills in the product name, price, order number, the times and the payment
 * method, and picks a product icon from the order's type. The order is also kept in the
 * saved-state bundle. Tapping the use-service text opens the lawyer service list.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.TimeUtil;
import com.quadaren.luoyeclient.util.Utils;

public class SearchLawyerOrderDetailsActivity extends BaseActivity {
    private ImageView icon_iv;
    private TextView title_tv;
    private TextView price_tv;
    private TextView time_tv;
    private TextView order_number_tv;
    private TextView order_time_tv;
    private TextView pay_time_tv;
    private TextView pay_type_tv;
    private TextView use_service_tv;

    /**
     * Filled from the intent in loadData; it is also stored and restored across state saves.
     */
    private OrderList orderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_lawyer_details);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        title_tv = findViewById(R.id.title_tv);
        price_tv = findViewById(R.id.price_tv);
        time_tv = findViewById(R.id.time_tv);
        order_number_tv = findViewById(R.id.order_number_tv);
        order_time_tv = findViewById(R.id.order_time_tv);
        pay_time_tv = findViewById(R.id.pay_time_tv);
        pay_type_tv = findViewById(R.id.pay_type_tv);
        use_service_tv = findViewById(R.id.use_service_tv);
        icon_iv = findViewById(R.id.icon_iv);
        use_service_tv.setOnClickListener(this);
    }

    /**
     * Restores the order only when none is set yet, so an order already in place is kept.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(orderList == null){
            orderList = (OrderList) savedInstanceState.getSerializable("orderList");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(orderList != null){
            outState.putSerializable("orderList", orderList);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void loadData() {
        mTopBar.setCenterText("订单详情");
        // The "data" extra must hold an OrderList, since its getters are called right away without
        // a null check.
        orderList = (OrderList) getIntent().getSerializableExtra("data");
        title_tv.setText(orderList.getServiceProductName());
        // The price is shown with a yuan suffix appended, for example 49 becomes "49元".
        price_tv.setText(orderList.getServiceProductPrice() + "元");
        setIcon();
        order_number_tv.setText("订单号：" + orderList.getOrderNumber());
        order_time_tv.setText("下单时间：" + TimeUtil.changeTime(orderList.getCreateTime()));
        // The payment time line is filled from getCreateTime, the same value used for the order
        // time above.
        pay_time_tv.setText("支付时间：" + TimeUtil.changeTime(orderList.getCreateTime()));
        pay_type_tv.setText("支付方式：" + OrderList.getPaymentStr(orderList.getPaymentMethod()));
    }


    @Override
    public void onClick(View v) {
        if(v == use_service_tv){
            JumpActivityUtils.jump(context, SearchLawyerServiceListActivity.class);
        }
    }

    /**
     * Maps the order's type code to a product icon: 5, 6, 7 and 8 select search_lawyer_9, _49, _99
     * and _199. Any other code leaves the image from the layout in place.
     */
    public void setIcon(){
        switch (Utils.stringToInt(orderList.getType())){
            case 5:
                icon_iv.setImageResource(R.drawable.search_lawyer_9);
                break;
            case 6:
                icon_iv.setImageResource(R.drawable.search_lawyer_49);
                break;
            case 7:
                icon_iv.setImageResource(R.drawable.search_lawyer_99);
                break;
            case 8:
                icon_iv.setImageResource(R.drawable.search_lawyer_199);
                break;
        }
    }
}
