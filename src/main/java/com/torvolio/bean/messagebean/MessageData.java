/*
 * Holds one message's sender, job and school details plus a raw JSON payload in data. fromJson
 * parses a JSON string with Gson into a new MessageData, with the anonymous TypeToken subclass
 * supplying the target type, and ignores the instance it is called on.
 */
package com.torvolio.bean.messagebean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessageData
{

    public String name;
    public String token;      //获取筛选后的简历会话id，用作生成时间轴的参照
    public String userid;
    public String data;       //消息json内容
    public String hash;
    public String avatar;
    public String job_title;
    public String company_logo;
    public String company_name;
    public String company_id; //HR的company_id
    public String school_name;
    public String major_name;
    public String startdate;

    public MessageData fromJson(String json)
    {
        Gson gson = new Gson();
        Type type = new TypeToken<MessageData>()
        {
        }.getType();
        return gson.fromJson(json, type);
    }
}
