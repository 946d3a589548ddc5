// Stand-in for Fabric Crashlytics/Answers (com.crashlytics.android, not served): no reports are sent; entries go to logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logSignUp(SignUpEvent event) {
        Log.d("Answers", event.toString());
    }
}
