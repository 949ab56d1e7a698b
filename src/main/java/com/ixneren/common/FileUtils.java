package com.ixneren.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Useful file methods.
 */
public final class FileUtils {

	/**
	 * Reads the raw content from an InputStream and puts it in a {@link File}. When finished,
	 * closes both streams.
	 * 
	 * @param inputStream
	 *            the {@link InputStream} to read data from.
	 * @param outputFile
	 *            the {@link File} to save the data to.
	 * @throws IOException
	 *             in case of errors
	 */
	public static void copyStream(InputStream inputStream, File outputFile)
			throws IOException {
		// Opening the FileOutputStream truncates existing content, so the file ends up holding
		// only the copied bytes.
		if (!outputFile.exists()) {
			outputFile.createNewFile();
		}
		OutputStream outputStream = new FileOutputStream(outputFile);
		byte[] buffer = new byte[4096];
		int bytesRead;
		try {
			// Only the bytes filled by each read are written, so a short read such as 1808 of 4096
			// leaves no old buffer data in the file.
			while ((bytesRead = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} finally {
			// Both streams are closed here, even after a failed read or write, including the
			// input stream passed in by the caller.
			inputStream.close();
			outputStream.close();
		}
	}

	/**
	 * Reads a file and return its contents in a String.
	 * @param filename the filename to read
	 * @return the file's contents as a String
	 * @throws IOException in case of errors.
	 */
	public static String readFile(String filename) throws IOException {
		File file = new File(filename);
		// The buffer is sized from the file length at this moment, and the length must fit in an
		// int.
		byte[] contents = new byte[(int) file.length()];
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(filename));
			bis.read(contents);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}

		// The bytes are decoded with the platform default charset.
		return new String(contents);
	}
	
	/**
	 * Returns the next available filename, made up of folder/baseFileName + number + extension 
	 *
	 * @param folderPath full path of folder name
	 * @param baseFileName base file name
	 * @param extension extension - a dot (.) should be specified
	 * @return the next available filename to use.
	 */
	public static File nextAvailableFile(String folderPath, String baseFileName, String extension) {
		int i = 0;
		// Numbering starts at 1. With name1.txt and name3.txt present, the result is name2.txt,
		// because the first free number wins.
		do {
			i++;
		} while ((new File(folderPath + "/" + baseFileName + i + extension)).exists());
		
		return new File(folderPath + "/" + baseFileName + i + extension);		
	}
}
