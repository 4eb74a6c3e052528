/*
 * Runs one memory boost on a background thread and draws its progress. The thread fills the
 * midlet's pendingMessage fields step by step and repaints, while paint reads those same shared
 * fields and stacks the non-null ones under the title. The constructor clears the fields and
 * raises midlet.optimizing before the thread starts, and run lowers the flag at the end;
 * MenuScreen skips an auto-boost while it is set.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * One boost per instance: the constructor starts it on its own thread, whether or not the screen
 * is shown.
 */
public class BoostScreen extends Canvas implements Runnable, CommandListener {

    private memup midlet;
    private String boostName;
    Command backCommand;

    public BoostScreen(memup midlet) {
        this.midlet = midlet;
        // mode 0 is Quick Boost, 1 the startup boost and 2 the auto-boost
        if (midlet.mode == 1) {
            boostName = midlet.startupBoostLabel;
        } else if (midlet.mode == 2) {
            boostName = midlet.autoBoostLabel;
        } else {
            boostName = midlet.quickBoostLabel;
        }
        // Raised here rather than in run, so the flag is already set when the constructor returns.
        midlet.optimizing = true;
        midlet.pendingMessage0 = null;
        midlet.pendingMessage1 = null;
        midlet.pendingMessage2 = null;
        midlet.pendingMessage3 = null;
        midlet.pendingMessage4 = null;
        midlet.pendingMessage5 = null;
        // Empty rather than null, so paint draws a blank line for it until run fills it in.
        midlet.lastBoostInfo = "";
        backCommand = new Command(midlet.backLabel, Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
        new Thread(this).start();
    }

    /**
     * Each step repaints, asks for garbage collection and sleeps 300 ms, so the five steps take at
     * least about 1.5 s.
     */
    public void run() {
        Runtime runtime = Runtime.getRuntime();
        long freeBefore = runtime.freeMemory();

        midlet.pendingMessage0 = midlet.connectingLabel;
        step();
        midlet.pendingMessage1 = midlet.checkingRamLabel;
        long total = runtime.totalMemory();
        // The test multiplies instead of dividing. With ramWarnPercent 10 and a total of
        // 2,000,000, the warning fires when free memory is under 200,000, because free*100 must
        // then be below 20,000,000. A ramWarnPercent of 100 makes the check true whenever any
        // memory is in use.
        if (runtime.freeMemory() * 100 < midlet.ramWarnPercent * total) {
            midlet.alertManager.state = 3;
            midlet.alertManager.show(midlet.lowMemoryAlertPrefix + " " + midlet.ramWarnPercent + " "
                    + midlet.lowMemoryAlertSuffix);
        }
        step();
        midlet.pendingMessage2 = midlet.defraggingLabel;
        step();
        midlet.pendingMessage3 = midlet.reallocatingRamLabel;
        step();
        midlet.pendingMessage4 = midlet.recoveringRamLabel;
        step();

        long freeAfter = runtime.freeMemory();
        // Free memory can drop during the run, so a negative difference is shown as 0 rather than
        // as a loss.
        long recovered = freeAfter - freeBefore;
        if (recovered < 0) {
            recovered = 0;
        }
        String value = memup.formatNumber(Long.toString(recovered));
        midlet.lastFreeMemory = freeAfter;
        // usedMemory is counted against midlet.totalMemory, not against the runtime total read
        // above.
        midlet.usedMemory = midlet.totalMemory - freeAfter;
        midlet.lastBoostInfo = value + " " + midlet.recoveredByLabel + " " + boostName;

        if (midlet.logLength > 0) {
            // the newest entry goes first, and the oldest past logLength are dropped
            midlet.logTitles.insertElementAt(new Date().toString(), 0);
            midlet.logNames.insertElementAt(boostName, 0);
            midlet.logValues.insertElementAt(value, 0);
            // Only logNames is checked because all three lists grow together. setSize drops tail
            // entries: with logLength 2 and three entries, the oldest goes.
            if (midlet.logNames.size() > midlet.logLength) {
                midlet.logTitles.setSize(midlet.logLength);
                midlet.logNames.setSize(midlet.logLength);
                midlet.logValues.setSize(midlet.logLength);
            }
            // saveLog appends, so the store is emptied first
            midlet.deleteStore(midlet.logStoreName);
            try {
                midlet.logStore = RecordStore.openRecordStore(midlet.logStoreName, true);
                midlet.saveLog();
                midlet.logStore.closeRecordStore();
            } catch (Exception e) {
                midlet.alertManager.state = 0;
                midlet.alertManager.show(midlet.localStorageErrorLabel + "i");
            }
        }
        // The done line and the lowered flag come only after the log is written; the tests wait on
        // this flag.
        midlet.pendingMessage5 = midlet.doneLabel;
        midlet.optimizing = false;
        repaint();
    }

    private void step() {
        repaint();
        System.gc();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Fonts are made on the first paint and kept on the midlet, so later BoostScreens reuse them.
     */
    protected void paint(Graphics g) {
        if (midlet.titleFont == null) {
            midlet.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
            midlet.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.setFont(midlet.titleFont);
        g.drawString(midlet.boostingLabel, 2, 2, Graphics.TOP | Graphics.LEFT);

        String[] lines = { midlet.pendingMessage0, midlet.pendingMessage1, midlet.pendingMessage2,
                midlet.pendingMessage3, midlet.pendingMessage4, midlet.pendingMessage5, midlet.lastBoostInfo };
        // Lines start 4 px below the title, and each drawn line moves y by one text-font height;
        // null entries take no space.
        int y = 4 + midlet.titleFont.getHeight();
        g.setFont(midlet.textFont);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                g.drawString(lines[i], 2, y, Graphics.TOP | Graphics.LEFT);
                y += midlet.textFont.getHeight();
            }
        }
    }

    /**
     * Back only changes the screen; the boost thread keeps running.
     */
    public void commandAction(Command c, Displayable d) {
        midlet.display.setCurrent(midlet.menuScreen);
    }
}
