package welvidex.safebag.com.welvidex.models;

/**
 * A boarding pass of a flight. The app sends either the text its barcode holds (barcodeText, the
 * server reads passenger, seat and group from it) or a picture of it (boardingPassBase64).
 */
public class BoardingPassModel {
    private String passengerGroup;
    private String passengerSeat;
    private String passengerName;
    private String boardingPassBase64;
    private String barcodeText;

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

    public void setBoardingPassBase64(String boardingPassBase64) {
        this.boardingPassBase64 = boardingPassBase64;
    }

    public void setBarcodeText(String barcodeText) {
        this.barcodeText = barcodeText;
    }
}
