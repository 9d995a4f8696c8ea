package com.melnofen.firstload;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.uploadbean.AddressBookBean;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.AddressBookActivity;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;
import com.torvolio.utils.logicenter.ConnectionUtils;

import java.util.ArrayList;

/**
 * Shown once after an upgrade: the phone's contacts who use the app and are not yet contacts,
 * all ticked; "完成" sends a contact request to each ticked one, "跳过" just closes.
 */
public class AddContactsActivity extends Activity implements View.OnClickListener {

    private final ArrayList<AddressBookBean> mans = new ArrayList<AddressBookBean>();
    private DataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcontactsselect);
        ViewFindUtils.findViewById(R.id.tv_skip, this).setOnClickListener(this);
        ViewFindUtils.findViewById(R.id.tv_complete, this).setOnClickListener(this);
        final CompoundButton.OnCheckedChangeListener checked = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((AddressBookBean) buttonView.getTag()).isCheck = isChecked;
            }
        };
        final View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBookBean man = ((AddContactsAdapter) v.getTag()).getData();
                man.isCheck = !man.isCheck;
                adapter.notifyDataSetChanged();
            }
        };
        adapter = new DataAdapter(new ViewHolderItemView() {
            @Override
            public ViewHolder getItemView() {
                return new AddContactsAdapter(AddContactsActivity.this, mans, checked, rowClick);
            }
        });
        ((ListView) ViewFindUtils.findViewById(R.id.lv_contacts, this)).setAdapter(adapter);
        AddressBookActivity.matchContacts(this, new AddressBookActivity.MatchCallback() {
            @Override
            public void onMatched(ArrayList<AddressBookBean> matched) {
                for (AddressBookBean man : matched) {
                    ConnectionUtils.Relation rel = ConnectionUtils.getRel(man.toString());
                    if (rel == ConnectionUtils.Relation.NOT_FRIEND || rel == ConnectionUtils.Relation.NEED_ACC) {
                        man.isCheck = true;
                        mans.add(man);
                    }
                }
                if (mans.isEmpty())
                    finish();
                else
                    adapter.appendData(mans, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_complete) {
            int sent = 0;
            for (AddressBookBean man : mans) {
                if (!man.isCheck)
                    continue;
                ProfileHttpWorker.addContact(ConnectionUtils.getRel(man.toString()), man.member_id,
                        new TorvolioHttpCallBack<Object>(this, Object.class) {
                            {
                                setIsNeedErrorView(false);
                            }
                        });
                sent++;
            }
            if (sent > 0)
                XT.show("已向" + sent + "位好友发出请求");
        }
        finish();
    }
}
