// Part of the stand-in for the Paper server: a command from plugin.yml, run by the plugin unless it sets an executor.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
    private final JavaPlugin plugin;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, JavaPlugin plugin, String usage) {
        super(name);
        this.plugin = plugin;
        this.usage = usage;
        this.executor = plugin;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public String getUsage() {
        return usage;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
