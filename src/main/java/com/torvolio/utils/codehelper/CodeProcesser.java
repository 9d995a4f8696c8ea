/*
 * Routes a scanned QR string to an action. handleCode stores the context, builds one shared error
 * dialog and one loading dialog, shows the loader, and after a 1.5 second delay posts the raw
 * string to a static Handler. The handler runs CodeAnaliser.analysis on the string and, by code
 * type and user type, opens a job page, looks up an invitation, asks to bind a company, opens a
 * profile, opens a URL or shows an error. All state is held in static fields, so handleCode must
 * run first, because every branch uses the context and dialogs it sets; the network branches
 * dismiss the loader in their callbacks.
 */
package com.torvolio.utils.codehelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.invitebean.InviteBean;
import com.torvolio.bean.invitebean.InviteContentBean;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.userbean.BindCompanyBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.http.ResponseBase;
import com.torvolio.ui.activity.AddMansActivity;
import com.torvolio.ui.activity.ErrorIndex;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.JobstatusLogic;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 二维码分析结果的处理类
 * <li> 对二维码分析的结果进行处理
 * <li> 对每一种结果都有相应的处理方案
 *
 */
public class CodeProcesser {
    /** 日志标签 */
    private static final String tag = CodeProcesser.class.getSimpleName();
    /** 进度条 */
    private static CustomLoadingDialog loadingDialog;
    /** 公司绑定弹出框 */
    private static CustomErrorDialog showDialog;
    /** 上下文 */
    private static Context context;
    /** 错误弹出框 */
    private static CustomErrorDialog errorDialog;
    /**招聘二维码Bean*/
    private static InviteBean inviteBean;
    /**
     * The no-argument constructor ties this handler to the Looper of the thread that initializes
     * the class, so handleMessage runs on that thread.
     */
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 获取原始的二维码内容
            final String code = (String) msg.obj;
            final CodeAnaliser.CodeModel model = CodeAnaliser.analysis(code);
            // When analysis finds no code type, a jobseeker's raw string is treated as an
            // invitation code and sent to jobInvite; any other user type gets the error page
            // showing the raw string.
            if(model.code_type==null){
                if (model.user_type == CodeAnaliser.UserType.JOBSEEKR){
                    Log.e("CodeAnaliser", "jobInvite " );
                    jobInvite(model.or_code);
                }
                else{
                    errorIndex(model.or_code);
                }
            }else{
                // Reached only with a non-null code_type, since switching on a null enum throws
                // NullPointerException.
                switch (model.code_type) {
                    case FOR_JOB_DETAIL:
                    	//公司招聘职位二维码
                    	Log.e("CodeAnaliser", "FOR_JOB_DETAIL " );
                    	jobDetail(model.job_id, model.company_id);
                        break;
                    // Handled exactly like FOR_JOB_DETAIL, using the same job and company ids.
                    case FOR_JOB_DETAIL2:
                    	//公司招聘职位二维码
                    	Log.e("CodeAnaliser", "FOR_JOB_DETAIL2 " );
                    	jobDetail(model.job_id, model.company_id);
                        break;
                    case FOR_JOB_INVITE://招聘特定职位二维码
                        // Only HR users are stopped here; every other user type, including null,
                        // goes on to the invitation lookup with the parsed invite_token.
                        if (model.user_type==CodeAnaliser.UserType.HR){
                            //当用户是HR的时候，HR无法参与招聘特定职位
                            errorDialog("您是HR无法参与职位邀请");
                        }else {

                            jobInvite(model.invite_token);
                        }
                        break;
                    case FOR_BIND_COMPANY:
                        if (model.user_type==CodeAnaliser.UserType.JOBSEEKR){
                            //当用户是JOBSEEK的时候，JOBSEEK无法绑定公司
                            errorDialog("您是求职者不能与公司进行绑定");
                        }else {
                            // The loader is cancelled so it does not sit over the confirmation
                            // dialog; it is shown again only after the user confirms, and
                            // bindCompany's callbacks dismiss it.
                            loadingDialog.cancel();
                            showDialog = new CustomErrorDialog(context);
                            showDialog.setCanceledOnTouchOutside(false);
                            showDialog.setMsgCenter(true);
                            showDialog.setErrorMsg("绑定公司将重新认证你的信息");

                            showDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // Only button position 1 starts the bind request; any other
                                    // position just closes the dialog without a request.
                                    if(position==1){
                                        bindCompany(model.company_id);
                                        loadingDialog.show();
                                    }
                                }
                            });
                            showDialog.show();
                        }
                        break;
                    case FOR_ADD_FRIEND:
                        addFriend(model.man_id, model.hash);
                        break;
                    case WEBSITE:
                        website(model.or_code);
                        break;
                    default:
                        break;
                }
            }
        };
    };

    /**
     * 处理二维码
     *
     * @param code 二维码原始数据
     */
    public static void handleCode(Context context, final String code) {
        // Kept in a static field and reused by every later step, including the delayed message and
        // the network callbacks.
        CodeProcesser.context = context;
        // An empty code stops here with a toast, and no dialogs are built, so the fields keep
        // whatever the previous call left.
        if (EmptyUtils.isEmpty(code)) {
            XT.show("二维码不能为空");
        } else {
            errorDialog = new CustomErrorDialog(context);
            errorDialog.setOnceSelector(null);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.setMsgCenter(true);
            loadingDialog = new CustomLoadingDialog(context);
            loadingDialog.setMessage("正在处理二维码");
            loadingDialog.show();
            // The 1500 ms delay keeps the loading dialog on screen before analysis; the raw string
            // travels in msg.obj and is read back in handleMessage.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    msg.obj = code;
                    msg.sendToTarget();
                }
            }, 1500);

        }
    }

    /**
     * 显示错误弹出框
     * @param errMsg
     */
    private static void errorDialog(String errMsg){
        // Used by the branches that reject a code before any request is sent.
        loadingDialog.dismiss();
        errorDialog.setErrorMsg(errMsg);
        errorDialog.show();
    }

    /**
     * The text passed on as "error_str" is the scanned content itself; REORDER_TO_FRONT brings an
     * ErrorIndex already in the task forward instead of stacking a new one.
     */
    private static void errorIndex(String errMsg){
        loadingDialog.dismiss();
        Intent intent = new Intent(context, ErrorIndex.class);
        intent.putExtra("error_str", errMsg);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    private static void website(String url){
        loadingDialog.dismiss();
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Uri.parse does not check the string, so an unusable link shows up only as
            // ActivityNotFoundException, which falls back to the error page with the URL.
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            errorIndex(url);
        }
    }

    private static void jobDetail(String jobId, String companyId) {
        loadingDialog.dismiss();
        Intent intent = new Intent(context, JobDetailActivity.class);
        JobIntro jobIntro = new JobIntro();
        // A job id that is not a valid long, or is null, makes parseLong throw
        // NumberFormatException.
        jobIntro.job_id = Long.parseLong(jobId );
        jobIntro.company_id = companyId;
        intent.putExtra("JobIntro", jobIntro);

        //获取当前activity的类名
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns the top task; if its top activity is the login screen, the
        // job page is refused with an error dialog instead.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String topAc = cn.getClassName();
        if (topAc.equals(LoginActivity.class.getCanonicalName())){
            errorDialog("您还没有登录，请登录后扫描该二维码");
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }

    }
    /**
     * 跳转到用户的相身页面
     * @param id  用户ID
     */
    private static void addFriend(String id,String hash) {
        loadingDialog.dismiss();
        SP instance = SP.create();
        // User id and type come from SP; a missing type defaults to "jobseeker", and lowercasing
        // lets "HR" match "hr".
        String userId =instance.get("user_id");
        String userType = instance.get("user_type");
        if(userType==null) {
            userType = "jobseeker";
        }
        userType = userType.toLowerCase();
        // Scanning one's own code opens one's own index page, chosen by user type; any other id
        // opens the other user's page.
        if (id.equals(userId)) {
            if(userType.equals("hr")){
                Intent intent = new Intent(context, HrMyIndexActivity_Version160.class);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, JsMyIndexActivity_Version160.class);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
            intent.putExtra("hash",hash);
            intent.putExtra("userid",id);
            // The static AddMansActivity.isWebView flag decides whether the extra marker 1001 is
            // attached.
            if(AddMansActivity.isWebView){
                intent.putExtra("ADD_MANS_ACTIVITY",1001);
            }

            // The next call starts with request code 1008 and needs the stored context to be an
            // Activity, otherwise the cast throws ClassCastException.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ((Activity)context).startActivityForResult(intent,1008);
        }

    }


    /**
     * 处理招聘特定职位，跳转到职位详情页面
     * @param inviteCode 扫码获取的标识码
     */
    private static void jobInvite(final String inviteCode) {
        // The invitation code is sent as the invite_code parameter of a GET to getinvitationinfo.
        HttpParams map = new HttpParams();
        map.put("invite_code", inviteCode);
        String url = Constant.URL.BaseUrl + "getinvitationinfo";
        PipaApp.getHttpClient().get(url, map, new TorvolioHttpCallBack<InviteContentBean>(context, InviteContentBean.class) {
            @Override
            public void onSuccess(InviteContentBean bean) {
                // A success response only dismisses the loader; navigation happens in
                // onServerError.
                super.onSuccess(bean);
                loadingDialog.dismiss();

            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                loadingDialog.dismiss();
                ResponseBase<InviteContentBean> response = getResponse();
                // Codes 40026, 40027, 0, 40031 and 40032 all show the same message; only 40030
                // reads the response data and opens the job page.
                if (errorCode == 40026 || errorCode== 40027 || errorCode== 0){
                    errorDialog.setErrorMsg("非本人二维码，请重新扫描");
                    errorDialog.show();
                }else if (errorCode == 40031){
                    errorDialog.setErrorMsg("非本人二维码，请重新扫描");
                    errorDialog.show();
                }else if(errorCode == 40030){
                    // Copies four ids from jobdetail into a new JobIntro, adds the invite token
                    // and the status from JobstatusLogic, and sets Global.RADIO_ID to the
                    // applied-jobs tab before starting the page.
                    inviteBean = response.getData().content;
                    Intent intent = new Intent(context, JobDetailActivity.class);
                    JobIntro temp = new JobIntro();
                    temp.job_id = inviteBean.jobdetail.job_id;
                    temp.id = inviteBean.jobdetail.id;
                    temp.employer_id = inviteBean.jobdetail.employer_id;
                    temp.company_id = inviteBean.jobdetail.company_id;
                    intent.putExtra("JobIntro", temp);
                    intent.putExtra("invite_token",inviteCode);
                    String status = JobstatusLogic.getStatus(inviteBean.jobdetail);
                    intent.putExtra("status", status);
                    Global.RADIO_ID = R.id.applied_jobs;
                    context.startActivity(intent);

                }else if (errorCode == 40032){
                        errorDialog.setErrorMsg("非本人二维码，请重新扫描");
                        errorDialog.show();

                }else {
                    // Any other code shows the server's own message.
                    errorDialog.setErrorMsg(errorMsg);
                    errorDialog.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissing again here covers every outcome; dismissing a dialog that is not
                // showing does nothing.
                loadingDialog.dismiss();
            }
        });
    }
    /**
     * 绑定公司
     * @param companyId 绑定公司标识码
     */
    private static void bindCompany(final String companyId) {
        // POSTs company_id and action=bind to bindcomp; String.valueOf turns a null id into the
        // text "null".
        String url = Constant.URL.BaseUrl + "bindcomp";
        HttpParams params = new HttpParams();
        params.put("company_id", String.valueOf(companyId));
        params.put("action", "bind");
        // The analytics event is logged when the request is sent, whatever its result.
        MobclickAgent.onEvent(context, "pipa_bind_company");
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<BindCompanyBean>(context, BindCompanyBean.class) {
            @Override
            public void onSuccess(BindCompanyBean bean) {

                loadingDialog.dismiss();
                // The company id is saved under "CompanyId" only after a successful response.
                SP.create().put("CompanyId",companyId);
                XT.show("绑定公司申请已发出，请去公司主页确认");
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                // For 150003 the server message is replaced by a fixed notice before it is shown.
                if(errorCode==150003){
                    errorMsg = "绑定申请已发出，请稍后再尝试";
                }
                loadingDialog.dismiss();
                errorDialog.setErrorMsg(errorMsg);
                errorDialog.show();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String responseString) {
                loadingDialog.dismiss();
                // The body and status code are joined with no separator, so body "Bad" with status
                // 502 shows "Bad502".
                errorDialog.setErrorMsg(responseString+statusCode);
                errorDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }
        });
    }

}
