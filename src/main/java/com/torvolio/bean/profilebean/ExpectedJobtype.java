/*
 * Stores a user's expected-jobtype attribute as a key, update time and string map.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;
import java.util.HashMap;

public class ExpectedJobtype implements Serializable
{
    public long user_id;
    public String key;
    public String update_time;
    public HashMap<String, String> value;

}
/*Key = "EXPECTED_JOBTYPE"
 * */
