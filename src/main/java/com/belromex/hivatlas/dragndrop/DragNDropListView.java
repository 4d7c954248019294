package com.belromex.hivatlas.dragndrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belromex.hivatlas.main.R;

/**
 * A ListView whose rows can be moved and removed by dragging.
 * 
 * A drag starts when a finger goes down on a row's grip (its ImageView01, at the left end of the
 * row). A finger that goes down anywhere else is left to the ListView, so a plain tap still clicks
 * the row and a swipe still scrolls. While the finger moves, a picture of the row follows it.
 * Lifted inside the list, the row is dropped at the row under the finger (the last row when the
 * finger is below the last one): DropListener.onDrop(from, to). Lifted outside the list (above it on
 * the title bar, below it, or off a side), the row is removed: RemoveListener.onRemove(from).
 */
public class DragNDropListView extends ListView {

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private DragListener mDragListener;

	/** The dragged row and its position; the row is null while no drag goes on. */
	private View mDragView;
	private int mDragFrom;
	/** The picture of the dragged row, drawn at the finger's y less the point of the row it took. */
	private Bitmap mDragBitmap;
	private int mDragY, mDragOffset;

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	/** Takes the gesture from the ListView when it starts on a row's grip. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			View grip = row == null ? null : row.findViewById(R.id.ImageView01);
			if (grip != null && x < grip.getRight()) {
				mDragView = row;
				mDragFrom = position;
				mDragY = y;
				mDragOffset = y - row.getTop();
				if (mDragListener != null) {
					mDragListener.onStartDrag(row);
				}
				// View.draw paints the row even while onStartDrag has hidden it in the list.
				mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
				row.draw(new Canvas(mDragBitmap));
				invalidate();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragView == null) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		mDragY = y;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mDragListener != null) {
				mDragListener.onDrag(x, y, this);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			View row = mDragView;
			mDragView = null;
			mDragBitmap = null;
			invalidate();
			if (mDragListener != null) {
				mDragListener.onStopDrag(row);
			}
			if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				break;
			}
			if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
				if (mRemoveListener != null) {
					mRemoveListener.onRemove(mDragFrom);
				}
			} else if (mDropListener != null) {
				int to = getLastVisiblePosition();
				for (int i = 0; i < getChildCount(); i++) {
					if (y < getChildAt(i).getBottom()) {
						to = getFirstVisiblePosition() + i;
						break;
					}
				}
				mDropListener.onDrop(mDragFrom, to);
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, null);
		}
	}
}
