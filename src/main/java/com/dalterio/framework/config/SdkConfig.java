/*
 * Mutable static notice fields, filled by SdkInitializer from the init reply.
 */
package com.dalterio.framework.config;

/**
 * 初始化时服务器下发的公告
 */
public class SdkConfig {

    public static String noticeContent;
    public static String noticeUrl;
}
