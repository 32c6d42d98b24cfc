/*
 * Stand-in for the maker's template printer (com.geensys.ab.common.io), which no registry serves.
 * Template syntax:
 *   ${name}                        prints the public field "name" of the subclass, or else the
 *                                  value of its public no-arg method "name()" (a field wins)
 *   ${BEGIN:NAME} body ${END:NAME}  a section: the subclass's public void method NAME() is called
 *                                  where it stands and prints its body with printTemplate()
 */
package com.geensys.ab.common.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;

public class TemplatePrinterWithUserCode {

	private static final Pattern TAG = Pattern.compile("\\$\\{(BEGIN:)?(\\w+)\\}");

	private final PrintWriter out;
	private String template = "";

	public TemplatePrinterWithUserCode(String outputPath) throws IOException {
		out = new PrintWriter(outputPath, "UTF-8");
	}

	public void readTemplate(Bundle bundle, String path) throws IOException {
		URL url = bundle.getEntry(path);
		if (url == null) {
			throw new FileNotFoundException(path);
		}
		try (InputStream in = url.openStream()) {
			template = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Prints the current template: the whole one at top level, inside a section only its body. */
	public void printTemplate() {
		String text = template;
		int pos = 0;
		Matcher tag = TAG.matcher(text);
		while (tag.find(pos)) {
			print(text.substring(pos, tag.start()));
			pos = tag.end();
			if (tag.group(1) == null) {
				Object value = value(tag.group(2));
				print(value == null ? "" : value.toString());
			} else {
				String end = "${END:" + tag.group(2) + "}";
				int close = text.indexOf(end, pos);
				template = text.substring(pos, close);
				value(tag.group(2));
				template = text;
				pos = close + end.length();
			}
		}
		print(text.substring(pos));
	}

	private Object value(String name) {
		try {
			for (Field field : getClass().getFields()) {
				if (field.getName().equals(name)) {
					return field.get(this);
				}
			}
			return getClass().getMethod(name).invoke(this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Template name " + name, e);
		}
	}

	public void print(String text) {
		out.print(text);
	}

	public void close() {
		out.close();
	}
}
