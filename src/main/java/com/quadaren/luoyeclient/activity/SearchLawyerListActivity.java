/*
 * Shows a banner advertisement above a list of service products, each fetched by its own POST
 * request. loadData sets the row click listener and then starts both requests. The ad response
 * fills adUrl and title, which onClick reads when the banner is tapped. The product response
 * replaces list and builds the adapter from it. MyGetViewAdapter and MyOnItemClickListener then
 * read that same list field.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.AdvertiseInfo;
import com.quadaren.luoyeclient.bean.SearchLawyerListInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.model.SearchLawyerList;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeforlawyers.adapter.MyListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 律师查询中心
 */
public class SearchLawyerListActivity extends BaseActivity {
    private ImageView ad_iv;
    
    /**
     * Starts empty, so tapping the banner does nothing until an ad response supplies a redirect
     * target.
     */
    private String adUrl="";
    private String title="";
    
    /**
     * Set only when the product request succeeds; the adapter and the click listener both index
     * into it by row position.
     */
    private ArrayList<SearchLawyerList> list;
    private ListView my_lv;
    private MyListViewAdapter<SearchLawyerList> adapter;
    
    public Context context;
    /* (non-Javadoc)
     * @see com.quadaren.luoyeclient.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and context is assigned before super.onCreate, so they are ready for
        // any setup that the base class starts from there.
        setContentView(R.layout.activity_search_lawyer_list);
        context=this;
        super.onCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see com.quadaren.luoyeclient.activity.BaseActivity#initView()
     */
    @Override
    protected void initView() {
        mTopBar.setCenterText("罗爷汇会员特权专区");
        mTopBar.setRightTextColor(getResources().getColor(R.color.content_color));
        
        my_lv = findViewById(R.id.my_lv);
        ad_iv = findViewById(R.id.ad_iv);
        ad_iv.setOnClickListener(this);
    }
    
    /* (non-Javadoc)
     * @see com.quadaren.luoyeclient.activity.BaseActivity#loadData()
     */
    @Override
    protected void loadData() {
        // Set before the list request starts, so the listener is in place before the adapter is
        // attached.
        my_lv.setOnItemClickListener(new MyOnItemClickListener());
        getAd();
        getList();
    }
    
    /* (non-Javadoc)
     * @see com.quadaren.luoyeclient.activity.BaseActivity#rightClick()
     */
    @Override
    public void rightClick() {
       
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if(v==ad_iv){
            // An empty adapter URL means no ad was loaded, or the ad had no redirect, so the tap
            // is ignored.
            if(!TextUtils.isEmpty(adUrl))
                JumpActivityUtils.jumpWebViewDescription(title,adUrl, context);
        }
    }
    
    /**
     * 获取广告图片
     */
    private void getAd(){
        String url = URLS.URL_ADVERTISEMENTS;
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        // The request goes to the advertisements URL with the common parameter map plus status
        // "2".
        map.put("status", "2");
        GsonRequest<AdvertiseInfo> gr = new GsonRequest<AdvertiseInfo>(
                Request.Method.POST, url, AdvertiseInfo.class, null,map
                , new Response.Listener<AdvertiseInfo>() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onResponse(AdvertiseInfo response) {
                        // A code of "0" counts as success; any other code shows the server message
                        // in a toast instead.
                        if (response.getCode().equals("0")) {
                            // With no ads the banner is hidden; otherwise only the first ad is
                            // used, for both the image and the click target.
                            if (response.getData().size() <= 0) {
                                ad_iv.setVisibility(View.GONE);
                            } else { 
                                // The image URL is built by prepending URLS.IMGHEAD to the
                                // relative picture path.
                                CommonTool.getBitmapUtils(context).display(ad_iv,URLS.IMGHEAD+response.getData().get(0).getPic());
                                adUrl = response.getData().get(0).getRedirectParam();
                                title = response.getData().get(0).getTitle();
                             }
                        } else {
                            Out.Toast(context, response.getMessage());
                        }
                    }
                }
                , errorListener());
        executeRequest(gr);
    }
    
    
    private void getList(){
        // The progress dialog shown here is closed at the start of the success listener.
        progressDialog = CommonTool.showProgressDialog(progressDialog, context);
        String url = URLS.URL_GET_SERVICE_PRODUCTS;
        HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
        GsonRequest<SearchLawyerListInfo> request = new GsonRequest<SearchLawyerListInfo>(Request.Method.POST,
                url, SearchLawyerListInfo.class, null,map, getListResponseListener(), errorListener());
        executeRequest(request);
    }
    
    Response.Listener<SearchLawyerListInfo> getListResponseListener() {
        return new Response.Listener<SearchLawyerListInfo>() {
            @Override
            public void onResponse(SearchLawyerListInfo response) {
                closeProgressDialog();
                // The code is converted with Utils.stringToInt and compared to 0, unlike getAd,
                // which compares the string to "0".
                if(Utils.stringToInt(response.getCode())==0){
                    list=response.getData();
                    // A fresh adapter is built on every successful response, so a reload replaces
                    // the whole list.
                    adapter=new MyListViewAdapter<SearchLawyerList>(list, new MyGetViewAdapter());
                    my_lv.setAdapter(adapter);
                }else{
                    Out.Toast(context, response.getMessage());
                }
            }

        };
    }
    
    private class MyGetViewAdapter implements MyListViewAdapter.GetViewAdapter {
        /**
         * The holder is shared across calls: loadLayout or getHolder sets it for a row view, and
         * doView then fills whatever holder was set last. The two calls must therefore be made in
         * that order for the same row.
         */
        ViewHolder holder;

        @Override
        public View loadLayout(View convertView) {
            // The row is inflated without a parent, and its ViewHolder is kept in the view's tag
            // so getHolder can recover it when the view is reused.
            View view=LayoutInflater.from(context).inflate(R.layout.listitem_search_lawyer, null);
            holder=new ViewHolder();
            holder.icon_iv=view.findViewById(R.id.icon_iv);
            holder.tv1=view.findViewById(R.id.tv1);
            holder.tv2=view.findViewById(R.id.tv2);
            holder.tv3=view.findViewById(R.id.tv3);
            view.setTag(holder);
            return view;
        }

        @Override
        public View getHolder(View convertView) {
            holder = (ViewHolder) convertView.getTag();
            return convertView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View doView(int position,View convertView) {
            // Positions at or past the list size are skipped, and the view is returned unfilled.
            if(position<list.size()){
                SearchLawyerList sll=list.get(position);
                CommonTool.getBitmapUtils(context).display(holder.icon_iv,URLS.IMGHEAD+sll.getPic());
                holder.tv1.setText(sll.getName());
                holder.tv2.setText(sll.getDescription());
                // The price is shown between fixed prefix and suffix text, for example "市场价" +
                // "99" + "元".
                holder.tv3.setText("市场价"+sll.getsPrice()+"元");
            }
            return convertView;
        }
        private class ViewHolder {
            ImageView icon_iv;
            TextView tv1;
            TextView tv2;
            TextView tv3;
        }

    }
    
    
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                long id) {
            // The bounds check stops clicks on positions the list does not contain.
            if(list.size()>position){
                SearchLawyerList sll=list.get(position);
                Intent intent=new Intent(context, WebViewOperateActivity.class);
                // The whole selected item goes into the intent under "sll", so SearchLawyerList
                // must be Serializable or Parcelable for this putExtra call to compile. The url
                // extra is left empty.
                intent.putExtra("type", 1);
                intent.putExtra("sll", sll);
                intent.putExtra("title", "服务详情");
                intent.putExtra("url", "");
                startActivity(intent);
            }
        }

    }

}
