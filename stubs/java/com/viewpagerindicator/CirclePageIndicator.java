// Stand-in for com.viewpagerindicator.CirclePageIndicator (ViewPagerIndicator, served only as a
// source apklib for the old support ViewPager, which this app does not use): one dot per page of the
// androidx ViewPager it is given, the current page filled, redrawn as the pager moves.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private ViewPager viewPager;

  public CirclePageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.DKGRAY);
  }

  public void setViewPager(ViewPager viewPager) {
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        invalidate();
      }
    });
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    float radius = 4 * getResources().getDisplayMetrics().density;
    float start = getWidth() / 2f - (count - 1) * 1.5f * radius;
    for (int i = 0; i < count; i++) {
      paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
      canvas.drawCircle(start + i * 3 * radius, getHeight() / 2f, radius, paint);
    }
  }
}
