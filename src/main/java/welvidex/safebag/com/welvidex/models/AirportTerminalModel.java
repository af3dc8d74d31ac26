/*
 * One entry of an airport's terminals list, holding only the terminal's name.
 */
package welvidex.safebag.com.welvidex.models;

public class AirportTerminalModel {
    private String terminal;

    public String getTerminal() {
        return terminal;
    }
}
