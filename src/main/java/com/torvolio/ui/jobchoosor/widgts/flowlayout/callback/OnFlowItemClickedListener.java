/*
 * Callback that receives the position and view of a clicked flow item.
 */
package com.torvolio.ui.jobchoosor.widgts.flowlayout.callback;

import android.view.View;

public interface OnFlowItemClickedListener {
    public void onItemClicked(int position, View view);
}
