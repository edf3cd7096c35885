package app.codec.binary;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class ImageCodec {

	public static BufferedImage scaleImage(Object[] args) {

		BufferedImage thumbnail = (BufferedImage) args[0];
		int width = (Integer) args[1];
		int height = (Integer) args[2];
		java.awt.Image image = thumbnail.getScaledInstance(width, height, java.awt.Image.SCALE_FAST);
		BufferedImage bufferedThumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = bufferedThumbnail.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bufferedThumbnail;

	}

	public static byte[] getFileIconBytes(Object[] args) throws IOException {

		File file = (File) args[0];
		String formatName = (String) args[1];
		Icon sysIcon = FileSystemView.getFileSystemView().getSystemIcon(file);
		BufferedImage bufferedImage = new BufferedImage(sysIcon.getIconWidth(),
				sysIcon.getIconHeight(),
				BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = bufferedImage.createGraphics();
		sysIcon.paintIcon(null, g, 0, 0);
		g.dispose();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ImageIO.write(bufferedImage, formatName, baos);
		return baos.toByteArray();

	}

	public static byte[] encodeImage(Object[] args) throws Exception {

		BufferedImage toImage = (BufferedImage) args[0];
		String formatName = (String) args[1];
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			ImageIO.write(toImage, formatName, baos);
			return baos.toByteArray();
		}
	}

	public static synchronized byte[] encodeJpeg(Object[] args) throws Exception {

		BufferedImage toImage = (BufferedImage) args[0];
		float quality = (Float) args[1];
		if (imageWriter == null) {
			throw new IllegalStateException("No image writer was found for encodeJpeg");
		}
		writeParam.setCompressionQuality(quality);
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageOutputStream ios = ImageIO.createImageOutputStream(baos)) {
			imageWriter.setOutput(ios);
			IIOImage image = new IIOImage(toImage, null, null);
			imageWriter.write(null, image, writeParam);
			ios.flush();
			byte[] b = baos.toByteArray();
			imageWriter.reset();
			return b;
		}
	}

	public static List getWriterFormats(Object[] args) {

		int flagValue = ImageFlags.flagValue;
		if (flagValue != 0) {
			return writerFormats;
		}
		if (writerFormats == null) {
			List list = new ArrayList();
			for (String str : formatNames) {
				if (!ImageIO.getImageWritersByFormatName(str).hasNext()) continue;
				list.add(str);
			}
			writerFormats = list;
		}
		return writerFormats;
	}

	public static List getReaderFormats(Object[] args) {

		if (readerFormats == null) {
			List list = new ArrayList();
			for (String str : formatNames) {
				if (!ImageIO.getImageReadersByFormatName(str).hasNext()) continue;
				list.add(str);
			}
			readerFormats = list;
		}
		return readerFormats;
	}

	public static final ImageWriteParam writeParam;

	public static final ImageWriter imageWriter;

	public static List writerFormats;

	public static List readerFormats;

	public static final String[] formatNames;

	// Decodes the format names and prepares the shared writer with explicit compression.
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char chunk = '\u0003';
		int pos = -1;
		boolean secondPart = false;
		while (pos + 1 < length) {
			pos++;
			char[] chars = data.substring(pos, pos + chunk).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 73;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 100;
						break;
					case 5:
						mask = 95;
						break;
					default:
						mask = 1;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			length = "".length();
			chunk = '\u0004';
			pos = -1;
			secondPart = true;
		}
		formatNames = new String[]{decoded[4], decoded[1], decoded[5], decoded[3], decoded[0]};
		java.util.Iterator writers = ImageIO.getImageWritersByFormatName(decoded[2]);
		imageWriter = writers.hasNext() ? (ImageWriter) writers.next() : null;
		writeParam = imageWriter == null ? null : imageWriter.getDefaultWriteParam();
		if (writeParam != null) {
			writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		}
	}
}
