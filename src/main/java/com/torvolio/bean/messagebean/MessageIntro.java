package com.torvolio.bean.messagebean;

import com.torvolio.dao.db.DBAnno;

import java.io.Serializable;

/**
 * One message or notification row; data is stored as a JSON column.
 */
public class MessageIntro implements Serializable
{


    public long id;         //对话ID？
    public String type;     //类型：通知或短消息
    public long user_id;    //用户ID，local_id
    public String subject;
    public String message;  //大概内容
    public int toread;      // 是否准备读
    public int totrash;
    @DBAnno(type = "json")
    public MessageData data;        //详细消息

    public long date;       //消息发送的时间

    /**
     * Two messages are equal when both id and type match, so the same id under another type counts
     * as a different message.
     */
    @Override
    public boolean equals(Object o)
    {
        // A null or non-MessageIntro argument is never equal, and a null type only matches a
        // null type.
        if (!(o instanceof MessageIntro))
        {
            return false;
        }
        MessageIntro msg = (MessageIntro) o;
        // hashCode is not overridden, so hash-based collections will not treat equal messages as
        // duplicates.
        if (id == msg.id && (type == null ? msg.type == null : type.equals(msg.type)))
        {
            return true;
        } else
        {
            return false;
        }
    }


}
