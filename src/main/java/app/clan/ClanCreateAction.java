/*
 * Handles clicks for the clan creation form, with the mode fixed at construction choosing the
 * role. Mode 0 validates the typed name and description and sends the create request. Mode 1
 * toggles the name field and any other mode toggles the description field. Every result of mode 0
 * is reported through the screen's status label, and the two field modes keep at most one field
 * enabled at a time.
 */
package app.clan;

import event.Listener;

public final class ClanCreateAction implements Listener {
   public final ClanCreateScreen screen;
   public final int mode;

   public ClanCreateAction(ClanCreateScreen screen, int mode) {
      this.mode = mode;
      this.screen = screen;
   }

   @Override
   public final void onClick(int x, int y, int button) {
      switch(this.mode) {
      case 0:
         ClanCreateScreen target = this.screen;
         // Both values are trimmed first, so leading and trailing spaces count toward no limit: "
         // ab " trims to "ab" and fails the length check.
         String name = target.clanNameField.text.trim();
         String description = target.descriptionField.text.trim();
         // The checks run length, then characters, then description length, and the first failure
         // wins: "ab!" gets the length message, not the character one.
         if(name.length() >= 3 && name.length() <= 8) {
            if(!name.matches("[A-Za-z0-9 _-]+")) {
               target.statusLabel.color = 16729156;
               target.statusLabel.text2 = "Clan name contains invalid characters.";
               return;
            } else if(description.length() > 50) {
               target.statusLabel.color = 16729156;
               target.statusLabel.text2 = "Description too long.";
               return;
            } else {
               // clan packet, sub-operation 4: create with name and description
               client.Client.instance.connection.beginPacket(231);
               client.Client.instance.connection.buffer.writeByte(4);
               client.Client.instance.connection.buffer.writeString(name);
               client.Client.instance.connection.buffer.writeString(description);
               client.Client.instance.connection.sendPacket();
               target.statusLabel.color = 4577347;
               target.statusLabel.text2 = "Request sent! Awaiting server...";
               return;
            }
         } else {
            target.statusLabel.color = 16729156;
            target.statusLabel.text2 = "Clan name must be 3-8 characters.";
            return;
         }
      case 1:
         ClanCreateScreen nameTarget = this.screen;
         nameTarget.clanNameField.enabled = !nameTarget.clanNameField.enabled;
         if(nameTarget.clanNameField.enabled) client.Client.instance.focus(nameTarget.clanNameField);
         nameTarget.descriptionField.enabled = false;
         return;
      default:
         ClanCreateScreen descriptionTarget = this.screen;
         descriptionTarget.descriptionField.enabled = !descriptionTarget.descriptionField.enabled;
         if(descriptionTarget.descriptionField.enabled) client.Client.instance.focus(descriptionTarget.descriptionField);
         descriptionTarget.clanNameField.enabled = false;
      }
   }

   @Override
   public final void onHover(int x, int y) {
      switch(this.mode) {
      case 0:
         return;
      }
   }
}
