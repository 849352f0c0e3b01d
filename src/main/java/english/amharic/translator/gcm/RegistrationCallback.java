package english.amharic.translator.gcm;

/**
 * Simple interface to receive the registration response
 */
public interface RegistrationCallback {

    /**
     * Called when the registration succeeded
     *
     * @param response The result of the registration
     */
    void onRegistered(String response);

    /**
     * Called when the registration failed
     *
     * @param response A description of the error
     */
    void onError(String response);
}
