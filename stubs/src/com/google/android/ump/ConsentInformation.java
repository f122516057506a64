// Stand-in for the User Messaging Platform's ConsentInformation: only its ConsentStatus type is used.
package com.google.android.ump;

public interface ConsentInformation {
    @interface ConsentStatus {
    }
}
