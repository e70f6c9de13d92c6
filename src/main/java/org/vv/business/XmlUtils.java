/*
 * Every public method is synchronized on the class, so each read-modify-write through getAllStep
 * and save finishes before another starts. Updates and removals match entries by image name alone.
 * When the file is missing or cannot be parsed, getAllStep returns an empty list.
 */
package org.vv.business;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.vv.vo.Step;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps the puzzle list in index.xml in the SD card cache directory, one step element per Step
 * with its four fields, in list order. Every change reads the whole file and writes it anew.
 */
public class XmlUtils {
	/**
	 * Resolved on each call, which also creates the cache folder when it is missing.
	 */
	private static File getIndexFile() {
		return new File(SDCardHelper.getCacheDir() + "index.xml");
	}

	/**
	 * 读取所有拼图
	 */
	public static synchronized List<Step> getAllStep() {
		List<Step> steps = new ArrayList<Step>();
		try {
			// The DOM parser loads the whole file; step elements come back in document order, the
			// order save wrote them.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(getIndexFile()).getElementsByTagName("step");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				// A difficult value that is not a number makes parseInt throw; the catch then
				// returns the steps already added.
				steps.add(new Step(e.getAttribute("imgName"), e.getAttribute("thumbImgName"),
						Integer.parseInt(e.getAttribute("difficult")),
						Boolean.parseBoolean(e.getAttribute("isCustom"))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return steps;
	}

	/**
	 * 新建索引文件
	 */
	public static synchronized void init(List<Step> steps) {
		// Overwrites any existing index with exactly the given list.
		save(steps);
	}

	/**
	 * 保存拼图的难度记录
	 */
	public static synchronized void updateStep(Step step) {
		List<Step> steps = getAllStep();
		for (Step s : steps) {
			// Only the difficulty is copied; every entry with that image name is changed, and the
			// whole list is written back even when no entry matched.
			if (s.getImgName().equals(step.getImgName())) {
				s.setDifficult(step.getDifficult());
			}
		}
		save(steps);
	}

	/**
	 * 删除自定义拼图
	 */
	public static synchronized void removeCustomStep(Step step) {
		List<Step> steps = getAllStep();
		for (Iterator<Step> it = steps.iterator(); it.hasNext();) {
			// Drops every entry with the same image name; the picture files themselves are left
			// alone.
			if (it.next().getImgName().equals(step.getImgName())) {
				it.remove();
			}
		}
		save(steps);
	}

	/**
	 * 添加新的拼图
	 */
	public static synchronized void insertNewStep(Step step) {
		List<Step> steps = getAllStep();
		// Appended at the end, so the new puzzle is the last step in later reads; a repeated name
		// is not checked.
		steps.add(step);
		save(steps);
	}

	private static void save(List<Step> steps) {
		try {
			// The file is rewritten from scratch; the document is complete only once endDocument
			// and close have run.
			FileOutputStream out = new FileOutputStream(getIndexFile());
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "steps");
			for (Step step : steps) {
				serializer.startTag(null, "step");
				serializer.attribute(null, "imgName", step.getImgName());
				serializer.attribute(null, "thumbImgName", step.getThumbImgName());
				serializer.attribute(null, "difficult", String.valueOf(step.getDifficult()));
				serializer.attribute(null, "isCustom", String.valueOf(step.isCustom()));
				serializer.endTag(null, "step");
			}
			serializer.endTag(null, "steps");
			serializer.endDocument();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
