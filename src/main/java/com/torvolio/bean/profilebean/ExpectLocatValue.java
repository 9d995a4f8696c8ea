package com.torvolio.bean.profilebean;

import java.io.Serializable;

/**
 * One expected location, a city plus a district (state) with their ids.
 */
public class ExpectLocatValue implements Serializable
{
    public long id_city;
    public String city;
    public long id_state;
    public String state;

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
