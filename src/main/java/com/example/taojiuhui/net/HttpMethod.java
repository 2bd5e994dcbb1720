/*
 * Enumerates the two HTTP request methods, GET and POST, as constants.
 */
package com.example.taojiuhui.net;

/**
 * http请求的方法 POST,GET
 *
 */
public enum  HttpMethod {
    GET,
    POST;

}
