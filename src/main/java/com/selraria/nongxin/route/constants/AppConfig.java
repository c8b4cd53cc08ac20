package com.selraria.nongxin.route.constants;

import java.util.Arrays;
import java.util.List;

/**
 * Server addresses and feature switches. The server address is a setting: the system property
 * "app.server.url" (the launcher and the tests point it at the backend on this machine).
 */
public class AppConfig {

    public static final String HOST_URL_V4 = System.getProperty("app.server.url", "http://localhost:8080/");
    public static final String BASE_URL_V4 = HOST_URL_V4 + "v4/";
    /** Uploaded files are served by the same server. */
    public static final String QINIU_URL = HOST_URL_V4 + "files";

    public static final boolean SHOW_TAB_LABOUR = true;
    public static final boolean enableRedPacket = true;
    /** IM accounts of the service itself, which have no contact page. */
    public static final List<String> SYSTEM_ACCOUNT = Arrays.asList("system");
}
