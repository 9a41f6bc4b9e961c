/*
 * File helpers over java.io.File and java.nio.file: recursive copy, move, whole-file text reads
 * and writes in the platform or UTF-8 charset, path normalising, and sorted listings of a folder's
 * direct subfolders or files.
 */
package com.ixrevo.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtil
{
	public static boolean exists(String path)
	{
		return new File(path).exists();
	}


	public static void copyDirectory(File src, File dest) throws IOException
	{
		// dest is created even when src cannot be listed, in which case nothing is copied.
		dest.mkdirs();
		File[] files = src.listFiles();
		if (files == null)
			return;
		for (File file : files)
		{
			File target = new File(dest, file.getName());
			// Subfolders recurse; files ending ".lck" are skipped, and existing targets are
			// replaced.
			if (file.isDirectory())
				copyDirectory(file, target);
			else if (!file.getName().endsWith(".lck"))
				Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}


	public static void rename(String from, String to) throws IOException
	{
		// An existing target is replaced.
		Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}


	public static String read(String path) throws IOException
	{
		// Uses the platform charset, so the result depends on the machine; readUTF8 does not.
		return new String(Files.readAllBytes(new File(path).toPath()), Charset.defaultCharset());
	}


	public static String readUTF8(String path) throws IOException
	{
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}


	public static void saveTextFile(String text, File file) throws IOException
	{
		Files.write(file.toPath(), text.getBytes(Charset.defaultCharset()));
	}


	public static void saveTextFileUTF8(String text, File file) throws IOException
	{
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}


	/**
	 * Forward slashes only, no doubled slash.
	 */
	public static String formatPath(String path)
	{
		if (path == null)
			return null;
		String result = path.replace('\\', '/');
		// A loop is needed since one pass turns "///" into "//".
		while (result.contains("//"))
			result = result.replace("//", "/");
		return result;
	}


	public static String[] listDirectories(String path)
	{
		return list(path, true);
	}


	public static String[] listFiles(String path)
	{
		return list(path, false);
	}


	private static String[] list(String path, boolean directory)
	{
		List<String> names = new ArrayList<String>();
		// listFiles returns null for a missing path or a non-folder, which yields an empty array.
		File[] files = new File(path).listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				if (file.isDirectory() == directory)
					names.add(file.getName());
			}
		}
		// Sorted by name, so the order does not depend on the file system.
		Collections.sort(names);
		return names.toArray(new String[names.size()]);
	}
}
