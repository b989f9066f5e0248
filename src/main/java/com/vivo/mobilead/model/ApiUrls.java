package com.vivo.mobilead.model;

/** Server paths, resolved against the server setting by the request layer (see Constants). */
public class ApiUrls {

    public static final String SPLASH_CONFIG = "/splash/config";
}
