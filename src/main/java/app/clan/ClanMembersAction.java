/*
 * Switches the shared popup between the clan overview and the member list by replacing its child
 * list with one freshly built screen. Mode 0, used by the member list's Back button, builds a
 * ClanScreen. Any other mode, used by the overview's Manage Members button, assembles a
 * ClanMembersScreen field by field. Each switch builds a new screen, so scroll position and
 * selection start over.
 */
package app.clan;

import app.profile.frames.TypedAdapter;
import app.ui4.PopupWindow;
import event.Listener;
import render.Renderer;
import ui.ListItem;
import ui.TextElement;

import java.util.ArrayList;

public final class ClanMembersAction implements Listener {
   public final PopupWindow screen;
   public final Renderer renderer;
   public final int mode;

   public ClanMembersAction(PopupWindow screen, Renderer renderer, int mode) {
      this.mode = mode;
      this.screen = screen;
      this.renderer = renderer;
   }

   @Override
   public final void onClick(int x, int y, int button) {
      switch(this.mode) {
      case 0:
         ClanScreen clanScreen = new ClanScreen(this.renderer, this.screen);
         // A new list leaves the new screen as the popup's only child (the window may be going
         // through the old one).
         this.screen.children2 = new ArrayList();
         this.screen.addChild(clanScreen);
         this.screen.layout();
         return;
      default:
         ClanMembersScreen membersScreen = new ClanMembersScreen();
         membersScreen.rows = new ArrayList();
         membersScreen.scrollOffset = 0;
         // -1 selects no row, since member indices start at 0.
         membersScreen.selectedIndex = -1;
         membersScreen.canvas = this.renderer;
         membersScreen.width = this.screen.width2;
         membersScreen.height = this.screen.height2;
         membersScreen.titleLabel = new TextElement(15, 8, "Clan Members");
         membersScreen.titleLabel.color = 16776960;
         membersScreen.titleLabel.shadowed = true;
         membersScreen.addChild(membersScreen.titleLabel);
         // This position is only a starting value; ClanMembersScreen.layout moves the button to x
         // + 345, y + 3 on every pass.
         membersScreen.backButton = new ListItem(membersScreen.x + 5, membersScreen.y + 20, 60, 18, "Back");
         membersScreen.backButton.listener = new ClanMembersAction(this.screen, this.renderer, 0);
         membersScreen.addChild(membersScreen.backButton);
         membersScreen.listener = new TypedAdapter(29, membersScreen);
         // This is the same list object as ClanState.members, not a copy, so changes to that list
         // show at the next layout.
         membersScreen.members = ClanState.members;
         this.screen.children2 = new ArrayList();
         this.screen.addChild(membersScreen);
         this.screen.layout();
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
