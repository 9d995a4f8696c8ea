/*
 * A centered modal dialog, built in code, for editing one short line of text in a
 * CustomAutoCompleteTextView and passing the result to an OnCompleteListener. The constructor runs
 * themeInit, lazyInit and sizeInit in that order. Callers then may set the mode with setType, the
 * hint, a default value and the listener before show. show raises the soft keyboard through a
 * Handler message and, in mail mode, flips the field's clear-filter flag after a delay. Confirm
 * sends the current text to the listener and closes; only one hint value triggers an empty-input
 * check.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.view.CustomAutoCompleteTextView;

public class CustomShortTextEditDialog extends Dialog
{
    private static final String Tag=CustomShortTextEditDialog.class.getSimpleName();

    private LinearLayout rootView;              //跟布局
    private LinearLayout editLayer;             //编辑窗口
    private CustomAutoCompleteTextView edtName; //用户名称
    private View divider;                       //分割线
    private LinearLayout operationLayer;        //操作窗口
    private Button btnConfirm;                  //确定按钮
    private Button btnCancel;                   //取消按钮


    /**
     * Last value given to setType. It stays 0 until then, which matches no mode constant.
     */
    private int currentMode;
    private Context context;

    /**
     * Created on the constructing thread's looper. Any message it receives shows the keyboard, and
     * show posts one with a 100 ms delay.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            showInputManager();
        }
    };

    /**
     * Modes accepted by setType. Any other value only records currentMode and leaves the input
     * type alone.
     */
    public static final int FOR_NUMBER=1;   //数字
    public static final int FOR_NAME   =2;   //姓名
    public static final int FOR_MAIL   =3;   //邮箱

    private OnCompleteListener listener;

    /**
     * The order matters: themeInit requests the window feature before lazyInit calls
     * setContentView, and sizeInit runs last against the window attributes.
     */
    public CustomShortTextEditDialog( Context context)
    {
        super(context );
        this.context=context;
        themeInit();
        lazyInit();
        sizeInit();
    }


    /**
     * requestFeature has to come before any content is set, which is why this runs first.
     */
    private void themeInit ()
    {
        getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT) );
        getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getWindow().setGravity( Gravity.CENTER );
    }

    /**
     * Builds a white edit area with the text field and a 1 dp divider, then a row of two
     * equal-weight buttons, cancel left and confirm right, and finally wires their listeners.
     */
    private void lazyInit ()
    {
        rootView=new LinearLayout( context);
        rootView.setOrientation( LinearLayout.VERTICAL );

        editLayer=new LinearLayout( context);
        editLayer.setOrientation( LinearLayout.VERTICAL );
        editLayer.setBackgroundColor( Color.WHITE );
        int editPadding= DensityUtils.dp2px( 15 );
        editLayer.setPadding( editPadding,0,editPadding,DensityUtils.dp2px( 20 ));
        LinearLayout.LayoutParams editlayer_params=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
        rootView.addView( editLayer,editlayer_params );

        // No input type is set here; setType chooses one per mode.
        edtName=new CustomAutoCompleteTextView( context );
        edtName.setHint( "请输入" );
        edtName.setHintTextColor( Color.parseColor( "#959595" ) );
        edtName.setTextColor(Color.parseColor("#454545"));
        edtName.setPadding( editPadding,0,editPadding,0 );
        edtName.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams editname_params=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
        editname_params.topMargin=DensityUtils.dp2px( 33 );
        editLayer.addView( edtName,editname_params );

        divider=new View( context);
        divider.setBackgroundColor( Color.parseColor( "#cccccc" ) );
        LinearLayout.LayoutParams divider_params=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px( 1 ));
        divider_params.topMargin= DensityUtils.dp2px( 20 );
        editLayer.addView( divider,divider_params );


        operationLayer=new LinearLayout( context);
        operationLayer.setOrientation( LinearLayout.HORIZONTAL );
        operationLayer.setBackgroundColor( Color.TRANSPARENT );
        operationLayer.setPadding( DensityUtils.dp2px( 30 ),0,DensityUtils.dp2px( 30 ),0);
        LinearLayout.LayoutParams operationlayer_params=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
        operationlayer_params.topMargin=DensityUtils.dp2px( 20 );
        rootView.addView( operationLayer,operationlayer_params );

        btnCancel=new Button( context);
        btnCancel.setTextColor( Color.parseColor( "#049ff1" ) );
        btnCancel.setBackgroundResource( R.drawable.radius_blue_stroke_rect );
        btnCancel.setGravity( Gravity.CENTER );
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f  );
        btnCancel.setText( "取消" );
        LinearLayout.LayoutParams btncancel_params=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
        btncancel_params.rightMargin=DensityUtils.dp2px( 5 );
        btncancel_params.weight=1;
        operationLayer.addView( btnCancel,btncancel_params );

        btnConfirm=new Button( context);
        btnConfirm.setTextColor( Color.WHITE );
        btnConfirm.setBackgroundResource( R.drawable.radius_blue_solid_rect );
        btnConfirm.setGravity( Gravity.CENTER );
        btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f  );
        btnConfirm.setText( "确认" );
        LinearLayout.LayoutParams btnconfirm_params=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
        btnconfirm_params.leftMargin=DensityUtils.dp2px( 5 );
        btnconfirm_params.weight=1;
        operationLayer.addView( btnConfirm,btnconfirm_params );

        setContentView( rootView );

        actionInit();
    }

    /**
     * Width becomes 90% of the screen, for example 972 px on a 1080 px screen, and the height
     * wraps the content; setAttributes applies the change.
     */
    private void sizeInit()
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenWidth = AppInfoUtil.getScreenWidth();
        params.width = (int)(screenWidth * 0.9f);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes( params);
    }

    private void actionInit ()
    {

        btnCancel.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CustomShortTextEditDialog.this.dismiss();
            }
        } );
        btnConfirm.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The empty check applies only when the hint is exactly "输入公司名称". Then blank or
                // whitespace-only text such as "  " is rejected and the dialog stays open. With
                // any other hint, empty text reaches the listener.
                if(edtName.getText().toString().trim().equals("") && edtName.getHint().toString().equals("输入公司名称"))
                {
                    XT.show( "输入内容不能为空" );
                    return;
                }
                // The untrimmed text is passed on, so surrounding spaces reach the listener.
                if( listener!=null)
                listener.onCompleteEdit(edtName.getText().toString());
                // Closes whether or not a listener is set.
                CustomShortTextEditDialog.this.dismiss();
            }
        } );
    }

    /**
     * After showing, the clear-filter flag is set to true and the keyboard is requested 100 ms
     * later through the handler. At 500 ms the flag is set back to false, but only in FOR_MAIL
     * mode.
     */
    @Override
    public void show()
    {
        super.show();
        edtName.setClearFilterStrs( true );
        handler.sendMessageDelayed(handler.obtainMessage(), 100);
        edtName.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The mode is read when the runnable fires, so a setType call within the first 500
                // ms still counts.
                if(currentMode==CustomShortTextEditDialog.FOR_MAIL)
                {
                edtName.setClearFilterStrs( false);
                }
            }
        },500);

    }

    /**
     * Adds nothing to the base behaviour. The text is not cleared, so a reused instance keeps its
     * last contents unless setHintText or setDefault replaces them.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    /**
     * Setting a hint also empties the field, so call setDefault after this, not before, to keep a
     * default value.
     */
    public void setHintText ( String text )
    {
        edtName.setHint( text );
        edtName.setText( null );
    }

    /**
     * text must not be null, since its length places the cursor at the end.
     */
    public void setDefault( String text)
    {
        edtName.setText( text );
        edtName.setSelection( text.length() );
    }


    public void setListener ( OnCompleteListener listener )
    {
        this.listener=listener;
     }
    /**
     * Records the mode for show and sets the input type: a phone keypad for FOR_NUMBER and plain
     * text for FOR_NAME and FOR_MAIL. Only the first two also set the clear-filter flag here.
     */
    public void setType ( int type )
    {
        currentMode=type;

        switch( type )
        {
            case FOR_NUMBER:
                edtName.setClearFilterStrs( true );
                edtName.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case FOR_NAME:
                edtName.setClearFilterStrs( true );
                edtName.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case FOR_MAIL:
                edtName.setInputType(InputType.TYPE_CLASS_TEXT);

                break;
        }
    }

    /**
     * Uses the context given to the constructor to reach the input method service. On failure the
     * exception is printed and the keyboard stays hidden.
     */
    public void showInputManager ()
    {
        try
        {
            InputMethodManager imm= (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput( edtName,0 );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard using the text field's window token; any exception is printed and
     * ignored.
     */
    public void hideInputManager ()
    {
        try
        {
            InputMethodManager imm= (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtName.getWindowToken(),0);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Callback for confirmed input, receiving the field text as typed.
     */
    public interface OnCompleteListener
    {
        public void onCompleteEdit ( String edtContent );
    }
}
