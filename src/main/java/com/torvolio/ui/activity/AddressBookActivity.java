package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.melnofen.firstload.GetContacts;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.SearchBean;
import com.torvolio.bean.connbean.SearchPhoneResponse;
import com.torvolio.bean.uploadbean.AddressBookBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.adapter.AddressBookAdapter;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.utils.CharacterParser;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.logicenter.ConnectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's contacts that are users of the app, each with a button to add or accept them.
 */
public class AddressBookActivity extends Activity implements View.OnClickListener {

	public interface MatchCallback {
		void onMatched(ArrayList<AddressBookBean> mans);
	}

	private AddressBookAdapter adapter;
	private TextView tv_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentaddressbook);
		tv_tip = (TextView) ViewFindUtils.findViewById(R.id.tv_tip, this);
		ViewFindUtils.findViewById(R.id.tv_back, this).setOnClickListener(this);
		adapter = new AddressBookAdapter(this, this);
		((ListView) ViewFindUtils.findViewById(R.id.lv_addressbook, this)).setAdapter(adapter);
		tv_tip.setText(R.string.layout_address_book_loading_tips);
		tv_tip.setVisibility(View.VISIBLE);
		matchContacts(this, new MatchCallback() {
			@Override
			public void onMatched(ArrayList<AddressBookBean> mans) {
				adapter.setDatas(mans);
				adapter.notifyDataSetChanged();
				tv_tip.setText(R.string.layout_address_book_empty_tips);
				tv_tip.setVisibility(mans.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Reads the phone's contacts and asks the server, by phone number, which of them are users.
	 * The callback gets those users sorted by the first letter of their names.
	 */
	public static void matchContacts(Activity activity, final MatchCallback callback) {
		final ArrayList<AddressBookBean> contacts = new ArrayList<AddressBookBean>();
		String account = SP.create().get("user_account");
		try {
			GetContacts.getPhoneContacts(contacts, new ArrayList<Map<String, String>>(), account, account);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final ArrayList<AddressBookBean> mans = new ArrayList<AddressBookBean>();
		final HashMap<String, AddressBookBean> byPhone = new HashMap<String, AddressBookBean>();
		for (AddressBookBean contact : contacts) {
			if (contact.num != null && !contact.num.isEmpty())
				byPhone.put(contact.num.get(0), contact);
		}
		final int[] left = {byPhone.size()};
		if (left[0] == 0) {
			callback.onMatched(mans);
			return;
		}
		for (final Map.Entry<String, AddressBookBean> entry : byPhone.entrySet()) {
			HttpParams params = new HttpParams();
			params.put("type", "phone");
			params.put("keyword", entry.getKey());
			params.put("start", "0");
			params.put("count", "1");
			PipaApp.getHttpClient().post(Constant.URL.BaseUrl + "searchuser", params,
					new TorvolioHttpCallBack<SearchPhoneResponse>(activity, SearchPhoneResponse.class) {
						{
							setIsNeedErrorView(false);
						}

						@Override
						public void onSuccess(SearchPhoneResponse response) {
							if (response != null && response.content != null)
								mans.add(toMan(entry.getValue(), entry.getKey(), response.content));
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (--left[0] > 0)
								return;
							Collections.sort(mans, new Comparator<AddressBookBean>() {
								@Override
								public int compare(AddressBookBean a, AddressBookBean b) {
									return a.startsKey.compareTo(b.startsKey);
								}
							});
							callback.onMatched(mans);
						}
					});
		}
	}

	private static AddressBookBean toMan(AddressBookBean contact, String phone, SearchBean user) {
		AddressBookBean man = new AddressBookBean();
		man.contact_name = contact.contact_name;
		man.bitmap = contact.bitmap;
		man.phone = phone;
		man.name = user.name;
		man.avatar = user.avatar;
		man.hash = user.hash;
		man.member_id = String.valueOf(user.user_id == 0 ? user.memberid : user.user_id);
		man.requester = flag(user.requester);
		man.block = flag(user.block);
		man.accepted = flag(user.accepted);
		man.approved = flag(user.approved);
		man.pending = flag(user.pending);
		man.rejected = flag(user.rejected);
		man.removed = flag(user.removed);
		String name = EmptyUtils.isEmpty(man.name) ? man.contact_name : man.name;
		String pinyin = EmptyUtils.isEmpty(name) ? "" : CharacterParser.getInstance().getSelling(name);
		man.startsKey = pinyin.length() > 0 && Character.isLetter(pinyin.charAt(0)) ? pinyin.substring(0, 1).toUpperCase() : "#";
		return man;
	}

	private static String flag(int value) {
		return value < 0 ? "0" : String.valueOf(value);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
			return;
		}
		final AddressBookBean man = (AddressBookBean) v.getTag();
		if (v.getId() == R.id.tv_add) {
			final ConnectionUtils.Relation rel = ConnectionUtils.getRel(man.toString());
			ProfileHttpWorker.addContact(rel, man.member_id, new TorvolioHttpCallBack<Object>(this, Object.class) {
				@Override
				public void onSuccess(Object o) {
					if (rel == ConnectionUtils.Relation.NEED_ACC) {
						man.requester = man.block = man.pending = man.rejected = man.removed = "0";
						man.accepted = man.approved = "1";
					} else {
						man.isWait = true;
					}
					adapter.notifyDataSetChanged();
				}
			});
		} else {
			Intent intent = new Intent(this, OtherUserIndexActivity_Version160.class);
			intent.putExtra(OtherUserIndexActivity_Version160.USER_ID, man.member_id);
			intent.putExtra(OtherUserIndexActivity_Version160.HASH, man.hash);
			startActivity(intent);
		}
	}
}
