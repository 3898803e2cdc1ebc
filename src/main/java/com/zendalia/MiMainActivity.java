/*
 * Test screen with three buttons for a channel service: the first builds a ChannelService by
 * reflection with a callback that shows the login uid in a toast, the second starts login and the
 * third sends an empty payment. The second and third buttons use the field the first one sets, so
 * they fail with a NullPointerException if pressed before a successful initialization.
 */
package com.zendalia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sdk.chal_mi.R;
import com.zendalia.service.ChannelService;
import com.zendalia.service.IZYGameBack;
import com.zendalia.service.entity.PayParams;

import java.lang.reflect.Constructor;

public class MiMainActivity extends Activity {

    /**
     * Null until initService succeeds; every tap on the first button replaces it with a new
     * instance.
     */
    private ChannelService channelService;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_main_layout);
        findViewById(R.id.tv_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initService(MiMainActivity.this, new IZYGameBack() {
                    @Override
                    public void loginCallBack(String uid, String token) {
                        // Only the uid is shown; the token is not used.
                        Toast.makeText(MiMainActivity.this,uid,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void closeLogin() {

                    }

                    @Override
                    public void loginOutCallBack(String resultInfo) {

                    }

                    @Override
                    public void payCallBack(String resultInfo) {

                    }

                    @Override
                    public void quitCallBack(String resultInfo) {

                    }
                });
            }
        });
        findViewById(R.id.tv_test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelService.login(MiMainActivity.this);
            }
        });
        findViewById(R.id.tv_test3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No fields are set, so the service receives a PayParams with default values.
                PayParams payParams = new PayParams();
                channelService.pay(payParams);
            }
        });
    }

    /**
     * Looks up the public (Activity, IZYGameBack) constructor by class name; any failure,
     * including the class being absent or the constructor throwing, is printed and leaves the
     * field as it was.
     */
    private void initService(Activity activity, IZYGameBack callBack) {
        try {
            Class<?> aClass = Class.forName("com.zendalia.service.ChannelService");
            Constructor<?> constructor = aClass.getConstructor(Activity.class, IZYGameBack.class);
            channelService = (ChannelService) constructor.newInstance(activity, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
