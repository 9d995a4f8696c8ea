/*
 * Displays PIRCDefineMessageJobCompany messages as company cards, with ProviderTag linking this
 * provider to that message class. newView inflates rong_jobcompany_view and keeps its child views
 * in a ViewHolder on the view's tag. bindView fetches that holder and fills it from the message,
 * so every view it binds must come from newView. Unlike the job card, the company fields are shown
 * exactly as received, with no fallback for empty values.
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
public class JobCompanyCardProvider extends IContainerItemProvider.MessageProvider<PIRCDefineMessageJobCompany> {

    private String type;

    @Override
    public void bindView(View v, int position, final PIRCDefineMessageJobCompany content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        type = content.shareType;
        // Alignment is reset on every bind because list rows are reused. Sent cards sit on the
        // right and received ones on the left.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_root.setGravity(Gravity.RIGHT);
            holder.ll_root1.setGravity(Gravity.RIGHT);
        } else {
            holder.ll_root.setGravity(Gravity.LEFT);
            holder.ll_root1.setGravity(Gravity.LEFT);
        }
        // The header and title texts are fixed. Only the name, nature, headcount and industry rows
        // come from the message.
        holder.tv_type.setText("推荐了公司");
        holder.tv_name.setText(content.companyTitle);
        holder.tv_title.setText("#枇杷派#[企业推荐]");
        holder.tv_nature.setText(content.companyNature);
        holder.tv_num.setText(content.companyNum);
        holder.tv_industry.setText(content.companyIndustry);
        // The avatar loads only for a non-empty head_url, joined onto ImageBaseUrl; otherwise the
        // default portrait is shown.
        if(!EmptyUtils.isEmpty(content.head_url)) {
            String url = Constant.URL.ImageBaseUrl + content.head_url;
            ImgLoader.load(url,holder.iv_head);
        }else{
            holder.iv_head.setImageResource(R.drawable.icon_jw_portrait);
        }
    }

    @Override
    public Spannable getContentSummary(PIRCDefineMessageJobCompany data) {
        // The same summary is returned for every company message, whatever its content.
        return new SpannableString("公司分享");
    }

    @Override
    public void onItemClick(View view, int position, PIRCDefineMessageJobCompany content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, final PIRCDefineMessageJobCompany content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // A null parent means the inflated view is returned unattached, for the list to place.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_jobcompany_view,null);
        ViewHolder holder = new ViewHolder();
        holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_nature = (TextView) view.findViewById(R.id.tv_nature);
        holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
        holder.tv_industry = (TextView) view.findViewById(R.id.tv_industry);
        holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
        holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        holder.ll_root1 = (LinearLayout) view.findViewById(R.id.ll_root1);
        view.setTag(holder);
        return view;
    }

    /**
     * Holds the views found once in newView so each bind reuses them.
     */
    class ViewHolder {
        ImageView iv_head;
        TextView tv_type;
        TextView tv_name;
        TextView tv_title;
        TextView tv_nature;
        TextView tv_num;
        TextView tv_industry;
        LinearLayout ll_root;
        LinearLayout ll_root1;
    }
}
