/*
 * Like ExpectedJobtype, but with its own id and a jobseeker_id beside user_id; value is a string
 * map.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;
import java.util.HashMap;

public class ExpectedJobtypes implements Serializable
{
    public long id;
    public long user_id;
    public long jobseeker_id;
    public String key;
    public String update_time;
    public HashMap<String, String> value;

}
/*key = "EXPECTED_JOBTYPES"*/
