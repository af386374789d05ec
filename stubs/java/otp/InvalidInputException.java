package otp;

/**
 * Stand-in for the OTP provider's client SDK class otp.InvalidInputException (an outside SDK, not served): an
 * error reported to VerificationListener by OtpAsyncTask.
 */
public class InvalidInputException extends Exception {

    public InvalidInputException(String message) {
        super(message);
    }
}
