package com.youku.service.statics;

/**
 * Where the current flow started; "0" when a web page opened the login.
 */
public class StaticsConfigFile {
    public static String fromhtml = "";
}
