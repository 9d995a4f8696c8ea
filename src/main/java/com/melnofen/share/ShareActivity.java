/*
 * Shows a full-width grid of share targets chosen by the "sharetitle" extra, then carries out the
 * tapped choice. Some positions open in-app screens (ShareMansActivity or StatusPostPage) with the
 * job extra. The rest map to a PlatBean whose key selects a ShareSDK platform, with share data
 * built by the QQSp, SinaSp or WeiXinSp helpers. The activity finishes as soon as a share starts.
 * Results of direct platform shares come back through the PlatformActionListener methods and are
 * posted via UIHandler to handleMessage, which turns them into toasts and, on success, notifies
 * the static shareCallback.
 */
package com.melnofen.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.ui.activity.integration.logic.ShareCallback;
import com.torvolio.ui.campaign.bean.CampaignDetail;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.trends.uis.StatusPostPage;
import com.torvolio.utils.AppInfoUtil;
import com.melnofen.share.item.QQSp;
import com.melnofen.share.item.SinaSp;
import com.melnofen.share.item.WeiXinSp;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends Activity  implements
        PlatformActionListener, Handler.Callback {
    /**
     * Message codes for handleMessage. MSG_ACTION_CCALLBACK carries arg1 as 1 for success, 2 for
     * error or 3 for cancel, and arg2 as the platform action.
     */
    private final static int MSG_TOAST = 1;
    private final static int MSG_ACTION_CCALLBACK = 2;
    private final static int MSG_CANCEL_NOTIFY = 3;
    @InjectByName
    private GridView grid;
    private ArrayList<PlatBean> sharePlats;
    @InjectByName
    private TextView cancel_btn;
    @InjectByName
    private RelativeLayout share_plat_layout;
    /**
     * Value of the "sharetype" extra; sent as the first custom flag of each direct share.
     */
    private String type = "";
    private Context context;


    /**
     * Static, so it outlives this activity; it is notified on every successful share until it is
     * replaced.
     */
    public static ShareCallback shareCallback;
    private CampaignDetail.DetailContent detailContent;
    /**
     * Job from the "shareJob" extra, forwarded to the in-app screens and to the share parameter
     * builders; null when the extra is absent.
     */
    private JobIntro job;


    /**
     * Picks both the platform list in onCreate and the tap handling in initView, so the two must
     * compare against the same literals.
     */
    private String sharetitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout);
        // The injected views are used right after this call, so Injection.init(this) must have set
        // them by then.
        Injection.init(this);

        share_plat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getExtras() must be non-null and "sharetitle" must be present, since sharetitle.equals
        // is called below with no null check.
        type = getIntent().getExtras().getString("sharetype");
        sharetitle = getIntent().getExtras().getString("sharetitle");

        job = (JobIntro) getIntent().getExtras().getSerializable("shareJob");
        context = this;
        // Example: "职位分享" gets getPlatBeans(), the promotional title or
        // ShareTitleType.JOBFAIR_TYPE gets getPlatBeans3(), "牛人分享" gets getPlatBeans4(), and any
        // other title, such as "活动分享", gets getPlatBeans2().
        if (sharetitle.equals("职位分享")) {
            sharePlats = ShareUtils.getPlatBeans();
        }else if (sharetitle.equals("下载枇杷派APP，招聘求职，一触即达！")||sharetitle.equals(ShareTitleType.JOBFAIR_TYPE)){
            sharePlats = ShareUtils.getPlatBeans3();
        } else if(sharetitle.equals("牛人分享")){
            sharePlats = ShareUtils.getPlatBeans4();
        }else{
            sharePlats = ShareUtils.getPlatBeans2();
        }
        initView();
        setLayoutparams();
        // With fewer than four targets the grid uses one column per target, so three targets give
        // three columns; otherwise the layout's own column count stays.
        if (sharePlats.size() < 4) {
            grid.setNumColumns(sharePlats.size());
        }
    }

    /**
     * return : 返回类型   --- Void
     * describe : 作用 ---  动态设置分享弹出框的宽度  使其占满全屏
     **/
    private void setLayoutparams() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Stretches the dialog-style window to the full screen width.
        lp.width = AppInfoUtil.getScreenWidth();
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations, so the sheet closes with no transition.
        overridePendingTransition(0, 0);
    }

    private void initView() {
        // Grid cells are recycled when the grid passes a view back, so the icon and name are set
        // again on every call.
        grid.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(
                            R.layout.share_plat_item, null);
                }
                ImageView img = (ImageView) view.findViewById(R.id.item_img);
                TextView name = (TextView) view.findViewById(R.id.item_name);
                img.setImageResource(sharePlats.get(position).icon);
                name.setText(sharePlats.get(position).name);

                return view;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // A null list gives an empty grid.
                return sharePlats == null ? 0 : sharePlats.size();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // For the promotional and job-fair titles every position shares externally; these
                // lists have no in-app targets.
                if (sharetitle.equals("下载枇杷派APP，招聘求职，一触即达！")||sharetitle.equals(ShareTitleType.JOBFAIR_TYPE)) {
                    share(position);
                } else {
                  if(sharetitle.equals("牛人分享")){
                      // For "牛人分享", position 0 opens ShareMansActivity with type 1003 and the job,
                      // and any other position shares externally.
                      if(position==0){
                          Intent share = new Intent(context, ShareMansActivity.class);
                          share.putExtra("type", 1003);
                          share.putExtra("sharemodule", job);
                          context.startActivity(share);
                          finish();
                      }else{
                          share(position);
                      }
                  }else{
                      // For "职位分享", position 0 opens ShareMansActivity with type 1001 and position
                      // 1 opens StatusPostPage in "shareOther" mode; from position 2 on, the entry
                      // is shared externally.
                      switch (sharetitle) {
                          case "职位分享":
                              if (position == 0) {
                                  Intent share = new Intent(context, ShareMansActivity.class);
                                  share.putExtra("type", 1001);
                                  share.putExtra("sharemodule", job);
                                  context.startActivity(share);
                                  finish();
                              } else if (position == 1) {
                                  Intent share = new Intent(context, StatusPostPage.class);
                                  share.putExtra("type", "shareOther");
                                  share.putExtra("shareJob", job);
                                  context.startActivity(share);
                                  finish();
                              } else {
                                  share(position);
                              }
                              break;

                          default:
                              if (position == 0) {
                                  Intent share = new Intent(context, ShareMansActivity.class);
                                  // For every other title, position 0 opens ShareMansActivity with
                                  // type 1005 for "活动分享" and 1002 otherwise.
                                  if (sharetitle.equals("活动分享")) {
                                      share.putExtra("type", 1005);
                                  } else {
                                      share.putExtra("type", 1002);
                                  }
                                  share.putExtra("sharemodule", job);
                                  context.startActivity(share);
                                  finish();
                              } else {
                                  share(position);
                              }
                              break;
                      }
                  }
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A "QQ空间" entry is redirected to the first "QQ好友" entry, so both buttons share through that
     * entry's platform key. For example, with QQ空间 at 4 and QQ好友 at 3, index 4 becomes 3. If there
     * is no "QQ好友" entry the index is unchanged.
     */
    protected void share(int index) {
        if (sharePlats.get(index).name.equals("QQ空间")) {
            for (int i = 0; i < sharePlats.size(); i++) {
                if (sharePlats.get(i).name.equals("QQ好友")) {
                    index = i;
                    break;
                }
            }
        }

        PlatBean bean = sharePlats.get(index);
        // The bean's key names the ShareSDK platform to use.
        Platform platform = ShareSDK.getPlatform(this, bean.key);
        doShare(platform);
    }

    public void doShare(Platform plat) {
        Platform.ShareParams sp = null;
        // The Sina Weibo path goes through the OnekeyShare dialog built by SinaSp and does not set
        // this activity as the platform listener.
        if (plat.getName().equals(SinaWeibo.NAME)||plat.getName().equals(LinkedIn.NAME)) {
            OnekeyShare oks=null;
            if (plat.getName().equals(SinaWeibo.NAME)) {
                SinaSp sinaSp = new SinaSp(job, sharetitle);
                oks = sinaSp.getShareView();
            }

            oks.setDialogMode();
            oks.setSilent(false);
            oks.show(this);

        } else {

            // WeChat timeline and WeChat chat each get params from WeiXinSp with their own
            // platform name; every other platform gets QQSp params.
            if (TextUtils.equals(plat.getName(), WechatMoments.NAME)) {
                WeiXinSp weiXinSp = new WeiXinSp(job, sharetitle, WechatMoments.NAME);
                sp = weiXinSp.getPlatSp();
            } else if (TextUtils.equals(plat.getName(), Wechat.NAME)) {
                WeiXinSp weiXinSp = new WeiXinSp(job, sharetitle, Wechat.NAME);
                sp = weiXinSp.getPlatSp();
            } else {
                QQSp qqsp = new QQSp(job, sharetitle);
                sp = qqsp.getPlatSp();
            }


            // Custom flags, in order: the share type, the app package name and the ShareSDK
            // version code.
            String[] flags = new String[]{type, plat.getContext().getPackageName(),
                    String.valueOf(ShareSDK.getSDKVersionCode())};
            sp.setCustomFlag(flags);
            // The listener is set before share so the result callbacks reach this object.
            plat.setPlatformActionListener(this);
            plat.share(sp);

        }
        // In both paths the sheet closes as soon as the share is started, not when it completes.
        finish();
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Results are not handled here; they are posted through UIHandler so that the toasts and
        // shareCallback run from handleMessage.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // On error obj holds the Throwable rather than the platform, because handleMessage
        // inspects it.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @SuppressLint("ShowToast")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST: {
                // String.valueOf turns a null obj into the text "null" rather than failing.
                String text = String.valueOf(msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_ACTION_CCALLBACK: {
                switch (msg.arg1) {
                    case 1: {
                        // 成功
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        if (shareCallback != null) {
                            shareCallback.onShareSuccess();
                        }
                    }
                    break;
                    case 2: {
                        // 失败
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)
                                || "WechatFavoriteNotSupportedException".equals(expName)) {
                            Toast.makeText(context, "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_SHORT).show();
                        } else if ("QQClientNotExistException".equals(expName)) {
                            Toast.makeText(context, "QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                String info = ((Throwable) msg.obj).getMessage();
                                // A message containing "Insufficient app permissions!" gets a
                                // Weibo-specific hint. A null message throws at contains, is
                                // caught, and falls back to the plain failure toast.
                                if (info.contains("Insufficient app permissions!")) {
                                    Toast.makeText(context, "分享失败:请前往新浪微博申请高级API接口", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                    case 3: {
                        // 取消
                        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
            break;
            case MSG_CANCEL_NOTIFY: {
                // obj is the NotificationManager and arg1 the id of the notification to cancel.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        // Returns false for every message, so Handler treats it as not fully handled.
        return false;
    }
}
