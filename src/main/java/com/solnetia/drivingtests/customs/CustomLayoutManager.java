/*
 * A linear layout manager whose smoothScrollToPosition uses a slower scroller: 200 ms per inch
 * instead of LinearSmoothScroller's default of 25.
 */
package com.solnetia.drivingtests.customs;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {
   private Context context;

   public CustomLayoutManager(Context context) {
      super(context);
      this.context = context;
   }

   @Override
   public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
      LinearSmoothScroller smoothScroller = new LinearSmoothScroller(this.context) {
         @Override
         public PointF computeScrollVectorForPosition(int targetPosition) {
            // The direction comes from this layout manager, so the scroll follows its orientation
            // and reverse setting.
            return CustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
         }

         @Override
         protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 160 dpi this gives 1.25 ms per pixel, so a 400-pixel scroll takes about 500 ms.
            return 200.0F / (float)displayMetrics.densityDpi;
         }
      };
      smoothScroller.setTargetPosition(position);
      this.startSmoothScroll(smoothScroller);
   }
}
