/*
 * Lets the user pick between two destinations by touching one of two images: the left (personal)
 * image opens MainActivity and the right (company) image opens ApplyCommpanyUserActivity. Each
 * image has its own touch listener. On press, the listener records the image's vertical window
 * position in startTop. On move, it drags the image by changing its top margin, and opens the
 * destination once the drag passes a threshold. Releasing the finger opens the destination even
 * without any drag, and the activity finishes itself before each launch.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.Out;

public class ChoosePersonalOrCommpanyActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    Button btn_back;
    ImageView im_left, im_right;
    /**
     * Shared by both images; each ACTION_DOWN overwrites it with the touched image's top Y in
     * window coordinates, and the move handlers measure drag distance from it.
     */
    int startTop = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choosepersonalorcompany);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        im_left = findViewById(R.id.im_personal);
        im_right = findViewById(R.id.im_company);
        im_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Once finish() has been called, later MOVE and UP events of the same gesture are
                // swallowed here, so the destination is not started a second time.
                if (isFinishing()) {// 已选过，后续的移动和松开不再打开界面
                    return true;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                            moveLeftViewWithFinger(im_left, motionEvent.getRawX(),
                                    motionEvent.getRawY());
                        break;
                    // A press only records the starting position; it does not move the image or
                    // open anything.
                    case MotionEvent.ACTION_DOWN:
                        int[] locations = new int[2];
                        im_left.getLocationInWindow(locations);
                        startTop = locations[1];//得到本身在窗口的坐标
                        Out.out("topHeightLeft=="+startTop);
                        break;
                    // Any release opens MainActivity, whether or not the image was dragged.
                    case MotionEvent.ACTION_UP:{
                        finish();
                        Intent i = new Intent();
                        i.setClass(ChoosePersonalOrCommpanyActivity.this,
                                MainActivity.class);
                        startActivity(i);
                    }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, which keeps the MOVE and UP events of the
                // gesture coming to this listener.
                return true;
            }
        });
        im_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isFinishing()) {// 已选过，后续的移动和松开不再打开界面
                    return true;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                            moveRightViewWithFinger(im_right, motionEvent.getRawX(),
                                    motionEvent.getRawY());
                        break;
                    case MotionEvent.ACTION_DOWN:
                        int[] locations = new int[2];
                        im_right.getLocationInWindow(locations);
                        startTop = locations[1];//得到本身在窗口的坐标
                        Out.out("topHeightRight=="+startTop);
                        break;
                    // As on the left image, any release opens the company screen, with or without
                    // a drag.
                    case MotionEvent.ACTION_UP:{
                        finish();
                        Intent i = new Intent();
                        i.setClass(ChoosePersonalOrCommpanyActivity.this,
                                ApplyCommpanyUserActivity.class);
                        startActivity(i);
                    }
                    break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Only an upward drag counts: nothing happens until rawY is above startTop. Example with
     * startTop 600 and height 200: rawY 550 gives 550-600-100 = -150, so the top margin becomes
     * -150; rawY 500 gives -200, which is below -180, so MainActivity opens.
     */
    private void moveLeftViewWithFinger(View view, float rawX, float rawY) {

        // The cast requires the image to sit inside a RelativeLayout, because only its top margin
        // is adjusted.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if(rawY<startTop){
            lp.topMargin = (int) rawY - startTop - view.getHeight() / 2;
            int upDistance=(int) rawY - startTop - view.getHeight() / 2;
            Out.out("向上距离=="+upDistance);
            if(upDistance<-180){
                finish();
                Intent i = new Intent();
                i.setClass(ChoosePersonalOrCommpanyActivity.this,
                        MainActivity.class);
                startActivity(i);
            }else
                view.setLayoutParams(lp);
        }

    }

    /**
     * Only a downward drag counts: the finger must be below the image's vertical centre (startTop
     * + height/2). Example with startTop 600 and height 200: rawY 900 gives 900-600-100 = 200, so
     * the margin becomes 200; rawY 1060 gives 360, which is over 350, so the company screen opens.
     */
    private void moveRightViewWithFinger(View view, float rawX, float rawY) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        Out.out("rawY=="+rawY);
        if(rawY>startTop + view.getHeight() / 2){
            lp.topMargin = (int) rawY - startTop - view.getHeight() / 2;
            if((int) rawY - startTop - view.getHeight() / 2>350){
                finish();
                Intent i = new Intent();
                i.setClass(ChoosePersonalOrCommpanyActivity.this,
                        ApplyCommpanyUserActivity.class);
                startActivity(i);
            }else
                view.setLayoutParams(lp);
        }
    }
    /**
     * Returns false, so the press is reported as not handled; dragging and selection are done by
     * the per-image touch listeners instead.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX,
                           float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {


    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
