/*
 * A centered modal dialog, built in code, that collects a monthly salary as digits and hands it to
 * a CompeteAction. create builds the view tree in init, where otherAction wires the buttons and a
 * TextWatcher. Callers then may call setDefault, setHint and setAction before show. Confirm checks
 * the text against a range from 100 up to, but not including, 1,000,000 and, if it passes, calls
 * onCompete before closing. show raises the soft keyboard after a short delay, and dismiss empties
 * the field so a reused instance opens blank.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XT;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class CustomSetSalary extends Dialog
{
    private static final String tag = CustomSetSalary.class.getSimpleName();
    private LinearLayout rootView;      //跟布局
    private LinearLayout editLayer;     //编辑窗口
    private EditText edtSalary;         //薪资输入框
    private View divider;               //分割线
    private LinearLayout operationLayer;//操作窗口
    private Button btnConfirm;          //确定按钮
    private Button btnCancel;           //取消按钮

    /**
     * Receives the raw field text on a successful confirm; while it is null, confirm skips every
     * check and just closes the dialog.
     */
    private CompeteAction action;       //完成回调

    /**
     * Digits '0' through '9'; the text watcher looks up the last typed character here to decide
     * whether to drop it.
     */
    private ArrayList<Character> numbers;   //允许输入的数字字符
    /**
     * When true, confirming an empty field still calls onCompete with the empty string instead of
     * rejecting it. The one-argument constructor leaves it false.
     */
    private boolean allowNoSalary=false;//是否允许输入为空

    /**
     * Both constructors fill the digit list before init, so it is ready for the watcher that init
     * installs.
     */
    private CustomSetSalary( Context context)
    {
        super(context);
        numbers=new ArrayList<Character>();
        Collections.addAll(numbers,'0','1','2','3','4','5','6','7','8','9');
        init(context);
    }

    /**
     * Same as the one-argument form, but sets allowNoSalary first so the confirm handler sees it.
     */
    private CustomSetSalary( Context context,boolean allowNoSalary)
    {
        super(context);
        this.allowNoSalary=allowNoSalary;
        numbers=new ArrayList<Character>();
        Collections.addAll(numbers,'0','1','2','3','4','5','6','7','8','9');
        init(context);
    }

    public static CustomSetSalary create ( Context context )
    {
        return new CustomSetSalary(context);
    }
    public static CustomSetSalary create ( Context context ,boolean allowNoSalary)
    {
        return new CustomSetSalary(context,allowNoSalary);
    }


    /**
     * Builds, top to bottom, a white edit area holding the salary field and a 1 dp divider, then a
     * row of two equal-weight buttons, cancel on the left and confirm on the right.
     */
    private void init ( Context context )
    {
        getWindow().setGravity( Gravity.CENTER );
        getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        // The title feature has to be requested before setContentView below, because Android
        // rejects it once content has been added.
        getWindow().requestFeature( Window.FEATURE_NO_TITLE );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );


        // Back press and a touch outside both close through dismiss, so the field is cleared the
        // same way as with the cancel button.
        setCancelable( true );
        setCanceledOnTouchOutside( true );

        rootView = new LinearLayout( context );
        rootView.setOrientation( LinearLayout.VERTICAL );

        editLayer = new LinearLayout( context );
        editLayer.setOrientation( LinearLayout.VERTICAL );
        editLayer.setBackgroundColor( Color.WHITE );
        int editPadding = DensityUtils.dp2px( 15 );
        editLayer.setPadding( editPadding, 0, editPadding, DensityUtils.dp2px( 20 ) );
        LinearLayout.LayoutParams editlayer_params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        rootView.addView( editLayer, editlayer_params );

        edtSalary = new EditText( context );
        edtSalary.setHint( "请输入，单位元" );
        edtSalary.setHintTextColor( Color.parseColor( "#959595" ) );
        edtSalary.setTextColor( Color.parseColor( "#454545" ) );
        edtSalary.setPadding( editPadding, 0, editPadding, 0 );
        edtSalary.setBackgroundColor( Color.TRANSPARENT );
        // Asks for a numeric keyboard; the watcher in otherAction still trims a trailing non-digit
        // if one arrives.
        edtSalary.setInputType( InputType.TYPE_CLASS_NUMBER );
        LinearLayout.LayoutParams editname_params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        editname_params.topMargin = DensityUtils.dp2px( 33 );
        editLayer.addView( edtSalary, editname_params );

        divider = new View( context );
        divider.setBackgroundColor( Color.parseColor( "#cccccc" ) );
        LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px( 1 ) );
        divider_params.topMargin = DensityUtils.dp2px( 20 );
        editLayer.addView( divider, divider_params );


        operationLayer = new LinearLayout( context );
        operationLayer.setOrientation( LinearLayout.HORIZONTAL );
        operationLayer.setBackgroundColor( Color.TRANSPARENT );
        operationLayer.setPadding( DensityUtils.dp2px( 30 ), 0, DensityUtils.dp2px( 30 ), 0 );
        LinearLayout.LayoutParams operationlayer_params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        operationlayer_params.topMargin = DensityUtils.dp2px( 20 );
        rootView.addView( operationLayer, operationlayer_params );

        btnCancel = new Button( context );
        btnCancel.setTextColor( Color.parseColor( "#049ff1" ) );
        btnCancel.setBackgroundResource( R.drawable.radius_blue_stroke_rect );
        btnCancel.setGravity( Gravity.CENTER );
        btnCancel.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14.0f );
        btnCancel.setText( "取消" );
        LinearLayout.LayoutParams btncancel_params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        btncancel_params.rightMargin = DensityUtils.dp2px( 5 );
        btncancel_params.weight = 1;
        operationLayer.addView( btnCancel, btncancel_params );

        btnConfirm = new Button( context );
        btnConfirm.setTextColor( Color.WHITE );
        btnConfirm.setBackgroundResource( R.drawable.radius_blue_solid_rect );
        btnConfirm.setGravity( Gravity.CENTER );
        btnConfirm.setTextSize( TypedValue.COMPLEX_UNIT_SP, 14.0f );
        btnConfirm.setText( "确认" );
        LinearLayout.LayoutParams btnconfirm_params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        btnconfirm_params.leftMargin = DensityUtils.dp2px( 5 );
        btnconfirm_params.weight = 1;
        operationLayer.addView( btnConfirm, btnconfirm_params );

        setContentView( rootView );

        // Listeners are attached only after the views exist, since otherAction dereferences the
        // buttons and the field.
        otherAction();


        // Width is 90% of the screen, for example (int)(1080 * 0.9f) = 972 px on a 1080 px screen;
        // the height wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenWidth = AppInfoUtil.getScreenWidth();
        params.width = (int) ( screenWidth * 0.9f );
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    private void otherAction ()
    {
        btnConfirm.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no action set, validation is skipped and the dialog simply closes.
                if( CustomSetSalary.this.action!=null )
                {
                    String salary=edtSalary.getText().toString();

                    if( !EmptyUtils.isEmpty( salary ) )
                    {
                        // Text reaching here is non-empty and normally digits only, so it parses
                        // as a whole number.
                        BigDecimal sal=new BigDecimal( salary );
                        // The accepted range is 100 to 999999. "1000000" and "99" are rejected
                        // with a message and the dialog stays open, while "100" and "999999" pass.
                        if( sal.compareTo( new BigDecimal( 1000000 ) )>=0 )
                        {
                            XT.show( "月薪范围已超上限（百万以下）" );
                            return;
                        }
                        else if( sal.compareTo( new BigDecimal( 100 ) )<0 )
                        {
                            XT.show( "月薪必须大于或等于100" );
                            return;
                        }

                        action.onCompete( salary );
                    }
                    else
                    {
                        // Empty input is rejected unless allowNoSalary is set, in which case
                        // onCompete receives the empty string.
                        if( !allowNoSalary )
                        {
                            XT.show( "输入为空" );
                            return;
                        }
                        else
                        {
                            action.onCompete( salary );
                         }
                    }

                }
                // Reached after a successful callback or when no action is set; every rejection
                // returns earlier and keeps the dialog open.
                CustomSetSalary.this.dismiss();
            }
        } );

        btnCancel.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CustomSetSalary.this.dismiss();
            }
        } );

        // Keeps the field to digits by undoing the last character when it is not a digit, and
        // clears a lone zero.
        edtSalary.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String txt=s.toString();

                // For two or more characters only the final one is checked, so "12a" becomes "12".
                // The setText call fires this watcher again, and that second pass sees a digit and
                // stops.
                if( txt.length()>1 )
                {
                    Character cStr=txt.charAt( txt.length()-1 );
                    if( !numbers.contains( cStr ) )
                    {
                        String newTxt=txt.substring( 0,txt.length()-1 );
                        edtSalary.setText( newTxt );
                    }
                }
                else if( txt.length()==1 )
                {
                    // A single "0" is wiped, so a value typed one key at a time cannot start with
                    // zero. An empty field skips both branches.
                    if( txt.equals( "0" ) ) edtSalary.setText( null );
                }
            }
        } );
    }


    /**
     * Null or empty input leaves the field as it is. Otherwise the text is set, which also passes
     * through the watcher, and the cursor moves to its end.
     */
    public void setDefault ( String salary )
    {
        if( !EmptyUtils.isEmpty( salary ) )
        {
            edtSalary.setText( salary );
            edtSalary.setSelection(edtSalary.getText().length());
        }
    }

    public void setHint ( String hint )
    {
        edtSalary.setHint( hint );
    }


    /**
     * The keyboard request is posted 100 ms after super.show instead of being made inline, on a
     * Handler bound to the calling thread's looper.
     */
    @Override
    public void show()
    {
        super.show();


        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                showInputManager();
            }
        },100 );
    }

    public void setAction ( CompeteAction action)
    {
        this.action=action;
    }


    /**
     * Looks up the input method service through the application instance and asks it to show the
     * keyboard for the salary field. Any exception is printed and ignored.
     */
    public void showInputManager ()
    {
        try
        {
            InputMethodManager imm= (InputMethodManager) PipaApp.getInstance().getSystemService( Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput( edtSalary,0 );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    /**
     * Clearing the field before closing means the next show of this instance starts empty, even
     * after a default was set.
     */
    @Override
    public void dismiss()
    {
        edtSalary.setText( null );
        super.dismiss();
    }

    /**
     * Callback for a confirmed salary, given the field text exactly as entered.
     */
    public interface CompeteAction
    {
        public void onCompete ( String salary );
    }
}
