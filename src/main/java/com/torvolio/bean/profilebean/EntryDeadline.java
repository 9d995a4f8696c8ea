/*
 * Stores the arrival-deadline attribute: user, key, update time and a string-to-string value map.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;
import java.util.HashMap;

public class EntryDeadline implements Serializable
{
    public long user_id;
    public String key;
    public String update_time;
    public HashMap<String, String> value;

}
