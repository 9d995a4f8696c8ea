/*
 * Serializable list of AddressBookBean contacts, paired with a total count.
 */
package com.torvolio.bean.uploadbean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressBookItemBean implements Serializable {

	public ArrayList<AddressBookBean> items;

	public int total;

}
