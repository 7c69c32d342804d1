/*
 * Gallery adapter over the static ImageSource.mThumbIds, which must be assigned before the gallery
 * queries the adapter. getView creates a new padded, white-backed ImageView on every call,
 * ignoring convertView, and loads URLS.IMGHEAD plus the entry through the shared BitmapUtils.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.util.CommonTool;

public class ImageAdapter extends BaseAdapter {
    /**
     * Holds the last position passed to getItem, getItemId or getView. It reflects the most recent
     * request, not the selected item.
     */
    private int ownposition;

	public int getOwnposition() {
		return ownposition;
	}

	public void setOwnposition(int ownposition) {
		this.ownposition = ownposition;
	}

	private Context mContext;

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return ImageSource.mThumbIds.length;
    }

    public Object getItem(int position) {
    	this.ownposition = position;
        return position;
    }

    public long getItemId(int position) {
    	this.ownposition = position;
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	this.ownposition = position;
        ImageView i = new ImageView(mContext);

        i.setPadding(10, 10, 10, 10);
        i.setBackgroundColor(Color.WHITE);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
        
        CommonTool.getBitmapUtils(mContext).display(i, URLS.IMGHEAD + ImageSource.mThumbIds[position]);
        return i;
    }
}
