/*
 * Two-item list that opens a fresh OptionsScreen for the basic or advanced settings page; Back
 * returns to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class SettingsScreen extends List implements CommandListener {

    private memup midlet;
    Command backCommand;

    public SettingsScreen(memup midlet) {
        super(midlet.settingsLabel, List.IMPLICIT);
        this.midlet = midlet;
        append(midlet.basicSettingsLabel, null);
        append(midlet.advancedSettingsLabel, null);
        backCommand = new Command(midlet.backLabel, Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.display.setCurrent(midlet.menuScreen);
        } else {
            // item 0 opens the basic page, item 1 the advanced one
            midlet.optionsScreen = new OptionsScreen(midlet, getSelectedIndex() == 1);
            midlet.display.setCurrent(midlet.optionsScreen);
        }
    }
}
