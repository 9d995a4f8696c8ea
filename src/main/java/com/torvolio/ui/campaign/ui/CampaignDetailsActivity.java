/*
 * Shows the details of one campaign, picked by the party id in the launching intent, and hands
 * loading and every user action to CampaignDetailsPresenter. The presenter then calls back the
 * view methods declared here. onCreate runs its steps in a fixed order: read the id, bind the
 * widgets, build the presenter, attach the listeners, then start the first refresh. Each refresh
 * shows the loading view and asks the presenter for data after a delay. The presenter answers with
 * showCorrectPage, showNoData or showServerError, fills the page through setPageInfo and the two
 * adapter setters, and sets the bottom button through the setViewFor methods. The address built in
 * setPageInfo is kept in a field and passed to share.
 */
package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.campaign.bean.CampaignDetail;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.ICampaignDetailsView;
import com.torvolio.ui.campaign.presenter.CampaignDetailsPresenter;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CircleImageView;

public class CampaignDetailsActivity extends Activity implements ICampaignDetailsView, View.OnClickListener {
    /**
     * Set in initData before initObject, so the presenter receives a non-null context.
     */
    private Context context;

    /***
     * Presenter
     */
    private CampaignDetailsPresenter campaignDetailsPresenter;

    /***
     * TextView
     */
    private TextView tv_detail_back;
    private TextView tv_reload;
    private TextView tv_campaign_title;
    private TextView tv_campaign_time;
    private TextView tv_campaign_content;
    private TextView tv_address;
    private TextView tv_cost_number;
    private TextView tv_release_name;
    private TextView tv_enroll_numbers;
    private TextView tv_button;
    private TextView tv_ticket1;
    private TextView tv_free_value;
    private TextView tv_ticket2;
    private TextView tv_media_value;
    private TextView tv_ticket3;
    private TextView tv_vip_value;
    private TextView tv_refund;
    private TextView tv_activity_peoplenum;
    private TextView err_data;

    /***
     * PullToRefreshScrollView
     */
    private PullToRefreshScrollView sv_root;

    /***
     * ImageView
     */
    private ImageView iv_detail_share;
    private ImageView iv_album_more;
    private ImageView iv_banner;
    private ImageView iv_mans_more;

    /***
     * RelativeLayout
     */
    private RelativeLayout rl_address;
    private RelativeLayout layer_price;
    private RelativeLayout layer_free;
    private RelativeLayout layer_media;
    private RelativeLayout layer_vip;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_album_grid;

    /***
     * CircleImageView
     */
    private CircleImageView iv_photo;

    /***
     * LinearLayout
     */
    private LinearLayout ll_release;
    private LinearLayout ll_enroll_mans;
    private LinearLayout ll_info_mans;
    private LinearLayout rl_campaign_album;
    private LinearLayout ll_info_album;
    private LinearLayout mans_head_split_line;
    private LinearLayout album_split_line;

    /***
     * 视图
     */
    private View view_loading;
    private View view_loading_failure;

    /***
     * 活动Id
     */
    private String partyId;

    /***
     * 报名状态
     */
    private String signUpStatus;
    /**
     * Created on the UI thread, so the delayed data request in showLoading also runs on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Both adapter setters use this field as scratch space to compute how many items fit in one
     * row.
     */
    private int definedHeadWidth;
    private int definedAlbumWidth;

    /***
     * 基础个数
     */
    private int definedBasic = 0;
    Dialog dialog;

    /**
     * Filled by setPageInfo and cleared by setAddress; share sends whatever value it holds at that
     * moment.
     */
    String address ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campaign_details_activity);
        PipaApp.registerActivity(this);
        initData();
        initWidget();
        initObject();
        setListener();
        startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request ENROLL_EDIT_CODE coming back with RESULT_OK marks the user as enrolled and reloads
        // the page so the bottom button reflects the new status.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CampaignControllCenter.ENROLL_EDIT_CODE:
                    CampaignControllCenter.isEnroll = true;
                    startRefresh();
                    break;
            }
        }
    }

    private void initData() {
        context = CampaignDetailsActivity.this;
        // The launching intent must carry extras; if it has none, getExtras returns null and this
        // line throws.
        partyId = this.getIntent().getExtras().getString(CampaignControllCenter.partyIdKey);
    }

    private void initWidget() {
        /***
         * 获取控件
         */
        tv_detail_back = (TextView) this.findViewById(R.id.tv_detail_back);
        iv_detail_share = (ImageView) this.findViewById(R.id.iv_detail_share);

        view_loading = this.findViewById(R.id.view_loading);
        view_loading_failure = this.findViewById(R.id.view_loading_failure);
        err_data = (TextView) this.findViewById(R.id.err_data);
        tv_reload = (TextView) this.findViewById(R.id.tv_reload);

        sv_root = (PullToRefreshScrollView) this.findViewById(R.id.sv_root);
        // Only pull-down refresh is turned on; the refresh listener checks for this same mode.
        sv_root.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        tv_campaign_title = (TextView) this.findViewById(R.id.tv_campaign_title);
        tv_campaign_time = (TextView) this.findViewById(R.id.tv_campaign_time);
        rl_address = (RelativeLayout) this.findViewById(R.id.rl_address);
        tv_address = (TextView) this.findViewById(R.id.tv_address);
        tv_cost_number = (TextView) this.findViewById(R.id.tv_cost_number);
        ll_release = (LinearLayout) this.findViewById(R.id.ll_release);
        iv_photo = (CircleImageView) this.findViewById(R.id.iv_photo);
        tv_release_name = (TextView) this.findViewById(R.id.tv_release_name);
        ll_enroll_mans = (LinearLayout) this.findViewById(R.id.ll_enroll_mans);
        tv_enroll_numbers = (TextView) this.findViewById(R.id.tv_enroll_numbers);
        ll_info_mans = (LinearLayout) this.findViewById(R.id.ll_info_mans);
        mans_head_split_line = (LinearLayout) this.findViewById(R.id.mans_head_split_line);
        iv_mans_more = (ImageView) this.findViewById(R.id.iv_mans_more);
        tv_campaign_content = (TextView) this.findViewById(R.id.tv_campaign_content);
        album_split_line = (LinearLayout) this.findViewById(R.id.album_split_line);
        rl_campaign_album = (LinearLayout) this.findViewById(R.id.rl_campaign_album);
        rl_album_grid = (RelativeLayout) this.findViewById(R.id.rl_album_grid);
        ll_info_album = (LinearLayout) this.findViewById(R.id.ll_info_album);
        iv_album_more = (ImageView) this.findViewById(R.id.iv_album_more);
        rl_bottom = (RelativeLayout) this.findViewById(R.id.rl_bottom);
        tv_button = (TextView) this.findViewById(R.id.tv_button);
        iv_banner = (ImageView) this.findViewById(R.id.iv_banner);
        LinearLayout.LayoutParams iv_banner_params = (LinearLayout.LayoutParams) iv_banner.getLayoutParams();
        // The banner is half as tall as the screen is wide, so a 1080 px wide screen gives a 540
        // px banner (a 2:1 ratio).
        iv_banner_params.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.5f);
        iv_banner.setLayoutParams(iv_banner_params);

        // The album is hidden until setAlbumAdapter reports at least one item.
        setAlbumVisibleValue(View.GONE);

        /***
         * Layer
         */
        layer_price = (RelativeLayout) this.findViewById(R.id.layer_price);
        layer_free = (RelativeLayout) this.findViewById(R.id.layer_free);
        layer_media = (RelativeLayout) this.findViewById(R.id.layer_media);
        layer_vip = (RelativeLayout) this.findViewById(R.id.layer_vip);
        // All three ticket rows start hidden; setPageInfo shows one row per ticket, in order.
        layer_free.setVisibility(View.GONE);
        layer_media.setVisibility(View.GONE);
        layer_vip.setVisibility(View.GONE);

        tv_ticket1 = (TextView) this.findViewById(R.id.tv_ticket1);
        tv_free_value = (TextView) this.findViewById(R.id.tv_free_value);
        tv_ticket2 = (TextView) this.findViewById(R.id.tv_ticket2);
        tv_media_value = (TextView) this.findViewById(R.id.tv_media_value);
        tv_ticket3 = (TextView) this.findViewById(R.id.tv_ticket3);
        tv_vip_value = (TextView) this.findViewById(R.id.tv_vip_value);
        tv_refund = (TextView) this.findViewById(R.id.tv_refund);
        tv_activity_peoplenum = (TextView) this.findViewById(R.id.tv_activity_peoplenum);
    }

    private void initObject() {
        campaignDetailsPresenter = new CampaignDetailsPresenter(context, this);
    }

    @Override
    public void JumpToBrowserTips() {
        CustomErrorDialog errorDialog = new CustomErrorDialog(context, getResources().getString(R.string.cancel), getResources().getString(R.string.ok));
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setErrorMsg(getResources().getString(R.string.campaign_details_jump_browser));
        errorDialog.show();
        errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Position 1 only closes the dialog; any other position asks the presenter to open
                // the browser.
                if (position != 1) {
                    campaignDetailsPresenter.jumpBrowser();
                }
            }
        });
    }

    @Override
    public void setShareVisiable(int visiable) {
        iv_detail_share.setVisibility(visiable);
    }

    @Override
    public void loadBanner(String logo) {
        ImgLoader.load(logo,iv_banner);
    }

    private void setListener() {
        /***
         * OnClickListener
         */
        tv_detail_back.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        ll_release.setOnClickListener(this);
        ll_info_mans.setOnClickListener(this);
        iv_album_more.setOnClickListener(this);
        tv_button.setOnClickListener(this);
        iv_detail_share.setOnClickListener(this);
        layer_price.setOnClickListener(this);
        layer_free.setOnClickListener(this);
        layer_media.setOnClickListener(this);
        layer_vip.setOnClickListener(this);
        tv_refund.setOnClickListener(this);

        sv_root.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    campaignDetailsPresenter.requestBasicData();
                }
            }
        });
        // The bottom button starts enabled until one of the setViewFor methods sets its state.
        setIsCanClick(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                /***
                 * Reload
                 */
                startRefresh();
                break;
            case R.id.tv_detail_back:
                /***
                 * 返回
                 */
                finish();
                break;
            case R.id.iv_detail_share:
                /***
                 * 分享
                 */
                campaignDetailsPresenter.share(address);
                break;
            case R.id.rl_address:
                /***
                 * 跳转到地址展示页面
                 */
                campaignDetailsPresenter.jumpAddressMap();
                break;
            case R.id.layer_free:
                /***
                 * 弹出票据信息框
                 */
                campaignDetailsPresenter.showTicketDialog(0);
                break;
            case R.id.layer_media:
                /***
                 * 弹出票据信息框
                 */
                campaignDetailsPresenter.showTicketDialog(1);
                break;
            case R.id.layer_vip:
                /***
                 * 弹出票据信息框
                 */
                campaignDetailsPresenter.showTicketDialog(2);
                break;
            case R.id.tv_refund:
                /***
                 * 弹出退款对话框
                 */
                campaignDetailsPresenter.showRefuseDialog();
                break;
            case R.id.ll_release:
                /***
                 * 跳转到对应的用户信息界面
                 */
                campaignDetailsPresenter.jumpUserInfo();
                break;
            case R.id.ll_info_mans:
                /***
                 * 跳转到报名列表
                 */
                campaignDetailsPresenter.jumpEnrollList();
                break;
            case R.id.iv_album_more:
                /***
                 * 跳转到相册
                 */
                campaignDetailsPresenter.jumpCampaignAlbum();
                break;
            case R.id.tv_button:
                /***
                 * 弹出选票对话框
                 */
                campaignDetailsPresenter.showChoiceTicketsDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void setViewForAfterShare() {

        setIsCanClick(true);
        setButtonText(getResources().getString(R.string.campaign_details_load), getResources().getColor(R.color.blue_background_navigation));
    }

    @Override
    public void setViewForWaitReview() {
        /***
         * 待同意/待审核
         */
        setIsCanClick(false);
        setButtonText(getResources().getString(R.string.campaign_details_wait), getResources().getColor(R.color.gray_background_text));
    }

    @Override
    public void setViewForCanEnroll() {
        /***
         * 可报名
         */
        setIsCanClick(true);
        setButtonText(getResources().getString(R.string.campaign_details_enroll), getResources().getColor(R.color.blue_background_navigation));
    }

    @Override
    public void setViewForNotEnroll() {
        /***
         * 不可报名
         */
        setIsCanClick(false);
        setButtonText(getResources().getString(R.string.campaign_details_enroll), getResources().getColor(R.color.gray_background_text));
    }

    @Override
    public void setViewForChat() {
        /***
         * 交流
         */
        setIsCanClick(true);
        setButtonText(getResources().getString(R.string.campaign_details_chat), getResources().getColor(R.color.blue_background_navigation));
    }

    @Override
    public void setViewForSignPass() {
        /***
         * 报名结束
         */
        setIsCanClick(false);
        setButtonText(getResources().getString(R.string.campaign_details_enroll_sign), getResources().getColor(R.color.gray_background_text));
    }

    /**
     * The colour goes on the bottom bar's background, not on the text.
     */
    private void setButtonText(String text, int color) {
        tv_button.setText(text);
        rl_bottom.setBackgroundColor(color);
    }

    @Override
    public void setHeadAdapter(BaseAdapter adapter) {
        // Only when there is at least one head is the row rebuilt; otherwise the old views stay in
        // place and the section is hidden.
        if (adapter.getCount() > this.definedBasic) {
            setHeadVisibleValue(View.VISIBLE);
            ll_info_mans.removeAllViews();
            // The subtraction comes before the final addition, so one 5 dp gap is added back. At
            // density 3 with a 1080 px screen and a 60 px more-icon, this gives 1080 - 60 - 60 +
            // 15 = 975. Each head takes 90 + 15 = 105 px, so 975 / 105 = 9 heads fit.
            definedHeadWidth = DensityUtils.getWidth() - iv_mans_more.getLayoutParams().width - DensityUtils.dp2px(10) *
                    2 + DensityUtils.dp2px(5);
            int definedNumber = definedHeadWidth / (DensityUtils.dp2px(30) + DensityUtils.dp2px(5));
            for (int i = 0; i < adapter.getCount(); i++) {
                // A view is built for every item, but only the first definedNumber views are
                // added; the rest are thrown away.
                View tempView = adapter.getView(i, null, null);
                if (i < definedNumber) {
                    ll_info_mans.addView(tempView);
                }
            }
        } else {
            setHeadVisibleValue(View.GONE);
        }
    }

    @Override
    public void setAlbumAdapter(BaseAdapter adapter) {
        ll_info_album.removeAllViews();
        // The same formula with 60 dp thumbnails and 10 dp gaps: 1080 - 60 - 60 + 30 = 990, and
        // 990 / 210 = 4 thumbnails at density 3.
        definedHeadWidth = DensityUtils.getWidth() - iv_album_more.getLayoutParams().width - DensityUtils.dp2px(10) *
                2 + DensityUtils.dp2px(10);
        int definedNumber = definedHeadWidth / (DensityUtils.dp2px(60) + DensityUtils.dp2px(10));
        for (int i = 0; i < adapter.getCount(); i++) {
            View tempView = adapter.getView(i, null, null);
            if (i < definedNumber) {
                ll_info_album.addView(tempView);
            }
        }
        // Unlike the head row, the album row is refilled before its visibility is decided, so it
        // is also cleared when the album is empty.
        if (adapter.getCount() > this.definedBasic) {
            setAlbumVisibleValue(View.VISIBLE);
        } else {
            setAlbumVisibleValue(View.GONE);
        }
    }

    private void setHeadVisibleValue(int visible) {
        ll_enroll_mans.setVisibility(visible);
        mans_head_split_line.setVisibility(visible);
    }

    private void setAlbumVisibleValue(int visible) {
        album_split_line.setVisibility(visible);
        rl_campaign_album.setVisibility(visible);
    }

    @Override
    public void showLoading() {
        view_loading.setVisibility(View.VISIBLE);
        view_loading_failure.setVisibility(View.GONE);
        sv_root.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);
        // Every refresh path (the first load, tapping reload, and returning from enrolment) waits
        // 500 ms on the loading view before the request. A pull-down refresh skips this and asks
        // the presenter directly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                campaignDetailsPresenter.requestBasicData();
            }
        }, 500);
    }

    @Override
    public void setAddress() {
        // Clears the shared address, so a share made after this sends an empty address.
        address="";
    }

    @Override
    public void showNoData() {
        view_loading.setVisibility(View.GONE);
        sv_root.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);
        view_loading_failure.setVisibility(View.VISIBLE);
        err_data.setText(getResources().getString(R.string.campaign_details_no_data));
        // The no-data page hides the reload action, while showServerError shows it so the user can
        // try again.
        tv_reload.setVisibility(View.GONE);
    }

    @Override
    public void showServerError() {
        view_loading.setVisibility(View.GONE);
        sv_root.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);
        view_loading_failure.setVisibility(View.VISIBLE);
        err_data.setText(getResources().getString(R.string.layout_address_book_error_tips));
        tv_reload.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCorrectPage() {
        view_loading.setVisibility(View.GONE);
        sv_root.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);
        view_loading_failure.setVisibility(View.GONE);
    }

    @Override
    public void setIsCanClick(Boolean canClick) {
        tv_button.setEnabled(canClick);
    }

    @Override
    public void setPageInfo(CampaignDetail.DetailContent detailContent, String total) {
        // Made visible here as well, so filling the page shows the content even if showCorrectPage
        // has not been called.
        sv_root.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);

        tv_campaign_title.setText(detailContent.title);
        // A same-day event shows "date start-end", while a multi-day event shows "startDate
        // startTime-endDate endTime".
        if (detailContent.is_same_day) {
            tv_campaign_time.setText(detailContent.start_date + " " + detailContent.start_time + "-" + detailContent.end_time);
        } else {
            tv_campaign_time.setText(detailContent.start_date + " " + detailContent.start_time + "-" + detailContent.end_date + " " + detailContent.end_time);
        }


        address ="";


        if(!EmptyUtils.isEmpty(detailContent.state)){
            address += detailContent.state;
        }

        // The city is added only when the state is also present and does not already contain the
        // city name. For example, a state of "Beijing" and a city of "Beijing" add the name only
        // once.
        if(!EmptyUtils.isEmpty(detailContent.city)&&!EmptyUtils.isEmpty(detailContent.state)&&!detailContent.state.contains(detailContent.city))
            address += detailContent.city;

        String local = "";

        if(!EmptyUtils.isEmpty(detailContent.location)){
            local+=detailContent.location;
        }

        local += (detailContent.address==null?"":detailContent.address);

        // If the location-plus-address text already contains the state and city prefix, it is used
        // alone; otherwise the prefix is put in front. An empty prefix is contained in any string,
        // so then the local text is used alone.
        if(!local.contains(address)){
            address += local;
        }else{
            address = local;
        }


        tv_address.setText(address);

        // The avatar field is joined onto the image base URL before loading.
        String avatarUrl = Constant.URL.ImageBaseUrl + detailContent.avatar;
        ImgLoader.load(avatarUrl, iv_photo);

        tv_release_name.setText(detailContent.publisher);
        // The total is shown before a localized suffix string.
        tv_enroll_numbers.setText(total + getResources().getString(R.string.campaign_details_enroll_numbers));
        tv_campaign_content.setText(detailContent.description);
        tv_activity_peoplenum.setText("活动人数：" + detailContent.people_num + "人");

        // With no tickets, the whole price block and the refund link are hidden.
        if (detailContent.tickets == null || detailContent.tickets.size() == 0) {
            layer_price.setVisibility(View.GONE);
            tv_refund.setVisibility(View.GONE);
        } else {
            // Only the first three tickets get a row; any tickets after the third are not shown.
            for (int i = 0; i < detailContent.tickets.size(); i++) {
                if (i == 0) {
                    layer_free.setVisibility(View.VISIBLE);
                    tv_ticket1.setText(detailContent.tickets.get(0).ticket_name);
                    tv_free_value.setText(detailContent.tickets.get(0).getPrice());
                } else if (i == 1) {
                    layer_media.setVisibility(View.VISIBLE);
                    tv_ticket2.setText(detailContent.tickets.get(1).ticket_name);
                    tv_media_value.setText(detailContent.tickets.get(1).getPrice());
                } else if (i == 2) {
                    layer_vip.setVisibility(View.VISIBLE);
                    tv_ticket3.setText(detailContent.tickets.get(2).ticket_name);
                    tv_vip_value.setText(detailContent.tickets.get(2).getPrice());
                }
            }
        }
    }

    @Override
    public String getPartyId() {
        return partyId;
    }

    @Override
    public String getSignUpStatus() {
        return signUpStatus;
    }

    @Override
    public void setSignUpStatus(String status) {
        // Stored here so the presenter can read it back through getSignUpStatus.
        this.signUpStatus = status;
    }

    @Override
    public void refreshComplete() {
        // The pull-to-refresh indicator is finished 150 ms later, not at once.
        sv_root.postDelayed(new Runnable() {
            @Override
            public void run() {
                sv_root.onRefreshComplete();
            }
        }, 150);
    }

    @Override
    public void startRefresh() {
        // Every refresh goes through showLoading, which hides the content and starts the delayed
        // request.
        showLoading();
    }
}
