/*
 * Callbacks for dragging a list item: start, each position, and stop.
 */
package com.belromex.hivatlas.dragndrop;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
    void onDrag(int x, int y, ListView listView);

	void onStopDrag(View itemView);

	void onStartDrag(View itemView);
}
