/*
 * Draws PIRCDefineMessageJobCompany messages as company cards in the chat list. newView() inflates
 * the card layout and stores its child views in a ViewHolder as the view tag. bindView() reads
 * that tag back and fills the views from the message. Alignment, every text and the portrait are
 * all reset on each bind, so a reused view carries nothing over.
 */
package com.melnofen.rong.customerui;

import android.content.Context;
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

@ProviderTag(messageContent = PIRCDefineMessageJobCompany.class)
public class PIRCDefineMessageJobCompanyCardProvider extends IContainerItemProvider.MessageProvider<PIRCDefineMessageJobCompany> {
    private String type;
    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent; the holder built below is how bindView() later reaches the
        // children.
        View convertView = LayoutInflater.from(context).inflate(R.layout.rong_jobcompany_view, null);

        ViewHolder holder = new ViewHolder();
        holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
        holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
        holder.tv_nature=(TextView) convertView.findViewById(R.id.tv_nature);
        holder.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
        holder.tv_industry=(TextView) convertView.findViewById(R.id.tv_industry);
        holder.iv_head=(ImageView)convertView.findViewById(R.id.iv_head);
        holder.ll_root=(LinearLayout)convertView.findViewById(R.id.ll_root);
        holder.ll_root1=(LinearLayout)convertView.findViewById(R.id.ll_root1);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View v, int position, PIRCDefineMessageJobCompany nameCardMessage, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        type=nameCardMessage.shareType;
        // Sent cards align right and received ones align left. Both containers are set in each
        // branch because rows are recycled.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {// 消息方向，自己发送的
            holder.ll_root.setGravity(Gravity.RIGHT);
            holder.ll_root1.setGravity(Gravity.RIGHT);
        } else {
            holder.ll_root.setGravity(Gravity.LEFT);
            holder.ll_root1.setGravity(Gravity.LEFT);
        }
        holder.tv_type.setText("推荐了公司");
        holder.tv_name.setText(nameCardMessage.companyTitle);
        holder.tv_title.setText("#云帆圈#[企业推荐]");
        // companyNature, companyNum and companyIndustry are shown as received, with no fallback
        // text. companyIndustry shows "1" when the decoded message lacked that key, because of the
        // message's field default.
        holder.tv_nature.setText(nameCardMessage.companyNature);
        holder.tv_num.setText(nameCardMessage.companyNum);
        holder.tv_industry.setText( nameCardMessage.companyIndustry);
        // A row with no head_url shows the default portrait, so a recycled row does not keep an
        // earlier image.
        if (!EmptyUtils.isEmpty(nameCardMessage.head_url)) {
            String url = Constant.URL.ImageBaseUrl + nameCardMessage.head_url;
            ImgLoader.load(url, holder.iv_head);
        } else {
            holder.iv_head.setImageResource(R.drawable.icon_jw_portrait);
        }
    }

    /**
     * Fixed list summary; the message's content field is not used here.
     */
    @Override
    public Spannable getContentSummary(PIRCDefineMessageJobCompany nameCardMessage) {
        return new SpannableString("公司分享");
    }

    @Override
    public void onItemClick(View view, int i, PIRCDefineMessageJobCompany nameCardMessage, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int i, PIRCDefineMessageJobCompany nameCardMessage, UIMessage message) {

    }

    /**
     * Holds the card's child views, found once in newView() and reused on every bind.
     */
    class ViewHolder {
        TextView tv_type;
        TextView tv_name;
        TextView tv_title;
        TextView tv_nature;
        TextView tv_num;
        TextView tv_industry;
        ImageView iv_head;
        LinearLayout ll_root;
        LinearLayout ll_root1;

    }
}
