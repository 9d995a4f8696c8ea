/*
 * One address-book contact holding a name, phones, emails, selection flags and seven relation
 * status strings, with a custom equality on name and first phone.
 */
package com.torvolio.bean.uploadbean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressBookBean implements Serializable {

	public String name;
	public String phone;
	public ArrayList<String> num;
	public ArrayList<String> emails;
	public String avatar;
	public String hash;
	public String member_id;
	public String position;
	public String startsKey;
	public int select;
	public String bitmap;

	public String requester;
	public String block;
	public String accepted;
	public String approved;
	public String pending;
	public String rejected;
	public String removed;
	public String contact_name;
	public String email;
	public boolean isCheck = false;
	public boolean isWait = false;

	/**
	 * Two contacts match when their names are equal and the phone text before the first '|' is
	 * equal; for example "111|222" and "111" match under the same name, while "222|111" does not.
	 */
	@Override
	public boolean equals(Object o) {

		AddressBookBean addressBookBean = (AddressBookBean) o;
		String[] str = phone.toString().split("\\|");
		String[] str2 = addressBookBean.phone.toString().split("\\|");
		boolean ret = addressBookBean.name.equals(name);
		ret = ret && str[0].equals(str2[0]);
		return ret;
	}

	/**
	 * Concatenates the seven status fields in declared order with no separator; any null field
	 * appears as "null" in the result.
	 */
	@Override
	public String toString() {
		return requester + block + accepted + approved + pending + rejected + removed;
	}
}
