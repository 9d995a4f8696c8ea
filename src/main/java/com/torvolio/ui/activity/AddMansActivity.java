package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.integration.data.KeyData;
import com.torvolio.ui.activity.secretary.present.AddMansPresent;
import com.torvolio.ui.activity.secretary.view.IAddMansView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.codehelper.CodeProcesser;
import com.torvolio.widgets.scanner.activity.CaptureActivity;

/**
 * The "add contacts" page: search by phone or name, scan a code, or look through the phone's
 * contacts. Opened from the bonus web page (extra ADD_MANS_ACTIVITY = 1001) it returns RESULT_OK
 * once someone has been added.
 */
public class AddMansActivity extends Activity implements IAddMansView, View.OnClickListener {

	/**
	 * True while the page was opened from the bonus web page; the search rows and the profile
	 * page read it to close with RESULT_OK after an add.
	 */
	public static boolean isWebView = false;

	private static final int SCAN = 2;
	private boolean fromWeb;
	private AddMansPresent present;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_mans);
		fromWeb = getIntent().getIntExtra(KeyData.ADD_MANS_ACTIVITY, 0) == 1001;
		isWebView = fromWeb;
		present = new AddMansPresent(this, this);
		for (int id : new int[]{R.id.tv_back, R.id.tv_search, R.id.ll_scan, R.id.ll_contact})
			ViewFindUtils.findViewById(id, this).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_search:
			present.showSearch();
			break;
		case R.id.ll_scan:
			startActivityForResult(new Intent(this, CaptureActivity.class), SCAN);
			break;
		case R.id.ll_contact:
			startActivity(new Intent(this, AddressBookActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == SCAN && data != null) {
			CodeProcesser.handleCode(this, data.getStringExtra("result"));
		} else if ((requestCode == 1111 || requestCode == 1008) && fromWeb) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void showView() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fromWeb)
			isWebView = false;
	}
}
