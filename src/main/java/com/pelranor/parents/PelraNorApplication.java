package com.pelranor.parents;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelranor.extensions.SharedPrefs;
import com.pelranor.parents.subscription.StoreManager;
import com.pelranor.parents.ui.FontManager;
import com.pelranor.parents.utils.ReleaseLogTree;

import io.branch.referral.Branch;
import timber.log.Timber;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Sets up, before any screen opens, everything the screens take as ready: logging, preferences,
 * fonts, the image loader, Branch and the store.
 */
public class PelraNorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Debuggable builds log everything; release builds send only errors to crash reporting.
        // One tree only, also where a process creates the application more than once (tests).
        if (Timber.treeCount() == 0) {
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                Timber.plant(new Timber.DebugTree());
            } else {
                Timber.plant(new ReleaseLogTree());
            }
        }

        // Must come first: AuthManager, AppRegistrar and StoreManager read it.
        SharedPrefs.init(this);

        FontManager.init(getAssets());
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Avenir-Book.ttf")
                .setFontAttrId(uk.co.chrisjenx.calligraphy.R.attr.fontPath)
                .build());

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // LaunchActivity and ReferralListener use Branch.getInstance(), which needs this first.
        Branch.getAutoInstance(this);

        // Connects billing and fetches the plans early, so SubscribeActivity has them.
        StoreManager.init(this);
    }
}
