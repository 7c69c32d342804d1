/*
 * Fetches images over HTTP into a local picture folder and loads them back as bitmaps, keeping a
 * shared in-memory map of soft references keyed by URL. A download writes the whole response to a
 * file named by AuthenticateUtil.jdkEncrypt of the URL, and the file lookups rebuild that same
 * name, so both sides must apply the same transform to the same string. One instance is shared
 * through getInstance, and the static width and height set there decide, for every later file
 * read, whether bitmaps are downsampled and scaled or decoded at full size. DownLoadTask chains
 * these steps: download off the main thread, then decode, display and cache.
 */
package com.quadaren.luoyeclient.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 图片异步下载
 */
public class DownLoad {
	private static final String TAG = "DownLoad";
	private static DownLoad sInstance;
	/**
	 * Target size shared by all callers; both must be non-zero for file reads to go through
	 * readBitmap, and the last getInstance call wins.
	 */
	static int width = 0;
	static int height = 0;
	/**
	 * Resolved once at class load; FilePath.getLocalPicPath also tries to create the folder.
	 */
	private static String cachePath = FilePath.getLocalPicPath();
	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure, so a key can map to a
	 * cleared reference; findBitmapInCache then yields null and the caller falls back to the file.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;

	private DownLoad() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public static synchronized DownLoad getInstance() {
		if (sInstance == null) {
			sInstance = new DownLoad();
		}

		// Resetting here gives callers of the no-argument form full-size decodes even if an
		// earlier caller set a size.
		width = 0;
		height = 0;

		return sInstance;
	}

	public static synchronized DownLoad getInstance(int width, int height) {
		if (sInstance == null) {
			sInstance = new DownLoad();
		}

		DownLoad.width = width;
		DownLoad.height = height;

		return sInstance;
	}

	/**
	 * 下载图片到本地文件中，并返回本地文件
	 * 
	 * @param urlString
	 *            图片的url地址
	 * @return 有图片的File对象，null为下载失败
	 */
	public File downloadPic(final String urlString) throws Exception {
		// 构造URL
		URL url = new URL(urlString);
		// Stays null when the response code is not 200 or the cache folder can't be made, and then
		// nothing is written.
		File file = null;

		// 打开连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置请求的方式
		conn.setRequestMethod("GET");
		// 设置超时的时间
		conn.setConnectTimeout(10000);
		// Calling getResponseCode sends the request; the second call below reads the same
		// response.
		System.out.println(conn.getResponseCode());
		// 得到输入流
		if (conn.getResponseCode() == 200) {

			InputStream inputStream = conn.getInputStream();
			// 获取图片的字节数组
			byte[] data = readStream(inputStream);
			// 写入文件
			if (createDir(cachePath)) {
				// Same name that findBitmapInFile builds, so a later lookup with the same URL
				// string finds this file.
				file = new File(cachePath + File.separator
						+ AuthenticateUtil.jdkEncrypt(urlString));

			} else {
				Log.d(TAG, "创建文件失败");
				return null;
			}

			FileOutputStream outStream = new FileOutputStream(file);

			outStream.write(data);
			// 关闭输出流
			outStream.close();

		}

		// Null for any response code other than 200.
		return file;
	}

	public void addBitmapToCach(String urlString, Bitmap bitmap) {
		if (bitmap != null) {
			imageCache.put(urlString, new SoftReference<Bitmap>(bitmap));
		}

	}

	/**
	 * Writes to a caller-chosen path instead of the cache folder; a non-200 response writes
	 * nothing and gives the caller no signal.
	 */
	public void downloadPic(String filePath, String urlPath) throws Exception {
		// 构造URL
		URL url = new URL(urlPath);
		// 打开连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置请求的方式
		conn.setRequestMethod("GET");
		// 设置超时的时间
		conn.setConnectTimeout(10000);
		// 得到输入流
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			// 获取图片的字节数组
			byte[] data = readStream(inputStream);
			File file = new File(filePath);
			// 生成文件
			FileOutputStream outStream = new FileOutputStream(file);
			// 写入数据
			outStream.write(data);
			// 关闭输出流
			outStream.close();
		}

	}

	/**
	 * 创建文件夹
	 * 
	 * @param dir
	 *            文件夹绝对路径
	 */
	public boolean createDir(String dir) {
		File dirFile = new File(dir);
		// An existing path counts as success without checking that it is a folder.
		if (!dirFile.exists()) {
			// 创建文件夹
			return dirFile.mkdirs();
		}
		return true;
	}

	/**
	 * 读取输入流的数据
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		// Reads 1024 bytes at a time until end of stream, so the whole image is held in memory
		// before any write.
		while ((len = inStream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		outstream.close();
		inStream.close();
		return outstream.toByteArray();
	}

	/**
	 * 从缓存中读图片，缓存中没有则从本地文件读取
	 */
	@SuppressLint("NewApi")
	public Bitmap findBitmapInCacheandLocal(String url, boolean flag) {
		Bitmap bitmap = null;
		if (url != null && !url.isEmpty()) {
			String mUrl = url;
			// A leading slash is dropped so "/a/b.jpg" and "a/b.jpg" share one cache key and one
			// file name.
			if (mUrl.startsWith("/")) {
				mUrl = mUrl.replaceFirst("/", "");
			}

			Bitmap cachedBitmap = null;
			// With flag false the memory cache is skipped for reading, but a bitmap loaded from
			// the file is still put into it.
			if (flag) {
				cachedBitmap = findBitmapInCache(mUrl);
			}
			if (cachedBitmap == null) {
				bitmap = findBitmapInFile(mUrl);
				if (bitmap != null) {
					imageCache.put(mUrl, new SoftReference<Bitmap>(bitmap));
				}
			} else {
				bitmap = cachedBitmap;
			}
		}
		return bitmap;
	}

	/**
	 * 根据图片存在本地的url找图片
	 */
	@SuppressLint("NewApi")
	private Bitmap findBitmapInFile(String url) {
		Bitmap bitmap = null;
		if (url != null && !url.isEmpty()) {
			String mUrl = url;
			if (mUrl.startsWith("/")) {
				mUrl = mUrl.replaceFirst("/", "");
			}
			File file = null;
			// With external storage not mounted, file stays null and null is returned.
			if (Environment.getExternalStorageState().equalsIgnoreCase(
					android.os.Environment.MEDIA_MOUNTED)) { // 检测sd是否可用

				file = new File(cachePath + File.separator
						+ AuthenticateUtil.jdkEncrypt(mUrl));

			}
			if (file != null && file.exists()) {

				if (file.length() == 0) {// 如果该文件大小为0则删除该文件
					file.delete();
					return null;
				}

				// Both sizes set: downsample and scale to exactly width by height; otherwise
				// decode at full size.
				if (width != 0 && height != 0) {
					bitmap = readBitmap(file, width, height);
				} else
					bitmap = BitmapFactory.decodeFile(file.getPath());

			}
		}
		return bitmap;
	}

	/**
	 * 根据图片存在本地的路径filePath找图片
	 */
	@SuppressLint("NewApi")
	public Bitmap findBitmapByFilePath(String filePath) {
		Bitmap bitmap = null;

		if (filePath != null && !filePath.isEmpty()) {

			File file = null;
			if (Environment.getExternalStorageState().equalsIgnoreCase(
					android.os.Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				file = new File(filePath);
			}
			if (file != null && file.exists()) {

				if (file.length() == 0) {// 如果该文件大小为0则删除该文件
					file.delete();
					return null;
				}

				if (width != 0 && height != 0) {
					bitmap = readBitmap(file, width, height);
				} else
					bitmap = BitmapFactory.decodeFile(file.getPath());

			}
		}
		return bitmap;
	}

	/**
	 * 根据图片存缓存查找图片
	 */
	@SuppressLint("NewApi")
	private Bitmap findBitmapInCache(String url) {

		Bitmap bitmap = null;
		if (url != null && !url.isEmpty()) {
			String mUrl = url;
			if (mUrl.startsWith("/")) {
				mUrl = mUrl.replaceFirst("/", "");

			}

			if (imageCache.containsKey(mUrl)) {
				SoftReference<Bitmap> obj = imageCache.get(mUrl);
				if (obj != null) {
					bitmap = obj.get();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Runs downloadPic on params[0] in the background, then on the main thread decodes the saved
	 * file, shows it in the ImageView and caches it.
	 */
	public class DownLoadTask extends AsyncTask<String, Integer, String> {

		private ImageView avatar;
		private String urlString;

		private boolean flag = false;

		public DownLoadTask(ImageView avatar, boolean flag) {
			this.avatar = avatar;
			this.flag = flag;
		}

		public DownLoadTask(ImageView avatar) {
			this.avatar = avatar;
		}

		@Override
		protected String doInBackground(String... params) {
			// The empty string, never null, is the failure result; findBitmapByFilePath returns
			// null for it, so onPostExecute leaves the view unchanged.
			String path = "";
			urlString = params[0];
			Log.d("DownLoad", "下载图片");
			try {
				File file = downloadPic(params[0]);
				if (file != null) {
					path = file.getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (null != result) {
					if (null != avatar) {

						Bitmap bitmap = findBitmapByFilePath(result);
						if (bitmap != null) {
							avatar.setImageBitmap(bitmap);
							// flag true keeps the view's own scale type; false stretches the image
							// to fill the view.
							if (!flag) {
								avatar.setScaleType(ImageView.ScaleType.FIT_XY);
							}
							// Keyed by the URL exactly as passed to execute, without the
							// leading-slash strip the lookups apply.
							imageCache.put(urlString,
									new SoftReference<Bitmap>(bitmap));
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);

		}
	}

	/**
	 * 从sdcard中对大图片进行优化读取
	 * 
	 * @param file
	 *            图片文件
	 * @param screenWidth
	 *            的期望图片的宽
	 * @param screenHeight
	 *            期望图片的高
	 */
	public static Bitmap readBitmap(File file, int screenWidth, int screenHeight) {
		Bitmap bmp = null;
		if (null != file) {

			// Bounds are read first without decoding pixels, so only the sampled image is
			// allocated.
			int pictureWidth = readWidth(file);
			int pitureHeight = readHeight(file);
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inPreferredConfig = Bitmap.Config.RGB_565; // 降低图片从ARGB888到RGB565
			options.inSampleSize = getSampleSize(pictureWidth, pitureHeight,
					screenWidth, screenHeight);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);// 计算压缩后的图片
			// 关闭流
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != bitmap) {
				// Stretched to exactly screenWidth by screenHeight, so the aspect ratio is not
				// kept.
				bmp = Bitmap.createScaledBitmap(bitmap, screenWidth,
						screenHeight, false);
			}

		}
		return bmp;
	}

	/**
	 * 获取大图采样的大小
	 * 
	 * @return s=pictureHeight/desHeight or s =pitureWidth/desWidth
	 */
	private static int getSampleSize(int pictureWidth, int pitureHeight,
			int desWidth, int desHeight) {

		float widthRatio = (float) desWidth / (float) pictureWidth;
		float heightRatio = (float) desHeight / (float) pitureHeight;

		// Samples against the side that shrinks least, so both sides stay at or above the target.
		// Example: picture 1000×800, target 300×300 gives widthRatio 0.3 and heightRatio 0.375, so
		// height is used; s goes 1, 2, 4 as 800 and 400 pass and 200 fails, and 4/2 = 2 is
		// returned, decoding about 500×400 before scaling.
		if (widthRatio > heightRatio) {

			int s = 1;

			while (pictureWidth / s >= desWidth) {
				s *= 2;

			}

			// Largest power of two keeping the side at or above the target; when the picture is
			// already smaller the loop never runs and 0 results, which BitmapFactory treats like
			// 1.
			return s / 2;
		} else {

			int s = 1;
			while (pitureHeight / s >= desHeight) {
				s *= 2;
			}
			return s / 2;
		}
	}

	/**
	 * 从sdcard中对大图片width进行优化读取
	 * 
	 * @param file
	 *            图片文件
	 */
	public static int readWidth(File file) {
		if (null == file)
			return 0;

		BitmapFactory.Options options = new BitmapFactory.Options();

		// Only outWidth and outHeight are filled; no bitmap is allocated.
		options.inJustDecodeBounds = true;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BitmapFactory.decodeStream(fis, null, options);// 计算压缩后的图片
		// 关闭流
		if (null != fis) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return options.outWidth;// 获取图片宽度
	}

	/**
	 * 从sdcard中对大图片height进行优化读取
	 * 
	 * @param file
	 *            图片文件
	 */
	public static int readHeight(File file) {
		if (null == file)
			return 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		BitmapFactory.decodeStream(fis, null, options);// 计算压缩后的图片
		// 关闭流
		if (null != fis) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return options.outHeight;// 获取图片高度
	}

	/**
	 * 检测当前SD卡是否存在
	 */
	public static boolean hasSdcard() {
		// True only for the exact mounted state; a read-only mount counts as absent.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
