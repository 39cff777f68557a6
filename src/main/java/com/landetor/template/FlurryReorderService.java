package com.landetor.template;

import android.app.IntentService;
import android.content.Intent;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Started once per install by MainActivity: enters this install into Flurry's reorder system (the
 * "ringtone_reorder_system" events whose counts order the ringtones), so the later "ringtone_set"
 * events of this install are counted against it.
 */
public class FlurryReorderService extends IntentService {

    public FlurryReorderService() {
        super("FlurryReorderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("reorder_type"))
            return;
        String reorderType = intent.getStringExtra("reorder_type");
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("reorder_install", reorderType);
        FlurryAgent.logEvent(("ringtones".equals(reorderType) ? "ringtone" : reorderType) + "_reorder_system", articleParams);
    }
}
