/*
 * Binds search results (SearchBean items) into list rows, each showing an avatar, a shortened
 * name, an HR icon, a verification mark, a company/job or school/major subtitle, skills and a
 * connection button. The button label comes from ConnectionUtils.isFriend plus the item's isWait
 * flag. Tapping the button calls addHuman, which posts a saveconnection request; on success,
 * mansOpSuccess rewrites the relation flags of the item stored in lastMap and refreshes the list.
 * Tapping the photo or the row body opens a profile screen through jumpToUserInfo. setData must be
 * called before rows are bound, and notifyDataSetChanged redraws rows after their flags change.
 */
package com.torvolio.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.SearchBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.AddMansActivity;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.logicenter.ConnectionUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.melnofen.rong.utils.RongStaticUtil;

import java.util.ArrayList;

/**
 * The Context given to the constructor is cast to Activity both when opening another user's
 * profile and on the web-view success path, so those paths need an Activity.
 */
public class SearchUserAdapter extends BaseAdapter {
    private static final String Tag = SearchUserAdapter.class.getSimpleName();

    private Context context;
    /**
     * Backing list set by setData and held by reference, so isWait and relation changes made here
     * land on the caller's own SearchBean objects.
     */
    private ArrayList<SearchBean> maps;
    /**
     * Loading and success overlay, shared by every request that addHuman sends.
     */
    ZeusLoadView mZeusLoadView;
    /**
     * Error dialog, shown when the target user id equals the stored own id.
     */
    CustomErrorDialog errorDialog;

    /**
     * Both dialogs are built once per adapter, using the given context.
     */
    public SearchUserAdapter(Context context) {
        this.context = context;
        mZeusLoadView = new ZeusLoadView(context);
        errorDialog = new CustomErrorDialog(context);
        errorDialog.setOnceSelector(null);
    }

    /**
     * Returns 0 until setData supplies a non-null list.
     */
    public int getCount() {
        return maps != null ? maps.size() : 0;
    }

    public void setData(ArrayList<SearchBean> maps) {
        this.maps = maps;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows the mark only when hr_verified parses to 1. Null, empty or other numbers hide it, as
     * does a null list; for example "1" shows the mark and "0" hides it. A non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void setVerify(int position, ImageView ta_verify_status) {
        if (maps != null) {
            SearchBean data = maps.get(position);
            if (data.hr_verified != null && !"".equals(data.hr_verified)) {
                if (Integer.parseInt(data.hr_verified) == 1) {
                    ta_verify_status.setVisibility(View.VISIBLE);

                } else {
                    ta_verify_status.setVisibility(View.GONE);
                }
            } else {
                ta_verify_status.setVisibility(View.GONE);
            }
        } else {
            ta_verify_status.setVisibility(View.GONE);
        }
    }

    /**
     * A recycled convertView keeps the previous item's widget state, so each widget below is given
     * its text or visibility again on every bind.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_search_user, null);

        // Assumes setData gave a non-null list, since position is bounded by getCount.
        final SearchBean map = maps.get(position);
        XL.d(Tag, "position " + position + " name " + map.name);

        ImageView ta_verify_status = (ImageView) ViewFindUtils.hold(R.id.ta_verify_status, convertView);
        setVerify(position, ta_verify_status);

        TextView nameTv = (TextView) ViewFindUtils.hold(R.id.tv_name,
                convertView);
        // Names longer than 7 characters are cut to 7 plus "...", so "Alexandria" becomes
        // "Alexand...". The item's own name field is overwritten, and a later bind of that item
        // cuts it again to the same text.
        if (!EmptyUtils.isEmpty(map.name) && map.name.length() > 7) {
            map.name = map.name.substring(0, 7) + "...";
        }
        nameTv.setText(map.name);


        ImageView iv_hricon = (ImageView) ViewFindUtils.hold(R.id.iv_hricon, convertView);
        // The HR icon shows only when mb_usertype equals "hr" ignoring case; an empty type hides
        // it.
        if (EmptyUtils.isEmpty(map.mb_usertype)) {
            iv_hricon.setVisibility(View.GONE);
        } else {
           if(map.mb_usertype.toLowerCase().equals("hr")){
               iv_hricon.setVisibility(View.VISIBLE);
           }else{
               iv_hricon.setVisibility(View.GONE);
           }

        }

        // The subtitle is "company-job" when both are present, or just the one present value; for
        // example "Acme" and "Engineer" give "Acme-Engineer", and a missing job gives "Acme". When
        // both are empty it falls back to school and major.
        TextView companyTv = (TextView) ViewFindUtils.hold(R.id.tv_company, convertView);
        String companyName = map.company_name;
        String jobTitle = map.job_title;
        if (EmptyUtils.isEmpty(map.company_name))
            companyName = "";
        if (EmptyUtils.isEmpty(map.job_title))
            jobTitle = "";

        String text;
        if (jobTitle == "" || companyName == "") {
            text = companyName + jobTitle;
        } else {
            text = companyName + "-" + jobTitle;
        }

        // The fallback joins school and major with a single space and hides the view when
        // EmptyUtils reports the result as empty.
        if (EmptyUtils.isEmpty(text)) {
            String school_name = map.school_name;
            String major_name = map.major_name;
            if (EmptyUtils.isEmpty(map.school_name))
                school_name = "";
            if (EmptyUtils.isEmpty(map.major_name))
                major_name = "";
            text = school_name + " " + major_name;
            if(EmptyUtils.isEmpty(text))
            {
                companyTv.setVisibility(View.GONE);
            }else
            {
                companyTv.setText(text);
                companyTv.setVisibility(View.VISIBLE);
            }

        } else {
            // Hides the subtitle if the joined text is empty or only the separator.
            if(EmptyUtils.isEmpty(text) || "-".equals(text))
            {
                companyTv.setVisibility(View.GONE);
            }else {
                companyTv.setText(text);
                companyTv.setVisibility(View.VISIBLE);
            }

        }


        // The photo and the row body both get an ItemClickListener for this position, so either
        // one opens the same profile.
        ImageView photoIv = (ImageView) ViewFindUtils.hold(R.id.iv_photo, convertView);
        photoIv.setOnClickListener(new ItemClickListener(position));

        LinearLayout relativeLl = (LinearLayout) ViewFindUtils.hold(R.id.ll_relative, convertView);
        final TextView acceptTv = (TextView) ViewFindUtils.hold(R.id.tv_accept, convertView);
        acceptTv.setBackgroundResource(R.drawable.blue_corner);

        TextView tv_skill = (TextView) ViewFindUtils.hold(R.id.tv_skill, convertView);
        if (!EmptyUtils.isEmpty(map.skills)) {
            tv_skill.setText(map.skills);
            tv_skill.setVisibility(View.VISIBLE);
        } else
            tv_skill.setVisibility(View.GONE);

        // avatar holds a path appended to Constant.URL.ImageBaseUrl; items without an avatar show
        // the default portrait.
        if (!EmptyUtils.isEmpty(map.avatar)) {

            String imgUrl = Constant.URL.ImageBaseUrl + map.avatar;
            ImgLoader.load(imgUrl, photoIv);
        } else {
            photoIv.setImageResource(R.drawable.icon_jw_portrait);
        }

        // Acts on the button's current label, which the switch below sets. The "接受" label sends
        // action "accept". The "添加" label sends "accept" when the relation's connection code is
        // "1001001" and "req" otherwise. Any other label does nothing on tap. Each request it
        // sends records the item and the label in lastMap and lastOp.
        acceptTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = acceptTv.getText().toString();

                if (text.equals("接受")) {
                    addHuman(map.user_id + "", "accept", position, acceptTv, map);
                    lastMap = map;
                    lastOp = text;
                } else if (text.equals("添加")) {
                    ConnectionUtils.Relation connIndex = ConnectionUtils.isFriend(map);
                    String action="";
                    if(connIndex.connCode()!=null&&"1001001".equals(connIndex.connCode()))
                    {
                        action="accept";
                    }else
                        action="req";
                    // isWait is set before the request so the next bind shows "waiting"; addHuman
                    // clears it again when the target is the current user or the request fails.
                    map.isWait = true;
                    addHuman(map.user_id + "", action, position, acceptTv, map);
                    lastMap = map;
                    lastOp = text;
                }
            }
        });

        // Chooses the button style from the relation. IS_FRIEND and IS_REJECT show a grey label on
        // white with no padding. NEED_ACC shows the blue "接受" button. NOT_FRIEND and WAIT_ACC both
        // show the blue "添加" button with 10dp side padding.
        ConnectionUtils.Relation connIndex = ConnectionUtils.isFriend(map);
        switch (connIndex) {
            case IS_FRIEND:
                acceptTv.setPadding(0, 0, 0, 0);
                acceptTv.setText("已添加");
                acceptTv.setTextColor(Color.parseColor("#959595"));
                acceptTv.setBackgroundColor(Color.WHITE);
                break;
            case IS_REJECT:
                acceptTv.setPadding(0, 0, 0, 0);
                acceptTv.setText("已拒绝");
                acceptTv.setTextColor(Color.parseColor("#959595"));
                acceptTv.setBackgroundColor(Color.WHITE);
                break;
            case NEED_ACC:
                acceptTv.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
                acceptTv.setText("接受");
                acceptTv.setTextColor(Color.WHITE);
                acceptTv.setBackgroundResource(R.drawable.blue_corner);
                break;
            case NOT_FRIEND:
            case WAIT_ACC:
                acceptTv.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
                acceptTv.setText("添加");
                acceptTv.setTextColor(Color.WHITE);
                acceptTv.setBackgroundResource(R.drawable.blue_corner);
                break;

        }

        // isWait overrides the switch, so an item with a request in flight shows "等待接受", a label
        // the click listener ignores.
        if (map.isWait) {
            acceptTv.setPadding(0, 0, 0, 0);
            acceptTv.setText("等待接受");
            acceptTv.setTextColor(Color.parseColor("#959595"));
            acceptTv.setBackgroundColor(Color.WHITE);
        }

        relativeLl.setOnClickListener(new ItemClickListener(position));

        // The divider under the last row spans the full width, while the others are inset 15dp
        // from the left; with 5 items, only position 4 gets margin 0. The cast requires view1's
        // parent to be a LinearLayout.
        View view = ViewFindUtils.findViewById(R.id.view1, convertView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (position == maps.size() - 1) {
            lp.setMargins(0, 0, 0, 0);
        } else
            lp.setMargins(DensityUtils.dp2px(15), 0, 0, 0);

        view.setLayoutParams(lp);

        return convertView;
    }

    /**
     * Stores the position at bind time and reads the item from maps only when clicked, so the
     * lookup uses whatever list is current at that moment.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int index;

        public ItemClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            SearchBean map = maps.get(index);
            jumpToUserInfo(map.user_id + "", map.hash);
        }
    }

    /**
     * If the id is your own, the screen is chosen by the stored user_type: an empty type counts as
     * jobseeker and opens the jobseeker index, and any other value opens the HR index. Any other
     * id opens the other-user screen for a result with request code 1111, passing userid and hash.
     */
    public void jumpToUserInfo(String userId, String hash) {
        String myId = SP.create().get("user_id");

        if (myId.equals(userId)) {
            String userType = SP.create().get("user_type");
            if (EmptyUtils.isEmpty(userType))
                userType = "jobseeker";
            Intent intent = null;
            if (userType.toLowerCase().equals("jobseeker")) {
                intent = new Intent(context, JsMyIndexActivity_Version160.class);
            } else {
                intent = new Intent(context, HrMyIndexActivity_Version160.class);
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
            intent.putExtra("userid", "" + userId);
            intent.putExtra("hash", hash);
            ((Activity) context).startActivityForResult(intent, 1111);
        }

    }

    /**
     * A single slot holding the item and label of the latest button request; mansOpSuccess reads
     * lastMap. A second tap before the first response arrives repoints it at the newer item.
     */
    private SearchBean lastMap;
    private String lastOp;

    /**
     * Works from the relation as it stood before the change. A NOT_FRIEND relation whose code is
     * not "1001001" gets requester and removed set to 1 and the rest set to 0. A NEED_ACC
     * relation, or code "1001001", gets requester, accepted and approved set to 1. The redraw then
     * lets getView's switch pick the new label.
     */
    private void mansOpSuccess() {
        ConnectionUtils.Relation connIndex = ConnectionUtils.isFriend(lastMap);
        if (connIndex == ConnectionUtils.Relation.NOT_FRIEND && !"1001001".equals(connIndex.connCode())) {
            lastMap.requester = 1;
            lastMap.block = 0;
            lastMap.accepted = 0;
            lastMap.approved = 0;
            lastMap.pending = 0;
            lastMap.rejected = 0;
            lastMap.removed = 1;
        } else if (connIndex == ConnectionUtils.Relation.NEED_ACC || connIndex.connCode().equals("1001001")) {
            lastMap.requester = 1;
            lastMap.block = 0;
            lastMap.accepted = 1;
            lastMap.approved = 1;
            lastMap.pending = 0;
            lastMap.rejected = 0;
            lastMap.removed = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * @param recommendUserId 要添加的用户ID
     */
    private void addHuman(final String recommendUserId, String action, int position, final TextView acceptTv, final SearchBean searchBean) {
        // The request body carries the action, the target id as connectid, and an empty message.
        HttpParams params = new HttpParams();

        params.put("action", action);
        params.put("connectid", String.valueOf(recommendUserId));
        params.put("message", "");

        String myId = SP.create().get("user_id");

        // A request aimed at the stored own id is never sent: the dialog is shown and isWait is
        // cleared instead.
        if (myId.equals(String.valueOf(recommendUserId))) {
            errorDialog.setErrorMsg("自己不能添加自己!");
            errorDialog.show();
            searchBean.isWait = false;
        } else {
            String url = Constant.URL.BaseUrl + "saveconnection";
            PipaApp.getHttpClient().post(url, params,
                    new TorvolioHttpCallBack<Object>(context, Object.class) {
                        {
                            // Turns off the callback's own loader, because onPreStart shows
                            // mZeusLoadView instead.
                            setIsNeedLoadView(false);
                        }

                        @Override
                        public void onPreStart() {
                            super.onPreStart();
                            mZeusLoadView.loadingText("").setLoading();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // Shows a success overlay that dismisses itself after 1200 ms.
                            mZeusLoadView.successDismissDelay(1200).successImageResource(R.drawable.icon_success_finish).successText(context.getResources().getString(R.string.add_success)).setSuccessful();

                            long userid;
                            // A user_id of 0 makes memberid the id, which is passed to
                            // RongStaticUtil.removeFromBlock as "id|hash" together with the name
                            // and the avatar URI.
                            if (searchBean.user_id == 0) {
                                userid = searchBean.memberid;
                            } else
                                userid = searchBean.user_id;


                            RongStaticUtil.removeFromBlock(userid + "|" + searchBean.hash, searchBean.name, Uri.parse(Constant.URL.ImageBaseUrl + searchBean.avatar));
                            mansOpSuccess();
                            // When AddMansActivity.isWebView is set, the host Activity is finished
                            // with RESULT_OK right after a success.
                            if (AddMansActivity.isWebView) {
                                mZeusLoadView.dismiss();
                                Intent intent = new Intent();
                                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                ((Activity) context).finish();

                            }

                        }

                        @Override
                        public void onServerError(String errorMsg, int errorCode) {
                            // Appends a self-add note when the target equals the stored id. It
                            // then clears isWait and redraws, so the button goes back to its
                            // relation label.
                            String myId = SP.create().get("user_id");
                            if (myId.equals(recommendUserId)) {
                                super.onServerError(errorMsg + "(自己不能添加自己)", errorCode);
                            } else
                                super.onServerError(errorMsg, errorCode);
                            mZeusLoadView.dismiss();
                            searchBean.isWait = false;
                            SearchUserAdapter.this.notifyDataSetChanged();

                        }

                        @Override
                        public void onFailure(Throwable throwable, int statusCode, String responseString) {
                            super.onFailure(throwable, statusCode, responseString);
                            mZeusLoadView.dismiss();
                            searchBean.isWait = false;
                            SearchUserAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            acceptTv.setClickable(true);
                        }
                    });
        }
    }

    public interface IaddSuccess {
        void onSuccess();
    }
}
