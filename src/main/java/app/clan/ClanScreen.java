/*
 * Shows the clan overview from ClanState and a progression list of at most three rows that scrolls
 * with two arrow buttons. The constructor builds the fixed widgets and gives the screen a
 * ClanInviteAction in mode 1, which routes clicks to handleScroll. layout redraws the progression
 * panel on each pass. handleScroll moves scrollRow using arrow positions that must match where
 * layout draws the arrows.
 */
package app.clan;

import app.ui4.PopupWindow;
import java.util.ArrayList;
import render.Renderer;
import ui.ActionTile;
import ui.BlankElement;
import ui.ListItem;
import ui.TextElement;
import app.actions.CollectAction;

/**
 * Clan overview panel: clan info, invite field, leave and manage-members buttons, and a
 * scrollable progression list.
 */
public final class ClanScreen extends BlankElement {
   /**
    * Index of the first shown progression entry; handleScroll keeps it between 0 and size - 3.
    */
   public int scrollRow = 0;
   public ActionTile inviteField;

   public ClanScreen(Renderer renderer, PopupWindow popup) {
      // Without a clan name the constructor stops here, leaving canvas, size and children unset.
      if(ClanState.clanName == null) {
         return;
      }

      this.canvas = renderer;
      this.x = 0;
      this.y = -10;
      // The screen takes the popup's size; layout places the progression panel and arrows from
      // this width.
      this.width = popup.width2;
      this.height = popup.height2;

      TextElement label = new TextElement(10, 8, "Clan: " + ClanState.clanName);
      label.color = 16776960;
      label.shadowed = true;
      this.addChild(label);

      label = new TextElement(10, 28, ClanState.clanTag);
      label.color = 11867392;
      this.addChild(label);

      label = new TextElement(10, 44, "MOTD: " + ClanState.motd);
      label.color = 9172390;
      this.addChild(label);

      label = new TextElement(10, 60, "Members: " + ClanState.members.size());
      this.addChild(label);

      this.inviteField = new ActionTile(250, 10, 120, 18);
      this.inviteField.text = "";
      this.inviteField.hint = "Invite username";
      this.inviteField.textInput = new CollectAction(15);
      this.addChild(this.inviteField);

      ListItem invite = new ListItem(375, 10, 45, 18, "Invite");
      invite.background = 45842;
      invite.listener = new ClanInviteAction(this, 0);
      this.addChild(invite);

      ListItem leaveButton = new ListItem(200, 60, 80, 20, "Leave");
      leaveButton.background = 12595762;
      leaveButton.listener = new CollectAction(16);
      this.addChild(leaveButton);

      ListItem manageButton = new ListItem(290, 60, 130, 20, "Manage Members");
      manageButton.background = 11867392;
      manageButton.listener = new ClanMembersAction(popup, renderer, 1);
      this.addChild(manageButton);

      this.listener = new ClanInviteAction(this, 1);
   }

   @Override
   public final void layout() {
      int contentLeft = this.x + 10;
      int headingTop = this.y + 105;
      double headingDivisor = 2.2D;
      // Roughly centres the heading: a width of 440 puts it at 200 + contentLeft.
      this.canvas.drawString((int)((double)this.width / headingDivisor) + contentLeft, headingTop, 0, "Clan Progression", 16776960, 0);
      int listTop = this.y + 119;
      int contentWidth = this.width - 30;
      ArrayList entries = ClanState.progression;
      int visible = Math.min(3, entries.size());
      // Three rows of 38 plus 18 give 132, which is why handleScroll's down arrow sits at y + 235
      // (119 + 132 - 16).
      int panelHeight = visible * 38 + 18;
      this.canvas.fillRect(this.x + 5, this.y + 111, this.width - 20, panelHeight, 2237224, 190);
      boolean canScrollUp = this.scrollRow > 0;
      boolean canScrollDown = this.scrollRow + visible < entries.size();
      int arrowLeft = contentLeft + contentWidth + 5;
      int upTop = this.y + 115;
      int downTop = listTop + panelHeight - 16;
      // Arrows appear only when there are more entries than fit, the same condition handleScroll
      // checks before acting.
      if(entries.size() > 3) {
         this.canvas.fillRect(arrowLeft, upTop, 20, 16, canScrollUp?4473958:2236962);
         this.canvas.drawString(arrowLeft + 8, upTop + 12, 0, "^", 16777215, 0);
         this.canvas.fillRect(arrowLeft, downTop, 20, 16, canScrollDown?4473958:2236962);
         this.canvas.drawString(arrowLeft + 8, downTop + 12, 0, "v", 16777215, 0);
      }

      int firstRowTop = this.y + 129;

      for(int row = 0; row < visible; ++row) {
         int index = this.scrollRow + row;
         // Guards against a scrollRow left past the end after the list shrank, since nothing here
         // clamps it.
         if(index >= entries.size()) {
            break;
         }

         ClanProgressEntry entry = (ClanProgressEntry)entries.get(index);
         int rowTop = firstRowTop + row * 38;
         this.canvas.fillRect(contentLeft, rowTop - 4, contentWidth, 36, row % 2 == 0?2500650:2171428);
         this.canvas.drawString(this.x + 25, rowTop + 15, 0, entry.name, 16777079, 0);
         this.canvas.drawString(this.x + 170, rowTop + 10, 0, entry.description, 11184810, 0);
         int barLeft = this.x + 20;
         int barTop = rowTop + 18;
         int barWidth = this.width - 50;
         this.canvas.fillRect(barLeft, barTop, barWidth, 12, 4672076);
         // Double division avoids truncation, and min caps an overfull bar: 250 of 1000 on a
         // 390-pixel bar fills 97. A goal of 0 gives infinity and a full bar, or NaN when progress
         // is also 0, which casts to 0 width.
         double ratio = (double)entry.progress / (double)entry.goal;
         int filledWidth = (int)((double)barWidth * Math.min(1.0D, ratio));
         this.canvas.fillRect(barLeft, barTop, filledWidth, 12, 4124746);
         String progressText = entry.progress + " / " + entry.goal;
         int textWidth = Renderer.textWidth(progressText, 1);
         // Centres the text by splitting the bar's leftover width evenly on both sides.
         this.canvas.drawString((barWidth - textWidth) / 2 + barLeft, rowTop + 28, 0, progressText, 16777215, 0);
      }

   }

   public final void handleScroll(int mouseX, int mouseY, int button, boolean hover) {
      int contentLeft = this.x + 10;
      int top = this.y;
      int arrowLeft = contentLeft + (this.width - 30) + 5;
      int upTop = top + 115;
      // Hard-coded to match layout's downTop, which equals y + 235 whenever more than three
      // entries exist.
      int downTop = top + 235;
      ArrayList entries = ClanState.progression;
      if(entries.size() > 3) {
         if(button > 0 && mouseX >= arrowLeft && mouseX < arrowLeft + 20) {
            if(mouseY >= upTop && mouseY < upTop + 16 && this.scrollRow > 0) {
               --this.scrollRow;
            }

            if(mouseY >= downTop && mouseY < downTop + 16 && this.scrollRow + 3 < entries.size()) {
               ++this.scrollRow;
            }

         }
      }
   }
}
