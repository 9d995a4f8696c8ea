/*
 * Centered dialog where the user types a text reason and then confirms or cancels, with the result
 * delivered through onBtnClickListener. A TextWatcher on the input colors and enables the confirm
 * text only while the field is non-empty, and it keeps a length counter up to date. The dialog is
 * its own click listener and routes both buttons through onClick by view id. Neither button
 * dismisses the dialog in this class, so closing it is up to the listener or the caller.
 */
package com.torvolio.ui.campaign.autoview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;

public class RefuseDialog extends Dialog implements View.OnClickListener{

    private View rootView;

    private TextView tv_cancel,tv_confirm,tv_textsize;

    private String value;
    private String content;
    Context context;

    private EditText et_refuse_content;

    private final static int MAX_LENGTH=20;

    public RefuseDialog(Context context){
        super(context);
        this.context=context;
        initTheme();

        lazyInit();
    }

    private void lazyInit() {
        rootView= LayoutInflater.from(context).inflate(R.layout.layout_dialog_refuse,null);
        tv_cancel=(TextView)rootView.findViewById(R.id.tv_cancel);
        tv_confirm=(TextView)rootView.findViewById(R.id.tv_confirm);
        et_refuse_content=(EditText)rootView.findViewById(R.id.et_refuse_content);
        tv_textsize=(TextView)rootView.findViewById(R.id.tv_textsize);

        et_refuse_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself, which already holds the new text when onTextChanged
                // fires. For example, typing one character gives length 1, so confirm turns the
                // blue color and becomes clickable. Deleting back to 0 greys it and makes it
                // unclickable.
                Editable editable=et_refuse_content.getText();
                int len=editable.length();
                if(len>0){
                    tv_confirm.setTextColor(getContext().getResources().getColor(R.color.blue_background_button_one));
                    tv_confirm.setClickable(true);
                }else{
                    tv_confirm.setTextColor(getContext().getResources().getColor(R.color.gray_title_text));
                    tv_confirm.setClickable(false);
                }
                // Shows the current length over a hard-coded 20, for example "7/20". Any limit on
                // length is applied outside this watcher.
                tv_textsize.setText(et_refuse_content.getText().toString().length()+"/20");
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length=s.toString().length();
            }
        });

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call must come after it to keep
        // confirm disabled while the field starts empty.
        tv_confirm.setClickable(false);

        setContentView(rootView);
        setDialogSize();
    }

    private void setDialogSize() {
        float width = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Fixed width of 321dp in pixels, independent of the screen width. Height wraps the
        // content.
        lp.width = DensityUtils.dp2px(321);
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
    }

    private void initTheme() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public interface onBtnClickListener {
        void onCancel();

        void onConfirm(String content);
    }

    @Override
    public void onClick(View v) {
            // With no listener registered, both buttons do nothing, including cancel, since this
            // class never dismisses itself.
            if(listener!=null){
                switch (v.getId()){
                    case R.id.tv_cancel:
                            listener.onCancel();
                        break;
                    case R.id.tv_confirm:
                            // Passes the text exactly as typed, without trimming, so input made
                            // only of spaces still reaches onConfirm.
                            listener.onConfirm(et_refuse_content.getText().toString());
                        break;
                }
            }
    }

    private onBtnClickListener listener;

    public void setOnBtnClickListener(onBtnClickListener listener){
        this.listener=listener;
    }
}
