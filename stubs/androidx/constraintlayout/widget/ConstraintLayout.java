/*
 * Stand-in for androidx.constraintlayout's ConstraintLayout (not served by a reachable registry):
 * lays its children out by the constraints of their LayoutParams. Vertically, a child sized to its
 * content and tied to the parent's bottom sits at the bottom; other children start below their
 * topToBottom anchor, and a child that matches its parent stretches down to its bottomToTop
 * anchor or to the parent's bottom. Horizontally a child matching its parent spans it, and one tied
 * to both parent sides is centred. A gone child takes no room.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {

    public ConstraintLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, bottom(child, height) - top(child, height)), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams p = (LayoutParams) child.getLayoutParams();
            int left = p.startToStart == LayoutParams.PARENT_ID && p.endToEnd == LayoutParams.PARENT_ID
                    ? (r - l - child.getMeasuredWidth()) / 2 : 0;
            int top = top(child, b - t);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private View child(int id) {
        for (int i = 0; id != LayoutParams.UNSET && i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int size(View child) {
        return child.getVisibility() == GONE ? 0 : child.getMeasuredHeight();
    }

    private int top(View child, int height) {
        LayoutParams p = (LayoutParams) child.getLayoutParams();
        if (p.height != LayoutParams.MATCH_PARENT && p.bottomToBottom == LayoutParams.PARENT_ID) {
            return height - size(child);
        }
        View anchor = child(p.topToBottom);
        return anchor == null ? 0 : bottom(anchor, height);
    }

    private int bottom(View child, int height) {
        LayoutParams p = (LayoutParams) child.getLayoutParams();
        if (p.height != LayoutParams.MATCH_PARENT) {
            return top(child, height) + size(child);
        }
        View anchor = child(p.bottomToTop);
        return anchor == null ? height : top(anchor, height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;

        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public int startToStart = UNSET;
        public int endToEnd = UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
