package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.chatbean.MessageFriendsBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

/**
 * 与人聊天记录
 *
 */
public class MessageFriendsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MessageFriendsBean> list;
    private static final String Tag = MessageFriendsAdapter.class.getSimpleName();

    public MessageFriendsAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(ArrayList<MessageFriendsBean> list) {
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_friends, null);
        TextView nameTv = (TextView) ViewFindUtils.hold(R.id.tv_name, convertView);
        TextView lastMessageTv = (TextView) ViewFindUtils.hold(R.id.tv_last_message, convertView);
        lastMessageTv.setText(list.get(position).message);
        TextView timeTv = (TextView) ViewFindUtils.hold(R.id.tv_time, convertView);
        // datum must be a numeric timestamp string; a null or non-numeric value throws
        // NumberFormatException.
        String date = DateTransUtils.msgTimesTampToDate(Long.parseLong(list.get(position).datum));
        timeTv.setText(date);
        TextView newTv = (TextView) ViewFindUtils.hold(R.id.tv_new, convertView);
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // between read and unread rows.
        if (list.get(position).numnew == 0) {
            newTv.setVisibility(View.INVISIBLE);
        } else {
            newTv.setVisibility(View.VISIBLE);
            newTv.setText(String.valueOf(list.get(position).numnew));
        }
        ImageView photoIv = (ImageView) ViewFindUtils.hold(R.id.iv_photo, convertView);
        // When the current user sent the last message, the row shows the receiver's fields;
        // otherwise it shows the sender's.
        String toID = SP.create().get("user_id");
        if (toID.equals(String.valueOf(list.get(position).fromid))) {
            // With no avatar the recycled row keeps its previous image.
            if(list.get(position).tavatar!=null){
                String imgUrl = Constant.URL.ImageBaseUrl + list.get(position).tavatar;
                ImgLoader.load(imgUrl, photoIv);
            }
            nameTv.setText(list.get(position).tname);
        } else {
            if(list.get(position).favatar!=null){
                String imgUrl = Constant.URL.ImageBaseUrl + list.get(position).favatar;
                ImgLoader.load(imgUrl, photoIv);
            }
            nameTv.setText(list.get(position).fname);
        }
        return convertView;
    }
}
