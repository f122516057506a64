// Stand-in for Firebase Cloud Functions' FirebaseFunctionsException: a failed call and its code.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException {
    /**
     * Only these two codes exist here, unlike the Cloud Functions client, whose enum also holds
     * OK, UNKNOWN, UNAVAILABLE and the other status codes.
     */
    public enum Code {
        NOT_FOUND,
        INTERNAL
    }

    private final Code code;
    private final Object details;

    FirebaseFunctionsException(String message, Code code, Object details, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
