// Plain stand-in for the phone maker's device identifier service: random identifiers made once
// per device and kept in their own SharedPreferences file.
package com.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdentifierService {
    private static final String FILE = "device_ids";

    public interface Listener {
        void onIds(String oaid, String vaid, String aaid);
    }

    public static void getIds(Context ctx, Listener listener) {
        String oaid;
        String vaid;
        String aaid;
        synchronized (IdentifierService.class) {
            SharedPreferences sp = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
            if (!sp.contains("oaid")) {
                sp.edit()
                        .putString("oaid", UUID.randomUUID().toString())
                        .putString("vaid", UUID.randomUUID().toString())
                        .putString("aaid", UUID.randomUUID().toString())
                        .commit();
            }
            oaid = sp.getString("oaid", "");
            vaid = sp.getString("vaid", "");
            aaid = sp.getString("aaid", "");
        }
        listener.onIds(oaid, vaid, aaid);
    }
}
