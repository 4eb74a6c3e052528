/*
 * Shows a message either as a full ErrorScreen or as a modal Alert, chosen by the public state
 * field that each caller sets just before calling show. Every path makes the new screen current on
 * the midlet's display.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public class AlertManager {

    private memup midlet;

    // 0 opens ErrorScreen; 1, 2 and 3 show an Alert under successLabel, failLabel or
    // lowMemoryAlertTitle. Callers set it before each show.
    public int state = 0;

    public AlertManager(memup midlet) {
        this.midlet = midlet;
    }

    public void show(String text) {
        if (state == 0) {
            midlet.errorScreen = new ErrorScreen(midlet, text);
            midlet.display.setCurrent(midlet.errorScreen);
            return;
        }
        Alert alert;
        if (state == 1) {
            alert = new Alert(midlet.successLabel, text, null, AlertType.CONFIRMATION);
        } else if (state == 2) {
            alert = new Alert(midlet.failLabel, text, null, AlertType.ERROR);
        } else {
            alert = new Alert(midlet.lowMemoryAlertTitle, text, null, AlertType.WARNING);
        }
        // FOREVER keeps the alert up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        midlet.display.setCurrent(alert);
    }
}
