/*
 * Opens the scan and add-contact popup near the top right of the screen and logs an analytics
 * event before showing it.
 */
package com.torvolio.utils.codehelper;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

public class CodeBaseHelper
{
  public static void showFuncsView(Context context)
  {
    CodeFuncsView dialog = new CodeFuncsView(context);
    // x and y are offsets from the top-left corner.
    dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
    WindowManager.LayoutParams params = dialog.getWindow()
        .getAttributes();
    // params.width is the 138dp set in CodeFuncsView, so the popup's right edge sits 14dp from the
    // right edge of the screen.
    params.x = (AppInfoUtil.getScreenWidth() - params.width - DensityUtils.dp2px(14));
    params.y = DensityUtils.dp2px(49);
    dialog.getWindow().setAttributes(params);

    MobclickAgent.onEvent(context , "pipa_scan");

    dialog.show();
  }
}
