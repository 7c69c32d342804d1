/*
 * Only Common's code and message; this answer adds no data field.
 */
package com.quadaren.luoyeclient.bean;

public class MyOrderInfo extends Common {
}
