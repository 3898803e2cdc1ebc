package com.zendalia.service.entity;

import com.zendalia.chal_zhuyue.utils.ZYHttpKit;

/**
 * The channel's name for ZYHttpKit.
 */
public class MIHttpKit extends ZYHttpKit {
}
