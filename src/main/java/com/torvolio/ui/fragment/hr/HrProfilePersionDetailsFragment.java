/*
 * Shows an HR user's bound company (logo, name, type and size, address) and contact details (phone
 * and email), plus a "nothing to show" label when both sections are hidden. Each public setter
 * only packs its data into a Message and sends it to mHandler. The handler switches on the message
 * code and updates the views that onViewCreated looked up. Because messages are handled in the
 * order they are sent, setEmptyTest should be called after the other setters so that it sees their
 * final visibility.
 */
package com.torvolio.ui.fragment.hr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.ViewFindUtils;

import java.lang.reflect.Field;

public class HrProfilePersionDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Must be set by the owner before the "company jobs" link is tapped, because onClick reads the
     * bound company id from it.
     */
    public ProfileBean profileBean;

    private Context context;

    private ImageView ivCompLogo;

    private TextView tvProfileCompanyName, tvProfileCompanyBrief,
            tvProfileCompanyAddr, tvProfileCompanyJobs;

    private TextView tv_phone, tv_email, tv_none;

    private LinearLayout ll_contact_layer;

    private LinearLayout rl_email_layer, rl_phone_layer;
    private View rootView, compLayer, di_1, di_2;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Every case uses view fields that are assigned in onViewCreated, so messages
     * handled before then would find them null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
                case 10001:// company layer visibility
                    compLayer.setVisibility((int) msg.obj);
                    break;
                case 10002://logo
                    // setBindCompanylogo leaves obj null for a null or empty source, so ImgLoader
                    // receives a null URL in that case. Any exception from loading is printed
                    // rather than thrown.
                    String imgurl = msg.obj == null ? null : msg.obj.toString();
                    try {
                        ImgLoader.load(imgurl, ivCompLogo);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                    break;
                case 10003: // name
                    if (msg.obj == null) {
                        compLayer.setVisibility(View.GONE);
                    } else {
                        tvProfileCompanyName.setText(msg.obj.toString());
                    }
                    break;
                case 10004: // brief
                    // obj is "type,size". The split with limit -1 keeps empty trailing pieces, so
                    // index 1 always exists: "IT,50" shows "IT | 50", and "IT," shows "IT | ".
                    tvProfileCompanyBrief.setText(msg.obj.toString().split(",", -1)[0] + " | " + msg.obj.toString().split(",", -1)[1]);
                    break;
                case 10005: // addr
                    String add = (String) msg.obj;
                    if (add == null)
                        tvProfileCompanyAddr.setVisibility(View.GONE);
                    else
                        tvProfileCompanyAddr.setText(add);
                    break;
                case 10006:
                case 10009:
                    // phone and email arrive joined by one comma, so a comma inside the phone
                    // value would move the split point.
                    String phone = msg.obj.toString().split(",", -1)[0];
                    String email = msg.obj.toString().split(",", -1)[1];

                    if (!EmptyUtils.isEmpty(phone)) {
                        tv_phone.setText(phone);
                    } else {
                        rl_phone_layer.setVisibility(View.GONE);
                        di_1.setVisibility(View.GONE);
                    }
                    // The email row and its divider are hidden when the email is empty or fails
                    // FormatTools.isEmail. For example, "5551234,abc" shows the phone but hides
                    // the email row.
                    if (EmptyUtils.isEmpty(email) || !FormatTools.isEmail(email)) {
                        rl_email_layer.setVisibility(View.GONE);
                        di_2.setVisibility(View.GONE);
                    } else {
                        tv_email.setText(email);
                    }
                    // && binds tighter than ||, so the whole contact block is hidden when both
                    // values are empty, or whenever the code is 10009 (isvis false), whatever the
                    // values are.
                    if (EmptyUtils.isEmpty(phone) && EmptyUtils.isEmpty(email) || msg.what == 10009) {
                        ll_contact_layer.setVisibility(View.GONE);
                    }
                    break;
                case 10007:
                    ll_contact_layer.setVisibility(View.GONE);
                    break;
                case 10008:
                    // tv_none appears only when both the contact block and the company block have
                    // already been set to GONE by earlier messages.
                    if (ll_contact_layer.getVisibility() == View.GONE && compLayer.getVisibility() == View.GONE) {
                        tv_none.setVisibility(View.VISIBLE);
                    } else {
                        tv_none.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

    public HrProfilePersionDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflated without a parent, so the root element's layout_ attributes are not applied
        // here.
        rootView = inflater.inflate(R.layout.adapter_profile_hr_persional_details, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        ivCompLogo = (ImageView) ViewFindUtils.findViewById(R.id.hrprofile_iv_comp, rootView);
        tvProfileCompanyName = (TextView) ViewFindUtils.findViewById(R.id.hrprofile_tv_comp_name, rootView);
        tvProfileCompanyBrief = (TextView) ViewFindUtils.findViewById(R.id.hrprofile_tv_comp_brief, rootView);
        tvProfileCompanyAddr = (TextView) ViewFindUtils.findViewById(R.id.hrprofile_tv_comp_addr, rootView);
        tvProfileCompanyJobs = (TextView) ViewFindUtils.findViewById(R.id.hrprofile_tv_comp_jobs, rootView);
        compLayer = ViewFindUtils.findViewById(R.id.hrprofile_layer_bindcomp, rootView);
        tv_phone = (TextView) ViewFindUtils.findViewById(R.id.tv_phone, rootView);
        tv_email = (TextView) ViewFindUtils.findViewById(R.id.tv_email, rootView);
        ll_contact_layer = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_contact_layer, rootView);
        rl_email_layer = (LinearLayout) ViewFindUtils.findViewById(R.id.rl_email_layer, rootView);
        rl_phone_layer = (LinearLayout) ViewFindUtils.findViewById(R.id.rl_phone_layer, rootView);
        di_1 = ViewFindUtils.findViewById(R.id.di_1, rootView);
        di_2 = ViewFindUtils.findViewById(R.id.di_2, rootView);
        tv_none = (TextView) ViewFindUtils.findViewById(R.id.tv_none, rootView);


        // Only the jobs link gets a click listener. The other views are display-only.
        tvProfileCompanyJobs.setOnClickListener(this);
    }

    public void setBindCompanyVisible(int visibility) {
        Message msg = mHandler.obtainMessage();
        msg.obj = visibility;
        msg.what = 10001;
        mHandler.sendMessage(msg);
    }


    /**
     * For a null or empty src, obj stays null, and the handler treats that as "no logo URL".
     */
    public void setBindCompanylogo(String src) {
        Message msg = mHandler.obtainMessage();
        if (src != null && src.length() != 0)
            msg.obj = src;
        msg.what = 10002;
        mHandler.sendMessage(msg);
    }

    public void setBindCompanyname(String name) {
        Message msg = mHandler.obtainMessage();
        msg.obj = name;
        msg.what = 10003;
        mHandler.sendMessage(msg);
    }

    public void setBindCompanybrief(String type, String size) {
        Message msg = mHandler.obtainMessage();
        msg.obj = type + "," + size;
        msg.what = 10004;
        mHandler.sendMessage(msg);
    }

    public void setBindCompanyaddr(String addr) {
        Message msg = mHandler.obtainMessage();
        msg.obj = addr;
        msg.what = 10005;
        mHandler.sendMessage(msg);
    }


    /**
     * isvis picks between code 10006 (show the block if either value is non-empty) and code 10009
     * (fill the rows, then hide the whole block).
     */
    public void setPhoneAndEmail(String phone, String email, boolean isvis) {

        Message msg = mHandler.obtainMessage();
        msg.obj = phone + "," + email;
        if (isvis) {
            msg.what = 10006;
        } else {
            msg.what = 10009;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hrprofile_tv_comp_jobs:
                Intent intent = new Intent(context, CompanyActivity.class);
                // The id is turned into a String by concatenation before it is put in the extra
                // "company_id".
                intent.putExtra("company_id", profileBean.profile.bind_companyid + "");
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The visibility argument is carried in obj, but case 10007 never reads it and always hides
     * the contact block.
     */
    public void setEmailLayer(int visial) {
        Message msg = mHandler.obtainMessage();
        msg.obj = visial;
        msg.what = 10007;
        mHandler.sendMessage(msg);
    }

    public void setEmptyTest() {
        mHandler.sendEmptyMessage(10008);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear the support library's child fragment manager on detach
        try {
            // The lookup depends on the support library's Fragment declaring a field with exactly
            // this name. If it does not, the NoSuchFieldException is rethrown, so detaching throws
            // a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
