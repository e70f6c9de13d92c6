package org.vv.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.vv.vo.Box;

public class BoxServiceTest {

	/**
	 * Sliding into the gap keeps (cycle parity of the board's order + the gap's distance from home)
	 * even, so only such boards can be put home; a plain shuffle is wrong about half the time.
	 */
	@Test
	public void everyDealtBoardCanBeSolvedBySliding() {
		for (int size = 3; size <= 5; size++) {
			Box[][] home = new Box[size][size];
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < size; j++) {
					home[i][j] = new Box();
					home[i][j].setX(i);
					home[i][j].setY(j);
				}
			}
			for (int deal = 0; deal < 200; deal++) {
				Box[][] board = new BoxService().randomBoxesArray(home, size * size);
				Set<Box> seen = new HashSet<Box>();
				int[] target = new int[size * size];
				int gapMoves = 0;
				for (int i = 0; i < size; i++) {
					for (int j = 0; j < size; j++) {
						Box box = board[i][j];
						seen.add(box);
						target[i * size + j] = box.getX() * size + box.getY();
						if (box.getX() == size - 1 && box.getY() == size - 1) {
							gapMoves = (size - 1 - i) + (size - 1 - j);
						}
					}
				}
				assertEquals(size * size, seen.size());
				int cycles = 0;
				boolean[] done = new boolean[target.length];
				for (int k = 0; k < target.length; k++) {
					if (!done[k]) {
						cycles++;
						for (int c = k; !done[c]; c = target[c]) {
							done[c] = true;
						}
					}
				}
				assertTrue("size " + size, (target.length - cycles + gapMoves) % 2 == 0);
			}
		}
	}
}
