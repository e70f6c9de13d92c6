package org.vv.business;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.vv.vo.Study;

/**
 * Reads the quiz from org/vv/data/study.txt beside the puzzle pictures: one question a line, as
 * title|option|option|...|answer, the answer being one of the options.
 */
public class StudyDataLoader {
	public static List<Study> read() {
		List<Study> list = new ArrayList<Study>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(StudyDataLoader.class
					.getClassLoader().getResourceAsStream("org/vv/data/study.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\\|");
				if (fields.length > 2) {
					list.add(new Study(fields[0], Arrays.copyOfRange(fields, 1, fields.length - 1),
							fields[fields.length - 1]));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
