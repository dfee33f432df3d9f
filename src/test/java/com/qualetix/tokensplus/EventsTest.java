/*
 * Checks event handling on the test server: first-join balances and stored names, token drops from
 * mob kills and block breaks with permission multipliers, redeeming token items by right click,
 * keeping or dropping them on death, and logging. Console lines such as kill, break, use, die and
 * respawn fire the matching events. Balances are read back through the plug-in's token helper.
 * Several tests restart the server with edited config.yml, drops.yml or tokens.yml to reach other
 * settings.
 */
package com.qualetix.tokensplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayerInventory;

class EventsTest extends StandInServerTest {

    /**
     * Reads playerdata.<uuid>.name from tokens.yml on disk, so it sees only what the plug-in has
     * saved.
     */
    private String storedName(String name) {
        return YamlConfiguration.loadConfiguration(dataFile("tokens.yml"))
                .getString("playerdata." + Bukkit.getOfflinePlayer(name).getUniqueId() + ".name");
    }

    @Test
    void joinGivesANewPlayerTheDefaultAmountAndUpdatesAKnownName() throws Exception {
        // The default amount becomes 25, so a new player starts at 25, and removing 5 leaves 20.
        start("config.yml", "defaultTokenAmount: 0", "defaultTokenAmount: 25");
        run("join Steve", "token remove Steve 5");
        assertEquals("Steve", storedName("Steve"));
        server.stop();
        // The saved name is rewritten while the server is stopped, so on the next join the player
        // is known but has an outdated name.
        Files.writeString(dataFile("tokens.yml").toPath(), Files.readString(dataFile("tokens.yml").toPath()).replace("name: Steve", "name: Old"));
        start();
        run("join Steve");
        // Still 20 rather than 45, so rejoining does not grant the default amount again.
        assertEquals(20, balance("Steve"));
        assertEquals("Steve", storedName("Steve"));
    }

    @Test
    void mobKillsDropTheirTokensWithTheCappedMultiplier() throws Exception {
        // A zombie kill pays 2 tokens.
        assertPrinted(run("join Steve", "kill Steve ZOMBIE"), "[Steve] [TokensPlus] You received 2 tokens.");
        // Creepers and cows pay nothing, so the balance stays at 2.
        run("kill Steve CREEPER", "kill Steve COW");
        assertEquals(2, balance("Steve"));
        // Multiplier 3 turns the zombie's 2 into 6, for a total of 8.
        run("perm Steve tokensplus.dropsmultiplier.3", "kill Steve ZOMBIE");
        assertEquals(8, balance("Steve"));
        run("join Alex", "perm Alex tokensplus.dropsmultiplier.10", "kill Alex ZOMBIE");
        // Multiplier 10 pays 10, not 20, so the shipped cap works out to a factor of 5 for mob
        // drops.
        assertEquals(10, balance("Alex"));
    }

    @Test
    void theLargestGrantedNumericMultiplierCounts() throws Exception {
        // The wildcard is not a number and is ignored. The larger of 4 and 2 wins, so 2 × 4 = 8.
        run("join Steve", "perm Steve tokensplus.dropsmultiplier.*", "perm Steve tokensplus.dropsmultiplier.4",
                "perm Steve tokensplus.dropsmultiplier.2", "kill Steve ZOMBIE");
        assertEquals(8, balance("Steve"));
        // The block multiplier 2 is set to false and the wildcard is ignored, so diamond ore pays
        // its plain 5, giving 8 + 5 = 13.
        run("perm Steve tokensplus.blockbreakmultiplier.*", "perm Steve tokensplus.blockbreakmultiplier.2 false", "break Steve DIAMOND_ORE");
        assertEquals(13, balance("Steve"));
        // A multiplier permission set to false does not count, so Alex gets the plain 2.
        run("join Alex", "perm Alex tokensplus.dropsmultiplier.3 false", "kill Alex ZOMBIE");
        assertEquals(2, balance("Alex"));
    }

    @Test
    void dropsAreSilentWithoutTheMessageFlagAndFollowTheChance() throws Exception {
        // Drop messages are turned off, and every drops.yml line reading "dropChance: 50" becomes
        // 0. The zombie still pays 2 and the skeleton pays nothing. With the join line removed,
        // empty output means no drop message was sent.
        start("drops.yml", "shouldMessageOnDrop: true", "shouldMessageOnDrop: false", "drops.yml", "dropChance: 50", "dropChance: 0");
        assertEquals("", run("join Steve", "kill Steve ZOMBIE", "kill Steve SKELETON").replace("Steve joined the game\n", ""));
        assertEquals(2, balance("Steve"));
    }

    @Test
    void blockBreaksDropTheirTokensWithTheCappedMultiplier() throws Exception {
        // Diamond ore pays 5 tokens.
        assertPrinted(run("join Steve", "break Steve DIAMOND_ORE"), "[Steve] [TokensPlus] You received 5 tokens.");
        run("break Steve STONE", "break Steve DIRT");
        assertEquals(5, balance("Steve"));
        // Multiplier 2 turns 5 into 10, for a total of 15.
        run("perm Steve tokensplus.blockbreakmultiplier.2", "break Steve DIAMOND_ORE");
        assertEquals(15, balance("Steve"));
        // The break event is built and cancelled before it is fired, and it must pay nothing.
        BlockBreakEvent protectedBreak = new BlockBreakEvent(() -> Material.DIAMOND_ORE, server.player("Steve"));
        protectedBreak.setCancelled(true);
        server.callEvent(protectedBreak);
        assertEquals(15, balance("Steve"));
        // Multiplier 9 pays 15, so block breaks are capped at a factor of 3 (5 × 3).
        run("join Alex", "perm Alex tokensplus.blockbreakmultiplier.9", "break Alex DIAMOND_ORE");
        assertEquals(15, balance("Alex"));
    }

    @Test
    void rightClickRedeemsOneTokenItemAndSneakingTheStack() throws Exception {
        // Three withdrawals of 3 stack into one slot holding 3 items and leave the balance at 0.
        run("join Steve", "token set Steve 9", "as Steve token withdraw 3", "as Steve token withdraw 3", "as Steve token withdraw 3");
        StandInPlayerInventory inventory = server.player("Steve").getInventory();
        assertEquals(3, inventory.getItem(0).getAmount());
        // A plain right click redeems a single item worth 3.
        assertPrinted(run("use Steve"), "[Steve] [TokensPlus] You received 3 tokens.");
        assertEquals(2, inventory.getItem(0).getAmount());
        // The plug-in cancels the use event for a token item.
        assertTrue(server.use(server.player("Steve"), false, false).isCancelled());
        // Sneaking redeems the remaining 2 items at once, which empties the slot and brings the
        // balance back to 9.
        run("use Steve sneak");
        assertNull(inventory.getItem(0));
        assertEquals(9, balance("Steve"));
    }

    @Test
    void theOffHandRedeemsTooAndOtherItemsAreLeftAlone() throws Exception {
        // The withdrawn item is moved to the off hand and redeemed from there.
        run("join Steve", "token set Steve 4", "as Steve token withdraw 4", "offhand Steve", "use Steve offhand");
        StandInPlayerInventory inventory = server.player("Steve").getInventory();
        assertNull(inventory.getItem(StandInPlayerInventory.OFF_HAND_SLOT));
        assertEquals(4, balance("Steve"));
        // A plain sunflower stack has no token name or lore, so using it prints nothing and keeps
        // both items.
        inventory.setItem(0, new ItemStack(Material.SUNFLOWER, 2));
        assertEquals("", run("use Steve", "use Steve sneak"));
        assertEquals(2, inventory.getItem(0).getAmount());
    }

    @Test
    void tokenItemsStayOutOfTheDropsAndComeBackOnRespawn() throws Exception {
        run("join Steve", "token set Steve 4", "as Steve token withdraw 4");
        server.player("Steve").getInventory().setItem(5, new ItemStack(Material.DIRT, 3));
        // A clone is taken so the later comparison does not depend on the live item.
        ItemStack token = server.player("Steve").getInventory().getItem(0).clone();
        // The death drops hold only the dirt, so the token item is kept back.
        assertEquals(List.of(new ItemStack(Material.DIRT, 3)), server.die(server.player("Steve")));
        assertTrue(run("inv Steve").contains("(empty)"));
        run("respawn Steve");
        // Respawn returns the cached token item to slot 0, while the dropped dirt in slot 5 does
        // not come back.
        assertEquals(token, server.player("Steve").getInventory().getItem(0));
        assertNull(server.player("Steve").getInventory().getItem(5));
    }

    @Test
    void tokenItemsDropWhenConfiguredTo() throws Exception {
        // With shouldDropOnDeath on, the token item is among the drops and is not returned on
        // respawn.
        start("config.yml", "shouldDropOnDeath: false", "shouldDropOnDeath: true");
        run("join Steve", "token set Steve 4", "as Steve token withdraw 4");
        ItemStack token = server.player("Steve").getInventory().getItem(0).clone();
        assertEquals(List.of(token), server.die(server.player("Steve")));
        run("respawn Steve");
        assertEquals("(empty)\n", run("inv Steve"));
    }

    @Test
    void everyTokenMovementIsLogged() throws Exception {
        start("config.yml", "enableLogging: false", "enableLogging: true");
        // The kill and the break bring the balance to 2 + 5 = 7, which covers two withdrawals of
        // 2. Redeeming one item and dying each add a log line.
        run("join Steve", "kill Steve ZOMBIE", "break Steve DIAMOND_ORE", "as Steve token withdraw 2", "as Steve token withdraw 2", "use Steve",
                "die Steve");
        String log = Files.readString(dataFile("logs/" + LocalDate.now() + ".log").toPath());
        assertPrinted(log, "received 2 tokens from a mob drop (ZOMBIE)", "received 5 tokens from a block break (DIAMOND_ORE)",
                "Steve withdrew 2 tokens from their balance", "Steve redeemed 2 tokens", "Steve died, their token items have been cached");
    }
}
