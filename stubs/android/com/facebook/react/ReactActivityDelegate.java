// Stand-in for React Native's ReactActivityDelegate: sets the root view of the main component as
// the activity's content, on the context of the application's ReactNativeHost.
package com.facebook.react;

import android.app.Activity;

public class ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    protected void onCreate() {
        ReactRootView rootView = createRootView();
        rootView.startReactApplication(getReactNativeHost().getReactApplicationContext(), mMainComponentName);
        mActivity.setContentView(rootView);
    }

    protected void onResume() {
        getReactNativeHost().getReactApplicationContext().onHostResume(mActivity);
    }
}
