/*
 * Callback handed a completed JsonRequest together with its GenericResponse.
 */
package welvidex.safebag.com.welvidex.api;

public interface JsonRequestDelegate {

    void didCompleteRequest(JsonRequest request, GenericResponse response);

}
