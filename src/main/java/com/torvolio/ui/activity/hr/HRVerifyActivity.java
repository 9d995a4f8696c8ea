package com.torvolio.ui.activity.hr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.fragment.hr.HrVerifyFragments;
import com.torvolio.ui.presenter.hr.HrVerifyPresenter;
import com.torvolio.utils.CropBitmapUtils;
import com.torvolio.utils.PictureUtils;
import com.torvolio.utils.ViewFindUtils;

/**
 * HR verification page: hosts HrVerifyFragments and hands the album, camera and crop results to
 * its presenter. flag 1004 (from the bonus web page) makes a successful upload return RESULT_OK.
 */
public class HRVerifyActivity extends FragmentActivity {

	public static final String IS_VERIFIED = "is_verified";

	public int flag;
	private HrVerifyPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hrverify);
		flag = getIntent().getIntExtra("JS_EXPECTION_EDIT_EDIT_ACTIVITY", 0);
		presenter = new HrVerifyPresenter(this);
		presenter.setIsCompanyBinded(getIntent().getBooleanExtra(IS_VERIFIED, false));
		ViewFindUtils.findViewById(R.id.tv_back, this).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		HrVerifyFragments fragment = new HrVerifyFragments();
		fragment.setPresenter(presenter);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 31:
			presenter.cropPic(data.getData());
			break;
		case 32:
			CropBitmapUtils.handlePic(presenter.path, PictureUtils.readPictureDegree(presenter.path));
			presenter.cropPic(Uri.fromFile(presenter.photoFile));
			break;
		case 33:
			presenter.setUploadPic(data);
			presenter.uploadVerifyPhoto();
			break;
		default:
			break;
		}
	}
}
