/*
 * Form that edits one page of the thirteen settings codes as exclusive choice groups, one per
 * code, and saves all thirteen as a single pipe-separated record. A code is the selected index as
 * a decimal string, and firstCode maps group i to slot firstCode + i. The groups start at the
 * midlet's codes, or at the defaults where a code is "NA". Default only resets the selections,
 * while Save writes the record, updates the midlet's code fields and asks for a restart.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/**
 * One page of the settings record: the basic page holds codes 0 to 6, the advanced page codes 7
 * to 12, in the order that memup's loadSettings reads them.
 */
public class OptionsScreen extends Form implements CommandListener {

    private memup midlet;
    /**
     * 0 for the basic page and 7 for the advanced one: the slot in the 13-code arrays that group 0
     * uses.
     */
    private int firstCode;
    ChoiceGroup[] groups;
    Command saveCommand;
    Command defaultCommand;
    Command backCommand;

    public OptionsScreen(memup midlet, boolean advanced) {
        super(advanced ? midlet.advancedSettingsLabel : midlet.basicSettingsLabel);
        this.midlet = midlet;
        // Yes is at index 0, so a stored code 0 means yes and 1 means no.
        String[] yesNo = { midlet.yesLabel, midlet.noLabel };
        String[] percents = { midlet.fivePercentLabel, midlet.tenPercentLabel, midlet.fifteenPercentLabel };
        String[] labels;
        String[][] choices;
        if (advanced) {
            firstCode = 7;
            labels = new String[] { midlet.systemCrashProtectionLabel, midlet.largeCacheLabel,
                    midlet.disableSwapLabel, midlet.autoAllocateThreadsLabel, midlet.removeDllLabel,
                    midlet.disableTimestampsLabel };
            choices = new String[][] { yesNo, yesNo, yesNo, yesNo, yesNo, yesNo };
        } else {
            firstCode = 0;
            labels = new String[] { midlet.selectLanguageLabel, midlet.setLogLengthLabel, midlet.retryCountLabel,
                    midlet.intervalLabel, midlet.warnRamLabel, midlet.autoRecoverLabel, midlet.boostAtStartupLabel };
            // In each group, index i is the code stored for that setting; for example, Deutsch is
            // code 1.
            choices = new String[][] { { "English", "Deutsch", "Italiano", "Español" },
                    { midlet.zeroValue, midlet.fiveValue, midlet.tenValue }, { "1", "2", "3" },
                    { midlet.neverLabel, midlet.tenMinutesLabel, midlet.thirtyMinutesLabel, midlet.oneHourLabel,
                            midlet.threeHoursLabel },
                    percents, percents, yesNo };
        }
        groups = new ChoiceGroup[labels.length];
        for (int i = 0; i < labels.length; i++) {
            groups[i] = new ChoiceGroup(labels[i], Choice.EXCLUSIVE, choices[i], null);
            append(groups[i]);
        }
        // Needs the groups filled and firstCode set, so it runs after the loop.
        selectCodes(false);
        saveCommand = new Command(midlet.saveLabel, Command.SCREEN, 1);
        defaultCommand = new Command(midlet.defaultLabel, Command.SCREEN, 2);
        backCommand = new Command(midlet.backLabel, Command.BACK, 3);
        addCommand(saveCommand);
        addCommand(defaultCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    // the codes held now, in the settings record's order; "NA" where none was loaded or saved
    private String[] currentCodes() {
        return new String[] { midlet.languageCode, midlet.logLengthCode, midlet.retryCountCode,
                midlet.intervalCode, midlet.warnRamCode, midlet.autoRecoverCode, midlet.startupBoostCode,
                midlet.crashProtectionCode, midlet.largeCacheCode, midlet.disableSwapCode,
                midlet.autoAllocateThreadsCode, midlet.removeDllCode, midlet.disableTimestampsCode };
    }

    private int[] defaultCodes() {
        return new int[] { midlet.defaultLanguageCode, midlet.defaultLogLengthCode, midlet.defaultRetryCountCode,
                midlet.defaultIntervalCode, midlet.defaultWarnRamCode, midlet.defaultAutoRecoverCode,
                midlet.defaultStartupBoostCode, midlet.defaultCrashProtectionCode, midlet.defaultLargeCacheCode,
                midlet.defaultDisableSwapCode, midlet.defaultAutoAllocateThreadsCode, midlet.defaultRemoveDllCode,
                midlet.defaultDisableTimestampsCode };
    }

    /**
     * When defaults is true, the loaded codes are ignored entirely. A code that is not a number
     * makes parseInt throw, and one outside a group's range makes setSelectedIndex throw.
     */
    private void selectCodes(boolean defaults) {
        String[] codes = currentCodes();
        int[] defaultCodes = defaultCodes();
        for (int i = 0; i < groups.length; i++) {
            String code = codes[firstCode + i];
            if (defaults || code.equals("NA")) {
                groups[i].setSelectedIndex(defaultCodes[firstCode + i], true);
            } else {
                groups[i].setSelectedIndex(Integer.parseInt(code), true);
            }
        }
    }

    private void save() {
        String[] codes = currentCodes();
        int[] defaultCodes = defaultCodes();
        for (int i = 0; i < groups.length; i++) {
            // Only this page's slots are overwritten; the other page's slots keep what the midlet
            // holds.
            codes[firstCode + i] = Integer.toString(groups[i].getSelectedIndex());
        }
        String record = "";
        for (int i = 0; i < codes.length; i++) {
            // the other page's codes that were never loaded are written as its defaults
            if (codes[i].equals("NA")) {
                codes[i] = Integer.toString(defaultCodes[i]);
            }
            // Fields are joined with | and no trailing separator. After the test saves the basic
            // page, the 13 fields read 1|0|0|2|0|0|1|0|0|1|1|0|1.
            record = record + (i > 0 ? "|" : "") + codes[i];
        }
        // The midlet's fields take the saved codes at once, so a page opened later in this run
        // starts from them. This is how saving the advanced page keeps the basic page's codes.
        midlet.languageCode = codes[0];
        midlet.logLengthCode = codes[1];
        midlet.retryCountCode = codes[2];
        midlet.intervalCode = codes[3];
        midlet.warnRamCode = codes[4];
        midlet.autoRecoverCode = codes[5];
        midlet.startupBoostCode = codes[6];
        midlet.crashProtectionCode = codes[7];
        midlet.largeCacheCode = codes[8];
        midlet.disableSwapCode = codes[9];
        midlet.autoAllocateThreadsCode = codes[10];
        midlet.removeDllCode = codes[11];
        midlet.disableTimestampsCode = codes[12];

        // the record must be the store's only one, so the store is made anew
        midlet.deleteStore(midlet.settingsStoreName);
        try {
            // writeUTF stores a 2-byte length before the modified UTF-8 text, so the record must
            // be read back with readUTF.
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOutput);
            out.writeUTF(record);
            out.flush();
            byte[] recordBytes = byteOutput.toByteArray();
            midlet.settingsStore = RecordStore.openRecordStore(midlet.settingsStoreName, true);
            midlet.settingsStore.addRecord(recordBytes, 0, recordBytes.length);
            midlet.settingsStore.closeRecordStore();
            out.close();
        } catch (Exception e) {
            midlet.alertManager.state = 0;
            midlet.alertManager.show(midlet.localStorageErrorLabel + "k");
            return;
        }
        midlet.alertManager.state = 1;
        midlet.alertManager.show(midlet.restartMessage);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == saveCommand) {
            save();
        } else if (c == defaultCommand) {
            selectCodes(true);
        } else {
            // Back returns to the settings list held by the midlet, not to the main menu.
            midlet.display.setCurrent(midlet.settingsScreen);
        }
    }
}
