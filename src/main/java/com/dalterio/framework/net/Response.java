/*
 * Plain mutable holder filled by RequestClient; code is always 200 when a caller receives it in
 * onSuccess.
 */
package com.dalterio.framework.net;

/**
 * The server's envelope {"code":..,"msg":..,"data":..}; data is the "data" member as JSON text (null when absent).
 */
public class Response {

    public int code;
    public String msg;
    public String data;
}
