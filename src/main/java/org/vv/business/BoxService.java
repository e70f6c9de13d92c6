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
	 * boxes themselves, with their bitmap, home cell and rotation, are unchanged. The gap is the
	 * box whose home is the last cell. An order that sliding tiles into the gap could not put home
	 * (odd permutation parity plus the gap's distance from home, which covers the gap's row on an
	 * even size) gets two boxes other than the gap swapped, so every board can be solved by
	 * sliding.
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
		if (!canSlide(list, size)) {
			int a = isGap(list.get(0), size) ? 1 : 0;
			int b = isGap(list.get(a + 1), size) ? a + 2 : a + 1;
			Collections.swap(list, a, b);
		}
		Box[][] result = new Box[size][size];
		for (int i = 0; i < count; i++) {
			result[i / size][i % size] = list.get(i);
		}
		return result;
	}

	private boolean isGap(Box box, int size) {
		return box.getX() == size - 1 && box.getY() == size - 1;
	}

	/** The box at list index i stands in cell (i / size, i % size); its home is getX(), getY(). */
	private boolean canSlide(List<Box> list, int size) {
		int parity = 0;
		for (int i = 0; i < list.size(); i++) {
			Box box = list.get(i);
			if (isGap(box, size)) {
				parity += (size - 1 - i / size) + (size - 1 - i % size);
			}
			for (int j = i + 1; j < list.size(); j++) {
				Box other = list.get(j);
				if (other.getX() * size + other.getY() < box.getX() * size + box.getY()) {
					parity++;
				}
			}
		}
		return parity % 2 == 0;
	}
}
