/*
 * Declares an Activity subclass that adds no members or behavior.
 */
package com.torvolio.ui.jobfair.adapters;

import android.app.Activity;

public class FairCompanyAdapter extends Activity{
}
