/*
 * Drives the /token command through console lines on the test server and checks the replies and
 * stored balances. The inherited run starts the server on first use and returns only what its own
 * lines printed, so each assertion sees just that batch. A line beginning "as Name" runs as that
 * player. Replies to a player are printed with "[Name]" in front, and console replies have no such
 * prefix.
 */
package com.qualetix.tokensplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandTokenTest extends StandInServerTest {

    @Test
    void helpListIsTheAdminOneForHoldersOfTheWildcard() throws Exception {
        // Alex is made operator and so gets the versioned help with the reload line, while Steve
        // gets the plain help.
        String output = run("join Steve", "join Alex", "op Alex", "token set Alex 7", "as Steve token", "as Alex token");
        assertPrinted(output, "[Steve] TokensPlus - you have 0 tokens", "[Alex] TokensPlus v1.0.0 - you have 7 tokens",
                "[Alex] /token reload - reload the files");
        assertFalse(output.contains("[Steve] /token reload"));
    }

    @Test
    void reloadReadsTheEditedFilesAndNeedsItsPermission() throws Exception {
        run("join Steve");
        Files.writeString(dataFile("messages.yml").toPath(), Files.readString(dataFile("messages.yml").toPath())
                .replace("Files reloaded.", "Edited on disk."));
        // Without tokensplus.reload the command prints nothing at all, not even a refusal, so the
        // expected output is empty.
        assertEquals("", run("as Steve token reload"));
        run("perm Steve tokensplus.reload");
        // The reply uses the text edited on disk, which shows reload rereads messages.yml instead
        // of keeping the copy loaded at start.
        assertEquals("[Steve] [TokensPlus] Edited on disk.\n", run("as Steve token reload"));
    }

    @Test
    void balanceOfAKnownAndAnUnknownPlayer() throws Exception {
        assertPrinted(run("join Steve", "token add Steve 12", "token balance Steve", "token balance Nobody"),
                "Steve has 12 tokens.", "That player does not exist.");
    }

    @Test
    void balanceTopListsTheTenHighestFirst() throws Exception {
        // Eleven players with balances 10, 20, ..., 110 are one more than the list holds, so P1
        // with 10 must be left out.
        for (int i = 1; i <= 11; i++) {
            run("join P" + i, "token set P" + i + " " + i * 10);
        }
        List<String> lines = run("token balancetop").lines().toList();
        // A header, ten entries and a footer make 12 lines. Entry 10 is P2 with 20 because P11
        // with 110 leads and P1 is dropped.
        assertEquals(12, lines.size());
        assertEquals("--- Top token balances ---", lines.get(0));
        assertEquals("1. P11: 110", lines.get(1));
        assertEquals("10. P2: 20", lines.get(10));
        assertEquals("--------------------------", lines.get(11));
        // baltop must print exactly the same list as balancetop.
        assertEquals(run("token balancetop"), run("token baltop"));
    }

    @Test
    void addRemoveAndSetTellTheSenderAndTheTarget() throws Exception {
        // Each of add, remove and set sends one line to the console sender and one line to the
        // target.
        assertPrinted(run("join Steve", "token add Steve 30", "token remove Steve 5", "token set Steve 12"),
                "[TokensPlus] You gave Steve 30 tokens.", "[Steve] [TokensPlus] You received 30 tokens.",
                "You removed 5 tokens from Steve.", "[Steve] [TokensPlus] 5 tokens were removed from your balance.",
                "You set the balance of Steve to 12 tokens.", "[Steve] [TokensPlus] Your balance was set to 12 tokens.");
        // 30 minus 5 gives 25, then set replaces that with 12.
        assertEquals(12, balance("Steve"));
    }

    @Test
    void amountsThatAreRefused() throws Exception {
        // The refused lines remove 11 from 10, add a non-number, add zero, set a negative amount,
        // add to an unknown player, and let Alex add without permission.
        String output = run("join Steve", "join Alex", "token set Steve 10", "token remove Steve 11", "token add Steve abc",
                "token add Steve 0", "token set Steve -3", "token add Nobody 5", "as Alex token add Steve 5");
        assertPrinted(output, "Steve does not have that many tokens.", "The token amount must be a whole number.",
                "That player does not exist.");
        // Alex has no add permission and gets no reply at all, so no "[Alex]" line appears.
        assertFalse(output.contains("[Alex]"));
        // The balance is still 10, so none of the refused lines changed it.
        assertEquals(10, balance("Steve"));
    }

    @Test
    void anOfflineTargetIsNotTakenForAnOnlinePlayerWhoseNameBeginsWithItsName() throws Exception {
        // Ste joins once so it is stored, and the restart leaves Ste offline while Steve, whose
        // name begins with "Ste", is online.
        run("join Ste");
        server.stop();
        start();
        String output = run("join Steve", "token add Ste 5");
        // Only Steve's join and the console reply are printed, so Steve got no message and the
        // tokens went to the stored Ste.
        assertEquals("Steve joined the game\n[TokensPlus] You gave Ste 5 tokens.\n", output);
        assertEquals(5, balance("Ste"));
    }

    @Test
    void giveMovesTokensUnlessTheSenderHasTooFew() throws Exception {
        // Giving 4 from 10 succeeds, giving 7 from the remaining 6 is refused, and Nobody is
        // unknown.
        String output = run("join Steve", "join Alex", "token set Steve 10", "as Steve token give Alex 4",
                "as Steve token give Alex 7", "as Steve token give Nobody 1");
        assertPrinted(output, "[Steve] [TokensPlus] You gave Alex 4 tokens.", "[Alex] [TokensPlus] Steve gave you 4 tokens.",
                "[Steve] [TokensPlus] You do not have enough tokens.", "[Steve] [TokensPlus] That player does not exist.");
        assertEquals(6, balance("Steve"));
        assertEquals(4, balance("Alex"));
    }

    @Test
    void addAllTellsEveryPlayerAndTheSenderOnce() throws Exception {
        // Logging is switched on in config.yml before the server starts, so the daily log file
        // gets written.
        start("config.yml", "enableLogging: false", "enableLogging: true");
        String output = run("join Steve", "join Alex", "token addall 3");
        assertPrinted(output, "[Steve] [TokensPlus] You received 3 tokens.", "[Alex] [TokensPlus] You received 3 tokens.");
        // The sender's summary appears once, not once for each online player.
        assertEquals(1, output.lines().filter(line -> line.equals("[TokensPlus] You gave every online player 3 tokens.")).count());
        assertEquals(3, balance("Alex"));
        List<String> log = Files.readAllLines(dataFile("logs/" + LocalDate.now() + ".log").toPath());
        // The whole addall writes a single log entry, not one entry per player.
        assertEquals(1, log.stream().filter(line -> line.endsWith("CONSOLE gave all online players 3 tokens")).count());
    }

    @Test
    void withdrawGivesATokenItemForTheAmount() throws Exception {
        // Withdrawing 4 from 10 should put a Token item in slot 0 and leave 6.
        run("join Steve", "token set Steve 10", "as Steve token withdraw 4");
        ItemStack item = server.player("Steve").getInventory().getItem(0);
        assertEquals("Token", ChatColor.stripColor(item.getItemMeta().getDisplayName()));
        List<String> lore = item.getItemMeta().getLore();
        // stripColor removes colour codes, so the check ignores formatting. The amount is on the
        // last lore line.
        assertEquals("Amount: 4 tokens", ChatColor.stripColor(lore.get(lore.size() - 1)));
        assertEquals(6, balance("Steve"));
    }

    @Test
    void withdrawRefusesTooManyANonIntegerAndAFullInventory() throws Exception {
        assertPrinted(run("join Steve", "token set Steve 50", "as Steve token withdraw 51", "as Steve token withdraw x"),
                "You do not have enough tokens to withdraw that many.", "The token amount must be a whole number.");
        // Filling all 36 storage slots leaves no room for the token item.
        fillInventory("Steve");
        assertPrinted(run("as Steve token withdraw 5"), "[Steve] [TokensPlus] Your inventory is full.");
        // After the three refusals the balance is still 50.
        assertEquals(50, balance("Steve"));
    }

    @Test
    void tabCompletesSubcommandsByPermissionShopsAndPlayers() throws Exception {
        run("join Steve", "join Alex", "perm Alex tokensplus.add");
        // Steve has no extra permissions and is offered only these five subcommands, in this
        // order.
        assertEquals("[shop, balancetop, balance, give, withdraw]\n", run("tab Steve token "));
        // Alex holds only tokensplus.add, so "a" completes to add and addall is not offered.
        assertEquals("[add]\n", run("tab Alex token a"));
        // Only vip is offered as a shop name.
        assertEquals("[vip]\n", run("tab Steve token shop "));
        // An empty argument lists both online players in alphabetical order, and "st" still
        // matches Steve regardless of case.
        assertEquals("[Alex, Steve]\n[Steve]\n", run("tab Steve token give ", "tab Steve token give st"));
    }
}
