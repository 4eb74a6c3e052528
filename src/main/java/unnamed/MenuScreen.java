/*
 * Main menu list that dispatches each item by its label to a new screen. It also builds the About
 * and Register forms on the fly and answers their commands, since showForm sets this menu as their
 * listener. The constructor can start a startup boost at once and schedule repeating auto-boosts
 * on a Timer. Registration reads or creates a user id in a record store, checks the entered key
 * and, on success, rewrites the use-count store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The main menu. It also runs the startup boost and the auto-boost, and holds the About and
 * Register forms.
 */
public class MenuScreen extends List implements CommandListener {

    private memup midlet;
    Timer timer;
    Command hideCommand;
    Command exitCommand;
    Command backCommand;
    Command visitCommand;
    Command registerCommand;
    private String userId;
    TextField regKeyField;

    public MenuScreen(memup midlet) {
        super(midlet.getAppProperty("MIDlet-Name"), List.IMPLICIT);
        this.midlet = midlet;
        append(midlet.quickBoostLabel, null);
        append(midlet.viewLogLabel, null);
        append(midlet.systemInfoLabel, null);
        append(midlet.settingsLabel, null);
        append(midlet.aboutLabel, null);
        // Register appears only in the trial version, so a full copy's menu has six items instead
        // of seven.
        if (!midlet.fullVersion) {
            append(midlet.registerLabel, null);
        }
        append(midlet.exitLabel, null);
        // backCommand, visitCommand and registerCommand go on the forms through showForm, not on
        // this list.
        hideCommand = new Command(midlet.hideLabel, Command.SCREEN, 1);
        exitCommand = new Command(midlet.exitLabel, Command.EXIT, 2);
        backCommand = new Command(midlet.backLabel, Command.BACK, 1);
        visitCommand = new Command(midlet.visitLabel, Command.SCREEN, 2);
        registerCommand = new Command(midlet.registerLabel, Command.SCREEN, 2);
        addCommand(hideCommand);
        addCommand(exitCommand);
        setCommandListener(this);

        // the startup boost runs without being shown; startApp shows this menu
        if (midlet.startupBoostEnabled) {
            midlet.mode = 1;
            midlet.boostScreen = new BoostScreen(midlet);
        }
        // An interval of 0 or less schedules nothing. Otherwise the first auto-boost comes one
        // interval after construction and then one every interval.
        if (midlet.autoOptimizeIntervalMs > 0) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    autoBoost();
                }
            }, midlet.autoOptimizeIntervalMs, midlet.autoOptimizeIntervalMs);
        }
    }

    private void autoBoost() {
        // Runs on the timer thread. A boost already in progress makes this tick do nothing, and
        // the auto-boost is never made the current screen.
        if (!midlet.optimizing) {
            midlet.mode = 2;
            midlet.boostScreen = new BoostScreen(midlet);
        }
    }

    /**
     * Forms from showForm also route here, so one method serves the list and the forms. Any
     * command not matched, including the list's select, picks the highlighted item.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == hideCommand) {
            // A null current Displayable asks the device to put the MIDlet in the background.
            midlet.display.setCurrent(null);
        } else if (c == exitCommand) {
            exit();
        } else if (c == backCommand) {
            midlet.display.setCurrent(this);
        } else if (c == visitCommand) {
            try {
                midlet.platformRequest(midlet.getAppProperty("MIDlet-Info-URL"));
            } catch (Exception e) {
                midlet.alertManager.state = 2;
                midlet.alertManager.show(midlet.linkingErrorMessage);
            }
        } else if (c == registerCommand) {
            register();
        } else {
            // Matching by label keeps working when the Register row is absent and Exit moves up
            // one row.
            select(getString(getSelectedIndex()));
        }
    }

    private void select(String item) {
        if (item.equals(midlet.quickBoostLabel)) {
            midlet.mode = 0;
            midlet.boostScreen = new BoostScreen(midlet);
            midlet.display.setCurrent(midlet.boostScreen);
        } else if (item.equals(midlet.viewLogLabel)) {
            midlet.logScreen = new LogScreen(midlet);
            midlet.display.setCurrent(midlet.logScreen);
        } else if (item.equals(midlet.systemInfoLabel)) {
            midlet.infoScreen = new InfoScreen(midlet);
            midlet.display.setCurrent(midlet.infoScreen);
        } else if (item.equals(midlet.settingsLabel)) {
            midlet.settingsScreen = new SettingsScreen(midlet);
            midlet.display.setCurrent(midlet.settingsScreen);
        } else if (item.equals(midlet.aboutLabel)) {
            Form about = new Form(midlet.aboutLabel);
            about.append(midlet.getAppProperty("MIDlet-Name"));
            about.append(midlet.getAppProperty("MIDlet-Version"));
            about.append(midlet.getAppProperty("MIDlet-Vendor"));
            showForm(about, visitCommand);
        } else if (item.equals(midlet.registerLabel)) {
            // Kept in a field because register() checks the key against it later.
            userId = loadUserId();
            Form register = new Form(midlet.registerLabel);
            register.append(midlet.userIdLabel);
            register.append(userId);
            regKeyField = new TextField(midlet.regKeyLabel, "", 30, TextField.ANY);
            register.append(regKeyField);
            showForm(register, registerCommand);
        } else {
            exit();
        }
    }

    private void showForm(Form form, Command command) {
        form.addCommand(command);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        midlet.display.setCurrent(form);
    }

    private void exit() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    // the user id is made on first use and kept as the only record of store MemUpRegUid
    private String loadUserId() {
        String id = null;
        // On any store failure the error screen is shown and null is returned.
        try {
            midlet.regStore = RecordStore.openRecordStore(midlet.regStoreName, true);
            if (midlet.regStore.getNumRecords() > 0) {
                // MIDP numbers records from 1, so record 1 is the first and only one.
                id = new DataInputStream(new ByteArrayInputStream(midlet.regStore.getRecord(1))).readUTF();
            } else {
                // The id is the current time in milliseconds, written with writeUTF so that the
                // readUTF above gets it back.
                id = Long.toString(System.currentTimeMillis());
                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                new DataOutputStream(byteOutput).writeUTF(id);
                byte[] recordBytes = byteOutput.toByteArray();
                midlet.regStore.addRecord(recordBytes, 0, recordBytes.length);
            }
            midlet.regStore.closeRecordStore();
        } catch (Exception e) {
            midlet.alertManager.state = 0;
            midlet.alertManager.show(midlet.localStorageErrorLabel + "l");
        }
        return id;
    }

    private void register() {
        // An invalid key shows a failure alert and leaves the stores untouched.
        if (!KeyCheck.isValid(userId, regKeyField.getString())) {
            midlet.alertManager.state = 2;
            midlet.alertManager.show(midlet.invalidRegCodeMessage);
            return;
        }
        // a use count of 1000 marks a registered copy from the next start on
        midlet.deleteStore(midlet.useTimeStoreName);
        try {
            midlet.useTimeStore = RecordStore.openRecordStore(midlet.useTimeStoreName, true);
        } catch (Exception e) {
            midlet.alertManager.state = 0;
            midlet.alertManager.show(midlet.localStorageErrorLabel + "m");
            return;
        }
        midlet.saveUseCount("1000");
        midlet.alertManager.state = 1;
        midlet.alertManager.show(midlet.registrationThanksMessage + " " + midlet.restartMessage);
    }
}
