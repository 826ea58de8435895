/*
 * One listener class serves both the buttons and the duration lists of ModMenu, told apart by
 * index. List indices store the picked entry in the owner, and button clicks send packet 100 with
 * a subtype byte, the stored choice and the text of Client.vars[500].
 */
package app.ui4;

import client.Client;
import event.Listener;
import ui.ItemListener;

public final class ModMenuAction implements Listener, ItemListener {

   public final int index;
   public final ModMenu owner;


   public ModMenuAction(ModMenu owner, int index) {
      this.index = index;
      this.owner = owner;
   }

   @Override
   public void onItemSelected(int selection) {
      // Index 1 writes firstChoice and index 3 writes secondChoice. Any other index, which is 5 in
      // ModMenu, lands in thirdChoice.
      switch(this.index) {
      case 1:
         this.owner.firstChoice = selection;
         break;
      case 3:
         this.owner.secondChoice = selection;
         break;
      default:
         this.owner.thirdChoice = selection;
      }

   }

   @Override
   public void onHover(int x, int y) {
   }

   @Override
   public void onClick(int x, int y, int button) {
      // Index 0 sends subtype 2 with firstChoice, index 2 sends subtype 3 with secondChoice, and
      // any other index (4 in ModMenu) sends subtype 4 with thirdChoice. Each packet is begun,
      // filled and sent in that order. The "" + prefix turns a null slot into the text null.
      switch(this.index) {
      case 0:
         Client.instance.connection.beginPacket(100);
         Client.instance.connection.buffer.writeByte(2);
         Client.instance.connection.buffer.writeByte(this.owner.firstChoice);
         Client.instance.connection.buffer.writeString("" + Client.vars[500]);
         Client.instance.connection.sendPacket();
         break;
      case 2:
         Client.instance.connection.beginPacket(100);
         Client.instance.connection.buffer.writeByte(3);
         Client.instance.connection.buffer.writeByte(this.owner.secondChoice);
         Client.instance.connection.buffer.writeString("" + Client.vars[500]);
         Client.instance.connection.sendPacket();
         break;
      default:
         Client.instance.connection.beginPacket(100);
         Client.instance.connection.buffer.writeByte(4);
         Client.instance.connection.buffer.writeByte(this.owner.thirdChoice);
         Client.instance.connection.buffer.writeString("" + Client.vars[500]);
         Client.instance.connection.sendPacket();
      }

   }
}
