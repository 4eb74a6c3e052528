/*
 * Drives the MIDlet end to end in a headless MicroEmulator. Each test launches it, waits until a
 * screen is shown and no boost runs, then works the screens by calling their listeners directly
 * and checks the midlet's fields, the forms' items and the record stores. Stores live as files
 * under the user's .microemulator directory and survive relaunches within a test, which is how
 * launch counts, logs, settings and the user id are checked across starts. clearStores deletes
 * them before each test, so every test begins as a first launch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator, with record stores kept on disk between launches. */
public class MemupTest {

    @Before
    public void clearStores() {
        // Each suite is a directory of store files; listFiles gives null for a missing directory,
        // hence the null checks.
        File[] suites = new File(System.getProperty("user.home"), ".microemulator").listFiles();
        for (int i = 0; suites != null && i < suites.length; i++) {
            File[] stores = suites[i].listFiles();
            for (int j = 0; stores != null && j < stores.length; j++) {
                stores[j].delete();
            }
        }
    }

    static memup launch() {
        // --rms file keeps stores on disk, and the JAD properties come from the manifest, which
        // getAppProperty reads for the name, version and vendor.
        Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "--propertiesjad",
                "src/main/resources/META-INF/MANIFEST.MF", "unnamed.memup" });
        memup m = (memup) MIDletBridge.getCurrentMIDlet();
        // A startup boost may still be running when the menu appears, so this also waits for
        // optimizing to drop.
        waitFor(() -> current(m) != null && !m.optimizing);
        return m;
    }

    static Displayable current(memup m) {
        return Display.getDisplay(m).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms and fails the test after 15 seconds instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Picks a menu item by its label, through the menu's own listener. */
    static Displayable pick(memup m, List list, String label) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(label)) {
                // The screen before the pick is captured, so the wait ends only once the listener
                // has moved to a new one.
                Displayable before = current(m);
                list.setSelectedIndex(i, true);
                ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
                // For Quick Boost this also waits until the boost finishes, so its results can be
                // checked right after.
                waitFor(() -> !m.optimizing && current(m) != before);
                return current(m);
            }
        }
        throw new AssertionError("no item " + label);
    }

    static Alert alert(memup m) {
        waitFor(() -> current(m) instanceof Alert);
        return (Alert) current(m);
    }

    static String text(Form form, int item) {
        return ((StringItem) form.get(item)).getText();
    }

    static String readRecord(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        // Reads record 1 only; the stores checked here hold a single writeUTF string.
        String text = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
        rs.closeRecordStore();
        return text;
    }

    static void writeRecord(String store, String text) throws Exception {
        // deleteRecordStore throws if the store does not exist, so callers use stores the launched
        // MIDlet has already made.
        RecordStore.deleteRecordStore(store);
        RecordStore rs = RecordStore.openRecordStore(store, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(text);
        rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        rs.closeRecordStore();
    }

    @Test
    public void launchCountPicksTheFirstScreen() throws Exception {
        memup m = launch();
        assertTrue(current(m) instanceof MenuScreen);
        // First launch: the trial menu has seven items, Register included.
        assertEquals(7, m.menuScreen.size());
        // A count of 9 makes the next launch store 10, show the boost screen first and turn the
        // startup boost off, as checked below.
        writeRecord(m.useTimeStoreName, "9");

        m = launch();
        assertTrue(current(m) instanceof BoostScreen);
        assertFalse(m.startupBoostEnabled);
        assertEquals("10", readRecord(m.useTimeStoreName));
        // 1000 marks a registered copy, and the count stays at 1000 on the following launch.
        writeRecord(m.useTimeStoreName, "1000");

        m = launch();
        assertTrue(current(m) instanceof MenuScreen);
        assertTrue(m.fullVersion);
        assertEquals("menu without Register", 6, m.menuScreen.size());
        assertEquals("1000", readRecord(m.useTimeStoreName));
    }

    @Test
    public void settingsRecordCutShortShowsErrorScreen() throws Exception {
        memup m = launch();
        // Three fields instead of thirteen make the next launch fail while reading settings, shown
        // as item 1 of the error screen.
        writeRecord(m.settingsStoreName, "0|1|0");
        memup next = launch();
        assertEquals("Local storage errorf", text(next.errorScreen, 1));
        assertEquals(next.errorInfoTitle, next.errorScreen.getTitle());
        next.errorScreen.commandAction(next.errorScreen.backCommand, next.errorScreen);
        waitFor(() -> current(next) == next.menuScreen);
    }

    @Test
    public void boostsAreLoggedAndKeptAcrossLaunches() {
        memup m = launch();
        // With the default settings, a startup boost has already been logged by the time launch
        // returns.
        assertEquals("startup boost", m.startupBoostLabel, m.logNames.elementAt(0));
        assertTrue(pick(m, m.menuScreen, m.quickBoostLabel) instanceof BoostScreen);
        assertEquals(m.doneLabel, m.pendingMessage5);
        assertTrue(m.lastBoostInfo.endsWith(" recovered by Quick Boost"));
        assertEquals(m.quickBoostLabel, m.logNames.elementAt(0));
        assertTrue(m.logTitles.elementAt(0).toString().length() > 0);

        memup next = launch();
        // Three entries: the startup boost of each launch plus the Quick Boost, the older ones
        // read back from the log store.
        assertEquals(3, next.logNames.size());
        assertTrue(next.logNames.contains(m.quickBoostLabel));
        assertTrue(next.logValues.contains(m.logValues.elementAt(0)));
    }

    @Test
    public void logIsCutToLogLength() throws Exception {
        memup m = launch();
        // Lowered on the live midlet, so the cut applies to the following boosts without a
        // relaunch.
        m.logLength = 2;
        pick(m, m.menuScreen, m.quickBoostLabel);
        pick(m, m.menuScreen, m.quickBoostLabel);
        assertEquals(2, m.logNames.size());
        assertEquals(2, m.logTitles.size());
        assertEquals(2, m.logValues.size());
        RecordStore log = RecordStore.openRecordStore(m.logStoreName, false);
        // The store holds exactly as many records as the trimmed lists.
        assertEquals(2, log.getNumRecords());
        log.closeRecordStore();
    }

    @Test
    public void lowFreeMemoryRaisesTheWarning() {
        memup m = launch();
        // 100 percent makes the free-memory check true whenever any memory is in use.
        m.ramWarnPercent = 100;
        pick(m, m.menuScreen, m.quickBoostLabel);
        Alert alert = alert(m);
        assertEquals(m.lowMemoryAlertTitle, alert.getTitle());
        assertEquals("Your free memory is under 100 percent. Please optimize your applcations.", alert.getString());
    }

    @Test
    public void logScreenListsAndClears() throws Exception {
        memup m = launch();
        LogScreen log = (LogScreen) pick(m, m.menuScreen, m.viewLogLabel);
        // Only this launch's startup boost is in the log.
        assertEquals(1, log.size());
        assertEquals(m.logTitles.elementAt(0), log.get(0).getLabel());
        assertEquals(m.logValues.elementAt(0) + " recovered by Startup Boost", text(log, 0));

        log.commandAction(log.clearCommand, log);
        assertEquals(0, m.logNames.size());
        // After Clear the form shows the empty-log message, and the store still exists with no
        // records.
        assertEquals(m.noBoostRecordMessage, text(log, 0));
        RecordStore store = RecordStore.openRecordStore(m.logStoreName, false);
        assertEquals(0, store.getNumRecords());
        store.closeRecordStore();
        log.commandAction(log.backCommand, log);
        waitFor(() -> current(m) == m.menuScreen);
    }

    @Test
    public void systemInfoShowsMemoryAndPlatform() {
        memup m = launch();
        Form info = (Form) pick(m, m.menuScreen, m.systemInfoLabel);
        // Eight items, in the order InfoScreen appends them; item 4 is the platform property.
        assertEquals(8, info.size());
        assertEquals(memup.formatNumber(Long.toString(m.totalMemory)), text(info, 0));
        assertEquals(memup.formatNumber(Long.toString(m.lastFreeMemory)), text(info, 1));
        assertEquals(m.totalMemory - m.lastFreeMemory, m.usedMemory);
        assertTrue(text(info, 4).startsWith("MicroEmulator"));
    }

    @Test
    public void savedSettingsTakeEffectAtNextLaunch() throws Exception {
        memup m = launch();
        SettingsScreen settings = (SettingsScreen) pick(m, m.menuScreen, m.settingsLabel);
        OptionsScreen basic = (OptionsScreen) pick(m, settings, m.basicSettingsLabel);
        // Group 1 is the log length.
        assertEquals("opens at the defaults", 1, basic.groups[1].getSelectedIndex());
        basic.groups[0].setSelectedIndex(1, true);
        basic.groups[1].setSelectedIndex(0, true);
        basic.groups[6].setSelectedIndex(1, true);
        basic.commandAction(basic.saveCommand, basic);
        assertEquals(m.restartMessage, alert(m).getString());
        // Saving the basic page still writes all thirteen codes.
        assertEquals("1|0|0|2|0|0|1|0|0|1|1|0|1", readRecord(m.settingsStoreName));

        OptionsScreen advanced = (OptionsScreen) pick(m, settings, m.advancedSettingsLabel);
        advanced.groups[0].setSelectedIndex(1, true);
        advanced.commandAction(advanced.saveCommand, advanced);
        assertEquals("the basic page's codes are kept", "1|0|0|2|0|0|1|1|0|1|1|0|1", readRecord(m.settingsStoreName));

        m = launch();
        // Language code 1 gives German labels after the relaunch, and log length code 0 turns
        // logging off.
        assertEquals("Log anschauen", m.viewLogLabel);
        assertFalse(m.startupBoostEnabled);
        assertEquals(0, m.logLength);
        assertEquals(m.logLengthZeroMessage, text((Form) pick(m, m.menuScreen, m.viewLogLabel), 0));

        basic = (OptionsScreen) pick(m, (List) pick(m, m.menuScreen, m.settingsLabel), m.basicSettingsLabel);
        assertEquals("opens at the saved codes", 1, basic.groups[0].getSelectedIndex());
        basic.commandAction(basic.defaultCommand, basic);
        basic.commandAction(basic.saveCommand, basic);
        // Default resets only the basic page, so the advanced code saved earlier stays in slot 7.
        assertEquals("0|1|0|2|0|0|0|1|0|1|1|0|1", readRecord(m.settingsStoreName));
    }

    @Test
    public void aboutShowsTheSuiteAttributes() {
        memup m = launch();
        Form about = (Form) pick(m, m.menuScreen, m.aboutLabel);
        assertEquals("memup", text(about, 0));
        assertEquals("1.0", text(about, 1));
        assertEquals("Example Labs", text(about, 2));
        m.menuScreen.commandAction(m.menuScreen.visitCommand, about);
        assertEquals("the emulator declines the link without an error", about, current(m));
    }

    @Test
    public void registrationRefusesTheKey() throws Exception {
        memup m = launch();
        Form register = (Form) pick(m, m.menuScreen, m.registerLabel);
        String userId = text(register, 1);
        m.menuScreen.regKeyField.setString("1234-5678");
        m.menuScreen.commandAction(m.menuScreen.registerCommand, register);
        Alert alert = alert(m);
        assertEquals(m.failLabel, alert.getTitle());
        assertEquals(m.invalidRegCodeMessage, alert.getString());

        m = launch();
        // The use count went from 1 to 2 over two launches, so a refused key leaves it counting.
        assertEquals("2", readRecord(m.useTimeStoreName));
        assertFalse(m.fullVersion);
        assertEquals("the user id is kept", userId, text((Form) pick(m, m.menuScreen, m.registerLabel), 1));
    }

    @Test
    public void exitEndsTheMIDlet() {
        memup m = launch();
        m.menuScreen.commandAction(m.menuScreen.exitCommand, m.menuScreen);
        // Once the MIDlet is destroyed, the emulator has no context for it.
        assertNull(MIDletBridge.getMIDletContext(m));
    }

    @Test
    public void autoBoostRunsOnTheTimer() {
        memup m = launch();
        // The interval is changed before a second menu is built, because its constructor schedules
        // the timer.
        m.autoOptimizeIntervalMs = 100;
        MenuScreen menu = new MenuScreen(m);
        waitFor(() -> m.logNames.contains(m.autoBoostLabel));
        // Cancelled so the timer thread does not keep boosting into later tests.
        menu.timer.cancel();
    }
}
