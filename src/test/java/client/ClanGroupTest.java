/*
 * Plays the clan and group screens through a Robolectric client session against a GameServer.
 * Tests either go through the screens or call Clans directly on the server to set up accounts,
 * clans and members. They then tap widgets found by label, by a tree search or by fixed offsets,
 * and wait until the client's ClanState, clanSize and active window match the server's Player
 * records. ClanState is read as static client state, so each test checks it only after its own
 * actions.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.clan.ClanCreateScreen;
import app.clan.ClanMembersScreen;
import app.clan.ClanScreen;
import app.clan.ClanState;
import app.ui2.Widget;
import app.ui4.PopupWindow;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.Clans;
import server.GameServer;
import ui.ActionTile;
import ui.TextElement;

/** Jobs 16 and 17: the clan screens and the clan invite, the group panel and the group invite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClanGroupTest extends GameTest {
	/**
	 * Depth-first search in list order: a widget that passes is returned without looking at its
	 * children. Otherwise its children are searched, and null means no match anywhere below.
	 */
	static Widget find(List<?> widgets, Predicate<Widget> test) {
		for (Object o : widgets) {
			Widget w = (Widget) o;
			Widget inner = test.test(w) ? w : find(w.children, test);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	static Predicate<Widget> text(String text) {
		// Matches only TextElements whose text2 equals the given text exactly.
		return w -> w instanceof TextElement && text.equals(((TextElement) w).text2);
	}

	void tapMiddle(Widget w) throws InterruptedException {
		session.tap(w.x + w.width / 2, w.y + w.height / 2);
	}

	/** Founds a clan through the creation screen. */
	GameServer.Player founder(String name, String clan) throws Exception {
		GameServer.Player p = player(name);
		session.say("::clan");
		// ::clan opens the creation screen for a player with no clan.
		session.waitFor(() -> session.client.activeWindow instanceof ClanCreateScreen);
		ClanCreateScreen create = (ClanCreateScreen) session.client.activeWindow;
		tapMiddle(create.clanNameField);
		session.type(clan);
		session.tapWidget("Create");
		// The popup with variant 3 is the one whose first child is the ClanScreen that the caller
		// then reads.
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow
				&& ((PopupWindow) session.client.activeWindow).variant == 3);
		return p;
	}

	@Test
	public void aClanIsFoundedJoinedAndItsMembersManaged() throws Exception {
		GameServer.Player p = founder("lena", "Lions");
		assertEquals("Lions", p.clan.name);
		assertEquals(clanName(), "Lions");
		// The client's ClanState carries the same name as the server's clan and marks this player
		// as leader.
		assertTrue(ClanState.isLeader);
		// The invite goes to a stand-in account, which accepts.
		ClanScreen overview = (ClanScreen) session.client.activeWindow.children2.get(0);
		tapMiddle(overview.inviteField);
		session.type("amy");
		session.tapWidget("Invite");
		session.waitFor(() -> ClanState.members.size() == 2);
		GameServer.Player amy = GameSession.server.player("amy");
		// The overview's member count is redrawn once the invited account has joined.
		session.waitFor(() -> find(session.client.activeWindow.children2, text("Members: 2")) != null);

		session.tapWidget("Manage Members");
		session.waitFor(() -> session.client.activeWindow.children2.get(0) instanceof ClanMembersScreen);
		ClanMembersScreen members = (ClanMembersScreen) session.client.activeWindow.children2.get(0);
		// Row 1 is amy's: Kick at 245, Promote (58 wide: its right part counts too) at 290, Demote at 355.
		int buttons = members.y + 20 + 2 * 26 + 3 + 10;
		session.tap(members.x + 290 + 50, buttons);
		session.waitFor(() -> "Officer".equals(((app.clan.ClanMember) ClanState.members.get(1)).rank));
		assertEquals("Officer", p.clan.rank(amy));
		session.tap(members.x + 355 + 42, buttons);
		session.waitFor(() -> "Member".equals(p.clan.rank(amy)));
		// Kick empties the kicked member's clan on the server and shrinks the client list back to
		// one.
		session.tap(members.x + 245 + 10, buttons);
		session.waitFor(() -> amy.clan == null && ClanState.members.size() == 1);

		// Back to the overview; the progression's down arrow where it is drawn scrolls it.
		session.tapWidget("Back");
		session.waitFor(() -> session.client.activeWindow.children2.get(0) instanceof ClanScreen);
		ClanScreen back = (ClanScreen) session.client.activeWindow.children2.get(0);
		// The progression's down arrow is 13 pixels in from the right edge, 248 down.
		session.tap(back.x + back.width - 13, back.y + 248);
		session.waitFor(() -> back.scrollRow == 1);
		session.tapWidget("Leave");
		session.waitFor(() -> session.client.activeWindow == null && clanName() == null);
		assertNull(p.clan);
		// The clan map is keyed in lower case: "Lions" is stored under "lions" and is removed when
		// its last member leaves.
		assertFalse(GameSession.server.clans.containsKey("lions"));
	}

	static String clanName() {
		return ClanState.clanName;
	}

	@Test
	public void aClanInviteIsAcceptedOrDenied() throws Exception {
		GameServer.Player p = player("olga");
		// ::claninvite shows the invite popup with variant 2.
		session.say("::claninvite");
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow
				&& ((PopupWindow) session.client.activeWindow).variant == 2);
		session.tapWidget("Deny");
		// Deny closes the popup and clears the pending invite without joining.
		session.waitFor(() -> session.client.activeWindow == null && p.clanInvite == null);
		assertNull(p.clan);
		session.say("::claninvite");
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow);
		session.tapWidget("Accept");
		session.waitFor(() -> p.clan != null && p.clan.name.equals(clanName()));
		// Accepting joins the inviting clan, so the client lists two members.
		assertEquals("Zed", p.clan.leader().name);
		assertEquals(2, ClanState.members.size());
	}

	@Test
	public void theClanNameIsChecked() throws Exception {
		GameServer.Player p = player("pia");
		// A clan made on the server for another account occupies the name used further down.
		Clans.create(GameSession.server, Clans.account(GameSession.server, "quin"), "Taken", "");
		session.say("::clancreate");
		session.waitFor(() -> session.client.activeWindow instanceof ClanCreateScreen);
		ClanCreateScreen create = (ClanCreateScreen) session.client.activeWindow;
		session.tapWidget("Create");
		// An empty name fails the length rule before any other check.
		session.waitFor(() -> "Clan name must be 3-8 characters.".equals(create.statusLabel.text2));
		tapMiddle(create.clanNameField);
		session.type("a!b");
		session.tapWidget("Create");
		session.waitFor(() -> "Clan name contains invalid characters.".equals(create.statusLabel.text2));
		// Neither refusal reached the server, so checks on length and characters run in the
		// client.
		assertFalse(p.received.contains(231));
		// Three deletes clear the three typed characters.
		for (int i = 0; i < 3; i++) {
			session.key(android.view.KeyEvent.KEYCODE_DEL);
		}
		session.type("taken");
		session.tapWidget("Create");
		// "taken" is refused against "Taken", so the name check ignores case. The screen stays
		// open and no clan is set.
		session.waitFor(() -> "That clan name is taken.".equals(create.statusLabel.text2));
		assertNull(p.clan);
		assertTrue(session.client.activeWindow == create);
	}

	@Test
	public void theMemberListScrolls() throws Exception {
		GameServer.Player p = founder("rita", "Rangers");
		for (int i = 0; i < 9; i++) {
			GameServer.Player other = Clans.account(GameSession.server, "ranger" + i);
			// Invites and answers go straight through Clans, so the client learns of them only by
			// what the server sends.
			Clans.invite(GameSession.server, p, other.name);
			Clans.answer(GameSession.server, other, true, "Rangers");
		}
		session.waitFor(() -> ClanState.members.size() == 10);
		session.tapWidget("Manage Members");
		session.waitFor(() -> session.client.activeWindow.children2.get(0) instanceof ClanMembersScreen);
		ClanMembersScreen members = (ClanMembersScreen) session.client.activeWindow.children2.get(0);
		// Seven rows show, three buttons each; the track's bottom shows the last seven.
		session.tap(members.x + 414, members.y + 220);
		session.waitFor(() -> members.scrollOffset == 3);
		// The last row now shows the tenth member, whose Kick works; the shorter list shows its
		// last seven.
		session.tap(members.x + 255, members.y + 20 + 7 * 26 + 13);
		session.waitFor(() -> ClanState.members.size() == 9 && p.clan.members.size() == 9);
		assertFalse(p.clan.members.contains(GameSession.server.player("ranger8")));
		// With nine members the offset is clamped to 9 - 7 = 2.
		session.waitFor(() -> members.scrollOffset == 2);
		// A tap at the track's top scrolls back to the first row.
		session.tap(members.x + 414, members.y + 50);
		session.waitFor(() -> members.scrollOffset == 0);
	}

	@Test
	public void aGroupIsCreatedWithItsOptionsInvitesAndIsLeft() throws Exception {
		GameServer.Player p = player("sara");
		session.say("::group");
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow);
		// Two taps on + and one on Hard Mode give size 4 and hard mode; loot sharing is on without
		// a tap.
		session.tapWidget("+");
		session.tapWidget("+");
		session.tapWidget("Hard Mode");
		session.tapWidget("Create");
		// clanSize counts the group members the client knows of, one until someone accepts.
		session.waitFor(() -> p.group != null && session.client.clanSize == 1);
		assertTrue(p.group.hardMode);
		assertTrue(p.group.shareLoot);
		assertEquals(4, p.group.size);
		// The leader's view: a name field, Invite and Leave; the size shows as the server keeps it.
		session.waitFor(() -> find(session.client.activeWindow.children2, text("1/4")) != null);
		// The name field is the ActionTile whose hint is "username".
		Widget name = find(session.client.activeWindow.children2, w -> w instanceof ActionTile && "username".equals(((ActionTile) w).hint));
		tapMiddle(name);
		session.type("ben");
		session.tapWidget("Invite");
		// The stand-in accepts: the leader's view shows the member.
		session.waitFor(() -> p.group.members.size() == 2 && session.client.clanSize == 2);
		session.tapWidget("Leave");
		session.waitFor(() -> p.group == null && session.client.clanSize == 0 && session.client.activeWindow == null);
	}

	@Test
	public void aGroupInviteIsAcceptedAndTheDefaultToggleTurnsInvitesOff() throws Exception {
		GameServer.Player p = player("uma");
		session.say("::groupinvite");
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow);
		// Declining closes the popup and drops the pending group invite.
		session.tapWidget("Decline");
		session.waitFor(() -> session.client.activeWindow == null && p.groupInvite == null);
		session.say("::groupinvite");
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow);
		session.tapWidget("Accept");
		session.waitFor(() -> p.group != null && session.client.clanSize >= 2 && session.client.activeWindow == null);
		// After accepting, the client lists the group leader first.
		assertEquals("Zed", session.client.clanMembers[0].name);
		// A member's view has Leave alone.
		session.say("::group");
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow);
		assertTrue(GameSession.widget(session.client.activeWindow.children2, "Invite") == null);
		session.tapWidget("Leave");
		session.waitFor(() -> p.group == null && session.client.clanSize == 0);

		session.say("::groupinvite");
		session.waitFor(() -> session.client.activeWindow instanceof PopupWindow);
		// Tapping the checkbox label stores "1" in server setting 543.
		session.tapWidget("Show this popup by default");
		session.waitFor(() -> "1".equals(p.settings.get(543)));
		session.tapWidget("Decline");
		session.waitFor(() -> session.client.activeWindow == null);
		session.say("::groupinvite");
		// The fifth chat line is this last ::groupinvite; that it arrives yet no popup opens and
		// no invite is kept shows the toggle suppresses invites.
		session.waitFor(() -> p.chat.size() == 5);
		session.settle();
		assertTrue(session.client.activeWindow == null);
		assertNull(p.groupInvite);
	}
}
