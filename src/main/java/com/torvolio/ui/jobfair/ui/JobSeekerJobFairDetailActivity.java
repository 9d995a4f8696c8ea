/*
 * An Activity subclass with no members; all its behavior is inherited from Activity.
 */
package com.torvolio.ui.jobfair.ui;

import android.app.Activity;

public class JobSeekerJobFairDetailActivity extends Activity{

}
