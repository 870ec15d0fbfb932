package com.ixlevel.testing;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host setting for every test (robolectric.properties): external storage is mounted, as on a
 * device, from before the Application is created.
 */
@Implements(Environment.class)
public class ShadowMountedEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
