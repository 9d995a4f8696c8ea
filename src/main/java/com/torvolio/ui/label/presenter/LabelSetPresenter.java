/*
 * Presenter for a tag-editing screen: it keeps the list of the user's chosen labels in step with
 * two rows of label views shown by ILabelSetView, a row of every available label and a row of
 * chosen labels that ends in a free-text input field. setData must run first; it records the
 * starting label names, builds both rows and creates the input field that the other methods read.
 * Clicks, the input's Done key and the deleteAddItem calls change user_label and addView together,
 * and after each change changeSaveAble compares the current names with the starting ones to set
 * the save button. postData sends the chosen names to the server and closes the activity on
 * success.
 */
package com.torvolio.ui.label.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.common.dialogs.ZeusLoadView;
import com.google.gson.Gson;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.label.bean.LabelBean;
import com.torvolio.ui.label.bean.LabelSetActionBean;
import com.torvolio.ui.label.uis.LabelSetActivity;
import com.torvolio.ui.label.views.ILabelSetView;
import com.torvolio.utils.Common;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CustomEditText;

import java.util.ArrayList;

/**
 * Presenter 标签设置
 */
public class LabelSetPresenter {
    private Activity mActivity;
    private ILabelSetView mView;
    private ZeusLoadView mZeusLoadView;
    private CustomErrorDialog ced;
    /**
     * The list passed to setData is kept by reference and changed in place; the entry for the
     * input field is expected to stay last, so new labels are inserted at size() - 1.
     */
    private ArrayList<LabelBean> user_label;
     /**
      * Snapshot of the names in user_label taken in setData, input entry included, used by
      * changeSaveAble to detect changes.
      */
     private ArrayList<String>  user_old_label=new ArrayList<String>() ;//用户之前标签 列表
     /**
      * One LayoutParams instance is set on every label view and on the input field.
      */
     private  ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Views of the chosen-labels row, in display order; the index of each view is expected to
     * match its entry in user_label.
     */
    private ArrayList<View> addView = new ArrayList<View>();
    private ArrayList<View> allView = new ArrayList<View>();
    public LabelSetPresenter(Activity mActivity,ILabelSetView mView){
        this.mActivity = mActivity;
        this.mView = mView;
        mZeusLoadView=new ZeusLoadView(mActivity);
        ced = new CustomErrorDialog(mActivity);
        ced.setOnceSelector(null);
        ced.setErrorMsg(mActivity.getString(R.string.label_limit));
    }



    /**
     * Rebuilds both rows; each call clears the old-name snapshot, allView and addView, then
     * refills them.
     */
    public void setData(ArrayList<LabelBean> user_label,ArrayList<LabelBean> all_label){
        this.user_label = user_label;
        user_old_label.clear();
        for(LabelBean lb:user_label){//记录 用户之前的标签
        	user_old_label.add(lb.tag_name);
        }
        allView.clear();
        for(LabelBean lsb : all_label){
            addAllLabel(lsb);
        }
        addView.clear();
        for(LabelBean lsb : user_label){
            // The entry whose tag_id is LabelSetActivity.SHURU becomes the editable input field;
            // its tag_name is used only as the hint.
            if(lsb.tag_id.equals(LabelSetActivity.SHURU)){
                Drawable drawable= mActivity.getResources().getDrawable(R.drawable.icon_search_del);

                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, DensityUtils.dp2px(11), DensityUtils.dp2px(11));

                et_label = new CustomEditText(mActivity);
                et_label.setCompoundDrawables(null, null, drawable, null);
                et_label.setCompoundDrawablePadding(DensityUtils.dp2px(5));
                et_label.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
                et_label.setGravity(Gravity.CENTER);
                et_label.setLayoutParams(llp);
                et_label.setTextSize(14);
                et_label.setBackgroundColor(Color.WHITE);
                et_label.setHint(lsb.tag_name);
                et_label.setHintTextColor(Color.parseColor("#c9c9c9"));
                // Limits the field to 14 units as measured by Common.length. Example: if the
                // current text measures 10 and the pasted text measures 6, only 4 units remain, so
                // characters are copied one at a time until the running total would pass 4; at 14
                // or more, all new input is dropped.
                et_label.setFilters(new InputFilter[] {
                        new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source,
                                                       int start, int end, Spanned dest, int dstart, int dend) {

                                int maxSize = 14;
                                CharSequence temp = source;
                                int existByteLength = Common.length(dest.toString());
                                int remainBytes = maxSize - existByteLength;
                                if (remainBytes > 0) {
                                    // Input that fits in the remaining room is returned unchanged.
                                    if (remainBytes < Common.length(source.toString())) {
                                        int currentlength = 0;
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0; i < source.toString().length(); i++) {
                                            currentlength += Common.length(source.toString().charAt(i)+"");
                                            if(currentlength>remainBytes){
                                                break;
                                            }
                                            sb.append(source.toString().charAt(i)+"");
                                        }
                                        temp=sb;
                                    }
                                } else {
                                    temp="";
                                }
                                return temp;
                            }
                        } });

                et_label.addTextChangedListener(new TextWatcher(){

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int count, int change) {
                        mView.setUnDelStatus();//取消标签选中状态
                        // Any typed text enables saving; clearing the field falls back to
                        // comparing the labels with the snapshot.
                        if(et_label.getText().toString().length()>0){
                        	//有未编辑的 标签,可以保存
                        	mView.setSaveAble(true);
                        }else{
                        	//取消编辑合理保存 则 提示或者禁止保存
                        	changeSaveAble();
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Typing resets the count of Backspace presses on an empty field, so the
                        // next label is removed only after two more presses.
                        if (et_label.getText().toString().length()>0) {
                            emptyDeletePresses = 0;
                        }
                    }
                });

                et_label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						mView.setUnDelStatus();//取消标签选中状态
						
					}
				});

                et_label.setInputType(InputType.TYPE_CLASS_TEXT);
                // Pressing Done turns the typed text into a chosen label, as addEditView does.
                et_label.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            addEditView();
                           return true;
                        }
                       return false;
                    }
                });
                // The input field is added to the row after the labels that come before it in
                // user_label and is kept in addView too, so its index follows theirs.
                et_label.setText("");
                mView.setAddItem(et_label);
                addView.add(et_label);
            }else {
                addAddLabel(lsb, true);
            }
        }


    }

    /**
     * 回车添加新标签
     */
    private void addEditView(){
        // Commits the typed text as a new chosen label, with an empty tag_id; empty text only
        // clears the field.
        if(!EmptyUtils.isEmpty(et_label.getText().toString())){
            LabelBean tag=new LabelBean();
            tag.tag_id="";
            tag.tag_name=et_label.getText().toString();
            tag.selected=true;
            // A label with the same name that is already chosen is removed first, from user_label
            // and by the same index from the row, so the name appears once and moves to the end.
            for(int i=0;i<user_label.size();i++)
            {
                if(user_label.get(i).tag_name.equals(LabelSetActivity.WRITE)){
                    continue;
                }
                if(user_label.get(i).tag_name.equals(tag.tag_name)){
                    mView.setUnChecked(user_label.get(i));
                    user_label.remove(i);
                    deleteAddItem(i);
                    break;
                }
            }
            // Inserted before the last entry so the input entry stays last; this depends on
            // user_label holding at least that entry.
            user_label.add(user_label.size()-1, tag);
            addAddLabel(tag, false);
            // Clearing the field fires the TextWatcher, which refreshes the save state.
            et_label.setText("");
        }else {
            et_label.setText("");
        }
    }



    /**
     * Builds a chosen-label view whose clicks go to del_listener; append adds it at the end during
     * setData, otherwise it goes just before the input field.
     */
    private void addAddLabel(LabelBean label,boolean append) {
        // Because selected is set here, the selected background and white text are the styles
        // applied.
        label.selected = true;

            TextView tv_label = new TextView(mActivity);
            tv_label.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            tv_label.setLayoutParams(llp);
            tv_label.setGravity(Gravity.CENTER);
            tv_label.setSingleLine();
            tv_label.setTextSize(14);
            tv_label.setIncludeFontPadding(false);
            tv_label.setText(label.tag_name);
            tv_label.setTag(label);
            tv_label.setOnClickListener(del_listener);
            if (label.selected) {
                Drawable bg_label_selector = mActivity.getResources().getDrawable(R.drawable.bg_label_selector);
                tv_label.setBackground(bg_label_selector);
                tv_label.setTextColor(Color.parseColor("#ffffff"));
            } else {
                Drawable bg_label_unselector = mActivity.getResources().getDrawable(R.drawable.bg_label_unselector);
                tv_label.setBackground(bg_label_unselector);
                tv_label.setTextColor(Color.parseColor("#666666"));
            }
            mView.setChecked(label);

            if(append){
                mView.setAddItem(tv_label);
                addView.add(tv_label);
            }else {
                // The input field is the last view, so getAddSize() - 1 places the label before
                // it; an empty row gives -1, which is raised to 0.
                int position=mView.getAddSize() - 1;
                if(position<0){
                    position=0;
                }
                mView.setAddItem(tv_label,position);//所有标签数量 -1 ,是本来就保存在最下面的 下一就在最下面 加入进去，不能上移


                try {
					addView.add(position, tv_label);
					} catch (Exception e) {
				}
                // changeSaveAble runs once for each starting name that differs from the new label,
                // and not at all when there were no starting labels.
                for(String str:user_old_label){//与原标签比较，刷新保存按钮状态
                	if(!label.tag_name.equals(str)){
                		changeSaveAble();
                	}
                }


            }
    }
    
    /**
     * When the label count equals the starting count, saving is enabled only if some name, other
     * than a LabelSetActivity.WRITE entry, is missing from the snapshot. Example: snapshot [A, B,
     * X], current [A, C, X] enables it; [A, B, X] disables it. A different count, or text in the
     * input field, always enables it.
     */
    private void changeSaveAble(){
    	//标签由原先的 相同，增加后不同 保存可以点击，反之 补充保存不可以点击，将标签补齐到相同，则可以点击
        if(user_old_label.size()==user_label.size()) {
            boolean enable=false;
            for(LabelBean lsb:user_label){
                if(!user_old_label.contains(lsb.tag_name)&&!lsb.tag_name.equals(LabelSetActivity.WRITE)){
                    enable=true;
                    break;
                }
            }
            if(et_label.getText().toString().length()>0){
            	mView.setSaveAble(true);
            }else {
            	mView.setSaveAble(enable);
			}
            
        }else {
        	mView.setSaveAble(true);
        }
    }
    
    
    

    /**
     * 已添加标签的点击事件：第一次点击进入删除状态，再次点击删除
     */
    View.OnClickListener del_listener = new View.OnClickListener() {
        // Two-step removal for chosen labels: the first click asks the view to mark the label, and
        // a click on a label whose delstatus is already set removes it.
        @Override
        public void onClick(View v) {
            LabelBean lsb = (LabelBean) v.getTag();
            if (lsb.delstatus) {
                lsb.delstatus = false;
                // Removal goes by name, so a bean that is a different object with the same
                // tag_name is found too.
                deleteAddItem(lsb);
                mView.setUnDelStatus();
            } else {
                mView.setChangeDelStatus(lsb);
            }
        }
    };
    
    
    /**
     * 所有的标签添加点击事件
     */
    View.OnClickListener check_listener = new View.OnClickListener() {
        // Clicks in the all-labels row add the label when it is not selected and remove it by name
        // when it is.
        @Override
        public void onClick(View v) {
            LabelBean lsb = (LabelBean) v.getTag();
            if (lsb.selected) {
                lsb.delstatus = false;
                deleteAddItem(lsb);
                mView.setUnDelStatus();
            }else {
            	// Placed before the input entry, matching the view position that addAddLabel
            	// picks.
            	user_label.add(user_label.size() - 1, lsb);
                addAddLabel(lsb,false);
            }
            
        }
    };

    private int paddingLR = DensityUtils.dp2px(10);
    private int paddingTB = DensityUtils.dp2px(5);
    private CustomEditText et_label;
    /**
     * Counts Backspace presses while the input is empty; the first press does nothing and each
     * later one removes a label.
     */
    private int emptyDeletePresses;

    /**
     * Builds one view for the all-labels row, styled by the bean's selected flag, with the bean
     * kept as the view tag for check_listener.
     */
    private void addAllLabel(LabelBean label) {
        TextView tv_label = new TextView(mActivity);
        tv_label.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        tv_label.setLayoutParams(llp);
        tv_label.setText(label.tag_name);
        tv_label.setIncludeFontPadding(false);
        tv_label.setTextSize(14);
        tv_label.setSingleLine();
        tv_label.setGravity(Gravity.CENTER);
        tv_label.setOnClickListener(check_listener);
        tv_label.setTag(label);
        if (label.selected) {
            Drawable bg_label_selector = mActivity.getResources().getDrawable(R.drawable.bg_label_selector);
            tv_label.setBackground(bg_label_selector);
            tv_label.setTextColor(Color.parseColor("#ffffff"));
        } else {
            Drawable bg_label_unselector = mActivity.getResources().getDrawable(R.drawable.bg_label_unselector);
            tv_label.setBackground(bg_label_unselector);
            tv_label.setTextColor(Color.parseColor("#666666"));
        }
        mView.setAllItem(tv_label);
        allView.add(tv_label);
    }

    /**
     * Backspace handling for the input field. Example: addView [A, B, input] and two presses on an
     * empty field give position 3 - 2 = 1, so B is unchecked and removed from the list, addView
     * and the row; the counter is not reset, so each later press removes another label.
     */
    public void deleteAddItem() {
        if (et_label.getText().toString().length() == 0) {
            emptyDeletePresses++;
            if (emptyDeletePresses > 1) {
                // Requires at least one label besides the input field, which is never removed
                // here.
                if (addView.size() > 1) {
                    int position = addView.size() - 2;
                    mView.setUnChecked(user_label.get(position));
                    user_label.remove(position);
                    addView.remove(position);
                    mView.setRemoveAddItem(position);

                    //取消标签,如果已经与原先的标签相同,则设保存不可用
					changeSaveAble();
                }
            }
        }
    }

    /**
     * Removes only the view at that index; the caller must already have removed the matching
     * user_label entry.
     */
    public void deleteAddItem(int position) {
        addView.remove(position);
        mView.setRemoveAddItem(position);

        //取消标签,如果已经与原先的标签相同,则设保存不可用
		changeSaveAble();
    }
    
    /**
     * Looks up the chosen label by name, skipping LabelSetActivity.WRITE entries, then removes its
     * view through deleteUserAddItem; nothing happens if no name matches.
     */
    public void deleteAddItem(LabelBean lsb) {
        for (int i = 0; i < user_label.size(); i++) {
            if (user_label.get(i).tag_name.equals(LabelSetActivity.WRITE)) {
                continue;
            }

            if (user_label.get(i).tag_name.equals(lsb.tag_name)) {
            	mView.setUnChecked(user_label.get(i));
                user_label.remove(i);
                deleteUserAddItem(lsb);
                break;
            }
        }
    }

    public void deleteUserAddItem(LabelBean lsb) {
        for (int i = 0; i < addView.size(); i++) {
            LabelBean view_lab = (LabelBean) addView.get(i).getTag();
            // Views without a tag are skipped; the input field is given none here.
            if (view_lab == null) {
               continue;
            }
            if (view_lab.tag_name.equals(LabelSetActivity.WRITE)) {
                continue;
            }

            // Only the first view with a matching name is removed, and the save state is refreshed
            // whether or not a match was found.
            if (view_lab.tag_name.equals(lsb.tag_name)) {
                addView.remove(i);
                mView.setRemoveAddItem(lsb);
                break;
            }
        }

        //取消标签,如果已经与原先的标签相同,则设保存不可用
        changeSaveAble();
    }


    /**
     * Any exception from the input service is printed and not rethrown.
     */
    public void showInputManager() {
        try {
           InputMethodManager imm = (InputMethodManager) mActivity.
                        getSystemService(mActivity.INPUT_METHOD_SERVICE);
         imm.showSoftInput(et_label,0);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    public void hindSoftKey() {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.
                    getSystemService(mActivity.INPUT_METHOD_SERVICE);
           imm.hideSoftInputFromWindow(et_label.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * 保存标签
     * @param memberid
     */
    public void postData(String memberid) {
    	// Text still typed in the field is committed as a label first, so it is included in the
    	// request.
    	addEditView();//进行一次 的自己输标签 添加
        HttpParams params = new HttpParams();
        ArrayList<String> label = new ArrayList<String>();
        // Each view in addView is read as a TextView; the input field is also in the list and,
        // just cleared, adds an empty string.
        for (View view : addView) {
            TextView tv = (TextView) view;
            label.add(tv.getText().toString());
        }
        // Only the first empty string is removed. Example: [A, B, ""] becomes [A, B], sent as the
        // JSON array of those two names.
        for (int i = 0; i < label.size(); i++) {
            if (label.get(i).equals("")) {
                label.remove(i);
                break;
            }
        }
        System.out.println("================   " + new Gson().toJson(label).toString());
        params.put("tags", new Gson().toJson(label).toString());
        params.put("member_id", memberid);
        String url = Constant.URL.BaseUrl + "setmembertags";
        // The callback's own loading view is turned off through isNeedLoadView, and mZeusLoadView
        // shows progress instead.
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<LabelSetActionBean.LabelData>(mActivity, LabelSetActionBean.LabelData.class) {
            {
                isNeedLoadView = false;
            }

            @Override
            public void onPreStart() { // 开始提交
                super.onPreStart();
                mZeusLoadView.loadingText("").setLoading();
            }

            @Override
            public void onSuccess(LabelSetActionBean.LabelData data) {
                // The success view closes after 1400 ms, and the activity is finished with
                // RESULT_OK after the same delay.
                mZeusLoadView.successImageResource(R.drawable.icon_success_finish)
                        .successDismissDelay(1400)
                        .successText("设置成功")
                        .setSuccessful();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //销毁当前界面
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                }, 1400);
            }

            @Override
            public void onFailure(Throwable error, int errorNo, String strMsg) {
                // On a network or server error the loader is dismissed after the base class
                // handles the error, and the screen stays open.
                super.onFailure(error, errorNo, strMsg);
                mZeusLoadView.dismiss();
            }

            @Override
            public void onServerError(String error_msg, int error_code) {
                super.onServerError(error_msg, error_code);
                mZeusLoadView.dismiss();
            }
        });
    }

    /**
     * If the user has no labels besides the input entry, the keyboard is opened for the field
     * after a 500 ms delay instead of at once.
     */
    public void input() {
        if(user_label.size()<=1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInputManager();
                }
            }, 500);
        }
    }
}
