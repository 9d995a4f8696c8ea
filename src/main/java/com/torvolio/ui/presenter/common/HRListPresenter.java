/*
 * Backs the full HR list screen. It takes the HR list that CompanyPresenter put in the intent,
 * shows it through an HRListAdapter, and opens a profile page when a row is tapped. setIView must
 * come before dataFromIntent, which must come before onItemClick, since each uses what the
 * previous one stored.
 */
package com.torvolio.ui.presenter.common;

import android.content.Context;
import android.content.Intent;

import com.torvolio.bean.userbean.HrBean;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.adapter.HRListAdapter;
import com.torvolio.ui.presenter.presview.IHRListView;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;

import java.util.ArrayList;

//hrs更多页面的P

public class HRListPresenter {
    private Context context;
    private IHRListView view;
    private ArrayList<HrBean> hrs;
    private HRListAdapter adapter;


    public void setIView(Context context, IHRListView view) {
        this.view = view;
        this.context = context;

    }

    public void dataFromIntent(Intent intent) {
        // Reads the list put by CompanyPresenter.onHrsMorePressed under the same key.
        hrs = (ArrayList<HrBean>) intent.getSerializableExtra("hr_list");
        adapter = new HRListAdapter(context);
        adapter.setData(hrs);
        view.setAdapter(adapter);
    }

    public void onItemClick(int position) {
        // position indexes the same list that was given to the adapter.
        HrBean hrBean = hrs.get(position);
        String userId = hrBean.user_id + "";
        String userHash = hrBean.hash;
        String mUserId = SP.create().get(
                "user_id");

        // Ids are compared as strings; a missing stored user_id never matches.
        if (userId.equals(mUserId)) {
            String type0 = SP.create().get(
                    "user_type");
            // An empty stored user_type counts as jobseeker, and the comparison ignores case.
            if (EmptyUtils.isEmpty(type0)) {
                type0 = "jobseeker";
            }
            Intent myIntent;
            if (type0.toLowerCase().equals(
                    "jobseeker")) {
                myIntent = new Intent(context,
                        JsMyIndexActivity_Version160.class);
            } else {
                myIntent = new Intent(context,
                        HrMyIndexActivity_Version160.class);
            }
            context.startActivity(myIntent);

        } else {
            // Another user's page needs both the id, as a string, and the hash.
            Intent intent2 = new Intent(context,
                    OtherUserIndexActivity_Version160.class);
            intent2.putExtra("userid", userId);
            intent2.putExtra("hash", userHash);
            context.startActivity(intent2);
        }
    }


}
