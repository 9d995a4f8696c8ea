/*
 * Manages a job seeker's skill list on an edit screen. It draws one tag per skill plus a trailing
 * add button, and fetches recommended skills from the server to show those not already listed. It
 * opens the skill edit page, applies the edited skill, deletes a skill on long press, and saves
 * the whole list to the saveprofile endpoint. The methods share the features list, whose last
 * element is the add placeholder, the tid-to-view map, lastSkill, which editSkill sets for
 * setSkill, and isChange, which close checks. setIView must be called before didonResume, because
 * drawing goes through the view.
 */
package com.torvolio.ui.presenter.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ResponseBean;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.bean.recommendbean.RecommendResponseBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.infoedit.SkillEditPage;
import com.torvolio.ui.presenter.presview.IFeaturejobseekerView;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.SortUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的特长的逻辑控制
 */
public class FeatureinfoPresenter {

    public static final String Tag = FeatureinfoPresenter.class.getSimpleName();
    private Context context;
    private IFeaturejobseekerView view;
    private JobseekerProfileEditPresenter parent;
    private ProfileBean profileBean;

    //特长的显示视图
    private ArrayList<SkillIntro> features;
    /**
     * Maps a skill tid to its tag view. Entries with equal tids overwrite each other, so only the
     * last drawn view per tid is kept.
     */
    private HashMap<Long, TextView> featuresMap;
    private GradientDrawable featureNormalD;//特长的正常背景
    /**
     * Built by addView from the server response, minus names already present in features. Rebuilt
     * from scratch on every response.
     */
    private ArrayList<SkillIntro> recommendFeatures;
    private HashMap<Long, TextView> recommendFeaturesMap;

    //前一个特长对象. 用于特长编辑的回显
    private SkillIntro lastSkill;
    //记录特长被改变
    private boolean isChange = false;
    /**
     * Public flag, initialized to false and not changed by the shown methods.
     */
    public boolean finishDone = false;

    /**
     * Expects an Activity as the context, because editSkill, close and the save callbacks cast it
     * to Activity.
     */
    public FeatureinfoPresenter(Context c) {
        this.context = c;
        featureNormalD = new GradientDrawable();
        featureNormalD.setShape(GradientDrawable.RECTANGLE);// 设置矩形
        featureNormalD.setStroke(DensityUtils.dp2px(1), Color.parseColor("#049ff1"));
        featureNormalD.setColor(Color.WHITE);
        viewConstruct();
    }

    private CustomErrorDialog deleteView;

    /**
     * 控件初始化
     */
    protected void viewConstruct() {

        // A single delete confirmation dialog reused for every skill. Each long press replaces its
        // listener, so a confirm deletes the skill pressed most recently.
        deleteView = new CustomErrorDialog(context, context.getResources().getString(R.string.ok),
                context.getResources().getString(R.string.cancel));
        deleteView.setErrorMsg("确定要删除么");
        deleteView.setCancelable(true);
        deleteView.setCanceledOnTouchOutside(false);
    }


    /****
     * 初始化 view
     *
     * @param v
     */
    public void setIView(IFeaturejobseekerView v) {
        this.view = v;
    }

    public void setParent(JobseekerProfileEditPresenter j) {
        this.parent = j;
    }

    /**
     * 设置profileBean
     *
     * @param bean
     */
    public void setProfilebean(ProfileBean bean) {
        this.profileBean = bean;
    }

    /**
     * 开始主页面的时候的事情 onresume调用
     */
    public void didonResume() {
        XL.d(Tag, "onResume");
        // Falls back to the cached local profile when setProfilebean was not called. loadSkills
        // must run before recommendSkills, so that addView can filter out the skills already
        // listed.
        if (profileBean == null) {
            LocalProfile mLocalproProfile = ProfileCacheUtils.getLocalProfile();
            profileBean = mLocalproProfile.profileBean;
        }
        loadSkills();
        recommendSkills();//刷新推荐特长
    }

    /***
     * 页面失去焦点的时候的事情
     */
    public void didonPause() {

    }


    /**
     * Builds the working list only once, while features is null. Later calls just redraw from that
     * in-memory list and ignore any newer profileBean.
     */
    public void loadSkills() {
        if (features == null) {
            if (profileBean == null)
                return;
            // The copy is shallow, so its SkillIntro objects are shared with profileBean.skills.
            // In-place edits such as lastSkill.copy therefore reach both lists, while adds and
            // removes do not.
            if (profileBean.skills != null) {
                // 复制原始特长数据
                features = new ArrayList<SkillIntro>(profileBean.skills);
                SortUtils.sortSkillExps(features);
            } else {
                features = new ArrayList<SkillIntro>();
            }
             // 添加 新增特长按钮
            features.add(new SkillIntro());
            featuresMap = new HashMap<Long, TextView>();
        }
        // Clears the tag container and re-adds every view, so each call rebuilds all tags. Old map
        // entries are replaced through put by tid.
        view.clearFeatures();
             // 循环创建视图特长
        for (final SkillIntro skill : features) {

            XL.d(Tag, "Skill -> " + (skill.name));

            TextView tvFeature = new TextView(context);
            tvFeature.setPadding(DensityUtils.dp2px(30), DensityUtils.dp2px(3),
                    DensityUtils.dp2px(30), DensityUtils.dp2px(5));
            tvFeature.setGravity(Gravity.CENTER);
            // A skill with tid -1 and no "is" value is drawn as the add button and gets no
            // long-press delete. Recommended skills set "is", so they always render as normal
            // tags.
            if (skill.tid == -1 && skill.is == null) {
                tvFeature.setTextSize(17);
                tvFeature.setBackground(context.getResources().getDrawable(R.drawable.skilladd_icon));
                tvFeature.setTextColor(Color.parseColor("#73c8f1"));
            } else {
                // Overrides the 30/3/30/5 dp padding set above with tighter 15/4/15/7 dp padding
                // for normal tags.
                tvFeature.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(4),
                        DensityUtils.dp2px(15), DensityUtils.dp2px(7));
                tvFeature
                        .setBackground(context.getResources().getDrawable(R.drawable.skill_item));
                tvFeature.setTextColor(Color.WHITE);
                tvFeature.setText(skill.name);
                tvFeature.setSingleLine(true);
                tvFeature.setEllipsize(TextUtils.TruncateAt.END);
                tvFeature.setTextSize(14);
                tvFeature.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        deleteView.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                            public void onClick(int selector) {
                                // Only selector 1 deletes. Any other choice leaves the list
                                // unchanged.
                                if (selector == 1) {
                                    deleteSkillData(skill);
                                }
                            }
                        });
                        deleteView.show();
                        return true;
                    }
                });
            }

            // Both the add button and normal tags open the editor. editSkill decides between add
            // and edit using the same tid/is test.
            tvFeature.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    editSkill(skill);
                }
            });
            view.addFeature(tvFeature);
            //特长的view集合
            featuresMap.put(skill.tid, tvFeature);
        }
    }
    /**
     * 加载推荐特长
     */
    public void recommendSkills(){
        // A GET with no parameters. Only error_code 0 updates the view, and other codes, network
        // failures and JSON errors leave the current recommendations on screen.
        String url = Constant.URL.BaseUrl + "getrecommendskills";
        HttpParams params = new HttpParams();
        PipaApp.getHttpClient().get(url, params,
                new TorvolioHttpCallBack<String>(context, String.class) {
                    @Override
                    public void onSuccess(String intro) {
                        try {
                            JSONObject jsonObject = new JSONObject(intro);
                            int errorCode = jsonObject.getInt("error_code");
                            Log.d("MainOptimActivity1", "C " + jsonObject.toString());
                            switch (errorCode) {
                                case 0:
                                    addView(jsonObject.toString());
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPreStart() {
                    }

                    @Override
                    public void onFailure(Throwable t, int errorCode, String errorMsg) {
                    }
                });
    }
    /**
     * 展示推荐页面
     *
     * @param rec_skill 添加展示推荐数据
     */
    private void addView(String rec_skill) {
        // Expects the same JSON text that recommendSkills received, with a data list of skill
        // names.
        Gson gson = new Gson();
        RecommendResponseBean recommendResponse = gson.fromJson(rec_skill.toString(), RecommendResponseBean.class);
        recommendFeatures = new ArrayList<SkillIntro>();
        recommendFeaturesMap = new HashMap<Long, TextView>();
        String namestr = "";
        if (features == null)
            return;
        for (SkillIntro ski : features) {
            // Joins all current names in lower case without separators. A recommendation is then
            // dropped if its text appears anywhere in that string. For example, with "JavaScript"
            // listed, "java" is dropped because "javascript" contains it.
            if (ski.name != null)
                namestr += ski.name.toLowerCase();
        }
        // Runs only after features exists; recommendSkills is started from didonResume after
        // loadSkills, so if loadSkills returned early on a null profileBean, features is still
        // null and addView has already returned above.
        for (int i = 0; i < recommendResponse.data.size(); i++) {
            if (!namestr.contains(recommendResponse.data.get(i).toLowerCase())) {
                // Fills in default experience values: exp 2, month 12 and level 普通. It also sets
                // "is" to the name, which keeps the tag from matching the add-button test in
                // loadSkills and editSkill.
                SkillIntro si = new SkillIntro();
                si.name = recommendResponse.data.get(i);
                si.exp = 2;
                si.month = 12;
                si.exp_level = "普通";
                si.isRec = true;
                si.is = recommendResponse.data.get(i);
                // These defaults travel with the skill if it is added and later saved by
                // postAllSkillData.
                si.isNetData = false;
                recommendFeatures.add(si);
            }
        }
        view.clearRecommendFeatures();
        for (final SkillIntro skill : recommendFeatures) {
            XL.d(Tag, "Skill -> " + (skill.name));

            TextView tvFeature = new TextView(context);
            tvFeature.setGravity(Gravity.CENTER);
            tvFeature.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(4),
                    DensityUtils.dp2px(15), DensityUtils.dp2px(7));
            tvFeature
                    .setBackground(context.getResources().getDrawable(R.drawable.skill_select));
            tvFeature.setTextColor(Color.parseColor("#666666"));
            tvFeature.setText(skill.name);
            tvFeature.setSingleLine(true);
            tvFeature.setEllipsize(TextUtils.TruncateAt.END);
            tvFeature.setTextSize(14);
            tvFeature.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A tap moves the recommendation into the user's list at once, with no edit
                    // page.
                    addSkill(skill);

                }
            });
            view.addRecommendSkill(tvFeature);
            //特长的view集合
            recommendFeaturesMap.put(skill.tid, tvFeature);
        }
    }
    private void addSkill(SkillIntro skill){
        // Inserts just before the trailing add placeholder. For example, [A, B, +] becomes [A, B,
        // R, +]. It then redraws the list and refetches recommendations, so the added name is
        // filtered out of the next response.
        features.add(features.size()-1,skill);
        recommendFeatures.remove(skill);
        loadSkills();
        recommendSkills();
    }
    private CustomErrorDialog errorDialog;//关闭特长编辑时弹出确定取消窗口

    /**
     * 修改或者添加新的特长
     *
     * @param skill tid为-1且is为null为添加
     */
    public void editSkill(SkillIntro skill) {
        // The add path clears lastSkill, so setSkill later appends a new skill instead of
        // overwriting one.
        if (skill.tid == -1 && skill.is == null) {
            lastSkill = null;
            // This limit is compared with the list size, which includes the placeholder.
            if (features.size() >= Integer.MAX_VALUE) {
                CustomErrorDialog errorDialog = new CustomErrorDialog(context);
                errorDialog.setCancelable(true);
                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.setOnceSelector(null);

                errorDialog.setErrorMsg("最多添加100个特长哦");
                errorDialog.show();
                return;
            }
        } else {
            // Remembers the tapped object itself, so setSkill can overwrite it in place and find
            // its tag view by its tid.
            lastSkill = skill;
        }
        Intent intent = new Intent(context, SkillEditPage.class);
        intent.putExtra("skill", skill);
        // Sends the whole list, including the placeholder, with request code 22, so the edit page
        // can see every existing skill.
        intent.putExtra("allskill", features);
        ((Activity) context).startActivityForResult(intent, 22);
    }

    /**
     * 删除某特长
     *
     * @param skill
     */
    public void removeSkill(SkillIntro skill) {
        // Looks up the view and removes the list entry by the skill's tid and equality. This
        // assumes the skill was drawn by loadSkills, so its tid is in featuresMap.
        view.removeFeature(featuresMap.get(skill.tid));
        featuresMap.remove(skill.tid);
        features.remove(skill);
    }

    /**
     * 设置特长
     *
     * @param skill 如果lastskill不为空，将skill的值复制到lastskill,否则添加新的值
     */
    public void setSkill(SkillIntro skill) {
        if (lastSkill != null) {
            // The view is fetched before copying, because copy may change lastSkill.tid and the
            // map is still keyed by the old tid.
            TextView skillView = featuresMap.get(lastSkill.tid);
            lastSkill.copy(skill);
            isChange = true;

            // Only the tag text is updated here. Other copied fields show on the next loadSkills
            // redraw.
            skillView.setText(lastSkill.name);
        } else {
            // Takes the placeholder off the end, appends the new skill, then puts the placeholder
            // back, keeping it last. The new tag only appears when loadSkills next runs, for
            // example from didonResume.
            SkillIntro add_skill = features.get(features.size() - 1);
            features.remove(features.size() - 1);
            features.add(skill);
            isChange = true;
            features.add(add_skill);
        }
    }

    /**
     * 退出特长编辑页面时的操作
     * 没改变Finish 改变就弹窗询问
     */
    public void close() {
        // Without any recorded change the activity finishes at once. Otherwise a dialog asks
        // first: selector 1 just closes the dialog, and any other choice finishes without saving.
        if (isChange) {
            errorDialog = new CustomErrorDialog(context, context.getResources().getString(R.string.error_dialog_cancel),
                    context.getResources().getString(R.string.error_dialog_determine));
            errorDialog.setCancelable(true);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.setErrorMsg(context.getResources().getString(R.string.error_dialog_content));
            errorDialog.show();
            errorDialog.setOnClickListener(new com.torvolio.widgets.dialog_normal.CustomErrorDialog.OnClickListener() {
                @Override
                public void onClick(int selector) {
                    if (selector == 1) {
                        errorDialog.dismiss();
                    } else {
                        ((Activity) context).finish();
                    }
                }
            });
        } else {
            ((Activity) context).finish();
        }
    }

    /**
     * 是否所有参数都为空
     *
     * @return true为空    不空为false
     */
    public boolean isParamsEmpty() {
        CustomErrorDialog errorDialog = new CustomErrorDialog(context);
        errorDialog.setCancelable(true);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setOnceSelector(null);
        // Size below 2 means only the add placeholder is left, that is, no real skill. A null
        // list, before loadSkills has built it, counts as empty too.
        if (features == null || features.size() < 2) {

            errorDialog.setErrorMsg("请至少添加一个您的特长");
            errorDialog.show();
            // After 250 ms, asks the parent presenter, if one was set, to switch to indicator
            // index 2.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (parent != null) {
                        parent.setIndicatorIndex(2);
                    }
                }
            }, 250);
            return true;
        }
        return false;
    }

    /**
     * 删除指定的特长
     *
     * @param skill 要删除的特长
     */
    public void deleteSkillData(SkillIntro skill) {
        // Matches names case-insensitively, so "Java" also removes "java". The placeholder has no
        // name check against skill.name because its own name is skipped when null.
        for (int i = 0; i < features.size(); i++) {
            SkillIntro si = features.get(i);
            if (si.name != null && si.name.toLowerCase().equals(skill.name.toLowerCase())) {  //删除指定的特长名称
                features.remove(i);
            }
        }
        // Redraws and refetches recommendations, because the deleted name may now be recommended
        // again.
        loadSkills();// 加载特长
        recommendSkills();//加载推荐特长 重新显示推荐特长 删除的特长有可能属于推荐项
        isChange = true;
    }

    /**
     * 整个章节的信息保存,添加特长
     */
    public void postAllSkillData() {
        String url = Constant.URL.BaseUrl + "saveprofile";
        HttpParams params = new HttpParams();
        params.put("section", "skills");
        params.put("action", "save");
        ArrayList<TreeMap<String, Object>> data = new ArrayList<TreeMap<String, Object>>();
        //将特长数据转为请求参数
        for (SkillIntro ab : features) {
            TreeMap<String, Object> answers = new TreeMap<String, Object>();

            // An entry with tid -1 is sent without skill_id. Entries that came from the server
            // keep their ids.
            if (ab.tid != -1) {
                answers.put("skill_id", "" + ab.tid);
            }
            answers.put("skill_name", ab.name);
            answers.put("skill_exp", ab.exp);
            answers.put("skill_exp_month", "" + ab.month);
            data.add(answers);
        }
        // The whole list is serialized as one JSON array string and sent in the single "skills"
        // parameter.
        String answerstr = new Gson().toJson(data);
        params.put("skills", answerstr);
        XL.d(Tag,
                "fetch requre --> "
                        +
                        params);
        PipaApp.getHttpClient().post(url, params,
                new TorvolioHttpCallBack<ResponseBean>(context, ResponseBean.class) {
                    {
                        // Runs in the anonymous subclass's initializer, so the loading view and
                        // its message are configured before the request starts.
                        isNeedLoadView = true;
                        setLoadingMsg("正在保存...");
                    }

                    public void onSuccess(String intro) {
                        XL.d(FeatureinfoPresenter.Tag,
                                "fetch success --> "
                                        + intro);

                        MobclickAgent.onEvent(context, "pipa_seeker_save_skill_success");
                        try {
                            JSONObject jsonObject = new JSONObject(intro);
                            // On error_code 0, a confirmation is shown for 1000 ms and then the
                            // activity finishes. Any other code shows the server's "error" text
                            // and keeps the screen open.
                            int errorCode = jsonObject.getInt("error_code");
                            switch (errorCode) {
                                case 0:
                                    final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                                    cld.setMessage("保存成功");
                                    cld.show();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // Skips dismissing the dialog when the activity is
                                            // already finishing, but still calls finish.
                                            if (!((Activity) context).isFinishing())
                                                cld.dismiss();
                                            ((Activity) context).finish();
                                        }
                                    }, 1000);
                                    break;
                                default:
                                    String errorMsg = jsonObject.getString("error");
                                    CustomErrorDialog errorDialog = new CustomErrorDialog(context);
                                    errorDialog.setOnceSelector(null);
                                    errorDialog.setErrorMsg(errorMsg);
                                    errorDialog.show();
                                    return;
                            }
                        } catch (Exception e) {
                            XL.e(FeatureinfoPresenter.Tag, e);
                        } finally {
                            // Runs on every path, including the early return and a parse failure,
                            // so the save button is always enabled again after a response.
                            view.setSaveClickable(true);
                        }
                    }

                    @Override
                    public void onServerError(String msg, int errorCode) {
                        super.onServerError(msg, errorCode);
                        // A server error also re-enables saving, after the base class has done its
                        // own handling.
                        view.setSaveClickable(true);
                    }

                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        XL.d(FeatureinfoPresenter.Tag,
                                "fail fetch to " + url);
                        XL.d(FeatureinfoPresenter.Tag
                                , "fetch params " + params);
                        // On failure, the button is enabled again and a failure message shows for
                        // about one second. Nothing is retried.
                        view.setSaveClickable(true);
                        final CustomLoadingDialog cld = new CustomLoadingDialog(context);
                        cld.setMessage("保存失败");
                        cld.show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (!((Activity) context).isFinishing())
                                    cld.dismiss();
                            }
                        }, 1000);
                    }
                });
    }
}
