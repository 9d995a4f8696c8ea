/*
 * Wraps one private SharedPreferences file named after the package and stores every value as a
 * string: strings and numbers through String.valueOf, and any other object as Gson JSON. Readers
 * parse the string back as plain text (each with its own default for a missing value), as a
 * number, or into a flat object whose fields are filled by reflection. create() builds a new
 * instance on each call and resets the shared static preferences handle and Gson. clear() wipes
 * the file but first reads four values and writes them back afterwards.
 */
package com.torvolio.dao.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvolio.application.PipaApp;
import com.torvolio.net.HttpClientHelper;
import com.torvolio.utils.ApplicationUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.FormatTools;
import com.torvolio.utils.XL;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 简单的SharedPerferences操作类，此类对保存对象，字符串和int类型等数据进行了适配.<br>
 * 只需要调用put即可自动归类保存进sp文件中，读取时只需要get取模型<br></>
 *
 */
public class SP {

    /**
     * These fields are static, so every SP instance uses the handle set by the most recent
     * create().
     */
    private static SharedPreferences spHelper;
    private static SP sp;
    private static SharedPreferences.Editor editor;
    private static Gson gson;

    private SP(Context context) {
        String name = ApplicationUtils.packageName();
        spHelper = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public static SP create() {
        Context context = PipaApp.getInstance();
        sp = new SP(context);
        return sp;
    }


    /**
     * Numbers are stored as their decimal string so that getInts and get(Class, key) can parse
     * them back; for example, put("HOSTRYVERSION", 12) stores "12".
     */
    public <T> void put(String key, T obj) {
        editor = spHelper.edit();
        if (null == obj) {//避免保存空对象
            editor.putString(key, null);
        } else {
            Class<?> clazz = obj.getClass();
            if (clazz.equals(String.class)) {
                XL.d("SP", "put a string " + obj);
                editor.putString(key, String.valueOf(obj));
            } else if (clazz.equals(Integer.class) || clazz.equals(int.class)) {
                editor.putString(key, String.valueOf(obj));
            } else if (clazz.equals(Long.class) || clazz.equals(long.class)) {
                editor.putString(key, String.valueOf(obj));
            } else if (clazz.equals(Double.class) || clazz.equals(double.class)) {
                editor.putString(key, String.valueOf(obj));
            } else if (clazz.equals(Float.class) || clazz.equals(float.class)) {
                editor.putString(key, String.valueOf(obj));
            } else {
                // Objects that are not strings or numbers become JSON; get(Class, key) can restore
                // them only when every field is a string or a number.
                editor.putString(key, gson.toJson(obj));
            }
            // commit writes to storage synchronously before returning.
            editor.commit();
        }
    }


    /**
     * Treats a missing key and an empty string alike, returning null for both.
     */
    public String get(String key) {
        String string = spHelper.getString(key, null);
        if (TextUtils.isEmpty(string)) {
            string = null;
        }
        return string;
    }

    /**
     * 当取出的值为空时 返回notload
     *
     * @param key
     * @return
     */
    public String getRong(String key) {
        String string = spHelper.getString(key, null);
        if (TextUtils.isEmpty(string)) {
            string = "notload";
        }
        return string;
    }

    /**
     * A missing key reads as "0"; a value that does not parse, such as JSON, also gives 0 after
     * the stack trace is printed.
     */
    public int getInts(String key) {
        try {
            return Integer.parseInt(spHelper.getString(key, "0"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Unlike get(key), this returns an empty string rather than null for a missing key.
     */
    public String getString(String key) {
        return spHelper.getString(key, "");
    }


    /**
     * 此处不以json方式保存的情况有两种，数值类型的和String类型的
     */
    public <T> T get(Class<T> clazz, String key) {
        // A missing or empty value gives null, whatever class is requested.
        String value = spHelper.getString(key, null);
        T obj = null;
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            XL.d("SP", "get value --> " + value + " --> key " + key);
            if (clazz.equals(String.class)) {
                obj = (T) value;
            } else if (clazz.equals(Integer.class) || clazz.equals(int.class)) {
                obj = (T) Integer.valueOf(value);
            } else if (clazz.equals(Float.class) || clazz.equals(float.class)) {
                obj = (T) Float.valueOf(value);
            } else if (clazz.equals(Double.class) || clazz.equals(double.class)) {
                obj = (T) Double.valueOf(value);
            } else if (clazz.equals(Long.class) || clazz.equals(long.class)) {
                obj = (T) Long.valueOf(value);
            } else {
                try {
                    //这儿不处理嵌套json,目前的模型可以实现
                    obj = clazz.newInstance();
                    Field[] fields = obj.getClass().getDeclaredFields();
                    java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    // The JSON is read as a flat map of strings, and each field is then parsed
                    // from its string form; for example, {"age":"3"} sets an int field age to 3.
                    HashMap<String, String> objMap = (HashMap<String, String>) gson.fromJson(value, type);//这里需要自动转下类型
                    for (Field field : fields) {
                        field.setAccessible(true);
                        String name = field.getName();
                        Class<?> fieldType = field.getType();
                        String objValue = objMap.get(name);//取出的都是String类型的json值,这里再进行逆转。
                        // A field with no entry in the map keeps the value the constructor gave
                        // it.
                        if (objValue == null) {
                            continue;
                        }
                        T resValue = null;
                        if (fieldType.equals(String.class)) {
                            resValue = (T) objValue;
                        } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
                            // A missing map entry is skipped above, because the numeric valueOf
                            // calls do not accept null.
                            resValue = (T) Integer.valueOf(objValue);
                        } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
                            resValue = (T) Float.valueOf(objValue);
                        } else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
                            resValue = (T) Double.valueOf(objValue);
                        } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
                            resValue = (T) Long.valueOf(objValue);
                        } else {  //不支持其他类型的属性
                            XL.d("SP", "error--> clazz obj contains other class tyoe....");
                            return null;
                        }
                        field.set(obj, resValue);
                    }
                    return obj;

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return null;

            }
        }
        return obj;

    }


    /**
     * Clears the HTTP client and all preferences, keeping the last account, network environment,
     * first-launch flag and version code. The account is cut to the part before '@' unless it is a
     * mobile number or an email.
     */
    public void clear() {
        HttpClientHelper.clearClient();
        String netEnv = get("netenvi");
        String mobile = get("last_user_account");
        String firstLaunch = get("isFirst");
        int versioncode = getInts("HOSTRYVERSION");
        editor = spHelper.edit();
        editor.clear();
        editor.commit();
        if (!EmptyUtils.isEmpty(mobile) && !FormatTools.isMobile(mobile) && !FormatTools.isEmail(mobile)) {
            mobile = mobile.split("@")[0];
        }
        put("last_user_account", mobile);
        put("netenvi", netEnv);
        put("isFirst", firstLaunch);
        // The version code comes back through getInts, so a missing value is restored as 0.
        put("HOSTRYVERSION", versioncode);
    }

    private void removeCookie() {
        // The CookieSyncManager instance is created before all WebView cookies are removed through
        // CookieManager.
        CookieSyncManager.createInstance(PipaApp.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

}
