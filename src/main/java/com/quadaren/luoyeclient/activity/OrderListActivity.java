/*
 * Shows the logged-in customer's orders in a pull-to-refresh list that is loaded from the server
 * one page at a time. Pulling down resets page to 1 and clears the shared data list, and pulling
 * up increments page. Both then call getListData, which posts customerId, page and rows and passes
 * a successful response to bindData. bindData appends to data, creates or updates the adapter, and
 * shows the empty view when nothing has loaded. Tapping an item opens a detail screen for a
 * result, and result code 1 or the adapter's callback calls refreshListener to reload from page 1.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.bean.OrderListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeforlawyers.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:订单列表
 */
public class OrderListActivity extends BaseActivity {

    /**
     * 分页查询
     */
    private int page = 1;
    /**
     * Sent as a string. After refreshListener enlarges it to cover the pages already loaded, it
     * keeps that value for later requests.
     */
    private String rows = "10";

    /**
     * listview控件
     */
    private PullToRefreshListView lv_orderlist;

    /**
     * 无数据显示页面
     */
    private RelativeLayout rl_nodata;

    /**
     * 订单列表数据集合
     */
    private List<OrderList> data = new ArrayList<>();

    /**
     * 订单列表适配器
     */
    private OrderListAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderlist);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void leftClick() {
        back();
    }

    private void back() {
        JumpActivityUtils.jumpClearTop(context, MainActivity.class);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initView() {
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setTopBarClickListener(this);
        lv_orderlist = findViewById(R.id.lv_orderlist);
        // BOTH enables pull-down (reload) and pull-up (next page) on the same list.
        lv_orderlist.setMode(PullToRefreshBase.Mode.BOTH);
        lv_orderlist.setDividerDrawable(null);//去掉listview分隔线

        // 刷新
        lv_orderlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page and data are reset first so bindData sees an empty list and treats the
                // response as page 1, which re-sets the adapter on the view.
                page = 1;
                data.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If the server answers with a non-"0" code, onResponse undoes this increment so
                // the next pull-up asks for the same page again.
                page++;
                getListData();
            }
        });

        rl_nodata = findViewById(R.id.rl_nodata);
        // 订单详情：有退款申请的看退款进度，有延期申请的看延期（flag 2），已完成待评价或已评价的看评价（flag 4）
        lv_orderlist.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderList order = (OrderList) parent.getItemAtPosition(position);
                // A refund record chooses the screen, and the flag is chosen on its own. For
                // example, an order with both a refund and a deferral opens RefundProgressActivity
                // with flag 2, and an order with neither opens IndentInfoActivity with flag 1.
                Intent intent = new Intent(context, order.getCustomerRefundOrderVO() != null
                        ? RefundProgressActivity.class : IndentInfoActivity.class);
                intent.putExtra("data", order);
                intent.putExtra("flag", order.getCustomerDeferOrderVO() != null ? 2 : order.getCustomerReviewOrderVO() != null ? 4 : 1);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a result of 1 from either detail screen triggers a
        // reload.
        if (resultCode == 1) {
            refreshListener();
        }
    }

    @Override
    protected void loadData() {
        try {
            // Any exception thrown while building or sending the first request sends the user to
            // LoginActivity and closes this screen.
            getListData();
        } catch (Exception ex) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * 获取列表数据
     */
    private void getListData() {
        progressDialog = CommonTool.showProgressDialog(progressDialog, context);
        String url = URLS.URL_CUSTOMERORDERS;
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        // The customer id is read from the login info on every request, so paging always uses the
        // currently stored login.
        map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
        map.put("page", page + "");
        map.put("rows", rows);
        GsonRequest<OrderListInfo> gr = new GsonRequest<>(
                Request.Method.POST, url, OrderListInfo.class, null, map, new Response.Listener<OrderListInfo>() {

            @Override
            public void onResponse(OrderListInfo response) {
                closeProgressDialog();
                // Only code "0" is bound; any other code shows the server message and ends the refresh.
                if (response.getCode().equals("0")) {
                    bindData(response.getData());
                } else {
                    Out.Toast(OrderListActivity.this, response.getMessage());
                    // The floor at 1 keeps a failed page-1 request from driving page to 0.
                    if (page > 1) {
                        page--;
                    }
                    lv_orderlist.onRefreshComplete();
                }
            }
        }, errorListener());
        executeRequest(gr);
    }

    /**
     * 根据集合的size判断数据是否全部加载完，并绑定数据
     *
     * @param list 加载的listview数据集合
     */
    protected void bindData(List<OrderList> list) {
        // An empty result means "no orders at all" only when nothing is loaded yet. Otherwise it
        // means a pull-up went past the last page.
        if (list.size() == 0) {
            if (data.size() == 0) {
                rl_nodata.setVisibility(View.VISIBLE);
                lv_orderlist.onRefreshComplete();
            } else {
                Out.Toast(this, "没有更多了");
                lv_orderlist.onRefreshComplete();
            }
        } else {
            try {
                rl_nodata.setVisibility(View.GONE);
            } catch (Exception ex) {

            }
            if (data.size() == 0) {
                // When data is empty, the field is replaced by the response list itself, so later
                // addAll calls grow that list object.
                data = list;
            } else {
                data.addAll(list);
            }
            // 绑定数据
            if (adapter == null) {
                adapter = new  OrderListAdapter(this, data, R.layout.listitem_orderlist, progressDialog);
                adapter.setRefreshListener(new  OrderListAdapter.refreshListener() {
                    @Override
                    public void onRefreshList() {
                        refreshListener();
                    }
                });
            } else {
                // The adapter is handed the current data reference, because data may have been
                // replaced since the adapter was created.
                adapter.setmDatas(data);
            }
            // The adapter is attached to the view only for the first page. Later pages reach the
            // screen through setmDatas on the already attached adapter.
            if (page == 1) {
                lv_orderlist.setAdapter(adapter);
            }
            lv_orderlist.onRefreshComplete();
        }
    }

    /**
     * 刷新
     */
    protected void refreshListener() {
        // Scroll offsets are captured before clearing and re-applied right after the request is
        // issued.
        int currentX = lv_orderlist.getRefreshableView().getScrollX();
        int currentY = lv_orderlist.getRefreshableView().getScrollY();
        data.clear();
        adapter.notifyDataSetChanged();
        if (page > 1) {
            // This folds the loaded pages into one request. For example, rows "10" at page 3
            // becomes rows "30" at page 1, reloading the 30 rows already shown.
            rows = Integer.parseInt(rows) * page + "";
            page = 1;
        }
        getListData();
        lv_orderlist.getRefreshableView().scrollTo(currentX, currentY);
    }
}
