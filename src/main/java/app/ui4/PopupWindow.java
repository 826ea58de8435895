/*
 * Builds the app's small popup windows, with the layout chosen by constructor. The int-variant
 * constructor covers the clan screen (3), a loot panel (4), preset choices (5), a group panel (7)
 * and, for any other value, a timed event notice. The other three constructors build a clan invite
 * (2), a group invite (6) and an achievement list (1). Most layouts bind children to Client.vars
 * slots or register ValueListener entries keyed by slot, and pass clicks to CollectAction or other
 * listeners. Only the clan screen and the clan invite call layout(); the rest place children at
 * fixed coordinates.
 */
package app.ui4;

import java.util.ArrayList;
import java.util.Timer;

import app.achievements.Achievement;
import app.actions.CollectAction;
import app.bindings.GroupSlot;
import app.bindings.InviteAction;
import app.bindings.SlotAction;
import app.bindings.TeamSizeAction;
import app.listeners.ToggleListener;
import app.clan.ClanScreen;
import client.Client;
import listener.ValueListener;
import app.invites.InviteResponse;
import app.options.OptionsPanel;
import render.Renderer;
import app.text.EmojiSpanHelper;
import app.ui2.Window;
import ui.ActionTile;
import ui.BlankElement;
import ui.ChoiceMenu;
import ui.ExpandableList;
import ui.ListItem;
import ui.TextElement;
import ui.ToggleItem;

public final class PopupWindow extends Window {

   /**
    * Set by every constructor: either the variant argument, or 2, 6 or 1 in the fixed-purpose
    * constructors.
    */
   public final int variant;
   /** The event notice's timer, cancelled when the notice goes. */
   public Timer timer;

   @Override
   public final void refresh() {
   }

   public PopupWindow(Renderer renderer, int variant) {
      super(renderer, 10, 10, 260, 100);
      this.variant = variant;
      switch(variant) {
      case 3:
         // Only this branch calls layout(). The other branches place every child at fixed
         // coordinates. The clan screens are laid out for 430 by 250.
         this.width2 = 430;
         this.height2 = 250;
         this.addChild(new ClanScreen(renderer, this));
         this.layout();
         return;
      case 4: {
         // The title is centred by subtracting half its width in font 1 from half of width2.
         this.alpha = 160;
         this.color = 4276794;
         this.addChild(new TextElement(this.width2 / 2 - Renderer.textWidth("Barrows loot", 1) / 2, 5, "Barrows loot"));
         // Each tile gets a slot seeded here (585, 586, 587). A listener is registered three slots
         // higher (588, 589, 590), carrying the tile's position 0, 1 or 2. The labels are only
         // starting text.
         Client.vars[585] = 10;
         ActionTile firstTile = new ActionTile(50, 585);
         ValueListener.listeners.put(588, new SlotAction(firstTile, 0));
         firstTile.label = "25000";
         firstTile.color = 3684408;
         this.addChild(firstTile);
         Client.vars[586] = 2222;
         ActionTile secondTile = new ActionTile(110, 586);
         ValueListener.listeners.put(589, new SlotAction(secondTile, 1));
         secondTile.label = "0";
         secondTile.color = 3684408;
         this.addChild(secondTile);
         Client.vars[587] = 619;
         ActionTile thirdTile = new ActionTile(170, 587);
         ValueListener.listeners.put(590, new SlotAction(thirdTile, 2));
         thirdTile.label = "50";
         thirdTile.color = 3684408;
         this.addChild(thirdTile);
         // COLLECT and BANK sit side by side, 85 px apart, and report through CollectAction 17 and
         // 18.
         ListItem collectButton = new ListItem(50, 70, 80, 20, "COLLECT");
         collectButton.pressed = true;
         collectButton.listener = new CollectAction(17);
         collectButton.background = 8030734;
         this.addChild(collectButton);
         ListItem bankButton = new ListItem(135, 70, 80, 20, "BANK");
         bankButton.pressed = true;
         bankButton.listener = new CollectAction(18);
         bankButton.background = 8030734;
         this.addChild(bankButton);
         return;
      }
      case 5: {
         // The choices and the widest page (its tiles end 341 px in) need 420 by 245.
         this.width2 = 420;
         this.height2 = 245;
         // Each choice passes its position 0 to 6 as OptionsPanel's second argument, in the same
         // order as the addChoice calls. That argument is followed by a seven-entry array and two
         // further arrays whose trailing entries repeat 370 and 1.
         ChoiceMenu presetMenu = new ChoiceMenu(330, 230);
         presetMenu.expanded = false;
         presetMenu.addChoice("F2P Max",
                 new OptionsPanel(renderer, 0, new int[]{99, 99, 99, 99, 99, 99, 99},
                 new int[]{112, 401, 402, 81, 317, 221, 33, 31, 38, 370, 370, 370, 370, 370, 370, 370, 370,
                 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370},
                 new int[]{1, 1, 1, 1, 1, 1, 1600, 2000, 400, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}));
         presetMenu.addChoice("F2P 33",
                 new OptionsPanel(renderer, 1, new int[]{40, 1, 50, 61, 1, 1, 1},
                 new int[]{81, 316, 11, 188, 221, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370,
                 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370},
                 new int[]{1, 1, 250, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                 1, 1, 1}));
         presetMenu.addChoice("F2P 41",
                 new OptionsPanel(renderer, 2, new int[]{40, 1, 68, 72, 1, 1, 1},
                 new int[]{81, 316, 11, 188, 221, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370,
                 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370},
                 new int[]{1, 1, 250, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                 1, 1, 1}));
         presetMenu.addChoice("F2P 55",
                 new OptionsPanel(renderer, 3, new int[]{41, 40, 76, 77, 1, 1, 1},
                 new int[]{112, 401, 402, 81, 317, 221, 11, 188, 370, 370, 370, 370, 370, 370, 370, 370, 370,
                 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370},
                 new int[]{1, 1, 1, 1, 1, 1, 250, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                 1, 1, 1}));
         presetMenu.addChoice("F2P 70",
                 new OptionsPanel(renderer, 4, new int[]{40, 1, 99, 1, 44, 69, 69},
                 new int[]{81, 316, 221, 33, 31, 38, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370,
                 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370},
                 new int[]{1, 1, 1, 1600, 2000, 400, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                 1, 1, 1, 1, 1}));
         presetMenu.addChoice("F2P 88",
                 new OptionsPanel(renderer, 5, new int[]{99, 1, 99, 1, 40, 69, 69},
                 new int[]{81, 316, 221, 33, 31, 38, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370,
                 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370},
                 new int[]{1, 1, 1, 1600, 2000, 400, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                 1, 1, 1, 1, 1}));
         presetMenu.addChoice("F2P 96",
                 new OptionsPanel(renderer, 6, new int[]{99, 40, 99, 1, 40, 69, 69},
                 new int[]{112, 401, 402, 81, 316, 221, 33, 31, 38, 370, 370, 370, 370, 370, 370, 370, 370,
                 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370, 370},
                 new int[]{1, 1, 1, 1, 1, 1, 1600, 2000, 400, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                 1, 1, 1, 1, 1}));
         this.addChild(presetMenu);
         presetMenu.open();
         // get(0) would throw on an empty menu, but seven choices are added above, so index 0
         // exists. The cast assumes every choice is a BlankElement.
         ArrayList choices = presetMenu.choices;
         // trigger the first preset so it is selected on open
         if(choices.get(0) != null && ((BlankElement)choices.get(0)).listener != null) {
            ((BlankElement)choices.get(0)).listener.onClick(0, 0, 0);
         }
         return;
      }
      case 7: {
         // A clanSize above 0 shows the manage view for an existing group. A clanSize of 0 or less
         // skips to the create form further down.
         if(Client.instance.clanSize > 0) {
            ToggleItem shareLoot = new ToggleItem(10, 15, 15, "Share Loot");
            shareLoot.checked = true;
            shareLoot.listener = new CollectAction(22);
            this.addChild(shareLoot);
            // groupSize is built now so the GroupSlot listeners below can hold it. It is added
            // only at the end, after its color is set, and starts at "2".
            TextElement groupSize = new TextElement(55, 55, "2");
            ToggleItem hardMode = new ToggleItem(30, 15, 15, "Hard Mode");
            hardMode.checked = false;
            hardMode.listener = new CollectAction(23);
            this.addChild(hardMode);

            // Registers slots 220, 221 and 222. Each GroupSlot gets its own slot plus the same two
            // toggles and the same size text.
            for(int i = 0; i < 3; ++i) {
               int slot = i + 220;
               ValueListener.listeners.put(slot, new GroupSlot(slot, hardMode, shareLoot, groupSize));
            }

            // only the group leader can invite other players
            if(Client.instance.clanMembers[0].name.toLowerCase().equals(Client.instance.localPlayer.name.toLowerCase())) {
               ActionTile nameInput = new ActionTile(130, 15, 100, 20);
               nameInput.text = "";
               nameInput.hint = "username";
               nameInput.textInput = new CollectAction(24);
               this.addChild(nameInput);
               // These buttons are placed 66 and 46 px above height2. A member who is not first
               // has no invite controls, so Leave takes the higher spot and uses CollectAction 26
               // instead of 25.
               ListItem inviteButton = new ListItem(130, this.height2 - 66, 100, 20, "Invite");
               inviteButton.background = 37795;
               inviteButton.listener = new InviteAction(nameInput, 0);
               this.addChild(inviteButton);
               ListItem leaveButton = new ListItem(130, this.height2 - 46, 100, 20, "Leave");
               leaveButton.background = 37795;
               leaveButton.listener = new CollectAction(25);
               this.addChild(leaveButton);
            } else {
               ListItem leaveButton = new ListItem(130, this.height2 - 66, 100, 20, "Leave");
               leaveButton.background = 37795;
               leaveButton.listener = new CollectAction(26);
               this.addChild(leaveButton);
            }

            this.addChild(new TextElement(30, 45, "Group Size"));
            groupSize.color = 11534383;
            this.addChild(groupSize);
            return;
         }
         // createButton is built first, but its listener and addChild wait until the toggles and
         // teamSize exist, because EmojiSpanHelper is given all three plus 8. Unlike the manage
         // view, these toggles get no listener.
         ListItem createButton = new ListItem(this.width2 / 2 - 50, this.height2 - 40, 100, 20, "Create");
         createButton.background = 37795;
         createButton.pressed = true;
         ToggleItem shareLoot = new ToggleItem(10, 15, 15, "Share Loot");
         shareLoot.checked = true;
         this.addChild(shareLoot);
         ToggleItem hardMode = new ToggleItem(30, 15, 15, "Hard Mode");
         hardMode.checked = false;
         this.addChild(hardMode);
         TextElement teamSize = new TextElement(175, 20, "2");
         this.addChild(new TextElement(150, 0, "Team Size"));
         // The '-' button uses TeamSizeAction 0 and the '+' button uses TeamSizeAction 1, and both
         // act on the same teamSize text, which starts at "2".
         ListItem decreaseButton = new ListItem(140, 20, 20, 20, "-");
         decreaseButton.listener = new TeamSizeAction(teamSize, 0);
         this.addChild(decreaseButton);
         ListItem increaseButton = new ListItem(195, 20, 20, 20, "+");
         increaseButton.listener = new TeamSizeAction(teamSize, 1);
         this.addChild(increaseButton);
         teamSize.color = 11534383;
         this.addChild(teamSize);
         createButton.listener = new EmojiSpanHelper(hardMode, shareLoot, teamSize, 8);
         this.addChild(createButton);
         return;
      }
      default: {
         // Event notice: the branch starts a fresh child list and sets canvas2 to the renderer
         // before adding anything.
         this.alpha = 160;
         this.color = 10000536;
         this.children2 = new ArrayList<>();
         this.canvas2 = renderer;
         int y = 15;

         // Scans slots 100 to 109 and adds a line only for non-null slots, so lines pack 15 px
         // apart. If only 100 and 104 are set, they sit at y 15 and 30, and Time Left lands at 45.
         for(int i = 0; i < 10; ++i) {
            int varIndex = i + 100;
            if(Client.vars[varIndex] != null) {
               this.addChild(new TextElement(varIndex, 10, y));
               y += 15;
            }
         }

         // Client.vars[1337] must hold a whole number as text; a null slot or a non-number throws
         // here. The value is used both as the text's expireTime and as the removal time.
         long endTime = Long.parseLong(Client.vars[1337].toString());
         TextElement timeLeft = new TextElement(10, y, "Time Left: ");
         timeLeft.expireTime = endTime;
         this.addChild(timeLeft);
         ClearCacheTask removeTask = new ClearCacheTask();
         Timer timer = this.timer = new Timer("EventRemover");
         // The delay is the end time minus now, so an end 90000 ms ahead schedules the task in 90
         // s. An end already past gives a negative delay, so no task is scheduled and the Timer
         // stays idle.
         long delay = endTime - System.currentTimeMillis();
         if(delay >= 0L) {
            timer.schedule(removeTask, delay);
         }
         return;
      }
      }
   }

   public PopupWindow(Renderer canvas2, String inviter, String clanName) {
      // inviter goes through String.valueOf, so null shows as "null". clanName is upper-cased and
      // must not be null. The col tag colors only the clan name.
      super(canvas2, "Clan Invite", 320, 70);
      this.variant = 2;
      String message = String.valueOf(inviter) + " has invited you to join clan  <col=16711680>"
              + clanName.toUpperCase() + "</col>!";
      TextElement messageText = new TextElement(50, 0, message);
      messageText.color = 16776960;
      messageText.shadowed = true;
      this.addChild(messageText);
      ListItem acceptButton = new ListItem(40, 30, 100, 22, "Accept");
      acceptButton.background = 3001645;
      // Both responses carry the clan name, with 1 for accept and 2 for deny.
      acceptButton.listener = new InviteResponse(clanName, 1);
      this.addChild(acceptButton);
      ListItem denyButton = new ListItem(180, 30, 100, 22, "Deny");
      denyButton.background = 12595762;
      denyButton.listener = new InviteResponse(clanName, 2);
      this.addChild(denyButton);
      this.layout();
   }

   public PopupWindow(Renderer canvas2, String inviter) {
      super(canvas2, 10, 10, 260, 100);
      this.variant = 6;
      // Centres the message. If width2 is 260 and the text is 201 px wide, freeSpace is 59 and x
      // is 59 - 29 = 30. Text wider than the window gives a negative x.
      int textWidth = Renderer.textWidth(String.valueOf(inviter).concat(" has invited you to join the group"), 1);
      int freeSpace = this.width2 - textWidth;
      String message = String.valueOf(inviter).concat(" has invited you to join the group");
      TextElement messageText = new TextElement(freeSpace - freeSpace / 2, 0, message);
      messageText.color = 16776960;
      this.addChild(messageText);
      // Both buttons are 100 px wide, so x = width2 / 2 - 50 centres them. They stack at y 20 and
      // 45.
      ListItem acceptButton = new ListItem(this.width2 / 2 - 50, 20, 100, 20, "Accept");
      acceptButton.background = 10396416;
      acceptButton.listener = new CollectAction(19);
      acceptButton.pressed = true;
      this.addChild(acceptButton);
      ListItem declineButton = new ListItem(this.width2 / 2 - 50, 45, 100, 20, "Decline");
      declineButton.background = 18104;
      declineButton.pressed = true;
      declineButton.listener = new CollectAction(20);
      this.addChild(declineButton);
      // The toggle starts checked, and ToggleListener 0 receives its changes.
      ToggleItem showByDefault = new ToggleItem(60, 20, 20, "Show this popup by default");
      showByDefault.listener = new ToggleListener(showByDefault, 0);
      showByDefault.color = 16776960;
      showByDefault.checked = true;
      this.addChild(showByDefault);
      String[] filterOptions = {"Receive invites from everyone", "Receive invites from friends"};
      // The filter list has two entries and reports the picked one through CollectAction 21.
      ExpandableList inviteFilter = new ExpandableList(45, 80, 180, 18, filterOptions);
      inviteFilter.selectionListener = new CollectAction(21);
      this.addChild(inviteFilter);
   }

   public PopupWindow(Renderer canvas2, ArrayList achievements) {
      super(canvas2, "Achievements", 340, 180);
      this.variant = 1;
      // A null list adds no children here. A non-null list must hold at least one entry, because
      // the detail panel reads get(0) throughout.
      if(achievements != null) {
         ArrayList names = new ArrayList<>();
         int index = 0;

         // Rows start at y 24 and step 14, so entry 3 sits at y 66. An entry whose progress has
         // reached its goal gets a color tag before its name.
         for(int size = achievements.size(); index < size; ++index) {
            Achievement achievement = (Achievement)achievements.get(index);
            String name = achievement.name;
            if(achievement.progress >= achievement.goal) {
               name = "<col=45842>" + name;
            }

            names.add(name);
            this.addChild(new TextElement(15, 24 + index * 14, name));
         }

         // This tile sits behind the name rows on the left and reports clicks through
         // CollectAction 5.
         ActionTile listTile = new ActionTile(10, 5, 134, 16);
         listTile.color = 12434877;
         listTile.listener = new CollectAction(5);
         this.addChild(listTile);
         // The right-hand panel describes only entry 0. The status sentence and its color below
         // both come from the same progress >= goal test.
         TextElement titleText = new TextElement(158, -3, ((Achievement)achievements.get(0)).name);
         titleText.color = 16776960;
         titleText.shadowed = true;
         String statusMessage;
         if(((Achievement)achievements.get(0)).progress >= ((Achievement)achievements.get(0)).goal) {
            statusMessage = "You have completed this achivement";
         } else {
            statusMessage = "You have not finished this achievement yet.";
         }

         TextElement statusText = new TextElement(165, 15, statusMessage);
         statusText.maxWidth = 175;
         statusText.shadowed = true;
         int statusColor;
         if(((Achievement)achievements.get(0)).progress >= ((Achievement)achievements.get(0)).goal) {
            statusColor = 45842;
         } else {
            statusColor = 11867392;
         }

         statusText.color = statusColor;
         // Shows progress over goal, with the goal colored by a col tag and the text after it
         // switched back by @whi@. For example, 3 of 10 reads Progress (3/10).
         TextElement progressText = new TextElement(195, 40, "Progress (" + ((Achievement)achievements.get(0)).progress
                 + "/<col=45842>" + ((Achievement)achievements.get(0)).goal + "@whi@)");
         progressText.maxWidth = 175;
         progressText.shadowed = true;
         TextElement descriptionLabel = new TextElement(210, 55, "Description");
         descriptionLabel.maxWidth = 175;
         descriptionLabel.color = 9079434;
         descriptionLabel.shadowed = true;
         TextElement descriptionText = new TextElement(160, 75, ((Achievement)achievements.get(0)).description);
         descriptionText.maxWidth = 175;
         // The reward tile shows entry 0's icon, with its points as the label text.
         ActionTile rewardTile = new ActionTile(220, 120, 42, 32);
         rewardTile.iconIndex = ((Achievement)achievements.get(0)).iconIndex;
         rewardTile.label = "" + ((Achievement)achievements.get(0)).points;
         // Header and detail tiles are added before the texts placed over them. They report clicks
         // through CollectAction 6 and 7, and the detail tile has hover highlighting turned off.
         ActionTile headerTile = new ActionTile(155, 5, 175, 16);
         headerTile.color = 12434877;
         headerTile.listener = new CollectAction(6);
         this.addChild(headerTile);
         this.addChild(titleText);
         ActionTile detailTile = new ActionTile(155, 20, 175, 140);
         detailTile.color = 12434877;
         detailTile.hoverHighlight = false;
         detailTile.listener = new CollectAction(7);
         this.addChild(detailTile);
         this.addChild(statusText);
         this.addChild(progressText);
         this.addChild(descriptionLabel);
         this.addChild(descriptionText);
         this.addChild(rewardTile);
         // The heading counts every entry in the list, whether or not it is completed.
         this.addChild(new TextElement(15, 3, "Achievements (" + achievements.size() + ")"));
      }
   }
}
