/*
 * Carries a shared company profile as a custom chat message of nine public string fields. encode()
 * writes them as a UTF-8 JSON object and the byte[] constructor reads them back by key.
 * writeToParcel() and the Parcel constructor move the same fields as a positional string sequence,
 * rebuilt through CREATOR. The company card provider in this package displays it. JSON reads go by
 * name and Parcel reads by position, so only the Parcel pair must keep a shared field order.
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

@MessageTag(value = "PIRCDefineShareCompany", flag = 3)
public class PIRCDefineMessageJobCompany extends MessageContent {
    public String name;
    public String companyTitle;
    public String head_url;
    public String companyNature;
    public String companyNum;
    /**
     * content and companyIndustry start with non-null defaults, and these stay in place when the
     * decoded JSON lacks those keys. A null companyIndustry on the sender side is dropped by
     * encode() and so arrives as "1".
     */
    public String content = "[公司分享]";
    public String companyIndustry = "1";
    public String shareType;
    public String company_id;


    /**
     * Only content and companyIndustry are non-null after this constructor.
     */
    public PIRCDefineMessageJobCompany() {}
    /**
     * 从消息内容创建一个新的公司分享消息对象。
     * @param data   上层传过来一个json格式的byte[]。
     */
    public PIRCDefineMessageJobCompany(byte[] data) {

        String jsonStr = null;

        try {
            // Decoded as UTF-8, the charset that encode() writes.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {}

        try {
            // Only this parse can throw JSONException, so malformed input leaves every field at
            // its initial value.
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has() guards keep defaults for absent keys. optString() renders numbers and JSON
            // null as text, so a company_id of 7 becomes "7".
            if (jsonObj.has("name"))
                name = jsonObj.optString("name");
            if (jsonObj.has("companyTitle"))
                companyTitle = jsonObj.optString("companyTitle");
            if (jsonObj.has("head_url"))
                head_url = jsonObj.optString("head_url");
            if (jsonObj.has("companyNature"))
                companyNature = jsonObj.optString("companyNature");
            if (jsonObj.has("companyNum"))
                companyNum = jsonObj.optString("companyNum");
            if(jsonObj.has("content"))
                content = jsonObj.optString("content");
            if (jsonObj.has("companyIndustry"))
                companyIndustry = jsonObj.optString("companyIndustry");
            if(jsonObj.has("shareType"))
                shareType = jsonObj.optString("shareType");
            if(jsonObj.has("company_id"))
                company_id = jsonObj.optString("company_id");


            } catch (JSONException e) {
            // Errors are logged, and construction still completes with the default values.
            RLog.e(this, "JSONException", e.getMessage());
        }
    }

    /**
     * 从 Parcel 中按写入顺序读取消息属性。
     *
     * @param in Parcel，传入该类的 Parcel 。
     */
    public PIRCDefineMessageJobCompany(Parcel in) {

        // Nine strings are read in exactly the order writeToParcel() writes them. A mismatch would
        // shift values into the wrong fields without any error.
        name = ParcelUtils.readFromParcel(in);
        companyTitle = ParcelUtils.readFromParcel(in);
        head_url = ParcelUtils.readFromParcel(in);
        companyNature  = ParcelUtils.readFromParcel(in);
        companyNum = ParcelUtils.readFromParcel(in);
        content  = ParcelUtils.readFromParcel(in);
        companyIndustry = ParcelUtils.readFromParcel(in);
        shareType  = ParcelUtils.readFromParcel(in);
        company_id = ParcelUtils.readFromParcel(in);

    }




    /**
     * 将类转化为 Parcel
     *
     * @param dest Parcel，传入参数 Parcel。
     * @param flags int，系统参数，执行类转化 parcel 时执行类型。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here is the contract for the Parcel constructor; both must change together.
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, companyTitle);
        ParcelUtils.writeToParcel(dest, head_url);
        ParcelUtils.writeToParcel(dest, companyNature);
        ParcelUtils.writeToParcel(dest, companyNum);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, companyIndustry);
        ParcelUtils.writeToParcel(dest,shareType);
        ParcelUtils.writeToParcel(dest,company_id);
    }


    /**
     * Android calls createFromParcel when unparcelling, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PIRCDefineMessageJobCompany> CREATOR = new Parcelable.Creator<PIRCDefineMessageJobCompany>() {

        @Override
        public PIRCDefineMessageJobCompany createFromParcel(Parcel source) {
            return new PIRCDefineMessageJobCompany(source);
        }

        @Override
        public PIRCDefineMessageJobCompany[] newArray(int size) {
            return new PIRCDefineMessageJobCompany[size];
        }
    };

    /**
     * 描述了包含在这个 Parcelable 对象中的文件描述符。
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so the result is zero.
        return 0;
    }

    /**
     * 将你的对象序列化为一个Json形式
     */
    @Override
    public byte[] encode() {

        // put() removes null fields, so they are absent from the JSON rather than sent as null,
        // and the receiver falls back to its defaults.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("name", name);
            jsonObj.put("companyTitle", companyTitle);
            jsonObj.put("head_url", head_url);
            jsonObj.put("companyNature", companyNature);
            jsonObj.put("companyNum", companyNum);
            jsonObj.put("content", content);
            jsonObj.put("companyIndustry", companyIndustry);
            jsonObj.put("shareType", shareType);
            jsonObj.put("company_id",company_id);

        } catch (JSONException e) {
            // A failed put is logged, and the object is still serialized with whatever it holds.
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Returns null only if the UTF-8 conversion throws.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }



}
