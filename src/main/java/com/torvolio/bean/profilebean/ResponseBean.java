/*
 * Server reply holding an error code, an error message and nested data whose content carries one
 * integer id.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;

public class ResponseBean implements Serializable
{
    public int error_code;
    public String error;
    public DataBean data;

    class DataBean  implements Serializable
    {
        public ContextBean content;
    }
    class ContextBean  implements Serializable
    {
        public int id;
    }

}
