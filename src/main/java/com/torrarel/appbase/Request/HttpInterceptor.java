package com.torrarel.appbase.Request;

/**
 * Every registered interceptor must return true for the response callback to run.
 */
public interface HttpInterceptor {
    //return false to prevent callback from being run.
    boolean Intercept(HttpResponse result);
}
