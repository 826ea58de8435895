/*
 * Turns a setting value update into new text for one row of a settings list. kind picks the
 * target: 0 for the Android rows and 1 for the graphical rows of an OptionsPanel ListPanel, and
 * any other kind, set by the SettingsMenu constructor, for the rows of that menu's panel. Each
 * branch parses value with Integer.parseInt(value.toString()), so a null value or non-numeric text
 * throws, and an id with no matching test changes nothing.
 */
package app.options;

import client.Client;
import listener.ValueListener;
import ui.ListPanel;
import app.ui2.Widget;

public final class SettingListener implements ValueListener {
	/**
	 * 0 or 1 for a ListPanel target, 2 for a SettingsMenu; onValue casts target to match.
	 */
	public final int kind;
	public final int settingId;
	public final Widget target;

	public SettingListener(int settingId, ListPanel target, int kind) {
		this.kind = kind;
		this.settingId = settingId;
		this.target = target;
	}

	@Override
	public final void onValue(Object value) {
		switch (kind) {
			case 0: {
				ListPanel panel = (ListPanel) target;
				if (settingId == 531) {
					// A zero is raised to 1 before scaling by 50, so 0 and 1 both read 50ms and 4
					// reads 200ms.
					int rate = Integer.parseInt(value.toString());
					if (rate == 0) {
						rate = 1;
					}
					rate *= 50;
					panel.entries.set(0, "@whi@Hold-time for Menu - @gre@" + rate + "ms");
				} else if (settingId == 532) {
					// Values of 7 or more fall back to font 1, so 9 shows Font 1; the same number
					// goes to Client.instance.menuFont.
					if (Integer.parseInt(value.toString()) >= 7) {
						value = "1";
					}
					panel.entries.set(1, "@whi@Menu Size - @lre@Font " + Integer.parseInt(value.toString()));
					Client.instance.menuFont = Integer.parseInt(value.toString());
				} else if (settingId == 533) {
					// For 533 to 535 only 1 reads Off; any other number reads On.
					panel.entries.set(2, Integer.parseInt(value.toString()) == 1 ? "@whi@Hold and Choose - @red@Off" : "@whi@Hold and Choose - @gre@On");
				} else if (settingId == 534) {
					panel.entries.set(3, Integer.parseInt(value.toString()) == 1 ? "@whi@Swipe to Rotate - @red@Off" : "@whi@Swipe to Rotate - @gre@On");
				} else if (settingId == 535) {
					panel.entries.set(4, Integer.parseInt(value.toString()) == 1 ? "@whi@Swipe to Scroll - @red@Off" : "@whi@Swipe to Scroll - @gre@On");
				}
				break;
			}
			case 1: {
				ListPanel panel = (ListPanel) target;
				if (settingId == 536) {
					int status = Integer.parseInt(value.toString());
					// Here the sense is reversed: only 1 reads On, anything else Off.
					panel.entries.set(0, "@whi@Fog " + (status == 1 ? "@gre@On" : "@red@Off"));
				} else if (settingId == 537) {
					int status = Integer.parseInt(value.toString());
					panel.entries.set(1, "@whi@Roofs " + (status == 1 ? "@gre@On" : "@red@Off"));
				} else if (settingId == 538) {
					int status = Integer.parseInt(value.toString());
					panel.entries.set(2, "@whi@Slayer Tasks " + (status == 1 ? "@gre@On" : "@red@Off"));
				} else if (settingId == 539) {
					int status = Integer.parseInt(value.toString());
					// Only 0, 1 and 2 have a label; any other status leaves row 3 as it was, and
					// 540 to 542 likewise ignore values other than 0 and 1.
					if (status == 0) {
						panel.entries.set(3, "@whi@Show Loot @gre@On");
					} else if (status == 1) {
						panel.entries.set(3, "@whi@Show Loot (Hide Bones)@yel@On");
					} else if (status == 2) {
						panel.entries.set(3, "@whi@Show Bones@yel@On");
					}
				} else if (settingId == 540) {
					int status = Integer.parseInt(value.toString());
					if (status == 0) {
						panel.entries.set(4, "@whi@Combat Selector @gre@In Combat");
					} else if (status == 1) {
						panel.entries.set(4, "@whi@Combat Selector @gre@Always");
					}
				} else if (settingId == 541) {
					int status = Integer.parseInt(value.toString());
					if (status == 0) {
						panel.entries.set(5, "@whi@Info Menu @red@Off");
					} else if (status == 1) {
						panel.entries.set(5, "@whi@Info Menu @gre@On");
					}
				} else if (settingId == 542) {
					int status = Integer.parseInt(value.toString());
					if (status == 0) {
						panel.entries.set(6, "@whi@New Bank UI @red@Off");
					} else if (status == 1) {
						panel.entries.set(6, "@whi@New Bank UI @gre@On");
					}
				}
				break;
			}
			default: {
				SettingsMenu menu = (SettingsMenu) target;
				// Polarity differs per id: 525, 526, 527 and 529 test for 0, the rest for 1, so
				// each label has to stay paired with its own test.
				if (settingId == 525) {
					menu.panel.entries.set(0, Integer.parseInt(value.toString()) == 0 ? "@whi@Sound @gre@(On)" : "@whi@Sound @red@(Off)");
				} else if (settingId == 526) {
					menu.panel.entries.set(1, Integer.parseInt(value.toString()) == 0 ? "@whi@Batch Progress bar @gre@(On)" : "@whi@Batch Progress bar @red@(Off)");
				} else if (settingId == 527) {
					menu.panel.entries.set(2, Integer.parseInt(value.toString()) == 0 ? "@whi@Camera angle mode - @gre@Auto" : "@whi@Camera angle mode - @red@Manual");
				} else if (settingId == 528) {
					menu.panel.entries.set(3, Integer.parseInt(value.toString()) == 1 ? "@whi@Mouse Buttons @gre@(Two)" : "@whi@Mouse Buttons @red@(One)");
				} else if (settingId == 529) {
					menu.panel.entries.set(4, Integer.parseInt(value.toString()) == 0 ? "@whi@Message Switch @red@(Off)" : "@whi@Message Switch @gre@(On)");
				} else if (settingId == 530) {
					menu.panel.entries.set(5, Integer.parseInt(value.toString()) == 1 ? "@whi@Destroy Vials @gre@(On)" : "@whi@Destroy Vials @red@(Off)");
				} else if (settingId == 543) {
					menu.panel.entries.set(6, Integer.parseInt(value.toString()) == 1 ? "@whi@Group Invites @red@(Off)" : "@whi@Group Invites @gre@(On)");
				} else if (settingId == 544) {
					menu.panel.entries.set(7, Integer.parseInt(value.toString()) == 1 ? "@whi@Group Invites @gre@Friends Only" : "@whi@Group Invites @gre@Everyone");
				} else if (settingId == 547) {
					// Row order does not follow id order: 547 fills row 8 and 546 row 9.
					menu.panel.entries.set(8, Integer.parseInt(value.toString()) == 1 ? "@whi@Camera Pitch @red@(Off)" : "@whi@Camera Pitch @gre@(on)");
				} else if (settingId == 546) {
					menu.panel.entries.set(9, Integer.parseInt(value.toString()) == 1 ? "@whi@Options Widget @gre@New" : "@whi@Options Widget @red@Old");
				}
			}
		}
	}

	/**
	 * Always uses kind 2, which onValue handles as a SettingsMenu target.
	 */
	public SettingListener(SettingsMenu target, int settingId) {
		this.kind = 2;
		this.target = target;
		this.settingId = settingId;
	}
}
