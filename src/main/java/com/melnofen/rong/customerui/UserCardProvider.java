/*
 * Draws PIRCDefineMessageUser messages as person cards, bound to that class through ProviderTag.
 * newView inflates rong_user_view and hangs a ViewHolder on its tag. bindView reads that holder
 * and fills in the name, location, work, two badge icons, a round avatar and a background image.
 * The image loader and the default background bitmap are created on the first bind and kept in
 * fields for every later bind of this provider.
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

@ProviderTag(messageContent = PIRCDefineMessageUser.class)
public class UserCardProvider extends IContainerItemProvider.MessageProvider<PIRCDefineMessageUser> {

    /**
     * Created lazily in bindView from the application instance and reused afterwards.
     */
    private ImageLoader image;
    /**
     * Decoded from bg_share_user on the first bind only, then set as the starting background of
     * every card.
     */
    private Bitmap     defBitmap = null;

    @Override
    public void bindView(View v, int position, final PIRCDefineMessageUser content, UIMessage message) {
        if(image==null){
            image=ImageLoader.getInstance(PipaApp.getInstance());
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        if (defBitmap == null)
        {
            defBitmap = BitmapFactory.decodeResource(PipaApp.getInstance().getResources(), R.drawable.bg_share_user);

        }
        // Reapplied on each bind because rows are recycled. Sent cards go on the right and
        // received ones on the left.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_root.setGravity(Gravity.RIGHT);
            holder.ll_root1.setGravity(Gravity.RIGHT);
        } else {
            holder.ll_root.setGravity(Gravity.LEFT);
            holder.ll_root1.setGravity(Gravity.LEFT);
        }
        // An empty or null userName leaves the header as just the 推荐了 prefix, while tv_name still
        // gets the raw value.
        String name="";
        if(!EmptyUtils.isEmpty(content.userName)){
            name=content.userName;
        }
        holder.tv_type.setText("推荐了" + name);
        holder.tv_name.setText(content.userName);
        holder.tv_location.setText(content.userLocation);
        holder.tv_work.setText(content.userWork);

        // Each badge shows only for the exact string "1" and is hidden for any other value, so a
        // recycled row never keeps a previous user's badge.
        if(content.userIsHr.toLowerCase().equals("1")){
            holder.iv_hricon.setVisibility(View.VISIBLE);
        }else{
            holder.iv_hricon.setVisibility(View.GONE);
        }
        if(content.userVip.equals("1")){
            holder.iv_renzheng.setVisibility(View.VISIBLE);
        }else{
            holder.iv_renzheng.setVisibility(View.GONE);
        }
        // The default bitmap is set first, so a reused row does not show the prior user's
        // background while a new one loads or when none is loaded.
        holder.iv_bg.setImageBitmap(defBitmap);
        // head_url is joined without an empty check; a null one skips the background load below.
        String url = Constant.URL.ImageBaseUrl + content.head_url;
        ImgLoader.load(url,holder.iv_head);
        // the default avatar keeps the placeholder background
        if(content.head_url != null && !content.head_url.endsWith("default_avator_mobile.png")){
            holder.view_cover.setVisibility(View.GONE);
            // The avatar URL itself is loaded into the background through the second loader,
            // replacing the default bitmap.
            image.loadImage(url,holder.iv_bg);
        }else{
            holder.view_cover.setVisibility(View.GONE);
        }

    }

    @Override
    public Spannable getContentSummary(PIRCDefineMessageUser data) {
        return new SpannableString("牛人分享");
    }

    @Override
    public void onItemClick(View view, int position, PIRCDefineMessageUser content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, final PIRCDefineMessageUser content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent and returned detached, for the list to attach.
        View view = LayoutInflater.from(context).inflate(R.layout.rong_user_view,null);
        ViewHolder holder = new ViewHolder();
        holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_location = (TextView) view.findViewById(R.id.tv_location);
        holder.tv_work = (TextView) view.findViewById(R.id.tv_work);
        // These casts require iv_head and iv_bg in rong_user_view to be a CircleImageView and a
        // RoundRectLeftImageView; any other type throws ClassCastException here.
        holder.iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        holder.ll_root1 = (LinearLayout) view.findViewById(R.id.ll_root1);
        holder.iv_hricon = (ImageView) view.findViewById(R.id.iv_hricon);
        holder.iv_renzheng = (ImageView) view.findViewById(R.id.iv_renzheng);
        holder.iv_bg = (RoundRectLeftImageView) view.findViewById(R.id.iv_bg);
        holder.view_cover = view.findViewById(R.id.view_cover);
        view.setTag(holder);
        return view;
    }
    class ViewHolder {
        CircleImageView iv_head;
        RoundRectLeftImageView iv_bg;
        ImageView iv_hricon;
        ImageView iv_renzheng;
        TextView tv_type;
        TextView tv_name;
        TextView tv_location;
        TextView tv_work;
        LinearLayout ll_root;
        LinearLayout ll_root1;
        View view_cover;
    }
}
