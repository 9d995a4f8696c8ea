/*
 * Carries a shared job posting as a custom chat message made of twelve public string fields.
 * encode() writes them as a UTF-8 JSON object and the byte[] constructor reads them back by key.
 * writeToParcel() and the Parcel constructor carry the same fields as an ordered string sequence,
 * rebuilt through CREATOR. The card provider in this package renders this class. JSON reads go by
 * name, so missing keys leave field defaults in place, but Parcel reads go by position, so both
 * Parcel methods must list the fields in the same order.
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

@MessageTag(value = "PIRCDefineShareJob", flag = 3)
public class PIRCDefineMessageJob extends MessageContent {
    public String recommentName;
    public String name;
    public String jobTitle;
    public String head_url;
    public String jobSalary;
    public String jobLocation;
    /**
     * Default summary text. It survives decoding whenever the incoming JSON has no content key,
     * which also happens when the sender's content was null, because encode() drops null values.
     */
    public String content = "[职位分享]";
    public String jobExperience;
    public String shareType;
    public String jobEducation;
    public String job_id;
    public String company_id;


    /**
     * Leaves every field null except content, which keeps its default text.
     */
    public PIRCDefineMessageJob() {}
    /**
     * 从消息内容创建一个新的职位分享消息对象。
     * @param data   上层传过来一个json格式的byte[]。
     */
    public PIRCDefineMessageJob(byte[] data) {

        String jsonStr = null;

        try {
            // Decoded as UTF-8 to match the bytes that encode() produces.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {}

        try {
            // Only this constructor call can throw JSONException in the block, so on malformed
            // input no field is assigned and all keep their initial values.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each key is checked with has() so that an absent key keeps the field's initializer.
            // optString() turns non-string values into text: a numeric job_id of 42 becomes "42",
            // and a JSON null becomes the text "null".
            if (jsonObj.has("recommentName"))
                recommentName = jsonObj.optString("recommentName");
            if (jsonObj.has("name"))
                name = jsonObj.optString("name");
            if (jsonObj.has("jobTitle"))
                jobTitle = jsonObj.optString("jobTitle");
            if (jsonObj.has("head_url"))
                head_url = jsonObj.optString("head_url");
            if (jsonObj.has("jobSalary"))
                jobSalary = jsonObj.optString("jobSalary");
            if (jsonObj.has("jobLocation"))
                jobLocation = jsonObj.optString("jobLocation");
            if(jsonObj.has("content"))
                content = jsonObj.optString("content");
            if (jsonObj.has("jobExperience"))
                jobExperience = jsonObj.optString("jobExperience");
            if (jsonObj.has("shareType"))
                shareType = jsonObj.optString("shareType");
            if (jsonObj.has("jobEducation"))
                jobEducation = jsonObj.optString("jobEducation");
            if (jsonObj.has("job_id"))
                job_id = jsonObj.optString("job_id");
            if (jsonObj.has("company_id"))
                company_id = jsonObj.optString("company_id");


            } catch (JSONException e) {
            // Parse failures are only logged, and the object is still built with its default field
            // values.
            RLog.e(this, "JSONException", e.getMessage());
        }
    }

    /**
     * 从 Parcel 中按写入顺序读取消息属性。
     *
     * @param in Parcel，传入该类的 Parcel 。
     */
    public PIRCDefineMessageJob(Parcel in) {

        // Reads must follow writeToParcel() exactly, twelve strings in the same order. The Parcel
        // holds no field names, so a swap would silently shift every later value into the wrong
        // field.
        recommentName = ParcelUtils.readFromParcel(in);
        name = ParcelUtils.readFromParcel(in);
        jobTitle = ParcelUtils.readFromParcel(in);
        head_url = ParcelUtils.readFromParcel(in);
        jobSalary = ParcelUtils.readFromParcel(in);
        jobLocation = ParcelUtils.readFromParcel(in);
        content= ParcelUtils.readFromParcel(in);
        jobExperience = ParcelUtils.readFromParcel(in);
        shareType= ParcelUtils.readFromParcel(in);
        jobEducation = ParcelUtils.readFromParcel(in);
        job_id = ParcelUtils.readFromParcel(in);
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

        // This write order is the contract the Parcel constructor reads back. Adding a field means
        // appending it at the same position in both methods.
        ParcelUtils.writeToParcel(dest, recommentName);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, jobTitle);
        ParcelUtils.writeToParcel(dest, head_url);
        ParcelUtils.writeToParcel(dest, jobSalary);
        ParcelUtils.writeToParcel(dest, jobLocation);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, jobExperience);
        ParcelUtils.writeToParcel(dest, shareType);
        ParcelUtils.writeToParcel(dest, jobEducation);
        ParcelUtils.writeToParcel(dest, job_id);
        ParcelUtils.writeToParcel(dest, company_id);
    }

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor;
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<PIRCDefineMessageJob> CREATOR = new Parcelable.Creator<PIRCDefineMessageJob>() {

        @Override
        public PIRCDefineMessageJob createFromParcel(Parcel source) {
            return new PIRCDefineMessageJob(source);
        }

        @Override
        public PIRCDefineMessageJob[] newArray(int size) {
            return new PIRCDefineMessageJob[size];
        }
    };

    /**
     * 描述了包含在这个 Parcelable 对象中的文件描述符。
     */
    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors.
        return 0;
    }

    /**
     * 将你的对象序列化为一个Json形式
     */
    @Override
    public byte[] encode() {

        // put() with a null value removes the key, so null fields are left out of the JSON and the
        // receiver's has() checks keep its defaults.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("recommentName", recommentName);
            jsonObj.put("name", name);
            jsonObj.put("jobTitle", jobTitle);
            jsonObj.put("head_url", head_url);
            jsonObj.put("jobSalary", jobSalary);
            jsonObj.put("jobLocation", jobLocation);
            jsonObj.put("content", content);
            jsonObj.put("jobExperience", jobExperience);
            jsonObj.put("shareType", shareType);
            jsonObj.put("jobEducation", jobEducation);
            jsonObj.put("job_id", job_id);
            jsonObj.put("company_id", company_id);

        } catch (JSONException e) {
            // On failure the partly filled object is still encoded below.
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Encoded as UTF-8 to match the decoding constructor. The method falls through to
            // return null only if this conversion throws.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }


}
