/*
 * Builds and shows a styled dialog with a title, a body and up to two buttons, all from one
 * inflated layout. The setters only store values. show() then copies them into the bound views,
 * hides any button that has no listener, and displays the dialog. The views are looked up once in
 * the constructor and again whenever setView replaces the layout. After dismiss() the dialog
 * reference is cleared, so the same instance cannot be shown again.
 */
package com.quadaren.luoyeclient.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;

public class MyDialogUnity {


    private Context context;
    private TextView title_tv;
    private TextView content_tv;
    private TextView positive_btn;
    private TextView negative_btn;
    /**
     * Set to null by dismiss(). After that, show() and dismiss() do nothing and getDialog()
     * returns null.
     */
    private Dialog dialog;
    private View view;
    private String positiveText = null;
    private String negativeText = null;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * An empty string or a zero id means "not set". The check methods test TextUtils.isEmpty and
     * "> 0" before using a value.
     */
    private String title = "";
    private String content = "";
    private Spanned contentSpanned;
    private int titleId;
    private int contentId;
    private int positiveTextId = 0;
    private int negativeTextId = 0;

    /**
     * By default a touch outside the dialog cancels it. setCanceledOnTouchOutside can change this
     * before or after show().
     */
    public MyDialogUnity(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        view = getDefaultView();
        initView(view);
    }


    /**
     * Looks the views up in the view field rather than in v, so the field must be assigned first,
     * as the constructor and setView do. If an id is missing from the layout, that view field
     * stays null and the matching check method skips it.
     */
    public void initView(View v) {
        title_tv = view.findViewById(R.id.title_tv);
        content_tv = view.findViewById(R.id.content_tv);
        positive_btn = view.findViewById(R.id.positive_btn);
        negative_btn = view.findViewById(R.id.negative_btn);

    }

    public View getDefaultView() {
        // Inflated with no parent, so the root's layout parameters only take effect once show()
        // sets this view as the dialog content.
        return LayoutInflater.from(context).inflate(R.layout.dialog_unity, null);
    }

    /**
     * The new view is only stored and bound here. It becomes the dialog content at the next
     * show().
     */
    public void setView(View view) {
        this.view = view;
        initView(view);
    }

    public void setTitleAndContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent(int contentId) {
        this.contentId = contentId;
    }

    public void setContent(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }

    /**
     * The int and String button setters share one listener field, so the last call sets the
     * listener. If both a text and an id were given, a non-empty string still wins over the id.
     */
    public void setPositiveButton(int textId,
                                  View.OnClickListener listener) {
        positiveTextId = textId;
        positiveListener = listener;
    }

    public void setNegativeButton(int textId,
                                  View.OnClickListener listener) {
        negativeTextId = textId;
        negativeListener = listener;
    }

    public void setPositiveButton(String text,
                                  View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }


    public void setNegativeButton(String text,
                                  View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    /**
     * Fills the views from the stored values on every call, so setters called between two show()
     * calls take effect on the second one. Does nothing once the activity is finishing or after
     * dismiss().
     */
    public void show() {
        if (!isActivityFinished(context) && dialog != null) {
            checkPositiveBtn();
            checkNegativeBtn();
            checkTitle();
            checkContent();
            dialog.setContentView(view);
            dialog.show();
        }
    }

    public void dismiss() {
        if (!isActivityFinished(context) && dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * A non-empty string title wins over a resource id. With neither set, the layout's own text
     * stays.
     */
    public void checkTitle() {
        if (title_tv != null) {
            if (!TextUtils.isEmpty(title)) {
                title_tv.setText(title);
            } else if (titleId > 0) {
                title_tv.setText(titleId);
            }
        }
    }

    /**
     * The order is string, then resource id, then Spanned. For example, setContent("a") followed
     * by setContent(spanned) shows "a", because the Spanned is only used when the string is empty
     * and the id is 0.
     */
    public void checkContent() {
        if (content_tv != null) {
            if (!TextUtils.isEmpty(content)) {
                content_tv.setText(content);
            } else if (contentId > 0) {
                content_tv.setText(contentId);
            } else if (contentSpanned != null) {
                content_tv.setText(contentSpanned);
            }
        }
    }

    /**
     * A button with no listener is hidden. A button with a listener but no text keeps the layout's
     * text. Clicking does not dismiss the dialog unless the listener itself does.
     */
    public void checkPositiveBtn() {
        if (positive_btn != null) {
            if (positiveListener != null) {
                if (!TextUtils.isEmpty(positiveText)) {
                    positive_btn.setText(positiveText);
                } else if (positiveTextId > 0) {
                    positive_btn.setText(positiveTextId);
                }
                positive_btn.setOnClickListener(positiveListener);
            } else {
                positive_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rules as checkPositiveBtn, applied to the negative button.
     */
    public void checkNegativeBtn() {
        if (negative_btn != null) {
            if (negativeListener != null) {
                if (!TextUtils.isEmpty(negativeText)) {
                    negative_btn.setText(negativeText);
                } else if (negativeTextId > 0) {
                    negative_btn.setText(negativeTextId);
                }
                negative_btn.setOnClickListener(negativeListener);
            } else {
                negative_btn.setVisibility(View.GONE);
            }
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    }

    public void setCanceled(boolean isCancleable) {
        dialog.setCancelable(isCancleable);
    }

    /**
     * The context must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    public static boolean isActivityFinished(Context context) {
        return ((Activity)context).isFinishing();
    }

}
