package org.vv.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.vv.vo.Box;

/**
 * 打乱棋子
 */
public class BoxService {
	/**
	 * Returns the count boxes in a new square array of the same size, each in a random cell; the
	 * boxes themselves, with their bitmap, home cell and rotation, are unchanged.
	 */
	public Box[][] randomBoxesArray(Box[][] boxes, int count) {
		List<Box> list = new ArrayList<Box>(count);
		for (Box[] column : boxes) {
			for (Box box : column) {
				list.add(box);
			}
		}
		Collections.shuffle(list);
		int size = boxes.length;
		Box[][] result = new Box[size][size];
		for (int i = 0; i < count; i++) {
			result[i / size][i % size] = list.get(i);
		}
		return result;
	}
}
