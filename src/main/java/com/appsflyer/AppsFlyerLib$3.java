package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements q.e {
    private AppsFlyerLib ˋ;
    private Map ॱ;
    private WeakReference ˊ;

    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.ˋ = appsFlyerLib;
        this.ॱ = map;
        this.ˊ = weakReference;
    }

    @Override // com.appsflyer.q.e
    public final void ॱ(Map<String, String> map) {
        // Incoming entries overwrite same-key entries in the stored map before it is persisted and
        // passed on.
        for (String str : map.keySet()) {
            this.ॱ.put(str, map.get(str));
        }
        ˎ(this.ॱ);
        AppsFlyerLib.access$4500(this.ॱ);
    }

    @Override // com.appsflyer.q.e
    public final void ˋ(String str) {
        // The stored map is persisted only when a listener is set; otherwise the failure is
        // dropped.
        if (AppsFlyerLib.ˏॱ != null) {
            ˎ(this.ॱ);
            AppsFlyerLib.ˏॱ.onAttributionFailure(str);
        }
    }

    private void ˎ(Map<String, String> map) {
        // The context is held weakly; once collected, nothing is written.
        if (this.ˊ.get() != null) {
            JSONObject jSONObject = new JSONObject(map);
            AppsFlyerLib.access$3600((Context) this.ˊ.get(), "deeplinkAttribution", jSONObject.toString());
        }
    }
}
