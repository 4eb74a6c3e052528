/*
 * Full-screen error form that shows an optional stop image and the given text under the system
 * error label. Back returns to the main menu and Exit ends the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class ErrorScreen extends Form implements CommandListener {

    private memup midlet;
    Command backCommand;
    Command exitCommand;

    public ErrorScreen(memup midlet, String text) {
        super(midlet.errorInfoTitle);
        this.midlet = midlet;
        // The image is appended only when it was loaded, so the text is item 1 with it and item 0
        // without it.
        if (midlet.stopImage != null) {
            append(midlet.stopImage);
        }
        append(new StringItem(midlet.systemErrorLabel, text));
        backCommand = new Command(midlet.backLabel, Command.BACK, 1);
        exitCommand = new Command(midlet.exitLabel, Command.EXIT, 2);
        addCommand(backCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            midlet.display.setCurrent(midlet.menuScreen);
        } else if (c == exitCommand) {
            // destroyApp runs the midlet's own cleanup first, since notifyDestroyed alone does not
            // call it.
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
    }
}
