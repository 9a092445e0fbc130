/*
 * Shows a print preview of a graph display in a window that takes the place of the display's own
 * window, and prints it on request. The constructor builds the toolbar and preview frame, then
 * showPreview renders the display into a PrintableDisplay and swaps the windows. Toolbar actions
 * change shared state (currentPage, previewScale, rescaleToOnePage, pageFormat) and call
 * generatePreview. That method renders one page on a background thread and hands the image to the
 * Swing event thread through addPage. previewThread also marks whether a preview is open:
 * showPreview only runs while it is null, and closePreview only runs while it is set.
 */
package de.tormetia.gui.util;

import de.tormetia.config.Constants;
import de.tormetia.gui.prefuse.Display;
import de.tormetia.gui.prefuse.util.PrefuseLib;
import de.tormetia.gui.prefuse.util.display.DisplayLib;
import de.tormetia.gui.prefuse.util.display.PrintableDisplay;
import de.tormetia.i18n.Messages;
import de.tormetia.main.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class PrintPreviewDisplay {

	private static final Logger s_logger = Logger.getLogger(PrintPreviewDisplay.class.getName());

	/**
	 * Source display. showPreview hides its decorator items and snapshots it into
	 * printableDisplay.
	 */
	private Display display;
	private PrintableDisplay printableDisplay;
	private PageFormat pageFormat;
	/**
	 * Nearest Window above the display; it is hidden while the preview frame shows and restored by
	 * closePreview.
	 */
	private Container componentParent = null;

	private final JPanel previewPane;
	private final JFrame previewHost;
	/**
	 * Latest render worker. It is never cleared when the worker finishes, so it stays set until
	 * closePreview runs.
	 */
	private Thread previewThread = null;
	/**
	 * Pixel border around each page panel, painted in the pane's background color.
	 */
	private final static int GAP = 5;
	/**
	 * Zoom factor applied to every page image when layout asks for its preferred size.
	 */
	private double previewScale = 1.1;
	/**
	 * One-based page shown; generatePreview receives currentPage - 1 as the zero-based page index.
	 */
	private int currentPage = 1;
	private boolean rescaleToOnePage = false;

	private JToolBar toolBar;
	private JButton printButton;
	private JButton closeButton;
	private JButton zoomInButton;
	private JButton zoomOutButton;
	private JButton scalingSwitchButton;
	private JButton nextPageButton;
	private JButton prevPageButton;
	private JLabel currentPageNumbber;
	private JButton pageConfigurationButton;

	public PrintPreviewDisplay(final Display inDisplay) {
		printableDisplay = null;
		display = inDisplay;
		previewPane = new JPanel();
		previewPane.setLayout(new BoxLayout(previewPane, BoxLayout.Y_AXIS));

		// The actions are instance fields declared further down, but field initializers run before
		// this body, so closePreviewAction is already set here. ESC closes the preview only while
		// previewPane has focus.
		previewPane.registerKeyboardAction(closePreviewAction, ESCAPE_KEY, JComponent.WHEN_FOCUSED);
		previewPane.setBackground(Color.gray);

		toolBar = new JToolBar();
		toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		printButton = new JButton(printAction);
		printButton.setIcon(new ImageIcon(Constants.getImagePathGui()
				+ "oxygen/16x16/actions/document-print.png"));
		printButton.setToolTipText(Messages.get("printpreview.print.text"));

		zoomInButton = new JButton(zoomInAction);
		zoomInButton.setIcon(new ImageIcon(Constants.getImagePathGui()
				+ "oxygen/16x16/actions/zoom-in.png"));
		zoomInButton.setToolTipText(Messages.get("printpreview.zoom.in.text"));

		zoomOutButton = new JButton(zoomOutAction);
		zoomOutButton.setIcon(new ImageIcon(Constants.getImagePathGui()
				+ "oxygen/16x16/actions/zoom-out.png"));
		zoomOutButton.setToolTipText(Messages.get("printpreview.zoom.out.text"));

		scalingSwitchButton = new JButton(scaleAction);
		scalingSwitchButton.setIcon(new ImageIcon(Constants.getImagePathGui()
				+ "oxygen/16x16/actions/transform-scale.png"));
		scalingSwitchButton.setToolTipText(Messages
				.get("printpreview.switchMSPage.text"));

		nextPageButton = new JButton(nextPageAction);
		nextPageButton.setIcon(new ImageIcon(Constants.getImagePathGui()
				+ "oxygen/16x16/actions/go-down.png"));
		nextPageButton.setToolTipText(Messages
				.get("printpreview.page.next.text"));

		prevPageButton = new JButton(prevPageAction);
		prevPageButton.setIcon(new ImageIcon(Constants.getImagePathGui()
				+ "oxygen/16x16/actions/go-up.png"));
		prevPageButton.setToolTipText(Messages
				.get("printpreview.page.prev.text"));

		currentPageNumbber = new JLabel();
		currentPageNumbber.setText("1/1");

		pageConfigurationButton = new JButton(pageConfigurationAction);
		pageConfigurationButton.setIcon(new ImageIcon(Constants
				.getImagePathGui() + "oxygen/16x16/actions/configure.png"));
		pageConfigurationButton.setToolTipText(Messages
				.get("printpreview.page.config.text"));

		closeButton = new JButton(closePreviewAction);
		closeButton.setIcon(new ImageIcon(Constants.getImagePathGui()
				+ "oxygen/16x16/actions/dialog-close.png"));
		closeButton.setToolTipText(Messages.get("printpreview.close.text"));

		toolBar.add(printButton);
		toolBar.addSeparator();
		toolBar.add(zoomInButton);
		toolBar.add(zoomOutButton);
		toolBar.addSeparator();
		toolBar.add(scalingSwitchButton);
		toolBar.addSeparator();
		toolBar.add(prevPageButton);
		toolBar.add(nextPageButton);
		toolBar.add(currentPageNumbber);
		toolBar.addSeparator();
		toolBar.add(pageConfigurationButton);
		toolBar.addSeparator();
		toolBar.add(closeButton);
		toolBar.setFloatable(false);
		// Overrides window event handling so closing the frame with the title bar also restores
		// the original window. The superclass handler runs first.
		previewHost = new JFrame(Messages.get("printpreview")) {
			private static final long serialVersionUID = 3167241041892503795L;

			@Override
			protected void processWindowEvent(WindowEvent e) {
				super.processWindowEvent(e);

				if (e.getID() == WindowEvent.WINDOW_CLOSING)
					closePreview();
			}
		};
		previewHost.setIconImage(new ImageIcon(Constants.getImagePathGui()
				+ "oxygen/16x16/actions/document-print-preview.png").getImage());
		Container contentPane = previewHost.getContentPane();

		contentPane.add(toolBar, BorderLayout.NORTH);
		// JFrame.add goes to the content pane's center, below the toolbar.
		previewHost.add(new JScrollPane(previewPane));
		
		pageFormat = new PageFormat();

		// Runs last so that the frame, pane and page format it uses already exist.
		showPreview();
	}
	private final Action printAction = new AbstractAction("") {

		private static final long serialVersionUID = -2618013802161234314L;

		@Override
		public void actionPerformed(ActionEvent e) {
			printComponent();
		}
	};
	private final Action zoomInAction = new AbstractAction("") {

		private static final long serialVersionUID = -1044866517893008834L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each step multiplies the scale by 1.5, so 1.1 becomes 1.65. Zooming out once divides
			// it back to 1.1.
			setScale(previewScale * 1.5);
		}
	};
	private final Action zoomOutAction = new AbstractAction("") {

		private static final long serialVersionUID = 1106854201709326743L;

		@Override
		public void actionPerformed(ActionEvent e) {
			setScale(previewScale / 1.5);
		}
	};
	private final Action closePreviewAction = new AbstractAction(Messages.get("printpreview.close")) {

		private static final long serialVersionUID = -1736258081458917426L;

		@Override
		public void actionPerformed(ActionEvent e) {
			closePreview();
		}
	};
	
	private final Action nextPageAction = new AbstractAction("") {

		private static final long serialVersionUID = 1106854201709326743L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Stops at the last page reported by printableDisplay. The pane is cleared before
			// rendering because addPage appends rather than replacing.
			if (currentPage < printableDisplay.getNumberOfPages()) {
				if (previewPane != null) {
					previewPane.removeAll();
				}
				currentPage++;
				generatePreview(pageFormat,
						currentPage - 1, rescaleToOnePage);
			}
		}
	};
	
	private final Action prevPageAction = new AbstractAction("") {

		private static final long serialVersionUID = 1106854201709326743L;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (currentPage > 1) {
				if (previewPane != null) {
					previewPane.removeAll();
				}
				currentPage--;
				generatePreview(pageFormat,
						currentPage - 1, rescaleToOnePage);
			}
		}
	};
	
	private final Action scaleAction = new AbstractAction("") {

		private static final long serialVersionUID = 1106854201709326743L;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (previewPane != null) {
				previewPane.removeAll();
			}
			currentPage = 1;
			// Switching the mode changes how pages are split, so the view goes back to page 1.
			rescaleToOnePage = !rescaleToOnePage;
			generatePreview(pageFormat,
					0, rescaleToOnePage);
		}
	};
	
	private final Action pageConfigurationAction = new AbstractAction("") {

		private static final long serialVersionUID = -1736258081458917426L;

		@Override
		public void actionPerformed(ActionEvent e) {
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			// pageDialog returns the user's choice, or the format passed in if the dialog is
			// cancelled. The preview is rebuilt from page 1 either way.
			pageFormat = printerJob.pageDialog(pageFormat);
			if (previewPane != null) {
				previewPane.removeAll();
			}
			currentPage = 1;
			generatePreview(pageFormat,
					0, rescaleToOnePage);
		}
	};
	/**
	 * ESC as a character keystroke, used for the preview pane's close binding.
	 */
	private static final KeyStroke ESCAPE_KEY = KeyStroke.getKeyStroke('\u001B');

	private void generatePreview(final PageFormat pFormat, final int pageNumber, final boolean rOnPage) {
		// Interrupts any earlier worker so that only the newest request should deliver a page.
		if (previewThread != null) {
			previewThread.interrupt();
			previewThread = null;
		}
		// Copied now because the worker thread reads it later, after further clicks may have
		// changed currentPage.
		final int shownPage = currentPage;
		previewThread = new Thread(new Runnable() {

			public void run() {
				// Locks printableDisplay so that two workers never rebuild its image list and
				// query it at the same time.
				synchronized (printableDisplay) {
					// In one-page mode the buffered image list is cleared. Otherwise the display
					// image is cut into sub-images that fit pFormat.
					if (rOnPage) {
						printableDisplay.clearBufferedImageList();
					} else {
						PrintLib.generateSubImages(pFormat, printableDisplay.getDisplayImage(), printableDisplay.getDisplayImageList());
					}
					
					Printable p = printableDisplay.getPrintable(printableDisplay.getNumberOfPages());
					// Page count is read after the list is rebuilt, so it matches the chosen mode.
					// For example, page 2 of 4 gives the label "2/4".
					final String pN = shownPage + "/" + printableDisplay.getNumberOfPages();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							currentPageNumbber.setText(pN);
						}
					});
					generateImageForPreview(p, (int) pFormat.getWidth(), (int) pFormat.getHeight(), pageNumber);
				}
			}
		});
		previewThread.start();
	}

	private void generateImageForPreview(Printable p, 
			int pageWidth, int pageHeight, int pageNumber) {
		// A worker that was interrupted before this point renders nothing.
		if (!Thread.currentThread().isInterrupted()) {
			// Canvas is the page size in points truncated to int, at one pixel per point.
			final Image pageImage = new BufferedImage(pageWidth, pageHeight,
					BufferedImage.TYPE_INT_ARGB);
			Graphics g = pageImage.getGraphics();

			try {
				// Any result other than PAGE_EXISTS, such as an index past the end, leaves the
				// pane empty without an error.
				if (p.print(g, pageFormat, pageNumber) != Printable.PAGE_EXISTS) {
					return;
				}
			} catch (Exception e) {
				s_logger.warning("Preview Exception: Cannot print current page in preview!");
                e.printStackTrace();
                final String message = e.getMessage();
                // The error dialog is shown on the event thread because this method runs on the
                // worker thread.
                SwingUtilities.invokeLater(new Runnable() {
                	public void run() {
                		JOptionPane.showMessageDialog(Main.getGui(), 
		    		     "Generate Preview Failed: "+message,
		    		     "Print Preview",
		    		     JOptionPane.ERROR_MESSAGE);
                	}
                });
				return;
			}
			final Thread worker = Thread.currentThread();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Runs on the event thread, where generatePreview also replaces previewThread.
					// A worker superseded before its page arrives therefore has its image dropped.
					if (worker == previewThread) {
						addPage(pageImage);
					}
				}
			});
		}
	}
	
	/**
	 * Renders pages 0, 1, 2 and so on until a page does not exist, printing throws, or the thread
	 * is interrupted. Each page is queued to addPage in order.
	 */
	private void generateAllImagesForPreview(Printable p, 
			int pageWidth, int pageHeight) {
		int n = 0;
		while (!Thread.currentThread().isInterrupted()) {
			final Image pageImage = new BufferedImage(pageWidth, pageHeight,
					BufferedImage.TYPE_INT_ARGB);
			Graphics g = pageImage.getGraphics();

			try {
				if (p.print(g, pageFormat, n) != Printable.PAGE_EXISTS) {
					break;
				}
			} catch (Exception e) {
				s_logger.warning("Preview Exception: Cannot print current page in preview!");
				break;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					addPage(pageImage);
				}
			});
			n++;
		}
	}

	/**
	 * Wraps the image in a fixed-size panel and appends it to the vertical preview pane.
	 */
	private void addPage(final Image pageImage) {

		JPanel p = new JPanel() {

			private static final long serialVersionUID = 1L;
			// Scaled copy, rebuilt only when previewScale changes the target size.
			Image scaledImage = null;
			Dimension dim = new Dimension();

			@Override
			public Dimension getPreferredSize() {
				// With a 595x842 page and scale 1.1, this gives 654x926. The preferred size is
				// then 664x936 after adding GAP on each side.
				int w = (int) (pageImage.getWidth(null) * previewScale);
				int h = (int) (pageImage.getHeight(null) * previewScale);

				if (dim.width != w || dim.height != h) {
					Image image = pageImage;

					dim.width = w;
					dim.height = h;
					// SCALE_SMOOTH trades speed for quality. The rescale runs here during layout,
					// which is why setScale only needs to revalidate.
					scaledImage = image.getScaledInstance(w, h,
							Image.SCALE_SMOOTH);
					setPreferredSize(new Dimension(dim.width + 2 * GAP, dim.height + 2 * GAP));
				}
				return super.getPreferredSize();
			}

			@Override
			public Dimension getMinimumSize() {
				// Minimum and maximum equal the preferred size, so BoxLayout never stretches the
				// page.
				return getPreferredSize();
			}

			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
			
			@Override
			public void paintComponent(Graphics g) {
				g.setColor(previewPane.getBackground());
				// Paints the GAP border first, then a white sheet, so a page whose scaled image is
				// not ready still shows as blank paper.
				g.fillRect(0, 0, dim.width + 2 * GAP, dim.height + 2 * GAP);
				g.setColor(Color.WHITE);
				g.fillRect(GAP, GAP, dim.width, dim.height);
				if (scaledImage != null) {
					g.drawImage(scaledImage, GAP, GAP, dim.width, dim.height,
							null);
				}
			}
		};

		previewPane.add(p);
		previewPane.revalidate();
		previewPane.repaint();
	}

	private void showPreview() {
		PrefuseLib.setVisibleAllDecoratorItems(display, false);
		// Snapshots the display at scale 2.0. Later changes to the display do not appear in the
		// preview.
		printableDisplay = new PrintableDisplay(DisplayLib.getFullDisplayImage(display, 2.0));
		if (display == null) {
			throw new IllegalArgumentException("display component required");
		}

		if (previewThread == null) {
			componentParent = display.getParent();

			// Climbs the parent chain until it finds a Window; it ends at null if the display is
			// not inside one.
			while ((componentParent != null)
					&& !(componentParent instanceof Window)) {
				componentParent = componentParent.getParent();
			}

			// The preview only opens when an enclosing window is visible. Otherwise nothing is
			// swapped and no thread starts.
			if (componentParent != null && componentParent.isVisible()) {
				previewPane.removeAll();
				replaceContainer(componentParent, previewHost);
				generatePreview(pageFormat, 0, rescaleToOnePage);
			} else {
				s_logger.warning("Parent component from preview data is not a window!");
			}
		} else {
			s_logger.warning("previewThread != null");
		}
	}

	public void closePreview() {
		// Clearing previewThread allows a later showPreview, and it makes any pending page from
		// the old worker fail the identity check in generateImageForPreview.
		if (previewThread != null) {
			previewThread.interrupt();
			previewThread = null;
			replaceContainer(previewHost, componentParent);
		}
	}

	/**
	 * Prints the snapshot, not the preview images. On PrinterException it reports the error and
	 * returns before the success log.
	 */
	public void printComponent() {
		if (printableDisplay != null) {
			try {
				printableDisplay.print();
			} catch (PrinterException ex) {
				s_logger.warning("Printing failed! ");
				ex.printStackTrace();
				JOptionPane.showMessageDialog(Main.getGui(),
						"Printing Failed: " + ex.getMessage(),
						"Printing Result", JOptionPane.ERROR_MESSAGE);
				return;
			}
			s_logger.info("Printing Done!");
		}
	}

	public void setScale(double scale) {
		// Only stores the factor. Each page panel picks it up in getPreferredSize during the
		// revalidation triggered here.
		previewScale = scale;
		previewPane.revalidate();
		previewPane.repaint();
	}

	public void deletePreview() {
		// Restores the original window first, then releases the frame's native resources.
		closePreview();
		previewHost.dispose();
	}

	private void replaceContainer(Container from, Container to) {
		// Copies bounds so the new window appears exactly where the old one was. The target is
		// shown before the source is hidden, so a window stays on screen throughout.
		to.setSize(from.getSize());
		to.setLocation(from.getLocation());

		// toggle visibility flags
		to.setVisible(true);
		from.setVisible(false);
	}
}
