/*
 * Builds the clan creation window, placing labels, the name and description fields, a status label
 * and Create and Cancel buttons at fixed offsets in a 430 by 275 window. The Create button and
 * both fields each get a ClanCreateAction, told apart by modes 0, 1 and 2. Those actions read the
 * fields and write the status label that this screen exposes. draw fills the backgrounds, then has
 * every child lay itself out over them.
 */
package app.clan;

import app.actions.CollectAction;
import app.ui2.Widget;
import app.ui2.Window;
import render.Renderer;
import ui.ActionTile;
import ui.ListItem;
import ui.TextElement;

/**
 * Panel where the player enters a clan name and description and sends a clan creation request.
 */
public final class ClanCreateScreen extends Window {
   /**
    * ClanCreateAction reads the trimmed text of these two fields when Create is clicked, and flips
    * their enabled flags when either field is clicked.
    */
   public final ActionTile descriptionField;
   public final ActionTile clanNameField;
   /**
    * Starts empty; ClanCreateAction sets its color and text2 to report a validation failure or a
    * sent request.
    */
   public final TextElement statusLabel;

   public ClanCreateScreen(Renderer renderer) {
      super(renderer, "Create Clan", 430, 275);
      TextElement titleLabel = new TextElement(150, 8, "CREATE A NEW CLAN");
      titleLabel.color = 16777079;
      titleLabel.shadowed = true;
      this.addChild(titleLabel);
      TextElement nameLabel = new TextElement(110, 45, "Clan Name");
      nameLabel.color = 14540287;
      this.addChild(nameLabel);
      this.clanNameField = new ActionTile(75, 65, 128, 20);
      this.clanNameField.text = "";
      this.clanNameField.hint = "3-8 letters, A-Z, 0-9";
      this.addChild(this.clanNameField);
      TextElement descriptionLabel = new TextElement(110, 85, "Description");
      descriptionLabel.color = 14540287;
      this.addChild(descriptionLabel);
      this.descriptionField = new ActionTile(45, 105, 175, 20);
      this.descriptionField.text = "";
      this.descriptionField.hint = "Clans Desc (max 50 chars)";
      this.addChild(this.descriptionField);
      this.statusLabel = new TextElement(30, 180, "");
      this.statusLabel.color = 16711680;
      this.addChild(this.statusLabel);
      TextElement costLabel = new TextElement(40, 140, "Clans cost a total of 100k to start");
      costLabel.color = 4577347;
      this.addChild(costLabel);
      ListItem createButton = new ListItem(120, 230, 85, 22, "Create");
      createButton.background = 4577347;
      // Mode 0 is the validate-and-send path; the two field listeners below use modes 1 and 2.
      createButton.listener = new ClanCreateAction(this, 0);
      this.addChild(createButton);
      ListItem cancelButton = new ListItem(220, 230, 85, 22, "Cancel");
      cancelButton.background = 12595762;
      cancelButton.listener = new CollectAction(12);
      this.addChild(cancelButton);
      this.clanNameField.listener = new ClanCreateAction(this, 1);
      this.descriptionField.listener = new ClanCreateAction(this, 2);
      this.clanNameField.textInput = new CollectAction(13);
      this.descriptionField.textInput = new CollectAction(14);
      this.layout();
   }

   @Override
   public final void draw() {
      int left = this.x2;
      int top = this.y2;
      // The full-window background is filled first, then the tips panel on the right, then the
      // form panel on the left, so later fills cover earlier ones.
      this.canvas2.fillRect(left, top + 12, 430, 265, 2303019);
      this.canvas2.fillRect(left + 270, top + 56, 125, 175, 1712945);
      this.canvas2.drawString(left + 282, top + 76, 0, "Clan Tips", 6737151, 0);
      this.canvas2.drawString(left + 280, top + 104, 0, "- You are leader.", 11579568, 0);
      this.canvas2.drawString(left + 280, top + 126, 0, "- Invite friends!", 11579568, 0);
      this.canvas2.drawString(left + 280, top + 146, 0, "- Set up your", 11579568, 0);
      this.canvas2.drawString(left + 280, top + 160, 0, "  MOTD to guide.", 11579568, 0);
      this.canvas2.drawString(left + 280, top + 186, 0, "- Use progression", 11579568, 0);
      this.canvas2.drawString(left + 280, top + 200, 0, "  to unlock perks!", 11579568, 0);
      this.canvas2.fillRect(left + 18, top + 56, 242, 175, 1645083);
      // Each child's layout() runs after the fills. For widgets that paint in layout(), as the
      // screens in this package do, that puts them over the panels.
      int index = 0;
      int count = this.children2.size();

      while(true) {
         if(index >= count) {
            return;
         }

         Widget child = (Widget)this.children2.get(index);
         child.layout();
         ++index;
      }
   }

   @Override
   public final void refresh() {
   }
}
