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
      // Acts only when timeSinceLastClick is 1: hides the dialog and sends packet 199 with 6, the
      // cancel of the batch action.
      if(timeSinceLastClick == 1) {
         state.dialog.visible = false;
         state.dialog.game.connection.beginPacket(199);
         state.dialog.game.connection.buffer.writeByte(6);
         state.dialog.game.connection.sendPacket();
         return true;
      } else {
         return false;
      }
   }
}
