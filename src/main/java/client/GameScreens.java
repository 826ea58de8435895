package client;

import java.util.ArrayList;

import app.io.ByteBuffer2;
import app.ui2.Widget;
import app.ui2.Window;
import app.ui4.BarrowsGame;
import app.ui4.BossingShopScreen;
import app.ui4.ModMenu;
import app.ui4.NpcPanel;
import app.ui4.PopupWindow;
import app.ui4.SlayerShop;
import app.ui4.TeleportDialog;
import registry.ItemRegistry;
import render.Renderer;
import ui.ItemSprite;
import ui.TextElement;

/**
 * The windows of the screens that packet 10 opens by id: 4 Barrows loot, 11 Barrows game, 12
 * teleport, 13 NPC browser, 14 puzzle, 15 Slayer shop, 16 Bossing shop, 17 mod menu. Each is built
 * and placed on the surface. The shops come with their stock: a line of text for the message
 * label, a byte count, then a short item id and a short price for each cell.
 */
final class GameScreens {
	private GameScreens() {
	}

	static Window build(Renderer surface, int id, ByteBuffer2 packet) {
		Window window;
		switch (id) {
			case 4:
				window = new PopupWindow(surface, 4);
				break;
			case 11:
				return new BarrowsGame(surface);
			case 12:
				return new TeleportDialog(surface);
			case 13:
			case 14:
				window = new NpcPanel(surface, id == 14 ? 1 : 0);
				break;
			case 15: {
				SlayerShop shop = new SlayerShop(surface);
				stock(packet, shop.itemSprites, shop.runeLabels, shop.pointLabels, shop.buyButtons, shop.messageLabel);
				window = shop;
				break;
			}
			case 16: {
				BossingShopScreen shop = new BossingShopScreen(surface);
				stock(packet, shop.itemSprites, shop.runeLabels, shop.pointLabels, shop.buyButtons, shop.label);
				window = shop;
				break;
			}
			default:
				window = new ModMenu(surface);
		}
		return window;
	}

	/** Shows each cell's item, name and price; cells past the stock are hidden. */
	private static void stock(ByteBuffer2 packet, ArrayList sprites, ArrayList names, ArrayList prices,
			ArrayList buttons, TextElement message) {
		message.text2 = packet.readLine();
		int count = packet.readUnsignedByte();
		for (int cell = 0; cell < sprites.size(); cell++) {
			boolean stocked = cell < count;
			if (stocked) {
				ItemSprite sprite = (ItemSprite) sprites.get(cell);
				sprite.item = ItemRegistry.getItem(packet.readUnsignedShort());
				((TextElement) names.get(cell)).text2 = sprite.item == null ? "" : sprite.item.name;
				((TextElement) prices.get(cell)).text2 = packet.readUnsignedShort() + " pts";
			}
			((Widget) sprites.get(cell)).setDisabled(!stocked);
			((Widget) names.get(cell)).setDisabled(!stocked);
			((Widget) prices.get(cell)).setDisabled(!stocked);
			((Widget) buttons.get(cell)).setDisabled(!stocked);
		}
	}
}
