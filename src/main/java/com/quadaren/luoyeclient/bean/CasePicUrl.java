package com.quadaren.luoyeclient.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a case: id and path on the server, or the bitmap of a picture chosen here and not
 * yet uploaded. Parcelable, since screens hand lists of them on; the bitmap is not parcelled.
 */
public class CasePicUrl implements Parcelable {
	private String id;
	private String path;
	private transient Bitmap bitmap;

	public String getId() {
		return id;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(path);
	}

	public static final Parcelable.Creator<CasePicUrl> CREATOR = new Parcelable.Creator<CasePicUrl>() {
		@Override
		public CasePicUrl createFromParcel(Parcel in) {
			CasePicUrl p = new CasePicUrl();
			p.id = in.readString();
			p.path = in.readString();
			return p;
		}

		@Override
		public CasePicUrl[] newArray(int size) {
			return new CasePicUrl[size];
		}
	};
}
