/*
 * Keeps the root address of the HTTP API in one shared constant.
 */
package com.beldarex.loveeditor.http;

public class HttpConstants {

    public static final String BASE_URL = "http://api.service.example/";
}
