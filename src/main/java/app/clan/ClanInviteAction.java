/*
 * Serves two roles on the clan overview screen. Mode 0 sends the invite field's text as an invite
 * request, then clears and disables the field. Any other mode forwards clicks and hovers to
 * ClanScreen.handleScroll.
 */
package app.clan;

import event.Listener;

public final class ClanInviteAction implements Listener {
   public final ClanScreen screen;
   public final int mode;

   public ClanInviteAction(ClanScreen screen, int mode) {
      this.mode = mode;
      this.screen = screen;
   }

   @Override
   public final void onClick(int x, int y, int button) {
      switch(this.mode) {
      case 0:
         // clan packet, sub-operation 2: invite the typed user name
         client.Client.instance.connection.beginPacket(231);
         client.Client.instance.connection.buffer.writeByte(2);
         client.Client.instance.connection.buffer.writeString(this.screen.inviteField.text);
         client.Client.instance.connection.sendPacket();
         this.screen.inviteField.text = "";
         this.screen.inviteField.enabled = false;
         return;
      default:
         this.screen.handleScroll(x, y, button, false);
      }
   }

   @Override
   public final void onHover(int x, int y) {
      switch(this.mode) {
      case 0:
         return;
      default:
         // Hovers pass button -1, which handleScroll's button > 0 test ignores, so only clicks
         // move the list.
         this.screen.handleScroll(x, y, -1, true);
      }
   }
}
