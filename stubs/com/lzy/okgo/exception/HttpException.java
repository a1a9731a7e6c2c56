/*
 * Stand-in for OkGo 3 (com.lzy.okgo.exception.HttpException): the failure reported for an HTTP
 * error status (404 or 5xx).
 */
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    private int code;
    private String message;

    public HttpException(String message) {
        super(message);
        this.message = message;
    }

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
        this.message = message;
    }

    public static HttpException NET_ERROR() {
        return new HttpException("network error! http response code is 404 or 5xx!");
    }

    public static HttpException COMMON(String message) {
        return new HttpException(message);
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
