/*
 * Shows a bottom, full-width menu for choosing where a photo comes from: camera, album, a default,
 * or cancel. Each time it is shown it makes a new timestamped file name. Each source option hands
 * that name and the hosting Activity to PhotoSelector before the menu closes.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.PhotoSelector;

public class PhotoSelectorDialog extends Dialog implements View.OnClickListener {
    /**
     * Cast to Activity on every source click, so the dialog must be built with an Activity
     * context.
     */
    Context mContext;
    TextView tv_from_camera,tv_from_album,tv_cancel,tv_from_default;

    public String fileName;

    public PhotoSelectorDialog(Context context) {
        super(context);
        mContext = context;
        getWindow().setGravity(Gravity.BOTTOM);
        // Requested before setContentView, as Android requires for window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_types);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);

        tv_from_camera = (TextView) findViewById(R.id.tv_from_camera);
        tv_from_album = (TextView) findViewById(R.id.tv_from_album);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_from_default = (TextView) findViewById(R.id.tv_from_default);

        tv_from_album.setOnClickListener(this);
        tv_from_camera.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_from_default.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // generate file name
        fileName = "campany_party_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // from camera
            case R.id.tv_from_camera:
                PhotoSelector.attach((Activity) mContext, fileName).photoFromSysCamera();
                break;
            // from album
            case R.id.tv_from_album:
                PhotoSelector.attach((Activity) mContext, fileName).photoFromSysAlbum();
                break;
            // from default
            case R.id.tv_from_default:
                PhotoSelector.attach((Activity) mContext, fileName).photoFromDefault();
                break;
            // default do nothing
            default:
                break;
        }

        // Runs after every click, so cancel, which has no case of its own, just closes the menu,
        // and the source options close it right after calling PhotoSelector.
        dismiss();

    }
}
