package app.invites;

import client.Client;
import event.Listener;

/**
 * A clan invite's Accept (1) or Deny (2): packet 231 sub-operation 3 with the answer and the
 * clan's name; the popup closes.
 */
public final class InviteResponse implements Listener {
	public final String clanName;
	public final int answer;

	public InviteResponse(String clanName, int answer) {
		this.clanName = clanName;
		this.answer = answer;
	}

	@Override
	public void onHover(int x, int y) {
	}

	@Override
	public void onClick(int x, int y, int button) {
		Client.instance.connection.beginPacket(231);
		Client.instance.connection.buffer.writeByte(3);
		Client.instance.connection.buffer.writeByte(answer);
		Client.instance.connection.buffer.writeString(clanName);
		Client.instance.connection.sendPacket();
		Client.instance.activeWindow = null;
	}
}
