/*
 * Hosts the job seeker's basic-info editing step in a single fragment and hands the user on to the
 * expectations screen. On its first resume it posts a short delayed task that loads the cached
 * profile, or an empty one if none is cached, and the cached constant tables. That task builds the
 * fragment with a presenter wired to both. Results from picker, contact-edit, album, camera and
 * crop screens are routed by request code into that presenter.
 */
package com.torvolio.ui.activity.jobseeker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.fragment.jobseeker.JsBasiceditFragment;
import com.torvolio.ui.presenter.jobseeker.JsBasicinfoPresenter;
import com.torvolio.utils.CropBitmapUtils;
import com.torvolio.utils.PictureUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;

import java.io.File;
import java.util.ArrayList;

public class JSBasicinfosActivity extends FragmentActivity implements View.OnClickListener {
	private TextView titleView;
	private TextView completeView;
	private View backView;
	private JsBasiceditFragment basicFrag;
	private CustomLoadingDialog loadingDialog;
	private ProfileBean profile;
	private Handler handler = new Handler();
	private StaticDataBean constData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_one_fragment);
		PipaApp.registerActivity(this);
		backView = ViewFindUtils.findViewById(R.id.tv_back, this);
		completeView = (TextView) ViewFindUtils.findViewById(R.id.tv_complete, this);
		titleView = (TextView) ViewFindUtils.findViewById(R.id.title, this);
		backView.setOnClickListener(this);
		completeView.setOnClickListener(this);
		// The right-hand button is labelled as a continue step rather than a save.
		completeView.setText("继续");
		titleView.setText("基本信息");

		loadingDialog = new CustomLoadingDialog(this);
		loadingDialog.setMessage("");

		// Boolean.valueOf is true only for the text "true" in any case, so a missing flag counts
		// as an existing user. New users lose the back button and must go forward.
		boolean isNewUser=Boolean.valueOf(SP.create().get("isNewUser"));
		if(isNewUser){
			backView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.onBackPressed();
			break;
		case R.id.tv_complete:
			Intent intent = new Intent(JSBasicinfosActivity.this, JsExpectsActivity.class);
			// Nothing happens while required fields are empty. Edited data is posted first and the
			// presenter is handed the next screen's intent; unedited data moves straight on.
			if (!basicFrag.presenter.isParamsEmpty()) {
				if (basicFrag.presenter.isEdit()) {
					basicFrag.presenter.setNextIntent(intent);
					basicFrag.presenter.postData();
				} else {
					startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result (18) is read from the presenter's photo file rather than the intent,
		// so only that request may proceed with null data.
		if (data == null && requestCode != 18) {
			return;
		}
		Uri uri = null;
		String value;
		switch (requestCode) {
		case 1:
			value = data.getStringExtra("Result_Value");
			basicFrag.presenter.setName(value);
			break;
		case 2:
			value = data.getStringExtra("Result_Value");
			basicFrag.presenter.setMobile(value);
			break;
		case 4:
			value = data.getStringExtra("Result_Value");
			basicFrag.presenter.setEmail(value);
			break;
		case 14: // 求职状态
			String jobstatue = data.getStringExtra("ResultValue");
			String jobstatueId = data.getStringExtra("ResultKey");
			basicFrag.presenter.setJobstatue(jobstatue, jobstatueId);
			break;
		case 8:
			// Chosen city names are joined with "、", while province and city ids come from the
			// last city in the list.
			ArrayList<City> city = (ArrayList<City>) data.getSerializableExtra("city");
			StringBuffer sbcity = new StringBuffer("");
			City ci = new City();
			for (City c : city) {
				sbcity.append(c.city + "、");
				ci.provincename = c.provincename;
				ci.provinceid = c.provinceid;
				ci.cityid = c.cityid;
			}
			// Drops the trailing separator, so "A、B、" becomes "A、B"; an empty selection leaves the
			// name empty.
			if (sbcity.length() > 0) {
				ci.city = sbcity.substring(0, sbcity.length() - 1);
			} else {
				ci.city = sbcity.toString();
			}
			basicFrag.presenter.setAddress(ci, ci.provincename, String.valueOf(ci.provinceid));
			break;
		case 6:
			String degreeName = data.getStringExtra("ResultValue");
			int degreeid = Integer.parseInt(data.getStringExtra("ResultKey"));
			basicFrag.presenter.setDegree(degreeName, degreeid);
			break;
		case 17: // 从系统相册选择的返回
			System.gc();
			uri = data.getData();
			basicFrag.presenter.cropPicture(uri);
			break;
		case 18: // 拍照的返回
			System.gc();
			File photoFile = basicFrag.presenter.photoFile;
			uri = Uri.fromFile(photoFile);
			// The photo's rotation is read from the file and applied by handlePic. Cropping starts
			// only if that handling reports success.
			int degree=PictureUtils.readPictureDegree(photoFile.getPath());
			boolean isHandled=CropBitmapUtils.handlePic(photoFile.getPath(), degree);
			if(isHandled){
				basicFrag.presenter.cropPicture(uri);
			}
			break;
		case 19: // 图像裁剪的返回
			basicFrag.presenter.setHead(data);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PipaApp.registerActivity(this);
		// profile is set inside the posted task, so the fragment is built once on the first resume
		// and later resumes reuse it. Until the 50 ms delay passes, basicFrag is still unset.
		if (profile == null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					basicFrag = new JsBasiceditFragment();

					LocalProfile localProfile = ProfileCacheUtils.getLocalProfile();
					//没有本地缓存时使用空的profile
					if(localProfile!=null)
					{
						profile=localProfile.profileBean;
					}else
					{
						profile=new ProfileBean();
						profile.profile=new ProfileIntro();
					}
					//拿到cache的常量表
					constData = ConstDataCache.get(ConstDataCache.Column.ALL);
					

					basicFrag.setPresenter(new JsBasicinfoPresenter(JSBasicinfosActivity.this));
					basicFrag.presenter.setProfilebean(profile,constData);

					FragmentManager fm = getSupportFragmentManager();
					fm.beginTransaction().replace(R.id.container, basicFrag).commit();
				}
			}, 50);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
