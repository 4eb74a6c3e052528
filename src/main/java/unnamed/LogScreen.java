/*
 * Lists the boost log kept in the midlet's three parallel vectors, newest first in the order
 * BoostScreen inserts them, and lets the user clear it. Clear empties the vectors and the record
 * store, then rebuilds the form in place.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

public class LogScreen extends Form implements CommandListener {

    private memup midlet;
    Command clearCommand;
    Command backCommand;

    public LogScreen(memup midlet) {
        super(midlet.viewLogLabel);
        this.midlet = midlet;
        clearCommand = new Command(midlet.clearLabel, Command.SCREEN, 1);
        backCommand = new Command(midlet.backLabel, Command.BACK, 2);
        addCommand(clearCommand);
        addCommand(backCommand);
        setCommandListener(this);
        showEntries();
    }

    /**
     * deleteAll comes first because the form is rebuilt after Clear as well as at construction.
     */
    private void showEntries() {
        deleteAll();
        // A log length of 0 takes the place of the empty-log message; the loop below runs either
        // way.
        if (midlet.logLength == 0) {
            append(midlet.logLengthZeroMessage);
        } else if (midlet.logNames.size() == 0) {
            append(midlet.noBoostRecordMessage);
        }
        for (int i = 0; i < midlet.logNames.size(); i++) {
            // Titles, values and names share an index, so the vectors must stay the same length.
            // Each item reads like the summary line BoostScreen builds.
            append(new StringItem((String) midlet.logTitles.elementAt(i), midlet.logValues.elementAt(i) + " "
                    + midlet.recoveredByLabel + " " + midlet.logNames.elementAt(i)));
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == clearCommand) {
            midlet.logTitles.removeAllElements();
            midlet.logNames.removeAllElements();
            midlet.logValues.removeAllElements();
            midlet.deleteStore(midlet.logStoreName);
            // the store is made again, empty, as at start, so the next boost can delete it
            try {
                RecordStore.openRecordStore(midlet.logStoreName, true).closeRecordStore();
            } catch (Exception e) {
                midlet.alertManager.state = 0;
                midlet.alertManager.show(midlet.localStorageErrorLabel + "j");
            }
            showEntries();
        } else {
            midlet.display.setCurrent(midlet.menuScreen);
        }
    }
}
