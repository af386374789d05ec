package otp;

/**
 * Receives the outcome of both stages: starting a verification request, then the verification
 * itself.
 */
public interface VerificationListener {

    /**
     * Callback method when verification request is success
     * @param response success response
     */
    public void onInitiated(String response);

    /**
     * Callback method when verification request was failed
     * @param e Exception
     */
    public void onInitiationFailed(Exception e);

    /**
     * Callback method when verification success
     * @param response success response
     */
    public void onVerified(String response);

    /**
     * Callback method when verification was failed
     * @param e Exception
     */
    public void onVerificationFailed(Exception e);
}
