/*
 * Estimates how far a ScrollView, ListView or RecyclerView is scrolled, and tests whether a point
 * lands on a scrollable view. The scroll estimate handles only those three types and returns 0 for
 * any other. The hit test descends from a given view through the visible child that holds the
 * point, until it finds a view that scrolls in the requested direction.
 */
package com.lanvedex.mapviewer.view.shortcut;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class ScrollableViewHelper {
  /**
   * With isSameScrollDirection true it returns the distance scrolled from the top; with false, the
   * distance left to the bottom. It returns 0 for a null view, an unsupported type, or a list with
   * no children or no adapter.
   */
  public int getScrollableViewScrollPosition(View scrollableView, boolean isSameScrollDirection) {
    int scrollPosition = 0;
    if (scrollableView == null) {
      return 0;
    } else if (scrollableView instanceof ScrollView) {
      if (isSameScrollDirection) {
        scrollPosition = scrollableView.getScrollY();
      } else {
        final ScrollView scrollView = ((ScrollView) scrollableView);
        // Content bottom minus visible bottom: child bottom 2000, height 800 and scrollY 500 give
        // 700.
        final int        diff       = (scrollView.getChildAt(0).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
        scrollPosition = diff;
      }
    } else if (scrollableView instanceof ListView) {
      final ListView listView = ((ListView) scrollableView);
      if (listView.getChildCount() > 0) {
        if (listView.getAdapter() == null) {
          return 0;
        }
        if (isSameScrollDirection) {
          final View  firstChild = listView.getChildAt(0);
          // Assumes every row is as tall as the first visible one: position 3, rows 100 high and a
          // first top of -20 give 320.
          scrollPosition = listView.getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop();
        } else {
          final View lastChild = listView.getChildAt(listView.getChildCount() - 1);
          // Counts the unseen rows below the last visible one at its height, plus the part of that
          // row past the list's bottom.
          scrollPosition = (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * lastChild.getHeight() + lastChild.getBottom() - listView.getBottom();
        }
      }

    } else if (scrollableView instanceof RecyclerView) {
      final RecyclerView         recyclerView  = ((RecyclerView) scrollableView);
      final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      final int                        childCount    = recyclerView.getChildCount();
      if (childCount > 0) {
        if (recyclerView.getAdapter() == null) {
          return 0;
        }
        if (isSameScrollDirection) {
          final View  firstChild = recyclerView.getChildAt(0);
          // Same estimate as the ListView branch, but decorated sizes make item decorations count
          // toward row height.
          scrollPosition = recyclerView.getChildLayoutPosition(firstChild) * layoutManager.getDecoratedMeasuredHeight(firstChild) -
              layoutManager.getDecoratedTop(firstChild);
        } else {
          final View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
          scrollPosition = (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(lastChild) - 1) * layoutManager.getDecoratedMeasuredHeight(lastChild) +
              layoutManager.getDecoratedBottom(lastChild) - recyclerView.getBottom();
        }
      }
    } else {
      return 0;
    }
    return scrollPosition;
  }

  public static boolean isTopChildUnderPositionVerticallyScrollable(int x, int y, View scrollableView) {
    return isTopChildUnderPositionScrollable(ScrollDirection.VERTICAL, x, y, scrollableView);
  }

  private static boolean isVerticallyScrollable(View view) {
    // A TextView and its subclasses never count; the three list and scroll containers count even
    // when their content fits.
    return !(view instanceof TextView)
        && (view.canScrollVertically(1)
        || view.canScrollVertically(-1)
        || view instanceof ListView
        || view instanceof ScrollView
        || view instanceof RecyclerView);
  }

  public static boolean isTopChildUnderPositionHorizontallyScrollable(int x, int y, View scrollableView) {
    return isTopChildUnderPositionScrollable(ScrollDirection.HORIZONTAL, x, y, scrollableView);
  }

  /**
   * Checks the view itself first. It then recurses into the first visible child, in index order,
   * whose visible rect holds the point, and returns that child's answer without trying the others.
   * x and y must be in the coordinate space used by getGlobalVisibleRect.
   */
  private static boolean isTopChildUnderPositionScrollable(ScrollDirection scrollDirection, int x, int y, View newView) {
    switch (scrollDirection) {
      case HORIZONTAL:
        if (isHorizontallyScrollable(newView)) {
          return true;
        }
        break;
      case VERTICAL:
        if (isVerticallyScrollable(newView)) {
          return true;
        }
        break;
      default:
        // do nothing
        break;
    }
    // A leaf that cannot scroll ends the search.
    if (!(newView instanceof ViewGroup)) {
      return false;
    }
    final ViewGroup viewGroup = (ViewGroup) newView;
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      final View childView = viewGroup.getChildAt(i);
      if (childView.getVisibility() == View.VISIBLE) {
        Rect rect = new Rect();
        childView.getGlobalVisibleRect(rect);
        if (rect.contains(x, y)) {
          switch (scrollDirection) {
            case HORIZONTAL:
              return isTopChildUnderPositionHorizontallyScrollable(x, y, childView);
            case VERTICAL:
              return isTopChildUnderPositionVerticallyScrollable(x, y, childView);
            default:
          }
        }
      }
    }
    return false;
  }

  private static boolean isHorizontallyScrollable(View view) {
    // A ViewPager counts even when it cannot scroll in either direction.
    return view.canScrollHorizontally(1) || view.canScrollHorizontally(-1) || view instanceof ViewPager;
  }

  public enum ScrollDirection {HORIZONTAL, VERTICAL}
}
