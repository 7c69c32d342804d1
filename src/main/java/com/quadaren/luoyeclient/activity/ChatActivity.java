/*
 * Runs a one-to-one chat screen over a Smack XMPP Chat addressed to other_id + "@" + URLS.CHATURL.
 * It sends text, uploaded pictures and recorded voice clips, stores each as a ChatContent row
 * through FinalDb, and shows them as Msg entries in a ListView. loadData reads the partner from
 * the intent, init opens the chat, and getHistorty rebuilds listMsg from the stored rows. Each
 * send path appends a Msg, calls sendMessage and records the outcome in sfyd: "1" is sent, and "2"
 * is failed and offers a resend. Wire bodies are "<seconds>@_@<msg|image|voice>@_@<body>", and
 * voice bodies add "%_%<recorded seconds>", so the parsing in getHistorty, the adapter and the
 * resend path all depend on those two separators. The static fields let other code see whether
 * this screen is in front and who the partner is, and remind keeps MainActivity.unreadMap and its
 * saved copy current.
 */
package com.quadaren.luoyeclient.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.LoginInfo;
import com.quadaren.luoyeclient.database.ChatContent;
import com.quadaren.luoyeclient.database.DatabaseHelper;
import com.quadaren.luoyeclient.dialog.MyDialog;
import com.quadaren.luoyeclient.dialog.MyDialogSelect;
import com.quadaren.luoyeclient.manager.Login;
import com.quadaren.luoyeclient.model.ContactPrompt;
import com.quadaren.luoyeclient.util.AudioFileFunc;
import com.quadaren.luoyeclient.util.AudioRecorder2Mp3Util;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.FileConverter;
import com.quadaren.luoyeclient.util.MediaRecordFunc;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.UpdateRelation;
import com.quadaren.luoyeclient.util.XmppTool;
import com.quadaren.luoyeclient.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

public class ChatActivity extends BaseActivity {
	/**
	 * Nothing in this class assigns it; onActivityResult sends it as the picture address once
	 * RESULT_PIC arrives, so it must already hold the new address by then.
	 */
	public static String img_url = "";
	// 判断是否在聊天界面 true:是， false:否
	public static boolean isChatActivityForground = false;

	/**
	 * Holds other_id while this screen is resumed and "-" after onPause, a value that no real
	 * partner id equals.
	 */
	public static String currentFromId = "-";
	/**
	 * Set to other_id in loadData and reset to "-" only in onDestroy, so unlike currentFromId it
	 * stays set while the activity is paused.
	 */
	public static String appCurrentFromId = "-";

	/**
	 * Longest recording in seconds; the countdown shows VOICE_TIME minus voicetime, so it starts
	 * at 59 after the first tick.
	 */
	private static final int VOICE_TIME = 60;
	int flag2 = 0;

	Button btn_send;
	Button btn_record;
	RelativeLayout back_rlt;
	TextView tx_send;
	TextView tx_center;
	EditText ed_content;
	private ListView my_lv;
	private MyAdapter adapter;
	private ChatManager chatManager;
	Chat newchat;
	private ImageView im_telephone;

	private MyDialog dialogDelete;
	private MyDialogSelect dialogLongClick;

	/**
	 * Menu kind chosen by the last long click (1 picture, 2 voice, 3 text); the menu's item
	 * handler reads it to map a tapped menu row to an action.
	 */
	private int recordType = 0;

	// 消息对象数组
	private List<Msg> listMsg = new ArrayList<Msg>();
	// 聊天对象id
	private String other_id = "";
	// 发送的消息用户id
	private String pUSERID;
	/**
	 * Created in init, which must run before any send, history load or delete uses it.
	 */
	private FinalDb finalDb;
	private ArrayList<ChatContent> myccs;
	/**
	 * Positions of incoming voice rows played since this activity was created; getView checks it
	 * so their red dot stays hidden after the list is rebuilt.
	 */
	private ArrayList<Integer> playedPositions;

	/**
	 * Counts getView calls modulo 7 to decide when a row shows its date line.
	 */
	private int index = 0;

	/**
	 * 0 means the keyboard input is shown, 1 means the hold-to-record button is shown; btn_record
	 * flips it.
	 */
	private int flagrecord = 0;

	/**
	 * Created on each press and cancelled on release or when VOICE_TIME is reached.
	 */
	private Timer recordTimer = null;
	AudioRecorder2Mp3Util util = null;
	MediaRecordFunc mediaRecord;

	private Button btn_start;// 录音按钮
	private TextView txtime;// 录音倒计时
	private AnimationDrawable animation;// 语音播放动画（左、右）

	private String other_head = "";
	private String other_telephone = "";

	/**
	 * Counted by recordTimer ticks rather than measured from the recorder; StopRecordThread
	 * rejects a clip at 1 or less and puts the value after "%_%" in the payload.
	 */
	private int voicetime;// 录音时长

	private RelativeLayout rlrecord;// 录音提示框

	private ImageView voiceImage;// 语音播放图片（左、右）

	private int voiceType = 0;// 语音播放消息的指定（0：默认；1：OUT；2：IN）

	/**
	 * At most one player exists at a time; playMp3, its completion listener and onPause all
	 * release it and set this back to null.
	 */
	private MediaPlayer mediaPlayer = null;// 语音消息播放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		super.onCreate(savedInstanceState);
		updateRelation();
	};

	@Override
	protected void onResume() {
		// Marks this conversation as the one open in front for code that reads these static
		// fields.
		isChatActivityForground = true;
		currentFromId = other_id;
		super.onResume();
	}

	/**
	 * 功能描述：离开界面 及 语音播放停止
	 */
	@Override
	public void onPause() {
		super.onPause();
		isChatActivityForground = false;
		currentFromId = "-";

		// Leaving the screen stops any playing clip, restores the idle icon for the side that was
		// playing (1 right, 2 left) and releases the player so the next tap creates a new one.
		if (mediaPlayer != null) {
			if (voiceImage != null) {
				if (animation != null && animation.isRunning()) {
					animation.stop();
				}

				if (voiceType == 1) {
					voiceImage
							.setBackgroundResource(R.drawable.voice_right_default);
				} else if (voiceType == 2) {
					voiceImage
							.setBackgroundResource(R.drawable.voice_left_default);
				}
			}

			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static partner id and the application's reference, so neither keeps pointing
		// at this destroyed activity.
		appCurrentFromId = "-";
		LuoyeApplication.setChatActivity(null);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		back_rlt = findViewById(R.id.back_rlt);
		back_rlt.setOnClickListener(this);
		tx_center = findViewById(R.id.tx_uname);
		txtime = findViewById(R.id.tt567);
		ed_content = findViewById(R.id.edit_chatacty_input);
		btn_send = findViewById(R.id.btn_chatacty_send);
		btn_send.setOnClickListener(this);
		tx_send = findViewById(R.id.tx_send);
		tx_send.setOnClickListener(this);
		btn_record = findViewById(R.id.btn_chatacty_add);
		btn_record.setOnClickListener(this);
		im_telephone = findViewById(R.id.rl_share);
		im_telephone.setOnClickListener(this);
		rlrecord = findViewById(R.id.rllyj);
		// The recording hint stays hidden until a press starts recording.
		rlrecord.setVisibility(View.GONE);
		btn_start = findViewById(R.id.btn_start);
		// Hold-to-record: pressing starts the countdown and the recorder, and releasing stops both
		// and hands the clip to StopRecordThread.
		btn_start.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 按下去
					if (btn_start.getText().toString().equals("松开结束")) {
						return false;
					}
					voicetime = 0;
					recordTimer = new Timer();
					// The first tick runs at once (delay 0), then every 1000 ms, each posted to
					// the UI thread. Example: a press held about 1.5 s gets ticks at 0 and 1000
					// ms, so voicetime is 2 and the clip is kept; a quick tap gets one tick,
					// voicetime 1, and is rejected as too short.
					recordTimer.scheduleAtFixedRate(new TimerTask() {
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (voicetime < VOICE_TIME) {
										voicetime = voicetime + 1;
										txtime.setText((VOICE_TIME - voicetime)
												+ "");
									} else {
										// Only the countdown stops at VOICE_TIME; the recorder
										// keeps running until the finger is lifted.
										recordTimer.cancel();
										Toast.makeText(ChatActivity.this,
												"最长只能录制60秒，再不松开打手哦！",
												Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}, 0, 1000);

					btn_start.setBackgroundColor(getResources().getColor(
							R.color.account_color));
					btn_start.setText("松开结束");
					rlrecord.setVisibility(View.VISIBLE);
					startly();
					rlrecord.setVisibility(View.VISIBLE);
				}
				// Release cancels the timer and stops recording; recordTimer must have been
				// created by an earlier ACTION_DOWN.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 松开
					recordTimer.cancel();
					btn_start
							.setBackgroundColor(getResources().getColor(
									R.color.white));
					btn_start.setText("按住录音");
					rlrecord.setVisibility(View.GONE);
					stoply();

				}
				return false;
			}
		});
	}

	/**
	 * Dispatches by comparing the clicked view with each stored view; each branch acts on its own.
	 */
	@Override
	public void onClick(View v) {

		if (v == back_rlt) {
			finish();
		}

		if (v == tx_send) {
			/**
			 * 发送消息的逻辑
			 */
			if (ed_content.getText().toString().trim().equals("")) {
				Out.Toast(ChatActivity.this, "请输入内容！");
				return;
			}
			// 要发送的聊天内容,type:0 p端 1-d端,username:登陆者id,fromid:邻座id
			String content = ed_content.getText().toString().trim();
			ed_content.setText("");
			// The seconds value ts is this message's wire id and is stored as sjcid; time is read
			// separately, also in seconds, for the row and the list entry.
			Long tsLong = System.currentTimeMillis() / 1000;
			String ts = tsLong.toString();

			String nr = content;
			String fromid = other_id;
			long time = System.currentTimeMillis() / 1000;
			ChatContent cc = new ChatContent();

			cc.setFromid(fromid);// 被发送人id
			// The row keeps only the text after the first "@_@" when there is one. Plain text has
			// no index 1, so the exception is caught and the whole text is kept. Example: "hi"
			// stores "hi", and "a@_@b" stores "b".
			try {
				cc.setMsg(nr.split("@_@")[1]);// 消息内容
			} catch (Exception e) {
				cc.setMsg(nr.split("@_@")[0]);// 消息内容
			}
			cc.setUsername(LuoyeApplication.getLoginInfo().getData().getUserBaseId());// 登陆者id
			cc.setTime(time);// 消息时间
			cc.setType(0);
			cc.setContenttype("chat");// 消息类型
			cc.setIsread(0);

			cc.setSjcid(ts);
			cc.setSfyd("0");

			// A fresh Chat is created for every text send. When chatManager is null, newchat is
			// null, sendMessage below throws, and the message ends up marked failed.
			newchat = chatManager == null ? null : chatManager.createChat(other_id + "@" + URLS.CHATURL,
					null);

			remind(fromid, content);
			String type = "";
			adapter.notifyDataSetChanged();

			// The 500 ms wait lets the list take the new row before it scrolls to the last one.
			new Thread(new Runnable() {
				// 延时后滚动到最后一条
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							my_lv.setSelection(adapter.getCount() - 1);
						}
					});
				}
			}).start();

			ed_content.setText("");
			btn_send.setBackgroundResource(R.drawable.tianjia);
			// The entry starts with sfyd "", so the adapter shows it as sending until the outcome
			// below is written.
			listMsg.add(new Msg(LuoyeApplication.getLoginInfo().getData()
					.getUserBaseId()
					+ "", content, time + "", "OUT", type, "0", ""));
			try {
				// sendMessage runs on the UI thread here. Success marks the entry and row "1". Any
				// exception marks both "2", which makes getView show the resend icon, and asks the
				// message service to reconnect.
				newchat.sendMessage(ts + "@_@msg@_@" + content);
				listMsg.get(listMsg.size() - 1).sfyd = "1";
				cc.setSfyd("1");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				listMsg.get(listMsg.size() - 1).sfyd = "2";
				cc.setSfyd("2");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						reconnectOpenFire();
					}
				});
			}

			// The row is saved only after the outcome is known, so its stored sfyd is already "1"
			// or "2".
			finalDb.save(cc);
		}
		if (v == btn_record) {
			// Hides the soft keyboard only if the input had focus; failures there are ignored so
			// the switch to voice mode still happens.
			if (flagrecord == 0) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (ed_content.isFocused()) {
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						ed_content.clearFocus();
					}
				} catch (Exception e) {
				}
				btn_start.setVisibility(View.VISIBLE);
				btn_record.setBackgroundResource(R.drawable.jianpan);
				flagrecord = 1;
			} else {
				btn_start.setVisibility(View.GONE);
				btn_record.setBackgroundResource(R.drawable.shuohua);
				flagrecord = 0;
			}
		}
		if (v == im_telephone) {
			try {
				// other_telephone comes from the otelephone extra and may be null;
				// TextUtils.isEmpty treats null and empty alike.
				if (TextUtils.isEmpty(other_telephone)) {
					Out.Toast(this, "未获取到对方手机号！");
					return;
				}
			} catch (Exception e) {
				Out.Toast(this, "未获取到对方手机号！");
				return;
			}

			final MyDialog myDialog = new MyDialog(this);
			myDialog.setTitle("提示");
			myDialog.setContent("确认拨打电话吗？");
			myDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					// ACTION_CALL places the call directly instead of opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + other_telephone));
					startActivity(intent);
				}
			});
			myDialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});

			myDialog.show();
		}
		// btn_send is the picture button; setListener makes it visible only while the input is
		// empty.
		if (v == btn_send) {
			// 发送图片
			Intent i = new Intent();
			i.setClass(ChatActivity.this, UploadPicActivity.class);
			startActivityForResult(i, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not request code 100, so any result carrying RESULT_PIC
		// triggers a picture send of img_url.
		if (resultCode == UploadPicActivity.RESULT_PIC) {
			Long tsLong = System.currentTimeMillis() / 1000;
			String ts = tsLong.toString();

			String content = img_url;
			String nr = content;
			String fromid = other_id;
			long time = System.currentTimeMillis() / 1000;
			ChatContent cc = new ChatContent();

			cc.setFromid(fromid);// 被发送人id
			try {
				cc.setMsg(img_url);// 消息内容
			} catch (Exception e) {
				cc.setMsg(nr.split("@_@")[0]);// 消息内容
			}
			cc.setSjcid(ts);
			cc.setUsername(LuoyeApplication.getLoginInfo().getData().getUserBaseId());// 登陆者id
			cc.setTime(time);// 消息时间
			cc.setType(0);
			cc.setContenttype("chat");// 消息类型
			cc.setIsread(0);
			cc.setSfyd("0");

			// Passing ".jpg" makes refreshContactPrompt show the preview as [图片].
			remind(fromid, ".jpg");
			String type = "";
			// The picture entry starts at sfyd "0" (sending) and is tagged "@_@image@_@" on the
			// wire, while its row is stored with content type chat.
			listMsg.add(new Msg(pUSERID, content, time + "", "OUT", type, "0", "0"));

			adapter.notifyDataSetChanged();
			my_lv.setSelection(adapter.getCount() - 1);
			new Thread(new Runnable() {
				// 延时后滚动到最后一条
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							my_lv.setSelection(adapter.getCount() - 1);
						}
					});
				}
			}).start();
			ed_content.setText("");
			try {
				// newchat is the Chat from init or from the last text send; if it is null, the
				// exception path marks the picture failed.
				newchat.sendMessage(ts + "@_@image@_@" + img_url);
				listMsg.get(listMsg.size() - 1).sfyd = "1";
				cc.setSfyd("1");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				listMsg.get(listMsg.size() - 1).sfyd = "2";
				cc.setSfyd("2");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						reconnectOpenFire();
					}
				});
			}
			finalDb.save(cc);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void loadData() {
		other_id = getIntent().getStringExtra("lid");
		currentFromId = other_id;
		appCurrentFromId = other_id;
		other_head = getIntent().getStringExtra("ohead");
		other_telephone = getIntent().getStringExtra("otelephone");
		tx_center.setText(getIntent().getStringExtra("oname"));
		setListener();
		LoginInfo loginInfo = LuoyeApplication.getLoginInfo();
		if (loginInfo != null) {
			Login login = loginInfo.getData();
			if (login != null) {
				pUSERID = login.getUserBaseId();
				adapter = new MyAdapter(ChatActivity.this);
				my_lv = getView(R.id.my_lv);
				my_lv.setAdapter(adapter);
				// TRANSCRIPT_MODE_NORMAL scrolls to new rows only when the last row is already
				// visible; the explicit setSelection calls elsewhere cover the other cases.
				my_lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				init();
				getHistorty();
				// The activity registers itself with the application only after setup has
				// completed.
				LuoyeApplication.setChatActivity(context);
			}
		}
	}

	/**
	 * Requires LuoyeApplication.getLoginInfo() and its data to be present; it runs UpdateRelation
	 * with the logged-in user id and the lid extra when that id is not null.
	 */
	private void updateRelation() {
		if (LuoyeApplication.getLoginInfo().getData().getUserBaseId() != null) {
			UpdateRelation r = new UpdateRelation();
			r.execute(context, LuoyeApplication.getLoginInfo().getData()
					.getUserBaseId(), getIntent().getStringExtra("lid"));
		}
	}

	// 处理聊天提示
	public void remind(final String fromId, String content) {
		// 将未读消息存入map
		if (MainActivity.unreadMap != null) {
			// Nothing happens when MainActivity.unreadMap is null. Otherwise an existing prompt
			// for fromId is updated in place or a new one is created, and either way the prompt is
			// stored under fromId and the whole map is saved through MySharedPrefrence.
			if (MainActivity.unreadMap.containsKey(fromId)) {
				// 如果map中已经存在fromId,仅更新map中ContactPrompt对象即可
				ContactPrompt cp = MainActivity.unreadMap.get(fromId);
				refreshContactPrompt(cp, content);
				MainActivity.unreadMap.put(fromId, cp);
			} else {
				// 如果不存在则新建一个ContactPrompt对象并存入map
				ContactPrompt cp = new ContactPrompt();
				refreshContactPrompt(cp, content);
				MainActivity.unreadMap.put(fromId, cp);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// For the conversation with id LuoyeApplication.LuoyeId, an open
					// MessageHomePageActivity is also refreshed, on the UI thread.
					if (LuoyeApplication.getMessageHomePageActivity() != null
							&& fromId.equals(LuoyeApplication.LuoyeId)) {
						((MessageHomePageActivity) LuoyeApplication
								.getMessageHomePageActivity())
								.refreshSecretary();
					}
				}
			});
			MySharedPrefrence
					.saveContactUnreadMap(MainActivity.unreadMap);
		}
	}

	/**
	 * A body ending in ".jpg" becomes [图片], exactly "语音" becomes [语音], and any other body is kept.
	 * The prompt time is wall-clock milliseconds, unlike the second-based message times.
	 */
	public void refreshContactPrompt(ContactPrompt cp, String body) {
		String content;
		if (body.endsWith(".jpg")) {
			content = "[图片]";
		} else if (body.equals("语音")) {
			content = "[语音]";
		} else {
			content = body;
		}
		cp.setContent(content);
		cp.setTime(System.currentTimeMillis());
	}

	private void stoply() {
		// Shows the progress dialog here on the UI thread; StopRecordThread does the stop, read,
		// encode and send work and closes the dialog.
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		new StopRecordThread().start();
	}

	private void startly() {
		// Takes the shared recorder from MediaRecordFunc.getInstance; StopRecordThread later stops
		// the same recorder through mediaRecord.
		mediaRecord = MediaRecordFunc.getInstance();
		// 存放在AMR文件中
		mediaRecord.startRecordAndFile();
	}

	private void init() {
		// Each step catches its own failure. With no connection, chatManager stays null,
		// createChat then throws, and newchat stays null, so later sends fall into the failed
		// state instead of crashing.
		finalDb = FinalDb.create(this);
		playedPositions = new ArrayList<Integer>();
		try {
			chatManager = XmppTool.getConnection().getChatManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			newchat = chatManager.createChat(other_id + "@" + URLS.CHATURL,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送信息确认，修改状态
	 * 
	 * @param jsc
	 */
	public void refreshMsgConfirm(String jsc) {
		// Searches from the newest entry and stops at the first whose date equals jsc, so exactly
		// one entry is confirmed; if two entries share that second, the later one is marked.
		for (int i = listMsg.size() - 1; i >= 0; i--) {
			Out.outZhe("jsc:" + jsc + "  date:" + listMsg.get(i).date);
			if (listMsg.get(i).date.equals(jsc)) {
				listMsg.get(i).sfyd = "1";
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
				new Thread(new Runnable() {// 延时后滚动到最后一条
					@Override
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								my_lv.setSelection(adapter.getCount() - 1);
							}
						});
					}
				}).start();
				break;
			}
		}
	}

	/**
	 * Replaces listMsg with every stored row between the logged-in user and other_id, in the order
	 * FinalDb returns them, then refreshes the list and scrolls to the end.
	 */
	public void getHistorty() {
		try {
			// Both ids pass through escapeSql because they are pasted into the where clause. An
			// OutOfMemoryError here is caught and leaves myccs as it was.
			myccs = (ArrayList<ChatContent>) finalDb.findAllByWhere(
					ChatContent.class, "fromid='" + escapeSql(other_id)
							+ "'and username='"
							+ escapeSql(LuoyeApplication.getLoginInfo().getData().getUserBaseId()) + "'");
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		int size = myccs.size();
		List<Msg> listTemp = new ArrayList<ChatActivity.Msg>();
		Out.outZhe("size:" + size);
		for (int i = 0; i < size; i++) {
			try {
				String[] args;
				int flag = myccs.get(i).getType();
				// Type 1 rows are incoming and keep isread, which drives the red dot on voice
				// rows. Other rows are outgoing, get isread "0" and keep their stored sfyd send
				// state.
				if (flag == 1) {
					// 接发人，from是登陆者
					args = new String[] { myccs.get(i).getFromid(),
							myccs.get(i).getMsg(),
							myccs.get(i).getTime() + "", "IN", myccs.get(i).getContenttype(),
							myccs.get(i).getIsread() + "", "" };
				} else {
					// 发送人，from是邻座
					args = new String[] { myccs.get(i).getFromid(),

					myccs.get(i).getMsg(), myccs.get(i).getTime() + "", "OUT",
							myccs.get(i).getContenttype(), "0", myccs.get(i).getSfyd() };
				}

				// Extracts the body to display from the stored msg. Example: "ts@_@voice@_@data"
				// gives segment 2, "data"; a plain "hello" has no segment 2 and ends as "hello"
				// from segment 0. An empty result is retried with segment 1, then segment 0.
				String xxnr;
				try {
					xxnr = args[1].split("@_@")[2];

				} catch (Exception e) {
					try {
						xxnr = args[1].split("@_@")[1];

					} catch (Exception e2) {

					}
					xxnr = args[1].split("@_@")[0];
				}
				if (xxnr == null || "".equals(xxnr)) {
					try {
						xxnr = args[1].split("@_@")[1];
					} catch (Exception e) {
						xxnr = args[1].split("@_@")[0];
					}
				}

				try {
					listTemp.add(new Msg(args[0], xxnr, args[2], args[3],
							args[4], args[5], args[6]));
				} catch (Exception e1) {
					e1.printStackTrace();
					try {
						listTemp.add(new Msg(args[0], xxnr, args[2], args[3],
								null, args[5], args[6]));
					} catch (Exception e2) {
						e2.printStackTrace();
						try {
							listTemp.add(new Msg(args[0], xxnr, args[2],
									args[3], null, null, args[6]));
						} catch (Exception e3) {
							listTemp.add(new Msg(args[0], xxnr, args[2],
									args[3], null, null, null));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listMsg != null) {
			// The list is cleared and refilled in place because the adapter reads listMsg
			// directly.
			listMsg.clear();
		}
		for (int i = 0; i < listTemp.size(); i++) {
			listMsg.add(listTemp.get(i));
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				my_lv.setSelection(adapter.getCount() - 1);
			}
		});
		new Thread(new Runnable() {
			// 延时后滚动到最后一条
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						my_lv.setSelection(adapter.getCount() - 1);
					}
				});
			}
		}).start();
	}

	private void setListener() {
		// Swaps the two send controls on every edit: any text shows tx_send and hides the picture
		// button, and empty input does the reverse.
		ed_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					tx_send.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.INVISIBLE);
				}
				if (s.length() == 0) {
					tx_send.setVisibility(View.INVISIBLE);
					btn_send.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 功能描述：界面上的聊天内容实体 用户名 以及消息内容，后面的话是传递消息是否读过的标志
	 * 
	 */
	public class Msg {
		/**
		 * from is "IN" or "OUT". date is the seconds timestamp as text and is also the key for
		 * confirming, marking read and deleting. Only the type "voice" changes rendering. isread
		 * "1" shows the red dot on an incoming voice row. sfyd "1" means sent, "2" failed, and
		 * anything else sending.
		 */
		String msg, date, from, type, userid;
		String isread;
		String sfyd;

		public Msg(String userid, String msg, String date, String from,
				String type, String isread, String sfyd) {
			this.userid = userid;
			this.msg = msg;
			this.date = date;
			this.from = from;
			this.type = type;
			this.isread = isread;
			this.sfyd = sfyd;
		}
	}

	/**
	 * 功能描述：消息List的适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context cxt;

		public MyAdapter(ChatActivity chatActivity) {
			cxt = chatActivity;
			inflater = (LayoutInflater) cxt
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The adapter keeps no copy and reads the outer listMsg, so callers must notify it
			// after every change to that list.
			return listMsg.size();
		}

		@Override
		public Object getItem(int position) {
			return listMsg.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every call inflates a new row and ignores convertView, so listeners and visibility
			// set below never carry over from a recycled row.
			View view = null;
			if (listMsg.get(position).from.equals("IN")) {
				view = inflater.inflate(R.layout.formclient_chat_in, null);
			} else {
				view = inflater.inflate(R.layout.formclient_chat_out, null);
			}
			final TextView dateView = view
					.findViewById(R.id.tx_time);
			final TextView msgView = view
					.findViewById(R.id.text_content_1);
			final TextView timeView = view
					.findViewById(R.id.text_content_time);
			final CircleImageView rimag = view
					.findViewById(R.id.imgusericon1);
			final ImageView imglb = view.findViewById(R.id.imps);
			final ImageView imgfile = view
					.findViewById(R.id.imgfile);
			final RelativeLayout rl_1_c1 = view
					.findViewById(R.id.rl_1_c1);
			final ImageView imgred = view
					.findViewById(R.id.imred);
			RelativeLayout all_rlt = view
					.findViewById(R.id.rrr);

			// 发送数据失败
			ImageView send_failed_iv = view
					.findViewById(R.id.send_failed_iv);
			// 转盘
			ProgressBar sending_pb = view
					.findViewById(R.id.sending_pb);

			// Outgoing rows show their send state: "1" hides both markers, "2" shows the failed
			// icon that opens the resend dialog, and anything else shows the spinner.
			if (!listMsg.get(position).from.equals("IN")) {
				if (listMsg.get(position).sfyd.equals("1")) {
					// 发送成功
					sending_pb.setVisibility(View.GONE);
					send_failed_iv.setVisibility(View.GONE);
				} else if (listMsg.get(position).sfyd.equals("2")) {
					// 发送失败
					send_failed_iv.setVisibility(View.VISIBLE);

					send_failed_iv
							.setOnClickListener(new ReSendClickListener(
									position));
				} else {
					// 发送中
					sending_pb.setVisibility(View.VISIBLE);
					send_failed_iv.setVisibility(View.GONE);
				}
			}

			all_rlt.setOnLongClickListener(new MyOnLongClickListener(
					position));
			if (listMsg.get(position).from.equals("IN")) {
				// The partner with id LuoyeApplication.LuoyeId gets a fixed drawable. Any other
				// partner gets its head image from URLS.IMGHEAD plus the ohead extra, and tapping
				// it opens LawyerDetailShowActivity for the lid extra.
				if (other_id.equals(LuoyeApplication.LuoyeId)) {
					// 是小秘书
					rimag.setBackgroundResource(R.drawable.xiaomishu);
				} else {
					// 是律师，显示律师头像
					CommonTool
							.getBitmapUtils(ChatActivity.this)
							.display(
									rimag,
									URLS.IMGHEAD
											+ other_head);
					rimag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									LawyerDetailShowActivity.class);
							intent.putExtra("type", 5);
							intent.putExtra("userBaseId",
									getIntent().getStringExtra("lid"));
							intent.putExtra("classid", "");
							intent.putExtra("issearch", "0");
							startActivity(intent);
						}
					});
				}
			} else {
				// 是自己，显示自己头像
				CommonTool
						.getBitmapUtils(ChatActivity.this)
						.display(
								rimag,
								URLS.IMGHEAD
										+ LuoyeApplication.getLoginInfo()
												.getData().getHeadIcon());
			}

			DateToUnixTimestamp dt = new DateToUnixTimestamp();
			String date = dt.TimeStamp2Date2(listMsg.get(position).date);

			// index advances on every getView call, not once per row. It runs from 1 to 6, and the
			// seventh call resets it to 0, which is the only case where the date block runs, so
			// which rows show a date depends on the order in which the ListView requests them.
			index++;
			if (index == 7) {
				index = 0;
			}
			if (index % 7 == 0) {
				// The first ten characters are parsed as yyyy-MM-dd and compared with today at
				// midnight. For a value shaped yyyy-MM-dd HH:mm:ss, the substring from 11 to
				// length minus 3 is HH:mm, so a day gap of 0, 1 or 2 shows 今天, 昨天 or 前天 with that
				// time, and larger gaps keep the full string.
				String datePart = date.substring(0, 10);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date dtime = null;
				try {
					dtime = sdf.parse(datePart);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Date d2tody = new Date();
				String tody = sdf.format(d2tody);
				try {
					d2tody = sdf.parse(tody);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int dayDiff = Math.abs(daysOfTwo(d2tody, dtime));
				if (dayDiff == 0) {
					date = "今天 " + date.substring(11, date.length() - 3);
				} else if (dayDiff == 1) {
					date = "昨天 " + date.substring(11, date.length() - 3);
				} else if (dayDiff == 2) {
					date = "前天 " + date.substring(11, date.length() - 3);
				}

				// The conversation with id LuoyeApplication.LuoyeId never shows a date line.
				if (!other_id.equals(LuoyeApplication.LuoyeId)) {
					if (TextUtils.isEmpty(date)) {
						dateView.setVisibility(View.GONE);
					} else {
						dateView.setVisibility(View.VISIBLE);
						dateView.setText(date);
					}
				}
			}
			// 显示图片
			String[] ss = null;
			// The text before the first "%_%", with spaces removed, decides image rendering; a
			// body ending in .jpg or .jpeg is shown as a picture whatever its type.
			String path = listMsg.get(position).msg.toString().split("%_%")[0].replace(" ",
					"");
			if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
				final String picBig = path;
				// The thumbnail name inserts "min" before the extension, so "a/b.jpg" becomes
				// "a/bmin.jpg". The viewer receives the full path picBig on tap.
				path = path.replace(".jpg", "min.jpg");
				path = path.replace(".jpeg", "min.jpeg");
				// Absolute http addresses are used as they are; other paths are prefixed with
				// URLS.IMGHEAD.
				if (picBig.startsWith("http")) {
					CommonTool.getBitmapUtils(ChatActivity.this)
							.display(imgfile, path);
				} else {
					CommonTool.getBitmapUtils(ChatActivity.this).display(
							imgfile, URLS.IMGHEAD + path);
				}
				imgfile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("url", picBig);
						intent.setClass(ChatActivity.this,
								ImageViewShowActivity.class);
						startActivity(intent);
					}
				});
				imgfile.setOnLongClickListener(new MyOnLongClickListener(
						position));
			} else {
				// A non-image message of type "voice" is Base64 audio, then "%_%" and the seconds.
				// Other bodies are shown as text. The type also picks the long-click menu and the
				// resend branch.
				if ("voice".equals(listMsg.get(position).type)) {
					// ss is set only for voice rows; the block below uses a non-null ss to choose
					// voice rendering over text.
					ss = listMsg.get(position).msg.toString().split("@_@");
					rl_1_c1.setOnLongClickListener(new MyOnLongClickListener(
							position));

					rl_1_c1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listMsg.get(position).from.equals("IN")) {
								voiceImage = imglb;
								voiceType = 2;
							} else {
								voiceImage = imglb;
								voiceType = 1;
							}

							// The playable bytes are the Base64 text before "%_%"; the seconds
							// after it are only displayed.
							byte[] voiceBytes = Base64.decode(listMsg
									.get(position).msg.toString()
									.split("%_%")[0], Base64.DEFAULT);

							Out.outZhe("收到的语音数据："
									+ listMsg.get(position).msg.toString()
											.split("%_%")[0]);

							playMp3(voiceBytes);

							// Playing an incoming clip hides its red dot, records the position for
							// later rebuilds, and writes isread "0" to stored rows whose time
							// equals this entry's date. Rows are matched by time alone, so every
							// row with that same second is updated.
							if (listMsg.get(position).from.equals("IN")) {
								playedPositions.add(position);
								imgred.setBackgroundResource(0);
								DatabaseHelper db = new DatabaseHelper(
										ChatActivity.this);
								SQLiteDatabase wdb = db.getWritableDatabase();
								ContentValues cvs = new ContentValues();
								cvs.put("isread", "0");
								String where = "time="
										+ listMsg.get(position).date;
								wdb.update(
										"com_quadaren_luoyeclient_database_ChatContent",
										cvs, where, null);
								wdb.close();
							}
						}
					});
				}

				try {
					if (ss != null) {
						if ("voice".equals(listMsg.get(position).type)) {
							if (listMsg.get(position).from.equals("IN")) {
								imglb.setBackgroundResource(R.drawable.voice_left_default);
								boolean isr = false;
								// playedPositions holds positions played during this activity. The red dot
								// therefore stays hidden after a rebuild even when the row's
								// isread is still "1".
								if (playedPositions.size() > 0) {
									for (int i = 0; i < playedPositions.size(); i++) {
										if (position == playedPositions.get(i)) {
											isr = true;
										}
									}
								}
								// The red dot is shown for isread "1" and cleared again if this
								// position was played here, so playedPositions takes precedence.
								if (listMsg.get(position).isread
										.equals("1")) {
									imgred.setBackgroundResource(R.drawable.redp);
								}
								if (isr == true) {
									imgred.setBackgroundResource(0);
								}
							} else {
								imglb.setBackgroundResource(R.drawable.voice_right_default);

							}
							// The duration shown is the part after "%_%", cut at the first dot,
							// with '' appended: "12" or "12.0" both show 12''. A voice body
							// without "%_%" throws here, and the exception is only logged.
							String voiceTime = listMsg.get(position).msg
									.toString().split("%_%")[1];
							timeView.setText(voiceTime.split("\\.")[0]
									+ "''");
						}
					} else {
						// Text rows show only the part before "%_%".
						String tx = listMsg.get(position).msg.split("%_%")[0]
								.toString();
						msgView.setText(tx);
						msgView.setOnLongClickListener(new MyOnLongClickListener(
								position));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			return view;
		}

		/**
		 * When a player exists, the method stops it if it is playing, restores its icon, releases
		 * it and plays nothing. Only a tap with no player writes the bytes to a cache-dir temp
		 * file and plays them, so tapping another clip during playback stops the current one and a
		 * second tap starts the new one.
		 */
		private void playMp3(byte[] mp3SoundByteArray) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					if (voiceImage != null) {
						if (animation != null && animation.isRunning()) {
							animation.stop();
						}

						if (voiceType == 1) {
							voiceImage
									.setBackgroundResource(R.drawable.voice_right_default);
						} else if (voiceType == 2) {
							voiceImage
									.setBackgroundResource(R.drawable.voice_left_default);
						}
					}
				}

				mediaPlayer.release();
				mediaPlayer = null;
			} else {
				try {
					// create temp file that will hold byte array
					File tempMp3 = File.createTempFile("kurchina", "mp3",
							getCacheDir());
					tempMp3.deleteOnExit();
					FileOutputStream fos = new FileOutputStream(tempMp3);
					fos.write(mp3SoundByteArray);
					fos.close();

					mediaPlayer = new MediaPlayer();

					FileInputStream fis = new FileInputStream(tempMp3);

					// The player reads the temp file through its descriptor; playback and the
					// side's animation start in onPrepared after prepareAsync.
					mediaPlayer.setDataSource(fis.getFD());
					mediaPlayer.prepareAsync();
					mediaPlayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mp.start();
									if (voiceImage != null) {
										if (voiceType == 1) {
											voiceImage
													.setBackgroundResource(R.drawable.animation_voice_right);
										} else if (voiceType == 2) {
											voiceImage
													.setBackgroundResource(R.drawable.animation_voice_left);
										}
										animation = (AnimationDrawable) voiceImage
												.getBackground();
										animation.start();
									}
								}
							});

					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer player) {
									// Completion releases the player and sets the field to null,
									// so the next tap takes the create branch again.
									if (mediaPlayer != null) {
										mediaPlayer.release();
										mediaPlayer = null;
									}

									if (voiceImage != null) {
										if (animation != null
												&& animation.isRunning()) {
											animation.stop();
										}

										if (voiceType == 1) {
											voiceImage
													.setBackgroundResource(R.drawable.voice_right_default);
										} else if (voiceType == 2) {
											voiceImage
													.setBackgroundResource(R.drawable.voice_left_default);
										}
									}
								}
							});
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		/**
		 * Subtracts day-of-year values only, without the year, and the caller takes the absolute
		 * value. Example: today on day 40 and a message on day 38 give -2, whose absolute value 2
		 * shows 前天.
		 */
		private int daysOfTwo(Date d2tody, Date dtime) {
			Calendar aCalendar = Calendar.getInstance();
			aCalendar.setTime(d2tody);
			int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
			aCalendar.setTime(dtime);
			int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
			return day2 - day1;
		}

		class ViewHolder {
			TextView msgView;
			TextView timeView;
			TextView dateView;
			CircleImageView rimag;
			ImageView imglb;
			ImageView imgred;
		}
	}

	private void reconnectOpenFire() {
		// Asks the application's service, when one exists, to restart its Openfire thread; the
		// send paths call this after a failed sendMessage.
		if (LuoyeApplication.getService() != null) {
			((MessageService) LuoyeApplication.getService())
					.startOpenfireThread();
		}
	}

	/**
	 * Builds a menu for the row at position. Pictures, found by the same .jpg/.jpeg test as
	 * getView, get save and delete; voice gets only delete; everything else gets copy and delete.
	 * The choice is stored in the shared recordType field for the item handler.
	 */
	private class MyOnLongClickListener implements View.OnLongClickListener {
		int position;

		public MyOnLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			String[] str;
			if (listMsg.get(position).msg.toString().split("%_%")[0]
					.replace(" ", "").endsWith(".jpg")
					|| listMsg.get(position).msg.toString().split("%_%")[0]
							.replace(" ", "").endsWith(".jpeg")) {
				// 图片类型
				str = new String[] { "保存到本地", "删除记录" };
				recordType = 1;
			} else {
				// 语音视为消息类型
				if ("voice".equals(listMsg.get(position).type)) {
					str = new String[] { "删除记录" };
					recordType = 2;
				} else {
					str = new String[] { "复制全部", "删除记录" };
					recordType = 3;
				}
			}
			dialogLongClick = new MyDialogSelect(context, str);
			// position_view is the tapped menu row, so its meaning depends on recordType: in the
			// voice menu index 0 is delete, and in the others index 0 is save or copy and index 1
			// is delete.
			dialogLongClick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position_view, long id) {
					dialogLongClick.dismiss();
					if (recordType == 1) {
						if (position_view == 0) {
							// 保存到本地
							downloadPics(listMsg.get(position).msg.toString()
									.split("%_%")[0].replace(" ", ""));
						} else if (position_view == 1) {
							// 删除记录
							deleteRecordDialog(position);
						}
					} else if (recordType == 2) {
						if (position_view == 0) {
							// 删除记录
							deleteRecordDialog(position);
						}
					} else if (recordType == 3) {
						if (position_view == 0) {
							// 复制全部
							android.text.ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clip.setText(listMsg.get(position).msg
									.split("%_%")[0].toString());
						} else if (position_view == 1) {
							// 删除记录
							deleteRecordDialog(position);
						}
					}
				}
			});
			dialogLongClick.show();
			// Returning false leaves the long press unconsumed, so Android can still deliver a
			// click on release to a view with a click listener, such as a voice bubble.
			return false;
		}
	}

	private void deleteRecordDialog(final int position) {
		// Asks for confirmation before deleteRecord removes both the stored row and the list
		// entry.
		dialogDelete = new MyDialog(context);
		dialogDelete.setPositiveButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDelete.dismiss();
				deleteRecord(position);
			}
		});
		dialogDelete.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDelete.dismiss();
			}
		});
		dialogDelete.setContent("确定删除该条记录？");
		dialogDelete.show();
	}

	private void deleteRecord(int position) {
		// Deletes stored rows whose msg equals the entry's text and whose time equals its date,
		// escaping the text because it is pasted into the where clause. The list entry is then
		// removed by position, so position must still refer to the same entry.
		finalDb.deleteByWhere(ChatContent.class, "msg='"
				+ escapeSql(listMsg.get(position).msg) + "' and time="
				+ listMsg.get(position).date);
		listMsg.remove(position);
		adapter.notifyDataSetChanged();
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal: it's becomes
		// it''s, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	private void downloadPics(String url) {
		// Relative paths are prefixed with URLS.IMGHEAD. The file name uses the current second, so
		// a second save within the same second finds the file present and downloads nothing.
		if (!url.startsWith("http")) {
			url = URLS.IMGHEAD + url;
		}
		HttpUtils http = new HttpUtils();
		String path = LuoyeApplication.getDiskPath(LuoyeApplication.PATH)
				+ "/chat_" + System.currentTimeMillis() / 1000 + ".jpg";
		Out.outZhe("url:" + url + "path:" + path);
		File file = new File(path);
		if (file.exists()) {
			// 文件已存在
			closeProgressDialog();
		} else {
			// 发起下载
			http.download(url, path, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> file) {
					Out.Toast(context, "保存成功");
					closeProgressDialog();
				}

				@Override
				public void onFailure(HttpException exception, String message) {
					Out.Toast(context, "保存失败");
					closeProgressDialog();
				}
			});
		}
	}

	/**
	 * Confirms, then resends a failed entry: the old row and entry are deleted and a new one is
	 * appended with fresh timestamps, so the message moves to the bottom of the list.
	 */
	private class ReSendClickListener implements View.OnClickListener {
		int position;

		public ReSendClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 点击重发按钮
			final MyDialog dialog = new MyDialog(context);
			dialog.setContent("确定重发该消息？");
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton("重发", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Every entry whose type is not "voice", pictures included, is resent with the
					// "@_@msg@_@" tag through the same steps as a text send.
					if (!"voice".equals(listMsg.get(position).type)) {
						// content must be read before deleteRecord removes the entry at position.
						String content = listMsg.get(position).msg;
						deleteRecord(position);

						Long tsLong = System.currentTimeMillis() / 1000;
						String ts = tsLong.toString();

						String nr = content;
						String fromid = other_id;
						long time = System.currentTimeMillis() / 1000;
						ChatContent cc = new ChatContent();

						cc.setFromid(fromid);// 被发送人id
						try {
							cc.setMsg(nr.split("@_@")[1]);// 消息内容
						} catch (Exception e) {
							cc.setMsg(nr.split("@_@")[0]);// 消息内容
						}
						cc.setUsername(LuoyeApplication.getLoginInfo().getData()
								.getUserBaseId());// 登陆者id
						cc.setTime(time);// 消息时间
						cc.setType(0);
						cc.setContenttype("chat");// 消息类型
						cc.setIsread(0);
						cc.setSjcid(ts);
						cc.setSfyd("0");

						newchat = chatManager == null ? null : chatManager.createChat(other_id + "@"
								+ URLS.CHATURL, null);

						remind(fromid, content);
						String type = "";
						adapter.notifyDataSetChanged();

						new Thread(new Runnable() {
							// 延时后滚动到最后一条
							@Override
							public void run() {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										my_lv.setSelection(adapter.getCount() - 1);
									}
								});
							}
						}).start();

						ed_content.setText("");
						btn_send.setBackgroundResource(R.drawable.tianjia);
						listMsg.add(new Msg(LuoyeApplication.getLoginInfo()
								.getData().getUserBaseId()
								+ "", content, time + "", "OUT", type, "0", ""));
						try {
							newchat.sendMessage(ts + "@_@msg@_@" + content);
							listMsg.get(listMsg.size() - 1).sfyd = "1";
							cc.setSfyd("1");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
						} catch (Exception e) {
							listMsg.get(listMsg.size() - 1).sfyd = "2";
							cc.setSfyd("2");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									reconnectOpenFire();
								}
							});
						}

						finalDb.save(cc);
					} else {
						String voiceMsg = "";
						Long tsLong = System.currentTimeMillis() / 1000;
						String ts = tsLong.toString();
						try {
							// The voice body is rebuilt from the entry's msg and the seconds after
							// its "%_%"; a split failure is only logged and leaves voiceMsg empty.
							voiceMsg = ts
									+ "@_@voice@_@"
									+ listMsg.get(position).msg
									+ "%_%"
									+ listMsg.get(position).msg.toString()
											.split("%_%")[1].split("\\.")[0];
						} catch (Exception e) {
							e.printStackTrace();
						}

						deleteRecord(position);
						// voiceMsg stays empty if the stored body could not be split, and then
						// nothing is resent.
						if (voiceMsg.length() > 10) {
							String nr = voiceMsg;
							String fromid = other_id;
							long time = System.currentTimeMillis() / 1000;
							ChatContent cc = new ChatContent();

							cc.setFromid(fromid);// 被发送人id
							try {
								cc.setMsg(nr.split("@_@")[2]);// 消息内容
							} catch (Exception e) {
							}

							cc.setSjcid(ts);
							cc.setSfyd("0");
							cc.setUsername(LuoyeApplication.getLoginInfo()
									.getData().getUserBaseId());// 登陆者id
							cc.setTime(time);// 消息时间
							cc.setType(0);
							cc.setContenttype("voice");// 消息类型
							cc.setIsread(0);

							remind(fromid, "语音");

							String type = "voice";
							listMsg.add(new Msg(pUSERID, nr.split("@_@")[2],
									time + "", "OUT", type, "0", "0"));
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									closeProgressDialog();
								}
							});
							new Thread(new Runnable() {// 延时后滚动到最后一条
								@Override
								public void run() {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											my_lv.setSelection(adapter
													.getCount() - 1);
										}
									});
								}
							}).start();

							try {
								newchat.sendMessage(voiceMsg);
								listMsg.get(listMsg.size() - 1).sfyd = "1";
								cc.setSfyd("1");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										adapter.notifyDataSetChanged();
									}
								});
							} catch (Exception e) {
								listMsg.get(listMsg.size() - 1).sfyd = "2";
								cc.setSfyd("2");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										adapter.notifyDataSetChanged();
										reconnectOpenFire();
									}
								});
							}
							finalDb.save(cc);
						}
					}
				}
			});
			dialog.show();
		}

	}

	// 声音消息发送线程，用以控制进度条显示
	private class StopRecordThread extends Thread {
		@Override
		public void run() {
			// Runs off the UI thread: it stops the recorder, drops clips of one tick or less, and
			// otherwise reads the AMR file, builds the payload and sends it, posting every UI
			// change with runOnUiThread.
			mediaRecord.stopRecordAndFile();

			// Because voicetime counts timer ticks, a press released within about a second has one
			// tick, so the clip is discarded and nothing is sent.
			if (voicetime <= 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Out.Toast(ChatActivity.this, "声音太短，未录制！");
						closeProgressDialog();
					}
				});
			} else {
				// 长度满足条件
				byte b[] = null;
				try {
					// If reading fails, b stays null, and the payload length check below skips the
					// send.
					b = FileConverter.getFile(AudioFileFunc.getAMRFilePath());
				} catch (Exception e) {
					e.printStackTrace();
				}

				String voiceMsg = "";

				Long tsLong = System.currentTimeMillis() / 1000;
				String ts = tsLong.toString();
				try {
					Out.outZhe("voice_length:" + b.length);
					// Voice wire format is "<seconds>@_@voice@_@<Base64 of the recorded
					// file>%_%<recorded seconds>". getView, history loading and resend all split
					// on "@_@" and "%_%", so neither token may change in one place only. If b is
					// null, reading b.length throws, the exception is caught here, and voiceMsg
					// stays empty.
					voiceMsg = ts + "@_@voice@_@" + Base64.encodeToString(b, Base64.DEFAULT)
							+ "%_%" + voicetime;
				} catch (Exception e) {
					e.printStackTrace();
				}

				voicetime = 0;

				// voiceMsg is empty when reading or encoding failed. A real payload starts with a
				// seconds timestamp plus "@_@voice@_@", so it is always longer than 10 characters.
				if (voiceMsg.length() > 10) {
					String nr = voiceMsg;
					final String fromid = other_id;
					long time = System.currentTimeMillis() / 1000;
					ChatContent cc = new ChatContent();

					cc.setFromid(fromid);// 被发送人id
					try {
						// The row stores segment 2, the Base64 audio plus "%_%" and the seconds,
						// which is the form getView and the resend path split.
						cc.setMsg(nr.split("@_@")[2]);// 消息内容
					} catch (Exception e) {
					}

					cc.setSjcid(ts);
					cc.setSfyd("0");
					cc.setUsername(LuoyeApplication.getLoginInfo().getData()
							.getUserBaseId());// 登陆者id
					cc.setTime(time);// 消息时间
					cc.setType(0);
					cc.setContenttype("voice");// 消息类型
					cc.setIsread(0);

					String type = "voice";
					// The entry is added on the UI thread, with the adapter's notification; this
					// thread marks the send's outcome on the entry itself.
					final Msg sent = new Msg(pUSERID, nr.split("@_@")[2], time + "",
							"OUT", type, "0", "0");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listMsg.add(sent);
							remind(fromid, "语音");
							adapter.notifyDataSetChanged();
							closeProgressDialog();
						}
					});
					new Thread(new Runnable() {// 延时后滚动到最后一条
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									my_lv.setSelection(adapter.getCount() - 1);
								}
							});
						}
					}).start();
					try {
						// Unlike the text path, sendMessage runs on this background thread; the
						// outcome is written to sent and the row before the row is saved.
						newchat.sendMessage(voiceMsg);
						sent.sfyd = "1";
						cc.setSfyd("1");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					} catch (Exception e) {
						sent.sfyd = "2";
						cc.setSfyd("2");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
								reconnectOpenFire();
							}
						});
					}
					finalDb.save(cc);
					voicetime = 0;
				}
			}
		}
	}
}
