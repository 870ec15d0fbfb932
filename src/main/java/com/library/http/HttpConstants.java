package com.library.http;

public class HttpConstants {
    public static final String BASE_URL = "http://api.app.example/";
}
