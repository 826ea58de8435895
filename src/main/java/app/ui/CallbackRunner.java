/*
 * Runs one of two deferred jobs, chosen by kind. Kind 0 is made by the no-argument constructor,
 * with its fields assigned afterwards; it runs the source's call and posts the outcome, wrapped
 * with target, to the Handler. Kind 1 passes the view and helper to W_2.h and then starts the
 * animator.
 */
package app.ui;

import D.a;
import D.i_2;
import D.j_2;
import G.W_2;
import G.b0;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;

public final class CallbackRunner implements Runnable {
   public final int kind;
   /**
    * Each of these three fields changes type with kind. For kind 0 they hold the callable, the
    * receiver of the result and the Handler. For kind 1 they hold the View, the CompositeHelper
    * and the ValueAnimator. run casts them by kind.
    */
   public Object source;
   public Object target;
   public Object handler;

   public CallbackRunner() {
      this.kind = 0;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            // Run the call and post its result, or null on failure, to the handler
            Object result;
            try {
               result = ((i_2)this.source).call();
            } catch (Exception e) {
               result = null;
            }

            // A delivery is posted whether or not the call threw, so the target is told either
            // way.
            a delivery = new a((j_2)this.target, result, 1);
            ((Handler)this.handler).post(delivery);
            break;
         default:
            W_2.h((View)this.source, (CompositeHelper)this.target);
            ((ValueAnimator)this.handler).start();
      }
   }

   public CallbackRunner(View view, b0 unused, CompositeHelper target, ValueAnimator animator) {
      this.kind = 1;
      this.source = view;
      this.target = target;
      this.handler = animator;
   }
}
