/*
 * One page of saved positions: total is the overall count, and list holds this page's rows.
 */
package com.torvolio.ui.activity.interested.data;

import java.io.Serializable;
import java.util.ArrayList;

public class InterestedContent  implements Serializable{
    public int total;
    public ArrayList<InterestedListInfo> list;
}
