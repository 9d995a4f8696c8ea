/*
 * Carries a shared user profile as a custom chat message of ten public string fields. encode()
 * turns them into a UTF-8 JSON object, and the byte[] constructor reads it back by key, leaving
 * defaults for missing keys. writeToParcel() and the Parcel constructor carry the same fields as
 * an ordered string sequence, restored through CREATOR. userIsHr and userVip are strings holding
 * "0" by default rather than booleans, so readers must compare them as text.
 */
package com.melnofen.rong.customerui;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "PIRCDefineShareUser", flag = 3)
public class PIRCDefineMessageUser extends MessageContent {
    public String name;
    public String userName;
    public String head_url;
    public String userLocation;
    public String content = "[牛人分享]";
    public String userWork;
    public String user_id;
    public String user_hash;

    /**
     * Both flags default to "0" and keep that value when the decoded JSON lacks the key. This also
     * covers a sender whose value was null, since encode() drops null entries.
     */
    public String userIsHr = "0";
    public String userVip = "0";


    /**
     * Leaves all fields null except content, userIsHr and userVip.
     */
    public PIRCDefineMessageUser() {}
    /**
     * 从消息内容创建一个新的牛人分享消息对象。
     * @param data   上层传过来一个json格式的byte[]。
     */
    public PIRCDefineMessageUser(byte[] data) {

        String jsonStr = null;

        try {
            // Decoded as UTF-8 to match the bytes that encode() returns.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {}

        try {
            // Malformed JSON fails here, before any field is set, so every field keeps its initial
            // value.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // has() keeps initial values for absent keys. optString() converts other JSON types to
            // text, so a boolean true sent for userIsHr would be stored as "true".
            if (jsonObj.has("name"))
                name = jsonObj.optString("name");
            if (jsonObj.has("userName"))
                userName = jsonObj.optString("userName");
            if (jsonObj.has("head_url"))
                head_url = jsonObj.optString("head_url");
            if (jsonObj.has("userLocation"))
                userLocation = jsonObj.optString("userLocation");
            if(jsonObj.has("userWork"))
                userWork = jsonObj.optString("userWork");
            if (jsonObj.has("content"))
                content = jsonObj.optString("content");
            if (jsonObj.has("userIsHr"))
                userIsHr = jsonObj.optString("userIsHr");
            if (jsonObj.has("userVip"))
                userVip = jsonObj.optString("userVip");
            if(jsonObj.has("user_id"))
                user_id = jsonObj.optString("user_id");
            if(jsonObj.has("user_hash"))
                user_hash = jsonObj.optString("user_hash");

        } catch (JSONException e) {
            // The failure is only logged, and the constructed object keeps its defaults.
            RLog.e(this, "JSONException", e.getMessage());
        }
    }

    /**
     * 从 Parcel 中按写入顺序读取消息属性。
     *
     * @param in Parcel，传入该类的 Parcel 。
     */
    public PIRCDefineMessageUser(Parcel in) {

        // Ten reads in exactly the writeToParcel() order. Reordering either side shifts every
        // later field, because the Parcel stores no names.
        name = ParcelUtils.readFromParcel(in);
        userName = ParcelUtils.readFromParcel(in);
        head_url= ParcelUtils.readFromParcel(in);
        userLocation= ParcelUtils.readFromParcel(in);
        userWork= ParcelUtils.readFromParcel(in);
        content= ParcelUtils.readFromParcel(in);
        userIsHr= ParcelUtils.readFromParcel(in);
        userVip= ParcelUtils.readFromParcel(in);
        user_id= ParcelUtils.readFromParcel(in);
        user_hash= ParcelUtils.readFromParcel(in);

    }

    /**
     * 将类转化为 Parcel
     *
     * @param dest Parcel，传入参数 Parcel。
     * @param flags int，系统参数，执行类转化 parcel 时执行类型。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This sequence is the contract the Parcel constructor reads back, so both must change
        // together.
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, userName);
        ParcelUtils.writeToParcel(dest, head_url);
        ParcelUtils.writeToParcel(dest, userLocation);
        ParcelUtils.writeToParcel(dest, userWork);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, userIsHr);
        ParcelUtils.writeToParcel(dest, userVip);
        ParcelUtils.writeToParcel(dest, user_id);
        ParcelUtils.writeToParcel(dest, user_hash);


    }

    /**
     * Android uses createFromParcel when unparcelling, and it delegates to the Parcel constructor;
     * newArray only allocates a null-filled array.
     */
    public static final Parcelable.Creator<PIRCDefineMessageUser> CREATOR = new Parcelable.Creator<PIRCDefineMessageUser>() {

        @Override
        public PIRCDefineMessageUser createFromParcel(Parcel source) {
            return new PIRCDefineMessageUser(source);
        }

        @Override
        public PIRCDefineMessageUser[] newArray(int size) {
            return new PIRCDefineMessageUser[size];
        }
    };

    /**
     * 描述了包含在这个 Parcelable 对象中的文件描述符。
     */
    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so the result is zero.
        return 0;
    }

    /**
     * 将你的对象序列化为一个Json形式
     */
    @Override
    public byte[] encode() {

        // put() removes a key whose value is null, so null fields are omitted from the JSON
        // instead of being sent as null.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("name", name);
            jsonObj.put("userName", userName);
            jsonObj.put("head_url", head_url);
            jsonObj.put("userLocation", userLocation);
            jsonObj.put("userWork", userWork);
            jsonObj.put("content", content);
            jsonObj.put("userIsHr", userIsHr);
            jsonObj.put("userVip", userVip);
            jsonObj.put("user_id", user_id);
            jsonObj.put("user_hash", user_hash);

        } catch (JSONException e) {
            // A failed put is logged, and the object is still serialized with whatever it holds.
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Encoded as UTF-8 for the decoding constructor. The method reaches return null only
            // if this conversion throws.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }


}
