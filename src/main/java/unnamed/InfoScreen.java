/*
 * Form filled once in its constructor with memory figures and system properties. It also refreshes
 * the midlet's lastFreeMemory and usedMemory, which BoostScreen sets as well. Its only command
 * goes back to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class InfoScreen extends Form implements CommandListener {

    private memup midlet;

    public InfoScreen(memup midlet) {
        super(midlet.systemInfoLabel);
        this.midlet = midlet;
        // Read at construction, so the figures are a snapshot and are not refreshed while the form
        // is shown.
        midlet.lastFreeMemory = Runtime.getRuntime().freeMemory();
        midlet.usedMemory = midlet.totalMemory - midlet.lastFreeMemory;
        append(new StringItem(midlet.totalMemoryLabel, memup.formatNumber(Long.toString(midlet.totalMemory))));
        append(new StringItem(midlet.freeMemoryLabel, memup.formatNumber(Long.toString(midlet.lastFreeMemory))));
        append(new StringItem(midlet.usedMemoryLabel, memup.formatNumber(Long.toString(midlet.usedMemory))));
        // String concatenation turns a missing property into the word null.
        append(new StringItem(midlet.javaExtensionLabel, System.getProperty("microedition.configuration") + " "
                + System.getProperty("microedition.profiles")));
        append(new StringItem(midlet.platformInfoLabel, System.getProperty("microedition.platform")));
        // Unlike the first three items, this is the runtime's current heap total, which need not
        // equal midlet.totalMemory.
        append(new StringItem(midlet.jvmRamLabel, memup.formatNumber(Long.toString(Runtime.getRuntime().totalMemory()))));
        append(new StringItem(midlet.localeInfoLabel, System.getProperty("microedition.locale")));
        append(new StringItem(midlet.systemEncodingLabel, System.getProperty("microedition.encoding")));
        addCommand(new Command(midlet.backLabel, Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        midlet.display.setCurrent(midlet.menuScreen);
    }
}
