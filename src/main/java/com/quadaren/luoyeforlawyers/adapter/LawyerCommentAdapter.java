/*
 * Binds each lawyer review row: head icon, customer name, formatted evaluation time, star rating,
 * content and reply. The reply area is hidden when the reply is empty or shorter than two
 * characters.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.model.Review;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;

import java.util.List;

public class LawyerCommentAdapter extends CommonAdapter<Review> {

	public LawyerCommentAdapter(Context context, List<Review> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, Review item) {
		// The evaluation level is parsed as a float, so it must be numeric text; for example,
		// "4.5" gives 4.5 stars.
		helper.setImageByUrl(mContext, R.id.m_head, URLS.IMGHEAD+item.getCustomerHeadIcon())
		.setText(R.id.tx_name, item.getCustomerName())
		.setText(R.id.tx_bq1, DateToUnixTimestamp.TimeStamp2Date6(item.getEvaluateTime()))
		.setRatingBarRating(R.id.rab1, Float.parseFloat(item.getEvaluateLevel()))
		.setText(R.id.tx_content, item.getEvaluateContent())
		.setText(R.id.tx_review, item.getReplyContent());
		
		//没信息不显示
		if(TextUtils.isEmpty(item.getReplyContent()) || item.getReplyContent().length() < 2){
			// A one-character reply is hidden. Visibility is set in both branches because recycled
			// rows keep their previous state.
			helper.getView(R.id.rh).setVisibility(View.GONE);
		}else{
			helper.getView(R.id.rh).setVisibility(View.VISIBLE);
		}
	}
	
}
