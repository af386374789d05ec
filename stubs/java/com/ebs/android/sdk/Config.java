package com.ebs.android.sdk;

/**
 * Stand-in for the EBS payment gateway SDK's Config (a vendor SDK, not served; billing): the
 * settings EBSPayment.init takes. The stand-in gateway ignores them.
 */
public class Config {

    public enum Mode {
        ENV_TEST, ENV_LIVE
    }

    public enum Encryption {
        ALGORITHM_MD5, ALGORITHM_SHA1, ALGORITHM_SHA512
    }
}
