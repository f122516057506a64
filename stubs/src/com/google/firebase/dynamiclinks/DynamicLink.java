// Stand-in for Firebase Dynamic Links' DynamicLink: the long link built from its parts, the domain
// prefix with the deep link (link) and the Android (apn, amv) and analytics (utm_source,
// utm_campaign) parameters as its query.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            parameters.put("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters analyticsParameters) {
            parameters.putAll(analyticsParameters.parameters);
            return this;
        }

        /**
         * Nothing checks that a domain prefix was set, unlike the Dynamic Links library, whose
         * buildDynamicLink throws IllegalArgumentException when the domain is missing.
         */
        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = Uri.parse(domainUriPrefix).buildUpon();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            return new DynamicLink(uri.build());
        }
    }

    public static final class AndroidParameters {
        private final Map<String, String> parameters = new LinkedHashMap<>();

        public static final class Builder {
            private final AndroidParameters androidParameters = new AndroidParameters();

            public Builder(String packageName) {
                androidParameters.parameters.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                androidParameters.parameters.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return androidParameters;
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        private final Map<String, String> parameters = new LinkedHashMap<>();

        public static final class Builder {
            private final GoogleAnalyticsParameters analyticsParameters = new GoogleAnalyticsParameters();

            public Builder setSource(String source) {
                analyticsParameters.parameters.put("utm_source", source);
                return this;
            }

            public Builder setCampaign(String campaign) {
                analyticsParameters.parameters.put("utm_campaign", campaign);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return analyticsParameters;
            }
        }
    }
}
