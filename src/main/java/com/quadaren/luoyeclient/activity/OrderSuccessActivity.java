/*
 * Confirms a placed order and offers two exits: back to MainActivity, clearing the activities
 * above it, or on to OrderListActivity. initView registers this activity as the click listener for
 * the top bar and both text buttons, and onClick dispatches by comparing view references.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.JumpActivityUtils;

/**
 * Description:下单成功
 */
public class OrderSuccessActivity extends BaseActivity {

    /**
     * 返回按钮
     */
    private TextView returnMain_tv;

    /**
     * 查看订单按钮
     */
    private TextView checkOrder_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_success);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View view) {
        // The comparisons are by reference against the views stored in initView, so clicks from
        // any other view are ignored.
        if (view == returnMain_tv) {
            returnMain();
        } else if (view == checkOrder_tv) {
            checkOrder();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void leftClick() {
        back();
    }

    /**
     * The system back key and the top-bar left button both lead here, so neither returns to the
     * order-entry screens.
     */
    private void back() {
        JumpActivityUtils.jumpClearTop(context, MainActivity.class);
    }

    /**
     * 返回首页
     */
    private void returnMain() {
        JumpActivityUtils.jumpClearTop(this, MainActivity.class);
        finish();
    }

    /**
     * 查看订单
     */
    private void checkOrder() {
        JumpActivityUtils.jump(this, OrderListActivity.class);
        // finish removes this confirmation so it is not shown again when leaving the order list.
        finish();
    }

    @Override
    protected void initView() {
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setTopBarClickListener(this);
        returnMain_tv = findViewById(R.id.return_main_tv);
        returnMain_tv.setOnClickListener(this);
        checkOrder_tv = findViewById(R.id.check_order_tv);
        checkOrder_tv.setOnClickListener(this);
    }
}
