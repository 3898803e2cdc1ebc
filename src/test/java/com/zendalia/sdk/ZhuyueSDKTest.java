/*
 * Checks two ZhuyueSDK behaviours under Robolectric: how channeLogin splits its token for three
 * channel ids, read back from the request the local SdkServer records, and the order in which
 * getPropertiesValue looks for ZY_MEDIA_ID. Settings are injected by reflection: a fresh SDKParams
 * goes into the singleton's developInfo and a "media" entry into PropertiesUtil's static
 * sProperties. tearDown undoes both, so the next test starts from a new instance.
 */
package com.zendalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.Prinonix.Taoyuanji.UnitySide;
import com.zendalia.service.entity.SDKParams;
import com.zendalia.utils.PropertiesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

import sdkserver.SdkServer;
import sdkserver.SdkTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ZhuyueSDKTest {

    @After
    public void tearDown() throws Exception {
        // sProperties is static and outlives resetSingletons, so without this the 120001 override
        // set below would reach later tests.
        mediaProperties().remove("media");
        SdkTestSupport.resetSingletons();
    }

    /**
     * Takes alternating key, value pairs, as ("ZY_CHANNEL_ID", "110005"); an odd count fails on
     * keyValues[i + 1]. It replaces developInfo whole, so any key not listed reads as absent.
     */
    private static void setDevelopInfo(String... keyValues) throws Exception {
        Properties properties = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.setProperty(keyValues[i], keyValues[i + 1]);
        }
        Field field = ZhuyueSDK.class.getDeclaredField("developInfo");
        field.setAccessible(true);
        field.set(ZhuyueSDK.getInstance(), new SDKParams(properties));
    }

    private static Properties mediaProperties() throws Exception {
        Field field = PropertiesUtil.class.getDeclaredField("sProperties");
        field.setAccessible(true);
        return (Properties) field.get(null);
    }

    @Test
    public void channelsTenNineAndTwelveSplitTheTokenAtTheMarker() throws Exception {
        SdkServer server = SdkTestSupport.server();
        new UnitySide(false).start();
        // Each row is channel id, expected idtoken and expected ext: 110009 and 110012 split
        // "abc&&&xyz" at the marker, while 110005 sends it whole with an empty ext.
        String[][] cases = {{"110009", "abc", "xyz"}, {"110012", "abc", "xyz"}, {"110005", "abc&&&xyz", ""}};
        for (String[] c : cases) {
            setDevelopInfo("ZY_CHANNEL_ID", c[0]);
            ZhuyueSDK.getInstance().channeLogin("openid-" + c[0], "abc&&&xyz");
            // The server keeps the previous case's request under the same path, so the wait holds
            // out for this case's openid.
            SdkTestSupport.waitFor(() -> {
                Map<String, String> request = server.lastRequest("/passport/channel_signin");
                return request != null && request.get("openid").equals("openid-" + c[0]);
            });
            Map<String, String> request = server.lastRequest("/passport/channel_signin");
            assertEquals(c[1], request.get("idtoken"));
            assertEquals(c[2], request.get("ext"));
        }
    }

    @Test
    public void mediaIdFallsBackFromPackingToSettingsToChannel() throws Exception {
        ZhuyueSDK sdk = ZhuyueSDK.getInstance();
        assertEquals("110005", sdk.getPropertiesValue("ZY_MEDIA_ID"));
        // An empty ZY_MEDIA_ID falls back to the channel id, while another empty key such as
        // ZY_EXIT_GAME stays empty and an unset one gives null.
        setDevelopInfo("ZY_CHANNEL_ID", "110005", "ZY_MEDIA_ID", "", "ZY_EXIT_GAME", "");
        assertEquals("110005", sdk.getPropertiesValue("ZY_MEDIA_ID"));
        assertEquals("", sdk.getPropertiesValue("ZY_EXIT_GAME"));
        assertNull(sdk.getPropertiesValue("ZY_SDK_VERSION_CODE"));
        setDevelopInfo("ZY_CHANNEL_ID", "110005", "ZY_MEDIA_ID", "888888");
        assertEquals("888888", sdk.getPropertiesValue("ZY_MEDIA_ID"));
        // A media entry in PropertiesUtil wins over the non-empty 888888 from developInfo.
        mediaProperties().setProperty("media", "120001");
        assertEquals("120001", sdk.getPropertiesValue("ZY_MEDIA_ID"));
    }
}
