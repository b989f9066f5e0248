package com.vivo.mobilead.common.module;

/** The ad modules that send module reports. */
public enum ModuleType {
    NATIVE_SMALL_CARD
}
