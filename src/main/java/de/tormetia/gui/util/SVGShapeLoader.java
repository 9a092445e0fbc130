/*
 * Loads SVG files into Java2D shapes for prefuse items and reads their colours and dash strokes.
 * addToQueue records a file per shape index. loadShape then loads each queued file through one
 * shared JSVGComponent and waits until the GVT-build listener set up in the constructor has
 * collected the node outlines into tempShapes and raised shapesLoaded. It then reads style data
 * from the document and stores the first outline in shapes. Style values go into shapesAttr under
 * the shape index joined with a VisualItem column name, and the queue is cleared after each pass.
 */
package de.tormetia.gui.util;

import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.anim.dom.SVGOMLinearGradientElement;
import org.apache.batik.anim.dom.SVGOMStopElement;
import org.apache.batik.gvt.GVTTreeWalker;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.JSVGComponent;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

public class SVGShapeLoader extends Thread {

	/**
	 * One component, built without event handling or text selection, loads every file in turn, so
	 * tempShapes and shapesLoaded only ever hold the result of one load; loadShape keeps it that
	 * way by running synchronized.
	 */
	private JSVGComponent component = new JSVGComponent(null, false, false);

	/**
	 * Written by the GVT-build listener, then read and cleared by loadShape after each file.
	 */
	private List<Shape> tempShapes = new LinkedList<Shape>();

	/**
	 * Volatile because the listener raises it while loadShape polls it in its wait loop, and the
	 * write must be visible there.
	 */
	private volatile boolean shapesLoaded = false;

	/**
	 * Maps a shape index to a file path; the first path given for an index wins.
	 */
	private HashMap<String, String> queue = new HashMap<String, String>();

	private HashMap<String, Shape> shapes = new HashMap<String, Shape>();

	/**
	 * Keys are a shape index with a VisualItem column name appended, such as the index plus
	 * FILLCOLOR; values are Integer ARGB colours or a BasicStroke.
	 */
	private HashMap<String, Object> shapesAttr = new HashMap<String, Object>();

	private static final String NONE = "none";

	/**
	 * Matches a whole fill value such as "url(#grad1)", with group 1 giving "grad1".
	 */
	private static final Pattern PATTERN_URL = Pattern.compile("url\\(#(.+)\\)");

	private static final String SVG_COLOR_BLACK = "black";

	public SVGShapeLoader() {
		// On each finished GVT build, walks every graphics node of the tree in walker order and
		// adds its outline to tempShapes. Only then does it raise the flag, so loadShape sees the
		// complete list.
		this.component.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {
			@Override
			public void gvtBuildCompleted(GVTTreeBuilderEvent event) {
				super.gvtBuildCompleted(event);
				GVTTreeWalker treeWalker = new GVTTreeWalker(event.getGVTRoot());
				GraphicsNode graphicsNode = null;
				while ((graphicsNode = treeWalker.nextGraphicsNode()) != null) {
					SVGShapeLoader.this.tempShapes.add(graphicsNode.getOutline());
				}
				SVGShapeLoader.this.shapesLoaded = true;

			}
		});
	}

	public synchronized void refreshTree() {
	}

	@Override
	public void run() {
	}

	public Shape getShape(final String shapeIndex) {
		return this.shapes.get(shapeIndex);
	}

	/**
	 * Returns the live map, so callers also see shapes that later loadShape calls add.
	 */
	public HashMap<String, Shape> getShapes() {
		return this.shapes;
	}

	public HashMap<String, Object> getShapeAttr() {
		return this.shapesAttr;
	}

	/**
	 * Only the first match of each key in the whole style text is used, whatever its selector. For
	 * "fill:#ff0000;stroke:#000000;stroke-dasharray:6,2;" the fill is "ff0000" and the stroke
	 * "000000", and the dash step gets "6,2;" plus whatever follows. A colour with no ";" after it
	 * makes substring throw, which ends that file's load in loadShape's catch.
	 */
	private void parseStyle(final String shapeID, final String styleSheet) {
		String searchPattern = null;
		String parseResult = null;
		int searchIdx = -1;

		searchPattern = "fill:#";
		searchIdx = styleSheet.indexOf(searchPattern);
		if (searchIdx > -1) {
			parseResult = styleSheet.substring(searchIdx + searchPattern.length());
			parseResult = parseResult.substring(0, parseResult.indexOf(";"));
			setFill(shapeID, parseResult);
		}

		searchPattern = "stroke:#";
		searchIdx = styleSheet.indexOf(searchPattern);
		if (searchIdx > -1) {
			parseResult = styleSheet.substring(searchIdx + searchPattern.length());
			parseResult = parseResult.substring(0, parseResult.indexOf(";"));
			setStroke(shapeID, parseResult);
		}

		searchPattern = "stroke-dasharray:";
		searchIdx = styleSheet.indexOf(searchPattern);
		if (searchIdx > -1) {
			// The rest of the text is passed whole; setStrokeDasharray cuts it at the next ";".
			setStrokeDasharray(shapeID, styleSheet.substring(searchIdx + searchPattern.length()));
		}

	}

	// parse color svg -> Java2D
	private void setFill(final String shapeID, final String value) {
		// Values containing "none" are skipped, which leaves the fill to the transparent default
		// that loadShape adds later.
		if (!value.isEmpty() && !value.contains(NONE)) {
			putColour(shapeID.concat(VisualItem.FILLCOLOR), value);
		}
	}

	/**
	 * "black" is read by name, because ColorLib.hex only reads hex digits. Another colour name is
	 * not stored, and the shape still loads.
	 */
	private void putColour(final String key, final String value) {
		try {
			this.shapesAttr.put(key, SVG_COLOR_BLACK.equals(value) ? Color.BLACK.getRGB() : ColorLib.hex(value.trim()));
		} catch (NumberFormatException e) {
			System.err.println("SVG colour not read: " + value);
		}
	}

	/**
	 * A gradient with no child elements is taken as a reference: its href, such as "#base", is
	 * stripped to "base", and that element is followed recursively until a gradient with children
	 * is reached. From that gradient the first two stop elements give the start and end fill
	 * colours. Each stop-color must be "#" plus hex digits, because the first character is dropped
	 * before parsing. With fewer than two stops the missing one is null and the call throws, which
	 * ends the load of that file.
	 */
	private void setGradientFill(final String shapeID, final SVGOMLinearGradientElement gradientElm, final SVGDocument svgDoc) {

		if (gradientElm.getChildElementCount() == 0) {
			setGradientFill(shapeID, (SVGOMLinearGradientElement) svgDoc.getElementById(gradientElm.getHref().getBaseVal()
					.substring(1)), svgDoc);
		} else {
			NodeList nl = gradientElm.getElementsByTagName("stop");
			SVGOMStopElement stop0 = (SVGOMStopElement) nl.item(0);
			SVGOMStopElement stop1 = (SVGOMStopElement) nl.item(1);

			int color0 = Integer.valueOf(ColorLib.hex(stop0.getAttribute("stop-color").substring(1)));
			this.shapesAttr.put(shapeID.concat(VisualItem.STARTFILLCOLOR), color0);

			int color1 = Integer.valueOf(ColorLib.hex(stop1.getAttribute("stop-color").substring(1)));
			this.shapesAttr.put(shapeID.concat(VisualItem.ENDFILLCOLOR), color1);

		}
	}

	private void setStroke(final String shapeID, final String value) {
		if (!value.isEmpty() && !value.contains(NONE)) {
			putColour(shapeID.concat(VisualItem.STROKECOLOR), value);
		}
	}

	/**
	 * Only a two-number list "a,b" becomes a stroke; other forms are ignored. Shape ids containing
	 * "nodes" get width 1 and butt caps, all others width 2 and round caps. The dash array holds
	 * one length a/b, used for both dash and gap: "6,2" gives dashes and gaps of 3 and a miter
	 * limit of 6. A part that is not a number makes Float.valueOf throw.
	 */
	private void setStrokeDasharray(final String shapeID, String value) {
		if (!value.isEmpty() && !value.contains(NONE)) {
			value = value.substring(0, value.indexOf(";"));
			if (value.contains(",")) {

				float strokeWidth = shapeID.contains("nodes") ? 1.0f : 2.0f;

				float dashScale = Float.valueOf(value.substring(0, value.indexOf(",")).trim());
				float dashFactor = Float.valueOf(value.substring(value.indexOf(",") + 1).trim());
				float[] dash = { dashScale / dashFactor };

				this.shapesAttr.put(
						shapeID.concat(VisualItem.STROKE),
						new BasicStroke(strokeWidth, shapeID.contains("nodes") ? BasicStroke.CAP_BUTT : BasicStroke.CAP_ROUND,
								BasicStroke.JOIN_MITER, dashScale, dash, 0.0f));
			}
		}
	}

	/**
	 * Synchronized because wait(10) needs this object's monitor and the shared component can load
	 * only one file at a time. Indices already in shapes are skipped, so a repeated call loads
	 * only new entries.
	 */
	public synchronized void loadShape() {
		for (final String shapeIndex : this.queue.keySet()) {
			if (this.shapes.get(shapeIndex) != null) {
				continue;
			}
			final String shapeFile = this.queue.get(shapeIndex);
			if (shapeFile.indexOf("activity_view-task") >= 0) {
				System.out.println();
			}
			final File svgFile = new File(shapeFile);
			String svgFilePath = null;
			try {
				svgFilePath = svgFile.toURI().toURL().toString();
				this.component.loadSVGDocument(svgFilePath);

				// wait until the GVT tree builder has collected the outlines; a load that Batik
				// drops without an event is started again after 5 s, and given up after 20 s
				final long startTime = System.currentTimeMillis();
				boolean reloaded = false;
				while (!this.shapesLoaded) {
					final long waited = System.currentTimeMillis() - startTime;
					if (waited > 20000) {
						throw new IOException("no GVT tree built");
					} else if (waited > 5000 && !reloaded) {
						reloaded = true;
						this.component.loadSVGDocument(svgFilePath);
					}
					try {
						wait(10);
					} catch (final InterruptedException e) {
						System.out.println("failed!\nSVGLoader: " + "InterruptedException" + " " + e.getLocalizedMessage());
						e.printStackTrace();
						// An interrupt ends the whole call. The finally block still resets the
						// flag and the outlines, but the queue is not cleared, so its entries stay
						// for a later call.
						return;
					}
				}
				final SVGDocument svgDoc = this.component.getSVGDocument();
				if (svgDoc != null) {
					if (this.shapesLoaded) {
						final NodeList nlStyle = svgDoc.getElementsByTagNameNS("http://www.w3.org/2000/svg", "style");

						// If the document has a style element, only the first one is parsed and
						// path attributes are not read. Otherwise each path's fill and stroke
						// attributes are read, and because every path writes the same keys, the
						// last path that sets a value wins.
						if (nlStyle.getLength() >= 1) {
							final Node styleSheet = nlStyle.item(0);

							parseStyle(shapeIndex, styleSheet.getTextContent());

						} else {

							final NodeList nlPath = svgDoc.getElementsByTagNameNS("http://www.w3.org/2000/svg", "path");

							final int pathLen = nlPath.getLength();
							if (pathLen >= 1) {
								for (int i = 0; i < pathLen; i++) {
									final Node path = nlPath.item(i);

									final NamedNodeMap pathAttributes = path.getAttributes();

									final Node fill = pathAttributes.getNamedItem("fill");
									if (fill != null) {
										final String strFill = pathAttributes.getNamedItem("fill").getNodeValue();
										final Matcher matcher = PATTERN_URL.matcher(strFill);
										// A fill of the form url(#id) is followed only when id
										// names a linear gradient; any other referenced element
										// leaves the fill unset.
										if (matcher.matches()) { // gradient
											final String strId = matcher.group(1);
											final Element elm = svgDoc.getElementById(strId);
											if (elm instanceof SVGOMLinearGradientElement) {
												final SVGOMLinearGradientElement gradientElm = (SVGOMLinearGradientElement) elm;
												setGradientFill(shapeIndex, gradientElm, svgDoc);
											}
										} else {
											setFill(shapeIndex, pathAttributes.getNamedItem("fill").getNodeValue());
										}
									}

									final Node stroke = pathAttributes.getNamedItem("stroke");
									if (stroke != null) {
										setStroke(shapeIndex, stroke.getNodeValue());

									}
								}
							}
						}
					}
				}

				// A shape with no fill colour (fill "none" or none given) gets a transparent one, as
				// AbstractEdge.adjustShapeProperties needs one for every edge shape.
				this.shapesAttr.putIfAbsent(shapeIndex.concat(VisualItem.FILLCOLOR), 0);

				this.shapesLoaded = false;
				// The first outline from the walker becomes the shape and the others are dropped.
				// If no outline was collected, get(0) throws, the catch reports the file, and no
				// shape is stored for the index.
				this.shapes.put(shapeIndex, this.tempShapes.get(0));
				this.tempShapes.clear();
			} catch (final Exception e) {
				e.printStackTrace();
				System.err.println("ERROR loading SVG File \"" + svgFile.getAbsolutePath() + "\"" + e);
			} finally {
				// Runs on success, failure or interrupt, so the next file starts with a lowered
				// flag and an empty outline list.
				this.shapesLoaded = false;
				this.tempShapes.clear();
			}
		}
		// Failed entries are dropped along with the rest and have to be queued again to be
		// retried.
		this.queue.clear();
	}

	public void addToQueue(final String shapeIndex, final String shapeFile) {

		// putIfAbsent keeps the first path queued for an index until loadShape clears the queue.
		this.queue.putIfAbsent(shapeIndex, shapeFile);
	}

}
