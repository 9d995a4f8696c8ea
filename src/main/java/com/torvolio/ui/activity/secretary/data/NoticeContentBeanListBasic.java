/*
 * One serializable notice entry. Its string fields carry the entry's own metadata, and a nested
 * object carries type-specific details. Every field stays null until it is assigned.
 */
package com.torvolio.ui.activity.secretary.data;

import java.io.Serializable;

public class NoticeContentBeanListBasic implements Serializable
{
    public NoticeContentBeanListBasicSubFinal data;

    public String date;
    public String id;
    public String message;
    public String subject;
    public String template;
    public String toread;
    public String totrash;
    public String type;
    public String url;
    public String user_id;
}
