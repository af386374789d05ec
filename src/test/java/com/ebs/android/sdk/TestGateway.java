package com.ebs.android.sdk;

/**
 * Test-only switch of the EBS stand-in: makes its gateway answer paid, or unpaid again (its
 * default, and the only answer outside tests).
 */
public final class TestGateway {

    private TestGateway() {
    }

    public static void answerPaid(boolean paid) {
        EBSPayment.answerPaid = paid;
    }
}
