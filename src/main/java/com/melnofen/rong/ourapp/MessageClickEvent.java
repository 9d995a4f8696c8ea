/*
 * Opens the screen that matches a clicked chat message: a full-size image, a map, a person's
 * profile, a job, a company or a campaign. Each static method casts the message content to one
 * message type. The caller must therefore pass a message whose content has that type, or the cast
 * throws ClassCastException. RongIMEvent.onMessageClick picks the method to call by testing the
 * content type.
 */
package com.melnofen.rong.ourapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.common.imgs.look_bigger_imgs.ImageKnifeActivity;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;
import com.melnofen.rong.customerui.PIRCDefineMessageCampaign;
import com.melnofen.rong.customerui.PIRCDefineMessageJob;
import com.melnofen.rong.customerui.PIRCDefineMessageJobCompany;
import com.melnofen.rong.customerui.PIRCDefineMessageUser;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

public class MessageClickEvent {
       /*打开图片*/
     public static void photoMessage(Context context,View view, Message message){
            // getRemoteUri() must be non-null here. RongIMEvent returns early for images without
            // one, so this is never reached with a null URI from that path.
            ImageMessage imageMessage=(ImageMessage)message.getContent();
            Intent intent=new Intent(context, ImageKnifeActivity.class);
            String imgurl=imageMessage.getRemoteUri().toString();
            intent.putExtra("ImagePath",imgurl);
            context.startActivity(intent);
     }
        /*打开地图*/
     public static void mapMessage(Context context, View view, Message message){
         LocationMessage locationMessage = (LocationMessage) message.getContent();
         locationMessage.getLng();
         // The map screen receives only the latitude and longitude as the lat and lng extras.
         Intent intent=new Intent(context, MapBaiDu.class);
         intent.putExtra("lat",locationMessage.getLat());
         intent.putExtra("lng",locationMessage.getLng());
         context.startActivity(intent);
     }
        /*打开人物详情--需要用户的id和hash*/
     public static void mansMessage(Context context,View view, Message message){
              PIRCDefineMessageUser mesg=(PIRCDefineMessageUser)message.getContent();
              // Another user's page needs both the id and the hash. A message missing either shows
              // an error toast and opens nothing.
              if (EmptyUtils.isEmpty(mesg.user_id) || EmptyUtils.isEmpty(mesg.user_hash)) {
                         Toast.makeText(context, "账户数据异常", Toast.LENGTH_SHORT).show();
                         return;
                     }
                     Intent intent = null;
                     SP sp = SP.create();
                     // Comparing the clicked id with the logged-in user's id decides between the
                     // user's own index page and someone else's page.
                     String userid = sp.get("user_id");
                     if (userid.equals(mesg.user_id + ""))
                     {//打开自己的界面
                         // A missing user_type counts as jobseeker. Any value other than
                         // "jobseeker" (case ignored), for example "hr", opens the HR index page.
                         String userKind = sp.get("user_type");
                         if (EmptyUtils.isEmpty(userKind)) {
                             userKind = "jobseeker";
                         }
                         if (userKind.toLowerCase().equals("jobseeker")) {
                             intent = new Intent(context, JsMyIndexActivity_Version160.class);
                         } else {
                             intent = new Intent(context, HrMyIndexActivity_Version160.class);
                         }
                     } else {
                         // Only this branch sends the userid and hash extras.
                         intent = new Intent(context, OtherUserIndexActivity_Version160.class);
                         intent.putExtra("userid", mesg.user_id + "");
                         intent.putExtra("hash", mesg.user_hash);
                     }

                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                     context.startActivity(intent);
     }
     /*打开职位详情*/
     public static void jobMessage(Context context,View view, Message message){
         PIRCDefineMessageJob mesg=(PIRCDefineMessageJob)message.getContent();
         Intent intent = new Intent(context, JobDetailActivity.class);
         JobIntro intro = new JobIntro();
         // job_id arrives as a string and must parse as a long. A non-numeric value such as "abc"
         // throws NumberFormatException before any screen opens.
         intro.job_id = Long.parseLong(mesg.job_id);
         intro.company_id = mesg.company_id;
         intent.putExtra("JobIntro", intro);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         context.startActivity(intent);
     }
      /*打开公司详情*/
      public static void campanyMessage(Context context,View view, Message message){
          PIRCDefineMessageJobCompany mesg=(PIRCDefineMessageJobCompany)message.getContent();
          Intent intent = new Intent(context, CompanyActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          // The company id is the only data passed to CompanyActivity.
          intent.putExtra("company_id",mesg.company_id);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         context.startActivity(intent);
     }
        /*打开活动详情*/
         public static void campaignMessage(Context context,View view, Message message){
             PIRCDefineMessageCampaign mesg=(PIRCDefineMessageCampaign)message.getContent();
             Bundle bundle=new Bundle();
             // The campaign id goes under CampaignControllCenter's own key. The context must be an
             // Activity, because the next call casts it.
             bundle.putString(CampaignControllCenter.partyIdKey,mesg.activityid);
             CampaignControllCenter.JumpToCampaignDetailsActivity((Activity) context,bundle);
         }
}
