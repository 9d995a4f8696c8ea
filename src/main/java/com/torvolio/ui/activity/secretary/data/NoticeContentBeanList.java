/*
 * Serializable page of notices that pairs the list of entries with a total kept as text.
 */
package com.torvolio.ui.activity.secretary.data;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeContentBeanList implements Serializable
{
    public ArrayList<NoticeContentBeanListBasic> list;
	public String total;
}
