/*
 * Static holder for the picture paths read by ImageAdapter; null until assigned.
 */
package com.quadaren.luoyeforlawyers.adapter;

/**
 *  提供图片资源的类
 */
public class ImageSource {
    public static String[] mThumbIds = null;
}
