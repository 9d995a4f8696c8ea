/*
 * Shows the HR verification screen as a passive view for HrVerifyPresenter. The fragment creates
 * the presenter unless one was injected through setPresenter, and registers itself so the
 * presenter can call the IHrVerifyView setters to show an image and a status. When the view is
 * ready, it asks the presenter for the current status. Tapping the image opens a photo-source
 * dialog whose choice is passed back to the presenter.
 */
package com.torvolio.ui.fragment.hr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.presenter.hr.HrVerifyPresenter;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomPhotoSelectDialog;
import com.torvolio.widgets.view.IHrVerifyView;

public class HrVerifyFragments extends Fragment implements IHrVerifyView, View.OnClickListener {

    // views
    private View rootView;

    private HrVerifyPresenter presenter;

    private View hrverify_status_view;

    private ImageView hrverify_status_img, hrverify_img;

    private TextView hrverify_status_text;

    private CustomPhotoSelectDialog photoSelectDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hr_verify, null);
        // Keeps a presenter injected through setPresenter. A presenter is created only when none
        // exists, and setIView is called again in either case so that it points to this instance.
        if (presenter == null)
            presenter = new HrVerifyPresenter(getActivity());
        presenter.setIView(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hrverify_status_view = ViewFindUtils.findViewById(R.id.hrverify_status_view, rootView);
        hrverify_status_img = (ImageView) ViewFindUtils.findViewById(R.id.hrverify_status_img, rootView);
        hrverify_status_text = (TextView) ViewFindUtils.findViewById(R.id.hrverify_status_text, rootView);
        hrverify_img = (ImageView) ViewFindUtils.findViewById(R.id.hrverify_img, rootView);
        photoSelectDialog = new CustomPhotoSelectDialog(getActivity());
        addListener();
        // Called last, after the views and listeners exist, so the status callbacks have views to
        // update.
        presenter.getVerifyStatus();
    }

    private void addListener() {
        hrverify_img.setOnClickListener(this);
        photoSelectDialog.setOnSelectedListener(new CustomPhotoSelectDialog.onSelectedListener() {

            @Override
            public void onSelected(int selectKind) {
                // 1 means album and 2 means camera. Any other value is ignored.
                if (selectKind == 1)
                    presenter.fromAlbum();
                else if (selectKind == 2)
                    presenter.fromCamera();
            }
        });
    }


    /**
     * May be called before onCreateView. The presenter kept here then replaces the default one
     * that onCreateView would create.
     */
    public void setPresenter(HrVerifyPresenter hrverifypre) {
        this.presenter = hrverifypre;
        presenter.setIView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hrverify_img:
                photoSelectDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is always assigned by onCreateView, which runs before onResume.
        presenter.onResume();
    }

    @Override
    public void setImage(Bitmap bitmap) {
        hrverify_img.setImageBitmap(bitmap);
    }

    @Override
    public void setStatusText(String statustext) {
        // Setting any status text also makes the status area visible, even if
        // setStatusViewVisibility hid it earlier.
        hrverify_status_view.setVisibility(View.VISIBLE);
        hrverify_status_text.setText(statustext);
    }

    @Override
    public void setStatusTextColor(int color) {
        hrverify_status_text.setTextColor(color);
    }

    @Override
    public void setStatusViewVisibility(int visibility) {
        hrverify_status_view.setVisibility(visibility);
    }

    @Override
    public void setStatusDrawable(int drawable) {
        hrverify_status_img.setImageResource(drawable);
    }

}
