/*
 * Stores a user's expected-industry attribute as a key, update time and string map.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;
import java.util.HashMap;

public class ExpectedIndustry implements Serializable
{
    public long user_id;
    public String key;
    public String update_time;
    public HashMap<String, String> value;

}
/*key： “EXPECTED——INDUSTRY"*/
