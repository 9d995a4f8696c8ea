/*
 * Loads a job seeker's expectation section (salary, desired position, work cities, industry, job
 * type and start time) into an IExpecjobseekerView, opens picker screens to change each entry and
 * posts the section to the server. The host wires it with setIView, setParent or setNextIntent and
 * setProfilebean, then calls didonResume, which fills the view through expecinfoInit and fetches
 * the profile first if none was given. Each request method starts a picker for a result, and the
 * host feeds the returned values into the matching set method. Those set methods update both the
 * string fields that postData sends and profileBean.expections, which the pickers read back as
 * defaults. The set methods dereference profileBean.expections, so they need expecinfoInit to have
 * run, because it creates an empty Expections when the profile has none.
 */
package com.torvolio.ui.presenter.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.EntryDeadline;
import com.torvolio.bean.profilebean.ExpectLocatValue;
import com.torvolio.bean.profilebean.ExpectedIndustry;
import com.torvolio.bean.profilebean.ExpectedJobtype;
import com.torvolio.bean.profilebean.ExpectedJobtypes;
import com.torvolio.bean.profilebean.ExpectedSalary;
import com.torvolio.bean.profilebean.Expections;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ResponseBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.dao.modeldao.RecjobsCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.citychoose.view.CityAddActivity;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.industrychoose.view.IndustryAddActivity;
import com.torvolio.ui.activity.infoedit.OptionsPage;
import com.torvolio.ui.activity.infoedit.ShortInputPage;
import com.torvolio.ui.activity.jobseeker.JsExpectioneditEditActivity;
import com.torvolio.ui.jobchoosor.JobMenuEntrancesActivity;
import com.torvolio.ui.presenter.presview.IExpecjobseekerView;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.logicenter.ProfileCenter;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpecinfoPresenter
{

    public static final String Tag = ExpecinfoPresenter.class.getSimpleName();
    /**
     * Read only after a successful save when a parent presenter is set: true makes the parent
     * upload all edited sections, false moves its indicator to index 2.
     */
    public boolean finishDone = false;

    private IExpecjobseekerView view;
    private ProfileBean profileBean;
    private StaticDataBean data;

    /**
     * The String fields below are exactly what postData sends. entryDeadline, expectJobtype and
     * expectIndustry hold option ids, not display text. expectSalary is a numeric string or null.
     * expectCitys holds city names joined by "、".
     */
    private String entryDeadline = "";
    private String expectSalary;
    private String expectJobtype = "";
    private String expectIndustry = "";
    private String expectCitys;

    /**
     * Set to true by every set method and cleared again after a save finishes, whether it
     * succeeded or failed.
     */
    private boolean isEdit;
    private Context context;

    private JobseekerProfileEditPresenter parent;

    /**
     * Bound to the thread that builds the presenter; it only delays the profile request in
     * didonResume.
     */
    private Handler handler = new Handler();
    private Intent nextIntent;

    /**
     * The two position ids stay -1 until setJobname runs. expecinfoInit fills only the position
     * text, so a loaded profile still needs a new position pick before postData will send.
     */
    private int id_pos2_type = -1;
    private int id_pos_type = -1;
    private String id_pos_type_text;

    ZeusLoadView loadView;

    public ExpecinfoPresenter(Context context)
    {
        this.context = context;
        loadView = new ZeusLoadView(context);
    }

    public void setIView(IExpecjobseekerView view)
    {
        this.view = view;
    }

    public void setParent(JobseekerProfileEditPresenter parent)
    {
        this.parent = parent;
    }

    public void setProfilebean(ProfileBean profile, StaticDataBean data)
    {
        this.profileBean = profile;
        this.data = data;
    }

    public void setNextIntent(Intent nextIntent)
    {
        this.nextIntent = nextIntent;
    }

    /**
     * Falls back to the cached static option tables when none were passed in, because
     * expecinfoInit and the pickers resolve ids through them.
     */
    public void didonResume()
    {
        if (data == null)
        {
            data = ConstDataCache.get(ConstDataCache.Column.ALL);
        }

        if (this.profileBean != null)
        {
            expecinfoInit();
        } else
        {
            // Without a profile, a loading view is shown and the profile request is deferred by 50
            // ms. On success the result is stored and the view is filled. On error the loading
            // view is only dismissed, profileBean stays null, and every request method then does
            // nothing.
            loadView.loadingText("").setLoading();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ProfileCenter.requestProfile(context, new ProfileCenter.Callback()
                    {
                        @Override
                        public void loadSuccess(LocalProfile localProfile)
                        {
                            loadView.dismiss();
                            profileBean = localProfile.profileBean;
                            expecinfoInit();
                        }

                        @Override
                        public void loadError(String errMsg)
                        {
                            loadView.dismiss();
                        }
                    });
                }
            }, 50);
        }
    }

    public void didonPause()
    {
    }

    /**
     * Opens a short text input and pre-fills it only when a salary is already known. Request code
     * 12 lets the host route the result back to setSalary.
     */
    public void requestSalary()
    {
        if (profileBean != null)
        {
            Intent intent = new Intent(context, ShortInputPage.class);
            intent.putExtra("title_value", "期望月薪");
            intent.putExtra("input_type", "salary");
            intent.putExtra("hint_value", "请输入期望月薪");
            if (!EmptyUtils.isEmpty(expectSalary))
            {
                intent.putExtra("default_value", expectSalary);
            }
            ((Activity) context).startActivityForResult(intent, 12);
        }
    }

    /**
     * Opens the position menu with "num" set to 1. The result for request code 10 is expected to
     * reach setJobname with the name and both ids.
     */
    public void requestJobname()
    {
        if (profileBean != null)
        {
            Intent intent = new Intent(context, JobMenuEntrancesActivity.class);
            intent.putExtra("num", 1);
            ((Activity) context).startActivityForResult(intent, 10);
        }
    }

    /**
     * Rebuilds the current selection from expectCitys so the picker starts with it: "A、B" becomes
     * two City objects that carry only a name. At most two cities may be chosen.
     */
    public void requestAddress()
    {
        if (profileBean != null)
        {
            ArrayList<City> city = new ArrayList<City>();

            if (!EmptyUtils.isEmpty(expectCitys))
            {
                String[] cityNames = expectCitys.split("、");
                for (String s : cityNames)
                {
                    City c = new City();
                    c.city = s;
                    city.add(c);
                }
            }
            Intent intent = new Intent(context, CityAddActivity.class);
            intent.putExtra("city", city);
            intent.putExtra("max", 2);
            intent.putExtra("citytitle", "期望工作地点");
            ((Activity) context).startActivityForResult(intent, 11);
        }
    }

    /**
     * The industry picker always starts with an empty preselection and allows a single choice.
     */
    public void requestIndustry()
    {
        if (profileBean != null)
        {
            ArrayList<IndustryBean> industry = new ArrayList<IndustryBean>();

            Intent intent = new Intent(context, IndustryAddActivity.class);
            intent.putExtra("industry", industry);
            intent.putExtra("max", 1);
            ((Activity) context).startActivityForResult(intent, 13);
        }
    }

    /**
     * The default is the stored job type text. If that text is empty, the stored id is looked up
     * in the static jobtype table. A missing or non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void requestJobtype()
    {
        if (profileBean != null)
        {
            Intent intent = new Intent(context, OptionsPage.class);
            intent.putExtra("titleValue", "工作性质");
            intent.putExtra("hintValue", "请选择工作性质");
            intent.putExtra("contentType", "jobtype");
            if (profileBean.expections.expect_jobtype != null)
            {
                String type = profileBean.expections.expect_jobtype.value.get("text");
                String tpKey = profileBean.expections.expect_jobtype.value.get("id");
                if (!EmptyUtils.isEmpty(type))
                {
                    intent.putExtra("defaultValue", type);
                } else
                {
                    String type1 = data.jobtype.get(Integer.parseInt(tpKey));
                    intent.putExtra("defaultValue", type1);
                }
            }
            ((Activity) context).startActivityForResult(intent, 23);
        }
    }

    /**
     * Mirrors requestJobtype for the start-time option: it prefers the stored text, falls back to
     * the static entry_deadline table by id, and uses request code 15.
     */
    public void requestChecktime()
    {
        if (profileBean != null)
        {
            Intent intent = new Intent(context, OptionsPage.class);
            intent.putExtra("titleValue", "到岗时间");
            intent.putExtra("hintValue", "请选择到岗时间");
            intent.putExtra("contentType", "checktime");
            if (profileBean.expections.entry_deadline != null)
            {
                String deadLine = profileBean.expections.entry_deadline.value.get("text");
                String dlKey = profileBean.expections.entry_deadline.value.get("id");
                if (!EmptyUtils.isEmpty(deadLine))
                {
                    intent.putExtra("defaultValue", deadLine);
                } else
                {
                    String deadLine1 = data.entry_deadline.get(Integer.parseInt(dlKey));
                    intent.putExtra("defaultValue", deadLine1);
                }
            }
            ((Activity) context).startActivityForResult(intent, 15);
        }
    }

    /**
     * A non-empty value is parsed as a long, so "8000" is stored as 8000L, and non-numeric text
     * throws NumberFormatException. An empty value stores -1, which expecinfoInit treats as no
     * salary because it shows only values above zero.
     */
    public void setSalary(String value)
    {
        isEdit = true;

        this.expectSalary = value;

        if (profileBean.expections.expect_salary == null)
            profileBean.expections.expect_salary = new ExpectedSalary();

        if (!EmptyUtils.isEmpty(value))
        {
            profileBean.expections.expect_salary.value = Long.parseLong(value);
        } else
            profileBean.expections.expect_salary.value = -1;
    }

    /**
     * Both ids must be numeric strings or parseInt throws. Only the name goes into the bean, under
     * the "jobtype" key that expecinfoInit reads back. The ids live only in the fields sent by
     * postData.
     */
    public void setJobname(String jobName, String id_pos2, String id_pos)
    {
        isEdit = true;
        this.id_pos_type_text = jobName;
        id_pos2_type = Integer.parseInt(id_pos2);
        id_pos_type = Integer.parseInt(id_pos);
        if (profileBean.expections.expect_jobtypes == null)
        {
            profileBean.expections.expect_jobtypes = new ExpectedJobtypes();
            profileBean.expections.expect_jobtypes.value = new HashMap<String, String>();
        }
        profileBean.expections.expect_jobtypes.value.put("jobtype", jobName);

    }

    /**
     * Only the id is written into the bean. expecinfoInit turns it back into text through the
     * static industry table.
     */
    public void setIndustry(String industry, String key)
    {
        isEdit = true;
        this.expectIndustry = key;
        if (profileBean.expections.expect_industry == null)
        {
            profileBean.expections.expect_industry = new ExpectedIndustry();
            profileBean.expections.expect_industry.value = new HashMap<String, String>();
        }
        profileBean.expections.expect_industry.value.put("id", key);
    }

    /**
     * Storing both text and id lets requestJobtype preset its default from the text without a
     * table lookup.
     */
    public void setJobtype(String jobtype, String key)
    {
        isEdit = true;
        this.expectJobtype = key;
        if (profileBean.expections.expect_jobtype == null)
        {
            profileBean.expections.expect_jobtype = new ExpectedJobtype();
            profileBean.expections.expect_jobtype.value = new HashMap<String, String>();
        }
        profileBean.expections.expect_jobtype.value.put("text", jobtype);
        profileBean.expections.expect_jobtype.value.put("id", key);
    }

    /**
     * Same pattern as setJobtype: text and id are stored so requestChecktime and expecinfoInit can
     * show the text directly.
     */
    public void setChecktime(String deadline, String key)
    {
        isEdit = true;
        this.entryDeadline = key;

        if (profileBean.expections.entry_deadline == null)
        {
            profileBean.expections.entry_deadline = new EntryDeadline();
            profileBean.expections.entry_deadline.value = new HashMap<String, String>();
        }
        profileBean.expections.entry_deadline.value.put("text", deadline);
        profileBean.expections.entry_deadline.value.put("id", key);
    }

    public void setAddress(City city, String state, String stateId)
    {
        isEdit = true;
        // Clears the loaded location list so a later expecinfoInit does not overwrite the newly
        // chosen cities with stale ones.
        profileBean.expections.expect_locations = null;

        // city.city carries all chosen names joined by "、". The view shows them separated by
        // spaces, so "A、B" appears as "A B". An empty choice sets expectCitys to null, which later
        // fails the check in isParamsEmpty.
        if (EmptyUtils.isEmpty(city.city))
        {
            view.setExpecAddress("");
            expectCitys = null;
        } else
        {
            expectCitys = city.city;
            String address = city.city.replaceAll("、", " ");
            view.setExpecAddress(address);
        }
    }

    public boolean isEdit()
    {
        return isEdit;
    }

    /**
     * Copies each present expectation into the view and the outgoing fields. A missing section
     * leaves that view field untouched, except salary, which is cleared. Ids without text are
     * resolved through the static tables, and parseInt throws on a non-numeric id.
     */
    private void expecinfoInit()
    {
        if (profileBean.expections != null)
        {

            if (profileBean.expections.expect_salary != null)
            {
                // Zero and the -1 that setSalary writes for "no salary" both show an empty field
                // and leave expectSalary null.
                if (profileBean.expections.expect_salary.value <= 0)
                {
                    expectSalary = null;
                    view.setExpecSalary("");
                } else
                {
                    // A stored 8000 becomes the string "8000" for display and upload.
                    expectSalary = profileBean.expections.expect_salary.value + "";
                    view.setExpecSalary(expectSalary);
                }
            } else
            {
                view.setExpecSalary("");
            }
            if (profileBean.expections.expect_jobtypes != null)
            {
                // An empty or missing "jobtype" entry clears the position field but still assigns
                // id_pos_type_text, so isParamsEmpty then reports the position as missing.
                id_pos_type_text =profileBean.expections.expect_jobtypes.value.get("jobtype");
                if (!EmptyUtils.isEmpty(id_pos_type_text)){
                    id_pos_type_text =profileBean.expections.expect_jobtypes.value.get("jobtype");
                    view.setExpecJobname(id_pos_type_text);
                }else {
                    view.setExpecJobname("");
                }

            }
            // Cities are joined with "、" to match the format setAddress and requestAddress use for
            // expectCitys, then shown space-separated.
            if (profileBean.expections.expect_locations != null)
            {
                StringBuffer sb = new StringBuffer();
                if (profileBean.expections.expect_locations.value != null)
                {
                    for (ExpectLocatValue value : profileBean.expections.expect_locations.value)
                    {
                        sb.append(value.city);
                        sb.append("、");
                    }

                    // Drops the trailing "、" appended after the last city, so two cities come out
                    // as "A、B". An empty value list leaves the buffer empty, which gives an empty
                    // address.
                    String address = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                    expectCitys = address;

                    address = address.replaceAll("、", " ");

                    view.setExpecAddress(address);
                }


            }

            // The industry is shown only when an id is stored. A null lookup result is passed to
            // the view as is.
            if (profileBean.expections.expect_industry != null)
            {
                String inKey = profileBean.expections.expect_industry.value.get("id");
                if (inKey != null)
                {
                    String industry = data.industry.get(Integer.parseInt(inKey));
                    expectIndustry = inKey;
                    view.setExpecIndustry(industry);
                }
            }
            // The stored text wins. Otherwise the static table is consulted, and expectJobtype is
            // kept only if that lookup yields text.
            if (profileBean.expections.expect_jobtype != null)
            {
                String type = profileBean.expections.expect_jobtype.value.get("text");
                String tpKey = profileBean.expections.expect_jobtype.value.get("id");
                if (!EmptyUtils.isEmpty(type))
                {
                    expectJobtype = tpKey;
                    view.setExpecJobtype(type);
                } else
                {
                    String type1 = data.jobtype.get(Integer.parseInt(tpKey));
                    if (!EmptyUtils.isEmpty(type1))
                    {
                        view.setExpecJobtype(type1);
                        expectJobtype = tpKey;
                    }
                }


            }
            if (profileBean.expections.entry_deadline != null)
            {

                String deadLine = profileBean.expections.entry_deadline.value.get("text");
                String dlKey = profileBean.expections.entry_deadline.value.get("id");
                if (!EmptyUtils.isEmpty(deadLine))
                {
                    entryDeadline = dlKey;
                    view.setExpecChecktime(deadLine);
                } else
                {
                    String deadLine1 = data.entry_deadline.get(Integer.parseInt(dlKey));
                    if (!EmptyUtils.isEmpty(deadLine1))
                    {
                        view.setExpecChecktime(deadLine1);
                        entryDeadline = dlKey;
                    }
                }
            }
        } else
        {
            // Creates an empty expectations object so later set calls can write into it.
            profileBean.expections = new Expections();
        }
    }

    /**
     * Returns true when something required is missing, and also when no profile is loaded.
     * Position text, cities and salary are checked in that order, and only the first missing one
     * is reported. Industry, job type and start time are not required.
     */
    public boolean isParamsEmpty()
    {
        boolean empty = true;
        if (profileBean != null)
        {
            CustomErrorDialog errorDialog = new CustomErrorDialog(context);
            errorDialog.setOnceSelector(null);
            errorDialog.setCancelable(false);
            errorDialog.setMsgCenter(true);
            errorDialog.setCanceledOnTouchOutside(false);
            // Whatever the message, the parent's indicator moves back to index 1 half a second
            // after the error dialog appears.
            Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    if (parent != null)
                        parent.setIndicatorIndex(1);

                }
            };
            XL.d(Tag,"ExpectJob --> "+id_pos_type_text);
            if (EmptyUtils.isEmpty(id_pos_type_text))
            {
                errorDialog.setErrorMsg("请设置期望职位");
                if (!errorDialog.isShowing())
                {
                    errorDialog.show();
                }
                handler.sendEmptyMessageDelayed(1, 500);
            } else if (EmptyUtils.isEmpty(expectCitys))
            {
                errorDialog.setErrorMsg("请设置期望工作地点");
                if (!errorDialog.isShowing())
                {
                    errorDialog.show();
                }
                handler.sendEmptyMessageDelayed(1, 500);
            } else if (EmptyUtils.isEmpty(expectSalary))
            {
                errorDialog.setErrorMsg("请设置期望月薪");
                if (!errorDialog.isShowing())
                    errorDialog.show();
                handler.sendEmptyMessageDelayed(1, 500);
            } else
                empty = false;
        }
        return empty;
    }

    public void postData()
    {
        // The flag is raised before any check, so it is set even when nothing is posted.
        PipaApp.RecChange = true;

        if (profileBean != null)
        {
            // The save button stays disabled from here on. It is re-enabled on the position guard,
            // on a server error and on failure, but not on success, because that path finishes the
            // activity.
            view.setSaveBtnClickable(false);
            // Both ids are set only by setJobname, so a position shown from a loaded profile alone
            // is not enough.
            if (id_pos2_type == -1 || id_pos_type == -1)
            {
                CustomErrorDialog errorDialog = new CustomErrorDialog(context);
                errorDialog.setOnceSelector(null);
                errorDialog.setErrorMsg("请更新您的职位");
                errorDialog.show();
                view.setSaveBtnClickable(true);
                return;
            }
            final String url = Constant.URL.BaseUrl + "saveprofile";
            HttpParams params = new HttpParams();
            // Sends the option ids, not their display text, for start time, job type and industry.
            // The salary may be null when it was never set.
            params.put("section", "expection");
            params.put("action", "save");
            params.put("entry_deadline", entryDeadline);
            params.put("expect_jobtype", expectJobtype);
            params.put("expect_industry", expectIndustry);
            params.put("expect_salary", expectSalary);
            params.put("expect_job", id_pos_type_text);
            params.put("expect_location", expectCitys);
            params.put("id_pos2_type", id_pos2_type);
            params.put("id_pos_type", id_pos_type);
            params.put("id_pos_type_text", id_pos_type_text);

            // The callback is built with this presenter's context, which the dismiss handler later
            // checks through TorvolioHttpCallBack.context.
            PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<ResponseBean>(context, ResponseBean.class)
            {
                @Override
                public void onSuccess(ResponseBean response)
                {
                    XL.d(Tag, "fetch success " + response);

                    NetBaseHelper.loadingCompete();
                    MobclickAgent.onEvent(context, "pipa_seeker_save_expect_success");
                    try
                    {
                        ProfileCacheUtils.cacheFailure();
                        RecjobsCacheUtils.cacheFailer();
                        final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                        cld.setMessage("保存成功");
                        // Routing happens when the success dialog closes. With a next intent,
                        // isNewUser is set to false and that screen starts. Otherwise a parent
                        // either uploads everything or advances to index 2, depending on
                        // finishDone. Otherwise an expectation edit activity with flag 1004
                        // returns RESULT_OK. The activity is finished in every case.
                        cld.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                isEdit = false;
                                if (nextIntent != null)
                                {
                                    Log.d("Magic","1");
                                    SP.create().put("isNewUser", false);
                                    context.startActivity(nextIntent);
                                } else if (parent != null)
                                {
                                    Log.d("Magic","2");
                                    if (finishDone)
                                    {
                                        parent.uploadEidtedinfos();
                                    } else
                                    {
                                        parent.setIndicatorIndex(2);
                                    }
                                } else if (TorvolioHttpCallBack.context instanceof JsExpectioneditEditActivity)
                                {
                                    if (((JsExpectioneditEditActivity) TorvolioHttpCallBack.context).flag == 1004)
                                    {
                                        Log.d("Magic","3");
                                        Intent tv_intent = new Intent();
                                        ((JsExpectioneditEditActivity) TorvolioHttpCallBack.context).setResult(Activity.RESULT_OK, tv_intent);
                                    }
                                }
                                ((Activity) context).finish();
                            }
                        });
                        cld.show();
                        // Closes the success dialog after one second, which triggers the routing
                        // above. It is skipped when the activity is already finishing.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!((Activity) context).isFinishing())
                                    cld.dismiss();
                            }
                        }, 1000);
                    } catch (Exception e)
                    {
                        XL.e(Tag, e);
                    }
                }

                @Override
                public void onPreStart()
                {
                    XL.d(Tag, "start fetch to " + url);
                    XL.d(Tag, "fetch params " + params);
                    // Clears any previous loading view so a fresh global loader is shown for this
                    // request.
                    NetBaseHelper.setLoadView(null);
                    NetBaseHelper.startLoading(context, "");
                }

                @Override
                public void onServerError(String errorMsg, int errorCode)
                {
                    // The base handler handles the server message; only the save button is
                    // restored here.
                    super.onServerError(errorMsg, errorCode);
                    view.setSaveBtnClickable(true);

                }

                // The failure dialog shows for one second without finishing the activity, so the
                // user can retry. isEdit is cleared here as well.
                @Override
                public void onFailure(Throwable throwable, int statusCode, String errorMsg)
                {
                    view.setSaveBtnClickable(true);
                    isEdit = false;

                    NetBaseHelper.loadingCompete();
                    final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                    cld.setMessage("保存失败");
                    cld.show();
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!((Activity) context).isFinishing())
                                cld.dismiss();
                        }
                    }, 1000);
                }
            });
        }
    }
}
