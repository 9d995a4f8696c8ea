/*
 * Shows the job seeker's basic profile fields (avatar, name, sex, phone, email, birthday, address,
 * work years, job-seeking status and highest degree) as tappable rows, acting as the
 * IBasicjobseekerView of a JsBasicinfoPresenter. Tapping a row calls the presenter's request
 * method for that field. The presenter pushes values back through the set methods, which write
 * them into the matching text or image view. The avatar row opens a photo-source dialog whose
 * choice selects album or camera. A presenter passed in through setPresenter before onCreateView
 * is kept; otherwise onCreateView creates one, and onResume and onPause are forwarded to it.
 */
package com.torvolio.ui.fragment.jobseeker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.presenter.jobseeker.JsBasicinfoPresenter;
import com.torvolio.ui.presenter.presview.IBasicjobseekerView;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomPhotoSelectDialog;

public class JsBasiceditFragment extends Fragment implements
        View.OnClickListener, IBasicjobseekerView {
    private static final String Tag = JsBasiceditFragment.class
            .getSimpleName();
    private Context context;
    private View rootView;
    private CustomPhotoSelectDialog photoSelectDialog;
    /**
     * Public and replaceable through setPresenter; onClick, the dialog listener and the lifecycle
     * methods all call through it without a null check.
     */
    public JsBasicinfoPresenter presenter;
    private RelativeLayout rlHeader;
    private ImageView ivHeader;
    private RelativeLayout rlName;
    private TextView tvName;
    private RelativeLayout rlSex;
    private TextView tvSex;
    private RelativeLayout rlMobile;
    private TextView tvMobile;
    private RelativeLayout rlEmail;
    private TextView tvEmail;
    private RelativeLayout rlBirth;
    private TextView tvBirthday;
    private RelativeLayout rlAddress;
    private TextView tvAddress;
    private RelativeLayout rlWorkYears;
    private TextView tvWorkTime;
    private RelativeLayout rlJobSeekStatus;
    private TextView tvJobSeekStatus;
    private RelativeLayout rlHeighestDegreeLayer;
    private TextView tvHeighestDegree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.fragment_jobseeker_profileeidt_basic,
                null);
        this.context = getActivity();

        // Keeps a presenter supplied earlier through setPresenter; only creates its own when none
        // is set.
        if (presenter == null) {
            presenter = new JsBasicinfoPresenter(context);
            presenter.setIView(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All lookups must finish before actionInit, which attaches listeners to these rows.
        rlHeader = (RelativeLayout) ViewFindUtils.findViewById(R.id.header_layer, rootView);
        ivHeader = (ImageView) ViewFindUtils.findViewById(R.id.iv_header, rootView);
        rlName = (RelativeLayout) ViewFindUtils.findViewById(R.id.name_layer, rootView);
        tvName = (TextView) ViewFindUtils.findViewById(R.id.tv_name, rootView);
        rlSex = (RelativeLayout) ViewFindUtils.findViewById(R.id.sex_layer, rootView);
        tvSex = (TextView) ViewFindUtils.findViewById(R.id.tv_gender, rootView);
        rlMobile = (RelativeLayout) ViewFindUtils.findViewById(R.id.phone_layer, rootView);
        tvMobile = (TextView) ViewFindUtils.findViewById(R.id.tv_mobile, rootView);
        rlEmail = (RelativeLayout) ViewFindUtils.findViewById(R.id.mail_layer, rootView);
        tvEmail = (TextView) ViewFindUtils.findViewById(R.id.tv_email, rootView);
        rlBirth = (RelativeLayout) ViewFindUtils.findViewById(R.id.birth_layer, rootView);
        tvBirthday = (TextView) ViewFindUtils.findViewById(R.id.tv_birth, rootView);
        rlAddress = (RelativeLayout) ViewFindUtils.findViewById(R.id.address_layer, rootView);
        tvAddress = (TextView) ViewFindUtils.findViewById(R.id.tv_home, rootView);
        rlWorkYears = (RelativeLayout) ViewFindUtils.findViewById(R.id.workyears_layer, rootView);
        tvWorkTime = (TextView) ViewFindUtils.findViewById(R.id.tv_work_years, rootView);
        rlJobSeekStatus = (RelativeLayout) ViewFindUtils
                .findViewById(R.id.jobseek_status_layer, rootView);
        tvJobSeekStatus = (TextView) ViewFindUtils.findViewById(R.id.tv_employ_state, rootView);
        rlHeighestDegreeLayer = (RelativeLayout) ViewFindUtils.findViewById(
                R.id.heighest_degree_layer, rootView);
        tvHeighestDegree = (TextView) ViewFindUtils.findViewById(R.id.tv_heightest_degree, rootView);
        // A new dialog is created on each view creation; actionInit then attaches the source
        // listener to it.
        photoSelectDialog = new CustomPhotoSelectDialog(context);
        actionInit();
    }

    /**
     * Also re-registers this fragment as the presenter's view, so a presenter swapped in later
     * reports to this screen.
     */
    public void setPresenter(JsBasicinfoPresenter presenter) {
        this.presenter = presenter;
        this.presenter.setIView(this);
    }

    private void actionInit() {
        rlHeader.setOnClickListener(this);
        rlName.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlMobile.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        rlBirth.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        rlWorkYears.setOnClickListener(this);
        rlJobSeekStatus.setOnClickListener(this);
        rlHeighestDegreeLayer.setOnClickListener(this);
        photoSelectDialog
                .setOnSelectedListener(new CustomPhotoSelectDialog.onSelectedListener() {

                    @Override
                    public void onSelected(int position) {
                        // Position 1 picks the album; any other position, such as 0, falls through
                        // to the camera.
                        if (position == 1) {
                            presenter.takeFromAlbum();
                        } else {
                            presenter.takeFromCamera();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Maps each row id to its presenter request; the avatar row opens the dialog instead, and
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.name_layer:
                presenter.requestName();
                break;
            case R.id.header_layer:
                photoSelectDialog.show();
                break;
            case R.id.sex_layer:
                presenter.requestSex();
                break;
            case R.id.phone_layer:
                presenter.requestMobile();
                break;
            case R.id.mail_layer:
                presenter.requestEmail();
                break;
            case R.id.heighest_degree_layer:
                presenter.requestHighestDegree();
                break;
            case R.id.workyears_layer:
                presenter.requestWorktime();
                break;

            case R.id.birth_layer:
                presenter.requestBirthday();
                break;
            case R.id.address_layer:
                presenter.requestAddress();
                break;
            case R.id.jobseek_status_layer:
                presenter.requestStatus();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both arguments are passed as null on every resume.
        presenter.didonResume(null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.didonPause();
    }

    @Override
    public void setIvHeader(String url) {
        // Loads by URL through ImgLoader, while setBmHeader sets an already decoded bitmap
        // directly.
        ImgLoader.load(url, ivHeader);
    }

    @Override
    public void setBmHeader(Bitmap bm) {
        ivHeader.setImageBitmap(bm);
    }

    @Override
    public void setUserName(String userName) {
        tvName.setText(userName);
    }

    @Override
    public void setSex(String text) {
        tvSex.setText(text);
    }

    @Override
    public void setMobile(String text) {
        tvMobile.setText(text);
    }

    @Override
    public void setEmail(String text) {
        // Only text that FormatTools accepts as an email is shown; anything else, such as "abc",
        // clears the field.
        if (FormatTools.isEmail(text)) {
            tvEmail.setText(text);
        } else {
            tvEmail.setText("");
        }
    }

    /**
     * Left empty, so status updates from the presenter have no effect on this screen.
     */
    @Override
    public void setEmailStatus(int status) {


    }

    @Override
    public void setEmailStatusVisibility(int v) {

    }

    @Override
    public void setBirthday(String text) {
        tvBirthday.setText(text);
    }

    @Override
    public void setAddress(String text) {
        tvAddress.setText(text);
    }

    @Override
    public void setWorkTime(String text) {
        tvWorkTime.setText(text);
    }

    @Override
    public void setJobstate(String text) {
        tvJobSeekStatus.setText(text);
    }

    @Override
    public void setHeighestDegree(String text) {
        tvHeighestDegree.setText(text);
    }

    @Override
    public void setSaveClickable(boolean bool) {

    }

}
