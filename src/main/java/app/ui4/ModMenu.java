/*
 * Builds a fixed-size moderation window with label and value text pairs down the left and a row of
 * four action buttons at the bottom, three of which have a duration list above them. Perm Ban goes
 * straight to a CollectAction. Temp Ban, G Mute and L Mute each share a ModMenuAction pairing with
 * their list: the list's listener writes the picked entry into firstChoice, secondChoice or
 * thirdChoice, and the button's listener reads it back when clicked. The constructor and refresh
 * both walk a count-prefixed run of Client.vars but keep nothing from it.
 */
package app.ui4;

import java.util.ArrayList;

import app.actions.CollectAction;
import client.Client;
import render.Renderer;
import app.ui2.Window;
import ui.ExpandableList;
import ui.ListItem;
import ui.TextElement;

public final class ModMenu extends Window {

   /**
    * Picked entry of the Temp Ban duration list (0 to 2). ModMenuAction index 1 writes it and
    * index 0 sends it, and it stays 0 (the first entry) until the user picks.
    */
   public int firstChoice;
   /**
    * Picked entry of the G Mute duration list (0 to 3). ModMenuAction index 3 writes it and index
    * 2 sends it.
    */
   public int secondChoice;
   /**
    * Picked entry of the L Mute duration list (0 to 3). It is written by ModMenuAction index 5,
    * through the default case, and sent by index 4.
    */
   public int thirdChoice;


   public ModMenu(Renderer canvas) {
      super(canvas, "Mod Menu", 360, 240);
      this.firstChoice = 0;
      this.secondChoice = 0;
      this.thirdChoice = 0;
      TextElement usernameLabel = new TextElement(20, 3, "Username: ");
      usernameLabel.color = 16777215;
      this.addChild(usernameLabel);
      // Each value line uses the three-int TextElement constructor with a slot from 500 to 507 as
      // its first argument. PopupWindow passes the same kind of argument after checking
      // Client.vars at that index.
      TextElement usernameValue = new TextElement(500, 85, 3);
      usernameValue.color = 16777215;
      this.addChild(usernameValue);
      TextElement ipLabel = new TextElement(20, 20, "IP: ");
      ipLabel.color = 16777215;
      this.addChild(ipLabel);
      TextElement ipValue = new TextElement(501, 35, 20);
      ipValue.color = 16777215;
      this.addChild(ipValue);
      TextElement botLabel = new TextElement(20, 40, "Bot: ");
      botLabel.color = 16777215;
      this.addChild(botLabel);
      TextElement botValue = new TextElement(502, 45, 40);
      botValue.color = 16777215;
      this.addChild(botValue);
      TextElement clickDelayLabel = new TextElement(20, 60, "Click Delay: ");
      clickDelayLabel.color = 16777215;
      this.addChild(clickDelayLabel);
      TextElement clickDelayValue = new TextElement(503, 90, 60);
      clickDelayValue.color = 16777215;
      this.addChild(clickDelayValue);
      TextElement lastLoginsLabel = new TextElement(20, 80, "Last Logins: ");
      lastLoginsLabel.color = 16777215;
      this.addChild(lastLoginsLabel);
      // Last Logins has three value lines, slots 504 to 506, stacked 10 px apart at x 40 and left
      // with the default color.
      this.addChild(new TextElement(504, 40, 90));
      this.addChild(new TextElement(505, 40, 100));
      this.addChild(new TextElement(506, 40, 110));
      TextElement suspectedLabel = new TextElement(20, 130, "Suspected: ");
      suspectedLabel.color = 16777215;
      this.addChild(suspectedLabel);
      TextElement suspectedValue = new TextElement(507, 85, 130);
      suspectedValue.color = 16777215;
      this.addChild(suspectedValue);
      // Client.vars[800] holds a count as text, and the entries follow from 801. A count of 3
      // reads slots 801, 802 and 803. parseInt runs on every loop test and throws if the slot
      // holds text that is not a whole number.
      ArrayList values = new ArrayList<>();
      if(Client.vars[800] != null) {
         for(int i = 0; i < Integer.parseInt(Client.vars[800].toString()); ++i) {
            values.add(Client.vars[i + 801]);
         }
      }

      ListItem permBanButton = new ListItem(20, 200, 75, 20, "Perm Ban");
      permBanButton.background = 5131854;
      // Perm Ban has no duration list and uses CollectAction 4, so none of the choice fields is
      // involved.
      permBanButton.listener = new CollectAction(4);
      this.addChild(permBanButton);
      ListItem tempBanButton = new ListItem(105, 200, 75, 20, "Temp Ban");
      // Index 0 sends firstChoice, which the list below sets through index 1. The pairs 2/3 and
      // 4/5 work the same way for the two mute buttons.
      tempBanButton.listener = new ModMenuAction(this, 0);
      tempBanButton.background = 5131854;
      this.addChild(tempBanButton);
      // Each duration list sits 25 px above its button, at y 175 against the buttons' y 200,
      // sharing the button's x and width.
      ExpandableList banDuration = new ExpandableList(105, 175, 75, 20, new String[]{"1 day", "3 days", "1 week"});
      banDuration.selectionListener = new ModMenuAction(this, 1);
      this.addChild(banDuration);
      ListItem globalMuteButton = new ListItem(185, 200, 75, 20, "G Mute");
      globalMuteButton.background = 5131854;
      globalMuteButton.listener = new ModMenuAction(this, 2);
      this.addChild(globalMuteButton);
      ExpandableList globalMuteDuration = new ExpandableList(185, 175, 75, 20, new String[]{"1 hour", "12 hours", "1 day", "Perm"});
      globalMuteDuration.selectionListener = new ModMenuAction(this, 3);
      this.addChild(globalMuteDuration);
      ListItem localMuteButton = new ListItem(265, 200, 75, 20, "L Mute");
      localMuteButton.background = 5131854;
      localMuteButton.listener = new ModMenuAction(this, 4);
      this.addChild(localMuteButton);
      ExpandableList localMuteDuration = new ExpandableList(265, 175, 75, 20, new String[]{"1 hour", "12 hours", "1 day", "Perm"});
      localMuteDuration.selectionListener = new ModMenuAction(this, 5);
      this.addChild(localMuteDuration);
   }

   @Override
   public final void refresh() {
      ArrayList values = new ArrayList<>();
      if(Client.vars[800] != null) {
         int i = 0;

         while(true) {
            if(i >= Integer.parseInt(Client.vars[800].toString())) {
               return;
            }

            values.add(Client.vars[i + 801]);
            ++i;
         }
      } else {
         return;
      }
   }
}
