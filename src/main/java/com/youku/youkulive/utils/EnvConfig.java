package com.youku.youkulive.utils;

/**
 * The server environment the app talks to: ONLINE, PRE or DAILY, chosen by the system property
 * "yklive.env" (0, 1 or 2); ONLINE when unset or not a number.
 */
public class EnvConfig {

    public static final int ONLINE = 0;
    public static final int PRE = 1;
    public static final int DAILY = 2;
    public static final String ENV_PROPERTY = "yklive.env";

    public static int getEnvMode() {
        String value = System.getProperty(ENV_PROPERTY);
        if (value != null) {
            try {
                int mode = Integer.parseInt(value.trim());
                if (mode == PRE || mode == DAILY) {
                    return mode;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return ONLINE;
    }
}
