// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        // This stub only records the message, where Bukkit's console logs it.
        messages.add(message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
