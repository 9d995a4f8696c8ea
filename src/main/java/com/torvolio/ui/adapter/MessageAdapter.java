/*
 * Binds a list of MessageIntro notifications to list rows, one row per entry. The caller hands the
 * list over with setMessages, and getView reads it by position, reusing a recycled row when one is
 * given. Each row's title is the subject. The body, side note, side-note colour and icon are
 * chosen by the message's type string. Image paths are appended to the shared image base URL and
 * loaded through ImgLoader, and the built-in message logo is used when the path or the data is
 * missing.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.messagebean.MessageIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;

/**
 * 消息
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater when a new row has to be inflated.
     */
    private Context context;
    /**
     * Held by reference as given to setMessages, and null counts as an empty list in getCount.
     * setMessages does not refresh the view itself, so the caller has to call notifyDataSetChanged
     * afterwards.
     */
    private ArrayList<MessageIntro> messages;
    private static final String Tag = MessageAdapter.class.getSimpleName();

    public MessageAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setMessages(ArrayList<MessageIntro> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the MessageIntro stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so a branch below that leaves a field untouched shows
        // whatever the previous message put there.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_item, null);
        ImageView ivTitle = (ImageView) ViewFindUtils.hold(R.id.iv_title, convertView);
        TextView tvTitle = (TextView) ViewFindUtils.hold(R.id.tv_title, convertView);
        TextView tvMsg = (TextView) ViewFindUtils.hold(R.id.tv_msg, convertView);
        TextView tvPs = (TextView) ViewFindUtils.hold(R.id.tv_ps, convertView);
        // Position must lie within the list given to setMessages, and message.type must be
        // non-null because every branch calls equals on it.
        MessageIntro message = messages.get(position);
        tvTitle.setText(message.subject);
        // For event messages the side note is data.startdate as stored, and the icon is the
        // company logo.
        if (message.type.equals("event")) {
            if(message.data!=null){
                // Fields that EmptyUtils counts as empty are overwritten with "" in the bean
                // itself, so the change stays for later binds of the same message. For example, an
                // empty company_name with job_title "Engineer" gives the body " Engineer".
                if(EmptyUtils.isEmpty(message.data.company_name)){
                    message.data.company_name = "";
                }
                if(EmptyUtils.isEmpty(message.data.job_title)){
                    message.data.job_title = "";
                }
                tvMsg.setText(message.data.company_name+" "+message.data.job_title);
                // The side note is shown only when EmptyUtils does not count the joined text as
                // empty; the joined text always holds at least the separating space.
                if(!EmptyUtils.isEmpty(message.data.company_name+" "+message.data.job_title)){
                    tvPs.setText(message.data.startdate);
                }else{
                    tvPs.setText("");
                }
                // company_logo is a path appended to Constant.URL.ImageBaseUrl; when it is null
                // the built-in message logo is shown instead.
                if (message.data.company_logo != null) {
                    String imgUrl = Constant.URL.ImageBaseUrl + message.data.company_logo;
                    ImgLoader.load(imgUrl, ivTitle);
                } else {
                    ivTitle.setImageResource(R.drawable.messagelogo);
                }
            }else{
                // Without data, every field is cleared so that a recycled row keeps nothing from
                // its earlier message.
                tvPs.setText("");
                tvMsg.setText("");
                ivTitle.setImageResource(R.drawable.messagelogo);
            }
            tvPs.setTextColor(Color.parseColor("#cccccc"));
        }else if(message.type.equals("interview")){
            // Interview messages follow the event layout but take the side note from message.date,
            // converted by DateTransUtils.timesTampToDate, instead of data.startdate.
            XL.d(Tag, "msg type --> interview");
            if(message.data!=null){
                XL.d(Tag, "msg company_name --> "+message.data.company_name);
                XL.d(Tag, "msg job_title --> "+message.data.job_title);
                if(EmptyUtils.isEmpty(message.data.company_name)){
                    message.data.company_name = "";
                }
                if(EmptyUtils.isEmpty(message.data.job_title)){
                    message.data.job_title = "";
                }
                tvMsg.setText(message.data.company_name + " " + message.data.job_title);
                if(!EmptyUtils.isEmpty(message.data.company_name+" "+message.data.job_title)){
                    String date = DateTransUtils.timesTampToDate(message.date);
                    tvPs.setText(date);
                }else{
                    tvPs.setText("");
                }
                if (message.data.company_logo != null) {
                    String imgUrl = Constant.URL.ImageBaseUrl + message.data.company_logo;
                    ImgLoader.load(imgUrl, ivTitle);
                } else {
                    ivTitle.setImageResource(R.drawable.messagelogo);
                }
            }else{
                tvPs.setText("");
                tvMsg.setText("");
                ivTitle.setImageResource(R.drawable.messagelogo);
            }
            tvPs.setTextColor(Color.parseColor("#cccccc"));
        }else if (message.type.equals("connection")) {
            // Connection messages show message.message as the side note, set before the data
            // check, and use data.avatar rather than the company logo as the icon.
            tvPs.setText(message.message);
            if(message.data!=null){
                if(EmptyUtils.isEmpty(message.data.company_name)){
                    message.data.company_name = "";
                }
                if(EmptyUtils.isEmpty(message.data.job_title)){
                    message.data.job_title = "";
                }
                tvMsg.setText(message.data.company_name+" "+message.data.job_title);
                if (message.data.avatar != null) {
                    String imgUrl = Constant.URL.ImageBaseUrl + message.data.avatar;
                    ImgLoader.load(imgUrl, ivTitle);
                } else {
                    ivTitle.setImageResource(R.drawable.messagelogo);
                }
            }else{
                tvPs.setText("");
                tvMsg.setText("");
                ivTitle.setImageResource(R.drawable.messagelogo);
            }
            tvPs.setTextColor(Color.parseColor("#cccccc"));
        } else if (message.type.equals("jobrecommend")) {
            tvPs.setText(message.message);
            if(message.data!=null){
                XL.d(Tag, "Company Name --> "+message.data.company_name+" Job Name --> "+message.data.job_title);
                if(EmptyUtils.isEmpty(message.data.company_name)){
                    message.data.company_name = "";
                }
                if(EmptyUtils.isEmpty(message.data.job_title)){
                    message.data.job_title = "";
                }
                tvMsg.setText(message.data.company_name + " " + message.data.job_title);

                if (message.data.avatar != null) {
                    String imgUrl = Constant.URL.ImageBaseUrl + message.data.avatar;
                    ImgLoader.load(imgUrl, ivTitle);
                } else {
                    ivTitle.setImageResource(R.drawable.messagelogo);
                }
            }else{
                tvPs.setText("");
                tvMsg.setText("");
                ivTitle.setImageResource(R.drawable.messagelogo);
            }
            tvPs.setTextColor(Color.parseColor("#049ff1"));
        } else if (message.type.equals("connrecommend")) {
            if(message.data!=null){
                tvTitle.setText(message.data.name);
                // The body prefers company and job. If company_name is empty it falls back to
                // school and major, and if both are empty the body text is not set here.
                if(!EmptyUtils.isEmpty(message.data.company_name)){
                    tvMsg.setText(message.data.company_name+" "+message.data.job_title);
                }else if(!EmptyUtils.isEmpty(message.data.school_name)){
                    tvMsg.setText(message.data.school_name+" "+message.data.major_name);
                }
                if (message.data.avatar != null) {
                    String imgUrl = Constant.URL.ImageBaseUrl + message.data.avatar;
                    ImgLoader.load(imgUrl, ivTitle);
                } else {
                    ivTitle.setImageResource(R.drawable.messagelogo);
                }
                tvPs.setText(message.subject);
            }else{
                tvPs.setText("");
                tvMsg.setText("");
                ivTitle.setImageResource(R.drawable.messagelogo);
            }
            tvPs.setTextColor(Color.parseColor("#049ff1"));
        }else if(message.type.equals("boardcast")){
            // A broadcast without data shows an empty body.
            tvMsg.setText(message.data != null ? message.data.data : "");
            // Broadcasts never show a side note or a remote icon, whatever their data holds.
            tvPs.setText("");
            ivTitle.setImageResource(R.drawable.messagelogo);
            tvPs.setTextColor(Color.parseColor("#cccccc"));
        }else if(message.type.equals("bindcompany")){
            if(message.data!=null){
                String url = Constant.URL.ImageBaseUrl+message.data.company_logo;
                ImgLoader.load(url, ivTitle);
                tvMsg.setText(message.data.company_name);
            }else{
                tvMsg.setText("");
                ivTitle.setImageResource(R.drawable.messagelogo);
            }
            tvPs.setText(message.message);
            tvPs.setTextColor(Color.parseColor("#cccccc"));
        }
        // A type that matches none of the branches above gets only its title set.
        return convertView;
    }
}
