package com.dralatec.traceback;

/**
 * Classification of ads: format, advertiser id kind and creative type.
 */
public final class Advertising {
    private Advertising() {
    }

    public enum AdType {
        INTERSTITIAL(0), REWARDED_VIDEO(1);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AdvertiserIdType {
        PACKAGE_NAME(0);

        private final int value;

        AdvertiserIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CreativeType {
        ;

        private final int value;

        CreativeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
