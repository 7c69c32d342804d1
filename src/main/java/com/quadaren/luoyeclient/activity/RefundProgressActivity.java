/*
 * Shows the progress of the refund on one order and lets the customer call or chat with the
 * lawyer, edit the refund or withdraw it. The order arrives as a serialized OrderList under the
 * intent key "data". initView binds the views and click listeners, and loadData fills them from
 * the order before passing its refund record to setRefundPro, which marks a four-step timeline by
 * refund status. Editing opens RefundActivity for a result. A successful withdrawal, or a result
 * of 1 from that screen, ends this one with result 1. The order is kept in one field that the
 * click handlers and the withdrawal request read, and it is saved with the instance state.
 */
package com.quadaren.luoyeclient.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.RefundOrder;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.view.CircleImageView;

import java.util.HashMap;

public class RefundProgressActivity extends BaseActivity {
    private TextView tv_refundpro_applytime;
    private CircleImageView iv_refundpro_head;
    private TextView tv_refundpro_name;
    private ImageView iv_refundpro_tel;
    private ImageView iv_refundpro_chat;
    private LinearLayout ll_refundpro_yh;
    private TextView tv_refundpro_yh_money;
    private LinearLayout ll_refundpro_zf;
    private TextView tv_refundpro_zf_money;
    private TextView tv_refundpro_zfment;
    private TextView tv_refundpro_fw_money;
    private TextView tv_refundpro_fw_time;
    private TextView tv_refundpro_orderid;
    private TextView tv_refundpro_money;
    private TextView tv_refundpro_reason;
    private ImageView iv_refundpro_fw_icon;

    /**
     * Timeline markers for the apply, confirm, execute and complete steps. setRefundPro swaps
     * their drawables to show how far the refund has gone.
     */
    private ImageView iv_refundpro_one_point;
    private ImageView iv_refundpro_two_point;
    private ImageView iv_refundpro_three_point;
    private ImageView iv_refundpro_four_point;
    
    private TextView tv_refundpro_apply_title;
    private TextView tv_refundpro_apply_txt1;
    private TextView tv_refundpro_apply_time;
    private TextView tv_refundpro_apply_txt2;
    
    private TextView tv_refundpro_confirm_title;
    private TextView tv_refundpro_confirm_txt1;
    private TextView tv_refundpro_confirm_time;
    private TextView tv_refundpro_confirm_txt2;

    private TextView tv_refundpro_execute_title;
    private TextView tv_refundpro_execute_txt;
    private TextView tv_refundpro_complete_title;
    private TextView tv_refundpro_complete_txt;

    private TextView tv_refundpro_alter_refund;
    private TextView tv_refundpro_cancel_refund;
    
    /**
     * Order shown here. loadData reads it from the intent, and onClick and cancelRefund use it
     * afterwards, so it is null until loadData runs.
     */
    private OrderList data;
    /**
     * Lawyer service number copied from the order in loadData and used to build the dial intent.
     */
    private String lawyerTel;
    private LinearLayout rl_yhj;
   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first because the findViewById calls in initView can only find views
        // once it exists.
        setContentView(R.layout.activity_refundprogress);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        if (v == iv_refundpro_tel) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + lawyerTel));
            startActivity(intent);
        } else if (v == iv_refundpro_chat) {
            // Gives the chat screen the lawyer's user id, head icon, name and service phone under
            // the keys "lid", "ohead", "oname" and "otelephone".
            Intent i = new Intent();
            i.setClass(this, ChatActivity.class);
            i.putExtra("lid", data.getLawyerUserBaseId());
            i.putExtra("ohead", data.getConfirmLawyerHeadIcon());
            i.putExtra("oname", data.getConfirmLawyerName());
            i.putExtra("otelephone", data.getConfirmLawyerServiceTel());
            startActivity(i);
        } else if (v == tv_refundpro_alter_refund) {
            // Opens the refund form with "flag" set to false and the same order. onActivityResult
            // checks only the result code, not request code 521, so a result of 1 from here closes
            // this screen.
            Intent intent = new Intent(RefundProgressActivity.this, RefundActivity.class);
            intent.putExtra("flag", false);
            intent.putExtra("data", data);
            startActivityForResult(intent, 521);
        } else if (v == tv_refundpro_cancel_refund) {
            cancelRefund();
        } 
    }

    @Override
    protected void initView() {
        // Every findViewById below depends on the layout set in onCreate. loadData reads these
        // fields, so this method must run before it.
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setTopBarClickListener(this);

        tv_refundpro_applytime = findViewById(R.id.tv_refundpro_applytime);
        iv_refundpro_head = findViewById(R.id.iv_refundpro_head);
        tv_refundpro_name = findViewById(R.id.tv_refundpro_name);
        iv_refundpro_tel = findViewById(R.id.iv_refundpro_tel);
        iv_refundpro_tel.setOnClickListener(this);
        iv_refundpro_chat = findViewById(R.id.iv_refundpro_chat);
        iv_refundpro_chat.setOnClickListener(this);
        ll_refundpro_yh = findViewById(R.id.ll_refundpro_yh);
        tv_refundpro_yh_money = findViewById(R.id.tv_refundpro_yh_money);
        ll_refundpro_zf = findViewById(R.id.ll_refundpro_zf);
        tv_refundpro_zf_money = findViewById(R.id.tv_refundpro_zf_money);
        tv_refundpro_fw_money = findViewById(R.id.tv_refundpro_fw_money);
        tv_refundpro_zfment = findViewById(R.id.tv_refundpro_zfment);
        tv_refundpro_fw_time = findViewById(R.id.tv_refundpro_fw_time);
        tv_refundpro_orderid = findViewById(R.id.tv_refundpro_orderid);
        tv_refundpro_money = findViewById(R.id.tv_refundpro_money);
        tv_refundpro_reason = findViewById(R.id.tv_refundpro_reason);
        iv_refundpro_fw_icon = findViewById(R.id.iv_refundpro_fw_icon);
        
        iv_refundpro_one_point = findViewById(R.id.iv_refundpro_one_point);
        iv_refundpro_two_point = findViewById(R.id.iv_refundpro_two_point);
        iv_refundpro_three_point = findViewById(R.id.iv_refundpro_three_point);
        iv_refundpro_four_point = findViewById(R.id.iv_refundpro_four_point);

        tv_refundpro_apply_title = findViewById(R.id.tv_refundpro_apply_title);
        tv_refundpro_apply_txt1 = findViewById(R.id.tv_refundpro_apply_txt1);
        tv_refundpro_apply_time = findViewById(R.id.tv_refundpro_apply_time);
        tv_refundpro_apply_txt2 = findViewById(R.id.tv_refundpro_apply_txt2);

        tv_refundpro_confirm_title = findViewById(R.id.tv_refundpro_confirm_title);
        tv_refundpro_confirm_txt1 = findViewById(R.id.tv_refundpro_confirm_txt1);
        tv_refundpro_confirm_time = findViewById(R.id.tv_refundpro_confirm_time);
        tv_refundpro_confirm_txt2 = findViewById(R.id.tv_refundpro_confirm_txt2);
        
        tv_refundpro_execute_title = findViewById(R.id.tv_refundpro_execute_title);
        tv_refundpro_execute_txt = findViewById(R.id.tv_refundpro_execute_txt);
        tv_refundpro_complete_title = findViewById(R.id.tv_refundpro_complete_title);
        tv_refundpro_complete_txt = findViewById(R.id.tv_refundpro_complete_txt);

        tv_refundpro_alter_refund = findViewById(R.id.tv_refundpro_alter_refund);
        tv_refundpro_alter_refund.setOnClickListener(this);
        tv_refundpro_cancel_refund = findViewById(R.id.tv_refundpro_cancel_refund);
        tv_refundpro_cancel_refund.setOnClickListener(this);
        rl_yhj = findViewById(R.id.rl_yhj);
    }

    @Override
    protected void loadData() {
        // The "data" extra must be present, because the lines below dereference it without a
        // check.
        data = (OrderList) getIntent().getSerializableExtra("data");
        String type = data.getType();
        // Types "1" and "2" show the service package icon, and "3" and "4" show the phone consult
        // icon. A null or other type keeps the icon from the layout.
        if (type != null) {
            if (data.getType().equals("1") || data.getType().equals("2")) {
                iv_refundpro_fw_icon.setImageResource(R.drawable.service_package);
            } else if (data.getType().equals("3") || data.getType().equals("4")) {
                iv_refundpro_fw_icon.setImageResource(R.drawable.phone_consult);
            }
        }
        
        // The header shows the apply time with TimeStamp2Date6, while the timeline shows the same
        // value with TimeStamp2Date5.
        tv_refundpro_applytime.setText(DateToUnixTimestamp.TimeStamp2Date6(data.getCustomerRefundOrderVO().getRefundApplyTime()));
        CommonTool.getBitmapUtils(this).display(iv_refundpro_head, URLS.IMGHEAD + data.getConfirmLawyerHeadIcon());
        tv_refundpro_fw_money.setText("￥" + data.getServiceProductPrice());
        tv_refundpro_name.setText(data.getConfirmLawyerName());
        lawyerTel = data.getConfirmLawyerServiceTel();
        String couponAmount = data.getCouponAmount();
        // With no coupon, the whole coupon row is set to GONE so it takes no space. Otherwise the
        // amount gets a ￥ prefix, so "20" shows as "￥20".
        if (couponAmount == null) {
            ll_refundpro_yh.setVisibility(View.GONE);
        } else {
            tv_refundpro_yh_money.setText("￥" + couponAmount);
        }
        
        tv_refundpro_zf_money.setText("￥" + data.getPayAmount());
        String payMethod = data.getPaymentMethod();
        // Code "3" hides the payment method label with INVISIBLE, which keeps its space so the row
        // does not shift. Every other code is turned into text by OrderList.getPaymentStr.
        // payMethod must not be null here.
        if(payMethod.equals("3")){
            tv_refundpro_zfment.setVisibility(View.INVISIBLE);
        }else {
            tv_refundpro_zfment.setText(OrderList.getPaymentStr(payMethod));
        }
        tv_refundpro_fw_time.setText(data.getOrderServiceCycle());
        tv_refundpro_orderid.setText(data.getOrderNumber());
        tv_refundpro_money.setText("￥" + data.getCustomerRefundOrderVO().getRefundAmount());
        tv_refundpro_reason.setText(data.getCustomerRefundOrderVO().getRefundReason());
        setRefundPro(data.getCustomerRefundOrderVO()); // 退款流程设置
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 is handled: it is passed on to this screen's caller and the screen closes.
        // Any other result leaves the screen as it was, without reloading the order.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * Asks for confirmation before anything is sent. The negative button does nothing beyond
     * closing the dialog, and only the positive button posts the withdrawal.
     */
    private void cancelRefund() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RefundProgressActivity.this).setMessage("是否确认撤销退款？")
                .setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The timestamp is in seconds. The same string is sent and hashed with URLS.key
                // into the token, so the two always match.
                Long tsLong = System.currentTimeMillis() / 1000;
                String ts = tsLong.toString();
                String url = URLS.URL_CANCELREFUND;
                String token = MD5Method.MD5(URLS.key + ts);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("timestamp", ts);
                map.put("token", token);
                // The withdrawal is identified by the refund record's id, not by the order number.
                map.put("id", data.getCustomerRefundOrderVO().getRefundId());
                // The progress dialog is shown before the request is queued. The success listener
                // cancels it; failures go to the base class's errorListener.
                progressDialog = CommonTool.showProgressDialog(progressDialog, RefundProgressActivity.this);
                GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(Method.POST, url,
                        CommonInfo.class, null, map, new Response.Listener<CommonInfo>() {
                            @Override
                            public void onResponse(CommonInfo response) {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                // Code "0" means success. Any other code shows the server's
                                // message in a toast and keeps the screen open, so the user can
                                // try again.
                                if (response.getCode().equals("0")) {
                                    // Result 1 makes the order list reload once this screen closes.
                                    setResult(1);
                                    finish();
                                } else {
                                    Out.Toast(RefundProgressActivity.this, response.getMessage());
                                }
                            }
                        }, errorListener());
                executeRequest(gr);
            }
        });
        alertDialog.show();
    }
    
    /**
     *  恢复数据
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Data from the intent takes priority, and the saved copy is used only when the field is
        // still empty.
        if (data == null) {
            data = (OrderList) savedInstanceState.getSerializable("data");
        }
    }
    
    /**
     *  保存数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the order under the same "data" key the intent uses. Nothing is written while the
        // field is null.
        if (data != null) {
            outState.putSerializable("data", data);
        }
        super.onSaveInstanceState(outState);
    }
    
    /**
     *  退款流程设置
     */
    @SuppressLint("ResourceAsColor")
    private void setRefundPro(RefundOrder refundOrder) {
        // Worked cases: status "0" fills step one and marks step two with onpoint_img_default.
        // Status "1" fills steps one and two and marks step three. Status "2" fills all four steps
        // and shows the execute and complete notes. Any other value leaves the markers as laid
        // out.
        String refundStatus = refundOrder.getRefundStatus();
        String applyTime = refundOrder.getRefundApplyTime();
        ((LinearLayout)tv_refundpro_apply_time.getParent()).setVisibility(View.VISIBLE);
        tv_refundpro_apply_time.setText(DateToUnixTimestamp.TimeStamp2Date5(applyTime));

        // The confirm time row appears for any status other than "0", even one this method does
        // not otherwise handle.
        if (!refundStatus.equals("0")) {
            String agreeTime = refundOrder.getRefundAgreeTime();
            ((LinearLayout)tv_refundpro_confirm_time.getParent()).setVisibility(View.VISIBLE);
            tv_refundpro_confirm_time.setText(DateToUnixTimestamp.TimeStamp2Date5(agreeTime));
        }

        // The step that is currently active gets main_color text. Status "2" colours only the
        // complete step.
        if (refundStatus.equals("0")) {
            iv_refundpro_one_point.setImageResource(R.drawable.point_img_default);
            iv_refundpro_two_point.setImageResource(R.drawable.onpoint_img_default);
            tv_refundpro_apply_title.setTextColor(getResources().getColor(R.color.main_color));
            tv_refundpro_apply_txt1.setTextColor(getResources().getColor(R.color.main_color));
            tv_refundpro_apply_txt2.setTextColor(getResources().getColor(R.color.main_color));
        } else if (refundStatus.equals("1")) {
            iv_refundpro_one_point.setImageResource(R.drawable.point_img_default);
            iv_refundpro_two_point.setImageResource(R.drawable.point_img_default);
            iv_refundpro_three_point.setImageResource(R.drawable.onpoint_img_default);
            tv_refundpro_confirm_title.setTextColor(getResources().getColor(R.color.main_color));
            tv_refundpro_confirm_txt1.setTextColor(getResources().getColor(R.color.main_color));
            tv_refundpro_confirm_txt2.setTextColor(getResources().getColor(R.color.main_color));
            tv_refundpro_execute_txt.setVisibility(View.VISIBLE);
        } else if (refundStatus.equals("2")) {
            iv_refundpro_one_point.setImageResource(R.drawable.point_img_default);
            iv_refundpro_two_point.setImageResource(R.drawable.point_img_default);
            iv_refundpro_three_point.setImageResource(R.drawable.point_img_default);
            iv_refundpro_four_point.setImageResource(R.drawable.point_img_default);
            tv_refundpro_complete_title.setTextColor(getResources().getColor(R.color.main_color));
            tv_refundpro_complete_txt.setTextColor(getResources().getColor(R.color.main_color));
            tv_refundpro_execute_txt.setVisibility(View.VISIBLE);
            tv_refundpro_complete_txt.setVisibility(View.VISIBLE);
        }

        // The edit button's row is hidden once the status leaves "0", so a refund can only be
        // edited while it is pending. The withdraw button is never hidden here.
        if (!refundStatus.equals("0")) {
            ((LinearLayout)tv_refundpro_alter_refund.getParent()).setVisibility(View.GONE);
        }
    }
}
