/*
 * Filters and orders message lists for display, and supplies a fixed welcome message that is
 * always appended. filterMsgs copies entries whose type is not one of four excluded kinds into
 * filtered, adds the welcome message at the end when it is missing, and then sorts the source list
 * newest first with MsgComp.
 */
package com.torvolio.dao.modeldao;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.messagebean.MessageData;
import com.torvolio.bean.messagebean.MessageIntro;
import com.torvolio.dao.db.Dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SysmsgsUtils
{
    private static Dao msgDao = Dao.create(PipaApp.getInstance()) ;
    
    /**
     * Duplicates are skipped using MessageIntro.equals, both against entries from earlier calls
     * and within msgs; every msg must have a non-null type. With msgs null, the welcome message is
     * appended without any contains check.
     */
    public static ArrayList<MessageIntro> filterMsgs(ArrayList<MessageIntro> filtered, ArrayList<MessageIntro> msgs)
    {
        if(filtered == null)
            filtered = new ArrayList<MessageIntro>() ;
        
        MessageIntro localMsg = obtainMsg() ;
        
        if(msgs == null)
        {
            filtered.add(localMsg) ;
        }else 
        {
            for(MessageIntro msg : msgs)
            {
                if(msg.type.equals("connection")
                		||msg.type.equals("interview")
                		||msg.type.equals("jobrecommend")
                		||msg.type.equals("connrecommend")
                		||filtered.contains(msg))
                    continue ;
                
                filtered.add(msg) ;
            }
            
            // A new welcome object is built on each call, so whether it counts as present depends
            // on how MessageIntro.equals compares.
            if(!filtered.contains(localMsg))
            {
                filtered.add(filtered.size() , localMsg) ;
            }
        }
        
        // Only msgs is sorted, and only after copying, so filtered keeps the order msgs had before
        // sorting.
        if(msgs != null)
            sortMsgs(msgs) ;
        
        return filtered ;
    }
    
    public static void sortMsgs(ArrayList<MessageIntro> msgs)
    {
        Collections.sort(msgs, new MsgComp()) ;
    }
    
    /**
     * Orders messages newest first. Equal dates compare as equal.
     */
    protected static class MsgComp implements Comparator<MessageIntro>
    {
        @Override
        public int compare(MessageIntro lhs, MessageIntro rhs)
        {
            return lhs.date > rhs.date ? -1 : (lhs.date < rhs.date ? 1 : 0) ;
        }
    }
    
    /**
     * Builds the welcome broadcast; with date 0 it sorts after any message that has a positive
     * date under MsgComp.
     */
    public static MessageIntro obtainMsg()
    {
        MessageIntro sysMsg = new MessageIntro() ;
        sysMsg.type = "boardcast" ;
        sysMsg.subject = "Hi，欢迎来到枇杷派" ;
        sysMsg.message = "Hi，欢迎来到枇杷派APP，我们专注于让求职者与HR面对面找工作。遇到问题可以随时告诉小秘书，" +
        		"联系邮箱：support@mail.example" +
        		"欢迎你来我们的Q群交流：100000000";
        sysMsg.data = new MessageData() ;
        sysMsg.data.data = "欢迎来到枇杷派" ;
        sysMsg.date = 0 ;
        
        return sysMsg ;
    }
}
