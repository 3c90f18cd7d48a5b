// Stand-in for the Bukkit API, written for SpHxGames (not Bukkit's code): only what the plug-in and the stand-in server use.
package org.bukkit.command;

import java.util.logging.Level;
import java.util.logging.Logger;

/** A command of a plugin.yml, handed to its executor; false from the executor prints the usage. */
public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        try {
            if (executor.onCommand(sender, this, label, args)) {
                return true;
            }
            sender.sendMessage(usage);
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Exception executing command '" + label + "'", e);
        }
        return false;
    }
}
