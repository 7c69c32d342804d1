/*
 * Shows a read-only profile of one lawyer passed as the serializable "lawyer" extra. loadData
 * reads the extra and calls bindData, which copies the lawyer's data into the views: gender icon,
 * avatar, text fields, specialties, score and star rating. The object is also written to instance
 * state under "myLawyer" and read back from it.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.LawyerInfo;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.CircleImageView;

public class LawyerBaseInfoShowActivity extends BaseActivity {

	private TextView tx_name, tx_age, tx_city, tx_fs, tx_education, tx_goodat,tx_lvsuoname,tx_serviceaddress,tx_workyears;
	private RatingBar rb;
	/**
	 * The lawyer being shown. Every read in bindData goes through its getData() result.
	 */
	protected LawyerInfo myLawyer;
	private ImageView im_sex;
private CircleImageView m_headicon; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lawyerbaseinfoshow);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Fills myLawyer only if it is still unset, so a value already taken from the intent is
		// kept.
		if (myLawyer == null) {
			myLawyer = (LawyerInfo) savedInstanceState
					.getSerializable("myLawyer");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved only when set; on restore, a missing entry reads back as null.
		if (myLawyer != null) {
			outState.putSerializable("myLawyer", myLawyer);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
		tx_age = findViewById(R.id.tx_age);
		tx_city = findViewById(R.id.tx_citys);
		tx_education = findViewById(R.id.tx_education);
		tx_goodat = findViewById(R.id.tx_goodat);
		tx_lvsuoname=findViewById(R.id.tx_lvsuoname);
		tx_name=findViewById(R.id.tx_name);
		tx_serviceaddress=findViewById(R.id.tx_seviceaddress);
		tx_workyears=findViewById(R.id.tx_workyears);
		rb = findViewById(R.id.rab1);
		im_sex = findViewById(R.id.im_sex);
		m_headicon =findViewById(R.id.im_head);
		tx_fs = findViewById(R.id.tx_point);
	}

	@Override
	protected void loadData() {
		myLawyer = (LawyerInfo) getIntent().getSerializableExtra("lawyer");
		bindData();
	}

	protected void bindData() {
		// Only the exact value "男" (male) gets the boy icon. Any other gender value gets the girl
		// icon.
		if (myLawyer.getData().getGender().equals("男")) {
			im_sex.setBackgroundResource(R.drawable.boy_img_default);
		} else {
			im_sex.setBackgroundResource(R.drawable.girl_img_default);
		}
		// The avatar path is relative and is joined to the image host prefix.
		CommonTool.getBitmapUtils(this).display(m_headicon, URLS.IMGHEAD+myLawyer.getData().getHeadIcon());
	
		tx_age.setText(myLawyer.getData().getAge());
		// Province and city are joined by a single space.
		tx_city.setText(myLawyer.getData().getProvinceName()+" "+myLawyer.getData().getCityName());
		tx_education.setText(myLawyer.getData().getEducation());
		tx_lvsuoname.setText(myLawyer.getData().getLawOfficeName());
		
		// Shows the first two service classifications separated by two spaces. If there is only
		// one, the second get throws, and the catch shows just the first; with none, it shows none.
		try {
			tx_goodat.setText(myLawyer.getData().getConfirmLawyerClassifies().get(0).getConfirmServiceFirstClassifyName()+"  "+myLawyer.getData().getConfirmLawyerClassifies().get(1).getConfirmServiceFirstClassifyName());
}
		
		
		  catch (Exception e) {
			if (!myLawyer.getData().getConfirmLawyerClassifies().isEmpty()) {
				tx_goodat.setText(myLawyer.getData().getConfirmLawyerClassifies().get(0).getConfirmServiceFirstClassifyName());
			}
		}
		
		tx_name.setText(myLawyer.getData().getName());
		tx_serviceaddress.setText(myLawyer.getData().getServiceAddress());
		// Work years get the 年 (years) suffix, so 8 shows as "8年".
		tx_workyears.setText(myLawyer.getData().getWorkYear()+"年");
		tx_fs.setText(myLawyer.getData().getCustomerGrade()+"分");
		// customerGrade is a numeric string used both as the text score ("4.5" shows "4.5分") and
		// as the star rating (4.5 stars); a lawyer without one gets no stars.
		float pf=Utils.stringToFloat(myLawyer.getData().getCustomerGrade());
		rb.setRating(pf);
	}
}
