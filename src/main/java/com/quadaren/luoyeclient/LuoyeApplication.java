/*
 * Holds app-wide state for the client: it sets the static application context on startup, hands it
 * to RequestManager, and exposes static slots that activities fill with themselves so other
 * screens can reach them. Login state is read from the shared preferences file "share_data" and
 * from a cached LoginInfo that is rebuilt from the stored user name when it has no user base id.
 * Two shared BitmapUtils are created lazily, and an instance-level list of activities supports
 * finishing them in bulk before the process exits. Storage paths resolve under the external
 * storage root, and folders are created on demand.
 */
package com.quadaren.luoyeclient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.quadaren.luoyeclient.bean.LoginInfo;
import com.quadaren.luoyeclient.manager.RequestManager;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class LuoyeApplication extends Application {

	public static String PATH = "/luoye/image/";
	public static String PATH_WRIT = "/luoye/writ/";
	public static String PATH_CACHE = "/luoye/cache/";
	public static String LOGIN_INFO = "share_data";
	public static int ishome =0;
	public static int backPressesToExit = 2;
	public static int flagchat = 0;   //律师服务跳转标志
	public static int flagwxjg = 0;   //微访谈记录跳转
	public static int pagelaw = 1;  //选择律师页默认第一页
	public static int flagsxtoutiao = 0; //删掉咨询/律师返回/最新动态界面标志
	private List<Activity> activityList = new LinkedList<Activity>();
	public static final int PAGE_SIZE = 20;
	private  static LoginInfo mLoginInfo;
	/**
	 * Set in onCreate and read by isLogin, getContext and init, so these only work once the
	 * application has been created.
	 */
	private static Context sContext;
	private static BitmapUtils bitmapUtils;
	private static BitmapUtils bitmapUtilsCache;
	private static Context service;
	private static Context mainActivity;
	public static final int ROW = 20;
	private static Context messageHomePageActivity;
	private static Context homePageActivity;
	private static Context personnalCenterActivity;
	public static Context vipActivity;
	private static Context chatActivity;
	private Context squareActivity;
	private static LuoyeApplication instance;
	private int allMsgNum = 0;//全部消息数
	/**
	 * Evaluated once when the class loads, joining the external storage root and "Luoye" with the
	 * platform separator.
	 */
	public static String LUOYE_FILE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Luoye";

	@Override
    public void onCreate() {
        super.onCreate();
        // Must be set before init, because RequestManager.init receives this context.
        sContext = getApplicationContext();
        instance = this;
        init();
    } 
    
    private void init() {
        RequestManager.init(sContext);
    }
    
    public static LoginInfo getLoginInfo() {
		try {
			// A cached LoginInfo with no user base id is treated as logged out and replaced by a
			// fresh one whose tel is the stored user name; any exception thrown here is ignored
			// and the current value is returned.
			if(mLoginInfo == null || null == mLoginInfo.getData().getUserBaseId()){
				mLoginInfo = new LoginInfo();
				mLoginInfo.getData().setTel(MySharedPrefrence.getUserName());
			}
		}catch (Exception e){
		}
		return mLoginInfo;
	}

	public static void setUser(LoginInfo mUser){
		mLoginInfo = mUser;
	}

    public static boolean isLogin(){
		// Logged in only means a non-empty "username" entry exists in the private "share_data"
		// preferences; a missing key yields "" and so false.
		SharedPreferences preferences = sContext.getSharedPreferences(LOGIN_INFO, MODE_PRIVATE);
		String name = preferences.getString("username", "");
		if (name.equals("")) {
			return false;
		} else {
			return true;
		}
    }
    
    public static Context getContext(){
    	return sContext;
    }
	
	
	
	public static BitmapUtils createBitmapUtilsCache(Context context) {
		// The path is computed on every call, but only the first call's path and context build the
		// cached instance; the path can be null when storage is not mounted.
		String path = getDiskPath(PATH);
		if (bitmapUtilsCache == null) {
			bitmapUtilsCache = new BitmapUtils(context, path);
		}
		return bitmapUtilsCache;
	}
	
	public static BitmapUtils createBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
			// Called once on the freshly built instance, so this shared object differs from the
			// one returned by createBitmapUtilsCache, which is given a directory.
			bitmapUtils.closeCache();
		}
		return bitmapUtils;
	}
	
	public static Context getService() {
		return service;
	}
	
	public static void setService(Context context) {
	    service = context;
	}
	
	/**
	 * Returns the external storage root plus path, creating its folders if they are absent. Returns
	 * null when external storage is not mounted.
	 */
	public static String getDiskPath(String path) {
		String sdRoot = null;
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			sdRoot = sdDir.getPath();
			File appDir = new File(sdRoot + path);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			// java.io.File drops the trailing separator, so a root of /sdcard plus "/luoye/image/"
			// returns "/sdcard/luoye/image".
			return appDir.getPath();
		} else {
			return sdRoot;
		}
	}

	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;

		try {
			PackageManager pm = this.getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(), 0);

			return pi;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		if (pi == null) {
			// Reached only after NameNotFoundException, so callers get an empty PackageInfo
			// instead of null.
			pi = new PackageInfo();
		}

		return pi;
	}

	public static LuoyeApplication getInstance() {
		if (null == instance) {
			synchronized (LuoyeApplication.class) {
				if (null == instance) {
					instance = new LuoyeApplication();
				}
			}
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		// Each tracked activity is finished before System.exit stops the process.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	public int getActivityNum() {
		return activityList.size();
	}

	public void closeIndex(int index) {
		// Finishes the activity but leaves it in the list; pair it with removeIndex or remove to
		// drop the entry.
		activityList.get(index).finish();
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	public void removeIndex(int index) {
		activityList.remove(index);
	}

	public void setMainActivity(Context activity) {
		mainActivity = activity;
	}

	public Context getLatestActivity() {
		// The last added activity counts as the latest, so this depends on activities registering
		// through addActivity in the order they open.
		return activityList.size() < 1 ? null : activityList
				.get(activityList.size() - 1);
	}

	public Context getMainActivity() {
		return mainActivity;
	}
	
	public static void setMessageHomePageActivity(Context activity) {
		messageHomePageActivity = activity;
	}
	
	public static Context getMessageHomePageActivity() {
		return messageHomePageActivity;
	}

	public static void setHomePageActivity(Context activity) {
		homePageActivity = activity;
	}
	
	public static Context getHomePageActivity() {
		return homePageActivity;
	}
	
	public static void setPersonnalCenterActivity(Context activity) {
		personnalCenterActivity = activity;
	}
	
	public static Context getPersonnalCenterActivity() {
		return personnalCenterActivity;
	}
	
	
	
	
    public static String orderLawyerUserBaseId = "";
	public static String LuoyeId = "10000";

	public static Context getChatActivity() {
		return chatActivity;
	}

	public static void setChatActivity(Context activity) {
		chatActivity = activity;
	}

	public void setSquareActivity(Context squareActivity) {
		this.squareActivity = squareActivity;
	}
	
	public Context getSquareActivity() {
		return squareActivity;
	}
	
	public void setAllMsgNum(int num) {
		this.allMsgNum = num;
	}
	
	public int getAllMsgNum() {
		return allMsgNum;
	}
	
	private String myId = "";
	
	public void setMyId(Context context, String myId) {
		this.myId = myId;
	}
	
	public String getMyId() {
		// An empty id is refilled from MySharedPrefrence on each call until a non-empty value is
		// found.
		if (TextUtils.isEmpty(myId)) {
			myId = MySharedPrefrence.getMyId();
		}
		return myId;
	}
}
