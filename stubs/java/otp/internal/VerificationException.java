package otp.internal;

/**
 * Stand-in for the OTP provider's client SDK class otp.internal.VerificationException (an outside
 * SDK, not served): a failed verification reported to VerificationListener by OtpAsyncTask.
 */
public class VerificationException extends Exception {

    public VerificationException(String message) {
        super(message);
    }
}
