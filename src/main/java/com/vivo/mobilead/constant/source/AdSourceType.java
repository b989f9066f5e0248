package com.vivo.mobilead.constant.source;

/** Ad source ids: APKG is the main source, QB, MIMG and VIDEO the optional ones. */
public class AdSourceType {

    public static final int APKG = 1;
    public static final int QB = 2;
    public static final int MIMG = 3;
    public static final int VIDEO = 4;
}
