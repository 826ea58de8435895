/*
 * Builds the batch-progress dialog: a 175 by 55 translucent white box, centred horizontally and
 * 100 px above the screen bottom, holding a cancel button, a title bar and a progress widget as
 * children. Each child gets its parent set before it is added. The title bar's drag handler and
 * the cancel button's handler both get this state object, so they act on the shared dialog widget
 * rather than on themselves.
 */
package ui.dialog;

import client.Client;
import game.ProgressWidget;

public final class BatchDialogState {
   public long startTime;
   public int lastY;
   public final Widget dialog;
   public int lastX;
   public int mode = 1;

   public BatchDialogState(Client game) {
      this.dialog = new Widget(game);
      this.dialog.width = 175;
      this.dialog.height = 55;
      this.dialog.color = 16777215;
      this.dialog.alpha = 128;
      this.dialog.filled = true;
      // Centres the box, e.g. a 512-wide screen gives (512 - 175) / 2 = 168.
      int left = (game.screenWidth - 175) / 2;
      int top = game.screenHeight - 100;
      this.dialog.x = left;
      this.dialog.y = top;
      Widget progress = new ProgressWidget(this, game, 1
      );
      progress.x = 25;
      progress.y = 20;
      Widget titleBar = new Widget(game);
      titleBar.width = 175;
      titleBar.height = 15;
      titleBar.x = 0;
      titleBar.y = 0;
      titleBar.color = 0;
      titleBar.alpha = 156;
      titleBar.filled = true;
      titleBar.textColor = 16777215;
      titleBar.hasTitle = true;
      titleBar.title = "Batch Progress";
      // The handler moves this.dialog, not the title bar, so dragging the bar carries the whole
      // dialog and its children.
      titleBar.onClick = new DialogDragHandler(this, titleBar, game);
      Widget cancelButton = new Widget(game);
      cancelButton.hasTitle = true;
      cancelButton.title = "Cancel Action";
      cancelButton.highlightColor = 16777215;
      cancelButton.bordered = true;
      cancelButton.color = 4539717;
      cancelButton.alpha = 128;
      cancelButton.filled = true;
      cancelButton.textColor = 16777215;
      cancelButton.x = 45;
      cancelButton.y = 35;
      cancelButton.width = 75;
      cancelButton.height = 15;
      cancelButton.onClick = new CancelClickHandler(this);
      cancelButton.parent = this.dialog;
      this.dialog.children.add(cancelButton);
      titleBar.parent = this.dialog;
      this.dialog.children.add(titleBar);
      progress.parent = this.dialog;
      this.dialog.children.add(progress);
      // Starts hidden; the drag handler ignores touches while the dialog is not visible.
      this.dialog.visible = false;
   }
}
