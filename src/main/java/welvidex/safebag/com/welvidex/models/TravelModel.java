/*
 * A travel as the other models refer to it, known here only by its id.
 */
package welvidex.safebag.com.welvidex.models;

public class TravelModel {
    private Integer idTravel;

    public Integer getIdTravel() {
        return idTravel;
    }
}
