package com.zendalia.chal_zhuyue.linstener;

import com.zendalia.service.entity.MIHttpCallback;

/**
 * The SDK's name for MIHttpCallback: successFul gets the answer when its code is 0, failFul the
 * code and err otherwise.
 */
public interface ZYHttpCallback extends MIHttpCallback {
}
