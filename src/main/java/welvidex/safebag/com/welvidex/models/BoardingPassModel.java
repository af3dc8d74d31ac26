package welvidex.safebag.com.welvidex.models;

public class BoardingPassModel {
    private String passengerGroup;
    private String passengerSeat;
    private String passengerName;
    private String boardingPassBase64;

    public String getPassengerGroup() {
        return passengerGroup;
    }

    public String getPassengerSeat() {
        return passengerSeat;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getBoardingPassBase64() {
        return boardingPassBase64;
    }
}
