/*
 * Renders PIRCDefineMessageJob messages as job cards in the chat list, tied to that message class
 * through ProviderTag. newView() inflates the card layout once and caches its child views in a
 * ViewHolder stored as the view's tag. bindView() reads that tag back, so it works only on views
 * made by newView(). Each bind rewrites every view in the holder, with fallback text for an empty
 * salary, experience or education, so a recycled view shows no data from a previous message.
 */
package com.melnofen.rong.customerui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.EmptyUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = PIRCDefineMessageJob.class)
public class PIRCDefineMessageJobCardProvider extends IContainerItemProvider.MessageProvider<PIRCDefineMessageJob> {
    private String type;
    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the layout's root is not attached to or measured against
        // the list container at this point.
        View convertView = LayoutInflater.from(context).inflate(R.layout.rong_job_view, null);

        ViewHolder holder = new ViewHolder();
        holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
        holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
        holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
        holder.tv_place=(TextView) convertView.findViewById(R.id.tv_place);
        holder.tv_year=(TextView) convertView.findViewById(R.id.tv_year);
        holder.tv_degree=(TextView) convertView.findViewById(R.id.tv_degree);
        holder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
        holder.ll_root=(LinearLayout)convertView.findViewById(R.id.ll_root);
        holder.ll_root1=(LinearLayout)convertView.findViewById(R.id.ll_root1);

        // The holder spares a findViewById lookup on each bind; bindView() casts getTag() back to
        // ViewHolder.
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void bindView(View v, int position, PIRCDefineMessageJob nameCardMessage, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        type=nameCardMessage.shareType;
        // Both containers are set in each branch because views are reused across sent and received
        // messages. Sent cards align right and all others align left.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {// 消息方向，自己发送的
            holder.ll_root.setGravity(Gravity.RIGHT);
            holder.ll_root1.setGravity(Gravity.RIGHT);
        } else {
            holder.ll_root.setGravity(Gravity.LEFT);
            holder.ll_root1.setGravity(Gravity.LEFT);
        }
        holder.tv_type.setText("推荐了职位");
        holder.tv_title.setText("#云帆圈#[职位推荐]");
        holder.tv_name.setText(nameCardMessage.jobTitle);
        // Salary display works in three cases. An empty value gives "￥面议". A value already
        // starting with the full-width "￥" is shown as is, e.g. "￥8000". Any other value gets that
        // sign prefixed, so "8k-12k" becomes "￥8k-12k". The check matches only that exact
        // character.
        if (EmptyUtils.isEmpty(nameCardMessage.jobSalary)){
            holder.tv_money.setText("￥面议");
        }else{
            if (nameCardMessage.jobSalary.startsWith("￥")){
                holder.tv_money.setText(nameCardMessage.jobSalary);
            }else{
                holder.tv_money.setText("￥"+nameCardMessage.jobSalary);
            }
        }
        // The salary colour is set in code on every bind rather than taken from the layout.
        holder.tv_money.setTextColor(Color.parseColor("#ff6b08"));
        holder.tv_place.setText(nameCardMessage.jobLocation);
        // Experience and education fall back to "不限" when empty, so the card never shows a blank
        // requirement.
        if (EmptyUtils.isEmpty(nameCardMessage.jobExperience)){
            holder.tv_year.setText("不限");
        }else{
            holder.tv_year.setText(nameCardMessage.jobExperience);
        }
        if (EmptyUtils.isEmpty(nameCardMessage.jobEducation)){
            holder.tv_degree.setText("不限");
        }else{
            holder.tv_degree.setText(nameCardMessage.jobEducation);
        }
        // head_url is treated as a relative path and appended to the image base URL. When it is
        // empty, the default portrait is shown, so a recycled row does not keep the previous image.
        if (!EmptyUtils.isEmpty(nameCardMessage.head_url)) {
            String url = Constant.URL.ImageBaseUrl + nameCardMessage.head_url;
            ImgLoader.load(url, holder.iv_head);
        } else {
            holder.iv_head.setImageResource(R.drawable.icon_jw_portrait);
        }
    }

    /**
     * The conversation-list summary is a fixed label and ignores the message's own content field.
     */
    @Override
    public Spannable getContentSummary(PIRCDefineMessageJob nameCardMessage) {
        return new SpannableString("职位分享");
    }

    @Override
    public void onItemClick(View view, int i, PIRCDefineMessageJob nameCardMessage, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int i, PIRCDefineMessageJob nameCardMessage, UIMessage message) {

    }

    /**
     * Plain holder of the card's child views, filled once in newView() and read in every
     * bindView().
     */
    class ViewHolder {
        TextView tv_type;
        TextView tv_name;
        TextView tv_title;
        TextView tv_money;
        TextView tv_place;
        TextView tv_year;
        TextView tv_degree;
        ImageView iv_head;
        LinearLayout ll_root;
        LinearLayout ll_root1;


    }
}
