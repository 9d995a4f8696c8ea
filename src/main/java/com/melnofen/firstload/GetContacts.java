package com.melnofen.firstload;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.uploadbean.AddressBookBean;
import com.torvolio.support.Log;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/* 获取手机及SIM卡联系人的手机号和邮箱 */
public class GetContacts {

    private static final String PHONE = "phone_v2";

    /**
     * Each contact becomes one AddressBookBean in array; a contact is skipped if any of its
     * numbers equals loadPhone or any email equals loadEmail, or if it has neither.
     */
    public static boolean getPhoneContacts(ArrayList<AddressBookBean> array,ArrayList<Map<String,String>> arraymap,String loadPhone,String loadEmail) {
        ContentResolver resolver = PipaApp.getInstance().getContentResolver();
        Cursor cursorOne = null;
        try {//查询联系人表
            cursorOne = resolver.query(ContactsContract.Contacts.CONTENT_URI,null, null, null, null);
        } catch (Exception e) {
        }

        // 得到手机号码和邮箱
        String TotalWhere = ContactsContract.Data.MIMETYPE + " = ? OR " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] TotalParams = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        };
        // One Data cursor holding every phone and email row is reused for all contacts; it is
        // scanned in full for each contact, so cost grows with contacts times data rows.
        Cursor cursorTotal = resolver.query(ContactsContract.Data.CONTENT_URI, null, TotalWhere, TotalParams, null);

        // cursorOne stays null if the query above threw, and a null from the resolver is not
        // checked either; both end in a NullPointerException here.
        while (cursorOne.moveToNext()) {//是否还有下一个元素   
            AddressBookBean abb = new AddressBookBean();
            String ContactId = cursorOne.getString(cursorOne.getColumnIndex(ContactsContract.Contacts._ID));//获取联系人ID  
            String contact = cursorOne.getString(cursorOne.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));//获取联系人名字
            abb.contact_name = contact;
            while (cursorTotal.moveToNext()) {
                String contactId = cursorTotal.getString(cursorTotal.getColumnIndex(ContactsContract.Data.CONTACT_ID));

                // Rows whose CONTACT_ID differs from the current contact are passed over, so only
                // this contact's numbers and emails are kept.
                if (ContactId.equals(contactId)) {
                    String phone_email = cursorTotal.getString(cursorTotal.getColumnIndex(ContactsContract.Data.DATA1));
                    if(phone_email.equals("13800000000")){
                        Log.d("tester","ss");
                    }
                    String type = cursorTotal.getString(cursorTotal.getColumnIndex(ContactsContract.Data.MIMETYPE));
                    // Phone rows carry a MIME type ending in "phone_v2"; every other row in this
                    // cursor is an email row, given the WHERE clause.
                    if (type.endsWith(PHONE)) {
                        if (!EmptyUtils.isEmpty(phone_email)) {
                            if (abb.num == null) {
                                abb.num = new ArrayList<String>();
                            }
                            // A leading "+86" is dropped before validation, so "+86 138 0000 0000"
                            // is checked and stored as "13800000000".
                            if(phone_email.startsWith("+86")){
                                phone_email = phone_email.substring(3).trim();
                            }
                            if(Common.isPhone(phone_email.replaceAll(" ", ""))){
                                abb.num.add(phone_email.replaceAll(" ", ""));
                            }
                        }
                        // num is only created for a non-empty value, so a contact whose first
                        // phone row is empty makes num null here and size() throws.
                        if (EmptyUtils.isEmpty(abb.contact_name)&&abb.num.size()>0) {
                            abb.contact_name = abb.num.get(0);
                        }
                    } else {
                        if (!EmptyUtils.isEmpty(phone_email)) {
                            if (abb.emails == null) {
                                abb.emails = new ArrayList<String>();
                            }
                            if(Common.isEmail(phone_email)){
                                abb.emails.add(phone_email);
                            }
                        }
                        // Same rule for email: the first valid email stands in for a missing name.
                        if (EmptyUtils.isEmpty(abb.contact_name)&&abb.emails.size()>0) {
                            abb.contact_name = abb.emails.get(0);
                        }
                    }
                }
                // The photo lookup sits inside the row loop, so one map entry is added per data
                // row once a number exists; the map key is name plus first number.
                try {   
                    String photostr = cursorOne.getString(cursorOne.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI));
                    if(photostr!=null&&abb.num != null && abb.num.size()>0){
                    	  Map<String, String> map = new HashMap<String, String>();
                          String name = abb.contact_name+abb.num.get(0);
                          map.put(name, photostr);
                          arraymap.add(map);
                    }
                          
                } catch (Exception e) {
                }   
            }
            
            boolean addphone = true;
            if(abb.num != null && abb.num.size()>0){
            	for (String phone : abb.num) {
            		if(phone.equals(loadPhone)){
            			addphone = false;
            		}
				}
            }
            boolean addpemail = true;
            if(abb.emails != null && abb.emails.size()>0){
            	for (String email : abb.emails) {
            		if(email.equals(loadEmail)){
            			addpemail = false;
            		}
				}
            }
            if(addphone&&addpemail){
            	// Because addphone is already true at this point, any contact with at least one
            	// number or email is added.
            	if((abb.num != null && abb.num.size()!=0)||(abb.emails != null && abb.emails.size()!=0)){
            		if(abb.emails != null && abb.emails.size()>0){
            			array.add(abb);
            		}else if(addphone){
            			array.add(abb);
            		}
            	}
            }
            // Resets the shared cursor for the next contact; moveToNext then starts from the
            // second row, so the first data row is only seen by the first contact.
            cursorTotal.moveToFirst();
        }
        cursorOne.close();
        // SIM contacts are appended to the same lists after the phone contacts.
        return getSIMContacts(array,arraymap,loadPhone,loadEmail);
    }  
    
    /*  
     *  URI：content://icc/adn  
     */  
    public static boolean getSIMContacts(ArrayList<AddressBookBean> array,ArrayList<Map<String,String>> arraymap,String loadPhone,String loadEmail) {   
        ContentResolver resolver = PipaApp.getInstance().getContentResolver();
        Uri uri = Uri.parse("content://icc/adn");//访问SIM卡  
        Cursor cursorOne = null;   
        try {//查询SIM卡中联系人   
            cursorOne = resolver.query(uri, null, null, null, null);  
        } catch (Exception e) {  
            // A SIM query that throws is treated as success with no SIM contacts added.
            return true;
        }  
          
        // 得到手机号码和邮箱
        String TotalWhere = ContactsContract.Data.MIMETYPE + " = ? OR " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] TotalParams = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        };
        Cursor cursorTotal = resolver.query(ContactsContract.Data.CONTENT_URI, null, TotalWhere, TotalParams, null);
        
        while (cursorOne.moveToNext()) {   
            AddressBookBean abb = new AddressBookBean();
            String ContactId = cursorOne.getString(cursorOne.getColumnIndex(ContactsContract.Contacts._ID));//获取联系人ID  
            // SIM rows expose the name under the "name" column rather than DISPLAY_NAME.
            String contact = cursorOne.getString(cursorOne.getColumnIndex("name"));//获取联系人名字  
            abb.contact_name = contact;
            while (cursorTotal.moveToNext()) {
                String contactId = cursorTotal.getString(cursorTotal.getColumnIndex(ContactsContract.Data.CONTACT_ID));

                // SIM row ids are compared with CONTACT_ID from the phone's Data table, so matches
                // depend on both sides sharing the same id values.
                if (ContactId.equals(contactId)) {
                    String phone_email = cursorTotal.getString(cursorTotal.getColumnIndex(ContactsContract.Data.DATA1));
                    String type = cursorTotal.getString(cursorTotal.getColumnIndex(ContactsContract.Data.MIMETYPE));
                    if (type.endsWith(PHONE)) {
                        if (!EmptyUtils.isEmpty(phone_email)) {
                            if (abb.num == null) {
                                abb.num = new ArrayList<String>();
                            }
                            if(phone_email.startsWith("+86")){
                                phone_email = phone_email.substring(3).trim();
                            }
                            if(Common.isPhone(phone_email.replaceAll(" ", ""))){
                                abb.num.add(phone_email.replaceAll(" ", ""));
                            }
                        }
                        if (EmptyUtils.isEmpty(abb.contact_name)&&abb.num.size()>0) {
                            abb.contact_name = abb.num.get(0);
                        }
                    } else {
                        if (!EmptyUtils.isEmpty(phone_email)) {
                            if (abb.emails == null) {
                                abb.emails = new ArrayList<String>();
                            }
                            if(Common.isEmail(phone_email)){
                                abb.emails.add(phone_email);
                            }
                        }
                        if (EmptyUtils.isEmpty(abb.contact_name)&&abb.emails.size()>0) {
                            abb.contact_name = abb.emails.get(0);
                        }
                    }
                }
            }
            // Unlike the phone pass, the photo is read once per contact, after all its data rows.
            try {   
                String photostr = cursorOne.getString(cursorOne.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI));
                if(photostr!=null&&abb.num != null && abb.num.size()>0){
                	  byte[] img;
                	  // The photo bytes are read and decoded but the Bitmap is discarded; only the
                	  // URI string goes into the map.
                	  img = readStream(resolver.openInputStream(Uri.parse(photostr.toString())));
                	  getPicFromBytes(img,null);
                	  Map<String, String> map = new HashMap<String, String>();
                      String name = abb.contact_name+abb.num.get(0);
                      map.put(name, photostr);
                      arraymap.add(map);
                }
                      
            } catch (Exception e) {
            }   
            
            boolean addphone = true;
            if(abb.num != null && abb.num.size()>0){
            	for (String phone : abb.num) {
            		if(phone.equals(loadPhone)){
            			addphone = false;
            		}
				}
            }
            boolean addpemail = true;
            if(abb.emails != null && abb.emails.size()>0){
            	for (String email : abb.emails) {
            		if(email.equals(loadEmail)){
            			addpemail = false;
            		}
				}
            }
            if(addphone&&addpemail){
            	if((abb.num != null && abb.num.size()!=0)||(abb.emails != null && abb.emails.size()!=0)){
            		if(abb.emails != null && abb.emails.size()>0){
            			array.add(abb);
            		}else if(addphone){
            			array.add(abb);
            		}
            	}
            }
            cursorTotal.moveToFirst();
        }   
        cursorOne.close();  
        return true;
    }   
    
    /**
     * Reads the stream to its end in 1 KB chunks and closes it; a read failure propagates and
     * leaves the stream open.
     */
    public static byte[] readStream(InputStream inStream) throws Exception
    {
    	byte[] buffer = new byte[1024];
    	int len = -1;
    	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    	while ((len = inStream.read(buffer)) != -1)
    	{
    	outStream.write(buffer, 0, len);
    	}
    	byte[] data = outStream.toByteArray();
    	outStream.close();
    	inStream.close();
    	return data;
    }
    
    /**
     * 将byte数组转换成bitmap
     * 
     * @param bytes
     * @param opts
     * @return
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        // Returns null for null bytes; opts, when given, is passed to the decoder.
        if (bytes != null)
          if (opts != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
          }else{
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
          }
        
        return null;
      }
}
