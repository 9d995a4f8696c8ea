/*
 * Stores the expected-salary attribute; unlike the other expectation records, its value is a
 * single long.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;

public class ExpectedSalary implements Serializable
{
    public long user_id;
    public String key;
    public String update_time;
    public long value;

}
/*key 此处对应的是 “EXPECTED_SALARY"这个期望工资*/
