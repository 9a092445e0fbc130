package de.tormetia.gui.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/**
 * Rasterises SVG files with Batik: into images for icons, and into PNG files for the HTML export.
 * A size of 0 means that this side follows from the other one and the SVG's aspect ratio; with
 * both sides 0 the SVG keeps its own size.
 */
public class ImageConverter {

	/**
	 * Batik transcoder that keeps the rendered image in memory instead of writing it out.
	 */
	private static class BufferedImageTranscoder extends ImageTranscoder {

		private BufferedImage image = null;

		@Override
		public BufferedImage createImage(int width, int height) {
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}

		@Override
		public void writeImage(BufferedImage img, TranscoderOutput output) {
			this.image = img;
		}
	}

	/**
	 * Renders the SVG file at the given size (0 = derive from the aspect ratio).
	 *
	 * @param svgPath path of the SVG file, absolute or relative to the working directory
	 * @param width width in pixels, or 0
	 * @param height height in pixels, or 0
	 * @return the rendered image with alpha channel
	 * @throws TranscoderException if the file is missing or not a valid SVG
	 */
	private static BufferedImage transcode(String svgPath, int width, int height) throws TranscoderException {
		BufferedImageTranscoder transcoder = new BufferedImageTranscoder();
		if (width > 0) {
			transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_WIDTH, Float.valueOf(width));
		}
		if (height > 0) {
			transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_HEIGHT, Float.valueOf(height));
		}
		TranscoderInput input = new TranscoderInput(new File(svgPath).toURI().toString());
		transcoder.transcode(input, new TranscoderOutput());
		return transcoder.image;
	}

	/**
	 * Converts an SVG file into an image, e.g. for an <code>ImageIcon</code>. If the file cannot
	 * be read, the problem is reported on stderr and an empty (transparent) image is returned, so
	 * a missing graphic only leaves an empty icon.
	 *
	 * @param svgPath path of the SVG file
	 * @param width width in pixels, or 0 to derive it from the height
	 * @param height height in pixels, or 0 to derive it from the width
	 * @return the rendered image
	 */
	public static Image getImage(String svgPath, int width, int height) {
		try {
			return transcode(svgPath, width, height);
		} catch (TranscoderException e) {
			System.err.println("SVG image could not be converted: " + svgPath + " (" + e.getMessage() + ")");
			return new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
		}
	}

	/**
	 * Converts an SVG file into a PNG file.
	 *
	 * @param svgIn path of the SVG file
	 * @param pngOut path of the PNG file to write
	 * @param border transparent margin in pixels added on every side
	 * @param size height of the graphic in pixels (without border); the width follows the aspect
	 *        ratio
	 * @throws TranscoderException if the SVG cannot be read or rendered
	 * @throws IOException if the PNG file cannot be written
	 */
	public static void Svg2Png(String svgIn, String pngOut, int border, int size) throws TranscoderException, IOException {
		BufferedImage img = transcode(svgIn, 0, size);

		BufferedImage out = new BufferedImage(img.getWidth() + 2 * border, img.getHeight() + 2 * border,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(img, border, border, null);
		g.dispose();

		ImageIO.write(out, "png", new File(pngOut));
	}
}
