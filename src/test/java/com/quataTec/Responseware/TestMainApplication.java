package com.quataTec.Responseware;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The manifest's application as Robolectric, the host here, runs it. Android creates the
 * manifest's content providers (FirebaseInitProvider among them) before Application.onCreate;
 * Robolectric creates none, so this does that part and nothing else.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                // create(info) passes the manifest entry, so the provider gets the authority it
                // declares.
                Robolectric.buildContentProvider(Class.forName(info.name)
                        .asSubclass(android.content.ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Runs after the providers so that MainApplication.onCreate finds them already
        // initialised, in the same order as on a device.
        super.onCreate();
    }
}
