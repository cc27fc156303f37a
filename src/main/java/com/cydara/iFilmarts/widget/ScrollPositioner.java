package com.cydara.iFilmarts.widget;

/**
 * Scrolls CustomGridView's content to an item while it auto-scrolls.
 */
public interface ScrollPositioner {
	void scrollToPosition(int position);
}
