package welvidex.safebag.com.welvidex.api;

/**
 * The envelope of every API answer: {"success": bool, "message": String, "response": T}.
 */
public class GenericResponse<T> {

    private Boolean success;
    private String message;
    private T response;

    /**
     * A missing success counts as false.
     */
    public boolean getSuccess() {
        return success != null && success;
    }

    public String getMessage() {
        return message;
    }

    public T getResponse() {
        return response;
    }
}
