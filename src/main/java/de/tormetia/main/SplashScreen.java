/*
 * Shows a borderless 400x150 startup window with the product title in the middle and a status line
 * at the bottom. The window is centered on where the main frame was last saved and is placed on
 * the screen device containing that position. The constructor computes the position and builds the
 * labels, and showSplash assembles the gradient panel and makes the window visible. Main then
 * calls setLoadStatusLabel before each startup step, and exitSplash hides and disposes the window.
 */
package de.tormetia.main;

import de.tormetia.action.Settings;
import de.tormetia.config.Constants;
import de.tormetia.gui.util.BackgroundPanel;
import de.tormetia.i18n.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
* @name SplashScreen
*
* The implementation of the Swing splash screen
*
*/
public class SplashScreen {

    /**
     * The gradient runs from orange at the top to white. The color is fixed at white below y = 90.
     */
    private final Color startColor = new Color(0xff8833);
    private final Color endColor = new Color(0xffffff);

    private final JWindow splashScreen;
    private final JLabel loadStatusLabel;
    private final JLabel titleLabel;
    private final int x;
    private final int y;
    private final int width = 400;
    private final int height = 150;
    private Image SplashImage;

    /**
     * Create a JWindow centered on the last position of the main frame
     *
     * @param owner
     */
    public SplashScreen(JFrame owner) {

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Load Window Frame dimensions
        String prop = Settings.get("Frame.Width");
        // The defaults of 1280x1024 match the minimum size that Main.initUI gives a frame without
        // saved settings.
        int frameWidth = !prop.equals("") ? (int) Double.parseDouble(prop) : 1280;

        prop = Settings.get("Frame.Height");
        int frameHeight = !prop.equals("") ? (int) Double.parseDouble(prop) : 1024;

        prop = Settings.get("Frame.X");
        // A missing saved position centers the assumed frame on the screen.
        int frameX = !prop.equals("") ? Integer.parseInt(prop) : (screenSize.width - frameWidth) / 2;

        prop = Settings.get("Frame.Y");
        int frameY = !prop.equals("") ? Integer.parseInt(prop) : (screenSize.height - frameHeight) / 2;

        // The splash is centered inside the frame rectangle. On 1920x1080 with no settings, frameX
        // = 320 and frameY = 28, so x = 320 + 440 = 760 and y = 28 + 437 = 465.
        x = frameX + (frameWidth - width) / 2;
        y = frameY + (frameHeight - height) / 2;

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();

        GraphicsConfiguration curGC = null;

        // The first device whose bounds contain the frame's top-left corner is used. If none
        // contains it, curGC stays null and Swing uses the default configuration.
        for (GraphicsDevice gd : gs) {
            GraphicsConfiguration gc = gd.getDefaultConfiguration();
            Rectangle gcBounds = gc.getBounds();
            if (gcBounds.contains(frameX, frameY)) {
                curGC = gc;
                break;
            }
        }

        // window on the screen that contains the frame position
        splashScreen = new JWindow(owner, curGC) {

            @Override
            public void paint(Graphics g) {
                // Child components are painted first, and SplashImage, when set, is drawn on top
                // at the origin.
                super.paintComponents(g);
                if (SplashImage != null) {
                    g.drawImage(SplashImage, 0, 0, this);
                }
            }
        };

        // Text at the bottom
        loadStatusLabel = new JLabel(Messages.get("splashScreen.loadKMod"), SwingConstants.CENTER);
        // The labels exist from construction, so the status text can be changed at any point after
        // the object is created.
        loadStatusLabel.setFont(new Font("Sans-Serif", Font.PLAIN, 10));

        // Text in the middle of the SplashScreen
        titleLabel = new JLabel("<html><h1>" + Constants.KMODELER_TITLE + "</h1>" + "<font size=\"-1\">"
                + Constants.KMODELER_VERSION_NAME + "</font><br />" + "<font size=\"-2\">"
                + Constants.KMODELER_VERSION + "</font></html>", SwingConstants.CENTER);
        titleLabel.setFont(new Font("Sans-Serif", Font.BOLD, 12));
    }

    /**
     * Show the Splash Screen
     */
    public void showSplash() {

        JPanel content = (JPanel) splashScreen.getContentPane();
        content.setBackground(Color.WHITE);

        splashScreen.setBounds(x, y, width, height);

        BackgroundPanel panel = new BackgroundPanel((Image) null);
        panel.setLayout(new BorderLayout());

        // A vertical acyclic gradient from y = 0 to y = 90. The panel is given no image, so this
        // paint forms its background.
        GradientPaint paint = new GradientPaint(0, 0, startColor, 0, 90,
                endColor);
        panel.setPaint(paint);
        panel.add(titleLabel, BorderLayout.CENTER);
        panel.add(loadStatusLabel, BorderLayout.SOUTH);

        content.add(panel, BorderLayout.CENTER);

        // A one-pixel gray border marks the edge of the window.
        content.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));

        splashScreen.setVisible(true);
    }

    /**
     * Close the JWindow
     */
    public void exitSplash() {
        // After dispose the window's native resources are released. Setting the status label
        // afterwards still changes the label but shows nothing.
        splashScreen.setVisible(false);
        splashScreen.dispose();
    }

    /**
     * Set the status of the process
     *
     * @param msg
     */
    public void setLoadStatusLabel(String msg) {
        loadStatusLabel.setText(msg);
    }
}
