/*
 * Starts a mobile MIDlet that counts its own launches, loads saved settings and a boost log,
 * chooses one of four label sets, and opens the first screen. The constructor does all storage
 * work in a fixed order. It reads, increments and rewrites the use count, then parses the settings
 * record, which sets languageCode and logLength. It picks labels from languageCode, and only then
 * reads the log, capped by logLength. Records are strings written with DataOutputStream.writeUTF,
 * with fields split on '|'. Storage failures go through alertManager as localStorageErrorLabel
 * plus a letter naming the failing step. Screens get this instance and read its shared fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Holds the state every screen shares: record store names and handles, parsed setting codes, the
 * log vectors, memory figures and every visible label string, all set up by the constructor before
 * startApp runs.
 */
public class memup extends MIDlet {

    /**
     * Obtained once in the constructor and used by startApp to show the first screen.
     */
    protected Display display;
    
    Font titleFont;
    Font textFont;

    protected int mode;
    /**
     * Set in startApp, and true only when the stored use count is exactly 1000.
     */
    public boolean fullVersion = false;

    /**
     * Decimal text of useCount, as read from or written to the use-count record.
     */
    private String useCountText = null;
    private int useCount = 0;
    /**
     * Fixed 30-byte buffer that record 1 of the use-count store is copied into. That is well above
     * the writeUTF form of the counts written here: two length bytes plus the digits, so 6 bytes
     * for "1000".
     */
    private byte recordBuffer[];
    /**
     * Opened, rewritten and closed entirely within the constructor, so it is closed by the time
     * startApp runs.
     */
    public RecordStore useTimeStore;
    public String useTimeStoreName = "MemUpUseTime";
    
    /**
     * Created in startApp only when the use count is 10 or more and not 1000.
     */
    protected BoostScreen boostScreen;
    protected InfoScreen infoScreen;
    
    public RecordStore regStore;
    public String regStoreName = "MemUpRegUid";
    

    
    /**
     * Maximum number of log records loadLog reads. It starts at 5, and loadSettings maps
     * logLengthCode "0", "1" and "2" to 0, 5 and 10.
     */
    int logLength = 5;
    /**
     * Stays true unless the startupBoostCode read from the settings record is anything other than
     * "0". startApp also forces it to false when the use count is 10 or more and not 1000.
     */
    public boolean startupBoostEnabled = true;
    public String settingsStoreName="MUSettings20";
    /**
     * Opened and closed inside the constructor, so it is not open afterwards.
     */
    public RecordStore settingsStore;
    public String logStoreName="MULog";
    /**
     * Also closed by the constructor after loading, so saveLog needs it reopened before use.
     */
    public RecordStore logStore;
    /**
     * Parallel vectors: index i of each holds the title, name and value of one log entry. saveLog
     * walks logNames.size() and reads the same index from the other two, so all three must stay
     * the same length.
     */
    public Vector logNames, logTitles, logValues;
    
    public int defaultLanguageCode = 0;
    public int defaultLogLengthCode = 1;
    public int defaultRetryCountCode = 0;
    public int defaultIntervalCode = 2;
    public int defaultWarnRamCode = 0;
    public int defaultAutoRecoverCode = 0;
    public int defaultStartupBoostCode = 0;
    public int defaultCrashProtectionCode = 0;
    public int defaultLargeCacheCode = 0;
    public int defaultDisableSwapCode = 1;
    public int defaultAutoAllocateThreadsCode = 1;
    public int defaultRemoveDllCode = 0;
    public int defaultDisableTimestampsCode = 1;    
    /**
     * Every code string holds "NA" until loadSettings replaces it with the matching field of the
     * settings record. If no settings record exists, they all stay "NA", and the English labels
     * are kept.
     */
    public String languageCode = "NA";
    public String logLengthCode = "NA";
    public String retryCountCode = "NA";
    public String intervalCode = "NA";
    public String warnRamCode = "NA";
    public String autoRecoverCode = "NA";
    public String startupBoostCode = "NA";
    public String crashProtectionCode  = "NA";
    public String largeCacheCode  = "NA";
    public String disableSwapCode  = "NA";
    public String autoAllocateThreadsCode  = "NA";
    public String removeDllCode  = "NA";
    public String disableTimestampsCode  = "NA";
    /**
     * Record count of the settings store. The constructor then reuses it for the log store's
     * count.
     */
    private int settingsRecordCount;
    /**
     * Milliseconds derived from intervalCode: "1" gives 600000 (10 minutes), "2" gives 1800000,
     * "3" gives 3600000, "4" gives 10800000. "0", or an unrecognised code, leaves 0.
     */
    public long autoOptimizeIntervalMs = 0;
    /**
     * Derived from warnRamCode: "0", "1" and "2" give 5, 10 and 15. It stays 0 when there is no
     * settings record or the code is unrecognised.
     */
    public long ramWarnPercent = 0;        
    public boolean optimizing = false;

    /**
     * -1 means not yet measured. Only totalMemory is filled in this class, once in the
     * constructor.
     */
    long lastFreeMemory = -1;
    long totalMemory = -1;
    long usedMemory = -1;
    String lastBoostInfo = "";
    int lastLogIndex = -1;       

    /**
     * English defaults. The constructor overwrites these when languageCode is "1", "2" or "3".
     */
    String totalMemoryLabel = "Total Memory: ";
    String freeMemoryLabel = "Free Memory: ";
    String usedMemoryLabel = "Used Memory: ";
    String javaExtensionLabel = "Java Extension: ";
    String platformInfoLabel = "Platform Info: ";
    String jvmRamLabel = "JVM RAM: ";
    String localeInfoLabel = "Locale Info: ";
    String systemEncodingLabel = "System Encoding: ";
 
    String errorInfoTitle = "Error Info";
    
    String pendingMessage0 = null;
    String pendingMessage1 = null;
    String pendingMessage2 = null;
    String pendingMessage3 = null;
    String pendingMessage4 = null;
    String pendingMessage5 = null;
    
    String backLabel = "Back";
    String viewLogLabel = "View Log";
    String systemInfoLabel = "System Info";
    String settingsLabel = "Settings";
    String aboutLabel  = "About";
    String exitLabel = "Exit";
    String hideLabel = "Hide";
    String saveLabel = "Save";
    String connectingLabel = "Connecting JVM";
    String checkingRamLabel = "Checking RAM";
    String defraggingLabel = "Defragging";
    String reallocatingRamLabel = "Re-allocating RAM";
    String recoveringRamLabel = "Recovering RAM";
    String doneLabel = "Done";
    String boostingLabel = "Boosting";
    
    String registerLabel = "Register";
    String userIdLabel = "User ID:";
    String regKeyLabel = "Reg Key:";
    
    String autoBoostLabel = "Auto-boost";
    String quickBoostLabel = "Quick Boost";
    String startupBoostLabel="Startup Boost";
    String clearLabel = "Clear";

    
    String systemErrorLabel = "System error";
    String localStorageErrorLabel = "Local storage error";

    String lowMemoryAlertTitle = "Low Memory Alert";
    String lowMemoryAlertPrefix = "Your free memory is under";
    String lowMemoryAlertSuffix = "percent. Please optimize your applcations.";

    String successLabel = "Success!";
    String failLabel = "Fail";
    String invalidRegCodeMessage = "The registration code is invalid";
    String registrationThanksMessage = "Thanks for your registration. You have successfully activated MemoryUp Pro to full version!";
    String restartMessage = "Please restart MemoryUp to make it into effect.";
    
    String retryCountLabel = "Times to retry optimization";
    String intervalLabel = "Interval to auto-optimize RAM";
    
    String logLabel = "Log";
    String recoveredByLabel = "recovered by";
    String setLogLengthLabel = "Set Boost Log Length to";
    String zeroValue = "0";
    String fiveValue = "5";
    String tenValue = "10";
    String logLengthZeroMessage = "The log length is set to 0.";
    String noBoostRecordMessage = "There is no boost record available.";
    
    String boostAtStartupLabel = "Boost at MemoryUp Startup";
    String systemCrashProtectionLabel = "System Crash Protection";
    String neverLabel = "Never";
    String tenMinutesLabel = "10 mins";
    String thirtyMinutesLabel = "30 mins";
    String oneHourLabel = "1 hour";
    String threeHoursLabel = "3 hours";
    
    String selectLanguageLabel = "Select language";
    String warnRamLabel = "Warn me if RAM goes under";
    String fivePercentLabel = "5%";
    String tenPercentLabel = "10%";
    String fifteenPercentLabel = "15%";
    String autoRecoverLabel = "Auto-recover if RAM goes under";
    String basicSettingsLabel = "Basic Settings";
    String advancedSettingsLabel = "Advanced Settings";
    String largeCacheLabel = "Force system to use large cache";
    String disableSwapLabel = "Prohibit kernel from disk swapping";
    String autoAllocateThreadsLabel = "Auto-allocate critical threads";
    String removeDllLabel = "Remove unused dll from memory";
    String disableTimestampsLabel = "Disable update time stamps";
    String yesLabel = "Yes";
    String noLabel = "No";
    String visitLabel = "Visit Example Labs";
    String linkingErrorMessage = "Linking Error...";

    String defaultLabel = "Default";
    
    /**
     * Only stopImage is loaded in this class. The others stay null here.
     */
    public Image image0 = null, stopImage = null, image2 = null, image3 = null;
    public Image image4=null; 
    public Image image5=null;
    public Image image6=null;


    

    /**
     * startApp builds menuScreen in every branch, so it is non-null once the app has started.
     */
    protected MenuScreen menuScreen = null;
    protected LogScreen logScreen = null;
    protected SettingsScreen settingsScreen = null;
    protected ErrorScreen errorScreen = null;
    protected AlertManager alertManager = null;
    protected OptionsScreen optionsScreen = null;

    
    /**
     * The order of steps matters. alertManager must exist before any store helper runs, settings
     * must load before labels are chosen, and logLength must be known before the log is read. The
     * two early returns on storage failure skip everything after them.
     */
    public memup() {
        
        display = Display.getDisplay(this);
        try {
            // If loading the image fails, stopImage stays null and construction continues after a
            // console message.
            stopImage = Image.createImage("/stop.png");

        } catch (Exception e) {
            System.out.println("Ouch.., ErrorForm Create Image Error...");
        }
        
        // Created before the first openStore call, because every storage helper reports failures
        // through it.
        alertManager = new AlertManager(this);

        // Sampled once at startup from the runtime. It is not refreshed anywhere in this class.
        totalMemory = Runtime.getRuntime().totalMemory();

        // openStore returns null after showing an alert if the store cannot be opened or created.
        // A null store then throws inside the following try block, where the error is only
        // printed.
        useTimeStore = openStore(useTimeStoreName);
        recordBuffer = new byte[30];

        try {
            // No records means a first launch, so the count starts from 0 and becomes 1 below.
            int numRecords = useTimeStore.getNumRecords();
            if (numRecords < 1) {
                useCount = 0;
            } else {
                // The stream wraps recordBuffer before getRecord fills it. ByteArrayInputStream
                // reads the array it was given, so the bytes copied in by getRecord are what
                // readUTF then decodes.
                ByteArrayInputStream byteInput = new ByteArrayInputStream(recordBuffer);
                DataInputStream in = new DataInputStream(byteInput);
                // Record ID 1 is used because the store is deleted and recreated on each counted
                // launch. Its single record is therefore the first one added to a fresh store,
                // which MIDP numbers 1.
                useTimeStore.getRecord(1, recordBuffer, 0);
                useCountText = in.readUTF();
                // If readUTF or parseInt throws, useCount keeps its initial 0, so this launch is
                // counted as the first.
                useCount = Integer.parseInt(useCountText);
                byteInput.close();
                in.close();
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        
        // a use count of 1000 marks a registered copy and is no longer incremented
        if (useCount == 1000) {
            closeStore(useTimeStore);
        } else {
            // Example: a stored "3" becomes 4. The store is closed and deleted, then "4" is
            // written into a fresh store as its only record.
            useCount++;
            closeStore(useTimeStore);
            // The close must come first, because RecordStore.deleteRecordStore fails on a store
            // that is still open.
            deleteStore(useTimeStoreName);
                    
            useTimeStore = openStore(useTimeStoreName);
            useCountText = Integer.toString(useCount);
            // saveUseCount closes useTimeStore itself, so no closeStore follows here.
            saveUseCount(useCountText);
        }

        try {
            // Opening with create set to true gives an empty store on the first run, so
            // settingsRecordCount is 0 and defaults are kept.
            settingsStore = openStore(settingsStoreName);
            settingsRecordCount = settingsStore.getNumRecords();
        } catch (Exception ex) {
            // Returning here skips language selection and log loading. The labels stay English and
            // the three log vectors stay null, but startApp still runs afterwards.
            alertManager.state = 0;
            alertManager.show(localStorageErrorLabel + "a");
            return;
        }

        if (settingsRecordCount > 0) {
            // loadSettings reads only the first record the enumeration returns.
            loadSettings(settingsStore);
        }

        // The store can be closed here because loadSettings has already set languageCode and
        // logLength from its one record.
        closeStore(settingsStore);

        // "1" picks German labels, "2" Italian and "3" Spanish. Any other value, including "NA"
        // when nothing was saved, keeps the English defaults set on the fields.
        if (languageCode.equals("1")) {
            systemCrashProtectionLabel="System-Crash-Schutz";

            totalMemoryLabel = "Gesamtspeicher: ";
            freeMemoryLabel = "Unbenutzter: ";
            usedMemoryLabel = "Benutzter: ";
            javaExtensionLabel = "Java Erweiterung:";
            platformInfoLabel = "Plattform-Info: ";
            jvmRamLabel = "JVM RAM: ";
            localeInfoLabel = "lokale Infos: ";
            systemEncodingLabel = "Systemkodierung: ";

            errorInfoTitle = "Fehlerinformation";

            
            backLabel = "zurï¿½ck";
            viewLogLabel = "Log anschauen";
            systemInfoLabel = "Systeminformationen";
            settingsLabel = "Einstellungen";
            aboutLabel = "ï¿½ber";
            exitLabel = "Ausgang";
            hideLabel = "Verstecken";
            saveLabel = "Speichern";
            
            connectingLabel = "Verbinden mit JVM";
            checkingRamLabel = "ï¿½berprï¿½fen RAM";
            defraggingLabel = "Defragging";
            reallocatingRamLabel = "Wiederzuweisung RAM";
            recoveringRamLabel = "Wiederhergestellter RAM";
            doneLabel = "Fertig";
            boostingLabel = "Boosting";
    
            registerLabel = "Register";
            userIdLabel = "User id:";
            regKeyLabel = "Code";
            
            autoBoostLabel = "Auto-boost";
            quickBoostLabel = "Schnell Boost";
            startupBoostLabel="Startup Boost";        
            clearLabel = "Lï¿½schen alle";

            systemErrorLabel = "Systemfehler";
            localStorageErrorLabel = "Lokale Speicherstï¿½rung";

            lowMemoryAlertTitle = "Niedriger Speicherstatus-Alarm";
            lowMemoryAlertPrefix = "Dein unbenutzter Speicher ist unter";
            lowMemoryAlertSuffix = "Prozent. Bitte optimiere deine Anwendungen.";

            successLabel = "Erfolg!";
            failLabel = "Versagen";
            invalidRegCodeMessage = "Das Passwort ist ungï¿½ltig.";
            registrationThanksMessage = "Danke fï¿½r Ihre Registration.";
            restartMessage = "MemoryUp bitte wiederbeginnen, um es nutzen zu kï¿½nnen.";    

            retryCountLabel = "Anlï¿½ufe fï¿½r die Optimierung";
            intervalLabel = "Abstand zum auto-boost";

            logLabel = "Log";
            recoveredByLabel = "zurï¿½ckgewonnen von";
            setLogLengthLabel = "Setze boost log lï¿½nge auf";
            zeroValue = "0";
            fiveValue = "5";
            tenValue = "10";

            logLengthZeroMessage = "Die boost log lï¿½nge ist auf 0 gesetzt.";
            noBoostRecordMessage = "Es gibt keine Startaufzeichnung.";

            boostAtStartupLabel = "Boost beim MemoryUp startup";
            neverLabel = "nie";
            tenMinutesLabel = "10 Minuten";
            thirtyMinutesLabel = "30 Minuten";
            oneHourLabel = "1 Stunde";
            threeHoursLabel = "3 Stunden";

            selectLanguageLabel = "Sprache wï¿½hlen";
            warnRamLabel = "Warne mich wenn RAM knapp wird";
            fivePercentLabel = "5%";
            tenPercentLabel = "10%";
            fifteenPercentLabel = "15%";
            autoRecoverLabel = "automatische Wiederherstellung wenn Speicher knapp wird";
            basicSettingsLabel = "Basis";
            advancedSettingsLabel = "Erweiterte";
            largeCacheLabel = "zwinge das System den groï¿½en Cache zu benutzen";
            disableSwapLabel = "Verbiete den Austausch von Discs";
            autoAllocateThreadsLabel = "automatische Zuweisung kritischer Threads";
            removeDllLabel = "Unbenutzte DLL vom Speicher entfernen";
            disableTimestampsLabel = "Updatezeitstempel deaktivieren";
            yesLabel = "ja";
            noLabel = "nein";
            visitLabel = "Besuch";
            linkingErrorMessage = "Verbindungsstï¿½rung...";            

            defaultLabel = "Standardmï¿½ï¿½ig";
        } else if (languageCode.equals("2")) {
            systemCrashProtectionLabel="Crash di sistema di protezione";
            
            totalMemoryLabel = "Memoria Totale: ";
            freeMemoryLabel = "Memoria Libera: ";
            usedMemoryLabel = "Memoria in Uso: ";
            javaExtensionLabel = "Estensioni Java: ";
            platformInfoLabel = "Info Piattaforma: ";
            jvmRamLabel = "JVM RAM: ";
            localeInfoLabel = "Localizzazione: ";
            systemEncodingLabel = "Codifica Sistema: ";          
            
            errorInfoTitle = "Info Errore";


            backLabel = "Indietro";
            viewLogLabel = "Visualizza Log";
            systemInfoLabel = "Info Sistema";
            settingsLabel = "Impostazioni";
            aboutLabel = "Info";
            exitLabel = "Esci";
            hideLabel = "Nascondi";
            saveLabel = "Salva";
            
            connectingLabel = "Connessione JVM";
            checkingRamLabel = "Controllo RAM";
            defraggingLabel = "Deframmentazione";
            reallocatingRamLabel = "Ri-allocazione RAM";
            recoveringRamLabel = "Recupero RAM";
            doneLabel = "Completato";
            boostingLabel = "Boosting";
            
            registerLabel = "Registra";
            userIdLabel = "ID Utente:";
            regKeyLabel = "Codice";            

            autoBoostLabel = "Boost Automatico";
            quickBoostLabel = "Boost Rapido";
            startupBoostLabel="Boost all' Avvio";
            clearLabel = "Elimina";

            systemErrorLabel = "Errore Sistema";
            localStorageErrorLabel = "Errore memoria interna";

            lowMemoryAlertTitle = "Allarme memoria insuff";
            lowMemoryAlertPrefix = "La memoria libera ï¿½ sotto";
            lowMemoryAlertSuffix = "Percento. Si consiglia di ottimizzare le applicazioni.";

            successLabel = "Operazione riuscita!";
            failLabel = "Operazione fallita";
            invalidRegCodeMessage = "Il codice di registrazione non ï¿½ valido.";
            registrationThanksMessage = "Grazie per la registrazione.";
            restartMessage = "Riavviare MemoryUp affinchï¿½ le modifiche abbiano effetto.";    

            retryCountLabel = "Tentativi per riprovare l' ottimizzazione";
            intervalLabel = "Intervallo per auto-ottimizzare la RAM";

            logLabel = "Log";
            recoveredByLabel = "recuperati dal";
            setLogLengthLabel = "Imposta la lunghezza del Log di Boost a";
            zeroValue = "0";
            fiveValue = "5";
            tenValue = "10";

            logLengthZeroMessage = "La lunghezza del log ï¿½ impostata a 0.";
            noBoostRecordMessage = "Non ci sono salvataggi disponibili.";

            boostAtStartupLabel = "Boost all' avvio di MemoryUp";
            neverLabel = "Mai";
            tenMinutesLabel = "10 minuti";
            thirtyMinutesLabel = "30 minuti";
            oneHourLabel = "1 ora";
            threeHoursLabel = "3 ore";

            selectLanguageLabel = "Selezione lingua";
            warnRamLabel = "Avvisa se la RAM va sotto";
            fivePercentLabel = "5%";
            tenPercentLabel = "10%";
            fifteenPercentLabel = "15%";
            autoRecoverLabel = "Recupero automatico se la RAM va sotto";
            basicSettingsLabel = "Imp. Base";
            advancedSettingsLabel = "Imp. Avanzate";
            largeCacheLabel = "Forza il sistema ad usare una cache maggiore";
            disableSwapLabel = "Proibisci al kernel lo swap su disco";
            autoAllocateThreadsLabel = "Allocazione automatica thread critici";
            removeDllLabel = "Rimuovi le dll non usate dalla memoria";
            disableTimestampsLabel = "Disabilita aggiornamenti del time stamp";
            yesLabel = "Si";
            noLabel = "No";
            visitLabel = "Visita";
            linkingErrorMessage = "Errore di collegamento...";

            defaultLabel = "Predefinite";

        } else if (languageCode.equals("3")) {
            systemCrashProtectionLabel="Caída del sistema de protección";
            
            totalMemoryLabel = "Memoria Total: ";
            freeMemoryLabel = "Memoria Libre: ";
            usedMemoryLabel = "Memoria Usado: ";
            javaExtensionLabel = "Extension de Java: ";
            platformInfoLabel = "Info de Plantaforma: ";
            jvmRamLabel = "RAM de JVM: ";
            localeInfoLabel = "Info de Lugar: ";
            systemEncodingLabel = "Codificando el Sistema: ";          
            
            errorInfoTitle = "Info de Error";


            backLabel = "Atras";
            viewLogLabel = "Verificar Log";
            systemInfoLabel = "Info del Sistema";
            settingsLabel = "Ajustes";
            aboutLabel = "Sobre";
            exitLabel = "Salir";
            hideLabel = "Esconder";
            saveLabel = "Guardar";
            
            connectingLabel = "Conectando JVM";
            checkingRamLabel = "Chequeando RAM";
            defraggingLabel = "Defragging";
            reallocatingRamLabel = "Recolocando RAM";
            recoveringRamLabel = "Recuperando RAM";
            doneLabel = "Completado";
            boostingLabel = "Boosting";
            
            registerLabel = "Registrar";
            userIdLabel = "Id de Usuario:";
            regKeyLabel = "Contrasena"; 

            autoBoostLabel = "Boost Automatico";
            quickBoostLabel = "Boost Rapido";
            startupBoostLabel="Boost de Startup";
            clearLabel = "Limpiar";

            systemErrorLabel = "Error del Sistema";
            localStorageErrorLabel = "Error del Almacenaje Local";

            lowMemoryAlertTitle = "Alerta de Baja Memoria";
            lowMemoryAlertPrefix = "Su memoria libre esta bajo de";
            lowMemoryAlertSuffix = "porcentaje. Haga favor de optimizar sus aplicaciones.";

            successLabel = "Exitoso!";
            failLabel = "Fracasado";
            invalidRegCodeMessage = "Esta invalida la contrasena de registro.";
            registrationThanksMessage = "Gracias por su registro.";
            restartMessage = "Haga favor de reiniciar MemoryUp para ponerlo en funcion.";    

            retryCountLabel = "Veces para reintentar la optimizacion";
            intervalLabel = "Intervalo para optimizacion automï¿½tica de RAM";

            logLabel = "Log";
            recoveredByLabel = "Recuperado por";
            setLogLengthLabel = "Ajustar la longitud del registro de Boost a";
            zeroValue = "0";
            fiveValue = "5";
            tenValue = "10";

            logLengthZeroMessage = "La longitud del registro esta ajustada a 0.";
            noBoostRecordMessage = "No hay registro disponible de boost";

            boostAtStartupLabel = "Boost esta en Startup de MemoryUp";
            neverLabel = "Nunca";
            tenMinutesLabel = "10 minutos";
            thirtyMinutesLabel = "30 minutos";
            oneHourLabel = "1 hora";
            threeHoursLabel = "3 horas";

            selectLanguageLabel = "Seleccionar Idioma";
            warnRamLabel = "AAlertame si RAM esta bajo de";
            fivePercentLabel = "5%";
            tenPercentLabel = "10%";
            fifteenPercentLabel = "15%";
            autoRecoverLabel = "recuperacion automatica si RAM esta bajo de";
            basicSettingsLabel = "Basicos";
            advancedSettingsLabel = "Avanzados";
            largeCacheLabel = "Obligar al sietema usar cache grande";
            disableSwapLabel = "Prohibir nï¿½cleo en el disco intercambio";
            autoAllocateThreadsLabel = "Asignaciï¿½n automï¿½tica de hilos criticos";
            removeDllLabel = "Remover dll no usado de memoria";
            disableTimestampsLabel = "Deshabilitar sellos del tiempo actualizado";
            yesLabel = "Si";
            noLabel = "No";
            visitLabel = "Visitar";
            linkingErrorMessage = "Error de coneccion...";
            
            defaultLabel = "Por defecto";
        }
        
        // The vectors are created here, after the label step. loadLog clears and fills them, and
        // they stay empty when the log is skipped or has no records.
        logNames = new Vector();
        logTitles = new Vector();
        logValues = new Vector();

        // logLength is 5 unless loadSettings changed it. With logLengthCode "0" it is 0, the
        // log store is not opened at all, and the three vectors stay empty.
        if (logLength > 0) {
            try {
                // Like the settings store, this is created empty when it does not exist yet.
                logStore = openStore(logStoreName);
                // settingsRecordCount is reused here to hold the log store's record count.
                settingsRecordCount = logStore.getNumRecords();
            } catch (Exception ex) {
                alertManager.state = 0;
                alertManager.show(localStorageErrorLabel + "b");
                return;
            }
            if (settingsRecordCount > 0) {
                // At most logLength records are loaded, even if the store holds more.
                loadLog(logStore);
            }
            closeStore(logStore);
        }

        
    }

    /**
     * A new MenuScreen is built each time startApp runs, and it reads this instance's labels and
     * flags.
     */
    private void createMenuScreen() {
        menuScreen=new MenuScreen(this);
    }

    /**
     * The first screen depends on useCount, which the constructor has already incremented. With
     * 1000 the app runs as full version and opens the menu. With 10 or more it opens BoostScreen
     * with startup boost forced off, so the tenth counted launch goes there. With anything lower
     * it opens the menu. startApp can run again after a pause, and each run rebuilds menuScreen.
     */
    protected void startApp()
    {        
        if (useCount == 1000) {
            fullVersion = true;
            createMenuScreen();
            display.setCurrent(menuScreen);
        } else if (useCount >= 10) {
            fullVersion = false;
            startupBoostEnabled = false;
            createMenuScreen();
            boostScreen = new BoostScreen(this);
            display.setCurrent(boostScreen);
        } else {
            fullVersion = false;
            createMenuScreen();
            display.setCurrent(menuScreen);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }





    /**
     * Opens a record store, creating it if missing. On any failure it shows an alert tagged "c"
     * and returns null, and callers must cope with null.
     */
    private RecordStore openStore(String storeName) {

        try {
            return RecordStore.openRecordStore(storeName, true);            
        } catch (Exception e) {
            alertManager.state = 0;
            alertManager.show(localStorageErrorLabel + "c");
            return null;
        }
    }

    /**
     * A null store makes the call throw, and that exception is caught and reported like any close
     * failure, with tag "d".
     */
    private void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            alertManager.state = 0;
            alertManager.show(localStorageErrorLabel + "d");
        }
    }

    /**
     * deleteRecordStore throws if the store is missing or still open. Either case is reported as
     * an alert tagged "e" rather than thrown.
     */
    public final void deleteStore(String storeName) {
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
            alertManager.state = 0;
            alertManager.show(localStorageErrorLabel + "e");
        }
    }

    /**
     * Rebuilds the three log vectors from the store. Each entry is split at the first two '|'
     * characters, with the rest kept as the value. Any parse or read error is reported with tag
     * "g".
     */
    private void loadLog(RecordStore store) {
        try {
            ByteArrayInputStream byteInput = null;
            DataInputStream in = null;
            String tempText = null;
            logTitles.removeAllElements();
            logNames.removeAllElements();
            logValues.removeAllElements();

            // A null filter and comparator take every record, in an order the MIDP API leaves to
            // the implementation.
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            if (enumeration.numRecords() < 1) {
                return;
            }
            int loopTo = 0;
            // Example: 7 stored records with logLength 5 load 5 entries, while 3 records with
            // logLength 10 load 3.
            if (enumeration.numRecords() > logLength) {
                loopTo = logLength;
            } else {
                loopTo = enumeration.numRecords();
            }
            // each record is "title|name|value"
            for (int i = 1; i <= loopTo; i++) {
                
                byteInput = new ByteArrayInputStream(enumeration.nextRecord());
                in = new DataInputStream(byteInput);

                tempText = in.readUTF();
                String segment = "";

                // A record with fewer than two '|' characters makes indexOf return -1. substring
                // then throws, which ends up in the catch below.
                int firstPipeIndex = tempText.indexOf('|');
                segment = tempText.substring(0, firstPipeIndex);
                tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
                logTitles.addElement(segment);

                firstPipeIndex = tempText.indexOf('|');
                segment = tempText.substring(0, firstPipeIndex);
                tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
                logNames.addElement(segment);

                // The value is everything after the second '|', so it may itself contain '|'.
                logValues.addElement(tempText);
                byteInput.reset();

            }

            // The loop runs at least once, because numRecords is at least 1 and the constructor
            // calls this only when logLength is above 0. That keeps byteInput and in non-null
            // here.
            byteInput.close();
            in.close();
            enumeration.destroy();
        } catch (Exception e) {
            alertManager.state = 0;
            alertManager.show(localStorageErrorLabel + "g");
        }

    }

    /**
     * Appends one record per log entry in the same "title|name|value" form that loadLog parses.
     * Existing records in logStore are kept. logStore must be open when this runs. Errors are
     * reported with tag "h".
     */
    public final void saveLog() {
        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOutput);

            String tempText = "";
            
            for (int i = 0; i < logNames.size(); i++)
            {
                // The cast makes the first operand a String, so the '|' chars are appended as text
                // and not added as numbers.
                tempText = (String) logTitles.elementAt(i) + '|' + logNames.elementAt(i) + '|' + logValues.elementAt(i);

                out.writeUTF(tempText);
                out.flush();
                byte[] recordBytes = byteOutput.toByteArray();
                logStore.addRecord(recordBytes, 0, recordBytes.length);
                // The reset is needed so each record holds only the current entry. Without it,
                // toByteArray would repeat every earlier entry in each new record.
                byteOutput.reset();

            }
            
            byteOutput.close();
            out.close();
        } catch (Exception e) {
            alertManager.state = 0;
            alertManager.show(localStorageErrorLabel + "h");
        }

    }

    // the settings record holds thirteen '|'-separated codes
    private void loadSettings(RecordStore store) {

        // The fields come in this order: language, log length, retry count, interval, RAM warning,
        // auto-recover, startup boost, crash protection, large cache, disable swap, auto-allocate
        // threads, remove dll, disable timestamps. Example: "1|2|0|3|1|0|0|0|0|1|1|0|1" gives
        // German labels, logLength 10, autoOptimizeIntervalMs 3600000, ramWarnPercent 10 and
        // startup boost on.
        try {
            String tempText = null;




            // Only the first enumerated record is read. Any further records in the store are
            // ignored.
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            ByteArrayInputStream byteInput = new ByteArrayInputStream(enumeration.nextRecord());

            DataInputStream in = new DataInputStream(byteInput);

            tempText = in.readUTF();

            int firstPipeIndex = tempText.indexOf('|');
            // If a '|' is missing, indexOf gives -1 and substring throws. Fields parsed before
            // that point stay set, later ones keep "NA", and the alert uses tag "f".
            languageCode = tempText.substring(0, firstPipeIndex);
            
            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            
            firstPipeIndex = tempText.indexOf('|');
            logLengthCode = tempText.substring(0, firstPipeIndex);
            // An unrecognised code leaves logLength at its earlier value, 5 by default.
            if (logLengthCode.equals("0")) {
                logLength = 0;
            } else if (logLengthCode.equals("1")) {
                logLength = 5;
            } else if (logLengthCode.equals("2")) {
                logLength = 10;
            }

            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());

            firstPipeIndex = tempText.indexOf('|');
            retryCountCode = tempText.substring(0, firstPipeIndex);
            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            firstPipeIndex = tempText.indexOf('|');


            intervalCode = tempText.substring(0, firstPipeIndex);

            if (intervalCode.equals("0")) {
                autoOptimizeIntervalMs = 0;
            } else if (intervalCode.equals("1")) {
                autoOptimizeIntervalMs = 600000;
            } else if (intervalCode.equals("2")) {
                autoOptimizeIntervalMs = 1800000;
            } else if (intervalCode.equals("3")) {
                autoOptimizeIntervalMs = 3600000;
            } else if (intervalCode.equals("4")) {
                autoOptimizeIntervalMs = 10800000;
            }

            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            
            firstPipeIndex = tempText.indexOf('|');
            warnRamCode = tempText.substring(0, firstPipeIndex);

            if (warnRamCode.equals("0")) {
                ramWarnPercent = 5;
            } else if (warnRamCode.equals("1")) {
                ramWarnPercent = 10;
            } else if (warnRamCode.equals("2")) {
                ramWarnPercent = 15;
            }

            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            
            firstPipeIndex = tempText.indexOf('|');
            autoRecoverCode = tempText.substring(0, firstPipeIndex);
                        
            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            
            firstPipeIndex = tempText.indexOf('|');
            startupBoostCode = tempText.substring(0, firstPipeIndex);

            // Only "0" enables startup boost, and any other code turns it off.
            if (startupBoostCode.equals("0")) {
                startupBoostEnabled = true;
            } else {
                startupBoostEnabled = false;
            }

            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            firstPipeIndex = tempText.indexOf('|');
            crashProtectionCode = tempText.substring(0, firstPipeIndex);


            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            firstPipeIndex = tempText.indexOf('|');
            largeCacheCode = tempText.substring(0, firstPipeIndex);

            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            firstPipeIndex = tempText.indexOf('|');
            disableSwapCode = tempText.substring(0, firstPipeIndex);

            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            firstPipeIndex = tempText.indexOf('|');
            autoAllocateThreadsCode = tempText.substring(0, firstPipeIndex);

            tempText = tempText.substring(firstPipeIndex + 1, tempText.length());
            firstPipeIndex = tempText.indexOf('|');
            removeDllCode = tempText.substring(0, firstPipeIndex);

            // The last field has no trailing '|', so it takes the rest of the string.
            disableTimestampsCode = tempText.substring(firstPipeIndex + 1, tempText.length());

            byteInput.close();
            in.close();
            enumeration.destroy();
        } catch (Exception e) {
            alertManager.state = 0;
            alertManager.show(localStorageErrorLabel + "f");
        }

    }

    // inserts a comma every three digits from the right
    public static String formatNumber(String text) {
        // Expects a string of digits. Example: "1234567" has length 7, so the branch for more than
        // 6 applies: "1" + ",234" + ",567" gives "1,234,567". Text of 3 or fewer characters is
        // returned unchanged.
        String formattedText = null;

        int textSize = text.length();
        if (textSize > 12) {
            formattedText = text.substring(0, textSize - 12);
            formattedText = formattedText + ',' + text.substring(textSize - 12, textSize - 9);
            formattedText = formattedText + ',' + text.substring(textSize - 9, textSize - 6);
            formattedText = formattedText + ',' + text.substring(textSize - 6, textSize - 3);
            formattedText = formattedText + ',' + text.substring(textSize - 3, textSize);
        } else if (textSize > 9) {
            formattedText = text.substring(0, textSize - 9);
            formattedText = formattedText + ',' + text.substring(textSize - 9, textSize - 6);
            formattedText = formattedText + ',' + text.substring(textSize - 6, textSize - 3);
            formattedText = formattedText + ',' + text.substring(textSize - 3, textSize);
        } else if (textSize > 6) {
            formattedText = text.substring(0, textSize - 6);
            formattedText = formattedText + ',' + text.substring(textSize - 6, textSize - 3);
            formattedText = formattedText + ',' + text.substring(textSize - 3, textSize);
        } else if (textSize > 3) {
            formattedText = text.substring(0, textSize - 3);
            formattedText = formattedText + ',' + text.substring(textSize - 3, textSize);
        } else {
            formattedText = text;
        }

        return formattedText;
    }

    /**
     * Writes recordData as one writeUTF record and then closes useTimeStore. The store must be
     * open on entry, and errors are only printed to the console.
     */
    public final void saveUseCount(String recordData) {
        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOutput);
            out.writeUTF(recordData);
            
            out.flush();
            byte[] recordBytes = byteOutput.toByteArray();
            // The constructor deletes and reopens the store just before this call, so this record
            // gets ID 1, which the next launch reads.
            useTimeStore.addRecord(recordBytes, 0, recordBytes.length);
            byteOutput.close();
            out.close();

            closeStore(useTimeStore);
        } catch (Exception e) {
            System.out.println(e.toString());
            return;
        }

    }
}
