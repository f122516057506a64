// Stand-in for Firebase Cloud Functions' client. The functions are servers, answered here by
// HttpsCallableReference from files in the folder the system property functions.dir names.
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static final FirebaseFunctions instance = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
