/*
 * Attached to the title bar, it repositions the dialog on type 2 touches while the dialog is
 * visible. The touch point is placed at the title bar's horizontal middle and 5 px below the
 * dialog's top edge.
 */
package ui.dialog;

import client.Client;


import touch.DelayedTouchRunnable;

/**
 * Drags the dialog by its title bar, keeping it inside the right and bottom
 * screen edges and the left edge.
 */
public final class DialogDragHandler extends DelayedTouchRunnable {
   public final BatchDialogState state;
   public final Widget widget;
   public final Client screen;

   public DialogDragHandler(BatchDialogState state, Widget widget, Client screen) {
      super(0);
      this.state = state;
      this.widget = widget;
      this.screen = screen;
   }

   @Override
   public boolean handleTouch(int x, int y, int type, int timeSinceLastClick) {
      if(type == 2 && this.state.dialog.visible) {
         // The title bar is as wide as the dialog, so x = 300 gives left = 300 - 87 = 213.
         int left = x - widget.width / 2;
         int top = y - 5;
         int right = state.dialog.width + left;
         int bottom = state.dialog.height + top;

         // Shifts rather than clamps, e.g. screen width 512 and left 400 give right 575, so left
         // becomes 337.
         if(right > screen.screenWidth) {
            left -= right - screen.screenWidth;
         }

         if(bottom > screen.screenHeight) {
            top -= bottom - screen.screenHeight;
         }

         // Applied after the right-edge shift, so a dialog wider than the screen ends up pinned to
         // the left edge.
         if(left < 0) {
            left = 0;
         }

         state.dialog.x = left;
         state.dialog.y = top;
         return true;
      } else {
         return false;
      }
   }
}
