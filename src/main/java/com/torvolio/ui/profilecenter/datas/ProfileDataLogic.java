/*
 * Keeps one locally stored profile record. getProfile reads the ProfileBean rows through Dao and
 * returns the first row, or null when the result is null or empty. saveProfile deletes that table
 * before inserting the new record.
 */
package com.torvolio.ui.profilecenter.datas;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.dao.db.Dao;

import java.util.List;

public class ProfileDataLogic {
    public static ProfileBean getProfile(){
        Dao dao = Dao.create(PipaApp.getInstance());
        List<ProfileBean> beans = dao.selectDatas(ProfileBean.class, null);
        if (beans != null && beans.size()>0)
            return beans.get(0);
        return null;
    }
   public static void saveProfile(ProfileBean info){
       Dao dao = Dao.create(PipaApp.getInstance());
       // The table is named after ProfileBean's simple class name. getProfile reads back only the
       // first row.
       dao.deleteTable(ProfileBean.class.getSimpleName());
       dao.insertData(ProfileBean.class, info);
    }
}
