/*
 * Shows a full-screen guide overlay from popup_window_point that holds a circular avatar, a
 * content image and a confirm image. Tapping the confirm image dismisses the window. Callers can
 * load a picture into the avatar through showAvater and position it with setMargTop; both work as
 * soon as the constructor returns, because every view is looked up there.
 */
package com.torvolio.ui.activity.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.support.Log;
import com.torvolio.widgets.view.CircleImageView;

public class PointPopupWindow extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private ImageView  iv_guide_sure;
    private ImageView iv_guide_content;
    private CircleImageView iv_head;
    private RelativeLayout fl_content;
    private int btnX, btnY, btnW, btnH;

    public PointPopupWindow(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        rootView = inflater.inflate(R.layout.popup_window_point, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setFocusable(true);
        fl_content = (RelativeLayout) rootView.findViewById(R.id.fl_content);
        iv_head = (CircleImageView) rootView.findViewById(R.id.iv_head);
        iv_guide_content = (ImageView) rootView.findViewById(R.id.iv_guide_content);
        iv_guide_sure = (ImageView) rootView.findViewById(R.id.iv_guide_sure);
        // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so the content image measures at
        // its own natural size without any parent constraint.
        iv_guide_content.measure(0, 0);
        Log.d("Magic", btnX + "/" + btnY + "/" + btnW + "/" + btnH);
        setOnTouchListener(rootView);

    }

    private void setOnTouchListener(View rootView) {

        iv_guide_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Hands the URL and the avatar view to ImgLoader, which does all the loading. The call can
     * happen before or after the window is shown, because iv_head exists from construction.
     */
    public void showAvater(String imageUrl) {
        ImgLoader.load(imageUrl, iv_head);
    }

    /**
     * Unlike the other guide windows, the margins go on the circular avatar. For example,
     * setMargTop(300, 24) places it 24 px from the left and 300 px from the top, with right and
     * bottom reset to zero.
     */
    public void setMargTop(int i, int m) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_head.getLayoutParams();
        params.setMargins(m, i, 0, 0);
        iv_head.setLayoutParams(params);
    }
}
