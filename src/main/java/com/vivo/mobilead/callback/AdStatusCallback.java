package com.vivo.mobilead.callback;

/** Told about the status of a source's ad; loaders take it through setStatusCallback. */
public interface AdStatusCallback {
}
