/*
 * Callback reporting the position of an item to remove.
 */
package com.belromex.hivatlas.dragndrop;

public interface RemoveListener {
	public void onRemove(int which);
}
