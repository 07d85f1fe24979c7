/*
 * Builds and drives the main window of a media encoder: input and output preview panes with two VU
 * meters, clip information and settings panels, recording buttons, a progress indicator and a menu
 * bar. The constructor creates the engine, loads saved preferences and clip properties, builds the
 * GUI and then opens the session dialog. Menu and button events go through actionPerformed and
 * itemStateChanged to the Menu* methods. MenuStart hands the run to an EngineRunner thread, and
 * the engine reports back through the listener methods with preview frames, VU levels, progress,
 * stats and completion; two ImageUpdater threads draw the preview frames. The flags encoding,
 * openSession and encodingComplete hold the state, and UpdateMenu must be called after they change
 * so the controls match it.
 */
import com.altarel.jg2encsdk.JRMASDK;
import com.altarel.jg2encsdk.Stats;
import javax.swing.JButton;
import javax.swing.UIManager;

import java.awt.CheckboxGroup;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * The frame is the listener for its own controls, its window, the engine, the external control
 * processes, the preview windows and the config panels, so every callback lands on this one
 * object. On an encoding failure, EngineErrorOccurred and EngineDone are called from the
 * EngineRunner thread rather than from the event thread.
 */
public class Main extends Frame implements ActionListener,
    WindowListener,
    ItemListener,
    MouseListener,
    EngineEventListener,
    ProcessListener,
    PreviewWinListener,
    EngineConfigListener
{
    //
    // Engine
    //
    BatchMediaConverter engine;
    /**
     * Null until MenuStats_imp first creates one. A hidden dialog is replaced by a new one rather
     * than shown again, and EngineStatsReady and EngineConfigChanged update it only when it is
     * non-null.
     */
    StatsDialog statsDialog;
    /**
     * Full device list from the engine, refreshed by DetectCaptureDevices;
     * EnsureCaptureDeviceSanity splits the two lists below out of it by device type, 1 for audio
     * and 2 for video.
     */
    CaptureDeviceList captureDeviceList;
    CaptureDeviceList audioCaptureDevices;
    CaptureDeviceList videoCaptureDevices;
    /**
     * Non-null only while MenuStop is showing its confirmation, so that EngineDone can dispose it
     * if the run ends before the user answers.
     */
    OKCancelDialog stopEncodingDialog;
    /**
     * Both sets are filled once by engine.GetCodecInfo in the constructor.
     */
    CodecSet audioCodecs;       // Describes supported audio codecs
    CodecSet videoCodecs;       // Describes supported video codecs

    /**
     * MenuStart sets both when a run begins. EngineDone formats startDate and subtracts time0 from
     * the current time to get the run length; for example, 95,400 ms becomes 95 seconds.
     */
    Date startDate;
    long time0;

    //
    // Controls
    //
    Label encodedOutputLabel;
    GridBagLayout layout;
    /**
     * EnginePercentDone updates it, and MenuOpen and EngineDone reset it to 0.
     */
    ProgressIndicator progressIndicator;
    TargetAudiencePanel targetAudiencePanel;
    /**
     * EngineErrorOccurred sets it before EngineDone runs. EngineDone shows an error dialog instead
     * of final stats while it is true, then clears it for the next run.
     */
    private boolean engineErrorOccurred = false;
    /**
     * These record whether EnsureCaptureDeviceSanity found at least one audio or video capture
     * device, and both are passed to the session dialog.
     */
    boolean audioCaptureAvailable;
    boolean videoCaptureAvailable;
    LabelPanel buttonBox;
    MenuItem fileOpenMenuItem;
    MenuItem fileCloseMenuItem;
    MenuItem fileQuitMenuItem;
    MenuItem controlsStartMenuItem;
    MenuItem controlsStopMenuItem;
    MenuItem controlsPlayMenuItem;
    CheckboxMenuItem viewSSIMenuItem;
    CheckboxMenuItem viewSEOMenuItem;
    CheckboxMenuItem viewSAUMenuItem;
    MenuItem viewStatsMenuItem;
    MenuItem settingsSVFMenuItem;
    MenuItem settingsSASMenuItem; 
    MenuItem settingsVcapMenuItem;
    MenuItem settingsVolumeMenuItem;
    MenuItem settingsPreferencesMenuItem;
    CheckboxMenuItem settingsCropEnabledMenuItem;
    MenuItem settingsCropSettingsMenuItem;

    MenuItem targetSettingsVideoMenuItem;   
    MenuItem targetSettingsAudioMenuItem;   
    /**
     * There is one radio-like item per target audience, indexed like
     * sessionPrefs.targetAudienceInfo; the same index is the audience number passed to
     * engine.SetPreviewAudience.
     */
    CheckboxMenuItem previewMenuItems[];

    MenuItem helpAboutMenuItem;    
    MenuItem helpGeneralMenuItem;    
    Menu fileMenu;
    Menu controlsMenu;
    Menu viewMenu;
    Menu settingsMenu;
    Menu helpMenu;
    Menu targetSettingsMenu;
    Menu previewMenu;
    MenuBar mb;
    LabelComponent preEncodePreview;
    /**
     * Built during field initialisation, before the constructor body runs, so the constructor can
     * add it and set its crop region straight away.
     */
    CropSelector preEncodePreviewWin = new CropSelector(this);
    LabelComponent postEncodePreview;
    PreviewWin postEncodePreviewWin = new PreviewWin(this);
    Panel volumeLevel;
    SessionPropertiesPanel sessionPropertiesPanel;
    AVFormatPanel avFormatPanel;
    FileTypePanel fileTypePanel;
    /**
     * Level meters fed by EngineHasPreparedVU; EngineRunner resets them when a run ends.
     */
    VU vuLeft;
    VU vuRight;
    /**
     * Null until the first preview frame of each kind arrives; after that, one long-lived thread
     * per pane draws each new frame.
     */
    ImageUpdater preEncodeUpdater;
    ImageUpdater postEncodeUpdater;
    /**
     * These mirror the Controls menu items, and UpdateMenu enables and disables each button
     * together with its menu item.
     */
    JButton startButton;
    JButton stopButton;
    JButton playButton;

    //
    // Our worker classes
    //
    static class ImageUpdater extends Thread {
        private Main outer;

        /**
         * Latest frame size and pixel buffer. SetParams replaces all three together, and run reads
         * them under the same lock.
         */
        int width;          
        int height;
        int buffer[];
        String audience;
        /**
         * The pane to draw into, and the View menu item whose check state decides whether frames
         * are drawn at all.
         */
        PreviewWin window;
        CheckboxMenuItem item;
        
        // Parameters must all be set.  There is no default initializer.  You
        // must call SetParams() if the param list changes

        ImageUpdater(Main outer, int width, int height, int buffer[], PreviewWin window, CheckboxMenuItem item) {
            this.outer = outer;
            this.item = item;
            this.width = width;
            this.height = height;
            this.buffer = buffer;
            this.window = window;
        }

        /**
         * Synchronized with run, so a call waits until run is parked in wait() and can never swap
         * the buffer halfway through a SetImage call.
         */
        synchronized void SetParams(int width, int height, int buffer[]) {
            this.width = width;
            this.height = height;
            this.buffer = buffer;
        }

        // Called from any thread
        public synchronized void PauseAnimation()
        {
            // paused lives on the Main instance, so pausing either updater stops drawing in both
            // panes; run reads the flag only between frames.
            outer.paused = true;
        }

        // Called from any thread
        public synchronized void ResumeAnimation()
        {
            // Clearing the flag and notifying makes run redraw the current frame right away
            // instead of waiting for the next engine frame.
            outer.paused = false;
            wakeUp();
        }

        // Called from any thread. Main thread calls this when new frame is ready
        public synchronized void wakeUp() {
            // Because this method is synchronized, a call made while run is drawing blocks until
            // run waits again, so the notify is not lost.
            notifyAll();
        }

        // Called in our thread.  We just sit around and wait for intermittent updates
        public synchronized void run() {
            // Clears any pause left over from before the thread started. The loop draws once
            // immediately with the constructor's buffer, then once per wake-up.
            outer.paused = false; 
            while (true) {
                if (!outer.paused) {
                    // While the item is unchecked or animation is paused, frames are skipped, not
                    // queued.
                    if (item.getState()) {
                        window.SetImage(width, height, buffer);
                    } 
                }
                // wait releases the monitor so that SetParams and wakeUp can get in; an interrupt
                // is the only way out of the loop.
                try {
                    wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Thread for the current encoding run; MenuStart replaces it with a new one each time.
     */
    EngineRunner runner;

    // Thread whose sole purpose is to run the engine and request the
    // start of encoding.  We need this because we don't want this
    // to cause the GUI thread from blocking  
    //------------------------------------------------------------------------
    static class EngineRunner extends Thread {
        private Main outer;
        BatchMediaConverter cvt;

        EngineRunner(Main outer, BatchMediaConverter cvt) {
            this.outer = outer; 
            this.cvt = cvt;
        }

        public void run() {
            // Lowest priority, so the engine loop leaves CPU time to the event thread that draws
            // previews and handles Stop.
            setPriority(Thread.MIN_PRIORITY);

            try {
                // PrepareToEncode runs before Encode, and both run on this thread, off the GUI
                // thread. On success this thread does not call EngineDone itself.
                cvt.PrepareToEncode();
                cvt.Encode();
            } catch (EncodingError e) {
                // Codes other than the four listed below keep the engine's own message after the
                // unknown-error prefix.
                String str = "Unknown encoding error : " + e.mesg;
                if (e.error == 0x80040044) {
                    str = "Failed to connect to server";
                } else if (e.error == 0x80040242) {
                    str = 
                        "Mono source input can not be encoded with stereo format.  Please choose a different audio format";
                } else if (e.error == 0x8004004d) {
                    str = "Server Disconnected";
                } else if (e.error == 0x8004025b) {
                    str = "Final merge failed.  The temporary area or the destination partition may be full";
                }
                // The error is recorded before EngineDone runs, so EngineDone shows the error
                // dialog instead of final stats.
                outer.EngineErrorOccurred(e.error, str);
                outer.EngineDone();
            } catch (AuthenticationError e) {
                // 2121 is the marker that EngineDone checks to show the upsell dialog instead of a
                // plain error dialog.
                outer.EngineErrorOccurred(2121, e.mesg);
                outer.EngineDone();
            }
            // The meters are zeroed after both success and a caught error, so they do not stay
            // frozen at the last level.
            outer.vuLeft.reset();
            outer.vuRight.reset();
        }
    }

    /**
     * Resubmits the saved registration details in the background; the constructor starts it when
     * an earlier submission has not completed.
     */
    static class EregHandler extends Thread {
        private Main outer;

        public void run() {
            try {
                // eregDone takes whatever DoEreg returns. A chance is used up only when the call
                // returns normally, whether or not it reports success; any throw leaves the counts
                // alone.
                outer.sessionPrefs.eregDone =
                    outer.engine.DoEreg(outer.sessionPrefs.eregEmail,
                                        outer.sessionPrefs.eregCountry,
                                        outer.sessionPrefs.eregZip,
                                        outer.sessionPrefs.eregInform);
                --outer.sessionPrefs.eregChancesRemaining ;
                
            } catch (Exception e) {
                // If anything at all goes wrong, trap it and just don't report the eREG.
                // We have no reason to mess up the parent window.  We will have another
                // chance later.
                
                return;
            } catch (Error e) {
                return;
            }
            
            // Reached only after a call that returned, so the new done flag and the reduced chance
            // count reach disk. A failed save is ignored and the values stay in memory only.
            try {
                outer.sessionPrefs.Save();
            } catch (Exception e) {
                // ignored
            }
        }

        EregHandler(Main outer) {
            this.outer = outer;
        }
    }

    //------------------------------------------------------------------------
    
    // Holds statistics for current clip
    // ---------------------------------
    Stats stats = new Stats();

    //
    // State variables
    // ---------------

    boolean openSession = false;        // any session open and active?
    /**
     * encoding is true from MenuStart until EngineDone, openSession from the first non-cancelled
     * MenuOpen, and encodingComplete from the first finished run, which enables Play and the
     * overwrite prompts.
     */
    boolean encoding = false;           // currently encoding?
    boolean encodingComplete = false;   // has encoding completed at least once
    /**
     * Set and cleared by ProcessStarted and ProcessFinished.
     */
    boolean videoControlRunning = false;        // Is videoControl running?
    boolean audioControlRunning = false;        // Is audioControl running?
    /**
     * Shared by both ImageUpdater threads; see PauseAnimation.
     */
    boolean paused = false;             // is the preview animation paused?

    /**
     * windowClosing sets it during a run, and EngineDone then saves and exits; cancelling the stop
     * confirmation clears it.
     */
    boolean quitDesired;
    /**
     * Counts preview callbacks of both kinds together; every 50th callback requests garbage
     * collection.
     */
    int previewFrameNumber;

    /**
     * Last frame sizes seen for each pane. Both start at 0, so the first frame always triggers
     * accomodatePreviewWindows, and so does any later size change.
     */
    int preEncodeImageWidth;
    int postEncodeImageWidth;
    int preEncodeImageHeight;
    int postEncodeImageHeight;

    /**
     * EngineErrorOccurred stores these, and EngineDone shows them.
     */
    int engineErrorCode;
    String engineErrorString;

    // The settings associated with this "project" that need to be saved
    //---------------------------------------------------------------------
    EncodingSessionPreferences sessionPrefs;
    /**
     * Clip metadata, loaded from disk or defaulted, edited through sessionPropertiesPanel and
     * saved by saveAndQuit.
     */
    EncodingSessionProperties properties;

    // Constructor.  Creates the GUI
    //---------------------------------------------------------------------
    Main()
    {
        // The real title is set after the engine exists, because it depends on
        // JRMASDK.getIsLkeyValid.
        super("");

        try {
            // The engine has to exist before anything else, since the audience list, the GUI
            // sizing and UpdateMenu all query it. Product expiry or a failed codec lookup ends the
            // process with status 1.
            engine = new BatchMediaConverter();
            engine.SetListener(this);
            engine.SetIsGUI(true);
            audioCodecs = new CodecSet();
            videoCodecs = new CodecSet();
            engine.GetCodecInfo(audioCodecs, videoCodecs);
        } catch (ProductExpiredError e) {
            System.out.println("This product has expired.  For information on purchasing a new version\n" +
                               "of the " + Version.name + " please visit http://www.vendor.example");
            System.exit(1);
        } catch (EncodingError e) {
            e.printStackTrace();
            System.exit(1);
        }

        // Full or free product name, depending on the license key
        setTitle(JRMASDK.getIsLkeyValid() ? Version.name : Version.freename);

        try {

            // Any failure to install this look and feel, including a missing class, ends the
            // program. It affects only the Swing buttons; the rest of the window is AWT.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");

        } catch (Exception e) {
            System.out.println(e.getMessage());
            System.exit(1);
        } catch (Error e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }

        try {
            // A missing or unreadable preferences file falls back to defaults instead of failing.
            sessionPrefs = EncodingSessionPreferences.Load();
        } catch (Exception e) {
            sessionPrefs = new EncodingSessionPreferences();
        }

        // A null or empty audience list, or one whose first entry is null, is refilled from the
        // engine; if that fails the program exits, since the preview menu and the audience panel
        // are built from this list.
        if (sessionPrefs.targetAudienceInfo == null
            || sessionPrefs.targetAudienceInfo.length == 0
            || sessionPrefs.targetAudienceInfo[0] == null) {
            //
            // No target audiences stored yet, ask the engine for them
            //
            try {
                sessionPrefs.targetAudienceInfo = engine.getTargetAudienceList();
            } catch (EncodingError e) {
                System.out.println("fatal error:  failed to retrieve target audiences");
                System.exit(1);
            }
        }

        try {
            // Same fallback for clip properties: any load failure gives a fresh default object.
            properties = EncodingSessionProperties.Load();
        } catch (Exception e) {
            properties = new EncodingSessionProperties();
        }

        //
        // Set up all the GUI controls
        //
        // The top row holds the input preview, the VU meters and the
        // encoded output preview.  Below it are the clip information and the
        // settings panels, and at the bottom the recording controls and the
        // progress indicator.

        addWindowListener(this);

        //--------------------------------------------------------------------------
        // Assemble our main gridbag layout
        //--------------------------------------------------------------------------

        //----------------------------------------------------------------------------
        layout = new GridBagLayout();
        setLayout(layout);
        setFont(FontMgr.regularFont);

        // Columns have 4-pixel margins and two content columns separated by a 10-pixel gap; only
        // column 1 is weighted, so it takes any extra width. Rows have 4-pixel margins, a
        // 100-pixel minimum top row, and two more content rows separated by 3-pixel gaps.
        int[] widths = { 4, 0, 10, 0, 4 };
        int[] heights = { 4, 100, 3, 10, 3, 10, 4 };
        double[] weightsx = { 0.0, 1.0, 0.0, 0.0, 0.0 };
        // By these layout weights alone, row 1 (1.0) gets two parts of extra height for every one
        // part row 3 (0.5) gets; for example, 90 extra pixels split into 60 and 30.
        double[] weightsy = { 0.0, 1.0, 0.0, 0.5, 0.0 };
        layout.columnWidths = widths;
        layout.rowHeights = heights;
        layout.columnWeights = weightsx;
        layout.rowWeights = weightsy;

        //---------------------------------------
        // Create video panel
        //---------------------------------------
        Panel topPart = new Panel();
        add(topPart);

        GridBagLayout topLayout = new GridBagLayout();
        topPart.setLayout(topLayout);

        // Three-pixel spacers surround three content columns. Columns 1 and 5 are weighted 1.0 and
        // share extra width equally, while column 3 keeps its preferred width.
        double[] topColWeights = { 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0};
        double[] topRowWeights = { 0.0, 1.0, 0.0};
        int[] topColWidths = { 3, 0, 3, 0, 3, 0, 3};
        int[] topRowHeights = { 3, 0, 3};
        topLayout.columnWeights = topColWeights;
        topLayout.rowWeights = topRowWeights;
        topLayout.columnWidths = topColWidths;
        topLayout.rowHeights = topRowHeights;

        layout.setConstraints(topPart, new EZC(1, 1, 5, 1, GridBagConstraints.BOTH));

        // Attach preencode Preview window
        //-------------------------------
        Panel previewPanel = new Panel();
        Label tlabel;
        {
            GridBagLayout previewLayout = new GridBagLayout();
            // Only the first column and row are weighted, so the preview grows and its caption row
            // stays at its preferred height.
            double[] tw = { 1.0, 0.0 };
            previewLayout.columnWeights = tw;
            previewLayout.rowWeights = tw;

            previewPanel.setLayout(previewLayout);
            previewPanel.add(preEncodePreviewWin);
            // The crop region starts as the whole frame in the saved video dimensions.
            preEncodePreviewWin.setCropRegion(0, 0, sessionPrefs.videoDimensions.width, sessionPrefs.videoDimensions.height);

            previewLayout.setConstraints(preEncodePreviewWin, new EZC(0, 0, GridBagConstraints.BOTH));

            previewPanel.add(tlabel = new Label("Input Source"));
            previewLayout.setConstraints(tlabel, new EZC(0, 1, GridBagConstraints.BOTH));

        }
        topPart.add(previewPanel);
        topLayout.setConstraints(previewPanel, new EZC(1,1,GridBagConstraints.BOTH,GridBagConstraints.EAST));

        // Main VU meter
        //--------------------------------------------------
        {
            // Contains two vu meters and their labels
            double[] vuRowWeights = { 0.0, 1.0, 0.0 };
            // Ten pixels of padding above and below, 4-pixel margins and a 4-pixel gap between the
            // two meter columns; row 1 carries the weight so the meters stretch vertically.
            int[] vuRowHeights = { 10, 0, 3, 0, 10 };
            int[] vuColumnWidths = { 4, 0,  4, 0, 4 };

            GridBagLayout vuLayout = new GridBagLayout();
            vuLayout.rowWeights = vuRowWeights;
            vuLayout.columnWidths = vuColumnWidths;
            vuLayout.rowHeights = vuRowHeights;

            Panel vuPanel = new Panel();
            vuPanel.setLayout(vuLayout);

            vuPanel.add(tlabel = new Label("L"));
            vuLayout.setConstraints(tlabel, new EZC(1, 3, GridBagConstraints.NONE));
            tlabel.setAlignment(Label.CENTER);
            tlabel.setForeground(Color.red);

            vuPanel.add(vuLeft = new VU());
			vuPanel.add(tlabel = new Label("R"));
            tlabel.setForeground(Color.red);
            vuLayout.setConstraints(tlabel, new EZC(3, 3, GridBagConstraints.NONE));
            tlabel.setAlignment(Label.CENTER);
			vuPanel.add(vuRight = new VU());
            vuLayout.setConstraints(vuRight, new EZC(3, 1, GridBagConstraints.VERTICAL,GridBagConstraints.CENTER));
            vuLayout.setConstraints(vuLeft, new EZC(1, 1, GridBagConstraints.VERTICAL,GridBagConstraints.CENTER));
			topPart.add(vuPanel);
			topLayout.setConstraints(vuPanel, new EZC(3, 1, GridBagConstraints.VERTICAL,GridBagConstraints.CENTER));
        }

        // The variable is reused for the output pane; the first panel has already been added to
        // topPart.
        previewPanel = new Panel();
        {
            GridBagLayout previewLayout = new GridBagLayout();
            {
                double[] tw = { 1.0, 0.0 };
                previewLayout.columnWeights = tw;
                previewLayout.rowWeights = tw;
            }
            previewPanel.setLayout(previewLayout);

            previewPanel.add(postEncodePreviewWin);

            previewLayout.setConstraints(postEncodePreviewWin, new EZC(0, 0, GridBagConstraints.BOTH));

            previewPanel.add(encodedOutputLabel = new Label("Encoded Output"));
            previewLayout.setConstraints(encodedOutputLabel, new EZC(0, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST));
            encodedOutputLabel.setAlignment(Label.RIGHT);
        }
        topPart.add(previewPanel);
        topLayout.setConstraints(previewPanel, new EZC(5, 1, GridBagConstraints.BOTH));

        //---------------------------------------
        // SessionPropertiesPanel
        //---------------------------------------
        sessionPropertiesPanel = new SessionPropertiesPanel(sessionPrefs);
        // Fills the fields from the loaded properties; Update later copies the user's edits back
        // into properties.
        sessionPropertiesPanel.setValues(properties);
        LabelComponent tPanel;
        add(tPanel = new LabelComponent("Media Clip Information", sessionPropertiesPanel));
        layout.setConstraints(tPanel, new EZC(1,3,1,1,GridBagConstraints.BOTH));
        

        //---------------------------------------
        // Settings panel 
        //---------------------------------------
        Panel rhs;


        add(rhs = new Panel());
        layout.setConstraints(rhs, new EZC(3,3,1,1,GridBagConstraints.BOTH));
        SimpleGridLayout rhsLayout = new SimpleGridLayout();
        rhs.setLayout(rhsLayout);

        // All three panels share sessionPrefs and receive this frame; fileTypePanel is also given
        // targetAudiencePanel.
        targetAudiencePanel = new TargetAudiencePanel(sessionPrefs,this);
        rhs.add(targetAudiencePanel);

        avFormatPanel = new AVFormatPanel(sessionPrefs,this);
        rhs.add(avFormatPanel);

        fileTypePanel = new FileTypePanel(sessionPrefs, targetAudiencePanel ,this);
        rhs.add(fileTypePanel);

        //----------------------------------------------
        // Progress indicator (bottom right)
        LabelPanel progressPanel = new LabelPanel("Progress Indicator");
        progressPanel.setPanel(progressIndicator = new ProgressIndicator());
        add(progressPanel);
        layout.setConstraints(progressPanel, new EZC(3,5,1,1,GridBagConstraints.BOTH));
        
        // Recording controls (bottom left)

        buttonBox = new LabelPanel("Recording Controls");
        add(buttonBox);
        layout.setConstraints(buttonBox, new EZC(1,5,1,1,GridBagConstraints.BOTH));

        // One row of three equal cells for Start, Stop and Play, with 3-pixel gaps.
        GridLayout buttonLayout = new GridLayout(1,3);
        buttonLayout.setHgap(3);
        buttonLayout.setVgap(3);
        buttonBox.panel.setLayout(buttonLayout);

        buttonBox.panel.add(startButton = new JButton("Start"));
        startButton.addActionListener(this);

        buttonBox.panel.add(stopButton = new JButton("Stop"));
        stopButton.addActionListener(this);

        buttonBox.panel.add(playButton = new JButton("Play"));
        playButton.addActionListener(this);

        //--------------------------------------------------------------------------


        CreateMenu();
        // CreateMenu must run first, because UpdateMenu toggles the menu items it creates as well
        // as the buttons created above.
        UpdateMenu();

        setMenuBar(mb);

        // Seeded from the clock, so the window opens at a different offset on each launch. Each
        // coordinate is the absolute value of a random int modulo 400; for example, 1234567 gives
        // 167.
        Random r = new Random();
        r.setSeed((new Date()).getTime());
        setLocation(Math.abs(r.nextInt()) % 400, 
                    Math.abs(r.nextInt()) % 400);
        // pack sizes the frame to the preview sizes that accomodatePreviewWindows set inside
        // CreateMenu; show is the older AWT call that displays it.
        pack();
        show();

        //
        // Now if all is successful, and there is no registration
        // info yet, do the registration pitch
        //
        if (sessionPrefs.eregSubmitted == false) {
            // With no registration submitted yet, the registration dialog is shown; the last
            // argument is true when no valid licence key is present.
            new EregDialog(this,
                           sessionPrefs,
                           !JRMASDK.getIsLkeyValid());
        } else if (sessionPrefs.eregSubmitted == true
                   && sessionPrefs.eregDone == false
                   && sessionPrefs.eregChancesRemaining > 0)   {
            // A submitted but unfinished registration is retried in the background while chances
            // remain, and anything thrown while starting the thread is swallowed.
            try {
                new Thread(new EregHandler(this)).start();
            } catch (Exception e) {
                // if anything goes wrong, do nothing
            } catch (Error e) {
            }
        }

        // The session dialog opens straight away, so the user begins by choosing a source.
        MenuOpen();
    }

    //--------------------------------------------------------------------------
    // worker methods.  Note that some public methods are called by menuItems
    //--------------------------------------------------------------------------

    void DetectCaptureDevices()
    {
        // The overlay is stopped before the engine is queried, and the stored device numbers are
        // then checked against the fresh list.
        preEncodePreviewWin.StopOverlay();
        captureDeviceList = engine.GetCaptureDevices();
        EnsureCaptureDeviceSanity();
    }

    // sets all items in main menu bar
    void setMenuBarEnabled(boolean newval)
    {
        fileMenu.setEnabled(newval);
        controlsMenu.setEnabled(newval);
        viewMenu.setEnabled(newval);
        settingsMenu.setEnabled(newval);
        helpMenu.setEnabled(newval);
    }

    //---------------------------------------------------------------------------------
    // Create Menu
    //---------------------------------------------------------------------------------
    void CreateMenu()
    {
        mb = new MenuBar();

        // Create the menu items
        fileOpenMenuItem = new MenuItem("New Session...");
        fileQuitMenuItem = new MenuItem("Quit");
        controlsStartMenuItem = new MenuItem("Start Encoding");
        controlsStopMenuItem = new MenuItem("Stop Encoding");
        controlsPlayMenuItem = new MenuItem("Play");
        viewStatsMenuItem = new MenuItem("Statistics...");
        viewSSIMenuItem = new CheckboxMenuItem("Show Input Source");
        viewSEOMenuItem = new CheckboxMenuItem("Show Encoded Output");
        viewSAUMenuItem = new CheckboxMenuItem("Show Audio Meter");
        settingsPreferencesMenuItem = new MenuItem("Preferences...");
        settingsSVFMenuItem = new MenuItem("Set Video Format");
        settingsSASMenuItem = new MenuItem("Set Audio Source");
        settingsVcapMenuItem = new MenuItem("Video Capture Control...");
        settingsVolumeMenuItem = new MenuItem("Audio Capture Control...");
        settingsCropEnabledMenuItem = new CheckboxMenuItem("Cropping Enabled");
        settingsCropSettingsMenuItem = new MenuItem("Crop Settings");

        targetSettingsVideoMenuItem = new MenuItem("for Video Clips...");
        targetSettingsAudioMenuItem = new MenuItem("for Audio Clips...");
        helpAboutMenuItem = new MenuItem("About...");    
        helpGeneralMenuItem = new MenuItem("General...");    
        // Check states start from the saved preferences; MenuSSI, MenuSEO and MenuStart read them
        // back later.
        viewSSIMenuItem.setState(sessionPrefs.prePreviewEnabled);
        viewSEOMenuItem.setState(sessionPrefs.postPreviewEnabled);
        viewSAUMenuItem.setState(sessionPrefs.volumeLevelEnabled);

        fileMenu = new Menu("File");
        fileMenu.add(fileOpenMenuItem);
        fileOpenMenuItem.addActionListener(this);
        fileOpenMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_N));
        fileMenu.addSeparator();
        fileMenu.add(fileQuitMenuItem);
        fileQuitMenuItem.addActionListener(this);
        fileQuitMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_Q));
		
        controlsMenu = new Menu("Controls");
        controlsMenu.add(controlsStartMenuItem);
        controlsStartMenuItem.addActionListener(this);
        controlsStartMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_B));
        controlsMenu.add(controlsStopMenuItem);
        controlsStopMenuItem.addActionListener(this);
        controlsStopMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_E));
        controlsMenu.add(controlsPlayMenuItem);
        controlsPlayMenuItem.addActionListener(this);
        controlsPlayMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_P));

        // The true argument makes this a tear-off menu. Items start unchecked, so no audience is
        // previewed until the user picks one.
        previewMenu = new Menu("Preview", true);
        {
            CheckboxGroup cbx = new CheckboxGroup();
            // One item per target audience, sized from targetAudienceInfo; itemStateChanged keeps
            // at most one of them checked.
            previewMenuItems = new CheckboxMenuItem[sessionPrefs.targetAudienceInfo.length];
            for (int i = 0; i < sessionPrefs.targetAudienceInfo.length; i++) {
                previewMenu.add(previewMenuItems[i] = 
                                new CheckboxMenuItem(sessionPrefs.targetAudienceInfo[i].name,
                                                     false));
                previewMenuItems[i].addItemListener(this);
            }
        }

        viewMenu = new Menu("View");
        viewMenu.add(viewSSIMenuItem);
        viewSSIMenuItem.addItemListener(this);
        viewMenu.add(viewSEOMenuItem);
        viewSEOMenuItem.addItemListener(this);
        viewMenu.add(viewSAUMenuItem);
        viewSAUMenuItem.addItemListener(this);
        viewMenu.add(previewMenu);
        viewMenu.add(viewStatsMenuItem);
        viewStatsMenuItem.addActionListener(this);
        viewStatsMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_S));

        settingsMenu = new Menu("Options");
        targetSettingsMenu = new Menu("Target Audience Settings");

        settingsMenu.add(settingsPreferencesMenuItem);
        settingsPreferencesMenuItem.addActionListener(this);
        settingsMenu.add(targetSettingsMenu);
        targetSettingsMenu.add(targetSettingsVideoMenuItem);
        targetSettingsMenu.add(targetSettingsAudioMenuItem);
        targetSettingsAudioMenuItem.addActionListener(this);
        targetSettingsVideoMenuItem.addActionListener(this);
        settingsMenu.addSeparator();

        settingsMenu.add(settingsSVFMenuItem);
        settingsSVFMenuItem.addActionListener(this);
        settingsSVFMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_V));
        settingsMenu.add(settingsSASMenuItem);
        settingsSASMenuItem.addActionListener(this);
        settingsSASMenuItem.setShortcut(new MenuShortcut(KeyEvent.VK_C));

        settingsVcapMenuItem.addActionListener(this);
        settingsVolumeMenuItem.addActionListener(this);
        settingsMenu.add(settingsCropEnabledMenuItem);
        settingsCropEnabledMenuItem.addItemListener(this);
        settingsMenu.add(settingsCropSettingsMenuItem);
        settingsCropSettingsMenuItem.addActionListener(this);

        helpMenu = new Menu("Help");
        helpMenu.add(helpGeneralMenuItem);
        helpMenu.addSeparator();
        helpMenu.add(helpAboutMenuItem);
        helpAboutMenuItem.addActionListener(this);
        helpGeneralMenuItem.addActionListener(this);


        mb.add(fileMenu);
        mb.add(viewMenu);
        mb.add(controlsMenu);
        mb.add(settingsMenu);
        // setHelpMenu puts Help wherever the platform places help menus.
        mb.setHelpMenu(helpMenu);

        // Sizes both preview panes before the first pack.
        accomodatePreviewWindows();
    }

    // UpdateMenu
    //--------------------------------------------------------------------------
    // this method is responsible for enabling/disabling the GUI according to the
    // state variables
    //--------------------------------------------------------------------------
    void UpdateMenu()
    {
        // Video counts as in play for a file source whose file has video, or for a capture session
        // with video capture enabled; GetIsFileVideo is asked only for file sources.
        boolean doingVideo = ((sessionPrefs.source == EncodingSessionPreferences.SOURCE_FILE
                               && engine.GetIsFileVideo())
                              || (sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP
                                  && sessionPrefs.videoCaptureEnabled));

        boolean doingAudio = ((sessionPrefs.source == EncodingSessionPreferences.SOURCE_FILE
                               && engine.GetIsFileAudio())
                              || (sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP
                                  && sessionPrefs.audioCaptureEnabled));
        boolean doingCapture = sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP;

        // While encoding, only Stop, stats, the View toggles and the external capture controls
        // stay live, and every setting that feeds the configuration is locked.
        if (encoding) {                 // This includes open
            fileOpenMenuItem.setEnabled(false);
            controlsStartMenuItem.setEnabled(false);
            startButton.setEnabled(false);

            controlsStopMenuItem.setEnabled(true);
            stopButton.setEnabled(true);

            playButton.setEnabled(false);
            controlsPlayMenuItem.setEnabled(false);
            viewStatsMenuItem.setEnabled(true);
            viewSSIMenuItem.setEnabled(true);
            viewSEOMenuItem.setEnabled(true);
            viewSAUMenuItem.setEnabled(true);
            settingsPreferencesMenuItem.setEnabled(false);
            settingsSVFMenuItem.setEnabled(false);
            settingsSASMenuItem.setEnabled(false);
            settingsVcapMenuItem.setEnabled(doingVideo);
            settingsVolumeMenuItem.setEnabled(doingAudio);

            settingsCropEnabledMenuItem.setEnabled(false);
            settingsCropSettingsMenuItem.setEnabled(false);

            targetSettingsVideoMenuItem.setEnabled(false);
            targetSettingsAudioMenuItem.setEnabled(false);

            sessionPropertiesPanel.setEnabled(false);

            targetAudiencePanel.setEnabled(false);
            fileTypePanel.setEnabled(false);
            avFormatPanel.setEnabled(false);
            previewMenu.setEnabled(doingVideo);
            targetSettingsAudioMenuItem.setEnabled(false);
            targetSettingsVideoMenuItem.setEnabled(false);
        } else if (openSession) {
            fileOpenMenuItem.setEnabled(true);
            controlsStartMenuItem.setEnabled(true);
            startButton.setEnabled(true);

            controlsStopMenuItem.setEnabled(false);
            stopButton.setEnabled(false);

            if (encodingComplete && 
                (sessionPrefs.destinationFileEnabled 
                 || sessionPrefs.archiveFileEnabled)) 
                {
                    playButton.setEnabled(true);
                    controlsPlayMenuItem.setEnabled(true);
                } else {
                    playButton.setEnabled(false);
                    controlsPlayMenuItem.setEnabled(false);
                }

            viewStatsMenuItem.setEnabled(true);
            viewSSIMenuItem.setEnabled(doingVideo);
            viewSEOMenuItem.setEnabled(doingVideo);
            viewSAUMenuItem.setEnabled(doingAudio);

            settingsPreferencesMenuItem.setEnabled(true);
            settingsSVFMenuItem.setEnabled(doingVideo);
            // The source pickers and the capture control utilities apply only to live capture; for
            // example, a file session with audio leaves settingsSASMenuItem disabled.
            settingsSASMenuItem.setEnabled(doingAudio && doingCapture);
            settingsVcapMenuItem.setEnabled(doingVideo && doingCapture);
            settingsVolumeMenuItem.setEnabled(doingAudio && doingCapture);
            settingsCropEnabledMenuItem.setEnabled(doingVideo);
            settingsCropSettingsMenuItem.setEnabled(doingVideo);
            
            sessionPropertiesPanel.setEnabled(true);
            targetAudiencePanel.setEnabled(true);
            fileTypePanel.setEnabled(true);
            avFormatPanel.setEnabled(true);
            previewMenu.setEnabled(doingVideo);
            targetSettingsAudioMenuItem.setEnabled(doingAudio);
            targetSettingsVideoMenuItem.setEnabled(doingVideo);
            // The format choices follow the media actually present; for example, an audio-only
            // file leaves videoChoice disabled.
            avFormatPanel.audioChoice.setEnabled(doingAudio);
            avFormatPanel.videoChoice.setEnabled(doingVideo);
        } else {
            fileOpenMenuItem.setEnabled(true);

            controlsStartMenuItem.setEnabled(false);
            startButton.setEnabled(false);

            controlsStopMenuItem.setEnabled(false);
            stopButton.setEnabled(false);

            playButton.setEnabled(false);
            controlsPlayMenuItem.setEnabled(false);

            viewStatsMenuItem.setEnabled(false);
            viewSSIMenuItem.setEnabled(false);
            viewSEOMenuItem.setEnabled(false);
            viewSAUMenuItem.setEnabled(false);
            settingsPreferencesMenuItem.setEnabled(false);
            settingsSVFMenuItem.setEnabled(false);
            settingsSASMenuItem.setEnabled(false);
            settingsVcapMenuItem.setEnabled(false);
            settingsVolumeMenuItem.setEnabled(false);
            settingsCropEnabledMenuItem.setEnabled(false);
            settingsCropSettingsMenuItem.setEnabled(false);
            
            sessionPropertiesPanel.setEnabled(false);
            targetSettingsVideoMenuItem.setEnabled(false);
            targetSettingsAudioMenuItem.setEnabled(false);
            targetAudiencePanel.setEnabled(false);
            fileTypePanel.setEnabled(false);
            avFormatPanel.setEnabled(false);
            previewMenu.setEnabled(false);
            targetSettingsAudioMenuItem.setEnabled(false);
            targetSettingsVideoMenuItem.setEnabled(false);
            avFormatPanel.audioChoice.setEnabled(false);
            avFormatPanel.videoChoice.setEnabled(false);
        }
    }

    // EnsureCaptureDeviceSanity
    //--------------------------------------------------------------------------
    // concept:  the deviceNumbers stored in the persistent
    // preferences file should be checked to make sure they exist, and
    // modified if they do not.
    //
    //--------------------------------------------------------------------------
    public void EnsureCaptureDeviceSanity()
    {
        audioCaptureDevices = captureDeviceList.getWithDeviceType(1);
        videoCaptureDevices = captureDeviceList.getWithDeviceType(2);

        Vector audioDevices = new Vector();
        Vector videoDevices = new Vector();

        // collect the device numbers and remember the first audio and
        // video devices found (type 1 = audio, type 2 = video)
        String firstAudioFSDevice = null;
        String firstAudioDriver = null;
        String firstVideoFSDevice = null;
        String firstVideoDriver = null;
        // Collects the device numbers of each type in list order.
        for (int i = 0; i < captureDeviceList.count(); i++) {
            if (captureDeviceList.getItem(i).type == 1) {
                audioDevices.addElement(new Integer(captureDeviceList.getItem(i).number));
                if (firstAudioFSDevice == null) {
                    firstAudioFSDevice = captureDeviceList.getItem(i).deviceName;
                    firstAudioDriver = captureDeviceList.getItem(i).driverName;
                }
            } else if (captureDeviceList.getItem(i).type == 2) {
                videoDevices.addElement(new Integer(captureDeviceList.getItem(i).number));
                if (firstVideoFSDevice == null) {
                    firstVideoFSDevice = captureDeviceList.getItem(i).deviceName;
                    firstVideoDriver = captureDeviceList.getItem(i).driverName;
                }
            }
        }

        // A stored audio device missing from the list falls back to the first audio device, or to
        // 0 when there is none. For example, a stored 5 with devices 3 and 7 becomes 3, while a
        // stored 7 is kept.
        if (audioDevices.indexOf(new Integer(sessionPrefs.audioSource.device)) == -1) {
            if (audioDevices.size() != 0) {
                sessionPrefs.audioSource.device = ((Integer) 
                                                   audioDevices.elementAt(0)).intValue();
            } else {
                sessionPrefs.audioSource.device = 0;
            }
        }

        // Video works the same way, but a replacement also takes the first video device's device
        // name and driver.
        if (videoDevices.indexOf(new Integer(sessionPrefs.videoSource.device)) == -1) {
            if (videoDevices.size() != 0) {
                sessionPrefs.videoSource.device = ((Integer) 
                                                   videoDevices.elementAt(0)).intValue();

                //
                // Default the rest of the device information to the
                // first video device found
                //
                sessionPrefs.videoSource.fsDevice = firstVideoFSDevice;
                sessionPrefs.videoSource.driver = firstVideoDriver;
                
            } else {
                // Storing 0 also keeps accomodatePreviewWindows from starting the capture overlay.
                sessionPrefs.videoSource.device = 0;
            }
        }

        // Availability depends only on how many devices of each type were found, not on the stored
        // numbers.
        audioCaptureAvailable = audioDevices.size() > 0;
        videoCaptureAvailable = videoDevices.size() > 0;
    }

    // main
    //--------------------------------------------------------------------------
    // this just creates an instance of the class
    //--------------------------------------------------------------------------
    public static void main(String argv[]) {
        // The constructor does all the work, including showing the window, so no reference is
        // kept.
        new Main();
    }

    // Alternate entry point
    public static void main2() {
        new Main();
    }

    // itemStateChanged
    //--------------------------------------------------------------------------
    // handles menu item check events.  implements various views
    //--------------------------------------------------------------------------
    public void itemStateChanged(ItemEvent e) {
        // preview audience items: select exactly one audience
        {
            // Preview audience items behave as a radio group: the clicked item is checked after
            // all others are cleared, so even a click that unchecked it leaves it checked. During
            // a run the engine switches audience at once; otherwise MenuStart passes the checked
            // index when the run starts.
            for (int i = 0; i < previewMenuItems.length; i++) {
                if (e.getSource() == previewMenuItems[i]) {
                    if (encoding) {
                        engine.SetPreviewAudience(i);
                    }
                    for (int j = 0; j < previewMenuItems.length; j++) {
                        previewMenuItems[j].setState(false);
                    }
                    previewMenuItems[i].setState(true);
                    // Shows which audience the output pane is previewing.
                    encodedOutputLabel.setText
                        ("Encoded Output (" + 
                         sessionPrefs.targetAudienceInfo[i].name + ")");
                    // Returning here stops audience items from falling through to the View checks
                    // below.
                    return;
                }
            }
        }

        if (e.getSource() == viewSSIMenuItem) {
            MenuSSI();
        } else if (e.getSource() == viewSEOMenuItem) {
            MenuSEO();
        } else if (e.getSource() == viewSAUMenuItem) {
            // Saved and passed to the engine at once, whether or not a run is in progress.
            sessionPrefs.volumeLevelEnabled = viewSAUMenuItem.getState();
            engine.setOkToSendVU(viewSAUMenuItem.getState());
        } else if (e.getSource() == settingsCropEnabledMenuItem) {
            // MenuStart reads the menu item state again at start, so this only keeps the
            // preference in step.
            sessionPrefs.cropEnabled = settingsCropEnabledMenuItem.getState();
        }
    }

    // MenuSSI and MenuSEO actually turn on the pre-post encoding preview
    //--------------------------------------------------------------------------
    // these sync the engine and the GUI with the current preview state
    //--------------------------------------------------------------------------

    public void MenuSSI() {
        // The preference is saved first, even when no video will be encoded.
        sessionPrefs.prePreviewEnabled = viewSSIMenuItem.getState();
        if (!willEncodeVideo()) {
            return;
        }
        // Outside a run only the preference changes; MenuStart applies it to the pane and the
        // engine.
        if (encoding) {
            engine.setOkToSendPre(viewSSIMenuItem.getState());
            // Turning the view off shows the splash image instead of clearing the pane; turning it
            // on clears the splash so frames can be drawn.
            if(sessionPrefs.prePreviewEnabled == false) {
                // Don't clean.  Splash.
                preEncodePreviewWin.setOkToSplash(true); 
                preEncodePreviewWin.splash(); 
            } else {
                preEncodePreviewWin.setOkToSplash(false);
                preEncodePreviewWin.clean();
            }
        }
    }

    public void MenuSEO() {
        // Here the preference is saved only when video will be encoded.
        if (!willEncodeVideo()) {
            return;
        }
        sessionPrefs.postPreviewEnabled = viewSEOMenuItem.getState();
        if (encoding) {
            engine.setOkToSendPost(viewSEOMenuItem.getState());
            if(sessionPrefs.postPreviewEnabled  == false) {
                // Don't clean.  Splash.
                postEncodePreviewWin.setOkToSplash(true);
                postEncodePreviewWin.splash();
            } else {
                postEncodePreviewWin.setOkToSplash(false);
                postEncodePreviewWin.clean();
            }
        }
    }

    /**
     * The MouseListener methods do nothing here.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e)
    {
    }
    public void mouseEntered(MouseEvent e)
    {
    }
    public void mouseExited(MouseEvent e)
    {
    }
    public void mouseClicked(MouseEvent e)
    {
    }


    // menu item handlers
    //-----------------------------------------------------------------

    // Open (i.e. new) project
    //---------------------------------------------------------------------
    void MenuOpen()
    {
        // Capture devices are detected again each time, so the dialog lists the devices present
        // now, and stats collection is switched on.
        DetectCaptureDevices();
        engine.EnableStats();
        OpenSessionDialog d = new OpenSessionDialog(this, 
                                                    sessionPrefs,
                                                    captureDeviceList,
                                                    audioCaptureAvailable,
                                                    videoCaptureAvailable,
                                                    engine);
        // On cancel the previous session state is kept and only the panes are re-laid out.
        if (d.cancelled) {
            accomodatePreviewWindows();
            return;
        }

        // When resetClipInfo is set, a new session starts with blank clip metadata.
        if (sessionPrefs.resetClipInfo) {
            properties.title = "";
            properties.author = "";
            properties.copyright = "";
            properties.description = "";
            properties.keywords = "";
            sessionPropertiesPanel.setValues(properties);
        }

        // A new session has no output yet, so Play is disabled and MenuStart skips its overwrite
        // prompts on the first run.
        encodingComplete = false;

        setTitle((JRMASDK.getIsLkeyValid() ? Version.name : Version.freename)
                 + " - " + sessionPrefs.destinationName);
        progressIndicator.setPercent(0,"");
        openSession = true;

        // Sends the new choices to the engine and syncs the preview menu; the UpdateMenu call
        // after it reflects openSession.
        EngineConfigChanged();

        UpdateMenu();
        accomodatePreviewWindows();
    }

    private boolean checkSanity()
    {
        if (properties.author.length() > 253) {
            new ErrorDialog(this, "Author too long", "Please limit name of author to 253 characters or fewer");
            return false;
        }
        if (properties.title.length() > 253) {
            new ErrorDialog(this, "Title too long", "Please limit title to 253 characters or less");
            return false;
        }
        if (properties.copyright != null && properties.copyright.length() > 253) {
            new ErrorDialog(this, "Copyright too long", "Please limit copyright to 253 characters or fewer");
            return false;
        }
        return true;
    }

    //-----------------------------------------------------------------
    // Go into record mode
    //-----------------------------------------------------------------
    void MenuStart()
    {
        //
        // Make sure at least one of audio or video will be encoded
        //
        encoding = true;

        // encoding is already true at this point, set both above and by actionPerformed. Every
        // early return below must set it back to false, or Start stays locked.
        if ((!willEncodeAudio()) && (!willEncodeVideo())) {
            new ErrorDialog(this,
                            "Error",
                            "The current combination of audio/video capture selection and the current template " +
                            "result in a request to encode neither audio nor video.  Please choose a " +
                            "different template or start another session.");
            encoding = false;
            return;
        }

        // Overwrite prompts appear only after an earlier run has finished; declining one cancels
        // the start.
        if (encodingComplete == true) {
            if (sessionPrefs.destinationFileEnabled && (new File(sessionPrefs.destinationFile)).exists()) {
                OKCancelDialog dlg 
                    = new OKCancelDialog(this, "Confirmation","OK to overwrite existing destination file \"" + sessionPrefs.destinationFile + "\"?");
                if (dlg.getButtonResult() == false) {
                    encoding = false; 
                    return;
                }
            }
            // The archive file is checked only when both archiving and a destination server are
            // enabled.
            if (sessionPrefs.archiveFileEnabled 
                && sessionPrefs.destinationServerEnabled 
                && (new File(sessionPrefs.archiveFile)).exists()) 
                {
                    OKCancelDialog dlg
                        = new OKCancelDialog(this, "Confirmation", "OK to overwrite existing archive file \"" + sessionPrefs.archiveFile + "\"?");
                    if (dlg.getButtonResult() == false) {
                        encoding = false; 
                        return;
                    }
                }           
        }

        // stop the overlay thread
        preEncodePreviewWin.StopOverlay();
        // UpdateMenu now locks the settings while the remaining steps collect them.
        UpdateMenu();

        // Make sure we have latest meta info.  
        // User might have changed something
        //---------------------------------------------------------
        sessionPropertiesPanel.Update();

        // Set cropping stuff
        //--------------------------------------
        sessionPrefs.cropEnabled = settingsCropEnabledMenuItem.getState();
        engine.setOkToSendVU(viewSAUMenuItem.getState());

        //---------------------------------------------------------
        // Persistent session prefs get stored here
        //----------------------------------------------------------------------------
        if (settingsCropEnabledMenuItem.getState()) {
            // With cropping on, the crop chosen in the preview window is copied into the
            // preferences. With it off, the crop is reset to the full frame; for example, 320x240
            // gives 0, 0, 320, 240.
            preEncodePreviewWin.setPrefs(sessionPrefs);                  
            postEncodePreviewWin.clean();
        } else {
            sessionPrefs.cropx = 0;
            sessionPrefs.cropy = 0;
            sessionPrefs.cropwidth = sessionPrefs.videoDimensions.width;
            sessionPrefs.cropheight = sessionPrefs.videoDimensions.height;
        }

        fileTypePanel.persistTo(sessionPrefs);

        //------------------------------------------------
        // Check values of stuff
        //-------------------------------------------------
        targetAudiencePanel.persistTo(sessionPrefs);
        // On failure the run is cancelled and the menu unlocked again, because UpdateMenu already
        // ran with encoding true.
        if (checkSanity() == false) {
            encoding = false;
            UpdateMenu();
            return;
        }

        // A fresh controller sends the final configuration, and with dumpCommandLine set the
        // returned command text is printed. Send errors are ignored here and the run still starts.
        EngineController controller = new EngineController(sessionPrefs, properties, engine);

        try
            {
                String command = controller.sendConfiguration(sessionPrefs.dumpCommandLine);
                if (sessionPrefs.dumpCommandLine) {
                    System.out.println(command);
                }
            } catch (EncodingError e) {
            } catch (AuthenticationError e) {
            }

        //----------------------------------------------------------------------------
        if ((sessionPrefs.videoCaptureEnabled
             && (sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP)
             && sessionPrefs.videoQuality != 4)
            || (sessionPrefs.source == EncodingSessionPreferences.SOURCE_FILE
                && engine.GetIsFileVideo())) 
            {
                // For runs with video, each pane either clears and lets the engine send frames, or
                // shows its splash when its View item is off.
                if (viewSSIMenuItem.getState()) {
                    preEncodePreviewWin.setOkToSplash(false);
                    preEncodePreviewWin.clean();
                    engine.setOkToSendPre(true);
                } else {
                    preEncodePreviewWin.setOkToSplash(true);
                    preEncodePreviewWin.splash();
                } 

                if (viewSEOMenuItem.getState()) {
                    postEncodePreviewWin.setOkToSplash(false);
                    postEncodePreviewWin.clean();
                    engine.setOkToSendPost(true);
                } else {
                    postEncodePreviewWin.setOkToSplash(true);
                    postEncodePreviewWin.splash();
                }
            }


        //-------------------------------------------------------------------------
        // an absurd case.  it is possible to get no video at
        // all when capturing and encoding audio only
        //-------------------------------------------------------------------------
        if ((sessionPrefs.videoCaptureEnabled
             && (sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP)
             && sessionPrefs.videoQuality == 4))
            {
                // A capture run with videoQuality 4 encodes no video, so both panes show the
                // splash.
                postEncodePreviewWin.setOkToSplash(true);
                postEncodePreviewWin.splash();
                preEncodePreviewWin.setOkToSplash(true);
                preEncodePreviewWin.splash();
            }

        //-------------------------------------------------------------------------
        time0 = System.currentTimeMillis();
        startDate = new Date();
        engine.setStartDate(startDate);
        // A new EngineRunner is made for each run, because a Java Thread cannot be started twice.
        runner = new EngineRunner(this, engine);

        // Applies the audience checked before the run; itemStateChanged leaves at most one
        // checked, and if none is checked no call is made.
        for (int i = 0; i < sessionPrefs.targetAudienceInfo.length; i++) {
            if (previewMenuItems[i].getState()) {
                engine.SetPreviewAudience(i);
            }
        }
        // From here on the engine reports back through the Engine* listener methods.
        runner.start();         // Start encoding in background
    }

    // MenuPlay
    //-----------------------------------------------------------------
    // plays the encoded file in a separate thread
    //-----------------------------------------------------------------
    public void MenuPlay() {
        // Plays the destination file when it is enabled, otherwise the archive file, on its own
        // thread.
        new Thread(new PlayerApplication(this, this,
                                         sessionPrefs.destinationFileEnabled ? sessionPrefs.destinationFile : sessionPrefs.archiveFile,
                                         sessionPrefs)).start();
    }


    // EngineConfigChanged
    //--------------------------------------------------------------------------
    // used to extract template information from GUI (independent of engine params)
    // updates GUI and internal copy of engine config
    // This method must be explicitly called whenever config changes.
    //-----------------------------------------------------------------

    public void EngineConfigChanged() {
        EngineController controller;
        // Animation is paused for the whole method and resumed on both exit paths.
        pauseAnimationActivity();
        controller = new EngineController(sessionPrefs, properties, engine);

        // The panels write their current choices into sessionPrefs before the controller sends
        // them.
        fileTypePanel.persistTo(sessionPrefs);
        targetAudiencePanel.persistTo(sessionPrefs);

        try {
            // false means the command text is not wanted. A configuration error is shown, and the
            // rest of the method, including the preview menu sync, is skipped.
            controller.sendConfiguration(false);
        } catch (EncodingError e) {
            new ErrorDialog(this, "Configuration Error", e.mesg);
            resumeAnimationActivity();
            return;
        } catch (AuthenticationError e) {
        }

        // An existing stats dialog is refreshed with the new configuration.
        if (statsDialog != null) {
            engine.UpdateStats();
            statsDialog.UpdateTo(engine.stats, null, 0);
            statsDialog.UpdateTo(sessionPrefs);
        }

        // Enable preview menu items according to the selected target audiences.
        // Audiences that are no longer selected are unchecked.
        //-----------------------------------------------------------------------------
        for (int i = 0; i < sessionPrefs.targetAudienceInfo.length; i++) {
            // Each preview item is enabled only while its audience is selected; a checked item
            // whose audience was deselected is unchecked, which leaves no preview audience
            // checked.
            previewMenuItems[i].setEnabled(sessionPrefs.targetAudience[i]);
            if (!sessionPrefs.targetAudience[i]
                && previewMenuItems[i].getState())
                {
                    for (int j = 0; j < sessionPrefs.targetAudienceInfo.length; j++) {
                        if (sessionPrefs.targetAudience[i] == true) {
                            previewMenuItems[i].setEnabled(true);
                        }
                    }
                    previewMenuItems[i].setState(false);
                }
        }
        resumeAnimationActivity();
    }

    //-----------------------------------------------------------------
    // asks for confirmation and requests the engine to stop
    //-----------------------------------------------------------------
    void MenuStop() {
        boolean result = true;
        pauseAnimationActivity();
        // Built with false and then shown explicitly; getButtonResult reads the user's answer
        // afterwards.
        stopEncodingDialog = new OKCancelDialog(this, "Confirmation", "OK to stop encoding?",false);
        stopEncodingDialog.show();
        // If EngineDone disposed the dialog while it was open, reading the result throws, and the
        // method returns with nothing left to stop.
        try {
            result = stopEncodingDialog.getButtonResult();
        } catch (Exception e) {
            // dialog may have been disposed by EngineDone meanwhile
            return;
        }
        stopEncodingDialog = null; 
        if (result == true) {
            // Both panes may show their splash once the engine stops.
            preEncodePreviewWin.setOkToSplash(true);
            postEncodePreviewWin.setOkToSplash(true);

            // Stop stays disabled, the menu bar greyed and the wait cursor shown until EngineDone
            // restores them; RequestStop only asks, and the run ends later.
            stopButton.setEnabled(false);
            engine.RequestStop();
            setCursor(new Cursor(Frame.WAIT_CURSOR));
            setMenuBarEnabled(false);
            // after this, only completion of shutdown can re-enable GUI
            resumeAnimationActivity();
            return;
        } else {
            // Cancelled, so a pending quit from windowClosing is dropped.
            quitDesired = false;
            resumeAnimationActivity();
        }
    }

    // MenuStats and MenuStats_imp
    //---------------------------------------------------------------------
    // MenuStats is called by the user to update the stats dialog.  if it does not exist, it creates it.
    // MenuStats_imp is called either by the engine event or by MenuStats.
    // The only difference between them is that MenuStats updates the
    // stats by calling the engine first.
    //-----------------------------------------------------------------
    public void EngineRequestStatsShown()
    {
        // Triggered by the engine, so its stats are used as they are.
        MenuStats_imp(false);
    }

    void MenuStats()
    {
        MenuStats_imp(true);
    }

    void MenuStats_imp(boolean doinit) 
    {
        // A closed or never-opened dialog is replaced by a new one, and an open one is brought to
        // the front.
        if (statsDialog == null || statsDialog.isVisible() == false) {
            pauseAnimationActivity();
            if (doinit) {
                engine.UpdateStats();
            }
            statsDialog = new StatsDialog(this, sessionPrefs, engine.stats);
            statsDialog.show();
            resumeAnimationActivity();
        } else {
            statsDialog.toFront();
        }
    }

    // MenuSVF
    //---------------------------------------------------------------------
    // implements the video format dialog and possible changing of the pre/post
    // encoding view settings
    //-----------------------------------------------------------------
    void MenuSVF()
    {
        pauseAnimationActivity();
        // Devices are detected again, which also stops the overlay, so the dialog offers the
        // current video devices.
        DetectCaptureDevices();
        VideoCaptureDialog dialog
            = new VideoCaptureDialog(this,
                                     sessionPrefs, 
                                     videoCaptureDevices);
        dialog.show();
        resumeAnimationActivity();
        // Divorce local copy
        if (dialog.getPreferences() != null) 
        {
            // Only the video source and dimensions are copied from the dialog's copy of the
            // preferences; a null result leaves everything unchanged.
            EncodingSessionPreferences dialogPrefs = dialog.getPreferences();
            sessionPrefs.videoSource.device = dialogPrefs.videoSource.device;
            sessionPrefs.videoSource.port = dialogPrefs.videoSource.port;
            sessionPrefs.videoSource.fsDevice = dialogPrefs.videoSource.fsDevice;
            sessionPrefs.videoSource.driver = dialogPrefs.videoSource.driver;
            
            sessionPrefs.videoDimensions.width = dialogPrefs.videoDimensions.width;
            sessionPrefs.videoDimensions.height = dialogPrefs.videoDimensions.height;
        }
        // The crop resets to the full frame in the possibly new dimensions, and
        // accomodatePreviewWindows resizes the panes and restarts the overlay.
        preEncodePreviewWin.setCropRegion(0,0, sessionPrefs.videoDimensions.width, sessionPrefs.videoDimensions.height);
        accomodatePreviewWindows();
   }

    private boolean willEncodeAudio()
    {
        // Capture with audio capture on, or any file source, encodes audio unless audioFormat is
        // 4; for example, a file source with audioFormat 4 gives false.
        return
            ((sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP
              && sessionPrefs.audioCaptureEnabled) 
             || sessionPrefs.source == EncodingSessionPreferences.SOURCE_FILE)
            && sessionPrefs.audioFormat != 4;

    }
    private boolean willEncodeVideo()
    {
        // Same rule for video, with videoQuality 4 giving false.
        return
            ((sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP
             && sessionPrefs.videoCaptureEnabled)
              || sessionPrefs.source == EncodingSessionPreferences.SOURCE_FILE)
            && sessionPrefs.videoQuality != 4;
    }


    // Makes sure everything is happy sized.  Also splashes, as a side effect
    //---------------------------------------------------------------------------
    // Calls pack at the very end
    //---------------------------------------------------------------------------
    void accomodatePreviewWindows()
    {
        //------------------------------------------------------------------------
        // This determines the size of things
        //------------------------------------------------------------------------
        if (sessionPrefs.source != EncodingSessionPreferences.SOURCE_FILE) {
            // Capture sessions size the input pane to the chosen capture dimensions.
            preEncodePreviewWin.setDimensions(sessionPrefs.videoDimensions.width, sessionPrefs.videoDimensions.height);
            // The output pane uses those dimensions rounded down to a multiple of 4 by clearing
            // the low two bits; for example, 322x242 becomes 320x240.
            postEncodePreviewWin.setDimensions(sessionPrefs.videoDimensions.width & ~3, sessionPrefs.videoDimensions.height & ~3);
        } else {
            // File sources use the file's own size, or a 160x120 placeholder when the file has no
            // video.
            if (engine.GetIsFileVideo()) {
                preEncodePreviewWin.setDimensions(engine.GetVideoWidth(), engine.GetVideoHeight());
                postEncodePreviewWin.setDimensions(engine.GetVideoWidth(), engine.GetVideoHeight());
            } else {
                preEncodePreviewWin.setDimensions(160,120);
                postEncodePreviewWin.setDimensions(160,120);
            }
        }
        
        //--------------------------------------------------------------------------
        // Splash
        //--------------------------------------------------------------------------
        postEncodePreviewWin.setOkToSplash(true);
        // The output pane shows the splash at this point; during a run, frames replace it.
        postEncodePreviewWin.splash();

        // The live capture overlay runs only between runs, for an open capture session with video
        // enabled and a nonzero device; EnsureCaptureDeviceSanity stores 0 when no video device
        // exists.
        if (sessionPrefs.videoCaptureEnabled
            && openSession
            && sessionPrefs.videoSource.device != 0
            && sessionPrefs.source == EncodingSessionPreferences.SOURCE_CAP
            && !encoding) 
        {
            preEncodePreviewWin.StartOverlay(engine,
                                             sessionPrefs.videoDimensions.width, sessionPrefs.videoDimensions.height,
                                             sessionPrefs.videoSource.device,
                                             sessionPrefs.videoSource.port);
        } else {
            preEncodePreviewWin.splash();
        }

        // pack re-fits the frame to the new pane sizes.
        pack();
    }

    // MenuSAS
    //---------------------------------------------------------------------
    //  implements audio capture selection.  very trivial
    //-----------------------------------------------------------------
    void MenuSAS()
    {    
        pauseAnimationActivity();
        AudioCaptureDialog dialog =  
            new AudioCaptureDialog(this,
                                   sessionPrefs, 
                                   audioCaptureDevices);
        dialog.show();
        resumeAnimationActivity();
        // Divorce local copy
        if (dialog.getPreferences() != null) {
            // Only the audio device and port are copied back; a null result leaves the preferences
            // unchanged.
            EncodingSessionPreferences dialogPrefs = dialog.getPreferences();
            sessionPrefs.audioSource.device = dialogPrefs.audioSource.device;
            sessionPrefs.audioSource.port = dialogPrefs.audioSource.port;
        }
        accomodatePreviewWindows();
    }

    // MenuVolume and MenuVcap
    //---------------------------------------------------------------------
    // call the appropriate external control utilities
    //-----------------------------------------------------------------
    void MenuVolume()
    {
        // Runs on its own thread, with this frame passed in twice; ProcessStarted and
        // ProcessFinished track its lifetime.
        Thread t = new Thread(new AudioControl(this,
                                               this));
        t.start();
    }

    void MenuCropSettings()
    {
        // Animation is paused while the crop dialog is shown and resumed afterwards.
        pauseAnimationActivity();
        preEncodePreviewWin.showDialog();
        resumeAnimationActivity();
    }
    
    //------------------------------------------------------------------------------------
    // saves preferences and properties, then exits
    public void saveAndQuit()
    {
        try
            {
                // Update copies the panel's edits into properties before both files are written;
                // any failure prints a message, and the program exits anyway.
                sessionPropertiesPanel.Update();
                sessionPrefs.Save();
                properties.Save();
            } catch (Exception e) {
            System.out.println("Failed to encoder properties.  Please check write permissions on files \n$HOME/.rmenc_* and that enough space exists on device.");
            }

        // Stop the overlay before exiting
        preEncodePreviewWin.StopOverlay();
        System.exit(0);
    }

    // windowClosing

    public void windowClosing(WindowEvent evt)
    {
        // During a run the quit is deferred: MenuStop asks for confirmation, and once quitDesired
        // is set EngineDone calls saveAndQuit.
        if (encoding) {
            quitDesired = true;
            MenuStop();  // stop us if in progress
            return;
        } else {
            saveAndQuit();
        }
    }

    // unused windowlistener methods
    public void windowClosed(WindowEvent evt) {}
    public void windowOpened(WindowEvent e)
    {}
    public void windowIconified(WindowEvent e)
    {}
    public void windowDeiconified(WindowEvent e)
    {}
    public void windowActivated(WindowEvent e)
    {}
    public void windowDeactivated(WindowEvent e)
    {}

    //
    //--------------------------------------------------------------------------
    // Event handlers.  
    //--------------------------------------------------------------------------
    //

    // menu handlers 
    //--------------------------------------------------------------------------
    // dispatches menu and button actions to the Menu* methods
    //--------------------------------------------------------------------------
    public void actionPerformed(ActionEvent evt)
    {

        // Each source is tested in its own if rather than with else-if, and each control matches
        // only one branch.
        if (evt.getSource() == fileOpenMenuItem) {
            // File menu
            MenuOpen();
        } 
        if (evt.getSource() == fileQuitMenuItem) {
            saveAndQuit();
        } 

        // controls menu and buttons
        if ((evt.getSource() == controlsStartMenuItem) ||
            (evt.getSource() == startButton)) {
            // A second Start during a run is ignored.
            if (encoding) {
                return;
            } else {
                encoding = true;
                MenuStart();
            }
        } 

        if ((evt.getSource() == controlsStopMenuItem) ||
            (evt.getSource() == stopButton)) { 
            MenuStop();
        }

        if ((evt.getSource() == controlsPlayMenuItem) ||
            (evt.getSource() == playButton)) {
            MenuPlay();
        } 

        // view menu
        if (evt.getSource() == viewStatsMenuItem) {
            MenuStats();
        } 

        // settings menu
        if (evt.getSource() == settingsSVFMenuItem) {
            MenuSVF();
        } 
        if (evt.getSource() == settingsSASMenuItem) {
            MenuSAS();
        } 
        if (evt.getSource() == settingsVolumeMenuItem) {
            MenuVolume();
        } 
        if (evt.getSource() == settingsVcapMenuItem) {
            MenuVcap();
        } 
        if (evt.getSource() == settingsPreferencesMenuItem) {
            MenuPreferences();
        } 
        if (evt.getSource() == targetSettingsAudioMenuItem) {
            // The target audience settings need a valid licence key; without one an upsell dialog
            // is shown instead.
            if (JRMASDK.getIsLkeyValid()) {
                MenuTargetSettingsAudio();
            } else {
                new UpsellDialog(this,
                                 "You must upgrade to the RealProducer Plus to enable "
                                 + "this feature.  Press the \"More Info\" button below "
                                 + "to learn more.",
                                 sessionPrefs.browserCommandString);
            }
        } 
        if (evt.getSource() == targetSettingsVideoMenuItem) {
            if (JRMASDK.getIsLkeyValid()) {
                MenuTargetSettingsVideo();
            } else {
                new UpsellDialog(this,
                                 "You must upgrade to the RealProducer Plus to enable "
                                 + "this feature.  Press the \"More Info\" button below "
                                 + "to learn more.",
                                 sessionPrefs.browserCommandString);
            }
        } 
        if (evt.getSource() == settingsCropSettingsMenuItem) {
            MenuCropSettings();
        } 

        // help menu item
        if (evt.getSource() == helpAboutMenuItem) {
            doHelpAboutDialog();

        } 
        if (evt.getSource() == helpGeneralMenuItem) {
            doHelpGeneralDialog();
        } 
    }

    // helper dialogs
    //------------------------------------------------------------------------------------

    public void doHelpAboutDialog()
    {
        new HelpAboutDialog(this);
    }

    public void doHelpGeneralDialog()
    {
        // Help runs on its own thread with the page name producer.htm.
        new Thread(new HelpApplication(this, this, "producer.htm", sessionPrefs)).start();
    }

    //------------------------------------------------------------------------------------
    // executes PreferencesDialog. 
    //------------------------------------------------------------------------------------
    public void MenuPreferences()
    {
        // The dialog is disposed once its constructor returns, and the configuration is then sent
        // again in case preferences changed.
        PreferencesDialog dlg = new PreferencesDialog(this, sessionPrefs, properties,
                                                      JRMASDK.getIsLkeyValid());
        dlg.dispose();
        dlg = null;
        EngineConfigChanged();
    }

    //------------------------------------------------------------------------------------
    // Runs the video capture control utility in a separate thread
    //------------------------------------------------------------------------------------
    public void MenuVcap() {
        // Like MenuVolume, this runs the utility on its own thread and learns of its start and end
        // through the ProcessListener methods.
        Thread t = new Thread(new OspreyControl(this,
                                                this));
        t.start();
    } 

    // Target audience settings for audio and video clips
    //------------------------------------------------------------------------------------
    public void MenuTargetSettingsAudio() {
        AudioPreferencesDialog dlg
            = new AudioPreferencesDialog(this, sessionPrefs,
                                         audioCodecs, this, engine);
        dlg.show();
        // Requests garbage collection and finalization after the dialog closes.
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    public void MenuTargetSettingsVideo() {
        VideoPreferencesDialog dlg
            = new VideoPreferencesDialog(this, sessionPrefs,
                                         audioCodecs, this, engine);
        dlg.show();
    }

    // ProcessListener
    //----------------------------------------------------------------------
    // these are called by the external control programs.  They just set
    // appropriate flags
    //----------------------------------------------------------------------
    public void ProcessStarted(String process) {
        // Only the two names tested here set a flag; any other name just refreshes the menu.
        if (process.equals("Osprey")) {
            videoControlRunning = true;
        } else if (process.equals("AudioControl")) {
            audioControlRunning = true;
        }
        UpdateMenu();
    }
    public void ProcessFinished(String process) {
        // Either of two names clears the video flag.
        if (process.equals("Osprey")
            || process.equals("SunVideo")) 
            {
                videoControlRunning = false;
            } else if (process.equals("AudioControl")) {
                audioControlRunning = false;
            }
        UpdateMenu();
    }

    // EngineEventListener

    // EngineDone
    //----------------------------------------------------------------------
    // shows final statistics or the error, and resets the GUI
    //----------------------------------------------------------------------
    public void EngineDone()
    {
        // encoding is cleared first so that UpdateMenu and accomodatePreviewWindows below treat
        // the session as idle, and encodingComplete enables Play.
        encoding = false;
        encodingComplete = true;    
        // Closes a stop confirmation the user never answered; MenuStop then sees the disposal as
        // an exception and returns.
        if (stopEncodingDialog != null) {
            try {
                stopEncodingDialog.dispose();
                stopEncodingDialog = null;
            } catch (Exception e) {
                // dialog probably destroyed
            }
        }
        // saveAndQuit exits the process, so a deferred quit skips the dialogs below.
        if (quitDesired) {
            saveAndQuit();
        }

        // With no error, final stats are shown with formatted start and end times and the duration
        // in whole seconds; for example, 95,400 ms gives 95.
        if (engineErrorOccurred == false) {
            Date endDate = new Date();
            long duration = System.currentTimeMillis() - time0;
            DateFormat df = DateFormat.getDateTimeInstance();
            new FinalStatsDialog(this,
                                 this,
                                 engine.stats,
                                 sessionPrefs,
                                 properties,
                                 true,
                                 true,
                                 df.format(startDate),
                                 df.format(endDate),
                                 (int) (duration / 1000)); // in seconds
        } else {
            // 2121 is the code EngineRunner uses for authentication errors.
            if (engineErrorCode == 2121) { // authentication error
                new UpsellDialog(this,
                                 engineErrorString,
                                 sessionPrefs.browserCommandString);
            } else {
                new ErrorDialog(this,
                                "Encoding Error",
                                "Encoding error: " + engineErrorString + " (" + String.valueOf(engineErrorCode) + ")");
            }
        } 
        UpdateMenu();
        // Cleared after the dialogs so the next run starts without a stale error.
        engineErrorOccurred = false;
        // restore cursor in case it is set to WAIT_CURSOR
        setCursor(new Cursor(Frame.DEFAULT_CURSOR));
        // Undoes what MenuStop did to the cursor and menu bar.
        setEnabled(true);
        setMenuBarEnabled(true); // in case it was disabled by MenuStop
        progressIndicator.setPercent(0, ""); 
        // Now that encoding is false, this restarts the capture overlay where it applies.
        accomodatePreviewWindows();
    }

    public void EngineErrorOccurred(int number, String message) {
        // Only records the error; EngineDone reports it.
        engineErrorOccurred = true;
        engineErrorString = message;
        engineErrorCode = number;
    }

    public void EngineHasPreparedPrePreview(int width, int height, int[] image) {
        // The post-increment makes the first callback (value 0) trigger collection too, and pre
        // and post callbacks share the counter.
        if (previewFrameNumber++ % 50 == 0) {
            Runtime.getRuntime().gc();
        }

        // The updater thread starts with the first frame and is reused for every later one.
        if (preEncodeUpdater == null) {
            preEncodeUpdater = new ImageUpdater(this, width, height, image, preEncodePreviewWin, viewSSIMenuItem);
            preEncodeUpdater.start();
        }

        // Hands over the new frame, then wakes the thread to draw it.
        preEncodeUpdater.SetParams(width, height, image);
        preEncodeUpdater.wakeUp();
        // A size change re-lays out the window; for example, the first 320x240 frame differs from
        // the initial 0x0.
        if (width != preEncodeImageWidth || height != preEncodeImageHeight) {
            preEncodeImageWidth = width;
            preEncodeImageHeight = height;
            accomodatePreviewWindows();
        }
    }

    public void EngineHasPreparedPostPreview(int width, int height, int[] image, int targetAudience) {
        // Same flow as the input pane, but drawing follows viewSEOMenuItem; the targetAudience
        // argument is not used here.
        if (previewFrameNumber++ % 50 == 0) {
            Runtime.getRuntime().gc();
        }

        if (postEncodeUpdater == null) {
            postEncodeUpdater = new ImageUpdater(this, width, height, image, postEncodePreviewWin, viewSEOMenuItem);
            postEncodeUpdater.start();
        }
        postEncodeUpdater.SetParams(width, height, image);
        postEncodeUpdater.wakeUp();
        if (width != postEncodeImageWidth || height != postEncodeImageHeight) {
            postEncodeImageWidth = width;
            postEncodeImageHeight = height;
            accomodatePreviewWindows();
        }
    }

    public void EngineHasPreparedVU(int leftLevel, boolean leftIsClipped,
                                    int rightLevel, boolean rightIsClipped)
    { 
        // Levels go straight to the meters on the calling thread.
        vuLeft.setLevel(leftLevel, leftIsClipped);
        vuRight.setLevel(rightLevel, rightIsClipped);
    }



    // PreviewWinListener    

    // PreviewWindowDrawn
    //--------------------------------------------------------------------------
    // Called when a preview window has been drawn.  Tells the engine whether
    // it may send the next pre or post encoding frame.
    //--------------------------------------------------------------------------
    public void PreviewWindowDrawn(PreviewWin who) {
        // Flow control: after a pane finishes drawing, the engine may send that pane's next frame
        // only if its View item is checked.
        if (who == preEncodePreviewWin) {
            engine.setOkToSendPre(viewSSIMenuItem.getState());

        } else {
            engine.setOkToSendPost(viewSEOMenuItem.getState());
        }
    }
    //
    //--------------------------------------------------------------------------
    //
    //--------------------------------------------------------------------------

    public void pauseAnimationActivity() 
    {
        // These will be null if we are currently in a quiescent state
        if (encoding) {
            // The updaters exist only after a frame has arrived, hence the null checks; the
            // overlay is touched only while a session is open.
            if (preEncodeUpdater != null) {
                preEncodeUpdater.PauseAnimation();
            }
            if (postEncodeUpdater != null) {
                postEncodeUpdater.PauseAnimation();
            }
        }
        if (openSession) {
            preEncodePreviewWin.PauseOverlay();
        }
    }

    public void resumeAnimationActivity() 
    {
        // These will be null if we are currently in a quiescent state
        if (encoding) {
            // Mirrors pauseAnimationActivity, so a pause and resume made under the same flags
            // reach the same targets.
            if (preEncodeUpdater != null) {
                preEncodeUpdater.ResumeAnimation();
            }

            if (postEncodeUpdater != null) {
                postEncodeUpdater.ResumeAnimation();
            }
        }

        if (openSession) {
            preEncodePreviewWin.ResumeOverlay();
        }
    }

    public void EnginePercentDone(int percent, String stage)
    {
        // Yields so the drawing and event threads get a turn between progress reports.
        progressIndicator.setPercent(percent, stage);
        Thread.yield();         // let other threads run
    } 

    public void EngineStatsReady(Stats stats, Date startDate, int pctDone) {
        // Reports are dropped while no stats dialog exists.
        if (statsDialog != null) {
            statsDialog.UpdateTo(stats, startDate, pctDone);
        }
    }
}
