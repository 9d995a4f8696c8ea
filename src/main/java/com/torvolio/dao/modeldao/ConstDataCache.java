/*
 * Keeps the app's constant lookup tables in a single SQLite row whose blob columns hold
 * Java-serialized maps, and hands them out through soft-referenced in-memory caches. Class loading
 * queues table creation on a single-thread executor. load_data waits for that task, then seeds the
 * row once from a JSON raw resource parsed with Gson. get turns the requested Column values into a
 * select list of only the columns whose soft cache is empty, copies cache hits straight into a new
 * StaticDataBean, and decodes the queried blobs into that bean while refreshing the caches. Table
 * columns, JSON fields and Column strings all rest on StaticDataBean field names, so they have to
 * stay in step.
 */
package com.torvolio.dao.modeldao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.JobPos;
import com.torvolio.bean.constdatabean.JobSpec;
import com.torvolio.bean.constdatabean.Jobtypes;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.dao.db.Dao;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 常量数据缓存器
 * <p/>
 * 基于serialiable + blob
 */
public class ConstDataCache {

    /**
     * Log tag passed to XL.d in the static block and in get.
     */
    private static final String tag = ConstDataCache.class.getSimpleName();

    /**
     * Application context from PipaApp, used to create the Dao and to open the raw JSON resource
     * in load_data.
     */
    private static final Context context;

    /**
     * Database helper; every query calls openDataBase on it instead of keeping a SQLiteDatabase in
     * a field.
     */
    private static final Dao db;

    /**
     * Equals the simple class name of StaticDataBean, so the table is named after the bean whose
     * fields define its columns.
     */
    private static final String table_name;

    /**
     * A single worker thread runs tasks one at a time in submission order; load_data relies on
     * this to wait for the table-creation task queued during class loading.
     */
    private static final ExecutorService executor;

    /**
     * Columns a caller can request from get. Each constant's string is the SQL column name, and it
     * must equal the matching StaticDataBean field name because the table is built from those
     * field names. ALL maps to "*" and is expanded into the 15 other constants before any query.
     */
    public enum Column {

        Marriage("marriage"),
        CurrentStat("current_stat"),
        Deadline("entry_deadline"),
        Jobtype("jobtype"),
        Industry("industry"),
        Degree("degree_level"),
        Company_Type("comp_type"),
        Company_Size("comp_size_type"),
        Province("province"),
        City("city"),
        Job_Cat_Fir("job_categ"),
        Job_Cat_Sec("job_spec"),
        Job_Cat_Thir("job_pos"),
        Skill("skill_exp"),
        Job_Ass("jobtypes"),
        ALL("*") ;

        /**
         * Read directly by filter and both convert methods; the outer class can reach this private
         * field of its nested enum.
         */
        private String column;

        Column(String name) {
            this.column = name;
        }

    }

    /**
     * Soft Cache
     */
    private static SoftReference<HashMap<Integer, String>> cache_marriage;
    private static SoftReference<HashMap<Integer, String>> cache_current_stat;
    private static SoftReference<HashMap<Integer, String>> cache_entry_deadline;
    private static SoftReference<HashMap<Integer, String>> cache_jobtype;
    private static SoftReference<HashMap<Integer, String>> cache_industry;
    private static SoftReference<HashMap<Integer, String>> cache_degree_level;
    private static SoftReference<HashMap<Integer, String>> cache_comp_type;
    private static SoftReference<HashMap<Integer, String>> cache_comp_size_type;
    private static SoftReference<HashMap<Integer, String>> cache_province;
    /**
     * The city, job_spec, job_pos and jobtypes caches hold bean values instead of strings,
     * matching the types of the StaticDataBean fields they are copied into.
     */
    private static SoftReference<HashMap<Integer, City>> cache_city;
    private static SoftReference<HashMap<Integer, String>> cache_job_cat_fir;
    private static SoftReference<HashMap<Integer, JobSpec>> cache_job_cat_sec;
    private static SoftReference<HashMap<Integer, JobPos>> cache_job_cat_thir;
    private static SoftReference<HashMap<Integer, String>> cache_skill_exp;
    private static SoftReference<HashMap<Integer, Jobtypes>> cache_jobtypes;


    static {

        // Runs once, when the class is first used, for example by the first load_data or get call.
        XL.d(tag, "Load Constructor");
        //初始化数据库操作对象
        context = PipaApp.getInstance();
        db = Dao.create(context);

        table_name = StaticDataBean.class.getSimpleName();

        //初始化创建线程池，用于异步操作的执行
        executor = Executors.newSingleThreadExecutor();

        // Each cache starts with a null referent, so the first get for any column misses and
        // queries the database. The same happens later whenever the garbage collector clears a
        // referent under memory pressure.
        cache_marriage = new SoftReference<>(null);
        cache_current_stat = new SoftReference<>(null);
        cache_entry_deadline = new SoftReference<>(null);
        cache_jobtype = new SoftReference<>(null);
        cache_industry = new SoftReference<>(null);
        cache_degree_level = new SoftReference<>(null);
        cache_comp_type = new SoftReference<>(null);
        cache_comp_size_type = new SoftReference<>(null);
        cache_province = new SoftReference<>(null);
        cache_city = new SoftReference<>(null);
        cache_job_cat_fir = new SoftReference<>(null);
        cache_job_cat_sec = new SoftReference<>(null);
        cache_job_cat_thir = new SoftReference<>(null);
        cache_skill_exp = new SoftReference<>(null);
        cache_jobtypes = new SoftReference<>(null);

        //检查表是否被创建

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so class loading does not wait on database I/O;
                // load_data later blocks until this task is done.
                final SQLiteDatabase op_db = db.openDataBase();
                // sqlite_master lists the database's tables. count(*) always yields one row, with
                // 0 when the table is absent.
                String sql = "select count(*) from sqlite_master where type = 'table' and name = ?";
                Cursor cursor = op_db.rawQuery(sql, new String[] { table_name });
                boolean is_table_exist = false;
                if ( cursor.moveToNext() ){
                    int num = cursor.getInt(0);
                    if ( num > 0 ){
                        is_table_exist = true;
                    }else {
                        is_table_exist = false;
                    }
                }

                //如果表没有被创建，那么创建表 -> 可简化查询
                if ( !is_table_exist ){
                    // Builds "create table if not exists StaticDataBean (name blob,...)" with one
                    // blob column per declared field of the bean.
                    StringBuilder sb = new StringBuilder();
                    sb.append("create table if not exists ").append(table_name).append(" (");
                    for ( Field field : StaticDataBean.class.getDeclaredFields() ){
                        String column_name = field.getName();
                        // Names containing "$" are left out. load_data skips the same names, so
                        // every inserted key matches a created column.
                        if ( !column_name.contains("$") ){
                            sb.append(column_name).append(" blob").append(",");
                        }
                    }
                    // Drops the last comma added in the loop before closing the parenthesis, e.g.
                    // "(marriage blob,city blob," becomes "(marriage blob,city blob" and then gets
                    // ")".
                    sql = sb.substring(0, sb.length() - 1);
                    sql += ")";
                    op_db.execSQL(sql);
                }

            }
        });

    }

    /**
     * 私有化构造
     */
    private ConstDataCache(){

    }

    /**
     * 检查数据库是否有初始数据提供
     *      如果没有，那么读取raw静态数据
     */
    public static void load_data(){

        // Any failure here, including an interrupted wait, an unreadable resource or a reflection
        // error, is only printed. The method then returns without inserting, and the row stays
        // missing.
        try {

            // Waits until the table creation queued in the static block has run.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();

            // Seeding happens only when this count is zero, so the JSON is imported at most once
            // per database once an insert has succeeded.
            String sql = "select count(*) from " + table_name;

            SQLiteDatabase op_db = db.openDataBase();
            Cursor cursor = op_db.rawQuery(sql, null);

            boolean is_data_empty = false;

            // count(*) returns exactly one row; is_data_empty becomes true only when its value is
            // 0.
            if ( cursor.moveToNext() ){
                if ( cursor.getInt(0) > 0 ){
                    is_data_empty = false;
                }else {
                    is_data_empty = true;
                }
            }

            //如果数据库表没有数据，那么才读取文件，进行存储
            if ( is_data_empty ){

                // Reads the whole raw JSON resource line by line and joins the lines without their
                // line breaks into one string for Gson.
                InputStream is = context.getResources().openRawResource(R.raw.local_data);
                Gson gson = new Gson();
                //读取json格式的内容
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line = null;
                while (true){
                    line = reader.readLine();
                    if ( line == null )
                        break;
                    builder.append(line);
                }
                line = builder.toString();

                //解析得到对象
                StaticDataBean data = gson.fromJson(line, new TypeToken<StaticDataBean>() {
                }.getType());

                //结合反射统一序列化进行存储
                ContentValues values = new ContentValues();
                // Stores each field value, skipping "$" names, under its field name, giving one
                // row with a blob per column. field.get returns Object, so the Object overload of
                // serizalize is chosen, not the HashMap one.
                for ( Field field : StaticDataBean.class.getDeclaredFields() ){
                    String key = field.getName();
                    if ( key.contains("$") ){
                        continue;
                    }

                    // If serialization fails, the helper returns null and null is put for that
                    // column.
                    byte[] bytes = SerizableHelper.serizalize(field.get(data));
                    values.put(key, bytes);

                }
                // Inserts a single row; get reads only the first row, so this row is the whole
                // data set.
                op_db.insert(table_name, null, values);
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取对象
     */
    public static StaticDataBean get(final Column... columns ){

        // A fresh bean is built for each call. Only the fields of requested columns are assigned,
        // from the cache or the database, and the rest keep the bean's defaults.
        final StaticDataBean data = new StaticDataBean();

        // Only a null array, as from get((Column[]) null), returns null; every other call returns
        // a bean.
        if ( columns == null ){
            //如果没有任何过滤项的话，那么直接返回空值
            return null;
        }

        StringBuilder sql = new StringBuilder();

        sql.append("select ");
        // convert copies cache hits into data and returns a comma-separated list of only the
        // missing column names, in request order.
        String columsn_str = convert(data, columns);

        // An empty list means every requested column came from the caches, so no query runs.
        if ( !EmptyUtils.isEmpty(columsn_str) ){
            // real_columns must list Columns in the same order as the select list, because the
            // cursor convert reads blob i for real_columns[i].
            Column[] real_columns = columns;
            if ( columsn_str.contains(",") ){
                String[] split_list = columsn_str.split(",");
                // Equal counts let the request array line up one-to-one with the names, as when
                // nothing was cached. Otherwise the names are mapped back. For example,
                // get(Marriage, City, Province) with Marriage cached gives "city,province": 2
                // parts against 3 columns, so filter returns [City, Province].
                if ( split_list.length != columns.length ){
                    real_columns = filter(columsn_str);
                }
            }else {
                // A single missing name is also mapped back. For example, get(Marriage, City) with
                // Marriage cached gives "city", and filter("city,") yields [City].
                real_columns = filter(columsn_str + ",");
            }

            XL.d(tag, "columsn_str -> " + columsn_str + " columns .length " + real_columns.length);

            sql.append(columsn_str).append(" from ").append(table_name);

            SQLiteDatabase op_db = db.openDataBase();
            Cursor cursor = op_db.rawQuery(sql.toString(), null);
            // Only the first row is read. With no row, the uncached fields stay unset and their
            // caches are not refreshed.
            if (cursor.moveToNext()) {
                convert(data, cursor, real_columns);
            }

            cursor.close();
        }else {
            XL.d(tag, "Cach Has It -> ");
        }

        return data;
    }


    /**
     * 检查哪些字段需要从数据库查询
     */
    private static Column[] filter( String columnstr ){

        // Maps each column name back to its Column in the order given; names that match no
        // constant are skipped.
        ArrayList<Column> real = new ArrayList<>();
        // split drops trailing empty strings, so "city," and "city" both give one part.
        String[] columns = columnstr.split(",");

        for ( String column : columns ){
            if ( column.equals(Column.Marriage.column) ){
                real.add(Column.Marriage);
            }else if ( column.equals(Column.CurrentStat.column) ){
                real.add(Column.CurrentStat);
            }else if ( column.equals(Column.Deadline.column) ){
                real.add(Column.Deadline);
            }else if ( column.equals(Column.Jobtype.column) ){
                real.add(Column.Jobtype);
            }else if ( column.equals(Column.Industry.column) ){
                real.add(Column.Industry);
            }else if ( column.equals(Column.Degree.column) ){
                real.add(Column.Degree);
            }else if ( column.equals(Column.Company_Type.column) ){
                real.add(Column.Company_Type);
            }else if ( column.equals(Column.Company_Size.column) ){
                real.add(Column.Company_Size);
            }else if ( column.equals(Column.Province.column) ){
                real.add(Column.Province);
            }else if ( column.equals(Column.City.column) ){
                real.add(Column.City);
            }else if ( column.equals(Column.Job_Cat_Fir.column) ){
                real.add(Column.Job_Cat_Fir);
            }else if ( column.equals(Column.Job_Cat_Sec.column) ){
                real.add(Column.Job_Cat_Sec);
            }else if ( column.equals(Column.Job_Cat_Thir.column) ){
                real.add(Column.Job_Cat_Thir);
            }else if ( column.equals(Column.Skill.column) ){
                real.add(Column.Skill);
            }else if ( column.equals(Column.Job_Ass.column) ){
                real.add(Column.Job_Ass);
            }else if ( column.equals(Column.ALL.column) ){
                // "*" discards earlier matches and substitutes all 15 concrete columns in
                // declaration order, the same order in which convert expands ALL.
                real.clear();
                Collections.addAll(real, new Column[]{
                        Column.Marriage,
                        Column.CurrentStat,
                        Column.Deadline,
                        Column.Jobtype,
                        Column.Industry,
                        Column.Degree,
                        Column.Company_Type,
                        Column.Company_Size,
                        Column.Province,
                        Column.City,
                        Column.Job_Cat_Fir,
                        Column.Job_Cat_Sec,
                        Column.Job_Cat_Thir,
                        Column.Skill,
                        Column.Job_Ass
                });
            }
        }

        return real.toArray(new Column[0]);

    }

    /**
     * 列转化为字符串，已缓存的列直接取缓存值
     */
    private static String convert( StaticDataBean data, Column... columns ){

        StringBuilder sb = new StringBuilder();
        String columnstr;

        // A cache hit assigns the cached map to the bean and uses continue, which skips the comma
        // append below. A miss appends its name, and break then reaches the comma.
        for ( Column column : columns ){
            switch ( column ){
                case Marriage :
                    if ( cache_marriage.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.marriage = cache_marriage.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case CurrentStat:
                    if ( cache_current_stat.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.current_stat = cache_current_stat.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Deadline:
                    if ( cache_entry_deadline.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.entry_deadline = cache_entry_deadline.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Jobtype:
                    if ( cache_jobtype.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.jobtype = cache_jobtype.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Industry:
                    if ( cache_industry.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.industry = cache_industry.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Degree:
                    if ( cache_degree_level.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.degree_level = cache_degree_level.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Company_Type:
                    if ( cache_comp_type.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.comp_type = cache_comp_type.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Company_Size:
                    if ( cache_comp_size_type.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.comp_size_type = cache_comp_size_type.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Province:
                    if ( cache_province.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.province = cache_province.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case City:
                    if ( cache_city.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.city = cache_city.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Job_Cat_Fir:
                    if ( cache_job_cat_fir.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.job_categ = cache_job_cat_fir.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Job_Cat_Sec:
                    if ( cache_job_cat_sec.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.job_spec = cache_job_cat_sec.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Job_Cat_Thir:
                    if ( cache_job_cat_thir.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.job_pos = cache_job_cat_thir.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Skill:
                    if ( cache_skill_exp.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.skill_exp = cache_skill_exp.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                case Job_Ass:
                    if ( cache_jobtypes.get() != null ){
                        //如果不为空的话，那么直接取反序列化的值
                        data.jobtypes = cache_jobtypes.get();
                        continue;
                    }else {
                        sb.append(column.column);
                    }
                    break;

                // ALL restarts the conversion with the 15 concrete columns and returns that
                // result. Names gathered before ALL in this call are discarded and columns after
                // it are never examined, but cache hits already assigned stay in data.
                case ALL:
                    return convert(data, Column.Marriage, Column.CurrentStat, Column.Deadline, Column.Jobtype, Column.Industry,
                            Column.Degree, Column.Company_Type, Column.Company_Size, Column.Province, Column.City,
                            Column.Job_Cat_Fir, Column.Job_Cat_Sec, Column.Job_Cat_Thir, Column.Skill, Column.Job_Ass);
            }

            sb.append(",");

        }

        // Removes the trailing comma, e.g. "city,province," becomes "city,province". When every
        // column hit the cache, the builder is empty and is returned as is.
        if ( !EmptyUtils.isEmpty(sb.toString()) ){
            columnstr = sb.substring(0, sb.length() - 1);
        }else {
            columnstr = sb.toString();
        }

        return columnstr;

    }

    /**
     * Cursor -> StaticDataBean，并更新缓存
     */
    private static void convert(StaticDataBean data, Cursor cursor, Column... columns){

        // Cursor column i holds the blob for columns[i], since get built the select list in the
        // same order.
        for ( int i = 0 ; i < columns.length ; i++ ){

            Column column = columns[i];

            // ALL has no case here because filter has already expanded it.
            switch ( column ){
                case Marriage :
                    // Each decoded map is assigned to the bean and cached behind a new
                    // SoftReference, so the next get for this column skips the database until the
                    // collector clears it. A null result is cached as a null referent, which still
                    // counts as a miss.
                    data.marriage = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    //更新缓存
                    cache_marriage = new SoftReference<>(data.marriage);
                    break;

                case CurrentStat:
                    data.current_stat = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_current_stat = new SoftReference<>(data.current_stat);
                    break;

                case Deadline:
                    data.entry_deadline = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_entry_deadline = new SoftReference<>(data.entry_deadline);
                    break;

                case Jobtype:
                    data.jobtype = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_jobtype = new SoftReference<>(data.jobtype);
                    break;

                case Industry:
                    data.industry = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_industry = new SoftReference<>(data.industry);
                    break;

                case Degree:
                    data.degree_level = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_degree_level = new SoftReference<>(data.degree_level);
                    break;

                case Company_Type:
                    data.comp_type = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_comp_type = new SoftReference<>(data.comp_type);
                    break;

                case Company_Size:
                    data.comp_size_type = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_comp_size_type = new SoftReference<>(data.comp_size_type);
                    break;

                case Province:
                    data.province = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_province = new SoftReference<>(data.province);
                    break;

                case City:
                    data.city = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_city = new SoftReference<>(data.city);
                    break;

                case Job_Cat_Fir:
                    data.job_categ = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_job_cat_fir = new SoftReference<>(data.job_categ);
                    break;

                case Job_Cat_Sec:
                    data.job_spec = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_job_cat_sec = new SoftReference<>(data.job_spec);
                    break;

                case Job_Cat_Thir:
                    data.job_pos = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_job_cat_thir = new SoftReference<>(data.job_pos);
                    break;

                case Skill:
                    data.skill_exp = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_skill_exp = new SoftReference<>(data.skill_exp);
                    break;

                case Job_Ass:
                    data.jobtypes = SerizableHelper.reSerizalize(cursor.getBlob(i));
                    cache_jobtypes = new SoftReference<>(data.jobtypes);
                    break;
            }
        }

    }

    /**
     * Blob Helper
     */
    private static class SerizableHelper{

        //序列化
        public static byte[] serizalize( Object obj ){

            // Writes obj with Java serialization. obj and everything it references must be
            // Serializable or writeObject throws, which is caught and leaves bytes null.
            byte[] bytes = null;

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                // toByteArray runs after oos.close, which flushes the object stream's buffered
                // bytes into baos; closing a ByteArrayOutputStream first has no effect on its
                // contents.
                baos.close();
                oos.close();
                bytes = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bytes;
        }

        /**
         * Same encoding as the Object overload; the compiler picks this one only where the
         * argument's static type is HashMap.
         */
        public static <T,B> byte[] serizalize( HashMap<T,B> data ){

            byte[] bytes = null;

            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(data);
                bos.close();
                oos.close();
                bytes = bos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bytes;
        }

        //反序列化为HashMap
        public static <T,B> HashMap<T,B> reSerizalize( byte[] bytes ){

            // Stays null when the stream is corrupt or unreadable, or names a class that cannot be
            // found.
            HashMap<T,B> map = null;

            try {
                // A null blob, as from a column stored as null, makes ByteArrayInputStream throw
                // NullPointerException. None of the catches below handles it, so it reaches the
                // caller.
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bis);
                // The unchecked cast checks only that the object is a HashMap; any other stored
                // type throws ClassCastException, which also escapes. Key and value types are not
                // checked here.
                map = (HashMap<T,B>) ois.readObject();
                bis.close();
                ois.close();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            return map;
        }

    }

}
