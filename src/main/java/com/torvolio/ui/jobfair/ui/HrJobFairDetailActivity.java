/*
 * Declares an Activity subclass that adds no fields or behavior.
 */
package com.torvolio.ui.jobfair.ui;

import android.app.Activity;

public class HrJobFairDetailActivity extends Activity{
}
