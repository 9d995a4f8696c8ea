/*
 * Renders a recommended-user card message in a chat row. newView inflates the card layout and
 * stores a ViewHolder in the view's tag. bindView later reads that holder and fills in the name,
 * location, work, badges, avatar and background for one message. The provider keeps one
 * ImageLoader and one decoded default background bitmap. Both are created on the first bind and
 * reused for every row this provider binds.
 */
package com.melnofen.rong.customerui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.CircleImageView;
import com.torvolio.widgets.view.RoundRectLeftImageView;
import com.melnofen.rong.common.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 自定义消息体（名片样式）
 */
@ProviderTag(messageContent = PIRCDefineMessageUser.class)
public class PIRCDefineMessageUserCardProvider extends IContainerItemProvider.MessageProvider<PIRCDefineMessageUser> {
    /**
     * Caches the card's child views so that bindView does not search the layout again each time a
     * row is recycled.
     */
    class ViewHolder {
        TextView tv_type;
        TextView tv_name;
        TextView tv_location;
        TextView tv_work;
        CircleImageView iv_head;
        LinearLayout ll_root;
        LinearLayout ll_root1;
        RoundRectLeftImageView iv_bg;
        ImageView iv_hricon;
        ImageView iv_renzheng;
        View view_cover;
    }

    /**
     * Created on the first bindView call from the application instance, then shared by all rows.
     */
    private ImageLoader image;
    /**
     * Decoded once from the bg_share_user drawable. It is set on each row's background before any
     * remote background image is requested.
     */
    private Bitmap defBitmap=null;

    /**
     * The message direction picks the alignment, and the user fields fill the texts and badges.
     * The avatar and background images are then requested.
     */
    @Override
    public void bindView(View v, int position, final PIRCDefineMessageUser nameCardMessage, UIMessage message) {
        if (image == null) {
            image = ImageLoader.getInstance(PipaApp.getInstance());
        }
        // Relies on the holder that newView stored in the tag. A view not created by newView would
        // give null here and fail on the first holder access.
        ViewHolder holder = (ViewHolder) v.getTag();
        if(defBitmap==null)
            defBitmap= BitmapFactory.decodeResource(PipaApp.getInstance().getResources(), R.drawable.bg_share_user);

        // Outgoing cards align both containers to the right and incoming cards to the left. Both
        // branches set both containers, so a recycled row never keeps the other side's alignment.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_root.setGravity(Gravity.RIGHT);
            holder.ll_root1.setGravity(Gravity.RIGHT);
        } else {
            holder.ll_root.setGravity(Gravity.LEFT);
            holder.ll_root1.setGravity(Gravity.LEFT);
        }
        // An empty userName leaves the title as just "推荐了" followed by nothing.
        String typeTitle = "";
        if (!EmptyUtils.isEmpty( nameCardMessage.userName)) {
            typeTitle = nameCardMessage.userName;
        }
        holder.tv_type.setText("推荐了" + typeTitle);
        holder.tv_name.setText(nameCardMessage.userName);
        holder.tv_location.setText(nameCardMessage.userLocation);
        holder.tv_work.setText(nameCardMessage.userWork);
        // A value of "1" shows the HR badge and anything else hides it. Setting visibility in both
        // branches keeps a recycled row from showing a stale badge.
        if(nameCardMessage.userIsHr.toLowerCase().equals("1"))
            holder.iv_hricon.setVisibility(View.VISIBLE);
        else
            holder.iv_hricon.setVisibility(View.GONE);
        // Only an exact "1" shows the certification icon. Any other value hides it.
        if (nameCardMessage.userVip.equals("1"))
            holder.iv_renzheng.setVisibility(View.VISIBLE);
        else
            holder.iv_renzheng.setVisibility(View.GONE);
        //加载背景图
        holder.iv_bg.setImageBitmap(defBitmap);

        // head_url is appended to the base URL unchecked, so a null value yields a URL ending in
        // "null"; the background load below is skipped for it.
        String url = Constant.URL.ImageBaseUrl + nameCardMessage.head_url;
        // The avatar is always requested through ImgLoader, even when head_url points to the
        // default avatar image.
        ImgLoader.load(url,holder.iv_head);
        // The background has just been reset to the shared default bitmap. A recycled row
        // therefore shows that default unless this branch starts a new load for a non-default
        // avatar.
        if(nameCardMessage.head_url != null && !(nameCardMessage.head_url.endsWith("default_avator_mobile.png"))){
            holder.view_cover.setVisibility(View.GONE);
            url=url.replace("http","https");
            image.loadImage(url, holder.iv_bg);
        }else{
            holder.view_cover.setVisibility(View.GONE);
        }

    }

    @Override
    public Spannable getContentSummary(PIRCDefineMessageUser nameCardMessage) {
        // The conversation list shows this fixed text for every card instead of the recommended
        // user's details.
        return new SpannableString("牛人分享");
    }

    /**
     * Does nothing here. The profile navigation for this message type is in
     * MessageClickEvent.mansMessage.
     */
    @Override
    public void onItemClick(View view, int position, PIRCDefineMessageUser nameCardMessage, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, PIRCDefineMessageUser nameCardMessage, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rong_user_view, null);
        ViewHolder holder = new ViewHolder();


        holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_location = (TextView) view.findViewById(R.id.tv_location);
        holder.tv_work = (TextView) view.findViewById(R.id.tv_work);
        holder.iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        holder.ll_root1 = (LinearLayout) view.findViewById(R.id.ll_root1);
        holder.iv_hricon = (ImageView) view.findViewById(R.id.iv_hricon);
        holder.iv_renzheng=(ImageView)view.findViewById(R.id.iv_renzheng);
        holder.iv_bg = (RoundRectLeftImageView) view.findViewById(R.id.iv_bg);
        holder.view_cover = view.findViewById(R.id.view_cover);
        // bindView finds the child views only through this tag, so the tag must be set before the
        // view is returned.
        view.setTag(holder);
        return view;
    }
}
