/*
 * Draws the clan member list and turns clicks on it into member actions, selection or scrolling.
 * layout paints the header, up to seven rows starting at scrollOffset, and a scrollbar. When the
 * player is leader, layout also records a ClanRowHit in rows for each drawn button. handleClick
 * tests those records first, then row bodies, then the scrollbar track.
 */
package app.clan;

import java.util.ArrayList;

import render.Renderer;
import ui.BlankElement;
import ui.ListItem;
import ui.TextElement;

/**
 * Scrollable clan member list. When the local player is leader each row shows Kick / Promote /
 * Demote buttons; clicking one sends the matching clan action for that member.
 */
public final class ClanMembersScreen extends BlankElement {
   /**
    * Rebuilt on each layout with the buttons of the visible rows. It stays empty when the player
    * is not leader, so no button click can match.
    */
   public ArrayList rows;
   public int scrollOffset;
   /**
    * Index into members, not into the visible rows, so the highlight stays on its member while
    * scrolling.
    */
   public int selectedIndex;
   public ListItem backButton;
   public ArrayList members;
   public TextElement titleLabel;

   @Override
   public final void layout() {
      int left = this.x;
      int rowLeft = left + 5;
      int top = this.y;
      int headerTop = top + 20;
      ListItem back = this.backButton;
      back.x = this.x + 345;
      back.y = this.y + 3;
      TextElement title = this.titleLabel;
      title.x = this.x + 155;
      title.y = this.y - 5;
      this.canvas.fillRect(rowLeft, headerTop, 400, 26, 2435371);
      this.canvas.drawString(left + 13, top + 39, 0, "Name", 16777215, 0);
      this.canvas.drawString(left + 105, top + 39, 0, "Rank", 16777215, 0);
      this.canvas.drawString(left + 180, top + 39, 0, "Last Online", 16777215, 0);
      if(ClanState.isLeader) {
         this.canvas.drawString(left + 252, top + 39, 0, "Kick", 16777215, 0);
         this.canvas.drawString(left + 292, top + 39, 0, "Promote", 16777215, 0);
         this.canvas.drawString(left + 360, top + 39, 0, "Demote", 16777215, 0);
      }

      this.rows.clear();
      ArrayList memberList = this.members;
      // A list that has shrunk keeps its position in range: its last seven rows at most.
      this.scrollOffset = Math.max(0, Math.min(memberList.size() - 7, this.scrollOffset));
      // At most seven rows.
      int visible = Math.min(7, memberList.size() - this.scrollOffset);

      for(int row = 0; row < visible; ++row) {
         int index = this.scrollOffset + row;
         ClanMember member = (ClanMember)memberList.get(index);
         int rowTop = (row + 1) * 26 + headerTop;
         // The selected member gets its own color; other rows alternate by on-screen row, so the
         // stripes stay put as the list scrolls.
         int rowColor = index == this.selectedIndex?3355528:(row % 2 == 0?1645083:2237477);
         this.canvas.fillRect(rowLeft, rowTop, 400, 26, rowColor);
         this.canvas.drawString(left + 13, rowTop + 19, 0, member.name, 16777215, 0);
         this.canvas.drawString(left + 105, rowTop + 19, 0, member.rank, 16766720, 0);
         this.canvas.drawString(left + 180, rowTop + 19, 0, member.lastOnline, 11579568, 0);
         if(ClanState.isLeader) {
            int kickLeft = left + 245;
            int buttonTop = rowTop + 3;
            this.drawButton(this.canvas, "Kick", kickLeft, buttonTop, 38, 12595762);
            this.rows.add(new ClanRowHit(index, kickLeft, buttonTop, "Kick"));
            int promoteLeft = left + 290;
            this.drawButton(this.canvas, "Promote", promoteLeft, buttonTop, 58, 4577347);
            this.rows.add(new ClanRowHit(index, promoteLeft, buttonTop, "Promote"));
            int demoteLeft = left + 355;
            this.drawButton(this.canvas, "Demote", demoteLeft, buttonTop, 48, 14196805);
            this.rows.add(new ClanRowHit(index, demoteLeft, buttonTop, "Demote"));
         }
      }

      if(memberList.size() > 7) {
         int trackTop = top + 46;
         // 1274 is 7 × 182, so the knob shows the visible share of the 182-pixel track: 14 members
         // give 91, and 100 members give 12, raised to the 20 minimum.
         int knobHeight = Math.max(20, 1274 / memberList.size());
         // With 14 members the offset runs 0 to 7 and the knob top runs from trackTop to trackTop
         // + 91, so its bottom stays inside the track.
         int knobTop = (182 - knobHeight) * this.scrollOffset / (memberList.size() - 7) + trackTop;
         this.canvas.fillRect(left + 408, trackTop, 12, 182, 2764081);
         this.canvas.fillRect(left + 408, knobTop, 12, knobHeight, 6317681);
      }

   }

   public final void drawButton(Renderer renderer, String label, int left, int top, int width, int color) {
      // The height is fixed at 20; the widths handleClick tests (38, 58, 48) must match those
      // layout passes in here.
      renderer.fillRect(left, top, width, 20, color);
      this.canvas.drawString(left + 10, top + 15, 0, label, 16777215, 0);
   }

   public final void handleClick(int mouseX, int mouseY, int button, boolean hover) {
      int relX = mouseX - this.x;
      int relY = mouseY - this.y;
      ArrayList memberList = this.members;
      if(button > 0) {
         int hitCount = this.rows.size();

         for(int hitIndex = 0; hitIndex < hitCount; ++hitIndex) {
            ClanRowHit hit = (ClanRowHit)this.rows.get(hitIndex);
            // Button rectangles are stored in screen coordinates, so this test uses mouseX and
            // mouseY, unlike the row and scrollbar tests below.
            if(mouseX >= hit.left && mouseX < hit.left + (hit.action.equals("Kick") ? 38 : hit.action.equals("Promote") ? 58 : 48) && mouseY >= hit.top && mouseY < hit.top + 20) {
               System.out.println("Clicked " + hit.action + " on row " + hit.rowIndex + " (" + ((ClanMember)memberList.get(hit.rowIndex)).name + ")");
               // Kick sends 0, Promote 1 and Demote 2, followed by the member's name.
               int actionCode = 0;
               if(hit.action.equals("Kick")) {
                  actionCode = 0;
               } else if(hit.action.equals("Promote")) {
                  actionCode = 1;
               } else if(hit.action.equals("Demote")) {
                  actionCode = 2;
               } else {
                  actionCode = -1;
               }

               // clan packet, sub-operation 1: member action on the named member
               client.Client.instance.connection.beginPacket(231);
               client.Client.instance.connection.buffer.writeByte(1);
               client.Client.instance.connection.buffer.writeInt(actionCode);
               client.Client.instance.connection.buffer.writeString(((ClanMember)memberList.get(hit.rowIndex)).name);
               client.Client.instance.connection.sendPacket();
               return;
            }
         }
      }

      for(int row = 0; row < 7; ++row) {
         int index = this.scrollOffset + row;
         if(index >= memberList.size()) {
            break;
         }

         int rowOffset = (row + 1) * 26;
         // Edges are inclusive, so a y on a boundary matches the upper row first. A hover alone,
         // with no button, also moves the selection.
         if(relX >= 5 && relX <= 405 && relY >= 20 + rowOffset && relY <= 46 + rowOffset && (button > 0 || hover)) {
            this.selectedIndex = index;
            return;
         }
      }

      if(relX >= 408 && relX <= 420 && relY >= 46 && relY <= 228 && button > 0 && memberList.size() > 7) {
         // This is the inverse of the knob placement: with 14 members a click at relY 91 gives 45
         // × 7 / 91 = 3, and the result is clamped to 0 to 7.
         int offset = (relY - 46) * (memberList.size() - 7) / (182 - Math.max(20, 1274 / memberList.size()));
         this.scrollOffset = Math.max(0, Math.min(memberList.size() - 7, offset));
      }

   }
}
