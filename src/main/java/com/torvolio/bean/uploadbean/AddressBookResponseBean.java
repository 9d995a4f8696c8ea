/*
 * Serializable response holding error text, an error code and an AddressBookItemBean as data.
 */
package com.torvolio.bean.uploadbean;

import java.io.Serializable;

public class AddressBookResponseBean implements Serializable {

	public String error;
	public int error_code;
	public AddressBookItemBean data;

}
