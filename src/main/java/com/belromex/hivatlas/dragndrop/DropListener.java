/*
 * Callback reporting that a dragged item moved between two positions.
 */
package com.belromex.hivatlas.dragndrop;

public interface DropListener {
    void onDrop(int from, int to);
}
