/*
 * Stores a user's expected-position attribute as a key, update time and string map.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;
import java.util.HashMap;

public class ExpectedPosition implements Serializable
{
    public long user_id;
    public String key;// 对应 我的期望职位 Key = EXPECTED_POSITION
    public String update_time;
    public HashMap<String, String> value;

}
