/*
 * Keeps a local SQLite table of user profiles (mobile, email, name, avatar) and reads rows back by
 * mobile or email. A profile arriving as a UserBean is copied into the shared static userData
 * record and then inserted or updated through Dao. Rows are keyed on login_mobile, or on
 * login_email when no mobile is known. Reads either load whole rows through Dao or run raw queries
 * for a chosen set of User columns. The last signed-in account comes from the SP preference
 * "last_user_account", which getMUserData and updateUser normalise the same way before matching
 * rows.
 */
package com.torvolio.dao.modeldao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.LocalUserData;
import com.torvolio.bean.userbean.UserBean;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.FormatTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserDataCache {
    private static Dao dao;
    private static ExecutorService executor;
    /**
     * One record shared by convertUserData, which fills it before saving, and getMUserData, which
     * replaces it with the row it reads; when no account is stored, getMUserData returns whatever
     * this record last held.
     */
    private static LocalUserData userData;
    /**
     * Raw SQL in this class names the table after LocalUserData's simple class name.
     */
    private static String tableName;
    /**
     * The list is held weakly, so the garbage collector may drop it; getKeyAvatar reloads it from
     * the table whenever the reference is empty.
     */
    private static WeakReference<ArrayList<LocalUserData>> allUsers;//把头像信息缓存起来在需要的地方取值

    static {
        // Runs once, on first use of the class, and needs the application instance to exist
        // already, because Dao is created from it.
        tableName = LocalUserData.class.getSimpleName();
        Context context = PipaApp.getInstance();
        dao = Dao.create(context);
        executor = Executors.newSingleThreadExecutor();
        userData = new LocalUserData();
        // Starts with an empty reference so that the first avatar lookup loads the rows.
        allUsers = new WeakReference(null);
    }

    private UserDataCache() {
    }

    public static void cacheUserData(final UserBean bean) {
        // Saves on the calling thread: the bean is mapped into userData and then written to the
        // table.
        UserDataCache.convertUserData(bean);
    }

    /**
     * Reads every row of the table through Dao into a fresh list; a null result becomes an empty
     * list, so lookups loop over nothing.
     */
    private static void avatarDataInit() {
        List<LocalUserData> datas = dao.selectDatas(LocalUserData.class, null, null);
        if (datas != null) {
            allUsers = new WeakReference<ArrayList<LocalUserData>>(new ArrayList<LocalUserData>(datas));
        } else {
            allUsers = new WeakReference<ArrayList<LocalUserData>>(new ArrayList<LocalUserData>());
        }
    }

    /**
     * Empties the cached list so that the next getKeyAvatar call reloads it from the table.
     */
    public static void cacheFail() {
        allUsers = new WeakReference<ArrayList<LocalUserData>>(null);
    }

    /**
     * Returns the avatar of the first cached row that matches, or null when none matches or the
     * table has no rows.
     */
    public static String getKeyAvatar(String login_mobile) {
        String avatar = null;
        if (allUsers.get() == null) {
            avatarDataInit();
        }
        ArrayList<LocalUserData> datas = allUsers.get();
        for (LocalUserData data : datas) {
            if (data.equals(login_mobile)) {
                avatar = data.user_avatar;
                break;
            }
        }
        return avatar;
    }

    /**
     * Loads the full row of the last signed-in account. An account that is neither a mobile number
     * nor an email keeps only the part before the first '@', so "name@suffix" becomes "name". A
     * mobile is then matched on login_mobile or phone, and anything else is lowercased and matched
     * as an email.
     */
    public static LocalUserData getMUserData() {
        String mobile = SP.create().get("last_user_account");
        if (mobile != null) {
            if (!FormatTools.isMobile(mobile) && !FormatTools.isEmail(mobile)) {
                mobile = mobile.split("@")[0];
            }
            if (FormatTools.isMobile(mobile)) {
                userData = getUserData(User.Mobile, mobile, User.All);

            } else {
                userData = getUserData(User.Email, mobile.toLowerCase(), User.All); //邮箱登录的时候，所有英文字符串变为小写

            }
        }
        return userData;
    }

    /**
     * Returns a new LocalUserData filled from the matching row, or an empty one when the table is
     * missing, columns is null or nothing matches; columns must hold at least one entry. With
     * User.All first, whole rows are loaded through Dao; otherwise only the listed columns are
     * selected by a parameterised query.
     */
    public static LocalUserData getUserData(User key, String keyValue, User... columns) {
        LocalUserData userData = new LocalUserData();
        if (!dao.isTableExists(LocalUserData.class) || columns == null)
            return userData;
        if (columns[0] == User.All) {
            List<LocalUserData> datas = null;
            if (key == User.Mobile) {
                // Mobile lookups also match the phone column, because convertUserData falls back
                // to phone when no mobile is known; escapeSql doubles any quotes in the value.
                datas = dao.selectDatas(LocalUserData.class, "login_mobile = '" + escapeSql(keyValue) + "' or phone = '" + escapeSql(keyValue) + "';");
            } else {
                // Other keys are matched against the lowercased value, since convertUserData
                // stores emails in lowercase.
                datas = dao.selectDatas(LocalUserData.class, new String[]{key.column}, new String[]{keyValue.toLowerCase()});
            }
            if (datas != null && datas.size() > 0) {
                userData = datas.get(0);
            }
            return userData;
        }
        String columnStr = columnsConvert(columns);
        SQLiteDatabase db = dao.openDataBase();
        String sql = "select " + columnStr + " from " + tableName + " where " + key.column + " = ? ;";
        Cursor cursor = null;
        if (key == User.Mobile) {
            // For a mobile key the value is bound twice, once for login_mobile and once for phone.
            sql = "select " + columnStr + " from " + tableName + " where " + key.column + " = ? or phone = ? ;";
            cursor = db.rawQuery(sql, new String[]{keyValue, keyValue});
        } else {
            cursor = db.rawQuery(sql, new String[]{keyValue});
        }
        // Each row overwrites the fields set by the row before it, so when several rows match, the
        // last row's values remain.
        while (cursor.moveToNext()) {
            for (User temp : columns) {
                String tempStr = temp.column;
                int index = cursor.getColumnIndex(tempStr);
                // User.All has no case here, so it is ignored if it appears after the first
                // position.
                switch (temp) {
                    case Mobile:
                        userData.login_mobile = cursor.getString(index);
                        break;
                    case Email:
                        userData.login_email = cursor.getString(index);
                        break;
                    case Avatar:
                        userData.user_avatar = cursor.getString(index);
                        break;
                    case Name:
                        userData.user_name = cursor.getString(index);
                        break;
                }
            }
        }
        cursor.close();
        return userData;
    }

    /**
     * Writes the given values into the current account's row, binding each value in the same order
     * as its column. Both arrays must be non-null and of equal length, or an exception is thrown
     * before the database is opened.
     */
    public static void updateUser(String[] values, User[] columns) {
        if (values == null || columns == null) throw new NullPointerException("Please Set The Update Values And Columns");
        if (values.length != columns.length) throw new AssertionError("Values Number Not Equal The Columns Number");
        SQLiteDatabase db = dao.openDataBase();
        StringBuilder sql = new StringBuilder();
        sql.append("update " + tableName + " set ");
        for (User temp : columns) {
            sql.append(temp.column);
            sql.append("=?,");
        }
        // Drops the trailing comma left by the loop; for example, {Name, Avatar} gives "update
        // LocalUserData set user_name=?,user_avatar=?".
        String sqlStr = sql.substring(0, sql.length() - 1);
        String mobile = SP.create().get("last_user_account");
        if (mobile != null) {
            if (!FormatTools.isMobile(mobile) && !FormatTools.isEmail(mobile)) {
                mobile = mobile.split("@")[0];
            }
        }
        // An email account is matched on its lowercased login_email, and any other non-empty
        // account on login_mobile.
        if (mobile != null && !EmptyUtils.isEmpty(mobile) && FormatTools.isEmail(mobile)) {
            sqlStr += " where login_email = '" + escapeSql(mobile.toLowerCase()) + "';";
        } else if (mobile != null && !EmptyUtils.isEmpty(mobile)) {
            sqlStr += " where login_mobile = '" + escapeSql(mobile) + "';";
        }
        db.execSQL(sqlStr, values);
        Log.e("updatesql ", "updatesql " + sqlStr);
    }

    // 转义单引号，避免拼接进SQL的值破坏语句
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the comma-separated select list. User.All gives all four profile columns; otherwise
     * each column name appears in the given order, so {Email, Avatar} gives
     * "login_email,user_avatar". A null array gives null.
     */
    private static String columnsConvert(User... columns) {
        String s = null;
        if (columns == null) return s;
        if (columns[0] == User.All) {
            s = "login_email,login_mobile,user_name,user_avatar";
            return s;
        }
        StringBuilder sb = new StringBuilder();
        for (User temp : columns) {
            sb.append(temp.column);
            sb.append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Maps each profile field to its column name; All has an empty name and serves only as a
     * marker for every column.
     */
    public enum User {
        All(""),
        Mobile("login_mobile"),
        Email("login_email"),
        Name("user_name"),
        Avatar("user_avatar");
        private String column;

        User(String column) {
            this.column = column;
        }
    }


    /**
     * Copies the bean into the shared userData. The mobile is the first entry of mobiles, else
     * phone, else an empty string. The email is profile_email, else email, else empty, and is
     * lowercased so that email lookups match. Avatar and name are copied as given.
     */
    private static void convertUserData(final UserBean bean) {
        if (bean.mobiles != null && bean.mobiles.size() > 0) {
            userData.login_mobile = bean.mobiles.get(0);
        } else {
            userData.login_mobile = "";
        }
        userData.phone = bean.phone == null ? "" : bean.phone;
        userData.login_mobile = EmptyUtils.isEmpty(userData.login_mobile) ? userData.phone : userData.login_mobile;
        if (EmptyUtils.isEmpty(bean.profile_email)) {
            if (!EmptyUtils.isEmpty(bean.email)) {
                userData.login_email = bean.email.toLowerCase();
            } else {
                userData.login_email = "";
            }
        } else {
            userData.login_email = bean.profile_email.toLowerCase();
        }
        userData.user_avatar = bean.avatar;
        userData.user_name = bean.name;
        cacheData();
    }

    /**
     * Inserts userData if the table does not exist yet. Otherwise it counts rows with the same
     * mobile, or with the same email when there is no mobile, and inserts when the count is zero
     * or updates the matching row when it is not.
     */
    private static void cacheData() {
        SQLiteDatabase db = dao.openDataBase();
        if (!dao.isTableExists(LocalUserData.class)) {
            dao.insertData(LocalUserData.class, userData);
        } else {
            String sql;
            Cursor cursor;
            if (EmptyUtils.isEmpty(userData.login_mobile)) {
                sql = "select count(*) from " + tableName + " where login_email = ?;";
                cursor = db.rawQuery(sql, new String[]{userData.login_email.toLowerCase()});
            } else {
                sql = "select count(*) from " + tableName + " where login_mobile = ?;";
                cursor = db.rawQuery(sql, new String[]{userData.login_mobile});
            }
            if (cursor.moveToNext()) {
                int num = cursor.getInt(0);
                if (num == 0) {
                    dao.insertData(LocalUserData.class, userData);
                } else {
                    // The update key follows the same mobile-then-email order as the count query;
                    // when both are empty, nothing is updated.
                    if (!EmptyUtils.isEmpty(userData.login_mobile))
                        dao.updateData(LocalUserData.class, userData, new String[]{"login_mobile"}, new String[]{userData.login_mobile});
                    else if (!EmptyUtils.isEmpty(userData.login_email))
                        dao.updateData(LocalUserData.class, userData, new String[]{"login_email"}, new String[]{userData.login_email.toLowerCase()});
                }
            }
            cursor.close();
        }

    }


}
