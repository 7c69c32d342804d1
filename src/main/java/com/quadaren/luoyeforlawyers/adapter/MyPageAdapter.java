/*
 * Shows a row of advertisement images in a ViewPager, with a row of indicator dots and an optional
 * title kept in step with the current page. The constructor builds one ImageView per advertisement
 * and one dot per image. The images load from URLS.IMGHEAD joined with each picture path, and the
 * dots are added to the given container. The pager asks instantiateItem and destroyItem to attach
 * and detach these cached views. The adapter must also be registered as the pager's page-change
 * listener, because only onPageSelected repaints the dots and changes the title. Tapping an image
 * passes its advertisement to imageClick, which opens a screen chosen by the advertisement type.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.activity.ActivateCardActivity;
import com.quadaren.luoyeclient.activity.LawyerDetailShowActivity;
import com.quadaren.luoyeclient.activity.WebViewOperateActivity;
import com.quadaren.luoyeclient.activity.WebviewActivity;
import com.quadaren.luoyeclient.model.Advertise;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;

import java.util.List;

public class MyPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Holds the advertisements that titles are read from; setmAdvertises swaps only this list,
     * while the images and dots built in the constructor stay as they were.
     */
    private List<Advertise> mAdvertises;

    public List<Advertise> getmAdvertises() {
        return mAdvertises;
    }

    public void setmAdvertises(List<Advertise> mAdvertises) {
        this.mAdvertises = mAdvertises;
    }

    /**
     * Both arrays are indexed like the advertisement list, so index i in either array belongs to
     * advertisement i.
     */
    private ImageView[] mImageViews;
    private ImageView[] tips;

    private Context mContext;

    private TextView mTextView;//标题

    /**
     * Whether this is null chooses the dot drawables: the "50" green/white pair when null, and the
     * plain pair otherwise.
     */
    private Object mtext;

    public MyPageAdapter(Context context, List<Advertise> mDatas, ViewGroup diandian, Object text) {
        this.mAdvertises = mDatas;
        this.mContext = context;
        this.mtext = text;
        mImageViews = new ImageView[mDatas.size()];
        for (int i = 0; i < mImageViews.length; i++) {
            // Copied into a final local so the click listener keeps this image's index rather than
            // the loop counter.
            final int position=i;
            ImageView imageView = new ImageView(context);
            final Advertise advertise = mDatas.get(i);
            CommonTool.getBitmapUtils(context).display(imageView, URLS.IMGHEAD + advertise.getPic());
            mImageViews[i] = imageView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    imageClick(advertise, position);
                }
            });
        }

        tips = new ImageView[mImageViews.length];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(context);
            // Each dot is 14 by 14 pixels with 20 pixels on each side, so every dot takes 54
            // pixels of width in the container.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(14, 14);
            params.leftMargin = 20;
            params.rightMargin = 20;
            imageView.setLayoutParams(params);
            tips[i] = imageView;
            // Only the first dot starts green, because the pager opens on page 0.
            if (text == null) {
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.radia_bg_50green_ad);
                } else {
                    tips[i].setBackgroundResource(R.drawable.radia_bg_50white_ad);
                }
            } else {
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.radia_bg_green_ad);
                } else {
                    tips[i].setBackgroundResource(R.drawable.radia_bg_white_ad);
                }
            }
            diandian.addView(imageView);
        }

        // The passed object is cast to TextView here, so a non-null text that is not a TextView
        // throws ClassCastException; an empty list leaves the title unset.
        if (text != null && !mAdvertises.isEmpty()) {
            mTextView = (TextView) text;
            String title = mAdvertises.get(0).getTitle();
            mTextView.setText(title);
        }
    }

    /**
     * A redirect value of "0" means the ad is not clickable. Because equals is called on them,
     * type and redirect must be non-null. Types "5" and any unknown type do nothing.
     */
    protected void imageClick(Advertise advertise, int position) {
        //点击广告之后的跳转
        String type = advertise.getType();
        String redirect = advertise.getRedirectParam();
        if (redirect.equals("0")) {
            return;
        }
        // Opens the web view in mode true, using the title as both title and content.
        if (type.equals("0")) {// webview跳转定向页面，不含数据
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("flag", true);
            intent.putExtra("url", redirect);
            intent.putExtra("title", advertise.getTitle());
            intent.putExtra("content", advertise.getTitle());
            mContext.startActivity(intent);
        } else if (type.equals("1")) {// 跳转律师详情页
            Intent intent = new Intent(mContext, LawyerDetailShowActivity.class);
            intent.putExtra("id", redirect);
            mContext.startActivity(intent);
        } else if (type.equals("2")) {// webview跳转定向页面，含数据
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("flag", false);
            intent.putExtra("url", redirect);
            intent.putExtra("title", advertise.getTitle());
            intent.putExtra("content", advertise.getContent());
            intent.putExtra("praisecount", advertise.getPraiseCount());
            intent.putExtra("position", position);
            mContext.startActivity(intent);
        } else if (type.equals("3")) {// 跳转到服务产品详情页面
            // Treats redirect as a service id, with a fixed title and an empty url.
            Intent intent = new Intent(mContext, WebViewOperateActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("id", redirect);
            intent.putExtra("title", "服务详情");
            intent.putExtra("url", "");
            mContext.startActivity(intent);
        } else if (type.equals("4")) {//跳转激活充值卡
            // Ignores redirect entirely and just opens the card-activation screen.
            JumpActivityUtils.jump(mContext, ActivateCardActivity.class);
        } else if (type.equals("5")) {
        }
    }

    @Override
    public int getCount() {
        // One page per advertisement, fixed when the adapter is built.
        return mImageViews.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    /**
     * Detaches the cached view without discarding it, so the same ImageView can be added again
     * later.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // The modulo maps any position back into the array; for example, with 3 images, position 4
        // uses image 1.
        ImageView view = mImageViews[position % mImageViews.length];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ((ViewPager) container).addView(view, params);
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Applies the same modulo as instantiateItem, so the highlighted dot matches the image
     * actually shown.
     */
    @Override
    public void onPageSelected(int arg0) {
        setImageBackground(arg0 % mImageViews.length);
    }

    /**
     * 设置选中的tip的背景
     */
    private void setImageBackground(int selectItems) {
        // Repaints every dot on each selection, so the previously selected dot returns to white;
        // the title is taken from the advertisement at the selected index.
        for (int i = 0; i < tips.length; i++) {
            if (mtext == null) {
                if (i == selectItems) {
                    tips[i].setBackgroundResource(R.drawable.radia_bg_50green_ad);
                    if (mTextView != null) {//更新标题
                        String title = mAdvertises.get(i).getTitle();
                        mTextView.setText(title);
                    }
                } else {
                    tips[i].setBackgroundResource(R.drawable.radia_bg_50white_ad);
                }
            } else {
                if (i == selectItems) {
                    tips[i].setBackgroundResource(R.drawable.radia_bg_green_ad);
                    if (mTextView != null) {//更新标题
                        String title = mAdvertises.get(i).getTitle();
                        mTextView.setText(title);
                    }
                } else {
                    tips[i].setBackgroundResource(R.drawable.radia_bg_white_ad);
                }
            }

        }
    }

}
