/*
 * Drives the jobseeker basic-information edit screen: it keeps one ProfileBean, shows its fields
 * through IBasicjobseekerView, and writes user edits back into that bean. Pickers, dialogs and
 * other activities gather each value, and their results come back through the public setters;
 * dialog results arrive through listeners attached in viewConstruct. didonResume must run after
 * setIView, because it loads the static lookup tables into data and then fills the view. A save
 * runs isParamsEmpty and then postData, and the next screen depends on nextIntent, parent and
 * finishDone. Avatar changes go through album or camera, then cropPicture, setHead and upLoadFile,
 * all sharing one image file at path.
 */
package com.torvolio.ui.presenter.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.Gson;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.bean.profilebean.ProfileIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.file.FileDao;
import com.torvolio.dao.modeldao.ChatCache;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.dao.modeldao.ProfileqrcodeCache;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.net.HttpNet;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.citychoose.view.CityAddActivity;
import com.torvolio.ui.activity.edtmobile.EditMobileActivity;
import com.torvolio.ui.activity.guide.bean.GuidCommonUtil;
import com.torvolio.ui.activity.infoedit.OptionsPage;
import com.torvolio.ui.activity.infoedit.ShortInputPage;
import com.torvolio.ui.activity.integration.activity.IntegralWebViewActivity;
import com.torvolio.ui.presenter.presview.IBasicjobseekerView;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.utils.logicenter.ProfileCenter;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.dialog_normal.SingleselectionsView;
import com.torvolio.widgets.dialog_numberpicker.CustomExperenceDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.SetDateDialog_NumberPicker;
import com.melnofen.rong.utils.RongStaticUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Holds the profile being edited and moves values between it, the view, helper activities and the
 * server; every Activity call casts context, so it must be an Activity.
 */
public class JsBasicinfoPresenter {
    public static final String Tag = JsBasicinfoPresenter.class.getSimpleName();

    private Context context;
    private IBasicjobseekerView view;
    /**
     * When non-null, a successful save starts this intent, finishes the current activity and calls
     * the application's exit; set for new users in the constructor or through setNextIntent.
     */
    private Intent nextIntent;
    private SingleselectionsView optionsView;
    private SetDateDialog_NumberPicker setBirthView;
    private CustomExperenceDialog_NumberPicker setWorktimeView;
    /**
     * Edited in place by every setter; null until setProfilebean supplies it or didonResume loads
     * it, and most request and set methods dereference it directly.
     */
    private ProfileBean profileBean;
    /**
     * Static lookup tables, filled only inside didonResume's delayed runnable; basicInfoInit and
     * requestStatus read its current_stat and degree_level maps.
     */
    private StaticDataBean data;
    /**
     * Optional owning presenter; save and validation paths use it to switch its indicator index or
     * to trigger uploadEidtedinfos.
     */
    private JobseekerProfileEditPresenter parent;
    /**
     * One file path shared by three steps: the camera writes its capture here, setHead saves the
     * cropped bitmap here, and upLoadFile sends this file.
     */
    private String path;
    public File photoFile;
    private Bitmap bmHeader;
    /**
     * Set by each user-facing setter except setMobile and setHead, and cleared only after a
     * successful save, so isEdit() tells callers whether unsaved changes exist.
     */
    private boolean isEdit = false;
    /**
     * Read after a successful save when a parent exists: true makes the parent upload its edited
     * infos, false moves it to index 1.
     */
    public boolean finishDone = false;
    /**
     * A non-empty value makes the save path set GuidCommonUtil.showFirstFialog before it starts
     * nextIntent.
     */
    private String jump_sign = "";
    /**
     * When true, a successful avatar upload returns RESULT_OK and finishes the activity instead of
     * showing a toast; a successful save also clears it.
     */
    public boolean isWebTask;
    private showSuccess showInterface;



    /**
     * Works out the avatar file under the app's external "img" directory and creates it if
     * missing, so the Uri handed to the camera in takeFromCamera names an existing file; an
     * IOException is only printed.
     */
    public JsBasicinfoPresenter(Context context) {
        this.context = context;
        path = context.getExternalFilesDir("/img").getPath() + "/jobseeker_header.jpg";
        photoFile=new File(path);
        if (!photoFile.exists())
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        // For a user the stored isNewUser flag marks as new, the default next screen is
        // MainOptimActivity, so the first successful save leaves for the main screen.
        Boolean isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));
        if (isNewUser) {
            nextIntent = new Intent(context, MainOptimActivity.class);
        }
        // Runs last because the dialogs it builds need the context stored above.
        viewConstruct();
    }

    /**
     * Builds the three dialogs once and wires their callbacks to setSex, setBirthday and
     * setWorktime, so values picked through requestSex, requestBirthday and requestWorktime reach
     * the bean and the view through those setters.
     */
    protected void viewConstruct() {
        optionsView = new SingleselectionsView(context);
        optionsView.setItemSelectedListener(new SingleselectionsView.itemSelectedListener() {
            @Override
            public void onItemSelected(String item, int position) {
                setSex(item);
            }
        });
        setBirthView = new SetDateDialog_NumberPicker(context, 18, 65);
        setBirthView.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {
            @Override
            public void onComplete(String birthDay) {
                setBirthday(birthDay);
            }
        });
        setWorktimeView = new CustomExperenceDialog_NumberPicker(context);
        setWorktimeView.setListener(new CustomExperenceDialog_NumberPicker.OnCompeteListener() {
            @Override
            public void onCompete(int months) {
                setWorktime(months);
            }
        });
    }

    public void setIView(IBasicjobseekerView view) {
        this.view = view;
    }

    public void setParent(JobseekerProfileEditPresenter parent) {
        this.parent = parent;
    }

    /**
     * Storing a profile here lets didonResume render it directly instead of requesting it through
     * ProfileCenter.
     */
    public void setProfilebean(ProfileBean profile, StaticDataBean data) {
        this.profileBean = profile;

    }

    public void setNextIntent(Intent intent) {
        this.nextIntent = intent;
    }

    /**
     * Reloads only when the root view is null or not yet visible, so returning to a screen that
     * already rendered does not fetch again; the work runs 500 ms later on a Handler after a
     * loading indicator is shown.
     */
    public void didonResume(final View loadView, final View ll_root) {
        if (ll_root == null || ll_root.getVisibility() != View.VISIBLE) {
            NetBaseHelper.setLoadView(null);
            NetBaseHelper.startLoading(context, "");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The static tables must be loaded before basicInfoInit, which looks up degree
                    // and status labels in them.
                    data = ConstDataCache.get(ConstDataCache.Column.ALL);
                    if (profileBean != null) {
                        basicInfoInit();
                        NetBaseHelper.loadingCompete();
                        if (ll_root != null)
                            ll_root.setVisibility(View.VISIBLE);
                    } else {
                        // No profile yet, so it is requested; on error the loading indicator is
                        // closed and the root stays hidden, so the next resume tries again.
                        ProfileCenter.requestProfile(context, new ProfileCenter.Callback() {
                            @Override
                            public void loadSuccess(LocalProfile localProfile) {
                                // The loaded profile replaces the field, so later edits and
                                // postData work on this object.
                                profileBean = localProfile.profileBean;
                                basicInfoInit();
                                NetBaseHelper.loadingCompete();
                                if (ll_root != null)
                                    ll_root.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void loadError(String err_msg) {
                                NetBaseHelper.loadingCompete();
                                XT.show(err_msg);
                            }
                        });
                    }
                }
            }, 500);
        }
    }

    public void didonPause() {
    }

    /**
     * Opens the city picker with an empty preselection and a limit of one city; the hosting
     * activity receives the result under request code 8.
     */
    public void setAddress() {
        ArrayList<City> city = new ArrayList<City>();
        Intent intent = new Intent(context, CityAddActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("max", 1);
        intent.putExtra("citytitle", "居住地");
        ((Activity) context).startActivityForResult(intent, 8);
    }

    /**
     * Opens a single-line input prefilled with the current name; the result comes back under
     * request code 1 and is expected to be passed to setName.
     */
    public void requestName() {
        Intent intent = new Intent(context, ShortInputPage.class);
        intent.putExtra("title_value", "姓名");
        intent.putExtra("default_value", profileBean.profile.name);
        intent.putExtra("hint_value", "请输入姓名");
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * Shows the two gender labels and, after show, preselects the one matching the stored code "F"
     * or "M"; a null or other code leaves no default.
     */
    public void requestSex() {
        ArrayList<String> sexs = new ArrayList<>();
        Collections.addAll(sexs, "男", "女");
        optionsView.setOptions(sexs);
        optionsView.show();
        if (profileBean.profile.sex != null) {
            if (profileBean.profile.sex.equals("F")) {
                optionsView.setDefault("女");
            } else if (profileBean.profile.sex.equals("M")) {
                optionsView.setDefault("男");
            }
        }
    }

    /**
     * The mobile editor returns under request code 2; setMobile is the setter for that value.
     */
    public void requestMobile() {
        Intent intent = new Intent(context, EditMobileActivity.class);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * Prefills the input only when the stored email passes FormatTools.isEmail, so a malformed
     * stored value is not offered as the default; the result returns under request code 4.
     */
    public void requestEmail() {
        Intent intent = new Intent(context, ShortInputPage.class);
        intent.putExtra("input_type", "email");
        intent.putExtra("title_value", "邮箱");
        if (!EmptyUtils.isEmpty(profileBean.profile.profile_email) && FormatTools.isEmail(profileBean.profile.profile_email))
            intent.putExtra("default_value", profileBean.profile.profile_email);
        intent.putExtra("hint_value", "请填写您的个人邮箱");
        ((Activity) context).startActivityForResult(intent, 4);
    }

    /**
     * Splits the stored date on "-", so "1990-05-12" presets 1990/5/12 and "1990-05" presets
     * 1990/5 with day 1; a non-numeric part throws NumberFormatException before the dialog shows.
     */
    public void requestBirthday() {
        if (!EmptyUtils.isEmpty(profileBean.profile.dateofbirth)) {
            String[] dates = profileBean.profile.dateofbirth.split("-");
            int year = Integer.parseInt(dates[0]);
            int month = Integer.parseInt(dates[1]);
            int day=1;
            if (dates.length==3){
                 day = Integer.parseInt(dates[2]);
            }

            setBirthView.setDefault(year, month,day);
        }
        setBirthView.show();
    }

    /**
     * Builds the same city-picker request as setAddress(), also with request code 8.
     */
    public void requestAddress() {
        ArrayList<City> city = new ArrayList<City>();
        Intent intent = new Intent(context, CityAddActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("max", 1);
        intent.putExtra("citytitle", "居住地");
        ((Activity) context).startActivityForResult(intent, 8);
    }

    /**
     * Passes the stored split values, which are -1 for a fresh graduate, as the dialog's starting
     * position.
     */
    public void requestWorktime() {
        setWorktimeView.setDefault(profileBean.profile.workYear, profileBean.profile.workMonth);
        setWorktimeView.show();
    }

    /**
     * Preselects the stored degree name when there is one; the picker returns under request code
     * 6.
     */
    public void requestHighestDegree() {
        Intent intent = new Intent(context, OptionsPage.class);
        intent.putExtra("contentType", "degree");
        intent.putExtra("hintValue", "请选择最高学历");
        intent.putExtra("titleValue", "最高学历");
        if (!EmptyUtils.isEmpty(profileBean.profile.highest_degree_level_name))
            intent.putExtra("defaultValue", profileBean.profile.highest_degree_level_name);
        ((Activity) context).startActivityForResult(intent, 6);
    }

    public void requestStatus() {
        Intent intent = new Intent(context, OptionsPage.class);
        intent.putExtra("titleValue", "求职状态");
        intent.putExtra("contentType", "jobstate");
        // Turns the stored status code into its label through the static table, so data must
        // already be loaded by didonResume; the picker returns under request code 14.
        String currentState = data.current_stat.get(profileBean.profile.current_stat);
        intent.putExtra("defaultValue", currentState);
        intent.putExtra("hintValue", "请选择您当前的求职状态");
        ((Activity) context).startActivityForResult(intent, 14);
    }

    /**
     * Stores the text as given, null included, while the view gets an empty string for null or
     * empty input.
     */
    public void setName(String text) {
        isEdit = true;
        XL.d(Tag, "setName -> " + text);
        profileBean.profile.name = text;
        if (!EmptyUtils.isEmpty(text)) {
            view.setUserName(text);
        } else view.setUserName("");
    }

    /**
     * Any label other than "男" is stored as "F", so only the two labels offered by requestSex give
     * the intended code.
     */
    public void setSex(String text) {
        isEdit = true;
        if (text.equals("男"))
            profileBean.profile.sex = "M";
        else
            profileBean.profile.sex = "F";
        view.setSex(text);
    }

    /**
     * The status is decided before the stored email is overwritten on the last line: re-entering
     * the same address keeps its approved value, and a new or first address shows 0; an empty
     * entry hides the status.
     */
    public void setEmail(String text) {
        isEdit = true;
        if (!EmptyUtils.isEmpty(text)) {
            view.setEmail(text);

            if (profileBean.profile.profile_email == null)
                view.setEmailStatus(0);
            else if (profileBean.profile.profile_email.equals(text))
                view.setEmailStatus(profileBean.profile.approved);
            else
                view.setEmailStatus(0);
        } else {
            view.setEmail("");
            view.setEmailStatusVisibility(View.GONE);
        }
        profileBean.profile.profile_email = text;
    }

    /**
     * Leaves isEdit unchanged, unlike the other setters.
     */
    public void setMobile(String text) {
        profileBean.profile.phone = text;
        if (!EmptyUtils.isEmpty(text)) {
            view.setMobile(text);
        } else view.setMobile("");
    }

    public void setBirthday(String text) {
        isEdit = true;
        profileBean.profile.dateofbirth = text;
        view.setBirthday(text);
    }

    /**
     * The id is parsed as an int, so a non-numeric id throws before anything is stored or shown.
     */
    public void setJobstatue(String status, String id) {
        isEdit = true;
        profileBean.profile.current_stat = Integer.parseInt(id);
        if (EmptyUtils.isEmpty(status))
            view.setJobstate("");
        else
            view.setJobstate(status);
    }

    /**
     * Stores the total and its split and builds the label: 26 months gives year 2, month 2 and
     * "2年2月"; 12 gives "1年"; 5 gives "5月". Zero or negative stores -1 in all three fields, which
     * postData sends as empty year and month with fresh_graduate "1".
     */
    public void setWorktime(int months) {
        isEdit = true;
        if (months <= 0) {
            profileBean.profile.workMonth = -1;
            profileBean.profile.workYear = -1;
            profileBean.profile.workexp = -1;
            view.setWorkTime("应届毕业生");
        } else {
            int year = months / 12;
            int month = months % 12;
            profileBean.profile.workexp = months;
            profileBean.profile.workYear = year;
            profileBean.profile.workMonth = month;
            String time = null;

            if (year != 0) time = year + "年";
            if (month != 0) {
                if (time != null)
                    time = time + month + "月";
                else
                    time = month + "月";
            }
            view.setWorkTime(time==null?"":time);
        }
    }

    /**
     * Keeps the label and the numeric level together; postData sends only the level, while
     * validation checks the label.
     */
    public void setDegree(String value, int key) {
        isEdit = true;
        XL.d(Tag, value + " " + key);
        profileBean.profile.highest_degree_level_name = value;
        profileBean.profile.highest_degree_level = key;
        view.setHeighestDegree(value);

    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Reads the cropped bitmap from the "data" extra, which cropPicture requests with return-data,
     * saves it to path and uploads it. The avatar name stays null until the upload returns a new
     * one.
     */
    public void setHead(Intent data) {
        profileBean.profile.avatar = null;
        if (bmHeader != null);
        bmHeader = data.getParcelableExtra("data");
        FileDao fileDao = FileDao.create();
        fileDao.saveFile(Bitmap.class, bmHeader, path);
        System.gc();
        upLoadFile();
    }

    /**
     * Stores the combined address as state, space, city, and parses the state id as an int, which
     * throws on a non-numeric id. When city and state are equal only the state is shown, so the
     * name is not repeated.
     */
    public void setAddress(City city, String state, String stateSId) {
        isEdit = true;
        profileBean.profile.address = state + " " + city.city;
        profileBean.profile.city = city.city;
        profileBean.profile.id_city = city.cityid;
        profileBean.profile.state = state;
        profileBean.profile.id_state = Integer.parseInt(stateSId);

        if (city.city.equals(state))
            view.setAddress(profileBean.profile.state);
        else
            view.setAddress(profileBean.profile.address);
    }

    /**
     * Pushes each stored field to the view only when it is present, so blank fields keep whatever
     * the view shows. It also normalises the bean on the way, which later validation and postData
     * depend on.
     */
    private void basicInfoInit() {
        if (profileBean != null) {
            // The stored avatar is a relative name; the view gets it prefixed with
            // Constant.URL.ImageBaseUrl.
            if (!EmptyUtils.isEmpty(profileBean.profile.avatar)) {
                XL.d(Tag, "imgUrl --> " + profileBean.profile.avatar);
                String imgUrl = Constant.URL.ImageBaseUrl + profileBean.profile.avatar;
                view.setIvHeader(imgUrl);
            }

            ProfileIntro profile_intro = profileBean.profile;
            if (!EmptyUtils.isEmpty(profile_intro.name)) {
                XL.d(Tag, "setName Basicinit-> " + profile_intro.name);
                view.setUserName(profile_intro.name);
            }

            if (!EmptyUtils.isEmpty(profile_intro.dateofbirth)) {
                // "0000-00-00" counts as no birthday: it is nulled in the bean so isParamsEmpty
                // asks for it, and the view shows empty.
                if (profile_intro.dateofbirth.equals("0000-00-00")){
                    profile_intro.dateofbirth=null;
                    view.setBirthday("");
                }
                else
                    view.setBirthday(profile_intro.dateofbirth);
            }

            if (profile_intro.sex != null) {
                if (profile_intro.sex.equals("F"))
                    view.setSex("女");
                else if (profile_intro.sex.equals("M"))
                    view.setSex("男");
            }

            if (!EmptyUtils.isEmpty(profile_intro.phone))
                view.setMobile(profile_intro.phone);

            if (!EmptyUtils.isEmpty(profile_intro.profile_email) && FormatTools.isEmail(profile_intro.profile_email)) {
                view.setEmail(profile_intro.profile_email);
                view.setEmailStatus(profile_intro.approved);
            }
            // -1 marks a fresh graduate. For any other value, workYear and workMonth are derived
            // here from workexp, for example 30 gives 2 and 6, so requestWorktime and postData see
            // consistent values. A value of 0 shows an empty label.
            if (profile_intro.workexp == -1) {
                view.setWorkTime("应届毕业生");
            } else {
                int year = profile_intro.workexp / 12;
                int month = profile_intro.workexp % 12;
                profileBean.profile.workYear = year;
                profileBean.profile.workMonth = month;
                String time = null;

                if (year != 0) time = year + "年";
                if (month != 0) {
                    if (time != null)
                        time = time + month + "月";
                    else
                        time = month + "月";
                }
                view.setWorkTime(time==null?"":time);
            }

            // When the profile has only a level number, the name is looked up in the static table
            // and written back, so the degree check in isParamsEmpty passes for that level.
            if (!EmptyUtils.isEmpty(profile_intro.highest_degree_level_name))
                view.setHeighestDegree(profile_intro.highest_degree_level_name);
            else {
                XL.d(Tag, new Gson().toJson(data.degree_level) + " " + profile_intro.highest_degree_level);
                String degreeName = data.degree_level.get(profile_intro.highest_degree_level);
                if (!EmptyUtils.isEmpty(degreeName)) {
                    profile_intro.highest_degree_level_name = degreeName;
                    view.setHeighestDegree(degreeName);
                }
            }

            String address;
            // Uses the same rule as setAddress(City,...): state alone when it equals the city,
            // otherwise state and city separated by a space.
            if (!EmptyUtils.isEmpty(profile_intro.state)) {
                if (profile_intro.state.equals(profile_intro.city)) {
                    address = profile_intro.state;
                } else {
                    address = profile_intro.state + " " + profile_intro.city;
                }
                view.setAddress(address);
            }
            String currentState = data.current_stat.get(profile_intro.current_stat);
            XL.d(Tag, new Gson().toJson(data.current_stat) + " profile_intro.curr_stat " + profile_intro.current_stat);
            if (!EmptyUtils.isEmpty(currentState))
                view.setJobstate(currentState);
        }
    }

    /**
     * A plain image pick; the chosen Uri returns under request code 17, and cropPicture takes such
     * a Uri.
     */
    public void takeFromAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        ((Activity) context).startActivityForResult(intent, 17);
    }

    /**
     * The camera writes the full image into photoFile, which is the same file as path, and returns
     * under request code 18.
     */
    public void takeFromCamera() {
        Intent intent = new Intent();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity) context).startActivityForResult(intent, 18);
    }

    /**
     * Asks for a square crop of 350 by 350 delivered as a bitmap in the result; the result comes
     * back under request code 19 and setHead reads it.
     */
    public void cropPicture(Uri uri) {
        XL.d("Camera", "cropPicture Camera Picture ");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//可剪裁

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置要显示的头像的大小
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);//true:返回bitmap false:需要设置uri接受
        ((Activity) context).startActivityForResult(intent, 19);
    }

    /**
     * Returns true when a required field is missing. Fields are checked in a fixed order, and only
     * the first missing one is reported, in a non-cancelable dialog. The save button is then
     * re-enabled, and 500 ms later the parent is switched to index 0. A null profile returns true
     * with no dialog.
     */
    public boolean isParamsEmpty() {
      if (profileBean != null && profileBean.profile != null) {
            boolean isEmpty = true;
            // Email is required only when the stored isNewUser flag does not mark the user as new.
            boolean isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));

            CustomErrorDialog errorDialog = new CustomErrorDialog(context);
            errorDialog.setOnceSelector(null);
            errorDialog.setCancelable(false);
            errorDialog.setMsgCenter(true);
            errorDialog.setCanceledOnTouchOutside(false);
            // Created on the calling thread's looper; the delayed message lets the dialog appear
            // before the parent's indicator moves.
            final Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (parent!=null)
                        parent.setIndicatorIndex(0);
                }
            };
            if (EmptyUtils.isEmpty(profileBean.profile.name)) {
                errorDialog.setErrorMsg("请设置姓名");
                if (!errorDialog.isShowing()) errorDialog.show();
                view.setSaveClickable(true);
                handler.sendEmptyMessageDelayed(1,500);
            } else if (EmptyUtils.isEmpty(profileBean.profile.sex)) {
                errorDialog.setErrorMsg("请设置性别");
                if (!errorDialog.isShowing()) errorDialog.show();
                view.setSaveClickable(true);
                handler.sendEmptyMessageDelayed(1,500);
            } else if (EmptyUtils.isEmpty(profileBean.profile.phone)) {
                errorDialog.setErrorMsg("请设置手机号");
                if (!errorDialog.isShowing()) errorDialog.show();
                view.setSaveClickable(true);
                handler.sendEmptyMessageDelayed(1,500);
            } else if (!isNewUser && (EmptyUtils.isEmpty(profileBean.profile.profile_email) || !FormatTools.isEmail(profileBean.profile.profile_email))) {
                errorDialog.setErrorMsg("请设置邮箱");
                if (!errorDialog.isShowing()) errorDialog.show();
                view.setSaveClickable(true);
                handler.sendEmptyMessageDelayed(1,500);
            } else if (EmptyUtils.isEmpty(profileBean.profile.highest_degree_level_name)) {
                errorDialog.setErrorMsg("请设置最高学历");
                if (!errorDialog.isShowing()) errorDialog.show();
                view.setSaveClickable(true);
                handler.sendEmptyMessageDelayed(1,500);
            } else if (profileBean.profile.workexp == 0) {
                errorDialog.setErrorMsg("请设置工作经验");
                if (!errorDialog.isShowing()) errorDialog.show();
                view.setSaveClickable(true);
                handler.sendEmptyMessageDelayed(1,500);
            } else if (EmptyUtils.isEmpty(profileBean.profile.dateofbirth)) {
                errorDialog.setErrorMsg("请设置出生日期");
                if (!errorDialog.isShowing()) errorDialog.show();
                view.setSaveClickable(true);
                handler.sendEmptyMessageDelayed(1,500);
            } else if (EmptyUtils.isEmpty(profileBean.profile.state)) {
                errorDialog.setErrorMsg("请设置居住地");
                if (!errorDialog.isShowing()) errorDialog.show();
                view.setSaveClickable(true);
                handler.sendEmptyMessageDelayed(1,500);
            } else isEmpty = false;
            return isEmpty;
        } else {
          view.setSaveClickable(true);
          return true;
        }
    }

    /**
     * Sends the file at path under the form field "Filedata" to the "uploadphoto" endpoint with
     * the params signed by HttpNet. On error_code 0 it reads data.content.avatar and spreads it to
     * the view and to several caches. Other codes go to NetBaseHelper.codeError, and any parsing
     * exception is only printed.
     */
    private void upLoadFile() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params = HttpNet.signatureParams(params);
        String url = Constant.URL.BaseUrl + "uploadphoto";

        HttpNet.uploadFile(url, params, path, "Filedata", new HttpNet.StateListener() {

            @Override
            public void onSuccess(HttpNet.NetIntro intro) {
                XL.d(Tag, "fetch success " + intro.resJson);
                MobclickAgent.onEvent(context, "pipa_seeker_update_head_success");
                NetBaseHelper.loadingCompete();

                try {
                    JSONObject jsonObject = new JSONObject(intro.resJson);
                    int errorCode = jsonObject.getInt("error_code");
                    if (errorCode == 0) {
                        // The server's new avatar name replaces the one setHead cleared, so later
                        // saves and the chat update build their image URL from it.
                        jsonObject = jsonObject.getJSONObject("data").getJSONObject("content");
                        profileBean.profile.avatar = jsonObject.getString("avatar");
                        // Clears the image loader's cache and then shows the local bitmap, so a
                        // cached copy of the old avatar is not shown.
                        ImgLoader.clearCache();
                        view.setBmHeader(bmHeader);
                        SP.create().put("avatar", profileBean.profile.avatar);
                        // Prefers user_id and falls back to userid when updating the chat cache's
                        // logo.
                        if (!EmptyUtils.isEmpty(profileBean.profile.user_id))
                            ChatCache.updateIdLogo(profileBean.profile.user_id, profileBean.profile.avatar);
                        else
                            ChatCache.updateIdLogo(profileBean.profile.userid, profileBean.profile.avatar);
                        UserDataCache.updateUser(new String[]{profileBean.profile.avatar},
                                new UserDataCache.User[]{UserDataCache.User.Avatar});
                        // Calls cacheFailure on the profile and QR-code caches once the avatar has
                        // changed.
                        ProfileCacheUtils.cacheFailure();
                        ProfileqrcodeCache.cacheFailure();
                        // In web-task mode the screen returns RESULT_OK to its caller
                        // and finishes instead of showing a toast; the flag is cleared first so a
                        // second upload from this instance behaves normally.
                        if (isWebTask) {
                            isWebTask = isWebTask ? false : true;
                            Intent intent = new Intent(context,IntegralWebViewActivity.class);
                            ((Activity) context).setResult(Activity.RESULT_OK, intent);
                            ((Activity) context).finish();
                        }else{
                            XT.show("上传成功");
                        }
                    } else {
                        NetBaseHelper.codeError(jsonObject, context, errorCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPre(HttpNet.NetIntro intro) {
                XL.d(Tag, "start fetch to " + intro.url);
                XL.d(Tag, "fetch params " + intro.params);
                NetBaseHelper.setLoadView(null);
                NetBaseHelper.startLoading(context, "");
            }

            @Override
            public void onFailed(HttpNet.NetIntro intro) {
                NetBaseHelper.netError(context);

            }
        });
    }

    /**
     * Sends the whole basic section as a form. Negative markers become empty strings: marriage
     * below 0, current_stat of -1, and year or month of -1. fresh_graduate is "1" exactly when
     * workexp is -1. Address and summary have their spaces removed in the bean as well as in the
     * request, so "广东 深圳" is stored and sent as "广东深圳".
     */
    public void postData() {
        final String url = Constant.URL.BaseUrl + "saveprofile";
        HttpParams params = new HttpParams();
        params.put("section", "basic");
        params.put("action", "save");
        params.put("name", profileBean.profile.name);
        params.put("phone", profileBean.profile.phone);
        params.put("email", profileBean.profile.profile_email);
        params.put("sex", profileBean.profile.sex);
        params.put("dateofbirth", profileBean.profile.dateofbirth);
        if (profileBean.profile.marriage >= 0){
            params.put("marriage", "" + profileBean.profile.marriage);
        }else
            params.put("marriage", "");

        if (profileBean.profile.current_stat != -1){
            params.put("current_stat", "" + profileBean.profile.current_stat);
        }else
            params.put("current_stat", "");

        params.put("highest_degree_level", "" + profileBean.profile.highest_degree_level);
        params.put("workexp_year", profileBean.profile.workYear == -1 ? "" : "" + profileBean.profile.workYear);
        params.put("workexp_month", profileBean.profile.workMonth == -1 ? "" : "" + profileBean.profile.workMonth);
        params.put("fresh_graduate",profileBean.profile.workexp==-1?"1":"0");
        params.put("state", profileBean.profile.state);
        params.put("city", profileBean.profile.city);
        params.put("id_city", "" + profileBean.profile.id_city);
        params.put("id_state", "" + profileBean.profile.id_state);
        if (!EmptyUtils.isEmpty(profileBean.profile.address)) {
            profileBean.profile.address = profileBean.profile.address.replaceAll(" ", "");
            params.put("address", profileBean.profile.address);
        }else
            params.put("address", "");
        if (!EmptyUtils.isEmpty(profileBean.profile.summary)) {
            profileBean.profile.summary = profileBean.profile.summary.replaceAll(" ", "");
            params.put("summary", profileBean.profile.summary);
        }else
            params.put("summary", "");

        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<ProfileContent>(context, ProfileContent.class) {
            {
                // Runs in the anonymous callback's initializer, so the flag is set before the
                // request starts.
                isNeedLoadView = true;
            }

            @Override
            public void onSuccess(ProfileContent profileContent) {
                MobclickAgent.onEvent(context, "pipa_seeker_save_basic_success");
                NetBaseHelper.loadingCompete();
                ProfileDataLogic.saveProfile(profileBean);
                isWebTask=false;
                try {
                    // Picks userid first and user_id as the fallback, the opposite of the order
                    // used in upLoadFile.
                    String userid = EmptyUtils.isEmpty(profileBean.profile.userid) ? profileBean.profile.user_id : profileBean.profile.userid;
                    // The friend id is userid, "|" and the profile hash, with the avatar URL built
                    // from ImageBaseUrl.
                    RongStaticUtil.refFriendInfo(userid + "|" + profileBean.profile.hash, profileBean.profile.name, Uri.parse(Constant.URL.ImageBaseUrl + profileBean.profile.avatar));
                    SP.create().put("user_account", profileBean.profile.email);
                    UserDataCache.updateUser(new String[]{profileBean.profile.name, profileBean.profile.profile_email},
                            new UserDataCache.User[]{UserDataCache.User.Name, UserDataCache.User.Email});
                    final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                    cld.setMessage("保存成功");
                    cld.setCanceledOnTouchOutside(false);
                    cld.setCancelable(false);
                    cld.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dismisses only when the activity is not already finishing, since the
                            // branches below may finish it.
                            if (!((Activity) context).isFinishing())
                                cld.dismiss();
                            ProfileCacheUtils.cacheFailure();
                            isEdit = false;
                            // Clears isNewUser, so later constructions no longer set
                            // MainOptimActivity as the default next screen and isParamsEmpty
                            // starts requiring email.
                            SP.create().put("isNewUser", false);
                            // Three exits in priority order: nextIntent caches the profile, starts
                            // the next screen, finishes and exits; otherwise a parent is advanced;
                            // with neither, the activity just finishes.
                            if (nextIntent != null) {
                                LocalProfile local_profile = new LocalProfile();
                                local_profile.profileBean = profileBean;
                                ProfileCacheUtils.cacheProfile(local_profile);
                                System.out.println("=----------------============= "+jump_sign);
                                if(!EmptyUtils.isEmpty(jump_sign)){
                                    GuidCommonUtil.showFirstFialog=true;
                                 }
                                context.startActivity(nextIntent);
                                ((Activity) context).finish();
                                ((PipaApp) PipaApp.getInstance()).exit();
                            } else if (parent != null) {
                                if (finishDone)
                                    parent.uploadEidtedinfos();
                                else
                                    parent.setIndicatorIndex(1);
                            }else
                                ((Activity)context).finish();
                            view.setSaveClickable(true);
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Lets the base callback handle the server message, then closes loading and re-enables
            // save; isEdit stays true.
            @Override
            public void onServerError(String msg, int errCode) {
                super.onServerError(msg, errCode);
                NetBaseHelper.loadingCompete();
                view.setSaveClickable(true);
            }

            @Override
            public void onPreStart() {
                XL.d(Tag, "start fetch to " + url);
                XL.d(Tag, "fetch params " + params + "");
                NetBaseHelper.setLoadView(null);
                NetBaseHelper.startLoading(context, "");
            }

            // Shows a failure dialog for one second and re-enables save, so the user can try
            // again.
            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                NetBaseHelper.loadingCompete();
                // A failed request keeps the edited flag, so leaving the screen still prompts
                // about unsaved changes.
                final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                cld.setMessage("保存失败");
                cld.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((Activity) context).isFinishing())
                            cld.dismiss();
                    }
                }, 1000);
                view.setSaveClickable(true);
            }
        });
    }

    /**
     * Stores the callback given to setListener.
     */
    public void setListener(showSuccess showInterface) {
        this.showInterface = showInterface;
    }

    public void setJumpSign(String jump_sign){
        this.jump_sign=jump_sign;
    }

    /**
     * Callback that receives a message string.
     */
    public interface showSuccess {
        public void show(String msg);
    }
}
