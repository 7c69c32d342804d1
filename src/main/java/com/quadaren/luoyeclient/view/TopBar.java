/*
 * A custom title bar that inflates a fixed layout into itself and reads styled attributes for the
 * title, the right-side text and icon, the left padding and whether to hide the back area. It then
 * forwards taps to one listener. Taps on the back area call leftClick, and taps on either the
 * right text or the right image call rightClick. The public setters change the inflated child
 * views after construction.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;

public class TopBar extends RelativeLayout {
    private Context context;
    private RelativeLayout back_rlt, bg_rlt;
    private TextView mRight, mCenter;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stays null until setTopBarClickListener is called. Every click handler checks for null, so
     * taps before then do nothing.
     */
    private ITopBarClickListener topBarClickListener;

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // init must run before setListener, because setListener attaches handlers to the child
        // views that init looks up.
        init(attrs);
        setListener();
    }

    private ImageView right_iv;

    private void init(AttributeSet attrs) {
        // With attachToRoot set to true, the layout's children are added under this view, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.topbar_struct, this, true);
        back_rlt = findViewById(R.id.back_rlt);
        mRight = findViewById(R.id.btn_right);
        mCenter = findViewById(R.id.top_title);
        bg_rlt = findViewById(R.id.bg_rlt);
        right_iv = findViewById(R.id.right_iv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.topBar);
        float leftPadding = typedArray.getDimension(R.styleable.topBar_leftPadding, 0);//左边图片距离左边的距离

        String mCenterText = typedArray.getString(R.styleable.topBar_centerText);//中间的文字
        String mRightText = typedArray.getString(R.styleable.topBar_rightText);
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.topBar_rightDrawable);
        boolean isHiddenLeft = typedArray.getBoolean(R.styleable.topBar_hideLeft, false);
        // All attribute reads must happen before this recycle call.
        typedArray.recycle();
        if(isHiddenLeft){
            back_rlt.setVisibility(GONE);
        }
        // A zero value keeps the layout's own padding. A nonzero value also resets top, right and
        // bottom padding to 0, and the float is truncated to whole pixels (for example, 24.5
        // becomes 24).
        if(leftPadding != 0 ){
            back_rlt.setPadding((int)leftPadding,0,0,0);
        }
        mCenter.setText(mCenterText);
        mRight.setText(mRightText);
        // Places the drawable after the text. A null drawable leaves the text with no icon.
        mRight.setCompoundDrawablesWithIntrinsicBounds(null,null,rightDrawable,null);
    }

    private void setListener(){
        back_rlt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topBarClickListener != null){
                    topBarClickListener.leftClick();
                }
            }
        });
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topBarClickListener != null){
                    topBarClickListener.rightClick();
                }
            }
        });
        // The image shares rightClick with the text, so a listener cannot tell which of the two
        // was tapped.
        right_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topBarClickListener != null){
                    topBarClickListener.rightClick();
                }
            }
        });
    }

    /**
     * 如果有drawable左边的小图标时，隐藏调
     *            无任何效果
     * */
    public void hideLeftDrawable() {
        //无效果
    }

    public void setLeftDrawable(boolean isRight, Drawable drawable) {
        //无效果
    }

    public interface ITopBarClickListener {
         void leftClick();
         void rightClick();
    }

    /**
     * Exposes the back area container itself, so callers can change it directly.
     */
    public RelativeLayout getmLeft() {
        return back_rlt;
    }

    public TextView getmRight(){
        return mRight;
    }

    /**
     * Overrides View.setBackgroundColor to color the inner background layout instead of this view.
     */
    public void setBackgroundColor(int color){
        bg_rlt.setBackgroundColor(color);
    }

    public void hideRightDrawable() {//清除右侧文字的图标
        mRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }


    /**
     * Unlike the attribute setup in init, this puts the drawable before the text.
     */
    public void setRightText(String text, Drawable drawable) {
        mRight.setText(text);
        mRight.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
    }

    public void setRightText(String text) {
        mRight.setText(text);
    }

    public void setRightTextColor(int color) {
        mRight.setTextColor(color);
    }

    /**
     * Swaps the right text for an image. No method here makes the text visible again.
     */
    public void setRightIcon(int res){
        right_iv.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.GONE);
        right_iv.setImageResource(res);
    }

    public void setCenterText(String text) {
        mCenter.setText(text);
    }

    public void setCenterTextColor(int color) {
        mCenter.setTextColor(color);
    }

    public void setLeftGone() {
        back_rlt.setVisibility(View.GONE);
    }


    /**
     * Holds only one listener, so each call replaces the previous one. Passing null turns off the
     * callbacks.
     */
    public void setTopBarClickListener(ITopBarClickListener listener) {
        this.topBarClickListener = listener;
    }

}
