package com.torvolio.bean.profilebean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unlike the other expectation records, value is a list, so one user may hold several locations.
 */
public class ExpectedLocation implements Serializable
{
    public long user_id;
    public String key;       //对应此处的 user_attribute 表中的key=EXPECTED_LOCATION
    public String update_time;
    public ArrayList<ExpectLocatValue> value;

}
/*
user_id: 4
expect_locations: {
key: "EXPECTED_LOCATION"
update_time: 1388131834
value: [
0: {city: "北京",id_city: 391,id_state: 33,state: "东城区"},
1: {city: "北京",id_city: 391,id_state: 37,state: "丰台区"}
]
}*/
