/*
 * Each test feeds lines to StandInServer through run, which returns what they printed. It then
 * checks messages, the static trade collections, window slots and balances. Slot 18 holding the
 * accept button means a 27-slot window: cancel is at 26, and the money buttons, at size - 7 +
 * button, sit at 21, 22 and 23.
 */
package ma.madcraft.plugins.quicktrade;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plug-in as the stand-in server loads it, with the lines a player would type.
 */
class QuickTradeTest
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void start() throws Exception
	{
		// These collections are static, so they outlive each test instance and are emptied before
		// a new server loads the plug-in.
		TradeCommand.requesterlist.clear();
		TradeCommand.requestedlist.clear();
		TradeCommand.timeoutcheck.clear();
		TradeCommand.trades.clear();
		RightClickTrade.rightclickrequests.clear();
		RightClickTrade.rct.clear();
		EconomyListener.money.clear();
		// Standard output is captured so run can return what the lines printed, where says looks
		// for lines such as [bob] followed by a message.
		System.setOut(new PrintStream(out, true));
		server = new StandInServer(true);
		run("join alice world 0 64 0", "join bob world 3 64 0");
	}

	private String run(String... lines)
	{
		out.reset();
		for(String line : lines)
		{
			server.run(line);
		}
		return out.toString();
	}

	private void says(String expected, String... lines)
	{
		String said = run(lines);
		assertTrue(said.contains(expected), said);
	}

	private Inventory window(String name)
	{
		return server.getPlayer(name).getOpenInventory().getTopInventory();
	}

	@Test
	void serverLoadsPluginWithConfigEconomyListenersAndCommand()
	{
		assertSame(server.economy, ((QuickTrade) server.plugin).economy);
		// getTimeout multiplies the config value by 20, so 600 means a configured timeout of 30.
		assertEquals(600, ((QuickTrade) server.plugin).getTimeout());
		// No argument makes onCommand return false, so the server prints the command's usage.
		says("[alice] /trade <player> | /trade accept <player>", "cmd alice trade");
		says("[bob] Alice has requested to trade with you!", "sneak alice on", "interact alice bob");
	}

	@Test
	void commandSendsRequest()
	{
		// getPlayer lowercases Bob, and WordUtils.capitalize turns alice into Alice.
		says("[bob] Do /trade accept Alice, or /trade decline Alice", "cmd alice trade Bob");
		assertTrue(TradeCommand.requestedlist.contains(server.getPlayer("bob")));
	}

	@Test
	void commandAcceptOpensBothWindows()
	{
		run("cmd alice trade bob");
		says("[alice] Trade initiated with Bob.", "cmd bob trade accept Alice");
		assertSame(server.getPlayer("alice"), TradeCommand.trades.get("bob"));
		assertEquals(Material.EMERALD_BLOCK, window("alice").getItem(18).getType());
	}

	@Test
	void commandDeclineClearsRequest()
	{
		run("cmd alice trade bob");
		says("[alice] Bob has declined your trade request.", "cmd bob trade decline alice");
		// A second request goes through only because decline ran forget and cleared bob from
		// requestedlist.
		says("[alice] You have sent a trade request to Bob.", "cmd alice trade bob");
	}

	@Test
	void commandRefusesWhatCannotBeDone()
	{
		says("[alice] Carol is not online.", "cmd alice trade carol");
		says("[alice] You cannot trade with yourself.", "cmd alice trade alice");
		says("[alice] Bob has not sent you a request.", "cmd alice trade accept bob");
		run("perm alice quicktrade.trade false");
		says("[alice] You do not have permission to trade.", "cmd alice trade bob");
		// No refusal above got as far as request, so nothing was recorded.
		assertTrue(TradeCommand.requesterlist.isEmpty());
	}

	@Test
	void shiftRightClickBackOpensBothFilledWindows()
	{
		says("[alice] Trade initiated with Bob.", "sneak alice on", "sneak bob on", "interact alice bob", "interact bob alice");
		for(String name : new String[] {"alice", "bob"})
		{
			// Slot 8 is on the right side, where the partner's empty offer shows; slot 13 is the
			// divider in column 4 of row 1.
			assertNull(window(name).getItem(8));
			assertEquals(Material.GLASS_PANE, window(name).getItem(13).getType());
			assertEquals(Material.GOLD_BLOCK, window(name).getItem(23).getType());
		}
	}

	@Test
	void unansweredRequestsExpire()
	{
		run("cmd alice trade bob");
		// The request line already ticked once, and wait ticks 600 more, enough for the 600-tick
		// timeout.
		says("[bob] You did not reply to Alice's trade request", "wait 600");
		run("sneak alice on", "interact alice bob");
		says("[alice] Bob did not reply to your trade request", "wait 600");
		assertTrue(TradeCommand.timeoutcheck.isEmpty() && TradeCommand.requesterlist.isEmpty() && RightClickTrade.rightclickrequests.isEmpty());
		assertEquals("", run("move bob 30 64 0"));
	}

	@Test
	void movingApartCancelsShiftRightClickRequest()
	{
		run("sneak alice on", "interact alice bob");
		says("[alice] Trade request cancelled, too far away", "move bob 20 64 0");
		assertTrue(TradeCommand.requestedlist.isEmpty() && RightClickTrade.rightclickrequests.isEmpty());
		run("interact alice bob");
		says("[bob] Trade request cancelled, too far away", "move bob 0 64 0 nether");
	}

	@Test
	void bothAcceptingSwapsOffersAndSettlesMoney()
	{
		run("money alice 500", "money bob 500", "sneak alice on", "sneak bob on", "interact alice bob", "interact bob alice");
		run("hold alice DIAMOND 5", "click alice 0 left", "hold bob IRON_INGOT 3", "click bob 0 left");
		// Alice's diamonds in slot 0 are copied one tick later to bob's slot 5, rightside's first
		// entry.
		assertEquals(Material.DIAMOND, window("bob").getItem(5).getType());
		// Bob stages 100 twice and takes 100 back, leaving $100 of his staged; then alice accepts
		// first.
		run("click bob 22 left", "click bob 22 left", "click bob 22 right", "click alice 18 left");
		says("[alice] Trade with Bob complete.", "click bob 18 left");
		assertEquals("Inventory 0=3 IRON_INGOT", server.getPlayer("alice").getInventory().toString());
		assertEquals("Inventory 0=5 DIAMOND", server.getPlayer("bob").getInventory().toString());
		// Alice gains bob's staged 100 (500 + 100), and bob ends at 500 - 100.
		assertEquals(600, server.economy.getBalance("alice"));
		assertEquals(400, server.economy.getBalance("bob"));
		assertTrue(TradeCommand.trades.isEmpty() && TradeCommand.requestedlist.isEmpty() && RightClickTrade.rct.isEmpty());
	}

	@Test
	void closingWindowReturnsOffersAndDropsStagedMoney()
	{
		// Alice offers diamonds and stages $100 from slot 22.
		run("money alice 500", "cmd alice trade bob", "cmd bob trade accept alice", "hold alice DIAMOND 5", "click alice 0 left", "click alice 22 left");
		run("hold bob IRON_INGOT 3", "click bob 1 left", "click bob 18 left");
		// Closing runs endTrade(bob, alice, false): each offer returns to its owner, nothing is
		// paid and alice's window closes.
		says("[alice] Trade with Bob cancelled.", "close bob");
		assertNull(server.getPlayer("alice").getOpenInventory());
		assertEquals("Inventory 0=5 DIAMOND", server.getPlayer("alice").getInventory().toString());
		assertEquals("Inventory 0=3 IRON_INGOT", server.getPlayer("bob").getInventory().toString());
		assertEquals(500, server.economy.getBalance("alice"));
		assertTrue(EconomyListener.money.isEmpty());
		says("[bob] Alice has requested to trade with you!", "cmd alice trade bob");
	}

	@Test
	void moneyButtonsStageOnlyWhatIsThere()
	{
		run("money alice 150", "cmd alice trade bob", "cmd bob trade accept alice");
		// Alice has 150 and the middle button's step is 100, as the messages show.
		says("[alice] No money in trade", "click alice 22 right");
		says("[bob] Alice has added $100.0 to the trade. $100.0 in total", "click alice 22 left");
		says("[alice] You do not have enough money", "click alice 22 left");
		says("[alice] Not enough money in trade", "click alice 23 right");
		says("[alice] $100.0 has been removed from the trade. $0.0 in total", "click alice 22 right");
		says("[bob] You do not have enough money", "click bob 21 left");
		assertEquals(0.0, EconomyListener.money.get(server.getPlayer("alice")));
		// Raw slot 49 lies below the 27-slot window in alice's own inventory, so the click is left
		// alone and prints nothing.
		assertEquals("", run("click alice 49 left"));
		// Alice stages 100, then her balance drops to 50; after both accept, bob is expected still
		// to have nothing.
		run("click alice 22 left", "money alice -100", "click alice 18 left", "click bob 18 left");
		assertEquals(0, server.economy.getBalance("bob"));
	}

	@Test
	void shiftRightClickRules()
	{
		run("sneak alice on", "perm bob quicktrade.trade.rightclick false");
		says("[alice] Bob does not have permission to right click trade.", "interact alice bob");
		run("perm bob quicktrade.trade.rightclick", "mode bob creative");
		says("[alice] Bob cannot trade while in creative mode.", "interact alice bob");
		run("perm bob quicktrade.creative.bypass");
		((QuickTrade) server.plugin).playersStorage.add("alice");
		// alice is in the ignored list, so her shift-right-click is expected to start nothing.
		assertEquals("", run("interact alice bob"));
		((QuickTrade) server.plugin).playersStorage.clear();
		says("[alice] You have sent a trade request to Bob.", "interact alice bob");
		run("join carol world 1 64 0", "sneak carol on");
		assertEquals("", run("interact carol alice"));
	}

	@Test
	void withoutEconomyThereAreNoMoneyButtons() throws Exception
	{
		server = new StandInServer(false);
		run("join alice world 0 64 0", "join bob world 3 64 0", "cmd alice trade bob", "cmd bob trade accept alice");
		// With no economy registered, slot 22 keeps the divider of the last row and clicking it
		// does nothing.
		assertEquals(Material.GLASS_PANE, window("alice").getItem(22).getType());
		assertEquals("", run("click alice 22 left"));
		assertTrue(EconomyListener.money.isEmpty());
	}
}
