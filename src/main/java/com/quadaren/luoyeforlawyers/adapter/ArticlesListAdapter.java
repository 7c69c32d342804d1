/*
 * Binds each article row in a list: title, first tag name, shortened publish time, praise count
 * and pictures. convert first makes both picture areas visible, because a recycled row keeps the
 * visibility left by the previous item. It then hides views by picture count: zero pictures hide
 * both areas, one or two pictures show the first as a single large image, and three or more show
 * the first three as small images.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.model.ArticlePics;
import com.quadaren.luoyeclient.model.ArticleTags;
import com.quadaren.luoyeclient.model.Artucles;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;

import java.util.ArrayList;
import java.util.List;

public class ArticlesListAdapter  extends CommonAdapter<Artucles> {

	private Intent intent;
	
	public ArticlesListAdapter(Context context, List<Artucles> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(final ViewHolder helper, final Artucles item) {
		// Without this reset, a row reused after a no-picture item would keep both picture areas
		// hidden.
		reSetView(helper);//重置
		helper.setText(R.id.tv_squareitem_name, item.getTitle());
		//分类
		ArticleTags articleTags  = item.getAppArticleTags().size()== 0 ? null : item.getAppArticleTags().get(0);
		String tagName = "";
		if(articleTags != null){
			tagName = articleTags.getApp_article_tag_name() == null ? "" :articleTags.getApp_article_tag_name();
		}
		helper.setText(R.id.tv_squareitem_class,  tagName);
		
		// The first five characters of the formatted time are dropped, so the formatted string
		// must be at least five characters long.
		String time = DateToUnixTimestamp.TimeStamp2Date5(item.getCreatedTime()).substring(5);//发布时间
		helper.setText(R.id.tv_squareitem_time, time);
		helper.setText(R.id.tv_squareitem_sum, item.getPraiseCount());//赞

		//附图
		ArrayList<ArticlePics> articlePics = item.getAppArticlePics();
		int picSum = articlePics.size(); //图片数量
		if(picSum == 0){//无图片
			helper.getView(R.id.ll_square_all_pic).setVisibility(View.GONE);
			helper.getView(R.id.iv_squareitem_one).setVisibility(View.GONE);
		}else if(picSum >= 3){//N张小图
			helper.getView(R.id.iv_squareitem_one).setVisibility(View.GONE);
			helper.setImageByUrl(mContext, R.id.iv_squareitem_two, URLS.IMGHEAD + articlePics.get(0).getApp_article_pic() );
			helper.setImageByUrl(mContext, R.id.iv_squareitem_three, URLS.IMGHEAD + articlePics.get(1).getApp_article_pic());
			helper.setImageByUrl(mContext, R.id.iv_squareitem_four, URLS.IMGHEAD + articlePics.get(2).getApp_article_pic());
		}else{//一张大图
			helper.getView(R.id.ll_square_all_pic).setVisibility(View.GONE);
			helper.setImageByUrl(mContext, R.id.iv_squareitem_one, URLS.IMGHEAD + articlePics.get(0).getApp_article_pic());
		}
	}

	/**重置
	 * @param helper
	 */
	private void reSetView(ViewHolder helper){
		helper.getView(R.id.iv_squareitem_one).setVisibility(View.VISIBLE);
		helper.getView(R.id.ll_square_all_pic).setVisibility(View.VISIBLE);
	}
}
