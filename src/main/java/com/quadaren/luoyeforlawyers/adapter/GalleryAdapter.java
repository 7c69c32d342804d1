/*
 * Gallery adapter that shows one prebuilt ImageView per URL. The constructor fills every slot with
 * a scaled default placeholder and records each URL in list in the same order. loadImages
 * downloads the URLs one by one on a background thread, replaces the view of each slot that
 * decodes, and posts a refresh to the UI thread. getView returns the stored view, dimmed when no
 * login data exists.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.activity.BaseActivity;
import com.quadaren.luoyeclient.util.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从网络地址加载图片的画廊适配器
 */
public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private ImageView[] mImages;
	private Bitmap[] mBitmaps;
	/**
	 * Shared field that the download thread overwrites for each URL.
	 */
	Bitmap originalImage;
	/**
	 * Target height in pixels (140dp). It is set in the constructor before getImageView runs,
	 * because getImageView scales against it.
	 */
	int imageHeight ;
	private String[] urlArray;
	/**
	 * Each map holds its URL under "image". Its order matches mImages and mBitmaps, so a loop
	 * index addresses the same slot.
	 */
	public List<Map<String,Object>> list;
	
	public GalleryAdapter(Context c,String[]urlArray) {
		mContext = c;
		this.urlArray = urlArray;
		//用来存储网络获取过来的数据
		list = new ArrayList<Map<String,Object>>();
		
	    mImages = new ImageView[urlArray.length];
		mBitmaps = new Bitmap[urlArray.length];
		
		imageHeight = Utils.dip2px(mContext, 140);
		for (int i = 0; i < urlArray.length; i++) {
			//先用默认图片占位
			mBitmaps[i] = BitmapFactory.decodeResource(c.getResources(),
					R.drawable.card_default);
			mImages[i] = getImageView(mBitmaps[i]);
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("image", urlArray[i]);
			list.add(map);
		}
	}
	
	/**对图片的多媒体设置
	 * @param bitmap
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private ImageView getImageView(Bitmap bitmap) {
		/*对图片的多媒体设置*/
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The bitmap is scaled uniformly to the target height. For example, a 200x280 bitmap with
		// imageHeight 420 gives scale 1.5.
		float scale = (float) imageHeight / height;
		Matrix sMatrix = new Matrix();
		sMatrix.postScale(scale, scale);
		Bitmap miniBitmap = Bitmap.createBitmap(bitmap, 0, 0,
									bitmap.getWidth(), bitmap.getHeight(),
									sMatrix, true);
		int mheight = miniBitmap.getHeight();

		ImageView imageview = new ImageView(mContext);
		imageview.setImageBitmap(miniBitmap);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The layout width is the scaled width (300 in that example). The height is 1.1 times the
		// scaled height, so 420 becomes 462.
		imageview.setLayoutParams(new Gallery.LayoutParams((int) (width * scale),
				(int) ((mheight * 2.2) / 2)));

		return imageview;
	}
	
	//更新图片
	public boolean loadImages(final GalleryAdapter adapter) { 
		//子线程下载图片
		new Thread(new Runnable() {
			@Override
		    public void run() {
				// index advances even when a download fails, so later images still land in their
				// own slots.
				int index = 0;
				for (Map<String, Object> map : list) {
					String url = (String) map.get("image");
					originalImage = null;
					// Any exception is printed and leaves originalImage null, so that slot keeps
					// its placeholder.
					try (InputStream in = getImageStream(url)) {
						originalImage = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (originalImage != null) {
						//图片多媒体处理
						mImages[index] = getImageView(originalImage);
						// The placeholder bitmap of this slot is recycled after its view has been
						// replaced.
						if (mBitmaps[index] != null) {
							mBitmaps[index].recycle();
						}
						//刷新
						((BaseActivity)mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
					index++;
				}
		    }
		}).start();
		
		// Returns true at once, before any download has finished.
		return true;
	}

	@Override
	public int getCount() {
		return this.urlArray.length;
	}
	
	@Override
	public Object getItem(int position) {
		return mImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Alpha 120 dims the image when login info has no data; 255 shows it fully opaque.
		if(LuoyeApplication.getLoginInfo().getData() == null){
			mImages[position].setAlpha(120);
		}else{
			mImages[position].setAlpha(255);
		}
		
		return mImages[position];
	}
	/**
	 * 通过网络地址下载图片，返回输入流，然后通过BitmapFactory.decodeStream(is)来解析得到Bitmap对象。
	 *  
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public InputStream getImageStream(String path) throws Exception {

		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		// Only HTTP 200 returns the stream. Any other code disconnects and returns null. The
		// connect and read timeouts are each 10 seconds.
		if (conn.getResponseCode() == 200) {

			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}
}
