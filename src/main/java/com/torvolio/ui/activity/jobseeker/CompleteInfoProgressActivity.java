/*
 * Shows a job's interview questions for a jobseeker to answer and submits the answers. onCreate
 * reads the token and job ids from the intent and, 80 ms later, builds the views, wires the
 * listeners and calls requestInfos. That call fetches the question list from getinterviewlist and
 * hands it to initData through requestData. initData sorts the questions by alias into two general
 * lists, a skill list and a language list, and keeps a few questions aside. The fields holding
 * those lists, the token and errorCode are shared by the server callbacks, submitInfos,
 * onBackPressed and onActivityResult. submitInfos needs initData to have run: it checks every
 * answer, builds one JSON answer map and posts it to postinterview.
 */
package com.torvolio.ui.activity.jobseeker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.dialogs.ZeusToastView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.completeinfobean.CompleteInfoBean;
import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.userbean.UserBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.adapter.CompleteInfoAdapter;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.dialog_numberpicker.CustomSkillDialog_NumberPicker;
import com.torvolio.widgets.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back text, the complete text and the arrow row, which are all
 * routed through onClick.
 */
public class CompleteInfoProgressActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Request code that onActivityResult answers by writing the chosen province and cities into
	 * the EXPECTLOCATION question.
	 */
	public static final int FOR_ADDR = 1;
	/**
	 * Used both as the intent extra key and as the key read from the server's data object in
	 * requestInfos.
	 */
	public static final String OC_TOKEN = "token";
	public static final String JOB_INTRO = "job_intro";

	/**
	 * Each adapter backs one list view: Fir holds ENTRY_DEADLINE, SALARY and LOCATION; Sec holds
	 * WORK_EXP, DEGREE, AGE, MARRIAGE, CURRENT_SALARY, INDUSTRY, EXPECTLOCATION and any alias
	 * initData does not recognize.
	 */
	private CompleteInfoAdapter normalAdapterFir;
	private CompleteInfoAdapter normalAdapterSec;
	private CompleteInfoAdapter skillAdapter;
	private CompleteInfoAdapter langAdapter;
	
	private ArrayList<CompleteInfoQuestion> normalQuestionsFir;
	private ArrayList<CompleteInfoQuestion> normalQuestionsSec;
	private ArrayList<CompleteInfoQuestion> skillQuestions;
	private ArrayList<CompleteInfoQuestion> langQuestions;

	private MyListView lvNormalQuestionsFir;
	private MyListView lvNormalQuestionsSec;
	private MyListView lvSkillQuestions;
	private MyListView lvLangQuestions;

	private TextView tvComplete;
	private CustomErrorDialog errorDialog;
	/**
	 * Stays -1 until a submit returns. It becomes 0 on success or the server's code on a server
	 * error, and onBackPressed and the error dialog treat 0 and 40002 as a completed application.
	 */
	protected int errorCode = -1;

	private Handler handler = new Handler();

	private ImageView ivArrow;

	private LinearLayout layerArrow;
	private LinearLayout lvSkillFooterView;
	private TextView tvAddMoreSkill;
	private TextView tvSelection;

	private CustomSkillDialog_NumberPicker skillDialog = null;

	private Context context = this;
	/**
	 * Set by initData when any question in the second list has no usable answer, so that list
	 * starts expanded. Once true it stays true.
	 */
	private boolean isNeedExpand = false;
	private static final String Tag = CompleteInfoProgressActivity.class
			.getSimpleName();

	private String token;
	private String jobseekerId;
	private String jobId;
	private String compayId;
	private CompleteInfoBean completeInfoBean;
	private StaticDataBean staticDataBean;
	/**
	 * Sent as the start and count parameters of getinterviewlist. This class does not change them.
	 */
	private int start = 0;
	private int onceCount = 10;
	private View contentView;
	private CustomLoadingDialog loadingDialog;
	private TextView backTv;

	/**
	 * These three questions are kept out of every list view, but submitInfos still appends them so
	 * their answers are checked and sent.
	 */
	private CompleteInfoQuestion sexQuestion;
	private CompleteInfoQuestion schoolLevelQuestion;
	private CompleteInfoQuestion acceptQuestion;
	private Dao db;
	private View loadView;
	/**
	 * Template taken from the server's MORESKILL question. Each skill added through the dialog
	 * copies its text and choices.
	 */
	private CompleteInfoQuestion moreSkillQuestionDemo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_complete_info_progress);
		Global.RADIO_ID = R.id.applied_jobs;
		db = Dao.create(context);
		loadingDialog = new CustomLoadingDialog(this);
		loadingDialog.setMessage("");
		Intent data = getIntent();
		token = data.getStringExtra(OC_TOKEN);
		// When job_id is 0 or negative, the intro's own id is used as the job id. For example,
		// job_id 0 and id 57 give jobId "57".
		JobIntro jobIntro = (JobIntro) data.getSerializableExtra(JOB_INTRO);
		jobseekerId = jobIntro.jobseeker_id + "";
		jobId = jobIntro.job_id + "";
		if (jobIntro.job_id <= 0) {
			jobId = jobIntro.id + "";
		}
		compayId = jobIntro.company_id + "";
		loadingDialog.show();
		// View setup and the first request run 80 ms after the loading dialog is shown, not inside
		// onCreate.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initViews();
				initListeners();
				requestInfos();
			}
		}, 80);
		PipaApp.registerActivity(this);
	}

	private void initViews() {
		// The content stays hidden until initData fills the lists and makes it visible.
		contentView = ViewFindUtils.findViewById(R.id.rootview, context);
		contentView.setVisibility(View.GONE);
		backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		lvNormalQuestionsFir = (MyListView) ViewFindUtils.findViewById(
				R.id.lv_normal_questions_first, context);
		lvNormalQuestionsSec = (MyListView) ViewFindUtils.findViewById(
				R.id.lv_normal_questions_sec, context);
		tvComplete = (TextView) ViewFindUtils.findViewById(R.id.tv_complete,
				context);
		lvSkillQuestions = (MyListView) ViewFindUtils.findViewById(
				R.id.lv_skill_questions, context);
		lvLangQuestions = (MyListView) ViewFindUtils.findViewById(
				R.id.lv_lang_questions, context);
		ivArrow = (ImageView) ViewFindUtils.findViewById(R.id.iv_arrow,
				context);
		layerArrow = (LinearLayout) ViewFindUtils.findViewById(R.id.layer_arrow,
				context);
		loadView = ViewFindUtils.findViewById(R.id.rl_load,
				context);
		
		

		// Builds the skill list footer in code: a row 40 dp high with 15 dp side padding, the
		// add-skill label on the left and a grey selection text on the right. It is attached to
		// the skill list before that list's adapter is set.
		lvSkillFooterView = new LinearLayout(context);
		lvSkillFooterView.setPadding(DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15), 0);
		RelativeLayout contentLayer = new RelativeLayout(context);
		android.widget.LinearLayout.LayoutParams content_params = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dp2px(40));
		lvSkillFooterView.addView(contentLayer, content_params);
		tvAddMoreSkill = new TextView(context);
		tvAddMoreSkill.setText("添加技能+");
		tvAddMoreSkill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvAddMoreSkill.setTextColor(Color.parseColor("#049ff1"));
		tvAddMoreSkill.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams name_params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		name_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		contentLayer.addView(tvAddMoreSkill, name_params);

		tvSelection = new TextView(context);
		tvSelection.setText("");
		tvSelection.setTextColor(Color.parseColor("#959595"));
		tvSelection.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvSelection.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams selection_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		selection_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentLayer.addView(tvSelection, selection_params);
		lvSkillQuestions.addFooterView(lvSkillFooterView);
		
		normalAdapterFir = new CompleteInfoAdapter(context);
		lvNormalQuestionsFir.setAdapter(normalAdapterFir);
		normalAdapterSec = new CompleteInfoAdapter(context);
		lvNormalQuestionsSec.setAdapter(normalAdapterSec);
		skillAdapter = new CompleteInfoAdapter(context);
		lvSkillQuestions.setAdapter(skillAdapter);
		langAdapter = new CompleteInfoAdapter(context);
		lvLangQuestions.setAdapter(langAdapter);
		// This errorDialog is shared by the submit server-error path and the back confirmation.
		// Each of them sets its own message and click listener before showing it.
		skillDialog = new CustomSkillDialog_NumberPicker(context);
		errorDialog = new CustomErrorDialog(context);
		errorDialog.setLeftStr("确定");
		errorDialog.setRightStr("取消");
		errorDialog.setMsgCenter(true);
		errorDialog.setCancelable(true);
		errorDialog.setCanceledOnTouchOutside(false);
		
		lvNormalQuestionsFir.setVisibility(View.GONE);
	}

	private void initListeners() {
		backTv.setOnClickListener(this);
		tvComplete.setOnClickListener(this);
		layerArrow.setOnClickListener(this);
		// The footer opens the skill picker seeded with the MORESKILL template. The template only
		// exists after initData has run.
		lvSkillFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skillDialog.setData(moreSkillQuestionDemo);
				skillDialog.show();
			}
		});
		skillDialog.setOnCompleteListener(new CustomSkillDialog_NumberPicker.OnCompleteListener() {
			@Override
			public void onCompleted(String skillstr, String workyears,
					String currentskill) {
				// Rejects a skill whose name matches, ignoring case, the skill_name of any skill
				// already listed. For example "java" is refused when "Java" is present. That
				// covers the SKILL questions initData filled and the skills added earlier.
				for (CompleteInfoQuestion questionInfo : skillQuestions) {
					if (questionInfo.hidden_value != null
							&& questionInfo.hidden_value.get(
									"skill_name") != null
							&& questionInfo.hidden_value
									.get("skill_name").toLowerCase()
									.equals(skillstr.toLowerCase())) {
						CustomErrorDialog errorDialog = new CustomErrorDialog(
								context);
						errorDialog.setOnceSelector(null);
						errorDialog.setErrorMsg("请勿重复添加技能!");
						errorDialog.show();
						return;
					}
				}
				// The new skill keeps its name, level and experience under the same hidden_value
				// keys that submitInfos reads for MORESKILL.
				CompleteInfoQuestion newSkill = new CompleteInfoQuestion();
				newSkill.alias = "MORESKILL";
				newSkill.text_jobseeker = moreSkillQuestionDemo.text_jobseeker;
				newSkill.choices = moreSkillQuestionDemo.choices;
				newSkill.hidden_value = new HashMap<String, String>();
				newSkill.hidden_value.put("skill_name", skillstr);
				newSkill.hidden_value.put("skill_level", currentskill);
				newSkill.hidden_value.put("skill_exp", workyears);
				// workyears is a month count and must be a decimal integer, or parseInt throws.
				// For example 30 gives iy 2 and im 6, so the text reads name, "2年6月", then the
				// choice label for the chosen level.
				int iworkyears = Integer.parseInt(workyears);
				int iy = iworkyears / 12;
				int im = iworkyears % 12;
				String localShow = skillstr + " " + iy + "年" + im + "月 " + newSkill.choices.get(currentskill);
				newSkill.hidden_value.put("local_show", localShow);
				skillQuestions.add(newSkill);
				// A fresh adapter is built and set on the list, so the list re-reads the whole
				// skill list including the new item.
				skillAdapter = null;
				skillAdapter = new CompleteInfoAdapter(context);
				skillAdapter.setData(skillQuestions);
				lvSkillQuestions.setAdapter(skillAdapter);
				skillAdapter.notifyDataSetChanged();
			}
			@Override
			public void onBackClick(boolean isShow) {
			}
		});
	}

	private void requestInfos() {
		contentView.setVisibility(View.GONE);
		HttpParams params = new HttpParams();
		// With a token, only the token identifies the request. Without one, the company and job
		// ids are sent instead.
		if (token != null) {
			params.put("token", token);
		} else {
			params.put("companyid", compayId);
			params.put("jobid", jobId);
		}
		params.put("start", start + "");
		params.put("count", onceCount + "");
		String url = Constant.URL.BaseUrl + "getinterviewlist";
		PipaApp.getHttpClient().get(url, params,
				new TorvolioHttpCallBack<Object>(context, Object.class) {
					{
						setIsNeedLoadView(false);
					}

					@Override
					public void onSuccess(String t) {
						try {
							// The HTTP client's current cookie string is saved to preferences
							// before the body is parsed.
							SP.create().put(
									"cookie",
									PipaApp.getHttpClient().getHttpConfig()
											.getCookieString());
							JSONObject jsonObject = new JSONObject(t);
							int errorCode = jsonObject.getInt("error_code");
							if (errorCode == 0) {
								jsonObject = jsonObject.getJSONObject("data");
								// A token from the server only fills a token that was null. A
								// token passed in the intent is kept.
								if (jsonObject.has(OC_TOKEN)) {
									token = token == null ? jsonObject
											.getString(OC_TOKEN) : token;
								}
								JSONArray jsonArray = jsonObject
										.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject temp = jsonArray
											.getJSONObject(i);
									XL.d(Tag,
											"index " + i + " alias "
													+ temp.getString("alias"));
									// A hidden_value that is a plain string is wrapped as an
									// object, so Gson can read every hidden_value as a map. For
									// example "3" becomes {"local_show":"3"}. Object values
									// contain '{' and are left as they are in temp.
									String hiddenValue = null;
									if (temp.has("hidden_value")) {
										hiddenValue = temp
												.getString("hidden_value");
									}
									if (hiddenValue != null
											&& !hiddenValue.contains("{")) {
										JSONObject obj = new JSONObject();
										obj.put("local_show", hiddenValue);
										temp.put("hidden_value", obj);
									} else if (hiddenValue != null) {
										Map<String, String> mapValue = new Gson()
												.fromJson(
														hiddenValue,
														new TypeToken<Map<String, String>>() {
														}.getType());
										if (mapValue.size() == 0) {
											// 给mapValue 初始化一个，虽然为空但是能表明有个属性
											mapValue.put("local_show", null);
										}

									}
								}
								// The list is parsed only after the hidden_value rewrites above,
								// so they are part of the bean. Any exception in this block is
								// printed and reported through the error dialog.
								completeInfoBean = new Gson().fromJson(
										jsonObject.toString(),
										new TypeToken<CompleteInfoBean>() {
										}.getType());
								XL.d(Tag, "completeBean total "
										+ completeInfoBean.total);
								XL.d(Tag, "completeInfoBean --> "
										+ new Gson().toJson(completeInfoBean));
								requestData();
							} else {
								onServerError("加载失败", errorCode);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onServerError("加载失败", -1);
						}
					}

					// Any load error shows the callback's error view, and clicking it finishes the
					// activity, since nothing can be shown without the list.
					@Override
					public void onServerError(String errorMsg, int errorCode) {
						mErrorView.setOnceSelector(null);
						loadingDialog.dismiss();
						mErrorView.setErrorMsg(errorMsg);
						mErrorView.show();
						mErrorView.setOnClickListener(new CustomErrorDialog.OnClickListener() {
							@Override
							public void onClick(int position) {
								CompleteInfoProgressActivity.this.finish();
							}
						});
					}

					// On a transport failure, the message and code are shown together, and a click
					// also finishes the activity.
					@Override
					public void onFailure(Throwable throwable, int code,
							String message) {
						super.onFailure(throwable, code, message);
						loadingDialog.dismiss();
						mErrorView.setOnceSelector(null);
						mErrorView.setErrorMsg(message + " " + code);
						mErrorView.show();
						mErrorView.setOnClickListener(new CustomErrorDialog.OnClickListener() {
							@Override
							public void onClick(int position) {
								CompleteInfoProgressActivity.this.finish();
							}
						});
					}

				});
	}

	/**
	 * Reads the cached static data, including the province and city tables, before initData,
	 * because the EXPECTLOCATION lookups there need it.
	 */
	public void requestData() {
		staticDataBean = ConstDataCache
				.get(ConstDataCache.Column.ALL);
		initData();
		loadingDialog.dismiss();
	}

	public void initData() {
		contentView.setVisibility(View.VISIBLE);
		// The four lists are rebuilt on every call. The TreeMaps below fix the display order by
		// key, not by server order.
		normalQuestionsFir = new ArrayList<CompleteInfoQuestion>();
		normalQuestionsSec = new ArrayList<CompleteInfoQuestion>();
		skillQuestions = new ArrayList<CompleteInfoQuestion>();
		langQuestions = new ArrayList<CompleteInfoQuestion>();
		TreeMap<Integer, CompleteInfoQuestion> questionFirMap = new TreeMap<Integer, CompleteInfoQuestion>();
		TreeMap<Integer, CompleteInfoQuestion> questionSecMap = new TreeMap<Integer, CompleteInfoQuestion>();
		Iterator<CompleteInfoQuestion> iterator = completeInfoBean.list
				.iterator();
		while (iterator.hasNext()) {
			CompleteInfoQuestion question = iterator.next();
			// The MORESKILL question is removed from the bean's list and is not displayed. Choice
			// "1" is dropped from its choices before it becomes the template for added skills.
			if (question.alias.equals("MORESKILL")) {//所有的其他技能
				//移除other项
				iterator.remove();
				question.choices.remove("1");
				moreSkillQuestionDemo = question;
				continue;
			} else if (question.alias.equals("EXPECTLOCATION")) {//期望工作地点
				// Turns stored province and city ids into names from the static data. A missing
				// id, or no hidden_value at all, expands the second list. A non-numeric id makes
				// parseInt throw.
				if (question.hidden_value != null) {
					String provinceId = question.hidden_value
							.get("EXPECTLOCATION_PROVINCE_ID");
					String cityId = question.hidden_value
							.get("EXPECTLOCATION_CITY_ID");
					if (provinceId != null) {
						String province = staticDataBean.province
								.get(Integer.parseInt(provinceId));
						question.hidden_value.put("EXPECTLOCATION_PROVINCE",
								province);
					} else if (!isNeedExpand) {
						isNeedExpand = true;
					}
					if (cityId != null) {
						String city = staticDataBean.city
								.get(Integer.parseInt(cityId)).city;
						question.hidden_value.put("EXPECTLOCATION_CITY", city);
					} else if (!isNeedExpand) {
						isNeedExpand = true;
					}

				} else if (!isNeedExpand) {
					isNeedExpand = true;
				}
				questionSecMap.put(6, question);
				continue;
			} else if (question.alias.equals("SKILL")) {
				if (question.hidden_value == null) {
					question.hidden_value = new HashMap<String, String>();
				}
				question.hidden_value.put("skill_name", question.text_jobseeker);
				question.hidden_value.put("skill_level",
						question.hidden_value.get("exp"));
				question.hidden_value.put("skill_exp",
						question.hidden_value.get("exp_month"));
				// contains uses the bean's equals, so a question already in the list is not added
				// again.
				if (!skillQuestions.contains(question)) {//技能问题
					skillQuestions.add(question);
				}
				continue;
			} else if (question.alias.equals("LANG")) {//语言问题
				if (!langQuestions.contains(question)) {

					langQuestions.add(question);
				}
				continue;
			} else if (question.alias.equals("LOCATION")) {
				// Fixed keys 0 to 2 put the first list in the order ENTRY_DEADLINE, SALARY,
				// LOCATION. A second question with the same alias replaces the earlier one in the
				// map.
				questionFirMap.put(2, question);
				continue;
			} else if (question.alias.equals("ENTRY_DEADLINE")) {
				questionFirMap.put(0, question);
				continue;
			} else if (question.alias.equals("SALARY")) {
				questionFirMap.put(1, question);
				continue;
			} else if (question.alias.equals("WORK_EXP")) {
				questionSecMap.put(0, question);
				if (!isNeedExpand && question.hidden_value == null) {
					isNeedExpand = true;
				}
				continue;
			} else if (question.alias.equals("DEGREE")) {
				questionSecMap.put(1, question);
				// The same test repeats for each second-list alias: no hidden_value, or a
				// local_show that is "0" or empty, counts as unanswered and expands the list. Any
				// other value leaves isNeedExpand as it is.
				if (!isNeedExpand) {
					if (question.hidden_value == null) {
						isNeedExpand = true;
					} else if (!("0")
							.equals(question.hidden_value.get("local_show"))
							&& !TextUtils.isEmpty(question.hidden_value
									.get("local_show"))) {
						continue;
					} else {
						isNeedExpand = true;
					}
				}
				continue;
			} else if (question.alias.equals("AGE")) {
				// An AGE of "0000-00-00" or empty is set to null, so the adapter and submitInfos
				// treat it as not filled.
				if (question.hidden_value != null
						&& (("0000-00-00").equals(question.hidden_value
								.get("local_show")) || EmptyUtils
								.isEmpty(question.hidden_value.get("local_show")))) {
					question.hidden_value.put("local_show", null);
				}
				questionSecMap.put(2, question);
				if (!isNeedExpand) {
					if (question.hidden_value == null) {
						isNeedExpand = true;
					} else if (!("0000-00-00").equals(question.hidden_value
							.get("local_show"))
							&& !EmptyUtils.isEmpty(question.hidden_value
									.get("local_show"))) {
						continue;
					} else {
						isNeedExpand = true;
					}
				}
				continue;
			} else if (question.alias.equals("MARRIAGE")) {
				questionSecMap.put(3, question);
				if (!isNeedExpand) {
					if (question.hidden_value == null) {
						isNeedExpand = true;
					} else if (!("0")
							.equals(question.hidden_value.get("local_show"))
							&& !TextUtils.isEmpty(question.hidden_value
									.get("local_show"))) {
						continue;
					} else {
						isNeedExpand = true;
					}
				}
				continue;
			} else if (question.alias.equals("CURRENT_SALARY")) {
				questionSecMap.put(4, question);
				if (!isNeedExpand) {
					if (question.hidden_value == null) {
						isNeedExpand = true;
					} else if (!("0")
							.equals(question.hidden_value.get("local_show"))
							&& !TextUtils.isEmpty(question.hidden_value
									.get("local_show"))) {
						continue;
					} else {
						isNeedExpand = true;
					}
				}
				continue;
			} else if (question.alias.equals("INDUSTRY")) {
				questionSecMap.put(5, question);
				if (!isNeedExpand) {
					if (question.hidden_value == null) {
						isNeedExpand = true;
					} else if (!("0")
							.equals(question.hidden_value.get("local_show"))
							&& !TextUtils.isEmpty(question.hidden_value
									.get("local_show"))) {
						continue;
					} else {
						isNeedExpand = true;
					}
				}
				continue;
			} else if (question.alias.equals("ACCEPTEDTERMS")) {
				acceptQuestion = question;
				continue;
			} else if (question.alias.equals("SCHOOL_LEVEL")) {
				schoolLevelQuestion = question;
				continue;
			} else if (question.alias.equals("SEX")) {
				sexQuestion = question;
				// Without a server answer, SEX is filled from the local user row that matches the
				// saved account email: "M" gives "1", "F" gives "2", and a null sex or no row
				// gives "0". Any other sex value leaves the new map empty.
				if (sexQuestion.hidden_value == null) {
					String email = SP.create().get("user_account");
					List<UserBean> userBeans = db.selectDatas(UserBean.class,
							new String[] { "email" }, new String[] { email });
					sexQuestion.hidden_value = new HashMap<String, String>();
					if (userBeans != null && userBeans.size() >= 1) {
						if (userBeans.get(0).sex != null) {
							if (userBeans.get(0).sex.equals("M")) {
								sexQuestion.hidden_value.put("local_show", "1");
							} else if (userBeans.get(0).sex.equals("F")) {
								sexQuestion.hidden_value.put("local_show", "2");
							}
						} else {
							sexQuestion.hidden_value.put("local_show", "0");
						}
					} else {
						sexQuestion.hidden_value.put("local_show", "0");
					}
				}
				continue;
			} else {
				// Unrecognized aliases get a key of 1000 plus the current map size. The size only
				// grows, so each later one gets a larger key and they keep server order after the
				// known ones. For example, with three entries present the key is 1003.
				questionSecMap.put(1000 + questionSecMap.size(), question);
				if (!isNeedExpand) {
					if (question.hidden_value == null) {
						isNeedExpand = true;
					} else if (!("0")
							.equals(question.hidden_value.get("local_show"))
							&& !TextUtils.isEmpty(question.hidden_value
									.get("local_show"))) {
						continue;
					} else {
						isNeedExpand = true;
					}
				}
			}
		}
		
		// The first list is always shown, while the second list's visibility and the arrow icon
		// follow isNeedExpand.
		layerArrow.setVisibility(View.VISIBLE);
		normalQuestionsFir = new ArrayList<CompleteInfoQuestion>(questionFirMap.values());
		lvNormalQuestionsFir.setVisibility(View.VISIBLE);
		normalAdapterFir.setData(normalQuestionsFir);
		normalAdapterFir.setStaticData(staticDataBean);
		normalAdapterFir.notifyDataSetChanged();

		normalQuestionsSec = new ArrayList<CompleteInfoQuestion>(questionSecMap.values());
		normalAdapterSec.setData(normalQuestionsSec);
		normalAdapterSec.setStaticData(staticDataBean);
		normalAdapterSec.notifyDataSetChanged();

			
		if (isNeedExpand) {
			lvNormalQuestionsSec.setVisibility(View.VISIBLE);
			ivArrow.setBackgroundResource(R.drawable.ic_up);
		}else{
			lvNormalQuestionsSec.setVisibility(View.GONE);
			ivArrow.setBackgroundResource(R.drawable.ic_down);
		}
		skillAdapter.setData(skillQuestions);
		skillAdapter.notifyDataSetChanged();

		langAdapter.setData(langQuestions);
		langAdapter.notifyDataSetChanged();
	}

	private void submitInfos() {
		// Without a token nothing is sent. The dialog cannot be cancelled, and its click runs the
		// normal back handling.
		if (token == null) {
			CustomErrorDialog errorDialog = new CustomErrorDialog(this);
			errorDialog.setOnceSelector(null);
			errorDialog.setErrorMsg("无邀请码!");
			errorDialog.setCancelable(false);
			errorDialog.setCanceledOnTouchOutside(false);
			errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
				@Override
				public void onClick(int position) {
					onBackPressed();
				}

			});
			errorDialog.show();
			return;
		}
		// The order of this list sets which missing answer is reported first: skills, languages,
		// the first list, the second list, then sex, school level and accepted terms.
		ArrayList<CompleteInfoQuestion> allQuestions = new ArrayList<CompleteInfoQuestion>();
		allQuestions.addAll(skillQuestions);
		allQuestions.addAll(langQuestions);
		allQuestions.addAll(normalQuestionsFir);
		allQuestions.addAll(normalQuestionsSec);
		if (sexQuestion != null) {
			allQuestions.add(sexQuestion);
		}
		if (schoolLevelQuestion != null) {
			allQuestions.add(schoolLevelQuestion);
		}
		if (acceptQuestion != null) {
			allQuestions.add(acceptQuestion);
		}
		TreeMap<String, Object> answers = new TreeMap<String, Object>();
		ArrayList<CompleteInfoQuestion> moreSkillQuestions = new ArrayList<CompleteInfoQuestion>();
		TreeMap<String, String> moreSkillNameMap = new TreeMap<String, String>();
		TreeMap<String, String> moreSkillLevelMap = new TreeMap<String, String>();
		TreeMap<String, String> moreSkillExpMap = new TreeMap<String, String>();

		ArrayList<CompleteInfoQuestion> existedSkillQuestions = new ArrayList<CompleteInfoQuestion>();
		TreeMap<String, String> existedSkillNameMap = new TreeMap<String, String>();
		TreeMap<String, String> existedSkillLevelMap = new TreeMap<String, String>();
		TreeMap<String, String> existedSkillExpMap = new TreeMap<String, String>();

		ArrayList<CompleteInfoQuestion> langSkillQuestions = new ArrayList<CompleteInfoQuestion>();

		TreeMap<String, String> langSkillMap = new TreeMap<String, String>();
		
		ArrayList<CompleteInfoQuestion> certQuestions = new ArrayList<CompleteInfoQuestion>();
		
		TreeMap<String, String> certMap = new TreeMap<String, String>();
		
		// Checks each question by alias and sorts it into a bucket. The first invalid answer shows
		// a dialog and returns, so a partly valid form posts nothing.
		for (CompleteInfoQuestion question : allQuestions) {
			if (question.alias.equals("LANG")) {
				Map<String, String> map = question.hidden_value;
				if (map == null || EmptyUtils.isEmpty(map.get("local_show"))) {
					CustomErrorDialog errorDialog = new CustomErrorDialog(
							context);
					String errMsg = question.text_jobseeker + " 未填写";
					errorDialog.setOnceSelector(null);
					errorDialog.setErrorMsg(errMsg);
					errorDialog.show();
					return;
				}
				langSkillQuestions.add(question);
			} else if (question.alias.equals("MORESKILL")) {
				moreSkillQuestions.add(question);
			} else if (question.alias.equals("SKILL")) {
				Map<String, String> map = question.hidden_value;
				String oneSkill = map == null ? null : map.get("skill_level");
				if (EmptyUtils.isEmpty(oneSkill)) {
					CustomErrorDialog errorDialog = new CustomErrorDialog(
							context);
					String errMsg = "技能：" + question.text_jobseeker + " 未填写";
					errorDialog.setErrorMsg(errMsg);
					errorDialog.setOnceSelector(null);
					errorDialog.show();
					return;
				}
				existedSkillQuestions.add(question);
			} else if (question.alias.equals("EXPECTLOCATION")) {
				// EXPECTLOCATION entries are copied into answers under their own keys, skipping
				// local_show when other keys exist. A map with a single entry always fails through
				// the size check. For example {local_show:"x"} alone is reported as not filled, as
				// is any empty value.
				if (question.hidden_value == null || question.hidden_value.size() == 0) {
					CustomErrorDialog errorDialog = new CustomErrorDialog(
							context);
					String errMsg = question.text_jobseeker + " 未填写";
					errorDialog.setErrorMsg(errMsg);
					errorDialog.setOnceSelector(null);
					errorDialog.show();
					return;
				}
				for (Map.Entry<String, String> entry : question.hidden_value
						.entrySet()) {
					String key = entry.getKey();
					if (key.equals("local_show")
							&& question.hidden_value.size() > 1) {
						continue;
					}
					String value = entry.getValue();
					XL.d(Tag, "key --> " + key + question.text_jobseeker
							+ " --> " + value);
					if (!EmptyUtils.isEmpty(value)
							&& question.hidden_value.size() != 1) {
						answers.put(key, value);
					} else {
						CustomErrorDialog errorDialog = new CustomErrorDialog(
								context);
						String errMsg = question.text_jobseeker + " 未填写";
						errorDialog.setErrorMsg(errMsg);
						errorDialog.setOnceSelector(null);
						errorDialog.show();
						return;
					}
				}
			} else if (question.alias.equals("WORK_EXP")) {
				String monthsStr = question.hidden_value == null ? null
						: question.hidden_value.get("local_show");
				if (EmptyUtils.isEmpty(monthsStr)) {
					CustomErrorDialog errorDialog = new CustomErrorDialog(
							context);
					String errMsg = question.text_jobseeker + " 未填写";
					errorDialog.setErrorMsg(errMsg);
					errorDialog.setOnceSelector(null);
					errorDialog.show();
					return;
				}
				// "-1" is sent as 0 years and 0 months. Any other value is a month count split
				// into years and months; for example 27 gives WORK_EXP 2 and WORK_EXP_MONTHS 3,
				// both as integers.
				if (monthsStr.equals("-1")) {
					answers.put("WORK_EXP", "0");
					answers.put("WORK_EXP_MONTHS", "0");
					continue;
				}
				int months = Integer.parseInt(monthsStr);
				int year = months / 12;
				months = months % 12;
				answers.put("WORK_EXP", year);
				answers.put("WORK_EXP_MONTHS", months);
			} else if (question.alias.equals("LOCATION")) {
				// LOCATION is accepted only when local_show is non-empty and not "0". It has its
				// own message asking the user to set it.
				String key= question.hidden_value == null ? null : question.hidden_value.get("local_show");
				if (!EmptyUtils.isEmpty(key) && !key.equals("0")) {
					answers.put(question.alias,
							question.hidden_value.get("local_show"));
					continue;
				}else{
					CustomErrorDialog errorDialog = new CustomErrorDialog(
							context);
					String errMsg =  "请设置 " + question.text_jobseeker;
					errorDialog.setErrorMsg(errMsg);
					errorDialog.setOnceSelector(null);
					errorDialog.show();
					return;
				}
				
			} else if (question.alias.equals("CERTIFICATE")) {
				String answer = question.hidden_value == null ? null : question.hidden_value.get("local_show");
				if (EmptyUtils.isEmpty(answer)) {
					CustomErrorDialog errorDialog = new CustomErrorDialog(
							context);
					String errMsg = question.text_jobseeker + " 未填写";
					errorDialog.setErrorMsg(errMsg);
					errorDialog.setOnceSelector(null);
					errorDialog.show();
					return;
				}
				certQuestions.add(question);
			}

			else {
				// Every other alias, including SEX, SCHOOL_LEVEL and ACCEPTEDTERMS, needs a
				// non-empty local_show and is sent under its alias. A SEX of "0" passes, since it
				// is not empty.
				Map<String, String> map = question.hidden_value;
				if (map == null || EmptyUtils.isEmpty(map.get("local_show"))) {
					CustomErrorDialog errorDialog = new CustomErrorDialog(
							context);
					String errMsg = question.text_jobseeker + " 未填写";
					errorDialog.setErrorMsg(errMsg);
					errorDialog.setOnceSelector(null);
					errorDialog.show();
					return;
				}
				answers.put(question.alias, map.get("local_show"));
			}
		}

		// Added skills have no server id, so they are keyed by position, "1" to n, in the order
		// they were added.
		for (int i = 0; i < moreSkillQuestions.size(); i++) {
			CompleteInfoQuestion question = moreSkillQuestions.get(i);
			Map<String, String> map = question.hidden_value;
			String id = (i+1) + "";
			String skillName = map.get("skill_name");
			String skillLevel = map.get("skill_level");
			String skillExp = map.get("skill_exp");
			moreSkillNameMap.put(id, skillName);
			moreSkillLevelMap.put(id, skillLevel);
			moreSkillExpMap.put(id, skillExp);
		}
		answers.put("MORESKILL_NAME", moreSkillNameMap);
		answers.put("MORESKILL_LEVEL", moreSkillLevelMap);
		answers.put("MORESKILL_EXP", moreSkillExpMap);
		
		// Server skills are keyed by question id. Their experience map is sent under the plain
		// "SKILL" key, next to SKILL_NAME and SKILL_LEVEL.
		for (int i = 0; i < existedSkillQuestions.size(); i++) {
			CompleteInfoQuestion question = existedSkillQuestions.get(i);
			Map<String, String> map = question.hidden_value;
			String id = question.id +"";
			String skillName = map.get("skill_name");
			String skillLevel = map.get("skill_level");
			String skillExp = map.get("skill_exp");
			existedSkillNameMap.put(id, skillName);
			existedSkillLevelMap.put(id, skillLevel);
			existedSkillExpMap.put(id, skillExp);
		}
		answers.put("SKILL_NAME", existedSkillNameMap);
		answers.put("SKILL_LEVEL", existedSkillLevelMap);
		answers.put("SKILL", existedSkillExpMap);
		
		// Language and certificate answers are keyed by question id and carry the local_show
		// value. These maps are sent even when empty.
		for (int i = 0; i < langSkillQuestions.size(); i++) {
			CompleteInfoQuestion question = langSkillQuestions.get(i);
			Map<String, String> map = question.hidden_value;
			String id = question.id +"";
			String skillLevel = map.get("local_show");
			langSkillMap.put(id, skillLevel);
		}
		answers.put("LANG", langSkillMap);
		
		for (int i = 0; i < certQuestions.size(); i++) {
			CompleteInfoQuestion question = certQuestions.get(i);
			String answer = question.hidden_value.get("local_show");
			long id = question.id;
			certMap.put(id + "",answer);
		}
		answers.put("CERTIFICATE", certMap);

		// Gson writes the TreeMap with its keys sorted and each nested map as a JSON object. For
		// example {"LANG":{"12":"2"},"MORESKILL_NAME":{"1":"Go"},...}.
		String answerstr = new Gson().toJson(answers);

		// The identification fallback is the same as in requestInfos. employer_id, job_id and
		// jobseeker_id are always sent as well.
		HttpParams params = new HttpParams();
		if (token != null) {
			params.put("token", token);
		} else {
			params.put("companyid", compayId);
			params.put("jobid", jobId);
		}
		params.put("employer_id", compayId);
		params.put("job_id", jobId);
		params.put("jobseeker_id", jobseekerId);
		params.put("answers", answerstr);
		String url = Constant.URL.BaseUrl + "postinterview";
		PipaApp.getHttpClient().post(url, params,
				new TorvolioHttpCallBack<Object>(context, Object.class) {
					{
						setIsNeedLoadView(true);
					}

					// Disables the complete button while the post runs, so it cannot be sent
					// twice. Every callback below enables it again.
					@Override
					public void onPreStart() {
						super.onPreStart();
						tvComplete.setClickable(false);
					};

					@Override
					public void onSuccess(Object arg0) {
						super.onSuccess(arg0);
						tvComplete.setClickable(true);
						Global.RADIO_ID = R.id.applied_jobs;
						ZeusToastView mToastView = ZeusToastView.create(
								CompleteInfoProgressActivity.this, "提交成功！",
								1300);
						mToastView.getWindow().setGravity(Gravity.CENTER);
						mToastView.show();
						AppliedjobsCacheUtils.cacheFailer();
						errorCode = 0;
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(errorCode == 0){
									Intent data = new Intent();
									data.putExtra("completed", true);
									setResult(RESULT_OK, data);
									JobseekerHrQuestion.needRef =true;
									CompleteInfoProgressActivity.this.finish();
								}
							}
						}, 1500);
					}

					// Code 40002 gets its own message. Clicking the dialog finishes the activity
					// as completed only when the code is 0 or 40002; otherwise the listener does
					// nothing and the form stays open.
					@Override
					public void onServerError(String arg0, int arg1) {
						Global.RADIO_ID = R.id.applied_jobs;
						errorCode = arg1;
						tvComplete.setClickable(true);
						if(errorCode == 40002){
							errorDialog.setErrorMsg("已申请过该职位");
						}else{
							errorDialog.setErrorMsg(arg0);
						}
						errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
							@Override
							public void onClick(int position) {
								if(errorCode == 0|| errorCode==40002){
									Intent data = new Intent();
									data.putExtra("completed", true);
									setResult(RESULT_OK, data);
									JobseekerHrQuestion.needRef =true;
									CompleteInfoProgressActivity.this.finish();
								}
							}
						});
						errorDialog.show();
					};

					@Override
					public void onFailure(Throwable throwable, int code,
							String message) {
						super.onFailure(throwable, code, message);
						tvComplete.setClickable(true);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_complete:
			MobclickAgent.onEvent(context, "pipa_seeker_save_updateinfo");
			submitInfos();
			break;
		// The arrow row collapses or expands the second list by toggling visibility, and the icon
		// points up while the list is open.
		case R.id.layer_arrow:
			if(lvNormalQuestionsSec.getVisibility() == View.VISIBLE){
				lvNormalQuestionsSec.setVisibility(View.GONE);
				ivArrow.setBackgroundResource(R.drawable.ic_down);
			}else{
				lvNormalQuestionsSec.setVisibility(View.VISIBLE);
				ivArrow.setBackgroundResource(R.drawable.ic_up);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every path returns RESULT_OK, and the "completed" extra tells the caller the outcome. After
	 * edits, a success or 40002 closes at once as completed. Otherwise the shared dialog asks
	 * first, and index 1 closes with completed false. With no edits it closes at once with
	 * completed false.
	 */
	@Override
	public void onBackPressed() {
		Global.RADIO_ID =  R.id.applied_jobs;
		if(normalAdapterFir.isEdited || normalAdapterSec.isEdited || skillAdapter.isEdited || langAdapter.isEdited ){
			
			if(errorCode == 0 || errorCode == 40002){
				Intent data = new Intent();
				data.putExtra("completed", true);
				setResult(RESULT_OK, data);
				this.finish();
			}else{
				errorDialog.setLeftStr("确定");
				errorDialog.setRightStr("取消");
				errorDialog.setErrorMsg("是否返回？");
				errorDialog.setTwiceSelector();
				errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
					@Override
					public void onClick(int index) {
						if (index == 1) {
							Intent data = new Intent();
							data.putExtra("completed", false);
							setResult(RESULT_OK, data);
							CompleteInfoProgressActivity.this.finish();
						}
					}
				});
				errorDialog.show();
			}
		}else{
			
			Intent data = new Intent();
			data.putExtra("completed", false);
			setResult(RESULT_OK, data);
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 期望地址
			case FOR_ADDR:
				// Joins the picked city names with "、" and drops the trailing separator; for
				// example "A" and "B" give "A、B". The province name and both ids come from the
				// last city in the list.
				data.getStringExtra("state_id");
				ArrayList<City> cities = (ArrayList<City>) data.getSerializableExtra("city");
				StringBuffer sbcity = new StringBuffer("");
				City ci = new City();
				for (City cityItem : cities) {
					sbcity.append(cityItem.city + "、");
					ci.provincename = cityItem.provincename;
					ci.provinceid = cityItem.provinceid;
					ci.cityid = cityItem.cityid;
				}
				if (sbcity.length() > 0) {
					ci.city = sbcity.substring(0, sbcity.length() - 1);
				} else {
					ci.city = sbcity.toString();
				}
				// Only the first EXPECTLOCATION question is updated. Its hidden_value is created
				// if missing.
				for (CompleteInfoQuestion question : normalQuestionsSec) {
					if (question.alias.equals("EXPECTLOCATION")) {
						if (question.hidden_value == null) {
							question.hidden_value = new HashMap<String, String>();
						}
						question.hidden_value.put("EXPECTLOCATION_PROVINCE_ID",
								ci.provinceid + "");
						question.hidden_value.put("EXPECTLOCATION_PROVINCE",
								ci.provincename);
						question.hidden_value.put("EXPECTLOCATION_CITY_ID",
								ci.cityid + "");
						question.hidden_value.put("EXPECTLOCATION_CITY", ci.city);
						normalAdapterSec.notifyDataSetChanged();
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Analytics page tracking starts here and ends in onPause, and the activity is registered with
	 * the app again on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_complete_info_progress_activity));
		MobclickAgent.onResume(this);
		PipaApp.registerActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.name_complete_info_progress_activity));
		MobclickAgent.onPause(this);
	}

}
