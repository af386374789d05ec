package otp;

/**
 * Stand-in for the OTP provider's client SDK class otp.ServiceErrorException (an outside SDK, not served): an
 * error reported to VerificationListener by OtpAsyncTask.
 */
public class ServiceErrorException extends Exception {

    public ServiceErrorException(String message) {
        super(message);
    }
}
