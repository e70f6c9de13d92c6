/*
 * Callback that reports whether a parse succeeded and for which frame.
 */
package org.vv.gif;

public interface GifAction {
	void parseOk(boolean parseStatus, int frameIndex);
}
