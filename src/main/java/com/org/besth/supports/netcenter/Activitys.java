/*
 * Declares an Activity subclass that adds nothing to the platform Activity.
 */
package com.org.besth.supports.netcenter;

import android.app.Activity;

public class Activitys extends Activity {
}
