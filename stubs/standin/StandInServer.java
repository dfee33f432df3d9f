// Stand-in for a Bukkit server (what CraftBukkit is on a real one), with a typed console: it loads
// plugin.yml from the classpath, enables PlaceholderAPI's stand-in and then the plug-in with its
// data folder under the server folder's plugins/, and runs console lines until stop or the end of
// standard input. The lines are listed in run().
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, PluginManager {
    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final StandInScheduler scheduler = new StandInScheduler(logger);
    private final JavaPluginLoader loader = new JavaPluginLoader(this);
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<RegisteredHandler> handlers = new ArrayList<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Map<String, Boolean>> granted = new HashMap<>();
    private final File userCacheFile;
    private final YamlConfiguration userCache;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            // Every permission is held here, even one registered with default false, which a real
            // console, as an operator, would not hold.
            return true;
        }

        @Override
        public Set<PermissionAttachmentInfo> getEffectivePermissions() {
            return Collections.emptySet();
        }
    };

    private record RegisteredHandler(Plugin plugin, Listener listener, Method method) {
    }

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
        userCacheFile = new File(folder, "usercache.yml");
        userCache = YamlConfiguration.loadConfiguration(userCacheFile);
    }

    /** A server in folder with PlaceholderAPI's stand-in and the classpath's plugin.yml enabled. */
    public static StandInServer start(File folder, PrintStream out) throws Exception {
        StandInServer server = new StandInServer(folder, out);
        server.load(new PluginDescriptionFile("PlaceholderAPI", "2.11.6", PlaceholderAPIPlugin.class.getName()));
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            server.load(new PluginDescriptionFile(in));
        }
        for (JavaPlugin plugin : server.plugins.values()) {
            server.loader.enablePlugin(plugin);
        }
        server.scheduler.runPending();
        return server;
    }

    /** Starts the Spiget stand-in when -Dspiget.latest is given, then the server in args[0]. */
    public static void main(String[] args) throws Exception {
        String latest = System.getProperty("spiget.latest", "");
        if (!latest.isEmpty()) {
            try {
                Spiget.start(latest);
            } catch (IOException e) {
                System.out.println("The Spiget stand-in could not start: " + e);
            }
        }
        StandInServer server = start(new File(args.length > 0 ? args[0] : "server"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    private void load(PluginDescriptionFile description) throws ReflectiveOperationException {
        JavaPlugin plugin = loader.loadPlugin(description, new File(folder, "plugins"));
        plugins.put(description.getName(), plugin);
        description.getCommands().forEach((name, settings) -> {
            Map<String, Object> values = settings == null ? Map.of() : settings;
            PluginCommand command = new PluginCommand(name, plugin, (String) values.get("usage"));
            // Only the bare name and aliases are registered; Bukkit also registers each under the
            // plug-in's name as prefix, such as plugin:command.
            commands.put(name.toLowerCase(), command);
            for (Object alias : (List<?>) values.getOrDefault("aliases", List.of())) {
                commands.putIfAbsent(alias.toString().toLowerCase(), command);
            }
        });
    }

    /** Disables the plug-ins, the last enabled first. */
    public void stop() throws InterruptedException {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        Collections.reverse(enabled);
        for (JavaPlugin plugin : enabled) {
            loader.disablePlugin(plugin);
        }
        scheduler.runPending();
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    /** The permissions granted (true) or denied (false) to the player, in the order given. */
    Map<String, Boolean> permissionsOf(String name) {
        return granted.getOrDefault(name.toLowerCase(), Map.of());
    }

    /**
     * Runs one console line:
     * any command, as the console | join NAME | op NAME | perm NAME PERMISSION [false] (denies it) |
     * as NAME COMMAND... (NAME types /COMMAND...) | tab NAME COMMAND... (prints the completions) |
     * click NAME RAW_SLOT | use NAME [offhand] [sneak] (right-click with the item in that hand) |
     * offhand NAME (swaps the hands' items) | break NAME MATERIAL | kill NAME ENTITY_TYPE |
     * die NAME (drops the inventory) | respawn NAME | inv NAME | view NAME (the open inventory) |
     * papi NAME TEXT (TEXT with PlaceholderAPI's placeholders set).
     * Sync tasks and async ones run before it returns.
     */
    public void run(String line) throws InterruptedException {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "join" -> join(words[1]);
                case "op" -> {
                    ops.add(words[1].toLowerCase());
                    print("Made " + words[1] + " a server operator");
                }
                case "perm" -> {
                    boolean value = words.length < 4 || Boolean.parseBoolean(words[3]);
                    granted.computeIfAbsent(words[1].toLowerCase(), name -> new LinkedHashMap<>()).put(words[2], value);
                    print((value ? "Granted " : "Denied ") + words[2] + " to " + words[1]);
                }
                case "as" -> dispatchCommand(player(words[1]), line.trim().split(" ", 3)[2]);
                case "tab" -> print(tabComplete(player(words[1]), line.stripLeading().split(" ", 3)[2]).toString());
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                case "use" -> use(player(words[1]), Arrays.asList(words).contains("offhand"), Arrays.asList(words).contains("sneak"));
                case "offhand" -> {
                    StandInPlayerInventory inventory = player(words[1]).getInventory();
                    ItemStack main = inventory.getItem(inventory.getHeldItemSlot());
                    inventory.setItem(inventory.getHeldItemSlot(), inventory.getItem(StandInPlayerInventory.OFF_HAND_SLOT));
                    inventory.setItem(StandInPlayerInventory.OFF_HAND_SLOT, main);
                }
                case "break" -> {
                    Material material = Material.valueOf(words[2].toUpperCase());
                    callEvent(new BlockBreakEvent(() -> material, player(words[1])));
                }
                case "kill" -> kill(player(words[1]), EntityType.valueOf(words[2].toUpperCase()));
                case "die" -> die(player(words[1]));
                case "respawn" -> callEvent(new PlayerRespawnEvent(player(words[1])));
                case "inv" -> printSlots(player(words[1]).getInventory());
                case "view" -> {
                    InventoryView view = player(words[1]).getOpenInventory();
                    print("title: " + view.getTitle());
                    printSlots(view.getTopInventory());
                }
                case "papi" -> print(PlaceholderAPI.setPlaceholders(player(words[1]), line.trim().split(" ", 3)[2]));
                default -> dispatchCommand(console, line.trim());
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            print("Could not run '" + line.trim() + "': " + e.getMessage());
        }
        scheduler.runPending();
    }

    public StandInPlayer join(String name) {
        if (online.containsKey(name.toLowerCase())) {
            // A second join under an online name is refused here, where a real server disconnects
            // the player already online.
            throw new IllegalArgumentException(name + " is already online");
        }
        StandInPlayer player = new StandInPlayer(this, name, offlineUniqueId(name));
        online.put(name.toLowerCase(), player);
        userCache.set(player.getUniqueId().toString(), name);
        try {
            userCache.save(userCacheFile);
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not save " + userCacheFile, e);
        }
        print(name + " joined the game");
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public StandInPlayer player(String name) {
        StandInPlayer player = online.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    public List<String> tabComplete(CommandSender sender, String text) {
        String[] parts = text.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        // Text with no space gives an empty list here, where Bukkit's command map suggests
        // matching command names; an unknown command also gives an empty list here, where Bukkit's
        // command map returns null.
        if (command == null || parts.length == 1) {
            return List.of();
        }
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public InventoryClickEvent click(StandInPlayer player, int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot);
        callEvent(event);
        return event;
    }

    /** Right-clicks the air with the item in the main or off hand. */
    public PlayerInteractEvent use(StandInPlayer player, boolean offHand, boolean sneak) {
        StandInPlayerInventory inventory = player.getInventory();
        ItemStack item = inventory.getItem(offHand ? StandInPlayerInventory.OFF_HAND_SLOT : inventory.getHeldItemSlot());
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item, offHand ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND);
        player.setSneaking(sneak);
        callEvent(event);
        player.setSneaking(false);
        return event;
    }

    private void kill(Player killer, EntityType type) {
        callEvent(new EntityDeathEvent(new LivingEntity() {
            @Override
            public EntityType getType() {
                return type;
            }

            @Override
            public Player getKiller() {
                return killer;
            }
        }, new ArrayList<>()));
    }

    /** The inventory empties into the drops, which the listeners may change, then are printed. */
    public List<ItemStack> die(StandInPlayer player) {
        List<ItemStack> drops = new ArrayList<>();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                drops.add(inventory.getItem(slot));
                inventory.setItem(slot, null);
            }
        }
        callEvent(new PlayerDeathEvent(player, drops));
        print(player.getName() + " died and dropped " + drops);
        return drops;
    }

    private void printSlots(Inventory inventory) {
        boolean empty = true;
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                print("slot " + slot + ": " + inventory.getItem(slot));
                empty = false;
            }
        }
        if (empty) {
            print("(empty)");
        }
    }

    private static UUID offlineUniqueId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private OfflinePlayer offlinePlayer(UUID uniqueId, String name) {
        return new OfflinePlayer() {
            @Override
            public UUID getUniqueId() {
                return uniqueId;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public Player getPlayer() {
                return StandInServer.this.getPlayer(uniqueId);
            }
        };
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        return "1.0-standin (MC: 1.18.2)";
    }

    @Override
    public boolean getOnlineMode() {
        // Always false here; a real server reads online mode from its settings.
        return false;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return Collections.unmodifiableCollection(online.values());
    }

    /** The online player whose name begins with name, the shortest such name first, so an exact one wins. */
    @Override
    public Player getPlayer(String name) {
        return online.entrySet().stream().filter(entry -> entry.getKey().startsWith(name.toLowerCase()))
                .min(Comparator.comparingInt(entry -> entry.getKey().length())).map(Map.Entry::getValue).orElse(null);
    }

    @Override
    public Player getPlayer(UUID uniqueId) {
        return online.values().stream().filter(player -> player.getUniqueId().equals(uniqueId)).findFirst().orElse(null);
    }

    /** The online player of that exact name, else one who has joined before under it, else a new name. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        if (online.containsKey(name.toLowerCase())) {
            return online.get(name.toLowerCase());
        }
        for (String uniqueId : userCache.getKeys(false)) {
            if (userCache.getString(uniqueId).equalsIgnoreCase(name)) {
                return offlinePlayer(UUID.fromString(uniqueId), userCache.getString(uniqueId));
            }
        }
        return offlinePlayer(offlineUniqueId(name), name);
    }

    /** The name is null for a player who has never joined. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID uniqueId) {
        Player player = getPlayer(uniqueId);
        return player != null ? player : offlinePlayer(uniqueId, userCache.getString(uniqueId.toString()));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted and owner is ignored here, where CraftBukkit throws
        // IllegalArgumentException unless size is a multiple of 9 from 9 to 54, and keeps owner as
        // the holder.
        return new StandInInventory(size, size, title);
    }

    /** An unknown command is told to the sender with its full text. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            // A real server sends its configured unknown-command message instead, without the
            // typed text.
            sender.sendMessage("Unknown command: " + commandLine);
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin " + command.getPlugin().getName(), e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are found, and the priority is not
        // kept, unlike Bukkit, which also takes inherited public handlers.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new RegisteredHandler(plugin, listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in the order they were registered, where Bukkit runs them by EventPriority
        // from LOWEST to MONITOR.
        for (RegisteredHandler handler : handlers) {
            boolean skipped = handler.method().getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable
                    && ((Cancellable) event).isCancelled();
            if (handler.plugin().isEnabled() && handler.method().getParameterTypes()[0].isInstance(event) && !skipped) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), cause);
                }
            }
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name) && plugins.get(name).isEnabled();
    }
}
