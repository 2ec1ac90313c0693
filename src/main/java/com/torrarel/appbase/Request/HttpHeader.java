package com.torrarel.appbase.Request;

/**
 * One name-value pair, used for request headers, response headers and query parameters.
 */
public class HttpHeader {
    /**
     * Neither value is checked. Nulls are kept as given.
     */
    private String name;
    private String value;

    public HttpHeader(String name, String value){
        this.name = name;
        this.value = value;
    }

    public String Name(){
        return this.name;
    }

    public String Value(){
        return this.value;
    }
}
