/*
 * Text request that only supplies a StringParser; its cache file follows the base request's
 * URL-hash rule.
 */
package com.org.besth.supports.netcenter.netrequest.request;

import com.org.besth.supports.netcenter.netrequest.enums.RequestMethod;
import com.org.besth.supports.netcenter.netrequest.parser.StringParser;

public class StringRequest extends AbstractRequest<String> {
    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }



    @Override
    public StringParser createDataParser() {
        return new StringParser();
    }
}
