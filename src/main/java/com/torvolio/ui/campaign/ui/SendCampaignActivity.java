/*
 * Shows the form for creating a new campaign and acts as the view that SendEditNewPresent reads
 * and fills. The presenter is built with the flag true, unlike the edit screen. Each getter and
 * setter maps one interface field to one injected widget. Taps are routed to presenter requests.
 * Results from other screens go to the presenter, and a picked photo is shown and uploaded. A
 * layout listener swaps between two confirm buttons so that one of them stays reachable while the
 * visible window is shrunk.
 */
package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.campaign.iviews.ISendEditView;
import com.torvolio.ui.campaign.presenter.SendEditNewPresent;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.PhotoSelector;
import com.torvolio.widgets.dialog_normal.PhotoSelectorDialog;
import com.torvolio.widgets.view.CustomEditText;
import com.torvolio.widgets.view.MyScrollView;

import java.io.File;

public class SendCampaignActivity extends Activity implements ISendEditView, View.OnClickListener {
	@InjectByName
	private MyScrollView sv_view;
	@InjectByName
	private LinearLayout root;
	@InjectByName
	private CustomEditText et_name;
	@InjectByName
	private TextView et_local;
	@InjectByName
	private CustomEditText et_localdetail;
	@InjectByName
	private CustomEditText tv_num;
	@InjectByName
	private TextView tv_city;
	@InjectByName
	private TextView tv_start_date;
	@InjectByName
	private TextView tv_start_time;
	@InjectByName
	private TextView tv_end_date;
	@InjectByName
	private TextView tv_end_time;
	@InjectByName
	private EditText et_content;
	@InjectByName
	private TextView tv_price;
	@InjectByName
	private TextView tv_back;
	@InjectByName
	private TextView tv_sure,tv_sure2;
	@InjectByName
	private RelativeLayout rl_ticket_setting;
	@InjectByName
	private TextView tv_free_value;

	public static int SETTING_TICKET=1;


	private SendEditNewPresent present;
	@InjectByName
	private ImageView iv_party_icon;
	/**
	 * Created once in onCreate; its fileName is checked in onActivityResult to tell whether a
	 * photo pick is pending.
	 */
	PhotoSelectorDialog photoSelectorDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_compaign);
		PipaApp.registerActivity(this);
		// The annotated view fields are assigned nowhere else in this class, so this must run
		// after setContentView and before initAction touches them.
		Injection.init(this);
		if(present==null){
			present=new SendEditNewPresent(this,this,true);
		}
		photoSelectorDialog=new PhotoSelectorDialog(this);
		// The presenter is asked for city data straight away, before any listener is attached.
		present.getCityData();
		initAction();
	}

	private void initAction() {
		tv_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
        tv_sure2.setOnClickListener(this);
		tv_start_date.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		et_local.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		iv_party_icon.setOnClickListener(this);
		rl_ticket_setting.setOnClickListener(this);
		tv_num.addTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Returning early on empty text keeps parseInt from being called on "", for
				// example after the user deletes every digit.
				if(EmptyUtils.isEmpty(getNum())){
					return;
				}
				// Typing 12345 gives 12345 > 9999, so the text becomes "9999". That setText fires
				// this watcher again, and 9999 passes both checks, so the cycle stops.
				if(Integer.parseInt(getNum())>9999){
					tv_num.setText("9999");
				}
				if(Integer.parseInt(getNum())<0){
					tv_num.setText("0");

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sv_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View decoderView = getWindow().getDecorView();
				Rect rect = new Rect();
				decoderView.getWindowVisibleDisplayFrame(rect);
				// The visible display frame is the part of the window not covered, for example by
				// a soft keyboard. Comparing its height with the decor view height gives the
				// covered share.
				float nowHeight = rect.bottom - rect.top;
				float totalHeight = decoderView.getHeight();
				// With a decor height of 2000 and a visible height of 1400, the ratio is 0.7,
				// which is below 0.8, so the alternate confirm button is used.
				boolean nowState = (nowHeight / totalHeight) < 0.8;
				if (nowState) {
					tv_sure.setVisibility(View.GONE);
					// tv_sure is hidden at once, while tv_sure2 appears only after 500 ms. Going
					// back, tv_sure returns after 50 ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tv_sure2.setVisibility(View.VISIBLE);
						}
					}, 500);
				} else {
					tv_sure2.setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							tv_sure.setVisibility(View.VISIBLE);
						}
					}, 50);
				}
			}
		});
	}

	@Override
	public String getName() {
		return et_name.getText().toString();
	}

	@Override
	public String getLocal() {
		return et_local.getText().toString();
	}

	@Override
	public String getCity() {
		return tv_city.getText().toString();
	}


	@Override
	public String getLocalDetail() {
		return et_localdetail.getText().toString();
	}

	@Override
	public String getStartDate() {
		return tv_start_date.getText().toString();
	}

	@Override
	public String getStartTime() {
		return tv_start_time.getText().toString();
	}


	@Override
	public String getEndDate() {
		return tv_end_date.getText().toString();
	}

	@Override
	public String getEndTime() {
		return tv_end_time.getText().toString();
	}

	@Override
	public String getContent() {
		return et_content.getText().toString();
	}

	@Override
	public String getPrices() {
		return tv_price.getText().toString();
	}

	@Override
	public String getNum() {
		return tv_num.getText().toString();
	}

	@Override
	public void setName(String value) {
		et_name.setText(value);
	}

	@Override
	public void setCity(String value) {
		tv_city.setText(value);
	}

	@Override
	public void setLocal(String value) {
		et_local.setText(value);
	}

	@Override
	public void setLocalDetail(String value) {
		et_localdetail.setText(value);
	}

	@Override
	public void setStartDate(String value) {
		tv_start_date.setText(value);
	}

	@Override
	public void setStartTime(String value) {
		tv_start_time.setText(value);
	}

	@Override
	public void setEndDate(String value) {
		tv_end_date.setText(value);
	}

	@Override
	public void setEndTime(String value) {
		tv_end_time.setText(value);
	}

	@Override
	public void setContent(String value) {
		et_content.setText(value);
	}

	@Override
	public void setPrices(String value) {
		tv_price.setText(value);
	}

	@Override
	public void setNum(String value) {
		tv_num.setText(value);
	}

	@Override
	public void changeEnable(boolean value) {
		tv_sure.setEnabled(value);
		tv_sure2.setEnabled(value);
	}

	@Override
	public void setSettingText(String value) {
		tv_free_value.setText(value);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_back:
				onBackPressed();
				break;
			case R.id.tv_city:
				present.requestCity();
				break;
			case R.id.tv_sure:
            case R.id.tv_sure2:
				// Both buttons are disabled before savePost, so a second tap cannot start another
				// save while this one runs.
				changeEnable(false);
				present.savePost();
				break;
			case R.id.iv_party_icon:
				photoSelectorDialog.show();
				break;
			case R.id.et_local:
				present.requestLocal();
				break;
			case R.id.tv_start_date:
				present.requestStartDate();
				break;
			// The time field sends the same request as the date field, and the end fields do
			// likewise.
			case R.id.tv_start_time:
				present.requestStartDate();
				break;
			case R.id.tv_end_date:
				present.requestEndDate();
				break;
			case R.id.tv_end_time:
				present.requestEndDate();
				break;
			case R.id.rl_ticket_setting:
				present.gotoTicketSetting();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		File file=null;
		// The presenter only sees results with RESULT_OK. The photo branch below runs for any
		// result code and leaves that check to PhotoSelector.
		if(resultCode==RESULT_OK){
			present.onActivityResult(requestCode,data);
		}

		if(photoSelectorDialog.fileName!=null){
			// A non-null file means the picker produced an image. It is shown in the icon and then
			// uploaded, together with the resourceId that PhotoSelector holds for the same
			// fileName.
			if((file= PhotoSelector.attach(this,photoSelectorDialog.fileName).onActivityResult(requestCode, resultCode, data))!=null){
				iv_party_icon.setImageBitmap(PhotoSelector.attach(this,photoSelectorDialog.fileName).mBitmap);
				//上传活动图片
				present.uploadPartyPicture(file, PhotoSelector.attach(this, photoSelectorDialog.fileName).resourceId);
				return;
			}
		}
	}


	@Override
	public void onBackPressed() {
		// super is not called, so whether the screen closes depends on what the presenter does.
		present.onBackPressed();
	}

}
