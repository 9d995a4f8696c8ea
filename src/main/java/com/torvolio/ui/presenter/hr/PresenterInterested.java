/*
 * Supports the screen where a user edits job expectations: gender, cities, industries, positions
 * and companies. Each picker is a separate activity started for a result with its own request code
 * (26, 29, 16 or COMPANY), so the context must be an Activity, and the results come back to it.
 * genDer shows an in-place dialog instead. toSave sends the collected lists to the saveprofile
 * endpoint and, on success, hands the choices back to the caller and closes the screen. setView
 * must be called before genDer or toSave.
 */
package com.torvolio.ui.presenter.hr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.citychoose.view.CityAddActivity;
import com.torvolio.ui.activity.hr.CompanyAddActivity;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.industrychoose.view.IndustryAddActivity;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.activity.jobchoose.ui.JobSelectLevelOneActivity;
import com.torvolio.ui.jobchoosor.JobMenuEntrancesActivity;
import com.torvolio.ui.presenter.presview.IInterestefView;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.dialog_normal.GenderView;

import java.util.ArrayList;
import java.util.Collections;

public class PresenterInterested {

    private IInterestefView view;
    private Context context;
    private GenderView optionsView;
    /**
     * Request code for the company picker; the host activity's result handling has to use the same
     * value.
     */
    public static final int COMPANY=100001;

    public PresenterInterested(Context context) {
        this.context = context;
    }

    public void setView(IInterestefView interestedActivity) {
        this.view = interestedActivity;
    }

    /**
     * 显示性别对话框
     */
    public void genDer(String gender) {
        // A new dialog is built on each call, and the chosen text goes straight to view.setGender.
        optionsView = new GenderView(context);
        //dialog的监听
        optionsView.setItemSelectedListener(new GenderView.itemSelectedListener() {
            @Override
            public void onItemSelected(String text, int position) {
                view.setGender(text);
            }
        });
        ArrayList<String> options = new ArrayList<>();
        Collections.addAll(options, "不限", "男", "女");
        optionsView.setOptions(options);
        // gender must not be null, since trim is called on it; the default is matched against the
        // three options after trimming.
        optionsView.setDefault(gender.trim());
        optionsView.show();
    }

    /**
     * 城市选择
     *
     */
    public void chooseArea(ArrayList<City> cities) {
        Intent intent = new Intent(context, CityAddActivity.class);
        intent.putExtra("city", cities);
        // At most three cities can be picked; industries and companies below use the same limit of
        // 3.
        intent.putExtra("max", 3);
        intent.putExtra("citytitle","选择地区");
        ((Activity) context).startActivityForResult(intent, 26);
    }
    public void addCompany(ArrayList<String> cs) {
        Intent intent=new Intent(context, CompanyAddActivity.class);
        intent.putExtra("company", cs);
        intent.putExtra("num",3);
        ((Activity) context).startActivityForResult(intent, COMPANY);
    }

    /**
     * Gson turns these field names into the JSON keys of the request, so renaming a field changes
     * what the server receives.
     */
    class NeedCity {
       public String id_state;
        public String state;
        public String city;
        public String id_city;
    }
    class NeedIndustry {
        public String industry;
        public String id_industry;
    }
    class NeedJob {
        public int id_pos_type;
        public int id_pos2_type;
        public String id_pos_type_text;
    }

    /**
     * 保存数据
     *
     */
    public void toSave(final String gender, final ArrayList<City> city, final ArrayList<IndustryBean> industry, final ArrayList<SelectJobBean> job,final ArrayList<String> company) {
        String url = Constant.URL.BaseUrl + "saveprofile";
        HttpParams params = new HttpParams();
        params.put("section", "expection");
        params.put("action", "save");
        // 男 maps to M and 女 maps to F; anything else, including 不限, sends an empty sex value.
        if (gender.equals("男"))
            params.put("sex", "M");
        else if (gender.equals("女"))
            params.put("sex", "F");
        else
            params.put("sex", "");
        //行业信息
        ArrayList<NeedIndustry> indusdata = new ArrayList<>();
        for (IndustryBean itb : industry) {
            NeedIndustry nis = new NeedIndustry();
            nis.id_industry = String.valueOf(itb.id);
            nis.industry = itb.name;
            indusdata.add(nis);
        }
        //城市信息
        ArrayList<NeedCity> citydata = new ArrayList<>();
        for (City ct : city) {
            NeedCity  nc = new NeedCity();
            nc.id_state = String.valueOf(ct.provinceid);
            // String.valueOf turns a null object field into the text "null".
            nc.state = String.valueOf(ct.provincename);
            nc.city = String.valueOf(ct.city);
            nc.id_city = String.valueOf(ct.cityid);
            citydata.add(nc);
        }
        //职位信息
        ArrayList<NeedJob> jobdata = new ArrayList<>();
        for (SelectJobBean sjb : job) {
            NeedJob nj = new NeedJob();
            // A group_id of 0 means the position is itself first level: id_pos_id "7" gives 7/0.
            // Otherwise "12" and "345" give 12/345. Non-numeric ids throw NumberFormatException.
            int gid = Integer.parseInt(sjb.group_id);
            if (gid == 0) {
                nj.id_pos_type = Integer.parseInt(sjb.id_pos_id);
                nj.id_pos2_type = 0;
            } else {
                nj.id_pos_type = gid;
                nj.id_pos2_type = Integer.parseInt(sjb.id_pos_id);
            }
            nj.id_pos_type_text = sjb.position ;
            jobdata.add(nj);
        }

        // Each list is sent as one JSON array string; companies are a plain string array.
        params.put("locations", "" +new Gson().toJson(citydata));
        params.put("industries", "" + new Gson().toJson(indusdata));
        params.put("positions", "" + new Gson().toJson(jobdata));
        params.put("companies","" +new Gson().toJson(company));

        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context, Object.class) {
            {
                // Set in the anonymous class's initializer, so the base callback has the flag
                // before the request starts.
                isNeedLoadView = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onServerError(String msg, int code) {
                super.onServerError(msg, code);
                // The complete button is enabled again so the user can retry after an error. The
                // success path does not do this because the screen closes.
                view.setCompleteClickable(true);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String msg) {
                super.onFailure(error, statusCode, msg);
                final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                cld.setMessage("保存失败");
                cld.show();
                // The failure dialog closes after 1000 ms on the Handler of the thread that runs
                // this callback.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        cld.dismiss();
                    }
                }, 1000);
                view.setCompleteClickable(true);
            }


            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                cld.setMessage("保存成功");
                cld.show();
                // After one second the result carries gender, company, industry and job with
                // RESULT_OK, and the screen finishes; the city list is not put in the result.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        cld.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("gender", gender);
                        intent.putExtra("company",company);
                        intent.putExtra("industry",industry);
                        intent.putExtra("job", job);
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 添加行业
     *
     */
    public void chooseIndustry(ArrayList<IndustryBean> industries) {
        Intent intent = new Intent(context, IndustryAddActivity.class);
        intent.putExtra("industry", industries);
        intent.putExtra("max", 3);
        ((Activity) context).startActivityForResult(intent, 29);
    }

    /**
     * 添加职位
     *
     */
    public void addJob(ArrayList<SelectJobBean> job) {
        // The current selection is put in JobSelectLevelOneActivity's static field and also passed
        // as an extra, so both carry the same list.
        JobSelectLevelOneActivity.job=job;
        Intent intent=new Intent(context, JobMenuEntrancesActivity.class);
        // At most three positions can be selected.
        intent.putExtra("num",3);
        intent.putExtra("selected_jobs",job);
        ((Activity) context).startActivityForResult(intent, 16);
    }

}
