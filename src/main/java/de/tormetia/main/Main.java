/*
 * Starts the application and holds the static state that the rest of the program reads through the
 * getters: the user database, the main frame and GUI, the open projects keyed by unique id, the
 * active project, the SVG shape loader and a lazily built MyBatis session factory. main checks the
 * Java version, parses the command-line options, shows the splash screen, connects the user
 * database and runs the meta model list loader, then loads fonts and shapes, and finally hands
 * window construction to the Swing event thread. The order matters: loadShapes reads through
 * getSqlFactory, which is built from db's connection fields, so initDB must come first. initUI
 * then reads MetaModelList after that loader has run. quit is the only exit path from the window:
 * it asks about unsaved projects, shuts down every project database and the user database, stores
 * the settings and ends the process.
 */
package de.tormetia.main;

import de.tormetia.action.Settings;
import de.tormetia.cache.MetaModel;
import de.tormetia.cache.MetaModelList;
import de.tormetia.cache.Project;
import de.tormetia.cache.View;
import de.tormetia.config.Constants;
import de.tormetia.config.KModelerConfig;
import de.tormetia.core.eventhandling.EventHandler;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.MyBatisConnectionFactory;
import de.tormetia.gui.GUI;
import de.tormetia.gui.modeling.ModelView;
import de.tormetia.gui.prefuse.util.FontLib;
import de.tormetia.gui.util.SVGShapeLoader;
import de.tormetia.i18n.Messages;
import de.tormetia.loader.TemplateLoaderFactory;
import de.tormetia.model.MGraphic;
import de.tormetia.sql.Hsql;
import de.tormetia.sql.Sql;
import de.tormetia.util.MetaModelUtils;

import jargs.gnu.CmdLineParser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 *
 * @name Main
 *
 * The Main managed the startup of the K-Modeler PE.
 */
public class Main {

    /**
     * Stays null until initDB runs. getSqlFactory reads its driver, url, userName and password
     * fields, so calling it earlier fails with a NullPointerException.
     */
    public static Sql db = null;

    /**
     * Read once when the class loads. checkJavaVersion compares this string as text with the
     * required version.
     */
    private static final String JAVA_VERSION = System.getProperty("java.version");

    /**
     * A singleton holder instance
     */
    private static final Main main = new Main();

    /**
     * Set from the -m option. When true, loadShapes builds absolute paths inside the application
     * bundle instead of paths under the working directory.
     */
    public static Boolean macDeployment = false;

    private static JFrame frame;

    private static GUI gui;

    private static SplashScreen splashScreen;

    /**
     * Set to true only after connect returns without an exception, and set back to false by quit
     * after the shutdown. dbIsConnected() also reports false whenever db is null.
     */
    private static boolean dbIsConnected = false;
    private static Project activeProject = null;
    /**
     * Keys are Project.getUniqueId values, as addProject stores them. Adding a project with an
     * existing id replaces the earlier entry.
     */
    private static Map<String, Project> projects = new HashMap<String, Project>();

    /**
     * Contains all loaded Shapes
     */
    private static SVGShapeLoader SVGShapeLoader;
    private static Font visualItemFont;
    private static Properties cachedSettings = new Properties();
    private static SqlSessionFactory sqlFactory = null;
    /**
     * Set in initUI to the "General View" of the "General Modeling Objects" meta model.
     */
    private static View gmoView;

    public Main() throws HeadlessException {
    }

    /**
     * The Main startup the K-Modeler PE. This Main can also parse the console
     * input and manager it.
     *
     * @param argv Parameter from Console
     */
    public static void main(String[] argv) throws IOException {

    	// The version check runs before any option is read, so with a too-old Java the process
    	// exits with status 1 even when -v was given.
    	checkJavaVersion();

        // Each option is a boolean flag. getOptionValue returns null for a flag that was not
        // given, which is why the checks below test for null.
        CmdLineParser parser = new CmdLineParser();
        CmdLineParser.Option log = parser.addBooleanOption('l', "logging");
        CmdLineParser.Option version = parser.addBooleanOption('v', "version");
        CmdLineParser.Option macDeploymentOption = parser.addBooleanOption('m', "macDeployment");

        try {
            // An unknown option or malformed input prints the parser message and the usage line,
            // then exits with status 2.
            parser.parse(argv);
        } catch (CmdLineParser.OptionException e) {
            System.err.println(e.getMessage());
            printUsage();
            System.exit(2);
        }

        Boolean logValue =
                (Boolean) parser.getOptionValue(log);

        Boolean versionValue =
                (Boolean) parser.getOptionValue(version);

        Boolean macDeploymentValue =
                (Boolean) parser.getOptionValue(macDeploymentOption);

        // VERSION
        if (versionValue != null) {
            // The argument false means that -v prints the version and startup still continues.
            printKModelerVersion(false);
        }

        // Logging
        if (logValue != null) {
            // Redirection happens before the database and GUI start, so their later output and
            // stack traces land in the log file.
            outputStream2LogFile("log");
        }

        if (macDeploymentValue != null) {
            Main.macDeployment = true;
            // Constants was initialised before the options were parsed (checkJavaVersion), so its
            // paths are taken again for the Mac layout.
            Constants.HTML_DIR = Constants.getHtmlPath();
            Constants.IMAGE_PATH_GUI = Constants.getImagePathGui();
        } else {
            Main.macDeployment = false;
        }

        // The frame is created here because the splash window needs it as owner. It stays hidden
        // until initUI fills and shows it.
        frame = new JFrame();
        splashScreen = new SplashScreen(frame);
        splashScreen.showSplash();

        splashScreen.setLoadStatusLabel(Messages.get("splashScreen.initDB"));
        // Must precede loadShapes, which queries the graphics table through the session factory
        // built from this connection.
        initDB();  // connect to the local database
        splashScreen.setLoadStatusLabel(Messages.get("splashScreen.loadFonts"));
        loadFonts(); // loading used fonts
        splashScreen.setLoadStatusLabel(Messages.get("splashScreen.loadTemplate")); // loading all available shapes
        SVGShapeLoader = new SVGShapeLoader();
        loadShapes();
        splashScreen.setLoadStatusLabel(Messages.get("splashScreen.startGUI"));
        // The main thread returns after queuing this. The window is built and shown on the event
        // dispatch thread while the splash remains visible.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                initUI();   // configure the graphic interface
            }
        });
    }

    /**
     * initializing of the database
     * @throws IOException
     */
    public static void initDB() throws IOException {
        // If connect throws, dbIsConnected stays false and the IOException propagates out of main.
        db = new Hsql(KModelerConfig.DB_HOST.getValue(), KModelerConfig.DB_NAME.getValue(), KModelerConfig.DB_USER.getValue(), KModelerConfig.DB_PASSWORD.getValue());
        db.connect();
        dbIsConnected = true;
        db.initDatabase(MetaModelUtils.getTemplateFiles());

        TemplateLoaderFactory
        	.createFactory()
        	.createMetaModelListLoader()
        	.load();
    }

    /**
     * initializing of the UI
     */
    private static void initUI() {

        // The shape loader passed here is the instance main created before loadShapes, so the GUI
        // shares the same queue.
        gui = new GUI(main, SVGShapeLoader); // Erzeuge die UI, welche Bestandteil von frame ist

        String gmoName = "General Modeling Objects";
        // The name must match a loaded meta model exactly, because the result is dereferenced
        // without a null check.
        MetaModel gmoMetaModel = MetaModelList.get(gmoName);
        setGmoView(gmoMetaModel.get("General View"));

        new EventHandler();

        // The default size is 80% of the screen, raised to at least 1280x1024. On a 1920x1080
        // screen this gives 1536x864, and the height is then raised to 1024.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int xGap = 30;
        int yGap = 50;
        int startWidth = (int) (screenSize.getWidth() * 0.8);
        int startHeight = (int) (screenSize.getHeight() * 0.8);
        if (startWidth < 1280) {
            startWidth = 1280;
        }
        if (startHeight < 1024) {
            startHeight = 1024;
        }

        int width = 0, height = 0;
        int extState = 0;
        String prop = "";

        // ----------------------------------------------------------------------------
        prop = Settings.get("Frame.Width");
        if (!prop.equals("")) {
            width = (int) Double.parseDouble(prop);
        } else {
            width = startWidth;
        }

        // ----------------------------------------------------------------------------
        prop = Settings.get("Frame.Height");
        if (!prop.equals("")) {
            height = (int) Double.parseDouble(prop);
        } else {
            height = startHeight;
        }

        // ----------------------------------------------------------------------------
        prop = Settings.get("Frame.State");
        if (!prop.equals("")) {
            extState = Integer.parseInt(prop);
        } else {
            extState = JFrame.NORMAL;
        }

        // Set frame options
        frame.setTitle(Constants.KMODELER_LONG_TITLE);
        frame.getContentPane().add(gui); // UI bzw. GUI
        frame.validate();
        // Closing does nothing by itself. The window listener below calls quit, so cancelling the
        // save dialog keeps the window open.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // Each dimension is capped at the screen minus a margin. On 1920x1080 with 1536x1024
        // requested, this is setSize(min(1890,1536), min(1030,1024)) = 1536x1024.
        frame.setSize((int) Math.min((screenSize.getWidth() - xGap), width), (int) Math.min((screenSize.getHeight() - yGap), height));
        frame.setIconImage(new ImageIcon(Constants.getImagePathGui()+"oxygen/16x16/actions/code-class.png").getImage());

        // ----------------------------------------------------------------------------
        // set the position
        String strX = Settings.get("Frame.X");
        String strY = Settings.get("Frame.Y");

        // If either saved coordinate is missing, the window is centered on the screen.
        if (strX.isEmpty() || strY.isEmpty()) {
            frame.setLocationRelativeTo(null);
        } else {
            frame.setLocation(Integer.parseInt(strX), Integer.parseInt(strY));
        }

        // A requested size larger than the screen forces maximized state over the saved one. On a
        // 1280x800 screen the default height becomes 1024, which exceeds 800, so the frame opens
        // maximized.
        if (width > screenSize.getWidth() || height > screenSize.getHeight()) {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else {
            frame.setExtendedState(extState);
        }
        frame.setVisible(true);

        // ----------------------------------------------------------------------------
        // Define the exit action
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                quit(frame);
            }
        });

        // Called after showing so that a project already made active during startup appears in the
        // title.
        updateTitle();
    }

    /**
     * Update the title of the JFrame
     */
    public static void updateTitle() {
        // Without a frame or an active project, the title is left as it is. A changed project gets
        // a "*" prefix.
        if (frame != null && getActiveProject() != null) {
            String title = Constants.KMODELER_LONG_TITLE + " - " + getActiveProject().getName() + " " + getActiveProject().getFile();

            if (activeProject.isChanged()) {
                title = "*".concat(title);
            }
            frame.setTitle(title);
        }
    }

    /**
     * load the font used for the visual items.
     */
    public static void loadFonts() {

        Font font = FontLib.getDefaultFont(Font.PLAIN);
        // Stored once and handed out through getVisualItemFont as the 12-point plain default font.
        visualItemFont = font.deriveFont(12f);
    }

    /**
     * Load the svg shapes from disk
     */
    public static void loadShapes() {

        GraphicDAO graphicDAO = new GraphicDAO(getSqlFactory());

        // Needs the user database connected, since selectAll goes through the MyBatis session
        // factory.
        List<MGraphic> mGraphics = graphicDAO.selectAll();
        for (MGraphic mGraphic : mGraphics) {

            // Stored paths use "/", which is converted for file access. The unconverted path stays
            // the lookup key of the shape.
            String shapePath = mGraphic.getPath().replace("/", File.separator);

            if (macDeployment == false) {
                // The main shape is always queued whether or not the file exists. Only the arrow
                // variants below are checked first.
                SVGShapeLoader.addToQueue(mGraphic.getPath(), Constants.TEMPLATE_PATH + shapePath + ".svg");
            } else {
                SVGShapeLoader.addToQueue(mGraphic.getPath(), "/Applications/Modelangelo.app/Contents/app/" + Constants.TEMPLATE_PATH + shapePath + ".svg");
            }

            String arrowHeadPath;
            if (macDeployment == false) {
                // The optional arrow head is queued under the key path + "_end", and only when its
                // file exists.
                arrowHeadPath = System.getProperty("user.dir") + File.separator + Constants.TEMPLATE_PATH + shapePath + "_end.svg";
            } else {
                arrowHeadPath = "/Applications/Modelangelo.app/Contents/app/" + File.separator + Constants.TEMPLATE_PATH + shapePath + "_end.svg";
            }

            if (new File(arrowHeadPath).exists()) {
                SVGShapeLoader.addToQueue(mGraphic.getPath() + "_end", arrowHeadPath);
            }

            String arrowFootPath;
            if (macDeployment == false) {
                // The optional arrow foot is queued in the same way under path + "_start".
                arrowFootPath = System.getProperty("user.dir") + File.separator + Constants.TEMPLATE_PATH + shapePath + "_start.svg";
            } else {
                arrowFootPath = "/Applications/Modelangelo.app/Contents/app/" + File.separator + Constants.TEMPLATE_PATH + shapePath + "_start.svg";
            }

            if (new File(arrowFootPath).exists()) {
                SVGShapeLoader.addToQueue(mGraphic.getPath() + "_start", arrowFootPath);
            }
        }


        // initiate the loading of the shapes
        SVGShapeLoader.loadShape();
        // Every shape is queued before loading and starting, so the loader only sees the complete
        // list. A thread starts only once: later calls (loaded projects, new meta models) load
        // their new shapes above.
        if (SVGShapeLoader.getState() == Thread.State.NEW) {
            SVGShapeLoader.start();
        }
    }

    /**
     * This Method checked the version of the java.
     */
    private static void checkJavaVersion() {
        // If the installed version sorts before the required one as a string, the message goes to
        // stderr and a dialog, then the process exits.
        if (JAVA_VERSION.compareTo(Constants.KMODELER_REQ_JAVA_VERSION) < 0) {
            String message = "Warning: K-Modeler PE requires version Java "
            			   + Constants.KMODELER_REQ_JAVA_VERSION
            			   + " or higher (your version: "
            			   + JAVA_VERSION
            			   + ", installed in "
            			   + System.getProperty("java.home")
            			   + ").";

            System.err.println(message);

            JOptionPane.showMessageDialog(null, message, "K-Modeler PE", JOptionPane.WARNING_MESSAGE);

            // stop the startup process
            System.exit(1);
        }
    }

    /**
     * the Usage of the KModeler PE
     */
    private static void printUsage() {
        System.err.println("Usage: K-Modeler PE [{-l,--logging}] [{-v,--version}] [{-m,--macDeployment}]");
    }

    /**
     * The Log Files of K-Modeler PE will be created
     *
     * @param logDir Unter this Directory will be the log file created
     */
    private static void outputStream2LogFile(String logDir) {

        // The stamp concatenates day, zero-based month, year, hour, minute and second, with no
        // padding or separators.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());


        String time = "" + cal.get(Calendar.DAY_OF_MONTH)
                + cal.get(Calendar.MONTH) + cal.get(Calendar.YEAR)
                + cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE)
                + cal.get(Calendar.SECOND);

        // The directory is resolved against the working directory. If it cannot be created, the
        // method returns without redirecting, and output stays on the console.
        boolean dirExist = new File(logDir).exists();
        if (!(dirExist)) {
            boolean createDir = new File(logDir).mkdir();
            if (!(createDir)) {
                System.out.println("Cannot create the Directory " + File.separator + logDir);
                System.out.println(">> Please create the /log directory manually and start the K-Modeler PE again! <<");
                return;
            } else {
                System.out.println("Create Directory " + File.separator + logDir);
            }
        }
        System.out.println("Create log file: " + logDir + File.separator + "TormeTia_" + time + ".log");
        try {
            // Autoflush is on, so every println reaches the file at once, even if the process is
            // ended abruptly. Both stdout and stderr then go to the same file.
            PrintStream out = new PrintStream(new FileOutputStream(
                    logDir + File.separator + "TormeTia_" + time + ".log"), true);
            System.setOut(out);
            System.setErr(out);
        } catch (FileNotFoundException e1) {
            // If the file cannot be opened, the trace goes to the original stderr and the streams
            // stay unchanged.
            e1.printStackTrace();
        }

    }

    /**
     * The K-Modeler Version
     *
     * @param exit If the K_Modeler must closed with it
     */
    private static void printKModelerVersion(boolean exit) {
        System.out.println("Version: "+Constants.KMODELER_LONG_TITLE+"\n State: 17. October 2011 CEST");
        // Only a caller passing true ends the process here; main passes false.
        if (exit) {
            System.exit(0);
        }
    }

    /**
     * The Quit Funktion allows the user to save changes.
     */
    public static void quit(JFrame frame) {

		// These values match the option indexes. JOptionPane returns 0 for save, 1 for discard and
		// 2 for cancel, or -1 when the dialog is closed. Starting at DISCARD makes quit shut down
		// without asking when nothing is changed.
		int SAVE = 0;
		int DISCARD = 1;
		int result = DISCARD;
		StringBuilder sb = new StringBuilder();

		Set<Project> unsavedProjects = new HashSet<Project>();

		// Each changed project adds its name on its own line to the dialog text.
		for (Project prj : getProjects().values()) {
			if (prj.isChanged()) {
				unsavedProjects.add(prj);
				sb.append(System.getProperty("line.separator")).append(prj.getName());
			}
		}

		if (unsavedProjects.size() > 0) {
			Object[] options = { Messages.get("submit.save"), Messages.get("submit.discard"), Messages.get("submit.cancel") };

			result = JOptionPane.showOptionDialog(
                    frame,
					Messages.get("submit.ask.saveChanges.prj") + sb,
					Messages.get("submit.save"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					new ImageIcon(Constants.getImagePathGui() + "oxygen/32x32/actions/document-save.png"),
					options,
					options[2]);

			if (result == SAVE) {
				for (Project prj : unsavedProjects) {
					// Checked again because saving one project happens after the set was built.
					if (prj.isChanged()) {
						prj.save(false);
					}
				}
			}
		}

		// YES_OPTION and NO_OPTION equal SAVE and DISCARD. Cancel (2) or closing the dialog (-1)
		// returns here, and the application keeps running.
		if (result == JOptionPane.YES_OPTION || result == JOptionPane.NO_OPTION) {
            try {
            	// Each project database is shut down to save the data
            	for(Project prj : getProjects().values()) {
            		// Projects whose connection is already closed are skipped. An SQLException in
            		// this loop skips the remaining shutdowns, but settings are still stored and
            		// the process still exits.
            		if(prj != null && !prj.getDb().getConn().isClosed()) {
            			prj.getDb().shutdown();
            		}
            	}

                // USER DB close
                db.shutdown();
                dbIsConnected = false;

            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
            }

            Settings.store(true);
            frame.setVisible(false);
            frame.dispose();
            System.exit(0);
        }
    }

    public static ModelView getModel(String projectUID, String modelUID) {
        // An unknown project id yields null. Otherwise the model is looked up by modelUID and cast
        // to ModelView.
        Project prj = projects.get(projectUID);

        if (prj == null) {
            return null;
        } else {
            return (ModelView) prj.getModels().get(modelUID);
        }
    }

    /**
     * getter setter
     */
    public static Sql getDb() {
        return db;
    }

    public static void setDb(Hsql db) {
        Main.db = db;
    }

    public static Project getActiveProject() {
        return activeProject;
    }

    public static void setActiveProject(Project project) {
        activeProject = project;
        updateTitle();
    }

    public static GUI getGui() {
        return gui;
    }

    public static void setGui(GUI gui) {
        Main.gui = gui;
    }

    public static boolean dbIsConnected() {
        // A null database always reports as disconnected, whatever the flag said before.
        if (db == null) {
            dbIsConnected = false;
        }
        return dbIsConnected;
    }

    public static JFrame getFrame() {
        return frame;
    }

    public static Map<String, Project> getProjects() {
        return projects;
    }

    public static void setProjects(Map<String, Project> projects) {
        Main.projects = projects;
    }

    public static void addProject(Project entry) {
        // The added project becomes active at once, which also refreshes the window title.
        projects.put(entry.getUniqueId(), entry);
        setActiveProject(entry);
    }

    public static Project removeProject(Project entry) {
        // The active project is cleared only when the map held exactly one project before removal.
        // A closed active project hands over to a remaining one; a remaining model tab's selection
        // may already have made its project active.
        if (projects.size() == 1) {
            setActiveProject(null);
        }
        Project removed = projects.remove(entry.getUniqueId());
        // This is a reference comparison. When the map held one project, the active project is
        // already null here, so the branch is skipped.
        if (activeProject == entry) {
            // The replacement is the first entry in HashMap iteration order, which has no defined
            // ordering.
            setActiveProject(projects.values().stream().findFirst().orElse(null));
        }
        return removed;
    }

    public static SVGShapeLoader getSVGShapeLoader() {
        return SVGShapeLoader;
    }

    public static void setSVGShapeLoader(SVGShapeLoader sVGShapeLoader) {
        SVGShapeLoader = sVGShapeLoader;
    }

    public static SplashScreen getSplashScreen() {
        return splashScreen;
    }

    public static Font getVisualItemFont() {
        return visualItemFont;
    }

    public static Properties getCachedSettings() {
        return cachedSettings;
    }

    public static void setCachedSettings(Properties cachedSettings) {
        Main.cachedSettings = cachedSettings;
    }

    public static SqlSessionFactory getSqlFactory() {
        // The factory is built once, on the first call, from the user database's connection
        // fields. Later calls reuse it until setSqlFactory replaces it.
        if (sqlFactory == null) {
            MyBatisConnectionFactory mbcf = new MyBatisConnectionFactory(db.driver, db.url, db.userName, db.password);
            setSqlFactory(mbcf.getSqlSessionFactory());
        }
        return sqlFactory;
    }

    public static void setSqlFactory(SqlSessionFactory sqlFactory) {
        Main.sqlFactory = sqlFactory;
    }

    public static View getGmoView() {
    	return gmoView;
    }

    public static void setGmoView(View gmoView) {
    	Main.gmoView = gmoView;
    }
}
