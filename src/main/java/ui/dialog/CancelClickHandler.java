package ui.dialog;

import touch.DelayedTouchRunnable;

public final class CancelClickHandler extends DelayedTouchRunnable {
   public final BatchDialogState state;

   public CancelClickHandler(BatchDialogState state) {
      super(0);
      this.state = state;
   }

   @Override
   public boolean handleTouch(int x, int y, int type, int timeSinceLastClick) {
      // Acts only when timeSinceLastClick is 1: hides the dialog, presses 199, calls
      // cursor.move(6), then resets the controls, in that order.
      if(timeSinceLastClick == 1) {
         state.dialog.visible = false;
         state.dialog.game.controls.press(199);
         state.dialog.game.controls.cursor.move(6);
         state.dialog.game.controls.reset();
         return true;
      } else {
         return false;
      }
   }
}
