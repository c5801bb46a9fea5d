/*
 * Static fields here are non-final globals any class may reassign.
 */
package io.virtualapp;

public class Constants {

    /**
     * Both stay null until assigned.
     */
    public static String pkg1;
    public static String pkg2;
    public static String Umeng_Appkey = "YOUR_UMENG_APPKEY";

}
