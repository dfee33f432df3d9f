// Stand-in for the Bukkit API's org.bukkit.command.PluginCommand: a plugin.yml command with its
// executor and tab completer.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    /** usage is plugin.yml's usage text, or null where it gives none. */
    public PluginCommand(String name, Plugin owner, String usage) {
        super(name);
        this.owner = owner;
        this.usage = usage;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // A disabled plugin gives false, not Bukkit's CommandException, and permissions go
        // unchecked.
        if (executor == null || !owner.isEnabled()) {
            return false;
        }
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && usage != null && !usage.isEmpty()) {
            for (String line : usage.replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Bukkit also tries an executor that is a TabCompleter; this stub does not.
        List<String> completions = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return completions == null ? super.tabComplete(sender, alias, args) : completions;
    }
}
