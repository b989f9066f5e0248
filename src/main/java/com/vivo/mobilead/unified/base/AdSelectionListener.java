package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.ResponseInfo;

/** Told by a selector each source's result, then the winner's source type or the failure. */
public interface AdSelectionListener {

    void onFailed(int errorCode, String errorMsg);

    void onAdSelected(Integer adId);

    void onResponse(ResponseInfo response);
}
