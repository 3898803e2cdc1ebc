package com.zendalia.chal_zhuyue.constants;

/**
 * Values shared with the SDK's server.
 */
public class ZYHttpConstants {

    /** Prefix of the activation report's sign: MD5(m_SignKey + createDate). */
    public static final String m_SignKey = "zy_logmonitor_sign";
}
