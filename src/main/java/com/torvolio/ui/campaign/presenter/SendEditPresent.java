/*
 * Drives a campaign form that either creates a campaign (isSend true) or edits one (isSend false),
 * talking to the screen only through ISendEditView. Date and time buttons open one shared date
 * picker and one shared time picker. Each pick goes through changeAllTime, which refreshes four
 * long fields, and the new value reaches the view only if the start stays before the end. savePost
 * runs checkEmpty, which records failure in unPass via showDialog, and in create mode asks for
 * confirmation before postData. onBackPressed uses isEdit, which in edit mode compares against the
 * originals passed to setTextValue, so that call should come first.
 */
package com.torvolio.ui.campaign.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.ISendEditView;
import com.torvolio.ui.kukimaps.bean.LocateMapData;
import com.torvolio.ui.kukimaps.mapviews.likewxs.LikedWxMapActivity;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_numberpicker.SetDateDialog_NumberPicker;
import com.torvolio.widgets.dialog_numberpicker.SetTimeDialog_NumberPicker;

public class SendEditPresent {

    private ISendEditView mView;
    //false为编辑
    private boolean isSend = true;

    private CustomErrorDialog errorDialog;

    /**
     * Set true by showDialog whenever a validation message is shown; savePost clears it before
     * checkEmpty and reads it afterwards to decide whether to continue.
     */
    private boolean unPass = false;

    /**
     * Original content and headcount for edit mode, supplied by setTextValue; isEdit treats a
     * differing non-empty view value as a change, so with these empty defaults any non-empty value
     * counts as changed.
     */
    private String content = "";
    private String num = "";

    /**
     * Single picker instances shared by the start and end requests; each request replaces the
     * complete listener and title before showing, so only the latest request's listener receives
     * the pick.
     */
    private SetDateDialog_NumberPicker setDateView;
    private SetTimeDialog_NumberPicker setTimeView;


    /**
     * Selectors passed to changeAllTime telling which of the four long fields takes the freshly
     * picked value.
     */
    private static final int startDateIndex = 0;
    private static final int startTimeIndex = 1;
    private static final int endDateIndex = 2;
    private static final int endTimeIndex = 3;

    /**
     * Shown instead of writing a pick to the view when the pick would put the start at or after
     * the end.
     */
    private CustomErrorDialog timeErrorDialog;

    /**
     * Last location returned by the map screen; requestLocal sends its coordinates so the map
     * opens there, and it stays null until a result arrives.
     */
    private LocateMapData location;

    public SendEditPresent(Activity mActivity, ISendEditView mView, boolean isSend) {
        this.mActivity = mActivity;
        this.mView = mView;
        this.isSend = isSend;

        // Shared validation dialog; checkEmpty swaps its message before each show, and it cannot
        // be dismissed by back or an outside touch.
        errorDialog = new CustomErrorDialog(mActivity);
        errorDialog.setOnceSelector(null);
        errorDialog.setCancelable(false);
        errorDialog.setMsgCenter(true);
        errorDialog.setCanceledOnTouchOutside(false);

        setDateView = new SetDateDialog_NumberPicker(mActivity, -10, 0);
        setTimeView = new SetTimeDialog_NumberPicker(mActivity);

        timeErrorDialog = new CustomErrorDialog(mActivity);
        timeErrorDialog.setErrorMsg("开始时间不能大于结束时间");
        timeErrorDialog.setOnceSelector(null);
        timeErrorDialog.setCancelable(false);
        timeErrorDialog.setMsgCenter(true);
        timeErrorDialog.setCanceledOnTouchOutside(false);
        timeErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    public void setTextValue(String content, String num) {
        this.content = content;
        this.num = num;
    }

    /**
     * 开始时间
     */

    public void requestStartTime() {
        // A stored time must be in "hour:minute" form, since both parts go through
        // Integer.parseInt; the third value is fixed at 0. With no stored time the picker starts
        // at the current time.
        if (!EmptyUtils.isEmpty(mView.getStartTime())) {
            String[] dates = mView.getStartTime().split(":");
            setTimeView.setDefault(Integer.parseInt(dates[0]), Integer.parseInt(dates[1])
                    , 0);
        } else {
            setTimeView.setCurrentDate();
        }
        setTimeView.setCompleteListener(new SetTimeDialog_NumberPicker.CompleteListener() {
            @Override
            public void onComplete(String startTime) {
                changeAllTime(startTimeIndex, startTime);
                // The check runs only when the other three values are known (greater than 0);
                // startTimeL was just set by changeAllTime. Example: equal date longs, start time
                // long 600 and end time long 570 give 600 >= 570, so the error shows and the view
                // keeps its old start time.
                if (endDateL > 0 && startDateL > 0 && endTimeL > 0 && (startDateL > endDateL || (startDateL == endDateL && startTimeL >= endTimeL))) {
                    timeErrorDialog.show();
                } else {
                    mView.setStartTime(startTime);
                }
            }
        });
        setTimeView.setThirdGone();
        setTimeView.setText("开始时间");
        setTimeView.show();


    }

    /**
     * 结束时间
     */
    public void requestEndTime() {
        // Same parsing as for the start time: the end time must be "hour:minute", and without one
        // the picker starts at the current time.
        if (!EmptyUtils.isEmpty(mView.getEndTime())) {
            String[] dates = mView.getEndTime().split(":");
            setTimeView.setDefault(Integer.parseInt(dates[0]), Integer.parseInt(dates[1])
                    , 0);
        } else {
            setTimeView.setCurrentDate();
        }
        setTimeView.setCompleteListener(new SetTimeDialog_NumberPicker.CompleteListener() {
            @Override
            public void onComplete(String endTime) {
                changeAllTime(endTimeIndex, endTime);
                // Same rule now guarding the end time: the start must be on an earlier date, or on
                // the same date with a strictly smaller time long, so equal times are rejected
                // too.
                if (endDateL > 0 && startDateL > 0 && startTimeL > 0 && (startDateL > endDateL || (startDateL == endDateL && startTimeL >= endTimeL))) {
                    timeErrorDialog.show();
                } else {
                    mView.setEndTime(endTime);
                }

            }
        });
        setTimeView.setThirdGone();
        setTimeView.setText("结束时间");
        setTimeView.show();
    }

    /**
     * 开始日期
     */
    public void requestStartDate() {
        if (!EmptyUtils.isEmpty(mView.getStartDate())) {
            // A stored date with only year and month parts gets day 1; with three parts the given
            // day is used. Each part must parse as an integer.
            String[] dates = mView.getStartDate().split("-");
            setDateView.setDefault(Integer.parseInt(dates[0]), Integer.parseInt(dates[1])
                    , dates.length == 3 ? Integer.parseInt(dates[2]) : 1);
        } else {
            setDateView.setDefaultCurrentYear();
        }
        setDateView.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {
            @Override
            public void onComplete(String startDate) {
                changeAllTime(startDateIndex, startDate);
                // Dates compare first and times only break a tie between equal dates, so a later
                // start date is rejected whatever the times are.
                if (endDateL > 0 && endTimeL > 0 && startTimeL > 0 && (startDateL > endDateL || (startDateL == endDateL && startTimeL >= endTimeL))) {
                    timeErrorDialog.show();
                } else {
                    mView.setStartDate(startDate);
                }
            }
        });
        setDateView.setText("开始日期");
        setDateView.show();
    }

    /**
     * 结束日期
     */
    public void requestEndDate() {
        if (!EmptyUtils.isEmpty(mView.getEndDate())) {
            String[] dates = mView.getEndDate().split("-");
            setDateView.setDefault(Integer.parseInt(dates[0]), Integer.parseInt(dates[1])
                    , dates.length == 3 ? Integer.parseInt(dates[2]) : 1);
        } else {
            setDateView.setDefaultCurrentYear();
        }
        setDateView.setCompleteListener(new SetDateDialog_NumberPicker.CompleteListener() {
            @Override
            public void onComplete(String endDate) {
                changeAllTime(endDateIndex, endDate);
                // Here the just-picked end date fills endDateL, so the guard needs the other
                // three; with no start date yet the ordering check is skipped and the date is
                // accepted.
                if (startDateL > 0 && endTimeL > 0 && startTimeL > 0 && (startDateL > endDateL || (startDateL == endDateL && startTimeL >= endTimeL))) {
                    timeErrorDialog.show();
                } else {
                    mView.setEndDate(endDate);
                }
            }
        });

        setDateView.setText("结束日期");
        setDateView.show();
    }

    /**
     * Comparable forms of the four form values, rebuilt from the view by changeAllTime on each
     * pick; 0 means unknown and disables the ordering check in the pickers' listeners.
     */
    private long endDateL = 0, endTimeL = 0, startDateL = 0, startTimeL = 0;

    private void resetAllTime() {
        endDateL = 0;
         endTimeL = 0;
         startDateL = 0;
         startTimeL = 0;
    }

    /**
     * 改变当前时间
     *
     * @param type 要改变的时间项
     * @param time 新的值
     */
    private void changeAllTime(int type, String time) {
        // Values are reloaded only when the view field is non-empty, so an empty field keeps
        // whatever long it held before.
        if (!EmptyUtils.isEmpty(mView.getEndDate())) {
            endDateL = Common.getLongDate(mView.getEndDate());
        }
        if (!EmptyUtils.isEmpty(mView.getEndTime())) {
            endTimeL = Common.getLongTime(mView.getEndTime());
        }
        if (!EmptyUtils.isEmpty(mView.getStartDate())) {
            startDateL = Common.getLongDate(mView.getStartDate());
        }
        if (!EmptyUtils.isEmpty(mView.getStartTime())) {
            startTimeL = Common.getLongTime(mView.getStartTime());
        }

        // The candidate value overrides the view's copy of the field being picked, so the listener
        // checks the proposed state before the view is updated.
        switch (type) {
            case startDateIndex:
                startDateL = Common.getLongDate(time);
                break;
            case startTimeIndex:
                startTimeL = Common.getLongTime(time);
                break;
            case endDateIndex:
                endDateL = Common.getLongDate(time);
                break;
            case endTimeIndex:
                endTimeL = Common.getLongTime(time);
                break;
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure, showing only that message through
     * showDialog. Create mode checks every field; edit mode checks only content and headcount.
     */
    private void checkEmpty() {
        if (isSend) {
            if (EmptyUtils.isEmpty(mView.getName())) {
                errorDialog.setErrorMsg("请设置活动名称");
                showDialog();
            } else if (!EmptyUtils.isEmpty(mView.getName()) && mView.getName().length() < 5) {
                errorDialog.setErrorMsg("活动名称至少5个字");
                showDialog();
            } else if (!EmptyUtils.isEmpty(mView.getName()) && mView.getName().length() > 20) {
                errorDialog.setErrorMsg("活动名称不能超过20个字");
                showDialog();
            } else if (EmptyUtils.isEmpty(mView.getLocal())) {
                errorDialog.setErrorMsg("请设置活动地址");
                showDialog();
            } else if (EmptyUtils.isEmpty(mView.getLocalDetail())) {
                errorDialog.setErrorMsg("请设置活动门牌号等详细信息");
                showDialog();
            } else if (!EmptyUtils.isEmpty(mView.getLocalDetail()) && mView.getLocalDetail().length() > 20) {
                errorDialog.setErrorMsg("活动详细信息地址不能大于20个字");
                showDialog();
            } else if (EmptyUtils.isEmpty(mView.getStartDate())) {
                errorDialog.setErrorMsg("请设置活动开始日期");
                showDialog();
            } else if (EmptyUtils.isEmpty(mView.getStartTime())) {
                errorDialog.setErrorMsg("请设置活动开始时间");
                showDialog();
            } else if (EmptyUtils.isEmpty(mView.getEndDate())) {
                errorDialog.setErrorMsg("请设置活动结束日期");
                showDialog();
            } else if (EmptyUtils.isEmpty(mView.getEndTime())) {
                errorDialog.setErrorMsg("请设置活动结束时间");
                showDialog();
            } else if (EmptyUtils.isEmpty(mView.getContent())) {
                errorDialog.setErrorMsg("请设置活动内容");
                showDialog();
            } else if (!EmptyUtils.isEmpty(mView.getContent()) && mView.getContent().length() > 200) {
                errorDialog.setErrorMsg("活动内容不能大于200个字");
                showDialog();
            } else if (EmptyUtils.isEmpty(mView.getNum())) {
                errorDialog.setErrorMsg("请设置活动人数");
                showDialog();
            }
        } else {
            // Edit mode validates only the two fields the create-mode confirmation names as
            // changeable after publishing.
            if (EmptyUtils.isEmpty(mView.getContent())) {
                errorDialog.setErrorMsg("请设置活动内容");
                showDialog();
            } else if (!EmptyUtils.isEmpty(mView.getContent()) && mView.getContent().length() > 200) {
                errorDialog.setErrorMsg("活动内容不能大于200个字");
                showDialog();
            } else if (EmptyUtils.isEmpty(mView.getNum())) {
                errorDialog.setErrorMsg("请设置活动人数");
                showDialog();
            }
        }
    }

    /**
     * Reports whether leaving would lose input. In create mode any filled field counts, except
     * that a name shorter than 5 characters does not; in edit mode only content or headcount
     * differing from the setTextValue originals counts.
     */
    public boolean isEdit() {
        boolean isEdit = false;
        unPass = false;
        //新增活动
        if (isSend) {
            if (!EmptyUtils.isEmpty(mView.getName()) && mView.getName().length() >= 5) {
                isEdit = true;
            }
            if (!EmptyUtils.isEmpty(mView.getLocal())) {
                isEdit = true;
            }
            if (!EmptyUtils.isEmpty(mView.getLocalDetail())) {
                isEdit = true;
            }
            // These two set the flag when the value is present, like the other fields.
            if (!EmptyUtils.isEmpty(mView.getStartDate())) {
                isEdit = true;
            }
            if (!EmptyUtils.isEmpty(mView.getStartTime())) {
                isEdit = true;
            }
            if (!EmptyUtils.isEmpty(mView.getEndDate())) {
                isEdit = true;
            }
            if (!EmptyUtils.isEmpty(mView.getEndTime())) {
                isEdit = true;
            }
            if (!EmptyUtils.isEmpty(mView.getContent())) {
                isEdit = true;
            }
            if (!EmptyUtils.isEmpty(mView.getNum())) {
                isEdit = true;
            }
        } else {//编辑活动
            //内容变化
            if (!EmptyUtils.isEmpty(mView.getContent()) && !mView.getContent().equals(content)) {
                isEdit = true;
            }
            if (!EmptyUtils.isEmpty(mView.getNum()) && !mView.getNum().equals(num)) {
                isEdit = true;
            }
        }

        return isEdit;
    }

    private Activity mActivity;

    /**
     * With unsaved input, asks before leaving: position 1 dismisses and stays, any other position
     * finishes the activity. With nothing entered it finishes at once.
     */
    public void onBackPressed() {
        if (isEdit()) {
            final CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity, mActivity.getResources().getString(R.string.error_dialog_cancel), mActivity.getResources().getString(R.string.error_dialog_determine));
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.setErrorMsg(mActivity.getResources().getString(R.string.error_dialog_content));
            errorDialog.show();
            errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (position == 1) {
                        errorDialog.dismiss();
                    } else {
                        mActivity.finish();
                    }
                }
            });
        } else {
            mActivity.finish();
        }
    }

    /**
     * Avoids calling show on an already visible dialog; unPass is set either way so savePost
     * stops.
     */
    private void showDialog() {
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
        unPass = true;
    }

    /**
     * unPass must be reset before checkEmpty; this method clears it first, since checkEmpty only
     * ever sets it to true.
     */
    public void savePost() {
        unPass = false;
        checkEmpty();
        // On a failed check the view's control is re-enabled so the user can retry after fixing
        // the field.
        if (unPass) {
            mView.changeEnable(true);
        } else {
            // Only create mode shows the warning that everything except headcount and content is
            // fixed after publishing; position 1 cancels and re-enables, any other position sends
            // the post.
            if (isSend) {
                final CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity, mActivity.getResources().getString(R.string.cancel), mActivity.getResources().getString(R.string.ok));
                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.setErrorMsg("除活动人数与详情内容，\n其他信息发布后不可修改！");
                errorDialog.show();
                errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 1) {
                            mView.changeEnable(true);
                            errorDialog.dismiss();
                        } else {
                            postData();
                        }
                    }
                });
            }
        }
    }

    /**
     * Re-enables the view's control in onFinish, after first calling the base callback's onFinish.
     */
    private void postData() {
        HttpParams params = new HttpParams();
        PipaApp.getHttpClient().post("", params, new TorvolioHttpCallBack<Object>(mActivity, Object.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                mView.changeEnable(true);
            }
        });
    }

    /**
     * Opens the map picker for a result; coordinates are added only after an earlier pick stored a
     * location.
     */
    public void requestLocal() {
        Intent intent = new Intent(mActivity, LikedWxMapActivity.class);
        if (location != null) {
            intent.putExtra("Latitude", location.latitude);
            intent.putExtra("Longitude", location.longitude);
        }
        // The request code CHOOSE_LOCAL must match the one checked in onActivityResult.
        mActivity.startActivityForResult(intent, CampaignControllCenter.CHOOSE_LOCAL);
    }

    /**
     * Only results for CHOOSE_LOCAL are handled; the chosen location is stored for the next
     * requestLocal and its full address is written to the view. A null data intent leaves both
     * unchanged.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == CampaignControllCenter.CHOOSE_LOCAL) {
            if (data != null) {
                location = (LocateMapData) data.getSerializableExtra("location");
                mView.setLocal(location.fullAddress());
            }

        }
    }
}
