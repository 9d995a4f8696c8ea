/*
 * Builds a small popup menu dialog entirely in code. It has two rows, scan and add contacts, over
 * a translucent black background drawn as a box with an upward arrow at its top right. The
 * constructor sets window features, builds the views, wires the clicks and sizes the window.
 * Clicking a row dismisses the dialog and starts the matching activity from the given context.
 */
package com.torvolio.utils.codehelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.AddMansActivity;
import com.torvolio.utils.DensityUtils;
import com.torvolio.widgets.scanner.activity.CaptureActivity;

public class CodeFuncsView extends Dialog
{
  private TextView tvScan;
  private TextView tvAddFriend;
  private RootLinear root;

  /**
   * Protected, so package code such as CodeBaseHelper creates it and positions the window after
   * this constructor has set its size.
   */
  protected CodeFuncsView(Context context)
  {
    super(context);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    // Must be requested before setContentView.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // A ColorDrawable with no color is transparent, so only what RootLinear draws shows as the
    // background.
    getWindow().setBackgroundDrawable(new ColorDrawable());
    init(context);
  }

  private void init(Context context)
  {
    root = new RootLinear(context);
    // The 12dp top padding equals the arrow height drawn in onDraw, so the first row starts below
    // the arrow.
    root.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(12), DensityUtils.dp2px(15), DensityUtils.dp2px(10));
    root.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(40));
    LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(1));

    tvScan = new TextView(context);
    tvScan.setTextColor(Color.WHITE);
    tvScan.setTextSize(17.0F);
    tvScan.setText("扫一扫");
    tvScan.setGravity(Gravity.CENTER);
    tvScan.setCompoundDrawablePadding(DensityUtils.dp2px(15));
    Drawable scanDr = context.getResources().getDrawable(R.drawable.scan);
    scanDr.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
    tvScan.setCompoundDrawables(scanDr, null, null, null);
    root.addView(tvScan, tv_params);

    View divider = new View(context);
    divider.setBackgroundColor(Color.WHITE);
    root.addView(divider, divider_params);

    tvAddFriend = new TextView(context);
    tvAddFriend.setTextColor(Color.WHITE);
    tvAddFriend.setText("添加人脉");
    tvAddFriend.setTextSize(17.0F);
    tvAddFriend.setGravity(Gravity.CENTER);
    tvAddFriend.setCompoundDrawablePadding(DensityUtils.dp2px(15));
    Drawable addDr = context.getResources().getDrawable(R.drawable.addman);
    addDr.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
    tvAddFriend.setCompoundDrawables(addDr, null, null, null);
    root.addView(tvAddFriend, tv_params);

    actionInit(context);
    setContentView(root);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // CodeBaseHelper reads this 138dp width back to place the popup against the right edge of the
    // screen.
    params.width = DensityUtils.dp2px(138);
    params.height = DensityUtils.dp2px(92);
    // The screen behind the popup is not dimmed.
    params.dimAmount = 0.0F;
    getWindow().setAttributes(params);
  }

  /**
   * context must be an Activity, since both listeners cast it; any other Context throws
   * ClassCastException on click.
   */
  private void actionInit(final Context context)
  {
    View.OnClickListener code_listener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        dismiss();
        // Request code 2 is the value the calling Activity's onActivityResult receives when
        // CaptureActivity returns.
        Intent intent = new Intent(context, CaptureActivity.class);
        ((Activity)context).startActivityForResult(intent, 2);
      }
    };
    View.OnClickListener search_listener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        dismiss();
        Intent intent=new Intent(context, AddMansActivity.class);
        ((Activity)context).startActivity(intent);
      }
    };
    tvAddFriend.setOnClickListener(search_listener);
    tvScan.setOnClickListener(code_listener);
  }

  /**
   * Layout that paints its own background: a triangle arrow at the top and a rectangle under it,
   * both in the same translucent black.
   */
  private class RootLinear extends LinearLayout{

    public RootLinear(Context context) {
      this(context , null);
    }

    public RootLinear(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Uses a software layer because clipPath is not supported under hardware acceleration on
      // older Android versions.
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      // LinearLayout skips onDraw by default; this turns it back on.
      setWillNotDraw(false);

    }


    @Override
    protected void onDraw(Canvas canvas) {
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
          | Paint.FILTER_BITMAP_FLAG));
      canvas.drawColor(Color.TRANSPARENT);

      int h = getMeasuredHeight();
      int w = getMeasuredWidth();
      Path path = new Path();
      // The arrow apex is 18dp from the right edge at the top, and its base runs from 10dp to 26dp
      // from the right at 12dp down, giving a triangle 16dp wide and 12dp tall.
      path.moveTo(w - DensityUtils.dp2px(18) , 0);
      path.lineTo(w - DensityUtils.dp2px(10) , DensityUtils.dp2px(12));
      path.lineTo(w - DensityUtils.dp2px(26),  DensityUtils.dp2px(12));
      path.close();
      canvas.save();
      canvas.clipPath(path);
      // Alpha 0xb0 out of 0xff makes this black about 69% opaque.
      canvas.drawColor(Color.parseColor("#b0000000"));
      canvas.restore();


      canvas.save();
      // The body fills from the arrow's base at 12dp to the bottom, so the arrow and box join into
      // one shape.
      canvas.clipRect(new Rect(0 , DensityUtils.dp2px(12) , w , h));
      canvas.drawColor(Color.parseColor("#b0000000"));
      canvas.restore();

    }
  }
}
