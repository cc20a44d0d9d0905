/*
 * Timber tree that sends only ERROR-priority logs to Crashlytics. A throwable is reported as an
 * exception, otherwise the tag and message are logged; every other priority is dropped.
 */
package com.pelranor.parents.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

public class ReleaseLogTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {

        //Only logging error events.
        if (priority == Log.ERROR) {
        	if (t != null) {
        		 Crashlytics.logException(t);
        	}
        	else {
        		Crashlytics.log(priority, tag, message);
        	}
           
        }
    }
}
