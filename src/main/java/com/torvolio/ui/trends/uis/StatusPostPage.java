/*
 * Composes a status post, either the user's own text (StatusType.PostSelf, the default when the
 * "type" extra is absent) or a share of another item such as a job, with one optional image, an
 * address and a message-type toggle. User actions go to StatusPostPresenter, which reads the
 * intent and drives the screen back through the ISPView setters. The presenter is static: the
 * first instance creates it, and each new instance rebinds it with setIView before fromIntent is
 * called. onNewIntent feeds it later intents as well. For PostSelf the send button starts disabled
 * and is enabled once text is typed; other types start with it enabled.
 */
package com.torvolio.ui.trends.uis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.trends.iviews.ISPView;
import com.torvolio.ui.trends.presenter.StatusPostPresenter;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SalaryWrapper;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.localimgs.ImageTupple;
import com.torvolio.utils.localimgs.LocalBim;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomImgChoicesDialog;
import com.torvolio.widgets.view.ToggleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class StatusPostPage extends Activity implements ISPView, View.OnClickListener {
    /**
     * Intent extra keys; Type carries one of the StatusType values.
     */
    public static final String Type = "type";
    public static final String ShareJob = "shareJob";
    public static final String ResultValue = "resultValue";

    private Context context;
    private View backView;
    private TextView sendView;
    private EditText statusInput;
    private ImageView statuspost_addview, iv_address;

    private View jobView, myAddressView;
    private ImageView companyLogo;

    private TextView jobName;
    private TextView companyName;
    private TextView salaryView;
    private TextView companyAddr;
    private TextView myAddress;

    private ToggleView trendTypeToggle;
    private View trendTypeView;

    private CustomImgChoicesDialog choicesDialog;
    /**
     * Static, so one presenter is shared by every instance of this page and outlives the activity;
     * onCreate rebinds it with setIView.
     */
    private static StatusPostPresenter presenter;
    private CustomErrorDialog errorDialog;
    private String msgType;
    private View ll_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_statuspost_page);
        ll_type = findViewById(R.id.ll_type);
        // The ll_type row is hidden on every creation.
        ll_type.setVisibility(View.GONE);
        context = this;
        msgType = this.getIntent().getStringExtra(Type);
        if (null == msgType) {
            msgType = StatusType.PostSelf;
        }
        viewInit();
        addListeners();
        // Built only on the first creation in the process; later instances reuse it.
        if (null == presenter) {
            presenter = new StatusPostPresenter();
        }
        // Binding comes first so the presenter holds this instance, not an earlier one, when it
        // handles the intent.
        presenter.setIView(this, this);
        presenter.fromIntent(this.getIntent());
        PipaApp.registerActivity(this);
    }

    private void viewInit() {
        this.backView = ViewFindUtils.findViewById(R.id.tv_back, context);
        this.sendView = (TextView) ViewFindUtils.findViewById(R.id.tv_post, context);
        this.statusInput = (EditText) ViewFindUtils.findViewById(R.id.statuspost_msg_input, context);
        this.statuspost_addview = (ImageView) ViewFindUtils.findViewById(R.id.statuspost_addview, context);
        this.iv_address = (ImageView) ViewFindUtils.findViewById(R.id.iv_address, context);
        this.jobView = ViewFindUtils.findViewById(R.id.statuspost_job_view, context);
        this.companyLogo = (ImageView) ViewFindUtils.findViewById(R.id.statuspost_company_logo, context);
        this.jobName = (TextView) ViewFindUtils.findViewById(R.id.statuspost_job_name, context);
        this.companyName = (TextView) ViewFindUtils.findViewById(R.id.statuspost_company_name, context);
        this.salaryView = (TextView) ViewFindUtils.findViewById(R.id.statuspost_salary, context);
        this.companyAddr = (TextView) ViewFindUtils.findViewById(R.id.statuspost_company_address, context);

        this.myAddressView = ViewFindUtils.findViewById(R.id.statuspost_address_view, context);
        this.myAddress = (TextView) ViewFindUtils.findViewById(R.id.statuspost_my_address, context);

        this.trendTypeView = ViewFindUtils.findViewById(R.id.statuspost_msgtype_view, context);
        this.trendTypeToggle = (ToggleView) ViewFindUtils.findViewById(R.id.statuspost_msgtype_filter, context);
        this.choicesDialog = new CustomImgChoicesDialog(context);
        this.errorDialog = new CustomErrorDialog(context);

        this.trendTypeToggle.setListener(new ToggleView.ToggleListener() {
            @Override
            public void toggle(boolean isOpen) {
                presenter.typeToggle(isOpen);
            }
        });

        this.myAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestAddress();
            }
        });

        backView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        statuspost_addview.setOnClickListener(this);
        // The input is empty when the layout is first inflated, so a PostSelf page normally starts
        // with the send button disabled and in the light colour, while shares start enabled.
        if (msgType.equals(StatusType.PostSelf)) {
            if (EmptyUtils.isEmpty(statusInput.getText().toString())) {
                sendView.setTextColor(Color.parseColor("#7fdfff"));
                sendView.setClickable(false);
            } else {
                sendView.setTextColor(Color.WHITE);
                sendView.setClickable(true);
            }
        } else {
            sendView.setTextColor(Color.WHITE);
            sendView.setClickable(true);
        }

        statusInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only PostSelf ties the button to the text: non-empty text enables it here, while
                // empty text is handed to presenter.statusTextEmpty.
                if (msgType.equals(StatusType.PostSelf)) {
                    if (EmptyUtils.isEmpty(s.toString())) {
                        presenter.statusTextEmpty();
                    } else {
                        // Skips redundant updates when the button is already enabled.
                        if (!sendView.isClickable()) {
                            sendView.setClickable(true);
                            sendView.setTextColor(Color.WHITE);
                        }
                    }
                }
            }
        });
    }

    private void addListeners() {
        this.choicesDialog.setListener(new CustomImgChoicesDialog.ActionListener() {
            @Override
            public void onChooseFromCamera() {
                presenter.chooseImgFromCamera();
            }

            @Override
            public void onChooseFromAlbums() {
                presenter.chooseImgFromAlbums();
            }

            @Override
            public void onDeleteChecked() {
                presenter.onDeleteImgChecked();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a running page is passed to the presenter just as in onCreate.
        presenter.fromIntent(intent);
    }

    @Override
    public void setJobviewVisibility(int value) {
        this.jobView.setVisibility(value);
    }

    @Override
    public void setMsgTypeVisibility(int value) {
        this.trendTypeView.setVisibility(value);
    }

    @Override
    public String getStatusContent() {
        return statusInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:// back
                // The slide-down exit animation replaces the default one; it is set right after
                // finish.
                this.finish();
                ((Activity) context).overridePendingTransition(R.anim.anim_none, R.anim.top_to_bottom);
                break;
            case R.id.tv_post:// 点击tv_post
                presenter.startPublish();
                break;
            case R.id.statuspost_addview:// choose pts
                // The delete choice appears only when an image has already been picked.
                if (presenter.isStatusImgsEmpty()) {
                    choicesDialog.setDeletVisiblity(View.GONE);
                } else {
                    choicesDialog.setDeletVisiblity(View.VISIBLE);
                }
                choicesDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped; only RESULT_OK results reach the presenter,
        // together with the request code that started them.
        if (resultCode == RESULT_OK) {
            presenter.onActivityResult(data, requestCode);
        }
    }

    @Override
    public void setMyAddress(String value) {
        myAddress.setText(value);
        // The gray place icon marks the fixed placeholder label; any other text is treated as a
        // real address and gets the address icon.
        if ("所在位置".equals(value)) {
            iv_address.setImageResource(R.drawable.ic_place_gray);
        } else {
            iv_address.setImageResource(R.drawable.addressicon);
        }
    }

    @Override
    public void setJobtitleText(String text) {
        jobName.setText(text);
    }

    @Override
    public void setCompanyText(String text) {
        companyName.setText(text);
    }

    @Override
    public void setSalaryType(String text) {
        String s = SalaryWrapper.wrapSalary(text);
        salaryView.setText(s);
    }

    @Override
    public void setCompanyAddress(String text) {
        companyAddr.setText(text);
    }

    @Override
    public void setCompanyLogo(String logo) {
        // The default logo is set first so the view shows it until ImgLoader replaces it, instead
        // of a logo left over from earlier.
        companyLogo.setImageResource(R.drawable.default_enterprise);
        ImgLoader.load(logo, companyLogo);
    }

    @Override
    public void setStatusImsg(ArrayList<ImageTupple> tupples) {
        // Only the first image is shown, from imagePath when set and otherwise from thumbnailPath;
        // if both are null the view keeps its current image. A null or empty list restores the
        // add-photo icon.
        if (null != tupples && tupples.size() > 0) {
            ImageTupple tupple = tupples.get(0);
            if (null != tupple.imagePath) {
                LocalBim.loadDisk(tupple.imagePath, statuspost_addview);
            } else if (null != tupple.thumbnailPath) {
                LocalBim.loadDisk(tupple.thumbnailPath, statuspost_addview);
            }
        } else {
            statuspost_addview.setImageResource(R.drawable.status_add_photo);
        }
    }

    /**
     * Uses the same white and light-colour pair as viewInit, so both paths give the disabled
     * button an identical look.
     */
    @Override
    public void setSendClickable(boolean value) {
        if (value) {
            sendView.setClickable(true);
            sendView.setTextColor(Color.WHITE);
        } else {
            sendView.setClickable(false);
            sendView.setTextColor(Color.parseColor("#7fdfff"));
        }
    }

    /**
     * Values for the Type extra; onCreate falls back to PostSelf when it is missing.
     */
    public static class StatusType {
        public static final String ShareOthers = "shareOther";
        public static final String PostSelf = "postSelf";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start and end use the same name so onResume and onPause pair up.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_status_post_page));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_status_post_page));
        MobclickAgent.onPause(this);
    }
}
