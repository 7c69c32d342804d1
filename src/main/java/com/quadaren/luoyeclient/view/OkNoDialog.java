/*
 * Confirmation dialog in the Dialog style that shows a message with a confirm and a cancel view. A
 * tap on either is forwarded to an mlinstener as doOk or doNo. The views are looked up in
 * onCreate, so the click fields exist only once the dialog has been created. The window is sized
 * to 80% of screen width and 20% of screen height.
 */
package com.quadaren.luoyeclient.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;

public class OkNoDialog extends Dialog implements android.view.View.OnClickListener {
	private Context mContext;
	private String mMessages;
	private String  mOkString="确定";
	private String mNoString="取消";
	public OkNoDialog(Context context,String messages) {
		super(context, R.style.Dialog);
		mContext = context;
		this.mMessages = messages;
	}
	
	public OkNoDialog(Context context,String messages,String okstring,String nostring) {
		super(context, R.style.Dialog);
		mContext = context;
		this.mOkString = okstring;
		this.mNoString =nostring;
		this.mMessages =messages;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ok_no_dialog);
		init();
	}
	/**
	 * Kept as fields so onClick can tell which view was tapped by comparing references.
	 */
	TextView common_dialog_confirm,common_dialog_cancel;
	private void init() {
		TextView common_dialog_messages = findViewById(R.id.common_dialog_messages);
		 common_dialog_confirm = findViewById(R.id.common_dialog_confirm);
		 common_dialog_cancel = findViewById(R.id.common_dialog_cancel);
		common_dialog_messages.setText(mMessages);
		common_dialog_confirm.setOnClickListener(this);
		common_dialog_cancel.setOnClickListener(this);
		
		Window dialogWindow =this.getWindow(); 
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics();
		 // For example, a 1080x1920 display gives an 864x384 dialog window.
		 lp.width = (int) (d.widthPixels * 0.8); 
	    lp.height = (int) (d.heightPixels * 0.2); 
	    dialogWindow.setAttributes(lp);
	}
	/**
	 * Must be set through setClicklistener before a button is tapped, since onClick calls it
	 * without a null check.
	 */
	private mlinstener listener;
	@Override
	public void onClick(View v) {
		// onClick does not dismiss the dialog; only the listener callback runs.
		if(v==common_dialog_confirm){
			listener.doOk();
		}else if(v==common_dialog_cancel){
			listener.doNo();
		}
	}
	
	public void setClicklistener(mlinstener mlinstener){
		listener =mlinstener;
	}
	
	public interface mlinstener{
		public void doNo();
		public void doOk();
	}
	
}
