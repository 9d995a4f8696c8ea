/*
 * One row in the contact picker. It binds the contact at a position in the shared list to the
 * row's name, avatar and checkbox. Row clicks and checkbox changes go to listeners passed in by
 * the list's owner, which find the row and the contact through view tags.
 */
package com.melnofen.firstload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.uploadbean.AddressBookBean;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加通讯录联系人的列表项
 */
public class AddContactsAdapter extends ViewHolder
{
    private Context instance;
    private ArrayList<AddressBookBean> items;
    private AddressBookBean dataman;
    @InjectByName
    private CheckBox cb_choose;
    @InjectByName
    private LinearLayout root;
    @InjectByName
    private CircleImageView civ_head;
    @InjectByName
    private TextView tv_name;
    public AddContactsAdapter(Context mcontext, ArrayList<AddressBookBean> items,
            CompoundButton.OnCheckedChangeListener cc, View.OnClickListener oc)
    {
        super();
        mContext = mcontext;
        this.items = items;
        setContentView(R.layout.item_addcontacts);
        // The @InjectByName views are filled here from the inflated layout. So this must come
        // after setContentView and before the listeners below use cb_choose and root.
        Injection.init(this,holder);
        cb_choose.setOnCheckedChangeListener(cc);
        root.setOnClickListener(oc);

    }

    public AddressBookBean getData(){
        return dataman;
    }

    @Override
    public void setData(int position, Object data) {

        // The row is read from items by position, and the data argument is not used.
        final AddressBookBean man = items.get(position);
        this.dataman = man;
        cb_choose.setTag(man);
        // The click listener can get this holder back from the view and call getData().
        root.setTag(this);
        /*********************************** 匹配通讯录名称和头像 *****************************************/
        if(EmptyUtils.isEmpty(man.name)){
            // When name is empty, contact_name is used. If both are empty, the text view is not
            // set.
            if(!EmptyUtils.isEmpty(man.contact_name)){
                tv_name.setText(man.contact_name);
                tv_name.setVisibility(View.VISIBLE);

            }
        }else{
            tv_name.setText(man.name);
            tv_name.setVisibility(View.VISIBLE);
        }

        // A server avatar is joined to the image base URL. Otherwise bitmap is read as a content
        // URI, and the default avatar is used if that fails or there is none.
        if(!EmptyUtils.isEmpty(man.avatar)){

            String imgUrl = Constant.URL.ImageBaseUrl+man.avatar;
            ImgLoader.load(imgUrl,civ_head);
        }else{
            if(man.bitmap!=null){
                try {
                    Bitmap mBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(man.bitmap));
                    civ_head.setImageBitmap(mBitmap);

                } catch (IOException e) {
                    civ_head.setImageResource(R.drawable.firstload_avatar);
                    e.printStackTrace();
                }
            }else{
                civ_head.setImageResource(R.drawable.firstload_avatar);
            }

        }

        // setChecked calls the check listener only when the state actually changes.
        if (man.isCheck) {
            cb_choose.setChecked(true);
        } else {
            cb_choose.setChecked(false);
        }
    }
}
