/*
 * Refreshes the kit's shown name and avatar for each chat partner found in the local contacts
 * cache. It first collects every conversation's target id. For each id it scans the cached people
 * for one whose memberid|hash equals that id, then passes that person's name and full avatar URL
 * to RongStaticUtil.refFriendInfo.
 */
package com.melnofen.rong.ourapp;

import android.net.Uri;

import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.localmodel.LocalSortedMans;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.melnofen.rong.utils.RongStaticUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class UserRefUtils {
    public static void refAllConversion(){
        // Returns without doing anything if the kit instance or its client is not available.
        if(RongIM.getInstance()==null||RongIM.getInstance().getRongIMClient()==null)
            return;
        List<Conversation> conversionlist= RongIM.getInstance().getRongIMClient().getConversationList();
        if(conversionlist!=null){
            ArrayList<String> userId=new ArrayList<String>();
            for(Conversation conversion:conversionlist){
                userId.add(conversion.getTargetId());
            }
            // If no local contacts cache exists, nothing is refreshed.
            LocalSortedMans localMans= MansCacheUtils.getLocalMans();
            if(localMans!=null){
                ArrayList<HumanResponceIntro> mansdata = localMans.mans;
                for(String id:userId){
                    for(HumanResponceIntro hri:mansdata){
                        String sid=String.valueOf(hri.memberid)+"|"+hri.hash;
                        // The first match ends the inner scan. Conversation ids with no cached
                        // person keep whatever info the kit already has.
                        if(id.equals(sid)){
                            RongStaticUtil.refFriendInfo(String.valueOf(hri.memberid) + "|" + hri.hash, hri.name, Uri.parse(Constant.URL.ImageBaseUrl + hri.avatar));
                            break;
                        }
                    }
                }
            }
        }

    }
}
