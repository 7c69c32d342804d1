/*
 * Pages through local image files whose paths arrive as a list in the "path" extra, starting at
 * the "currentIndex" extra. loadData turns each path into a zoomable PhotoView filled from a file
 * Uri. It hands all the views to the pager adapter at once and then jumps to the starting page.
 * onPageSelected keeps currentIndex in step with swipes.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeforlawyers.adapter.ViewPagerAdapter;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览器
 *
 */
public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    
    private ViewPager vp;
    /**
     * Adapter given the full list of prebuilt PhotoViews, one per path.
     */
    private ViewPagerAdapter vpAdapter;
    private ArrayList<View> views;
    private ArrayList<String> pathArray;     //这个是装载的图片的路径;

    //当前的位置
    private int currentIndex;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_preview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        vp = getView(R.id.my_vp);
    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        pathArray = intent.getStringArrayListExtra("path");
        currentIndex = intent.getIntExtra("currentIndex", 0);
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        /*
         * 设置每个滑动的图片的大小
         */
        for (int i = 0; i < pathArray.size(); i++) {
            PhotoView iv = new PhotoView(this);
            iv.setLayoutParams(mParams);
            // The paths are local files, so each one is wrapped with Uri.fromFile rather than
            // parsed as an address.
            iv.setImageURI(Uri.fromFile(new File(pathArray.get(i))));
            views.add(iv);
        }

        //把视图加载到Adapter中
        vpAdapter = new ViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
        //设置默认图片
        setCurView(currentIndex);
    }

    @Override
    public void onClick(View arg0) {

    }
    
    /**
     * 显示制定位置的视图
     *
     * @param position
     */
    private void setCurView(int position) {
        // An out-of-range start is ignored. For example, index 5 with 3 paths leaves the pager on
        // page 0.
        if (position < 0 || position >= pathArray.size()) {
            return;
        }
        vp.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int positon) {
        //当前下标
        if (positon >= 0 && positon <= pathArray.size() - 1 && currentIndex != positon) {
            currentIndex = positon;
        }
    }
}
