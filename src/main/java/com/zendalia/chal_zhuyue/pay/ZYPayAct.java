/*
 * Shows one order and hands it to the channel service's pay method when the player taps pay.
 */
package com.zendalia.chal_zhuyue.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.PayParams;

/**
 * Pay screen: shows the product and price, and pays the PayParams extra through the channel
 * service, whose result reaches the game's pay callback.
 */
public class ZYPayAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the extra to be a PayParams; when the extra is absent the value is null
        // and pay receives null.
        PayParams payParams = (PayParams) getIntent().getSerializableExtra("PayParams");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView product = new TextView(this);
        // productId and price come from their own extras, not from payParams; a missing extra
        // prints as "null" after the label.
        product.setText("商品：" + getIntent().getStringExtra("productId"));
        TextView price = new TextView(this);
        price.setText("价格：" + getIntent().getStringExtra("price"));
        Button pay = new Button(this);
        pay.setText("支付");
        pay.setOnClickListener(v -> {
            // The screen closes right after the call, so the outcome is never shown here.
            ZhuyueSDK.getInstance().getService().pay(payParams);
            finish();
        });
        layout.addView(product);
        layout.addView(price);
        layout.addView(pay);
        setContentView(layout);
    }
}
