package com.quadaren.luoyeclient.bean;

/**
 * Largest coupon amount the user may use, as data.
 */
public class MaxyhqInfo extends CommonInfo {
}
