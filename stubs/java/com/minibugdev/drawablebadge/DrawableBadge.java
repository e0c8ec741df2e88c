// Stand-in for com.minibugdev.drawablebadge.DrawableBadge (drawablebadge on JitPack, not served by any
// registry here): draws an icon with a round counter badge (bordered if asked) in one corner; counts
// above the maximum show as "max+".
package com.minibugdev.drawablebadge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

public final class DrawableBadge {
  private final Builder builder;

  private DrawableBadge(Builder builder) {
    this.builder = builder;
  }

  public Drawable get(int counter) {
    Context context = builder.context;
    Drawable icon = ContextCompat.getDrawable(context, builder.drawableResId).mutate();
    int width = Math.max(icon.getIntrinsicWidth(), 1);
    int height = Math.max(icon.getIntrinsicHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    icon.setBounds(0, 0, width, height);
    icon.draw(canvas);

    float size = builder.badgeSizeRes != 0 ? context.getResources().getDimension(builder.badgeSizeRes) : width / 2f;
    float border = builder.showBorder && builder.badgeBorderSizeRes != 0 ? context.getResources().getDimension(builder.badgeBorderSizeRes) : 0;
    float cx = (builder.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START || (builder.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? size / 2 : width - size / 2;
    float cy = (builder.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? height - size / 2 : size / 2;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    if (border > 0) {
      paint.setColor(ContextCompat.getColor(context, builder.badgeBorderColorRes));
      canvas.drawCircle(cx, cy, size / 2, paint);
    }
    paint.setColor(ContextCompat.getColor(context, builder.badgeColorRes));
    canvas.drawCircle(cx, cy, size / 2 - border, paint);
    paint.setColor(ContextCompat.getColor(context, builder.textColorRes));
    paint.setTextSize(size * 0.6f);
    paint.setTextAlign(Paint.Align.CENTER);
    String text = counter > builder.maximumCounter ? builder.maximumCounter + "+" : String.valueOf(counter);
    canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    return new BitmapDrawable(context.getResources(), bitmap);
  }

  public static final class Builder {
    private final Context context;
    private int drawableResId;
    private int badgeColorRes = android.R.color.holo_red_dark;
    private int badgeSizeRes;
    private boolean showBorder;
    private int badgeBorderColorRes = android.R.color.white;
    private int badgeBorderSizeRes;
    private int gravity = Gravity.END | Gravity.TOP;
    private int textColorRes = android.R.color.white;
    private int maximumCounter = 99;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder drawableResId(int drawableResId) {
      this.drawableResId = drawableResId;
      return this;
    }

    public Builder badgeColor(int colorRes) {
      this.badgeColorRes = colorRes;
      return this;
    }

    public Builder badgeSize(int dimenRes) {
      this.badgeSizeRes = dimenRes;
      return this;
    }

    public Builder showBorder(boolean showBorder) {
      this.showBorder = showBorder;
      return this;
    }

    public Builder badgeBorderColor(int colorRes) {
      this.badgeBorderColorRes = colorRes;
      return this;
    }

    public Builder badgeBorderSize(int dimenRes) {
      this.badgeBorderSizeRes = dimenRes;
      return this;
    }

    public Builder badgeGravity(int gravity) {
      this.gravity = gravity;
      return this;
    }

    public Builder textColor(int colorRes) {
      this.textColorRes = colorRes;
      return this;
    }

    public Builder maximumCounter(int maximumCounter) {
      this.maximumCounter = maximumCounter;
      return this;
    }

    public DrawableBadge build() {
      return new DrawableBadge(this);
    }
  }
}
