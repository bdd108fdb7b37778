package com.quataTec.Responseware;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quataTec.Responseware.entities.region.Region;
import com.quataTec.Responseware.model.account.AccountDataModel;
import com.quataTec.Responseware.model.account.SettingsDataModel;
import com.quataTec.Responseware.utility.JsonUtility;

import org.junit.Before;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shared set-up of the scheduling and push job tests. */
public abstract class JobsTestBase extends StubServerTest {
    @Before
    public void cleanState() {
        MainApplication.singletonFactory = new SingletonFactoryImpl();
        AccountDataModel.isSignedIn = false;
    }

    /** Stores the stub's first region as RegionsFragment does. */
    protected void region() throws Exception {
        JsonNode regions = new ObjectMapper().readTree(new URL(stub.baseUrl("api.vendor.example") + "/api/region").openStream());
        SettingsDataModel.getInstance().setRegion(JsonUtility.convertToObject(regions.get("regions").get(0).toString(), Region.class), true);
    }

    protected static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    protected static Fragment child(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.main_container);
        return f == null ? null : f.getChildFragmentManager().findFragmentById(R.id.scheduling_main_container);
    }
}
