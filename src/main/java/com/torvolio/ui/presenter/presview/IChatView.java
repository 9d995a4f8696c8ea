/*
 * Chat screen contract; getChatmsg is the only call that reads input back from the view.
 */
package com.torvolio.ui.presenter.presview;

import android.widget.BaseAdapter;

public interface IChatView {
    public void setAdapter(BaseAdapter adapter);
    public void setTitle(String title);
    public String getChatmsg();
    public void focusToBottom();
}
