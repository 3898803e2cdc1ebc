package com.zendalia.service.entity;

import com.zendalia.chal_zhuyue.utils.ZYSPUtils;

/**
 * The channel's name for ZYSPUtils: the same file and keys, so ZhuyueSDK's pay token is read here.
 */
public class MISPUtils extends ZYSPUtils {
}
